package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.SelfParcel;

import org.json.JSONObject;

/**
 * Deletes one of the signed-in user's playlists on the server and in the database.
 */
public class RequestV2DeletePlaylist extends DataFlowV2Request<String> {

    public static final String TYPE = "DeletePlaylist";

    private String playlistId;

    public RequestV2DeletePlaylist(String playlistId) {
        super(TYPE);
        this.playlistId = playlistId;
    }

    @Override
    String fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().deletePlaylist(playlistId).enqueue(this);
    }

    /**
     * The answer carries nothing the app reads; its text stands for the success.
     */
    @Override
    String parseData(JSONObject json) {
        return String.valueOf(json);
    }

    @Override
    void updateDb() {
        beatDB.deletePlaylist(playlistId);
    }

    @Override
    protected SelfParcel<String> getSelfParcel() {
        return in -> in.readString();
    }
}
