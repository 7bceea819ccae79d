package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.habit.R;

/**
 * Centred dialog offering to sign today or to make up yesterday. The choice goes to the caller's
 * listener, which decides who may sign yesterday; the dialog then closes.
 */
public class SignYesterdayDialog extends Dialog {

    private OnSignListener listener;

    public interface OnSignListener {
        void onSignToday();

        void onSignYesterday();
    }

    public SignYesterdayDialog(Context context, OnSignListener listener) {
        super(context, R.style.dialog_grey_back);
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_yesterday);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        findViewById(R.id.sign_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onSignToday();
            }
        });
        findViewById(R.id.sign_yesterday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onSignYesterday();
            }
        });
    }
}
