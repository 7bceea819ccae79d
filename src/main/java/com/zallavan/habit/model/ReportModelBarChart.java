package com.zallavan.habit.model;

/**
 * Report card 4: a bar chart.
 */
public class ReportModelBarChart extends ReportModelChart {
}
