/*
 * Fills the seven button and label fields of a ButtonsHolder from its item view and nulls them on
 * unbind. The four button containers are looked up as plain Views and the labels and icon with a
 * type check; any missing id throws.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class ButtonsHolder_ViewBinding implements Unbinder {
  private ButtonsHolder target;

  public ButtonsHolder_ViewBinding(ButtonsHolder target, View source) {
    this.target = target;

    target.play = Utils.findRequiredView(source, R.id.llPlay, "field 'play'");
    target.fav = Utils.findRequiredView(source, R.id.llFavorite, "field 'fav'");
    target.download = Utils.findRequiredView(source, R.id.llDownload, "field 'download'");
    target.more = Utils.findRequiredView(source, R.id.llMore, "field 'more'");
    target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tvPlay, "field 'tvPlay'", TextView.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
    target.tvFavourite = Utils.findRequiredViewAsType(source, R.id.tvFavourite, "field 'tvFavourite'", TextView.class);
  }

  /**
   * Clears this binder's reference before the fields, so a repeated unbind throws instead of
   * nulling the fields twice.
   */
  @Override public void unbind() {
    ButtonsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.play = null;
    target.fav = null;
    target.download = null;
    target.more = null;
    target.tvPlay = null;
    target.ivFavourite = null;
    target.tvFavourite = null;
  }
}
