package com.zallavan.habit.widget.calendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * A day of the calendar: year, month (0-based, 0 is January) and day of month, in the local time
 * zone. Two days are equal when all three are.
 */
public final class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    /** The local day that date falls on. */
    public CalendarDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay today() {
        return new CalendarDay(new Date());
    }

    /** month is 0-based. Values past the end roll over, as Calendar does, when read as a date. */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Local midnight at the start of this day. */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    public boolean isBefore(CalendarDay other) {
        return key() < other.key();
    }

    public boolean isAfter(CalendarDay other) {
        return key() > other.key();
    }

    private int key() {
        return (year * 12 + month) * 32 + day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).key() == key();
    }

    @Override
    public int hashCode() {
        return key();
    }
}
