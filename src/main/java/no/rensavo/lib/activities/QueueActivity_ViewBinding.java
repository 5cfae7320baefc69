/*
 * Looks up each view bound in QueueActivity within a view tree, assigns it to the matching field,
 * and clears those fields again on unbind. The one-argument constructor searches the activity's
 * window decor view. findRequiredViewAsType throws when an id is missing or its view has another
 * type.
 */
package no.rensavo.lib.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class QueueActivity_ViewBinding implements Unbinder {
  private QueueActivity target;

  public QueueActivity_ViewBinding(QueueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QueueActivity_ViewBinding(QueueActivity target, View source) {
    this.target = target;

    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.rvQueue = Utils.findRequiredViewAsType(source, R.id.rvQueue, "field 'rvQueue'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'rlProgress'", RelativeLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'rlEmpty'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivRootBackground = Utils.findRequiredViewAsType(source, R.id.ivRootBackground, "field 'ivRootBackground'", ImageView.class);
    // The field ivCover is bound from the id imgCover, not from an id of the same name.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'ivCover'", ImageView.class);
  }

  @Override
  public void unbind() {
    QueueActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the binding holds no reference to the activity afterwards.
    this.target = null;

    target.txtMessage = null;
    target.rvQueue = null;
    target.swipeRefreshLayout = null;
    target.rlProgress = null;
    target.tvEmpty = null;
    target.rlEmpty = null;
    target.tvTitle = null;
    target.ivRootBackground = null;
    target.ivCover = null;
  }
}
