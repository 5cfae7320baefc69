/*
 * Butter Knife binding for the fragment. The constructor looks up one required view by id and
 * stores it in the fragment's field; unbind clears that field and drops the target.
 */
package no.rensavo.lib.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

/**
 * Binds the one FullscreenRadioPlayerFragment view. No listeners are set, so unbind only clears
 * the field.
 */
public class FullscreenRadioPlayerFragment_ViewBinding implements Unbinder {
  private FullscreenRadioPlayerFragment target;

  public FullscreenRadioPlayerFragment_ViewBinding(FullscreenRadioPlayerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not a
    // RecyclerView; the quoted string names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FullscreenRadioPlayerFragment target = this.target;
    // Because the first unbind nulls target, a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
