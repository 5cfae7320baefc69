/*
 * Looks up the cover ImageView for a GenreHolder, throwing if it is missing or of another type. It
 * nulls the field on unbind, which may be called only once.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class GenreHolder_ViewBinding implements Unbinder {
  private GenreHolder target;

  public GenreHolder_ViewBinding(GenreHolder target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
  }

  @Override public void unbind() {
    GenreHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
  }
}
