/*
 * Shows artist search results in a list and keeps them in step with ArtistSearcher, or, in preview
 * mode, with the artists cached by BatchSearcher. onResume registers two local broadcast
 * receivers, then builds or reuses the adapter in initListView and reapplies the saved scroll
 * state. Outside preview mode it then starts a search when nothing is shown or when the host's
 * query differs from the searcher's cached query. A search-requested broadcast resets the list and
 * searches again, and each search-result broadcast appends artists through addResults, clearing
 * the list first when the page is an initial one. onPause unregisters both receivers and cancels
 * the last search.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.ArtistActivity;
import no.rensavo.lib.activities.BaseTabActivity;
import no.rensavo.lib.activities.SearchResultsSubActivity;
import no.rensavo.lib.adapters.SearchResultArtistsAdapter;
import no.rensavo.lib.events.SearchEventArtists;
import no.rensavo.lib.manager.ArtistSearcher;
import no.rensavo.lib.manager.BatchSearcher;
import no.rensavo.lib.model.Artist;

public class SearchResultsArtistsFragment extends BaseFragment {
    /**
     * Argument key that every lifecycle step reads to tell a preview list, which is fed from
     * BatchSearcher and never continued, from a full search list.
     */
    private static final String EXTRA_PREVIEW_MODE = "no.rensavo.lib.fragments.SearchResultsArtistsFragment.preview_mode";
    private static final String ARTIST_LIST_STATE = "artistListState";
    ListView listView;
    SearchResultArtistsAdapter adapter;
    /**
     * Scroll state of the list: it is captured in onSaveInstanceState, read back in
     * onActivityCreated and applied in onResume once initListView has set listView.
     */
    Parcelable listState;

    public static SearchResultsArtistsFragment newInstance(boolean isPreview) {
        SearchResultsArtistsFragment fragment = new SearchResultsArtistsFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_PREVIEW_MODE, isPreview);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artists, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(newSearchRequestedReceiver,
                new IntentFilter("no.rensavo.SEARCH_REQUESTED"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(searchResultsReceiver,
                new IntentFilter("no.rensavo.SEARCH_RESULT"));

        // The adapter must exist before the search check below reads its items, and listView must
        // be set before restoreListState can apply the saved position.
        initListView(false);
        restoreListState();

        if (!getArguments().getBoolean(EXTRA_PREVIEW_MODE)) {
            String query = ((SearchResultsSubActivity)getActivity()).getQuery();
            // Skips a new search when the adapter already shows results for the same query, so
            // returning to this screen keeps the loaded list and its scroll position.
            if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty() ||
                    !query.equals(ArtistSearcher.get().cachedQuery)){
                ArtistSearcher.get().search(query);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView!= null) {
            listState = listView.onSaveInstanceState();
            outState.putParcelable(ARTIST_LIST_STATE, listState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(ARTIST_LIST_STATE);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){

        // When the fragment is marked visible inside a BaseTabActivity, a context item is handled
        // here only while tab 1 is current; otherwise false is returned so the selection can go
        // elsewhere.
        if (getUserVisibleHint() && getActivity() instanceof BaseTabActivity) {
            if (((BaseTabActivity) getActivity()).getCurrentTab() != 1) {
                return false;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(newSearchRequestedReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(searchResultsReceiver);

        // Cancels the searcher's last request, since with both receivers unregistered its results
        // could no longer reach this list.
        ArtistSearcher.get().cancelLast();

        super.onPause();
    }

    BroadcastReceiver searchResultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("SearchResultEventArtists")) {
                SearchEventArtists searchResult = intent.getParcelableExtra("SearchResultEventArtists");
                // An initial-search page replaces the list; for example, a first page of 20 after
                // an earlier query's 40 leaves 20 rows, while later pages are appended.
                if (searchResult.isInitialSearch()) {
                    adapter.getItems().clear();
                }
                addResults(searchResult);
            }
        }
    };

    BroadcastReceiver newSearchRequestedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forcing recreation empties the current list before the new query's results arrive;
            // in preview mode nothing is searched here.
            initListView(true);
            if (!getArguments().getBoolean(EXTRA_PREVIEW_MODE)) {
                String searchQuery = intent.getStringExtra("SearchQuery");
                ArtistSearcher.get().search(searchQuery);
            }
        }
    };

    void restoreListState() {
        if (listView != null && listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }

    public void addResults(SearchEventArtists results) {
        adapter.addArtists(results.getArtists());

        // Preview lists are never continued; otherwise the result's flag decides whether the
        // adapter offers to load more.
        if (getArguments().getBoolean(EXTRA_PREVIEW_MODE) || !results.isMoreAvailable()) {
            adapter.noMoreResults();
        }
        else {
            adapter.canBeContinued();
        }
    }

    private void initListView(boolean forceCreate) {
        // Without forceCreate an existing adapter is kept as is, so onResume does not wipe results
        // already shown.
        if (adapter != null && !forceCreate) {
            return;
        }

        if (adapter == null) {

            List<Artist> cachedArtists;
            if (getArguments().getBoolean(EXTRA_PREVIEW_MODE)) {
                cachedArtists = BatchSearcher.get().cachedArtistItems;
            } else {
                cachedArtists = ArtistSearcher.get().cachedItems;
            }

            // A forced rebuild with no adapter starts empty instead of showing cached artists from
            // the previous query.
            if (forceCreate || cachedArtists == null) {
                adapter = new no.rensavo.lib.adapters.SearchResultArtistsAdapter(getActivity(), new ArrayList<Artist>());
            } else {
                adapter = new no.rensavo.lib.adapters.SearchResultArtistsAdapter(getActivity(), cachedArtists);

                // Matches addResults: the cached list is marked finished in preview mode or when
                // the searcher cannot continue.
                if (getArguments().getBoolean(EXTRA_PREVIEW_MODE) || !ArtistSearcher.get().canContinue()) {
                    adapter.noMoreResults();
                } else {
                    adapter.canBeContinued();
                }
            }
        } else {
            // An existing adapter is emptied but kept, so the same instance stays attached to the
            // list.
            adapter.clearResults();
            adapter.notifyDataSetChanged();
        }

        listView = getView().findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions at or past the item count have no artist behind them and are ignored; for
            // example, position 20 with 20 items does nothing.
            if (position >= adapter.getItems().size()) {
                return;
            }

            getActivity().startActivity(ArtistActivity.getLaunchIntent(getActivity(), adapter.getItems().get(position).id));
        });

        registerForContextMenu(listView);
    }
}
