/*
 * Connects MostPopularArtistHolder's cover image and artist text to their views and clears them on
 * unbind. Each lookup fails if its id is missing or the view has another type, and a second unbind
 * throws.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class MostPopularArtistHolder_ViewBinding implements Unbinder {
  private MostPopularArtistHolder target;

  public MostPopularArtistHolder_ViewBinding(MostPopularArtistHolder target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", TextView.class);
  }

  @Override
  public void unbind() {
    MostPopularArtistHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails the check above.
    this.target = null;

    target.imgCover = null;
    target.txtArtist = null;
  }
}
