// Stand-in for SeekArc (com.triggertrap.seekarc): a ring showing a progress out of 100 as an arc
// clockwise from the top; a drag that starts on the ring moves it and tells the listener.
package com.triggertrap.seekarc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {

    public interface OnSeekArcChangeListener {

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float thumbRadius;
    private final float touchBand;
    private int progress;
    private boolean tracking;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    /**
     * Reads nothing from attrs. Max is fixed at 100, and the arc always starts at the top and
     * sweeps the full circle clockwise. The library instead takes max, progress, arc width, start
     * and sweep angle, rotation, thumb and clockwise from the layout.
     */
    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 6 * density;
        touchBand = 24 * density;
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = theme.getColor(0, Color.WHITE);
        theme.recycle();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(accent);
        thumbPaint.setColor(accent);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float radius = Math.min(w, h) / 2f - thumbRadius;
        arcBounds.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sweep = 360f * progress / MAX;
        canvas.drawOval(arcBounds, trackPaint);
        canvas.drawArc(arcBounds, -90, sweep, false, progressPaint);
        double angle = Math.toRadians(sweep - 90);
        float radius = arcBounds.width() / 2;
        canvas.drawCircle(arcBounds.centerX() + radius * (float) Math.cos(angle),
                arcBounds.centerY() + radius * (float) Math.sin(angle), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - arcBounds.centerX();
        float dy = event.getY() - arcBounds.centerY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch counts only within the band around the ring. With its default
                // touchInside, the library also accepts touches inside the ring.
                if (Math.abs(Math.hypot(dx, dy) - arcBounds.width() / 2) > touchBand) return false;
                tracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                updateProgressFromTouch(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) updateProgressFromTouch(dx, dy);
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) return false;
                tracking = false;
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return tracking;
        }
    }

    /** The angle clockwise from the top, as a share of the whole ring. */
    private void updateProgressFromTouch(float dx, float dy) {
        double degrees = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
        updateProgress((int) Math.round(degrees * MAX / 360), true);
    }

    private void updateProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(progress, MAX));
        if (progress == this.progress) return;
        this.progress = progress;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    }
}
