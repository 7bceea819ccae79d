/*
 * Wraps an MPAndroidChart PieChart inflated from widget_pie_chart and styles it once in the
 * constructor as a donut identified by its legend. addPieData turns ChartPoint label and value
 * pairs into one PieDataSet, and invalidate then wraps that set in a fresh PieData and hands it to
 * the chart. Only one data set is held: each addPieData or loadDataLine replaces the previous one,
 * and resetData drops it, so data must be added again before the next invalidate.
 */
package com.zallavan.habit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallavan.habit.R;
import com.zallavan.habit.model.ChartPoint;
import com.zallavan.habit.util.ViewUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends RelativeLayout {
    private PieChart pieChart;

    /**
     * Rebuilt from pieDataSet on every invalidate; pieDataSet is the only set ever shown.
     */
    private PieData pieData;
    private PieDataSet pieDataSet;

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.widget_pie_chart, this);
        pieChart = (PieChart) findViewById(R.id.chart);
        initChart();
    }

    /**
     * Clears the entries of the current set, but the chart keeps its last PieData until invalidate
     * runs again.
     */
    public void resetData() {
        if (null != pieDataSet) {
            pieDataSet.clear();
            pieDataSet = null;
        }
    }

    public void addPieData(final String title, final List<ChartPoint> list) {
        // A null list leaves the previous data set in place, while an empty list produces a set
        // with no slices.
        if (null == list) {
            return;
        }

        String label;
        float val;
        ArrayList<PieEntry> yVals = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            label = list.get(i).getLabel();
            val = list.get(i).getValue();
            yVals.add(new PieEntry(val, label));
        }

        loadDataLine(title, yVals);
    }

    public void loadDataLine(String title, ArrayList<PieEntry> yVals) {
        pieDataSet = new PieDataSet(yVals, title);
        initDataLine(pieDataSet);
    }

    /**
     * Overrides View.invalidate, so any invalidate on this view, from a caller or the view system,
     * rebuilds the chart data; it does not call super and instead redraws the inner chart.
     * setDrawValues(false) on PieData applies to every set and runs after initDataLine, so the
     * outside-slice value settings there do not show.
     */
    public void invalidate() {
        pieData = new PieData(pieDataSet);
        pieData.setDrawValues(false);
        pieData.setValueTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        pieData.setValueTextSize(10f);
        pieChart.setData(pieData);
        pieChart.invalidate();
    }

    private void initChart() {
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        // Starts the 1400 ms grow animation once, before any data has been set.
        pieChart.animateY(1400, Easing.EaseInOutQuad);
        pieChart.setHighlightPerTapEnabled(false);
        // Entry labels are off, so slices are told apart only by the legend colours.
        pieChart.setDrawEntryLabels(false);

        pieChart.setEntryLabelColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        pieChart.setEntryLabelTextSize(12f);
        pieChart.setDrawCenterText(false);
        pieChart.setCenterText("");
        pieChart.setCenterTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        pieChart.setCenterTextSize(14f);
        pieChart.setTransparentCircleRadius(55f);
        pieChart.setTransparentCircleAlpha(105);
        pieChart.setDrawHoleEnabled(true);
        // The hole covers 40% of the radius and the translucent ring reaches 55%, leaving a 15%
        // band around the hole.
        pieChart.setHoleRadius(40f);

        Description description = new Description();
        description.setEnabled(false);
        description.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        pieChart.setDescription(description);

        Legend l = pieChart.getLegend();
        l.setEnabled(true);
        l.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_5));
        l.setTextSize(12f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
    }

    private void initDataLine(PieDataSet dataSet) {
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Colours are reused in order per slice: slice i takes colour i mod 6, so a seventh slice
        // is green again.
        dataSet.setColors(
                ViewUtil.getColor(getContext(), R.color.green_5),
                ViewUtil.getColor(getContext(), R.color.orange_5),
                ViewUtil.getColor(getContext(), R.color.blue_4),
                ViewUtil.getColor(getContext(), R.color.red_4),
                ViewUtil.getColor(getContext(), R.color.wechat_4),
                ViewUtil.getColor(getContext(), R.color.pink_4)
        );
        dataSet.setSliceSpace(0f);
        dataSet.setHighlightEnabled(false);
        dataSet.setValueLineWidth(0f);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLineColor(ViewUtil.getAttrColor(getContext(), R.attr.color_3));
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueTextColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));
        dataSet.setValueTextSize(10f);
    }
}
