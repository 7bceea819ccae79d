package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TimePicker;

import com.zallavan.habit.R;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.util.CalendarEventUtils;
import com.zallavan.habit.util.ToastHelper;

import java.util.Calendar;

/**
 * Adds a daily reminder for the habit to the system calendar: one event a day at the picked time
 * over the habit's scope days, written on a pool thread by CalendarEventUtils, which also stores
 * the event ids. On success the caller's listener hears onAdd and the dialog closes.
 */
public class CalenderReminderAddDialog extends Dialog {

    private static final int WHAT_ADD = 1;

    private Context context;
    private Habit habit;
    private OnReminderListener listener;
    private TimePicker timePicker;
    private View sure;

    public interface OnReminderListener {
        void onAdd();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_ADD && Boolean.TRUE.equals(msg.obj)) {
                dismiss();
                listener.onAdd();
            } else {
                sure.setEnabled(true);
                ToastHelper.show(context, "添加日历提醒失败");
            }
        }
    };

    public CalenderReminderAddDialog(Context context, Habit habit, OnReminderListener listener) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.habit = habit;
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calender_reminder_add);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        timePicker = findViewById(R.id.reminder_time);
        timePicker.setIs24HourView(true);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Blocks a second submit until the pool thread answers through the handler.
                sure.setEnabled(false);
                CalendarEventUtils.insertEventInThread(handler, WHAT_ADD, "打卡提醒：" + habit.getName(), habit, calendar);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
