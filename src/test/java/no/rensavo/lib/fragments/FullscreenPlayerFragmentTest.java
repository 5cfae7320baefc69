/*
 * Robolectric tests of the full-screen player. The first test starts Home as a subscriber with
 * PlayerScreens, plays album 1001 from its first track, and opens the player from the mini
 * player's cover. It then works each control and checks the result in PlaybackController, on the
 * server, in the intents started and in the dialogs shown. The second test counts live threads
 * named "Timer-" to check that the player starts one timer and ends it when destroyed. The private
 * helpers build touch events by hand for the seek arc and the cover carousel.
 */
package no.rensavo.lib.fragments;

import static no.rensavo.lib.fragments.PlayerScreens.USER;
import static no.rensavo.lib.fragments.PlayerScreens.awaitPlaying;
import static no.rensavo.lib.fragments.PlayerScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.blvibe.R;
import com.triggertrap.seekarc.SeekArc;

import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.PlayerActivity;
import no.rensavo.lib.activities.QueueActivity;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.data.StreamingQualityManager;
import no.rensavo.lib.dialog.bottomsheet.TrackBottomSheet;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The full-screen player, opened from the mini player while a subscriber plays an album.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenPlayerFragmentTest {

    @Test
    public void coverFlowSeekArcAndButtonsActOnTheQueue() {
        HomeActivity home = PlayerScreens.home(true);
        StandInServer server = StandIn.server();
        PlaybackController controller = PlaybackController.get();
        PlayerScreens.play("1001", 0);
        View mini = home.getSupportFragmentManager().findFragmentByTag("player").getView();
        // This tap on the mini player leaves playback paused, so the first play/pause tap on the
        // full screen below starts it again.
        mini.findViewById(R.id.chkPlayPause).performClick();
        mini.findViewById(R.id.imgCover).performClick();
        // The opening time is kept so the swipe further down can wait until three seconds after
        // it.
        long opened = System.currentTimeMillis();
        View screen = PlayerScreens.startNext(PlayerActivity.class).getWindow().getDecorView();

        FancyCoverFlow coverFlow = screen.findViewById(R.id.coverflow);
        // The album's three tracks fill the carousel; until all are there, the titles below may
        // not be set.
        StandIn.waitFor(() -> coverFlow.getAdapter().getCount() == 3);
        assertEquals("River Morning", text(screen, R.id.txtTrackName));
        StandIn.waitFor(() -> text(screen, R.id.txtArtistAndAlbum).equals("River Songs - Nodi"));
        screen.findViewById(R.id.chkPlayPause).performClick();
        assertTrue(controller.isPlaying());
        screen.findViewById(R.id.chkPlayPause).performClick();
        assertFalse(controller.isPlaying());

        // a tap at the bottom of the ring round the playing cover: the middle of the track
        tapBottomOfRing(playingCoverArc(coverFlow));
        // River Morning lasts 3000 ms (0:03), so halfway round the ring gives 1500 ms.
        assertEquals(1500, controller.getCurrentPosition());

        // Repeat cycles none, single, all, none on each tap; only the single state's icon is
        // checked.
        screen.findViewById(R.id.chkRepeat).performClick();
        assertEquals("single", controller.getRepeat());
        assertEquals(R.drawable.ic_player_repeate_one, icon(screen, R.id.chkRepeat));
        screen.findViewById(R.id.chkRepeat).performClick();
        assertEquals("all", controller.getRepeat());
        screen.findViewById(R.id.chkRepeat).performClick();
        assertEquals("none", controller.getRepeat());

        // The heart icon changes at once, but the server write comes later, hence the wait.
        screen.findViewById(R.id.ivFav).performClick();
        assertEquals(R.drawable.ic_player_favorite_selected, icon(screen, R.id.ivFav));
        StandIn.waitFor(() -> server.favourites(USER, "tracks").contains("2001"));

        screen.findViewById(R.id.ivShare).performClick();
        // Share starts a chooser, and the shared intent travels inside it as EXTRA_INTENT; its
        // subject is artist, then " - ", then track name.
        Intent shared = PlayerScreens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Nodi - River Morning", shared.getStringExtra(Intent.EXTRA_SUBJECT));

        screen.findViewById(R.id.ivSettings).performClick();
        Dialog qualities = ShadowDialog.getLatestDialog();
        ListView list = qualities.findViewById(R.id.lvItems);
        // The quality rows are built through the adapter and the first one is clicked; choosing it
        // sets the audio format and closes the dialog.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("mp3-320", StreamingQualityManager.get().getCurrentAudioFormat().getAudioFormat());
        assertFalse(qualities.isShowing());

        screen.findViewById(R.id.ivDownload).performClick();
        StandIn.waitFor(() -> server.downloads(USER).contains("2001"));

        screen.findViewById(R.id.tvRight).performClick();
        // The dialog opened by tvRight fills in later, so the test waits for the track name in its
        // views; dismissing it keeps it from being taken for a later dialog.
        StandIn.waitFor(() -> PlayerScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "River Morning") != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.ivQueue).performClick();
        assertEquals(QueueActivity.class.getName(), PlayerScreens.nextStarted().getComponent().getClassName());

        // two covers on; once the carousel has been still for a second, that track plays
        // (the first second after it opens, the carousel only settles)
        PlayerScreens.pass(Math.max(0, opened + 3000 - System.currentTimeMillis()));
        // Two covers on from the first track lands on the third, 2003.
        swipeLeft(coverFlow, 2);
        awaitPlaying("2003");
        StandIn.waitFor(() -> text(screen, R.id.txtTrackName).equals("Evening Tide"));

        // Turning shuffle on moves the playing track to the front of both the queue and the
        // carousel; turning it off puts it back at index 2.
        screen.findViewById(R.id.chkShuffle).performClick();
        assertTrue(controller.getShuffle());
        StandIn.waitFor(() -> ((Track) coverFlow.getAdapter().getItem(0)).id.equals("2003"));
        assertEquals("2003", controller.getTrackQueue().getTracksIDs().get(0));
        screen.findViewById(R.id.chkShuffle).performClick();
        assertFalse(controller.getShuffle());
        StandIn.waitFor(() -> ((Track) coverFlow.getAdapter().getItem(2)).id.equals("2003"));

        // once the app knows the subscription has ended, download opens the subscription screen
        server.setSubscribed(USER, false);
        // The subscription list is fetched again so the app learns the change made on the server.
        LoginManager.get().requestForListOfSubscriptions(null);
        StandIn.waitFor(() -> !LoginManager.get().hasSubscription());
        screen.findViewById(R.id.ivDownload).performClick();
        assertEquals(SubscriptionActivity.class.getName(), PlayerScreens.nextStarted().getComponent().getClassName());
    }

    /** The player's cover-flow timer thread ends when the player is closed. */
    @Test
    public void closingThePlayerEndsItsTimer() {
        // The baseline is counted after playback starts, so any timer threads already running are
        // left out of the comparison.
        PlayerScreens.home(true);
        PlayerScreens.play("1001", 0);
        long before = timers();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
        assertEquals(before + 1, timers());
        // The player goes through pause, stop and destroy as on closing; its timer thread may end
        // later, hence the wait.
        player.pause().stop().destroy();
        StandIn.waitFor(() -> timers() == before);
    }

    private static long timers() {
        // java.util.Timer names its thread "Timer-" followed by a number by default, so this
        // counts live timers of that kind.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    private static SeekArc playingCoverArc(FancyCoverFlow coverFlow) {
        // Only the playing cover shows its arc, so the first visible arc among the carousel's
        // children is taken.
        for (int i = 0; i < coverFlow.getChildCount(); i++) {
            View arc = coverFlow.getChildAt(i).findViewById(R.id.seekArc);
            if (arc.getVisibility() == View.VISIBLE) return (SeekArc) arc;
        }
        throw new AssertionError("no seek arc shown");
    }

    private static void tapBottomOfRing(SeekArc arc) {
        float x = arc.getWidth() / 2f;
        // The tap sits on the ring's bottom edge: the centre plus half the smaller side, less 6
        // dp. For a 300×300 arc at density 2, y is 150 + 150 − 12 = 288.
        float y = arc.getHeight() / 2f + Math.min(arc.getWidth(), arc.getHeight()) / 2f - 6 * arc.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a single tap.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A drag from the middle of the carousel, to the left by the given number of covers. */
    private static void swipeLeft(FancyCoverFlow coverFlow, int covers) {
        float x = coverFlow.getWidth() / 2f;
        float y = coverFlow.getHeight() / 2f;
        // The distance is the width of one cover times the count; for example, 2 covers of 200 px
        // give 400 px.
        float distance = covers * coverFlow.getChildAt(0).getWidth();
        long now = SystemClock.uptimeMillis();
        coverFlow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each a tenth of the way, then the finger lifts at 220 ms at the
        // full distance.
        for (int step = 1; step <= 10; step++) {
            coverFlow.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x - distance * step / 10, y, 0));
        }
        coverFlow.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x - distance, y, 0));
    }

    private static int icon(View root, int id) {
        // The shadow gives the drawable resource the image was created from, which the test
        // compares with R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
