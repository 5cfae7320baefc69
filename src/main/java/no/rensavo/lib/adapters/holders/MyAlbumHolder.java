/*
 * Binds one album grid cell with the title, the artist plus release year, a rounded cover and a
 * context menu. A tap opens the video player for a video single and the album screen for anything
 * else. The same isVideoSingle test swaps the context button for a play badge. Context clicks go
 * to AlbumHolder.onContextClick with the album id.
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

import butterknife.BindView;

import com.blvibe.R;

import java.util.Calendar;

import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.VideoPlayerActivity;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.RoundCornersTransform;

public class MyAlbumHolder extends BaseViewHolder {
    public static MyAlbumHolder getHolder(AppCompatActivity ctx, ViewGroup viewGroup) {
        View v = LayoutInflater.from(ctx).inflate(getLayoutRes(), viewGroup, false);
        return new MyAlbumHolder(v, ctx);
    }

    @BindView(R.id.imgCover) ImageView imgCover;
    @BindView(R.id.txtAlbum) TextView txtAlbum;
    @BindView(R.id.txtArtist) TextView txtArtist;
    @BindView(R.id.ibContextMenu) ImageButton ibContextMenu;
    @BindView(R.id.ic_video_play) View playVideo;

    public MyAlbumHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    public void bind(final AlbumInfo album) {
        itemView.setOnClickListener(v -> {
            if(doubleClick()) return;
            if (album.isVideoSingle()) {
                VideoPlayerActivity.startVideoFromAlbumInfo(appCompatActivity, album.id);
            } else {
                Intent intent = ArtistAlbumsActivity.getLaunchIntent(itemView.getContext(), album);
                itemView.getContext().startActivity(intent);
            }
        });
        txtAlbum.setText(album.title);
        // release_date must be non-null because setTime reads it; only its year is shown, after
        // the artist and a bullet.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(album.release_date);
        txtArtist.setText(album.artist + " \u2022 " + calendar.get(Calendar.YEAR));
        ibContextMenu.setOnClickListener(v ->
                AlbumHolder.onContextClick(appCompatActivity, ibContextMenu, album.id));

        // The cover_ls size is used for both placeholder dimensions, and all corners are rounded
        // against main_background.
        int placeholderSize = (int) appCompatActivity.getResources().getDimension(R.dimen.cover_ls);
        GlideUtils.loadRounded(appCompatActivity, album.coverUrl, placeholderSize, placeholderSize,
                R.drawable.ic_ph_album, imgCover,
                R.color.main_background, RoundCornersTransform.ALL);
        // Both views are set in each branch because a recycled cell may still carry the other
        // state.
        if (album.isVideoSingle()) {
            ibContextMenu.setVisibility(View.GONE);
            playVideo.setVisibility(View.VISIBLE);
        } else {
            playVideo.setVisibility(View.GONE);
            ibContextMenu.setVisibility(View.VISIBLE);
        }

        if (album.isVideoSingle()) {
            ibContextMenu.setVisibility(View.GONE);
            playVideo.setVisibility(View.VISIBLE);
        } else {
            playVideo.setVisibility(View.GONE);
            ibContextMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ids bound above must exist in this grid item layout.
     */
    public static int getLayoutRes() {
        return R.layout.listitem_data_grid;
    }
}
