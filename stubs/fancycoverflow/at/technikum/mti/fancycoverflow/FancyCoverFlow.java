// Stand-in for FancyCoverFlow (at.technikum.mti.fancycoverflow), on the EcoGallery base: a
// horizontal gallery with the selected item centred and its neighbours beside it, scaled, faded,
// turned and desaturated towards the sides; dragging or flinging moves the selection.
package at.technikum.mti.fancycoverflow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Arrays;

import us.feras.ecogallery.EcoGalleryAdapterView;

/**
 * Unlike the Android Gallery that FancyCoverFlow extends, this stub handles no key presses and no
 * taps: tapping an item neither selects it nor reports an item click.
 */
public class FancyCoverFlow extends EcoGalleryAdapterView<FancyCoverFlowAdapter> {

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** The items bound to their positions; all of them are children. */
    private final SparseArray<View> boundViews = new SparseArray<>();
    private final ArrayDeque<View> scrapViews = new ArrayDeque<>();
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            dataChanged();
        }
    };
    private FancyCoverFlowAdapter adapter;
    private ValueAnimator settleAnimator;
    private Integer[] drawingOrder = new Integer[0];
    private int spacing;
    private int animationDuration = 400;
    private int maxRotation = 60;
    private float unselectedAlpha = 0.5f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 0.8f;
    private float scaleDownGravity = 0.5f;
    /** How far the items are dragged from their places, in pixels (positive: to the right). */
    private float scrollOffset;
    /** The distance from one item's centre to the next. */
    private int itemStep = 1;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopSettling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollItems(-distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling here moves the selection by one item at most, whatever its speed,
                // whereas Gallery flings farther the faster the swipe.
                int selected = getSelectedItemPosition();
                if (velocityX > 0 && selected > 0) moveSelection(-1);
                if (velocityX < 0 && selected < adapter.getCount() - 1) moveSelection(1);
                return true;
            }
        });
    }

    public void setAdapter(FancyCoverFlowAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        removeAllViewsInLayout();
        boundViews.clear();
        scrapViews.clear();
        setSelectedPositionInt(INVALID_POSITION);
        if (adapter != null) adapter.registerDataSetObserver(dataSetObserver);
        dataChanged();
    }

    @Override
    public FancyCoverFlowAdapter getAdapter() {
        return adapter;
    }

    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) return;
        stopSettling();
        scrollOffset = 0;
        setSelectedPositionInt(position);
        requestLayout();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        requestLayout();
    }

    /** How long the items take to settle in place after a drag or fling. */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /** The turn, in degrees, of the items beside the selected one. */
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
        requestLayout();
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
        requestLayout();
    }

    /** 0 shows the items beside the selected one in grey, 1 in full colour. */
    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
        requestLayout();
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
        requestLayout();
    }

    /** Where a scaled-down item keeps its place: 0 its top, 0.5 its middle, 1 its bottom. */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0) return false;
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) settle();
        return true;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingOrder.length == childCount ? drawingOrder[drawingPosition] : drawingPosition;
    }

    /** Items are bound afresh at the next layout; the selection stays where it can. */
    private void dataChanged() {
        removeAllViewsInLayout();
        for (int i = 0; i < boundViews.size(); i++) scrapViews.add(boundViews.valueAt(i));
        boundViews.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        setSelectedPositionInt(count == 0 ? INVALID_POSITION : Math.max(0, Math.min(getSelectedItemPosition(), count - 1)));
        requestLayout();
    }

    /** Binds the items around the selected one that can show, and puts each in its place. */
    private void layoutItems() {
        int selected = getSelectedItemPosition();
        if (selected == INVALID_POSITION) {
            checkSelectionChanged(null);
            return;
        }
        View selectedView = obtainView(selected);
        itemStep = Math.max(1, selectedView.getMeasuredWidth() + spacing);
        int reach = getWidth() / 2 / itemStep + 2;
        for (int i = boundViews.size() - 1; i >= 0; i--) {
            if (Math.abs(boundViews.keyAt(i) - selected) > reach) {
                removeViewInLayout(boundViews.valueAt(i));
                scrapViews.add(boundViews.valueAt(i));
                boundViews.removeAt(i);
            }
        }
        int last = Math.min(adapter.getCount() - 1, selected + reach);
        for (int position = Math.max(0, selected - reach); position <= last; position++) {
            placeItem(obtainView(position), position - selected);
        }
        // the farthest from the middle are drawn first, so the selected item lies on top
        drawingOrder = new Integer[getChildCount()];
        for (int i = 0; i < drawingOrder.length; i++) drawingOrder[i] = i;
        Arrays.sort(drawingOrder, (a, b) -> Integer.compare(distanceFromMiddle(getChildAt(b)), distanceFromMiddle(getChildAt(a))));
        checkSelectionChanged(selectedView);
        invalidate();
    }

    private int distanceFromMiddle(View view) {
        return Math.abs(view.getLeft() + view.getRight() - getWidth());
    }

    private View obtainView(int position) {
        View view = boundViews.get(position);
        if (view == null) {
            view = adapter.getView(position, scrapViews.poll(), this);
            boundViews.put(position, view);
            addViewInLayout(view, -1, view.getLayoutParams() != null ? view.getLayoutParams() : generateDefaultLayoutParams(), true);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        view.measure(childMeasureSpec(params.width, getWidth()), childMeasureSpec(params.height, getHeight()));
        return view;
    }

    private static int childMeasureSpec(int size, int available) {
        if (size >= 0) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        return MeasureSpec.makeMeasureSpec(available, size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    /** distance: the item's position less the selected one's. */
    private void placeItem(View view, int distance) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int left = getWidth() / 2 + Math.round(distance * itemStep + scrollOffset) - width / 2;
        int top = (getHeight() - height) / 2;
        view.layout(left, top, left + width, top + height);

        float offset = distance + scrollOffset / itemStep;
        float share = Math.min(1f, Math.abs(offset));
        float scale = 1 - (1 - unselectedScale) * share;
        view.setPivotX(width / 2f);
        view.setPivotY(height * scaleDownGravity);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(1 - (1 - unselectedAlpha) * share);
        view.setRotationY(-Math.signum(offset) * maxRotation * share);
        float saturation = 1 - (1 - unselectedSaturation) * share;
        if (saturation < 1) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(saturation);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            view.setLayerType(LAYER_TYPE_HARDWARE, paint);
        } else {
            view.setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    private void scrollItems(float dx) {
        scrollOffset += dx;
        while (scrollOffset > itemStep / 2f && getSelectedItemPosition() > 0) moveSelection(-1);
        while (scrollOffset < -itemStep / 2f && getSelectedItemPosition() < adapter.getCount() - 1) moveSelection(1);
        // At either end this clamp lets the first or last item be dragged half a step past the
        // middle before it springs back on release, whereas Gallery stops the end item at the
        // middle.
        scrollOffset = Math.max(-itemStep / 2f, Math.min(scrollOffset, itemStep / 2f));
        layoutItems();
    }

    /** Selects a neighbour without moving anything on screen: the drag offset takes up the step. */
    private void moveSelection(int by) {
        setSelectedPositionInt(getSelectedItemPosition() + by);
        scrollOffset += by * itemStep;
    }

    private void settle() {
        stopSettling();
        if (scrollOffset == 0) {
            layoutItems();
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(scrollOffset, 0);
        settleAnimator.setDuration((long) (animationDuration * Math.min(1f, Math.abs(scrollOffset) / itemStep)));
        settleAnimator.addUpdateListener(animation -> {
            scrollOffset = (float) animation.getAnimatedValue();
            layoutItems();
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) settleAnimator.cancel();
        settleAnimator = null;
    }
}
