/*
 * Opens Home as a visitor, with a tall screen qualifier so that every home row is laid out and
 * bound. It then taps "see all" buttons and group tiles. Each tap goes through open(), which turns
 * the recorded intent into a started screen held in opened. Each check reads that screen's title
 * and rows, uses assertOpens to check where one row leads, and destroys the screen before the next
 * tap.
 */
package no.rensavo.lib.fragments;

import static no.rensavo.lib.fragments.HomeFragmentTest.openHome;
import static no.rensavo.lib.testing.Screens.assertOpens;
import static no.rensavo.lib.testing.Screens.awaitRows;
import static no.rensavo.lib.testing.Screens.text;
import static no.rensavo.lib.testing.Screens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import no.rensavo.lib.activities.ArtistActivity;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.GroupsOfAlbumsActivity;
import no.rensavo.lib.activities.GroupsOfPlaylistsActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.activities.SeeAllActivity;
import no.rensavo.lib.testing.Screens;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The screens the home page's "see all" buttons and group tiles open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SeeAllAndGroupsTest {
    /**
     * Home's list of sections; a row index picks one section, for example 6 for genres.
     */
    private RecyclerView homeRows;
    /**
     * The screen most recently started by open(); each check destroys it before the next open
     * replaces it.
     */
    private ActivityController<? extends Activity> opened;

    @Before
    public void setUp() {
        StandIn.setUp();
        // A signed-out session, so Home shows the sections a visitor gets.
        Session.visitor();
        // Taken once; every check reads its sections from this list, which the tall screen keeps
        // bound.
        homeRows = openHome().findViewById(R.id.rvHome);
    }

    @Test
    public void seeAllOfEachHomeRowListsAllItsItems() {
        // Each call gives the home row, the expected title, the view id holding each row's name,
        // the names in order, the row to tap, and the screen and extra it must open. For example,
        // row 2 lists three playlists, and tapping position 2, "Live Sessions", opens PlaylistId
        // "4003".
        assertSeeAll(2, "Featured playlists", R.id.title, "Morning Calm, Rainy Day, Live Sessions", 2, PlaylistActivity.class, "PlaylistId", "4003");
        assertSeeAll(3, "New releases", R.id.txtAlbum, "River Live, Blue Hour, Night Lights, Monsoon", 3, ArtistAlbumsActivity.class, "AlbumId", "1002");
        assertSeeAll(5, "Special playlists", R.id.txtName, "Moods, Sessions", 0, GroupsOfPlaylistsActivity.class, "GroupId", "1");
        assertSeeAll(6, "Genres", R.id.txtName, "Folk, Pop, Rock", 1, GroupsOfAlbumsActivity.class, "GroupId", "4");
        assertSeeAll(7, "Most popular", R.id.txtName, "Nodi, Rumi Akter, The Lanterns, Kobi Sen", 3, ArtistActivity.class, "ArtistId", "3004");
    }

    @Test
    public void aGroupOfReleasesAndAGroupOfPlaylists() {
        // Section 6, tile 0 is the first genre.
        open(item(6, 0)); // the genre "Folk"
        RecyclerView releases = opened.get().findViewById(R.id.rvAlbums);
        awaitRows(releases, 3);
        assertEquals("Folk", text(opened.get().getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("River Songs, River Live, Old Roads", texts(releases, R.id.txtAlbum));
        // Position 2 is the third release, "Old Roads".
        assertOpens(releases.findViewHolderForAdapterPosition(2).itemView, ArtistAlbumsActivity.class, "AlbumId", "1004");
        // Closes the genre screen so the next tap starts from Home again.
        opened.pause().stop().destroy();

        open(item(5, 0)); // the special playlists "Moods"
        RecyclerView playlists = opened.get().findViewById(R.id.rvGroups);
        awaitRows(playlists, 2);
        assertEquals("Moods", text(opened.get().getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Morning Calm, Rainy Day", texts(playlists, R.id.title));
        assertOpens(playlists.findViewHolderForAdapterPosition(1).itemView, PlaylistActivity.class, "PlaylistId", "4002");
    }

    private void assertSeeAll(int homeRow, String title, int textId, String texts, int tap, Class<?> screen, String extra, String id) {
        open(homeRows.findViewHolderForAdapterPosition(homeRow).itemView.findViewById(R.id.see_all));
        assertEquals(SeeAllActivity.class, opened.get().getClass());
        assertEquals(title, text(opened.get().getWindow().getDecorView(), R.id.tvTitle));
        RecyclerView list = opened.get().findViewById(R.id.recycler);
        // Waits for as many rows as there are expected names, counted by splitting on ", "; "Folk,
        // Pop, Rock" waits for 3.
        awaitRows(list, texts.split(", ").length);
        // The expected string uses the same ", " joining, so the whole list and its order are
        // compared at once.
        assertEquals(texts, texts(list, textId));
        assertOpens(list.findViewHolderForAdapterPosition(tap).itemView, screen, extra, id);
        // back to Home
        opened.pause().stop().destroy();
    }

    /** Taps the view and starts the screen it asks for. */
    private void open(View view) {
        view.performClick();
        // The click only records an intent, because Robolectric starts no activity by itself;
        // Screens.start builds the screen from that intent.
        opened = Screens.start(Screens.nextStarted((Activity) view.getContext()));
    }

    /**
     * A tile inside a home section, found through the section's own nested RecyclerView.
     */
    private View item(int homeRow, int index) {
        return ((RecyclerView) homeRows.findViewHolderForAdapterPosition(homeRow).itemView.findViewById(R.id.section_recycler))
                .findViewHolderForAdapterPosition(index).itemView;
    }
}
