/*
 * Holds a named group of banners read from a JSON object with a "banners" array, or rebuilt from a
 * Parcel. Each array element is parsed by Banner.fromJsonV2, and each banner keeps its array
 * position. The Parcel carries id, name and then the banners.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A named group of banners: {"id","name","banners":[...]}.
 */
public class GroupsOfBanners implements Parcelable {

    public String id;
    public String name;
    public List<Banner> banners = new ArrayList<>();

    public GroupsOfBanners() {
    }

    public void fromJsonV2(JSONObject json, String coverSize) {
        id = Json.str(json, "id");
        name = Json.str(json, "name");
        // A new list on every parse, so banners from an earlier parse do not pile up.
        banners = new ArrayList<>();
        JSONArray jarr = json.optJSONArray("banners");
        // A missing "banners" array gives zero passes and an empty list.
        for (int i = 0; jarr != null && i < jarr.length(); i++) {
            Banner banner = new Banner();
            banner.fromJsonV2(jarr.optJSONObject(i), coverSize);
            banners.add(banner);
        }
    }

    protected GroupsOfBanners(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Banner.CREATOR rebuilds each banner, link included, after the two strings.
        banners = in.createTypedArrayList(Banner.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(banners);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupsOfBanners> CREATOR = new Creator<GroupsOfBanners>() {
        @Override
        public GroupsOfBanners createFromParcel(Parcel in) {
            return new GroupsOfBanners(in);
        }

        @Override
        public GroupsOfBanners[] newArray(int size) {
            return new GroupsOfBanners[size];
        }
    };
}
