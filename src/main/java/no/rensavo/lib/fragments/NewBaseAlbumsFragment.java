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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.recycler.AlbumsAdapter;
import no.rensavo.lib.model.recycler.AlbumsAdapterModel;

/**
 * Base for album list pages: inflates the album layout, binds its views with ButterKnife and sets
 * up a vertical RecyclerView whose AlbumsAdapter reads an AlbumsAdapterModel built on that list.
 * Pull-to-refresh and every onResume call requestData, and between onResume and onPause the
 * receiver from getDataReceiver is registered for data-arrived broadcasts. Subclasses supply that
 * receiver.
 */
public abstract class NewBaseAlbumsFragment extends BaseFragment {
    @BindView(R.id.txtMessage)
    TextView txtMessage;
    @BindView(R.id.rvAlbums)
    RecyclerView rvAlbums;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rlEmpty)
    RelativeLayout rlEmpty;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    AlbumsAdapter aAlbums;
    AlbumsAdapterModel mAlbumsAdapterModel;

    abstract BroadcastReceiver getDataReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_albums_new, container, false);
        // Binding must come before bindViews, which reads rvAlbums and swipeRefreshLayout.
        ButterKnife.bind(this, view);
        bindViews();
        return view;
    }

    private void bindViews() {
        // The model is built on the RecyclerView and the same instance is given to the adapter, so
        // subclasses update the model and notify the adapter.
        mAlbumsAdapterModel = new AlbumsAdapterModel(rvAlbums);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvAlbums.setLayoutManager(layoutManager);

        aAlbums = new AlbumsAdapter((AppCompatActivity) getActivity(), mAlbumsAdapterModel);

        rvAlbums.setAdapter(aAlbums);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));

        swipeRefreshLayout.setOnRefreshListener(this::requestData);
    }

    @Override
    public void onResume() {
        super.onResume();

        // getDataReceiver must return the same instance each call, since onPause unregisters
        // whatever it returns then.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(getDataReceiver(),
                new IntentFilter("no.rensavo.DATA_ARRIVED"));
        // The receiver is registered before the request, so an answer broadcast for this request
        // is not missed.
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(getDataReceiver());
    }

}
