/*
 * Resizes a view's width during a view Animation by rewriting its layout width on every frame and
 * asking for a new layout.
 */
package com.zallavan.habit.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout width from one size to another, in pixels.
 */
public class ViewSizeChangeAnimation extends Animation {

    private final View view;
    private final int startWidth;
    private final int endWidth;

    public ViewSizeChangeAnimation(View view, int startWidth, int endWidth) {
        this.view = view;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 100 to 300 at interpolated time 0.25 the width is 150; the cast truncates toward
        // zero.
        view.getLayoutParams().width = startWidth + (int) ((endWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
