/*
 * Plays album 1001 from Home through PlayerScreens and checks the mini player fragment tagged
 * player. It is hidden before playback; then it shows the track, artist and cover, and its
 * play/pause, forward and backward buttons and progress bar drive and follow PlaybackController.
 * An album page for another album shows the same playing track. Tapping its info panel starts the
 * full-screen player with the playlist id and track position, and that screen has no mini player
 * fragment.
 */
package no.rensavo.lib.fragments;

import static no.rensavo.lib.fragments.PlayerScreens.awaitPlaying;
import static no.rensavo.lib.fragments.PlayerScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.blvibe.R;

import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.PlayerActivity;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mini player at the bottom of Home and the album page, for a subscriber playing an album.
 */
@RunWith(RobolectricTestRunner.class)
public class CompactPlayerFragmentTest {

    @Test
    public void showsThePlayingTrackAndItsButtonsDriveThePlayer() {
        HomeActivity home = PlayerScreens.home(true);
        View mini = home.getSupportFragmentManager().findFragmentByTag("player").getView();
        // Nothing plays yet, so the mini player's root is hidden.
        assertEquals(View.GONE, mini.findViewById(R.id.rootView).getVisibility());

        // (the tracks are 3 s long: paused while the checks take time, so none ends on its own)
        PlayerScreens.play("1001", 0);
        PlaybackController controller = PlaybackController.get();
        StandIn.waitFor(() -> text(mini, R.id.txtTrackName).equals("River Morning"));
        // The first tap pauses and the icon switches to ic_play; the second tap below resumes and
        // shows ic_pause.
        mini.findViewById(R.id.chkPlayPause).performClick();
        assertFalse(controller.isPlaying());
        assertEquals(R.drawable.ic_play, icon(mini, R.id.chkPlayPause));
        assertEquals(View.VISIBLE, mini.findViewById(R.id.rootView).getVisibility());
        assertEquals("Nodi", text(mini, R.id.txtArtist));
        ImageView cover = mini.findViewById(R.id.imgCover);
        // The cover starts as the track placeholder and changes when the artwork loads; the wait
        // keeps the check from racing that load.
        StandIn.waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.ic_ph_track);
        mini.findViewById(R.id.chkPlayPause).performClick();
        assertTrue(controller.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(mini, R.id.chkPlayPause));

        // Forward moves to 2002, Boatman; backward returns to 2001, River Morning.
        mini.findViewById(R.id.imgForward).performClick();
        awaitPlaying("2002");
        StandIn.waitFor(() -> text(mini, R.id.txtTrackName).equals("Boatman"));
        mini.findViewById(R.id.imgBackward).performClick();
        awaitPlaying("2001");
        StandIn.waitFor(() -> text(mini, R.id.txtTrackName).equals("River Morning"));
        SeekBar progress = mini.findViewById(R.id.progressBar);
        // The bar's max is the track length in milliseconds, 3000 for a 3 s track; progress
        // passing 1000 shows the bar follows playback.
        assertEquals(3000, progress.getMax());
        StandIn.waitFor(() -> progress.getProgress() >= 1000);
        mini.findViewById(R.id.chkPlayPause).performClick();

        // the album page has it too
        AlbumInfo album = new AlbumInfo();
        album.id = "1002";
        album.artistId = "3002";
        // The album page is for album 1002, yet its mini player shows the track still playing from
        // 1001.
        ArtistAlbumsActivity albumPage = PlayerScreens.start(ArtistAlbumsActivity.getLaunchIntent(home, album), ArtistAlbumsActivity.class);
        View albumMini = albumPage.getSupportFragmentManager().findFragmentByTag("player").getView();
        StandIn.waitFor(() -> text(albumMini, R.id.txtTrackName).equals("River Morning"));

        // a tap opens the full-screen player, which has no mini player
        albumMini.findViewById(R.id.panelInfo).performClick();
        Intent opened = PlayerScreens.nextStarted();
        // The player opens on list 1001 at position 0; the default of -1 makes a missing extra
        // fail.
        assertEquals("1001", opened.getStringExtra("PlaylistId"));
        assertEquals(0, opened.getIntExtra("TrackPosition", -1));
        PlayerActivity player = PlayerScreens.start(opened, PlayerActivity.class);
        assertNull(player.getSupportFragmentManager().findFragmentByTag("player"));
    }

    /**
     * Gives the resource the view's drawable was created from, which is how the icon checks tell
     * play from pause.
     */
    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
