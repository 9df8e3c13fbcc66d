/*
 * Draws a solid grey track circle with a blue arc on top whose sweep grows with progress.
 * showAnimation drives progress through a ValueAnimator. Each update stores the value, tells the
 * listener and invalidates the view, and onDraw reads the stored value on the next frame.
 */
package com.jalbezo.kuyoubuluo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring out of max 100. showAnimation runs it from 0 to the given progress and reports
 * each step to the listener. With diamonds on, the ring is drawn as a row of small marks.
 */
public class CircleProgressView extends View {
    private static final float MAX = 100f;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private boolean diamonds;
    private OnChangeListener listener;

    public interface OnChangeListener {
        void onProgressChanged(float progress, float max);
    }

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp converted to pixels, so 16 px at density 2.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, ring}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        track.setColor(0xFFE5E6EB);
        ring.setColor(0xFF4A67DC);
    }

    public boolean isDiamonds() {
        return diamonds;
    }

    public void setDiamonds(boolean diamonds) {
        this.diamonds = diamonds;
        float d = ring.getStrokeWidth();
        // Dashes are as long as the stroke, with gaps half as long, for example 16 px on and 8 px
        // off. Only the ring gets them; the track stays solid.
        ring.setPathEffect(diamonds ? new DashPathEffect(new float[]{d, d / 2}, 0) : null);
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void showAnimation(int progress, int ms) {
        // The animation always starts from 0, whatever progress is on screen now.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, progress);
        animator.setDuration(ms);
        animator.addUpdateListener(a -> {
            this.progress = (float) a.getAnimatedValue();
            if (listener != null) listener.onProgressChanged(this.progress, MAX);
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval, so insetting by half its width keeps the whole line
        // inside the padding.
        float half = ring.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, track);
        // The arc starts at -90 degrees, the top, and sweeps clockwise by 360 * progress / 100, so
        // progress 40 gives 144 degrees.
        canvas.drawArc(oval, -90, 360 * progress / MAX, false, ring);
    }
}
