/*
 * Looks up the cover image and artist name views of a ListArtistHolder and nulls both on unbind.
 * Each lookup throws if its id is missing or mistyped, and a second unbind throws.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class ListArtistHolder_ViewBinding implements Unbinder {
  private ListArtistHolder target;

  public ListArtistHolder_ViewBinding(ListArtistHolder target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.txtArtistName = Utils.findRequiredViewAsType(source, R.id.txtArtistName, "field 'txtArtistName'", TextView.class);
  }

  @Override public void unbind() {
    ListArtistHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.txtArtistName = null;
  }
}
