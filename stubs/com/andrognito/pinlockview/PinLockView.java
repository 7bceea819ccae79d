// Stand-in for PinLockView's PinLockView: a keypad of the digits 1-9 and 0 with a delete key.
// Digits build the PIN (onPinChange each time); at the PIN length onComplete(pin) is called;
// deleting the last digit calls onEmpty.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PinLockView extends LinearLayout {

    private static final String KEYS = "123456789 0<";
    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    /**
     * Must be set before any key is pressed, since type and delete call it with no null check,
     * unlike the library's PinLockView, which skips callbacks when no listener is set.
     */
    private PinLockListener listener;
    private IndicatorDots dots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (64 * density), margin = (int) (10 * density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row);
            }
            final char key = KEYS.charAt(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            button.setTextColor(0xFF333333);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(button, lp);
            if (key == ' ') {
                continue;
            }
            button.setText(key == '<' ? "←" : String.valueOf(key));
            button.setContentDescription(key == '<' ? "删除" : String.valueOf(key));
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFE0E0E0);
            button.setBackground(circle);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (key == '<') {
                        delete();
                    } else {
                        type(key);
                    }
                }
            });
        }
    }

    private void type(char digit) {
        if (pin.length() >= pinLength) {
            return;
        }
        pin.append(digit);
        changed();
        if (pin.length() == pinLength) {
            listener.onComplete(pin.toString());
        }
    }

    private void delete() {
        if (pin.length() == 0) {
            return;
        }
        pin.deleteCharAt(pin.length() - 1);
        changed();
        if (pin.length() == 0) {
            listener.onEmpty();
        }
    }

    private void changed() {
        dots.updateDot(pin.length());
        listener.onPinChange(pin.length(), pin.toString());
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        this.dots = dots;
        dots.setPinLength(pinLength);
        dots.updateDot(pin.length());
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        // Throws until attachIndicatorDots has run, whereas the library's PinLockView only updates
        // dots that are attached.
        dots.setPinLength(pinLength);
    }

    /**
     * Clears the digits typed so far.
     */
    public void resetPinLockView() {
        pin.setLength(0);
        dots.updateDot(0);
    }
}
