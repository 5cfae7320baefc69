/*
 * Covers downloads end to end under Robolectric. A subscriber is signed in with favourites stored
 * on the server, downloads are started from the menus of Favorites, My Albums and My Playlists,
 * and results are checked through TrackStatusInformer, StorageManager, the server's download list
 * and OFFLINE_SYNC broadcasts. Other tests cover a download held back in offline mode until
 * Settings turns that mode off, a downloaded track played with connectivity off and then removed,
 * and Synchronize in Settings bringing a changed downloaded playlist and a new favourite down.
 * Screens are opened by clicks and picked up with openNext and back from LibraryScreens.
 */
package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import no.rensavo.lib.activities.FavoritesActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.MyAlbumsActivity;
import no.rensavo.lib.activities.MyPlaylistsActivity;
import no.rensavo.lib.activities.SearchResultsSubActivity;
import no.rensavo.lib.activities.SettingsActivity;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.api.retrofit.RequestBodyBuilder;
import no.rensavo.lib.api.retrofit.RestAPI;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.data.StorageManager;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.data.UserPrefs;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends LibraryScreens {

    /** Profile, Favorites, First Rain's Download in its menu; the favourites' list. */
    private RecyclerView downloadFirstRain(ProfileFragment profile) {
        // Opens Favorites from the profile and starts First Rain's download from its row's menu;
        // callers then check that row in the returned list.
        click(profile.getView().findViewById(R.id.flFavorites));
        RecyclerView audio = openNext(FavoritesActivity.class).findViewById(R.id.rvSavings);
        click(row(audio, "First Rain").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlDownload));
        return audio;
    }

    /** A subscribed user, with these favourites kept on the server ("kind/id"). */
    private void signInWith(String... favourites) throws Exception {
        server.setSubscribed(USER, true);
        Session.signIn(USER, "secret1");
        for (String favourite : favourites) {
            String[] kindAndId = favourite.split("/");
            // Each entry is split at the slash, so tracks/2004 gives kind tracks and id 2004;
            // execute() makes the call synchronously, so the favourite exists on the server before
            // the test goes on.
            RestAPI.get().api().addFavourite(AuthManager.getUserId(), kindAndId[0], kindAndId[1]).execute();
        }
    }

    /**
     * True only if every id has status 3 and a stored file; with no ids it returns true.
     */
    private static boolean downloaded(String... trackIds) {
        for (String id : trackIds) {
            if (TrackStatusInformer.getStatus(id) != 3 || !StorageManager.get().isTrackDownloaded(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The event's type, or -1 when the broadcast carries no OfflineSyncEvent.
     */
    private static int type(Intent intent) {
        OfflineSyncEvent event = intent.getParcelableExtra("OfflineSyncEvent");
        return event == null ? -1 : event.type;
    }

    /** A track, an album and a playlist downloaded from their menus, listed on the Downloads screen; the playlist's and the album's downloads removed, their rows at once. */
    @Test
    public void trackAlbumAndPlaylistDownloadedAndListed() throws Exception {
        signInWith("tracks/2004", "releases/1001", "playlists/4002");
        // Listening starts before any download, so no OFFLINE_SYNC or progress broadcast is
        // missed.
        Broadcasts events = Broadcasts.listen("no.rensavo.OFFLINE_SYNC", "no.rensavo.UPDATE_TRACK_DOWNLOAD_PROGRESS");

        ProfileFragment profile = profileTab();
        RecyclerView audio = downloadFirstRain(profile);
        // Waits for both the row's download mark and a type 1 event for track 2004.
        StandIn.waitFor(() -> row(audio, "First Rain").findViewById(R.id.ivDownload).getVisibility() == View.VISIBLE
                && events.received.stream().anyMatch(i -> type(i) == 1 && "2004".equals(((OfflineSyncEvent) i.getParcelableExtra("OfflineSyncEvent")).trackId)));
        assertTrue(downloaded("2004"));
        // The ring is hidden once the track is downloaded.
        assertEquals(View.GONE, row(audio, "First Rain").findViewById(R.id.rpbDownload).getVisibility());
        assertTrue(events.received.stream().anyMatch(i -> "2004".equals(i.getStringExtra("TrackId")))); // its progress

        click(row(audio, "Albums").findViewById(R.id.see_all));
        MyAlbumsActivity albums = openNext(MyAlbumsActivity.class);
        click(row(albums.findViewById(R.id.rvFavourite), "River Songs").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlDownload));
        // All three tracks of River Songs, 2001 to 2003, must be downloaded.
        StandIn.waitFor(() -> downloaded("2001", "2002", "2003"));
        back();
        click(row(audio, "Playlists").findViewById(R.id.see_all));
        MyPlaylistsActivity playlists = openNext(MyPlaylistsActivity.class);
        click(row(playlists.findViewById(R.id.rvFavourite), "Rainy Day").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlDownload));
        // The last broadcast received must be type 3, not just any earlier one.
        StandIn.waitFor(() -> downloaded("2005", "2006", "2013") && type(events.received.get(events.received.size() - 1)) == 3);
        // The server holds all seven downloads from the three menus.
        assertTrue(server.downloads(USER).containsAll(List.of("2004", "2001", "2002", "2003", "2005", "2006", "2013")));

        back();
        back();
        click(profile.getView().findViewById(R.id.flDownloads));
        FavoritesActivity downloads = openNext(FavoritesActivity.class);
        RecyclerView songs = page(downloads, MyDownloadedSongsFragment.class).findViewById(R.id.rvFavourite);
        StandIn.waitFor(() -> songs.getChildCount() > 0); // the stored downloads are read off the main thread
        // rows() gives each row as title|subtitle, so matching on the title plus the bar cannot
        // match a longer title that starts the same way.
        List<String> tracks = rows(songs);
        for (String title : List.of("First Rain", "River Morning", "Boatman", "Evening Tide", "Clouds", "Monsoon Road")) {
            assertTrue(title, tracks.stream().anyMatch(row -> row.startsWith(title + "|")));
        }
        TabLayout tabs = downloads.findViewById(R.id.tabs);
        click(tabs.getTabAt(1).view);
        // The albums tab lists River Songs with Nodi and 2019, joined by a bullet.
        assertEquals(List.of("River Songs|Nodi \u2022 2019"), rows(page(downloads, MyDownloadedAlbumsFragment.class).findViewById(R.id.rvFavourite)));
        click(tabs.getTabAt(2).view);
        RecyclerView downloadedPlaylists = page(downloads, MyDownloadedPlaylistsFragment.class).findViewById(R.id.rvFavourite);
        click(row(downloadedPlaylists, "Rainy Day").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlRemove));
        // Removing the playlist drops its autoload and its tracks' files at once, while the
        // album's tracks stay downloaded.
        assertFalse(BeatDB.get().hasPlaylistAutoload("4002"));
        assertFalse(StorageManager.get().isTrackDownloaded("2005") || StorageManager.get().isTrackDownloaded("2013"));
        assertTrue(downloaded("2001", "2002", "2003"));
        StandIn.waitFor(() -> downloadedPlaylists.getChildCount() == 0);
        click(tabs.getTabAt(1).view);
        RecyclerView downloadedAlbums = page(downloads, MyDownloadedAlbumsFragment.class).findViewById(R.id.rvFavourite);
        click(row(downloadedAlbums, "River Songs").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlRemove));
        // The album's row also goes once its download is removed.
        StandIn.waitFor(() -> downloadedAlbums.getChildCount() == 0);
    }

    /**
     * In offline mode (favourites kept by the sync after sign-in) a download waits, its ring at 0 %,
     * until offline mode is turned off in Settings; then it is listed and marked in search results.
     */
    @Test
    public void downloadWaitsInOfflineModeWithItsRing() throws Exception {
        signInWith("tracks/2004");
        // fetchUpdates copies the server's favourites into BeatDB before offline mode is turned
        // on, so First Rain is listed while offline.
        ChangesManager.get().fetchUpdates();
        StandIn.waitFor(() -> BeatDB.get().isFavourite("tracks", "2004"));
        UserPrefs.putBoolean("prefKeyOfflineMode", true);

        ProfileFragment profile = profileTab();
        RecyclerView audio = downloadFirstRain(profile);
        // In offline mode, starting a download shows this warning toast.
        assertEquals(audio.getContext().getString(R.string.warning_offline_mode_download), ShadowToast.getTextOfLatestToast());
        View first = row(audio, "First Rain");
        assertEquals(View.VISIBLE, first.findViewById(R.id.rpbDownload).getVisibility());
        // While the ring is shown, the artist line carries the percentage.
        assertEquals("Rumi Akter \u2022 0%", ((TextView) first.findViewById(R.id.txtArtist)).getText().toString());
        // The track holds status 1 while its download waits.
        assertEquals(1, TrackStatusInformer.getStatus("2004"));

        back();
        // Listening starts after the download was queued, so the type 3 event awaited below comes
        // from turning offline mode off.
        Broadcasts events = Broadcasts.listen("no.rensavo.OFFLINE_SYNC");
        click(profile.getView().findViewById(R.id.rlSettings));
        SettingsActivity settings = openNext(SettingsActivity.class);
        click(settings.findViewById(R.id.prefOfflineMode));
        StandIn.waitFor(() -> events.received.stream().anyMatch(i -> type(i) == 3));
        assertTrue(downloaded("2004"));
        back();
        click(profile.getView().findViewById(R.id.flDownloads));
        FavoritesActivity downloads = openNext(FavoritesActivity.class);
        // row() is called only to find First Rain in the downloaded songs; its result is not used.
        row(page(downloads, MyDownloadedSongsFragment.class).findViewById(R.id.rvFavourite), "First Rain");

        SearchResultsSubActivity.startActivityWith(downloads, SearchResultsSubActivity.MODE_TRACKS, "First Rain", null);
        ListView found = openNext(SearchResultsSubActivity.class).findViewById(R.id.listView);
        // More than one result row is awaited, but only the first is checked for the download
        // mark.
        StandIn.waitFor(() -> found.getChildCount() > 1);
        ImageView mark = found.getChildAt(0).findViewById(R.id.ivDownload);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(R.drawable.ic_download_new, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** A downloaded track plays from its file with the network off; removing the download deletes the file and its row. */
    @Test
    public void downloadedTrackPlaysOfflineAndIsRemoved() throws Exception {
        signInWith();
        // Loads album 1001 from the network so track 2002 is in BeatDB before setTrackOffline
        // downloads it.
        DataProvider.get().requestAlbum("1001", "network");
        StandIn.waitFor(() -> BeatDB.get().getTrack("2002") != null);
        DataProvider.get().setTrackOffline(null, "2002", true, null);
        StandIn.waitFor(() -> downloaded("2002"));

        // Besides StandIn.offline(), ConnectivityManager is made to report Wi-Fi and mobile
        // disconnected and no active network, and CONNECTIVITY_ACTION is broadcast so receivers
        // registered for it learn of the change.
        StandIn.offline();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        click(profileTab().getView().findViewById(R.id.flDownloads));
        FavoritesActivity downloads = openNext(FavoritesActivity.class);
        RecyclerView tracks = page(downloads, MyDownloadedSongsFragment.class).findViewById(R.id.rvFavourite);
        click(row(tracks, "Boatman"));
        // Playback must start with the network off, so the track plays from its stored file.
        StandIn.waitFor(() -> PlaybackController.get().isPlaying());
        assertEquals("2002", PlaybackController.get().getCurrentTrackId());

        click(row(tracks, "Boatman").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlRemove));
        // Remove deletes the file, resets the status to 0 and empties BeatDB's offline tracks, all
        // checked without a wait.
        assertFalse(StorageManager.get().isTrackDownloaded("2002"));
        assertEquals(0, TrackStatusInformer.getStatus("2002"));
        assertTrue(BeatDB.get().getOfflineTracks().isEmpty());
        StandIn.waitFor(() -> tracks.getChildCount() == 0);
    }

    /** Synchronize in Settings brings a downloaded playlist changed on another device, and the favourites, up to date. */
    @Test
    public void syncBringsDownloadsAndDatabaseUpToDate() throws Exception {
        signInWith();
        // Creates the playlist with track 2001 directly through the API and reads its id from the
        // response's playlist object.
        JSONObject body = new JSONObject().put("title", "Road trip").put("tracks", new JSONArray(List.of("2001")));
        String id = RestAPI.get().api().createPlaylist(AuthManager.getUserId(), new RequestBodyBuilder().setBody(body).build())
                .execute().body().getJSONObject("playlist").getString("id");
        // Turning autoload on downloads the playlist's current track, 2001.
        DataProvider.get().usePlaylistAutoload(id, null);
        StandIn.waitFor(() -> downloaded("2001"));

        // These server-side changes stand for another device: a track added to the playlist and a
        // new favourite, neither yet known locally.
        JSONObject added = new JSONObject().put("tracks", new JSONArray(List.of("2004")));
        RestAPI.get().api().addToPlaylist(id, new RequestBodyBuilder().setBody(added).build()).execute();
        RestAPI.get().api().addFavourite(AuthManager.getUserId(), "tracks", "2005").execute();

        click(profileTab().getView().findViewById(R.id.rlSettings));
        SettingsActivity settings = openNext(SettingsActivity.class);
        click(settings.findViewById(R.id.prefSynchronize));
        StandIn.waitFor(() -> downloaded("2004") && BeatDB.get().isFavourite("tracks", "2005"));
        // After the sync the stored playlist holds both tracks, 2001 and 2004.
        assertEquals(2, BeatDB.get().getPlaylistWithTracks(id).getTracks().size());
        assertTrue(server.downloads(USER).contains("2004"));
    }
}
