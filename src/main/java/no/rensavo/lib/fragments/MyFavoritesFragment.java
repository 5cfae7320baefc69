/*
 * Lists the user's favourites, or their downloads when isOffline is set, in one RecyclerView
 * through MySavingsAdapter. The isOffline flag comes from the fragment arguments. It chooses which
 * DataProvider request requestData sends and which DataType the receiver accepts as its own
 * result. The receiver listens to DATA_ARRIVED, DATA_MODIFIED and DELETE while the fragment is
 * resumed. It shows matching results and calls requestData again after deletions, detail loads or
 * modified favourites.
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
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.recycler.MySavingsAdapter;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.BatchData;
import no.rensavo.lib.utils.RuntimeLogger;

/**
 * Fragment that lists the favorites of the user. It is a generic fragment that is used to display tracks, album and
 * playlists as well.
 * It displays favorites in a single {@link RecyclerView} with the help of {@link MySavingsAdapter}
 */
public class MyFavoritesFragment extends Fragment
{
    @BindView(R.id.rvSavings)
    RecyclerView rvSavings;

    private MySavingsAdapter aMySavings;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.txtMessage)
    TextView txtMessage;

    @BindView(R.id.rlEmpty)
    RelativeLayout rlEmpty;

    /**
     * Read from the arguments in onCreate; it picks both the request type and the expected
     * DataType.
     */
    private boolean isOffline;

    public MyFavoritesFragment()
    {
    }

    /**
     * Storing the flag in the arguments Bundle lets a recreated fragment restore it in onCreate.
     */
    public static MyFavoritesFragment getMySavingFragmentInstance(boolean isOffline)
    {
        MyFavoritesFragment myFavouritesFragment = new MyFavoritesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOffline", isOffline);
        myFavouritesFragment.setArguments(bundle);
        return myFavouritesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to false (favourites mode) when the key is absent.
        isOffline = getArguments().getBoolean("isOffline", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_offline_savings, container, false);
        ButterKnife.bind(this, v);
        bindViews();
        return v;
    }

    private void bindViews()
    {
        aMySavings = new MySavingsAdapter((AppCompatActivity) getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvSavings.setLayoutManager(layoutManager);
        rvSavings.setAdapter(aMySavings);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        // Swipe runs the same request as onResume.
        swipeRefreshLayout.setOnRefreshListener(this::requestData);
    }

    /**if a favorite is successfully deleted, this method will receive
     * the signal to refresh the list of favorites
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (getView() == null)
                return;

            String type = intent.getStringExtra("DataType");
            // && binds tighter than ||: "offline" is accepted only when isOffline is true, and
            // "BatchRequestFavourite" only when it is false.
            if ("offline".equals(type) && isOffline || "BatchRequestFavourite".equals(type) && !isOffline)
            {
                if (getActivity() == null)
                    return;

                V2Result result = intent.getParcelableExtra("V2ApiResult");
                // Both indicators and the spinner are reset before the result decides what to
                // show.
                rlEmpty.setVisibility(View.GONE);
                txtMessage.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // An error, missing data or an empty batch all take this branch.
                if (result.errorRetrofit != null || result.data == null || ((BatchData) result.data).isEmpty())
                {
                    if (result.errorRetrofit != null)
                        RuntimeLogger.add(result.errorRetrofit, true);

                    if (result.webRequestNotExecuted)
                        RuntimeLogger.add("result.webRequestNotExecuted", true);

                    // The warning is tied to sync availability, not to the error itself.
                    if (!NetworkManager.get().canSync())
                    {
                        txtMessage.setText(R.string.warning_no_sync_available);
                        txtMessage.setVisibility(View.VISIBLE);
                    }

                    // With an error but non-empty data, the empty panel stays hidden and the
                    // adapter keeps its previous contents.
                    if (result.data == null || ((BatchData) result.data).isEmpty())
                    {
                        rlEmpty.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    rlEmpty.setVisibility(View.GONE);
                    // Only a result with no error and non-empty data reaches the adapter.
                    aMySavings.setData((BatchData) result.data);
                }
            } else if (intent.getAction().equals("no.rensavo.DELETE") || "DeletePlaylist".equals(type) || "albumWithTracks".equals(type) || "playlistWithTracks".equals(type))
            {
                requestData();
            }

            // Favorites are modified
            else if (intent.getAction().equals("no.rensavo.DATA_MODIFIED") && (intent.getStringExtra("TrackId") != null || intent.getStringExtra("PlaylistId") != null || intent.getStringExtra("AlbumId") != null))
                requestData();

        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        IntentFilter filter = new IntentFilter("no.rensavo.DATA_ARRIVED");
        filter.addAction("no.rensavo.DATA_MODIFIED");
        filter.addAction("no.rensavo.DELETE");

        // Registered before requestData so its reply is caught; unregistered in onPause.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, filter);
        requestData();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
    }

    void requestData()
    {
        // The spinner is cleared only when a matching DATA_ARRIVED result comes in.
        swipeRefreshLayout.setRefreshing(true);
        if (isOffline)
        {
            // Offline mode loads downloads, and the reply comes back typed "offline".
            DataProvider.get().requestDownloaded();
        } else
        {
            // Online mode's reply comes back typed "BatchRequestFavourite".
            DataProvider.get().requestFavourite("db_and_network", false);
        }
    }
}
