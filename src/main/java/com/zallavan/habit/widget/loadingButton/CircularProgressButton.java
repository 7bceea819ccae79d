package com.zallavan.habit.widget.loadingButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button with an idle text and a progress state. Progress 0 is idle and shows the idle text (at
 * first the layout's android:text); progress 1 to 99 hides the text and draws a ring in the
 * middle: a spinning arc in indeterminate mode, else an arc of that percent.
 */
public class CircularProgressButton extends Button {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private CharSequence idleText;
    private boolean indeterminate;
    private int progress;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleText = getText();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIdleText(String text) {
        idleText = text;
        if (progress == 0) {
            setText(text);
        }
    }

    public void setIndeterminateProgressMode(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        setText(isBusy() ? "" : idleText);
        invalidate();
    }

    private boolean isBusy() {
        return progress > 0 && progress < 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isBusy()) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStrokeWidth(Math.max(2, r / 5));
        paint.setColor(getCurrentTextColor());
        oval.set(cx - r, cy - r, cx + r, cy + r);
        if (indeterminate) {
            canvas.drawArc(oval, SystemClock.uptimeMillis() % 1000 * 0.36f, 270, false, paint);
            postInvalidateDelayed(30);
        } else {
            canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        }
    }
}
