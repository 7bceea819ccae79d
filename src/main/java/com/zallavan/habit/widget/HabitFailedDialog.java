/*
 * Centered dialog offering to add a new habit. The go button records an analytics event through
 * TCAgent, opens AddHabitActivity and dismisses. The cancel button records a separate event and
 * only dismisses. Tapping outside also closes it, with no event.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.habit.R;
import com.zallavan.habit.acty.AddHabitActivity;
import com.tendcloud.tenddata.TCAgent;

public class HabitFailedDialog extends Dialog {

    Context context;


    public HabitFailedDialog(Context context) {

        super(context, R.style.dialog_grey_back);

        this.context = context;
    }


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_habit_failed);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        // Both views are looked up after setContentView, which inflates the layout that holds
        // them.
        View go = findViewById(R.id.go);
        View cancel = findViewById(R.id.cancel);

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TCAgent.onEvent(context, "HabitLit_主页  失败后添加目标");

                // Started from the context given to the constructor, before dismiss, so that
                // context must be able to launch activities.
                Intent intent = new Intent(context, AddHabitActivity.class);
                context.startActivity(intent);

                dismiss();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(context, "HabitLit_主页  失败后添加目标 取消");
                dismiss();
            }
        });


    }

}
