/*
 * Pairs a habit id with the list of calendar event ids kept for that habit's reminders, and prints
 * both as one line of text.
 */
package com.zallavan.habit.model;

import java.util.List;

/**
 * The calendar event ids of one habit's reminders.
 */
public class ReminderBunch {

    private int habitId;
    private List<String> eventIdList;

    public int getHabitId() {
        return habitId;
    }

    public void setHabitId(int habitId) {
        this.habitId = habitId;
    }

    public List<String> getEventIdList() {
        return eventIdList;
    }

    public void setEventIdList(List<String> eventIdList) {
        this.eventIdList = eventIdList;
    }

    @Override
    public String toString() {
        // Prints the id, a space, then the list's own toString, e.g. 7 [12, 15]; a list never set
        // prints as null.
        return habitId + " " + eventIdList;
    }
}
