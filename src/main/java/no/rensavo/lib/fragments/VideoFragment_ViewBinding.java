/*
 * Wires VideoFragment's annotated fields to views found by id under the given root view, and
 * clears them again on unbind. Each required lookup throws when the id is missing, or when the
 * view is not of the expected type, so a layout mismatch fails at bind time instead of on first
 * use.
 */
package no.rensavo.lib.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

import no.rensavo.lib.views.TabStripViewPager;
import no.rensavo.lib.views.pagerindicator.CirclePageIndicator;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rvVideoPlaylists = Utils.findRequiredViewAsType(source, R.id.rvVideoPlaylists, "field 'rvVideoPlaylists'", RecyclerView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'message'", TextView.class);
    target.vpBanners = Utils.findRequiredViewAsType(source, R.id.vpTrackOfDay, "field 'vpBanners'", TabStripViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    // This field is declared as a plain View, so no type check is needed.
    target.videoTitleContainer = Utils.findRequiredView(source, R.id.titleContainer, "field 'videoTitleContainer'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvTitleSubtitle, "field 'tvSubtitle'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
  }

  /**
   * Nulling the fields lets the views be collected once the fragment's view is gone. Clearing
   * target first makes a second unbind call throw instead of running twice.
   */
  @Override
  public void unbind() {
    VideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.rvVideoPlaylists = null;
    target.message = null;
    target.vpBanners = null;
    target.indicator = null;
    target.videoTitleContainer = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.menu = null;
  }
}
