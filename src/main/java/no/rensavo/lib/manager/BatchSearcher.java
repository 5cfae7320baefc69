/*
 * Runs a text search across albums, tracks and artists and broadcasts each kind of result within
 * the app. search() cancels any earlier listener, URL-encodes the query, clears the caches and
 * sends one request with a fresh listener. That listener drops its result once cancelled.
 * Otherwise it splits the response into three events, appends the items to the synchronized
 * caches, and broadcasts tracks, albums and artists in that order under one action. Which response
 * index holds which list depends on the fabel flavor.
 */
package no.rensavo.lib.manager;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.IResultListener;
import no.rensavo.lib.api.v2.RequestV2BatchSearch;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.events.SearchEventAlbums;
import no.rensavo.lib.events.SearchEventArtists;
import no.rensavo.lib.events.SearchEventTracks;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.SearchResult;
import no.rensavo.lib.model.Track;

public class BatchSearcher extends BaseSearcher {
    /**
     * Response indexes: in the fabel flavor the list holds albums at 0 and artists at 1; otherwise
     * it holds albums at 0, tracks at 1 and artists at 2.
     */
    public static final int SEARCH_RESULT_ALBUMS_FABEL = 0;
    public static final int SEARCH_RESULT_ARTISTS_FABEL = 1;
    public static final int SEARCH_RESULT_ALBUMS = 0;
    public static final int SEARCH_RESULT_TRACKS = 1;
    public static final int SEARCH_RESULT_ARTISTS = 2;
    private static BatchSearcher instance = new BatchSearcher();
    /**
     * Synchronized because the listener fills these lists while other code may read them;
     * iterating over one still needs a lock on the list itself.
     */
    public List<Track> cachedTrackItems = Collections.synchronizedList(new ArrayList<Track>());
    public List<AlbumInfo> cachedAlbumInfoItems = Collections.synchronizedList(new ArrayList<AlbumInfo>());
    public List<Artist> cachedArtistItems = Collections.synchronizedList(new ArrayList<Artist>());
    public String cachedQuery;

    private BatchSearcher() {
    }

    public static BatchSearcher get() {
        return instance;
    }

    /**
     * Listener of the request in flight; it is replaced on each accepted search, and every earlier
     * one is cancelled, so only the newest request can broadcast.
     */
    private CancelableResultListener batchListener;

    @Override
    public void search(String query) {
        // The earlier request is cancelled even when the new query is then rejected as too short.
        if (batchListener != null)
            batchListener.cancel();
        // Queries of zero or one character return here without clearing the caches or starting a
        // request.
        if (query.length() < 2)
            return;

        clean();
        try {
            // The stored query is URL-encoded, so a space becomes +; if UTF-8 were unsupported,
            // the raw text would be used.
            this.query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            this.query = query;
        }

        // cachedQuery keeps the text as typed, not the encoded form.
        this.cachedQuery = query;

        this.cachedTrackItems.clear();
        this.cachedAlbumInfoItems.clear();
        this.cachedArtistItems.clear();

        batchListener = new CancelableResultListener();

        // The arguments 0 and 4 are passed as given; continueSearch() does nothing, so this is the
        // only request per query.
        RequestV2BatchSearch request = new RequestV2BatchSearch(this.query, 0, 4);
        request.setRequestType("network");
        request.exec(batchListener);
    }

    @Override
    public void continueSearch() {
        //not using this
    }

    private void fireSearchEventTracks(SearchEventTracks event) {
        Intent intent = new Intent("no.rensavo.SEARCH_RESULT");
        intent.putExtra("SearchResultEventTracks", event);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    private void fireSearchEventAlbums(SearchEventAlbums event) {
        Intent intent = new Intent("no.rensavo.SEARCH_RESULT");
        intent.putExtra("SearchResultEventAlbums", event);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    private void fireSearchEventArtists(SearchEventArtists event) {
        Intent intent = new Intent("no.rensavo.SEARCH_RESULT");
        intent.putExtra("SearchResultEventArtists", event);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }


    @Override
    public void clean() {
        super.clean();
        this.cachedArtistItems.clear();
        this.cachedAlbumInfoItems.clear();
        this.cachedTrackItems.clear();
        this.cachedQuery = null;
    }

    /**
     * Only flags the current listener; nothing here stops the request, but its result is dropped
     * without sending any event.
     */
    public void cancel() {
        if (batchListener != null)
            this.batchListener.cancel();
    }

    /**
     * One instance is created per search, so cancelling one does not affect the listener of a
     * later query.
     */
    private class CancelableResultListener implements IResultListener<ArrayList<SearchResult>> {

        private boolean isCancelled = false;

        @Override
        public void onResult(V2Result<ArrayList<SearchResult>> results, String type) {
            if (isCancelled)
                return;

            SearchEventTracks searchEventTracks;
            SearchEventAlbums searchEventAlbums;
            SearchEventArtists searchEventArtists;
            // On a network error or missing data, all three events are sent empty with no more
            // pages.
            if (results.errorRetrofit != null || results.data == null) {
                searchEventTracks = new SearchEventTracks(0);
                searchEventTracks.setTracks(new ArrayList<Track>());
                searchEventTracks.setMoreAvailable(false);

                searchEventAlbums = new SearchEventAlbums();
                searchEventAlbums.setAlbums(new ArrayList<AlbumInfo>());
                searchEventAlbums.setMoreAvailable(false);

                searchEventArtists = new SearchEventArtists();
                searchEventArtists.setArtists(new ArrayList<Artist>());
                searchEventArtists.setMoreAvailable(false);
            } else {
                //tracks
                if (!BeatApp.config().checkFlavor("fabel")) {
                    SearchResult searchResult = results.data.get(SEARCH_RESULT_TRACKS);

                    searchEventTracks = new SearchEventTracks(SEARCH_RESULT_TRACKS);
                    searchEventTracks.setTracks(searchResult.items);
                    searchEventTracks.setMoreAvailable(searchResult.moreAvailable());
                    // True only for a result whose startRange is 0.
                    searchEventTracks.setInitialSearch(searchResult.startRange == 0);

                    cachedTrackItems.addAll(searchResult.items);
                } else {
                    searchEventTracks = new SearchEventTracks(SEARCH_RESULT_TRACKS);
                    searchEventTracks.setTracks(new ArrayList<Track>());
                    searchEventTracks.setMoreAvailable(false);
                }

                //albums
                {
                    SearchResult searchResult = results.data.get(SEARCH_RESULT_ALBUMS);

                    searchEventAlbums = new SearchEventAlbums();
                    searchEventAlbums.setAlbums(searchResult.items);
                    searchEventAlbums.setMoreAvailable(searchResult.moreAvailable());
                    searchEventAlbums.setInitialSearch(searchResult.startRange == 0);

                    cachedAlbumInfoItems.addAll(searchResult.items);
                }

                //artists
                {
                    SearchResult searchResult = null;
                    // Artists come from index 1 in the fabel flavor (the same value as
                    // SEARCH_RESULT_ARTISTS_FABEL) and from index 2 otherwise.
                    if (BeatApp.config().checkFlavor("fabel"))
                        searchResult = results.data.get(SEARCH_RESULT_TRACKS);
                    else
                        searchResult = results.data.get(SEARCH_RESULT_ARTISTS);

                    searchEventArtists = new SearchEventArtists();
                    searchEventArtists.setArtists(searchResult.items);
                    searchEventArtists.setMoreAvailable(searchResult.moreAvailable());
                    searchEventArtists.setInitialSearch(searchResult.startRange == 0);

                    cachedArtistItems.addAll(searchResult.items);
                }
            }
            fireSearchEventTracks(searchEventTracks);
            fireSearchEventAlbums(searchEventAlbums);
            fireSearchEventArtists(searchEventArtists);
        }

        public void cancel() {
            isCancelled = true;
        }
    }
}
