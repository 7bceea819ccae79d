package com.zallavan.habit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zallavan.habit.Application;
import com.zallavan.habit.Global;

/**
 * TextView that takes the app font (assets/fonts/Butler-Bold.ttf) while Global.SPEC_FONT is set.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Global.SPEC_FONT) {
            setTypeface(Application.fontFace);
        }
    }
}
