package no.rensavo.lib.activities;

import static no.rensavo.lib.activities.HomeSearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.blvibe.R;

import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The full album, track and artist lists that "view all" opens (SearchResultsSubActivity): a page
 * at a time, the next asked for when its footer row comes into view. "er" matches 6 releases,
 * 9 tracks and 2 artists.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsSubActivityTest {

    private SearchResultsSubActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        StandIn.setUp();
        Session.visitor();
    }

    /** The screen as search's "view all" opens it, with its first page shown. */
    private void open(String mode, String query) {
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        SearchResultsSubActivity.startActivityWith(search, mode, query, null);
        Intent started = shadowOf(search).getNextStartedActivity();
        screen = Robolectric.buildActivity(SearchResultsSubActivity.class, started).setup().get();
        list = screen.findViewById(R.id.listView);
        StandIn.waitFor(() -> list.getAdapter().getCount() > 1);
    }

    /** Scrolls to the footer row and waits for the list to reach count rows. */
    private String scrollToEndUntil(int count) {
        list.setSelection(list.getAdapter().getCount() - 1);
        StandIn.waitFor(() -> list.getAdapter().getCount() == count);
        list.setSelection(count - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return text(list);
    }

    @Test
    public void albumsLoadTheNextPageFromTheFooterRow() {
        open(SearchResultsSubActivity.MODE_ALBUMS, "er");
        assertTrue(text(screen.getWindow().getDecorView()).contains("Albums for \"er\""));
        assertEquals(5 + 1, list.getAdapter().getCount()); // a page and the loading row

        String shown = scrollToEndUntil(6 + 1);
        assertTrue(shown, shown.endsWith("Lantern Dance (Video)|The Lanterns||")); // the last release, then "no more"
    }

    /** A long press on the albums' footer row (after the last album) is ignored: no crash, no menu. */
    @Test
    public void albumsFooterRowIgnoresALongPress() {
        open(SearchResultsSubActivity.MODE_ALBUMS, "er");
        scrollToEndUntil(6 + 1);
        int footer = 6;
        View row = list.getChildAt(footer - list.getFirstVisiblePosition());
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, row, footer, footer));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tracksLoadTheNextPageFromTheFooterRow() {
        open(SearchResultsSubActivity.MODE_TRACKS, "er");
        assertEquals(5 + 1, list.getAdapter().getCount());

        String shown = scrollToEndUntil(9 + 1);
        assertTrue(shown, shown.contains("Lantern Dance|The Lanterns|"));
    }

    @Test
    public void artistsAreListedAndOpenTheArtistPage() {
        open(SearchResultsSubActivity.MODE_ARTISTS, "er");
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2 + 1); // both, and no more to load
        String shown = text(list);
        assertTrue(shown, shown.startsWith("Rumi Akter|The Lanterns|"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent artist = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("3003", artist.getStringExtra("ArtistId"));
    }
}
