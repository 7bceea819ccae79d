/*
 * Two 24-hour pickers start from the habit's stored limit times, or from 00:00 and 23:59 when none
 * is set. Sure turns each picker into today's date at the picked time through todayAt. The two
 * times reach the listener only when start is earlier than end; otherwise a toast shows and the
 * dialog stays open. All-day ignores the pickers. The habit is only read here, and storing the
 * result is up to the listener.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TimePicker;

import com.zallavan.habit.R;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.util.ToastHelper;

import java.util.Calendar;

/**
 * Centred dialog that sets the daily time window for signing. The window goes to the caller's
 * listener as today's date at the picked times (epoch ms), or as "all day".
 */
public class SetLimitTimeDialog extends Dialog {

    private Context context;
    /**
     * Read only in onCreate, to set the pickers' starting times.
     */
    private Habit habit;
    private OnSetLimitListener listener;
    private TimePicker startPicker;
    private TimePicker endPicker;

    public interface OnSetLimitListener {
        void onSetLimit(long startTime, long endTime);

        void onSetAllDay();
    }

    public SetLimitTimeDialog(Context context, Habit habit, OnSetLimitListener listener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.habit = habit;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_limit_time);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        startPicker = findViewById(R.id.start_time);
        endPicker = findViewById(R.id.end_time);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        // An unset limit (0) starts the pickers at the whole day, 00:00 to 23:59.
        setPicker(startPicker, habit.getLimitStartTime(), 0, 0);
        setPicker(endPicker, habit.getLimitEndTime(), 23, 59);

        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long startTime = todayAt(startPicker);
                long endTime = todayAt(endPicker);
                // Equal times are refused too, so 08:00 to 08:00 fails. Both times fall on today's
                // date, so a window across midnight such as 22:00 to 02:00 also fails.
                if (startTime >= endTime) {
                    ToastHelper.show(context, "结束时间需晚于开始时间");
                    return;
                }
                // Dismissed before the callback, matching the all-day path.
                dismiss();
                listener.onSetLimit(startTime, endTime);
            }
        });
        findViewById(R.id.all_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onSetAllDay();
            }
        });
    }

    private static void setPicker(TimePicker picker, long time, int hour, int minute) {
        // Only the clock time of a stored limit is used, and its date is ignored, so a limit saved
        // days ago still shows as its hour and minute.
        if (time != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // A stored time replaces the defaults passed in; a zero time keeps them.
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    /**
     * The date comes from the device clock and time zone when sure is pressed, so picking 09:30
     * gives today at 09:30:00.000.
     */
    private static long todayAt(TimePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
        calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
        // Seconds and milliseconds are zeroed, so equal picker times give equal values and the
        // start/end check compares only minutes.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
