/*
 * Artist form of the paged search. It supplies the request for one range of results and wraps each
 * page in the broadcast Intent, while PagedSearcher drives paging, caching and cancellation.
 */
package no.rensavo.lib.manager;

import android.content.Intent;

import java.util.ArrayList;

import no.rensavo.lib.api.v2.DataFlowV2Request;
import no.rensavo.lib.api.v2.RequestV2SearchArtists;
import no.rensavo.lib.events.SearchEventArtists;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.SearchResult;

/**
 * The full list of artists matching a query; extra "SearchResultEventArtists".
 */
public class ArtistSearcher extends PagedSearcher<Artist> {

    private static ArtistSearcher instance;

    private ArtistSearcher() {
    }

    /**
     * Synchronized, so callers on different threads get the same instance and share the search
     * state PagedSearcher keeps on it.
     */
    public static synchronized ArtistSearcher get() {
        if (instance == null) {
            instance = new ArtistSearcher();
        }
        return instance;
    }

    @Override
    DataFlowV2Request<SearchResult<Artist>> createRequest(String query, int start, int end) {
        return new RequestV2SearchArtists(query, start, end);
    }

    @Override
    Intent createEvent(ArrayList<Artist> items, boolean moreAvailable, boolean initialSearch) {
        SearchEventArtists event = new SearchEventArtists();
        event.setArtists(items);
        event.setMoreAvailable(moreAvailable);
        event.setInitialSearch(initialSearch);
        return new Intent("no.rensavo.SEARCH_RESULT").putExtra("SearchResultEventArtists", event);
    }
}
