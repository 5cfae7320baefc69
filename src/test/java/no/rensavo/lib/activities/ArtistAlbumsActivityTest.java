/*
 * Tests the album page for an account that is subscribed on the StandInServer and signed in before
 * each test. open() launches the page with the intent a release tap builds, and waits for the
 * visible list and its row count. The tests then check the header, tracks, reviews and the
 * other-releases sections by row position. Playback is checked through PlaybackController.get(),
 * whose queue and current track carry over from one opened album to the next within a test. Other
 * checks watch the favourite request on the server and the broadcast for an album the server
 * lacks.
 */
package no.rensavo.lib.activities;

import static no.rensavo.lib.testing.Screens.assertOpens;
import static no.rensavo.lib.testing.Screens.awaitRows;
import static no.rensavo.lib.testing.Screens.releaseTap;
import static no.rensavo.lib.testing.Screens.row;
import static no.rensavo.lib.testing.Screens.text;
import static no.rensavo.lib.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The album page as a tap on a release opens it, for a subscribed user; its tracks are 3 s WAVs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ArtistAlbumsActivityTest {
    /**
     * One account serves as the sign-in, the subscription and the owner of the favourites looked
     * up on the server.
     */
    private static final String USER = "8801700000001";
    private StandInServer server;
    private ArtistAlbumsActivity album;
    private RecyclerView rows;

    @Before
    public void setUp() {
        server = StandIn.setUp();
        server.setSubscribed(USER, true);
        Session.signIn(USER, "secret1");
    }

    /** The page of a release, as its row's tap (AlbumHolder, ListAlbumHolder) opens it. */
    private void open(String albumId, String artistId, String title, int rowCount) {
        // Waits like ArtistActivityTest.open: first for the list to become visible, then for
        // rowCount rows.
        album = Robolectric.buildActivity(ArtistAlbumsActivity.class, releaseTap(albumId, artistId, title)).setup().get();
        rows = album.findViewById(R.id.rvAlbums);
        StandIn.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        awaitRows(rows, rowCount);
    }

    @Test
    public void theAlbumsHeaderTracksReviewsAndOtherReleasesAndItsFavourite() {
        // Eight rows: header, three tracks (rows 1 to 3), a reviews heading, one review, "More
        // by", and "Similar to".
        open("1001", "3001", "River Songs", 8);
        // The action bar title shows the artist's name, not the album title.
        assertEquals("Nodi", album.tvTitleAction.getText().toString());
        View header = row(rows, 0);
        assertEquals("River Songs", text(header, R.id.tvTitle));
        assertEquals("2019", text(header, R.id.tvYear));
        assertEquals("© 2019 Delta Records", text(header, R.id.tvCopyright));
        assertEquals("Recorded on a boat.", text(header, R.id.tvNotes));
        // texts over the whole list joins the track names from every row in list order.
        assertEquals("River Morning, Boatman, Evening Tide", texts(rows, R.id.txtTrackName));
        assertEquals("1., 2., 3.", texts(rows, R.id.txtTrackNumber));
        assertEquals("Reviews", text(row(rows, 4), R.id.tvTitle));
        assertEquals("Daily Tune", text(row(rows, 5), R.id.name));
        assertEquals("A calm river", text(row(rows, 5), R.id.description));
        assertEquals("More by Nodi", text(row(rows, 6), R.id.section_title));
        assertEquals("River Live", texts(row(rows, 6), R.id.txtAlbum));
        assertEquals("Similar to River Songs", text(row(rows, 7), R.id.section_title));
        assertEquals("River Live, Old Roads", texts(row(rows, 7), R.id.txtAlbum));
        RecyclerView similar = row(rows, 7).findViewById(R.id.section_recycler);
        // The second similar release must open album 1004.
        assertOpens(row(similar, 1), ArtistAlbumsActivity.class, "AlbumId", "1004");

        ImageButton follow = row(rows, 0).findViewById(R.id.btnFollow);
        assertEquals(R.drawable.ic_player_favorite, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        // The favourite first reaches the server, and only then is the button's icon awaited,
        // since it changes without a fixed delay.
        StandIn.waitFor(() -> server.favourites(USER, "releases").contains("1001"));
        StandIn.waitFor(() -> shadowOf(((ImageButton) row(rows, 0).findViewById(R.id.btnFollow)).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_player_favorite_selected);
    }

    /**
     * Play starts the album, pauses it, resumes it (StartPlaybackUseCase); while it plays, another
     * album's play asks how to play that one.
     */
    @Test
    public void playPausesResumesAndAsksHowToPlayAnotherAlbum() {
        PlaybackController controller = PlaybackController.get();
        open("1001", "3001", "River Songs", 8);
        playButton().performClick();
        // Play starts the first track and queues all three of the album's tracks in order, tagged
        // with the ALBUM entity type.
        StandIn.waitFor(() -> controller.isPlaying() && "2001".equals(controller.getCurrentTrackId()));
        assertEquals(List.of("2001", "2002", "2003"), controller.getTrackQueue().getTracksIDs());
        assertEquals(StreamContext.EntityType.ALBUM, controller.getCurrentStreamContext().getEntityType());
        StandIn.waitFor(() -> shadowOf(playButton().getDrawable()).getCreatedFromResId() == R.drawable.ic_pause_small);

        playButton().performClick();
        // A second tap pauses the track, and a third resumes it on the same track rather than
        // restarting the queue.
        StandIn.waitFor(() -> controller.isPausing());
        StandIn.waitFor(() -> shadowOf(playButton().getDrawable()).getCreatedFromResId() == R.drawable.ic_play_small);
        playButton().performClick();
        StandIn.waitFor(() -> controller.isPlaying());
        assertEquals("2001", controller.getCurrentTrackId());

        open("1004", "3004", "Old Roads", 6);
        playButton().performClick();
        // While another album plays, the tap shows a choice dialog instead of playing at once.
        AlertDialog howToPlay = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the order of the options, so that item 1 below is "Play next".
        assertEquals("Play now, Play next, Add to queue", String.join(", ",
                BeatApp.getAppContext().getResources().getStringArray(R.array.play_variants)));
        howToPlay.getListView().performItemClick(null, 1, 1); // Play next
        // "Play next" inserts the new album's three tracks right after the current one, ahead of
        // the rest of the first album, and leaves the current track unchanged.
        assertEquals(List.of("2001", "2009", "2010", "2011", "2002", "2003"), controller.getTrackQueue().getTracksIDs());
        assertEquals("2001", controller.getCurrentTrackId());
        assertFalse(howToPlay.isShowing());
    }

    /** A single's play queues its artist's top tracks after it (AutoPlayTopArtistTracksUseCase). */
    @Test
    public void aSinglesPlayQueuesTheArtistsTopTracks() {
        // A single's page has three rows.
        open("1009", "3005", "Dusk", 3);
        playButton().performClick();
        // The artist's top tracks join the queue after the single's own track, so the test waits
        // for all three.
        StandIn.waitFor(() -> PlaybackController.get().getQueueSize() == 3);
        assertEquals(List.of("2018", "2012", "2013"), PlaybackController.get().getTrackQueue().getTracksIDs());
        assertEquals("2018", PlaybackController.get().getCurrentTrackId());
    }

    /** An album the server does not know (404): the spinner stops and the page stays empty. */
    @Test
    public void anUnknownAlbum() {
        // Listening starts before the activity is built, so the broadcast cannot be missed.
        Broadcasts arrived = Broadcasts.listen("no.rensavo.DATA_ARRIVED");
        album = Robolectric.buildActivity(ArtistAlbumsActivity.class, releaseTap("1999", null, null)).setup().get();
        // Waits for the DATA_ARRIVED broadcast with GetAlbumV2 and network, and reads the result
        // carried in its V2ApiResult extra.
        V2Result result = arrived.await("GetAlbumV2", "network").getParcelableExtra("V2ApiResult");
        assertEquals(404, result.status);
        assertFalse(((SwipeRefreshLayout) album.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        // The list stays INVISIBLE and the message view GONE, so the page shows no error text.
        assertEquals(View.INVISIBLE, album.findViewById(R.id.rvAlbums).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.txtMessage).getVisibility());
    }

    private ImageButton playButton() {
        // The play button sits in the header row.
        return row(rows, 0).findViewById(R.id.btnPlayAll);
    }
}
