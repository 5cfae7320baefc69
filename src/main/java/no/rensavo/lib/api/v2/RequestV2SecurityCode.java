package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.SelfParcel;

import org.json.JSONObject;

/**
 * Asks the server to send a security code to msisdn (password reset; the code of an account).
 */
public class RequestV2SecurityCode extends DataFlowV2Request<String> {

    public static final String TYPE = "SecurityCode";

    private String msisdn;

    public RequestV2SecurityCode(String msisdn) {
        this(TYPE, msisdn);
    }

    RequestV2SecurityCode(String type, String msisdn) {
        super(type);
        this.msisdn = msisdn;
    }

    @Override
    String fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().securityCode(requestBodyBuilder.setBody(getRequestBody()).build()).enqueue(this);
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
        return RequestV2CreateAccount.msisdnBody(msisdn);
    }

    @Override
    protected SelfParcel<String> getSelfParcel() {
        return in -> in.readString();
    }
}
