/*
 * Binds the three view fields of a search title row to views in its inflated layout, and nulls
 * them again on unbind. The constructor looks up each view by id with a checked cast, and unbind
 * can succeed only once per binding.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public final class SearchAdapter$TitleItem_ViewBinding implements Unbinder {
  private SearchAdapter.TitleItem target;

  public SearchAdapter$TitleItem_ViewBinding(SearchAdapter.TitleItem target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given class; the string names the
    // field in that error.
    target.txtSubheader = Utils.findRequiredViewAsType(source, R.id.txtSubheader, "field 'txtSubheader'", TextView.class);
    target.txtViewAll = Utils.findRequiredViewAsType(source, R.id.txtViewAll, "field 'txtViewAll'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchAdapter.TitleItem target = this.target;
    // A second unbind fails here because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSubheader = null;
    target.txtViewAll = null;
    target.rlTitle = null;
  }
}
