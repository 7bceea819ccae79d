// Stand-in for MPAndroidChart's RadarDataSet: one polygon on the web.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> {

    private boolean mDrawFilled;
    private int mFillAlpha = 85;
    private float mLineWidth = 2.5f;

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
    }

    /** Fills the polygon in the set's colour at the fill alpha. */
    public void setDrawFilled(boolean enabled) {
        mDrawFilled = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setLineWidth(float widthDp) {
        mLineWidth = widthDp;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
