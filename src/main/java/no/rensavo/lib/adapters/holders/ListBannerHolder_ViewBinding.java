/*
 * Fills the round and square cover images, their two containers and the title of a
 * ListBannerHolder from its row layout, and clears them on unbind. Each lookup is type-checked, so
 * binding throws unless the round container is a RelativeLayout and the square one a CardView.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class ListBannerHolder_ViewBinding implements Unbinder {
  private ListBannerHolder target;

  public ListBannerHolder_ViewBinding(ListBannerHolder target, View source) {
    this.target = target;

    target.imgCoverRound = Utils.findRequiredViewAsType(source, R.id.imgCoverRound, "field 'imgCoverRound'", ImageView.class);
    target.imgCoverSquare = Utils.findRequiredViewAsType(source, R.id.imgCoverSquare, "field 'imgCoverSquare'", ImageView.class);
    target.containerRound = Utils.findRequiredViewAsType(source, R.id.container_round, "field 'containerRound'", RelativeLayout.class);
    target.containerSquare = Utils.findRequiredViewAsType(source, R.id.container_square, "field 'containerSquare'", CardView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
  }

  @Override public void unbind() {
    ListBannerHolder target = this.target;
    // target is nulled first, so unbinding twice throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCoverRound = null;
    target.imgCoverSquare = null;
    target.containerRound = null;
    target.containerSquare = null;
    target.txtName = null;
  }
}
