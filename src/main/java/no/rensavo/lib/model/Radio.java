/*
 * A radio station's id, name, logo and stream address, read from JSON and carried through a
 * Parcel. The logo is sized for coverSize by Json.image, while url is copied as given. The Parcel
 * constructor reads the four strings in the order writeToParcel writes them.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A radio station.
 */
public class Radio implements Parcelable {

    public String id;
    public String name;
    public String logo;
    /** Address of the station's stream. */
    public String url;

    public Radio() {
    }

    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        name = Json.str(json, "name");
        // The logo goes through the same Json.image call that Track and PodcastInfo use for their
        // cover_url.
        logo = Json.image(json, "logo", coverSize);
        url = Json.str(json, "url");
    }

    protected Radio(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Radio> CREATOR = new Creator<Radio>() {
        @Override
        public Radio createFromParcel(Parcel in) {
            return new Radio(in);
        }

        @Override
        public Radio[] newArray(int size) {
            return new Radio[size];
        }
    };
}
