/*
 * Waiting screen between login and home. It may first refresh the subscription list, then runs a
 * background job that fills track and episode status and fetches changes. Depending on the last
 * check-in time, the job either reports completion at once or runs a full initial sync. Completion
 * arrives as a "no.rensavo.SYNC" local broadcast, which syncReceiver turns into a faded launch of
 * HomeActivity that carries the fromCoup flag forward. The receiver lives from onCreate to
 * onDestroy, so it also fires while the activity is stopped.
 */
package no.rensavo.lib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import java.util.Date;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.SyncManager;
import no.rensavo.lib.data.EpisodeStatusInformer;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.events.SyncEvent;
import no.rensavo.lib.playback.ProgressesManager;
import no.rensavo.lib.playback.RewardsManager;
import no.rensavo.lib.utils.ShowDialogAlertReceiver;

public class SyncActivity extends AppCompatActivity {

    boolean fromCoup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);

        if (getIntent() != null) {
            // Read once at creation and passed on to HomeActivity under the same extra name.
            fromCoup = getIntent().getBooleanExtra("fromCoup", false);
        }

        ImageView cogx = findViewById(R.id.progress);

        if (cogx != null) {
            cogx.setDrawingCacheEnabled(true);
            // Rotates about the view's own centre (0.5 of width and height), one turn every 3000
            // ms, repeating forever at constant speed.
            Animation anim = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);

            cogx.startAnimation(anim);
        }

        ((ImageView) findViewById(R.id.ivLogo)).setImageResource(BeatApp.solver().getLoginLogoId());
        // The logo, title, spinner, text and points row are set up and then hidden, while tvCount
        // still receives the coin balance for the current visitor or user.
        findViewById(R.id.ivLogo).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.app_name_gp_lc));
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(32);
        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.tvText).setVisibility(View.GONE);
        findViewById(R.id.llPoints).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvCount)).setText(RewardsManager.get().getCoins(LoginManager.get().isVisitor()));

        // Registered before initSync can run, so the broadcast that ends the sync finds a receiver
        // already in place.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(syncReceiver, new IntentFilter("no.rensavo.SYNC"));

        // If subscriptions must be checked before play and the user is authenticated, sync waits
        // for the subscription list; initSync runs whatever the result.
        if (BeatApp.solver().checkForSubscriptionBeforePlay() && LoginManager.get().isAuthenticated()) {
            LoginManager.get().requestForListOfSubscriptions((result, id) -> {
                initSync();


            });
        } else {
            initSync();
        }
    }

    /**
     * Stops initSync from running twice. It is set inside the background task and cleared only
     * when a SYNC event of type 9 arrives.
     */
    boolean isSyncing;

    private void initSync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isSyncing) {
                    isSyncing = true;
                    TrackStatusInformer.fill();
                    EpisodeStatusInformer.fill();
                    ChangesManager.get().fetchUpdates();
                    // a full sync is skipped if the last check-in is less than 20 minutes old
                    if (LoginManager.get().getLastCheckin().getTime() != -1 && (new Date().getTime() - LoginManager.get().getLastCheckin().getTime()) <= 20 * 1000 * 60) {
                        // Example: a check-in 12 minutes ago gives 720000 ms, which is at most
                        // 1200000 ms, so no sync runs and only the finish broadcast is sent. A
                        // stored time of -1 always forces the full sync.
                        SyncManager.get().sendBroadcastFinish();
                    } else {
                        SyncManager.get().doInitialSync();
                        // The check-in time is updated only on the full-sync path, so the skip
                        // window counts from the last full sync started here.
                        LoginManager.get().setLastCheckin(new Date());
                    }
                    ProgressesManager.get().connectProgress();
                    // The reward balance loads only for authenticated users, telling the manager
                    // whether the user is a visitor.
                    if (LoginManager.get().isAuthenticated()) {
                        RewardsManager.get().loadRewardBalance(LoginManager.get().isVisitor());
                    }
                }
                return null;
            }
        }.execute(null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShowDialogAlertReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShowDialogAlertReceiver.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, on the same application context used for the
        // registration in onCreate.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(syncReceiver);
        super.onDestroy();
    }

    /**
     * Any SYNC event opens HomeActivity, not only type 9; the receiver is removed on destroy.
     */
    BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("no.rensavo.SYNC")) {

                SyncEvent syncEvent = intent.getParcelableExtra("SyncEvent");

                // Type 9 also clears isSyncing so a later initSync can run again.
                if (syncEvent.getType() == 9)
                    isSyncing = false;

                Intent intent1 = new Intent(SyncActivity.this, HomeActivity.class);

                if (fromCoup) {
                    intent1.putExtra("fromCoup", true);
                }

                // Uses the platform fade-in and fade-out pair as the transition into HomeActivity.
                Bundle bndlAnimation = ActivityOptionsCompat.makeCustomAnimation(SyncActivity.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent1, bndlAnimation);
            }
        }
    };
}
