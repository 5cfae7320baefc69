/*
 * Shows one group of playlists, identified by the "GroupId" argument read in onCreate. Each
 * onResume registers dataReceiver for "no.rensavo.DATA_ARRIVED" and calls requestData, which asks
 * DataProvider for the group from the network only. onPause unregisters the receiver, so results
 * that arrive while paused are not handled. On success the receiver copies the playlists into the
 * playlists list, hands that list to the adapter, sets the title to the group name and toggles the
 * empty view. Track broadcasts only redraw the rows.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.recycler.GroupsOfPlaylistsAdapter;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.GroupsOfPlaylists;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.utils.RuntimeLogger;

public class GroupsOfPlaylistsFragment extends BaseFragment {
  @BindView(R.id.rvGroups) RecyclerView rvGroups;
  @BindView(R.id.tvTitle) TextView tvTitle;
  @BindView(R.id.rlEmpty) RelativeLayout rlEmpty;
  @BindView(R.id.txtMessage) TextView txtMessage;
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
  private GroupsOfPlaylistsAdapter adapter;
  public String groupId;
  /**
   * Working copy of the group's playlists. It is cleared before each refill so no entries from an
   * earlier result remain.
   */
  final List<PlaylistInfo> playlists = new ArrayList<>();

  BroadcastReceiver dataReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // The spinner stops for every broadcast received, before the view check and the data-type
      // filter.
      swipeRefreshLayout.setRefreshing(false);
      if (getView() == null) return;

      if (intent.getStringExtra("DataType").equals("GetGroupOfPlaylistV2")) {
        V2Result result = intent.getParcelableExtra("V2ApiResult");
        // A missing playlist list is handled like an error, so the list and title keep
        // their earlier content.
        if (result.errorRetrofit != null
            || result.data == null
            || ((GroupsOfPlaylists) result.data).playlists == null) {
          if (result.errorRetrofit != null) RuntimeLogger.add(result.errorRetrofit, true);
          if (result.webRequestNotExecuted) RuntimeLogger.add("result.webRequestNotExecuted", true);
          // When syncing is impossible txtMessage becomes visible with the no-sync warning. In
          // offline mode its text is then replaced by the offline message.
          if (!NetworkManager.get().canSync()) {
            txtMessage.setText(R.string.warning_no_sync_available);
            txtMessage.setVisibility(View.VISIBLE);
            if (NetworkManager.get().inOfflineMode()) {
              txtMessage.setText(R.string.pref_offline_sync_toast);
            }
          }
          return;
        }

        txtMessage.setVisibility(View.GONE);
        playlists.clear();
        if (((GroupsOfPlaylists) result.data).playlists != null) {
          playlists.addAll(((GroupsOfPlaylists) result.data).playlists);
          tvTitle.setText(((GroupsOfPlaylists) result.data).name);
        }
        if (adapter != null) {
          adapter.update(playlists);
        }
        // An empty list, for example a group with zero playlists, shows rlEmpty; otherwise it is
        // hidden.
        rlEmpty.setVisibility(playlists.isEmpty() ? View.VISIBLE : View.GONE);
      } else if (intent.getStringExtra("DataType").equals("GetTrackV2")) {
        // A "GetTrackV2" broadcast only redraws the rows; the playlists list is not touched.
        adapter.notifyDataSetChanged();
      }
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // groupId is read once from the arguments and reused by every later requestData.
    groupId = getArguments().getString("GroupId");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_playlist_groups, container, false);
    ButterKnife.bind(this, view);

    rvGroups.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The adapter exists only after the view is created, which is why the receiver checks it for
    // null before calling update.
    rvGroups.setAdapter(adapter = new GroupsOfPlaylistsAdapter((AppCompatActivity) getActivity()));

    // The title shows the fetching text until a result supplies the group name.
    tvTitle.setText(R.string.playback_fetching);

    swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
    // Pull-to-refresh runs the same network-only request as onResume.
    swipeRefreshLayout.setOnRefreshListener(this::requestData);
    return view;
  }

  @OnClick(R.id.ivBack) void onBack() {
    getActivity().finish();
  }

  @Override public void requestData() {
    swipeRefreshLayout.setRefreshing(true);
    rlEmpty.setVisibility(View.GONE);
    tvTitle.setText(R.string.playback_fetching);
    // Unlike the album group screen, this request uses "network" alone, so no database copy is
    // shown first.
    DataProvider.get().requestGroupOfPlaylists(groupId, "network");
  }

  @Override public void onResume() {
    super.onResume();
    // The receiver is registered before requestData, so the broadcast answering that request is
    // received.
    LocalBroadcastManager.getInstance(BeatApp.getAppContext())
        .registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
    requestData();
  }

  @Override public void onPause() {
    super.onPause();
    // Unregistering here pairs with the registration in onResume, so each resume adds exactly one
    // registration.
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
  }
}
