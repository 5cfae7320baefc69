/*
 * Redeems a coupon code on the signed-in account. The code is sent as a JSON body to a path made
 * from the user id. Success comes back as the answer's text, and nothing is stored.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeems a coupon code on the signed-in account (409 already redeemed, 403 not valid, 404 unknown).
 */
public class RequestV2RedeemCoupon extends DataFlowV2Request<String> {

    public static final String TYPE = "RequestV2RedeemCoupon";

    private String code;

    public RequestV2RedeemCoupon(String code) {
        super(TYPE);
        this.code = code;
    }

    @Override
    String fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        // The user id goes into the path through String.valueOf, and the body comes from
        // getRequestBody, set on the shared builder just before build().
        restAPI.api().redeemCoupon(String.valueOf(AuthManager.getUserId()), requestBodyBuilder.setBody(getRequestBody()).build()).enqueue(this);
    }

    /**
     * The answer carries nothing the app reads; its text stands for the success.
     */
    @Override
    String parseData(JSONObject json) {
        // A null json gives the text "null", because String.valueOf takes the Object overload.
        return String.valueOf(json);
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    /**
     * Builds {"code": <code>}. With org.json, a null code removes the key, so the body is {}. A
     * JSONException is only logged.
     */
    private JSONObject getRequestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("code", code);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return body;
    }

    @Override
    protected SelfParcel<String> getSelfParcel() {
        return in -> in.readString();
    }
}
