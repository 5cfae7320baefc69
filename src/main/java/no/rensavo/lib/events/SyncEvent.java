/*
 * A Parcelable pair of ints, type and extra, written to and read from the parcel in that order.
 */
package no.rensavo.lib.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A step of syncing, sent as extra "SyncEvent" of no.rensavo.SYNC (type 9: the first sync is
 * done).
 */
public class SyncEvent implements Parcelable {

    private final int type;
    /**
     * extra is parceled but has no getter here, so receivers of this class can read only the type.
     */
    private final int extra;

    public SyncEvent(int type, int extra) {
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    protected SyncEvent(Parcel in) {
        type = in.readInt();
        extra = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SyncEvent> CREATOR = new Creator<SyncEvent>() {
        @Override
        public SyncEvent createFromParcel(Parcel in) {
            return new SyncEvent(in);
        }

        @Override
        public SyncEvent[] newArray(int size) {
            return new SyncEvent[size];
        }
    };
}
