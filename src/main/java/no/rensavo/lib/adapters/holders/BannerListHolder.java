/*
 * Row holder for a paged list of banners with a circle page indicator. On each call, bindView
 * gives the pager a new HomepageBannersAdapter built from the list, then links the indicator and a
 * zoom-out page transformer.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.adapters.HomepageBannersAdapter;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.views.TabStripViewPager;
import no.rensavo.lib.views.ZoomOutPageTransformer;
import no.rensavo.lib.views.pagerindicator.CirclePageIndicator;

public class BannerListHolder extends BaseViewHolder {

    @BindView(R.id.vpTrackOfDay)
    TabStripViewPager vpBanners;

    @BindView(R.id.indicator)
    CirclePageIndicator indicator;

    public BannerListHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    public static BannerListHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View v = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new BannerListHolder(v, appCompatActivity);
    }

    public void bindView(List<Banner> banners) {
        // An empty list changes nothing, so the pager keeps whatever adapter and pages it had.
        if (banners.size() != 0) {
            // Up to ten pages on each side of the current one stay created; for example, with 11
            // banners viewed at the first page, all 11 are kept.
            vpBanners.setOffscreenPageLimit(10);
            HomepageBannersAdapter bannersAdapter = new HomepageBannersAdapter(itemView.getContext(), banners,vpBanners);
            vpBanners.setAdapter(bannersAdapter);
            // A rebind comes while the row is off the window (notifyDataSetChanged recycles it),
            // when the pager cannot make its pages; they are made at its next layout.
            vpBanners.requestLayout();
            // Linked after setAdapter and the layout request, so the indicator is attached to the
            // pager with its new adapter already in place.
            indicator.setViewPager(vpBanners);
            vpBanners.setPageTransformer(true, new ZoomOutPageTransformer());
        }

    }

    public static int getLayoutRes() {
        return R.layout.view_home_banner_list;
    }
}
