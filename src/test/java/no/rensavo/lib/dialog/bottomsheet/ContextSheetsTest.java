/*
 * Drives the album, track and playlist pages under Robolectric against a StandInServer, opens
 * their context sheets by tapping menu buttons, and checks which rows are visible and what each
 * tap starts or changes. The helpers share state: open() swaps the page in front and keeps its
 * controller in opened and its activity in page, openAlbum and openPlaylist also point rows at
 * that page's list, and sheet() records lastTap so taps are spaced out. Results are read from the
 * next started intent, from the server's favourites, downloads and playlists, and from BeatDB or
 * TrackStatusInformer.
 */
package no.rensavo.lib.dialog.bottomsheet;

import static no.rensavo.lib.testing.Screens.awaitRows;
import static no.rensavo.lib.testing.Screens.nextStarted;
import static no.rensavo.lib.testing.Screens.releaseTap;
import static no.rensavo.lib.testing.Screens.row;
import static no.rensavo.lib.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.AddToPlaylistActivity;
import no.rensavo.lib.activities.ArtistActivity;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.activities.SeeAllActivity;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.testing.Screens;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The album, track and playlist context sheets, as the album and playlist pages and a list's album
 * rows open them: what each offers, and what its actions do, for a subscribed user (else the
 * subscription screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ContextSheetsTest {
    /**
     * The user the server keys favourites, downloads and playlists by; signIn sets its
     * subscription before signing it in.
     */
    private static final String USER = "8801700000001";
    /**
     * rowsOf checks these rows in this order, so its expected strings follow this order whatever
     * order the sheet's layout uses.
     */
    private static final int[] ROWS = {R.id.rlFavourite, R.id.rlUnfavourite, R.id.rlRemove, R.id.rlDownload, R.id.rlEdit,
        R.id.rlDeletePlaylist, R.id.rlAddToPlaylist, R.id.rlGoToArtist, R.id.rlGoToAlbum, R.id.rlShare};
    private StandInServer server;
    /**
     * Controller of the page in front; open() pauses and stops it before replacing it, and the
     * recreation test calls recreate() on it.
     */
    private ActivityController<? extends Activity> opened;
    private Activity page;
    /**
     * The list on the page in front, set by openAlbum or openPlaylist; trackSheet opens the menu
     * of its row 1.
     */
    private RecyclerView rows;
    /**
     * Clock time of the last sheet() tap; it starts at zero, so the first tap does not wait.
     */
    private long lastTap;

    @Before
    public void setUp() {
        // Runs before each test; the returned server is what signIn configures and what the
        // assertions read.
        server = StandIn.setUp();
    }

    private void signIn(boolean subscribed) {
        server.setSubscribed(USER, subscribed);
        Session.signIn(USER, "secret1");
    }

    private void openAlbum() {
        // Album 1001 by artist 3001; the later GoToArtist and GoToAlbum checks expect these ids in
        // the started intents.
        open(Robolectric.buildActivity(ArtistAlbumsActivity.class, releaseTap("1001", "3001", "River Songs")));
        rows = page.findViewById(R.id.rvAlbums);
        // Waits for the list to show and then for eight rows, so row 1 exists before trackSheet
        // uses it.
        StandIn.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        awaitRows(rows, 8);
    }

    private void openPlaylist(String id, int rowCount) {
        // The page is opened by its PlaylistId extra; callers pass 5 rows for playlist 4001 and 2
        // for the user's new playlist.
        Intent tap = new Intent(BeatApp.getAppContext(), PlaylistActivity.class).putExtra("PlaylistId", id);
        open(Robolectric.buildActivity(PlaylistActivity.class, tap));
        rows = page.findViewById(R.id.list);
        awaitRows(rows, rowCount);
    }

    /** The page in front; the one before goes to the background. */
    private void open(ActivityController<? extends Activity> next) {
        if (opened != null) {
            // The earlier page is only paused and stopped, as when another activity covers it; it
            // is not destroyed.
            opened.pause().stop();
        }
        // setup() creates, starts, resumes and shows the new page before page is read from it.
        opened = next.setup();
        page = opened.get();
    }

    private Dialog albumSheet() {
        // The album sheet opens from the ibMenu button in the action bar's custom view, not from a
        // list row.
        return sheet(((AppCompatActivity) page).getSupportActionBar().getCustomView().findViewById(R.id.ibMenu));
    }

    private Dialog trackSheet() {
        // Row 1 of the current list is the track the tests expect; on the album page that is 2001.
        return sheet(row(rows, 1).findViewById(R.id.ibContextMenu));
    }

    private Dialog playlistSheet() {
        // The playlist page's action bar uses ibContextMenu where the album page uses ibMenu.
        return sheet(((AppCompatActivity) page).getSupportActionBar().getCustomView().findViewById(R.id.ibContextMenu));
    }

    /** Taps the button (rows ignore a second tap within 300 ms) and returns the sheet it opens. */
    private Dialog sheet(View button) {
        // Waiting until 350 ms have passed leaves a margin over the 300 ms window, so the button
        // is not ignored as a second tap.
        StandIn.waitFor(() -> System.currentTimeMillis() > lastTap + 350);
        lastTap = System.currentTimeMillis();
        button.performClick();
        // Runs the click's posted work on the main looper so the sheet is showing before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** The sheet's rows a user sees, by their view ids. */
    private static String rowsOf(Dialog sheet) {
        List<String> shown = new ArrayList<>();
        for (int id : ROWS) {
            View row = sheet.findViewById(id);
            if (row != null && row.getVisibility() == View.VISIBLE) {
                // Entry names start with rl, so substring(2) turns rlGoToArtist into GoToArtist.
                shown.add(sheet.getContext().getResources().getResourceEntryName(id).substring(2));
            }
        }
        return String.join(", ", shown);
    }

    /** Taps a row of the sheet, which closes. */
    private void tap(Dialog sheet, int row) {
        // The looper is idled so the row's handler runs before the sheet is checked; a row that
        // leaves the sheet open fails the assertion below.
        sheet.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    private void assertOpened(Class<?> screen, String extra, String id) {
        // When extra is null only the started screen's class is checked, as for the subscription
        // screen, which is given no id.
        Intent started = nextStarted(page);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        if (extra != null) {
            assertEquals(id, started.getStringExtra(extra));
        }
    }

    /**
     * Unsubscribed: Favourite, AddToPlaylist, Share and Download open the subscription screen and
     * change nothing, while GoToArtist and GoToAlbum still navigate.
     */
    @Test
    public void anUnsubscribedUsersActionsOpenTheSubscriptionScreen() {
        signIn(false);
        openAlbum();
        // Unlike the track sheet below, the album sheet has no GoToAlbum row.
        assertEquals("Favourite, AddToPlaylist, GoToArtist, Share", rowsOf(albumSheet()));
        for (int action : new int[] {R.id.rlFavourite, R.id.rlAddToPlaylist, R.id.rlShare}) {
            // The sheet is opened again for each action because tapping a row closes it.
            tap(albumSheet(), action);
            assertOpened(SubscriptionActivity.class, null, null);
        }
        tap(albumSheet(), R.id.rlGoToArtist);
        assertOpened(ArtistActivity.class, "ArtistId", "3001");

        assertEquals("Favourite, AddToPlaylist, GoToArtist, GoToAlbum, Share", rowsOf(trackSheet()));
        for (int action : new int[] {R.id.rlFavourite, R.id.rlAddToPlaylist, R.id.rlShare}) {
            tap(trackSheet(), action);
            assertOpened(SubscriptionActivity.class, null, null);
        }
        tap(trackSheet(), R.id.rlGoToArtist);
        assertOpened(ArtistActivity.class, "ArtistId", "3001");
        tap(trackSheet(), R.id.rlGoToAlbum);
        assertOpened(ArtistAlbumsActivity.class, "AlbumId", "1001");

        // Opening the playlist pauses the album page, and rows now refers to the playlist's list.
        openPlaylist("4001", 5);
        assertEquals("Favourite, Download, AddToPlaylist, Share", rowsOf(playlistSheet()));
        for (int action : new int[] {R.id.rlFavourite, R.id.rlDownload, R.id.rlAddToPlaylist, R.id.rlShare}) {
            tap(playlistSheet(), action);
            assertOpened(SubscriptionActivity.class, null, null);
        }
        // No tap reached the server or started a download: each favourite kind stays empty and
        // playlist 4001 has no autoload.
        for (String kind : new String[] {"releases", "tracks", "playlists"}) {
            assertTrue(server.favourites(USER, kind).isEmpty());
        }
        assertFalse(BeatDB.get().hasPlaylistAutoload("4001"));
    }

    /**
     * Favourite, Remove, and a download on the album sheet, checked against the server's releases,
     * the album autoload and the track statuses.
     */
    @Test
    public void albumSheetFavouritesDownloadsAndRemoves() {
        signIn(true);
        openAlbum();
        tap(albumSheet(), R.id.rlAddToPlaylist);
        assertOpened(AddToPlaylistActivity.class, "FromAlbumId", "1001");
        tap(albumSheet(), R.id.rlFavourite);
        StandIn.waitFor(() -> server.favourites(USER, "releases").contains("1001"));
        Dialog sheet = albumSheet();
        // Once the album is favourited, Favourite gives way to Remove and Download appears; with
        // nothing downloaded, Remove is labelled as a library removal.
        assertEquals("Remove, Download, AddToPlaylist, GoToArtist, Share", rowsOf(sheet));
        assertEquals("Remove from my library", text(sheet.findViewById(R.id.rlRemove), R.id.tvRemove));
        tap(sheet, R.id.rlRemove);
        StandIn.waitFor(() -> server.favourites(USER, "releases").isEmpty());

        tap(albumSheet(), R.id.rlFavourite);
        StandIn.waitFor(() -> server.favourites(USER, "releases").contains("1001"));
        tap(albumSheet(), R.id.rlDownload);
        // The album download is taken as finished when track 2003 reaches status 3; then the
        // album's autoload flag must be set.
        StandIn.waitFor(() -> TrackStatusInformer.getStatus("2003") == 3);
        assertTrue(BeatDB.get().hasAlbumAutoload("1001"));
        // a downloaded track out of the user's library: its sheet's Remove drops the download
        StandIn.waitFor(() -> TrackStatusInformer.getStatus("2001") == 3);
        assertEquals("Favourite, Remove, AddToPlaylist, GoToArtist, GoToAlbum, Share", rowsOf(trackSheet()));
        tap(trackSheet(), R.id.rlRemove);
        // The status is read straight after the tap with no wait, so the download is dropped by
        // the time the looper is idle.
        assertEquals(0, TrackStatusInformer.getStatus("2001"));
        // a downloaded album's Remove drops its download and the favourite
        assertEquals("Remove, AddToPlaylist, GoToArtist, Share", rowsOf(albumSheet()));
        tap(albumSheet(), R.id.rlRemove);
        StandIn.waitFor(() -> server.favourites(USER, "releases").isEmpty());
        assertFalse(BeatDB.get().hasAlbumAutoload("1001"));
        assertEquals(0, TrackStatusInformer.getStatus("2003"));
        // After Remove the album sheet is back to the rows it had before the album was favourited.
        assertEquals("Favourite, AddToPlaylist, GoToArtist, Share", rowsOf(albumSheet()));
    }

    @Test
    public void trackSheetFavouritesDownloadsAndRemoves() {
        signIn(true);
        openAlbum();
        tap(trackSheet(), R.id.rlAddToPlaylist);
        // AddToPlaylist passes the track's own id as TrackId, where the album and playlist sheets
        // pass FromAlbumId and FromPlaylistId.
        assertOpened(AddToPlaylistActivity.class, "TrackId", "2001");
        tap(trackSheet(), R.id.rlFavourite);
        StandIn.waitFor(() -> server.favourites(USER, "tracks").contains("2001"));
        Dialog sheet = trackSheet();
        assertEquals("Remove, Download, AddToPlaylist, GoToArtist, GoToAlbum, Share", rowsOf(sheet));
        assertEquals("Remove from my library", text(sheet.findViewById(R.id.rlRemove), R.id.tvRemove));
        tap(sheet, R.id.rlRemove);
        StandIn.waitFor(() -> server.favourites(USER, "tracks").isEmpty());

        tap(trackSheet(), R.id.rlFavourite);
        StandIn.waitFor(() -> server.favourites(USER, "tracks").contains("2001"));
        tap(trackSheet(), R.id.rlDownload);
        StandIn.waitFor(() -> TrackStatusInformer.getStatus("2001") == 3);
        // The server records the download too, not only the local status.
        assertTrue(server.downloads(USER).contains("2001"));

        // A favourited and downloaded track shows a single Remove and no Download; tapping it
        // clears both the favourite and the download.
        assertEquals("Remove, AddToPlaylist, GoToArtist, GoToAlbum, Share", rowsOf(trackSheet()));
        tap(trackSheet(), R.id.rlRemove);
        StandIn.waitFor(() -> server.favourites(USER, "tracks").isEmpty());
        assertEquals(0, TrackStatusInformer.getStatus("2001"));
        assertEquals("Favourite, AddToPlaylist, GoToArtist, GoToAlbum, Share", rowsOf(trackSheet()));
    }

    @Test
    public void playlistSheetFollowsDownloadsAndEditsOrDeletesTheUsersOwn() {
        signIn(true);
        openPlaylist("4001", 5);
        tap(playlistSheet(), R.id.rlAddToPlaylist);
        assertOpened(AddToPlaylistActivity.class, "FromPlaylistId", "4001");
        tap(playlistSheet(), R.id.rlFavourite);
        StandIn.waitFor(() -> server.favourites(USER, "playlists").contains("4001"));
        // Playlists use Unfavourite, not Remove, for the favourite, so Download stays offered next
        // to it.
        assertEquals("Unfavourite, Download, AddToPlaylist, Share", rowsOf(playlistSheet()));
        tap(playlistSheet(), R.id.rlUnfavourite);
        StandIn.waitFor(() -> server.favourites(USER, "playlists").isEmpty());

        // The download works on a playlist that is not a favourite; track 2009 reaching status 3
        // is what the test waits on.
        tap(playlistSheet(), R.id.rlDownload);
        StandIn.waitFor(() -> TrackStatusInformer.getStatus("2009") == 3);
        assertEquals("Favourite, Remove, AddToPlaylist, Share", rowsOf(playlistSheet()));
        tap(playlistSheet(), R.id.rlRemove);
        // Autoload and the track status are read without a wait, so Remove clears both before the
        // looper goes idle.
        assertFalse(BeatDB.get().hasPlaylistAutoload("4001"));
        assertEquals(0, TrackStatusInformer.getStatus("2009"));
    }

    @Test
    public void theUsersOwnPlaylistIsEditedOrDeleted() throws Exception {
        signIn(true);
        // The playlist is created with one track, and its id is taken from the server's list of
        // the user's playlists.
        ChangesManager.get().createPlaylist("Road Trip", "2009");
        StandIn.waitFor(() -> server.playlists(USER).size() == 1);
        String id = server.playlists(USER).get(0).getString("id");
        openPlaylist(id, 2);
        // For the user's own playlist the sheet offers Edit and DeletePlaylist and no Favourite.
        assertEquals("Download, Edit, DeletePlaylist, AddToPlaylist, Share", rowsOf(playlistSheet()));
        tap(playlistSheet(), R.id.rlEdit);
        Intent edit = nextStarted(page);
        assertEquals(id, edit.getStringExtra("PlaylistId"));
        // Edit reopens the playlist page with the same id and the Edit flag set.
        assertTrue(edit.getBooleanExtra("Edit", false));

        tap(playlistSheet(), R.id.rlDeletePlaylist);
        // DeletePlaylist asks first; the server's list empties only after the positive button of
        // the confirmation is clicked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> server.playlists(USER).isEmpty());
    }

    /** A track's sheet open when its page is recreated (a rotation) comes back showing the track. */
    @Test
    public void aTracksSheetComesBackWhenItsPageIsRecreated() {
        signIn(true);
        openAlbum();
        trackSheet();
        // recreate() destroys and rebuilds the page with its saved state, as a rotation does; the
        // sheet must come back as the fragment tagged track.
        opened.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // page must be read again because the controller now holds a new activity instance.
        page = opened.get();
        TrackBottomSheet sheet = (TrackBottomSheet) ((AppCompatActivity) page).getSupportFragmentManager().findFragmentByTag("track");
        assertTrue(sheet.getDialog().isShowing());
        assertEquals("River Morning", text(sheet.getDialog().getWindow().getDecorView(), R.id.txtTitle));
    }

    /** An album row's sheet (Home, Classics' arrow, River Songs' more) shows the album and goes to its artist. */
    @Test
    public void anAlbumRowsSheetShowsItsAlbum() {
        Session.visitor();
        // currentFragment is static, so it is cleared before Home opens.
        BaseActivity.currentFragment = null;
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        open(Robolectric.buildActivity(HomeActivity.class));
        RecyclerView home = page.findViewById(R.id.rvHome);
        awaitRows(home, 8);
        // Row 4 of Home has the see-all arrow; the intent Home started is passed straight to the
        // next page.
        row(home, 4).findViewById(R.id.see_all).performClick();
        open(Robolectric.buildActivity(SeeAllActivity.class, nextStarted(page)));
        rows = page.findViewById(R.id.recycler);
        awaitRows(rows, 2);
        // sheet() is reused here because it only needs a button, not one of the album or playlist
        // pages.
        Dialog sheet = sheet(row(rows, 1).findViewById(R.id.ibContextMenu));
        assertEquals("River Songs", text(sheet.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("Nodi (2019)", text(sheet.getWindow().getDecorView(), R.id.txtArtist));
        tap(sheet, R.id.rlGoToArtist);
        assertOpened(ArtistActivity.class, "ArtistId", "3001");
    }

    /**
     * Share asks the server for the track, album or playlist and hands its link to the share
     * chooser; with the network off the user is told there is no connection.
     */
    @Test
    public void shareATrackAnAlbumAndAPlaylist() {
        signIn(true);
        openAlbum();
        tap(trackSheet(), R.id.rlShare);
        assertShared(R.string.menu_share_track, "Nodi - River Morning", "/tracks/2001");
        tap(albumSheet(), R.id.rlShare);
        assertShared(R.string.menu_share_album, "Nodi - River Songs", "/releases/1001");
        openPlaylist("4001", 5);
        tap(playlistSheet(), R.id.rlShare);
        assertShared(R.string.menu_share_playlist, "Morning Calm", "/playlists/4001");

        // The playlist page is still in front, so this Share is again for playlist 4001.
        Screens.networkOff();
        tap(playlistSheet(), R.id.rlShare);
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(BeatApp.getAppContext().getString(R.string.warning_no_sync_available), ShadowToast.getTextOfLatestToast());
        // nextStarted returns null here, so no chooser was started after the toast.
        assertNull(nextStarted(page));
    }

    /**
     * Waits for the chooser to be started through either the application or the page before
     * nextStarted reads it, then checks the chooser title and the plain-text send intent inside
     * it.
     */
    private void assertShared(int title, String subject, String link) {
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(page).peekNextStartedActivity() != null);
        Intent chooser = nextStarted(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(page.getString(title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Only the scheme prefix and the item's path are checked, not the host; the failure
        // message shows the whole text.
        assertTrue(text, text.startsWith("http") && text.endsWith(link));
    }
}
