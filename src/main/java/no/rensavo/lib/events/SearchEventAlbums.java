/*
 * Mutable holder that the release searcher fills through setters and parcels onto a broadcast
 * Intent; the receiver rebuilds it through CREATOR. The list is written as a typed list of
 * AlbumInfo, followed by one byte for each flag.
 */
package no.rensavo.lib.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import no.rensavo.lib.model.AlbumInfo;

/**
 * A page of releases found by a search, sent as extra "SearchResultEventAlbums" of
 * no.rensavo.SEARCH_RESULT. initialSearch marks the first page of a new search.
 */
public class SearchEventAlbums implements Parcelable {

    /**
     * Starts empty rather than null, but setAlbums can replace it with any list the caller passes.
     */
    private ArrayList<AlbumInfo> albums = new ArrayList<>();
    private boolean moreAvailable;
    private boolean initialSearch;

    public SearchEventAlbums() {
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes show in this event.
     */
    public ArrayList<AlbumInfo> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumInfo> albums) {
        this.albums = albums;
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
    protected SearchEventAlbums(Parcel in) {
        albums = in.createTypedArrayList(AlbumInfo.CREATOR);
        moreAvailable = in.readByte() != 0;
        initialSearch = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(albums);
        dest.writeByte((byte) (moreAvailable ? 1 : 0));
        dest.writeByte((byte) (initialSearch ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchEventAlbums> CREATOR = new Creator<SearchEventAlbums>() {
        @Override
        public SearchEventAlbums createFromParcel(Parcel in) {
            return new SearchEventAlbums(in);
        }

        @Override
        public SearchEventAlbums[] newArray(int size) {
            return new SearchEventAlbums[size];
        }
    };
}
