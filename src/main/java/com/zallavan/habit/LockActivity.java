/*
 * Runs a four-digit PIN screen in two modes, chosen by the "type" intent extra. In mode 1 the user
 * enters a new PIN twice, and it is stored under "lock_key" only when both entries match. In any
 * other mode the entry is checked against the stored PIN, and a match opens the habit list. The
 * PinLockListener drives both flows, and setPass1 and setPass2 carry the set-mode progress between
 * completed entries.
 */
package com.zallavan.habit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.ViewUtil;
import com.zallavan.habit.widget.FontTextView;

public class LockActivity extends Activity {

    PinLockView mPinLockView;
    IndicatorDots mIndicatorDots;
    FontTextView mSetPassText;
    /**
     * Holds the first entry while setting a PIN. When it is empty, the next completed entry is
     * taken as the first.
     */
    String setPass1;
    String setPass2;
    View lockLayout;
    // 1: set a new PIN, 2: unlock with the stored PIN
    private int lockType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        // Any value other than 1 behaves as unlock mode, because onComplete tests only lockType ==
        // 1.
        lockType = getIntent().getIntExtra("type", 2);
        lockLayout = findViewById(R.id.lock_layout);
        mSetPassText = (FontTextView) findViewById(R.id.set_pass_text);
        mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        mPinLockView.setPinLockListener(mPinLockListener);

        mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        // onComplete fires once four digits have been entered.
        mPinLockView.setPinLength(4);
        if(lockType == 1){
            setPass1 = null;
            setPass2 = null;
            mSetPassText.setText("设置新密码，请输入第一次");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setPass1 = null;
        setPass2 = null;
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            if (lockType == 1) {
                // Step one runs when both entries are empty and step two when only the first is
                // set. A mismatch clears both, so the next entry starts over at step one.
                if (TextUtils.isEmpty(setPass1) && TextUtils.isEmpty(setPass2)) {
                    setPass1 = pin;
                    mSetPassText.setText("设置新密码，请输入第二次");
                    mPinLockView.resetPinLockView();
                } else if (!TextUtils.isEmpty(setPass1) && TextUtils.isEmpty(setPass2)) {
                    setPass2 = pin;
                    if (setPass1.equals(setPass2)) {
                        // The PIN is saved only after a match. finish then returns to the caller
                        // without opening the list.
                        HabitSharedPre.instance().setString("lock_key", setPass1);
                        ToastHelper.show(LockActivity.this, "密码锁设置成功");
                        finish();
                    } else {
                        setPass1 = null;
                        setPass2 = null;
                        mSetPassText.setText("两次输入的不一致，开始重新设置");
                        mPinLockView.resetPinLockView();
                    }
                }

            } else {
                // When no PIN is stored, the entry is compared against a built-in default. On a
                // match this screen finishes, so Back does not return to it.
                if (pin.equals(HabitSharedPre.instance().getString("lock_key", "1234"))) {
                    Intent intent = new Intent(LockActivity.this, HabitListActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    mSetPassText.setText("密码错误，请重试");
                    // A wrong entry shakes the layout and clears the dots for another try.
                    ViewUtil.shakeView(LockActivity.this, lockLayout);
                    mPinLockView.resetPinLockView();
                }
            }
        }


        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }
    };
}
