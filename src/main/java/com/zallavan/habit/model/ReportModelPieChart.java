package com.zallavan.habit.model;

/**
 * Report card 5: a pie chart.
 */
public class ReportModelPieChart extends ReportModelChart {
}
