package com.zallavan.habit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.habit.R;
import com.zallavan.habit.acty.DepositActivity;
import com.tendcloud.tenddata.TCAgent;

/**
 * Shown after a habit is added: offers the deposit plan for it. The habit reaches DepositActivity
 * through Application.tempDepositHabit, which the caller sets. Closing the dialog in any way
 * closes the add screen, so the filled form cannot add the habit twice.
 */
public class DepositGuideDialog extends Dialog {

    Context context;

    public DepositGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deposit_guide);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context, "AddHabit_添加目标  契约金引导 - 立即前往");
                context.startActivity(new Intent(context, DepositActivity.class));
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((Activity) context).finish();
            }
        });
    }
}
