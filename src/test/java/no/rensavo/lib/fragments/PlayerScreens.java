package no.rensavo.lib.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.api.v2.RequestV2Album;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support for the player, video and radio screens: the first preset user on Home, an album
 * played as the album page plays it, and what the user sees and taps.
 */
public class PlayerScreens {
    public static final String USER = "8801700000001";

    /** Signs the user in (subscribed or not) and opens Home. */
    public static HomeActivity home(boolean subscribed) {
        StandIn.setUp().setSubscribed(USER, subscribed);
        Session.signIn(USER, "secret1");
        front = null;
        return start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class), HomeActivity.class);
    }

    /** A visitor opens Home. */
    public static HomeActivity visitorHome() {
        StandIn.setUp();
        Session.visitor();
        front = null;
        return start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class), HomeActivity.class);
    }

    /** Starts the activity, as the one before it started it; the one in front goes to the background. */
    public static <T extends Activity> T start(Intent intent, Class<T> type) {
        // a static of BaseActivity that outlives the test's app
        BaseActivity.currentFragment = null;
        // as on a device after a tap: Home's search box then takes no focus by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        if (front != null) front.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        front = controller;
        return controller.get();
    }

    private static ActivityController<? extends Activity> front;

    /** The screen in front goes under another one, and comes back when the user leaves that one. */
    public static void coverAndUncover() {
        front.pause().stop().restart().resume();
    }

    /** Waits for the app to start an activity of this type, and opens it. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent next = nextStarted();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started: " + next);
        }
        return start(next, type);
    }

    /** Waits for the app to start an activity, and takes its intent. */
    public static Intent nextStarted() {
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Plays the album's track as its page does, and waits until it plays. */
    public static void play(String albumId, int index) {
        List<List<Track>> tracks = new ArrayList<>();
        new RequestV2Album(albumId).exec((result, tag) -> tracks.add(result.data.getTracks()));
        StandIn.waitFor(() -> !tracks.isEmpty());
        PlaybackController.get().playTrackConfig(tracks.get(0), PlaybackController.HowPlay.PLAY_NOW, index, -1L,
                new StreamContext(albumId, StreamContext.EntityType.ALBUM));
        awaitPlaying(tracks.get(0).get(index).id);
    }

    public static void awaitPlaying(String trackId) {
        StandIn.waitFor(() -> PlaybackController.get().isPlaying() && trackId.equals(PlaybackController.get().getCurrentTrackId()));
    }

    /** Lets the app run for a while, its clock moving with real time. */
    public static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        StandIn.waitFor(() -> System.currentTimeMillis() >= end, millis + 5000);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown text view with this text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the text shows. */
    public static void awaitText(View root, String text) {
        StandIn.waitFor(() -> find(root, text) != null);
    }

    /** Waits until the text shows, then taps it (the nearest clickable view around it). */
    public static void click(View root, String text) {
        awaitText(root, text);
        View view = find(root, text);
        while (!view.hasOnClickListeners() && !view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** The first fragment of this type in the manager or in its fragments' children. */
    public static <T> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = fragment(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }
}
