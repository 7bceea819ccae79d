package com.zallavan.habit.widget.calendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * What a decorator may change on a day: spans over the day's number (colour, size, ...).
 */
public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();

    void reset() {
        spans.clear();
    }

    public void addSpan(Object span) {
        spans.add(span);
    }
}
