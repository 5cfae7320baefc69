/*
 * A price amount with its currency, filled from JSON and carried through a Parcel. It is also
 * Serializable, which a serialized Track needs because it holds a Price.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The price of a track or release: {"price":40.0,"currency":"NOK"}.
 */
public class Price implements Parcelable, Serializable {

    public double price;
    public String currency;

    public Price() {
    }

    public void fromJsonV2(JSONObject json) {
        // A missing or unparsable "price" yields 0, so an absent price reads the same as a price
        // of zero.
        price = json.optDouble("price", 0);
        currency = Json.str(json, "currency");
    }

    protected Price(Parcel in) {
        price = in.readDouble();
        currency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(price);
        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel in) {
            return new Price(in);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
