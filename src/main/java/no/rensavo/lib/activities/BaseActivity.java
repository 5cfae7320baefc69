/*
 * The app's screens build on this base activity, which sets up the window, status bar, toolbar and
 * content layout. Local broadcasts drive its behaviour: a refresh-end signal resets the refresh
 * menu item, playback events raise warning dialogs, and arrived data opens a share chooser. Each
 * receiver is registered in a lifecycle callback and removed in its pair, so playback and share
 * broadcasts are handled only between onResume and onPause. Fragments go into R.id.content, and a
 * compact player goes into R.id.compactPlayer whenever the content view is set. It also offers
 * alert and progress dialog helpers.
 */
package no.rensavo.lib.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;
import com.google.android.gms.analytics.GoogleAnalytics;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.UserPrefs;
import no.rensavo.lib.events.LoginEvent;
import no.rensavo.lib.fragments.CompactPlayerFragment;
import no.rensavo.lib.fragments.CompactRadioPlayerFragment;
import no.rensavo.lib.fragments.HomePagerFragment;
import no.rensavo.lib.interfaces.LoginListener;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.GAHelper;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.ShowDialogAlertReceiver;
import no.rensavo.lib.views.AlertDialogContextMenu;

public abstract class BaseActivity extends ToastActivity implements LoginListener {

    /**
     * Set from R.id.toolbar in onCreate; it is null when the layout has none, and
     * setToolbarVisibility checks for that.
     */
    public Toolbar toolbar;

    /**
     * The item waiting to be shared; reset clears both fields, and a publishType of 0 matches none
     * of TRACK, PLAYLIST or ALBUM.
     */
    String idToPublish = null;
    int publishType;
    /**
     * replaceFragment stores fragments under this tag, and onBackPressed looks them up by it.
     */
    public static final String CURRENT_FRAGMENT_TAG = "CurrentFragment";
    private static final int TRACK = 1;
    private static final int PLAYLIST = 2;
    private static final int ALBUM = 3;

    /**
     * Cleared by refreshReceiver when REFRESH_END arrives; isRefreshing reports it.
     */
    boolean inRefreshProgress = false;
    MenuItem refreshItem;

    /**
     * Subclasses override this to use another layout; onCreate passes it to setContentView.
     */
    int getLayout() {
        return R.layout.activity_base;
    }

    private Dialog progressDialog;
    MenuItem searchItem;
    CharSequence previousSearch;
    /**
     * True only between onResume and onPause.
     */
    boolean inFront = false;
    boolean suggestionDidSelect = false;
    /**
     * Static, so every BaseActivity instance shares it; it holds the fragment last set by
     * replaceFragment or found by onBackPressed.
     */
    public static Fragment currentFragment;

    /**
     * Records whether activeSearch has already added a search fragment to R.id.content in this
     * activity.
     */
    boolean isAdded = false;
    String lastText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setStatusBarIconColor();
        // setContentView triggers onContentChanged, which may attach the compact player, so the
        // player is in place before onCreate returns.
        setContentView(getLayout());
        toolbar = findViewById(R.id.toolbar);
        try {
            // Any error here is swallowed so the screen still opens; whether getSupportActionBar
            // returns the toolbar then depends on this call having succeeded.
            setSupportActionBar(toolbar);
        } catch (Throwable t) {
        }
        // The login listener and the refresh receiver are registered here in onCreate (the listener
        // again in each onResume). The listener is unregistered in onPause, the receiver in
        // onDestroy.
        LoginManager.get().registerLoginListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("no.rensavo.REFRESH_END");
        filter.addAction("no.rensavo.INIT_SLIDE_MENU");
        // Registered until onDestroy, so even stopped activities still get REFRESH_END and reset
        // their refresh item.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, filter);
    }

    private void setStatusBarIconColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // This replaces all system UI flags with just the light-status-bar flag, which gives
            // dark icons on the light bar colour.
            decorView.setSystemUiVisibility(uiOptions);
            // The status bar colour set below only takes effect with this flag added and the
            // translucent flag cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.main_background));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (GAHelper.ENABLED) {
            // Paired with reportActivityStop in onStop, under the same GAHelper.ENABLED check.
            GoogleAnalytics.getInstance(BeatApp.getAppContext()).reportActivityStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inFront = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("no.rensavo.PLAYBACK");
        // LocalBroadcastManager is one instance per process, so using the application context here
        // and the activity's context elsewhere reaches the same manager.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(playerReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("no.rensavo.DATA_ARRIVED");
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(infoToPublishReceiver,
                filter2);
        ShowDialogAlertReceiver.register(this);
        LoginManager.get().registerLoginListener(this);
    }

    @Override
    protected void onPause() {
        // Unregisters exactly the receivers added in onResume, so playback and share broadcasts
        // are ignored while the activity is in the background.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(playerReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(infoToPublishReceiver);
        LoginManager.get().unregisterLoginListener(this);
        if (searchItem != null) {
            // Closes an expanded search view so it does not stay open when the user returns.
            searchItem.collapseActionView();
        }
        super.onPause();
        inFront = false;
        ShowDialogAlertReceiver.unregister(this);
    }

    @Override
    protected void onStop() {
        if (GAHelper.ENABLED) {
            GoogleAnalytics.getInstance(BeatApp.getAppContext()).reportActivityStop(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; refreshReceiver lives for the activity's whole
        // lifetime.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The framework calls this after each setContentView, so subclasses that set their own
        // content also get the player when mustShowCompactPlayer allows it.
        if (mustShowCompactPlayer()) {
            showCompactPlayer();
        }
    }

    /**
     * Picks the player fragment by tag: with neither present, "player" is added even if radio is
     * playing; if radio is playing and only "player" exists, "radio" replaces it; if radio is not
     * playing and "radio" exists, "player" replaces it; if the matching fragment is already there,
     * nothing changes. commitAllowingStateLoss lets this run after state has been saved.
     */
    public void showCompactPlayer() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        boolean vibeRadioPlaying = PlaybackController.get().isVibeRadioPlaying();
        Fragment playerFrRadio = getSupportFragmentManager().findFragmentByTag("radio");
        Fragment playerFrPlayer = getSupportFragmentManager().findFragmentByTag("player");
        if (playerFrRadio == null && playerFrPlayer == null) {
            ft.replace(R.id.compactPlayer, new CompactPlayerFragment(), "player").commitAllowingStateLoss();
        } else {
            if (vibeRadioPlaying) {
                if (playerFrRadio == null) {
                    ft.replace(R.id.compactPlayer, new CompactRadioPlayerFragment(), "radio").commitAllowingStateLoss();
                }
            } else {
                if (playerFrPlayer == null) {
                    ft.replace(R.id.compactPlayer, new CompactPlayerFragment(), "player").commitAllowingStateLoss();
                }
            }
        }
    }

    // Shares a track, playlist or album once its data has arrived
    BroadcastReceiver infoToPublishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops a share chooser from opening over an activity that is going away.
            if (isFinishing())
                return;

            String dataType = intent.getStringExtra("DataType");

            // The three branches have the same shape: a retrofit error or an unexecuted request
            // shows a toast and clears the pending share; otherwise a text/plain ACTION_SEND
            // chooser opens and the share is logged. Any other data type is ignored.
            if (dataType.equals("GetTrackV2Share")) {
                V2Result result = intent.getParcelableExtra("V2ApiResult");
                if (result.errorRetrofit != null) {
                    Toast.makeText(BeatApp.getAppContext(), R.string.facebook_error_obtaining_data, Toast.LENGTH_LONG)
                            .show();
                    reset();
                    return;
                } else if (result.webRequestNotExecuted) {
                    Toast.makeText(BeatApp.getAppContext(), R.string.warning_no_sync_available, Toast.LENGTH_LONG)
                            .show();
                    reset();
                    return;
                }
                // The cast relies on the "GetTrackV2Share" tag meaning result.data is a Track.
                Track track = (Track) result.data;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The subject joins artist and title, for example "A" and "B" become "A - B"; the
                // message text is only the URL.
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, track.artistTitle + " - " + track.title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, track.url);
                BaseActivity.this
                        .startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.menu_share_track)));
                // Albums are logged under the kind "release", tracks and playlists under their own
                // names.
                FBEventManager.get().share("track", track.id);
            } else if (dataType.equals("GetPlaylistV2Share")) {
                V2Result result = intent.getParcelableExtra("V2ApiResult");
                if (result.errorRetrofit != null) {
                    Toast.makeText(BeatApp.getAppContext(), R.string.facebook_error_obtaining_data, Toast.LENGTH_LONG)
                            .show();
                    reset();
                    return;
                } else if (result.webRequestNotExecuted) {
                    Toast.makeText(BeatApp.getAppContext(), R.string.warning_no_sync_available, Toast.LENGTH_LONG)
                            .show();
                    reset();
                    return;
                }
                PlaylistType playlist = (PlaylistType) result.data;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, playlist.getPlaylistInfo().title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, playlist.getPlaylistInfo().url);
                BaseActivity.this
                        .startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.menu_share_playlist)));
                FBEventManager.get().share("playlist", playlist.getId());
            } else if (dataType.equals("GetAlbumV2Share")) {
                V2Result result = intent.getParcelableExtra("V2ApiResult");
                if (result.errorRetrofit != null) {
                    Toast.makeText(BeatApp.getAppContext(), R.string.facebook_error_obtaining_data, Toast.LENGTH_LONG)
                            .show();
                    reset();
                    return;
                } else if (result.webRequestNotExecuted) {
                    Toast.makeText(BeatApp.getAppContext(), R.string.warning_no_sync_available, Toast.LENGTH_LONG)
                            .show();
                    reset();
                    return;
                }
                AlbumType album = (AlbumType) result.data;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                        album.getAlbumInfo().artist + " - " + album.getAlbumInfo().title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, album.getAlbumInfo().url);
                BaseActivity.this
                        .startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.menu_share_album)));
                FBEventManager.get().share("release", album.getId());
            }
        }
    };

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only REFRESH_END has an effect: it clears the flag, stops and removes any spinning
            // action view, re-enables the item and rebuilds the menu so onPrepareOptionsMenu sees
            // the new state.
            if (intent.getAction().equals("no.rensavo.REFRESH_END")) {
                inRefreshProgress = false;
                if (refreshItem != null) {
                    if (refreshItem.getActionView() != null) {
                        refreshItem.getActionView().clearAnimation();
                        refreshItem.setActionView(null);
                    }
                    refreshItem.setEnabled(true);
                }
                invalidateOptionsMenu();
            }
        }
    };

    @Override
    public void onLoginEvent(LoginEvent loginEvent) {
        // Type 3 is logged as a logout; for it and for type 6 the activity finishes, and every
        // other type is ignored.
        if (loginEvent.getType() == 3) {
            Logger.i("BaseActivity.onLoginEvent.TYPE_LOGOUT");
            finish();
        } else if (loginEvent.getType() == 6) {
            finish();
        }
    }

    BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing())
                return;
            if (intent.getAction().equals("no.rensavo.PLAYBACK")) {
                // Defaults to -1 when the extra is missing, and -1 matches neither branch.
                int pe = intent.getIntExtra("PlaybackEvent", -1);

                // The positive button opens the system wireless settings; the negative one has no
                // listener, so it only closes the dialog.
                if (pe == 7) {
                    // alert the user
                    AlertDialogContextMenu.updateColors(new AlertDialog.Builder(BaseActivity.this,
                            BeatApp.solver().config().getDialogThemeId())
                            .setTitle(R.string.warning)
                            .setMessage(R.string.dialog_stream_not_available).setPositiveButton(
                                    getString(R.string.dialog_stream_not_available_adjust_settings),
                                    (dialog, which) -> {
                                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                    })
                            .setNegativeButton(
                                    getString(R.string.dialog_stream_not_available_continue_offline), null)
                            .show());
                } else if (pe == 6) {
                    // For this event a dialog appears only when offline mode is switched on in the
                    // user's preferences; otherwise the event passes silently.
                    if (UserPrefs.getBoolean("prefKeyOfflineMode", false)) {
                        AlertDialogContextMenu.updateColors(
                                new AlertDialog.Builder(BaseActivity.this, BeatApp.solver().config().getDialogThemeId())
                                        .setTitle(R.string.warning)
                                        .setMessage(R.string.dialog_stream_not_allowed)
                                        .setPositiveButton(getString(R.string.dialog_stream_not_allowed_adjust_settings),
                                                (dialog, which) -> {
                                                    startActivity(new Intent(BaseActivity.this, SettingsActivity.class));
                                                    dialog.dismiss();
                                                }).setNegativeButton(
                                                getString(R.string.dialog_stream_not_allowed_continue_offline), null)
                                        .show());
                    }
                }
            }
        }
    };

    /**
     * Reports the flag that refreshReceiver clears.
     */
    public boolean isRefreshing() {
        return inRefreshProgress;
    }

    /**
     * Sends a broadcast rather than acting directly, so every BaseActivity registered for
     * REFRESH_END resets its refresh item, not only this one.
     */
    public void endRefresh() {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("no.rensavo.REFRESH_END"));
    }

    /**
     * Unlike replaceFragment, this uses no tag and adds no back-stack entry, so currentFragment is
     * not updated and Back does not undo it.
     */
    public void addContentFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Only a HomePagerFragment is hidden or shown; any other fragment stays as it is under the
     * search fragment. isAdded does not track which fragment was added, so after the first add
     * every later searchFragment is shown, not added.
     */
    public void activeSearch(boolean isSearch, Fragment fragment, Fragment searchFragment) {
        if (isSearch) {
            if (fragment instanceof HomePagerFragment) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!isAdded) {
                fragmentTransaction.add(R.id.content, searchFragment).commitAllowingStateLoss();
                isAdded = true;
            } else {
                fragmentTransaction.show(searchFragment).commitAllowingStateLoss();
            }
        } else {
            if (fragment instanceof HomePagerFragment) {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(searchFragment).commitAllowingStateLoss();
        }
    }

    public boolean mustShowCompactPlayer() {
        return BeatApp.solver().showMiniPlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Each replaceFragment entry uses the same tag, so after the pop this finds whichever
        // tagged fragment is still in the manager, or null.
        currentFragment = getSupportFragmentManager().findFragmentByTag(CURRENT_FRAGMENT_TAG);
    }

    public void replaceFragment(Fragment fragment) {
        currentFragment = fragment;
        // Each call pushes one back-stack entry, so one Back press undoes one replacement.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment, CURRENT_FRAGMENT_TAG)
                .addToBackStack("test").commitAllowingStateLoss();
    }

    public void showSimpleAlertDialog(String string) {
        // Skipped while finishing so no dialog window is attached to an activity that is going
        // away.
        if (!isFinishing())
            AlertDialogContextMenu.updateColors(new AlertDialog.Builder(this, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(getString(R.string.warning)).setMessage(string)
                    .setPositiveButton(getString(R.string.ok), null).show());
    }

    public void showSimpleAlertDialog(String title, String string) {
        if (!isFinishing())
            AlertDialogContextMenu.updateColors(new AlertDialog.Builder(this, BeatApp.solver().config().getDialogThemeId())
                    .setTitle(title).setMessage(string)
                    .setPositiveButton(getString(R.string.ok), null).show());
    }

    /**
     * The dialog cannot be cancelled, so only dismissProgressDialog closes it.
     */
    public void showProgressDialog(String title) {
        if (!isFinishing())
            progressDialog = AlertDialogContextMenu.updateColors(
                    new AlertDialog.Builder(this, BeatApp.solver().config().getDialogThemeId())
                            .setTitle(title)
                            .setView(R.layout.progressdialog)
                            .setCancelable(false).show());
    }

    /**
     * Does nothing if no dialog is showing or the activity is finishing; clearing the field makes
     * repeated calls harmless.
     */
    public void dismissProgressDialog() {
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    void reset() {
        idToPublish = null;
        publishType = 0;
    }

    void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing service is ignored. toggleSoftInput shows a hidden keyboard and hides a
        // visible one.
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Does nothing when the layout has no toolbar.
     */
    protected void setToolbarVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }
}
