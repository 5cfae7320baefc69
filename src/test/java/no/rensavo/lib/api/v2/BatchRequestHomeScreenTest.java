/*
 * Requests the home screen twice through DataProvider, first from the network and then in offline
 * mode with "db_and_network", and checks that the database answer matches the network one. Each
 * answer arrives as a DATA_ARRIVED broadcast carrying a V2Result, picked out by request type and
 * source with Broadcasts.await. The three helpers reduce a HomeScreen to lists of names or titles,
 * so the two answers are compared with list equality, which also checks order.
 */
package no.rensavo.lib.api.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.UserPrefs;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.model.HomeScreen;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatchRequestHomeScreenTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        Session.visitor();
    }

    /**
     * Collects the album group names in the order the HomeScreen holds them.
     */
    private static List<String> albumGroupNames(HomeScreen home) {
        List<String> names = new ArrayList<>();
        for (GroupsOfAlbums group : home.getGroupsOfAlbums()) {
            names.add(group.name);
        }
        return names;
    }

    /**
     * Collects banner titles, keeping their order.
     */
    private static List<String> titles(List<Banner> banners) {
        List<String> titles = new ArrayList<>();
        for (Banner banner : banners) {
            titles.add(banner.title);
        }
        return titles;
    }

    /**
     * Collects the title of each featured playlist's PlaylistInfo, in order.
     */
    private static List<String> playlistTitles(HomeScreen home) {
        List<String> titles = new ArrayList<>();
        for (PlaylistType playlist : home.getFeaturedPlaylist()) {
            titles.add(playlist.getPlaylistInfo().title);
        }
        return titles;
    }

    /** The home screen from the network, then (db_and_network, offline) the same from the database. */
    @Test
    public void homeScreenFromNetworkThenFromDatabaseWhenOffline() {
        Broadcasts arrived = Broadcasts.listen("no.rensavo.DATA_ARRIVED");

        DataProvider.get().requestHomescreen("network");
        V2Result<HomeScreen> web = arrived.await(BatchRequestHomeScreen.TYPE, "network").getParcelableExtra("V2ApiResult");

        HomeScreen home = web.data;
        assertEquals(200, web.status);
        assertEquals(List.of("New releases", "Classics"), albumGroupNames(home));
        assertEquals(4, home.getGroupsOfAlbums().get(0).albums.size());
        assertEquals(List.of("Blue Hour is out", "Morning Calm", "Meet Nodi"), titles(home.getBannersTop()));
        assertEquals(List.of("Morning Calm", "Rainy Day", "Live Sessions"), playlistTitles(home));
        assertEquals(2, home.getGroupsOfPlaylists().size());
        // The database is polled until it holds both album groups, so the offline read happens
        // only after the network result is stored.
        StandIn.waitFor(() -> BeatDB.get().getGroupsOfAlbums(1).size() == 2);

        UserPrefs.putBoolean("prefKeyOfflineMode", true);
        // The first network broadcast is cleared, so the await for "network" below cannot return
        // it again.
        arrived.received.clear();
        DataProvider.get().requestHomescreen("db_and_network");

        // With "db_and_network" the database answer comes back as its own broadcast with source
        // "db".
        V2Result<HomeScreen> db = arrived.await(BatchRequestHomeScreen.TYPE, "db").getParcelableExtra("V2ApiResult");
        assertEquals(albumGroupNames(home), albumGroupNames(db.data));
        assertEquals(titles(home.getBannersTop()), titles(db.data.getBannersTop()));
        assertEquals(playlistTitles(home), playlistTitles(db.data));
        assertEquals(home.getGroupsOfPlaylists().size(), db.data.getGroupsOfPlaylists().size());
        // In offline mode the network stage still broadcasts, but its result is marked
        // webRequestNotExecuted.
        Intent offline = arrived.await(BatchRequestHomeScreen.TYPE, "network");
        assertTrue(((V2Result) offline.getParcelableExtra("V2ApiResult")).webRequestNotExecuted);
        // After the clear there must be no more than two home-screen broadcasts: the database one
        // and the network one.
        assertFalse(arrived.ofType(BatchRequestHomeScreen.TYPE).size() > 2);
    }
}
