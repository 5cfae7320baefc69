/*
 * Holds one artist read from a JSON item or a Parcel. Identity for equals and hashCode is the id
 * alone, so two instances with the same id but different titles are equal. The bio is optional and
 * is filled only when the caller asks for it and the item has one.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An artist. Two artists are equal when their ids are.
 */
public class Artist implements Parcelable {

    public String id;
    public String title;
    public String coverUrl;
    public boolean isFavourite;
    public ArtistBio bio;

    public Artist() {
    }

    /**
     * Reads one artist item. Artists have one image, so imageSize is not used; the bio
     * is read only withBio.
     */
    public void fromJsonV2(JSONObject json, String coverSize, String imageSize, boolean withBio) {
        // Json.str gives null for a missing or JSON-null key, so absent fields stay null instead
        // of becoming empty strings.
        id = Json.str(json, "id");
        title = Json.str(json, "title");
        coverUrl = Json.image(json, "cover_url", coverSize);
        // A missing "is_favourite" reads as false.
        isFavourite = json.optBoolean("is_favourite");
        JSONObject bioJson = json.optJSONObject("bio");
        // When withBio is false or there is no "bio" object, bio keeps whatever it held before.
        if (withBio && bioJson != null) {
            bio = new ArtistBio();
            bio.summary = Json.str(bioJson, "summary");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Both ids must be non-null and equal, so an artist whose id is null matches no artist.
        return o instanceof Artist && id != null && id.equals(((Artist) o).id);
    }

    @Override
    public int hashCode() {
        // Keeps the hashCode consistent with equals by hashing the id only, with 0 for a null id.
        return id == null ? 0 : id.hashCode();
    }

    protected Artist(Parcel in) {
        id = in.readString();
        title = in.readString();
        coverUrl = in.readString();
        // The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        isFavourite = in.readByte() != 0;
        bio = in.readParcelable(ArtistBio.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        // bio may be null, and writeParcelable and readParcelable carry the null through.
        dest.writeParcelable(bio, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
