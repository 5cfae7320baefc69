package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.testing.StandIn;

import standin.server.StandInServer;

/**
 * Test support for the library screens (issue 10): the stand-in server, and the screens opened one
 * after the other as a user opens them (the one left goes to the background). The screen is tall
 * so that every row of a list is laid out.
 */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class LibraryScreens {

    static final String USER = "8801700000001";

    StandInServer server;
    private ActivityController<? extends Activity> front;
    private final Deque<ActivityController<? extends Activity>> behind = new ArrayDeque<>();

    @Before
    public void setUpServer() {
        server = StandIn.setUp();
        BaseActivity.currentFragment = null;
    }

    /** Opens the screen the intent names, as Android would, leaving the one in front. */
    <T extends Activity> T open(Intent intent) {
        if (front != null) {
            front.pause().stop();
            behind.push(front);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        front = Robolectric.buildActivity(type, intent).setup();
        StandIn.waitFor(() -> true);
        @SuppressWarnings("unchecked") T activity = (T) front.get();
        return activity;
    }

    /** The user's back button: the screen in front closes and the one behind it comes back. */
    void back() {
        front.get().onBackPressed();
        StandIn.waitFor(() -> true);
        front.pause().stop().destroy();
        front = behind.pop();
        front.restart().resume();
        StandIn.waitFor(() -> true);
    }

    /** Opens the screen the app has just started, which must be of this type. */
    <T extends Activity> T openNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(intent);
    }

    /** Home, as the app shows it after Sync, on the Profile tab. */
    ProfileFragment profileTab() {
        HomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        return child(home, HomePagerFragment.class).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfileFragment).map(f -> (ProfileFragment) f).findFirst().get();
    }

    static <F extends Fragment> F child(FragmentActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Clicks the view, a user's tap: 300 ms (real time, the rows' guard against double taps) after the row was made. */
    static void click(View view) {
        long due = System.currentTimeMillis() + 300;
        StandIn.waitFor(() -> System.currentTimeMillis() > due);
        view.performClick();
        StandIn.waitFor(() -> true);
    }

    /** Waits until a row of the list shows the text, and returns the row. */
    static View row(RecyclerView list, String text) {
        View[] found = {null};
        StandIn.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The texts of the shown rows of the list, row by row. */
    static List<String> rows(RecyclerView list) {
        StandIn.waitFor(() -> !list.isLayoutRequested());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join("|", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** The texts the view shows, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The row with this id in the dialog or bottom sheet shown last. */
    static View inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }
}
