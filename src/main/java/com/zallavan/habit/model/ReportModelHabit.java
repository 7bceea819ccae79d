/*
 * Report card that joins one Habit with its chart points, a title, a subtitle, a layout id and a
 * percent. It extends ReportModel directly, not ReportModelChart, so it has no summary field.
 */
package com.zallavan.habit.model;

import java.util.List;

/**
 * Report card 7: a habit with its chart.
 */
public class ReportModelHabit extends ReportModel {

    private String title;
    private String subTitle;
    private int layoutId;
    private List<ChartPoint> chartList;
    /**
     * Float percent as passed to setPercent; nothing here limits it to a range.
     */
    private float percent;
    /**
     * The Habit is held by reference as given, so changes made to that object elsewhere show here
     * too.
     */
    private Habit habit;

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

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public List<ChartPoint> getChartList() {
        return chartList;
    }

    public void setChartList(List<ChartPoint> chartList) {
        this.chartList = chartList;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public Habit getHabit() {
        return habit;
    }

    public void setHabit(Habit habit) {
        this.habit = habit;
    }
}
