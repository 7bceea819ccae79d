package com.zallavan.habit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallavan.habit.R;
import com.zallavan.habit.model.ChartPoint;
import com.zallavan.habit.util.ViewUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图: wraps a BarChart with one bar per point, its value on top and its label below. Series
 * go in through addBarData and are drawn on invalidate(); several series stand side by side. X
 * labels come from the first series added after a reset.
 */
public class BarChartView extends RelativeLayout {

    protected BarChart barChart;
    private ArrayList<String> labelList = new ArrayList<>();
    private ArrayList<BarDataSet> dataSets = new ArrayList<>();

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.widget_bar_chart, this);
        barChart = (BarChart) findViewById(R.id.chart);
        initChart();
    }

    public void resetData() {
        labelList.clear();
        dataSets.clear();
    }

    /**
     * Each point's index is its x slot.
     */
    public void addBarData(String name, List<ChartPoint> points) {
        boolean loadLabels = dataSets.isEmpty();
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            values.add(new BarEntry(i, points.get(i).getValue()));
            if (loadLabels) {
                labelList.add(points.get(i).getLabel());
            }
        }
        BarDataSet dataSet = new BarDataSet(values, name);
        // The first series takes the theme colour, later ones a lighter shade of it.
        dataSet.setColor(ViewUtil.getAttrColor(getContext(), dataSets.isEmpty() ? R.attr.color_5 : R.attr.color_3));
        initDataSet(dataSet);
        dataSets.add(dataSet);
    }

    /**
     * Rebuilds the chart's data from the series added since the last reset. The framework may
     * call this before the constructor has found the chart.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (barChart != null) {
            barChart.setData(new BarData(dataSets));
            barChart.invalidate();
        }
    }

    protected void initChart() {
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        barChart.getLegend().setEnabled(false);
        barChart.setTouchEnabled(false);
        barChart.animateY(1200, Easing.EaseInOutQuad);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setStartAtZero(true);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.grey_0));
        xAxis.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_4));
        xAxis.setTextSize(9f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return labelList.get((int) value);
            }
        });
    }

    protected void initDataSet(BarDataSet dataSet) {
        dataSet.setDrawValues(true);
        dataSet.setValueTextColor(ViewUtil.getColor(getContext(), R.color.grey_4));
        dataSet.setValueTextSize(9f);
    }
}
