/*
 * Runs a single artist-top search and broadcasts its album and track results within the app.
 * search() resets state, creates fresh caches and sends one request. The shared singleton listener
 * turns the response into one tracks event and one albums event, appends the items to the caches,
 * and sends both through LocalBroadcastManager under the same action. Receivers tell the two
 * events apart by their extra key, and the tracks event is always sent before the albums event.
 */
package no.rensavo.lib.manager;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.IResultListener;
import no.rensavo.lib.api.v2.RequestV2BatchArtistTop;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.events.SearchEventAlbums;
import no.rensavo.lib.events.SearchEventTracks;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.SearchResult;
import no.rensavo.lib.model.Track;

public class BatchArtistTopSearcher extends BaseSearcher {
    /**
     * Positions of each result list inside the response list: albums are read from index 0 and
     * tracks from index 1.
     */
    public static final int SEARCH_RESULT_ALBUMS = 0;
    public static final int SEARCH_RESULT_TRACKS = 1;
    private static BatchArtistTopSearcher instance = new BatchArtistTopSearcher();
    /**
     * The caches are null until search() runs and are null again after clean(); the listener
     * appends to them, so they must exist before a response arrives.
     */
    public ArrayList<Track> cachedTrackItems;
    public ArrayList<AlbumInfo> cachedAlbumInfoItems;
    public String cachedQuery;

    private BatchArtistTopSearcher() {
    }

    public static BatchArtistTopSearcher get() {
        return instance;
    }

    private IResultListener<ArrayList<SearchResult>> batchListener = new IResultListener<ArrayList<SearchResult>>() {
        @Override
        public void onResult(V2Result<ArrayList<SearchResult>> results, String type) {
            SearchEventTracks searchEventTracks;
            SearchEventAlbums searchEventAlbums;
            // A network error or missing data yields empty events with no more pages, so receivers
            // still get a reply for both kinds.
            if (results.errorRetrofit != null || results.data == null) {
                searchEventTracks = new SearchEventTracks(0);
                searchEventTracks.setTracks(new ArrayList<Track>());
                searchEventTracks.setMoreAvailable(false);

                searchEventAlbums = new SearchEventAlbums();
                searchEventAlbums.setAlbums(new ArrayList<AlbumInfo>());
                searchEventAlbums.setMoreAvailable(false);
            } else {
                //tracks
                if(!BeatApp.config().checkFlavor("fabel")) {
                    SearchResult searchResult = results.data.get(SEARCH_RESULT_TRACKS);

                    searchEventTracks = new SearchEventTracks(SEARCH_RESULT_TRACKS);
                    searchEventTracks.setTracks(searchResult.items);
                    searchEventTracks.setMoreAvailable(searchResult.moreAvailable());
                    // Only a result starting at 0 is flagged as an initial search; any later start
                    // range gives false.
                    searchEventTracks.setInitialSearch(searchResult.startRange == 0);

                    cachedTrackItems.addAll(searchResult.items);
                }else {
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
            }
            fireSearchEventTracks(searchEventTracks);
            fireSearchEventAlbums(searchEventAlbums);
        }
    };

    @Override
    public void search(String query) {
        // clean() has to run first because it nulls the caches and the query; if it ran later it
        // would wipe the fields set below.
        clean();
        this.query = query;

        this.cachedQuery = query;

        cachedTrackItems = new ArrayList<>();
        cachedAlbumInfoItems = new ArrayList<>();

        // One request per search, with the arguments 0 and 9 as given; continueSearch() does
        // nothing, so no further pages are fetched.
        RequestV2BatchArtistTop request = new RequestV2BatchArtistTop(this.query, 0, 9);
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


    @Override
    public void clean() {
        super.clean();
        cachedAlbumInfoItems = null;
        cachedTrackItems = null;
        cachedQuery = null;
    }
}
