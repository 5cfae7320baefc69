/*
 * Connects an ArtistHeaderHolder to its layout: the constructor finds six required views by id in
 * the source view and assigns them to the holder's fields, and unbind sets each back to null. The
 * first unbind also clears target, so any further call throws IllegalStateException.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class ArtistHeaderHolder_ViewBinding implements Unbinder {
  private ArtistHeaderHolder target;

  public ArtistHeaderHolder_ViewBinding(ArtistHeaderHolder target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The sub_title id is stored in the holder field spelled subtTitle, and the quoted name in the
    // lookup's error message uses that field name.
    target.subtTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subtTitle'", TextView.class);
    target.ivRootBackground = Utils.findRequiredViewAsType(source, R.id.ivRootBackground, "field 'ivRootBackground'", ImageView.class);
    target.btnPlayAll = Utils.findRequiredViewAsType(source, R.id.btnPlayAll, "field 'btnPlayAll'", ImageButton.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollow, "field 'btnFollow'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ArtistHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.subtTitle = null;
    target.ivRootBackground = null;
    target.btnPlayAll = null;
    target.btnFollow = null;
  }
}
