/*
 * Lists albums downloaded for offline use through the list views and model of BaseAlbumsFragment.
 * requestData asks DataProvider for downloaded albums. The reply reaches dataReceiver as an
 * "offlineAlbums" broadcast carrying a ListData, whose first list fills the model. While resumed,
 * syncReceiver listens for offline sync events and requests the albums again for event types 3 and
 * 4. Visitors get the empty panel with no request.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.interfaces.PagerListener;
import no.rensavo.lib.model.ListData;

/*
 * Lists albums downloaded for offline use.
 */
public class MyDownloadedAlbumsFragment extends BaseAlbumsFragment implements PagerListener {

    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the spinner for every broadcast, whatever its DataType.
            swipeRefreshLayout.setRefreshing(false);
            if (getView() == null) {
                return;
            }
            if (intent.getStringExtra("DataType").equals("offlineAlbums")) {
                if (getActivity() == null) {
                    return;
                }
                // Also ends the host activity's refresh indicator; the host activity must be a
                // BaseActivity.
                if (((BaseActivity) getActivity()).isRefreshing()) {
                    ((BaseActivity) getActivity()).endRefresh();
                }
                // The extra key is "V2ApiResult", but here it carries a ListData rather than a
                // V2Result.
                ListData listData = intent.getParcelableExtra("V2ApiResult");
                // A null ListData keeps the current list and shows the warning only when syncing
                // is unavailable.
                if (listData == null) {
                    if (!NetworkManager.get().canSync()) {

                        TextView txtMessage1 = getView().findViewById(R.id.txtMessage);
                        txtMessage1.setText(R.string.warning_no_sync_available);
                        getView().findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Make sure to remove lurking warning tests added earlier
                    txtMessage.setVisibility(View.GONE);
                    // Only the first list of the ListData is shown; a count of 0 shows the empty
                    // panel.
                    mFilteredDataAdapterModel.setAlbums(listData.getFirstList());
                    if (mFilteredDataAdapterModel.getAlbumsCount() == 0) {
                        rlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        rlEmpty.setVisibility(View.GONE);
                    }
                    aFilteredDataAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OfflineSyncEvent event = intent.getParcelableExtra("OfflineSyncEvent");
            // Event types 3 and 4 re-request the albums, and every other type is ignored. This
            // request does not show the spinner, unlike requestData.
            if (event.type == 3 || event.type == 4) {
                DataProvider.get().requestDownloadedAlbums();
            }
        }
    };

    @Override
    BroadcastReceiver getDataReceiver() {
        return dataReceiver;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so sync events are handled only while
        // resumed.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(syncReceiver,
                new IntentFilter("no.rensavo.OFFLINE_SYNC"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(syncReceiver);
    }

    @Override
    public void requestData() {
        // Visitors get no request: the model is cleared and the empty panel is shown.
        if (LoginManager.get().isVisitor()) {
            mFilteredDataAdapterModel.clearAll();
            swipeRefreshLayout.setRefreshing(false);
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setRefreshing(true);
            DataProvider.get().requestDownloadedAlbums();
            rlEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageSelected() {
        // Reloads each time the pager selects this page.
        requestData();
    }
}
