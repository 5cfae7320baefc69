/*
 * Holds a named group of playlists with a sized image, read from JSON or a Parcel. playlists and
 * playlistsShort always point to one shared list object, so a change through either shows in both,
 * and every place that assigns playlists assigns playlistsShort right after it. For list diffing,
 * the same id means the same item, and same content also needs equal name and image. Only
 * playlists is written to the Parcel, and the alias is restored when it is read.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import no.rensavo.lib.utils.ListDiffCallback;

import org.json.JSONObject;

/**
 * A named group of playlists. The home screen reads playlistsShort, the group screen
 * playlists; both hold the group's playlists.
 */
public class GroupsOfPlaylists implements Parcelable, ListDiffCallback.DiffComparable<GroupsOfPlaylists> {

    public String id;
    public String name;
    public String image;
    public List<PlaylistInfo> playlists = new ArrayList<>();
    /**
     * Refers to the same list object as playlists, not a copy, so the two hold the same playlists.
     */
    public List<PlaylistInfo> playlistsShort = playlists;

    public GroupsOfPlaylists() {
    }

    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        name = Json.str(json, "name");
        image = Json.image(json, "image", coverSize);
        playlists = Json.playlists(json, coverSize);
        // Must follow the new playlists assignment, or playlistsShort would still point to the old
        // list.
        playlistsShort = playlists;
    }

    @Override
    public boolean isSameItem(GroupsOfPlaylists other) {
        return Objects.equals(id, other.id);
    }

    @Override
    public boolean isSameContent(GroupsOfPlaylists other) {
        // The playlists themselves are not compared, so a group whose only change is its playlists
        // still counts as unchanged content.
        return isSameItem(other) && Objects.equals(name, other.name) && Objects.equals(image, other.image);
    }

    protected GroupsOfPlaylists(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        playlists = in.createTypedArrayList(PlaylistInfo.CREATOR);
        // Makes playlistsShort refer to the list just read again, since only one list travels
        // through the Parcel.
        playlistsShort = playlists;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        // playlistsShort is not written, because it shares its list with playlists.
        dest.writeTypedList(playlists);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupsOfPlaylists> CREATOR = new Creator<GroupsOfPlaylists>() {
        @Override
        public GroupsOfPlaylists createFromParcel(Parcel in) {
            return new GroupsOfPlaylists(in);
        }

        @Override
        public GroupsOfPlaylists[] newArray(int size) {
            return new GroupsOfPlaylists[size];
        }
    };
}
