/*
 * Adds to ReportModel the fields every chart card shares: title, subtitle, summary text, the
 * chart's points and a layout id. The line, bar, pie and radar subclasses add nothing, so they
 * differ only by their class.
 */
package com.zallavan.habit.model;

import java.util.List;

/**
 * Base of the chart report cards (line, bar, pie, radar): a titled chart with a summary.
 */
public class ReportModelChart extends ReportModel {

    private String title;
    private String subTitle;
    private String summary;
    /**
     * Points kept in the order given; the setter stores the list it receives as is.
     */
    private List<ChartPoint> chartList;
    /**
     * Layout id kept with the card's data; this class never reads it itself.
     */
    private int layoutId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<ChartPoint> getChartList() {
        return chartList;
    }

    public void setChartList(List<ChartPoint> chartList) {
        this.chartList = chartList;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
