/*
 * Pairs a PlaylistInfo with its Track list and offers the tracks to the player as an
 * ITrackContainer. fromJsonV2 builds a fresh info from the same JSON object and reads the tracks
 * with Json.tracks. getTracksInfo then turns each track id into a TrackInfo whose StreamContext
 * names this playlist's id as a PLAYLIST entity. Parceling writes the info and then the typed
 * track list, and reads them back in that order.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A playlist with its tracks: the PlaylistInfo keys plus "tracks".
 */
public class PlaylistType implements Parcelable, ITrackContainer {

    private PlaylistInfo playlistInfo = new PlaylistInfo();
    private List<Track> tracks = new ArrayList<>();

    public PlaylistType() {
    }

    public void fromJsonV2(JSONObject json, String coverSize) {
        // A new PlaylistInfo is made rather than the old one refilled, so fields that fromJsonV2
        // does not set, such as isAutoLoad, start at their defaults.
        playlistInfo = new PlaylistInfo();
        playlistInfo.fromJsonV2(json, coverSize);
        tracks = Json.tracks(json, coverSize);
    }

    public PlaylistInfo getPlaylistInfo() {
        return playlistInfo;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public int size() {
        return tracks.size();
    }

    public int getTracksQuantity() {
        return tracks.size();
    }

    /** The cover of the first track, or null for an empty playlist. */
    public String getFirstTrackCoverUrl() {
        return tracks.isEmpty() ? null : tracks.get(0).coverUrl;
    }

    @Override
    public String getId() {
        return playlistInfo.id;
    }

    @Override
    public List<TrackInfo> getTracksInfo() {
        List<TrackInfo> infos = new ArrayList<>();
        for (Track track : tracks) {
            // getId is read for each track, so every TrackInfo gets the id current at call time. A
            // playlist of three tracks yields three infos, in track order.
            infos.add(new TrackInfo(track.id, new StreamContext(getId(), StreamContext.EntityType.PLAYLIST)));
        }
        return infos;
    }

    protected PlaylistType(Parcel in) {
        playlistInfo = in.readParcelable(PlaylistInfo.class.getClassLoader());
        // createTypedArrayList uses Track.CREATOR to rebuild each element, which pairs it with
        // writeTypedList in writeToParcel.
        tracks = in.createTypedArrayList(Track.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(playlistInfo, flags);
        dest.writeTypedList(tracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaylistType> CREATOR = new Creator<PlaylistType>() {
        @Override
        public PlaylistType createFromParcel(Parcel in) {
            return new PlaylistType(in);
        }

        @Override
        public PlaylistType[] newArray(int size) {
            return new PlaylistType[size];
        }
    };
}
