package no.rensavo.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Image loading for lists, headers and players: a cover URL into an ImageView, with a placeholder
 * shown while it loads and when there is no URL or it fails.
 */
public class GlideUtils {
    /** Corner radius of rounded covers, in dp. */
    private static final float CORNER_RADIUS_DP = 8f;

    public static void load(Context context, String url, int placeholder, ImageView imageView) {
        GlideApp.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Loads the image at width x height pixels.
     */
    public static void load(Context context, String url, int width, int height, int placeholder, ImageView imageView) {
        GlideApp.with(context).load(url).override(width, height).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadFitCenterCrop(Context context, String url, int placeholder, ImageView imageView) {
        GlideApp.with(context).load(url).centerCrop().placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Loads the image cropped to the view with rounded corners; the corners cut off are painted
     * in the colour backgroundColorRes.
     */
    public static void loadRounded(Context context, String url, int placeholder, ImageView imageView, int backgroundColorRes, int corners) {
        GlideApp.with(context).load(url).transform(new CenterCrop(), roundCorners(context, backgroundColorRes, corners))
                .placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadRounded(Context context, String url, int width, int height, int placeholder, ImageView imageView, int backgroundColorRes, int corners) {
        GlideApp.with(context).load(url).override(width, height).transform(new CenterCrop(), roundCorners(context, backgroundColorRes, corners))
                .placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadCircle(Context context, String url, int placeholder, ImageView imageView) {
        GlideApp.with(context).load(url).circleCrop().placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static RoundCornersTransform roundCorners(Context context, int backgroundColorRes, int corners) {
        float radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        return new RoundCornersTransform(radius, ContextCompat.getColor(context, backgroundColorRes), corners);
    }
}
