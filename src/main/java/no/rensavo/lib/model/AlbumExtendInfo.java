/*
 * Built from three API sub-responses read by index through the Json helpers, then passed between
 * screens as a Parcelable. Only fromJsonV2 and the parcel constructor fill the fields; the getters
 * return them as they are.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What an album page shows besides the album: the artist's bio, similar releases and the
 * artist's other releases.
 */
public class AlbumExtendInfo implements Parcelable {

    private String requestAlbumId;
    private ArtistBio artistBio;
    /**
     * Both lists start empty; fromJsonV2 replaces them with whatever Json.releases returns.
     */
    private List<AlbumInfo> similarAlbums = new ArrayList<>();
    private List<AlbumInfo> otherReleases = new ArrayList<>();

    public AlbumExtendInfo() {
    }

    /** Sub-responses in order: the artist (with bio), similar releases, the artist's releases. */
    public void fromJsonV2(String albumId, JSONArray responses, String coverSize) {
        requestAlbumId = albumId;
        JSONObject body = Json.body(responses, 0);
        // If the first body, its artist or the artist's bio is missing, no bio is built, so
        // artistBio stays as it was (null on a new object) and readers must allow for that.
        JSONObject artist = body == null ? null : body.optJSONObject("artist");
        JSONObject bio = artist == null ? null : artist.optJSONObject("bio");
        if (bio != null) {
            artistBio = new ArtistBio();
            // Only the summary is copied from the bio object.
            artistBio.summary = Json.str(bio, "summary");
        }
        // Indices 1 and 2 hold the similar releases and the artist's other releases, in the order
        // the sub-responses were sent.
        similarAlbums = Json.releases(Json.body(responses, 1), coverSize);
        otherReleases = Json.releases(Json.body(responses, 2), coverSize);
    }

    /** The id of the album this info was asked for. */
    public String getRequestAlbumId() {
        return requestAlbumId;
    }

    public ArtistBio getArtistBio() {
        return artistBio;
    }

    public List<AlbumInfo> getSimilarAlbums() {
        return similarAlbums;
    }

    public List<AlbumInfo> getOtherReleases() {
        return otherReleases;
    }

    /**
     * Reads in the order writeToParcel writes: id, bio, then the two typed lists.
     */
    protected AlbumExtendInfo(Parcel in) {
        requestAlbumId = in.readString();
        // writeParcelable writes a marker for a null bio, and readParcelable turns it back into
        // null.
        artistBio = in.readParcelable(ArtistBio.class.getClassLoader());
        similarAlbums = in.createTypedArrayList(AlbumInfo.CREATOR);
        otherReleases = in.createTypedArrayList(AlbumInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestAlbumId);
        dest.writeParcelable(artistBio, flags);
        dest.writeTypedList(similarAlbums);
        dest.writeTypedList(otherReleases);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumExtendInfo> CREATOR = new Creator<AlbumExtendInfo>() {
        @Override
        public AlbumExtendInfo createFromParcel(Parcel in) {
            return new AlbumExtendInfo(in);
        }

        @Override
        public AlbumExtendInfo[] newArray(int size) {
            return new AlbumExtendInfo[size];
        }
    };
}
