/*
 * Holds a banner with its title, sized cover and a Link that says what the banner opens.
 * Link.fromJsonV2 reads the link's type and picks the class to parse its "data" object into. For
 * list diffing, the same id means the same item, and same content also requires equal title and
 * cover, while the link is not compared. Through a Parcel the link travels as a nested Parcelable,
 * and its data travels as a typed value.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import no.rensavo.lib.utils.ListDiffCallback;

import org.json.JSONObject;

/**
 * A banner: a picture with a title that links to a playlist, release, release group,
 * artist or web page.
 */
public class Banner implements Parcelable, ListDiffCallback.DiffComparable<Banner> {

    /** What a banner opens. type names the kind of data. */
    public static class Link implements Parcelable {
        public String type;
        public String id;
        public String url;
        /** PlaylistType, AlbumInfo, GroupsOfAlbums or Artist, after type; null for "url". */
        public Object data;

        public Link() {
        }

        /**
         * Called by Banner.fromJsonV2 once for each "link" object.
         */
        void fromJsonV2(JSONObject json, String coverSize) {
            type = Json.str(json, "type");
            id = Json.str(json, "id");
            url = Json.str(json, "url");
            JSONObject dataJson = json.optJSONObject("data");
            // Without a data object or a type, only type, id and url are set, and data stays as it
            // was.
            if (dataJson == null || type == null) {
                return;
            }
            // Any other type, "url" included, matches no case and leaves data unchanged, which is
            // null on a new Link.
            switch (type) {
                case "playlist":
                    PlaylistType playlist = new PlaylistType();
                    playlist.fromJsonV2(dataJson, coverSize);
                    data = playlist;
                    break;
                case "release":
                    AlbumInfo album = new AlbumInfo();
                    album.fromJsonV2(dataJson, coverSize);
                    data = album;
                    break;
                case "release_group":
                    GroupsOfAlbums group = new GroupsOfAlbums();
                    group.fromJsonV2(dataJson, coverSize);
                    data = group;
                    break;
                case "artist":
                    Artist artist = new Artist();
                    // Linked artists are read without their bio.
                    artist.fromJsonV2(dataJson, coverSize, coverSize, false);
                    data = artist;
                    break;
            }
        }

        protected Link(Parcel in) {
            type = in.readString();
            id = in.readString();
            url = in.readString();
            // writeValue stores data together with a tag for its kind, and readValue uses that tag
            // and this class loader to rebuild it, or null.
            data = in.readValue(Link.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(id);
            dest.writeString(url);
            dest.writeValue(data);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Link> CREATOR = new Creator<Link>() {
            @Override
            public Link createFromParcel(Parcel in) {
                return new Link(in);
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };
    }

    public String id;
    public String title;
    public String coverUrl;
    /**
     * Starts as an empty Link, so link is not null on a new banner.
     */
    public Link link = new Link();

    public Banner() {
    }

    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        title = Json.str(json, "title");
        coverUrl = Json.image(json, "cover_url", coverSize);
        // A new Link on every parse means a missing "link" object gives an empty link instead of
        // the previous one.
        link = new Link();
        JSONObject linkJson = json.optJSONObject("link");
        if (linkJson != null) {
            link.fromJsonV2(linkJson, coverSize);
        }
    }

    @Override
    public boolean isSameItem(Banner other) {
        // Objects.equals treats two null ids as the same item.
        return Objects.equals(id, other.id);
    }

    @Override
    public boolean isSameContent(Banner other) {
        // A banner whose only change is its link still counts as unchanged content.
        return isSameItem(other) && Objects.equals(title, other.title) && Objects.equals(coverUrl, other.coverUrl);
    }

    protected Banner(Parcel in) {
        id = in.readString();
        title = in.readString();
        coverUrl = in.readString();
        link = in.readParcelable(Link.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeParcelable(link, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
