/*
 * Ends a subscription of the signed-in user on the server and parses the subscription that comes
 * back in the answer's "subscription" object. No stored copy is read (fromDb gives null) and none
 * is written (updatesDB is false), so each call goes to the server.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.Subscription;

import org.json.JSONObject;

/**
 * Ends one of the signed-in user's subscriptions (by subscription id, see
 * LoginManager.subscriptionId).
 */
public class RequestV2DeleteSubscription extends DataFlowV2Request<Subscription> {

    public static final String TYPE = "RequestV2DeleteSubscription";

    private String subscriptionId;

    public RequestV2DeleteSubscription(String subscriptionId) {
        super(TYPE);
        this.subscriptionId = subscriptionId;
    }

    @Override
    Subscription fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        // Both path parts pass through String.valueOf: the user id from AuthManager, and the
        // subscription id. Because a String argument picks valueOf(Object), a null subscriptionId
        // becomes the text "null" rather than failing here.
        restAPI.api().deleteSubscription(String.valueOf(AuthManager.getUserId()), String.valueOf(subscriptionId)).enqueue(this);
    }

    @Override
    Subscription parseData(JSONObject json) {
        Subscription subscription = new Subscription();
        // The Subscription is filled only from the nested "subscription" object, not from the top
        // level of the answer.
        subscription.fromJsonV2(unwrap(json, "subscription"));
        return subscription;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    @Override
    protected SelfParcel<Subscription> getSelfParcel() {
        return in -> in.readParcelable(Subscription.class.getClassLoader());
    }
}
