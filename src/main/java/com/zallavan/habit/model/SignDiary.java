/*
 * One check-in diary entry: the ids of the diary, its habit and its user, a time, text, an image
 * string and a delete flag, all set field by field with no checks.
 */
package com.zallavan.habit.model;

/**
 * 打卡日记: one per habit and day.
 */
public class SignDiary {

    private int diaryId;
    private int habitId;
    /**
     * Time kept as a long exactly as set; nothing here converts it or ties it to a day.
     */
    private long time;
    private int userId;
    private String diaryContent;
    private String diaryImage;
    /**
     * Flag read by isDelete; false until setDelete(true) is called.
     */
    private boolean delete;

    public int getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }

    public int getHabitId() {
        return habitId;
    }

    public void setHabitId(int habitId) {
        this.habitId = habitId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDiaryContent() {
        return diaryContent;
    }

    public void setDiaryContent(String diaryContent) {
        this.diaryContent = diaryContent;
    }

    public String getDiaryImage() {
        return diaryImage;
    }

    public void setDiaryImage(String diaryImage) {
        this.diaryImage = diaryImage;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
