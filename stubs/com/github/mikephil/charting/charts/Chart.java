// Stand-in for MPAndroidChart's Chart: a View that keeps the data it is given and draws it with
// Canvas; subclasses draw the kind of chart, this draws the legend and the no-data text.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mArea = new RectF();
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    /** Runs from 0 to 1 while animateY plays: values are drawn at this share of their height. */
    protected float mPhaseY = 1f;
    private String mNoDataText = "";
    private int mNoDataTextColor = Color.GRAY;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call invalidate() afterwards to draw it. */
    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, null);
    }

    /** Grows the values from nothing to their height over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        if (easing != null) {
            animator.setInterpolator(easing);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mArea.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        if (mData == null || mData.getMaxEntryCount() == 0) {
            if (mNoDataText.length() > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mNoDataTextColor);
                mPaint.setTextSize(dp(12));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, mArea.centerX(), mArea.centerY(), mPaint);
            }
            return;
        }
        if (mLegend.isEnabled()) {
            drawLegend(canvas);
        }
        drawChart(canvas, mArea);
    }

    /** Draws the data inside area (the view less its padding and legend). */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** One legend item per data set; a pie overrides this with one per slice. */
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        for (DataSet<?> set : mData.getDataSets()) {
            colors.add(set.getColor());
            labels.add(set.getLabel());
        }
    }

    /** Draws the legend in rows at the top or bottom of mArea, and takes that space from it. */
    private void drawLegend(Canvas canvas) {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        collectLegend(colors, labels);
        if (labels.isEmpty()) {
            return;
        }
        float size = dp(mLegend.getTextSize());
        float gap = size * 0.6f;
        float rowHeight = size * 1.6f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size);
        mPaint.setTextAlign(Paint.Align.LEFT);
        // Split the items into rows that fit the width; each row is drawn once it is full.
        List<int[]> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        int start = 0;
        float width = 0;
        for (int i = 0; i <= labels.size(); i++) {
            float item = i < labels.size() ? size + gap / 2 + mPaint.measureText(String.valueOf(labels.get(i))) : 0;
            if (i == labels.size() || (width + item > mArea.width() && i > start)) {
                rows.add(new int[]{start, i});
                rowWidths.add(width - gap);
                start = i;
                width = 0;
            }
            width += item + gap;
        }
        boolean top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y = top ? mArea.top : mArea.bottom - rows.size() * rowHeight;
        for (int r = 0; r < rows.size(); r++) {
            float x = mArea.left;
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
                x += (mArea.width() - rowWidths.get(r)) / 2;
            } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                x += mArea.width() - rowWidths.get(r);
            }
            float mid = y + rowHeight * (r + 0.5f);
            for (int i = rows.get(r)[0]; i < rows.get(r)[1]; i++) {
                mPaint.setColor(colors.get(i));
                canvas.drawRect(x, mid - size * 0.4f, x + size * 0.8f, mid + size * 0.4f, mPaint);
                x += size + gap / 2;
                String label = String.valueOf(labels.get(i));
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x, mid + size * 0.35f, mPaint);
                x += mPaint.measureText(label) + gap;
            }
        }
        if (top) {
            mArea.top += rows.size() * rowHeight;
        } else {
            mArea.bottom -= rows.size() * rowHeight;
        }
    }

    /** Draws text centred on x with its baseline at y. */
    protected void drawCentredText(Canvas canvas, String text, float x, float y, int color, float sizeDp) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setColor(color);
        mPaint.setTextSize(dp(sizeDp));
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, mPaint);
    }
}
