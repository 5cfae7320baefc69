/*
 * Robolectric test that drives Home's Radio tab from end to end. It taps a radio banner and waits
 * until track "2001" plays, using the PlayerScreens helpers. It then checks that the mini player
 * attached under the tag "radio" shows the radio's name, cover and progress. Tapping that mini
 * player starts RadioPlayerActivity on playlist "4004", whose header shows the radio and pauses
 * and resumes playback. StandIn.waitFor waits for each asynchronous result instead of asserting at
 * once.
 */
package no.rensavo.lib.fragments;

import static no.rensavo.lib.fragments.PlayerScreens.awaitPlaying;
import static no.rensavo.lib.fragments.PlayerScreens.click;
import static no.rensavo.lib.fragments.PlayerScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;
import com.triggertrap.seekarc.SeekArc;

import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.RadioPlayerActivity;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Radio tab of Home: a radio banner starts vibe radio over its playlist, which the mini radio
 * player and the full-screen radio player show.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {

    @Test
    public void radioBannerStartsVibeRadioShownByTheRadioPlayers() {
        HomeActivity home = PlayerScreens.home(true);
        click(home.getWindow().getDecorView(), home.getString(R.string.radio));
        View radios = home.findViewById(R.id.rvRadioBanners);
        PlayerScreens.awaitText(radios, "Lanterns Radio");
        // Rows ignore taps in their first 300 ms, so a sooner tap would be dropped and
        // awaitPlaying would never see track "2001".
        PlayerScreens.pass(400); // rows take no tap in their first 300 ms
        click(radios, "Nodi Radio");
        awaitPlaying("2001");
        assertTrue(PlaybackController.get().isVibeRadioPlaying());

        // the mini player is now the radio's: the banner, and the progress through its whole playlist
        StandIn.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("radio") != null);
        // Radio playback uses its own mini player instead of the ordinary one, so no fragment
        // carries the "player" tag.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("player"));
        View mini = home.getSupportFragmentManager().findFragmentByTag("radio").getView();
        StandIn.waitFor(() -> text(mini, R.id.txtTrackName).equals("Nodi Radio"));
        ImageView cover = mini.findViewById(R.id.cover);
        // Waits until the cover is no longer the radio placeholder drawable, that is, until a
        // loaded image has replaced it.
        StandIn.waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.ic_ph_radio);
        ProgressBar progress = mini.findViewById(R.id.progressBar);
        // The maximum spans the whole playlist rather than one track: 5 × 3000 ms = 15000, which
        // matches the header's " / 0:15" below.
        assertEquals(5 * 3000, progress.getMax());
        StandIn.waitFor(() -> progress.getProgress() >= 1000);

        mini.performClick();
        Intent opened = PlayerScreens.nextStarted();
        // The mini player opens the full player on the radio's playlist, not on the playing track.
        assertEquals("4004", opened.getStringExtra("PlaylistId"));
        RadioPlayerActivity player = PlayerScreens.start(opened, RadioPlayerActivity.class);
        RecyclerView rows = player.findViewById(R.id.recycler);
        // Adapter position 0 is the header with title, time and controls; the upcoming radios sit
        // in the rows after it.
        View header = rows.findViewHolderForAdapterPosition(0).itemView;
        StandIn.waitFor(() -> text(header, R.id.title).equals("Nodi Radio") && text(header, R.id.subTitle).endsWith(" / 0:15"));
        SeekArc arc = header.findViewById(R.id.seekArc);
        StandIn.waitFor(() -> arc.getProgress() > 0);
        // its play button pauses and plays again
        PlayerScreens.pass(400);
        header.findViewById(R.id.chkPlayPause).performClick();
        assertFalse(PlaybackController.get().isPlaying());
        // Spaces the second tap away from the first before pressing play again.
        PlayerScreens.pass(600);
        // The header's view holder is looked up again rather than reusing the earlier view.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkPlayPause).performClick();
        assertTrue(PlaybackController.get().isPlaying());

        // below it, the radios up next
        rows.scrollBy(0, rows.getHeight());
        assertNotNull(PlayerScreens.find(rows, player.getString(R.string.up_next_radios)));
        assertNotNull(PlayerScreens.find(rows, "Lanterns Radio"));
    }
}
