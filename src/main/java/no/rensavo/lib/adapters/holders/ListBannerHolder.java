/*
 * Renders a banner row whose cover sits in either a round or a square container, with the title
 * and a throttled tap passed to BannerClickUtil. The shape flag picks which container is shown and
 * which image view receives the cover. The other image view stays hidden with whatever image it
 * last had.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleObserver;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.model.Banner;
import no.rensavo.lib.utils.BannerClickUtil;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.TypefaceUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class ListBannerHolder extends BaseViewHolder implements LifecycleObserver {

  @BindView(R.id.imgCoverRound)     ImageView imgCoverRound;
  @BindView(R.id.imgCoverSquare)    ImageView imgCoverSquare;
  @BindView(R.id.container_round)    RelativeLayout containerRound;
  @BindView(R.id.container_square)  CardView containerSquare;
  @BindView(R.id.txtName)           TextView txtName;


  public static ListBannerHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(appCompatActivity);
    View v = inflater.inflate(getLayoutRes(), parent, false);

    return new ListBannerHolder(v, appCompatActivity);
  }


  public ListBannerHolder(View itemView, AppCompatActivity activity) {
    super(itemView, activity);
  }


  /**
   * shape true means round: imgCoverRound is used and the square CardView container is hidden.
   * False does the opposite.
   */
  public View bind(final Banner banner, boolean shape) {
    ImageView imageView;
    if(shape) {
      imageView = imgCoverRound;
      containerRound.setVisibility(View.VISIBLE);
      containerSquare.setVisibility(View.GONE);
    } else {
      imageView = imgCoverSquare;
      containerRound.setVisibility(View.GONE);
      containerSquare.setVisibility(View.VISIBLE);
    }

    // Runs on every bind, so the holder is registered with the activity's lifecycle from its first
    // bind on.
    appCompatActivity.getLifecycle().addObserver(this);

    itemView.setOnClickListener(v -> {

      if (doubleClick()) {
        return;
      }

      BannerClickUtil.clickOnBanner(appCompatActivity, banner);
    });

    txtName.setText(banner.title);
    TypefaceUtils.applyTypeFont(txtName, TypefaceUtils.FontType.RobotoLight);

    // The cover loads into whichever image view the shape selected, and the placeholder fallback
    // applies to that view only.
    if(ValidationUtils.present(banner.coverUrl)) {
      float dimen = itemView.getContext().getResources().getDimension(R.dimen.cover_l);
      GlideUtils.load(itemView.getContext(), banner.coverUrl, (int) dimen, (int) dimen, R.drawable.ic_ph_track, imageView);
    } else {
      imageView.setImageResource(R.drawable.ic_ph_track);
    }

    return itemView;
  }


  public static int getLayoutRes() {
    return R.layout.listitem_banner_lists;
  }
}
