/*
 * The id of what is streamed and the address to stream it from, copied from two JSON keys and
 * carried through a Parcel as two strings in a fixed order.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The address a track, episode or video is streamed from.
 */
public class Stream implements Parcelable {

    /** The id of the track, episode or video streamed. */
    public String id;
    public String url;

    public Stream() {
    }

    /**
     * Both values come straight from the JSON, with none of the image sizing that other models
     * apply.
     */
    public void fromJsonV2(JSONObject json) {
        id = Json.str(json, "id");
        url = Json.str(json, "url");
    }

    /**
     * Reads id before url, matching writeToParcel.
     */
    protected Stream(Parcel in) {
        id = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Stream> CREATOR = new Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel in) {
            return new Stream(in);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };
}
