/*
 * Runs SyncManager's initial sync for a visitor and checks what lands in BeatDB: two album groups
 * in the expected order, three banners in group "-1" and three playlist ids for kind 2. The SYNC
 * broadcast is awaited first, then the database is polled, so the test does not assume the groups
 * are written by the time the broadcast is sent.
 */
package no.rensavo.lib.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.events.SyncEvent;
import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        Session.visitor();
    }

    @Test
    public void initialSyncFillsTheDatabaseAndSendsSync() {
        // The listener is registered before doInitialSync, so the broadcast cannot arrive unheard.
        Broadcasts sync = Broadcasts.listen("no.rensavo.SYNC");

        SyncManager.get().doInitialSync();
        StandIn.waitFor(() -> !sync.received.isEmpty());

        SyncEvent event = sync.received.get(0).getParcelableExtra("SyncEvent");
        // Only the first SyncEvent is checked, and it must have type 9.
        assertEquals(9, event.getType());
        StandIn.waitFor(() -> BeatDB.get().getGroupsOfAlbums(1).size() == 2);
        List<String> names = new ArrayList<>();
        // The groups are read from BeatDB again and compared as a list, so both the names and
        // their order are checked.
        for (GroupsOfAlbums group : BeatDB.get().getGroupsOfAlbums(1)) {
            names.add(group.name);
        }
        assertEquals(List.of("New releases", "Classics"), names);
        assertEquals(3, BeatDB.get().getSingleGroupOfBanners("-1").banners.size());
        assertEquals(3, BeatDB.get().getPlaylistsIds(2).size());
    }
}
