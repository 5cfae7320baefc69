/*
 * Builds one tab view per adapter page in redraw() and places them in a private TabStrip, which
 * fills the scroll view's width. setViewPager registers pageListener on the pager and calls
 * redraw(). On each scroll, pageListener passes the page position and offset to TabStrip, which
 * moves the indicator line. It then scrolls this view so the tab is centred, refreshes the
 * selected look on selection, and finally forwards each callback to any delegate listener.
 * setCustomTabView, isTitleShow and setDistributeEvenly are read only inside redraw(), so they
 * take effect when setViewPager or redraw() runs after them; redraw() itself needs setViewPager to
 * have been called first.
 */
package no.rensavo.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The strip of tabs over a ViewPager: one tab per page (its title, and its icons when the adapter
 * is a CacheFragmentStatePagerAdapter), a line under the selected tab that follows the swipe, and
 * a tap on a tab moves the pager there.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Padding on all four sides of a default tab, in dp; dp() turns it into pixels, e.g. 12 dp
     * becomes 24 px at density 2.
     */
    private static final int TAB_PADDING_DP = 12;
    /**
     * Height of the indicator line in dp, so 3 dp becomes 6 px at density 2.
     */
    private static final int INDICATOR_THICKNESS_DP = 3;

    /**
     * The only child of this scroll view; it holds every tab view and draws the indicator under
     * them.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Receives each pager callback only after this view has updated its tabs and indicator.
     */
    private ViewPager.OnPageChangeListener delegateListener;
    private boolean distributeEvenly;
    private boolean titleShow = true;
    /**
     * 0 means no custom layout, and redraw() then builds a plain bold TextView for each tab.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int tabViewIconViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the strip to this view's width when the tabs are narrower,
        // which the equal weights of setDistributeEvenly need in order to fill the row.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void isTitleShow(boolean show) {
        titleShow = show;
    }

    /**
     * Tabs are inflated from layoutResId; textViewId and iconViewId name its title and icon.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
        tabViewIconViewId = iconViewId;
    }

    /**
     * Colours of the line under the selected tab, used in turn by position; 0 hides the line.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // An empty array means no line at all, because onDraw returns when the length is 0.
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Removes the listener from the old pager so that pager no longer moves these tabs.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        redraw();
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void redraw() {
        // Clearing first means a repeated redraw replaces the tabs rather than adding a second
        // set.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView title;
            ImageView icon = null;
            // With a custom layout, the title and icon are looked up by id, and either may be null
            // if the layout lacks that id; the default tab is its own title and has no icon.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                title = tabView.findViewById(tabViewTextViewId);
                icon = tabView.findViewById(tabViewIconViewId);
            } else {
                title = createDefaultTabView();
                tabView = title;
            }
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
                title.setVisibility(titleShow ? VISIBLE : GONE);
            }
            if (icon != null) {
                // The icon shows only when the adapter returns a non-zero unselected icon for this
                // page.
                icon.setVisibility(iconOf(i, false) != 0 ? VISIBLE : GONE);
            }
            if (distributeEvenly) {
                // Width 0 with weight 1 gives every tab an equal share of the strip, e.g. 90 px
                // each for four tabs in 360 px.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                tabView.setLayoutParams(lp);
            }
            final int position = i;
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tabView);
        }
        // Places the indicator and the selected state on the current page at once, before the
        // pager sends any event.
        tabStrip.onScrolled(viewPager.getCurrentItem(), 0);
        updateSelection(viewPager.getCurrentItem());
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        int padding = dp(TAB_PADDING_DP);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * 0 stands for "no icon" both here and in the callers, and it is the result for any adapter
     * that is not a CacheFragmentStatePagerAdapter.
     */
    private int iconOf(int position, boolean selected) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (!(adapter instanceof CacheFragmentStatePagerAdapter)) {
            return 0;
        }
        CacheFragmentStatePagerAdapter iconAdapter = (CacheFragmentStatePagerAdapter) adapter;
        return selected ? iconAdapter.getItemIconSelected(position) : iconAdapter.getItemIcon(position);
    }

    /**
     * Dims every tab except the selected one to 60% alpha, and swaps each custom icon between its
     * selected and unselected resource; an icon resource of 0 leaves the current image unchanged.
     */
    private void updateSelection(int selected) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setSelected(i == selected);
            tabView.setAlpha(i == selected ? 1f : 0.6f);
            ImageView icon = tabViewIconViewId != 0 ? tabView.findViewById(tabViewIconViewId) : null;
            int iconRes = iconOf(i, i == selected);
            if (icon != null && iconRes != 0) {
                icon.setImageResource(iconRes);
            }
        }
    }

    private void scrollToTab(int position, int offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with a view 360 px wide, a tab at left 400 that is 100 px wide, and
            // offset 0, this gives scrollTo(400 - 130) = 270, which puts the tab at 130..230 on
            // screen; HorizontalScrollView clamps values that go past either end.
            scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private int dp(int value) {
        // The cast truncates, e.g. 3 dp at density 1.5 gives 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onScrolled(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            // The offset is the swipe fraction times the current tab's width, so the strip scrolls
            // smoothly towards the next tab while the page moves.
            scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resetting the offset to 0 snaps the indicator fully under the newly selected tab.
            tabStrip.onScrolled(position, 0);
            scrollToTab(position, 0);
            updateSelection(position);
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * The row of tabs; draws the line under the selected one.
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        /**
         * The default single colour 0 draws nothing until setSelectedIndicatorColors is called.
         */
        private int[] colors = {0};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this call the indicator would never
            // be painted.
            setWillNotDraw(false);
        }

        void onScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null || colors.length == 0) {
                return;
            }
            // Colours repeat by position, e.g. with 3 colours the tab at position 4 uses
            // colors[1].
            int color = colors[selectedPosition % colors.length];
            if (color == 0) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Blends the edges linearly towards the next tab, e.g. left 0, next left 100 and
                // offset 0.25 give a left edge of 25.
                left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            }
            indicatorPaint.setColor(color);
            // The line sits along the bottom edge of the strip, across the blended left and right
            // edges.
            canvas.drawRect(left, getHeight() - dp(INDICATOR_THICKNESS_DP), right, getHeight(), indicatorPaint);
        }
    }
}
