/*
 * Draws a round check box by hand and moves between its two looks through one fraction. setChecked
 * stores the state and either jumps the fraction to 0 or 1 or runs a 300 ms animator from the
 * current fraction, redrawing at each step. onDraw turns the fraction into the radius of the
 * filled circle and the opacity of the tick.
 */
package com.zallavan.habit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zallavan.habit.R;
import com.zallavan.habit.util.ViewUtil;

/**
 * Round check box: a grey ring when unchecked, a filled circle in the theme colour with a white
 * tick when checked. A tap toggles it while it is checkable; setCheckable(false) leaves the state
 * to code and lets taps reach the parent.
 */
public class SmoothCheckBox extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final int checkedColor;
    private boolean checked;
    private boolean checkable = true;
    /**
     * 0 shows the unchecked look, 1 the checked one; values between are the animation.
     */
    private float fraction;
    private ValueAnimator animator;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedColor = ViewUtil.getAttrColor(context, R.attr.color_4);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        if (checkable) {
            // The state flips before super.performClick runs, so a click listener set by the
            // caller already reads the new value from isChecked.
            setChecked(!checked, true);
        }
        return super.performClick();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        setClickable(checkable);
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        // Cancelling first keeps two animators from writing fraction at once. The new one starts
        // wherever the old one stopped: a second tap at fraction 0.4 animates from 0.4 back to 0.
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1 : 0;
        // No animator is made when the fraction already sits at the target, e.g. setChecked(true,
        // true) on a box that is fully checked.
        if (animate && fraction != target) {
            animator = ValueAnimator.ofFloat(fraction, target);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            fraction = target;
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        // For a 48 by 48 px view, r is 24 and the stroke 3 px, so the ring drawn at radius 22.5
        // puts its outer edge on the view's edge; the stroke never drops below 2 px.
        float stroke = Math.max(2, r / 8);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r - stroke / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#C1C1C1"));
        canvas.drawCircle(cx, cy, r - stroke / 2, paint);
        if (fraction > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            // The fill grows from the centre and at fraction 1 covers the ring.
            canvas.drawCircle(cx, cy, r * fraction, paint);
            tick.reset();
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
            // setColor resets alpha to opaque, so the fade must come after it; at fraction 0.5 the
            // tick is drawn at alpha 127, using the ring's stroke width.
            paint.setAlpha((int) (255 * fraction));
            canvas.drawPath(tick, paint);
        }
    }
}
