/*
 * Shows a centred dialog with two payment buttons; each logs an analytics event, sends a payment
 * request through HttpRestClient.api with the caller's OnApiListener, and then dismisses the
 * dialog. The request class depends on the button (ApiAliPay or ApiWxPrePay), and payType decides
 * its arguments: type 1 sends payType and habitId, and any other type also sends rechargeFrom. The
 * layout is built in onCreate, but payType is read only when a button is clicked, so setPayType
 * still takes effect after the dialog is shown.
 */
package com.zallavan.habit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiAliPay;
import com.zallavan.habit.api.ApiWxPrePay;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.tendcloud.tenddata.TCAgent;

public class PaySelectDialog extends Dialog {
    private Context context;
    private int payType;
    private int habitId;
    private int rechargeFrom;
    private OnApiListener onApiListener;
    private String title;

    public PaySelectDialog(final Context context, final int payType,
                           final int habitId, final OnApiListener onApiListener) {
        // Defaults rechargeFrom to 0 for callers that have no recharge source.
        this(context, payType, habitId, 0, onApiListener);
    }

    public PaySelectDialog(final Context context, final int payType,
                final int habitId, int rechargeFrom, final OnApiListener onApiListener) {
        super(context);

        this.context = context;
        this.payType = payType;
        this.habitId = habitId;
        this.rechargeFrom = rechargeFrom;
        this.onApiListener = onApiListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Overloads Dialog.setTitle(CharSequence), so a String argument binds here and is only stored
     * for getTitle rather than applied to the window title.
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    private void init() {
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.pay_select, null);
        setContentView(rootView);

        rootView.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 uses the request constructor without rechargeFrom; every other value
                // passes it along.
                if (payType == 1) {
                    TCAgent.onEvent(context, "PaySelect_契约金  支付宝支付");
                    HttpRestClient.api(new ApiAliPay(context, payType, habitId), onApiListener);

                } else {
                    TCAgent.onEvent(context, "PaySelect_会员  支付宝支付");
                    HttpRestClient.api(new ApiAliPay(context, payType, habitId, rechargeFrom), onApiListener);

                }

                // Dismisses at once without waiting for the response, so the outcome reaches the
                // caller only through onApiListener.
                PaySelectDialog.this.dismiss();
            }
        });

        rootView.findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == 1) {
                    TCAgent.onEvent(context, "PaySelect_契约金  微信支付");
                    HttpRestClient.api(new ApiWxPrePay(context, payType, habitId), onApiListener);

                } else {
                    TCAgent.onEvent(context, "PaySelect_会员  微信支付");
                    HttpRestClient.api(new ApiWxPrePay(context, payType, habitId, rechargeFrom), onApiListener);

                }

                PaySelectDialog.this.dismiss();
            }
        });

        Window window = getWindow();
        // The Context must be an Activity; any other Context throws ClassCastException here.
        WindowManager windowManager = ((Activity) this.context).getWindowManager();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The dialog takes 80% of the display width, e.g. a 1080 px display gives 864 px, and the
        // cast truncates any fraction.
        layoutParams.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.8);
        window.setAttributes(layoutParams);
    }

    public void setPayType(final int payType) {
        this.payType = payType;
    }
}
