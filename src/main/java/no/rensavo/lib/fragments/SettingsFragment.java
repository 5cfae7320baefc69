/*
 * Runs the app's settings screen: toggles for offline mode, streaming and syncing only on Wi-Fi,
 * and runtime logging, plus rows that start a sync, delete offline content, choose streaming
 * quality, sign out or open terms of use. onCreateView inflates the layout, loads each checkbox
 * from UserPrefs before attaching one shared change listener, and gives every row in
 * arrPreferenceIds one click listener that dispatches on view id. Tapping a toggle row flips its
 * checkbox, and the checked-change listener then saves the choice. While the fragment is resumed,
 * two local broadcast receivers refresh the coin balance and streaming quality labels; onResume
 * registers them and onPause removes them.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.TermsOfUseActivity;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.OfflineManager;
import no.rensavo.lib.api.SyncManager;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.data.StreamingQualityManager;
import no.rensavo.lib.data.UserPrefs;
import no.rensavo.lib.interfaces.PagerListener;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.playback.RewardsManager;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.GAHelper;
import no.rensavo.lib.utils.ShowDialogAlertReceiver;
import no.rensavo.lib.utils.TypefaceUtils;
import no.rensavo.lib.views.AlertDialogContextMenu;

/**
 * UpdateListener and PagerListener are implemented with empty bodies, so those callbacks leave the
 * screen unchanged.
 */
public class SettingsFragment extends Fragment implements UpdateListener, PagerListener {

    /**
     * Argument key for an initial scroll offset, used only when the host activity implements
     * ObservableScrollViewCallbacks.
     */
    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";
    public final static int REQUEST_CODE_STORAGE_ACCESS = 1;

    /**
     * Assigned in initCheckboxes during onCreateView; the listeners below rely on them being set
     * by then.
     */
    CheckBox chkOfflineMode, chkStreamWiFi, chkSyncWiFi, chkRuntimeLogging;
    /**
     * Assigned in fillInfo, which first runs in onResume, so every writer checks them for null.
     */
    private TextView tvPoints, tvStreamingQuality;

    /**
     * Each id here gets prefsRowsClickListener, and initRowListeners does not null-check the
     * lookup, so every id must exist in fragment_settings.
     */
    int[] arrPreferenceIds = new int[]{R.id.prefOfflineMode, R.id.prefStreamOnlyWifi, R.id.prefSyncOnlyWiFi, R.id.prefSynchronize,
            R.id.prefDeleteOffline, R.id.prefStreamingQuality, R.id.prefSignOut, R.id.prefRuntimeLogging, R.id.prefTermsOfUse};

    public SettingsFragment() {}

    /**
     * One listener serves all rows and picks the action by the clicked view's id.
     */
    private View.OnClickListener prefsRowsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.prefOfflineMode) {
                // The row flips its checkbox instead of calling switchOfflineMode itself, so
                // checkboxListener saves the change once whether the row or the box was tapped.
                chkOfflineMode.setChecked(!chkOfflineMode.isChecked());
            } else if (id == R.id.prefStreamOnlyWifi) {
                chkStreamWiFi.setChecked(!chkStreamWiFi.isChecked());
            } else if (id == R.id.prefSyncOnlyWiFi) {
                chkSyncWiFi.setChecked(!chkSyncWiFi.isChecked());
            } else if (id == R.id.prefSynchronize) {
                // Syncs only when offline mode is off and the network is connected. If connected
                // with offline mode on, it shows the offline-sync toast; if not connected, it
                // shows the network error.
                if (!UserPrefs.getBoolean("prefKeyOfflineMode", false) && NetworkManager.get().connected())
                    doSync();
                else if (NetworkManager.get().connected())
                    Toast.makeText(BeatApp.getAppContext(), BeatApp.getAppContext().getString(R.string.pref_offline_sync_toast), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(BeatApp.getAppContext(), BeatApp.getAppContext().getString(R.string.messageNetworkError), Toast.LENGTH_SHORT).show();
            } else if (id == R.id.prefDeleteOffline) {
                deleteOfflineFiles();
            } else if (id == R.id.prefStreamingQuality) {
                streamingQualityDialog();
            } else if (id == R.id.prefSignOut) {
                signOut();
            } else if (id == R.id.prefRuntimeLogging) {
                chkRuntimeLogging.setChecked(!chkRuntimeLogging.isChecked());
            } else if (id == R.id.prefTermsOfUse) {
                Intent intent = TermsOfUseActivity.getLaunchIntent(getActivity());
                startActivity(intent);
            }
        }
    };

    /**
     * Called only for user or row-driven changes, because initCheckboxes attaches it after
     * restoring the saved states.
     */
    private CompoundButton.OnCheckedChangeListener checkboxListener = (buttonView, isChecked) -> {

        int btId = buttonView.getId();
        if (btId == R.id.chkOfflineMode) {
            switchOfflineMode(isChecked);
        } else if (btId == R.id.chkSyncOnlyWiFi) {
            switchSyncWifi(isChecked);
        } else if (btId == R.id.chkStreamOnlyWiFi) {
            switchStreamWiFi(isChecked);
        } else if (btId == R.id.chkRuntimeLogging) {
            switchRuntimeLogging(isChecked);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The checkboxes are set up before the row listeners, so row taps always find their
        // checkbox fields assigned.
        initCheckboxes(view);
        initRowListeners(view, arrPreferenceIds);

        // Scroll Callbacks
        final FrameLayout scrollView = view.findViewById(R.id.scroll);
        final FragmentActivity parentActivity = getActivity();
        // Scroll restoring and callbacks are wired only when the host activity can receive the
        // scroll callbacks.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            // Scroll to the specified offset after layout
            Bundle args = getArguments();
            if (args != null && args.containsKey(ARG_SCROLL_Y)) {
                final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
                // The scroll waits for a global layout pass so it applies to content that has been
                // measured; scrolling at inflate time would act on an empty layout.
                ScrollUtils.addOnGlobalLayoutListener(scrollView, () -> scrollView.scrollTo(0, scrollY));
            }
            // The view is looked up as a FrameLayout, so only an ObservableScrollView gets the
            // activity as its callbacks.
            if (scrollView instanceof ObservableScrollView) {
                ((ObservableScrollView) scrollView).setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
            }
        }

        return view;
    }

    /**
     * Updates the quality label when a no.rensavo.AUDIO_FORMAT broadcast arrives; the null check
     * covers broadcasts before fillInfo has run.
     */
    BroadcastReceiver updateStreqmingQuality = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tvStreamingQuality != null)
                tvStreamingQuality.setText(StreamingQualityManager.get().getCurrentAudioFormat().getKbps());
        }
    };

    /**
     * Rewrites the coin count on no.rensavo.UPDATE_COINS, reading the balance for visitor or
     * signed-in state from RewardsManager.
     */
    BroadcastReceiver updateCoins = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (tvPoints != null)
                tvPoints.setText(String.valueOf(RewardsManager.get().getCoins(LoginManager.get().isVisitor())));
        }
    };

    @Override
    public void onResume() {
        // Registration comes before loadRewardBalance, so an UPDATE_COINS broadcast that follows
        // the reload is received here.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(updateCoins, new IntentFilter("no.rensavo.UPDATE_COINS"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(updateStreqmingQuality, new IntentFilter("no.rensavo.AUDIO_FORMAT"));
        super.onResume();
        RewardsManager.get().loadRewardBalance(LoginManager.get().isVisitor());
        // On the first resume tvStreamingQuality is still null and this is skipped; fillInfo then
        // looks it up and sets the same text.
        if (tvStreamingQuality != null)
            tvStreamingQuality.setText(StreamingQualityManager.get().getCurrentAudioFormat().getKbps());
        // fillInfo runs on every resume, so visitor state, version and balance reflect changes
        // made while the screen was away.
        fillInfo(getView());

    }

    @Override
    public void onPause() {
        // Unregistering mirrors onResume, so a paused fragment no longer receives or updates
        // labels.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(updateCoins);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(updateStreqmingQuality);
        super.onPause();
    }

    private void streamingQualityDialog() {
        ShowDialogAlertReceiver.showStreamingQualityDialog(getActivity());
    }

    /**
     * Restores each checkbox from UserPrefs with default false for the plain boolean keys, and
     * hides the two Wi-Fi rows when offline mode is saved as on.
     */
    private void initCheckboxes(View parent) {
        chkStreamWiFi = parent.findViewById(R.id.chkStreamOnlyWiFi);
        chkSyncWiFi = parent.findViewById(R.id.chkSyncOnlyWiFi);
        chkOfflineMode = parent.findViewById(R.id.chkOfflineMode);
        chkRuntimeLogging = parent.findViewById(R.id.chkRuntimeLogging);

        boolean offlineMode = UserPrefs.getBoolean("prefKeyOfflineMode", false);
        chkOfflineMode.setChecked(offlineMode);
        if (offlineMode) {
            parent.findViewById(R.id.prefSyncOnlyWiFi).setVisibility(View.GONE);
            parent.findViewById(R.id.prefStreamOnlyWifi).setVisibility(View.GONE);
        } else {
            parent.findViewById(R.id.prefSyncOnlyWiFi).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.prefStreamOnlyWifi).setVisibility(View.VISIBLE);
        }

        chkStreamWiFi.setChecked(UserPrefs.getPrefCanStreamOnlyWifi());
        chkSyncWiFi.setChecked(UserPrefs.getPrefCanDownloadOnlyWIfi());
        chkRuntimeLogging.setChecked(UserPrefs.getBoolean("prefKeyRuntimeLogging", false));

        // Listeners are attached after setChecked so restoring saved values does not write them
        // back or send analytics.
        chkStreamWiFi.setOnCheckedChangeListener(checkboxListener);
        chkSyncWiFi.setOnCheckedChangeListener(checkboxListener);
        chkOfflineMode.setOnCheckedChangeListener(checkboxListener);
        chkRuntimeLogging.setOnCheckedChangeListener(checkboxListener);

    }

    /**
     * Gives every listed row the shared click listener; a missing id throws on setOnClickListener.
     */
    private void initRowListeners(View view, int[] resourceIds) {
        for (int resourceId : resourceIds) {
            view.findViewById(resourceId).setOnClickListener(prefsRowsClickListener);
        }
    }

    /**
     * Fills version, login row text, points and streaming quality, and caches tvPoints and
     * tvStreamingQuality for the broadcast receivers.
     */
    private void fillInfo(View view) {

        ((TextView) view.findViewById(R.id.txtPrefVersionValue)).setText(BeatApp.getVersionName());
        // show runtime logging only in test versions
        view.findViewById(R.id.prefRuntimeLogging).setVisibility(BeatApp.solver().config().isTestVersion() ? View.VISIBLE : View.GONE);
        // Visitors see login text on the sign-out row, matching signOut, which logs visitors out
        // without a confirmation dialog.
        if (LoginManager.get().isVisitor()) {
            ((TextView) view.findViewById(R.id.tvSignOutTitle)).setText(getResources().getString(R.string.pref_login_line1));
            ((TextView) view.findViewById(R.id.tvSignOutDesc)).setText(getResources().getString(R.string.pref_login_line2));
        } else {
            ((TextView) view.findViewById(R.id.tvSignOutTitle)).setText(getResources().getString(R.string.pref_signout_line1));
            ((TextView) view.findViewById(R.id.tvSignOutDesc)).setText(getResources().getString(R.string.pref_signout_line2));
        }

        view.findViewById(R.id.prefTermsOfUse).setVisibility(View.VISIBLE);
        // fill info
        view.findViewById(R.id.prefPoints).setVisibility(View.VISIBLE);
        tvPoints = view.findViewById(R.id.tvPoints);
        if (tvPoints != null)
            tvPoints.setText(String.valueOf(RewardsManager.get().getCoins(LoginManager.get().isVisitor())));

        tvStreamingQuality = view.findViewById(R.id.tvStreamingQuality);
        if (tvStreamingQuality != null)
            tvStreamingQuality.setText(StreamingQualityManager.get().getCurrentAudioFormat().getKbps());

        view.findViewById(R.id.llUser).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llInfo).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llNetwork).setVisibility(View.VISIBLE);

        // The title font is applied only if the layout has a tvTitle view.
        if (view.findViewById(R.id.tvTitle) != null)
            TypefaceUtils.applyTypeFont(view.findViewById(R.id.tvTitle), TypefaceUtils.FontType.RobotoBold);
    }


    /**
     * Turning offline mode on saves it, logs it, deactivates playback and hides the Wi-Fi rows;
     * turning it off saves it, logs it, starts a sync and shows the rows again.
     */
    private void switchOfflineMode(boolean isChecked) {
        if (isChecked) {
            UserPrefs.putBoolean("prefKeyOfflineMode", isChecked);
            GAHelper.sendSettings("Offline mode change", isChecked);
            PlaybackController.get().setActive(false, 0L, false);
            // getView is not null here because the change comes from a checkbox inside this
            // fragment's view.
            getView().findViewById(R.id.prefSyncOnlyWiFi).setVisibility(View.GONE);
            getView().findViewById(R.id.prefStreamOnlyWifi).setVisibility(View.GONE);
        } else {
            UserPrefs.putBoolean("prefKeyOfflineMode", isChecked);
            GAHelper.sendSettings("Offline mode change", isChecked);
            // doSync also runs when the network is down: it shows the error toast and still
            // requests the sync.
            doSync();
            getView().findViewById(R.id.prefSyncOnlyWiFi).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.prefStreamOnlyWifi).setVisibility(View.VISIBLE);
        }
    }

    private void switchStreamWiFi(boolean isChecked) {
        GAHelper.sendSettings("Stream on wi-fi only change", isChecked);
        // UserPrefs stores the value; this method only adds the analytics event.
        UserPrefs.switchStreamWiFi(isChecked);
    }

    private void switchSyncWifi(boolean isChecked) {
        GAHelper.sendSettings("Sync on wi-fi only change", isChecked);
        UserPrefs.switchSyncWifi(isChecked);
    }

    /**
     * Saves the flag, fires a config change and relaunches the app's launch activity with
     * FLAG_ACTIVITY_CLEAR_TOP so the new logging setting is picked up.
     */
    private void switchRuntimeLogging(boolean isChecked) {
        UserPrefs.putBoolean("prefKeyRuntimeLogging", isChecked);
        LoginManager.get().fireConfigChange();
        Intent i = BeatApp.getAppContext().getPackageManager().getLaunchIntentForPackage(BeatApp.getAppContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * The toast depends on connectivity, but SyncManager.doSync and ChangesManager.fetchUpdates
     * are requested in both cases.
     */
    private void doSync() {
        if (NetworkManager.get().connected())
            Toast.makeText(BeatApp.getAppContext(), BeatApp.getAppContext().getString(R.string.pref_sync_toast), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(BeatApp.getAppContext(), BeatApp.getAppContext().getString(R.string.messageNetworkError), Toast.LENGTH_LONG).show();

        GAHelper.sendSettings("Synchronize clicked", null);
        SyncManager.get().doSync();
        ChangesManager.get().fetchUpdates();
    }

    /**
     * Asks for confirmation; only OK deletes offline tracks and episodes, and cancel closes the
     * dialog without changes.
     */
    private void deleteOfflineFiles() {

        AlertDialog alert = new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId())
                .setTitle(R.string.warning)
                .setMessage(R.string.pref_delete_offline_confirm)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    GAHelper.sendSettings("Delete Offline Tracks clicked", null);

                    DataProvider.get().deleteOfflineTracks();
                    DataProvider.get().deleteOfflineEpisodes();

                    // The event is fired after both deletions so OfflineManager listeners see the
                    // emptied offline data.
                    OfflineSyncEvent syncEvent_complete = new OfflineSyncEvent();
                    syncEvent_complete.type = 4;
                    OfflineManager.get().fireSyncEvent(syncEvent_complete);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Colors are updated after show, since the dialog's buttons exist only once it is shown.
        AlertDialogContextMenu.updateColors(alert);
    }

    /**
     * Visitors are logged out at once; signed-in users confirm first, and OK calls both
     * LoginManager.logout and FBEventManager.logout.
     */
    private void signOut() {
        if (LoginManager.get().isVisitor()) {
            LoginManager.get().logout(0);
        } else {
            AlertDialog alert = new AlertDialog.Builder(getActivity(),
                    BeatApp.solver().config().getDialogThemeId())
                    .setTitle(R.string.warning)
                    .setMessage(R.string.pref_signout_confirm)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        LoginManager.get().logout(0);
                        FBEventManager.get().logout();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            AlertDialogContextMenu.updateColors(alert);
        }
    }

    @Override
    public void onUpdate(int action, String object) {}

    @Override
    public void onPageSelected() {}

}
