/*
 * Shows the albums of one album group. requestData asks DataProvider for the group with the
 * hosting GroupsOfAlbumsActivity's groupId, from both the database and the network. Results come
 * back as local broadcasts to dataReceiver, which is handed to the base class through
 * getDataReceiver. The receiver fills the shared album adapter model, toggles the spinner, the
 * empty view and the no-sync message, and sets the activity title to the group name.
 * onPageSelected repeats the request each time the pager shows this page.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.blvibe.R;

import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.GroupsOfAlbumsActivity;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.PagerListener;
import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.utils.RuntimeLogger;

public class GroupsOfAlbumsFragment extends NewBaseAlbumsFragment
    implements PagerListener {
  @Override BroadcastReceiver getDataReceiver() {
    return dataReceiver;
  }

  BroadcastReceiver dataReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Broadcasts are ignored while the fragment has no view, because every branch below touches
      // its views.
      if (getView() == null) return;

      // Only "GetGroupOfAlbumsV2" results are handled; any other data type on this broadcast is
      // dropped.
      if (intent.getStringExtra("DataType").equals("GetGroupOfAlbumsV2")) {
        if (getActivity() == null) return;
        if (((BaseActivity) getActivity()).isRefreshing()) {
          ((BaseActivity) getActivity()).endRefresh();
        }

        V2Result result = intent.getParcelableExtra("V2ApiResult");
        // On an error or missing data the spinner stops and the album list keeps its earlier
        // contents. The no-sync warning appears only when NetworkManager reports that syncing is
        // impossible.
        if (result.errorRetrofit != null || result.data == null) {
          swipeRefreshLayout.setRefreshing(false);
          if (result.errorRetrofit != null) RuntimeLogger.add(result.errorRetrofit, true);
          if (result.webRequestNotExecuted) RuntimeLogger.add("result.webRequestNotExecuted", true);
          if (!NetworkManager.get().canSync()) {
            txtMessage.setText(R.string.warning_no_sync_available);
            txtMessage.setVisibility(View.VISIBLE);
          }
          return;
        }
        // Only a network result, or one whose web request was not executed, stops the spinner. A
        // database result from "db_and_network" leaves it running.
        if (result.webRequestNotExecuted || "network".equalsIgnoreCase(
            intent.getStringExtra("V2DataSourceType"))) {
          swipeRefreshLayout.setRefreshing(false);
        }

        txtMessage.setVisibility(View.GONE);

        mAlbumsAdapterModel.setAlbums(((GroupsOfAlbums) result.data).albums);

        // The empty view needs both zero albums and a network source, so an empty database result
        // does not show it.
        if (mAlbumsAdapterModel.getAlbumsCount() == 0 && "network".equalsIgnoreCase(
            intent.getStringExtra("V2DataSourceType"))) {
          rlEmpty.setVisibility(View.VISIBLE);
        } else {
          rlEmpty.setVisibility(View.GONE);
        }

        if (getActivity() instanceof GroupsOfAlbumsActivity) {
          ((GroupsOfAlbumsActivity) getActivity()).setTitle(((GroupsOfAlbums) result.data).name);
        }
      }
    }
  };

  @Override public void requestData() {
    swipeRefreshLayout.setRefreshing(true);
    // The activity is cast without a check, so this fragment can only request data while hosted by
    // GroupsOfAlbumsActivity.
    DataProvider.get().requestGroupOfAlbums(((GroupsOfAlbumsActivity) getActivity()).groupId,
        "db_and_network");

    rlEmpty.setVisibility(View.GONE);
  }

  @Override public void onPageSelected() {
    requestData();
  }
}
