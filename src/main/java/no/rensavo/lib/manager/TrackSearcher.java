/*
 * Track form of the paged search. It chooses between a text search and an artist's track list for
 * each page and wraps each page in the broadcast Intent, while PagedSearcher drives paging,
 * caching and cancellation.
 */
package no.rensavo.lib.manager;

import android.content.Intent;

import java.util.ArrayList;

import no.rensavo.lib.api.v2.DataFlowV2Request;
import no.rensavo.lib.api.v2.RequestV2ArtistTrackTop;
import no.rensavo.lib.api.v2.RequestV2SearchTracks;
import no.rensavo.lib.events.SearchEventTracks;
import no.rensavo.lib.model.SearchResult;
import no.rensavo.lib.model.Track;

/**
 * The full list of tracks matching a query, or of an artist's tracks; extra
 * "SearchResultEventTracks".
 */
public class TrackSearcher extends PagedSearcher<Track> {

    private static TrackSearcher instance;

    private TrackSearcher() {
    }

    /**
     * Synchronized, so callers on different threads get the same instance and share the search
     * state PagedSearcher keeps on it.
     */
    public static synchronized TrackSearcher get() {
        if (instance == null) {
            instance = new TrackSearcher();
        }
        return instance;
    }

    @Override
    DataFlowV2Request<SearchResult<Track>> createRequest(String query, int start, int end) {
        // A query made of ARTIST_PREFIX and an id asks for that artist's tracks in the inclusive
        // range, e.g. 0 to 4 for the first page; any other query runs as a text search.
        String artistId = artistId(query);
        return artistId != null ? new RequestV2ArtistTrackTop(artistId, start, end) : new RequestV2SearchTracks(query, start, end);
    }

    @Override
    Intent createEvent(ArrayList<Track> items, boolean moreAvailable, boolean initialSearch) {
        // The 1 becomes the event's type and is parceled with the tracks.
        SearchEventTracks event = new SearchEventTracks(1);
        event.setTracks(items);
        event.setMoreAvailable(moreAvailable);
        event.setInitialSearch(initialSearch);
        return new Intent("no.rensavo.SEARCH_RESULT").putExtra("SearchResultEventTracks", event);
    }
}
