/*
 * Pages through Banner images in a ViewPager, with sizes based on the display width read once at
 * construction. Each instantiated page also resizes the pager's parent to full width at a 7:17
 * height ratio. It shrinks the image to 95 percent of that width at the same ratio, loads the
 * cover with rounded corners and passes clicks to BannerClickUtil. Pages are added to and removed
 * from the container directly, so the page view itself is the key object.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.model.Banner;
import no.rensavo.lib.utils.BannerClickUtil;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.RoundCornersTransform;

public class HomepageBannersAdapter extends PagerAdapter {
    private List<Banner> banners;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private int widgetWidth = 0;
    private int widgetHeight = 0;
    private final double RATIO_W = 95f;
    private final double RATIO_H = 100f;
    private ViewPager vpTrackOfDay;

    public HomepageBannersAdapter(Context context, List<Banner> banners, ViewPager vpTrackOfDay) {
        this.mContext = context;
        this.banners = banners;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.vpTrackOfDay = vpTrackOfDay;
        calculateSizes();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by the view that instantiateItem returned.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ((ViewGroup)vpTrackOfDay.getParent()).getLayoutParams().width = widgetWidth;
        ((ViewGroup)vpTrackOfDay.getParent()).getLayoutParams().height = widgetHeight;

        ImageView imageView = itemView.findViewById(R.id.imageView);
        // For a width of 1080, the image is 1080 * 95 / 100 = 1026 wide and (int)(1026 * 7 / 17) =
        // 422 high.
        imageView.getLayoutParams().width = (int)(widgetWidth * RATIO_W / 100);
        imageView.getLayoutParams().height =  (int)(widgetWidth * RATIO_W / 100 * 7f/17f);
        final Banner banner = banners.get(position);

        GlideUtils.loadRounded(mContext, banner.coverUrl, R.drawable.ic_ph_banner, imageView, R.color.main_background, RoundCornersTransform.ALL);

        imageView.setOnClickListener(v -> BannerClickUtil.clickOnBanner(mContext, banner));
        container.addView(itemView);

        // Layout is requested on the container, the page and the image so the changed layout
        // params take effect on the next pass.
        container.requestLayout();
        itemView.requestLayout();
        imageView.requestLayout();

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void calculateSizes() {
        WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        widgetWidth = size.x;
        // A 1080-pixel-wide display gives a height of (int)(1080 * 7 / 17) = 444.
        widgetHeight = (int) (size.x * 7.0 / 17.0);
    }

    /**
     * Returns the system status bar height in pixels, or 0 when the platform dimension is not
     * found, since getIdentifier then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
