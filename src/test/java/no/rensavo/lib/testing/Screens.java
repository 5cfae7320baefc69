package no.rensavo.lib.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.model.AlbumInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test support: what a user does on the screens, and what they see there.
 */
public class Screens {

    /**
     * Waits for the list's rows, then for the time (300 ms of the wall clock) in which new rows
     * ignore taps.
     */
    public static void awaitRows(RecyclerView rows, int count) {
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == count && rows.findViewHolderForAdapterPosition(count - 1) != null);
        long tappable = System.currentTimeMillis() + 350;
        StandIn.waitFor(() -> System.currentTimeMillis() > tappable);
    }

    /** The row at this position of a list (laid out). */
    public static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The screen the activity (or, for the first one, the app) was last asked to start, once the
     * broadcasts on their way are handled.
     */
    public static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the view: it opens this screen, with this id in this extra. */
    public static Intent assertOpens(View view, Class<?> screen, String extra, String id) {
        view.performClick();
        Intent started = nextStarted((Activity) view.getContext());
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra(extra));
        return started;
    }

    /** What a tap on a release's row starts: its album page. */
    public static Intent releaseTap(String albumId, String artistId, String title) {
        AlbumInfo info = new AlbumInfo();
        info.id = albumId;
        info.artistId = artistId;
        info.title = title;
        return ArtistAlbumsActivity.getLaunchIntent(BeatApp.getAppContext(), info);
    }

    /** Starts the screen an intent asks for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the views with this id under a view, in order, joined by ", ". */
    public static String texts(View root, int id) {
        StringBuilder all = new StringBuilder();
        collect(root, id, all);
        return all.toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void collect(View view, int id, StringBuilder all) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            all.append(all.length() > 0 ? ", " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, all);
            }
        }
    }

    /**
     * What a pull down to its end does: the spinner turns and the layout calls its listener (the
     * call that ends its animation, which Robolectric does not run).
     */
    public static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Wi-Fi and mobile data go off, as the system tells the app. */
    public static void networkOff() {
        ConnectivityManager connectivity = BeatApp.getAppContext().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        BeatApp.getAppContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
