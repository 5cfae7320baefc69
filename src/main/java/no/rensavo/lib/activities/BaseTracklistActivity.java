/*
 * Screens that show an album or playlist by id build on this base. While the screen is resumed, a
 * DATA_MODIFIED broadcast for album or playlist data recomputes isOffline from the subclass's
 * isTrackContainerAutoload and rebuilds the menu. The container id is saved to and restored from
 * the instance state under "BeatId".
 */
package no.rensavo.lib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.rensavo.lib.BeatApp;

public abstract class BaseTracklistActivity extends no.rensavo.lib.activities.BaseActivity {

    String trackContainerId;
    boolean isFav;
    boolean isOffline;
    boolean hasData;

    boolean canBeFavorited = true;

    /**
     * Each subclass decides this; its result becomes isOffline whenever album or playlist data
     * changes.
     */
    abstract boolean isTrackContainerAutoload();

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataModifiedReceiver,
                new IntentFilter("no.rensavo.DATA_MODIFIED"));
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so changes are picked up only while the screen
        // is resumed.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataModifiedReceiver);
        super.onPause();
    }

    private final BroadcastReceiver dataModifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("DataType");
            // Other data types leave isOffline and the menu untouched.
            if (type.equals("albumWithTracks") || type.equals("playlistWithTracks")) {
                isOffline = isTrackContainerAutoload();
                Log.e("isOffline", String.valueOf(isOffline));
                invalidateOptionsMenu();
            }
        }
    };

    public String getTrackContainerId() {
        return trackContainerId;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The id is kept only when the screen may come back, not when it is finishing.
        if (!isFinishing()) {
            outState.putString("BeatId", trackContainerId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onStart, so until then trackContainerId holds whatever onCreate set.
        trackContainerId = savedInstanceState.getString("BeatId");
        super.onRestoreInstanceState(savedInstanceState);
    }
}
