package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.blvibe.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.FavoritesActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.SettingsActivity;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Screens;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Each test calls StandIn.setUp first, so every test starts from a fresh server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /** The Profile tab shows the signed-in subscriber, the product and billing date; each row opens its screen; after the plan's Unsubscribe the card reads as for a free user. */
    @Test
    public void profileTabShowsTheUserAndOpensEachRow() throws Exception {
        StandInServer server = StandIn.setUp();
        server.setSubscribed("8801700000001", true);
        Session.signIn("8801700000001", "secret1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Home shows its pager fragment under the current-fragment tag, and the Profile tab is the
        // pager's fifth tab view.
        HomePagerFragment pager = (HomePagerFragment) home.getSupportFragmentManager().findFragmentByTag(BaseActivity.CURRENT_FRAGMENT_TAG);
        ((ViewGroup) pager.tabs.getChildAt(0)).getChildAt(4).performClick();

        TextView header = home.findViewById(R.id.tvSubsHeader);
        StandIn.waitFor(() -> !header.getText().toString().equals(home.getString(R.string.subscription))); // the layout shows "Subscription" until the products arrive
        assertEquals("8801700000001", ((TextView) home.findViewById(R.id.phone)).getText().toString());
        assertEquals(home.getString(R.string.subscribed_user), ((TextView) home.findViewById(R.id.user_type)).getText().toString());
        assertEquals("Free trial", header.getText().toString()); // the first product, which setSubscribed takes
        // The billing date is read from the server in its own format and then written in the
        // card's format, so the expected text follows whatever date the server set.
        Date billing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(server.subscriptions("8801700000001").get(0).optString("next_billing_date"));
        assertEquals(home.getString(R.string.valid_till, new SimpleDateFormat("dd MMM 'at' HH:mm").format(billing)),
                ((TextView) home.findViewById(R.id.tvSubsSubHeader)).getText().toString());

        home.findViewById(R.id.flSubscription).performClick();
        // Each row's tap is checked only by the intent it starts. The Subscription intent is kept
        // so that it can be started for real below.
        Intent subscription = next();
        assertEquals(SubscriptionActivity.class.getName(), subscription.getComponent().getClassName());
        home.findViewById(R.id.flDownloads).performClick();
        Intent downloads = next();
        assertEquals(FavoritesActivity.class.getName(), downloads.getComponent().getClassName());
        // Downloads and Favourites start the same activity, told apart by their extras.
        assertEquals("downloads", downloads.getStringExtra("downloads"));
        home.findViewById(R.id.flFavorites).performClick();
        Intent favourites = next();
        assertEquals(FavoritesActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals("favorites", favourites.getStringExtra("favorites"));
        home.findViewById(R.id.rlSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

        // Subscription, the plan's Unsubscribe, Confirm; back on the tab
        controller.pause().stop();
        // Home is stopped first, so the app sees Subscription as the screen in front.
        ActivityController<SubscriptionActivity> plans = Screens.start(subscription);
        RecyclerView grid = plans.get().findViewById(R.id.rvSubscription);
        // The third card (position 2) is the one whose tap leads to Unsubscribe.
        StandIn.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        PlayerScreens.pass(350); // the cards take no tap in their first 300 ms
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Lets the dialog finish showing before its positive button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming removes the user's subscriptions on the server.
        StandIn.waitFor(() -> server.subscriptions("8801700000001").isEmpty());
        plans.pause().stop().destroy();
        // Subscription is destroyed and Home restarted, as when the user goes back. The Profile
        // card then updates on its own.
        controller.restart().resume();
        TextView state = home.findViewById(R.id.user_type);
        // The card reads as a free user's: the default header and the prompt to subscribe.
        StandIn.waitFor(() -> state.getText().toString().equals(home.getString(R.string.free_user)));
        assertEquals(home.getString(R.string.subscription), header.getText().toString());
        assertEquals(home.getString(R.string.click_sub), ((TextView) home.findViewById(R.id.tvSubsSubHeader)).getText().toString());
    }

    /** Tracks played from Home and from an album page are listed under Recently played, newest first. */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void recentlyPlayedListsTheTracksPlayedNewestFirst() {
        StandIn.setUp().setSubscribed("8801700000001", true);
        Session.signIn("8801700000001", "secret1");
        BaseActivity.currentFragment = null; // a static that outlives the last test's app
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the search box takes no focus
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView rows = controller.get().findViewById(R.id.rvHome);
        // Home's rows are awaited before the second row's third item is tapped.
        Screens.awaitRows(rows, 8);
        ((ViewGroup) Screens.row(rows, 1).findViewById(R.id.items)).getChildAt(2).performClick(); // free music
        PlayerScreens.awaitPlaying("2007");
        PlaybackController.get().pause(); // before the 3 s track ends and the next one starts
        controller.pause().stop();
        // The album page is started from a release tap for album 1001, while Home sits stopped
        // behind it.
        ActivityController<ArtistAlbumsActivity> album = Screens.start(Screens.releaseTap("1001", "3001", "River Songs"));
        Screens.awaitRows(album.get().findViewById(R.id.rvAlbums), 8);
        album.get().findViewById(R.id.btnPlayAll).performClick();
        // Play all on the album starts from its first track.
        PlayerScreens.awaitPlaying("2001");
        PlaybackController.get().pause();
        // The album page is closed and Home comes back, so the Profile tab rebuilds its recent
        // list.
        album.pause().stop().destroy();
        controller.restart().resume();

        ViewGroup recent = controller.get().findViewById(R.id.llRecentTracks);
        StandIn.waitFor(() -> recent.getChildCount() == 2);
        assertTrue(controller.get().findViewById(R.id.tvRecentsHeader).isShown());
        // Newest first: River Morning (2001) was played after Night Lights (2007), so it comes
        // first.
        assertEquals("River Morning, Night Lights", Screens.texts(recent, R.id.txtTrackName));
    }

    /** A subscriber's Profile closed while its product list is on its way: the late list changes nothing and crashes nothing. */
    @Test
    public void productsArrivingAfterTheProfileClosedAreDropped() {
        // The test passes if the late product list arrives and nothing crashes. It asserts nothing
        // beyond that arrival.
        StandInServer server = StandIn.setUp();
        server.setSubscribed("8801700000001", true);
        Session.signIn("8801700000001", "secret1");
        // The server is held before Home is built, so the first request is kept waiting.
        CountDownLatch subscriptions = holdServer(server);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup(); // the Profile page is made with Home
        // the phone is shown just before the product list is asked for: the server waits from then on
        CountDownLatch[] products = {null};
        ((TextView) controller.get().findViewById(R.id.phone)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // Only the first change to the phone's text takes a second hold. The one-element
                // array lets the anonymous class store the latch for the test to read.
                if (products[0] == null) products[0] = holdServer(server);
            }
        });
        // Releasing the first hold lets Home's requests go on until the phone is shown.
        subscriptions.countDown();
        // Once the second hold exists, the product request is kept waiting by the server.
        StandIn.waitFor(() -> products[0] != null);

        // The listener is registered before Home is destroyed, so the late arrival can be awaited.
        Broadcasts arrived = Broadcasts.listen("no.rensavo.DATA_ARRIVED");
        controller.pause().stop().destroy();
        // The server answers only after Home and its Profile page are destroyed.
        products[0].countDown();
        // Waits until the product list has come from the network and its arrival has been
        // broadcast.
        arrived.await("RequestV2Products", "network");
    }

    /** Holds the stand-in server's lock on another thread, so that it answers nothing until the latch is counted down. */
    private static CountDownLatch holdServer(StandInServer server) {
        // held tells the caller the thread owns the lock; release is handed back so that the
        // caller decides when the server may answer again.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        try {
            // The server's private accounts field is read by reflection, and its value serves as
            // the lock object.
            Field accounts = StandInServer.class.getDeclaredField("accounts");
            accounts.setAccessible(true);
            Object lock = accounts.get(server);
            new Thread(() -> {
                synchronized (lock) {
                    held.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            }).start();
            // Without this wait, the method could return before the thread has taken the lock, and
            // the server might answer a request that was meant to wait.
            held.await();
        } catch (ReflectiveOperationException | InterruptedException e) {
            // Any failure to reach the field, or an interrupt, fails the test instead of leaving
            // the server unheld.
            throw new AssertionError(e);
        }
        // Counting the returned latch down lets the thread leave the synchronized block, releasing
        // the lock.
        return release;
    }

    /** The next screen started (ButterKnife takes one click per main-looper turn). */
    private static Intent next() {
        // Runs the click's queued work so that the activity it starts is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the started intent off the recorded list, so each call returns the next one. It
        // gives null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
