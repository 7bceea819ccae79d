// Stand-in for MPAndroidChart's AxisBase: the settings an axis shares (line, labels, grid).
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawAxisLine = true;
    protected float mAxisLineWidth = 1f;
    /**
     * These axis and grid colour defaults differ from MPAndroidChart, where both start as
     * Color.GRAY.
     */
    protected int mAxisLineColor = 0xFF888888;
    protected boolean mDrawLabels = true;
    protected boolean mDrawGridLines = true;
    protected float mGridLineWidth = 1f;
    protected int mGridColor = 0xFFDDDDDD;
    protected DashPathEffect mGridDash;
    protected ValueFormatter mValueFormatter = new ValueFormatter() {
    };
    protected int mLabelCount = 6;
    protected float mGranularity;
    protected boolean mCustomAxisMin;
    protected float mAxisMinimum;

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setAxisLineWidth(float widthDp) {
        mAxisLineWidth = widthDp;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setGridLineWidth(float widthDp) {
        mGridLineWidth = widthDp;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    /** The stand-in always puts labels on whole steps, so force changes nothing. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    /** Sets the paint up for the axis line, widths given in px per dp. */
    public void applyAxisLinePaint(Paint paint, float density) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setColor(mAxisLineColor);
        paint.setStrokeWidth(mAxisLineWidth * density);
    }

    public void applyGridPaint(Paint paint, float density) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(mGridDash);
        paint.setColor(mGridColor);
        paint.setStrokeWidth(mGridLineWidth * density);
    }

    public void applyLabelPaint(Paint paint, float density) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize * density);
    }
}
