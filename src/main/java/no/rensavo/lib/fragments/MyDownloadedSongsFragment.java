/*
 * Shows downloaded tracks in a single-column grid with pull-to-refresh, a warning line and an
 * empty-state panel. One FilteredDataAdapterModel is shared with the adapter and updated in place,
 * unlike the playlists screen, which replaces its model. While the fragment is resumed, a sync
 * receiver calls requestData on event type 3. A data receiver takes the "offlineTracks" reply and
 * feeds its first and second lists into the model. Visitors get a cleared model and the empty
 * panel without any request being made.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import java.util.ArrayList;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.adapters.recycler.FilteredDataAdapter;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.model.ListData;
import no.rensavo.lib.model.recycler.FilteredDataAdapterModel;

/**
 * Fragment for displaying downloaded tracks.
 */
public class MyDownloadedSongsFragment extends BaseFragment
{
    @BindView(R.id.rvFavourite)
    RecyclerView rvFavourite;

    /**
     * Reads from mFilteredDataAdapterModel; both are created together in bindViews.
     */
    FilteredDataAdapter aFilteredDataAdapter;
    /**
     * Bound to rvFavourite and kept for the fragment's lifetime. requestData and dataReceiver
     * change its contents, and the adapter shows them.
     */
    FilteredDataAdapterModel mFilteredDataAdapterModel;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.txtMessage)
    TextView txtMessage;

    @BindView(R.id.rlEmpty)
    RelativeLayout rlEmpty;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_my_tracks_downloaded, container, false);
        // Must precede bindViews, which reads the bound RecyclerView and refresh layout.
        ButterKnife.bind(this, v);
        bindViews();
        return v;
    };

    private void bindViews()
    {
        // The model receives the RecyclerView itself and is set to track mode.
        mFilteredDataAdapterModel = new FilteredDataAdapterModel(rvFavourite, FilteredDataAdapterModel.MODE_TRACK);
        // Span count 1 with vertical orientation gives a one-item-per-row list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        rvFavourite.setLayoutManager(layoutManager);
        aFilteredDataAdapter = new FilteredDataAdapter((AppCompatActivity) getActivity(),mFilteredDataAdapterModel );
        rvFavourite.setAdapter(aFilteredDataAdapter);


        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));

        // A pull gesture repeats the onResume request path.
        swipeRefreshLayout.setOnRefreshListener(this::requestData);

    }

    BroadcastReceiver offlineSyncReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            OfflineSyncEvent offlineSyncEvent = intent.getParcelableExtra("OfflineSyncEvent");
            // Only type 3 reloads, and it goes through requestData, so the spinner is shown and
            // visitors are handled.
            if (offlineSyncEvent.type == 3)
            {
                // sync has changed, update lists
                requestData();
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();

        // Registered before requestData, so the reply to the first request is caught.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(offlineSyncReceiver, new IntentFilter("no.rensavo.OFFLINE_SYNC"));

        requestData();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(offlineSyncReceiver);
    }

    @Override
    public void requestData()
    {
        if (LoginManager.get().isVisitor())
        {
            // Clears any tracks left from a signed-in session before the empty panel is shown.
            mFilteredDataAdapterModel.clearAll();
            // user logged out
            rlEmpty.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        } else
        {
            // The spinner stays on until dataReceiver clears it.
            swipeRefreshLayout.setRefreshing(true);
            DataProvider.get().requestDownloadedTracks();
            rlEmpty.setVisibility(View.GONE);
        }
    }


    BroadcastReceiver dataReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Cleared for every DATA_ARRIVED broadcast, whatever its type.
            swipeRefreshLayout.setRefreshing(false);

            if (getView() == null)
                return;

            String type = intent.getStringExtra("DataType");
            if (type.equals("offlineTracks"))
            {
                if (getActivity() == null)
                    return;

                if (((BaseActivity) getActivity()).isRefreshing())
                    ((BaseActivity) getActivity()).endRefresh();

                ListData data = intent.getParcelableExtra("V2ApiResult");
                // The first list is the tracks; the second is passed to the model as recent
                // tracks.
                ArrayList tracks = data.getFirstList();
                ArrayList recentTracks = data.getSecondList();
                // A missing track list keeps the model's old contents. The warning appears only
                // when syncing is not possible.
                if (tracks == null)
                {
                    if (!NetworkManager.get().canSync())
                    {
                        ((TextView) getView().findViewById(R.id.txtMessage)).setText(R.string.warning_no_sync_available);
                        getView().findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
                    }
                } else
                {
                    txtMessage.setVisibility(View.GONE);
                    // Tracks and recent tracks are set one after the other on the shared model.
                    mFilteredDataAdapterModel.setTracks(tracks);
                    mFilteredDataAdapterModel.setRecentTracks(recentTracks);
                    // Emptiness is judged by the model's track count after the update, not by the
                    // raw list.
                    if (mFilteredDataAdapterModel.getTracksCount() == 0  )
                    {
                        rlEmpty.setVisibility(View.VISIBLE);
                    } else
                    {
                        rlEmpty.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView()
    {
        // Adds nothing beyond the superclass behaviour.
        super.onDestroyView();
    }

}
