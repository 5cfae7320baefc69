package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import no.rensavo.lib.activities.AddToPlaylistActivity;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.FavoritesActivity;
import no.rensavo.lib.activities.MyPlaylistsActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.api.retrofit.RequestBodyBuilder;
import no.rensavo.lib.api.retrofit.RestAPI;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyPlaylistsTest extends LibraryScreens {

    private List<String> tracks(String title) {
        for (JSONObject playlist : server.playlists(USER)) {
            if (title.equals(playlist.optString("title"))) {
                List<String> ids = new ArrayList<>();
                // Copies the ids one by one, keeping the order the server stored them in, so that
                // callers can compare order as well as content.
                for (int i = 0; i < playlist.optJSONArray("tracks").length(); i++) {
                    ids.add(playlist.optJSONArray("tracks").optString(i));
                }
                return ids;
            }
        }
        // Null means no playlist has this title, which is different from an empty playlist's empty
        // list. Callers that may run before a rename reaches the server check for null first, as
        // the wait at 129 does.
        return null;
    }

    /** A playlist made on My playlists, an album and a track added to it, and one made while adding a track. */
    @Test
    public void playlistsMadeAndFilled() throws Exception {
        // A subscription is needed here: the third test shows that without one, creating a
        // playlist opens Subscription instead.
        server.setSubscribed(USER, true);
        Session.signIn(USER, "secret1");
        // A followed playlist is stored through the API before any screen opens, so the favourites
        // data already holds a playlist.
        RestAPI.get().api().addFavourite(AuthManager.getUserId(), "playlists", "4001").execute();

        click(profileTab().getView().findViewById(R.id.flFavorites));
        FavoritesActivity favourites = openNext(FavoritesActivity.class);
        click(row(favourites.findViewById(R.id.rvSavings), "Playlists").findViewById(R.id.see_all));
        MyPlaylistsActivity myPlaylists = openNext(MyPlaylistsActivity.class);
        click(myPlaylists.findViewById(R.id.btn_create_playlist));
        // The title typed into the create dialog.
        answer("Road trip");
        // My playlists closes once the playlist is made, so waiting for it to finish also waits
        // for the create request.
        StandIn.waitFor(myPlaylists::isFinishing);
        // An empty list, not null: the playlist exists and has no tracks yet.
        assertEquals(List.of(), tracks("Road trip"));

        // The album page opens directly by its album and artist ids rather than through
        // navigation.
        ArtistAlbumsActivity album = open(new Intent(RuntimeEnvironment.getApplication(), ArtistAlbumsActivity.class)
                .putExtra("AlbumId", "1001").putExtra("ArtistId", "3001"));
        RecyclerView albumRows = album.findViewById(R.id.rvAlbums);
        // Looks up a track row so that the album's tracks are listed before the album menu is
        // used.
        row(albumRows, "River Morning");
        // This is the album's own menu, so the add below adds every track of the album (2001, 2002
        // and 2003).
        click(album.findViewById(R.id.ibMenu));
        click(inDialog(R.id.rlAddToPlaylist));
        AddToPlaylistActivity addTo = openNext(AddToPlaylistActivity.class);
        click(row(addTo.findViewById(R.id.recycler), "Road trip"));
        // Tapping an existing playlist closes the add screen at once, before the server has stored
        // the tracks. That is why the next step waits for three tracks.
        assertTrue(addTo.isFinishing());
        assertEquals("Added to Road trip", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> tracks("Road trip").size() == 3);
        assertEquals(List.of("2001", "2002", "2003"), tracks("Road trip"));

        back();
        // This is a single track's menu, so only Boatman (2002) is added. It is appended after the
        // album's tracks even though 2002 is already there, leaving 2001, 2002, 2003, 2002.
        click(row(albumRows, "Boatman").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlAddToPlaylist));
        addTo = openNext(AddToPlaylistActivity.class);
        click(row(addTo.findViewById(R.id.recycler), "Road trip"));
        StandIn.waitFor(() -> tracks("Road trip").size() == 4);
        assertEquals("2002", tracks("Road trip").get(3));

        back();
        click(row(albumRows, "River Morning").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlAddToPlaylist));
        AddToPlaylistActivity addToNew = openNext(AddToPlaylistActivity.class);
        // Creating a playlist from the add screen also puts the track being added into it.
        click(addToNew.findViewById(R.id.btn_create_playlist));
        answer("Evening");
        StandIn.waitFor(addToNew::isFinishing);
        // The new playlist holds only River Morning's id.
        assertEquals(List.of("2001"), tracks("Evening"));
    }

    /** The user's playlist renamed, reordered and shortened in edit mode, saved, then deleted. */
    @Test
    public void playlistEditedAndDeleted() throws Exception {
        server.setSubscribed(USER, true);
        Session.signIn(USER, "secret1");
        // A four-track playlist, 2001 to 2004, is made through the API so that edit mode has rows
        // to move and remove.
        JSONObject body = new JSONObject().put("title", "Road trip").put("tracks", new JSONArray(List.of("2001", "2002", "2003", "2004")));
        RestAPI.get().api().createPlaylist(AuthManager.getUserId(), new RequestBodyBuilder().setBody(body).build()).execute();

        click(profileTab().getView().findViewById(R.id.flFavorites));
        FavoritesActivity favourites = openNext(FavoritesActivity.class);
        click(row(favourites.findViewById(R.id.rvSavings), "Playlists").findViewById(R.id.see_all));
        MyPlaylistsActivity myPlaylists = openNext(MyPlaylistsActivity.class);
        RecyclerView playlists = myPlaylists.findViewById(R.id.rvFavourite);
        click(row(playlists, "Road trip").findViewById(R.id.ibContextMenu));
        // The listener is registered before the tap, so the arrival broadcast from loading the
        // playlist cannot be missed.
        Broadcasts arrived = Broadcasts.listen("no.rensavo.DATA_ARRIVED");
        click(inDialog(R.id.rlEdit));
        PlaylistActivity playlist = openNext(PlaylistActivity.class);
        // Edits start only after the playlist's data has come from the network, so they are not
        // applied to rows that a later load would replace.
        arrived.await("GetPlaylistV2", "network");
        RecyclerView tracks = playlist.findViewById(R.id.list);
        ((EditText) playlist.findViewById(R.id.etTitle)).setText("Long road");
        // River Morning is dragged below Boatman, and First Rain (2004) is swiped away, leaving
        // three tracks.
        drag(tracks, row(tracks, "River Morning").findViewById(R.id.ivDrag), 1);
        swipe(tracks, row(tracks, "First Rain"));
        // The swipe's removal finishes asynchronously, so the row count is awaited before the
        // titles are read.
        StandIn.waitFor(() -> tracks.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Boatman", "River Morning", "Evening Tide"), titles(tracks));
        // Leaving edit mode saves: the server receives the new title and the order 2002, 2001,
        // 2003.
        click(playlist.findViewById(R.id.ibBack));
        // The null check is needed because no playlist is titled Long road until the rename
        // reaches the server.
        StandIn.waitFor(() -> tracks("Long road") != null && tracks("Long road").size() == 3);
        assertEquals(List.of("2002", "2001", "2003"), tracks("Long road"));
        // The user has only this one playlist, so the first entry is it.
        String id = server.playlists(USER).get(0).optString("id");
        // the database takes the server's answer a little later
        StandIn.waitFor(() -> "Long road".equals(BeatDB.get().getPlaylistWithTracks(id).getPlaylistInfo().title)
                && "2002".equals(BeatDB.get().getPlaylistWithTracks(id).getTracks().get(0).id));
        // The header row now shows the new title.
        row(tracks, "Long road"); // the page's header

        back();
        click(row(playlists, "Long road").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlDeletePlaylist));
        // The delete confirmation takes no text.
        answer(null);
        // The deletion must reach both the server and the local database.
        StandIn.waitFor(() -> server.playlists(USER).isEmpty() && BeatDB.get().getPlaylistWithTracks(id) == null);
        // My playlists empties its list once the playlist is gone.
        StandIn.waitFor(() -> playlists.getChildCount() == 0);
    }

    /** Without a subscription, making a playlist and downloading open the subscription screen instead. */
    @Test
    public void unsubscribedUserIsSentToSubscribe() throws Exception {
        // No setSubscribed call is made, so the user is signed in without a subscription.
        Session.signIn(USER, "secret1");
        RestAPI.get().api().addFavourite(AuthManager.getUserId(), "playlists", "4001").execute();
        // The favourite track gives Favourites a River Morning row whose menu offers Download.
        RestAPI.get().api().addFavourite(AuthManager.getUserId(), "tracks", "2001").execute();

        click(profileTab().getView().findViewById(R.id.flFavorites));
        FavoritesActivity favourites = openNext(FavoritesActivity.class);
        RecyclerView audio = favourites.findViewById(R.id.rvSavings);
        click(row(audio, "River Morning").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlDownload));
        // Download leads to Subscription, and the test returns from it.
        openNext(SubscriptionActivity.class);
        back();
        click(row(audio, "Playlists").findViewById(R.id.see_all));
        MyPlaylistsActivity myPlaylists = openNext(MyPlaylistsActivity.class);
        click(myPlaylists.findViewById(R.id.btn_create_playlist));
        openNext(SubscriptionActivity.class);
        // The track's status stays 0 and the playlist list stays empty: neither the download nor
        // the create request went ahead.
        assertEquals(0, TrackStatusInformer.getStatus("2001"));
        assertTrue(server.playlists(USER).isEmpty());
    }

    /**
     * Takes each row's text up to its first "|", which is the track title. The pipe is escaped
     * because split reads its argument as a regular expression.
     */
    private static List<String> titles(RecyclerView tracks) {
        List<String> titles = new ArrayList<>();
        for (String row : rows(tracks)) {
            titles.add(row.split("\\|")[0]);
        }
        return titles;
    }
}
