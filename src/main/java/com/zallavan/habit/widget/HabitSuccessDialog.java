/*
 * Centered dialog whose go button records an analytics event, hands the stored Habit to
 * HabitDetailActivity and closes; tapping outside just closes it.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.acty.HabitDetailActivity;
import com.zallavan.habit.model.Habit;
import com.tendcloud.tenddata.TCAgent;

public class HabitSuccessDialog extends Dialog {

    Context context;
    Habit habit;


    /**
     * The habit is kept as given and is read only when go is tapped.
     */
    public HabitSuccessDialog(Context context, Habit habit) {
        super(context, R.style.dialog_grey_back);

        this.context = context;
        this.habit = habit;
    }


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_habit_success);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        View go = findViewById(R.id.go);


        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(context, "HabitLit_主页  成功后查看目标");

                // The habit travels through the static Application.tempHabit rather than as an
                // Intent extra, so it is assigned before startActivity.
                Application.tempHabit = habit;
                Intent intent = new Intent(context, HabitDetailActivity.class);
                context.startActivity(intent);

                dismiss();
            }
        });

    }


}
