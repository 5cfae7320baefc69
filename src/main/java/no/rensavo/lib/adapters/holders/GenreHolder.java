/*
 * Shows a banner as a cover tile in a genre row and passes taps on it to BannerClickUtil, dropping
 * rapid repeat taps.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.model.Banner;
import no.rensavo.lib.utils.BannerClickUtil;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class GenreHolder extends BaseSectionHolder<Banner> {

  @BindView(R.id.imgCover)      ImageView imgCover;


  public static GenreHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(appCompatActivity);
    View v = inflater.inflate(getLayoutRes(), parent, false);

    return new GenreHolder(v, appCompatActivity);
  }


  public GenreHolder(View itemView, AppCompatActivity activity) {
    super(itemView, activity);
  }


  @Override
  public void bind(final Banner item) {
    // A new listener is set on every bind, so a reused holder acts on the banner it now shows.
    itemView.setOnClickListener(v -> {

      if (doubleClick()) {
        return;
      }

      BannerClickUtil.clickOnBanner(appCompatActivity, item);
    });


    // With no cover URL the placeholder is set directly, which also replaces any image left from
    // an earlier bind.
    if(ValidationUtils.present(item.coverUrl)) {
      GlideUtils.load(itemView.getContext(), item.coverUrl, R.drawable.ic_ph_track, imgCover);
    } else {
      imgCover.setImageResource(R.drawable.ic_ph_track);
    }

  }

  public static int getLayoutRes() {
    return R.layout.listitem_playlist_genre_homescreen;
  }
}
