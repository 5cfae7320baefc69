/*
 * Checks that storing a home screen in BeatDB merges its featured playlists with playlists already
 * stored. It stores a playlist with one track and autoload on, then stores a home screen that
 * features that playlist and a new one. It expects the ids back in featured order, the stored
 * track and autoload flag kept, and the new playlist stored.
 */
package no.rensavo.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.rensavo.lib.model.HomeScreen;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Track;

@RunWith(RobolectricTestRunner.class)
public class BeatDBTest {

    /**
     * The home screen lists featured playlists without their tracks; storing it must not empty a
     * downloaded playlist that is featured too.
     */
    @Test
    public void homeScreenKeepsTheTracksOfAStoredPlaylist() {
        BeatDB db = BeatDB.get();
        PlaylistType downloaded = playlist("4001");
        Track track = new Track();
        track.id = "2001";
        downloaded.setTracks(new ArrayList<>(Collections.singletonList(track)));
        db.updatePlaylistWithTracks(downloaded);
        db.setPlaylistAutoload("4001", true);

        HomeScreen home = new HomeScreen();
        home.setFeaturedPlaylist(new ArrayList<>(Arrays.asList(playlist("4001"), playlist("4002"))));
        db.updateHomescreen(home);

        // Both featured ids come back in the order the home screen listed them, so the known
        // playlist was kept and the new one added after it.
        assertEquals(Arrays.asList("4001", "4002"), db.getPlaylistsIds(2));
        assertEquals("2001", db.getPlaylistWithTracks("4001").getTracks().get(0).id);
        assertTrue(db.getPlaylistWithTracks("4001").getPlaylistInfo().isAutoLoad);
        assertEquals("4002", db.getPlaylistWithTracks("4002").getId());
    }

    /**
     * Only the id is set and no tracks, which matches how the home screen lists a featured
     * playlist.
     */
    private static PlaylistType playlist(String id) {
        PlaylistType playlist = new PlaylistType();
        playlist.getPlaylistInfo().id = id;
        return playlist;
    }
}
