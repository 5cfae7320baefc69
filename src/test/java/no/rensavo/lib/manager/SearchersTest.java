/*
 * Checks the three searchers by recording their local SEARCH_RESULT broadcasts, with StandIn set
 * up and a visitor session started before each test. A search sends one broadcast per kind of
 * result. Each test therefore waits for the expected number of intents, then picks each event out
 * by its extra name. The tests cover the batch preview, a query with no hits, an artist's top
 * tracks and releases, and the paged list of an artist's releases, including the more-available
 * flags and the searchers' caches.
 */
package no.rensavo.lib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.events.SearchEventAlbums;
import no.rensavo.lib.events.SearchEventArtists;
import no.rensavo.lib.events.SearchEventTracks;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchersTest {

    /**
     * Registered in setUp, before any search starts, so no result broadcast is sent before it
     * listens.
     */
    private Broadcasts results;

    @Before
    public void setUp() {
        StandIn.setUp();
        Session.visitor();
        results = Broadcasts.listen("no.rensavo.SEARCH_RESULT");
    }

    /**
     * Returns the parcelable under this extra from the first recorded intent that has it, or null;
     * the unchecked generic return lets the caller's variable choose the event type.
     */
    private <T> T event(String extra) {
        for (Intent intent : results.received) {
            if (intent.hasExtra(extra)) {
                return intent.getParcelableExtra(extra);
            }
        }
        return null;
    }

    /** "er" matches 9 tracks, 6 releases and 2 artists; the preview asks for 0-4 of each. */
    @Test
    public void batchSearchPagesFromContentRange() {
        BatchSearcher.get().search("er");
        // Three broadcasts are expected: one each for tracks, albums and artists.
        StandIn.waitFor(() -> results.received.size() == 3);

        SearchEventTracks tracks = event("SearchResultEventTracks");
        SearchEventAlbums albums = event("SearchResultEventAlbums");
        SearchEventArtists artists = event("SearchResultEventArtists");
        // The range 0-4 is inclusive, so 5 of the 9 tracks come back with more available; 6
        // releases likewise give 5, while the 2 artists all fit and leave no more.
        assertEquals(5, tracks.getTracks().size());
        assertTrue(tracks.isMoreAvailable());
        assertTrue(tracks.isInitialSearch());
        assertEquals(5, albums.getAlbums().size());
        assertTrue(albums.isMoreAvailable());
        assertEquals(2, artists.getArtists().size());
        assertFalse(artists.isMoreAvailable());
        // The searcher's own track cache holds the same 5 items as the first page.
        assertEquals(5, BatchSearcher.get().cachedTrackItems.size());
    }

    @Test
    public void queryWithoutHitsSendsEmptyEvents() {
        BatchSearcher.get().search("xyzzy");
        StandIn.waitFor(() -> results.received.size() == 3);

        SearchEventTracks tracks = event("SearchResultEventTracks");
        SearchEventAlbums albums = event("SearchResultEventAlbums");
        SearchEventArtists artists = event("SearchResultEventArtists");
        assertTrue(tracks.getTracks().isEmpty());
        assertTrue(albums.getAlbums().isEmpty());
        assertTrue(artists.getArtists().isEmpty());
        // With no hits, none of the three events may report more results.
        assertFalse(tracks.isMoreAvailable() || albums.isMoreAvailable() || artists.isMoreAvailable());
    }

    /** Nodi (3001) has two releases and five tracks (videos aside). */
    @Test
    public void artistTopGivesTheArtistsTracksAndReleases() {
        BatchArtistTopSearcher.get().search("3001");
        // The artist-top search answers with tracks and albums only, so two broadcasts are
        // awaited.
        StandIn.waitFor(() -> results.received.size() == 2);

        SearchEventTracks tracks = event("SearchResultEventTracks");
        SearchEventAlbums albums = event("SearchResultEventAlbums");
        assertEquals(5, tracks.getTracks().size());
        assertFalse(tracks.isMoreAvailable());
        List<String> titles = new ArrayList<>();
        for (AlbumInfo album : albums.getAlbums()) {
            titles.add(album.title);
        }
        assertTrue(titles.containsAll(List.of("River Songs", "River Live")));
        // Both titles present and exactly two entries rule out duplicates or extra releases.
        assertEquals(2, titles.size());
    }

    /** The full list of an artist's releases, as the artist page's "see all" asks for it. */
    @Test
    public void releaseSearcherListsAnArtistsReleases() {
        // ARTIST_PREFIX turns the id into a query for that artist's releases, answered by a single
        // albums broadcast.
        ReleaseSearcher.get().search(PagedSearcher.ARTIST_PREFIX + "3001");
        StandIn.waitFor(() -> results.received.size() == 1);

        SearchEventAlbums albums = event("SearchResultEventAlbums");
        assertEquals(2, albums.getAlbums().size());
        assertFalse(albums.isMoreAvailable());
        // Both releases fit in one page, so the searcher cannot continue paging and caches just
        // those 2.
        assertFalse(ReleaseSearcher.get().canContinue());
        assertEquals(2, ReleaseSearcher.get().cachedItems.size());
    }
}
