/*
 * Shows one album's tracks in a RecyclerView and keeps the list current through local broadcasts.
 * The album comes from launch extras, or from the last path segment of a link. onCreate builds the
 * model, the adapter and a custom action bar. onResume registers six receivers and either runs the
 * first load through refreshData or, once contentLoaded is set, redraws the rows and asks
 * DataProvider for the album again; onPause unregisters the same six. Album results arrive on
 * dataReceiver, which fills the model only when the result's id matches trackContainerId, and can
 * start playback once when the auto-play extra was set.
 */
package no.rensavo.lib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.holders.AlbumHolder;
import no.rensavo.lib.adapters.recycler.ArtistAlbumAdapter;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.model.AlbumExtendInfo;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.model.recycler.ArtistAlbumAdapterModel;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;
import no.rensavo.lib.utils.StartPlaybackUseCase;
import no.rensavo.lib.utils.ValidationUtils;

/**
 * trackContainerId is not declared here; onCreate sets it to the album id, and dataReceiver
 * matches incoming album results against it.
 */
public class ArtistAlbumsActivity extends BaseTracklistActivity {
	@BindView(R.id.rvAlbums) RecyclerView rvAlbums;
	@BindView(R.id.txtMessage) TextView txtMessage;
	@BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.contentLayoutStub) LinearLayout contentLayoutStub;
	@BindView(R.id.rlEmpty) RelativeLayout rlEmpty;
	@BindView(R.id.rlRoot) RelativeLayout rlRoot;
	/**
	 * These two are not bound by ButterKnife; onCreate takes them from the custom action bar view,
	 * so they are null until onCreate has run.
	 */
	TextView tvTitleAction;
	ImageButton ibBack;

	ArtistAlbumAdapter aArtistAlbumAdapter;

	/**
	 * Every receiver, as well as onResume and refreshData, reads the album id from this model, so
	 * it must exist before onResume runs; onCreate creates it.
	 */
	private ArtistAlbumAdapterModel mArtistAlbumAdapterModel;
	/**
	 * contentLoaded makes onResume run the full refreshData only on the first resume.
	 * acceptsRefresh is set to false when a matching album result arrives.
	 */
	public boolean acceptsRefresh = false, contentLoaded = false;

	private static final String EXTRA_AUTO_PLAY_ENABLED = "com.blvibe.AUTO_PLAY_ENABLED";
	/**
	 * Copied from the intent in onCreate and cleared by the first matching album result, so later
	 * refreshes do not start playback again.
	 */
	private boolean autoPlayEnabled;

	/**
	 * Uses the same extras as getLaunchIntent(Context, AlbumInfo) and adds the auto-play flag set
	 * to true.
	 */
	public static Intent getAutoPlayLaunchIntent(Context context, AlbumInfo albumInfo) {
		final Intent launchIntent = getLaunchIntent(context, albumInfo);
		launchIntent.putExtra(EXTRA_AUTO_PLAY_ENABLED, true);
		return launchIntent;
	}

	/**
	 * Puts the album id, artist id and title under the keys onCreate reads when the intent has no
	 * action. Building the intent also logs a showRelease event for the artist.
	 */
	public static Intent getLaunchIntent(Context context, AlbumInfo albumInfo){
		Intent launchIntent = new Intent(context, ArtistAlbumsActivity.class);
		launchIntent.putExtra("AlbumId", albumInfo.id);
		launchIntent.putExtra("ArtistId", albumInfo.artistId);
		launchIntent.putExtra("AlbumTitle", albumInfo.title);
		FBEventManager.get().showRelease(albumInfo.artistId);
		return launchIntent;
	}	
	
	/**
	 * Adds FromAlbumId to the same three album extras.
	 */
	public static Intent getLaunchIntent(Context context, AlbumInfo albumInfo, String fromAlbumId){
		Intent launchIntent = new Intent(context, ArtistAlbumsActivity.class);
		launchIntent.putExtra("AlbumId", albumInfo.id);
		launchIntent.putExtra("ArtistId", albumInfo.artistId);
		launchIntent.putExtra("AlbumTitle", albumInfo.title);
		launchIntent.putExtra("FromAlbumId", fromAlbumId);
		FBEventManager.get().showRelease(albumInfo.artistId);
		return launchIntent;
	}

    /**
     * Builds the same three extras from the track's album fields, so a track can open its album.
     */
    public static Intent getLaunchIntent(Context context, Track track){
        Intent launchIntent = new Intent(context, ArtistAlbumsActivity.class);
        launchIntent.putExtra("AlbumId", track.albumId);
        launchIntent.putExtra("ArtistId", track.artistId);
        launchIntent.putExtra("AlbumTitle", track.albumTitle);
        FBEventManager.get().showRelease(track.artistId);
        return launchIntent;
    }
	
	/**
	 * Redraws all rows on each no.rensavo.PLAYBACK broadcast.
	 */
	BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent arg1) {		
			aArtistAlbumAdapter.notifyDataSetChanged();
		}
	};
	

	@Override
	protected void onResume() {
		super.onResume();

		// Receivers are live only between onResume and onPause, so broadcasts sent while paused
		// are missed; the album request made on later resumes catches up on them.
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
				dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
				dataModifiedReceiver, new IntentFilter("no.rensavo.DATA_MODIFIED"));
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
				offlineSyncReceiver, new IntentFilter("no.rensavo.OFFLINE_SYNC"));
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
				radioChange, new IntentFilter("no.rensavo.PLAY_BACK_CONTROLLER_RADIO_CHANGE"));
        final IntentFilter filter = new IntentFilter("no.rensavo.PLAY_VIDEO");
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
				dataReceiverVideoPlay, filter);
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(
				playerReceiver, new IntentFilter("no.rensavo.PLAYBACK"));

		DataProvider.get().requestPlayQueueState(PlaybackController.get());

		// The first resume loads both the album and its extended info. Later resumes redraw the
		// rows and request only the album again.
		if(!contentLoaded) {
			refreshData();
			contentLoaded = true;
		}
		else {
			if(aArtistAlbumAdapter != null){
				aArtistAlbumAdapter.notifyDataSetChanged();
			}
			DataProvider.get().requestAlbum(mArtistAlbumAdapterModel.getAlbumType().getId(), "db_and_network");
		}

		contentLayoutStub.setVisibility(View.VISIBLE);
	}	
	
	@Override
	protected void onPause() {
		// Mirrors the six registrations in onResume.
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(
				dataReceiver);
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(
				dataModifiedReceiver);
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(
				offlineSyncReceiver);
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(
				radioChange);
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(
				dataReceiverVideoPlay);
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(
				playerReceiver);
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the extra is absent, autoPlayEnabled keeps its default of false.
		if (getIntent().hasExtra(EXTRA_AUTO_PLAY_ENABLED)) {
			autoPlayEnabled = getIntent().getBooleanExtra(EXTRA_AUTO_PLAY_ENABLED, false);
		}

		// Fills the six @BindView fields, so it must run before any of those views is used below.
		ButterKnife.bind(this);
		RuntimeLogger.add("ArtistAlbumsActivity.onCreate", false);
		AlbumInfo albInf = new AlbumInfo();
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			// With no action, the intent is an internal launch that carries extras. With an
			// action, only its data URI is used.
			if (!ValidationUtils.present(action)) {
				albInf.id = getIntent().getStringExtra("AlbumId");
				albInf.artistId = getIntent().getStringExtra("ArtistId");
				albInf.title = getIntent().getStringExtra("AlbumTitle");
				albInf.coverUrl = getIntent().getStringExtra("CoverUrl");
				trackContainerId = albInf.id;
			} else {
				// opened from a link: the album id is the last path segment
				Uri data = intent.getData();
				if (data != null) {
					String path = data.getPath();
					// A path that contains "groups" hands its last segment to
					// GroupsOfAlbumsActivity and finishes this activity.
					if (path.contains("groups")) {
						GroupsOfAlbumsActivity.startActivity(this, path.substring(path.lastIndexOf('/') + 1));
						finish();
					}

					// For the path /album/123, lastIndexOf('/') is 6, so the id is "123". A path
					// that ends in '/' gives an empty id.
					albInf.id = path.substring(path.lastIndexOf('/') + 1);
					trackContainerId = albInf.id;
				}
			}
			RuntimeLogger.add("Requested album=" + albInf.id + ",requestedArtist=" + albInf.artistId, false);
		}
		
		((DefaultItemAnimator)rvAlbums.getItemAnimator()).setSupportsChangeAnimations(false);

		// The model starts from the partial albInf. A matching GetAlbumV2 result later passes the
		// full album to setAlbumType.
		mArtistAlbumAdapterModel = new ArtistAlbumAdapterModel(rvAlbums, albInf);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rvAlbums.setLayoutManager(layoutManager);

		aArtistAlbumAdapter = new ArtistAlbumAdapter(this, mArtistAlbumAdapterModel);
		rvAlbums.setAdapter(aArtistAlbumAdapter);
		// Stays hidden until dataReceiver gets a result for this album and makes it visible.
		rvAlbums.setVisibility(View.INVISIBLE);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
		// Pulling to refresh reruns refreshData, which turns the spinner on; dataReceiver turns it
		// off on every GetAlbumV2 result, whether it succeeded or failed.
		swipeRefreshLayout.setOnRefreshListener(this::refreshData);

		txtMessage.setText(R.string.warning_no_sync_available);

		final View cLayout = LayoutInflater.from(this).inflate(R.layout.action_bar_album, null);
		tvTitleAction = cLayout.findViewById(R.id.tvTitle);
		ibBack = cLayout.findViewById(R.id.ibBack);
		ibBack.setOnClickListener(v -> onBackPressed());
		// The album id is read when the button is clicked, so it uses whatever AlbumType the model
		// holds at that moment.
		cLayout.findViewById(R.id.ibMenu).setOnClickListener(v -> AlbumHolder.onContextClick(this, v, mArtistAlbumAdapterModel.getAlbumType().getId()));


		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		getSupportActionBar().setCustomView(cLayout, params);
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		((Toolbar) cLayout.getParent()).setContentInsetsAbsolute(0,0);
		((Toolbar) cLayout.getParent()).setPadding(0,0,0,0);
	}

	/**
	 * Results come back through dataReceiver: the album as GetAlbumV2 and the extended info as
	 * albumFullInfo.
	 */
	private void refreshData() {
		DataProvider.get().requestAlbum(mArtistAlbumAdapterModel.getAlbumType().getId(), "db_and_network");
		DataProvider.get().requestAlbumFullInfo(mArtistAlbumAdapterModel.getAlbumType().getId(), mArtistAlbumAdapterModel.getAlbumType().getAlbumInfo().artistId);
		swipeRefreshLayout.setRefreshing(true);
	}

	@Override
	boolean isTrackContainerAutoload() {
		// Looks up the autoload state in BeatDB by album id.
		return BeatDB.get().hasAlbumAutoload(trackContainerId);
	}

	BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String dataType = intent.getStringExtra("DataType");

			// dataType is dereferenced without a null check, so every DATA_ARRIVED broadcast must
			// carry a DataType extra.
			if (dataType.equals("GetAlbumV2")) {
				V2Result<AlbumType> result = intent.getParcelableExtra("V2ApiResult");

				// Stops the spinner for both success and error.
				swipeRefreshLayout.setRefreshing(false);

				if (result.errorRetrofit != null || result.data == null) {
					if (result.errorRetrofit != null) {
						RuntimeLogger.add(result.errorRetrofit, true);
					} if(result.webRequestNotExecuted) {
						RuntimeLogger.add("result.webRequestNotExecuted", true);
					}
					// A message appears in only two cases: no connection, or connected but in
					// offline mode. Any other failure leaves txtMessage as it was.
					if (!NetworkManager.get().connected()) {
						txtMessage.setText(R.string.warning_no_sync_available);
						txtMessage.setVisibility(View.VISIBLE);
					} else if (NetworkManager.get().inOfflineMode()) {
						txtMessage.setText(R.string.pref_offline_sync_toast);
						txtMessage.setVisibility(View.VISIBLE);
					}
				} else {
					txtMessage.setVisibility(View.GONE);

					AlbumType album = result.data;
                    // Runs once, for the first successful result for this album while the flag is
                    // set.
                    if(autoPlayEnabled && trackContainerId.equals(album.getId())) {
						autoPlayEnabled = false;
						new StartPlaybackUseCase(PlaybackController.get(), album).resolvePlaybackStart();
					}
					// Results for other albums share this broadcast and are ignored here, so the
					// model only takes this activity's album.
					if(trackContainerId.equals(album.getId())){
						tvTitleAction.setText(album.getAlbumInfo().artist);
						rvAlbums.setVisibility(View.VISIBLE);
						mArtistAlbumAdapterModel.setAlbumType(album);

						acceptsRefresh = false;
					}
				}
			} else if (dataType.equals("albumFullInfo")) {
				// Extended info is checked against the current album id before it is stored.
				processArtistExtendInfo(intent);
			} else if (dataType.equals("GetTrackV2")) {
				// Any track result calls notifyTracks, without checking which album the track
				// belongs to.
				mArtistAlbumAdapterModel.notifyTracks();
			}
		}
	};

	private BroadcastReceiver dataReceiverVideoPlay = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String albumId = intent.getStringExtra("AlbumId");
			// The album id comes from the broadcast and is not compared with this activity's
			// album.
			if(ValidationUtils.present(albumId))
				VideoPlayerActivity.startVideoFromAlbumInfo(ArtistAlbumsActivity.this, albumId);
		}
	};

	BroadcastReceiver radioChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			// Redraws the rows only when both the list and its adapter exist.
			if(rvAlbums != null){
				if(aArtistAlbumAdapter != null)
					aArtistAlbumAdapter.notifyDataSetChanged();
			}
		}
	};
	
	BroadcastReceiver dataModifiedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String dataType = intent.getStringExtra("DataType");
			
			// This branch needs the AlbumId extra and compares it with the model's id, ignoring
			// case. Only the favourite flag in the model is changed, then all rows are redrawn.
			if(dataType.equals("albumWithTracks") &&
					intent.getStringExtra("AlbumId").equalsIgnoreCase(mArtistAlbumAdapterModel.getAlbumType().getId())){
				mArtistAlbumAdapterModel.getAlbumType().getAlbumInfo().isFavourite = intent.getBooleanExtra("IsFavorite", false);
				aArtistAlbumAdapter.notifyDataSetChanged();
			} if(dataType.equals("track")) {
				String trackId = intent.getStringExtra("TrackId");

				if (mArtistAlbumAdapterModel.getTracks() == null) {
					return;
				}

				// Stops at the first track whose id matches, so notifyTracks runs at most once per
				// broadcast.
				for (int i = 0; i < mArtistAlbumAdapterModel.getTracks().size(); i++) {
					if (mArtistAlbumAdapterModel.getTracks().get(i).getTrackInfo().id.equals(trackId)) {
						mArtistAlbumAdapterModel.notifyTracks();
						break;
					}
				}
			}
		}
	};
	
	BroadcastReceiver offlineSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {	
			OfflineSyncEvent ev = intent.getParcelableExtra("OfflineSyncEvent");
			// Event types are plain numbers. Types 1 and 4 go to updateView with the event's track
			// id, 3 redraws all rows, and 5 redraws only when NetworkManager reports it cannot
			// sync. Any other type is ignored.
			if(ev.type == 1 || ev.type == 4){
				updateView(ev.trackId);
			} else if(ev.type == 3){
				if(rvAlbums == null || rvAlbums.getAdapter() == null || mArtistAlbumAdapterModel.getTracks() == null)
					return; // not ready yet
				
				if(aArtistAlbumAdapter != null)
					aArtistAlbumAdapter.notifyDataSetChanged();
			} else if(ev.type == 5) {
				if(rvAlbums == null || rvAlbums.getAdapter() == null || mArtistAlbumAdapterModel.getTracks() == null)
					return; // not ready yet

				if(!NetworkManager.get().canSync()) {
					if (aArtistAlbumAdapter != null)
						aArtistAlbumAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private void updateView(final String trackId) {
		// Does nothing until the list, its adapter and the model's tracks all exist.
		if (rvAlbums == null || rvAlbums.getAdapter() == null) return;
		if(mArtistAlbumAdapterModel.getTracks() == null ||trackId == null )
			return;
		// "-1" refreshes the whole list
		if(trackId.equals("-1")){
			if(aArtistAlbumAdapter != null)
				aArtistAlbumAdapter.notifyDataSetChanged();
			return;
		}
		
		// A match anywhere in the album redraws all rows, not just the matching row.
		for(Track track : mArtistAlbumAdapterModel.getTracks()) {
			if(track.id.equals(trackId)) {
				if(aArtistAlbumAdapter != null)
					aArtistAlbumAdapter.notifyDataSetChanged();
				break;
			}
		} 
	}
	
	
	private void processArtistExtendInfo(Intent intent) {
		V2Result<AlbumExtendInfo> result = intent.getParcelableExtra("V2ApiResult");
		// On an error, the artist id is logged and the model keeps its previous extended info.
		if (result.errorRetrofit != null || result.data == null) {
			Logger.e(".v2api         ", "Error obtaining artist data, artistId=" + mArtistAlbumAdapterModel.getAlbumType().getAlbumInfo().artistId);
			return;
		}

		if (!result.data.getRequestAlbumId().equals(mArtistAlbumAdapterModel.getAlbumType().getId())) {
			// ignore outdated calls
			return;
		}

		mArtistAlbumAdapterModel.setAlbumExtendInfo(result.data);
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling, if this activity is the root of its task, SyncActivity
		// is started so the task still has a screen.
		super.onBackPressed();
		if(isTaskRoot()){
			startActivity(new Intent(this, SyncActivity.class));
			finish();
		}
	}

	@Override
	int getLayout() {
		// Returns the layout that must contain the ids bound by ButterKnife.
		return R.layout.activity_album;
	}
}
