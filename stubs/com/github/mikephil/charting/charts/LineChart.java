// Stand-in for MPAndroidChart's LineChart: draws each set as a line through its entries, spread
// evenly across the plot; a tap highlights the nearest entry and shows the marker above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    private MarkerView mMarker;
    /** The index of the highlighted entry, or -1. */
    private int mHighlight = -1;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    @Override
    public void setData(LineData data) {
        super.setData(data);
        mHighlight = -1;
    }

    @Override
    protected float xPixel(float x) {
        int count = mData.getMaxEntryCount();
        // The x position comes from the entry's index, spread evenly across the plot, unlike
        // MPAndroidChart, which places each entry by its x value; with fewer than two entries
        // everything sits at the centre.
        return count < 2 ? mContent.centerX() : mContent.left + x / (count - 1) * mContent.width();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getMaxEntryCount() == 0) {
            return false;
        }
        // Only a finger lifting is read, so any gesture ends as a tap; MPAndroidChart's line chart
        // also drags and pinch-zooms.
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled) {
            // The plot's left and right edges, as the next draw will place them.
            mArea.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            setContent(mArea);
            int nearest = 0;
            for (int i = 1; i < mData.getMaxEntryCount(); i++) {
                if (Math.abs(xPixel(i) - event.getX()) < Math.abs(xPixel(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            // A second tap on the same entry takes the highlight away.
            mHighlight = nearest == mHighlight ? -1 : nearest;
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < count; i++) {
                float x = xPixel(i);
                float y = yPixel(set, set.getEntryForIndex(i).getY());
                if (i == 0) {
                    line.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float mid = (lastX + x) / 2;
                    line.cubicTo(mid, lastY, mid, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, mContent.bottom);
                fill.lineTo(xPixel(0), mContent.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    int save = canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right,
                            (int) mContent.bottom);
                    drawable.draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor());
                    // The fill alpha is fixed at 60 in this stub, whereas MPAndroidChart uses the
                    // set's fill alpha.
                    mPaint.setAlpha(60);
                    canvas.drawPath(fill, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, mPaint);
            for (int i = 0; i < count; i++) {
                float x = xPixel(i);
                float value = set.getEntryForIndex(i).getY();
                float y = yPixel(set, value);
                mPaint.setStyle(Paint.Style.FILL);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), mPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    drawCentredText(canvas, set.getValueFormatter().getFormattedValue(value), x,
                            y - dp(set.getCircleRadius() + 4), set.getValueTextColor(), set.getValueTextSize());
                }
            }
        }
        drawHighlight(canvas);
    }

    /** A line through the highlighted entry of the first set, and the marker above it. */
    private void drawHighlight(Canvas canvas) {
        // Only the first set is highlighted, and only by a vertical line; MPAndroidChart uses the
        // set nearest the tap and by default also draws a horizontal line.
        LineDataSet set = mData.getDataSets().get(0);
        if (mHighlight < 0 || mHighlight >= set.getEntryCount() || !set.isHighlightEnabled()) {
            return;
        }
        Entry entry = set.getEntryForIndex(mHighlight);
        float x = xPixel(mHighlight);
        float y = yPixel(set, entry.getY());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(dp(1));
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        if (mMarker != null) {
            mMarker.refreshContent(entry);
            mMarker.draw(canvas, x, y, getWidth());
        }
    }
}
