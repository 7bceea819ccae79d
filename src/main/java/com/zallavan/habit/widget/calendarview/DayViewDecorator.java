package com.zallavan.habit.widget.calendarview;

/**
 * Styles some days of a MaterialCalendarView. Decorators are asked in the order they were added,
 * so a later one wins where two set the same thing.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
