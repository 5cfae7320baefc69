package no.rensavo.lib.activities;

import static no.rensavo.lib.fragments.PlayerScreens.click;
import static no.rensavo.lib.fragments.PlayerScreens.text;
import static org.junit.Assert.assertEquals;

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

/**
 * A video release of the artist, tapped on an album page, plays in VideoPlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void videoOfTheArtistPlaysFromTheAlbumPage() {
        HomeActivity home = PlayerScreens.home(true);
        AlbumInfo monsoon = new AlbumInfo();
        monsoon.id = "1002";
        monsoon.artistId = "3002";
        ArtistAlbumsActivity albumPage = PlayerScreens.start(ArtistAlbumsActivity.getLaunchIntent(home, monsoon), ArtistAlbumsActivity.class);
        RecyclerView rows = albumPage.findViewById(R.id.rvAlbums);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() > 4);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        click(rows, "Monsoon Road (Video)");

        VideoPlayerActivity video = PlayerScreens.startNext(VideoPlayerActivity.class);
        View screen = video.getWindow().getDecorView();
        StandIn.waitFor(() -> text(screen, R.id.tvTitle).equals("Monsoon Road (Video)"));
        assertEquals("Monsoon Road (Video) - Rumi Akter", text(screen, R.id.title));
        PlayerView player = video.findViewById(R.id.video_exoplayer_view);
        StandIn.waitFor(() -> player.getPlayer() != null && ((SimpleExoPlayer) player.getPlayer()).getCurrentPosition() > 0);
    }
}
