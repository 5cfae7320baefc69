/*
 * Carries the result of a purchase across components as a Parcelable. The constructor sets four
 * final fields, and the parcel methods write and read them in one fixed order.
 */
package no.rensavo.lib.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of buying a track (type 0) or a release (type 1), sent as extra "ChargeEvent" of
 * no.rensavo.CHARGE: extra 0 success, 1 error (error holds the server's JSON error text).
 */
public class ChargeEvent implements Parcelable {

    private final int type;
    private final int extra;
    private final String dataId;
    private final String error;

    public ChargeEvent(int type, int extra, String dataId, String error) {
        this.type = type;
        this.extra = extra;
        this.dataId = dataId;
        this.error = error;
    }

    public int getType() {
        return type;
    }

    public int getExtra() {
        return extra;
    }

    public String getDataId() {
        return dataId;
    }

    public String getError() {
        return error;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two ints, then two strings.
     * Changing one side without the other scrambles every field after the change.
     */
    protected ChargeEvent(Parcel in) {
        type = in.readInt();
        extra = in.readInt();
        dataId = in.readString();
        error = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(extra);
        dest.writeString(dataId);
        dest.writeString(error);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework needs this static CREATOR to rebuild the event from an Intent extra.
     */
    public static final Creator<ChargeEvent> CREATOR = new Creator<ChargeEvent>() {
        @Override
        public ChargeEvent createFromParcel(Parcel in) {
            return new ChargeEvent(in);
        }

        @Override
        public ChargeEvent[] newArray(int size) {
            return new ChargeEvent[size];
        }
    };
}
