/*
 * Builds an artist page from a batch answer of four sub-responses: the artist, top releases, top
 * tracks and top videos. Each list comes from its own sub-response body, and each count comes from
 * that sub-response's Content-Range total, falling back to the list's length. A failed or missing
 * sub-response gives an empty list instead of null. The Parcel carries the artist, the three lists
 * and then the three counts, in the same order both ways.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An artist with the top releases, tracks and videos. The counts are the
 * server's totals, which may exceed the lists fetched.
 */
public class ArtistTop implements Parcelable {

    private Artist artist;
    private List<AlbumInfo> albums = new ArrayList<>();
    private List<Track> tracks = new ArrayList<>();
    private List<AlbumInfo> videos = new ArrayList<>();
    private int albumsCount;
    private int tracksCount;
    private int videosCount;

    public ArtistTop() {
    }

    /** Sub-responses in order: artist, top releases, top tracks, top videos. */
    public void fromJsonV2(JSONArray responses, String coverSize) {
        JSONObject body = Json.body(responses, 0);
        // The artist is set only when body 0 exists and holds an "artist" object; otherwise it
        // stays as before, which is null on a new instance.
        if (body != null && body.optJSONObject("artist") != null) {
            artist = new Artist();
            // coverSize serves for both image arguments, and the bio is read.
            artist.fromJsonV2(body.optJSONObject("artist"), coverSize, coverSize, true);
        }
        // Json.body gives null for a failed sub-response, and Json.releases turns that into an
        // empty list.
        albums = Json.releases(Json.body(responses, 1), coverSize);
        // A header "releases 0-9/57" gives 57. With no usable header, ten parsed releases give 10.
        albumsCount = Json.total(responses, 1, albums.size());
        tracks = Json.tracks(Json.body(responses, 2), coverSize);
        tracksCount = Json.total(responses, 2, tracks.size());
        // Videos are parsed as releases and held as AlbumInfo.
        videos = Json.releases(Json.body(responses, 3), coverSize);
        videosCount = Json.total(responses, 3, videos.size());
    }

    public Artist getArtist() {
        return artist;
    }

    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public List<AlbumInfo> getVideos() {
        return videos;
    }

    public int getAlbumsCount() {
        return albumsCount;
    }

    public int getTracksCount() {
        return tracksCount;
    }

    public int getVideosCount() {
        return videosCount;
    }

    protected ArtistTop(Parcel in) {
        artist = in.readParcelable(Artist.class.getClassLoader());
        albums = in.createTypedArrayList(AlbumInfo.CREATOR);
        tracks = in.createTypedArrayList(Track.CREATOR);
        videos = in.createTypedArrayList(AlbumInfo.CREATOR);
        // The counts come after the three lists, matching writeToParcel.
        albumsCount = in.readInt();
        tracksCount = in.readInt();
        videosCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(artist, flags);
        dest.writeTypedList(albums);
        dest.writeTypedList(tracks);
        dest.writeTypedList(videos);
        dest.writeInt(albumsCount);
        dest.writeInt(tracksCount);
        dest.writeInt(videosCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArtistTop> CREATOR = new Creator<ArtistTop>() {
        @Override
        public ArtistTop createFromParcel(Parcel in) {
            return new ArtistTop(in);
        }

        @Override
        public ArtistTop[] newArray(int size) {
            return new ArtistTop[size];
        }
    };
}
