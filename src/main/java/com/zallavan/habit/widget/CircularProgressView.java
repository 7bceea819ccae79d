/*
 * Draws a ring: a full track oval plus a round-capped arc that starts at the top and sweeps
 * clockwise by progress times 3.6 degrees. setProgress animates the value, and on each frame the
 * animator writes progress and asks for a redraw. progress is the one value shared by the animator
 * and onDraw.
 */
package com.zallavan.habit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zallavan.habit.R;
import com.zallavan.habit.util.ViewUtil;

/**
 * A ring whose arc shows a percent (0 to 100), in the theme's colours.
 */
public class CircularProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same RectF is reused on every draw, so onDraw allocates nothing.
     */
    private final RectF oval = new RectF();
    /**
     * The percent currently drawn, and the start of the next animation.
     */
    private float progress;
    private ValueAnimator animator;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 6dp stroke, e.g. 18 px at density 3.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ViewUtil.getAttrColor(context, R.attr.color_2));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ViewUtil.getAttrColor(context, R.attr.color_5));
    }

    /**
     * Animates the arc from where it is to progress percent over duration ms.
     */
    public void setProgress(int progress, long duration) {
        // Stops an older animation from writing progress alongside the new one.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the drawn value, not zero, so going from 40 to 70 sweeps only the 30-point
        // gap.
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircularProgressView.this.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half the stroke to keep the
        // line inside the view.
        float half = trackPaint.getStrokeWidth() / 2;
        // The shorter side keeps the ring round and centred: a 200x100 view gets a 100 px square
        // starting 50 px from the left.
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawOval(oval, trackPaint);
        // -90 degrees is the top; 25 percent sweeps 90 degrees and 100 sweeps the full circle.
        canvas.drawArc(oval, -90, progress * 3.6f, false, arcPaint);
    }
}
