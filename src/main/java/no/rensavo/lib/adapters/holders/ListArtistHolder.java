/*
 * Renders an artist row with a name and cover, and opens ArtistActivity for that artist on a
 * throttled tap.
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

import no.rensavo.lib.activities.ArtistActivity;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.TypefaceUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class ListArtistHolder extends BaseViewHolder {

  @BindView(R.id.imgCover)    ImageView imgCover;
  @BindView(R.id.txtArtistName) TextView txtArtistName;


  public static ListArtistHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(appCompatActivity);
    View v = inflater.inflate(getLayoutRes(), parent, false);

    return new ListArtistHolder(v, appCompatActivity);
  }


  public ListArtistHolder(View itemView, AppCompatActivity activity) {
    super(itemView, activity);
  }


  /**
   * Returns the item view itself, so callers that add rows by hand can use the bound view
   * directly.
   */
  public View bind(final Artist artist) {
    itemView.setOnClickListener(v -> {

      if (doubleClick()) {
        return;
      }

      // Builds and starts the intent with the holder's activity, not the view's context.
      appCompatActivity.startActivity(ArtistActivity.getLaunchIntent(appCompatActivity, artist));
    });

    txtArtistName.setText(artist.title);
    TypefaceUtils.applyTypeFont(txtArtistName, TypefaceUtils.FontType.RobotoLight);

    // Covers are requested at the cover_l size, truncated to whole pixels. With no URL the artist
    // placeholder is set, so no earlier image stays.
    if(ValidationUtils.present(artist.coverUrl)) {
      float dimen = itemView.getContext().getResources().getDimension(R.dimen.cover_l);
      GlideUtils.load(itemView.getContext(), artist.coverUrl, (int) dimen, (int) dimen, R.drawable.ic_ph_artist, imgCover);
    } else {
      imgCover.setImageResource(R.drawable.ic_ph_artist);
    }

    return itemView;
  }


  public static int getLayoutRes() {
    return R.layout.listitem_my_artist;
  }
}
