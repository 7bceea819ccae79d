/*
 * Wraps an MPAndroidChart RadarChart inflated from widget_radar_chart, styled once in the
 * constructor with a grey web, a hidden y axis and x-axis labels taken from labelList.
 * addRadarData converts ChartPoint values into one RadarDataSet and, on the first call after
 * construction or resetData, also records the point labels in order so the x-axis formatter can
 * map each spoke index to its label. invalidate then wraps the current set in a new RadarData and
 * redraws. Only the latest data set is kept and later calls reuse the first call's labels, so
 * every list must give its points in the same order.
 */
package com.zallavan.habit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallavan.habit.R;
import com.zallavan.habit.model.ChartPoint;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.util.ViewUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class RadarChartView extends RelativeLayout {
    private RadarChart radarChart;

    /**
     * Spoke labels indexed by x position; filled once and guarded by isLabelListLoad so repeated
     * addRadarData calls do not append duplicates.
     */
    private ArrayList<String> labelList;
    private boolean isLabelListLoad;

    private RadarData radarData;
    private RadarDataSet radarDataSet;

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.widget_radar_chart, this);
        radarChart = (RadarChart) findViewById(R.id.chart);
        initChart();
    }

    /**
     * Clearing labelList and the flag lets the next addRadarData record a fresh set of labels.
     */
    public void resetData() {
        if (null != labelList) {
            labelList.clear();
        }

        if (null != radarDataSet) {
            radarDataSet.clear();
            radarDataSet = null;
        }

        isLabelListLoad = false;
    }

    public void addRadarData(final String title, final List<ChartPoint> list) {
        if (null == list) {
            return;
        }

        if (null == labelList) {
            labelList = new ArrayList<>();
        }

        String label;
        float val;
        ArrayList<RadarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            label = list.get(i).getLabel();
            val = list.get(i).getValue();
            yVals.add(new RadarEntry(val, label));
            // Only the first list after a reset supplies labels; e.g. a later four-point list
            // after a five-point one still leaves five labels.
            if (!isLabelListLoad) {
                labelList.add(label);
            }
        }

        if (!isLabelListLoad) {
            isLabelListLoad = true;
        }

        loadDataLine(title, yVals);
    }

    public void loadDataLine(String title, ArrayList<RadarEntry> yVals) {
        radarDataSet = new RadarDataSet(yVals, title);
        initDataLine(radarDataSet);
    }

    /**
     * Overrides View.invalidate without calling super, so every invalidate on this view rebuilds
     * RadarData from radarDataSet. The ChartData-wide value settings here run after initDataLine
     * and replace its value colour, text size and drawing flag for the set.
     */
    public void invalidate() {
        radarData = new RadarData(radarDataSet);
        radarData.setDrawValues(false);
        radarData.setValueTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        radarData.setValueTextSize(10f);
        radarChart.setData(radarData);
        radarChart.invalidate();
    }

    private void initChart() {
        radarChart.setRotationAngle(0);
        radarChart.setRotationEnabled(false);
        radarChart.animateY(1400, Easing.EaseInOutQuad);
        radarChart.setHighlightPerTapEnabled(false);

        Description description = new Description();
        description.setEnabled(false);
        description.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        radarChart.setDescription(description);

        radarChart.setDrawWeb(true);
        radarChart.setWebLineWidth(1.0f);
        radarChart.setWebColor(ViewUtil.getColor(getContext(), R.color.grey_1));
        radarChart.setWebLineWidthInner(1.0f);
        radarChart.setWebColorInner(ViewUtil.getColor(getContext(), R.color.grey_1));

        Legend l = radarChart.getLegend();
        l.setEnabled(false);
        l.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_5));
        l.setTextSize(12f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);

        YAxis yAxis = radarChart.getYAxis();
        yAxis.setEnabled(false);
        // Fixing the minimum at 0 keeps the centre at zero rather than at the smallest value.
        yAxis.setAxisMinimum(0f);
        yAxis.setLabelCount(5);
        yAxis.setDrawLabels(true);

        XAxis xAxis = radarChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(ViewUtil.getAttrColor(getContext(), R.attr.color_6));
        xAxis.setTextSize(12f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis value is the spoke index: with five labels, 4.0 gives labelList.get(4),
                // while 5.0 or any index past the list falls back to default formatting.
                if (null != labelList && labelList.size() > value) {
                    return labelList.get((int) value);

                } else {
                    return super.getFormattedValue(value);
                }
            }
        });
    }

    private void initDataLine(RadarDataSet dataSet) {
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // One theme colour serves both the outline and the fill, the fill drawn at alpha 80 of
        // 255.
        dataSet.setColors(ViewUtil.getAttrColor(getContext(), R.attr.color_5));
        dataSet.setDrawFilled(true);
        dataSet.setFillAlpha(80);
        dataSet.setHighlightEnabled(false);

        dataSet.setValueTextColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));
        dataSet.setValueTextSize(12f);

        dataSet.setLineWidth(2.0f);
        dataSet.setDrawValues(true);
        // These calls come after the ones above, so at the data-set level the value text ends up
        // grey_4 at 9 sp.
        dataSet.setValueTextColor(getResources().getColor(R.color.grey_4));
        dataSet.setValueTextSize(9f);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return Util.float2(value);
            }
        });
    }
}
