/*
 * Wires the four text views and the container layout of a subscription row to the holder's fields
 * when the row is bound, and nulls them on unbind. Each lookup is by id with a checked cast, and a
 * missing or mistyped view throws with the field's name in the message.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public final class SubscriptionRVAdapter$SubscriptionItem_ViewBinding implements Unbinder {
  private SubscriptionRVAdapter.SubscriptionItem target;

  public SubscriptionRVAdapter$SubscriptionItem_ViewBinding(SubscriptionRVAdapter.SubscriptionItem target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvPlan = Utils.findRequiredViewAsType(source, R.id.tvPlan, "field 'tvPlan'", TextView.class);
    target.tvSub = Utils.findRequiredViewAsType(source, R.id.tvSub, "field 'tvSub'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    // The container is a LinearLayout whose background bindView switches according to the
    // subscribed state.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionRVAdapter.SubscriptionItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw at the check above.
    this.target = null;

    target.tvTitle = null;
    target.tvPlan = null;
    target.tvSub = null;
    target.tvSubTitle = null;
    target.llContainer = null;
  }
}
