/*
 * A titled, ordered list of tracks, read from JSON through Json.tracks and carried through a
 * Parcel. The tracks list starts empty on a new Program. fromJsonV2 replaces it with the list
 * Json.tracks returns, and the Parcel constructor rebuilds it with Track.CREATOR to match
 * writeTypedList.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A program of tracks played in order, such as the free-music program.
 */
public class Program implements Parcelable {

    public String id;
    public String title;
    public List<Track> tracks = new ArrayList<>();

    public Program() {
    }

    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        title = Json.str(json, "title");
        tracks = Json.tracks(json, coverSize);
    }

    protected Program(Parcel in) {
        id = in.readString();
        title = in.readString();
        tracks = in.createTypedArrayList(Track.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // writeTypedList writes each Track through Track's own writeToParcel, so any change to the
        // order of Track's fields carries through here.
        dest.writeTypedList(tracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };
}
