package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.blvibe.R;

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
 * Test support for the library screens: the stand-in server, and the screens opened one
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
        shadowOf(front.get()).setIsTaskRoot(behind.isEmpty());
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

    /** The view of the page of this type in the screen's tabs. */
    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment pager : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : pager.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return page.getView();
                }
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

    /** Drags the row by its handle down over the next rows, as a finger does, and lets go. */
    static void drag(RecyclerView list, View handle, int rows) {
        float[] at = centre(list, handle);
        View row = handle;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        float to = at[1] + rows * row.getHeight() + 5;
        touch(list, MotionEvent.ACTION_DOWN, at[0], at[1]);
        for (float y = at[1]; y < to; y += 10) {
            touch(list, MotionEvent.ACTION_MOVE, at[0], Math.min(y + 10, to));
        }
        touch(list, MotionEvent.ACTION_UP, at[0], to);
    }

    /** Swipes the row to the left, off the list. */
    static void swipe(RecyclerView list, View row) {
        float[] at = centre(list, row);
        touch(list, MotionEvent.ACTION_DOWN, at[0], at[1]);
        for (float x = at[0]; x > 0; x -= 20) {
            touch(list, MotionEvent.ACTION_MOVE, x - 20, at[1]);
        }
        touch(list, MotionEvent.ACTION_UP, 0, at[1]);
    }

    private static float[] centre(View list, View view) {
        int[] listAt = new int[2];
        int[] viewAt = new int[2];
        list.getLocationInWindow(listAt);
        view.getLocationInWindow(viewAt);
        return new float[]{viewAt[0] - listAt[0] + view.getWidth() / 2f, viewAt[1] - listAt[1] + view.getHeight() / 2f};
    }

    private static void touch(View list, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** Types the text into the dialog shown last, if it asks for one, and presses its OK button. */
    static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((TextView) dialog.findViewById(R.id.edit_field)).setText(text);
        }
        click(dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE));
    }

    /** The row with this id in the dialog or bottom sheet shown last. */
    static View inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }
}
