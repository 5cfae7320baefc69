/*
 * Runs the home screen: a pager of home content under a custom action bar whose embedded
 * SearchView swaps the pager for a search fragment while the box is focused. Typing two or more
 * characters clears the release, track and artist searchers and restarts a one-second timer that
 * asks the search fragment for data and stores the text as a recent suggestion. Submits return
 * through onNewIntent as ACTION_SEARCH and share query and previousSearch with the typing path.
 * Between onResume and onPause it follows program-fetched broadcasts into freeProgram, and it also
 * runs a folder-picker flow that prepares an offline folder on an SD card.
 */
package no.rensavo.lib.activities;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.BeatVibeApp;
import com.blvibe.R;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import net.hockeyapp.android.UpdateManager;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.BeatSearchRecentSuggestions;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.RequestV2Program;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.EpisodeStatusInformer;
import no.rensavo.lib.data.StorageManager;
import no.rensavo.lib.data.TrackStatusInformer;
import no.rensavo.lib.data.UserPrefs;
import no.rensavo.lib.fragments.HomePagerFragment;
import no.rensavo.lib.fragments.RuntimeLogFragment;
import no.rensavo.lib.fragments.SearchFragment;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.manager.ArtistSearcher;
import no.rensavo.lib.manager.ReleaseSearcher;
import no.rensavo.lib.manager.TrackSearcher;
import no.rensavo.lib.model.Program;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.Logger;

public class HomeActivity extends BaseActivity {

    private SearchView searchView;
    /**
     * True while search mode is shown, with the back button visible, the logo hidden and the
     * search fragment in place. It is set on the box's first focus and cleared by the toolbar back
     * button or a back press.
     */
    boolean isExpanded = false;
    private EditText etSearch;

    private ImageButton ibBack;
    private ImageView ivLogo;

    /**
     * Both fragments are created once in onCreate, and the same two instances are passed to
     * activeSearch on every toggle.
     */
    Fragment searchFragment = null;
    Fragment homePagerFragment = null;

    private String query;
    /**
     * Static, so the flag read from the launching intent in onCreate is shared by all instances
     * and outlives this activity.
     */
    public static boolean fromCoup;
    /**
     * Set by the program request in onResume, by the program-fetched broadcast, or from saved
     * state; while it is null, every onResume requests program "1" again.
     */
    public Program freeProgram;
    public Context ctx;

    /**
     * Stored by setUpdateListener and reported back in onActivityResult once the SD card folders
     * are prepared.
     */
    private UpdateListener ul;
    private int newIndex;

    /**
     * Tints the text cursor by reading TextView's private cursor resource through reflection,
     * coloring that drawable with SRC_IN and writing it into the editor's private mCursorDrawable
     * field. Any failure, such as a platform without these fields, is caught and only logged.
     */
    public static void setCursorColor(EditText et, int color) {
        try {
            Field fCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(et);

            Drawable dCursor = ContextCompat.getDrawable(et.getContext(), mCursorDrawableRes);
            dCursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Both slots of the array get the same tinted drawable.
            Drawable[] curdrw = {dCursor, dCursor};

            Field fmCursorDrawable = TextView.class.getDeclaredField("mEditor");
            fmCursorDrawable.setAccessible(true);
            Object editor = fmCursorDrawable.get(et);

            Field cursorFld = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorFld.setAccessible(true);
            cursorFld.set(editor, curdrw);
        } catch (Exception e) {
            Logger.e(".beat          ", "-> ", e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        ctx = this;
        // The receiver is registered here and removed in onPause, so program updates are only
        // handled while this screen is in front.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(programFetchedReceiver, new IntentFilter("no.rensavo.PROGRAM_FETCHED"));
        etSearch.clearFocus();
        TrackStatusInformer.fill();
        EpisodeStatusInformer.fill();
        // The search view stays disabled for five seconds after every resume, until the posted
        // runnable enables it again.
        searchView.setClickable(false);
        searchView.setEnabled(false);
        new Handler().postDelayed(() -> {
            searchView.setClickable(true);
            searchView.setEnabled(true);
        }, 5000);
        // A result is kept only when it has a non-empty track list and no Retrofit error, but
        // PROGRAM_FETCHED_UPDATED is broadcast whether or not freeProgram changed.
        if (freeProgram == null) {
            RequestV2Program request = new RequestV2Program("1");
            request.setRequestType("db_and_network");
            request.exec((programV2Result, status) -> {
                if (programV2Result.data != null && programV2Result.data.tracks != null && programV2Result.data.tracks.size() > 0 && programV2Result.errorRetrofit == null) {
                    freeProgram = programV2Result.data;
                }
                LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.PROGRAM_FETCHED_UPDATED"));
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(programFetchedReceiver);
    }

    /**
     * On each PROGRAM_FETCHED broadcast, copies the playback controller's program into freeProgram
     * and forwards PROGRAM_FETCHED_UPDATED; nothing happens when the controller has no program.
     */
    BroadcastReceiver programFetchedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PlaybackController.get().getProgram() != null) {
                freeProgram = PlaybackController.get().getProgram();
                LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.PROGRAM_FETCHED_UPDATED"));
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key is left out when there is no program, which is why onCreate checks containsKey
        // before reading it.
        if (freeProgram != null) {
            outState.putParcelable("program", freeProgram);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BeatVibeApp.INSTANCE.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        PlaybackController.get().stopRawPlayer();
        ctx = this;
        searchFragment = new SearchFragment();
        homePagerFragment = new HomePagerFragment();

        // Sets query and previousSearch from the launching intent's "query" extra, or to empty
        // strings.
        initQuery(getIntent());

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("program")) {
                freeProgram = savedInstanceState.getParcelable("program");
            }
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View rootView = LayoutInflater.from(this).inflate(R.layout.action_bar_home, null);
        ivLogo = rootView.findViewById(R.id.ivLogo);

        if(getIntent() != null) {
            fromCoup = getIntent().getBooleanExtra("fromCoup", false);
        }

        searchView = rootView.findViewById(R.id.etSearch);

        // The searchable info gives the view its suggestion source; without a SearchManager the
        // view gets none.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            SearchableInfo searchableInfo =
                    searchManager.getSearchableInfo(getComponentName());
            searchView.setSearchableInfo(searchableInfo);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Each accepted keystroke cancels this timer and makes a new one, because a cancelled
            // Timer cannot schedule again. As a result, only the last change within DELAY (one
            // second) reaches the search.
            private Timer timer = new Timer();
            private final long DELAY = 1000;

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true consumes the submit, so no ACTION_SEARCH intent is sent when
                // syncing is unavailable or the text repeats the previous query. Returning false
                // lets SearchView send it on to onNewIntent.
                if (!NetworkManager.get().canSync()) {
                    Toast.makeText(HomeActivity.this, R.string.warning_no_sync_available, Toast.LENGTH_LONG).show();
                    return true;
                }
                // Submitting the same text again only hides the keyboard and drops focus.
                if (previousSearch.equals(query)) {
                    toggleKeyboard();
                    searchView.clearFocus();
                    return true;
                }
                previousSearch = query;
                // The three searchers drop the earlier query's results before the new query runs.
                ReleaseSearcher.get().clean();
                TrackSearcher.get().clean();
                ArtistSearcher.get().clean();
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Changes that leave zero or one character are ignored, including emptying the
                // box, so such a change neither starts a search nor cancels a pending one.
                if (newText.length() > 1) {
                    // lastText is shared with the timer's background thread, so it is read and
                    // written only under the activity's monitor.
                    synchronized (HomeActivity.this) {
                        lastText = newText;
                    }
                    query = newText;
                    // requestData searches the text of the search fragment's own box (there once
                    // search mode has shown the fragment; a box restored before that has no search).
                    if (searchFragment.getView() != null)
                        ((EditText) searchFragment.getView().findViewById(R.id.etSearch)).setText(newText);
                    ReleaseSearcher.get().clean();
                    TrackSearcher.get().clean();
                    ArtistSearcher.get().clean();
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's own thread, not the main thread, so
                                    // requestData is called from a background thread.
                                    SearchFragment searchFragment = (SearchFragment) HomeActivity.this.searchFragment;
                                    searchFragment.requestData();
                                    String text;
                                    // lastText is read and cleared in one locked step, so each
                                    // text is saved at most once. For example, typing "ab" and
                                    // then "abc" within a second cancels the first task, and only
                                    // "abc" is stored.
                                    synchronized (HomeActivity.this) {
                                        text = lastText;
                                        lastText = "";
                                    }
                                    if (text.length() > 0) {
                                        // Saves the text to the recent-suggestions provider and
                                        // trims the history.
                                        BeatSearchRecentSuggestions suggestions = new BeatSearchRecentSuggestions(HomeActivity.this, BeatApp.solver().config().getAuthority(), BeatApp.solver().config().getModeSearch());
                                        suggestions.saveRecentQuery(text, null);
                                        suggestions.truncateHistoryIfNeeded();
                                    }
                                }
                            }, DELAY);
                }
                return false;
            }
        });

        // Opening the view refills the box with the last submitted or launched query without
        // submitting it.
        searchView.setOnSearchClickListener(v -> {
            searchView.setQuery(previousSearch, false);
        });
        // suggestionDidSelect is reset when the box loses focus and set by both suggestion
        // callbacks below.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                suggestionDidSelect = false;
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                suggestionDidSelect = true;
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The text at column index 2 of the chosen suggestion's cursor row goes into the
                // box. Passing false there fills the box without submitting, and returning false
                // leaves SearchView's default handling in place.
                Cursor c = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
                String suggestion_text_1 = c.getString(2);
                searchView.setQuery(suggestion_text_1, false);
                suggestionDidSelect = true;
                return false;
            }
        });

        //Resource ID for edit text field where you enter search text
        int searchEditTextResourceId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        //Resource ID for default search icon that comes with search view
        int searchIconResourceId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        //Search Icon which is comes with searchview
        ImageView searchIcon = searchView.findViewById(searchIconResourceId);
        // Zero-size params collapse the built-in magnifier icon, while the ic_search drawable set
        // to the right of the text takes its place.
        LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(0, 0);
        searchIcon.setLayoutParams(searchIconParams);
        etSearch = searchView.findViewById(searchEditTextResourceId);
        etSearch.setHint("");
        // Only the first focus gain enters search mode, and focus gains while expanded do nothing.
        // Every focus loss hides the soft keyboard.
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !isExpanded) {
                ibBack.setVisibility(View.VISIBLE);
                ivLogo.setVisibility(View.GONE);
                isExpanded = true;
                activeSearch(true, homePagerFragment, searchFragment);
            }
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        etSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
        etSearch.setScaleX(0.85F);
        etSearch.setScaleY(0.85F);
        etSearch.setTextColor(getResources().getColor(R.color.primary_font));
        etSearch.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams etParams = (LinearLayout.LayoutParams) etSearch.getLayoutParams();
        // Pixel height shared with the search plate below, with both centred vertically.
        etParams.height = 90;
        etParams.gravity = Gravity.CENTER;
        etSearch.setLayoutParams(etParams);
        setCursorColor(etSearch, getResources().getColor(R.color.main_color));

        int search_plate_id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(search_plate_id);
        LinearLayout.LayoutParams searchPlateParams = (LinearLayout.LayoutParams) searchPlate.getLayoutParams();
        searchPlateParams.height = 90;
        searchPlateParams.gravity = Gravity.CENTER;
        searchPlate.setLayoutParams(searchPlateParams);

        searchPlate.setPadding(0, 0, 0, 0);
        searchPlate.setBackgroundResource(R.color.main_background);

        ibBack = rootView.findViewById(R.id.ibBack);
        // Works only in search mode. It clears focus and hides the keyboard, then after 200 ms
        // shows the logo, switches back to the home pager and empties the text. Emptying the text
        // is a change to zero characters, which onQueryTextChange ignores.
        ibBack.setOnClickListener((View view) -> {
            if (isExpanded) {
                if (etSearch.isFocused()) {
                    etSearch.clearFocus();
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                new Handler().postDelayed(() -> {
                    ibBack.setVisibility(View.GONE);
                    ivLogo.setVisibility(View.VISIBLE);
                    isExpanded = false;
                    activeSearch(false, homePagerFragment, searchFragment);
                    etSearch.setText("");
                }, 200);
            }
        });

        ActionBar.LayoutParams params =
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT);


        // The view is sized to fill the bar; as in the search setup, the parent toolbar's insets
        // and padding are zeroed after the custom view is enabled.
        getSupportActionBar().setCustomView(rootView, params);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar) rootView.getParent()).setContentInsetsAbsolute(0, 0);
        ((Toolbar) rootView.getParent()).setPadding(0, 0, 0, 0);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_d)));
        // Update checks are registered only for test builds, and onDestroy unregisters them under
        // the same check.
        if (BeatApp.solver().config().isTestVersion())
            UpdateManager.register(this, BeatApp.solver().config().getHockeyAppId());

        DataProvider.get().requestPlayQueueState(PlaybackController.get());
        // The home pager is the first content, and activeSearch later swaps it for the search
        // fragment.
        replaceFragment(homePagerFragment);
        // The runtime log panel is added only when its preference is on; commitAllowingStateLoss
        // lets the transaction go ahead even after state has been saved.
        if (UserPrefs.getBoolean("prefKeyRuntimeLogging", false))
            getSupportFragmentManager().beginTransaction().replace(R.id.runtimeLog, new RuntimeLogFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A submit arrives here as ACTION_SEARCH. The query is reread from the "query" extra and
        // broadcast as SEARCH_REQUESTED, but only queries of two or more characters are stored as
        // suggestions.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            initQuery(intent);
            Intent searchRequestedIntent = new Intent("no.rensavo.SEARCH_REQUESTED");
            searchRequestedIntent.putExtra("SearchQuery", query);
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(searchRequestedIntent);
            if (query.length() > 1) {
                BeatSearchRecentSuggestions suggestions = new BeatSearchRecentSuggestions(this, BeatApp.solver().config().getAuthority(), BeatApp.solver().config().getModeSearch());
                suggestions.saveRecentQuery(query, null);
                suggestions.truncateHistoryIfNeeded();
            }
        } else if (intent.getAction() == null) {
            query = "";
            previousSearch = "";
        }
    }

    public String getQuery() {
        return query;
    }

    /**
     * Also resets previousSearch, so submitting the launch query straight away counts as a repeat
     * and only hides the keyboard.
     */
    private void initQuery(Intent intent) {
        if (intent.hasExtra("query")) {
            query = intent.getStringExtra("query");
        } else {
            query = "";
        }
        previousSearch = query;
    }

    @Override
    protected void onDestroy() {
        LoginManager.get().unregisterLoginListener(this);
        super.onDestroy();
        if (BeatApp.solver().config().isTestVersion())
            UpdateManager.unregister();
    }


    /**
     * Starts true. The first back press outside search mode clears it and posts a task that sets
     * it back after two seconds, so only a second press within that window finishes the activity.
     */
    private boolean firstBackPress = true;

    @Override
    public void onBackPressed() {
        // In search mode, back leaves search at once, without the 200 ms delay that the toolbar
        // back button uses.
        if (isExpanded) {
            etSearch.clearFocus();
            ibBack.setVisibility(View.GONE);
            ivLogo.setVisibility(View.VISIBLE);
            isExpanded = false;
            activeSearch(false, homePagerFragment, searchFragment);
            etSearch.setText("");
        } else {
            if (firstBackPress) {
                firstBackPress = false;
                Toast.makeText(this, getString(R.string.str_press_again), Toast.LENGTH_LONG).show();
                new Handler().postDelayed(() -> {
                    firstBackPress = true;
                }, 2000);
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean mustShowCompactPlayer() {
        return BeatApp.solver().showMiniPlayer();
    }

    public String getPlaylistId() {
        return PlaybackController.get().getCurrentTrackContainerId();
    }

    /**
     * Shows a dialog whose positive button opens the system folder picker with request code 1,
     * which onActivityResult matches.
     */
    public void triggerStorageAccessFramework() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        int layout = R.layout.dialog_error_sd_card;
        View enterPromoCodeView = inflater.inflate(layout, null, false);

        AlertDialog errorSdCard = new AlertDialog.Builder(this, BeatApp.solver().config().getDialogThemeId())
                .setTitle(R.string.dialogtext_hint)
                .setPositiveButton(R.string.select, null)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setView(enterPromoCodeView)
                .create();

        // The positive listener is attached once the dialog is shown, which replaces the builder's
        // default action of dismissing on click; this listener starts the picker and then
        // dismisses the dialog itself.
        errorSdCard.setOnShowListener((dialog) -> {
            errorSdCard.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((View v) -> {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, 1);
                errorSdCard.dismiss();
            });
        });

        errorSdCard.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            Uri treeUri = resultData.getData();
            int takeFlags = resultData.getFlags();
            // Only the read and write grant bits from the result are kept before taking a
            // persistable permission, so access to the chosen tree lasts across restarts.
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            DocumentFile root = DocumentFile.fromTreeUri(HomeActivity.this, treeUri);
            // For an SD card root, each level of Android/data/<package name>/offline is looked up
            // and created when missing, and then the stored listener receives newIndex. Any other
            // folder reopens the dialog so the user picks again.
            if (StorageManager.checkIsRootOfSDCard(root)) {
                DocumentFile file = root.findFile("Android");
                if (file == null)
                    file = root.createDirectory("Android");
                DocumentFile file1 = file.findFile("data");
                if (file1 == null)
                    file1 = file.createDirectory("data");
                DocumentFile file2 = file1.findFile(BeatApp.getAppContext().getPackageName());
                if (file2 == null)
                    file2 = file1.createDirectory(BeatApp.getAppContext().getPackageName());
                DocumentFile file3 = file2.findFile("offline");
                if (file3 == null)
                    file2.createDirectory("offline");

                if (ul != null)
                    ul.onUpdate(newIndex, "");
            } else {
                triggerStorageAccessFramework();
            }
        }
    }

    /**
     * A later call replaces the earlier listener and index, and the pair is used only after a
     * successful SD card selection.
     */
    public void setUpdateListener(UpdateListener ul, int lastIndex) {
        this.ul = ul;
        this.newIndex = lastIndex;
    }
}
