/*
 * A release record parsed from one JSON item, compared by id for lists and diffs, and passed
 * between screens as a Parcelable. fromJsonV2 overwrites the scalar fields and appends notes and
 * reviews. equals and hashCode use only id, while isSameContent also compares title, artist and
 * cover to tell a changed row from a new one.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import no.rensavo.lib.utils.ListDiffCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A release (album, single or video single) without its tracks. Two infos are equal when their
 * ids are.
 */
public class AlbumInfo implements Parcelable, ListDiffCallback.DiffComparable<AlbumInfo> {

    public String id;
    public String title;
    /** The artist's name. */
    public String artist;
    public String artistId;
    public String coverUrl;
    /** Share link of the release. */
    public String url;
    public Date release_date;
    public String copyright;
    /**
     * fromJsonV2 appends to these lists without clearing them first.
     */
    public List<Note> notes = new ArrayList<>();
    public List<Review> reviews = new ArrayList<>();
    /**
     * Boxed: isFavourite starts false and isAutoLoad starts null. Both are parceled with
     * writeValue, so a null value comes back as null.
     */
    public Boolean isFavourite = false;
    /** Whether the release is marked for download (set from the database). */
    public Boolean isAutoLoad;
    public boolean isVideo;
    public Price price;

    public AlbumInfo() {
    }

    public AlbumInfo(String id) {
        this.id = id;
    }

    /** Reads one release item. */
    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        title = Json.str(json, "title");
        coverUrl = Json.image(json, "cover_url", coverSize);
        url = Json.str(json, "url");
        release_date = Json.date(json, "release_date");
        copyright = Json.str(json, "copyright");
        // optBoolean gives false when the key is missing or is not a boolean.
        isFavourite = json.optBoolean("is_favourite");
        isVideo = json.optBoolean("video");
        // Without an artist object, artistId and artist keep their earlier values.
        JSONObject artistJson = json.optJSONObject("artist");
        if (artistJson != null) {
            artistId = Json.str(artistJson, "id");
            artist = Json.str(artistJson, "title");
        }
        JSONArray notesJson = json.optJSONArray("notes");
        // The null check in the loop condition skips a missing array. An entry that is not an
        // object reaches Json.str as null.
        for (int i = 0; notesJson != null && i < notesJson.length(); i++) {
            Note note = new Note();
            note.text = Json.str(notesJson.optJSONObject(i), "text");
            notes.add(note);
        }
        JSONArray reviewsJson = json.optJSONArray("reviews");
        for (int i = 0; reviewsJson != null && i < reviewsJson.length(); i++) {
            Review review = new Review();
            review.fromJsonV2(reviewsJson.optJSONObject(i));
            reviews.add(review);
        }
        JSONObject priceJson = json.optJSONObject("price");
        if (priceJson != null) {
            price = new Price();
            price.fromJsonV2(priceJson);
        }
    }

    public String getArtist() {
        return artist;
    }

    public boolean isVideoSingle() {
        return isVideo;
    }

    public boolean isOfflineAlbum() {
        // A null flag, i.e. one not yet set from the database, counts as not offline.
        return isAutoLoad != null && isAutoLoad;
    }

    public Price getPrice() {
        return price;
    }

    @Override
    public boolean equals(Object o) {
        // Two infos are equal only when both ids are the same non-null string; title and all other
        // fields are ignored.
        return o instanceof AlbumInfo && id != null && id.equals(((AlbumInfo) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes only id, matching equals, so infos with equal ids fall into the same hash bucket.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean isSameItem(AlbumInfo other) {
        // Unlike equals, Objects.equals treats two null ids as the same item.
        return Objects.equals(id, other.id);
    }

    @Override
    public boolean isSameContent(AlbumInfo other) {
        // Only these four fields count as content, so a change in price, isFavourite or notes
        // alone does not mark the row as changed.
        return isSameItem(other) && Objects.equals(title, other.title) && Objects.equals(artist, other.artist)
                && Objects.equals(coverUrl, other.coverUrl);
    }

    protected AlbumInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        artist = in.readString();
        artistId = in.readString();
        coverUrl = in.readString();
        url = in.readString();
        long date = in.readLong();
        // -1 is the marker writeToParcel writes for a null date.
        release_date = date == -1 ? null : new Date(date);
        copyright = in.readString();
        notes = in.createTypedArrayList(Note.CREATOR);
        reviews = in.createTypedArrayList(Review.CREATOR);
        // readValue restores a Boolean or null, keeping the three states of each boxed flag.
        isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isAutoLoad = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isVideo = in.readByte() != 0;
        price = in.readParcelable(Price.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(artistId);
        dest.writeString(coverUrl);
        dest.writeString(url);
        dest.writeLong(release_date == null ? -1 : release_date.getTime());
        dest.writeString(copyright);
        dest.writeTypedList(notes);
        dest.writeTypedList(reviews);
        dest.writeValue(isFavourite);
        dest.writeValue(isAutoLoad);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeParcelable(price, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel in) {
            return new AlbumInfo(in);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
}
