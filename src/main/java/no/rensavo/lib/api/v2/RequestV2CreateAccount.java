/*
 * Registers an account by sending a phone number to the account-creation endpoint and turning the
 * answer into a User. Nothing is read from or written to the database, since fromDb gives null and
 * updatesDB is false. The JSON body comes from the static msisdnBody, which needs no instance and
 * is visible across the package.
 */
package no.rensavo.lib.api.v2;

import java.util.HashMap;

import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.User;
import no.rensavo.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an account for a phone number (409 when it has one, 400 for a malformed number). The
 * user then signs in with a code sent to the number.
 */
public class RequestV2CreateAccount extends DataFlowV2Request<User> {

    public static final String TYPE = "RequestV2CreateAccount";

    private String msisdn;

    public RequestV2CreateAccount(String msisdn) {
        super(TYPE);
        this.msisdn = msisdn;
    }

    public JSONObject getRequestBody() {
        return msisdnBody(msisdn);
    }

    /**
     * Builds {"msisdn": <number>}. With org.json, putting a null value removes the key, so a null
     * msisdn gives the empty object {}. A JSONException is only logged, and the body built so far
     * is still returned.
     */
    static JSONObject msisdnBody(String msisdn) {
        JSONObject body = new JSONObject();
        try {
            body.put("msisdn", msisdn);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return body;
    }

    @Override
    User fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        // A new empty HashMap goes in as the second argument of the API method. enqueue(this)
        // makes this request the Retrofit callback, so the answer returns through the base class.
        restAPI.api().createAccount(requestBodyBuilder.setBody(getRequestBody()).build(), new HashMap<>()).enqueue(this);
    }

    @Override
    User parseData(JSONObject json) {
        User user = new User();
        user.fromJsonV2(json, beatDB);
        return user;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        // This agrees with the empty updateDb: the parsed User is handed back but never stored.
        return false;
    }

    @Override
    protected SelfParcel<User> getSelfParcel() {
        return in -> in.readParcelable(User.class.getClassLoader());
    }
}
