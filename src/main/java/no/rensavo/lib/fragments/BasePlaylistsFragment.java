/*
 * Base screen for playlist grids. It inflates a layout, binds its views with ButterKnife and sets
 * up a two-column vertical RecyclerView driven by FilteredDataAdapter in playlist mode. Each
 * resume registers the subclass's DATA_ARRIVED receiver and calls requestData, which
 * pull-to-refresh also runs; each pause unregisters that receiver. Subclasses supply requestData
 * and the receiver, and may swap the layout.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.recycler.FilteredDataAdapter;
import no.rensavo.lib.model.recycler.FilteredDataAdapterModel;

public abstract class BasePlaylistsFragment extends BaseFragment {

    /**
     * The four fields are filled by ButterKnife.bind in onCreateView, so the layout from getLayout
     * must contain every bound id.
     */
    @BindView(R.id.txtMessage)
    TextView txtMessage;
    @BindView(R.id.rvFavourite)
    RecyclerView rvPlaylists;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rlEmpty)
    RelativeLayout rlEmpty;

    FilteredDataAdapter aFilteredDataAdapter;
    FilteredDataAdapterModel mFilteredDataAdapterModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vv = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, vv);

        // Uses the bound views, so it must follow ButterKnife.bind.
        bindViews();
        return vv;
    }

    private void bindViews() {
        // The model wraps the recycler view and is handed to the adapter created below.
        mFilteredDataAdapterModel = new FilteredDataAdapterModel(rvPlaylists, FilteredDataAdapterModel.MODE_PLAYLIST);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rvPlaylists.setLayoutManager(layoutManager);

        // The cast requires the host activity to be an AppCompatActivity.
        aFilteredDataAdapter = new FilteredDataAdapter((AppCompatActivity) getActivity(), mFilteredDataAdapterModel);
        rvPlaylists.setAdapter(aFilteredDataAdapter);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        // Pull-to-refresh reruns the same request that onResume makes.
        swipeRefreshLayout.setOnRefreshListener(this::requestData);
    }

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(getDataReceiver(), new IntentFilter("no.rensavo.DATA_ARRIVED"));

        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // getDataReceiver must return the same instance on every call, or this would not remove
        // the receiver registered in onResume.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(getDataReceiver());
    }

    /**
     * Subclasses may override this to use another layout with the same view ids.
     */
    protected int getLayout() {
        return R.layout.fragment_my_playlists;
    }

    /* (non-Javadoc)
     * Request the Data type or data object required to load this fragment
     *
     */
    @Override
    abstract public void requestData();

    abstract BroadcastReceiver getDataReceiver();

}
