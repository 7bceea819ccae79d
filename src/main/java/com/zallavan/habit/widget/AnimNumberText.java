package com.zallavan.habit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Text that counts up from 0 to a number, formatted on each frame.
 */
public class AnimNumberText extends FontTextView {

    private ValueAnimator animator;

    public AnimNumberText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * format takes one float, e.g. "%1$01.0f"; the count takes up to one second and ends on the
     * number itself.
     */
    public void showNumberWithAnimation(float number, final String format) {
        if (animator != null) {
            animator.cancel();
        }
        setText(String.format(format, 0f));
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration((long) Math.min(1000, 300 + Math.abs(number) * 20));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format(format, (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
