/*
 * Shows an artist's top albums and tracks as two embedded preview lists, each with a title and a
 * see-all link. On activity creation it adds preview instances of the albums and tracks fragments.
 * Each resume hides both sections and asks BatchArtistTopSearcher for the artist's results, then
 * result broadcasts show or hide each section by its item count. The see-all links open a
 * sub-activity listing all tracks or albums of the artist. It casts its host to
 * SearchResultsArtistActivity to read the artist id and title.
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.SearchResultsArtistActivity;
import no.rensavo.lib.activities.SearchResultsSubActivity;
import no.rensavo.lib.events.SearchEventAlbums;
import no.rensavo.lib.events.SearchEventTracks;
import no.rensavo.lib.manager.BatchArtistTopSearcher;

public class SearchResultsArtistTopFragment extends BaseFragment implements View.OnClickListener {

  private SearchResultsTracksFragment searchResultsTracksFragment;
  private SearchResultsAlbumsFragment searchResultsAlbumsFragment;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_search_artist_top, container, false);
    rootView.findViewById(R.id.seeAllTracksTitle).setOnClickListener(this);
    rootView.findViewById(R.id.seeAllAlbumsTitle).setOnClickListener(this);

    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The albums and tracks previews are embedded once; the tracks section starts hidden.
    if (searchResultsAlbumsFragment == null || searchResultsTracksFragment == null) {
      searchResultsAlbumsFragment = SearchResultsAlbumsFragment.newInstance(true);
      addFragment(R.id.albumsFragment, searchResultsAlbumsFragment);
      searchResultsTracksFragment = SearchResultsTracksFragment.newInstance(true);
      addFragment(R.id.tracksFragment, searchResultsTracksFragment);
      setTracksResultVisibility(View.GONE);
    }
  }

  @Override public void onResume() {
    LocalBroadcastManager.getInstance(BeatApp.getAppContext())
        .registerReceiver(searchResultsReceiver, new IntentFilter("no.rensavo.SEARCH_RESULT"));

    super.onResume();

    // Both sections stay hidden until a result broadcast reports their item counts.
    if (searchResultsAlbumsFragment != null) {
      setAlbumsResultVisibility(View.GONE);
    }

    if (searchResultsTracksFragment != null) {
      setTracksResultVisibility(View.GONE);
    }

    // The cast throws if the host is any other activity.
    String artistId = ((SearchResultsArtistActivity) getActivity()).getArtistId();
    BatchArtistTopSearcher.get().search(artistId);
  }

  @Override public void onPause() {
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(searchResultsReceiver);

    super.onPause();
  }

  BroadcastReceiver searchResultsReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // One broadcast may carry albums, tracks or both, and each section is updated independently.
      if (intent.hasExtra("SearchResultEventAlbums")) {
        SearchEventAlbums albumEvent = intent.getParcelableExtra("SearchResultEventAlbums");
        setResultVisibilityDelayed(albumEvent.getAlbums().size(), R.id.albumsTitle, R.id.albumsFragment, R.id.seeAllAlbumsTitle);
      }

      if (intent.hasExtra("SearchResultEventTracks")) {
        SearchEventTracks trackEvent = intent.getParcelableExtra("SearchResultEventTracks");
        setResultVisibilityDelayed(trackEvent.getTracks().size(), R.id.tracksTitle, R.id.tracksFragment, R.id.seeAllTracksTitle);
      }
    }
  };

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.seeAllTracksTitle) {
      // The query passed on is the artist id prefixed by a fixed key, so id 42 yields
      // "no.rensavo.lib.manager.artistId42". The artist title goes in the third argument.
      SearchResultsSubActivity.startActivityWith(getActivity(), "no.rensavo.lib.activities.SearchResultsActivity.tracks",
          "no.rensavo.lib.manager.artistId" + ((SearchResultsArtistActivity) getActivity()).getArtistId(),
          ((SearchResultsArtistActivity) getActivity()).getArtistTitle());
    } else if (id == R.id.seeAllAlbumsTitle) {
      SearchResultsSubActivity.startActivityWith(getActivity(), "no.rensavo.lib.activities.SearchResultsActivity.albums",
          "no.rensavo.lib.manager.artistId" + ((SearchResultsArtistActivity) getActivity()).getArtistId(),
          ((SearchResultsArtistActivity) getActivity()).getArtistTitle());
    }
  }

  /**
   * The ids are looked up through the activity, so the search covers the whole activity layout,
   * not just this fragment's view.
   */
  private void setTracksResultVisibility(int visibility) {
    getActivity().findViewById(R.id.tracksFragment).setVisibility(visibility);
    getActivity().findViewById(R.id.tracksTitle).setVisibility(visibility);
    getActivity().findViewById(R.id.seeAllTracksTitle).setVisibility(visibility);
  }

  private void setAlbumsResultVisibility(int visibility) {
    getActivity().findViewById(R.id.albumsFragment).setVisibility(visibility);
    getActivity().findViewById(R.id.albumsTitle).setVisibility(visibility);
    getActivity().findViewById(R.id.seeAllAlbumsTitle).setVisibility(visibility);
  }

  /**
   * Applies visibility immediately: 0 items hides the title, list and see-all link; 1 to 5 items
   * shows the title and list without see-all; 6 or more shows all three. For example, 5 albums
   * give no see-all link, but 6 do.
   */
  private void setResultVisibilityDelayed(int itemCount, final int titleId, final int fragmentId, final int seeAllId) {
    // A broadcast can arrive while detached, and then there are no views to change.
    if (getActivity() == null) {
      return;
    }

    if (itemCount == 0) {
      getActivity().findViewById(fragmentId).setVisibility(View.GONE);
      getActivity().findViewById(titleId).setVisibility(View.GONE);
      getActivity().findViewById(seeAllId).setVisibility(View.GONE);
    } else {
      final SearchResultsArtistActivity activity = (SearchResultsArtistActivity) getActivity();
      if (itemCount <= 5) {
        getActivity().findViewById(seeAllId).setVisibility(View.GONE);
        getActivity().findViewById(fragmentId).setVisibility(View.VISIBLE);
        getActivity().findViewById(titleId).setVisibility(View.VISIBLE);
      } else {
        getActivity().findViewById(fragmentId).setVisibility(View.VISIBLE);
        getActivity().findViewById(titleId).setVisibility(View.VISIBLE);
        getActivity().findViewById(seeAllId).setVisibility(View.VISIBLE);
      }
    }
  }

}
