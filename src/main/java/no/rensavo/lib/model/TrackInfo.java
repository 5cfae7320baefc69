/*
 * Pairs a track id with the StreamContext it is played from, and carries both through a Parcel.
 * The Parcel constructor reads the two values in the order writeToParcel writes them, and CREATOR
 * rebuilds instances through that constructor.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a track container: the track's id and the context it is played in.
 */
public class TrackInfo implements Parcelable {

    public String id;
    private StreamContext streamContext;

    public TrackInfo(String id, StreamContext streamContext) {
        this.id = id;
        this.streamContext = streamContext;
    }

    public String getId() {
        return id;
    }

    public StreamContext getStreamContext() {
        return streamContext;
    }

    /**
     * Must read the id before the context, as writeToParcel writes them; changing the order on one
     * side alone would misread the parcel.
     */
    protected TrackInfo(Parcel in) {
        id = in.readString();
        streamContext = in.readParcelable(StreamContext.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(streamContext, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrackInfo> CREATOR = new Creator<TrackInfo>() {
        @Override
        public TrackInfo createFromParcel(Parcel in) {
            return new TrackInfo(in);
        }

        @Override
        public TrackInfo[] newArray(int size) {
            return new TrackInfo[size];
        }
    };
}
