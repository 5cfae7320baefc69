/*
 * Release form of the paged search. It chooses between a text search and an artist's release list
 * for each page and wraps each page in the broadcast Intent, while PagedSearcher drives paging,
 * caching and cancellation.
 */
package no.rensavo.lib.manager;

import android.content.Intent;

import java.util.ArrayList;

import no.rensavo.lib.api.v2.DataFlowV2Request;
import no.rensavo.lib.api.v2.RequestV2ArtistAlbumTop;
import no.rensavo.lib.api.v2.RequestV2SearchReleases;
import no.rensavo.lib.events.SearchEventAlbums;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.SearchResult;

/**
 * The full list of releases matching a query, or of an artist's releases; extra
 * "SearchResultEventAlbums".
 */
public class ReleaseSearcher extends PagedSearcher<AlbumInfo> {

    private static ReleaseSearcher instance;

    private ReleaseSearcher() {
    }

    /**
     * Synchronized, so callers on different threads get the same instance and share the search
     * state PagedSearcher keeps on it.
     */
    public static synchronized ReleaseSearcher get() {
        if (instance == null) {
            instance = new ReleaseSearcher();
        }
        return instance;
    }

    @Override
    DataFlowV2Request<SearchResult<AlbumInfo>> createRequest(String query, int start, int end) {
        // artistId yields the text after ARTIST_PREFIX, or null. So the prefix followed by "42"
        // asks for artist 42's releases in the range start to end, and any other query runs as a
        // text search.
        String artistId = artistId(query);
        return artistId != null ? new RequestV2ArtistAlbumTop(artistId, null, start, end) : new RequestV2SearchReleases(query, start, end);
    }

    @Override
    Intent createEvent(ArrayList<AlbumInfo> items, boolean moreAvailable, boolean initialSearch) {
        SearchEventAlbums event = new SearchEventAlbums();
        event.setAlbums(items);
        event.setMoreAvailable(moreAvailable);
        event.setInitialSearch(initialSearch);
        return new Intent("no.rensavo.SEARCH_RESULT").putExtra("SearchResultEventAlbums", event);
    }
}
