/*
 * Holds one podcast episode's id, title, description and sized cover, read from a JSON item or a
 * Parcel. Missing or JSON-null fields become null through Json.str, and the four strings travel
 * through the Parcel in the same order both ways.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A podcast episode.
 */
public class Episode implements Parcelable {

    public String id;
    public String title;
    public String description;
    public String coverUrl;

    public Episode() {
    }

    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        title = Json.str(json, "title");
        description = Json.str(json, "description");
        // Json.image puts the requested size in place of "{size}" in the cover URL.
        coverUrl = Json.image(json, "cover_url", coverSize);
    }

    protected Episode(Parcel in) {
        // Reads in writeToParcel's order: id, title, description, cover.
        id = in.readString();
        title = in.readString();
        description = in.readString();
        coverUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(coverUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
