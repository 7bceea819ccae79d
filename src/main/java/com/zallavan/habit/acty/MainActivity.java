/*
 * Hosts the main screen and acts on two boolean intent extras, both at creation and when a new
 * intent reaches the running instance: toAdd opens AddHabitActivity and toVip shows
 * VipGuideDialog. Back needs two presses within two seconds to leave.
 */
package com.zallavan.habit.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.VipGuideDialog;

public class MainActivity extends FragmentActivity {

    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_main);
        Util.setStatusBarColor(this, R.color.grey_0);
        if (getIntent().getBooleanExtra("toAdd", false))
            startActivity(new Intent(this, AddHabitActivity.class));
        if (getIntent().getBooleanExtra("toVip", false))
            new VipGuideDialog(this, 7).show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.i(getClass(), "onNewIntent");
        // onNewIntent does not replace getIntent(), so the extras are read from the parameter.
        if (intent.getBooleanExtra("toAdd", false))
            startActivity(new Intent(this, AddHabitActivity.class));
        if (intent.getBooleanExtra("toVip", false))
            new VipGuideDialog(this, 7).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press always takes this path: it shows the hint
            // and consumes the event. A second press within 2000 ms falls through to super for the
            // default Back handling.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastHelper.show(this, "再按一次退出");
                mExitTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
