/*
 * Abstract base for album grid screens. It inflates a layout, binds its views and builds a
 * two-column vertical grid backed by a FilteredDataAdapter in album mode. Pull-to-refresh and
 * every resume call the subclass's requestData. A subclass also supplies the receiver that is
 * registered for "no.rensavo.DATA_ARRIVED" while the fragment is resumed and removed on pause.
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

public abstract class BaseAlbumsFragment extends BaseFragment {

    @BindView(R.id.txtMessage)
    TextView txtMessage;
    @BindView(R.id.rvFavourite)
    RecyclerView rvAlbums;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rlEmpty)
    RelativeLayout rlEmpty;

    /**
     * The adapter and the model share the same recycler content: the model is built around
     * rvAlbums and then passed to the adapter.
     */
    FilteredDataAdapter aFilteredDataAdapter;
    FilteredDataAdapterModel mFilteredDataAdapterModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        bindViews();
        return view;
    }

    private void bindViews() {
        // The model must exist before the adapter, whose constructor takes it.
        mFilteredDataAdapterModel = new FilteredDataAdapterModel(rvAlbums, FilteredDataAdapterModel.MODE_ALBUM);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rvAlbums.setLayoutManager(layoutManager);
        aFilteredDataAdapter = new FilteredDataAdapter((AppCompatActivity) getActivity(), mFilteredDataAdapterModel);
        rvAlbums.setAdapter(aFilteredDataAdapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        // The swipe-to-refresh listener only re-issues the request; the refresh spinner is not
        // stopped here.
        swipeRefreshLayout.setOnRefreshListener(this::requestData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDataReceiver is called again in onPause, so it must return the same instance each
        // time. Otherwise the unregister does not remove the receiver registered here.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext())
                .registerReceiver(getDataReceiver(), new IntentFilter("no.rensavo.DATA_ARRIVED"));
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext())
                .unregisterReceiver(getDataReceiver());
    }

    /**
     * An overriding layout must still contain all four bound ids, or binding throws when the view
     * is created.
     */
    protected int getLayout(){
        return R.layout.fragment_my_downloaded_albums;
    }

    /**
     * Package-private, so concrete subclasses have to live in this package.
     */
    abstract BroadcastReceiver getDataReceiver();

    public abstract void requestData();
}
