package no.rensavo.lib.api.retrofit;

import no.rensavo.lib.utils.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON body of a REST API v2 call.
 */
public class RequestBodyBuilder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private JSONObject body = new JSONObject();

    public RequestBodyBuilder setBody(JSONObject body) {
        this.body = body;
        return this;
    }

    /**
     * The body that binds a credential of the given type to an account, e.g. a coupon hash with
     * type 4.
     */
    public RequestBodyBuilder setCredentialAndType(String credential, int type) {
        body = new JSONObject();
        try {
            body.put("credential", credential);
            body.put("type", type);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return this;
    }

    public RequestBody build() {
        return RequestBody.create(JSON, body.toString());
    }
}
