/*
 * Fetches albums through DataProvider and reads the results from DATA_ARRIVED broadcasts matched
 * by request type and source. A known album comes back with its info and its tracks in order. An
 * unknown id sent with TYPE_SHARE comes back as a 404 with an error and no data.
 */
package no.rensavo.lib.api.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestV2AlbumTest {

    private Broadcasts arrived;

    @Before
    public void setUp() {
        StandIn.setUp();
        Session.visitor();
        arrived = Broadcasts.listen("no.rensavo.DATA_ARRIVED");
    }

    @Test
    public void albumWithItsTracks() {
        // The album is asked for from the network only, so the await is for the "network" source.
        DataProvider.get().requestAlbum("1001", "network");
        V2Result<AlbumType> result = arrived.await(RequestV2Album.TYPE, "network").getParcelableExtra("V2ApiResult");

        assertNull(result.errorRetrofit);
        assertEquals("River Songs", result.data.getAlbumInfo().title);
        assertEquals("Nodi", result.data.getAlbumInfo().artist);
        List<String> titles = new ArrayList<>();
        for (Track track : result.data.getTracks()) {
            titles.add(track.title);
        }
        assertEquals(List.of("River Morning", "Boatman", "Evening Tide"), titles);
    }

    @Test
    public void unknownAlbumIs404WithoutData() {
        // The request is sent with TYPE_SHARE, so the await must match that type; a result for
        // RequestV2Album.TYPE would not match.
        DataProvider.get().requestAlbum("1999", "network", RequestV2Album.TYPE_SHARE);
        V2Result<AlbumType> result = arrived.await(RequestV2Album.TYPE_SHARE, "network").getParcelableExtra("V2ApiResult");

        // An unknown album gives status 404, null data and a non-null error.
        assertEquals(404, result.status);
        assertNull(result.data);
        assertNotNull(result.errorRetrofit);
    }
}
