/*
 * Holds a named group of releases read from one JSON object whose "releases" array sits beside
 * "id" and "name", or rebuilt from a Parcel. The list is replaced on every parse, and a missing
 * array gives an empty list, not null. The Parcel carries id, name and then the releases.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A named group of releases: {"id","name","releases":[...]}.
 */
public class GroupsOfAlbums implements Parcelable {

    public String id;
    public String name;
    public List<AlbumInfo> albums = new ArrayList<>();

    public GroupsOfAlbums() {
    }

    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        name = Json.str(json, "name");
        // The group object itself is passed as the body, since Json.releases looks for "releases"
        // directly inside it.
        albums = Json.releases(json, coverSize);
    }

    protected GroupsOfAlbums(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The releases are rebuilt with AlbumInfo.CREATOR after the two strings, as written.
        albums = in.createTypedArrayList(AlbumInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(albums);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupsOfAlbums> CREATOR = new Creator<GroupsOfAlbums>() {
        @Override
        public GroupsOfAlbums createFromParcel(Parcel in) {
            return new GroupsOfAlbums(in);
        }

        @Override
        public GroupsOfAlbums[] newArray(int size) {
            return new GroupsOfAlbums[size];
        }
    };
}
