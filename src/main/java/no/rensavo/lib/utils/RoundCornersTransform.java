/*
 * Glide bitmap transformation that fills a bitmap of the source's size with a solid colour and
 * draws the source over it as a rounded rectangle. The pixels outside the arcs keep the background
 * colour instead of turning transparent.
 */
package no.rensavo.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an image and paints the cut-off corners in a
 * background colour.
 */
public class RoundCornersTransform extends BitmapTransformation {
    /** Round every corner. */
    public static final int ALL = 0;

    /**
     * The id goes into both hashCode and the disk cache key, which keeps cached results of this
     * transform apart from those of other transforms.
     */
    private static final String ID = "no.rensavo.lib.utils.RoundCornersTransform";

    private final float radius;
    private final int backgroundColor;
    private final int corners;

    public RoundCornersTransform(float radius, int backgroundColor, int corners) {
        this.radius = radius;
        this.backgroundColor = backgroundColor;
        this.corners = corners;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The fill covers the whole bitmap before the image is drawn, so only the corner areas
        // outside the rounded rectangle keep this colour.
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels wherever the rounded rectangle is drawn. CLAMP only
        // matters outside the source's bounds, which this same-size rectangle never reaches.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Detaches the canvas from the result before Glide takes the bitmap.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundCornersTransform)) {
            return false;
        }
        RoundCornersTransform other = (RoundCornersTransform) o;
        // equals, hashCode and the disk cache key cover the same three fields, so Glide treats two
        // transforms alike only when radius, colour and corners all match.
        return radius == other.radius && backgroundColor == other.backgroundColor && corners == other.corners;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + Float.floatToIntBits(radius)) * 31 + backgroundColor * 7 + corners;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The key is 12 bytes: 4 for the float radius and 4 for each of the two ints.
        messageDigest.update(ByteBuffer.allocate(12).putFloat(radius).putInt(backgroundColor).putInt(corners).array());
    }
}
