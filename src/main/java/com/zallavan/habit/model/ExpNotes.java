/*
 * Carries one record of experience another user took: the record's id, type and time, the owner's
 * userId and habitId, who took it (id, name and head) and when, and a notes count. Only notes,
 * stealUserName and stealTime have getters; every other field can be set but not read back.
 */
package com.zallavan.habit.model;

/**
 * 偷修为记录: experience taken from a user by another one.
 */
public class ExpNotes {

    private int id;
    private int userId;
    private int type;
    private long time;
    private int notes;
    private int habitId;
    private int stealUserId;
    private String stealUserName;
    private String stealUserHead;
    private long stealTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNotes() {
        return notes;
    }

    public void setNotes(int notes) {
        this.notes = notes;
    }

    public void setHabitId(int habitId) {
        this.habitId = habitId;
    }

    public void setStealUserId(int stealUserId) {
        this.stealUserId = stealUserId;
    }

    public String getStealUserName() {
        return stealUserName;
    }

    public void setStealUserName(String stealUserName) {
        this.stealUserName = stealUserName;
    }

    public void setStealUserHead(String stealUserHead) {
        this.stealUserHead = stealUserHead;
    }

    public long getStealTime() {
        return stealTime;
    }

    public void setStealTime(long stealTime) {
        this.stealTime = stealTime;
    }
}
