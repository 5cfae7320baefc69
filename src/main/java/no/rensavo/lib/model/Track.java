/*
 * Holds one track as read from the server's JSON and moves it between components through a Parcel
 * or Java serialization. fromJsonV2 fills the plain fields, then the artist fields from a nested
 * "artist" object, then, when asked, the album fields from "release", and finally a Price from
 * "price". When one of those nested parts is missing, its fields keep their earlier values. The
 * Parcel constructor reads the thirteen fields in the same order writeToParcel writes them.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import no.rensavo.lib.data.TrackStatusInformer;

import org.json.JSONObject;

/**
 * A track (or a video single) as the server and the database give it.
 */
public class Track implements Parcelable, Serializable {

    public String id;
    public String title;
    public String subtitle;
    public String artistId;
    public String artistTitle;
    public String albumId;
    public String albumTitle;
    /** Share link of the track. */
    public String url;
    public String coverUrl;
    /** Length in milliseconds. */
    public int duration;
    public boolean isFavourite;
    public boolean isVideo;
    public Price price;

    public Track() {
    }

    /**
     * Reads one track item. With withRelease the album fields and, when the track has
     * no cover of its own, the cover come from the nested "release".
     */
    public void fromJsonV2(JSONObject json, String coverSize, boolean withRelease) {
        id = Json.str(json, "id");
        title = Json.str(json, "title");
        subtitle = Json.str(json, "subtitle");
        url = Json.str(json, "url");
        coverUrl = Json.image(json, "cover_url", coverSize);
        duration = json.optInt("duration");
        isFavourite = json.optBoolean("is_favourite");
        // The JSON key is "video"; isVideoSingle returns this flag.
        isVideo = json.optBoolean("video");
        JSONObject artist = json.optJSONObject("artist");
        if (artist != null) {
            artistId = Json.str(artist, "id");
            artistTitle = Json.str(artist, "title");
        }
        JSONObject release = json.optJSONObject("release");
        // Without withRelease, a nested release is skipped, and albumId and albumTitle keep their
        // earlier values.
        if (withRelease && release != null) {
            albumId = Json.str(release, "id");
            albumTitle = Json.str(release, "title");
            // The release cover is only a fallback, used when cover_url gave no value. Json.image
            // runs with the same coverSize, so either cover comes at the size the caller asked
            // for.
            if (coverUrl == null) {
                coverUrl = Json.image(release, "cover_url", coverSize);
            }
        }
        JSONObject priceJson = json.optJSONObject("price");
        if (priceJson != null) {
            // A fresh Price is made on each parse, so the track does not share a Price object with
            // an earlier parse.
            price = new Price();
            price.fromJsonV2(priceJson);
        }
    }

    public String getId() {
        return id;
    }

    public TrackInfo getTrackInfo() {
        // This TrackInfo has no StreamContext, unlike the ones PlaylistType.getTracksInfo builds
        // with a playlist context.
        return new TrackInfo(id, null);
    }

    public Price getPrice() {
        return price;
    }

    /** Whether the track is set for download, downloading or downloaded. */
    public boolean hasOfflineStatus() {
        // Any status other than 0 counts as offline status. The lookup is by id, so a null id is
        // passed on as it is.
        return TrackStatusInformer.getStatus(id) != 0;
    }

    public boolean isVideoSingle() {
        return isVideo;
    }

    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        artistId = in.readString();
        artistTitle = in.readString();
        albumId = in.readString();
        albumTitle = in.readString();
        url = in.readString();
        coverUrl = in.readString();
        duration = in.readInt();
        isFavourite = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        // readParcelable returns null when writeParcelable was given a null price, so a track
        // without a price comes back without one.
        price = in.readParcelable(Price.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(artistId);
        dest.writeString(artistTitle);
        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeInt(duration);
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeParcelable(price, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
