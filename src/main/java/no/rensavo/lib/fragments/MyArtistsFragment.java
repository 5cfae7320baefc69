/*
 * Shows the user's favourite artists in a two-column grid with pull-to-refresh. onCreateView binds
 * the views with ButterKnife, then bindViews connects a model, an adapter and the refresh
 * listener. Between onResume and onPause, two local receivers are registered. One fills the model
 * from GetFavouriteArtists results; the other reloads or removes an artist when its favourite
 * state changes. onResume also starts a request; broadcasts sent while the fragment is paused are
 * not seen.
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

import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.adapters.recycler.FilteredDataAdapter;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.recycler.FilteredDataAdapterModel;
import no.rensavo.lib.utils.ValidationUtils;

public class MyArtistsFragment extends BaseFragment {

    /**
     * Package-private so that MyArtistsFragment_ViewBinding in the same package can assign the
     * bound views.
     */
    @BindView(R.id.txtMessage)
    TextView txtMessage;

    @BindView(R.id.rvFavourite)
    RecyclerView rvFavourite;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rlEmpty)
    RelativeLayout rlEmpty;

    FilteredDataAdapterModel mFilteredDataAdapterModel;
    FilteredDataAdapter aFilteredDataAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_artists, container, false);
        // Must run before bindViews, which uses rvFavourite and swipeRefreshLayout.
        ButterKnife.bind(this, rootView);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        // The adapter reads the same model object, so setArtists and removeArtistbyId change what
        // the grid shows.
        mFilteredDataAdapterModel = new FilteredDataAdapterModel(rvFavourite, FilteredDataAdapterModel.MODE_ARTIST);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        rvFavourite.setLayoutManager(mLayoutManager);
        aFilteredDataAdapter = new FilteredDataAdapter((AppCompatActivity) getActivity(), mFilteredDataAdapterModel);
        rvFavourite.setAdapter(aFilteredDataAdapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        // Pulling to refresh runs requestData again.
        swipeRefreshLayout.setOnRefreshListener(this::requestData);
    }

    public MyArtistsFragment() {
        super();
    }


    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the spinner for every broadcast, whatever its DataType.
            swipeRefreshLayout.setRefreshing(false);
            if (getView() == null) {
                return;
            }
            if (intent.getStringExtra("DataType").equals("GetFavouriteArtists")) {
                if (getActivity() == null) {
                    return;
                }
                // Also ends the host activity's refresh indicator; the host activity must be a
                // BaseActivity or this cast throws.
                if (((BaseActivity) getActivity()).isRefreshing()) {
                    ((BaseActivity) getActivity()).endRefresh();
                }
                V2Result result = intent.getParcelableExtra("V2ApiResult");
                // Only null data counts as a failure: the current list stays, and the warning
                // appears only when syncing is unavailable.
                if (result.data == null) {
                    if (!NetworkManager.get().canSync()) {

                        TextView txtMessage = getView().findViewById(R.id.txtMessage);
                        txtMessage.setText(R.string.warning_no_sync_available);
                        getView().findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Make sure to remove lurking warning tests added earlier
                    txtMessage.setVisibility(View.GONE);
                    // A raw cast, so result.data must hold artist items. A count of 0 shows the
                    // empty panel.
                    mFilteredDataAdapterModel.setArtists((List) result.data);
                    if (mFilteredDataAdapterModel.getArtistsCount() == 0) {
                        rlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        rlEmpty.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private BroadcastReceiver artistDataModifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getStringExtra("DataType").equals("artist")) {
                String artistId = intent.getStringExtra("ArtistId");
                boolean isFavorite = intent.getBooleanExtra("IsFavorite", false);
                // Broadcasts with no ArtistId are ignored.
                if (!ValidationUtils.present(artistId)) {
                    return;
                }
                // A newly favourited artist triggers a full reload; an unfavourited one is removed
                // from the model by id, with no request.
                if (isFavorite) {
                    requestData();
                } else {
                    mFilteredDataAdapterModel.removeArtistbyId(artistId);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister calls in onPause, so both receivers are active only while
        // resumed.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver,
                new IntentFilter("no.rensavo.DATA_ARRIVED"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(artistDataModifiedReceiver,
                new IntentFilter("no.rensavo.DATA_MODIFIED"));
        // Reloads on every resume, including a return from another screen.
        requestData();
        setEmptyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(artistDataModifiedReceiver);
    }

    private void setEmptyView() {

    }

    @Override
    public void requestData() {
        // Visitors get no request: the model is cleared and the empty panel is shown.
        if (LoginManager.get().isVisitor()) {
            mFilteredDataAdapterModel.clearAll();
            swipeRefreshLayout.setRefreshing(false);
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            // The result reaches dataReceiver as a DATA_ARRIVED broadcast with DataType
            // GetFavouriteArtists.
            DataProvider.get().requestFavouriteArtists("db_and_network");
            swipeRefreshLayout.setRefreshing(true);
            rlEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
