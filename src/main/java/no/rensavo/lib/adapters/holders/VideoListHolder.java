/*
 * Shows a track's cover and title in the video list item layout, with no click handling of its
 * own.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.model.Track;
import no.rensavo.lib.utils.GlideUtils;

public class VideoListHolder extends BaseViewHolder
{
	@BindView(R.id.ivCover)
	ImageView ivCover;

	@BindView(R.id.tvName)
	TextView tvName;

	public static VideoListHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
		View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
		return new VideoListHolder(view, appCompatActivity);
	}

	public VideoListHolder(View itemView, AppCompatActivity appCompatActivity) {
		super(itemView, appCompatActivity);
	}

	/**
	 * The placeholder drawable is passed to GlideUtils for when no cover is loaded.
	 */
	public void bind(final Track track) {

		GlideUtils.load(appCompatActivity, track.coverUrl, R.drawable.ic_ph_video, ivCover);
		tvName.setText(track.title);
	}

	public static int getLayoutRes() {
		return R.layout.listitem_video;
	}
}
