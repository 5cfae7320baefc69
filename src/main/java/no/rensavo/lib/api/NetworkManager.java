/*
 * Tracks whether Wi-Fi or mobile data is up and decides whether streaming, downloading and syncing
 * may go ahead. One instance, created on the first get(), registers a connectivity receiver. Each
 * change refreshes both flags through checkConnections, broadcasts an event when the network
 * returns after being lost, and triggers a sync and a push of local changes. The can* checks apply
 * the offline-mode preference first, then the flags and the Wi-Fi-only preferences, and post any
 * toast or dialog broadcast to the main thread. setSyncManager and setChangesManager must run
 * before the first connectivity broadcast arrives.
 */
package no.rensavo.lib.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.rensavo.apps.android.R;
import no.rensavo.lib.BeatApp;
import no.rensavo.lib.data.UserPrefs;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;

public class NetworkManager {

  private static NetworkManager instance;
  /**
   * Also true when WiMAX or Ethernet is connected. Both flags keep their last value when the
   * system reports no network of that type.
   */
  private boolean wiFiConnected;
  private boolean mobileConnected;
  /**
   * Starts true, so a connected broadcast sends no event until both links have first been seen
   * down.
   */
  private boolean hasNetBefore = true;
  private SyncManager syncManager;
  private ChangesManager changesManager;


  private NetworkManager() {
    BeatApp.getAppContext().registerReceiver(new BroadcastReceiver() {
      public void onReceive(final Context context, final Intent intent) {
        checkConnections(context);
        final String connectionInfoLine = String.format(
            "Network status: Wifi %1$s, 3g %2$s",
            (wiFiConnected ? "ON" : "OFF"),
            (mobileConnected ? "ON" : "OFF"));

        RuntimeLogger.add(connectionInfoLine, false);
        Logger.i(".beat          ", connectionInfoLine);

        // Worked case: a broadcast with both links down sets hasNetBefore false. The next one with
        // Wi-Fi up sends no.rensavo.CONNECTIVITY_CHANGED once and resets the flag, so later
        // connected broadcasts send nothing.
        if (!hasNetBefore && (wiFiConnected || mobileConnected)) {
          //Sjekker om vi hadde nettilgang før vi sender event
          final Intent connectivityIntent = new Intent("no.rensavo.CONNECTIVITY_CHANGED");
          final LocalBroadcastManager br = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
          br.sendBroadcast(connectivityIntent);
          hasNetBefore = true;
        }

        if (!wiFiConnected && !mobileConnected) {
          hasNetBefore = false;
        }

        // Runs on every broadcast, connected or not, and uses both managers, so their setters must
        // have been called already.
        doSyncOnConnectionChange();
      }
    }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }


  /**
   * checkConnections runs right after construction so the flags are valid before any broadcast
   * comes in.
   */
  public static NetworkManager get() {
    if (instance == null) {
      instance = new NetworkManager();
      instance.checkConnections(BeatApp.getAppContext());
    }

    return instance;
  }


  /**
   * Returns false in offline mode. It returns true on Wi-Fi, WiMAX or Ethernet, and true on mobile
   * data when the stream Wi-Fi-only preference is off. Otherwise it returns true only when
   * Build.PRODUCT is "google_sdk" or "sdk".
   */
  public boolean canStreamOverMobile(final boolean presentUserDialog) {
    if (inOfflineMode()) {
      final Handler handler = new Handler(Looper.getMainLooper());
      // Posted with no delay to the main looper, so the toast or broadcast is issued on the UI
      // thread from any calling thread. The method has already returned false by the time it runs.
      handler.postDelayed(() -> {
        if (presentUserDialog) {
          if (BeatApp.config().checkFlavor("fabel")) {
            final Intent fabelIntent = new Intent("no.rensavo.SHOW_CHANGE_OFFLINE_PREF_DIALOG");
            final LocalBroadcastManager br = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
            br.sendBroadcast(fabelIntent);
          } else {
            Toast.makeText(BeatApp.getAppContext(), R.string.warning_offline_mode_stream, Toast.LENGTH_LONG).show();
          }
        }
        Logger.i(".beat          ", "canStreamOverMobile - inOfflineMode");

      }, 0);
      return false;
    }

    //Detect connection changes
    checkConnections(BeatApp.getAppContext());

    if (wiFiConnected) {
      return true;
    }

    final boolean canOnlyUseWifi = UserPrefs.getPrefCanStreamOnlyWifi();

    if (mobileConnected && !canOnlyUseWifi) {
      return true;
    }

    // Reached only when mobile is up but the preference forbids it. For example, Wi-Fi off, mobile
    // on and Wi-Fi-only on give a "fabel" dialog broadcast or a toast, then fall through to the
    // final product check.
    if (mobileConnected) {
      final Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(() -> {
        if (presentUserDialog) {

          if (BeatApp.config().checkFlavor("fabel")) {
            final Intent fabelIntent = new Intent("no.rensavo.SHOW_CHANGE_STREAM_PREF_DIALOG");
            final LocalBroadcastManager localBr = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
            localBr.sendBroadcast(fabelIntent);
          } else {
            Toast.makeText(BeatApp.getAppContext(), R.string.dialog_stream_not_allowed, Toast.LENGTH_LONG).show();
          }
        }
        Logger.i(".beat          ", "Settings do not allow streaming over mobile data");
      }, 0);
    }
    //Show user dialog about not being able to stream
    final Handler handler = new Handler(Looper.getMainLooper());
    // The lambda reads mobileConnected when it runs, not when it is posted. It broadcasts the
    // no-connection event only for the "fabel" flavor with mobile down, so when mobile is up
    // nothing more is shown.
    handler.postDelayed(() -> {
      if (presentUserDialog && !mobileConnected && BeatApp.config().checkFlavor("fabel")) {
        final Intent fabelIntent = new Intent("no.rensavo.SHOW_NO_INET_CONNECTION");
        final LocalBroadcastManager localBr = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
        localBr.sendBroadcast(fabelIntent);
      }
    }, 0);

    return android.os.Build.PRODUCT.equals("google_sdk") || android.os.Build.PRODUCT.equals("sdk");
  } // End of canStreamOverMobile


  /**
   * Same decision order as canStreamOverMobile, but uses the download Wi-Fi-only preference and
   * download-specific messages and actions.
   */
  public boolean canDownloadOverMobile(final boolean presentUserDialog) {
    if (inOfflineMode()) {
      final Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(() -> {
        if (presentUserDialog) {
          if (BeatApp.config().checkFlavor("fabel")) {
            final Intent fabelIntent = new Intent("no.rensavo.SHOW_CHANGE_OFFLINE_PREF_DIALOG");
            final LocalBroadcastManager br = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
            br.sendBroadcast(fabelIntent);
          } else {
            Toast.makeText(BeatApp.getAppContext(), R.string.warning_offline_mode_download, Toast.LENGTH_LONG)
                .show();
          }
        }
        Logger.i(".beat          ", "canDownloadOverMobile - inOfflineMode");

      }, 0);
      return false;
    }

    //Detect connection changes
    checkConnections(BeatApp.getAppContext());

    if (wiFiConnected) {
      return true;
    }

    final boolean canOnlyUseWifi = UserPrefs.getPrefCanDownloadOnlyWIfi();

    if (mobileConnected && !canOnlyUseWifi) {
      return true;
    }

    if (mobileConnected) {
      final Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(() -> {
        if (presentUserDialog) {
          if (BeatApp.config().checkFlavor("fabel")) {
            final Intent fabelIntent = new Intent("no.rensavo.SHOW_CHANGE_DOWNLOAD_PREF_DIALOG");
            final LocalBroadcastManager localBr = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
            localBr.sendBroadcast(fabelIntent);
          } else {
            Toast.makeText(BeatApp.getAppContext(), R.string.warning_mobile_dis_download, Toast.LENGTH_LONG).show();
          }
        }
        Logger.i(".beat          ", "Settings do not allow download over mobile data");

      }, 0);
    }
    //Show user dialog about not being able to download
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(() -> {
      if (presentUserDialog && !mobileConnected && BeatApp.config().checkFlavor("fabel")) {
        final Intent fabelIntent = new Intent("no.rensavo.SHOW_NO_INET_CONNECTION_DOWNLOAD_QUEUE");
        final LocalBroadcastManager localBr = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
        localBr.sendBroadcast(fabelIntent);
      }
    }, 0);
    return android.os.Build.PRODUCT.equals("google_sdk") || android.os.Build.PRODUCT.equals("sdk");
  } // end of canDownloadOverMobile


  public boolean canSync() {
    return canSync(false);
  }


  /**
   * Unlike the stream and download checks, this does not call checkConnections. It answers from
   * the flags as they were last refreshed.
   */
  public boolean canSync(final boolean presentUserDialog) {
    if (inOfflineMode()) {
      if (presentUserDialog) {
        // The "fabel" broadcast is sent from the calling thread, while the toast is posted to the
        // main looper. The log line is written only when a dialog was requested.
        if (BeatApp.config().checkFlavor("fabel")) {
          final Intent fabelIntent = new Intent("no.rensavo.SHOW_CHANGE_OFFLINE_PREF_DIALOG");
          final LocalBroadcastManager br = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
          br.sendBroadcast(fabelIntent);
        } else {
          final Handler handler = new Handler(Looper.getMainLooper());
          handler.postDelayed(
              () -> Toast.makeText(BeatApp.getAppContext(), R.string.pref_offline_sync_toast, Toast.LENGTH_LONG)
                  .show(), 0);
        }
        Logger.i(".beat          ", "canDownloadOverMobile - inOfflineMode");
      }
      return false;
    }
    //Show user dialog about having no connection
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(() -> {
      if (presentUserDialog && (!wiFiConnected && !mobileConnected) && BeatApp.config()
                                                                              .checkFlavor("fabel")) {
        final Intent fabelIntent = new Intent("no.rensavo.SHOW_NO_INET_CONNECTION");
        final LocalBroadcastManager localBr = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
        localBr.sendBroadcast(fabelIntent);
      }
    }, 0);
    return (wiFiConnected || mobileConnected);
  }


  public boolean connected() {
    return (wiFiConnected || mobileConnected);
  }


  public boolean inOfflineMode() {
    return UserPrefs.getBoolean("prefKeyOfflineMode", false);
  }


  /**
   * Sync runs only when a link is up and offline mode is off, but local changes are pushed on
   * every connection change.
   */
  private void doSyncOnConnectionChange() {
    if (canSync()) {
      syncManager.doSync();
    }
    changesManager.pushLocalChanges();
  }


  /**
   * Each flag is overwritten only when the system returns a NetworkInfo for that type, so a null
   * result leaves the previous value in place.
   */
  private void checkConnections(final Context context) {
    final ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo wif = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (wif != null) {
      wiFiConnected = wif.isConnected();
    }
    final NetworkInfo mob = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    if (mob != null) {
      mobileConnected = mob.isConnected();
    }

    // WiMAX and Ethernet are checked only when plain Wi-Fi is down, and either one counts as
    // Wi-Fi.
    if (!wiFiConnected) {
      checkExoticConnections(conManager);
    }

    final String connectionInfoLine = String.format(
        "Network status: Wifi %1$s, 3g %2$s",
        (wiFiConnected ? "ON" : "OFF"),
        (mobileConnected ? "ON" : "OFF"));

    RuntimeLogger.add(connectionInfoLine, false);
    Logger.i(".beat          ", connectionInfoLine);
  }


  /**
   * Tries WiMAX first, and tries Ethernet only if WiMAX is absent or down. The local wifi holds
   * whichever type is being checked.
   */
  private void checkExoticConnections(final ConnectivityManager conManager) {

    NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
    if (wifi != null) {
      wiFiConnected = wifi.isConnected();
    }

    if (!wiFiConnected) {
      wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
      if (wifi != null) {
        wiFiConnected = wifi.isConnected();
      }
    }
  }


  public void setSyncManager(final SyncManager syncManager) {
    this.syncManager = syncManager;
  }


  public void setChangesManager(ChangesManager changesManager) {
    this.changesManager = changesManager;
  }
}
