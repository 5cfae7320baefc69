/*
 * Shows the user's downloaded playlists in a vertical list with pull-to-refresh, a warning line
 * and an empty-state panel. While the fragment is resumed, two local broadcast receivers are
 * registered. The sync receiver asks DataProvider for the downloaded playlists again. The data
 * receiver picks the "offlinePlaylists" reply out of the shared DATA_ARRIVED stream and hands its
 * first list to the adapter. requestData runs on every resume and on every swipe, so the list is
 * reloaded each time the fragment comes back to the foreground.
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

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.adapters.recycler.MyPlaylistsAdapter;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.model.ListData;
import no.rensavo.lib.model.recycler.MyPlaylistsAdapterModel;

/**
 * The fragment that is shown if the user navigates to "My Downloaded Playlists"-section.
 * It displays the playlists the user has downloaded so far. It is designed to be used in combination with the {@link MyPlaylistsAdapter}
 */
public class MyDownloadedPlaylistsFragment extends BaseFragment
{
    @BindView(R.id.rvFavourite)
    RecyclerView rvFavourite;

    /**
     * Created once in bindViews; each data broadcast swaps in a new model rather than editing the
     * old one.
     */
    MyPlaylistsAdapter myPlaylistsAdapter;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.txtMessage)
    TextView txtMessage;

    @BindView(R.id.rlEmpty)
    RelativeLayout rlEmpty;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_my_playlists_downloaded, container, false);
        // Fills the @BindView fields through the generated binding class; bindViews reads those
        // fields, so it has to run after this call.
        ButterKnife.bind(this, v);
        bindViews();
        return v;
    }

    private void bindViews()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvFavourite.setLayoutManager(layoutManager);
        // Starts with an empty model, so the list is blank until the first "offlinePlaylists"
        // broadcast arrives.
        myPlaylistsAdapter = new MyPlaylistsAdapter(new MyPlaylistsAdapterModel(), (AppCompatActivity) getActivity());
        rvFavourite.setAdapter(myPlaylistsAdapter);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));


        // A pull gesture goes through the same path as onResume: spinner on, then a new request.
        swipeRefreshLayout.setOnRefreshListener(this::requestData);

    }

    /**
     * Reacts to OFFLINE_SYNC events by re-fetching playlists without touching the spinner or the
     * empty panel.
     */
    BroadcastReceiver syncReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            OfflineSyncEvent offlineSyncEvent = intent.getParcelableExtra("OfflineSyncEvent");
            // Only event types 3 and 4 cause a reload; any other type is ignored.
            if (offlineSyncEvent.type == 3 ||
                    offlineSyncEvent.type == 4)
            {
                // sync has changed, update lists
                DataProvider.get().requestDownloadedPlaylists();
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();

        // Both receivers are registered before requestData is called, so the reply to that request
        // cannot arrive unheard.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(syncReceiver, new IntentFilter("no.rensavo.OFFLINE_SYNC"));

        requestData();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Unregistering here pairs with the registration in onResume; broadcasts sent while the
        // fragment is paused are not seen.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(syncReceiver);
    }

    @Override
    public void requestData()
    {
        // Visitors get the empty view and no request, and any running spinner is stopped.
        if (LoginManager.get().isVisitor())
        {
            // user logged out
            swipeRefreshLayout.setRefreshing(false);
            rlEmpty.setVisibility(View.VISIBLE);
        } else
        {
            // The spinner stays on until dataReceiver clears it when a broadcast arrives.
            swipeRefreshLayout.setRefreshing(true);
            DataProvider.get().requestDownloadedPlaylists();
            rlEmpty.setVisibility(View.GONE);
        }

    }


    BroadcastReceiver dataReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Cleared for every DATA_ARRIVED broadcast, including ones for other data types, and
            // before the view check below.
            swipeRefreshLayout.setRefreshing(false);

            // After the view is destroyed there is nothing to update.
            if (getView() == null)
                return;

            String type = intent.getStringExtra("DataType");
            if (type.equals("offlinePlaylists"))
            {
                if (getActivity() == null)
                    return;

                // Also stops the host activity's own refresh indicator when one is running.
                if (((BaseActivity) getActivity()).isRefreshing())
                    ((BaseActivity) getActivity()).endRefresh();

                ListData playlists = intent.getParcelableExtra("V2ApiResult");
                // A null result keeps the previous list on screen. The warning appears only when
                // NetworkManager reports that syncing is not possible, and the empty panel is left
                // as it was.
                if (playlists == null)
                {
                    if (!NetworkManager.get().canSync())
                    {
                        ((TextView) getView().findViewById(R.id.txtMessage)).setText(R.string.warning_no_sync_available);
                        getView().findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
                    }
                } else
                {
                    txtMessage.setVisibility(View.GONE);
                    // Only the first list of the result is shown.
                    myPlaylistsAdapter.notifyDataChanged(new MyPlaylistsAdapterModel(playlists.getFirstList()));
                    // For example, a result with zero playlists shows the empty panel over the
                    // cleared list.
                    if (playlists.getFirstList().isEmpty())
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


}
