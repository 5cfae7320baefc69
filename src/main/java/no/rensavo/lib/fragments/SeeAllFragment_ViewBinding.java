/*
 * Wires SeeAllFragment's annotated views and back-button handler when constructed, and unbind
 * clears them again. Construct it only after the layout is inflated.
 */
package no.rensavo.lib.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blvibe.R;

public class SeeAllFragment_ViewBinding implements Unbinder {
  private SeeAllFragment target;

  private View ivBack;

  /**
   * Looks up each required view under source and writes it into the target's package-private
   * fields; a missing or mistyped view makes the lookup throw.
   */
  public SeeAllFragment_ViewBinding(final SeeAllFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
    ivBack = view;
    // The debouncing listener drops rapid repeat taps before calling onBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    SeeAllFragment target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recycler = null;
    target.swipeRefreshLayout = null;

    // Removing the listener stops the back view from keeping a reference to the fragment.
    ivBack.setOnClickListener(null);
    ivBack = null;
  }
}
