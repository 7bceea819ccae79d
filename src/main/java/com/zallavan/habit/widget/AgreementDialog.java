/*
 * A modal consent dialog. Two links show the bundled agreement and privacy pages in WebActivity.
 * Agree stores a flag in HabitSharedPre and closes. Disagree closes the dialog and finishes the
 * host screen. The back key and outside touches do not close it, so it ends only through agree or
 * disagree.
 */
package com.zallavan.habit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.acty.WebActivity;

/**
 * Asks the user to accept the user agreement and privacy policy. Accepting stores
 * "show_agreement" so it is not shown again; declining closes the screen that showed it.
 */
public class AgreementDialog extends Dialog {

    /**
     * Used to launch WebActivity and, on decline, cast to Activity and finished, so the caller
     * must pass an Activity.
     */
    Context context;

    public AgreementDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Without this, back or an outside tap would close the dialog with no choice stored and
        // the screen left open.
        setCancelable(false);

        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("file:///android_asset/user_agreement.html", "用户注册协议");
            }
        });
        findViewById(R.id.privacy_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("file:///android_asset/privacy_agreement.html", "用户隐私协议");
            }
        });
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only agree writes the flag; disagree and the link buttons leave it unset.
                HabitSharedPre.instance().setBoolean(HabitSharedPre.SHOW_AGREEMENT, true);
                dismiss();
            }
        });
        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before its activity is finished, so its window goes away
                // while the activity is still alive.
                dismiss();
                ((Activity) context).finish();
            }
        });
    }

    private void openPage(String url, String title) {
        // WebActivity reads the page from these static fields.
        Application.tempSoupUrl = url;
        Application.tempSoupTitle = title;
        // The new activity gets no extras, so both static fields must be set before this call.
        context.startActivity(new Intent(context, WebActivity.class));
    }
}
