/*
 * Tests the artist page against a StandInServer set up before each test, starting as a visitor.
 * open() launches the page for an artist id, waits until its list is visible and holds the
 * expected number of rows, and the tests then read the rows by position. The rows are, in order:
 * header, description, top songs, top releases and top videos. Taps are checked through the intent
 * the page starts. For see-all links, the started SeeAllActivity is also run and its list
 * compared. A test that opens a second page destroys the first one before doing so.
 */
package no.rensavo.lib.activities;

import static no.rensavo.lib.testing.Screens.assertOpens;
import static no.rensavo.lib.testing.Screens.awaitRows;
import static no.rensavo.lib.testing.Screens.row;
import static no.rensavo.lib.testing.Screens.start;
import static no.rensavo.lib.testing.Screens.text;
import static no.rensavo.lib.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.fragments.SeeAllFragment;
import no.rensavo.lib.testing.Screens;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The artist page, as a popular artist's tile or a sheet's "go to artist" opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ArtistActivityTest {
    private StandInServer server;
    private ActivityController<ArtistActivity> page;
    private RecyclerView rows;

    @Before
    public void setUp() {
        server = StandIn.setUp();
        Session.visitor();
    }

    /**
     * The list turns visible once the artist data is shown, and awaitRows then waits for the given
     * row count; with fewer rows the tests' reads by position would fail.
     */
    private void open(String artistId, int rowCount) {
        page = Robolectric.buildActivity(ArtistActivity.class, ArtistActivity.getLaunchIntent(BeatApp.getAppContext(), artistId)).setup();
        rows = page.get().findViewById(R.id.rvArtist);
        StandIn.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        awaitRows(rows, rowCount);
    }

    @Test
    public void topSongsReleasesAndVideosEachWithItsSeeAll() {
        // Five rows: this artist has both releases and videos.
        open("3002", 5);
        assertEquals("Rumi Akter", text(page.get().getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("Rumi Akter", text(row(rows, 0), R.id.title));
        assertEquals("Rumi Akter writes pop songs about the monsoon.", text(row(rows, 1), R.id.description));
        assertEquals("Top songs", text(row(rows, 2), R.id.section_title));
        assertEquals("First Rain, Clouds, Monsoon Road", texts(row(rows, 2), R.id.txtTrackName));
        // With only three top songs, there is nothing to unfold, so the "more" link stays hidden.
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.more).getVisibility());
        assertEquals("Top releases", text(row(rows, 3), R.id.section_title));
        assertEquals("Monsoon", texts(row(rows, 3), R.id.txtAlbum));
        assertEquals("Top videos", text(row(rows, 4), R.id.section_title));
        assertEquals("Monsoon Road (Video)", texts(row(rows, 4), R.id.txtAlbum));

        // The first release tile must open the album page with AlbumId 1002.
        assertOpens(row(section(3), 0), ArtistAlbumsActivity.class, "AlbumId", "1002");
        row(section(4), 0).performClick();
        // Only the target class of the video tap is checked, not its extras.
        assertEquals(VideoPlayerActivity.class.getName(), Screens.nextStarted(page.get()).getComponent().getClassName());

        assertSeeAll(row(rows, 3).findViewById(R.id.see_all), SeeAllFragment.Mode.MODE_ARTIST_RELEASES_AUDIO, "Top releases", "Monsoon");
        assertSeeAll(row(rows, 4).findViewById(R.id.see_all), SeeAllFragment.Mode.MODE_ARTIST_RELEASES_VIDEO, "Top videos", "Monsoon Road (Video)");
    }

    /** Up to six top songs unfold in place; more open their "see all" list. */
    @Test
    public void moreTopSongs() {
        // This artist has four rows, the first three plus top songs: three songs show, and the
        // link counts the other two.
        open("3001", 4);
        View songs = row(rows, 2);
        assertEquals("2 more songs", text(songs, R.id.more));
        songs.findViewById(R.id.more).performClick();
        // Once unfolded, the link hides and all five track names are listed.
        assertEquals(View.GONE, songs.findViewById(R.id.more).getVisibility());
        assertEquals("River Morning, Boatman, Evening Tide, River Morning (Live), Boatman (Live)", texts(songs, R.id.txtTrackName));
        // The page is destroyed so that the next open() builds a fresh activity.
        page.pause().stop().destroy();

        open("3004", 4);
        // Seven songs, more than six, so the link leads to the see-all list rather than unfolding:
        // three shown plus four more.
        assertEquals("4 more songs", text(row(rows, 2), R.id.more));
        assertSeeAll(row(rows, 2).findViewById(R.id.more), SeeAllFragment.Mode.MODE_MOST_LISTENING_ARTIST_TOP, "Top songs",
                "Old Roads, Dust, Homecoming, Long Way, Tea Stall, Bus Song, Village Lanes");
    }

    /** Follow asks a visitor to subscribe; a subscribed user's follow reaches the server. */
    @Test
    public void followNeedsASubscription() {
        open("3002", 5);
        follow().performClick();
        // A visitor's tap starts SubscriptionActivity instead of sending a follow.
        assertEquals(SubscriptionActivity.class.getName(), Screens.nextStarted(page.get()).getComponent().getClassName());
        page.pause().stop().destroy();

        // The account is subscribed on the server before signing in and reopening the page.
        server.setSubscribed("8801700000001", true);
        Session.signIn("8801700000001", "secret1");
        open("3002", 5);
        assertEquals(R.drawable.ic_player_favorite, shadowOf(follow().getDrawable()).getCreatedFromResId());
        follow().performClick();
        // Waits for the server to record the follow, then checks that the button shows the
        // selected icon.
        StandIn.waitFor(() -> server.favourites("8801700000001", "artists").contains("3002"));
        assertEquals(R.drawable.ic_player_favorite_selected, shadowOf(follow().getDrawable()).getCreatedFromResId());
    }

    private ImageButton follow() {
        return row(rows, 0).findViewById(R.id.btnFollow);
    }

    private RecyclerView section(int position) {
        return row(rows, position).findViewById(R.id.section_recycler);
    }

    private void assertSeeAll(View link, SeeAllFragment.Mode mode, String title, String items) {
        // Taps the link, and checks that the mode in the intent's data_bundle extra is the enum
        // ordinal.
        link.performClick();
        Intent intent = Screens.nextStarted(page.get());
        assertEquals(mode.ordinal(), intent.getBundleExtra("data_bundle").getInt("mode"));
        // Runs the SeeAllActivity from that same intent, and waits for as many rows as the
        // expected comma-separated items.
        ActivityController<SeeAllActivity> seeAll = start(intent);
        RecyclerView list = seeAll.get().findViewById(R.id.recycler);
        awaitRows(list, items.split(", ").length);
        assertEquals(title, text(list.getRootView(), R.id.tvTitle));
        // Song lists are read by track name and release lists by album title.
        assertEquals(items, texts(list, mode == SeeAllFragment.Mode.MODE_MOST_LISTENING_ARTIST_TOP ? R.id.txtTrackName : R.id.txtAlbum));
        seeAll.pause().stop().destroy();
    }
}
