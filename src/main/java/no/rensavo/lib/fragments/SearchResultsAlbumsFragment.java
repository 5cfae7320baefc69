/*
 * Shows album search results in a list, either as a full, continuable result list or as a short
 * preview embedded in another screen, chosen by a boolean argument. While resumed it listens for
 * local broadcasts. A new-search request resets the list and, outside preview mode, starts a
 * ReleaseSearcher search. Each result broadcast appends albums and marks whether more can be
 * loaded. The adapter is seeded from a searcher's cached items, and the list's scroll state is
 * saved and restored across instance state. Taps open an album screen. Long presses open a popup
 * or dialog menu to queue, favourite, download or share the album; actions other than sharing
 * require a non-visitor login with a subscription.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.BroadcastAction;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.SearchResultsArtistActivity;
import no.rensavo.lib.activities.SearchResultsSubActivity;
import no.rensavo.lib.adapters.AlbumsV2Adapter;
import no.rensavo.lib.adapters.SearchResultAlbumsAdapter;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.events.SearchEventAlbums;
import no.rensavo.lib.manager.BatchSearcher;
import no.rensavo.lib.manager.ReleaseSearcher;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.views.AlertDialogContextMenu;

public class SearchResultsAlbumsFragment extends BaseFragment {

  /**
   * Argument key holding the preview flag; every later branch on preview mode reads it back from
   * getArguments().
   */
  private static final String EXTRA_PREVIEW_MODE = "no.rensavo.lib.fragments.SearchResultsAlbumsFragment.preview_mode";
  private static final String ALBUM_LIST_STATE = "albumListState";
  SearchResultAlbumsAdapter adapter;
  ListView listView;
  /**
   * List view state read from saved instance state in onActivityCreated and applied by
   * restoreListState on the next resume.
   */
  Parcelable listState;

  /**
   * previewMode true gives the embedded variant: it starts no search of its own, always ends with
   * noMoreResults, and fixes the list height to its row count.
   */
  public static SearchResultsAlbumsFragment newInstance(boolean previewMode) {
    SearchResultsAlbumsFragment fragment = new SearchResultsAlbumsFragment();

    Bundle args = new Bundle();
    args.putBoolean(EXTRA_PREVIEW_MODE, previewMode);
    fragment.setArguments(args);

    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_albums, container, false);
  }

  @Override public void onResume() {
    super.onResume();

    // Receivers exist only between onResume and onPause, so broadcasts sent while paused never
    // reach this fragment.
    LocalBroadcastManager.getInstance(BeatApp.getAppContext())
        .registerReceiver(newSearchRequestedReceiver, new IntentFilter("no.rensavo.SEARCH_REQUESTED"));
    LocalBroadcastManager.getInstance(BeatApp.getAppContext())
        .registerReceiver(searchResultsReceiver, new IntentFilter("no.rensavo.SEARCH_RESULT"));

    // Passing false keeps an existing adapter and its items; a new one is built only on first
    // resume.
    initListView(false);

    restoreListState();

    if (!getArguments().getBoolean(EXTRA_PREVIEW_MODE)) {
      // The query stays the empty string when the host is neither search activity, and that empty
      // query is then compared and possibly searched.
      String searchQuery = "";
      if (getActivity() instanceof SearchResultsSubActivity) {
        searchQuery = ((SearchResultsSubActivity) getActivity()).getQuery();
      } else if (getActivity() instanceof SearchResultsArtistActivity) {
        searchQuery = ((SearchResultsArtistActivity) getActivity()).getArtistTitle();
      }

      // A search runs when nothing is shown yet or when the searcher's cached query differs from
      // this screen's. For example, returning with query "x" after the searcher cached "y" calls
      // search("x").
      if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty() || !searchQuery.equals(
          ReleaseSearcher.get().cachedQuery)) {
        ReleaseSearcher.get().search(searchQuery);
      }
    }
  }

  @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    // The context menu is inflated only when the social feature reports enabled.
    if (BeatApp.solver().socialEnabled()) {
      getActivity().getMenuInflater().inflate(R.menu.album_menu, menu);
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // listView is null until initListView has run, so nothing is saved before the first resume.
    if (listView != null) {
      listState = listView.onSaveInstanceState();
      outState.putParcelable(ALBUM_LIST_STATE, listState);
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (savedInstanceState != null) {
      listState = savedInstanceState.getParcelable(ALBUM_LIST_STATE);
    }
  }

  @Override public void onPause() {
    // Unregistering here pairs with registration in onResume, so the same receivers are never
    // registered twice.
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(newSearchRequestedReceiver);
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(searchResultsReceiver);

    super.onPause();
  }

  void restoreListState() {
    if (listView != null) {
      if (listState != null) {
        listView.onRestoreInstanceState(listState);
      }
    }
  }

  /**
   * A new search request empties the current results first. Preview mode is cleared too, but it
   * does not start a search itself.
   */
  BroadcastReceiver newSearchRequestedReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      initListView(true);

      if (!getArguments().getBoolean(EXTRA_PREVIEW_MODE)) {
        String searchQuery = intent.getStringExtra("SearchQuery");
        ReleaseSearcher.get().search(searchQuery);
      }
    }
  };

  BroadcastReceiver searchResultsReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent.hasExtra("SearchResultEventAlbums")) {
        SearchEventAlbums albumEvent = intent.getParcelableExtra("SearchResultEventAlbums");

        // An initial-search event replaces what is shown; later events for the same search are
        // appended.
        if (albumEvent.isInitialSearch()) {
          adapter.getItems().clear();
        }

        addResults(albumEvent);
      }
    }
  };

  /**
   * In preview mode results are always closed with noMoreResults. Otherwise continuation follows
   * the event's isMoreAvailable flag.
   */
  public void addResults(SearchEventAlbums albumEvent) {
    adapter.addAlbums(albumEvent.getAlbums());
    if (getArguments().getBoolean(EXTRA_PREVIEW_MODE) || !albumEvent.isMoreAvailable()) {
      adapter.noMoreResults();
    } else {
      adapter.canBeContinued();
    }
    // The row count just changed, so the preview height is recomputed.
    setProperListViewHeight();
  }

  /**
   * Does anything only in preview mode, where the list is sized to show every row without
   * scrolling inside its parent.
   */
  private void setProperListViewHeight() {
    if (getArguments().getBoolean(EXTRA_PREVIEW_MODE, false)) {
      ViewGroup.LayoutParams params = listView.getLayoutParams();

      // One row fewer than getCount() is sized. On an artist screen the count is also capped at
      // SearchResultsArtistActivity.maxCount. For example, getCount() 4 gives 3 rows, each cover_l
      // plus big_divider_height high.
      int count = adapter.getCount() - 1;
      if (getActivity() instanceof SearchResultsArtistActivity) {
        count = Math.min(SearchResultsArtistActivity.maxCount, adapter.getCount() - 1);
      }

      // An empty adapter would give count -1 and a negative height, so zero items map to height 0
      // instead.
      params.height = adapter.getCount() == 0 ? 0
          : (int) ((getResources().getDimension(R.dimen.cover_l) + getResources().getDimension(R.dimen.big_divider_height)) * count);

      listView.setLayoutParams(params);
      listView.setPadding(0, 0, 0, 0);

      // Consume move events so the preview list does not scroll on its own
      listView.setOnTouchListener(new ListView.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          // Only ACTION_MOVE is consumed; down and up events return false, so taps and long
          // presses still reach the list.
          return (event.getAction() == MotionEvent.ACTION_MOVE);
        }
      });
    }
  }

  /**
   * With an adapter present and setNewAdapter false it returns at once. With no adapter it builds
   * one. With an adapter present and setNewAdapter true it clears that adapter's results rather
   * than replacing it. In both later cases the list view is looked up and bound again, which needs
   * getView() to be non-null.
   */
  private void initListView(boolean setNewAdapter) {
    if (adapter != null && !setNewAdapter) {
      return;
    }

    if (adapter == null) {
      List<AlbumInfo> trackInfoArrayList = null;
      // Preview mode seeds from BatchSearcher's cached albums; the full list seeds from
      // ReleaseSearcher's.
      if (getArguments().getBoolean(EXTRA_PREVIEW_MODE)) {
        trackInfoArrayList = BatchSearcher.get().cachedAlbumInfoItems;
      } else {
        trackInfoArrayList = ReleaseSearcher.get().cachedItems;
      }

      // A reset request or an empty cache starts from an empty list; otherwise the cached items
      // are shown immediately.
      if (setNewAdapter || trackInfoArrayList == null) {
        adapter = new SearchResultAlbumsAdapter(getActivity(), new ArrayList<AlbumInfo>());
      } else {
        adapter = new SearchResultAlbumsAdapter(getActivity(), trackInfoArrayList);

        // A restored full list offers continuation only when ReleaseSearcher says it can continue;
        // preview lists never do.
        if (!getArguments().getBoolean(EXTRA_PREVIEW_MODE) && ReleaseSearcher.get().canContinue()) {
          adapter.canBeContinued();
        } else {
          adapter.noMoreResults();
        }
      }

      adapter.setOnItemClickListener(new AlbumsV2Adapter.OnItemClickListener() {

        @Override public void onAlbumClicked(AlbumInfo album) {
          // Click callbacks can arrive after the fragment is detached, and getActivity() would
          // then have no activity to launch from.
          if (isAdded()) {
            Intent myIntent = ArtistAlbumsActivity.getLaunchIntent(getActivity(), album);
            startActivity(myIntent);
          }
        }

        @Override public boolean onAlbumLongClicked(AlbumInfo contextAlbum, final View item) {
          if (!isAdded()) {
            return false;
          }

          // A stored copy from DataProvider is preferred over the list's own item when one exists,
          // and it drives both the menu's visibility and its actions.
          AlbumInfo storedAlbum = DataProvider.get().getAlbumInfoById(contextAlbum.id);
          final AlbumInfo album = storedAlbum != null ? storedAlbum : contextAlbum;
          PopupMenu popup = new PopupMenu(getActivity(), item);
          popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem menuItem) {
              // Every action except the share entry is gated: visitors or users without a
              // subscription are sent to the subscription screen instead.
              if (menuItem.getItemId() != R.id.albummenu_share_facebook && (LoginManager.get().isVisitor() || !LoginManager.get().hasSubscription())) {
                LoginManager.get().openSubsActivity();
                return true;
              }

              if (menuItem.getItemId() == R.id.albummenu_add_to_queue) {
                PlaybackController.get().addAlbumToQueue(album.id, "network", BroadcastAction.CustomAction.PLAY_LATER);
                return true;
              } else if (menuItem.getItemId() == R.id.albummenu_share_facebook) {
                publishAlbum(album.id);
                return true;
              } else if (menuItem.getItemId() == R.id.albummenu_unfavorite) {
                ChangesManager.get().favouriteRelease(album.id, false);
                return true;
              } else if (menuItem.getItemId() == R.id.albummenu_favorite) {
                ChangesManager.get().favouriteRelease(album.id, true);
                return true;
              } else if (menuItem.getItemId() == R.id.albummenu_download) {
                DataProvider.get().useAlbumAutoload(album);
                return true;
              } else if (menuItem.getItemId() == R.id.albummenu_remove_download) {
                DataProvider.get().useAlbumAutoload(album);
                return true;
              } else {
                return false;
              }
            }
          });

          popup.inflate(R.menu.album_menu);

          // Exactly one of favourite and unfavourite stays visible, chosen by the album's current
          // flag.
          if (album.isFavourite) {
            popup.getMenu().findItem(R.id.albummenu_favorite).setVisible(false);
          } else {
            popup.getMenu().findItem(R.id.albummenu_unfavorite).setVisible(false);
          }

          // The download and remove-download entries are likewise swapped by whether BeatDB
          // already has autoload for the album.
          if (BeatDB.get().hasAlbumAutoload(album.id)) {
            popup.getMenu().findItem(R.id.albummenu_download).setVisible(false);
          } else {
            popup.getMenu().findItem(R.id.albummenu_remove_download).setVisible(false);
          }

          popup.show();
          return true;
        }
      });
    } else {
      adapter.clearResults();
      adapter.notifyDataSetChanged();
    }

    // The view is looked up again on each call because the fragment's view may have been recreated
    // while the adapter survived.
    listView = getView().findViewById(R.id.listView);
    listView.setAdapter(adapter);
    setProperListViewHeight();
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This guard also covers positions past the items inside the long-click handler below.
        if (position >= adapter.getItems().size()) {
          return; // Ignore clicks past the loaded items
        }
        // Clicks are ignored while the adapter reports a search in progress.
        if (!adapter.getInSearch()) {
          Intent myIntent = ArtistAlbumsActivity.getLaunchIntent(getActivity(), adapter.getItems().get(position));
          startActivity(myIntent);
        }
      }
    });
    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= adapter.getItems().size()) {
          return false;
        }
        AlbumInfo albumInfo = DataProvider.get().getAlbumInfoById(adapter.getItems().get(position).id);
        final AlbumInfo finalAlbumInfo = albumInfo == null ? adapter.getItems().get(position) : albumInfo;

        // Missing Boolean flags are defaulted to false, so the ternaries below never unbox null.
        if (finalAlbumInfo.isAutoLoad == null) {
          finalAlbumInfo.isAutoLoad = false;
        }

        if (finalAlbumInfo.isFavourite == null) {
          finalAlbumInfo.isFavourite = false;
        }

        // The label text is the only link to the action: onContextItemSelected matches the chosen
        // label against the same string resources.
        ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(getActivity(), R.layout.select_dialog_item);
        menuAdapter.add(
            finalAlbumInfo.isAutoLoad ? getResources().getString(R.string.trackmenu_remove_download) : getResources().getString(R.string.trackmenu_download));
        menuAdapter.add(finalAlbumInfo.isFavourite ? getResources().getString(R.string.trackmenu_remove_from_favourites)
            : getResources().getString(R.string.trackmenu_add_to_favourites));
        menuAdapter.add(getResources().getString(R.string.menu_share_facebook));

        AlertDialogContextMenu.newInstance(menuAdapter, (dialog, which) -> onContextItemSelected(finalAlbumInfo, which, menuAdapter))
            .show(getChildFragmentManager(), "ContextMenu");

        return true;
      }
    });
  }

  /**
   * Finds the chosen label by position in menuAdapter and dispatches by comparing it with string
   * resources. The gate is the same as in the popup. A favourite toggle sends the inverted flag to
   * ChangesManager and flips the local flag, so the next menu offers the opposite entry. It always
   * returns true, even when no label matches.
   */
  public boolean onContextItemSelected(AlbumInfo album, int which, ArrayAdapter<String> menuAdapter) {

    if (!menuAdapter.getItem(which).equals(getResources().getString(R.string.menu_share_facebook)) && (LoginManager.get().isVisitor()
        || !LoginManager.get().hasSubscription())) {
      LoginManager.get().openSubsActivity();
      return true;
    }

    if (menuAdapter.getItem(which).equals(getResources().getString(R.string.menu_add_to_queue))) {
      PlaybackController.get().addAlbumToQueue(album.id, "network", BroadcastAction.CustomAction.PLAY_LATER);
    } else if (menuAdapter.getItem(which).equals(getResources().getString(R.string.trackmenu_remove_download)) || menuAdapter.getItem(which)
        .equals(getResources().getString(R.string.trackmenu_download))) {
      DataProvider.get().useAlbumAutoload(album.id);
    } else if (menuAdapter.getItem(which).equals(getResources().getString(R.string.trackmenu_remove_from_favourites)) || menuAdapter.getItem(which)
        .equals(getResources().getString(R.string.trackmenu_add_to_favourites))) {
      ChangesManager.get().favouriteRelease(album.id, !album.isFavourite);
      album.isFavourite = !album.isFavourite;
    } else if (menuAdapter.getItem(which).equals(getResources().getString(R.string.menu_share_facebook))) {
      publishAlbum(album.id);
    }

    return true;
  }
}
