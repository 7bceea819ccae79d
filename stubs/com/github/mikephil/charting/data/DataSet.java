// Stand-in for MPAndroidChart's DataSet: a labelled list of entries with the look they are drawn
// in.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Defaults differ from MPAndroidChart, whose data sets start light blue with black value text 17
 * dp high; setColors here keeps the caller's array, where the library copies the colours into its
 * own list.
 */
public abstract class DataSet<E extends Entry> {

    protected final List<E> mValues;
    protected final String mLabel;
    protected int[] mColors = {Color.GRAY};
    protected boolean mDrawValues = true;
    protected boolean mHighlightEnabled = true;
    protected int mValueTextColor = Color.DKGRAY;
    /** In dp. */
    protected float mValueTextSize = 10f;
    protected ValueFormatter mValueFormatter = new ValueFormatter() {
    };
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    /**
     * A null list is stored as given, whereas MPAndroidChart puts an empty list in its place.
     */
    public DataSet(List<E> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public void clear() {
        mValues.clear();
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public E getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public String getLabel() {
        return mLabel;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (E e : mValues) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (E e : mValues) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    /** Entries take the colours in turn, starting over after the last. */
    public void setColors(int... colors) {
        mColors = colors;
    }

    public int getColor() {
        return mColors[0];
    }

    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextSize(float sizeDp) {
        mValueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
