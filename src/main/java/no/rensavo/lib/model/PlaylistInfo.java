/*
 * Turns one playlist item of a JSON answer into plain fields, compares infos for list diffing, and
 * moves them through a Parcel. isSameItem matches on id alone, while isSameContent delegates to
 * equals, which also checks title, covers and track count. hashCode uses only id, so it agrees
 * with equals. The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.ListDiffCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A playlist without its tracks. Equal infos show the same: id, title, covers and track count.
 */
public class PlaylistInfo implements Parcelable, ListDiffCallback.DiffComparable<PlaylistInfo> {

    public String id;
    public String title;
    /** Share link of the playlist. */
    public String url;
    /** Cover urls of the playlist's releases, comma separated. */
    public String uniqueAlbumCoverUrls;
    public int track_count;
    /** True for the signed-in user's own playlists. */
    public boolean writePermission;
    /**
     * This is a boxed Boolean, which the Parcel code carries with writeValue and readValue.
     * fromJsonV2 replaces it with the plain result of optBoolean, which is false when the key is
     * missing.
     */
    public Boolean isFavourite = false;
    /** Whether the playlist is marked for download (set from the database). */
    public boolean isAutoLoad;

    public PlaylistInfo() {
    }

    /** Reads one playlist item. */
    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        title = Json.str(json, "title");
        url = Json.str(json, "url");
        track_count = json.optInt("track_count");
        writePermission = json.optBoolean("write_permission");
        isFavourite = json.optBoolean("is_favourite");
        // With the array missing, uniqueAlbumCoverUrls keeps its earlier value, and an empty array
        // gives an empty string. For two covers a and b, each is passed through
        // ImageLoadHelper.sized with coverSize, and the two results are joined with a single comma
        // and no spaces.
        JSONArray covers = json.optJSONArray("unique_album_cover_urls");
        if (covers != null) {
            StringBuilder urls = new StringBuilder();
            for (int i = 0; i < covers.length(); i++) {
                urls.append(i > 0 ? "," : "").append(ImageLoadHelper.sized(covers.optString(i), coverSize));
            }
            uniqueAlbumCoverUrls = urls.toString();
        }
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so a null argument returns false here.
        if (!(o instanceof PlaylistInfo)) {
            return false;
        }
        PlaylistInfo other = (PlaylistInfo) o;
        // A null id makes the result false, even when o is this same object. url, writePermission,
        // isFavourite and isAutoLoad are not compared, so a change to them alone does not count as
        // different content.
        return id != null && id.equals(other.id) && Objects.equals(title, other.title)
                && Objects.equals(uniqueAlbumCoverUrls, other.uniqueAlbumCoverUrls) && track_count == other.track_count;
    }

    @Override
    public int hashCode() {
        // Equal infos always share a non-null id, so hashing on id alone keeps hashCode consistent
        // with equals.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean isSameItem(PlaylistInfo other) {
        // Unlike equals, this treats two null ids as the same item.
        return Objects.equals(id, other.id);
    }

    @Override
    public boolean isSameContent(PlaylistInfo other) {
        return equals(other);
    }

    protected PlaylistInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        uniqueAlbumCoverUrls = in.readString();
        track_count = in.readInt();
        writePermission = in.readByte() != 0;
        // readValue gives back the boxed value or null, matching writeValue, so a null isFavourite
        // survives the round trip.
        isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isAutoLoad = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(uniqueAlbumCoverUrls);
        dest.writeInt(track_count);
        dest.writeByte((byte) (writePermission ? 1 : 0));
        dest.writeValue(isFavourite);
        dest.writeByte((byte) (isAutoLoad ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaylistInfo> CREATOR = new Creator<PlaylistInfo>() {
        @Override
        public PlaylistInfo createFromParcel(Parcel in) {
            return new PlaylistInfo(in);
        }

        @Override
        public PlaylistInfo[] newArray(int size) {
            return new PlaylistInfo[size];
        }
    };
}
