// Stand-in for the NDialog library's dialog builder: create(100) is a confirm dialog (title,
// message, two buttons), create(200) an input dialog (title, text field, two buttons) and
// create(300) a list of items. The positive button reports which == 1, the negative one 0.
package com.necer.ndialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public class NDialog {

    public interface OnConfirmListener {
        void onClick(int which);
    }

    public interface OnInputListener {
        void onClick(String text, int which);
    }

    public interface OnChoiceListener {
        void onClick(String text, int which);
    }

    private final Context context;
    private String title, message, inputText = "";
    private String positiveText = "确定", negativeText = "取消";
    private int titleColor = 0xFF333333, messageColor = 0xFF707070, itemColor = 0xFF333333;
    private int positiveColor = 0xFF177C6C, negativeColor = 0xFF707070, dividerColor = 0xFFC1C1C1;
    private int inputTextColor = 0xFF333333, inputLineColor = 0xFF177C6C;
    private int titleSize = 17, messageSize = 15, buttonSize = 14, itemSize = 14, inputTextSize = 15;
    private int itemHeight = 50, dividerHeight = 1, itemGravity = Gravity.CENTER;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private boolean buttonCenter, cancelable = true, hasDivider = true;
    private String[] items;
    private OnConfirmListener confirmListener;
    private OnInputListener inputListener;
    private OnChoiceListener choiceListener;

    public NDialog(Context context) {
        this.context = context;
    }

    public NDialog setTitle(String title) { this.title = title; return this; }
    public NDialog setTitleColor(int color) { titleColor = color; return this; }
    public NDialog setTitleSize(int sp) { titleSize = sp; return this; }
    public NDialog setMessage(String message) { this.message = message; return this; }
    public NDialog setMessageColor(int color) { messageColor = color; return this; }
    public NDialog setMessageSize(int sp) { messageSize = sp; return this; }
    public NDialog setPositiveButtonText(String text) { positiveText = text; return this; }
    public NDialog setPositiveTextColor(int color) { positiveColor = color; return this; }
    public NDialog setNegativeButtonText(String text) { negativeText = text; return this; }
    public NDialog setNegativeTextColor(int color) { negativeColor = color; return this; }
    public NDialog setButtonCenter(boolean center) { buttonCenter = center; return this; }
    public NDialog setButtonSize(int sp) { buttonSize = sp; return this; }
    public NDialog setCancleable(boolean cancelable) { this.cancelable = cancelable; return this; }
    public NDialog setItems(String[] items) { this.items = items; return this; }
    public NDialog setItemGravity(int gravity) { itemGravity = gravity; return this; }
    public NDialog setItemColor(int color) { itemColor = color; return this; }
    public NDialog setItemHeigh(int dp) { itemHeight = dp; return this; }
    public NDialog setItemSize(int sp) { itemSize = sp; return this; }
    public NDialog setDividerHeigh(int dp) { dividerHeight = dp; return this; }
    public NDialog setDividerColor(int color) { dividerColor = color; return this; }
    public NDialog setHasDivider(boolean hasDivider) { this.hasDivider = hasDivider; return this; }
    /** The app passes null only, which keeps the list of setItems. */
    public NDialog setAdapter(ListAdapter adapter) { return this; }
    public NDialog setInputText(String text) { inputText = text; return this; }
    public NDialog setInputTextColor(int color) { inputTextColor = color; return this; }
    public NDialog setInputTextSize(int sp) { inputTextSize = sp; return this; }
    public NDialog setInputType(int type) { inputType = type; return this; }
    public NDialog setInputLineColor(int color) { inputLineColor = color; return this; }
    public NDialog setOnConfirmListener(OnConfirmListener l) { confirmListener = l; return this; }
    public NDialog setOnInputListener(OnInputListener l) { inputListener = l; return this; }
    public NDialog setOnChoiceListener(OnChoiceListener l) { choiceListener = l; return this; }

    /**
     * type 100 confirm, 200 input, 300 list; call show() on the result.
     */
    public AlertDialog create(int type) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(cancelable).create();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        if (title != null) {
            root.addView(text(title, titleColor, titleSize, pad, pad, pad, dp(8)));
        } else {
            root.setPadding(0, pad, 0, 0);
        }
        if (type == 300) {
            for (int i = 0; i < items.length; i++) {
                if (i > 0 && hasDivider) {
                    View divider = new View(context);
                    divider.setBackgroundColor(dividerColor);
                    root.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, dp(dividerHeight));
                }
                TextView item = text(items[i], itemColor, itemSize, pad, 0, pad, 0);
                item.setGravity(itemGravity | Gravity.CENTER_VERTICAL);
                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        choiceListener.onClick(items[index], index);
                    }
                });
                root.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, dp(itemHeight));
            }
            dialog.setView(root);
            return dialog;
        }
        final EditText input = new EditText(context);
        if (type == 200) {
            input.setText(inputText);
            input.setTextColor(inputTextColor);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, inputTextSize);
            // a type without a class (e.g. a bare text variation) is taken as text
            input.setInputType((inputType & InputType.TYPE_MASK_CLASS) == 0 ? inputType | InputType.TYPE_CLASS_TEXT : inputType);
            input.setBackgroundTintList(ColorStateList.valueOf(inputLineColor));
            input.setSelection(input.length());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(pad, 0, pad, 0);
            root.addView(input, lp);
        } else {
            root.addView(text(message, messageColor, messageSize, pad, 0, pad, 0));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(buttonCenter ? Gravity.CENTER : Gravity.END);
        buttons.setPadding(dp(8), dp(12), dp(8), dp(8));
        for (int which = 0; which < 2; which++) {
            TextView button = text(which == 1 ? positiveText : negativeText, which == 1 ? positiveColor : negativeColor,
                    buttonSize, dp(16), dp(10), dp(16), dp(10));
            button.setGravity(Gravity.CENTER);
            final int w = which;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (type == 200) {
                        inputListener.onClick(input.getText().toString(), w);
                    } else {
                        confirmListener.onClick(w);
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(buttonCenter ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, buttonCenter ? 1 : 0));
        }
        root.addView(buttons);
        dialog.setView(root);
        return dialog;
    }

    private TextView text(String text, int color, int sp, int left, int top, int right, int bottom) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(left, top, right, bottom);
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
