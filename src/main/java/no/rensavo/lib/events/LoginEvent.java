package no.rensavo.lib.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A step of signing in or out, sent to LoginListeners and as extra "LoginEvent" of
 * no.rensavo.LOGIN. Types: 1 sign-in started, 2 sign-in finished (extra 0 success, else the
 * reason), 3 signed out, 5/6 token result, 6 configuration changed. details carries a message.
 */
public class LoginEvent implements Parcelable {

    private final int type;
    private final int extra;
    private final String details;

    public LoginEvent(int type, int extra) {
        this(type, extra, null);
    }

    public LoginEvent(int type, int extra, String details) {
        this.type = type;
        this.extra = extra;
        this.details = details;
    }

    public int getType() {
        return type;
    }

    public int getExtra() {
        return extra;
    }

    public String getDetails() {
        return details;
    }

    protected LoginEvent(Parcel in) {
        type = in.readInt();
        extra = in.readInt();
        details = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(extra);
        dest.writeString(details);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginEvent> CREATOR = new Creator<LoginEvent>() {
        @Override
        public LoginEvent createFromParcel(Parcel in) {
            return new LoginEvent(in);
        }

        @Override
        public LoginEvent[] newArray(int size) {
            return new LoginEvent[size];
        }
    };
}
