/*
 * Holds the podcasts for a home screen and carries them through a Parcel as one typed list.
 * Nothing here parses JSON, and getPodcasts returns the live list, so callers fill it through that
 * list.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen of the "djf" flavour: its podcasts.
 */
public class DjFriendlyHomescreen implements Parcelable {

    private List<PodcastInfo> podcasts = new ArrayList<>();

    public DjFriendlyHomescreen() {
    }

    public List<PodcastInfo> getPodcasts() {
        return podcasts;
    }

    protected DjFriendlyHomescreen(Parcel in) {
        // The list is rebuilt with PodcastInfo.CREATOR, which must match the element type
        // writeTypedList wrote.
        podcasts = in.createTypedArrayList(PodcastInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(podcasts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DjFriendlyHomescreen> CREATOR = new Creator<DjFriendlyHomescreen>() {
        @Override
        public DjFriendlyHomescreen createFromParcel(Parcel in) {
            return new DjFriendlyHomescreen(in);
        }

        @Override
        public DjFriendlyHomescreen[] newArray(int size) {
            return new DjFriendlyHomescreen[size];
        }
    };
}
