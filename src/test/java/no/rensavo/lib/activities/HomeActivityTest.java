package no.rensavo.lib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.blvibe.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.fragments.HomePagerFragment;
import no.rensavo.lib.model.Program;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Home, as a visitor reaches it: the five tabs, the home page's rows from the server's
 * catalogue (stubs/server/data/standin/catalogue.json), and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        StandIn.setUp();
        BaseActivity.currentFragment = null;
        Session.visitor();
        // as on a device, where the launcher's tap leaves the window in touch mode: the search
        // box then takes no focus by itself (focus opens the search page)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The row at a position of the home list, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(rows.getWidth() | View.MeasureSpec.EXACTLY, rows.getHeight() | View.MeasureSpec.EXACTLY);
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsFiveTabsAndTheServersRows() {
        HomePagerFragment pager = (HomePagerFragment) home.homePagerFragment;
        assertEquals(Arrays.asList("Home", "Videos", "Radio", "Search", "Profile"), texts(pager.tabs));

        RecyclerView rows = home.findViewById(R.id.rvHome);
        // banners, free music, featured playlists, 2 release groups, playlist groups, genres, popular
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 8);
        assertEquals(3, ((ViewPager) row(rows, 0).findViewById(R.id.vpTrackOfDay)).getAdapter().getCount());
        // the free-music program's tracks 2001 and 2004, from River Songs and Monsoon
        assertTrue(texts(row(rows, 1)).containsAll(Arrays.asList("River Songs", "Monsoon")));
        assertEquals(Arrays.asList("Featured playlists", "Morning Calm"), texts(row(rows, 2)).subList(0, 2));
        assertEquals("New releases", texts(row(rows, 3)).get(0));
        assertEquals("Classics", texts(row(rows, 4)).get(0));
    }

    @Test
    public void backAsksToPressAgainAndTheSecondBackLeaves() {
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.str_press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // the second press counts only within 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * A stored free-music program shorter than the server's (Home loads "db_and_network"): the row
     * shows the stored copy, then grows to all of the server's tracks.
     */
    @Test
    public void aStoredShorterProgramGrowsToTheServers() {
        StandIn.waitFor(() -> BeatDB.get().getProgram("1") != null && !BeatDB.get().getGroupsOfAlbums(1).isEmpty());
        Program stored = BeatDB.get().getProgram("1");
        stored.tracks = stored.tracks.subList(0, 1);
        BeatDB.get().updateProgram(stored);

        // as on a device: the stored copies are read before the server answers, and a frame comes before each program is shown
        List<Runnable> reads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RecyclerView rows = shown.get().findViewById(R.id.rvHome);
                rows.measure(rows.getWidth() | View.MeasureSpec.EXACTLY, rows.getHeight() | View.MeasureSpec.EXACTLY);
                rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
            }
        }, new IntentFilter("no.rensavo.PROGRAM_FETCHED_UPDATED"));
        home = shown.setup().get();
        reads.forEach(Runnable::run);
        RecyclerView rows = home.findViewById(R.id.rvHome);
        StandIn.waitFor(() -> texts(row(rows, 1)).containsAll(Arrays.asList("River Songs", "Monsoon", "Night Lights", "Blue Hour")));
    }
}
