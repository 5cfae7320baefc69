/*
 * Builds the sign-up, password-reset, coupon and sign-in dialogs, and keeps a process-wide set of
 * login listeners reached through one shared instance. Each dialog method inflates a layout, fills
 * its text from resources, and shows an AlertDialog themed by the app config, but only while the
 * activity is not finishing. Button handlers start asynchronous API requests. Their callbacks
 * report an int code and a string to an UpdateListener, or open the next dialog in a chain:
 * createNewAccountDialog → createAccout → createCodeConfirmDialog, creatResetPasswordDialog →
 * resetPassword → showStep2RecoverDialog, and redeemCoupon401 → createEmptyAccout → coupon login →
 * redeem → reloadApp. Login events go first to the registered listeners and then out as a local
 * broadcast.
 */
package no.rensavo.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.SplashActivity;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.api.retrofit.RequestBodyBuilder;
import no.rensavo.lib.api.retrofit.RestAPI;
import no.rensavo.lib.api.v2.RequestV2CodeFromMsisdn;
import no.rensavo.lib.api.v2.RequestV2CreateAccount;
import no.rensavo.lib.api.v2.RequestV2NewPassword;
import no.rensavo.lib.api.v2.RequestV2RedeemCoupon;
import no.rensavo.lib.api.v2.RequestV2SecurityCode;
import no.rensavo.lib.events.LoginEvent;
import no.rensavo.lib.interfaces.LoginListener;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.views.AlertDialogContextMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginManagerDialogHelper {

    /**
     * HTTP status that createAccout and createAccoutMsisdnSignature map to listener code -409.
     */
    private static final int SC_CONFLICT = 409;
    /**
     * HTTP status that createAccout maps to listener code -400 with a format message;
     * createAccoutMsisdnSignature does not check it and reports -1.
     */
    private static final int SC_INVALID_FROMAT = 400;
    /**
     * Created on the first call to get() and reused for every later call, so all callers share the
     * one listener set.
     */
    private static LoginManagerDialogHelper loginManager;
    /**
     * Holds LoginListeners
     */
    private final HashSet<LoginListener> loginListeners = new HashSet<>();

    /**
     * Private so that instances can only come from get().
     */
    private LoginManagerDialogHelper() {
    }

    /**
     * Returns the only instance of LoginManagerDialogHelper
     *
     * @return The only instance of LoginManagerDialogHelper
     */
    public static LoginManagerDialogHelper get() {
        // The first call creates the instance; later calls return the same object.
        if (loginManager == null) {
            loginManager = new LoginManagerDialogHelper();
        }
        return loginManager;
    }

    /**
     * Reloads application clearing current activity stack and starting Splash
     */
    public void reloadApp() {
        // Uses the application context, so this works from callbacks that have no activity at
        // hand.
        Intent splashIntent = new Intent(BeatApp.getAppContext(), SplashActivity.class);
        // Tells SplashActivity that the restart follows a logout.
        splashIntent.putExtra("logout", true);
        // CLEAR_TOP removes activities above an existing SplashActivity, so the back stack does
        // not keep the old screens.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required when an activity is started from a non-activity context such as the
        // application context.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BeatApp.getAppContext().startActivity(splashIntent);
    }

    /**
     * Shows the create new account dialog.
     * Calls listener.onUpdate(0, msisdn); on success, (-409, "") on 409 status code and (-400, msg) on 400 status code.
     *
     * @param ctx      Activity, where dialog will be showed
     * @param userName Name of the user
     * @param userId   ID of the user
     * @param isTrial  Flag determining if trial is triggered
     * @param listener UpdateListener on result
     */
    public void createNewAccountDialog(final FragmentActivity ctx, String userName, String userId, final boolean isTrial, final UpdateListener listener) {

        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_text_and_edit_text, null);

        // Shows the phone-number row of the shared layout; the coupon and message-only dialogs
        // leave it hidden or hide the prefix.
        LinearLayout llPhone = dialogView.findViewById(R.id.llPhone);
        llPhone.setVisibility(View.VISIBLE);
        final EditText etLogin = dialogView.findViewById(R.id.etLogin);
        TextView tvContinue = dialogView.findViewById(R.id.tvText);

        // Pre-fills the field with the phone prefix and then moves the cursor to the end, so the
        // user types after the prefix.
        etLogin.setText(ctx.getResources().getString(R.string.login_phone_prefix));
        Selection.setSelection(etLogin.getText(), etLogin.getText().length());
        // Keeps the prefix in place: any edit that leaves text not starting with it resets the
        // field to the prefix alone.
        etLogin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the user deletes into the prefix, the whole text, including typed digits, is
                // replaced by the prefix. The reset text starts with the prefix, so the nested
                // afterTextChanged call this causes does nothing.
                if (!s.toString().startsWith(ctx.getResources().getString(R.string.login_phone_prefix))) {
                    etLogin.setText(ctx.getResources().getString(R.string.login_phone_prefix));
                    Selection.setSelection(etLogin.getText(), etLogin.getText().length());

                }
            }
        });

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setTextSize(20f);

        // When ValidationUtils.present accepts userName, isTrial picks between the trial text and
        // a formatted text that receives userId and then userName. Otherwise a generic
        // create-account text is shown.
        if (ValidationUtils.present(userName)) {
            if (isTrial) {
                tvContinue.setText(ctx.getResources().getString(R.string.dialogtext_desc_trial));
            } else {
                tvContinue.setText(String.format(ctx.getResources().getString(R.string.dialogtext_desc), userId, userName));
            }
        } else {
            tvContinue.setText(ctx.getResources().getString(R.string.dialogtext_create_new_acc));
        }
        etLogin.setHint(ctx.getResources().getString(R.string.hint_username));
        etLogin.setSelected(true);
        etLogin.requestFocus();


        // When the activity is finishing, no dialog is built and the listener is never called.
        if (!ctx.isFinishing()) {
            // The buttons get null handlers here, and real click listeners are attached in onShow.
            // A listener set directly on the Button replaces AlertDialog's auto-dismiss, so a
            // failed check keeps the dialog open.
            final AlertDialog dialog = new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.confirmation)
                    .setPositiveButton(R.string.confirm, null).setNegativeButton(R.string.cancel, null)
                    .setView(dialogView)
                    .setCancelable(false)
                    .create();
            // getButton returns the buttons only after the dialog is shown, which is why the
            // handlers are wired in OnShowListener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String value = etLogin.getText().toString();
                            // The length includes the prefix. The check passes once the text,
                            // prefix plus digits, is at least 13 characters; anything shorter
                            // shows an error and keeps the dialog up.
                            if (value.length() > 12) {
                                // toggleSoftInput flips the keyboard state; here it is meant to
                                // close the keyboard opened by the focused field.
                                toggleKeyboard(ctx);
                                // Starts the asynchronous account creation; its results reach the
                                // same listener later.
                                createAccout(ctx, value, listener);
                                // Dismissing fires the dismiss listener, so the caller gets (-1,
                                // "") right away, before createAccout reports anything.
                                dialog.dismiss();
                            } else {
                                ValidationUtils.setEditTextError(etLogin, ctx.getResources().getString(R.string.invalid_number));
                            }
                        }
                    });
                    // The cancel button also gets a direct listener, so it must dismiss the dialog
                    // itself.
                    Button bb = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    bb.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                            // The listener receives (-1, "") from this call and again from the
                            // dismiss listener triggered by the dismiss above.
                            listener.onUpdate(-1, "");
                        }
                    });
                }
            });
            // Runs on every dismissal (confirm, cancel), and reports -1. The dialog is not
            // cancelable, so back and outside taps do not dismiss it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onUpdate(-1, "");
                }
            });
            dialog.show();
            // Recolors the dialog after show(), once its buttons and views exist.
            AlertDialogContextMenu.updateColors(dialog);
        }

    }

    /**
     * Shows the reset Password dialog.
     *
     * @param ctx Activity, where dialog will be showed
     */
    public void creatResetPasswordDialog(final FragmentActivity ctx) {

        // Same phone-entry layout and prefix-keeping watcher as createNewAccountDialog, with
        // reset-password text and title.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_text_and_edit_text, null);

        LinearLayout llPhone = dialogView.findViewById(R.id.llPhone);
        llPhone.setVisibility(View.VISIBLE);
        final EditText etLogin = dialogView.findViewById(R.id.etLogin);
        TextView tvContinue = dialogView.findViewById(R.id.tvText);

        etLogin.setText(ctx.getResources().getString(R.string.login_phone_prefix));
        Selection.setSelection(etLogin.getText(), etLogin.getText().length());
        etLogin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores the prefix whenever an edit removes it, dropping whatever else was
                // typed.
                if (!s.toString().startsWith(ctx.getResources().getString(R.string.login_phone_prefix))) {
                    etLogin.setText(ctx.getResources().getString(R.string.login_phone_prefix));
                    Selection.setSelection(etLogin.getText(), etLogin.getText().length());

                }
            }
        });

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setTextSize(20f);

        tvContinue.setText(ctx.getResources().getString(R.string.dialogtext_reset_password));

        etLogin.setHint(ctx.getResources().getString(R.string.hint_username));
        etLogin.setSelected(true);
        etLogin.requestFocus();


        // When the activity is finishing, nothing is shown and no request is made.
        if (!ctx.isFinishing()) {

            final AlertDialog dialog = new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.reset_pass)
                    .setPositiveButton(R.string.confirm, null).setNegativeButton(R.string.cancel, null)
                    .setView(dialogView)
                    .setCancelable(false)
                    .create();

            // Button handlers are set after show so that they replace the auto-dismiss behaviour.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String value = etLogin.getText().toString();
                            // Same 13-character minimum as sign-up, counting the prefix; shorter
                            // input keeps the dialog open with an error.
                            if (value.length() > 12) {
                                toggleKeyboard(ctx);
                                // Starts the two-step reset. The dialog closes at once, and
                                // resetPassword opens step 2 only on a successful response.
                                resetPassword(ctx, value);
                                dialog.dismiss();
                            } else {
                                ValidationUtils.setEditTextError(etLogin, ctx.getResources().getString(R.string.invalid_number));
                            }
                        }
                    });
                    Button bb = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    bb.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }
            });


            // Empty dismiss handler; this dialog reports no result to a caller.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // Here the recolor happens before show(), unlike the other dialogs in this class.
            AlertDialogContextMenu.updateColors(dialog);

            dialog.show();

        }

    }

    /**
     * Shows create redeem coupon dialog filled with corresponding data
     *
     * @param ctx            Activity, where dialog will be showed
     * @param listenerLogout UpdateListener on result. Calls listener.onUpdate(0, ""); on success.
     */
    public void createRedeemCouponDialog(final FragmentActivity ctx, final UpdateListener listenerLogout) {

        // Reuses the phone layout for free-text coupon entry.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_text_and_edit_text, null);

        LinearLayout llPhone = dialogView.findViewById(R.id.llPhone);
        llPhone.setVisibility(View.VISIBLE);
        final EditText etLogin = dialogView.findViewById(R.id.etLogin);


        TextView tvContinue = dialogView.findViewById(R.id.tvText);

        // Hides the phone prefix, since a coupon is not a phone number.
        final View tvPrefix = dialogView.findViewById(R.id.txtPhonePrefix);
        tvPrefix.setVisibility(View.GONE);

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setTextSize(20f);

        tvContinue.setText(ctx.getResources().getString(R.string.enter_redeem_coupon));
        etLogin.setHint(ctx.getResources().getString(R.string.coupon));
        // Plain text input so that coupon codes with letters can be typed.
        etLogin.setInputType(InputType.TYPE_CLASS_TEXT);
        etLogin.setSelected(true);
        etLogin.requestFocus();


        if (!ctx.isFinishing()) {
            // Only a redeem button and no setCancelable(false), so back or an outside tap also
            // dismisses and reports -1.
            final AlertDialog dialog = new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.redeem_coupon)
                    .setPositiveButton(R.string.redeem, null).setView(dialogView).create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    // Wired after show so that empty input leaves the dialog open with an error.
                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String value = etLogin.getText().toString();
                            // Any non-empty text is accepted; the server decides whether the
                            // coupon is valid.
                            if (value.length() > 0) {
                                toggleKeyboard(ctx);
                                // The result arrives asynchronously. A non-null errorRetrofit
                                // forwards the HTTP status and error text; otherwise the listener
                                // gets (0, "").
                                new RequestV2RedeemCoupon(value).exec((data, error) -> {
                                    if (data.errorRetrofit != null) {
                                        listenerLogout.onUpdate(data.status, data.errorRetrofit);
                                    } else {
                                        listenerLogout.onUpdate(0, "");
                                    }

                                });
                                // Dismissing now triggers the (-1, "") dismiss report, so the
                                // listener sees -1 before the redeem result arrives.
                                dialog.dismiss();
                            } else {
                                ValidationUtils.setEditTextError(etLogin, ctx.getResources().getString(R.string.empty_field));
                            }
                        }
                    });
                }
            });
            // Every dismissal reports -1, including the one right after a successful submit.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    listenerLogout.onUpdate(-1, "");
                    dialog.dismiss();
                }
            });
            dialog.show();
            AlertDialogContextMenu.updateColors(dialog);

        }

    }

    /**
     * Shows create login coupon dialog. The entered coupon is used to log in.
     *
     * @param ctx      Activity, where dialog will be showed
     * @param listener UpdateListener on result. Calls listener.onUpdate(-1, ""); when dismissed.
     */
    public void createLoginCouponDialog(final Activity ctx, final UpdateListener listener) {

        // Same free-text coupon entry as createRedeemCouponDialog, but the coupon is used to log
        // in instead of being redeemed.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_text_and_edit_text, null);

        LinearLayout llPhone = dialogView.findViewById(R.id.llPhone);
        llPhone.setVisibility(View.VISIBLE);
        // The phone prefix view is left as the layout defines it here.
        final EditText etLogin = dialogView.findViewById(R.id.etLogin);


        TextView tvContinue = dialogView.findViewById(R.id.tvText);

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setTextSize(20f);
        tvContinue.setText(ctx.getResources().getString(R.string.enter_redeem_coupon));
        etLogin.setHint(ctx.getResources().getString(R.string.coupon));
        etLogin.setInputType(InputType.TYPE_CLASS_TEXT);
        etLogin.setSelected(true);
        etLogin.requestFocus();


        // When the activity is finishing, nothing is shown and the listener is not called.
        if (!ctx.isFinishing()) {
            final AlertDialog dialog = new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.redeem_coupon)
                    .setPositiveButton(R.string.redeem, null).setView(dialogView).create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String value = etLogin.getText().toString();
                            // Non-empty text is sent as-is; empty text shows an error and keeps
                            // the dialog open.
                            if (value.length() > 0) {
                                toggleKeyboard(ctx);
                                // The login outcome goes straight to the caller's listener.
                                LoginManager.get().loginV2Coupon(value, listener);
                                // The dismiss below reports (-1, "") before the login result comes
                                // back.
                                dialog.dismiss();
                            } else {
                                ValidationUtils.setEditTextError(etLogin, ctx.getResources().getString(R.string.empty_field));
                            }
                        }
                    });
                }
            });

            // Reports -1 on every dismissal, whether after submit or by back or an outside tap.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    listener.onUpdate(-1, "");
                    dialog.dismiss();
                }
            });

            dialog.show();
            AlertDialogContextMenu.updateColors(dialog);

        }

    }

    /**
     * Validates the coupon using an app token and, if valid, redeems it on a new empty account
     *
     * @param ctx      Activity, where dialog will be showed
     * @param value    Coupon code
     * @param listener Not used
     */
    public void redeemCoupon401(final Activity ctx, final String value, final UpdateListener listener) {

        // Every step needs an app token first; if the token request fails, nothing further happens
        // and no message is shown.
        AuthManager.requestAppToken((success, result) -> {

            if (success) {
                // Asks the server which coupons match the entered value.
                Call<JSONObject> bindCouponRequest = RestAPI.get().api().couponValidation(value);
                bindCouponRequest.enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // A non-successful response falls through with no toast or dialog.
                        if (response.isSuccessful()) {
                            boolean isCoupon = false;
                            JSONObject jResponse = response.body();
                            // Checking for available coupon
                            try {
                                JSONArray couponsJson = null;
                                // Without a "coupons" array, isCoupon stays false and the
                                // not-found toast is shown.
                                if (jResponse != null && jResponse.has("coupons")) {
                                    couponsJson = jResponse.getJSONArray("coupons");
                                    for (int i = 0; i < couponsJson.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) couponsJson.get(i);

                                        // Entries lacking either "code" or "valid" are skipped.
                                        if (jsonObject.has("code") && jsonObject.has("valid")) {
                                            Logger.i(".login_manager ", "code: " + jsonObject.getString("code") + ", valid = " + jsonObject.getBoolean("valid"));

                                            // Compares in upper case, so input "abc12" matches
                                            // code "ABC12", but only when that entry's "valid" is
                                            // true.
                                            String inputValue = value.toUpperCase();
                                            String couponCode = jsonObject.getString("code").toUpperCase();
                                            if (couponCode.equals(inputValue)
                                                    && jsonObject.getBoolean("valid")) {
                                                isCoupon = true;
                                            }

                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                // A parse error ends the scan early; isCoupon keeps the value
                                // reached so far, so a match found before the bad entry still
                                // counts.
                                e.printStackTrace();
                            }
                            // Shows an info dialog; the real work starts when that dialog is
                            // dismissed.
                            if (isCoupon) {
                                Logger.i(".login_manager ", "VALID!");
                                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogView = inflater.inflate(R.layout.dialog_text, null);
                                TextView tvContinue = dialogView.findViewById(R.id.tvText);

                                tvContinue.setVisibility(View.VISIBLE);
                                tvContinue.setTextSize(20f);

                                tvContinue.setText(ctx.getResources().getString(R.string.dialogtext_coupon_access));

                                if (!ctx.isFinishing()) {
                                    // The OK handler is empty and the dialog is cancelable. OK,
                                    // back and an outside tap all dismiss it, and each one runs
                                    // the account chain in the dismiss listener.
                                    AlertDialog dialog = new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                                            .setTitle(R.string.coupon)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {


                                                }
                                            }).setView(dialogView).setCancelable(true).create();


                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                            // Creates an empty account bound to the coupon. Only
                                            // code 0, which carries the coupon back as the string,
                                            // moves on; the early -1 that createEmptyAccout sends
                                            // is ignored here.
                                            createEmptyAccout(value, new UpdateListener() {
                                                @Override
                                                public void onUpdate(int code, String error_msg) {
                                                    if (code == 0) {

                                                        // Logs in with the coupon value. The string the
                                                        // login listener receives is then used as the coupon
                                                        // to redeem.
                                                        LoginManager.get().loginV2Coupon(error_msg, new UpdateListener() {
                                                            @Override
                                                            public void onUpdate(int code, String code_coupon) {
                                                                if (code == 0) {
                                                                    // Redeems the coupon on the account that has just
                                                                    // logged in.
                                                                    new RequestV2RedeemCoupon(code_coupon).exec((redeemResult, redeemError) -> {

                                                                        if (redeemResult.errorRetrofit != null) {

                                                                            // Statuses 409, 403 and 404 each get their own
                                                                            // toast; any other error status shows none.
                                                                            if (redeemResult.status == 409) {
                                                                                Toast.makeText(ctx, ctx.getResources().getString(R.string.coupon_409), Toast.LENGTH_LONG).show();
                                                                            } else if (redeemResult.status == 403) {
                                                                                Toast.makeText(ctx, ctx.getResources().getString(R.string.coupon_403), Toast.LENGTH_LONG).show();
                                                                            } else if (redeemResult.status == 404) {
                                                                                Toast.makeText(ctx, ctx.getResources().getString(R.string.coupon_404), Toast.LENGTH_LONG).show();
                                                                            }
                                                                            // The app reloads whether redeeming failed or
                                                                            // succeeded, so the UI restarts in the new login
                                                                            // state.
                                                                            reloadApp();
                                                                        } else {
                                                                            reloadApp();
                                                                        }


                                                                    });

                                                                }

                                                            }
                                                        });

                                                    }

                                                }
                                            });
                                        }
                                    });

                                    dialog.show();
                                    AlertDialogContextMenu.updateColors(dialog);
                                }

                            } else {
                                // No entry matched with valid=true.
                                Logger.i(".login_manager ", "SORRY LOL!");
                                // The same not-found message is used for unknown and invalid
                                // coupons.
                                Toast.makeText(ctx, R.string.coupon_404, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        // On a transport failure, the toast depends on whether NetworkManager
                        // reports that syncing is possible: coupon not found if so, no-sync
                        // warning if not.
                        if (NetworkManager.get().canSync()) {
                            Toast.makeText(ctx, R.string.coupon_404, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ctx, R.string.warning_no_sync_available, Toast.LENGTH_LONG).show();
                        }

                    }
                });

            }
        });

    }

    /**
     * Creates account with phone value.
     *
     * @param ctx      Activity, where dialog will be showed
     * @param value    Phone number
     * @param listener UpdateListener on result. Calls listener.onUpdate(0, value); once the confirmation code is accepted.
     */
    public void createAccout(final FragmentActivity ctx, String value, final UpdateListener listener) {

        // Asynchronous; each outcome below reports to the listener or opens the code dialog,
        // except the cases that return silently.
        new RequestV2CreateAccount(value).exec((data, error) -> {
            // With no result object, the method returns without calling the listener.
            if (data == null) {
                return;
            }
            // An HTTP error maps 409 to -409 and 400 to -400 with a message. Any other error
            // status reports nothing.
            if (data.errorRetrofit != null) {
                if (data.status == SC_CONFLICT) {
                    listener.onUpdate(-409, "");
                } else if (data.status == SC_INVALID_FROMAT) {
                    listener.onUpdate(-400, "Invalid msisdn format");
                }


            } else if (data.data != null) {

                new RequestV2CodeFromMsisdn(value).exec((codeData, codeError) -> {

                    // Opens the code dialog only if the code request succeeded; on error, the
                    // listener is not called.
                    if (codeData.errorRetrofit == null) {
                        createCodeConfirmDialog(ctx, value, listener);
                    }

                });


            } else {
                // A response with neither an error nor data reports -1.
                listener.onUpdate(-1, "");
            }

        });
    }

    /**
     * Creates account with phone number and specific signature value.
     *
     * @param ctx            Activity, where dialog will be showed
     * @param value          Phone number
     * @param value_password Signature for the phone number
     * @param listener       UpdateListener on result. Calls listener.onUpdate(-409, ""); on conflict, otherwise listener.onUpdate(-1, "");
     */
    public void createAccoutMsisdnSignature(final FragmentActivity ctx, String value, final String value_password, final UpdateListener listener) {

        // Unlike createAccout, every outcome reports to the listener.
        new RequestV2CreateAccount(value).exec((data, error) -> {
            if (data == null) {
                listener.onUpdate(-1, "");
                return;
            }
            // Only 409 is told apart; every other error status reports -1.
            if (data.errorRetrofit != null) {
                if (data.status == SC_CONFLICT) {
                    listener.onUpdate(-409, "");
                } else {
                    listener.onUpdate(-1, "");
                }
            } else if (data.data != null) {

                // Requests a token from the number and its signature with a null callback, so its
                // outcome is not awaited. The listener gets -1 at once in this branch too.
                AuthManager.requestTokenV2FromSignedMsisdn(value, value_password, null);
                listener.onUpdate(-1, "");
            }
        });

    }

    /**
     * Requests a security code for the phone number and on success shows the dialog for entering the code and a new password
     *
     * @param ctx Activity, where dialog will be showed
     * @param phone Phone number of user
     */
    public void resetPassword(final FragmentActivity ctx, final String phone) {
        // The security-code request needs an app token; if the token request fails, nothing
        // happens.
        AuthManager.requestAppToken((success, result) -> {
            if (success) {
                // The body carries the phone number the user entered, including the prefix.
                Call<JSONObject> securityCallRequest = RestAPI.get().api().securityCode(new RequestBodyBuilder().setBody(new RequestV2SecurityCode(phone).getRequestBody()).build());
                securityCallRequest.enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        // Only a successful response opens step 2. Rejected requests and network
                        // failures show a toast.
                        if (response.isSuccessful()) {

                            // Step 2 asks for the received code and a new password.
                            showStep2RecoverDialog(ctx, phone);
                        } else {
                            Toast.makeText(ctx, R.string.invalid_number, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        Toast.makeText(ctx, R.string.warning_no_sync_available, Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
    }

    /**
     * Creates an empty account using app authorization and verifies its credentials by couponHash
     *
     * @param couponHash Coupon hash
     * @param listener   UpdateListener on result. Calls listener.onUpdate(0, couponHash); on success.
     */
    public void createEmptyAccout(final String couponHash, final UpdateListener listener) {

        AuthManager.requestAppToken((success, result) -> {

            if (success) {
                // Registers an account with an empty number and passes usesAppAuthorization=true.
                // The new user id is then bound to the coupon hash below.
                Call<JSONObject> registerRequest = RestAPI.get().api().createAccount(new RequestBodyBuilder().setBody(new RequestV2CreateAccount("").getRequestBody()).build(),
                        new HashMap<String, String>() {{
                            put("usesAppAuthorization", "true");
                        }});
                registerRequest.enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = response.body();
                                // Without "user" or its "id", the listener is never called.
                                if (jsonObject.has("user")) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("user");
                                    if (jsonObject1.has("id")) {
                                        // Sent as soon as the id is known, before verification.
                                        // Callers see -1 first and later 0 or -1; redeemCoupon401
                                        // acts only on 0.
                                        listener.onUpdate(-1, "");
                                        // Attaches the coupon hash to the new user id as a
                                        // credential. The type value comes from
                                        // RequestBodyBuilder's convention.
                                        RestAPI.get().api().verifyCredentials(jsonObject1.getString("id"),
                                                new RequestBodyBuilder().setCredentialAndType(couponHash, 4).build()).enqueue(new Callback<JSONObject>() {
                                            @Override
                                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                                if (response.isSuccessful()) {
                                                    // Success returns the same coupon hash, which the
                                                    // caller then uses to log in.
                                                    listener.onUpdate(0, couponHash);
                                                    fireLoginEvent(new LoginEvent(1, 2));

                                                } else {
                                                    try {
                                                        // Reads "error" only for its side effect: if the key
                                                        // is missing, the JSONException skips the -1 report
                                                        // below.
                                                        response.body().getString("error");

                                                        Log.d("BindCouponRequest", "onErrorResponse: " + response.body().getString("error_description"));
                                                        listener.onUpdate(-1, "");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }


                                                    // A login event is fired whether or not verification
                                                    // succeeded.
                                                    LoginEvent loginEvent = new LoginEvent(1, 2);
                                                    LoginManagerDialogHelper.get().fireLoginEvent(loginEvent);


                                                }
                                            }

                                            // A verification transport failure reports nothing;
                                            // the listener has already had its early -1.
                                            @Override
                                            public void onFailure(Call<JSONObject> call, Throwable t) {

                                            }
                                        });

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A registration transport failure reports nothing, so the listener is never
                    // called.
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {

                    }
                });
            }
        });

    }


    /**
     * Notifies every registered LoginListener, then broadcasts the event locally under action
     * "no.rensavo.LOGIN" with the event in extra "LoginEvent".
     */
    final void fireLoginEvent(LoginEvent loginEvent) {
        // Uses the same LoginManager.class lock as register and unregister, so the set is not
        // changed by other threads during iteration. Listeners run while the lock is held.
        synchronized(LoginManager.class) {
            Iterator<LoginListener> it = loginListeners.iterator();
            while (it.hasNext()) {
                LoginListener lsn = it.next();lsn.onLoginEvent(loginEvent);
            }
        }
        // Broadcast after the lock is released, for receivers that listen by action rather than
        // registering.
        Intent intent = new Intent("no.rensavo.LOGIN");
        intent.putExtra("LoginEvent", loginEvent);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Fires an event about configuration updates
     */
    public void fireConfigChange() {
        // Same delivery as fireLoginEvent, with a fixed event built from the constructor values 6
        // and 0.
        LoginEvent loginEvent = new LoginEvent(6, 0);

        synchronized(LoginManager.class) {
            Iterator<LoginListener> it = loginListeners.iterator();
            while (it.hasNext()) {
                LoginListener lsn = it.next();lsn.onLoginEvent(loginEvent);
            }
        }
        // Receivers of the login action get configuration changes under the same action and extra.
        Intent intent = new Intent("no.rensavo.LOGIN");
        intent.putExtra("LoginEvent", loginEvent);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Adds loginListener to list of loginListeners
     *
     * @param loginListener the loginListener to add
     * @return result of boolean success of adding
     */
    public boolean registerLoginListener(LoginListener loginListener) {

        // HashSet ignores a listener equal to one already held and returns false, so each distinct
        // listener is notified once per event.
        synchronized(LoginManager.class) {
            return loginListeners.add(loginListener);
        }
    }


    /**
     * Removes the loginListener from list of loginListeners
     *
     * @param loginListener the loginListener to remove
     */
    public void unregisterLoginListener(LoginListener loginListener) {

        // Removes every held element equal to the argument, at most one since the set stores no
        // duplicates. The argument must not be null because equals is called on it.
        synchronized(LoginManager.class) {
            for (Iterator<LoginListener> iterator = loginListeners.iterator(); iterator.hasNext(); ) {
                LoginListener listener = iterator.next();
                if (loginListener.equals(listener)) {
                    // Remove the current element from the iterator and the list.
                    iterator.remove();
                }
            }
        }
    }


    /**
     * Tells the user the account already exists and offers logout as the way to the login screen.
     */
    public void createToLoginDialog(final FragmentActivity ctx) {
        // A null activity shows nothing.
        if (ctx == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_text_and_edit_text, null);

        TextView tvContinue = dialogView.findViewById(R.id.tvText);

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setTextSize(20f);

        // The text comes from the 409 resource, matching the -409 code that createAccout reports.
        tvContinue.setText(ctx.getResources().getString(R.string.dialogtext_409));

        if (!ctx.isFinishing()) {
            // show() builds and displays in one call and returns the dialog, so it can be
            // recolored.
            AlertDialog ad = new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.confirmation)
                    .setPositiveButton(R.string.to_login, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Logs out with a fixed reason string. There is no negative button;
                            // the dialog is cancelable, so back simply closes it.
                            LoginManager.get().logout(0,"system from subscriptions screen");
                        }
                    })
                    .setCancelable(true)
                    .setView(dialogView).show();
            AlertDialogContextMenu.updateColors(ad);
        }
    }

    /**
     * Opens 'Sign-in' dialog for registered visitor. Within sign-in logout action is performed.
     *
     * @param ctx Activity, where dialog will be showed
     */
    public void createSignInDialog(final Activity ctx) {
        // A null activity shows nothing.
        if (ctx == null) {
            return;
        }

        if (!ctx.isFinishing()) {


            // Message-only dialog; no layout is inflated.
            AlertDialog ad = new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.visitor_sign_in_title)
                    .setMessage(R.string.visitor_sign_in)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Signing in is done by logging out, which takes the visitor back to
                            // login.
                            LoginManager.get().logout(0, "user interaction when visitor or have no subscription");
                        }
                    })
                    .setCancelable(true)
                    .show();
            AlertDialogContextMenu.updateColors(ad);
        }
    }

    /**
     * Opens a dialog to notify that the subscription has expired
     *
     * @param ctx Activity, where dialog will be showed
     */
    public void createNoSubscriptionDialog(final Activity ctx) {

        if (ctx == null) {
            return;
        }

        if (!ctx.isFinishing()) {
            // Wrapped in a SpannableString so that Linkify can attach clickable spans to it.
            SpannableString message = new SpannableString(ctx.getResources().getString(R.string.messageExpiredSubscriptionFabel));


            // Marks every link type Linkify knows (web, email, phone, map) in the message.
            Linkify.addLinks(message, Linkify.ALL);


            AlertDialog ad = new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(ctx.getResources().getString(R.string.warning))
                    .setMessage(message).setPositiveButton(ctx.getResources().getString(R.string.ok), null).show();
            AlertDialogContextMenu.updateColors(ad);
            // Make the textview clickable. Must be called after show()
            ((TextView) ad.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    /**
     * Opens dialog which shows that given account has registered already.
     *
     * @param ctx      Activity, where dialog will be showed
     * @param isCoupon The flag that is used to determine if current account has registered by coupon
     * @param listener UpdateListener on result. Calls listener.onUpdate(0, "login"); when 'to login' is pressed
     */
    public void createAlreadyRegisteredDialog(final FragmentActivity ctx, boolean isCoupon, final UpdateListener listener) {
        // Unlike the other simple dialogs, there is no null check on ctx before it is used here.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_text_and_edit_text, null);

        TextView tvContinue = dialogView.findViewById(R.id.tvText);

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setTextSize(20f);

        // Coupon-registered accounts get their own text.
        if (isCoupon) {
            tvContinue.setText(ctx.getResources().getString(R.string.dialogtext_already_reg_coup));
        } else {
            tvContinue.setText(ctx.getResources().getString(R.string.dialogtext_already_reg));
        }
        if (!ctx.isFinishing()) {

            // Builds, shows and recolors in one expression; show() returns the dialog that
            // updateColors needs.
            AlertDialogContextMenu.updateColors(new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.confirmation)
                    .setPositiveButton(R.string.to_login, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only this button reports; a cancel by back or an outside tap calls
                            // nothing.
                            listener.onUpdate(0, "login");
                        }
                    })
                    .setCancelable(true)
                    .setView(dialogView).show());
        }
    }

    /**
     * Asks for the confirmation code for msisdn and exchanges it with the number for a token.
     * Success reports (0, msisdn); a wrong code opens a new copy of this dialog, so the user
     * retries until it succeeds or is cancelled.
     */
    private void createCodeConfirmDialog(final FragmentActivity ctx, final String msisdn, final UpdateListener listener) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_text_and_edit_text, null);

        LinearLayout llPhone = dialogView.findViewById(R.id.llPhone);
        llPhone.setVisibility(View.VISIBLE);

        final EditText etLogin = dialogView.findViewById(R.id.etLogin);

        TextView tvDescription = dialogView.findViewById(R.id.tvText);
        tvDescription.setVisibility(View.VISIBLE);

        tvDescription.setTextSize(20f);

        // The layout is reused here; the description text comes from the new-password resource.
        tvDescription.setText(ctx.getResources().getString(R.string.new_password_description));

        etLogin.setSelected(true);
        etLogin.requestFocus();

        etLogin.setHint(ctx.getResources().getString(R.string.hint_code));
        // When the activity is finishing, nothing is shown and the listener is not called.
        if (!ctx.isFinishing()) {

            // Uses standard button handlers, so AlertDialog dismisses itself on either button
            // before the handler runs.
            AlertDialog dialog = new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.sign_up)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Flips the soft keyboard opened by the focused field.
                            toggleKeyboard(ctx);

                            // Uses whatever is in the field as the code; empty input is sent too.
                            AuthManager.requestTokenV2FromCodeAndMsisdn(msisdn, etLogin.getText().toString(), (success, result) -> {
                                if (success) {

                                    // Only this path checks the listener for null; cancel and
                                    // dismiss call it directly.
                                    if (listener != null)
                                        listener.onUpdate(0, msisdn);
                                } else {

                                    // The old dialog is already dismissed, so a fresh one replaces
                                    // it. Its own dismiss reports -1 again on each attempt.
                                    createCodeConfirmDialog(ctx, msisdn, listener);
                                }
                            });

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toggleKeyboard(ctx);
                            // Cancel reports -1 here, and again through the dismiss listener.
                            listener.onUpdate(-1, "");
                        }
                    })
                    .setView(dialogView)
                    .setCancelable(false)
                    .create();

            // Each button press dismisses the dialog, so -1 arrives before the token result on
            // every attempt.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onUpdate(-1, "");
                }
            });


            dialog.show();
            AlertDialogContextMenu.updateColors(dialog);
        }

    }

    /**
     * Shows dialog for 'step2' reset password procedure
     *
     * @param ctx            Activity, where dialog will be showed
     * @param numberProvided Number of user
     */
    final void showStep2RecoverDialog(final FragmentActivity ctx, final String numberProvided) {

        // Step 2 of the reset, opened by resetPassword after the server has accepted the number.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewInflated = inflater.inflate(R.layout.dialog_new_password, null);

        final EditText etConfirmCodeNewPassword = viewInflated.findViewById(R.id.etCode);
        etConfirmCodeNewPassword.setHint(R.string.hint_code);
        etConfirmCodeNewPassword.requestFocus();

        final EditText etNewPassword = viewInflated.findViewById(R.id.etPassword);
        etNewPassword.setHint(R.string.hint_new_password);

        // When the activity is finishing, nothing is shown.
        if (!ctx.isFinishing()) {
            AlertDialogContextMenu.updateColors(new AlertDialog.Builder(ctx, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.restore_password_step_2).setPositiveButton(R.string.save,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Both values are trimmed, so whitespace-only input counts as
                                    // empty.
                                    String confirmationCode = etConfirmCodeNewPassword
                                            .getText().toString().trim();
                                    final String newPassword = etNewPassword
                                            .getText().toString().trim();
                                    // Both fields must be non-empty before the password length is
                                    // checked.
                                    if (confirmationCode.length() > 0
                                            && newPassword.length() > 0) {

                                        // A password under 4 characters, for example "abc", gets
                                        // an error and no request is sent.
                                        if (newPassword.length() < 4) {

                                            etNewPassword
                                                    .setError(ctx.getResources()
                                                            .getString(R.string.error_new_password));


                                        } else {

                                            // Sends the code, the new password and the number from
                                            // step 1 in one request.
                                            Call<JSONObject> newPasswordRequest = RestAPI.get().api().newPassword(new RequestBodyBuilder().setBody(new RequestV2NewPassword(confirmationCode, newPassword, numberProvided).getRequestBody()).build());
                                            newPasswordRequest.enqueue(new Callback<JSONObject>() {
                                                @Override
                                                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                                    if (response.isSuccessful()) {
                                                        // On success, logs in straight away with the number
                                                        // and the new password.
                                                        LoginManager.get().loginV2Pass(numberProvided, newPassword);
                                                    } else {
                                                        // A rejected code or password reopens this step so
                                                        // that the user can try again.
                                                        showStep2RecoverDialog(ctx, numberProvided);
                                                    }

                                                }

                                                // A transport failure shows nothing and does not
                                                // reopen the dialog.
                                                @Override
                                                public void onFailure(Call<JSONObject> call, Throwable t) {

                                                }
                                            });


                                        }
                                    } else {

                                        // The positive button has already closed the dialog, so it
                                        // is reopened after the toast.
                                        Toast.makeText(
                                                ctx,
                                                R.string.fill_code_and_password,
                                                Toast.LENGTH_LONG).show();
                                        showStep2RecoverDialog(ctx,numberProvided);
                                    }

                                }
                            }).setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setView(viewInflated).setCancelable(false)
                    .show());
        }

    }

    /**
     * Toggles the soft keyboard: it hides the keyboard when shown and shows it when hidden.
     * Callers use it before closing dialogs whose field had focus.
     */
    void toggleKeyboard(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case nothing is toggled.
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

}
