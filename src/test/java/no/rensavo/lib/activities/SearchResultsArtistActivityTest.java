/*
 * Opens the artist page for id "3001" through the activity's static starter, then checks the
 * albums and tracks sections and that the "see all" links are hidden. fullList follows one link
 * into SearchResultsSubActivity and returns all the text shown there. Each test starts from a
 * visitor session.
 */
package no.rensavo.lib.activities;

import static no.rensavo.lib.activities.HomeSearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/**
 * An artist's top page (SearchResultsArtistActivity with SearchResultsArtistTopFragment). Nothing
 * in the app starts it (README), so it is opened with its own starter.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsArtistActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        Session.visitor();
    }

    /** The full list a "see all" link opens, its rows shown. */
    private static String fullList(Activity page, int link) {
        page.findViewById(link).performClick();
        // The link only records an intent; the sub-activity is built from it here.
        Intent started = shadowOf(page).getNextStartedActivity();
        SearchResultsSubActivity list = Robolectric.buildActivity(SearchResultsSubActivity.class, started).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        // Waits until the adapter holds more than one row, so the answer has arrived.
        StandIn.waitFor(() -> rows.getAdapter().getCount() > 1);
        // Reads the whole window, so the list's title, such as "Tracks by Nodi", is in the result
        // along with the rows.
        return text(list.getWindow().getDecorView());
    }

    /** Nodi (3001) has two releases and five tracks (videos aside). */
    @Test
    public void topTracksAndReleasesAndTheLinksToTheFullLists() {
        // A plain Activity serves as the context the starter launches from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchResultsArtistActivity.startActivityWith(from, "3001", "Nodi", SearchResultsArtistActivity.DEF_PREVIEW_COUNT);
        SearchResultsArtistActivity page = Robolectric.buildActivity(SearchResultsArtistActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Both section titles appear only after the answer arrives, so waiting on them settles the
        // page.
        StandIn.waitFor(() -> page.findViewById(R.id.tracksTitle).isShown() && page.findViewById(R.id.albumsTitle).isShown());

        String shown = text(page.findViewById(R.id.content));
        assertTrue(shown, shown.startsWith("Albums|River Songs|Nodi|River Live|Nodi|"
                + "Tracks|River Morning|Nodi|Boatman|Nodi|Evening Tide|Nodi|River Morning (Live)|Nodi|Boatman (Live)|Nodi|"));
        // "see all" shows from six items on
        assertEquals(View.GONE, page.findViewById(R.id.seeAllAlbumsTitle).getVisibility());
        // performClick runs a view's listener even while it is GONE, so fullList can still follow
        // the hidden links.
        assertEquals(View.GONE, page.findViewById(R.id.seeAllTracksTitle).getVisibility());

        shown = fullList(page, R.id.seeAllTracksTitle);
        assertTrue(shown, shown.contains("Tracks by Nodi|"));
        assertTrue(shown, shown.contains("River Morning|Nodi|Boatman|Nodi|"));
        shown = fullList(page, R.id.seeAllAlbumsTitle);
        assertTrue(shown, shown.contains("Albums by Nodi|"));
        assertTrue(shown, shown.contains("River Songs|Nodi|River Live|Nodi|"));
    }
}
