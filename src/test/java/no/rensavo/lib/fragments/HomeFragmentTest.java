/*
 * Robolectric tests of the home page as a visitor sees it. setUp resets the test server, enters as
 * a visitor, opens Home and waits for its eight rows. The first test checks each row's texts and
 * that a tap opens the right screen with the right extra, through assertOpens. The second pulls to
 * refresh and checks the broadcasts that report the data's source. The third turns the network
 * off, opens Home again and expects the page the earlier visit stored in the database.
 */
package no.rensavo.lib.fragments;

import static no.rensavo.lib.testing.Screens.assertOpens;
import static no.rensavo.lib.testing.Screens.pull;
import static no.rensavo.lib.testing.Screens.text;
import static no.rensavo.lib.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.blvibe.R;

import no.rensavo.lib.activities.ArtistActivity;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.GroupsOfAlbumsActivity;
import no.rensavo.lib.activities.GroupsOfPlaylistsActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Screens;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home page (tab 0) as a visitor sees it, against the stand-in server's catalogue; the screen
 * is tall enough for all its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeFragmentTest {
    /**
     * Both fields are set in setUp and set again when a test reopens Home.
     */
    private HomeActivity home;
    private RecyclerView rows;

    @Before
    public void setUp() {
        StandIn.setUp();
        Session.visitor();
        home = openHome();
        rows = home.findViewById(R.id.rvHome);
    }

    /** Home, its page's rows all made. */
    static HomeActivity openHome() {
        // The static current fragment is cleared so a value left by an earlier test does not carry
        // into this Home.
        BaseActivity.currentFragment = null;
        // as on a device after the launcher's tap: the search box takes no focus by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup takes the activity through create, start and resume before the rows are awaited.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Rows 0 to 7 are the ones the tests read; the tall screen set by the qualifiers lets all
        // of them be laid out.
        Screens.awaitRows(home.findViewById(R.id.rvHome), 8);
        return home;
    }

    @Test
    public void eachRowShowsTheServersItemsAndATapOpensItsScreen() {
        // top banners: a release, a playlist and an artist (BannerClickUtil)
        ViewGroup banners = row(0).findViewById(R.id.vpTrackOfDay);
        // The banners load after the page, so the test waits until all three are there.
        StandIn.waitFor(() -> banners.getChildCount() == 3);
        assertOpens(banners.getChildAt(0).findViewById(R.id.imageView), ArtistAlbumsActivity.class, "AlbumId", "1005");
        assertOpens(banners.getChildAt(1).findViewById(R.id.imageView), PlaylistActivity.class, "PlaylistId", "4001");
        assertOpens(banners.getChildAt(2).findViewById(R.id.imageView), ArtistActivity.class, "ArtistId", "3001");

        // free music: the program's tracks; a tap plays the program from that track
        assertEquals("River Songs, Monsoon, Night Lights, Blue Hour", texts(row(1), R.id.txtAlbum));
        ((ViewGroup) row(1).findViewById(R.id.items)).getChildAt(2).performClick();
        assertEquals("1", PlaybackController.get().getProgram().id);
        assertEquals("2007", PlaybackController.get().getCurrentTrackInfoId());

        assertEquals("Featured playlists", title(2));
        assertEquals("Morning Calm, Rainy Day, Live Sessions", texts(row(2), R.id.txtAlbum));
        assertOpens(item(2, 1), PlaylistActivity.class, "PlaylistId", "4002");

        assertEquals("New releases", title(3));
        assertEquals("River Live, Blue Hour, Night Lights", texts(row(3), R.id.txtAlbum));
        assertOpens(item(3, 0), ArtistAlbumsActivity.class, "AlbumId", "1006");
        assertEquals("Classics", title(4));
        assertEquals("Old Roads, River Songs", texts(row(4), R.id.txtAlbum));

        // special playlists: a group of two opens the group, a group of one its playlist
        assertEquals("Special playlists", title(5));
        assertOpens(item(5, 0), GroupsOfPlaylistsActivity.class, "GroupId", "1");
        assertOpens(item(5, 1), PlaylistActivity.class, "PlaylistId", "4003");

        assertEquals("Genres", title(6));
        // The third genre opens the album group with id 5.
        assertOpens(item(6, 2), GroupsOfAlbumsActivity.class, "GroupId", "5");

        assertEquals("Most popular", title(7));
        assertEquals("Nodi, Rumi Akter, The Lanterns", texts(row(7), R.id.txtArtist));
        assertOpens(item(7, 1), ArtistActivity.class, "ArtistId", "3002");
    }

    @Test
    public void pullToRefreshAsksTheNetworkAgain() {
        // The listener is set before the pull so the broadcast cannot arrive unseen.
        Broadcasts arrived = Broadcasts.listen("no.rensavo.DATA_ARRIVED");
        SwipeRefreshLayout pull = home.findViewById(R.id.swipeRefreshLayout);
        pull(pull);
        arrived.await("homeScreen", "network");
        assertFalse(pull.isRefreshing());
        // A refresh must deliver its home data from the network only; no homeScreen broadcast may
        // say it came from the database.
        assertTrue(arrived.ofType("homeScreen").stream().noneMatch(i -> "db".equals(i.getStringExtra("V2DataSourceType"))));
        assertEquals("New releases", title(3));
    }

    /** The network off: the page the last visit kept in the database. */
    @Test
    public void withTheNetworkOffThePageComesFromTheDatabase() {
        Screens.networkOff();
        // The first Home is finished so the one opened next loads its page from scratch.
        home.finish();

        Broadcasts arrived = Broadcasts.listen("no.rensavo.DATA_ARRIVED");
        home = openHome();
        rows = home.findViewById(R.id.rvHome);
        // The network broadcast still comes, marked as having made no web request; the rows after
        // it must match what setUp's visit showed and stored.
        V2Result network = arrived.await("homeScreen", "network").getParcelableExtra("V2ApiResult");
        assertTrue(network.webRequestNotExecuted);
        assertEquals("River Songs, Monsoon, Night Lights, Blue Hour", texts(row(1), R.id.txtAlbum));
        assertEquals("Morning Calm, Rainy Day, Live Sessions", texts(row(2), R.id.txtAlbum));
        assertEquals("Classics", title(4));
        assertEquals("Nodi, Rumi Akter, The Lanterns", texts(row(7), R.id.txtArtist));
    }

    private View row(int position) {
        return Screens.row(rows, position);
    }

    private String title(int position) {
        return text(row(position), R.id.section_title);
    }

    private View item(int position, int index) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so this
        // needs the item to be on screen.
        return ((RecyclerView) row(position).findViewById(R.id.section_recycler)).findViewHolderForAdapterPosition(index).itemView;
    }
}
