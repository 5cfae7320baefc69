/*
 * A release note with one text field that goes through a Parcel as a single string. The
 * no-argument constructor leaves text null until the caller sets it, and a null text is written
 * and read back as null.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A release note: {"text":"..."}.
 */
public class Note implements Parcelable {

    public String text;

    public Note() {
    }

    protected Note(Parcel in) {
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
