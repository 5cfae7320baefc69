/*
 * Tests how ChangesManager and DataProvider carry a signed-in user's changes (a favourite, a new
 * playlist, an offline download) between the local database and the server that StandIn.setUp()
 * returns. The work finishes off the test thread, so each test waits on a broadcast or polls state
 * before asserting. The offline-favourite test depends on its order: offline mode on, the change
 * made and found only locally, then offline mode off and pushLocalChanges called to send it.
 */
package no.rensavo.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.util.List;

import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.StorageManager;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.data.UserPrefs;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangesManagerTest {

    /**
     * The server from StandIn.setUp(), read per user to see what actually reached the server side.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.setUp();
        Session.signIn("8801700000001", "secret1");
    }

    /** A favourite set while offline is kept, shown at once and sent when the app can sync again. */
    @Test
    public void favouriteMadeOfflineReachesTheServerLater() {
        // The listener is registered before the change is made, so the DATA_MODIFIED broadcast
        // cannot be missed.
        Broadcasts modified = Broadcasts.listen("no.rensavo.DATA_MODIFIED");
        UserPrefs.putBoolean("prefKeyOfflineMode", true);

        ChangesManager.get().favouriteTrack("2002", true);
        StandIn.waitFor(() -> !modified.received.isEmpty());

        Intent intent = modified.received.get(0);
        assertEquals("track", intent.getStringExtra("DataType"));
        assertEquals("2002", intent.getStringExtra("TrackId"));
        assertTrue(intent.getBooleanExtra("IsFavorite", false));
        assertTrue(DataProvider.get().isTrackFavourite("2002"));
        // With offline mode on, the favourite is visible through DataProvider but the server's
        // list for this user is still empty.
        assertTrue(server.favourites("8801700000001", "tracks").isEmpty());

        UserPrefs.putBoolean("prefKeyOfflineMode", false);
        // pushLocalChanges is called explicitly once offline mode is off; the wait then polls
        // until the server list is exactly the one track.
        ChangesManager.get().pushLocalChanges();
        StandIn.waitFor(() -> server.favourites("8801700000001", "tracks").equals(List.of("2002")));
    }

    /** A new playlist is made on the server and announced to the playlist screens. */
    @Test
    public void createPlaylistWithATrack() {
        Broadcasts modified = Broadcasts.listen("no.rensavo.DATA_MODIFIED");

        ChangesManager.get().createPlaylist("Road trip", "2004");
        StandIn.waitFor(() -> !modified.received.isEmpty());

        // Only the first broadcast is checked; the new playlist is read back as the first of the
        // user's playlists on the server.
        assertEquals("writablePlaylists", modified.received.get(0).getStringExtra("DataType"));
        assertEquals("Road trip", server.playlists("8801700000001").get(0).optString("title"));
        assertEquals("2004", server.playlists("8801700000001").get(0).optJSONArray("tracks").optString(0));
    }

    /** A subscribed user's download is fetched from the server into the offline path. */
    @Test
    public void trackSetOfflineIsDownloaded() {
        // The user is made subscribed first, and the album is fetched from the network so its
        // track is in BeatDB before it is set offline.
        server.setSubscribed("8801700000001", true);
        DataProvider.get().requestAlbum("1001", "network");
        StandIn.waitFor(() -> BeatDB.get().getTrack("2003") != null);

        DataProvider.get().setTrackOffline(null, "2003", true, null);
        // The file, download and offline-list checks after this wait are made only once the
        // track's status reaches 3.
        StandIn.waitFor(() -> TrackStatusInformer.getStatus("2003") == 3);

        assertTrue(new File(StorageManager.get().getOfflineTrackPath("2003")).length() > 0);
        assertEquals(List.of("2003"), server.downloads("8801700000001"));
        assertEquals("2003", BeatDB.get().getOfflineTracks().get(0).id);
    }
}
