package com.zallavan.habit.widget.calendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a decorator may change on a day: spans over the day's number (colour, size, ...) and the
 * background behind it.
 */
public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();
    Drawable background;

    void reset() {
        spans.clear();
        background = null;
    }

    public void addSpan(Object span) {
        spans.add(span);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }
}
