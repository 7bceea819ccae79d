/*
 * A dialog for a habit that already has calendar reminders. Remove and reset both call
 * removeReminder, dismiss, and then tell the listener which was picked; cancel and outside taps
 * only close. Removal runs on the click thread before the callback, so when onRemove or onReset
 * runs, that habit's events and stored id bunch are already gone.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.habit.R;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.model.ReminderBunch;
import com.zallavan.habit.util.CalendarEventUtils;
import com.zallavan.habit.util.CalenderReminderStrUtil;

/**
 * For a habit that has calendar reminders: remove them, or remove them and set new ones (the
 * caller opens the add dialog on onReset).
 */
public class CalenderReminderOpDialog extends Dialog {

    private Habit habit;
    private OnReminderListener listener;

    /**
     * Both callbacks fire after the reminders are deleted and the dialog is dismissed; the
     * listener is called without a null check.
     */
    public interface OnReminderListener {
        void onRemove();

        void onReset();
    }

    public CalenderReminderOpDialog(Context context, Habit habit, OnReminderListener listener) {
        super(context, R.style.dialog_grey_back);
        this.habit = habit;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calender_reminder_op);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeReminder();
                dismiss();
                listener.onRemove();
            }
        });
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same removal as remove, so the caller's add dialog starts with no stored
                // bunch for this habit.
                removeReminder();
                dismiss();
                listener.onReset();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Deletes the habit's calendar events, then its stored event ids.
     */
    private void removeReminder() {
        ReminderBunch bunch = CalenderReminderStrUtil.getReminderBunch(habit.getHabitId());
        // A habit with no stored bunch skips the deletes, but its stored entry is still removed
        // below.
        if (bunch != null) {
            for (String eventId : bunch.getEventIdList()) {
                CalendarEventUtils.deleteEvent(eventId);
            }
        }
        // Runs after the loop, so the event ids are read before their record is dropped.
        CalenderReminderStrUtil.removeReminderBunch(habit.getHabitId());
    }
}
