/*
 * An information-only dialog: its one button or an outside touch closes it, and nothing is
 * reported to the caller.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.habit.R;

/**
 * Explains the limit on running habits: reaching a goal unlocks another slot.
 */
public class HabitAddLimitDialog extends Dialog {

    public HabitAddLimitDialog(Context context) {
        super(context, R.style.dialog_grey_back);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_habit_add_limit);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        // The go button leads nowhere; it only dismisses.
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
