// Stand-in for MPAndroidChart's PieChart: slices of the first set around the centre, sized by
// value, with an optional hole, centre text, slice labels and values, and a legend per slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private final RectF mOval = new RectF();
    private float mRotationAngle = 270f;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = 12f;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleAlpha = 100;
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The angle, in degrees clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /** The stand-in never turns the pie by touch, so there is nothing to switch off. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setCenterTextSize(float sizeDp) {
        mCenterTextSize = sizeDp;
    }

    /** In percent of the radius: a translucent white ring from here in to the hole. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        PieDataSet set = mData.getDataSets().get(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            colors.add(set.getColor(i));
            labels.add(set.getEntryForIndex(i).getLabel());
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSets().get(0);
        boolean outside = set.isDrawValuesEnabled()
                && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(area.width(), area.height()) / 2 - dp(4);
        if (outside) {
            radius -= dp(set.getValueTextSize() * 2.5f);
        }
        if (radius <= 0) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total == 0) {
            return;
        }
        float hole = mDrawHole ? radius * mHoleRadius / 100 : 0;
        float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = mRotationAngle;
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * mPhaseY;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle, Math.max(0, sweep - space), true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            // The hole and the ring are always white in this stub; MPAndroidChart starts them
            // white but lets their colours be set.
            mPaint.setColor(Color.WHITE);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100, mPaint);
            mPaint.setAlpha(255);
            canvas.drawCircle(cx, cy, hole, mPaint);
        }
        // Labels and values go on top of all slices, at the middle of each.
        angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float ring = (radius + hole) / 2;
            if (mDrawEntryLabels && entry.getLabel() != null) {
                drawCentredText(canvas, entry.getLabel(), cx + ring * cos, cy + ring * sin,
                        mEntryLabelColor, mEntryLabelTextSize);
            }
            if (set.isDrawValuesEnabled()) {
                String value = set.getValueFormatter().getFormattedValue(entry.getValue());
                float at = outside ? radius + dp(set.getValueTextSize() * 1.4f) : ring;
                if (outside && set.getValueLineWidth() > 0) {
                    float from = radius * set.getValueLinePart1OffsetPercentage() / 100;
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(set.getValueLineColor());
                    mPaint.setStrokeWidth(dp(set.getValueLineWidth()));
                    canvas.drawLine(cx + from * cos, cy + from * sin, cx + (radius + dp(4)) * cos,
                            cy + (radius + dp(4)) * sin, mPaint);
                }
                drawCentredText(canvas, value, cx + at * cos, cy + at * sin + dp(set.getValueTextSize()) / 3,
                        set.getValueTextColor(), set.getValueTextSize());
            }
            angle += sweep;
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            drawCentredText(canvas, mCenterText.toString(), cx, cy + dp(mCenterTextSize) / 3,
                    mCenterTextColor, mCenterTextSize);
        }
    }
}
