/*
 * Shows the premium pitch as a centred dialog that closes on an outside touch. The go button opens
 * GetVipActivity with rechargeFrom under the key "rechargeFrom" and then dismisses, while cancel
 * only dismisses.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.habit.R;
import com.zallavan.habit.acty.GetVipActivity;

/**
 * Pitches the premium account and leads to GetVipActivity. rechargeFrom tells GetVipActivity
 * where the purchase started.
 */
public class VipGuideDialog extends Dialog {

    /**
     * The constructor's context is kept because the go button starts the activity from it.
     */
    Context context;
    int rechargeFrom;

    public VipGuideDialog(Context context, int rechargeFrom) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
        this.rechargeFrom = rechargeFrom;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_guide);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GetVipActivity.class);
                intent.putExtra("rechargeFrom", rechargeFrom);
                // The activity is started before dismiss, from the stored context rather than the
                // dialog's own.
                context.startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
