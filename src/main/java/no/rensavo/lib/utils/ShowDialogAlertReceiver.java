/*
 * Routes in-app broadcasts to dialogs and screen changes for one Activity at a time. register
 * creates a receiver tied to an Activity, subscribes it through LocalBroadcastManager and records
 * it in a static map. onReceive then dispatches by action: dialog requests, logout navigation, or
 * the subscription screen. unregister is the only place the map entry is removed. The purchase
 * dialogs register the shared dataReceiverBilling just before asking DataProvider for a charge.
 * That receiver handles one ChargeEvent reply, while the delete dialogs announce their result on
 * "no.rensavo.DELETE".
 */
package no.rensavo.lib.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import java.util.HashMap;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.LoginActivity;
import no.rensavo.lib.activities.SplashActivity;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.adapters.StreamingQualityAdapter;
import no.rensavo.lib.api.DownloadProgressManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.OfflineManager;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.StreamingQualityManager;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.data.UserPrefs;
import no.rensavo.lib.events.ChargeEvent;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.StreamingQuality;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.views.AlertDialogContextMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so instances exist only through register, and each one keeps the
 * Activity that its dialogs are built on.
 */
public class ShowDialogAlertReceiver extends BroadcastReceiver {

    private Activity activity;
    /**
     * Keyed by Activity. A second register for the same Activity replaces the entry, so unregister
     * then removes only the newer receiver from LocalBroadcastManager and leaves the earlier one
     * subscribed.
     */
    private static HashMap<Activity, ShowDialogAlertReceiver> registrations = new HashMap<Activity, ShowDialogAlertReceiver>();

    private ShowDialogAlertReceiver(Activity activity) {
        this.activity = activity;
    }

    public static void register(Activity activity) {
        ShowDialogAlertReceiver receiver = new ShowDialogAlertReceiver(activity);
        // An action has effect only if it is both added to this filter and matched in the switch
        // in onReceive.
        IntentFilter filter = new IntentFilter("no.rensavo.SHOW_DIALOG");
        filter.addAction("no.rensavo.SHOW_CHANGE_OFFLINE_PREF_DIALOG");
        filter.addAction("no.rensavo.SHOW_CHANGE_STREAM_PREF_DIALOG");
        filter.addAction("no.rensavo.OPEN_SUBSCRIPTIONS_SCREEN");
        filter.addAction("no.rensavo.OPEN_SIGN_IN_SCREEN");
        filter.addAction("no.neat.LOGOUT");
        // Registration goes through the application context's LocalBroadcastManager, so only
        // broadcasts sent through it inside this process arrive here.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(receiver, filter);
        registrations.put(activity, receiver);
    }

    public static void unregister(Activity activity) {
        // Calling unregister for an Activity that was never registered finds no entry and does
        // nothing.
        ShowDialogAlertReceiver receiver = registrations.get(activity);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(receiver);
            registrations.remove(activity);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a String throws NullPointerException when the intent carries no action;
        // unknown actions fall to default and are ignored.
        switch (action) {
            case "no.rensavo.SHOW_DIALOG":
                showDialog(intent);
                break;
            case "no.neat.LOGOUT":
                logout(intent);
                break;
            case "no.rensavo.SHOW_CHANGE_OFFLINE_PREF_DIALOG":
                showOffline();
                break;
            case "no.rensavo.SHOW_CHANGE_STREAM_PREF_DIALOG":
                showStream();
                break;
            case "no.rensavo.OPEN_SUBSCRIPTIONS_SCREEN":
            // The sign-in action shares this path and starts SubscriptionActivity, not a login
            // screen.
            case "no.rensavo.OPEN_SIGN_IN_SCREEN":
                openSubs();
                break;
            default:
                break;
        }
    }

    private void showOffline() {
        Activity currentActivity = activity;
        // The positive button turns offline mode off through switchOfflineMode(false); the
        // negative button only dismisses the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(currentActivity,
                BeatApp.config().getDialogThemeId())
                .setTitle(R.string.warning)
                .setMessage(R.string.dialog_text_disable_offfline)
                .setPositiveButton(R.string.disable, (dialog, which) -> {
                    UserPrefs.switchOfflineMode(false);
                })
                .setNegativeButton(R.string.dismiss, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
        // updateColors is given the dialog after show(), so it works on the dialog as displayed;
        // every dialog in this class follows the same order.
        AlertDialogContextMenu.updateColors(alertDialog);
    }

    private void showStream() {
        Activity currentActivity = activity;
        AlertDialog alertDialog = new AlertDialog.Builder(currentActivity,
                BeatApp.config().getDialogThemeId())
                .setTitle(R.string.warning)
                .setMessage(R.string.dialog_text_disable_stream)
                .setPositiveButton(R.string.enable, (dialog, which) -> {
                    // Whatever the button label says, this always passes false to
                    // switchStreamWiFi.
                    UserPrefs.switchStreamWiFi(false);
                })
                .setNegativeButton(R.string.dismiss, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
        AlertDialogContextMenu.updateColors(alertDialog);
    }

    private void openSubs() {
        Intent sub = new Intent(BeatApp.getAppContext(), SubscriptionActivity.class);
        // The activity is started from the application context, which is not an Activity, so
        // Android requires FLAG_ACTIVITY_NEW_TASK.
        sub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both the extra key and its value are literal strings that SubscriptionActivity must read
        // exactly as written.
        sub.putExtra("SubscriptionActivity.EXTRA_MODE", "SubscriptionActivity.PARAM_SUBSCRIBE_API_CALL");
        BeatApp.getAppContext().startActivity(sub);
    }

    private void openSignInDialog() {

        Activity currentActivity = activity;
        // The dialog is skipped when the Activity is finishing, so nothing is attached to a window
        // that is going away.
        if (!currentActivity.isFinishing()) {

            AlertDialog alertDialog = new AlertDialog.Builder(currentActivity,
                    BeatApp.config().getDialogThemeId())
                    .setTitle(R.string.visitor_sign_in_title)
                    .setMessage(R.string.visitor_sign_in)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton(R.string.sign_in, (dialog, which) -> {
                        // Logout type 0 is the code that logout() maps to a cleared-task
                        // LoginActivity when it arrives as a "no.neat.LOGOUT" broadcast.
                        LoginManager.get().logout(0, "user interaction when visitor or have no subscription");
                    })
                    .setCancelable(true)
                    .show();

            AlertDialogContextMenu.updateColors(alertDialog);

        }
    }

    private void showDialog(Intent intent) {
        // A missing dialog type makes this switch throw NullPointerException; a type that matches
        // no case does nothing.
        String type = intent.getStringExtra("no.rensavo.DIALOG_TYPE");
        switch (type) {
            case "no.rensavo.DIALOG_NO_SUBSCRIPTION":
                displayNoSubscriprion(activity);
                break;
            case "no.rensavo.DIALOG_VISITOR_SIGN_IN":
                displayVisitorSignIn(activity);
                break;
            case "no.rensavo.DIALOG_DELETE_ALBUM":
                // The generic getParcelableExtra result is cast to the parameter type. The extras
                // under "AlbumId", "PlaylistId" and "TrackId" must therefore hold AlbumType,
                // PlaylistType and Track objects, not plain ids.
                displayAlbumDeleteInternal(activity, intent.getParcelableExtra("AlbumId"));
                break;
            case "no.rensavo.DIALOG_DELETE_PLAYLIST":
                displayPlaylistDeleteInternal(activity, intent.getParcelableExtra("PlaylistId"));
                break;
            case "no.rensavo.DIALOG_BILLING_ALBUM":
                displayBillingAlbumInternal(activity, intent.getParcelableExtra("AlbumId"));
                break;
            case "no.rensavo.DIALOG_BILLING_TRACK":
                displayBillingTrackInternal(activity, intent.getParcelableExtra("TrackId"));
                break;

            case "no.rensavo.DIALOG_OPTIONS":
                // The options type opens the same subscription screen as the
                // OPEN_SUBSCRIPTIONS_SCREEN action.
                openSubs();
                break;

        }
    }

    private void logout(Intent intent) {
        // launchIntent starts blank. For a missing type (-1), or any value other than 0 to 3, it
        // stays blank and is still passed to startActivity at the end.
        Intent launchIntent = new Intent();
        int logoutType = intent.getIntExtra("no.rensavo.LOGOUT_TYPE", -1);
        if (logoutType != -1) {
            switch (logoutType) {
                case 0:
                    launchIntent = new Intent(BeatApp.getAppContext(), LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK clears the existing task before
                    // LoginActivity starts, so Back cannot return to earlier screens. For example,
                    // type 2 gives the same launch with coupon=true.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 2:
                    launchIntent = new Intent(BeatApp.getAppContext(), LoginActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.putExtra("coupon", true);
                    break;
                case 1:
                    launchIntent = new Intent(BeatApp.getAppContext(), SplashActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.putExtra("logout", true);
                    break;
                case 3:
                    launchIntent = new Intent(BeatApp.getAppContext(), LoginActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.putExtra("login", true);
                    break;
            }
        } else {
            Logger.e(".unexpected    ", "no logout type given");
        }
        // The launch uses the application context and relies on the NEW_TASK flag set in each
        // case.
        BeatApp.getAppContext().startActivity(launchIntent);
    }

    /**
     * Builds a list dialog of the default streaming qualities for any FragmentActivity; unlike the
     * other dialogs here, it is called directly rather than through a broadcast.
     */
    public static void showStreamingQualityDialog(final FragmentActivity activity) {


        StreamingQualityAdapter adapter;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.dialog_list_view, null);
        ListView listView = dialog.findViewById(R.id.lvItems);

        List<StreamingQuality> streamingQualities = StreamingQualityManager.get().getDefaultStreamingQualityList();
        adapter = new StreamingQualityAdapter(activity, streamingQualities);
        // The adapter is filled before the finishing check, but the dialog and its click handling
        // are set up only while the Activity is alive.
        listView.setAdapter(adapter);

        if (!activity.isFinishing()) {

            // This is the framework android.app.AlertDialog, while the other dialogs in this class
            // use the AppCompat one.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, BeatApp.solver().config().getDialogThemeId());
            builder.setView(dialog);
            final android.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();

            AlertDialogContextMenu.updateColors(alertDialog);

            // Visitors are sent to the subscription screen and the format is left unchanged.
            // Otherwise the item name is compared with the localized high, normal and low labels,
            // and a match is passed to setAudioFormat; a name matching none changes nothing. The
            // dialog is dismissed in every case.
            adapter.setOnItemClickListener((item, position, v) -> {
                if (LoginManager.get().isVisitor()) {
                    LoginManager.get().openSubsActivity();
                } else {
                    if (item.getName().equals(activity.getResources().getString(R.string.quality_high))) {
                        StreamingQualityManager.get().setAudioFormat(item);
                    } else if (item.getName().equals(activity.getString(R.string.quality_normal))) {
                        StreamingQualityManager.get().setAudioFormat(item);
                    } else if (item.getName().equals(activity.getString(R.string.quality_low))) {
                        StreamingQualityManager.get().setAudioFormat(item);
                    }
                }
                alertDialog.dismiss();
            });
        }
    }


    private static void displayBillingAlbumInternal(Context context, final AlbumType albumType) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, BeatApp.solver().config().getDialogThemeId());

        alertDialogBuilder.setTitle(BeatApp.getAppContext().getString(R.string.trackmenu_download));
        // Fallbacks apply when ValidationUtils.present rejects a value: a missing currency becomes
        // "BDT" and a missing price becomes "40". The second argument is therefore either a Double
        // or the String "40", so the resource's second format specifier must accept both.
        alertDialogBuilder.setMessage(String.format(BeatApp.getAppContext().getResources().getString(R.string.billing_buy_album), ValidationUtils.present(albumType.getAlbumInfo().getPrice().currency) ? albumType.getAlbumInfo().getPrice().currency : "BDT",
                ValidationUtils.present(Double.valueOf(albumType.getAlbumInfo().getPrice().price)) ? Double.valueOf(albumType.getAlbumInfo().getPrice().price) : "40"));

        alertDialogBuilder.setPositiveButton(BeatApp.getAppContext().getString(R.string.yes), (dialog, arg) -> {


            // The billing receiver is registered just before the charge request so that it catches
            // the "no.rensavo.CHARGE" reply. It unregisters itself on delivery, so each purchase
            // needs a new registration.
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(DataProvider.get().dataReceiverBilling, new IntentFilter("no.rensavo.CHARGE"));
            // Album charges pass false as the second argument and track charges pass true; the
            // reply is told apart by ChargeEvent.getType().
            DataProvider.get().requestCharge(albumType.getAlbumInfo().id, false);

        });

        // A null listener still lets the Cancel button close the dialog.
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        AlertDialogContextMenu.updateColors(alertDialog);
    }


    private static void displayAlbumDeleteInternal(Context context, final AlbumType albumType) {

        // The "fabel" flavor gets only Delete and Cancel. Other flavors also get Keep, which
        // passes true to turnOffAlbumAutoload where Delete passes false.
        if (BeatApp.config().checkFlavor("fabel")) {
            AlertDialog alertDialog = new AlertDialog.Builder(context, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.warning)
                    .setMessage(context.getResources().getString(R.string.warning_remove_autoload_album))
                    .setNeutralButton(R.string.delete, (dialog, arg) -> {
                        DataProvider.get().turnOffAlbumAutoload(albumType.getAlbumInfo().id, false);
                        // Both the Keep and Delete paths clear isAutoLoad on this AlbumType object
                        // and send "DeleteAlbum" with the same album id.
                        albumType.getAlbumInfo().isAutoLoad = false;
                        sendDeleteBroadcast("DeleteAlbum", albumType.getAlbumInfo().id);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            alertDialog.show();
            AlertDialogContextMenu.updateColors(alertDialog);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(context, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.warning)
                    .setMessage(context.getResources().getString(R.string.warning_remove_autoload_album))
                    .setPositiveButton(R.string.keep, (dialog, arg) -> {
                        DataProvider.get().turnOffAlbumAutoload(albumType.getAlbumInfo().id, true);
                        albumType.getAlbumInfo().isAutoLoad = false;
                        sendDeleteBroadcast("DeleteAlbum", albumType.getAlbumInfo().id);
                    })
                    .setNeutralButton(R.string.delete, (dialog, arg) -> {
                        DataProvider.get().turnOffAlbumAutoload(albumType.getAlbumInfo().id, false);
                        albumType.getAlbumInfo().isAutoLoad = false;
                        sendDeleteBroadcast("DeleteAlbum", albumType.getAlbumInfo().id);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            alertDialog.show();
            AlertDialogContextMenu.updateColors(alertDialog);
        }
    }

    private static void displayPlaylistDeleteInternal(Context context, final PlaylistType playlistType) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, BeatApp.solver().config().getDialogThemeId())
                .setTitle(R.string.warning)
                .setMessage(context.getResources().getString(R.string.warning_remove_autoload_playlist))
                .setPositiveButton(R.string.keep, (dialog, arg) -> {
                    DataProvider.get().turnOffPlaylistAutoload(playlistType, true);
                    playlistType.getPlaylistInfo().isAutoLoad = false;
                    sendDeleteBroadcast("DeletePlaylist", playlistType.getPlaylistInfo().id);
                })
                .setNeutralButton(R.string.delete, (dialog, arg) -> {
                    // Unlike Keep, Delete resets the playlist's track statuses and drops each
                    // track from DownloadProgressManager before broadcasting and turning autoload
                    // off; an empty track list skips the loop.
                    TrackStatusInformer.resetToDefaultPlaylist(playlistType);
                    for (Track track : playlistType.getTracks()) {
                        DownloadProgressManager.get().removeTrack(track.id);
                    }
                    sendDeleteBroadcast("DeletePlaylist", playlistType.getPlaylistInfo().id);
                    DataProvider.get().turnOffPlaylistAutoload(playlistType, false);
                    playlistType.getPlaylistInfo().isAutoLoad = false;

                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();
        AlertDialogContextMenu.updateColors(alertDialog);
    }

    private static void displayBillingTrackInternal(Context context, final Track track) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, BeatApp.solver().config().getDialogThemeId())
                .setTitle(R.string.trackmenu_download)
                .setMessage(String.format(BeatApp.getAppContext().getResources().getString(R.string.billing_buy_track), track.getPrice().currency, String.valueOf(track.getPrice().price)))
                .setPositiveButton(R.string.yes, (dialog, arg) -> {

                    // Uses this class's own dataReceiverBilling, which unregisters itself after
                    // the first "no.rensavo.CHARGE" reply.
                    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiverBilling, new IntentFilter("no.rensavo.CHARGE"));
                    DataProvider.get().requestCharge(track.id, true);

                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .setOnCancelListener(dialog -> {
                })
                .create();
        // The Cancel and back-press listeners are empty; AlertDialog closes itself after a button
        // click, so both simply close it.
        alertDialog.show();
        AlertDialogContextMenu.updateColors(alertDialog);
    }

    private static void displayNoSubscriprion(Activity activity) {
        // Delegates to LoginManagerDialogHelper, passing the registered Activity.
        LoginManagerDialogHelper.get().createNoSubscriptionDialog(activity);
    }

    private static void displayVisitorSignIn(Activity activity) {
        LoginManagerDialogHelper.get().createSignInDialog(activity);

    }

    /**
     * Listeners on "no.rensavo.DELETE" receive the kind ("DeleteAlbum" or "DeletePlaylist") and the
     * id.
     */
    private static void sendDeleteBroadcast(String dataType, String beatId) {
        // LocalBroadcastManager.sendBroadcast queues the intent, so listeners in this process run
        // after the current call returns, not inside it.
        Intent intent = new Intent("no.rensavo.DELETE");
        intent.putExtra("DataType", dataType);
        intent.putExtra("BeatId", beatId);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    /**
     * One static receiver is shared by every purchase dialog; each dialog's Yes button registers
     * it just before calling requestCharge.
     */
    public static final BroadcastReceiver dataReceiverBilling = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("dataReceiverBilling", "getResponse");

            // Unregistering comes first, so the reply is consumed once even if later handling
            // throws, for example a NullPointerException when the intent has no "ChargeEvent"
            // extra.
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiverBilling);

            ChargeEvent chargeEvent;
            chargeEvent = intent.getParcelableExtra("ChargeEvent");

            // type 0: track billing, type 1: album billing; extra 0: success, extra 1: error
            if (chargeEvent.getType() == 0) {
                if (chargeEvent.getExtra() == 0) {

                    // The download is requested before the id is checked; only the database
                    // marking and the analytics event depend on ValidationUtils.present(dataId).
                    OfflineManager.get().downloadTrack(chargeEvent.getDataId());

                    if (ValidationUtils.present(chargeEvent.getDataId())) {
                        BeatDB.get().setTrackForDownload(chargeEvent.getDataId(), true, false);
                        GAHelper.sendDownload("Download track", false, chargeEvent.getDataId());
                    }

                } else if (chargeEvent.getExtra() == 1) {
                    String responce = chargeEvent.getError();

                    try {
                        // The error is expected to be a JSON object with "error_description". If
                        // it is not JSON or the key is missing, JSONException is caught, the stack
                        // trace is printed and no toast appears.
                        JSONObject obj = new JSONObject(responce);

                        ToastHelper.showToast(obj.getString("error_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Extra values other than 0 and 1 are only logged.
                    Logger.i(".v2api         ", "Fail retrieving auth token basing on v1 api token");
                }

            } else if (chargeEvent.getType() == 1) {
                if (chargeEvent.getExtra() == 0) {

                    if (ValidationUtils.present(chargeEvent.getDataId())) {
                        // A successful album charge turns autoload on for that album; no download
                        // is started here, and an event type other than 0 or 1 is ignored.
                        DataProvider.get().turnOnAlbumAutoload(chargeEvent.getDataId());
                    }

                } else if (chargeEvent.getExtra() == 1) {
                    String responce = chargeEvent.getError();

                    try {
                        JSONObject obj = new JSONObject(responce);

                        ToastHelper.showToast(obj.getString("error_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.i(".v2api         ", "Fail retrieving auth token basing on v1 api token");
                }
            }


        }
    };

}
