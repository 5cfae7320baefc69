/*
 * Shows a two-column grid of subscription products, lets the user subscribe to or unsubscribe from
 * each one, and runs the login or account creation that must come first. onCreateView binds the
 * views, then bindViews wires the model, adapter, span lookup and click handler and starts the
 * first load. onViewCreated refreshes subscriptions for an authenticated user or, when auto-login
 * is enabled, starts MSISDN-based token retrieval. The token result arrives later through
 * appTokenReceiver, which is registered only between onResume and onPause. Confirmation dialogs
 * lead to subscribe or to a delete request, and both refresh LoginManager's list and then react
 * through onUpdate. One progressDialog field is shared by every path, so show and dismiss calls
 * have to pair up.
 */
package no.rensavo.lib.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.activities.WebViewActivity;
import no.rensavo.lib.adapters.recycler.SubscriptionRVAdapter;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.api.v2.RequestV2ActivateSubscription;
import no.rensavo.lib.api.v2.RequestV2DeleteSubscription;
import no.rensavo.lib.api.v2.RequestV2MsisdnForCookie;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.events.LoginEvent;
import no.rensavo.lib.interfaces.PagerListener;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.model.recycler.SubscriptionAdapterModel;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.LoginManagerDialogHelper;
import no.rensavo.lib.utils.ValidationUtils;
import no.rensavo.lib.views.AlertDialogContextMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UpdateListener so its own callbacks can route result codes through onUpdate;
 * onPageSelected from PagerListener does nothing.
 */
public class SubscriptionFragment extends BaseFragment implements UpdateListener, PagerListener {

    public static final String PARAM_SUBSCRIBE_SMS = "SubscriptionActivity.PARAM_SUBSCRIBE_SMS";
    public static final String PARAM_SUBSCRIBE_API_CALL = "SubscriptionActivity.PARAM_SUBSCRIBE_API_CALL";
    public static final String EXTRA_MODE = "SubscriptionActivity.EXTRA_MODE";

    @BindView(R.id.txtMessage)
    TextView txtMessage;
    @BindView(R.id.rvSubscription)
    RecyclerView rvSubscription;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the products list that every click position indexes into. It is shared by the adapter,
     * the span lookup, the click handlers and the reload calls.
     */
    private SubscriptionAdapterModel mSubscriptionAdapterModel;
    private SubscriptionRVAdapter subsAdapter;
    /**
     * When msisdn is not present, the click handler offers new-account creation; otherwise msisdn
     * and msisdnSignature are passed to createAccoutMsisdnSignature.
     */
    String msisdn = null;
    String msisdnSignature = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
        // Must run before bindViews, which reads rvSubscription and swipeRefreshLayout straight
        // away.
        ButterKnife.bind(this, rootView);
        bindViews();
        return rootView;
    }

    /**
     * Builds the model from both views before the adapter, because the adapter, the refresh
     * listener and the span lookup all read it.
     */
    private void bindViews() {
        mSubscriptionAdapterModel = new SubscriptionAdapterModel(rvSubscription, swipeRefreshLayout);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rvSubscription.setLayoutManager(gridLayoutManager);
        // The cast needs the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        subsAdapter = new SubscriptionRVAdapter((AppCompatActivity) getActivity(), mSubscriptionAdapterModel);
        rvSubscription.setAdapter(subsAdapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));

        // getDimension returns pixels, and the value is negated so that grid items at adapter
        // positions 2 and 3 are pulled upward. For example, 16px gives outRect.top = -16.
        int extraSpacingForFirstRow = (int) getResources().getDimension(R.dimen.padding_m);
        rvSubscription.addItemDecoration(new ItemDecorator(-extraSpacingForFirstRow));

        swipeRefreshLayout.setOnRefreshListener(() -> mSubscriptionAdapterModel.loadSubsFromWeb());
        // Each item spans the count the model returns for its view type, out of the 2 columns. A
        // type that maps to 2 fills the whole row, and one that maps to 1 takes half.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mSubscriptionAdapterModel.getSpanSizeByType(subsAdapter.getItemViewType(position));
            }
        });

        // The first load starts here, before onViewCreated checks authentication and possibly
        // refreshes again through LoginManager.
        mSubscriptionAdapterModel.loadSubsFromWeb();

        // title.sub chooses the flow: true means the product can be subscribed to, and false opens
        // the unsubscribe confirmation.
        subsAdapter.setOnItemClickListener((title, position) -> {
            if (title.sub) {
                if (LoginManager.get().isAuthenticated()) {
                    // recurring_price is turned into a string and formatted into the dialog text.
                    // The same position is later used to pick the product id.
                    createSubsDialog(String.valueOf(mSubscriptionAdapterModel.products.get(position).recurring_price), position);
                }
                else {
                    // The progress dialog stays up through either unauthenticated path. The
                    // callbacks dismiss it, or subscribe does so before showing its own.
                    showProgressDialog(getActivity().getResources().getString(R.string.pull_to_refresh_refreshing_label));
                    if (!ValidationUtils.present(msisdn)) {
                        // Let the user create a new account
                        LoginManagerDialogHelper.get().createNewAccountDialog(
                                getActivity(),
                                String.valueOf(mSubscriptionAdapterModel.products.get(position).recurring_price),
                                mSubscriptionAdapterModel.getSubTitle(position, false).toLowerCase() + " " + mSubscriptionAdapterModel.getSubSubTitle(position).toLowerCase(),
                                position == 0,
                                (code, message) -> {
                                    // Code 0 records completed registration, requests a security
                                    // code and then moves straight on to the authenticated
                                    // confirmation dialog for the same position.
                                    if (code == 0) {
                                        FBEventManager.get().completeRegistration();
                                        Logger.e("requestSecurityCode: " + message);
                                        DataProvider.get().requestUserSecurityCode();
                                        onUpdate(2,"sign_up");
                                        createSubsDialog(String.valueOf(mSubscriptionAdapterModel.products.get(position).recurring_price), position);
                                    } else if (code == -409) {
                                        LoginManagerDialogHelper.get().createToLoginDialog(getActivity());
                                    } else {
                                        // Any other result only removes the progress dialog.
                                        dismissProgressDialog();
                                    }
                                }
                        );

                    } else {
                        // Create an account based on MSISDN value
                        createSubsDialogNoAuth(String.valueOf(mSubscriptionAdapterModel.products.get(position).recurring_price),mSubscriptionAdapterModel.getSubTitle(position, false).toLowerCase() + " " + mSubscriptionAdapterModel.getSubSubTitle(position).toLowerCase(),position);
                    }
                }
            } else {
                // The unsubscribe dialog takes only the position; the product id is looked up when
                // the user confirms.
                createUnsubsDialog(position);
            }

        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (LoginManager.get().isAuthenticated()) {
            loadSubsFromWeb();
        }
        else  {
            // Auto-login runs only when the solver enables it; otherwise an unauthenticated user
            // just sees the list loaded by bindViews.
            if(BeatApp.solver().autoLoginEnabled()) {
                showProgressDialog(getResources().getString(R.string.pull_to_refresh_refreshing_label));
                // Get the user MSISDN and signature
                new RequestV2MsisdnForCookie(false).exec((result, error) -> {
                    // All three checks must pass: data present, msisdn present and signature
                    // present. The progress dialog stays open, and appTokenReceiver dismisses it
                    // when the LoginEvent for the token request arrives.
                    if (result.data != null && ValidationUtils.present(result.data.msisdn) && ValidationUtils.present(result.data.msisdn_signature)) {
                        // Got the MSISDN information so we use that to get an auth token
                        AuthManager.requestTokenV2FromSignedMsisdn(result.data.msisdn,
                                result.data.msisdn_signature,
                                null);
                    } else {
                        // Without usable MSISDN data there is nothing to wait for, so the progress
                        // dialog closes here.
                        dismissProgressDialog();
                    }
                });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so broadcasts sent while the
        // fragment is paused are not received. A token result that arrives then leaves the
        // progress dialog open.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
                appTokenReceiver, new IntentFilter("no.rensavo.LOGIN"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
                redirectReceiver, new IntentFilter("no.rensavo.REDIRECTED_FROM_MIGRATION"));

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(appTokenReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(redirectReceiver);
    }

    /**
     * Two steps run in sequence: first LoginManager refreshes its subscription list, then the
     * model reloads only if that refresh returned code 0.
     */
    private void loadSubsFromWeb() {
        LoginManager.get().requestForListOfSubscriptions((code, extra) -> {
            if (code == 0) {
                mSubscriptionAdapterModel.loadSubsFromWeb();
            }
        });
    }

    /**
     * Opens the received RedirectUrl in WebViewActivity; a missing or empty URL shows a generic
     * error toast instead.
     */
    private BroadcastReceiver redirectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String redirectUrl = intent.getStringExtra("RedirectUrl");
            if(ValidationUtils.present(redirectUrl)) {
                getActivity().startActivity(WebViewActivity.getLaunchIntent(getActivity(), redirectUrl));
            } else {
                Toast.makeText(getActivity(), R.string.messageUnknownError, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles only LoginEvent type 6. Extra 0 reloads subscriptions, extra 8 opens the login
     * dialog, and any other extra is logged. Every branch dismisses the progress dialog.
     */
    public BroadcastReceiver appTokenReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {

            // The broadcast can arrive after the fragment is detached, when getActivity would be
            // null and the dialogs below would fail.
            if (!isAdded()) return;

            // The sender must include a "LoginEvent" parcelable; without it event is null and the
            // next line throws.
            LoginEvent event = intent.getParcelableExtra("LoginEvent");

            if (event.getType() == 6) {
                if (event.getExtra() == 0) {
                    dismissProgressDialog();
                    loadSubsFromWeb();
                } else if (event.getExtra() == 8) {
                    dismissProgressDialog();
                    LoginManagerDialogHelper.get().createToLoginDialog(getActivity());
                } else {
                    Logger.e(".v2api         ", "Fail retrieving auth token basing on MSISDN info");
                    dismissProgressDialog();

                }
            }
        }
    };
    /**
     * Opens an SMS composer addressed to the configured number with the code as the prefilled
     * body.
     */
    private void sendPasswordSms(String securityCode) {
        try {
            Uri uri = Uri.parse("smsto:" + getResources().getString(R.string.subscription_sms_number));
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", securityCode);
            startActivity(it);
        } catch(ActivityNotFoundException ex) {
            showSmsWarning(securityCode);
        }
    }

    private void showSmsWarning(String securityCode) {
        String phone = getResources().getString(R.string.subscription_sms_number);
        // The format string receives the phone number first and the security code second.
        String message = String.format(getResources().getString(R.string.subscription_sms_message), phone, securityCode);
        showSimpleAlertDialog(getResources().getString(R.string.subscription_dialog_title), message);
    }

    public void showSimpleAlertDialog(String title, String text) {
        // Showing a dialog on a finishing activity would fail with a window token error, so it is
        // skipped.
        if (!getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(text)
                    .setPositiveButton(getString(R.string.ok), null)
                    .show();
        }
    }

    @Override
    public void onPageSelected() {
    }

    /**
     * Each branch requires extra to be not present per ValidationUtils. subscribe passes (-1, "")
     * and the delete flow passes (-100, ""), so both reach their branches.
     */
    @Override
    public void onUpdate(int what, String extra) {
        if (what == -1 && !ValidationUtils.present(extra)) {
            // When hosted in SubscriptionActivity, a successful subscription closes the screen;
            // when embedded elsewhere it reloads the list in place.
            if (getActivity() instanceof SubscriptionActivity) {
                getActivity().finish();
            } else {
                mSubscriptionAdapterModel.loadSubsFromWeb();
            }

        } else if (what == -2 && !ValidationUtils.present(extra)) {
            sendPasswordSms(extra);
        } else if (what == -3 && !ValidationUtils.present(extra)) {
            showSmsWarning(extra);
        } else if(what == -100 && !ValidationUtils.present(extra)){
            mSubscriptionAdapterModel.loadSubsFromWeb();
        }
    }

    /**
     * enableSecurityCode comes from the confirmation dialog: false for the trial at position 0,
     * and in createSubsDialog also false for positions 4 and up.
     */
    private void subscribe(final int position, boolean enableSecurityCode) {
        // Removes any progress dialog left by the account flow before showing a new one, so the
        // shared field tracks the visible dialog.
        dismissProgressDialog();
        // The request callback needs a live activity for toasts and dialogs, so nothing is sent
        // once it is gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // id of the product at the selected position
        final String subscriptionOrder = mSubscriptionAdapterModel.products.get(position).id;
        showProgressDialog(getActivity().getResources().getString(R.string.pull_to_refresh_refreshing_label));

        RequestV2ActivateSubscription requestWeb;
        // Positions 4 and 5 use the three-argument constructor with false; every other position
        // uses the two-argument one.
        if (position == 4 || position == 5) {
            requestWeb = new RequestV2ActivateSubscription(subscriptionOrder, enableSecurityCode, false);
        } else {
            requestWeb = new RequestV2ActivateSubscription(subscriptionOrder, enableSecurityCode);
        }
        requestWeb.setRequestType("db_and_network");
        requestWeb.exec((responseSubscribe, error11) -> {

            // An error body is parsed as JSON and its error_description is shown as a toast. A
            // body that is not JSON, or has no such key, only prints a stack trace. This check and
            // the data check below are independent.
            if (responseSubscribe.errorRetrofit != null) {
                String responseBodyString = responseSubscribe.errorRetrofit;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseBodyString);
                    String errorDescription = jsonObject.getString("error_description");

                    Toast toast = Toast.makeText(getActivity(), errorDescription, Toast.LENGTH_SHORT);
                    toast.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (responseSubscribe.data != null) {
                // Records the order id with LoginManager before the list is refreshed.
                LoginManager.get().rememberSubscriptionWasSent(subscriptionOrder);

                // Only positions 1, 2 and 3 log an event; the trial at 0 and positions 4 and up
                // log none.
                switch (position) {
                    case 1:
                        FBEventManager.get().subscribeDaily();
                        break;
                    case 2:
                        FBEventManager.get().subscribeWeekly();
                        break;
                    case 3:
                        FBEventManager.get().subscribeMonthly();
                        break;
                }

                LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.INIT_SLIDE_MENU"));

                // After the refresh succeeds, onUpdate(-1, "") either finishes
                // SubscriptionActivity or reloads the model.
                LoginManager.get().requestForListOfSubscriptions((code, extra) -> {
                    if (code == 0) {
                        onUpdate(-1, "");
                    }
                });
            }
            // Runs on success and failure alike, before the list refresh above completes.
            dismissProgressDialog();
        });

    }

    /**
     * Text and security-code flag depend on the position. Position 0 shows the trial text with the
     * flag false, positions 4 and up show the price text with the flag false, and other positions
     * keep the flag true. For example, position 2 with price "49" formats "49" into
     * dialogtext_subs and passes true to subscribe.
     */
    public void createSubsDialog(String price, final int position) {
        final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View subsDialogView = layoutInflater.inflate(R.layout.dialog_text_and_edit_text, null);


        final TextView tvText = subsDialogView.findViewById(R.id.tvText);
        // A one-element array lets the value change after declaration while still being captured
        // by the anonymous click listener.
        final boolean[] enableSecurityCode = {true};

        // The shared layout also has a phone input row, which is hidden because this dialog only
        // shows text.
        subsDialogView.findViewById(R.id.llPhone).setVisibility(View.GONE);
        tvText.setVisibility(View.VISIBLE);
        tvText.setTextSize(20);
        tvText.setText(String.format(getActivity().getResources().getString(R.string.dialogtext_subs), price));
        if (position == 0) {
            tvText.setText(getActivity().getResources().getString(R.string.dialogtext_subs_trial));
            enableSecurityCode[0] = false;
        } else if (position >= 4) {
            enableSecurityCode[0] = false;
        }

        if (!getActivity().isFinishing()) {
            // Not cancelable, so back and outside taps do nothing; only the two buttons close it.
            final AlertDialog subsDialog = new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.confirmation)
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, null)
                    .setView(subsDialogView)
                    .setCancelable(false)
                    .create();
            // Buttons are handled manually instead of the default auto-dismiss
            subsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // getButton returns the buttons only once the dialog is shown, which is why
                    // the listeners are attached in onShow.
                    Button btn = subsDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            subsDialog.dismiss();
                            // Dismisses first so that subscribe's progress dialog is not shown
                            // behind the confirmation.
                            subscribe(position, enableSecurityCode[0]);
                        }
                    });

                    subsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            subsDialog.dismiss();
                        }
                    });
                }
            });
            subsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            subsDialog.show();
            AlertDialogContextMenu.updateColors(subsDialog);
        }
    }

    /**
     * The position is read only when the user confirms; the same products list must still be in
     * place by then.
     */
    public void createUnsubsDialog(final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View unsubsDialogView = layoutInflater.inflate(R.layout.dialog_text_and_edit_text, null);

        final TextView tvText = unsubsDialogView.findViewById(R.id.tvText);

        unsubsDialogView.findViewById(R.id.llPhone).setVisibility(View.GONE);
        tvText.setVisibility(View.VISIBLE);
        tvText.setTextSize(20);
        tvText.setText(getActivity().getResources().getString(R.string.subscription_message_to_confirm_unsub));

        if (!getActivity().isFinishing()) {

            final AlertDialog unsubsDialog = new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.confirmation)
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, null)
                    .setView(unsubsDialogView)
                    .setCancelable(false)
                    .create();
            // Buttons are handled manually instead of the default auto-dismiss
            unsubsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button btn = unsubsDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unsubsDialog.dismiss();
                            // The menu refresh broadcast is sent once when the user confirms and
                            // again after a successful delete.
                            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.INIT_SLIDE_MENU"));

                            // LoginManager maps the product's order id to the subscription id that
                            // the delete request needs.
                            String subscriptionOrder = mSubscriptionAdapterModel.products.get(position).id;
                            showProgressDialog(getActivity().getResources().getString(R.string.pull_to_refresh_refreshing_label));

                            RequestV2DeleteSubscription requestWeb =
                                    new RequestV2DeleteSubscription(LoginManager.get().subscriptionId(subscriptionOrder));

                            requestWeb.setRequestType("db_and_network");
                            requestWeb.exec((responseSubscribe, error) -> {
                                if (responseSubscribe.data != null) {
                                    LoginManager.get().requestForListOfSubscriptions((code, extra1) -> {
                                        if (code == 0) {
                                            // -100 makes onUpdate reload the model without
                                            // finishing the activity.
                                            onUpdate(-100, "");
                                        }
                                    });
                                    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.INIT_SLIDE_MENU"));
                                }
                                // Runs whether or not the delete returned data.
                                dismissProgressDialog();
                            });
                        }
                    });

                    unsubsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unsubsDialog.dismiss();
                        }
                    });
                }
            });
            unsubsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            unsubsDialog.show();
            AlertDialogContextMenu.updateColors(unsubsDialog);
        }
    }
    /**
     * Differs from createSubsDialog in two ways: the text is always the price text, and only
     * position 0 turns off the security code. Confirming first creates an account from msisdn and
     * msisdnSignature, then subscribes.
     */
    public void createSubsDialogNoAuth(String price,String title, final int position) {
        final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View subsDialogView = layoutInflater.inflate(R.layout.dialog_text_and_edit_text, null);


        final TextView tvText = subsDialogView.findViewById(R.id.tvText);
        final boolean[] enableSecurityCode = {true};

        subsDialogView.findViewById(R.id.llPhone).setVisibility(View.GONE);
        tvText.setVisibility(View.VISIBLE);
        tvText.setTextSize(20);
        tvText.setText(String.format(getActivity().getResources().getString(R.string.dialogtext_subs), price));
        if (position == 0) { // it is trial
            enableSecurityCode[0] = false;

        }
        if (!getActivity().isFinishing()) {
            final AlertDialog subsDialog = new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.confirmation)
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, null)
                    .setView(subsDialogView)
                    .setCancelable(false)
                    .create();
            // Buttons are handled manually instead of the default auto-dismiss
            subsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button btn = subsDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            subsDialog.dismiss();
                            // Code 0 requests a security code and then subscribes with the flag
                            // chosen above; -409 opens the login dialog; any other code only
                            // dismisses the progress dialog.
                            LoginManagerDialogHelper.get().createAccoutMsisdnSignature(
                                    getActivity(), msisdn, msisdnSignature,
                                    (error, errorCode) -> {
                                        // Removes the progress dialog that the grid click handler
                                        // showed before opening this dialog.
                                        dismissProgressDialog();
                                        if (error == 0) {
                                            // MSISDN based account created
                                            DataProvider.get().requestUserSecurityCode();
                                            subscribe(position, enableSecurityCode[0]);
                                        } else if (error == -409) {
                                            LoginManagerDialogHelper.get().createToLoginDialog(getActivity());
                                        }
                                    }
                            );

                        }
                    });

                    subsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            subsDialog.dismiss();
                        }
                    });
                }
            });
            subsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            subsDialog.show();
            AlertDialogContextMenu.updateColors(subsDialog);
        }
    }

    @Override
    public void showProgressDialog(String title) {
        // Replaces progressDialog with a new dialog; callers dismiss before showing again, as
        // subscribe does, so the field keeps pointing at the visible one.
        if (!getActivity().isFinishing()) {
            progressDialog = new ProgressDialog(getActivity(), BeatApp.solver().config().getDialogThemeId());
            progressDialog.setTitle(title);
            progressDialog.setCancelable(false);
            progressDialog.show();
            AlertDialogContextMenu.updateColors(progressDialog);
        }
    }

    /**
     * Unwraps the dialog's ContextWrapper to reach the activity and dismisses only while that
     * activity is not finishing. The field is cleared in every case, so repeated calls do nothing.
     */
    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isFinishing()) {
                        progressDialog.dismiss(); // Only dismiss while the activity is still alive
                    }
                } else {
                    progressDialog.dismiss();
                }
            }
            progressDialog = null;
        }
    }

    /**
     * The offset given to the constructor is applied as the top offset of the items at adapter
     * positions 2 and 3; bindViews passes a negative value.
     */
    public static class ItemDecorator extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public ItemDecorator(int space) {
            mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Apply the top offset only to the items at positions 2 and 3
            int position = parent.getChildAdapterPosition(view);
            // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, which
            // matches neither case, so that item keeps a zero offset.
            if (position == 2 || position == 3) {
                outRect.top = mSpace;
            }
        }
    }
}
