package no.rensavo.lib.api.v2;

/**
 * Asks the server to send a sign-in code to msisdn (checked by AuthManager.requestTokenV2FromCodeAndMsisdn).
 */
public class RequestV2CodeFromMsisdn extends RequestV2SecurityCode {

    public static final String TYPE = "RequestV2CodeFromMsisdn";

    public RequestV2CodeFromMsisdn(String msisdn) {
        super(TYPE, msisdn);
    }

    @Override
    void fromWeb() {
        restAPI.api().codeFromMsisdn(requestBodyBuilder.setBody(getRequestBody()).build()).enqueue(this);
    }
}
