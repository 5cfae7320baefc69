/*
 * A subscription plan as the server lists it. fromJsonV2 copies six keys into fields, and the
 * Parcel constructor reads them back in the order writeToParcel writes them, with
 * recurring_interval as an int between the strings.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A subscription plan on sale.
 */
public class Product implements Parcelable {

    public String id;
    public String name;
    public String description;
    public String recurring_price;
    /** Number of units per billing period; 0 is a free trial. */
    public int recurring_interval;
    public String recurring_interval_unit;

    public Product() {
    }

    public void fromJsonV2(JSONObject json) {
        id = Json.str(json, "id");
        name = Json.str(json, "name");
        description = Json.str(json, "description");
        // The price stays the server's string and is not parsed into a number.
        recurring_price = Json.str(json, "recurring_price");
        // optInt gives 0 when the key is missing or not a number, which reads the same as the
        // free-trial value described on the field.
        recurring_interval = json.optInt("recurring_interval");
        recurring_interval_unit = Json.str(json, "recurring_interval_unit");
    }

    protected Product(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        recurring_price = in.readString();
        recurring_interval = in.readInt();
        recurring_interval_unit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(recurring_price);
        dest.writeInt(recurring_interval);
        dest.writeString(recurring_interval_unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
