package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The Alipay red-packet promotion. HabitDetailActivity only declares a field of this type and
 * never shows it.
 */
public class AliRedPacketDialog extends Dialog {

    public AliRedPacketDialog(Context context) {
        super(context);
    }
}
