/*
 * Holds one release and its tracks, filled by fromJsonV2 from an object whose "release" key
 * carries both the release's own fields and a "tracks" array, or rebuilt from a Parcel. Each
 * parsed track is stamped with the album's id and title, and with the album's cover when it has
 * none, so a track can later stand alone. getTracksInfo turns the tracks into play entries that
 * all carry an ALBUM stream context keyed by this album's id. The Parcel holds the album info and
 * then the tracks, and the reading constructor must keep that order.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A release with its tracks, as the album endpoint answers it: {"release":{..., "tracks":[...]}}.
 */
public class AlbumType implements Parcelable, ITrackContainer {

    private AlbumInfo albumInfo;
    private List<Track> tracks = new ArrayList<>();

    public AlbumType() {
    }

    /**
     * The tracks inside a release carry no "release" of their own; they take the album's id,
     * title and cover.
     */
    public void fromJsonV2(JSONObject json, String coverSize) {
        try {
            // getJSONObject throws when "release" is missing, so nothing is changed and the error
            // is only logged.
            JSONObject release = json.getJSONObject("release");
            // The album info is replaced before the tracks are read, so a JSON error inside the
            // loop leaves the new info next to the previous track list.
            albumInfo = new AlbumInfo();
            albumInfo.fromJsonV2(release, coverSize);
            List<Track> newTracks = new ArrayList<>();
            JSONArray jarr = release.optJSONArray("tracks");
            // A missing "tracks" array gives zero passes, and the album ends up with an empty
            // list.
            for (int i = 0; jarr != null && i < jarr.length(); i++) {
                Track track = new Track();
                track.fromJsonV2(jarr.getJSONObject(i), coverSize, false);
                track.albumId = albumInfo.id;
                track.albumTitle = albumInfo.title;
                if (track.coverUrl == null) {
                    track.coverUrl = albumInfo.coverUrl;
                }
                newTracks.add(track);
            }
            // The finished list is swapped in at once, so the old tracks stay until every track
            // has parsed.
            tracks = newTracks;
        } catch (JSONException e) {
            Logger.e(".v2api         ", "AlbumType.fromJsonV2  - JSON error", e);
        }
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public int size() {
        return tracks.size();
    }

    @Override
    public String getId() {
        // Null until album info is set, either by parsing or by setAlbumInfo.
        return albumInfo == null ? null : albumInfo.id;
    }

    @Override
    public List<TrackInfo> getTracksInfo() {
        List<TrackInfo> infos = new ArrayList<>();
        for (Track track : tracks) {
            // Every entry gets its own StreamContext, and all of them name this album as the
            // source.
            infos.add(new TrackInfo(track.id, new StreamContext(getId(), StreamContext.EntityType.ALBUM)));
        }
        return infos;
    }

    protected AlbumType(Parcel in) {
        albumInfo = in.readParcelable(AlbumInfo.class.getClassLoader());
        // The tracks must be read after the album info because writeToParcel writes them in that
        // order.
        tracks = in.createTypedArrayList(Track.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(albumInfo, flags);
        dest.writeTypedList(tracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumType> CREATOR = new Creator<AlbumType>() {
        @Override
        public AlbumType createFromParcel(Parcel in) {
            return new AlbumType(in);
        }

        @Override
        public AlbumType[] newArray(int size) {
            return new AlbumType[size];
        }
    };
}
