// Stand-in for PinLockView's IndicatorDots: one ring per PIN digit, filled for each digit typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private int pinLength = 4;
    private int filled;

    /**
     * Ignores the XML attributes: the library's IndicatorDots reads dot size, spacing, drawables
     * and indicator type from them, while this one always draws 14dp grey and green rings.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot = 14 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(dot / 7);
    }

    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        requestLayout();
        invalidate();
    }

    void updateDot(int filled) {
        this.filled = filled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (dot * (pinLength * 2 - 1)) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) dot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = dot / 2 - paint.getStrokeWidth();
        float left = (getWidth() - dot * (pinLength * 2 - 1)) / 2 + dot / 2;
        for (int i = 0; i < pinLength; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            paint.setColor(i < filled ? 0xFF239381 : 0xFF9E9E9E);
            canvas.drawCircle(left + i * dot * 2, getHeight() / 2f, r, paint);
        }
    }
}
