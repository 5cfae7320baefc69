/*
 * Carries an artist's biography summary through a Parcel as a single string, which may be null.
 * The summary is set by Artist.fromJsonV2 and not parsed here.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist's biography: {"summary":"..."}.
 */
public class ArtistBio implements Parcelable {

    public String summary;

    public ArtistBio() {
    }

    protected ArtistBio(Parcel in) {
        // Reads the one string written by writeToParcel.
        summary = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(summary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArtistBio> CREATOR = new Creator<ArtistBio>() {
        @Override
        public ArtistBio createFromParcel(Parcel in) {
            return new ArtistBio(in);
        }

        @Override
        public ArtistBio[] newArray(int size) {
            return new ArtistBio[size];
        }
    };
}
