/*
 * Supplies the pages of a ViewPager of video banners, each a rounded cover image with a play icon.
 * The constructor measures the display once and derives a full-width, 16:9 widget size. Every
 * instantiated page applies that size to the pager's parent and its image. Tapping an image
 * broadcasts a play request for the banner's album, stops playback and broadcasts a request to
 * hide the player. notifyData swaps the banner list, and returning POSITION_NONE makes all pages
 * rebuild.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.RoundCornersTransform;

public class VideoBannersAdapter extends PagerAdapter {
    /**
     * Screen width and its 16:9 height, computed once in the constructor.
     */
    private int widgetWidth = 0;
    private int widgetHeight = 0;
    /**
     * Percentage of the widget width the image uses; 100.0 makes it span the full width.
     */
    private final double RATIO_W = 100.0;
    private final double RATIO_H = 100.0;
    private ViewPager pager;

    private AppCompatActivity mContext;
    private List<Banner> banners;
    private LayoutInflater mLayoutInflater;


    public VideoBannersAdapter(AppCompatActivity context, List<Banner> banners, ViewPager pager) {
        mContext = context;
        this.banners = banners;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pager = pager;
        calculateSizes();
    }

    public void notifyData(List<Banner> newBanners){
        this.banners = newBanners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged, so swapped banners show at once.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        ((ViewGroup)pager.getParent()).getLayoutParams().width = widgetWidth;
        ((ViewGroup)pager.getParent()).getLayoutParams().height = widgetHeight;
        ImageView imageView = itemView.findViewById(R.id.imageView);

        View playIcView = itemView.findViewById(R.id.play_ic);
        playIcView.setVisibility(View.VISIBLE);

        // With a widget width of 1080, the image is 1080 × 100 / 100 = 1080 wide and 1080 × 9 / 16
        // = 607 high after truncation.
        imageView.getLayoutParams().width = (int) (widgetWidth * RATIO_W / (double) 100);
        imageView.getLayoutParams().height = (int) (widgetWidth * RATIO_W / (double) 100 * 9.0 / 16.0);

        Banner banner = banners.get(position);

        GlideUtils.loadRounded(mContext, banner.coverUrl, R.drawable.ic_ph_banner,
                imageView, R.color.main_background, RoundCornersTransform.ALL);

        imageView.setOnClickListener(v -> {
            Intent intent = new Intent("no.rensavo.PLAY_VIDEO");
            // The banner's link data must be an AlbumInfo; any other type fails the cast when the
            // image is tapped.
            intent.putExtra("AlbumId", ((AlbumInfo) banner.link.data).id);
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);

            // LocalBroadcastManager.sendBroadcast delivers later on the main thread, so receivers
            // of both broadcasts run after stop() has been called.
            PlaybackController.get().stop();
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(BeatApp.getAppContext());
            intent = new Intent("no.rensavo.HIDE_PLAYER");
            lbm.sendBroadcast(intent);

        });

        container.addView(itemView);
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
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        widgetWidth = size.x;
        // Example: a screen 1080 wide gives a height of 607.5, truncated to 607.
        widgetHeight = (int) (size.x * 9.0 / 16.0);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; it returns 0 when the resource is
        // not found.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
