// Stand-in for MPAndroidChart's BarLineChartBase: a chart on x/y axes (line and bar charts). It
// lays out the plot area, draws the axes, grid and x labels, and maps values to pixels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /** The plot area, where values are drawn. */
    protected final RectF mContent = new RectF();
    private float[] mOffsets;
    private int mGridBackgroundColor = Color.TRANSPARENT;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Fixes the space, in px, between the view's edges and the plot area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets = new float[]{left, top, right, bottom};
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    /** The stand-in never drags or zooms, so there is nothing to switch off. */
    public void setDragEnabled(boolean enabled) {
    }

    /** The stand-in never drags or zooms, so there is nothing to switch off. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The pixel x of an x value (an entry index here). */
    protected abstract float xPixel(float x);

    /** The pixel y of a value on the axis its set depends on, scaled by the animation phase. */
    protected float yPixel(DataSet<?> set, float value) {
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        return mContent.bottom - axis.fraction(value) * mContent.height() * mPhaseY;
    }

    /** Draws the entries of every set, inside mContent. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        calculateAxis(mAxisLeft);
        calculateAxis(mAxisRight);
        setContent(area);
        if (Color.alpha(mGridBackgroundColor) != 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        drawXAxis(canvas);
        drawData(canvas);
    }

    /**
     * Places the plot inside area: at the fixed offsets if set, else leaving room for the y
     * labels at the sides and the x labels below.
     */
    protected void setContent(RectF area) {
        if (mOffsets != null) {
            mContent.set(area.left + mOffsets[0], area.top + mOffsets[1], area.right - mOffsets[2],
                    area.bottom - mOffsets[3]);
        } else {
            mContent.set(area.left + dp(8) + labelWidth(mAxisLeft), area.top + dp(16),
                    area.right - dp(8) - labelWidth(mAxisRight), area.bottom - dp(18));
        }
    }

    /** The widest y label of the axis, or 0 when it shows none. */
    private float labelWidth(YAxis axis) {
        float width = 0;
        if (axis.isEnabled() && axis.isDrawLabelsEnabled()) {
            axis.applyLabelPaint(mPaint, getResources().getDisplayMetrics().density);
            for (float value : axis.getLabelValues()) {
                width = Math.max(width, mPaint.measureText(axis.getValueFormatter().getFormattedValue(value)));
            }
        }
        return width;
    }

    private void calculateAxis(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet<?> set : mData.getDataSets()) {
            if (set.getAxisDependency() == axis.getAxisDependency() && set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        axis.calculate(min, max);
    }

    /** Grid lines across the plot at the label values, the labels, and the axis line. */
    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean right = axis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        float density = getResources().getDisplayMetrics().density;
        for (float value : axis.getLabelValues()) {
            float y = mContent.bottom - axis.fraction(value) * mContent.height();
            if (axis.isDrawGridLinesEnabled()) {
                axis.applyGridPaint(mPaint, density);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                // Beside the plot where the offsets leave room, else inside it by the grid line.
                axis.applyLabelPaint(mPaint, density);
                String label = axis.getValueFormatter().getFormattedValue(value);
                boolean outside = (right ? getWidth() - mContent.right : mContent.left) > mPaint.measureText(label) + dp(2);
                float x;
                if (outside) {
                    mPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    x = right ? mContent.right + dp(4) : mContent.left - dp(4);
                } else {
                    mPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    x = right ? mContent.right - dp(2) : mContent.left + dp(2);
                }
                float above = y - dp(2);
                canvas.drawText(label, x, outside ? y + mPaint.getTextSize() / 3
                        : above < mPaint.getTextSize() ? y + mPaint.getTextSize() : above, mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            axis.applyAxisLinePaint(mPaint, density);
            float x = right ? mContent.right : mContent.left;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
    }

    /**
     * A label under (or over) every step-th entry, where step keeps the labels near the axis
     * label count; grid lines through the same places; and the axis line.
     */
    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float density = getResources().getDisplayMetrics().density;
        int count = mData.getMaxEntryCount();
        int step = Math.max(1, Math.round((count - 1) / (float) Math.max(1, mXAxis.getLabelCount())));
        for (int i = 0; i < count; i += step) {
            float x = xPixel(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mXAxis.applyGridPaint(mPaint, density);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mXAxis.applyLabelPaint(mPaint, density);
                String label = mXAxis.getValueFormatter().getFormattedValue(i);
                float half = mPaint.measureText(label) / 2;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(half, Math.min(x, getWidth() - half));
                }
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, bottom ? mContent.bottom + mPaint.getTextSize() + dp(2)
                        : mContent.top - dp(3), mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mXAxis.applyAxisLinePaint(mPaint, density);
            float y = bottom ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
    }
}
