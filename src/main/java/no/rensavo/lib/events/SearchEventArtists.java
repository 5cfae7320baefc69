/*
 * Mutable holder that the artist searcher fills through setters and parcels onto a broadcast
 * Intent; the receiver rebuilds it through CREATOR. The list is written as a typed list of Artist,
 * followed by one byte for each flag.
 */
package no.rensavo.lib.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import no.rensavo.lib.model.Artist;

/**
 * A page of artists found by a search, sent as extra "SearchResultEventArtists" of
 * no.rensavo.SEARCH_RESULT. initialSearch marks the first page of a new search.
 */
public class SearchEventArtists implements Parcelable {

    /**
     * Starts empty rather than null, but setArtists can replace it with any list the caller
     * passes.
     */
    private ArrayList<Artist> artists = new ArrayList<>();
    private boolean moreAvailable;
    private boolean initialSearch;

    public SearchEventArtists() {
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes show in this event.
     */
    public ArrayList<Artist> getArtists() {
        return artists;
    }

    public void setArtists(ArrayList<Artist> artists) {
        this.artists = artists;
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
     * Order must match writeToParcel: the typed list, then moreAvailable, then initialSearch. Any
     * nonzero byte reads as true.
     */
    protected SearchEventArtists(Parcel in) {
        artists = in.createTypedArrayList(Artist.CREATOR);
        moreAvailable = in.readByte() != 0;
        initialSearch = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(artists);
        dest.writeByte((byte) (moreAvailable ? 1 : 0));
        dest.writeByte((byte) (initialSearch ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchEventArtists> CREATOR = new Creator<SearchEventArtists>() {
        @Override
        public SearchEventArtists createFromParcel(Parcel in) {
            return new SearchEventArtists(in);
        }

        @Override
        public SearchEventArtists[] newArray(int size) {
            return new SearchEventArtists[size];
        }
    };
}
