/*
 * Buys one track or one release for download with a single POST for the signed-in user. The body
 * key depends on isTrack, and the answer's text becomes the String result. Nothing is stored in
 * the database.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys a track or a release for download (the billing service; unpaid answers 402).
 */
public class RequestV2Charge extends DataFlowV2Request<String> {

    public static final String TYPE = "RequestV2Charge";

    private String id;
    private boolean isTrack;

    public RequestV2Charge(String id, boolean isTrack) {
        super(TYPE);
        this.id = id;
        this.isTrack = isTrack;
    }

    @Override
    String fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().charge(String.valueOf(AuthManager.getUserId()), requestBodyBuilder.setBody(getRequestBody()).build()).enqueue(this);
    }

    /**
     * The answer carries nothing the app reads; its text stands for the success.
     */
    @Override
    String parseData(JSONObject json) {
        // String.valueOf turns a null json into the text "null" instead of throwing.
        return String.valueOf(json);
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    private JSONObject getRequestBody() {
        JSONObject body = new JSONObject();
        try {
            // isTrack picks the key: true with id "7" gives {"track_id":"7"}, false gives
            // {"release_id":"7"}.
            body.put(isTrack ? "track_id" : "release_id", id);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return body;
    }

    @Override
    protected SelfParcel<String> getSelfParcel() {
        // Reads back the same String that parseData produced.
        return in -> in.readString();
    }
}
