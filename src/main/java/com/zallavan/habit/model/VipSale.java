/*
 * Holds a sale's activate switch, its start and end times as longs, and its text. Nothing here
 * compares the times with the clock, so working out whether the sale is running now is left to the
 * caller.
 */
package com.zallavan.habit.model;

/**
 * A VIP sale, running while activate and between startTime and endTime.
 */
public class VipSale {

    private boolean activate;
    private long startTime;
    /**
     * endTime is not checked against startTime when it is set.
     */
    private long endTime;
    private String saleText;

    public boolean isActivate() {
        return activate;
    }

    public void setActivate(boolean activate) {
        this.activate = activate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSaleText() {
        return saleText;
    }

    public void setSaleText(String saleText) {
        this.saleText = saleText;
    }
}
