/*
 * Mutable holder that the track searcher fills through setters and parcels onto a broadcast
 * Intent; the receiver rebuilds it through CREATOR. The parcel holds the type int, a typed list of
 * Track and one byte for each flag.
 */
package no.rensavo.lib.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import no.rensavo.lib.model.Track;

/**
 * A page of tracks found by a search, sent as extra "SearchResultEventTracks" of
 * no.rensavo.SEARCH_RESULT. initialSearch marks the first page of a new search.
 */
public class SearchEventTracks implements Parcelable {

    /**
     * This class has no getter for type; the value only travels through the parcel, and
     * TrackSearcher sets it to 1.
     */
    private int type;
    private ArrayList<Track> tracks = new ArrayList<>();
    private boolean moreAvailable;
    private boolean initialSearch;

    public SearchEventTracks(int type) {
        this.type = type;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes show in this event.
     */
    public ArrayList<Track> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<Track> tracks) {
        this.tracks = tracks;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    public boolean isInitialSearch() {
        return initialSearch;
    }

    public void setInitialSearch(boolean initialSearch) {
        this.initialSearch = initialSearch;
    }

    /**
     * Order must match writeToParcel: type, the typed list, moreAvailable, then initialSearch. Any
     * nonzero byte reads as true.
     */
    protected SearchEventTracks(Parcel in) {
        type = in.readInt();
        tracks = in.createTypedArrayList(Track.CREATOR);
        moreAvailable = in.readByte() != 0;
        initialSearch = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeTypedList(tracks);
        dest.writeByte((byte) (moreAvailable ? 1 : 0));
        dest.writeByte((byte) (initialSearch ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchEventTracks> CREATOR = new Creator<SearchEventTracks>() {
        @Override
        public SearchEventTracks createFromParcel(Parcel in) {
            return new SearchEventTracks(in);
        }

        @Override
        public SearchEventTracks[] newArray(int size) {
            return new SearchEventTracks[size];
        }
    };
}
