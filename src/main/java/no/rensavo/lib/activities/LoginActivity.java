/*
 * Drives sign-in, sign-up and the second step of password recovery on one screen with two
 * switchable panels. A sign-in attempt goes to LoginManager, which reports back through
 * onLoginEvent. Account creation reports through a callback from LoginManagerDialogHelper.
 * Recovery results arrive as local broadcasts on the DATA_ARRIVED action and are handled in
 * dataReceiver. A timestamp in default SharedPreferences links the recovery steps across pauses
 * and restarts: while it is under an hour old, each resume opens the new-password dialog unless it
 * is already showing. Success in sign-in or sign-up moves to SyncActivity and finishes this
 * screen.
 */
package no.rensavo.lib.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import java.util.Date;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.events.LoginEvent;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.LoginManagerDialogHelper;
import no.rensavo.lib.utils.TypefaceUtils;
import no.rensavo.lib.utils.ValidationUtils;
import no.rensavo.lib.views.AlertDialogContextMenu;

public class LoginActivity extends BaseActivity {
    /**
     * Which panel is visible, 1 or 2; onBackPressed reads it to decide whether back returns to
     * panel 1 or leaves the screen.
     */
    private int selectedTab = 1;
    private LinearLayout llTab1;
    private LinearLayout llTab2;
    private TextView tvTitleSignIn;
    private TextView tvTitleSignUp;
    private TextView tvResetPassword;
    private EditText etSignUp;
    /**
     * Kept so that onResume can skip reopening it, the receiver can close it after a failed code
     * request, and onDestroy can dismiss it before the window goes away.
     */
    private Dialog newPasswordDialog;
    /**
     * Key for the epoch-millisecond time the recovery dialog was last opened; 0 means no recovery
     * is pending.
     */
    private static final String PREF_RESTORE_PASSWORD = "restorePasswordDialogShown";
    /**
     * Key for the phone number used in recovery; this class only reads it.
     */
    private static final String PREF_RECOVERY_PHONE = "recoveryPhone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        initViews();
        bindViews();
        // With simplified login the password field is hidden, and startLogin then skips its
        // password check, so the password sent may be empty.
        findViewById(R.id.etPassword).setVisibility(BeatApp.solver().allowSimplifiedLogin() ? View.GONE : View.VISIBLE);
        // The prefix label shows only when the configured prefix is non-empty; the same prefix is
        // put in front of the number in both login and sign-up.
        findViewById(R.id.txtPhonePrefix).setVisibility(BeatApp.solver().getLoginPhonePrefix().length() > 0 ? View.VISIBLE:View.GONE);

        // Applies the light font to every TextView, Button and EditText under the content root,
        // one pass per class.
        TypefaceUtils.overrideTextFonts(findViewById(android.R.id.content), TextView.class, TypefaceUtils.FontType.RobotoLight);
        TypefaceUtils.overrideTextFonts(findViewById(android.R.id.content), Button.class, TypefaceUtils.FontType.RobotoLight);
        TypefaceUtils.overrideTextFonts(findViewById(android.R.id.content), EditText.class, TypefaceUtils.FontType.RobotoLight);

        // These registrations pair with the unregisters in onDestroy. BaseActivity drops the login
        // listener at each pause and adds it back at each resume.
        LoginManager.get().registerLoginListener(this);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));

        // start with displaying first tab
        selectTab(1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without this guard, coming back to the screen while the dialog is up would stack a
        // second copy and refresh its timestamp.
        if (newPasswordDialog != null && newPasswordDialog.isShowing()) {
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext());
        // check restore password flag
        long notExpired = 1000L * 60 * 60; // 1 hour
        Date date = new Date();
        // A stored 0 gives a difference far above one hour, so no dialog. Example: saved at
        // 10:00:00 and resumed at 10:40:00 gives 2,400,000 ms, under 3,600,000, so step 2 reopens;
        // at 11:00:01 it does not.
        boolean showDialog = (date.getTime() - sharedPreferences.getLong(PREF_RESTORE_PASSWORD, 0)) < notExpired;
        if (showDialog) {
            // 2nd step of restore password. Fill code and new password
            showStep2RecoverDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation and closes any progress dialog so it does not outlive
        // the visible screen.
        overridePendingTransition(0, 0);
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids leaking the dialog's window when the activity is destroyed while
        // the dialog is open.
        if (newPasswordDialog != null && newPasswordDialog.isShowing()) {
            newPasswordDialog.dismiss();
        }
        LoginManager.get().unregisterLoginListener(this);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        super.onDestroy();
    }

    @Override
    public boolean mustShowCompactPlayer() {
        return false;
    }

    private void initViews() {
        llTab1 = findViewById(R.id.llTab1);
        llTab2 = findViewById(R.id.llTab2);
        tvTitleSignIn = findViewById(R.id.tvTitleSignIn);
        tvTitleSignUp = findViewById(R.id.tvTitleSignUp);
        tvResetPassword = findViewById(R.id.tvResetPassword);
        etSignUp = findViewById(R.id.etSignUp);

        tvResetPassword.setText(Html.fromHtml(getString(R.string.recover_pass)));

        tvTitleSignUp.setText(Html.fromHtml(getString(R.string.allready_have_acc)));
        Drawable check = getResources().getDrawable(R.drawable.ic_sign_up_check);
        // The check icon is drawn at 45% of its intrinsic size; for example, a 48 px wide icon
        // gets bounds 21 px wide (21.6 truncated by the int cast).
        double kofX = 0.45;
        double kofY = 0.45;
        check.setBounds(0, 0, (int) (check.getIntrinsicWidth() * kofX), (int) (check.getIntrinsicHeight() * kofY));
        ScaleDrawable sd = new ScaleDrawable(check, 0, 24.0f, 24.0f);
        tvTitleSignUp.setCompoundDrawablePadding(4);
        // ScaleDrawable.getDrawable returns the wrapped drawable itself, so the size shown is the
        // bounds set above. setCompoundDrawables, unlike the intrinsic-bounds variant, needs those
        // bounds to be set already.
        tvTitleSignUp.setCompoundDrawables(null,null,sd.getDrawable(),null);

        Drawable lock = getResources().getDrawable(R.drawable.ic_lock);
        // The lock icon uses half its intrinsic size, so 40 px becomes 20 px.
        kofX = 0.5;
        kofY = 0.5;
        lock.setBounds(0, 0, (int) (lock.getIntrinsicWidth() * kofX), (int) (lock.getIntrinsicHeight() * kofY));
        ScaleDrawable lockScaleDrawable = new ScaleDrawable(lock, 0, 30.0f, 30.0f);
        EditText pass = findViewById(R.id.etPassword);
        pass.setCompoundDrawables(lockScaleDrawable.getDrawable(), null, null, null);

    }

    private void bindViews() {

        findViewById(R.id.btnLogin).setOnClickListener(view -> startLogin());

        findViewById(R.id.btnConfirmSignUp).setOnClickListener(v -> {
            // Prefix plus typed digits must total 8 to 16 characters before any request is made;
            // with a 3-character prefix, 5 typed digits pass and 4 fail.
            String phoneNumber = BeatApp.solver().getLoginPhonePrefix() + etSignUp.getText().toString();
            if (phoneNumber.length() > 16 || phoneNumber.length() < 8) {
                etSignUp.setError(getResources().getString(R.string.invalid_number));
            } else {
                showProgressDialog("");
                LoginManagerDialogHelper.get().createAccout(LoginActivity.this, phoneNumber, (res, msg) -> {
                    // -409 opens the already-registered dialog, whose result code 0 switches to
                    // panel 1. 0 means the account was created, and -400 marks the number format
                    // as invalid. Any other code shows a toast only when syncing is unavailable;
                    // otherwise nothing is shown.
                    if (res == -409) {
                        // user aready exist
                        LoginManagerDialogHelper.get().createAlreadyRegisteredDialog(LoginActivity.this, false, (resCode, message) -> {
                            if (resCode == 0)
                                selectTab(1);
                        });
                    } else if (res == 0){
                        FBEventManager.get().completeRegistration();
                        toSyncActivity(false);
                    } else if (res == -400) {
                        etSignUp.setError(getResources().getString(R.string.invalid_number_format));
                    } else if (!NetworkManager.get().canSync()) {
                        Toast.makeText(LoginActivity.this, R.string.warning_no_sync_available, Toast.LENGTH_LONG).show();
                    }
                    // Runs for every result code, closing the progress dialog opened before the
                    // request.
                    dismissProgressDialog();
                });
            }
        });

        tvTitleSignIn.setOnClickListener(v -> selectTab(2));
        tvTitleSignUp.setOnClickListener(v -> selectTab(1));
        tvResetPassword.setOnClickListener(v -> LoginManagerDialogHelper.get().creatResetPasswordDialog(LoginActivity.this));
    }

    /**
     * Chooses the no-sync warning when syncing is unavailable, otherwise the coupon not-found
     * message.
     */
    private void showError() {
        if (!NetworkManager.get().canSync()) {
            Toast.makeText(this, R.string.warning_no_sync_available, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.coupon_404, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Values other than 1 or 2 still update selectedTab but leave both panels as they were.
     */
    private void selectTab(int tab) {
        selectedTab = tab;
        switch (tab) {
            case 1:
                llTab1.setVisibility(View.VISIBLE);
                llTab2.setVisibility(View.GONE);
                break;
            case 2:
                llTab2.setVisibility(View.VISIBLE);
                llTab1.setVisibility(View.GONE);
                break;
        }
    }

    private void startLogin() {
        EditText loginEditText = findViewById(R.id.etLogin);
        EditText passwordEditText = findViewById(R.id.etPassword);
        String login = loginEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        if (!ValidationUtils.present(login)) {
            loginEditText.setError(getString(R.string.messageUsernameMissing));
            return;
        }
        if(!BeatApp.solver().allowSimplifiedLogin()) {
            if (!ValidationUtils.present(password)) {
                passwordEditText.setError(getString(R.string.messagePasswordMissing));
                return;
            }
        }
        // The login sent is the prefix plus the trimmed entry; the outcome comes later through
        // onLoginEvent, not as a return value.
        LoginManager.get().loginV2Pass(BeatApp.solver().getLoginPhonePrefix() + login, password);
    }

    // called by LoginManager in case of different events
    @Override
    public void onLoginEvent(LoginEvent event) {
        String logMessage = "LoginEvent, type: " + event.getType() + " , extra: " + event.getExtra();
        Logger.d(logMessage);
        // Type 1 shows the progress dialog and type 2 closes it, then branches on extra. 0 is
        // success, 1, 2 and 3 show fixed messages, and 11 shows the event's own details. Other
        // extras and types are only logged.
        switch (event.getType()) {
            case 1:
                showProgressDialog(getString(R.string.messageLoginProgress));
                break;
            case 2:
                // Guards a dismiss that comes before any progress dialog was shown, logging the
                // exception instead of crashing.
                try {
                    dismissProgressDialog();
                } catch (Exception e) {
                    Logger.e("LoginActivity tried to dismiss progress dialog before showDialog was called");
                    Logger.e(e);
                }

                switch (event.getExtra()) {
                    case 0:
                        FBEventManager.get().login();
                        toSyncActivity(false);
                        break;
                    case 1:
                        showSimpleAlertDialog(getString(R.string.messageUnknownError));
                        break;
                    case 2:
                        showSimpleAlertDialog(getString(R.string.messageUserOrPasswordWrong));
                        break;
                    case 3:
                        showSimpleAlertDialog(getString(R.string.messageNetworkError));
                        break;
                    case 11:
                        showSimpleAlertDialog(event.getDetails());
                        break;
                }
                break;
        }
    }

    private void showStep2RecoverDialog() {
        // 2nd step of restore password. Fill code and new password
        savePasswordDialogShownTime(new Date().getTime());
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_new_password, null);

        EditText etCode = dialogLayout.findViewById(R.id.etCode);
        etCode.setHint(R.string.hint_code);
        etCode.requestFocus();

        EditText etPassword = dialogLayout.findViewById(R.id.etPassword);
        etPassword.setHint(R.string.hint_new_password);

        // Not cancelable, so back and outside taps do not close it. OK and Cancel both clear the
        // stored time.
        AlertDialog.Builder builder =new AlertDialog.Builder(LoginActivity.this, BeatApp.solver().config().getDialogThemeId()).setTitle(R.string.restore_password_step_2)
        .setPositiveButton(R.string.ok, (dialog, which) -> {

                String code = etCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // take recovery phone value from SharedPreferences
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext());
                String phoneNumber = sharedPreferences.getString(PREF_RECOVERY_PHONE, "");
                // Cleared before the input check so that a submitted request does not reopen the
                // dialog on the next resume; the retry path below stamps the time again.
                savePasswordDialogShownTime(0);
                if (code.length() > 0 && password.length() > 0) {
                    // Code and password are not empty. Try set new password
                    DataProvider.get().setNewPassword(code, password, phoneNumber);
                } else {
                    Toast.makeText(LoginActivity.this, R.string.fill_code_and_password, Toast.LENGTH_LONG).show();
                    // Re-showing builds a fresh dialog and replaces newPasswordDialog.
                    showStep2RecoverDialog();
                }
        }).setNegativeButton(R.string.cancel, (d, w) -> {
            savePasswordDialogShownTime(0);
        }).setView(dialogLayout)
                .setCancelable(false);
        newPasswordDialog = builder.create();
        AlertDialogContextMenu.updateColors(newPasswordDialog);
        newPasswordDialog.show();
    }

    private void savePasswordDialogShownTime(long time) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PREF_RESTORE_PASSWORD, time);
        // apply writes to disk in the background; the new value is visible to the next read at
        // once.
        editor.apply();
    }


    /**
     * Registered in onCreate and removed in onDestroy, so it also runs while the screen is paused;
     * it branches on the DataType extra.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
            String dataType = intent.getStringExtra("DataType");
            if (dataType.equals("SecurityCode")) {
                V2Result v2Result = intent.getParcelableExtra("V2ApiResult");
                // A failed security-code request ends recovery: the timestamp is cleared so resume
                // will not reopen step 2, and any open step-2 dialog is closed.
                if (v2Result.errorRetrofit != null) {
                    Toast.makeText(LoginActivity.this, R.string.wrong_phone_number, Toast.LENGTH_LONG).show();
                    savePasswordDialogShownTime(0);
                    if (newPasswordDialog != null && newPasswordDialog.isShowing()) {
                        newPasswordDialog.dismiss();
                    }
                }
            } else if (dataType.equals("SetNewPassword")) {
                V2Result v2Result = intent.getParcelableExtra("V2ApiResult");
                // Only the presence of a Retrofit error decides which toast appears; the result
                // data is not read.
                if (v2Result.errorRetrofit != null) {
                    Toast.makeText(LoginActivity.this, R.string.cant_change_password, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.password_changed, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back from panel 2 returns to panel 1. From panel 1 it leaves the screen, going to
        // SplashActivity only when the network is connected.
        if (selectedTab == 2) {
            selectTab(1);
        } else {
            if (!NetworkManager.get().connected()) {
                finish();
            } else {
                Intent splashActivityIntent = new Intent(this,SplashActivity.class);
                startActivity(splashActivityIntent);
                finish();
            }
        }
    }
    /**
     * onlyBallpit adds the fromCoup extra; every caller here passes false. finish removes this
     * screen so that back from sync does not return to it.
     */
    private void toSyncActivity(boolean onlyBallpit){
        Intent syncActivityIntent = new Intent(this,SyncActivity.class);
        if(onlyBallpit){
            syncActivityIntent.putExtra("fromCoup",true);
        }
        startActivity(syncActivityIntent);
        finish();
    }
}
