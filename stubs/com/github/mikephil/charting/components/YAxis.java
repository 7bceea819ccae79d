// Stand-in for MPAndroidChart's YAxis: works out a value range with round steps and maps values
// onto it.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency mDependency;
    private boolean mStartAtZero;
    private float mMin;
    private float mMax = 1f;
    private float mStep = 1f;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency dependency) {
        mDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mDependency;
    }

    /** True makes the range begin at 0 (or lower, for negative data). */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    /**
     * Fits the range to the data: about getLabelCount() steps of 1, 2 or 5 times a power of ten
     * (never below the granularity), with both ends on a step.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : mStartAtZero ? Math.min(0f, dataMin) : dataMin;
        float max = Math.max(dataMax, min);
        if (max - min < 1e-6f) {
            max = min + Math.max(1f, Math.abs(min) / 2);
        }
        double raw = (max - min) / Math.max(1, mLabelCount - 1);
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double mag = raw / power;
        double step = (mag <= 1 ? 1 : mag <= 2 ? 2 : mag <= 5 ? 5 : 10) * power;
        if (mGranularity > 0 && step < mGranularity) {
            step = mGranularity;
        }
        mStep = (float) step;
        mMin = mCustomAxisMin ? min : (float) (Math.floor(min / step) * step);
        mMax = (float) (Math.ceil(max / step) * step);
        if (mMax <= mMin) {
            mMax = mMin + mStep;
        }
    }

    public float getAxisMinimum() {
        return mMin;
    }

    public float getAxisMaximum() {
        return mMax;
    }

    /** The label values, from the minimum up by whole steps. */
    public float[] getLabelValues() {
        int count = (int) Math.floor((mMax - mMin) / mStep + 1e-3) + 1;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = mMin + i * mStep;
        }
        return values;
    }

    /** Where a value falls in the range: 0 at the minimum, 1 at the maximum. */
    public float fraction(float value) {
        return (value - mMin) / (mMax - mMin);
    }
}
