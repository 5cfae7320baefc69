/*
 * Checks that a search through DataProvider returns the matching releases and tracks in the
 * server's order, and no artists for a query that matches none. setUp registers the DATA_ARRIVED
 * listener before any request, and search waits for the network broadcast of
 * BatchRequestSearch.TYPE.
 */
package no.rensavo.lib.api.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.SearchData;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatchRequestSearchTest {

    private Broadcasts arrived;

    @Before
    public void setUp() {
        StandIn.setUp();
        Session.visitor();
        arrived = Broadcasts.listen("no.rensavo.DATA_ARRIVED");
    }

    /**
     * Returns only the result's data; the status and error fields are not checked here.
     */
    private SearchData search(String query) {
        DataProvider.get().requestSearch(query);
        V2Result<SearchData> result = arrived.await(BatchRequestSearch.TYPE, "network").getParcelableExtra("V2ApiResult");
        return result.data;
    }

    @Test
    public void searchScreenGetsMatchingReleasesTracksAndArtists() {
        SearchData data = search("river");

        List<String> albums = new ArrayList<>();
        for (AlbumInfo album : data.getAlbums()) {
            albums.add(album.title);
        }
        List<String> tracks = new ArrayList<>();
        for (Track track : data.getTracks()) {
            tracks.add(track.title);
        }
        // List equality checks both which titles come back and their order.
        assertEquals(List.of("River Songs", "River Live"), albums);
        assertEquals(List.of("River Morning", "River Morning (Live)"), tracks);
        assertTrue(data.getArtists().isEmpty());
    }
}
