/*
 * Robolectric tests of the favourites feature, run against the test server through the
 * LibraryScreens helpers. Each test first sets the account on the server and signs in, or enters
 * as a visitor. It then opens screens in order with open, openNext and back, taps rows and dialog
 * items with click, and checks both the server's favourite lists and the local BeatDB store. Order
 * matters: openNext takes the activity started by the click just before it, so each such click
 * must come first, and back returns to the screen under the one in front.
 */
package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import no.rensavo.lib.activities.ArtistActivity;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.FavoritesActivity;
import no.rensavo.lib.activities.MyAlbumsActivity;
import no.rensavo.lib.activities.MyPlaylistsActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.activities.VideoPlayerActivity;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.api.retrofit.RestAPI;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends LibraryScreens {

    /** A track, an album, a playlist and an artist favourited on their screens. */
    @Test
    public void favouritesSetOnTheirScreensAreKeptAndListed() {
        server.setSubscribed(USER, true);
        Session.signIn(USER, "secret1");

        // The album screen needs both an album id and an artist id; its list holds the album's own
        // row and its track rows, each found by the text it shows.
        ArtistAlbumsActivity album = open(new Intent(RuntimeEnvironment.getApplication(), ArtistAlbumsActivity.class)
                .putExtra("AlbumId", "1001").putExtra("ArtistId", "3001"));
        RecyclerView tracks = album.findViewById(R.id.rvAlbums);
        // The follow button on the album's row favourites release 1001; the track row's context
        // menu then opens a dialog whose favourite item marks track 2001.
        click(row(tracks, "River Songs").findViewById(R.id.btnFollow));
        click(row(tracks, "River Morning").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlFavourite));

        PlaylistActivity playlist = open(new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class)
                .putExtra("PlaylistId", "4002"));
        click(row(playlist.findViewById(R.id.list), "Rainy Day").findViewById(R.id.btnFollow));

        // Each open leaves the previous screen behind, so album, playlist and artist screens stack
        // up under one another.
        ArtistActivity artist = open(ArtistActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "3003"));
        click(row(artist.findViewById(R.id.rvArtist), "The Lanterns").findViewById(R.id.btnFollow));

        // Only the artists list is waited on, as the last write made; the three assertions after
        // it expect the earlier writes to have reached the server by then.
        StandIn.waitFor(() -> server.favourites(USER, "artists").equals(List.of("3003")));
        assertEquals(List.of("2001"), server.favourites(USER, "tracks"));
        assertEquals(List.of("1001"), server.favourites(USER, "releases"));
        assertEquals(List.of("4002"), server.favourites(USER, "playlists"));
        // A favourite must be recorded in the local store as well as on the server, in the same
        // four lists: tracks, releases, playlists and artists.
        assertTrue(BeatDB.get().isFavourite("tracks", "2001") && BeatDB.get().isFavourite("releases", "1001")
                && BeatDB.get().isFavourite("playlists", "4002") && BeatDB.get().isFavourite("artists", "3003"));

        // profileTab opens Home on top of the stack; the tap on its favourites entry starts
        // FavoritesActivity, which openNext then opens.
        click(profileTab().getView().findViewById(R.id.flFavorites));
        FavoritesActivity favourites = openNext(FavoritesActivity.class);
        RecyclerView audio = favourites.findViewById(R.id.rvSavings);
        // row waits until the text appears, so these two calls hold the test until both sections
        // have loaded; rows below reads the list once and does not wait for content.
        row(audio, "River Morning");
        row(audio, "Rainy Day");
        // Each entry is a row's visible texts joined by "|": headers with their items for
        // playlists and albums, then a bare Tracks header with the track in its own row, showing
        // artist and duration.
        assertEquals(List.of("Playlists|Rainy Day", "Albums|River Songs|Nodi", "Tracks", "River Morning|Nodi • 0:03"), rows(audio));

        // Tab 2 holds the artists page; page finds its view among the child fragments of the
        // screen's pager.
        click(((TabLayout) favourites.findViewById(R.id.tabs)).getTabAt(2).view);
        RecyclerView artists = page(favourites, MyArtistsFragment.class).findViewById(R.id.rvFavourite);
        assertEquals("The Lanterns", texts(row(artists, "The Lanterns")).get(0));

        // Each section's see_all opens a full list; back returns to favourites so the Playlists
        // header of the same list can be used next.
        click(row(audio, "Albums").findViewById(R.id.see_all));
        MyAlbumsActivity albums = openNext(MyAlbumsActivity.class);
        assertEquals(List.of("River Songs|Nodi • 2019"), rows(albums.findViewById(R.id.rvFavourite)));

        back();
        click(row(audio, "Playlists").findViewById(R.id.see_all));
        MyPlaylistsActivity playlists = openNext(MyPlaylistsActivity.class);
        assertEquals(List.of("Rainy Day"), rows(playlists.findViewById(R.id.rvFavourite)));
    }

    /** Favourites kept on the server (set on another device) are listed, and taken back on the lists. */
    @Test
    public void favouritesKeptOnTheServerAreListedAndTakenBack() throws Exception {
        server.setSubscribed(USER, true);
        Session.signIn(USER, "secret1");
        // The four favourites are written straight through the REST API as the signed-in user, not
        // through any screen, so the lists must fetch them from the server.
        String[][] kept = {{"tracks", "2004"}, {"releases", "1002"}, {"playlists", "4001"}, {"artists", "3001"}};
        for (String[] favourite : kept) {
            RestAPI.get().api().addFavourite(AuthManager.getUserId(), favourite[0], favourite[1]).execute();
        }

        click(profileTab().getView().findViewById(R.id.flFavorites));
        FavoritesActivity favourites = openNext(FavoritesActivity.class);
        RecyclerView audio = favourites.findViewById(R.id.rvSavings);
        // The track row for 2004 is removed through its context menu, as the assertion after the
        // wait shows.
        click(row(audio, "First Rain").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlRemove));
        // With its only track gone, the Tracks header must leave the list too, not just the server
        // entry.
        StandIn.waitFor(() -> server.favourites(USER, "tracks").isEmpty() && !rows(audio).contains("Tracks"));
        assertFalse(BeatDB.get().isFavourite("tracks", "2004"));

        TabLayout tabs = favourites.findViewById(R.id.tabs);
        click(tabs.getTabAt(2).view);
        RecyclerView artists = page(favourites, MyArtistsFragment.class).findViewById(R.id.rvFavourite);
        // The artist is unfollowed on its own screen; after back, the favourites artists page must
        // have no rows and show its empty placeholder.
        click(row(artists, "Nodi"));
        ArtistActivity artist = openNext(ArtistActivity.class);
        click(row(artist.findViewById(R.id.rvArtist), "Nodi").findViewById(R.id.btnFollow));
        back();
        StandIn.waitFor(() -> server.favourites(USER, "artists").isEmpty() && rows(artists).isEmpty());
        assertEquals(View.VISIBLE, page(favourites, MyArtistsFragment.class).findViewById(R.id.rlEmpty).getVisibility());

        // Tab 0 brings back the audio page, whose Albums and Playlists headers lead to the full
        // lists.
        click(tabs.getTabAt(0).view);
        click(row(audio, "Albums").findViewById(R.id.see_all));
        MyAlbumsActivity albums = openNext(MyAlbumsActivity.class);
        click(row(albums.findViewById(R.id.rvFavourite), "Monsoon").findViewById(R.id.ibContextMenu));
        click(inDialog(R.id.rlRemove));
        StandIn.waitFor(() -> server.favourites(USER, "releases").isEmpty());
        back();
        click(row(audio, "Playlists").findViewById(R.id.see_all));
        MyPlaylistsActivity playlists = openNext(MyPlaylistsActivity.class);
        click(row(playlists.findViewById(R.id.rvFavourite), "Morning Calm").findViewById(R.id.ibContextMenu));
        // The playlist menu offers rlUnfavourite, whereas the track and album menus above use
        // rlRemove.
        click(inDialog(R.id.rlUnfavourite));
        StandIn.waitFor(() -> server.favourites(USER, "playlists").isEmpty());
        assertFalse(BeatDB.get().isFavourite("playlists", "4001") || BeatDB.get().isFavourite("releases", "1002"));
    }

    /** A video favourited in the video player's menu is listed on the Video tab. */
    @Test
    public void videoFavouritedInThePlayerIsListed() {
        server.setSubscribed(USER, true);
        Session.signIn(USER, "secret1");
        // The player gets the album id as its only extra; the wait on a non-empty title keeps its
        // menu from being used before the video's details arrive.
        VideoPlayerActivity video = open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("AlbumId", "1007"));
        StandIn.waitFor(() -> ((TextView) video.findViewById(R.id.tvTitle)).getText().length() > 0);
        click(video.findViewById(R.id.ic_menu));
        click(inDialog(R.id.rlFavourite));
        // A favourited video goes into the server's tracks list, here as 2016.
        StandIn.waitFor(() -> server.favourites(USER, "tracks").contains("2016"));

        click(profileTab().getView().findViewById(R.id.flFavorites));
        FavoritesActivity favourites = openNext(FavoritesActivity.class);
        // Tab 1 is the video page of the favourites screen.
        click(((TabLayout) favourites.findViewById(R.id.tabs)).getTabAt(1).view);
        row(page(favourites, MyVideosFragment.class).findViewById(R.id.rvFavourite), "Monsoon Road (Video)");
    }

    /** A visitor has no favourites and no downloads: both screens show their empty lists (the video tab: MyVideosFragmentTest). */
    @Test
    public void visitorSeesAnEmptyLibrary() {
        // No sign-in: the session is a visitor's.
        Session.visitor();

        ProfileFragment profile = profileTab();
        click(profile.getView().findViewById(R.id.flFavorites));
        FavoritesActivity favourites = openNext(FavoritesActivity.class);
        // The audio page's empty placeholder is waited on, because the list is still loading when
        // the screen opens.
        StandIn.waitFor(() -> favourites.findViewById(R.id.rlEmpty).getVisibility() == View.VISIBLE);
        click(((TabLayout) favourites.findViewById(R.id.tabs)).getTabAt(2).view);
        assertEmpty(page(favourites, MyArtistsFragment.class));

        // back returns to Home with the profile tab, so its downloads entry can start a second
        // FavoritesActivity.
        back();
        click(profile.getView().findViewById(R.id.flDownloads));
        FavoritesActivity downloads = openNext(FavoritesActivity.class);
        assertEmpty(page(downloads, MyDownloadedSongsFragment.class));
        assertEmpty(page(downloads, MyDownloadedAlbumsFragment.class));
        assertEmpty(page(downloads, MyDownloadedPlaylistsFragment.class));
    }

    /**
     * An empty page must both show its placeholder and list no rows; either alone is not enough.
     */
    private static void assertEmpty(View page) {
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlEmpty).getVisibility());
        assertTrue(rows(page.findViewById(R.id.rvFavourite)).isEmpty());
    }
}
