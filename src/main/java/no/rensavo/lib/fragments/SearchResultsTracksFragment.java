/*
 * Shows track search results and lets the user play, queue or manage each track. onResume
 * registers five local broadcast receivers, sets up the list through initListView and restores
 * scroll state. Outside preview mode it then asks TrackSearcher for the host activity's query when
 * nothing matching is shown, and the search-result broadcasts flow into addResults, which appends
 * to tracks and updates the continuation state. In preview mode the list is seeded from
 * BatchSearcher's cached tracks, never continues, and is sized by setProperListViewHeight to show
 * its rows without scrolling itself. Taps and popup menus lead to playTrack, which turns the whole
 * tracks list into a temporary container handed to PlaybackController.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.AddToPlaylistActivity;
import no.rensavo.lib.activities.SearchResultsArtistActivity;
import no.rensavo.lib.activities.SearchResultsSubActivity;
import no.rensavo.lib.adapters.IndexedTracksAdapter;
import no.rensavo.lib.adapters.SearchResultTracksAdapter;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.events.SearchEventTracks;
import no.rensavo.lib.manager.BatchSearcher;
import no.rensavo.lib.manager.TrackSearcher;
import no.rensavo.lib.model.Progress;
import no.rensavo.lib.model.TempTrackContainer;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.BeatPlaybackParams;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.playback.ProgressesManager;
import no.rensavo.lib.utils.DimenUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class SearchResultsTracksFragment extends BaseTracklistFragment {
    /**
     * Argument key; preview mode switches the cache source, turns off continuation and fixes the
     * list height.
     */
    private static final String EXTRA_PREVIEW_MODE = "no.rensavo.lib.fragments.SearchResultsTracksFragment.preview_mode";

    public static SearchResultsTracksFragment newInstance(boolean isPreview) {
        SearchResultsTracksFragment fragment = new SearchResultsTracksFragment();

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_PREVIEW_MODE, isPreview);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_download, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each receiver is paired with an unregisterReceiver call in onPause;
        // LocalBroadcastManager keeps one instance per application, so registering through the
        // activity and unregistering through the application context reach the same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver,
                new IntentFilter("no.rensavo.DATA_ARRIVED"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(newSearchRequestedReceiver,
                new IntentFilter("no.rensavo.SEARCH_REQUESTED"));
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(searchResultsReceiver,
                new IntentFilter("no.rensavo.SEARCH_RESULT"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(offlineSyncReceiver,
                new IntentFilter("no.rensavo.OFFLINE_SYNC"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(radioChange,
                new IntentFilter("no.rensavo.PLAY_BACK_CONTROLLER_RADIO_CHANGE"));

        initListView(false);
        restoreListState();

        if (!getArguments().getBoolean(EXTRA_PREVIEW_MODE)) {
            String query;

            // The query depends on the host: a search screen supplies its query, an artist results
            // screen supplies the artist title, and any other host uses an empty string.
            if(getActivity() instanceof SearchResultsSubActivity){
                query = ((SearchResultsSubActivity)getActivity()).getQuery();
            }else if(getActivity() instanceof SearchResultsArtistActivity){
                query = ((SearchResultsArtistActivity)getActivity()).getArtistTitle();
            }else{
                query = "";
            }

            // A search runs only when the adapter has no tracks or when the searcher's cached
            // query differs, so returning to this screen keeps the list already loaded.
            if (adapter == null ||
                    ((SearchResultTracksAdapter)adapter).getTracks() == null ||
                    ((SearchResultTracksAdapter)adapter).getTracks().isEmpty() ||
                    !query.equals(TrackSearcher.get().cachedQuery)){
                TrackSearcher.get().search(query);
            }
        }
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(newSearchRequestedReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(searchResultsReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(offlineSyncReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(radioChange);

        super.onPause();
    }

    BroadcastReceiver searchResultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("SearchResultEventTracks")) {
                SearchEventTracks searchResult = intent.getParcelableExtra("SearchResultEventTracks");
                // Initial-search results replace the current rows; later pages are appended by
                // addResults.
                if (searchResult.isInitialSearch()) {
                    ((SearchResultTracksAdapter) adapter).getItems().clear();
                }
                addResults(searchResult);
            }
        }
    };

    BroadcastReceiver newSearchRequestedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forced initListView empties the existing adapter so rows from the previous query are
            // not mixed with the new results.
            initListView(true);
            if (!getArguments().getBoolean(EXTRA_PREVIEW_MODE)) {
                String searchQuery = intent.getStringExtra("SearchQuery");
                TrackSearcher.get().search(searchQuery);
            }
        }
    };

    BroadcastReceiver radioChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws rows only while the fragment is attached and both the list and the adapter
            // exist.
            if (isAdded()) {
                if (listView != null && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String dataType = intent.getStringExtra("DataType");

            // Only data of type GetTrackV2 redraws the rows; other data types are ignored.
            if (dataType.equals("GetTrackV2") && adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    };


    public void addResults(SearchEventTracks results) {
        SearchResultTracksAdapter searchAdapter = (SearchResultTracksAdapter) adapter;
        ArrayList<String> ids = new ArrayList<>();
        for (Track track : results.getTracks()) {
            ids.add(track.id);
        }
        // Results are appended to tracks, the list the adapter was built with, and the adapter is
        // then told to redraw.
        tracks.addAll(results.getTracks());
        searchAdapter.notifyDataSetChanged();

        // Preview lists never offer more results; otherwise the result's own flag decides whether
        // the adapter offers to continue.
        if (getArguments().getBoolean(EXTRA_PREVIEW_MODE) || !results.isMoreAvailable()) {
            searchAdapter.noMoreResults();
        } else {
            searchAdapter.canBeContinued();
        }

        // Height is recomputed after each batch because the preview height depends on the current
        // row count.
        setProperListViewHeight();
    }

    private void setProperListViewHeight() {
        // Only a preview list gets a fixed height; a full search list keeps its layout height.
        if(getArguments().getBoolean(EXTRA_PREVIEW_MODE,false)){
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // One fewer than the adapter count is shown, so a count of 6 gives 5 rows; on an
            // artist results screen the value is capped by maxCount, so with maxCount 3 the same
            // count gives 3.
            int elementsToShow = adapter.getCount() -1;
            if (getActivity() instanceof SearchResultsArtistActivity) {
                elementsToShow = Math.min(SearchResultsArtistActivity.maxCount, adapter.getCount() - 1);
            }
            // Each row gets dpToPx(120) truncated to int, so 5 rows at 300 px give 1500; a zero
            // count gives height 0 rather than a negative height from an elementsToShow of -1.
            params.height = adapter.getCount() == 0 ? 0 : (int) DimenUtils.dpToPx(120) * elementsToShow;
            listView.setLayoutParams(params);
            listView.setPadding(0, 0, 0, 0);
            // Returning true for ACTION_MOVE consumes drag events so the fixed-height preview list
            // does not scroll on its own, while other touch actions are not consumed.
            listView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
        }
    }

    /**
     * Same pattern as onResume: without forceCreate an existing adapter is kept, and with it the
     * adapter is emptied or created empty.
     */
    private void initListView(boolean forceCreate){
        if (adapter != null && !forceCreate){
            return;
        }

        // listView is looked up first because the click handlers below and setProperListViewHeight
        // read it.
        listView = getView().findViewById(R.id.listView);

        if(adapter == null){
            List<Track> cachedTracks;
            if (getArguments().getBoolean(EXTRA_PREVIEW_MODE)) {
                cachedTracks = BatchSearcher.get().cachedTrackItems;
            } else {
                cachedTracks = TrackSearcher.get().cachedItems;
            }
            // A forced rebuild or a missing cache gives an adapter over tracks without adding
            // cached items; otherwise the cached tracks are added to tracks first.
            if (forceCreate || cachedTracks == null){
                adapter = new SearchResultTracksAdapter(getActivity(), tracks);
            }else {
                tracks.addAll(cachedTracks);
                adapter = new SearchResultTracksAdapter(getActivity(), tracks);
                // Cached results are marked finished in preview mode or when TrackSearcher cannot
                // continue, matching addResults.
                if (getArguments().getBoolean(EXTRA_PREVIEW_MODE) || !TrackSearcher.get().canContinue()) {
                    ((SearchResultTracksAdapter) adapter).noMoreResults();
                } else {
                    ((SearchResultTracksAdapter) adapter).canBeContinued();
                }
            }
            ((SearchResultTracksAdapter)adapter).setOnItemClickListener(new IndexedTracksAdapter.OnItemClickListener() {
                @Override
                public void onTrackClicked(Track track, final int position, View anchorView) {
                    // If nothing is playing then start playing right away
                    if (!PlaybackController.get().isPlaying()) {
                        // Header rows are subtracted before the position becomes the playback
                        // offset; with one header, position 3 starts at track 2.
                        playTrack(0, position - listView.getHeaderViewsCount());
                    } else {
                        // While something plays, the user picks the mode: play now, play next or
                        // add to queue map to how 0, 1 and 2 in playTrack.
                        PopupMenu popup = new PopupMenu(getActivity(), anchorView);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.trackmenu_play_now:
                                        playTrack(0, position);
                                        return true;
                                    case R.id.trackmenu_play_next:
                                        playTrack(1, position);
                                        return true;
                                    case R.id.trackmenu_add_to_queue:
                                        playTrack(2, position);
                                        return true;
                                }
                                return false;
                            }
                        });
                        popup.inflate(R.menu.track_play_menu);
                        popup.show();
                    }
                }

                @Override
                public boolean onTrackLongClicked(final Track track, View anchorView) {
                    PopupMenu popup = new PopupMenu(getActivity(), anchorView);
                    popup.setOnMenuItemClickListener(item -> {
                        // Every action except sharing requires a subscriber; visitors and users
                        // without a subscription are sent to the subscription screen, and the
                        // click counts as handled.
                        if (item.getItemId() != R.id.trackmenu_share_facebook) {
                            if (LoginManager.get().isVisitor() || !LoginManager.get().hasSubscription()) {
                                LoginManager.get().openSubsActivity();
                                return true;
                            }
                        }

                        if (item.getItemId() == R.id.trackmenu_add_to_playlist) {
                            Intent i = new Intent(getActivity(), AddToPlaylistActivity.class);
                            i.putExtra("TrackId", track.id);
                            getActivity().startActivity(i);
                            return true;
                        } else if (item.getItemId() == R.id.trackmenu_share_facebook) {
                            publishTrack(track.id);
                            return true;
                        } else if (item.getItemId() == R.id.trackmenu_remove_from_favourites) {
                            ChangesManager.get().favouriteTrack(track.id, false);
                            return true;
                        } else if (item.getItemId() == R.id.trackmenu_add_to_favourites) {
                            ChangesManager.get().favouriteTrack(track.id, true);
                            return true;
                        } else if (item.getItemId() == R.id.trackmenu_download) {
                            // Marks the track for offline storage through DataProvider; the
                            // remove-download item below clears it the same way with false.
                            DataProvider.get().setTrackOffline(getActivity(), track, true, null);
                            return true;
                        } else if (item.getItemId() == R.id.trackmenu_remove_download) {
                            DataProvider.get().setTrackOffline(getActivity(), track, false, null);
                            return true;
                        }
                        return false;
                    });

                    popup.inflate(R.menu.track_menu);
                    // Only one item of each pair is shown: add or remove favourite, chosen by the
                    // current favourite state, and download or remove download, chosen by whether
                    // the track has an offline status.
                    if (DataProvider.get().isTrackFavourite(track.id)) {
                        popup.getMenu().findItem(R.id.trackmenu_add_to_favourites).setVisible(false);
                    } else {
                        popup.getMenu().findItem(R.id.trackmenu_remove_from_favourites).setVisible(false);
                    }

                    if (track.hasOfflineStatus()) {
                        popup.getMenu().findItem(R.id.trackmenu_download).setVisible(false);
                    } else {
                        popup.getMenu().findItem(R.id.trackmenu_remove_download).setVisible(false);
                    }

                    // These entries of the shared track menu are always hidden for search results.
                    popup.getMenu().findItem(R.id.trackmenu_remove_from_playlist).setVisible(false);
                    popup.getMenu().findItem(R.id.trackmenu_retry_download).setVisible(false);
                    popup.getMenu().findItem(R.id.trackmenu_explore_album).setVisible(false);
                    popup.show();

                    return false;
                }
            });
        }else{
            ((SearchResultTracksAdapter) adapter).clearResults();
            // The emptied adapter is redrawn and kept, so the item listener set when it was built
            // stays in place.
            adapter.notifyDataSetChanged();
        }

        listView.setAdapter(adapter);
        setProperListViewHeight();

        // The row click follows onTrackClicked: it plays at once when idle and otherwise offers
        // the play menu.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!PlaybackController.get().isPlaying()) {
                playTrack(0, position - listView.getHeaderViewsCount());
            } else {
                // A position at or past the end of tracks has no track behind it, so an error
                // toast is shown instead; for example, position 10 with 10 tracks.
                if (position >= tracks.size()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.adapter_error), Toast.LENGTH_SHORT).show();
                } else {
                    PopupMenu popup = new PopupMenu(getActivity(), view);
                    popup.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case R.id.trackmenu_play_now:
                                playTrack(0, position);
                                return true;
                            case R.id.trackmenu_play_next:
                                playTrack(1, position);
                                return true;
                            case R.id.trackmenu_add_to_queue:
                                playTrack(2, position);
                                return true;
                        }
                        return false;
                    });
                    popup.inflate(R.menu.track_play_menu);
                    popup.show();
                }
            }
        });

        registerForContextMenu(listView);
    }

    // how: 0 = play now, 1 = play next, 2 = add to queue, anything else = play with seek
    private void playTrack(int how, int position) {
        // Create and fill track container
        ArrayList<String> trackIds = new ArrayList<>();
        // The whole result list becomes the container, so position indexes into it as the offset
        // and playback can go on past the tapped track.
        for (Track c : tracks) {
            trackIds.add(c.id);
        }

        TempTrackContainer trackContainer = new TempTrackContainer();
        trackContainer.fillTrackIds(trackIds, null);

        PlaybackController.HowPlay howPlay;
        if (how == 0) {
            howPlay = PlaybackController.HowPlay.PLAY_NOW;
        } else if (how == 1) {
            howPlay = PlaybackController.HowPlay.PLAY_NEXT;
        } else if (how == 2) {
            howPlay = PlaybackController.HowPlay.ADD_TO_QUEUE;
        } else {
            howPlay = PlaybackController.HowPlay.PLAY_SEEK;
        }

        // Playback starts at the chosen offset from the beginning of the track unless the seek
        // case below finds saved progress.
        BeatPlaybackParams params = new BeatPlaybackParams();
        params.trackContainerId = trackContainer.getId();
        params.offset = position;
        params.startPlaying = true;
        params.trackPosition = 0L;

        if (howPlay.equals(PlaybackController.HowPlay.PLAY_SEEK)){
            // PLAY_SEEK looks up stored progress for the track at position and resumes from its
            // stop position when one exists.
            Progress progress = ProgressesManager.get().getProgressByTrack(trackContainer.getTracksInfo().get(position).id);
            if (ValidationUtils.present(progress)) {
                // A stop position beyond the duration divided by 1000 restarts the track: with a
                // duration of 180000, a stop position of 200 gives 0, while 90 resumes at 90.
                if (progress.stop_position > (tracks.get(position).duration / 1000)){
                    params.trackPosition = 0L;
                }
                else {
                    params.trackPosition = progress.stop_position;
                }
            }
        }
        params.trackContainerType = 3;

        // Hands the container, the parameters and the chosen mode to the playback controller.
        PlaybackController.get().playTempTrackContainer(params, trackContainer, howPlay);
    }
}
