/*
 * Shows one artist's page. onCreate wires the list, pull-to-refresh and a custom action bar. Each
 * onResume registers two local receivers and asks DataProvider for the artist's top data, and
 * onPause unregisters them. The answer returns as a "no.rensavo.DATA_ARRIVED" broadcast, and only
 * a "BatchRequestArtistTopSeeAll" result for this screen's artistId fills the adapter model and
 * the title. A "no.rensavo.PLAY_VIDEO" broadcast with an AlbumId opens the video player.
 * Broadcasts sent while the screen is paused are not received, so the request made on the next
 * resume is what brings the page up to date.
 */
package no.rensavo.lib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.recycler.ArtistAdapter;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.ArtistTop;
import no.rensavo.lib.model.recycler.ArtistAdapterModel;
import no.rensavo.lib.utils.ValidationUtils;

/**
 * The artist page: header with play-all and follow, biography, top songs, releases and videos of
 * the artist named by the intent extra "ArtistId". The data comes from DataProvider's artist top
 * request, whose result arrives as a local broadcast while the screen is resumed.
 */
public class ArtistActivity extends BaseActivity {
    private RecyclerView rvArtist;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtMessage;
    private TextView tvTitleAction;
    private ArtistAdapterModel artistAdapterModel;
    private String artistId;

    /**
     * The id travels as the "ArtistId" extra, which onCreate reads back into artistId.
     */
    public static Intent getLaunchIntent(Context context, String artistId) {
        return new Intent(context, ArtistActivity.class).putExtra("ArtistId", artistId);
    }

    public static Intent getLaunchIntent(Context context, Artist artist) {
        return getLaunchIntent(context, artist.id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, artistId is null and the id check in dataReceiver never
        // matches, so the list stays hidden.
        artistId = getIntent().getStringExtra("ArtistId");
        rvArtist = findViewById(R.id.rvArtist);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        txtMessage = findViewById(R.id.txtMessage);

        rvArtist.setLayoutManager(new LinearLayoutManager(this));
        // The adapter draws from this model, and dataReceiver fills the model through
        // setArtistTop.
        artistAdapterModel = new ArtistAdapterModel(rvArtist);
        rvArtist.setAdapter(new ArtistAdapter(this, artistAdapterModel));
        // Kept hidden until this artist's data arrives.
        rvArtist.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        // Pull-to-refresh repeats the request made on resume. The spinner stops only when a
        // "BatchRequestArtistTopSeeAll" answer arrives.
        swipeRefreshLayout.setOnRefreshListener(this::requestData);

        // The artist's name goes into the custom bar, which has no menu here.
        View bar = LayoutInflater.from(this).inflate(R.layout.action_bar_album, null);
        tvTitleAction = bar.findViewById(R.id.tvTitle);
        bar.findViewById(R.id.ibBack).setOnClickListener(v -> onBackPressed());
        bar.findViewById(R.id.ibMenu).setVisibility(View.GONE);
        // The inflated bar replaces the standard title. The display options are cleared and custom
        // display is then switched on, so only the custom view shows.
        getSupportActionBar().setCustomView(bar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar) bar.getParent()).setContentInsetsAbsolute(0, 0);
        ((Toolbar) bar.getParent()).setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on the application context through LocalBroadcastManager. Each registration
        // here is undone in onPause.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(videoPlayReceiver, new IntentFilter("no.rensavo.PLAY_VIDEO"));
        // Requested on every resume, so coming back to the screen refreshes it.
        requestData();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(videoPlayReceiver);
        super.onPause();
    }

    private void requestData() {
        // The spinner is cleared by any answer of the artist-top type, including one for another
        // artist.
        swipeRefreshLayout.setRefreshing(true);
        DataProvider.get().requestSeeAllArtistTop(artistId, 0, 9);
    }

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DATA_ARRIVED carries every kind of data, so other DataTypes are ignored.
            if (!"BatchRequestArtistTopSeeAll".equals(intent.getStringExtra("DataType"))) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            V2Result<ArtistTop> result = intent.getParcelableExtra("V2ApiResult");
            // The answer counts as failed when the request errored, returned no data, or returned
            // no artist.
            if (result.errorRetrofit != null || result.data == null || result.data.getArtist() == null) {
                // The list stays as it was; the warning shows only when syncing is impossible.
                if (!NetworkManager.get().canSync()) {
                    txtMessage.setText(R.string.warning_no_sync_available);
                    txtMessage.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Results for another artist (another screen's request) change nothing here.
            if (result.data.getArtist().id.equalsIgnoreCase(artistId)) {
                txtMessage.setVisibility(View.GONE);
                tvTitleAction.setText(result.data.getArtist().title);
                rvArtist.setVisibility(View.VISIBLE);
                // Filling the model after making the list visible shows the new sections at once.
                artistAdapterModel.setArtistTop(result.data);
            }
        }
    };

    /**
     * A video release tapped on this page (its row sends PLAY_VIDEO) plays in the video player.
     */
    private BroadcastReceiver videoPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String albumId = intent.getStringExtra("AlbumId");
            // A missing AlbumId, or one that ValidationUtils.present rejects, opens nothing.
            if (ValidationUtils.present(albumId)) {
                VideoPlayerActivity.startVideoFromAlbumInfo(ArtistActivity.this, albumId);
            }
        }
    };

    @Override
    int getLayout() {
        // Holds rvArtist, swipeRefreshLayout and txtMessage, which onCreate looks up after
        // super.onCreate.
        return R.layout.activity_artist;
    }
}
