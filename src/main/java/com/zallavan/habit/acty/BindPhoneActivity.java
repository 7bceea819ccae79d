/*
 * Lets the user bind a phone number, or replace the one stored in shared preferences under
 * "phone", in two server round trips: first an SMS code is requested for the typed number, then
 * the number and code are sent together. Both requests go through HttpRestClient with this
 * activity as listener, and Success and Failed tell the two calls apart by their API path. A
 * successful code request starts a Handler-driven countdown that disables the code button, and a
 * successful bind stores the returned number and closes the screen.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiBindPhoneNumber;
import com.zallavan.habit.api.ApiSmsCodeByBind;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.loadingButton.CircularProgressButton;
import com.tendcloud.tenddata.TCAgent;

public class BindPhoneActivity extends Activity implements OnApiListener {

    private CircularProgressButton getCodeBtn, bindBtn;
    private EditText phoneNumberEdit, codeEdit;
    private String phoneNumber;
    private FontTextView titleText;

    /**
     * Length of the resend wait in handler ticks; with one tick per second this is 60 seconds.
     */
    private final int CD = 60;
    /**
     * Seconds left before the code can be requested again; the handler lowers it each tick and
     * sets it back to CD at zero, so the next countdown starts from 60 again.
     */
    private int codeCountDown = CD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_bind_phone);
        Util.setStatusBarColor(this);

        titleText = (FontTextView) findViewById(R.id.title);
        phoneNumberEdit = (EditText) findViewById(R.id.phone);
        codeEdit = (EditText) findViewById(R.id.code);
        getCodeBtn = (CircularProgressButton) findViewById(R.id.get_code);
        bindBtn = (CircularProgressButton) findViewById(R.id.bind);

        phoneNumber = HabitSharedPre.instance().getString("phone");
        // A stored number counts as bound unless it is empty or the literal "0"; the title and
        // button text then use the replace wording, otherwise the first-bind wording.
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.equals("0")) {
            titleText.setText("更换手机号");
            bindBtn.setIdleText("确认更换");
        } else {
            titleText.setText("绑定手机号");
            bindBtn.setIdleText("确定绑定");
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneNumberEdit.getText() == null || phoneNumberEdit.getText().toString().equals("")) {
                    ToastHelper.show(BindPhoneActivity.this, "请填写手机号");
                } else {
                    // Only the length is checked, so a 10-character entry is rejected while any
                    // entry of 11 or more characters is sent.
                    if (phoneNumberEdit.length() < 11) {
                        ToastHelper.show(BindPhoneActivity.this, "请填写正确的手机号");
                    } else {
                        // The button stays in indeterminate progress until Success or Failed
                        // resets it to progress 0.
                        getCodeBtn.setIndeterminateProgressMode(true);
                        getCodeBtn.setProgress(1);
                        HttpRestClient.api(new ApiSmsCodeByBind(phoneNumberEdit.getText().toString()), BindPhoneActivity.this);
                    }
                }
            }
        });

        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeEdit.getText() == null || codeEdit.getText().toString().equals("")) {
                    ToastHelper.show(BindPhoneActivity.this, "请填写验证码");
                } else {
                    if (codeEdit.length() < 4) {
                        ToastHelper.show(BindPhoneActivity.this, "请填写正确的验证码");
                    } else {
                        bindBtn.setIndeterminateProgressMode(true);
                        bindBtn.setProgress(1);
                        TCAgent.onEvent(BindPhoneActivity.this, "AddHabit_添加目标  契约金引导 - 立即前往");
                        // The number is read from the field again at bind time, not taken from the
                        // code request, so the server gets whatever the field holds now.
                        HttpRestClient.api(new ApiBindPhoneNumber(phoneNumberEdit.getText().toString(), codeEdit.getText().toString()), BindPhoneActivity.this);
                    }
                }
            }
        });

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action in the code field runs the same checks and request as
                // tapping the bind button; returning false leaves the default editor action in
                // place.
                bindBtn.callOnClick();
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
    }

    @Override
    public void Success(String apiUrl, Object object) {
        if (apiUrl.equals("habit/getSmsCodeByBind")) {
            getCodeBtn.setIndeterminateProgressMode(false);
            getCodeBtn.setProgress(0);
            // Queuing the first tick at once makes the button show 59 almost immediately and then
            // count down once per second.
            mHandler.sendEmptyMessage(0);
        } else if (apiUrl.equals("habit/bindPhoneNumber")) {
            bindBtn.setIndeterminateProgressMode(false);
            bindBtn.setProgress(0);

            // The bind response is cast to String and replaces the stored "phone" value, which the
            // next opening of this screen reads to choose its wording.
            String phone = (String) object;
            HabitSharedPre.instance().setString("phone", phone);
            LogHelper.i(this.getClass(), "bind phone :" + phone);
            ToastHelper.show(this, "绑定手机号成功");
            finish();
        }
    }

    @Override
    public void Failed(String apiUrl, String errorMsg) {
        ToastHelper.show(this, errorMsg);
        if (apiUrl.equals("habit/getSmsCodeByBind")) {
            getCodeBtn.setIndeterminateProgressMode(false);
            getCodeBtn.setProgress(0);
        } else if (apiUrl.equals("habit/bindPhoneNumber")) {
            bindBtn.setIndeterminateProgressMode(false);
            bindBtn.setProgress(0);
        }
    }

    // Counts down once per second until the code can be requested again
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // With CD at 60, the first tick lowers the count to 59 and disables the button, each
            // tick a second later lowers it by one, and the tick after it shows 0 re-enables the
            // button with the resend text and resets the count, ending the chain because nothing
            // more is posted.
            if (msg.what == 0) {
                if (codeCountDown <= 0) {
                    getCodeBtn.setEnabled(true);
                    getCodeBtn.setIdleText("重新获取");
                    codeCountDown = CD;
                } else {
                    codeCountDown--;
                    if (getCodeBtn.isEnabled()) {
                        getCodeBtn.setEnabled(false);
                    }
                    getCodeBtn.setIdleText(codeCountDown + "秒");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown goes on while the screen is paused and stops with the screen.
        if (mHandler != null) {
            // Passing null clears every queued message on this handler, so no delayed tick touches
            // the views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
