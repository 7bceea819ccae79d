/*
 * Asks for a four-digit PIN in one of two modes chosen by the type extra. With type 1, the user
 * enters a new PIN twice; when the entries match, it is stored as lock_key. With any other type,
 * the entry is checked against lock_key and HabitListActivity opens on a match.
 * PinLockListener.onComplete drives both modes, with setPass1 and setPass2 holding the state of
 * the two-entry setup.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.util.ViewUtil;
import com.zallavan.habit.widget.FontTextView;

public class LockActivity extends Activity {

    View lockLayout;
    IndicatorDots mIndicatorDots;
    PinLockView mPinLockView;
    FontTextView mSetPassText;
    String setPass1;
    String setPass2;
    /**
     * Falls back to verify mode when the extra is missing.
     */
    private int lockType = 2;
    //1：设置密码，2：验证密码
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_lock);
        Util.setStatusBarColor(this, R.color.black);
        lockType = getIntent().getIntExtra("type", 2);
        lockLayout = findViewById(R.id.lock_layout);
        mSetPassText = (FontTextView) findViewById(R.id.set_pass_text);
        mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        mPinLockView.setPinLockListener(mPinLockListener);
        mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLength(4);
        // Setup starts with both entries cleared, so onComplete takes its first-entry branch.
        if (lockType == 1) {
            setPass1 = null;
            setPass2 = null;
            mSetPassText.setText("设置新密码，请输入第一次");
        }
    }

    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // In setup, an empty first entry takes the PIN and asks again; once the first entry is
            // filled, the next PIN becomes the second entry and the two are compared. A match
            // stores the PIN and closes the screen; a mismatch clears both entries and restarts
            // from the first.
            if (lockType == 1) {
                if (TextUtils.isEmpty(setPass1) && TextUtils.isEmpty(setPass2)) {
                    setPass1 = pin;
                    mSetPassText.setText("设置新密码，请输入第二次");
                    mPinLockView.resetPinLockView();
                } else if (!TextUtils.isEmpty(setPass1) && TextUtils.isEmpty(setPass2)) {
                    setPass2 = pin;
                    if (setPass1.equals(setPass2)) {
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
                // A wrong PIN shakes the layout and clears the dots. When no key is stored, the
                // entry is compared to a fixed default.
                if (pin.equals(HabitSharedPre.instance().getString("lock_key", "1234"))) {
                    startActivity(new Intent(LockActivity.this, HabitListActivity.class));
                    finish();
                } else {
                    mSetPassText.setText("密码错误，请重试");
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any half-entered setup PINs.
        setPass1 = null;
        setPass2 = null;
    }
}
