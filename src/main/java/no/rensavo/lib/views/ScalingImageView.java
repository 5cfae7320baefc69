/*
 * An ImageView that sets its height from the width it is offered, so the drawable's aspect ratio
 * is kept. onMeasure derives an exact height spec from the drawable's intrinsic size and passes
 * it, with the unchanged width spec, to ImageView's own measuring.
 */
package no.rensavo.lib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A image view that scale the size to the desired scale of width.
 *
 *
 */
public class ScalingImageView extends ImageView {


    public ScalingImageView(Context context) {
        super(context);
    }

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            // For example, a 400x200 drawable gives a ratio of 2.0, so an offered width of 600
            // yields an exact height of 300. A drawable with no intrinsic size reports -1 for
            // both, giving a ratio of 1 and a height equal to the width.
            float aspectRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        // Without a drawable the original height spec is kept, so the view measures as a plain
        // ImageView.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
