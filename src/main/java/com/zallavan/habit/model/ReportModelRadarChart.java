package com.zallavan.habit.model;

/**
 * Report card 6: a radar chart.
 */
public class ReportModelRadarChart extends ReportModelChart {
}
