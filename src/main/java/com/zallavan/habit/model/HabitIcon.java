/*
 * Holds one recommended habit's icon link and its describing text as two plain strings, each with
 * a getter and setter and no checks on what is stored.
 */
package com.zallavan.habit.model;

/**
 * A recommended habit: its icon and name.
 */
public class HabitIcon {

    private String iconUrl;
    private String iconDescribe;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconDescribe() {
        return iconDescribe;
    }

    public void setIconDescribe(String iconDescribe) {
        this.iconDescribe = iconDescribe;
    }
}
