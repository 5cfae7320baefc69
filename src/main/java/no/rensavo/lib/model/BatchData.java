/*
 * Holds a user's playlists, releases and tracks, either passed to the constructor or parsed from a
 * batch answer of three sub-responses in that order. Json.body drops failed sub-responses, so each
 * list parses to empty instead of null, and isEmpty then reports whether anything at all came
 * back. The Parcel carries the three lists in the same order both ways.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A user's saved music in one piece: playlists, releases and tracks (favourites, or downloads).
 */
public class BatchData implements Parcelable {

    private List<PlaylistInfo> playlists = new ArrayList<>();
    private List<AlbumInfo> releases = new ArrayList<>();
    private List<Track> tracks = new ArrayList<>();

    public BatchData() {
    }

    /**
     * The three lists are kept by reference, not copied, so later changes to them show through the
     * getters.
     */
    public BatchData(List<PlaylistInfo> playlists, List<AlbumInfo> releases, List<Track> tracks) {
        this.playlists = playlists;
        this.releases = releases;
        this.tracks = tracks;
    }

    /** Sub-responses in order: playlists, releases, tracks. */
    public void fromJsonV2(JSONArray responses, String coverSize) {
        // Sub-response 0 must hold "playlists", 1 "releases" and 2 "tracks"; a wrong index yields
        // an empty list rather than an error.
        playlists = Json.playlists(Json.body(responses, 0), coverSize);
        releases = Json.releases(Json.body(responses, 1), coverSize);
        tracks = Json.tracks(Json.body(responses, 2), coverSize);
    }

    public List<PlaylistInfo> getPlaylists() {
        return playlists;
    }

    public List<AlbumInfo> getReleases() {
        return releases;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    /**
     * Gives true only when all three lists are empty, so one saved track is enough to make it
     * false.
     */
    public boolean isEmpty() {
        return playlists.isEmpty() && releases.isEmpty() && tracks.isEmpty();
    }

    protected BatchData(Parcel in) {
        // Reads in the order writeToParcel writes: playlists, releases, tracks.
        playlists = in.createTypedArrayList(PlaylistInfo.CREATOR);
        releases = in.createTypedArrayList(AlbumInfo.CREATOR);
        tracks = in.createTypedArrayList(Track.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(playlists);
        dest.writeTypedList(releases);
        dest.writeTypedList(tracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchData> CREATOR = new Creator<BatchData>() {
        @Override
        public BatchData createFromParcel(Parcel in) {
            return new BatchData(in);
        }

        @Override
        public BatchData[] newArray(int size) {
            return new BatchData[size];
        }
    };
}
