package com.zallavan.habit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zallavan.habit.R;
import com.zallavan.habit.util.ViewUtil;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;

/**
 * 分组柱状图: the bars of BarChartView, series side by side, read against a dashed grid with the
 * values on the left axis instead of on top of each bar.
 */
public class BarGridChartView extends BarChartView {

    public BarGridChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChart() {
        super.initChart();
        YAxis yAxisLeft = barChart.getAxisLeft();
        yAxisLeft.setEnabled(true);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        yAxisLeft.setTextSize(8f);
        yAxisLeft.setGranularity(1f);
        yAxisLeft.setLabelCount(5);
        yAxisLeft.setGridColor(ViewUtil.getColor(getContext(), R.color.grey_0));
        yAxisLeft.enableGridDashedLine(10f, 10f, 0f);
    }

    @Override
    protected void initDataSet(BarDataSet dataSet) {
        super.initDataSet(dataSet);
        dataSet.setDrawValues(false);
    }
}
