/*
 * Wraps an MPAndroidChart LineChart that plots series of ChartPoint values against text labels on
 * the x axis. Callers clear old series with resetData, add each series with addLineData, then call
 * invalidate to hand the result to the chart. addLineData turns points into entries indexed from
 * 0, keeps them by name in pointListMap for the marker view, and takes x labels only from the
 * first series added after a reset. invalidate gives the chart just the first data set. initChart
 * must run before addLineData because it creates the marker view.
 */
package com.zallavan.habit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zallavan.habit.Global;
import com.zallavan.habit.R;
import com.zallavan.habit.model.ChartPoint;
import com.zallavan.habit.util.ViewUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LineChartView extends RelativeLayout {

    private LineChart lineChart;
    /**
     * Holds one LineDataSet per addLineData call, in call order; invalidate draws only index 0.
     */
    private List<LineDataSet> dataSets;
    private LineData lineData;
    private ChartMakerView chartMakerView;
    /**
     * Series values by name in insertion order; a repeated name replaces the earlier values here,
     * while dataSets still gains another entry.
     */
    private LinkedHashMap<String, ArrayList<Entry>> pointListMap;
    private ArrayList<String> labelList;
    /**
     * True once labels have been taken from a series, so later series add values but not labels.
     */
    private boolean isLabelListLoad;

    public LineChartView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.widget_line_chart, this);

        lineChart = (LineChart) findViewById(R.id.chart);
        initChart();
        initX();
        initY();
    }

    /**
     * Empties the collections without replacing them, and clears the label flag so the next series
     * supplies new labels and marker keys.
     */
    public void resetData() {

        if(labelList != null) {
            labelList.clear();
        }
        if(pointListMap != null) {
            pointListMap.clear();
        }
        if(dataSets != null) {
            dataSets.clear();
        }
        isLabelListLoad = false;
    }

    public void addLineData(String name, List<ChartPoint> points) {

        // A null list adds nothing and leaves labels and data sets unchanged.
        if(points == null) {
            return;
        }
        if(labelList == null) {
            labelList = new ArrayList<>();
        }

        if(pointListMap == null) {
            pointListMap = new LinkedHashMap<>();
        }

        if(dataSets == null) {
            dataSets = new ArrayList<>();
        }

        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < points.size(); i++) {
            String label = points.get(i).getLabel();
            float value = points.get(i).getValue();
            // X is the point's position, not a value from the point, so series line up by index:
            // point 3 of every series sits under label 3.
            values.add(new Entry(i, value));
            if(!isLabelListLoad) {
                labelList.add(label);
            }
        }

        pointListMap.put(name, values);

        if(!isLabelListLoad) {
            // The marker keys are the same labelList object that the x-axis formatter reads, so
            // both share one label order.
            chartMakerView.setKeyList(labelList);
            lineChart.setMarker(chartMakerView);
            isLabelListLoad = true;
        }

        loadDataLine(name, values);
    }


    /**
     * Expects addLineData to have created labelList and dataSets first, because both are
     * dereferenced here.
     */
    public void loadDataLine(String name, ArrayList<Entry> values ) {

        // create a dataset and give it a type
        LineDataSet dataSet = new LineDataSet(values, name);

        initDataLine(dataSet);

        if (labelList.size() < 7) {
            // With fewer than 7 labels, the axis is asked for one label fewer than there are
            // points, e.g. 5 points give a count of 4, and forced is false so the chart may adjust
            // it.
            lineChart.getXAxis().setLabelCount(labelList.size() - 1, false);
        }

        dataSets.add(dataSet);

        //大于10
        if (getMinY() >= 10) {
            // getMinY scans every stored series. A lowest value of 12 makes the axis start at
            // zero, and a lowest of 3 lets it start near the data. Because the search starts from
            // 100, data that is all higher also yields 100 and starts at zero.
            lineChart.getAxisLeft().setStartAtZero(true);
        } else {
            lineChart.getAxisLeft().setStartAtZero(false);
        }

    }

    @Override
    public void invalidate() {
        // This overrides View.invalidate, so any invalidate call on this view rebuilds LineData
        // from the first data set and gives the marker the current series map; before the first
        // addLineData, dataSets is null and nothing happens.
        if(dataSets != null) {

            chartMakerView.setPointListMap(pointListMap);


            lineData = new LineData(dataSets.get(0));
            lineChart.setData(lineData);
            lineChart.invalidate();
        }
    }

    private void initChart() {

        Description desc = new Description();
        //绘制区域背景色
        lineChart.setGridBackgroundColor(ViewUtil.getColor(getContext(), R.color.transparent));
        // Zero offsets on three sides let the plot fill the view, and the 15 dp at the bottom
        // leaves room for the x labels.
        lineChart.setViewPortOffsets(0, 0, 0, (int)(15 * Global.density));

        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);//禁止缩放;
        lineChart.setTouchEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);//设置点击图表是否会高亮显示数据（默认开启）。
        lineChart.animateY(1200);//y轴的数据的动画
        lineChart.setNoDataText("No Data");//没有数据时显示的文字
        lineChart.setNoDataTextColor(ViewUtil.getColor(getContext(), R.color.grey_1));//没有数据时显示文字的颜色
        desc.setEnabled(false);
        desc.setTextColor(getResources().getColor(R.color.grey_2));
        lineChart.setDescription(desc);

        /**
         * 标示(label)就是在图表底部的标签，这个标签是可以编辑的，
         * 无论是修改它的颜色，还是修改它的形状都是可以的。
         */
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        legend.setTextColor(ViewUtil.getColor(getContext(), R.color.transparent));
        legend.setTextSize(10f);

        // Created here, before any series exists; addLineData later gives it the label keys, and
        // invalidate gives it the series map.
        chartMakerView = new ChartMakerView(getContext(), R.layout.widget_makerview);
        lineChart.setMarker(chartMakerView);

    }

    private void initDataLine(LineDataSet dataSet) {

        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setLineWidth(2f);//设置折线宽度
        dataSet.setColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));
        dataSet.setHighlightEnabled(true);//是否启用点击高亮线
        dataSet.setHighLightColor(ViewUtil.getAttrColor(getContext(), R.attr.color_3));//设置点击交点后显示高亮线的颜色

        //设置实心圆点
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));//设置曲线值的圆点颜色
        dataSet.setCircleRadius(2.5f);//设置显示曲线值圆点的大小
        dataSet.setDrawCircleHole(false);
        dataSet.setCircleHoleRadius(1f);//设置圆点中心空洞的大小
        dataSet.setCircleHoleColor(ViewUtil.getAttrColor(getContext(), R.attr.color_5));//设置圆点中心空洞的颜色

        //设置曲线填充
        dataSet.setDrawFilled(true);//设置启用范围背景填充
        // Context.getDrawable(int) requires API 21 or newer.
        dataSet.setFillDrawable(getContext().getDrawable(R.drawable.green_chart_gradient));  //填充渐变色

        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置折线曲线
        //设置拐点是否显示数值
        dataSet.setDrawValues(false);
        dataSet.setValueTextColor(getResources().getColor(R.color.grey_4));
        dataSet.setValueTextSize(10f);
    }

    private void initX() {

        XAxis xAxis = lineChart.getXAxis();
        //修改x轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.transparent));
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_4));
        xAxis.setTextSize(9f);
        xAxis.setAvoidFirstLastClipping(true);
        // Maps an x value to a label: 2.0, or 2.7 after truncation, returns labelList.get(2).
        // Values at or below -1, values at or past the list size, and any value before labels
        // exist give an empty string.
        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                //格式化String标签
                if(labelList != null && labelList.size() > value && value > -1) {
                    return labelList.get((int) value);
                } else {
                    return "";
                }
            }
        });
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(1f);
        xAxis.setGridColor(ViewUtil.getColor(getContext(), R.color.grey_0));
        xAxis.enableGridDashedLine(10f, 10f, 0f);

    }

    private void initY() {

        YAxis yAxisRight = lineChart.getAxisRight();
        //不显示右边Y轴
        yAxisRight.setEnabled(false);

        YAxis yAxisLeft = lineChart.getAxisLeft();
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setAxisLineWidth(1f);
        yAxisLeft.setAxisLineColor(ViewUtil.getColor(getContext(), R.color.transparent));
        yAxisLeft.setDrawLabels(true);
        yAxisLeft.setTextColor(ViewUtil.getColor(getContext(), R.color.grey_2));
        yAxisLeft.setTextSize(8f);
        // Granularity 1 keeps y labels at least one unit apart, so small integer ranges do not
        // show fractional steps.
        yAxisLeft.setGranularity(1f);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setGridLineWidth(1f);
        yAxisLeft.setGridColor(getResources().getColor(R.color.grey_0));
        yAxisLeft.enableGridDashedLine(10f, 10f, 0f);

    }


    /**
     * Returns the largest y across all series, starting from 0, so data with only negative values
     * returns 0.
     */
    private float getMaxY() {

        float max = 0;

        if (pointListMap != null) {
            Iterator iterator = pointListMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ArrayList<Entry> yVals = (ArrayList<Entry>) entry.getValue();
                for (int i = 0; i < yVals.size(); i++) {
                    if (yVals.get(i).getY() > max) {
                        max = yVals.get(i).getY();
                    }
                }
            }

        }

        return max;
    }

    /**
     * Returns the smallest y across all series, seeded with 100, so 100 comes back when no series
     * is stored or every value exceeds it.
     */
    private float getMinY() {

        float min = 100;

        if (pointListMap != null) {
            Iterator iterator = pointListMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ArrayList<Entry> yVals = (ArrayList<Entry>) entry.getValue();
                for (int i = 0; i < yVals.size(); i++) {
                    if (yVals.get(i).getY() < min) {
                        min = yVals.get(i).getY();
                    }
                }
            }

        }

        return min;
    }

}
