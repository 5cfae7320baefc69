package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of search results of one kind, with its place in the whole: items startRange to
 * endRange of count (from the answer's Content-Range).
 */
public class SearchResult<T extends Parcelable> implements Parcelable {

    /** 1 tracks, 2 releases, 3 artists. */
    public int kind;
    public ArrayList<T> items = new ArrayList<>();
    public int startRange;
    public int endRange;
    public int count;

    public SearchResult(int kind) {
        this.kind = kind;
    }

    /** Whether items follow after this page. */
    public boolean moreAvailable() {
        return endRange + 1 < count;
    }

    @SuppressWarnings("unchecked")
    protected SearchResult(Parcel in) {
        kind = in.readInt();
        items = in.readArrayList(SearchResult.class.getClassLoader());
        startRange = in.readInt();
        endRange = in.readInt();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeList(items);
        dest.writeInt(startRange);
        dest.writeInt(endRange);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
