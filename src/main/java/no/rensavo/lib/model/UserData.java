/*
 * Holds a user's favourite playlists, releases, tracks and artists as four lists. They are filled
 * from a JSON array of sub-responses or from a Parcel, and written back to a Parcel in the same
 * fixed order.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A user's favourites: playlists, releases, tracks and artists.
 */
public class UserData implements Parcelable {

    /**
     * Each list starts empty, so a UserData made with the no-argument constructor can be written
     * to a Parcel before any JSON is read.
     */
    public ArrayList<PlaylistInfo> playlists = new ArrayList<>();
    public ArrayList<AlbumInfo> releases = new ArrayList<>();
    public ArrayList<Track> tracks = new ArrayList<>();
    public ArrayList<Artist> artists = new ArrayList<>();

    public UserData() {
    }

    /** The four sub-responses of BatchRequestUserData, in order: playlists, releases, tracks, artists. */
    public void fromJsonV2(JSONArray responses, String coverSize) {
        // Each field is reassigned, not appended to. Indexes 0 to 3 of responses must be
        // playlists, releases, tracks and artists in that order, and every parser gets the same
        // cover size.
        playlists = Json.playlists(Json.body(responses, 0), coverSize);
        releases = Json.releases(Json.body(responses, 1), coverSize);
        tracks = Json.tracks(Json.body(responses, 2), coverSize);
        artists = Json.artists(Json.body(responses, 3), coverSize);
    }

    protected UserData(Parcel in) {
        playlists = in.createTypedArrayList(PlaylistInfo.CREATOR);
        releases = in.createTypedArrayList(AlbumInfo.CREATOR);
        tracks = in.createTypedArrayList(Track.CREATOR);
        artists = in.createTypedArrayList(Artist.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(playlists);
        dest.writeTypedList(releases);
        dest.writeTypedList(tracks);
        dest.writeTypedList(artists);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
