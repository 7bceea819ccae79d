/*
 * Models one habit: its start and end, state, deposit and refund details, sign-in time window,
 * card look, aim and the list of signed days. The derived values are not stored. getTotalDay,
 * isSignToday, getContinueDays and getProgress recompute from signList on every call, so
 * setSignList changes them all at once.
 */
package com.zallavan.habit.model;

import com.zallavan.habit.widget.calendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A habit (养成目标). totalDay, signToday, continueDays and progress are counted from
 * signList, the signed days in ascending order.
 */
public class Habit {

    /**
     * These are the values that state takes; a new Habit starts at 0, which is HABIT_STATE_ING.
     */
    public static final int HABIT_STATE_ING = 0;
    public static final int HABIT_STATE_DONE = 1;
    public static final int HABIT_STATE_ABANDON = 2;
    public static final int HABIT_STATE_FAIL = 3;

    private int habitId;
    private String name;
    private long startTime;
    private long endTime;
    private int state;
    private int rechargeId;
    private boolean rechargeSucceed;
    private boolean refund;
    private long refundTime;
    private String refundChannel;
    private int depositTotal;
    private int todaySignAdd;
    /**
     * limitStartTime and limitEndTime of 0 and 0 together stand for the whole day, as set through
     * ApiSetHabitLimitTime.
     */
    private long limitStartTime;
    private long limitEndTime;
    private long lastSetLimitTime;
    private int backImage;
    private String habitIcon;
    private int aimSignDay;
    private int scopeSignDay;
    private long cardBackType;
    private String cardBackValue;
    /**
     * Starts empty so the derived getters work before setSignList. setSignList must not be given
     * null, or getTotalDay and the methods that use the list throw NullPointerException.
     */
    private ArrayList<CalendarDay> signList = new ArrayList<>();

    public int getHabitId() {
        return habitId;
    }

    public void setHabitId(int habitId) {
        this.habitId = habitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRechargeId(int rechargeId) {
        this.rechargeId = rechargeId;
    }

    public boolean isRechargeSucceed() {
        return rechargeSucceed;
    }

    public void setRechargeSucceed(boolean rechargeSucceed) {
        this.rechargeSucceed = rechargeSucceed;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    public void setRefundChannel(String refundChannel) {
        this.refundChannel = refundChannel;
    }

    public int getDepositTotal() {
        return depositTotal;
    }

    public void setDepositTotal(int depositTotal) {
        this.depositTotal = depositTotal;
    }

    public void setTodaySignAdd(int todaySignAdd) {
        this.todaySignAdd = todaySignAdd;
    }

    public long getLimitStartTime() {
        return limitStartTime;
    }

    public void setLimitStartTime(long limitStartTime) {
        this.limitStartTime = limitStartTime;
    }

    public long getLimitEndTime() {
        return limitEndTime;
    }

    public void setLimitEndTime(long limitEndTime) {
        this.limitEndTime = limitEndTime;
    }

    public void setLastSetLimitTime(long lastSetLimitTime) {
        this.lastSetLimitTime = lastSetLimitTime;
    }

    public int getBackImage() {
        return backImage;
    }

    public void setBackImage(int backImage) {
        this.backImage = backImage;
    }

    public String getHabitIcon() {
        return habitIcon;
    }

    public void setHabitIcon(String habitIcon) {
        this.habitIcon = habitIcon;
    }

    public int getAimSignDay() {
        return aimSignDay;
    }

    public void setAimSignDay(int aimSignDay) {
        this.aimSignDay = aimSignDay;
    }

    public int getScopeSignDay() {
        return scopeSignDay;
    }

    public void setScopeSignDay(int scopeSignDay) {
        this.scopeSignDay = scopeSignDay;
    }

    public void setCardBackType(long cardBackType) {
        this.cardBackType = cardBackType;
    }

    public void setCardBackValue(String cardBackValue) {
        this.cardBackValue = cardBackValue;
    }

    /**
     * Returns the live list, so adding to it changes getTotalDay, getContinueDays and getProgress.
     */
    public ArrayList<CalendarDay> getSignList() {
        return signList;
    }

    public void setSignList(ArrayList<CalendarDay> signList) {
        // The given list is kept, not copied, so the caller's later changes show up in the counts.
        this.signList = signList;
    }

    public int getTotalDay() {
        // Counts entries, so a day listed twice counts twice.
        return signList.size();
    }

    public boolean isSignToday() {
        // ArrayList.contains matches through CalendarDay.equals.
        return signList.contains(CalendarDay.today());
    }

    /**
     * The run of signed days that ends today, or yesterday while today is not signed yet.
     */
    public int getContinueDays() {
        Calendar day = Calendar.getInstance();
        // An unsigned today does not break the run yet, because counting starts from yesterday. If
        // today is unsigned and the two days before are signed, the result is 2; if today is
        // signed too, it is 3.
        if (!isSignToday()) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        int days = 0;
        // Walks back one day at a time until a day is missing, so a gap ends the count. If today
        // is unsigned and yesterday is missing, the result is 0. Each step scans the whole list.
        while (signList.contains(new CalendarDay(day.getTime()))) {
            days++;
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return days;
    }

    public int getCurrentContinueDays() {
        return getContinueDays();
    }

    /**
     * Percent of aimSignDay reached, 0..100.
     */
    public float getProgress() {
        // The zero check keeps a habit with no aim at 0. Without it, 5 signed days would reach 100
        // after the cap, and 0 days would give NaN. For example, 7 of 21 gives about 33.3, and 30
        // of 21 is capped at 100.
        return aimSignDay == 0 ? 0 : Math.min(100, getTotalDay() * 100f / aimSignDay);
    }
}
