/*
 * Shows a video cover image and starts the video player for the bound track when the item is
 * tapped. Clicks are filtered through the base holder's doubleClick check before the player opens.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.activities.VideoPlayerActivity;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.utils.GlideUtils;

public class VideoBannerHolder extends BaseViewHolder
{
    @BindView(R.id.ivCover)
    ImageView ivCover;

    public static VideoBannerHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new VideoBannerHolder(view, appCompatActivity);
    }

    public VideoBannerHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    /**
     * Sets the listener on every bind, so the tap always opens the most recently bound track's id.
     */
    public void bind(final Track track) {

        GlideUtils.load(appCompatActivity, track.coverUrl, R.drawable.ic_ph_video, ivCover);

        itemView.setOnClickListener(v -> {
            // When doubleClick() reports true the click is dropped and no player starts.
            if (doubleClick())
                return;

            VideoPlayerActivity.startVideoFromTrack(appCompatActivity, track.id);
        });
    }

    public static int getLayoutRes() {
        return R.layout.listitem_video_banner;
    }


}
