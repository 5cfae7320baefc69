/*
 * Looks up the required description view by id and stores it in the holder's field; unbind nulls
 * that field, and because target is cleared on the first call, a second unbind throws.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

import no.rensavo.lib.views.EllipsizingTextView;

public class ArtistBioHolder_ViewBinding implements Unbinder {
  private ArtistBioHolder target;

  public ArtistBioHolder_ViewBinding(ArtistBioHolder target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EllipsizingTextView.class);
  }

  @Override
  public void unbind() {
    ArtistBioHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
  }
}
