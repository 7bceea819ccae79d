// Stand-in for MPAndroidChart's LineDataSet: a line series with its dots and fill.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Defaults differ from MPAndroidChart, whose line sets start with 2.5 dp lines, 8 dp dots and 4 dp
 * holes; its Mode also offers stepped and horizontal Bezier lines.
 */
public class LineDataSet extends DataSet<Entry> {

    public enum Mode { LINEAR, CUBIC_BEZIER }

    private float mLineWidth = 1f;
    private int mHighLightColor = Color.GRAY;
    private boolean mDrawCircles = true;
    private int mCircleColor = Color.GRAY;
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;
    private float mCircleHoleRadius = 2f;
    private int mCircleHoleColor = Color.WHITE;
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private Mode mMode = Mode.LINEAR;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * Stored as given; MPAndroidChart caps the width at 10 dp.
     */
    public void setLineWidth(float widthDp) {
        mLineWidth = widthDp;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    /**
     * Any radius is kept; MPAndroidChart ignores one under 1 dp.
     */
    public void setCircleRadius(float radiusDp) {
        mCircleRadius = radiusDp;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setCircleHoleRadius(float radiusDp) {
        mCircleHoleRadius = radiusDp;
    }

    public float getCircleHoleRadius() {
        return mCircleHoleRadius;
    }

    public void setCircleHoleColor(int color) {
        mCircleHoleColor = color;
    }

    public int getCircleHoleColor() {
        return mCircleHoleColor;
    }

    /** Fills the area under the line: with the fill drawable if there is one, else a pale line colour. */
    public void setDrawFilled(boolean enabled) {
        mDrawFilled = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }
}
