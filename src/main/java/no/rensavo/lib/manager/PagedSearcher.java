package no.rensavo.lib.manager;

import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.DataFlowV2Request;
import no.rensavo.lib.api.v2.IResultListener;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.model.SearchResult;

/**
 * Searches one kind page by page (PAGE_SIZE items). Each page goes out as one event; cachedItems
 * holds all pages of cachedQuery and is replaced, never changed, when a page arrives, so a list
 * handed to an adapter is not appended to twice. A query starting with ARTIST_PREFIX and an artist
 * id asks for that artist's items.
 */
abstract class PagedSearcher<T extends Parcelable> extends BaseSearcher {

    /** Marks a query as "the items of the artist with the id that follows". */
    public static final String ARTIST_PREFIX = "no.rensavo.lib.manager.artistId";
    static final int PAGE_SIZE = 5;

    public String cachedQuery;
    public List<T> cachedItems;

    private int nextStart;
    private boolean moreAvailable;
    private boolean loading;
    private PageListener lastListener;

    abstract DataFlowV2Request<SearchResult<T>> createRequest(String query, int start, int end);

    abstract Intent createEvent(ArrayList<T> items, boolean moreAvailable, boolean initialSearch);

    @Override
    public void search(String query) {
        cancelLast();
        clean();
        this.query = query;
        this.cachedQuery = query;
        this.cachedItems = new ArrayList<>();
        this.moreAvailable = true;
        requestPage();
    }

    @Override
    public void continueSearch() {
        if (canContinue() && !loading) {
            requestPage();
        }
    }

    public boolean canContinue() {
        return query != null && moreAvailable;
    }

    /** The pending page, if any, is dropped when it arrives. */
    public void cancelLast() {
        if (lastListener != null) {
            lastListener.cancelled = true;
        }
        loading = false;
    }

    @Override
    public void clean() {
        super.clean();
        cachedQuery = null;
        cachedItems = null;
        nextStart = 0;
        moreAvailable = false;
    }

    private void requestPage() {
        loading = true;
        lastListener = new PageListener(nextStart == 0);
        DataFlowV2Request<SearchResult<T>> request = createRequest(query, nextStart, nextStart + PAGE_SIZE - 1);
        request.setRequestType("network");
        request.exec(lastListener);
    }

    private class PageListener implements IResultListener<SearchResult<T>> {
        private final boolean initialSearch;
        private boolean cancelled;

        PageListener(boolean initialSearch) {
            this.initialSearch = initialSearch;
        }

        @Override
        public void onResult(V2Result<SearchResult<T>> result, String source) {
            if (cancelled) {
                return;
            }
            loading = false;
            ArrayList<T> items = new ArrayList<>();
            if (result.errorRetrofit != null || result.data == null) {
                moreAvailable = false;
            } else {
                items = result.data.items;
                moreAvailable = result.data.moreAvailable();
                nextStart = result.data.endRange + 1;
                ArrayList<T> all = new ArrayList<>(cachedItems != null ? cachedItems : new ArrayList<>());
                all.addAll(items);
                cachedItems = all;
            }
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(createEvent(items, moreAvailable, initialSearch));
        }
    }

    static String artistId(String query) {
        return query.startsWith(ARTIST_PREFIX) ? query.substring(ARTIST_PREFIX.length()) : null;
    }
}
