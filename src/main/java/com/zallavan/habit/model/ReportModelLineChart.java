package com.zallavan.habit.model;

/**
 * Report card 3: a line chart.
 */
public class ReportModelLineChart extends ReportModelChart {
}
