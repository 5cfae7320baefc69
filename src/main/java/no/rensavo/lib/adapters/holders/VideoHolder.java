/*
 * Shows an album with title, artist and cover in the home-screen album layout, and turns it into a
 * video entry. A tap announces the album through local broadcasts, stops audio playback and asks
 * for the player to hide. The view also hides the context menu and shows the play-video marker.
 */
package no.rensavo.lib.adapters.holders;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideUtils;

public class VideoHolder extends BaseSectionHolder<AlbumInfo>
{
	@BindView(R.id.imgCover)
	ImageView imgCover;

	@BindView(R.id.txtArtist)
	TextView txtArtist;

	@BindView(R.id.txtAlbum)
	TextView txtAlbum;

	@BindView(R.id.ibContextMenu)
	ImageButton ibContextMenu;

	@BindView(R.id.ivPlayPause)
	ImageView ivPlayPause;

	@BindView(R.id.ivPlayVideo)
	ImageView ivPlayVideo;



	public static VideoHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {

		View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
		return new VideoHolder(view, appCompatActivity);
	}

	public VideoHolder(View itemView, AppCompatActivity appCompatActivity) {
		super(itemView, appCompatActivity);
	}

	/**
	 * The click listener captures ai, so each rebind replaces it with the new album's id.
	 */
	@Override
	public void bind(final AlbumInfo ai) {

		txtAlbum.setText(ai.title);
		txtArtist.setText(ai.getArtist());

		// getDimension returns a float in pixels; the cast truncates it, and the same value serves
		// as width and height.
		int cover_size = (int)appCompatActivity.getResources().getDimension(R.dimen.cover_l);
		GlideUtils.load(appCompatActivity, ai.coverUrl, cover_size, cover_size, R.drawable.ic_ph_video, imgCover);

		itemView.setOnClickListener(v -> {
			// The album id goes out under the "AlbumId" extra of a local broadcast for any
			// receiver in the app.
			Intent i = new Intent("no.rensavo.PLAY_VIDEO");
			i.putExtra("AlbumId", ai.id);
			LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(i);

			// Playback is stopped after the play request is sent and before the hide request.
			PlaybackController.get().stop();
			LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.HIDE_PLAYER"));
		});

		// Both visibilities are set on every bind because the shared layout may be reused by
		// holders that show the menu.
		ibContextMenu.setVisibility(View.GONE);
		ivPlayVideo.setVisibility(View.VISIBLE);
	}

	public static int getLayoutRes() {
		return R.layout.listitem_album_homescreen;
	}

}
