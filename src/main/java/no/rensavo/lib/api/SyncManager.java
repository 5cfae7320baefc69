package no.rensavo.lib.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.events.SyncEvent;
import no.rensavo.lib.model.DjFriendlyHomescreen;
import no.rensavo.lib.model.HomeScreen;

/**
 * Eagerly created singleton. setDataProvider and setOfflineManager must be called before any sync
 * or refresh.
 */
public class SyncManager {

  public static SyncManager instance = new SyncManager();
  private final static String KEY_LAST_UPDATE_TIME = "LastDataUpdateTime";
  private OfflineManager offlineManager;
  private DataProvider dataProvider;
  private long lastTimeSync = (new Date()).getTime();
  /**
   * Retries made for an empty home screen in the current initial sync; at most one is made.
   */
  private int reqCount = 0;


  private SyncManager() {
  }


  public static SyncManager get() {
    return instance;
  }


  /**
   * Initial sync will force the app to download the users home screen
   * data to device as quickly as possible. Sync will happen no matter if the user is in online
   * or offline mode as it uses data provider and not offline manager.
   */
  public void doInitialSync() {
    // The receiver is removed again in sendBroadcastFinish, so each initial sync registers it
    // afresh.
    final LocalBroadcastManager br = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
    br.registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
    if (BeatApp.config().checkFlavor("djf")) {
      dataProvider.requestHomescreenDjFriendly("network");
    } else {
      dataProvider.requestHomescreen("network");
    }
    reqCount = 0;
  }


  public void doSync() {
    offlineManager.performSync();
  }


  /**
   * Compares in milliseconds. With a limit of 3600000 and a stored time two hours back, 7200000 >
   * 3600000 gives true. A difference exactly equal to the limit gives false.
   */
  public boolean needDataRefresh() {
    final SharedPreferences prefKeys = PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext());
    final long lastTime = prefKeys.getLong(KEY_LAST_UPDATE_TIME, -1);
    final long now = (new Date()).getTime();

    // -1 marks that no time has been stored yet.
    if (lastTime == -1) {
      //First time app is run, lets store current time to prefs and return to avoid
      //sync at startup
      prefKeys.edit().putLong(KEY_LAST_UPDATE_TIME, now).apply();
      return false;
    }
    final long limit = BeatApp.solver().config().getDataUpdateInterval();
    if ((now - lastTime) > limit) {
      return true;
    }
    return false;
  }


  /**
   * Requests fresh home screen, favourite albums and playlists from the server
   * once the data update interval has passed, then stores the update time.
   */
  public void doDataRefresh() {
    if (!needDataRefresh()) {
      return;
    }

    if (BeatApp.config().checkFlavor("djf")) {
      //App is DJ Friendly specific
      dataProvider.requestHomescreenDjFriendly("network");
    } else {

      //App is normal Beat
      dataProvider.requestHomescreen("network");

      //Sync favourite albums
      dataProvider.requestFavouriteAlbums("audio", "network");

      if (!BeatApp.config().checkFlavor("fabel")) {
        //Update favourite lists
        dataProvider.requestOwnAndFavouritePlaylists("network");

        //Sync favourite videos
        dataProvider.requestFavouriteAlbums("video", "network");
      }
    }
    // The time is stored once the requests are sent, whether or not they later succeed.
    final SharedPreferences prefKeys = PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext());
    prefKeys.edit().putLong(KEY_LAST_UPDATE_TIME, (new Date()).getTime()).apply();
  }


  /**
   * An error or missing data finishes at once. An empty result with no retry yet makes one more
   * request. Any other result finishes after 1500 ms.
   */
  private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      // Sync homescreen
      if ("homeScreen".equals(intent.getStringExtra("DataType"))) {
        final V2Result v2Result = intent.getParcelableExtra("V2ApiResult");
        if (v2Result.errorRetrofit != null || v2Result.data == null) {
          sendBroadcastFinish();
          return;
        }

        if (!((HomeScreen) v2Result.data).present() && reqCount <= 0) {
          dataProvider.requestHomescreen("network");
          reqCount++;
        } else {
          final Handler handler = new Handler(Looper.getMainLooper());
          handler.postDelayed(() -> {
            sendBroadcastFinish();
          }, 1500);
        }

      }
      // Sync DJ friendly homescreen
      if ("BatchRequestHomeScreenDjFrindly".equals(intent.getStringExtra("DataType"))) {
        final V2Result v2Result = intent.getParcelableExtra("V2ApiResult");
        if (v2Result.errorRetrofit != null || v2Result.data == null) {
          sendBroadcastFinish();
          return;
        }

        if (((DjFriendlyHomescreen) v2Result.data).getPodcasts().size() <= 0 && reqCount <= 0) {
          dataProvider.requestHomescreenDjFriendly("network");
          reqCount++;
        } else {
          final Handler handler = new Handler(Looper.getMainLooper());
          handler.postDelayed(() -> {
            sendBroadcastFinish();
          }, 1500);
        }
      }
    } // end of onReceive - home screen

  };


  /**
   * Unregisters the data receiver before sending the SYNC event.
   */
  public void sendBroadcastFinish() {
    final LocalBroadcastManager br = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
    br.unregisterReceiver(dataReceiver);

    final SyncEvent syncEv = new SyncEvent(9, 0);
    final Intent intentSync = new Intent("no.rensavo.SYNC");
    intentSync.putExtra("SyncEvent", syncEv);
    final LocalBroadcastManager b = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
    b.sendBroadcast(intentSync);
  }


  public void setDataProvider(final DataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }


  public void setOfflineManager(final OfflineManager offlineManager) {
    this.offlineManager = offlineManager;
  }
}
