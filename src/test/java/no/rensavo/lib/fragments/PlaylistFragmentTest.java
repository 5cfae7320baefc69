package no.rensavo.lib.fragments;

import static no.rensavo.lib.testing.Screens.awaitRows;
import static no.rensavo.lib.testing.Screens.row;
import static no.rensavo.lib.testing.Screens.text;
import static no.rensavo.lib.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.api.retrofit.RequestBodyBuilder;
import no.rensavo.lib.api.retrofit.RestAPI;
import no.rensavo.lib.model.StreamContext;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandInServer;

/** The playlist page, as a playlist's tile opens it, for a subscribed user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PlaylistFragmentTest {
    /**
     * The same preset user that PlayerScreens signs in.
     */
    private static final String USER = "8801700000001";

    @Test
    public void itsTracksPlayAndFollow() {
        StandInServer server = StandIn.setUp();
        server.setSubscribed(USER, true);
        Session.signIn(USER, "secret1");
        // The extra carries the playlist id, as a tile's tap does.
        Intent tap = new Intent(BeatApp.getAppContext(), PlaylistActivity.class).putExtra("PlaylistId", "4001");
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, tap).setup().get();
        RecyclerView rows = playlist.findViewById(R.id.list);
        // Five rows: the header at position 0 and the four tracks after it.
        awaitRows(rows, 5);

        assertEquals("Morning Calm", text(playlist.getWindow().getDecorView(), R.id.tvTitle));
        // Showing the page logs "showPlaylist 4001" under the tag FBEvent.
        assertTrue(ShadowLog.getLogsForTag("FBEvent").stream().anyMatch(log -> log.msg.equals("showPlaylist 4001")));
        View header = row(rows, 0);
        assertEquals("Morning Calm", text(header, R.id.tvTitle));
        assertEquals("4 songs", text(header, R.id.tvSongsCount));
        assertEquals("River Morning, First Rain, Blue Hour, Old Roads", texts(rows, R.id.txtTrackName));

        PlaybackController controller = PlaybackController.get();
        // Row 3 is the third track because the header takes position 0. The queue holds the whole
        // playlist in order, 2001, 2004, 2012, 2009, with 2012 playing.
        row(rows, 3).performClick(); // Blue Hour
        StandIn.waitFor(() -> controller.isPlaying() && "2012".equals(controller.getCurrentTrackId()));
        assertEquals(List.of("2001", "2004", "2012", "2009"), controller.getTrackQueue().getTracksIDs());

        // Playback is paused first so that Play all starts playing again instead of finding the
        // player already busy.
        controller.pause();
        StandIn.waitFor(controller::isPausing);
        ((ImageButton) row(rows, 0).findViewById(R.id.btnPlayAll)).performClick();
        StandIn.waitFor(() -> controller.isPlaying() && "2001".equals(controller.getCurrentTrackId()));
        // Play all starts from the first track and records the playlist, by id, as the stream's
        // source.
        assertEquals(StreamContext.EntityType.PLAYLIST, controller.getCurrentStreamContext().getEntityType());
        assertEquals("4001", controller.getCurrentStreamContext().getEntityId());
        // The button's icon turns to pause once playback has begun.
        StandIn.waitFor(() -> shadowOf(((ImageButton) row(rows, 0).findViewById(R.id.btnPlayAll)).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_pause_small);

        ((ImageButton) row(rows, 0).findViewById(R.id.btnFollow)).performClick();
        // Follow stores the playlist among the user's favourite playlists on the server, and the
        // icon then turns to the selected one.
        StandIn.waitFor(() -> server.favourites(USER, "playlists").contains("4001"));
        StandIn.waitFor(() -> shadowOf(((ImageButton) row(rows, 0).findViewById(R.id.btnFollow)).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_player_favorite_selected);
    }

    /** A new, empty playlist's Play all plays nothing; while another playlist plays it asks how to play under its own title. */
    @Test
    public void anEmptyPlaylistsPlayAll() throws Exception {
        StandInServer server = StandIn.setUp();
        server.setSubscribed(USER, true);
        Session.signIn(USER, "secret1");
        // A playlist with no tracks, made through the API so that its id comes from the server.
        JSONObject body = new JSONObject().put("title", "Road trip").put("tracks", new JSONArray());
        RestAPI.get().api().createPlaylist(AuthManager.getUserId(), new RequestBodyBuilder().setBody(body).build()).execute();
        Intent tap = new Intent(BeatApp.getAppContext(), PlaylistActivity.class).putExtra("PlaylistId", server.playlists(USER).get(0).optString("id"));
        RecyclerView rows = Robolectric.buildActivity(PlaylistActivity.class, tap).setup().get().findViewById(R.id.list);
        // The header must be bound and read "0 songs" before Play all is tapped.
        StandIn.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null && "0 songs".equals(text(row(rows, 0), R.id.tvSongsCount)));
        row(rows, 0).findViewById(R.id.btnPlayAll).performClick();
        StandIn.waitFor(() -> true);
        // Nothing was loaded into the player.
        assertNull(PlaybackController.get().getCurrentTrackInfo());

        // A copy of the same intent with the id swapped opens playlist 4001, whose first track is
        // then played.
        RecyclerView other = Robolectric.buildActivity(PlaylistActivity.class, new Intent(tap).putExtra("PlaylistId", "4001")).setup().get().findViewById(R.id.list);
        awaitRows(other, 5);
        row(other, 1).performClick();
        StandIn.waitFor(PlaybackController.get()::isPlaying);
        RecyclerView again = Robolectric.buildActivity(PlaylistActivity.class, tap).setup().get().findViewById(R.id.list);
        // One row: only the header, since the playlist is empty.
        awaitRows(again, 1);
        row(again, 0).findViewById(R.id.btnPlayAll).performClick();
        // With another playlist playing, Play all asks how to play, and the dialog's title is the
        // empty playlist's own title.
        AlertDialog howToPlay = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Road trip", text(howToPlay.getWindow().getDecorView(), R.id.alertTitle));
    }
}
