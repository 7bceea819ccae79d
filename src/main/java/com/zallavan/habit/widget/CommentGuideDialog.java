/*
 * A rating prompt. Go stores the click in HabitSharedPre, closes, and opens a market URI for this
 * app's own package. Cancel or an outside touch only closes.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;

/**
 * Asks the user to rate the app in the store. Tapping through stores "comment_click", after
 * which the list screen no longer shows it.
 */
public class CommentGuideDialog extends Dialog {

    Context context;

    public CommentGuideDialog(Context context) {
        super(context, R.style.dialog_grey_back);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_guide);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失

        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the launch, so the flag stays stored even if no installed app handles
                // the market URI and startActivity throws.
                HabitSharedPre.instance().setBoolean(HabitSharedPre.COMMENT_CLICK, true);
                dismiss();
                // getPackageName makes the link point at whatever package id the running build
                // has.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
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
