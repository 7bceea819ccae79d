/*
 * Runs the sign-in screen with three routes: phone number plus SMS code, WeChat authorization and
 * QQ authorization. Each server request goes through HttpRestClient with this activity as the
 * OnApiListener. Success and Failed tell the replies apart by their api string and restore the
 * buttons. On a login reply, Success saves the returned User to HabitSharedPre, opens
 * HabitListActivity and finishes. The SMS code button runs a 60-second countdown on mHandler, and
 * the phone field's watcher reads the same counter. A WeChat code found in
 * Application.WechatLoginCode is sent from onResume, while the QQ result comes back through
 * onActivityResult to BaseUiListener, which fetches the profile before the server login.
 */
package com.zallavan.habit.acty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiPhoneLogin;
import com.zallavan.habit.api.ApiQQLogin;
import com.zallavan.habit.api.ApiSmsCode;
import com.zallavan.habit.api.ApiWechatLogin;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.User;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.util.ViewUtil;
import com.zallavan.habit.widget.loadingButton.CircularProgressButton;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the OnApiListener for every request it sends, so every reply lands in Success or Failed
 * on this one instance.
 */
public class LoginActivity extends Activity implements OnApiListener {

    private EditText phoneNumberEdit;
    private EditText codeEdit;
    private CircularProgressButton getCodeBtn;
    private CircularProgressButton loginBtn;
    private View wechatLoginBtn;
    private View qqLoginBtn;

    private BaseUiListener baseUiListener;

    /**
     * Length of the SMS resend countdown in one-second ticks; codeCountDown equals CD whenever no
     * countdown is running, which the phone field's watcher relies on.
     */
    private final int CD = 60;
    private int codeCountDown = CD;
    /**
     * Each message 0 is one tick. Above zero, a tick counts down, disables the button, shows the
     * seconds left and posts the next tick one second later. At zero, it re-enables the button
     * with the retry label and resets the counter. From 60 the label runs 59s down to 0s, and the
     * tick after 0s restores the button, about 61 seconds in all. The handler is built on the
     * thread that creates the activity, so ticks run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                if (codeCountDown <= 0) {
                    getCodeBtn.setEnabled(true);
                    getCodeBtn.setIdleText("重新获取");
                    codeCountDown = CD;
                } else {
                    codeCountDown--;
                    if (getCodeBtn.isEnabled())
                        getCodeBtn.setEnabled(false);
                    getCodeBtn.setIdleText(codeCountDown + "s");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView or the platform throws, and the
        // theme is set before inflation so the layout is built with it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_login);
        Util.setStatusBarColor(this, R.color.green_5);

        phoneNumberEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.code);
        getCodeBtn = findViewById(R.id.get_code);
        loginBtn = findViewById(R.id.login);
        wechatLoginBtn = findViewById(R.id.wechat_login);
        qqLoginBtn = findViewById(R.id.qq_login);

        // Swaps the phone form in for its show button; the back handler below reverses the swap
        // and closes the keyboard.
        findViewById(R.id.phone_login_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.phone_login).setVisibility(View.VISIBLE);
                findViewById(R.id.phone_login_show).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.phone_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.phone_login).setVisibility(View.GONE);
                findViewById(R.id.phone_login_show).setVisibility(View.VISIBLE);
                ViewUtil.closeSoftKeyBoard(LoginActivity.this, phoneNumberEdit);
            }
        });

        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A number is rejected when empty or under 11 characters; longer input is sent as
                // typed. The spinner started here is cleared by the getSmsCode branch of Success
                // or Failed.
                if (phoneNumberEdit.getText() == null || phoneNumberEdit.getText().toString().equals("")) {
                    ToastHelper.show(LoginActivity.this, "请填写手机号");
                } else if (phoneNumberEdit.length() < 11) {
                    ToastHelper.show(LoginActivity.this, "请填写正确的手机号");
                } else {
                    getCodeBtn.setIndeterminateProgressMode(true);
                    getCodeBtn.setProgress(1);
                    HttpRestClient.api(new ApiSmsCode(phoneNumberEdit.getText().toString()), LoginActivity.this);
                    {//统计
                        TCAgent.onEvent(LoginActivity.this, "Login_登录  获取验证码");
                    }
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes under 4 characters are rejected before any request. After a send, loginBtn
                // stays disabled until Failed re-enables it; on success the activity finishes
                // instead.
                if (codeEdit.getText() == null || codeEdit.getText().toString().equals("")) {
                    ToastHelper.show(LoginActivity.this, "请填写验证码");
                } else if (codeEdit.length() < 4) {
                    ToastHelper.show(LoginActivity.this, "请填写正确的验证码");
                } else {
                    loginBtn.setIndeterminateProgressMode(true);
                    loginBtn.setProgress(1);
                    // Disabled until the reply, so one login request is pending at a time.
                    loginBtn.setEnabled(false);
                    HttpRestClient.api(new ApiPhoneLogin(LoginActivity.this, phoneNumberEdit.getText().toString(), codeEdit.getText().toString()), LoginActivity.this);
                    {//统计
                        TCAgent.onEvent(LoginActivity.this, "Login_登录  手机登录");
                    }
                }
            }
        });

        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing enables the button for a non-empty field, but not while a countdown runs.
                getCodeBtn.setEnabled(editable.length() > 0 && codeCountDown == CD);
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action on the code field runs the same validation and request as
                // tapping the login button, unless that button is disabled. Returning false leaves
                // the default IME handling in place.
                if (loginBtn.isEnabled())
                    loginBtn.callOnClick();
                return false;
            }
        });

        wechatLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {//统计
                    TCAgent.onEvent(LoginActivity.this, "Login_登录  微信登录");
                }
                // Only builds and sends the authorization request and reads no reply here; a login
                // code is sent to the server from onResume when Application.WechatLoginCode holds
                // one.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login_3habit_state";
                Application.api.sendReq(req);
            }
        });

        qqLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {//统计
                    TCAgent.onEvent(LoginActivity.this, "Login_登录  QQ登录");
                }
                // Every tap starts a QQ login, also over a session left from an earlier one.
                // The listener is created once and reused, because onActivityResult forwards
                // the QQ result to this same instance.
                if (baseUiListener == null)
                    baseUiListener = new BaseUiListener();
                Application.mTencent.login(LoginActivity.this, "all", baseUiListener);
            }
        });

        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page and title are passed to WebActivity through static fields on
                // Application, set before startActivity, rather than as intent extras.
                Application.tempSoupUrl = "file:///android_asset/user_agreement.html";
                Application.tempSoupTitle = "用户注册协议";
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.privacy_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.tempSoupUrl = "file:///android_asset/privacy_agreement.html";
                Application.tempSoupTitle = "用户隐私协议";
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        // Asks for READ_PHONE_STATE with request code 0 only when it is not already granted.
        getPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        {//统计
            TCAgent.onPageStart(this, getClass().getSimpleName());
        }
        if (!TextUtils.isEmpty(Application.WechatLoginCode)) {
            // Both buttons stay disabled until the loginByWeChat branch of Success or Failed
            // re-enables them.
            loginBtn.setEnabled(false);
            wechatLoginBtn.setEnabled(false);
            HttpRestClient.api(new ApiWechatLogin(this, Application.WechatLoginCode), this);
            // Cleared right after the request is sent, so a later resume, such as returning from
            // an agreement page, does not send the same code again.
            Application.WechatLoginCode = "";
        }
    }

    private void getPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        {//统计
            TCAgent.onPageEnd(this, getClass().getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown goes on while the screen is paused (the user reads the SMS elsewhere) and
        // stops with the screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void Success(String api, Object returnObject) {
        // Replies are told apart by api path; an api string that matches no branch is ignored.
        if (api.equals("habit/getSmsCode")) {
            getCodeBtn.setIndeterminateProgressMode(false);
            getCodeBtn.setProgress(0);
            // The countdown starts only after the SMS request succeeded, and the first tick is
            // posted without delay.
            mHandler.sendEmptyMessage(0);
        } else if (api.equals("habit/loginByPhoneNumber")) {
            loginBtn.setIndeterminateProgressMode(false);
            loginBtn.setProgress(0);
            // The cast expects the phone login reply object to be a User.
            User user = (User) returnObject;
            // Phone login saves more fields than the third-party branch below; exp, today's added
            // total and its time, level and level name are stored only here.
            HabitSharedPre.instance().setInt("userId", user.getUserId());
            HabitSharedPre.instance().setLong("createTime", user.getCreateTime());
            HabitSharedPre.instance().setString("userName", user.getUserName());
            HabitSharedPre.instance().setString("head", user.getHead());
            HabitSharedPre.instance().setString("token", user.getToken());
            HabitSharedPre.instance().setBoolean("isVip", user.isVip());
            HabitSharedPre.instance().setLong("vipDeadTime", user.getVipDeadTime());
            HabitSharedPre.instance().setString("phone", user.getPhoneNumber());
            HabitSharedPre.instance().setInt("exp", user.getExp());
            HabitSharedPre.instance().setInt("todayTotalAdd", user.getTodayTotalAdd());
            HabitSharedPre.instance().setLong("todayTotalAddTime", user.getTodayTotalAddTime());
            HabitSharedPre.instance().setInt("level", user.getLevel());
            HabitSharedPre.instance().setString("levelName", user.getLevelName());
            LogHelper.i(getClass(), "save to sharedPre :" + user.getUserName());
            ToastHelper.show(this, "登录成功");
            // Finishing removes the login screen, so Back from the habit list does not return to
            // it.
            startActivity(new Intent(this, HabitListActivity.class));
            finish();
        } else if (api.equals("habit/loginByWeChat") || api.equals("habit/loginByQQ")) {
            loginBtn.setEnabled(true);
            wechatLoginBtn.setEnabled(true);
            qqLoginBtn.setEnabled(true);
            User user = (User) returnObject;
            HabitSharedPre.instance().setInt("userId", user.getUserId());
            HabitSharedPre.instance().setLong("createTime", user.getCreateTime());
            HabitSharedPre.instance().setString("userName", user.getUserName());
            HabitSharedPre.instance().setString("head", user.getHead());
            HabitSharedPre.instance().setString("token", user.getToken());
            HabitSharedPre.instance().setBoolean("isVip", user.isVip());
            HabitSharedPre.instance().setLong("vipDeadTime", user.getVipDeadTime());
            HabitSharedPre.instance().setString("phone", user.getPhoneNumber());
            LogHelper.i(getClass(), "save to sharedPre :" + user.getUserName());
            // The shared branch splits only for the analytics event and the toast text.
            if (api.equals("habit/loginByWeChat")) {
                {//统计
                    TCAgent.onEvent(LoginActivity.this, "Login_登录  微信登录成功");
                }
                ToastHelper.show(this, "微信登录成功");
            } else {
                {//统计
                    TCAgent.onEvent(LoginActivity.this, "Login_登录  QQ登录成功");
                }
                ToastHelper.show(this, "QQ登录成功");
            }
            startActivity(new Intent(this, HabitListActivity.class));
            finish();
        }
    }

    @Override
    public void Failed(String api, String msg) {
        // The server message is shown for every failed api, including ones that no branch below
        // handles.
        ToastHelper.show(this, msg);
        if (api.equals("habit/getSmsCode")) {
            // No countdown was started, so the code button only leaves its spinner and stays
            // usable.
            getCodeBtn.setIndeterminateProgressMode(false);
            getCodeBtn.setProgress(0);
        } else if (api.equals("habit/loginByPhoneNumber")) {
            {//统计
                TCAgent.onEvent(LoginActivity.this, "Login_登录  手机登录失败");
            }
            loginBtn.setIndeterminateProgressMode(false);
            loginBtn.setProgress(0);
            loginBtn.setEnabled(true);
        } else if (api.equals("habit/loginByWeChat") || api.equals("habit/loginByQQ")) {
            if (api.equals("habit/loginByWeChat")) {
                {//统计
                    TCAgent.onEvent(LoginActivity.this, "Login_登录  微信登录失败");
                }
            } else {
                {//统计
                    TCAgent.onEvent(LoginActivity.this, "Login_登录  QQ登录失败");
                }
            }
            // The same three buttons are re-enabled for either source, so a failed WeChat or QQ
            // login leaves every route open again.
            loginBtn.setEnabled(true);
            wechatLoginBtn.setEnabled(true);
            qqLoginBtn.setEnabled(true);
        }
    }

    /**
     * Receives the QQ login result, stores the id and token on the shared Tencent instance, then
     * chains a profile request whose result starts the server login.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // the response carries the access token, so it is not logged
            LogHelper.i(getClass(), "onComplete");
            String openId = "", accessToken = "", expiresIn = "";
            // openid uses optString, so a missing key gives an empty string. access_token and
            // expires_in use getString, which throws when a key is missing. For example, if
            // access_token is absent, expires_in is never read and both stay empty. The values are
            // set on the Tencent instance whatever the parse outcome.
            try {
                openId = ((JSONObject) response).optString("openid");
                accessToken = ((JSONObject) response).getString("access_token");
                expiresIn = ((JSONObject) response).getString("expires_in");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Application.mTencent.setOpenId(openId);
            Application.mTencent.setAccessToken(accessToken, expiresIn);

            LogHelper.i(LoginActivity.this.getClass(), "开始获取用户信息 " + Application.mTencent.isSessionValid());
            // UserInfo takes the QQToken that now carries the id and token set just above, so this
            // step must come after them.
            UserInfo info = new UserInfo(LoginActivity.this, Application.mTencent.getQQToken());
            info.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    LogHelper.i(LoginActivity.this.getClass(), "onComplete2 " + response.toString());
                    JSONObject jsonObject = (JSONObject) response;
                    String nickName = jsonObject.optString("nickname");
                    String gender = jsonObject.optString("sex");
                    String avatarURL = jsonObject.optString("figureurl_qq_2");
                    boolean isMale = gender.equals("男");
                    // Disabled until the loginByQQ branch of Success or Failed runs; the open id
                    // is read back from the Tencent instance set earlier.
                    qqLoginBtn.setEnabled(false);
                    HttpRestClient.api(new ApiQQLogin(LoginActivity.this, Application.mTencent.getOpenId(), nickName, avatarURL), LoginActivity.this);
                }

                @Override
                public void onError(UiError uiError) {
                    // A failed or cancelled profile request only logs, so no server login is sent
                    // and the buttons stay as they were.
                    LogHelper.i(LoginActivity.this.getClass(), "errorDetail" + uiError.errorDetail + " errorMessage" + uiError.errorMessage + " errorCode" + uiError.errorCode);
                }

                @Override
                public void onCancel() {
                    LogHelper.i(LoginActivity.this.getClass(), "onCancel");
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            // Errors and cancels of the QQ login itself only log; nothing on screen changes.
            LogHelper.i(LoginActivity.this.getClass(), "onError code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            LogHelper.i(LoginActivity.this.getClass(), "onCancel ");
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // request codes of the QQ login flow
        if (reqCode == 11101 || reqCode == 10102) {
            // Tencent.onActivityResultData parses the result and calls onComplete, onError or
            // onCancel on baseUiListener; super still runs for every request code.
            Tencent.onActivityResultData(reqCode, resultCode, data, baseUiListener);
        }
        super.onActivityResult(reqCode, resultCode, data);
    }
}
