/*
 * A podcast's id, title and cover, read from one JSON object with the cover sized for coverSize
 * through Json.image. It goes through a Parcel as three strings, written and read in the same
 * order.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A podcast.
 */
public class PodcastInfo implements Parcelable {

    public String id;
    public String title;
    public String coverUrl;

    public PodcastInfo() {
    }

    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        title = Json.str(json, "title");
        coverUrl = Json.image(json, "cover_url", coverSize);
    }

    /**
     * The strings are read in the order writeToParcel writes them. Changing the order on only one
     * side would put one field's value into another, such as titles into ids.
     */
    protected PodcastInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        coverUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(coverUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PodcastInfo> CREATOR = new Creator<PodcastInfo>() {
        @Override
        public PodcastInfo createFromParcel(Parcel in) {
            return new PodcastInfo(in);
        }

        @Override
        public PodcastInfo[] newArray(int size) {
            return new PodcastInfo[size];
        }
    };
}
