/*
 * Turns the app's habits into a small JSON array, one entry of id, name and signToday flag per
 * habit, and saves it in HabitSharedPre. updateHabitList rewrites the whole stored list on each
 * call, and logout writes null under the same key.
 */
package com.zallavan.habit.tableWidget;

import android.content.Context;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.Habit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the habit list the home-screen widget shows, as a JSON array under
 * HabitSharedPre.HABIT_LIST: [{"habitId":1,"habitName":"...","signToday":true}, ...].
 */
public class WidgetHabitUtil {

    public static void updateHabitList(Context context, ArrayList<Habit> habits) {
        JSONArray array = new JSONArray();
        // The try wraps the whole loop, so a JSONException stops adding items, but the items
        // already added are still saved below.
        try {
            for (Habit habit : habits) {
                JSONObject item = new JSONObject();
                item.put("habitId", habit.getHabitId());
                item.put("habitName", habit.getName());
                item.put("signToday", habit.isSignToday());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saved even when nothing was added; an empty habits list stores [].
        HabitSharedPre.instance().setString(HabitSharedPre.HABIT_LIST, array.toString());
    }

    public static void logout(Context context) {
        // Stores null, not an empty array, under the same key.
        HabitSharedPre.instance().setString(HabitSharedPre.HABIT_LIST, null);
    }
}
