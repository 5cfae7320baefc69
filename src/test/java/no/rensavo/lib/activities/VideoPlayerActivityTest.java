/*
 * Walks from a signed-in home screen to an artist's album page and into VideoPlayerActivity, once
 * for a subscribed user and once for a user without a subscription. Both tests share openVideo,
 * which builds the album page from a hand-made AlbumInfo, waits for its rows, scrolls to the last
 * one, taps the video row by its title and returns the next started activity. The subscribed case
 * checks the titles and that the player's position moves past zero. The other case checks the
 * hand-off to SubscriptionActivity and that one Back leaves without starting anything more.
 */
package no.rensavo.lib.activities;

import static no.rensavo.lib.fragments.PlayerScreens.click;
import static no.rensavo.lib.fragments.PlayerScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import no.rensavo.lib.fragments.PlayerScreens;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A video release of the artist, tapped on an album page, plays in VideoPlayerActivity; refused to a
 * user without a subscription, it gives way to the Subscription screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void videoOfTheArtistPlaysFromTheAlbumPage() {
        VideoPlayerActivity video = openVideo(true);
        View screen = video.getWindow().getDecorView();
        // The title view fills in asynchronously, so the test waits on it before comparing the
        // longer title, which joins the video title and the artist with " - ".
        StandIn.waitFor(() -> text(screen, R.id.tvTitle).equals("Monsoon Road (Video)"));
        assertEquals("Monsoon Road (Video) - Rumi Akter", text(screen, R.id.title));
        PlayerView player = video.findViewById(R.id.video_exoplayer_view);
        // Both checks are needed: getPlayer() is null until a player is attached, and a position
        // above zero shows playback has actually moved rather than only been set up.
        StandIn.waitFor(() -> player.getPlayer() != null && ((SimpleExoPlayer) player.getPlayer()).getCurrentPosition() > 0);
    }

    @Test
    public void aRefusedVideoLeavesWithOneBackFromTheSubscriptionScreen() {
        VideoPlayerActivity video = openVideo(false);
        SubscriptionActivity subscription = PlayerScreens.startNext(SubscriptionActivity.class);
        // The video screen is already finishing when the subscription screen starts, so Back on
        // the subscription screen cannot lead back to it.
        assertTrue(video.isFinishing());
        subscription.onBackPressed();
        assertTrue(subscription.isFinishing());
        // Time is allowed to pass before the check, so a delayed start would be caught.
        PlayerScreens.pass(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The user on an album page of Rumi Akter taps the artist's video. */
    private static VideoPlayerActivity openVideo(boolean subscribed) {
        HomeActivity home = PlayerScreens.home(subscribed);
        AlbumInfo monsoon = new AlbumInfo();
        monsoon.id = "1002";
        monsoon.artistId = "3002";
        ArtistAlbumsActivity albumPage = PlayerScreens.start(ArtistAlbumsActivity.getLaunchIntent(home, monsoon), ArtistAlbumsActivity.class);
        RecyclerView rows = albumPage.findViewById(R.id.rvAlbums);
        // The video row is at the end of the list, so the test waits for more than four rows, then
        // scrolls to the last one so the row exists as a view that click can find by its text.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() > 4);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        click(rows, "Monsoon Road (Video)");
        return PlayerScreens.startNext(VideoPlayerActivity.class);
    }
}
