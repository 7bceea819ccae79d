// Stand-in for MPAndroidChart's RadarChart: one spoke per entry, a web of rings at the y axis
// steps, each set as a polygon, and the x labels at the spoke ends.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

public class RadarChart extends Chart<RadarData> {

    private final YAxis mYAxis = new YAxis();
    private float mRotationAngle = 270f;
    private boolean mDrawWeb = true;
    /**
     * These starting widths are thinner than MPAndroidChart's defaults of 2.5 dp for the spokes
     * and 1.5 dp for the rings, so a chart that never sets them draws finer lines here.
     */
    private float mWebLineWidth = 1.5f;
    private int mWebColor = Color.LTGRAY;
    private float mWebLineWidthInner = 0.75f;
    private int mWebColorInner = Color.LTGRAY;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    /** The angle, in degrees clockwise from 3 o'clock, of the first spoke. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /** The stand-in never turns the web by touch, so there is nothing to switch off. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawWeb(boolean enabled) {
        mDrawWeb = enabled;
    }

    /** The spokes, in dp. */
    public void setWebLineWidth(float widthDp) {
        mWebLineWidth = widthDp;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    /** The rings, in dp. */
    public void setWebLineWidthInner(float widthDp) {
        mWebLineWidthInner = widthDp;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        int count = mData.getMaxEntryCount();
        boolean labels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float radius = Math.min(area.width(), area.height()) / 2 - (labels ? dp(mXAxis.getTextSize() * 2f) : dp(4));
        if (radius <= 0) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (RadarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        mYAxis.calculate(min, max);
        float[] cos = new float[count];
        float[] sin = new float[count];
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(mRotationAngle + i * 360f / count);
            cos[i] = (float) Math.cos(angle);
            sin[i] = (float) Math.sin(angle);
        }
        mPaint.setPathEffect(null);
        if (mDrawWeb) {
            mPaint.setStyle(Paint.Style.STROKE);
            // The web is painted fully opaque in this stub, while MPAndroidChart's RadarChart
            // applies a web alpha (150 by default) to both the spokes and the rings.
            mPaint.setColor(mWebColor);
            mPaint.setStrokeWidth(dp(mWebLineWidth));
            for (int i = 0; i < count; i++) {
                canvas.drawLine(cx, cy, cx + radius * cos[i], cy + radius * sin[i], mPaint);
            }
            mPaint.setColor(mWebColorInner);
            mPaint.setStrokeWidth(dp(mWebLineWidthInner));
            for (float value : mYAxis.getLabelValues()) {
                float r = radius * mYAxis.fraction(value);
                if (r > 0) {
                    canvas.drawPath(polygon(cx, cy, cos, sin, r, null), mPaint);
                }
            }
        }
        for (RadarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = polygon(cx, cy, cos, sin, radius * mPhaseY, set);
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            if (set.isDrawValuesEnabled()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float value = set.getEntryForIndex(i).getY();
                    float r = radius * mPhaseY * Math.max(0, mYAxis.fraction(value)) + dp(set.getValueTextSize());
                    drawCentredText(canvas, set.getValueFormatter().getFormattedValue(value), cx + r * cos[i],
                            cy + r * sin[i], set.getValueTextColor(), set.getValueTextSize());
                }
            }
        }
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            for (float value : mYAxis.getLabelValues()) {
                float r = radius * mYAxis.fraction(value);
                drawCentredText(canvas, mYAxis.getValueFormatter().getFormattedValue(value), cx + r * cos[0],
                        cy + r * sin[0], mYAxis.getTextColor(), mYAxis.getTextSize());
            }
        }
        if (labels) {
            float r = radius + dp(mXAxis.getTextSize());
            for (int i = 0; i < count; i++) {
                drawCentredText(canvas, mXAxis.getValueFormatter().getFormattedValue(i), cx + r * cos[i],
                        cy + r * sin[i] + dp(mXAxis.getTextSize()) / 3, mXAxis.getTextColor(), mXAxis.getTextSize());
            }
        }
    }

    /**
     * A closed path through one point per spoke: at radius r on every spoke for a ring, or, for a
     * set, at each entry's share of r.
     */
    private Path polygon(float cx, float cy, float[] cos, float[] sin, float r, RadarDataSet set) {
        Path path = new Path();
        int count = set == null ? cos.length : set.getEntryCount();
        for (int i = 0; i < count; i++) {
            float d = set == null ? r : r * Math.max(0, mYAxis.fraction(set.getEntryForIndex(i).getY()));
            if (i == 0) {
                path.moveTo(cx + d * cos[i], cy + d * sin[i]);
            } else {
                path.lineTo(cx + d * cos[i], cy + d * sin[i]);
            }
        }
        path.close();
        return path;
    }
}
