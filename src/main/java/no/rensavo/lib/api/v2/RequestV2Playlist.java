/*
 * Loads one playlist with its tracks. The stored copy for playlistId is read first, the playlist
 * endpoint is called, the answer's "playlist" object is parsed, and the playlist with its tracks
 * is written back to the database.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * One playlist with its tracks, read from the database first and kept there.
 */
public class RequestV2Playlist extends DataFlowV2Request<PlaylistType> {

    public static final String TYPE = "GetPlaylistV2";

    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private String playlistId;

    public RequestV2Playlist(String playlistId) {
        super(TYPE);
        this.playlistId = playlistId;
    }

    @Override
    PlaylistType fromDb() {
        return beatDB.getPlaylistWithTracks(playlistId);
    }

    @Override
    void fromWeb() {
        restAPI.api().getPlaylist(playlistId).enqueue(this);
    }

    @Override
    PlaylistType parseData(JSONObject json) {
        PlaylistType playlist = new PlaylistType();
        // Only the nested "playlist" object is parsed, with the cover size fixed when the request
        // was built.
        playlist.fromJsonV2(unwrap(json, "playlist"), coverSize);
        return playlist;
    }

    @Override
    void updateDb() {
        // The whole playlist, tracks included, is written back in one call.
        beatDB.updatePlaylistWithTracks(result.data);
    }

    @Override
    protected SelfParcel<PlaylistType> getSelfParcel() {
        return in -> in.readParcelable(PlaylistType.class.getClassLoader());
    }
}
