/*
 * Fills the LinearLayout that holds FreeMusicHolder's track rows from the item view and clears it
 * on unbind. The lookup throws if the id is absent or is not a LinearLayout, and a second unbind
 * throws.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class FreeMusicHolder_ViewBinding implements Unbinder {
  private FreeMusicHolder target;

  public FreeMusicHolder_ViewBinding(FreeMusicHolder target, View source) {
    this.target = target;

    target.llItems = Utils.findRequiredViewAsType(source, R.id.items, "field 'llItems'", LinearLayout.class);
  }

  @Override public void unbind() {
    FreeMusicHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llItems = null;
  }
}
