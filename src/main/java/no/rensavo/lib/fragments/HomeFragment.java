/*
 * Builds the home screen list. onCreateView binds the views and creates an adapter model over
 * rvHome. onResume registers three local receivers and asks DataProvider for the home screen from
 * both the database and the network. dataReceiver copies each section of the returned HomeScreen
 * into the model, together with HomeActivity's freeProgram, then notifies the adapter.
 * programFetchedUpdatedReceiver refreshes only the program, and playerReceiver redraws rows on
 * playback events. onPause unregisters all three. Cancelled requests and page selection fall back
 * to a database-only request.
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
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.adapters.recycler.HomeAdapter;
import no.rensavo.lib.api.SyncManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.PagerListener;
import no.rensavo.lib.model.HomeScreen;
import no.rensavo.lib.model.recycler.HomeAdapterModelVibe;

public class HomeFragment extends BaseFragment implements PagerListener {
  private HomeAdapter aHome;
  private HomeAdapterModelVibe mHomeAdapterModel;

  @BindView(R.id.rvHome) RecyclerView rvHome;
  @BindView(R.id.rlProgress) RelativeLayout rlProgress;
  @BindView(R.id.rlEmpty) RelativeLayout rlEmpty;
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_home, container, false);
    ButterKnife.bind(this, v);

    bindViews();

    return v;
  }

  private void bindViews() {
    // The model is built over rvHome and shared with the adapter; each receiver writes into it and
    // then calls notifyAdapter.
    mHomeAdapterModel = new HomeAdapterModelVibe(rvHome);

    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    rvHome.setLayoutManager(llm);

    aHome = new HomeAdapter((AppCompatActivity) getActivity(), mHomeAdapterModel);
    ((DefaultItemAnimator) rvHome.getItemAnimator()).setSupportsChangeAnimations(false);
    rvHome.setAdapter(aHome);

    swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
    // Pull-to-refresh requests the network only; dataReceiver stops the spinner when a broadcast
    // arrives.
    swipeRefreshLayout.setOnRefreshListener(
        () -> DataProvider.get().requestHomescreen("network"));
  }

  /**
   * Showing the support action bar requires the host to be a BaseActivity that has one.
   */
  @Override public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ((BaseActivity) getActivity()).getSupportActionBar().show();
  }

  @Override public void onResume() {
    // One filter carries both actions, so dataReceiver gets both data arrivals and request
    // cancellations.
    final IntentFilter i = new IntentFilter("no.rensavo.DATA_ARRIVED");
    i.addAction("no.rensavo.ALL_REQUESTS_CANCELLED");
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, i);
    LocalBroadcastManager.getInstance(BeatApp.getAppContext())
        .registerReceiver(programFetchedUpdatedReceiver,
            new IntentFilter("no.rensavo.PROGRAM_FETCHED_UPDATED"));
    final IntentFilter iPlayback = new IntentFilter();
    iPlayback.addAction("no.rensavo.PLAYBACK");
    LocalBroadcastManager.getInstance(BeatApp.getAppContext())
        .registerReceiver(playerReceiver, iPlayback);

    // The request is sent only after all receivers are registered, so its result broadcasts are
    // caught.
    DataProvider.get().requestHomescreen("db_and_network");

    rlEmpty.setVisibility(View.GONE);
    // rlProgress is shown in both branches; only when SyncManager reports that a refresh is needed
    // is one started as well. The next dataReceiver broadcast hides it.
    if (SyncManager.get().needDataRefresh()) {
      SyncManager.get().doDataRefresh();
      rlProgress.setVisibility(View.VISIBLE);
    } else {
      rlProgress.setVisibility(View.VISIBLE);
    }
    super.onResume();
  }

  BroadcastReceiver programFetchedUpdatedReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Updates are skipped once detached; otherwise the host is cast to HomeActivity to read its
      // freeProgram.
      if (getActivity() == null) return;
      mHomeAdapterModel.setProgram(((HomeActivity) getActivity()).freeProgram);
      mHomeAdapterModel.notifyAdapter();
    }
  };

  @Override public void onPause() {
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
    LocalBroadcastManager.getInstance(BeatApp.getAppContext())
        .unregisterReceiver(programFetchedUpdatedReceiver);
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(playerReceiver);
    super.onPause();
  }

  BroadcastReceiver playerReceiver = new BroadcastReceiver() {
    @Override public void onReceive(final Context context, final Intent intent) {
      if (intent.getAction().equals("no.rensavo.PLAYBACK")) {
        // Playback events redraw every row without changing the model.
        aHome.notifyDataSetChanged();
      }
    }
  };

  BroadcastReceiver dataReceiver = new BroadcastReceiver() {
    @Override public void onReceive(final Context context, final Intent intent) {
      // Progress and spinner are hidden for every broadcast, including cancellations and other
      // data types, before any filtering.
      rlProgress.setVisibility(View.GONE);
      swipeRefreshLayout.setRefreshing(false);
      if ("no.rensavo.DATA_ARRIVED".equals(intent.getAction())) {
        if (intent.getStringExtra("DataType").equals("homeScreen")) {
          if (getActivity() == null) return;
          if (((BaseActivity) getActivity()).isRefreshing()) {
            ((BaseActivity) getActivity()).endRefresh();
          }
          V2Result result = intent.getParcelableExtra("V2ApiResult");
          // On an error or missing data the model keeps its previous sections and the list is left
          // unchanged.
          if (result.errorRetrofit != null || result.data == null) {
            return;
          }

          HomeScreen data = (HomeScreen) result.data;

          mHomeAdapterModel.setGroupsOfPlaylists(data.getGroupsOfPlaylists());
          mHomeAdapterModel.setGroupsOfAlbums(data.getGroupsOfAlbums());
          mHomeAdapterModel.setBannersTop(data.getBannersTop());
          mHomeAdapterModel.setGenreBanners(data.getBannersFirst());
          mHomeAdapterModel.setGenresBannerTitle(data.getBannersFirstTitle());
          mHomeAdapterModel.setMostBanners(data.getBannersSecond());
          mHomeAdapterModel.setMostBannersTitle(data.getBannersSecondTitle());
          // programs
          mHomeAdapterModel.setProgram(((HomeActivity)getActivity()).freeProgram);

          mHomeAdapterModel.setSpecialPlaylists(data.getFeaturedPlaylist());

          // The adapter is notified once, after all sections are set, so the list rebuilds a
          // single time per result.
          mHomeAdapterModel.notifyAdapter();

          rvHome.setVisibility(View.VISIBLE);
        } else if (intent.getStringExtra("DataType").equals("RequestV2Program")) {
          // A "RequestV2Program" result triggers this fragment's requestData.
          requestData();
        }
      } else if ("no.rensavo.ALL_REQUESTS_CANCELLED".equals(intent.getAction())) {
        // After all requests are cancelled, the list is refilled from the database without a new
        // network request.
        DataProvider.get().requestHomescreen("db");
      }
    }
  };

  @Override public void onPageSelected() {
    // Selecting the page reloads from the database only.
    DataProvider.get().requestHomescreen("db");
  }
}
