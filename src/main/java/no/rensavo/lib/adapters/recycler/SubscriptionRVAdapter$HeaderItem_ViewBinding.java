/*
 * Binds the subscription header's text view from the row's layout by id and clears it on unbind;
 * the lookup throws if the id is missing or the view is not a TextView.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public final class SubscriptionRVAdapter$HeaderItem_ViewBinding implements Unbinder {
  private SubscriptionRVAdapter.HeaderItem target;

  public SubscriptionRVAdapter$HeaderItem_ViewBinding(SubscriptionRVAdapter.HeaderItem target,
      View source) {
    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionRVAdapter.HeaderItem target = this.target;
    // A repeated unbind fails here because the target reference was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
  }
}
