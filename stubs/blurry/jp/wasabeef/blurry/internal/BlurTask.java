// Stand-in for jp.wasabeef.blurry.internal.BlurTask (older blurry): blurs a bitmap off the main
// thread and hands the result to the callback on it; the blurring itself is served blurry 4.0.0's.
package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

public class BlurTask {

    public interface Callback {
        void done(BitmapDrawable drawable);
    }

    private final Context context;
    private final Bitmap bitmap;
    private final BlurFactor factor;
    private final Callback callback;

    public BlurTask(Context context, Bitmap bitmap, BlurFactor factor, Callback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.factor = factor;
        this.callback = callback;
    }

    /**
     * Blurry 4.0.0 only hands its result to an ImageView (on the main thread, blurring on its own
     * threads), so an ImageView that is never shown catches it for the callback. The size is
     * blurry's own: it takes the bitmap's.
     */
    public void execute() {
        ImageView receiver = new ImageView(context) {
            @Override
            public void setImageDrawable(Drawable drawable) {
                callback.done((BitmapDrawable) drawable);
            }
        };
        Blurry.with(context).radius(factor.radius).sampling(factor.sampling).async().from(bitmap).into(receiver);
    }
}
