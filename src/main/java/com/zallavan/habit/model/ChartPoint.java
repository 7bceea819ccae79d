/*
 * Pairs a text label with a float value to form one point of a report chart; both are plain fields
 * with no checks.
 */
package com.zallavan.habit.model;

/**
 * One labelled value of a report chart.
 */
public class ChartPoint {

    private String label;
    private float value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
