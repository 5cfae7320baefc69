/*
 * Shows an artist's top results in SearchResultsArtistTopFragment under a custom action bar with a
 * back button and the artist's title. It is opened either with explicit extras from
 * startActivityWith or createActivityIntent, or by a link whose URI path ends in the artist id.
 * The artist id and title stay available through the getters, and maxCount is stored in a static
 * field shared by all instances. Going back while this is the task's only activity opens
 * SyncActivity.
 */
package no.rensavo.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blvibe.R;

import no.rensavo.lib.fragments.SearchResultsArtistTopFragment;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.ValidationUtils;

public class SearchResultsArtistActivity extends BaseActivity{

    /**
     * Preview count used when the intent carries no max-count extra.
     */
    public static final int DEF_PREVIEW_COUNT = 5;

    private static final String EXTRA_ARTIST_TITLE = "no.rensavo.lib.activities.extra_artist_title";
    private static final String EXTRA_ARTIST_ID = "no.rensavo.lib.activities.extra_artist_id";
    private static final String EXTRA_MAX_COUNT = "no.rensavo.lib.activities.extra_max_count";
    /**
     * Static, so each onCreate overwrites it for the whole process; readers see the value from the
     * most recently created instance.
     */
    public static int maxCount = DEF_PREVIEW_COUNT;

    private String artistTitle;
    private String artistId;


    public SearchResultsArtistActivity(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.action_bar_album, null);

        TextView tvArtist = view.findViewById(R.id.tvTitle);
        ImageButton ibBack = view.findViewById(R.id.ibBack);
        ibBack.setOnClickListener(v-> onBackPressed());

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT , ActionBar.LayoutParams.MATCH_PARENT );
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(0,
                ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((Toolbar)view.getParent()).setContentInsetsAbsolute(0,0);
        ((Toolbar)view.getParent()).setPadding(0,0,0,0);

        Intent intent = getIntent();
        // An intent without an action comes from startActivityWith or createActivityIntent and
        // carries the title and id as extras.
        if(! ValidationUtils.present(intent.getAction())) {
            artistTitle = getIntent().getStringExtra(EXTRA_ARTIST_TITLE);
            tvArtist.setText(artistTitle);
            artistId = getIntent().getStringExtra(EXTRA_ARTIST_ID);
            maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEF_PREVIEW_COUNT);
        } else {
            // Opened from a link: the artist id is the last path segment
            String path = intent.getData().getPath();
            // For a path /artist/42 the id is 42; no title is read on this branch, so artistTitle
            // stays null and the header text is not set.
            artistId = path.substring(path.lastIndexOf('/') + 1);
            maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEF_PREVIEW_COUNT);
        }

        if(savedInstanceState == null) {
            // Logged only on first creation, not when the activity is recreated with saved state.
            FBEventManager.get().showArtist(artistId);
        }

        addContentFragment(new SearchResultsArtistTopFragment());
    }

    /**
     * Both helpers put the same three extras; this one starts the screen directly, and
     * createActivityIntent returns the intent for the caller to use.
     */
    public static void startActivityWith(Context context, String artist_id, String artist_title, int maxPreviewCount) {
        Intent intent = new Intent(context, SearchResultsArtistActivity.class);
        intent.putExtra(EXTRA_ARTIST_ID, artist_id);
        intent.putExtra(EXTRA_ARTIST_TITLE, artist_title);
        intent.putExtra(EXTRA_MAX_COUNT, maxPreviewCount);
        context.startActivity(intent);
    }

    public static Intent createActivityIntent(Context context, String artist_id, String artist_title, int maxPreviewCount) {
        Intent intent = new Intent(context, SearchResultsArtistActivity.class);
        intent.putExtra(EXTRA_ARTIST_ID, artist_id);
        intent.putExtra(EXTRA_ARTIST_TITLE, artist_title);
        intent.putExtra(EXTRA_MAX_COUNT, maxPreviewCount);
        return intent;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistTitle() {
        return artistTitle;
    }

    @Override
    int getLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, a task root, as when opened from a link, starts
        // SyncActivity so the user lands in the app rather than leaving it.
        if(isTaskRoot()) {
            Intent intent = new Intent(this, SyncActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
