package com.zallavan.habit.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A title, a message and two buttons on an AlertDialog. The buttons' listeners receive the click
 * and do not close the dialog by themselves: they call dismiss() when they want it closed.
 */
public class MaterialDialog {

    private AlertDialog dialog;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public MaterialDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public MaterialDialog setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
        negativeListener = listener;
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
        // The buttons exist only once shown; their own listeners replace the default dismiss.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
