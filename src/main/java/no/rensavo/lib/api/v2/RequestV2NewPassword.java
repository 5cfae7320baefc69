package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password of the account of msisdn with the security code the server sent there.
 */
public class RequestV2NewPassword extends DataFlowV2Request<String> {

    public static final String TYPE = "SetNewPassword";

    private String code;
    private String password;
    private String msisdn;

    public RequestV2NewPassword(String code, String password, String msisdn) {
        super(TYPE);
        this.code = code;
        this.password = password;
        this.msisdn = msisdn;
    }

    @Override
    String fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().newPassword(requestBodyBuilder.setBody(getRequestBody()).build()).enqueue(this);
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
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    public JSONObject getRequestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("msisdn", msisdn);
            body.put("code", code);
            body.put("password", password);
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
