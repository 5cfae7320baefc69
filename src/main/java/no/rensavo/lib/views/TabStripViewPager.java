package no.rensavo.lib.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner pager of the home and video screens, inflated from their layouts.
 */
public class TabStripViewPager extends ViewPager {

    public TabStripViewPager(Context context) {
        super(context);
    }

    public TabStripViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
