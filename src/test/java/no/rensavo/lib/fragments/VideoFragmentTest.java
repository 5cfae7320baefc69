/*
 * Drives Home's Videos tab end to end: an album is set playing, the tab is opened, and the test
 * waits for two banners and the "Music videos" group before any tap. A video tapped from the list
 * or from a banner stops the audio and loads into the tab's own PlayerView. The full-screen button
 * moves the media frame into a dialog and back. Switching to the radio tab removes the child
 * VideoPlayerFragment. With the user's subscription turned off on the server, a tap on a video
 * opens SubscriptionActivity instead of playing.
 */
package no.rensavo.lib.fragments;

import static no.rensavo.lib.fragments.PlayerScreens.USER;
import static no.rensavo.lib.fragments.PlayerScreens.click;
import static no.rensavo.lib.fragments.PlayerScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blvibe.R;
import com.google.android.exoplayer2.ui.PlayerView;

import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Videos tab of Home: video banners and video release groups from the server, each played in
 * the tab's video player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    @Test
    public void videosFromTheListAndTheBannersPlayInTheTabsPlayer() {
        HomeActivity home = PlayerScreens.home(true);
        // Audio is started first so the tap on a video can be shown to stop it.
        PlayerScreens.play("1001", 0);
        click(home.getWindow().getDecorView(), home.getString(R.string.videos_tab));
        VideoFragment videos = PlayerScreens.fragment(home.getSupportFragmentManager(), VideoFragment.class);
        View tab = videos.getView();
        ViewPager banners = tab.findViewById(R.id.vpTrackOfDay);
        // The pager fills from the server asynchronously; waiting for both banners keeps the later
        // tap from hitting a child that is not there yet.
        StandIn.waitFor(() -> banners.getAdapter().getCount() == 2);
        View list = tab.findViewById(R.id.rvVideoPlaylists);
        PlayerScreens.awaitText(list, "Music videos");

        click(list, "Lantern Dance (Video)");
        // Checked right after the tap, before the video has loaded: the album started earlier must
        // already be stopped.
        assertFalse(PlaybackController.get().isPlaying());
        StandIn.waitFor(() -> text(tab, R.id.tvTitle).equals("Lantern Dance (Video)"));
        assertEquals("The Lanterns", text(tab, R.id.tvTitleSubtitle));
        PlayerView player = tab.findViewById(R.id.video_exoplayer_view);
        // A position above 0 shows the player behind the view is advancing, not only prepared; the
        // cast expects the view to hold a SimpleExoPlayer.
        StandIn.waitFor(() -> player.getPlayer() != null && ((com.google.android.exoplayer2.SimpleExoPlayer) player.getPlayer()).getCurrentPosition() > 0);

        // full screen in landscape, and back
        View frame = tab.findViewById(R.id.media_frame);
        tab.findViewById(R.id.ibFullscreen).performClick();
        Dialog fullScreen = ShadowDialog.getLatestDialog();
        assertTrue(fullScreen.isShowing());
        // The dialog's decor is the root of the very frame found earlier, so the frame itself was
        // moved into the full-screen dialog.
        assertSame(fullScreen.getWindow().getDecorView(), frame.getRootView());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        fullScreen.onBackPressed();
        assertFalse(fullScreen.isShowing());
        // Back closes the dialog, puts the same frame back under the tab's rootView, and requests
        // portrait again.
        assertSame(tab.findViewById(R.id.rootView), frame.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());

        banners.getChildAt(0).findViewById(R.id.imageView).performClick();
        StandIn.waitFor(() -> text(tab, R.id.tvTitle).equals("Monsoon Road (Video)"));

        // leaving the tab drops the player
        click(home.getWindow().getDecorView(), home.getString(R.string.radio));
        // The player fragment is looked up in the Videos fragment's child manager, where it lives
        // while a video plays.
        StandIn.waitFor(() -> PlayerScreens.fragment(videos.getChildFragmentManager(), VideoPlayerFragment.class) == null);

        // the stream of a video is refused to a user without a subscription
        StandIn.server().setSubscribed(USER, false);
        click(home.getWindow().getDecorView(), home.getString(R.string.videos_tab));
        click(list, "Monsoon Road (Video)");
        assertEquals(SubscriptionActivity.class.getName(), PlayerScreens.nextStarted().getComponent().getClassName());
        // Back from it shows Home again, once
        PlayerScreens.coverAndUncover();
        PlayerScreens.pass(500);
        // After Home is uncovered and 500 ms pass, no other activity has been started, so the
        // subscription screen opened once.
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
    }
}
