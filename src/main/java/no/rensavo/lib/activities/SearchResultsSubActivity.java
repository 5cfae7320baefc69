/*
 * Shows a full list of one kind of search result, artists, albums or tracks, chosen by the mode
 * extra. It sits under a custom action bar with a back button and a title built from the query or
 * an artist title. startActivityWith packs the mode, query and optional artist title into the
 * intent, and onCreate reads them back to pick the fragment and the title. getQuery reads the
 * query from the intent on each call.
 */
package no.rensavo.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.blvibe.R;

import no.rensavo.lib.fragments.SearchResultsAlbumsFragment;
import no.rensavo.lib.fragments.SearchResultsArtistsFragment;
import no.rensavo.lib.fragments.SearchResultsTracksFragment;

public class SearchResultsSubActivity extends BaseActivity{

    /**
     * Mode values compared in onCreate's switch; a mode matching none of them adds no fragment and
     * leaves the title empty.
     */
    public static final String MODE_ARTISTS = "no.rensavo.lib.activities.SearchResultsActivity.artists";
    public static final String MODE_ALBUMS = "no.rensavo.lib.activities.SearchResultsActivity.albums";
    public static final String MODE_TRACKS = "no.rensavo.lib.activities.SearchResultsActivity.tracks";

    private static final String EXTRA_MODE = "no.rensavo.lib.activities.extra_mode";
    private static final String EXTRA_QUERY = "no.rensavo.lib.activities.extra_query";
    private static final String EXTRA_ARTIST_TITLE = "no.rensavo.lib.activities.extra_artist_title";

    public SearchResultsSubActivity(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen closes only when the intent has neither the mode nor the query extra; with
        // either one present it continues.
        if((!getIntent().hasExtra(EXTRA_MODE)) && (!getIntent().hasExtra(EXTRA_QUERY))){
            finish();
            return;
        }

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.action_bar_playlist, null);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageButton ibBack = view.findViewById(R.id.ibBack);
        // The context menu button of the shared action bar layout is hidden on this screen.
        View ibContextMenu = view.findViewById(R.id.ibContextMenu);

        ibBack.setOnClickListener(v -> finish());
        ibContextMenu.setVisibility(View.GONE);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT , ActionBar.LayoutParams.MATCH_PARENT );
        getSupportActionBar().setCustomView(view, layoutParams);
        // Clearing DISPLAY_SHOW_CUSTOM and then enabling it shows only the custom view; the
        // Toolbar insets and padding are then zeroed so it spans the full width.
        getSupportActionBar().setDisplayOptions(0,
                ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((Toolbar)view.getParent()).setContentInsetsAbsolute(0,0);
        ((Toolbar)view.getParent()).setPadding(0,0,0,0);

        String mode = getIntent().getStringExtra(EXTRA_MODE);
        String query = getIntent().getStringExtra(EXTRA_QUERY);
        String queryArtistTitle = getIntent().getStringExtra(EXTRA_ARTIST_TITLE);

        switch (mode) {
            case MODE_ARTISTS: {
                // The title is the resource string, a space, and the query in quotes, so for query
                // abba the text ends with "abba".
                tvTitle.setText(getString(R.string.search_result_artists_title) + " \"" + query + "\"");
                addContentFragment(SearchResultsArtistsFragment.newInstance(false));
                break;
            }
            case MODE_ALBUMS: {
                // A given artist title replaces the quoted query with that name under the
                // artist-albums string; otherwise the search-albums string and the query are used.
                if(queryArtistTitle != null) {
                    tvTitle.setText(getString(R.string.search_result_artist_albums_title) + " " + queryArtistTitle);
                } else {
                    tvTitle.setText(getString(R.string.search_result_albums_title) + " \"" + query + "\"");
                }
                addContentFragment(SearchResultsAlbumsFragment.newInstance(false));
                break;
            }
            case MODE_TRACKS: {
                // Same choice as for albums: an artist title uses the artist-tracks string,
                // otherwise the search-tracks string with the quoted query.
                if(queryArtistTitle != null) {
                    tvTitle.setText(getString(R.string.search_result_artist_tracks_title) + " " + queryArtistTitle);
                } else {
                    tvTitle.setText(getString(R.string.search_result_tracks_title) + " \"" + query + "\"");
                }
                addContentFragment(SearchResultsTracksFragment.newInstance(false));
                break;
            }
        }
    }

    public String getQuery() {
        // Read from the intent on each call rather than kept in a field.
        return getIntent().getStringExtra(EXTRA_QUERY);
    }

    public static void startActivityWith(Context context, String mode, String query, @Nullable String _title) {
        Intent intent = new Intent(context, SearchResultsSubActivity.class);

        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_QUERY, query);

        // The title extra is put only when non-null, so onCreate then reads null and falls back to
        // the query-based titles.
        if(_title != null) {
            intent.putExtra(EXTRA_ARTIST_TITLE, _title);
        }

        context.startActivity(intent);
    }

    @Override
    int getLayout() {
        return R.layout.activity_search_base;
    }
}
