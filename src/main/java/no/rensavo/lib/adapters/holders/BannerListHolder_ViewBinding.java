/*
 * Looks up the banner pager and its circle indicator in an inflated item view and stores them on a
 * BannerListHolder, then clears them again on unbind. Each lookup throws if the id is missing or
 * the view has another type.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

import no.rensavo.lib.views.TabStripViewPager;
import no.rensavo.lib.views.pagerindicator.CirclePageIndicator;

public class BannerListHolder_ViewBinding implements Unbinder {
  private BannerListHolder target;

  public BannerListHolder_ViewBinding(BannerListHolder target, View source) {
    this.target = target;

    target.vpBanners = Utils.findRequiredViewAsType(source, R.id.vpTrackOfDay, "field 'vpBanners'", TabStripViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
  }

  @Override public void unbind() {
    BannerListHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpBanners = null;
    target.indicator = null;
  }
}
