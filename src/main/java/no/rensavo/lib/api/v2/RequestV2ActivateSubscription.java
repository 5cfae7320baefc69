/*
 * Orders a subscription for the signed-in user with one POST. The body carries the product id and
 * two flags. The answer's "subscription" object is parsed into a Subscription, and nothing is read
 * from or written to the database.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.Subscription;
import no.rensavo.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders a subscription product for the signed-in user. The billing service may answer 403 with a
 * "confirmation_url" the user must visit (see DataFlowV2Request); an error body's
 * "error_description" is shown.
 */
public class RequestV2ActivateSubscription extends DataFlowV2Request<Subscription> {

    public static final String TYPE = "RequestV2ActivateSubscription";

    private String productId;
    private boolean enableSecurityCode;
    private boolean mobileBilling;

    /**
     * Defaults mobileBilling to true, so callers of this constructor order billing on the phone
     * bill.
     */
    public RequestV2ActivateSubscription(String productId, boolean enableSecurityCode) {
        this(productId, enableSecurityCode, true);
    }

    /**
     * @param mobileBilling false for the products paid by card rather than on the phone bill
     */
    public RequestV2ActivateSubscription(String productId, boolean enableSecurityCode, boolean mobileBilling) {
        super(TYPE);
        this.productId = productId;
        this.enableSecurityCode = enableSecurityCode;
        this.mobileBilling = mobileBilling;
    }

    /**
     * Booleans go in as JSON true/false. A JSONException is only logged, leaving the body with the
     * fields put so far.
     */
    private JSONObject getRequestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("product_id", productId);
            body.put("enable_security_code", enableSecurityCode);
            body.put("mobile_billing", mobileBilling);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return body;
    }

    @Override
    Subscription fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        // String.valueOf turns the user id into the path segment.
        restAPI.api().activateSubscription(String.valueOf(AuthManager.getUserId()), requestBodyBuilder.setBody(getRequestBody()).build()).enqueue(this);
    }

    @Override
    Subscription parseData(JSONObject json) {
        Subscription subscription = new Subscription();
        // A missing "subscription" unwraps to {}, so an empty Subscription is returned, never
        // null.
        subscription.fromJsonV2(unwrap(json, "subscription"));
        return subscription;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        // Matches the empty updateDb: the subscription is only handed on, not stored.
        return false;
    }

    @Override
    protected SelfParcel<Subscription> getSelfParcel() {
        return in -> in.readParcelable(Subscription.class.getClassLoader());
    }
}
