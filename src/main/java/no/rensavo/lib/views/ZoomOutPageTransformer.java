/*
 * Transforms a ViewPager page by its position: pages fully off screen get alpha 0, and the others
 * shrink, fade and slide back towards the centre.
 */
package no.rensavo.lib.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the pages beside the current one while the pager is swiped.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
            return;
        }
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // Scale drops with distance but stops at 0.85, e.g. position 0.1 gives 0.9, and 0.5 gives
        // 0.85.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
        if (position < 0) {
            // Moves the shrunk page back towards the centre so the gap between neighbouring pages
            // narrows.
            page.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            page.setTranslationX(-horzMargin + vertMargin / 2);
        }
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // Maps scale 0.85..1 onto alpha 0.5..1, e.g. scale 0.9 gives 0.5 + (0.05 / 0.15) * 0.5 ≈
        // 0.67.
        page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
