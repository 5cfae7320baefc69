/*
 * Carries one download change, a type code and a track id, through an Intent as a Parcelable, and
 * CREATOR rebuilds it on the receiving side.
 */
package no.rensavo.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A change of downloaded content, sent as extra "OfflineSyncEvent" of no.rensavo.OFFLINE_SYNC.
 * trackId "-1" means every track.
 */
public class OfflineSyncEvent implements Parcelable {

    public int type;
    public String trackId = "-1";

    public OfflineSyncEvent() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, the int and then the string;
     * changing one order without the other mixes the fields up.
     */
    protected OfflineSyncEvent(Parcel in) {
        type = in.readInt();
        trackId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(trackId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfflineSyncEvent> CREATOR = new Creator<OfflineSyncEvent>() {
        @Override
        public OfflineSyncEvent createFromParcel(Parcel in) {
            return new OfflineSyncEvent(in);
        }

        @Override
        public OfflineSyncEvent[] newArray(int size) {
            return new OfflineSyncEvent[size];
        }
    };
}
