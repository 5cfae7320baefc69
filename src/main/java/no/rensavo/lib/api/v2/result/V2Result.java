package no.rensavo.lib.api.v2.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a V2 request: the parsed data, the HTTP status, the error body text when the
 * request failed, and whether the web request was skipped (no sync possible).
 */
public class V2Result<T> implements Parcelable {

    public T data;
    public int status;
    public String errorRetrofit;
    public boolean webRequestNotExecuted;

    public V2Result() {
    }

    @SuppressWarnings("unchecked")
    protected V2Result(Parcel in) {
        status = in.readInt();
        errorRetrofit = in.readString();
        webRequestNotExecuted = in.readByte() != 0;
        data = (T) in.readValue(V2Result.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(errorRetrofit);
        dest.writeByte((byte) (webRequestNotExecuted ? 1 : 0));
        dest.writeValue(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<V2Result> CREATOR = new Creator<V2Result>() {
        @Override
        public V2Result createFromParcel(Parcel in) {
            return new V2Result(in);
        }

        @Override
        public V2Result[] newArray(int size) {
            return new V2Result[size];
        }
    };
}
