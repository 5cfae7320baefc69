/*
 * Assigns RadioFragment's three bound view fields from the inflated layout and clears them on
 * unbind. Each lookup throws if the id is absent or the view has another type.
 */
package no.rensavo.lib.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class RadioFragment_ViewBinding implements Unbinder {
  private RadioFragment target;

  public RadioFragment_ViewBinding(RadioFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvRadioBanners = Utils.findRequiredViewAsType(source, R.id.rvRadioBanners, "field 'rvRadioBanners'", RecyclerView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    RadioFragment target = this.target;
    // A null target means bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.rvRadioBanners = null;
    target.message = null;
  }
}
