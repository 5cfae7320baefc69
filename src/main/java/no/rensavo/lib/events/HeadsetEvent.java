/*
 * Wraps a single int playback state in a Parcelable so it can ride on a broadcast Intent; the
 * parcel holds only that int.
 */
package no.rensavo.lib.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A headset or media-button change, sent as extra "HeadsetEvent": type 1 playing, 2 paused.
 */
public class HeadsetEvent implements Parcelable {

    private final int type;

    public HeadsetEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Must mirror writeToParcel, which writes nothing but the type.
     */
    protected HeadsetEvent(Parcel in) {
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HeadsetEvent> CREATOR = new Creator<HeadsetEvent>() {
        @Override
        public HeadsetEvent createFromParcel(Parcel in) {
            return new HeadsetEvent(in);
        }

        @Override
        public HeadsetEvent[] newArray(int size) {
            return new HeadsetEvent[size];
        }
    };
}
