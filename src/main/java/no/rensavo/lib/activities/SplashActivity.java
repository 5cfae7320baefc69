/*
 * Entry screen that decides where a user goes at start. An authenticated user goes straight to the
 * sync screen; otherwise the screen tries an automatic login by signed MSISDN, a visitor session,
 * or the login screen. The automatic path is asynchronous: goon fires a request, and outcomes
 * arrive as LoginEvent broadcasts that appTokenReceiver handles while the activity is resumed. A
 * "logout" intent extra, kept in fromLogout, stops toLoginActivity from starting a visitor
 * session, and onUpdate reruns the decision on state 0.
 */
package no.rensavo.lib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.api.v2.RequestV2MsisdnForCookie;
import no.rensavo.lib.events.LoginEvent;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.ShowDialogAlertReceiver;
import no.rensavo.lib.utils.ValidationUtils;

public class SplashActivity extends AppCompatActivity implements UpdateListener {
    /**
     * Set from the intent in goon; when true, toLoginActivity opens the login screen instead of
     * starting a visitor login.
     */
    boolean fromLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_sync);
        findViewById(R.id.svScroll).setVisibility(View.GONE);

        // Plays a bundled raw sound through the shared playback controller as the splash screen
        // opens.
        PlaybackController.get().playRawPlayer(R.raw.jole_bheja_kaak_asif);

        goon();
    }

    private void goon() {
        Intent intent = getIntent();

        if (intent != null) {
            try {
                // Any exception while reading the extra is swallowed, leaving fromLogout at its
                // previous value.
                fromLogout = intent.getBooleanExtra("logout", false);
            } catch (Exception ignored) {
            }
        }

        if (LoginManager.get().isAuthenticated()) {
            toSyncActivity();
        } else if (BeatApp.solver().autoLoginEnabled()) {
            // Asks the server for the MSISDN and its signature. Both must be present to request a
            // token; a missing value or missing data falls back to the login path. The token
            // request's own result is not handled in this callback.
            new RequestV2MsisdnForCookie(false).exec((res, id) -> {
                if (res.data != null) {
                    if (ValidationUtils.present(res.data.msisdn) && ValidationUtils.present(res.data.msisdn_signature))
                        AuthManager.requestTokenV2FromSignedMsisdn(res.data.msisdn, res.data.msisdn_signature, null);
                    else
                        toLoginActivity(true);
                } else
                    toLoginActivity(true);
            });
        } else {
            toLoginActivity(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action is "no.rensavo.LOGIN"; the empty strings add nothing. Registered on every
        // resume and removed in onPause, so login results arrive while this screen is in front.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(appTokenReceiver, new IntentFilter("no.rensavo" + "" + "" + "" + ".LOGIN"));
        ShowDialogAlertReceiver.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume; LOGIN events sent while the screen is paused are
        // not received here.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(appTokenReceiver);
        overridePendingTransition(0, 0);
        ShowDialogAlertReceiver.unregister(this);
    }

    /**
     * The broadcast which receives api events
     */
    public BroadcastReceiver appTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoginEvent event = intent.getParcelableExtra("LoginEvent");

            // Types 6 and 5 are handled the same way: extra 0 means success and opens
            // SyncActivity, and any other extra falls back to login. Other types are ignored.
            if (event.getType() == 6) {

                if (event.getExtra() == 0) {
                    Intent iRegister = new Intent(SplashActivity.this, SyncActivity.class);

                    SplashActivity.this.startActivity(iRegister);
                } else {
                    Logger.e(".v2api         ", "Fail retrieving auth token basing on MSISDN info");
                    // When online, a visitor session may still be tried. When offline, false is
                    // passed so the login screen opens even in visitor mode, together with a
                    // no-data toast.
                    if (NetworkManager.get().connected())
                        toLoginActivity(true);
                    else {
                        toLoginActivity(false);
                        Toast.makeText(SplashActivity.this, SplashActivity.this.getResources().getString(R.string.error_no_data), Toast.LENGTH_LONG).show();
                    }
                }
            } else if (event.getType() == 5) {
                if (event.getExtra() == 0) {
                    Intent iRegister = new Intent(SplashActivity.this, SyncActivity.class);

                    SplashActivity.this.startActivity(iRegister);
                } else {
                    Logger.e(".v2api         ", "Fail retrieving auth token basing on MSISDN info");
                    if (NetworkManager.get().connected())
                        toLoginActivity(true);
                    else {
                        toLoginActivity(false);
                        Toast.makeText(SplashActivity.this, SplashActivity.this.getResources().getString(R.string.error_no_data), Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    };

    private void toSyncActivity() {
        final Intent businessActivityIntent = new Intent(this, SyncActivity.class);
        startActivity(businessActivityIntent);
    }

    private void toLoginActivity(boolean trySessionFetch) {
        // A visitor session starts only when all three hold: visitor mode is on, the caller allows
        // a session fetch, and the screen was not opened after a logout. Any other case opens
        // LoginActivity.
        if (BeatApp.solver().visitorModeEnabled() && trySessionFetch && !fromLogout) {
            LoginManager.get().loginApp();
        } else {
            final Intent businessActivityIntent = new Intent(this, LoginActivity.class);
            startActivity(businessActivityIntent);
        }
    }

    @Override
    public void onUpdate(int state, String data) {
        // Only state 0 restarts the routing in goon; other states and the data string are ignored.
        if (state == 0) goon();
    }
}
