package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.SelfParcel;

import org.json.JSONObject;

/**
 * Asks the server to send a sign-in code to msisdn (checked by AuthManager.requestTokenV2FromCodeAndMsisdn).
 */
public class RequestV2CodeFromMsisdn extends DataFlowV2Request<String> {

    public static final String TYPE = "RequestV2CodeFromMsisdn";

    private String msisdn;

    public RequestV2CodeFromMsisdn(String msisdn) {
        super(TYPE);
        this.msisdn = msisdn;
    }

    @Override
    String fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().codeFromMsisdn(requestBodyBuilder.setBody(getRequestBody()).build()).enqueue(this);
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
