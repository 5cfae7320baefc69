/*
 * Drives SettingsActivity under Robolectric against the StandIn server created in setUp. One test
 * covers choosing a streaming quality, as a visitor and then as a user, and opening the terms of
 * use. Another checks how offline mode and the Wi-Fi-only switches change NetworkManager's answers
 * and which rows are shown. The third syncs a queued track and then deletes offline data. After
 * each tap the results are read from the app's singletons, such as StreamingQualityManager,
 * NetworkManager and BeatDB.
 */
package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blvibe.R;

import java.io.File;

import no.rensavo.lib.activities.SettingsActivity;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.activities.TermsOfUseActivity;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.data.StorageManager;
import no.rensavo.lib.data.StreamingQualityManager;
import no.rensavo.lib.testing.Broadcasts;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.server.StandInServer;

/** Settings (reached from the Profile tab's settings row, ProfileFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Kept from setUp so the sync test can mark a user subscribed on it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.setUp();
    }

    private SettingsActivity open() {
        // setup() runs create, start and resume, so the screen's rows can be clicked at once.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static Intent next() {
        // Returns and removes the next intent passed to startActivity, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks the row of this quality in the streaming quality dialog. */
    private static void chooseQuality(SettingsActivity settings, int row) {
        settings.findViewById(R.id.prefStreamingQuality).performClick();
        // The quality dialog is the latest dialog shown; its lvItems list holds the quality rows.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvItems);
        // The row view is built from the adapter and clicked directly.
        list.getAdapter().getView(row, null, list).performClick();
        // Runs the queued main-thread work so the choice has taken effect before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A visitor choosing a quality is sent to the subscription screen; a user's choice is kept and shown. Terms of use open the bundled page. */
    @Test
    public void streamingQualityAndTermsOfUse() {
        SettingsActivity settings = open();
        TextView quality = settings.findViewById(R.id.tvStreamingQuality);
        assertEquals("160 kbps", quality.getText().toString());

        // As a visitor, row 2 leads to SubscriptionActivity and the quality stays at 160 kbps.
        chooseQuality(settings, 2);
        assertEquals(SubscriptionActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("160 kbps", StreamingQualityManager.get().getCurrentAudioFormat().getKbps());

        settings.findViewById(R.id.prefTermsOfUse).performClick();
        Intent terms = next();
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
        TermsOfUseActivity page = Robolectric.buildActivity(TermsOfUseActivity.class, terms).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wvPP));
        // The terms page is loaded from the app's bundled assets.
        assertEquals("file:///android_asset/termsofuse_vibe.html", web.getLastLoadedUrl());

        // Signs in while the same Settings screen stays open; row 2 then gives mp3-96, which is
        // kept and shown as 96 kbps.
        Session.signIn("8801700000001", "secret1");
        chooseQuality(settings, 2);
        assertEquals("mp3-96", StreamingQualityManager.get().getCurrentAudioFormat().getAudioFormat());
        assertEquals("96 kbps", quality.getText().toString());
        // After a kept choice the dialog closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Offline mode, and streaming and downloading over Wi-Fi only, change what NetworkManager allows (Robolectric's network: mobile on, Wi-Fi off). */
    @Test
    public void offlineModeAndWiFiOnlyChangeWhatNetworkManagerAllows() {
        SettingsActivity settings = open();
        NetworkManager network = NetworkManager.get();
        assertTrue(network.canStreamOverMobile(false) && network.canDownloadOverMobile(false) && network.canSync());

        settings.findViewById(R.id.prefOfflineMode).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.chkOfflineMode)).isChecked());
        // Offline mode blocks streaming, downloading and sync together.
        assertFalse(network.canStreamOverMobile(false) || network.canDownloadOverMobile(false) || network.canSync());
        // The Wi-Fi-only rows are hidden while offline mode is on.
        assertEquals(View.GONE, settings.findViewById(R.id.prefStreamOnlyWifi).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.prefSyncOnlyWiFi).getVisibility());
        settings.findViewById(R.id.prefSynchronize).performClick();
        // While offline, Synchronize only shows the offline toast.
        assertEquals(settings.getString(R.string.pref_offline_sync_toast), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.prefOfflineMode).performClick();
        assertTrue(network.canSync());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.prefStreamOnlyWifi).getVisibility());
        // Switching offline mode off shows the same toast as Synchronize does.
        assertEquals(settings.getString(R.string.pref_sync_toast), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.prefStreamOnlyWifi).performClick();
        // With only mobile data available, streaming over Wi-Fi only blocks streaming but still
        // allows downloads; the next switch blocks downloads too.
        assertFalse(network.canStreamOverMobile(false));
        assertTrue(network.canDownloadOverMobile(false));
        settings.findViewById(R.id.prefSyncOnlyWiFi).performClick();
        assertFalse(network.canDownloadOverMobile(false));
    }

    /** Synchronize downloads the tracks queued for offline use; deleting offline data removes them after a confirmation. */
    @Test
    public void manualSyncAndDeletingOfflineData() {
        server.setSubscribed("8801700000001", true);
        Session.signIn("8801700000001", "secret1");
        // Loads album "1001" into the database, so track "2003" exists before it is queued for
        // download.
        DataProvider.get().requestAlbum("1001", "network");
        StandIn.waitFor(() -> BeatDB.get().getTrack("2003") != null);
        BeatDB.get().setTrackForDownload("2003", true, false);
        // The path is taken before the sync, so the same file can be checked after the download
        // and again after the deletion.
        File file = new File(StorageManager.get().getOfflineTrackPath("2003"));
        SettingsActivity settings = open();

        settings.findViewById(R.id.prefSynchronize).performClick();
        assertEquals(settings.getString(R.string.pref_sync_toast), ShadowToast.getTextOfLatestToast());
        // Waits until the sync has stored the track as offline.
        StandIn.waitFor(() -> !BeatDB.get().getOfflineTracks().isEmpty());
        assertTrue(file.length() > 0);

        // Listening starts before the delete tap, so the broadcast it triggers is not missed.
        Broadcasts sync = Broadcasts.listen("no.rensavo.OFFLINE_SYNC");
        settings.findViewById(R.id.prefDeleteOffline).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !sync.received.isEmpty());
        assertEquals(4, ((OfflineSyncEvent) sync.received.get(0).getParcelableExtra("OfflineSyncEvent")).type);
        // Both the file and the database's offline records are gone.
        assertFalse(file.exists());
        assertTrue(BeatDB.get().getOfflineTracks().isEmpty());
    }
}
