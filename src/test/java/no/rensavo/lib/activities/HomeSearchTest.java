/*
 * Drives Home's search flows with Robolectric. Each test starts from a visitor session and a
 * HomeActivity that has been set up and given window focus. A query goes into either the toolbar's
 * SearchView or the Search tab's EditText, and the test then blocks on a "no.rensavo.DATA_ARRIVED"
 * broadcast before reading the result list. The helpers type and awaitAnswer use the fields filled
 * in setUp, so setUp must run before them. text flattens the shown TextViews into one
 * "|"-separated string; the tests compare its prefix with ER_SONGS, and
 * SearchResultsArtistActivityTest imports it too.
 */
package no.rensavo.lib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.blvibe.R;

import no.rensavo.lib.fragments.SearchFragment;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Home's search box (the toolbar's SearchView) and the Search tab: the overview of the server's
 * matches, "view all", Back, no network, no hits and the recent queries.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    /** "er" matches River Morning (Nodi) and First Rain (Rumi Akter) first; Boatman (Nodi) not at all. */
    private static final String ER_SONGS = "Songs|River Morning|Nodi • 0:03|First Rain|Rumi Akter • 0:03|";

    /**
     * Kept from setUp, which ran the activity through setup and then a window focus gain; the
     * tests use the activity itself through home.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * The toolbar's custom view holds the SearchView under R.id.etSearch; its query is set and
     * checked directly.
     */
    private SearchView searchView;
    /**
     * The SearchView's inner text field. It is reached through the framework's search_src_text id
     * and is the view type() focuses.
     */
    private EditText box;
    /**
     * Collects DATA_ARRIVED broadcasts from setUp on. awaitAnswer clears it and then waits on it.
     */
    private Broadcasts answers;

    @Before
    public void setUp() {
        StandIn.setUp();
        Session.visitor();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a phone's screen is
        // Gives the window focus once setup is done, so that requestFocus in type() can move focus
        // onto the search box.
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        home = controller.get();
        searchView = home.getSupportActionBar().getCustomView().findViewById(R.id.etSearch);
        // Resolves the framework's resource name "android:id/search_src_text" at run time. With
        // the package given in the name, the type and package arguments can be null.
        box = searchView.findViewById(home.getResources().getIdentifier("android:id/search_src_text", null, null));
        answers = Broadcasts.listen("no.rensavo.DATA_ARRIVED");
    }

    /** Focus on the search box, then the query typed; waits out the debounce for the answer. */
    private RecyclerView type(String query) {
        // Focusing the box first puts Home into search mode: the first test then finds
        // searchFragment visible and homePagerFragment hidden.
        box.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // With submit false, this only types the text; the search itself comes from the box's own
        // debounced lookup.
        searchView.setQuery(query, false);
        return awaitAnswer((SearchFragment) home.searchFragment);
    }

    /** Waits for the overview's answer from the server and shows it. */
    private RecyclerView awaitAnswer(SearchFragment search) {
        // Clearing first makes await wait for a new broadcast rather than one already received for
        // an earlier query in the same test.
        answers.received.clear();
        answers.await("search_new", "network");
        // Runs the main looper's posted work so the list has bound the answer before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return search.getView().findViewById(R.id.rvSearch);
    }

    @Test
    public void typingShowsTheServersMatchesViewAllOpensTheFullListAndBackLeavesSearchMode() {
        RecyclerView results = type("er");

        assertTrue(home.searchFragment.isVisible());
        assertTrue(home.homePagerFragment.isHidden());
        String shown = text(results);
        // The shown string is the failure message, so a mismatch prints the whole list.
        assertTrue(shown, shown.startsWith(ER_SONGS));
        assertFalse(shown, shown.contains("Boatman"));
        assertEquals(3 + 9 + 6 + 1, results.getAdapter().getItemCount()); // titles, tracks, releases, one artists row

        // Position 0 is the Songs section's title row, whose view-all link opens the full track
        // list.
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtViewAll).performClick();
        // Robolectric records the started intent rather than launching it, so its target and
        // extras can be checked here.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultsSubActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SearchResultsSubActivity.MODE_TRACKS, started.getStringExtra("no.rensavo.lib.activities.extra_mode"));
        assertEquals("er", started.getStringExtra("no.rensavo.lib.activities.extra_query"));

        // In search mode Back leaves search: it hides the search page, shows the pager again and
        // empties the query, without finishing the activity.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.searchFragment.isHidden());
        assertTrue(home.homePagerFragment.isVisible());
        assertEquals("", searchView.getQuery().toString());
    }

    @Test
    public void noHitsShowTheEmptyStateAndSubmittingWithoutNetworkWarns() {
        // A query with no matches, so the search page shows its empty layout.
        type("xyzzy");
        View empty = home.searchFragment.getView().findViewById(R.id.rlEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks both Wi-Fi and mobile as DISCONNECTED in the shadow ConnectivityManager, so no
        // network type reports a connection.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // The connectivity broadcast lets receivers in the app read the new state; idling the
        // looper delivers it before the submit.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        searchView.setQuery("xyzzy", true); // the search key on the same text
        assertEquals(home.getString(R.string.warning_no_sync_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSearchTabShowsTheSameOverview() {
        // The tab layout's first child is the strip of tabs; index 3 is the fourth tab, Search, as
        // the order Home, Videos, Radio, Search, Profile shows.
        ViewGroup tabs = home.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // The pager keeps the Search tab's fragment among its child fragments. The loop keeps the
        // last SearchFragment it finds.
        SearchFragment tab = null;
        for (Fragment fragment : home.homePagerFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                tab = (SearchFragment) fragment;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's current page must be index 3 after the click and the idle.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        // The tab has its own EditText under the same id etSearch, not a SearchView, so it is
        // driven by setText.
        EditText tabBox = tab.getView().findViewById(R.id.etSearch);
        tabBox.setText("er");
        // The IME search action submits the text at once.
        tabBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String shown = text(awaitAnswer(tab));
        assertTrue(shown, shown.startsWith(ER_SONGS));
    }

    @Test
    public void recentQueriesAreOfferedAndPickingOneSearchesIt() throws Exception {
        // The system's SearchManager gives the SearchView the manifest's searchable (Robolectric's gives none).
        ActivityInfo info = home.getPackageManager().getActivityInfo(home.getComponentName(), PackageManager.GET_META_DATA);
        // getActivityMetaData is a hidden static method of SearchableInfo, so it is called by
        // reflection with flags 0 to build the activity's searchable from its meta-data.
        searchView.setSearchableInfo(ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, home), ClassParameter.from(ActivityInfo.class, info), ClassParameter.from(int.class, 0)));
        // Two searches, each closed with Back, store "er" and "nodi" as recent queries and leave
        // search mode before the lookup below.
        type("er");
        home.onBackPressed();
        type("nodi");
        home.onBackPressed();

        appVisible(true); // suggestions are looked up only while the window shows
        box.requestFocus();
        // Only the prefix "e" is typed, so the suggestions list is filtered to stored queries that
        // match it.
        searchView.setQuery("e", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, searchView.getSuggestionsAdapter().getCount()); // "er"; not "nodi"
        ListPopupWindow offered = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(offered.isShowing());
        // Picking the single offered row puts "er" into the query and runs the search for it.
        offered.performItemClick(0);
        appVisible(false); // (Robolectric's drawing of a shown window slows down frame by frame)

        assertEquals("er", searchView.getQuery().toString());
        String shown = text(awaitAnswer((SearchFragment) home.searchFragment));
        assertTrue(shown, shown.startsWith(ER_SONGS));
    }

    /** What the window manager tells the app's window (Robolectric tells it nothing). */
    private void appVisible(boolean visible) {
        // getViewRootImpl and handleAppVisibility are hidden members, so they are reached by
        // reflection on the decor view's root.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(home.getWindow().getDecorView(), "getViewRootImpl"),
                "handleAppVisibility", ClassParameter.from(boolean.class, visible));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown in a view, in order, "|" after each. */
    static String text(View view) {
        StringBuilder text = new StringBuilder();
        // isShown needs the view and every ancestor visible, so TextViews under a hidden parent
        // add nothing. A shown but empty TextView still adds a lone "|".
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('|');
        }
        // Children are visited depth first in child order. For example, a title "Songs" followed
        // by a row "River Morning" yields "Songs|River Morning|".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
