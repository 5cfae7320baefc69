/*
 * Looks up the subscription footer's single text view by id when a footer row is bound, and nulls
 * it again on unbind, which can run only once.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public final class SubscriptionRVAdapter$FooterItem_ViewBinding implements Unbinder {
  private SubscriptionRVAdapter.FooterItem target;

  public SubscriptionRVAdapter$FooterItem_ViewBinding(SubscriptionRVAdapter.FooterItem target,
      View source) {
    this.target = target;

    target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tvFooter, "field 'tvFooter'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionRVAdapter.FooterItem target = this.target;
    // A second unbind throws, since the first already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFooter = null;
  }
}
