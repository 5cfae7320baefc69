/*
 * One subscription of the signed-in user: its id, the product it is for, and the next billing date
 * kept as the server's text. It is read from JSON and carried through a Parcel as three strings in
 * a fixed order.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One of the signed-in user's subscriptions.
 */
public class Subscription implements Parcelable {

    public String id;
    public String productId;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String nextBillingDate;

    public Subscription() {
    }

    public void fromJsonV2(JSONObject json) {
        id = Json.str(json, "id");
        productId = Json.str(json, "product_id");
        // The date stays a string, so any code that parses it must follow the format in the field
        // comment.
        nextBillingDate = Json.str(json, "next_billing_date");
    }

    protected Subscription(Parcel in) {
        id = in.readString();
        productId = in.readString();
        nextBillingDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(productId);
        dest.writeString(nextBillingDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
