package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import no.rensavo.lib.data.BeatDB;

import org.json.JSONObject;

/**
 * A user profile: {"id","username","msisdn"}.
 */
public class User implements Parcelable {

    public String id;
    public String username;
    /** The phone number the user signs in with. */
    public String msisdn;

    public User() {
    }

    /**
     * Reads {"user":{...}}, or a user item itself. The database is not needed for
     * the fields kept here.
     */
    public void fromJsonV2(JSONObject json, BeatDB beatDB) {
        JSONObject user = json.has("user") ? json.optJSONObject("user") : json;
        id = Json.str(user, "id");
        username = Json.str(user, "username");
        msisdn = Json.str(user, "msisdn");
    }

    protected User(Parcel in) {
        id = in.readString();
        username = in.readString();
        msisdn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(msisdn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
