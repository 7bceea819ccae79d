/*
 * Holds one reminder that a habit keeps in the system calendar: its name, its time as a long, the
 * calendar's event id as text, and the id of the habit it belongs to.
 */
package com.zallavan.habit.model;

/**
 * A reminder event in the system calendar.
 */
public class CalenderReminder {

    private int habitId;
    private String reminderName;
    private long reminderTime;
    private String eventId;

    public void setHabitId(int habitId) {
        this.habitId = habitId;
    }

    public String getReminderName() {
        return reminderName;
    }

    public void setReminderName(String reminderName) {
        this.reminderName = reminderName;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
