/*
 * Shows one playlist through PlaylistFragment, taking the playlist id either from intent extras or
 * from the last segment of a link's path. While resumed it listens for GetPlaylistV2 broadcasts.
 * It copies the loaded playlist's title, favourite, write-permission and offline state into the
 * inherited fields, then rebuilds the options menu.
 */
package no.rensavo.lib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.fragments.PlaylistFragment;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.utils.FBEventManager;
import no.rensavo.lib.utils.ValidationUtils;

public class PlaylistActivity extends BaseTracklistActivity {

    private PlaylistType playlist;
	public String coverUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Without an action, the id and cover come from extras; with one, the id is the last path
		// segment, so the path /playlist/abc123 gives abc123.
		if (!ValidationUtils.present(intent.getAction())) {
			this.trackContainerId = getIntent().getStringExtra("PlaylistId");
			this.coverUrl = getIntent().getStringExtra("CoverUrl");
		} else {
			String displayId = intent.getData().getPath();
			this.trackContainerId = displayId.substring(displayId.lastIndexOf('/') + 1);
		}

		// Logged only on first creation, not when the activity is recreated.
		if (savedInstanceState == null) FBEventManager.get().showPlaylist(getTrackContainerId());

		// The Edit extra, false when absent, is passed on to the fragment as its argument.
		boolean edit = getIntent().getBooleanExtra("Edit", false);
		PlaylistFragment f = new PlaylistFragment();
		Bundle args = new Bundle();
		args.putBoolean("Edit", edit);
		f.setArguments(args);
		addContentFragment(f);
	}

	@Override protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so broadcasts are handled only while the screen
		// is in front.
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
		super.onPause();
	}

	@Override boolean isTrackContainerAutoload() {
		return BeatDB.get().hasPlaylistAutoload(this.trackContainerId);
	}

    public PlaylistType getPlaylist() {
        return playlist;
    }

    public void setPlaylist(PlaylistType playlist) {
        this.playlist = playlist;
    }

	private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {

		@Override public void onReceive(Context context, Intent intent) {
			final String dataType = intent.getStringExtra("DataType");
			if (dataType.equals("GetPlaylistV2")) {
				V2Result v2Result = intent.getParcelableExtra("V2ApiResult");
				if (v2Result.errorRetrofit != null) {
					return;
				}
				// Only non-null data updates state; an error or empty result leaves the previous
				// values.
				if(v2Result.data != null) {
					playlist = (PlaylistType) v2Result.data;
					hasData = true;
                    PlaylistInfo info = playlist.getPlaylistInfo();
					// Favouriting is offered only for playlists the user cannot write to.
					canBeFavorited = !info.writePermission;
					getSupportActionBar().setTitle(info.title);

					isOffline = BeatDB.get().hasPlaylistAutoload(info.id);
					Log.e("PA: isOffline",String.valueOf(isOffline));
					// A null isFavourite counts as not favourite.
					isFav = info.isFavourite != null && info.isFavourite;

					// Forces the options menu to be rebuilt from the new flags.
					invalidateOptionsMenu();
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When this was the only activity in its task, back also opens SyncActivity.
		if (isTaskRoot()) {
			Intent syncActivityIntent = new Intent(this, SyncActivity.class);
			startActivity(syncActivityIntent);
			finish();
		}
	}
}
