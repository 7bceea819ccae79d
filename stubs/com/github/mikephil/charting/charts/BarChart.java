// Stand-in for MPAndroidChart's BarChart: one slot per x, the sets' bars side by side in it, each
// bar rising from zero (or the axis minimum) with rounded corners and its value above.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    /** The share of a slot the bars take up. */
    private static final float BAR_WIDTH = 0.6f;

    private final RectF mBar = new RectF();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPixel(float x) {
        return mContent.left + (x + 0.5f) * mContent.width() / mData.getMaxEntryCount();
    }

    @Override
    protected void drawData(Canvas canvas) {
        float slot = mContent.width() / mData.getMaxEntryCount();
        float width = slot * BAR_WIDTH / mData.getDataSetCount();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSets().get(s);
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
            float base = yPixel(set, Math.max(axis.getAxisMinimum(), Math.min(0f, axis.getAxisMaximum())));
            for (int i = 0; i < set.getEntryCount(); i++) {
                float value = set.getEntryForIndex(i).getY();
                // Uses the entry's index, not its x, and puts the sets side by side itself;
                // MPAndroidChart centres each bar on its entry's x at BarData's bar width and
                // overlaps sets unless groupBars is called.
                float left = xPixel(i) - slot * BAR_WIDTH / 2 + s * width;
                float top = yPixel(set, value);
                mBar.set(left, Math.min(top, base), left + width, Math.max(top, base));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawRoundRect(mBar, width / 3, width / 3, mPaint);
                if (set.isDrawValuesEnabled()) {
                    drawCentredText(canvas, set.getValueFormatter().getFormattedValue(value), left + width / 2,
                            mBar.top - dp(3), set.getValueTextColor(), set.getValueTextSize());
                }
            }
        }
    }
}
