/*
 * Centered dialog that shows the info string on a rounded gradient panel built in code from theme
 * colors color_3 and color_4.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;

import com.zallavan.habit.R;
import com.zallavan.habit.util.ViewUtil;

public class LotteryDialog extends Dialog {

    private Context context;
    private FontTextView text;
    private String info;


    public LotteryDialog(Context context, String info) {

        super(context, R.style.dialog_grey_back);

        this.context = context;
        this.info = info;

    }


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_lottery);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失


        text = (FontTextView) findViewById(R.id.text);

        GradientDrawable gd = new GradientDrawable();
        // The radius is in pixels; with no orientation set, GradientDrawable runs the two colors
        // from top to bottom.
        gd.setCornerRadius(10);
        gd.setColors(new int[]{
                ViewUtil.getAttrColor(context, R.attr.color_3),
                ViewUtil.getAttrColor(context, R.attr.color_4)
        });
        findViewById(R.id.back_view).setBackground(gd);
        // Concatenating with an empty string turns info into text, so a null info is shown as the
        // word null.
        text.setText("" + info);

    }

}
