/*
 * Renders one album row with a title, an artist-and-year line, a cover, and either a context menu
 * button or a video play marker. A tap on the row opens the video player for video singles and the
 * artist albums screen otherwise; the context button goes through AlbumHolder.onContextClick.
 * Listeners are replaced on each bind, so a recycled holder follows its current album.
 */
package no.rensavo.lib.adapters.holders;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.VideoPlayerActivity;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.TypefaceUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class ListAlbumHolder extends BaseViewHolder {

  @BindView(R.id.imgCover)              ImageView imgCover;
  @BindView(R.id.ibContextMenu)         ImageButton ibContextMenu;
  @BindView(R.id.imgOfflineIndicator)   ImageView imgOfflineIndicator;
  @BindView(R.id.txtAlbum)              TextView txtAlbum;
  @BindView(R.id.txtArtist)             TextView txtArtist;
  @BindView(R.id.ivPlayVideo)           ImageView ivPlayVideo;


  public static ListAlbumHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(appCompatActivity);
    View v = inflater.inflate(getLayoutRes(), parent, false);

    return new ListAlbumHolder(v, appCompatActivity);
  }


  public ListAlbumHolder(View itemView, AppCompatActivity activity) {
    super(itemView, activity);
  }


  public void bind(final AlbumInfo album) {
    itemView.setOnClickListener(v -> {

      // Video singles skip the album screen and start playback by album id.
      if(album.isVideoSingle()) {
        VideoPlayerActivity.startVideoFromAlbumInfo(appCompatActivity, album.id);
        return;
      }

      Intent intent = ArtistAlbumsActivity.getLaunchIntent(itemView.getContext(), album);
      itemView.getContext().startActivity(intent);
    });

    txtAlbum.setText(album.title);

    // Adding 1900 to getYear() gives the calendar year, so 124 becomes 2024. Both release_date and
    // artist must be non-null, or this line or the span below throws.
    SpannableString txtSpannable = new SpannableString(album.artist + " (" + (album.release_date.getYear() + 1900) + ")");

    // The gray span starts after the artist and its space. For "Abc (2024)" it colours indexes 4
    // to 10, the bracketed year.
    txtSpannable.setSpan(
              new ForegroundColorSpan(
                itemView.getContext().getResources().getColor(R.color.gray)),
              album.artist.length() + 1,
              txtSpannable.length(),
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    txtArtist.setText(txtSpannable);
    TypefaceUtils.applyTypeFont(txtAlbum, TypefaceUtils.FontType.RobotoMedium);
    TypefaceUtils.applyTypeFont(txtArtist, TypefaceUtils.FontType.RobotoMedium);

    ibContextMenu.setOnClickListener(v -> {
      if (doubleClick()) {
        return;
      }

      AlbumHolder.onContextClick(appCompatActivity, ibContextMenu, album.id);
    });

    if(ValidationUtils.present(album.coverUrl)) {
      // getDimension returns pixels as a float, and the int cast truncates it before the Glide
      // request is sized.
      int cover_l = (int) itemView.getContext().getResources().getDimension(R.dimen.cover_l);
      GlideUtils.load(itemView.getContext(), album.coverUrl, cover_l, cover_l, R.drawable.ic_ph_album, imgCover);
    } else {
      imgCover.setImageResource(R.drawable.ic_ph_album);
    }

    // The play marker and the context button are never shown together, matching the two click
    // paths above.
    if(album.isVideoSingle()) {
      ibContextMenu.setVisibility(View.GONE);
      ivPlayVideo.setVisibility(View.VISIBLE);
    } else {
      ibContextMenu.setVisibility(View.VISIBLE);
      ivPlayVideo.setVisibility(View.GONE);
    }
  }

  public static int getLayoutRes() {
    return R.layout.listitem_search_album_lists;
  }
}
