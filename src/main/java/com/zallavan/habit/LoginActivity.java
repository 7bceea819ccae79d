/*
 * Runs the login screen: a phone number fetches an SMS code, the number plus that code logs in, or
 * a WeChat authorization request is sent and its returned code is exchanged on the next resume.
 * Each request goes through HttpRestClient with this activity as listener, and Success or Failed
 * picks the outcome by tag string. A successful SMS request starts a one-second countdown on
 * mHandler that keeps the code button disabled. A successful login of either kind stores the
 * user's fields in HabitSharedPre, opens the habit list and closes this screen.
 */
package com.zallavan.habit;

import android.app.Activity;
import android.content.Intent;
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

import com.zallavan.habit.api.ApiPhoneLogin;
import com.zallavan.habit.api.ApiSmsCode;
import com.zallavan.habit.api.ApiWechatLogin;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.User;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.loadingButton.CircularProgressButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tendcloud.tenddata.TCAgent;

public class LoginActivity extends Activity implements OnApiListener {

	private EditText phoneNumberEdit, codeEdit;
	private CircularProgressButton getCodeBtn, loginBtn;
	private View wechatLoginBtn;

	/**
	 * Length of the resend lockout, counted in handler ticks of one second each.
	 */
	private final int CD = 60;
	private int codeCountDown = CD;

	/**
	 * Drives the resend countdown with message 0: each tick decrements, shows the remaining
	 * seconds and reposts itself one second later, until the count reaches zero, when the button
	 * is re-enabled and the count reset. From 60, the first tick shows 59, the sixtieth shows 0,
	 * and the next one, about 60 seconds after the SMS request succeeded, re-enables the button.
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
					// Typing in the phone field enables the button through its text watcher, so
					// each tick disables it again while the count runs.
					if (getCodeBtn.isEnabled())
						getCodeBtn.setEnabled(false);
					getCodeBtn.setIdleText(codeCountDown + "秒");
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		Util.setStatusBarColor(this, R.color.grey_1);

		phoneNumberEdit = (EditText) findViewById(R.id.phone);
		codeEdit = (EditText) findViewById(R.id.code);
		getCodeBtn = (CircularProgressButton) findViewById(R.id.get_code);
		loginBtn = (CircularProgressButton) findViewById(R.id.login);
		wechatLoginBtn = findViewById(R.id.wechat_login);

		getCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects an empty number and any number shorter than 11 characters; longer input
				// passes.
				if (phoneNumberEdit.getText() == null
						|| phoneNumberEdit.getText().toString().equals("")) {
					ToastHelper.show(LoginActivity.this, "请填写手机号");
					return;
				} else if (phoneNumberEdit.length() < 11) {
					ToastHelper.show(LoginActivity.this, "请填写正确的手机号");
					return;
				}
				// Indeterminate mode with progress 1 shows a spinner until Success or Failed sets
				// progress back to 0.
				getCodeBtn.setIndeterminateProgressMode(true);
				getCodeBtn.setProgress(1);
				HttpRestClient.api(
						new ApiSmsCode(phoneNumberEdit.getText().toString()),
						LoginActivity.this);
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code must have at least 4 characters; no upper bound is checked.
				if (codeEdit.getText() == null
						|| codeEdit.getText().toString().equals("")) {
					ToastHelper.show(LoginActivity.this, "请填写验证码");
					return;
				} else if (codeEdit.length() < 4) {
					ToastHelper.show(LoginActivity.this, "请填写正确的验证码");
					return;
				}
				loginBtn.setIndeterminateProgressMode(true);
				loginBtn.setProgress(1);
				HttpRestClient.api(new ApiPhoneLogin(LoginActivity.this,
						phoneNumberEdit.getText().toString(), codeEdit
								.getText().toString()), LoginActivity.this);
			}
		});

		phoneNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the code button disabled while the phone field is empty.
				getCodeBtn.setEnabled(s.length() > 0);
			}
		});

		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Any editor action on the code field, not only Done, triggers the login click; returning
		// false leaves the default handling in place.
		codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				loginBtn.callOnClick();
				return false;
			}
		});

		wechatLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only sends the authorization request; the code it yields is expected in
				// Application.WechatLoginCode, which onResume then exchanges.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_login_3habit_state";
				Application.api.sendReq(req);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, this.getClass().getSimpleName());
		// TextUtils.isEmpty treats null and an empty string alike, so a code is used only when one
		// was set.
		if (!TextUtils.isEmpty(Application.WechatLoginCode)) {
			// Both login buttons stay disabled until the WeChat request reports back through
			// Success or Failed.
			loginBtn.setEnabled(false);
			wechatLoginBtn.setEnabled(false);
			HttpRestClient.api(
					new ApiWechatLogin(LoginActivity.this,
							Application.WechatLoginCode), LoginActivity.this);
			// Clearing the code right after sending keeps a later resume from submitting the same
			// code again.
			Application.WechatLoginCode = "";
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown goes on while the screen is paused and stops with the screen.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void Success(String tag, Object object) {
		// Tags must match the ones the API requests report; an unknown tag falls through every
		// branch and is ignored.
		if (tag.equals("habit/getSmsCode")) {
			getCodeBtn.setIndeterminateProgressMode(false);
			getCodeBtn.setProgress(0);
			mHandler.sendEmptyMessage(0);
		} else if (tag.equals("habit/loginByPhoneNumber")) {
			loginBtn.setIndeterminateProgressMode(false);
			loginBtn.setProgress(0);
			User user = (User) object;
			// Stores the returned user's fields, including the token, under fixed keys in
			// HabitSharedPre.
			HabitSharedPre.instance().setInt("userId", user.getUserId());
			HabitSharedPre.instance().setString("userName", user.getUserName());
			HabitSharedPre.instance().setString("head", user.getHead());
			HabitSharedPre.instance().setString("token", user.getToken());
			HabitSharedPre.instance().setBoolean("isVip", user.isVip());
			HabitSharedPre.instance()
					.setLong("vipDeadTime", user.getVipDeadTime());
			HabitSharedPre.instance().setString("phone",
					user.getPhoneNumber());
			LogHelper.i(this.getClass(),
					"save to sharedPre :" + user.getUserName());
			ToastHelper.show(this, "登录成功");
			startActivity(new Intent(this, HabitListActivity.class));
			// Finishing removes the login screen from the back stack, so going back from the habit
			// list does not return here.
			finish();
		} else if (tag.equals("habit/loginByWeChat")) {
			// Same storage and navigation as the phone login, but this path re-enables the buttons
			// instead of resetting a spinner.
			loginBtn.setEnabled(true);
			wechatLoginBtn.setEnabled(true);
			User user = (User) object;
			HabitSharedPre.instance().setInt("userId", user.getUserId());
			HabitSharedPre.instance().setString("userName", user.getUserName());
			HabitSharedPre.instance().setString("head", user.getHead());
			HabitSharedPre.instance().setString("token", user.getToken());
			HabitSharedPre.instance().setBoolean("isVip", user.isVip());
			HabitSharedPre.instance()
					.setLong("vipDeadTime", user.getVipDeadTime());
			HabitSharedPre.instance().setString("phone",
					user.getPhoneNumber());
			LogHelper.i(this.getClass(),
					"save to sharedPre :" + user.getUserName());
			ToastHelper.show(this, "微信登录成功");
			startActivity(new Intent(this, HabitListActivity.class));
			finish();
		}
	}

	@Override
	public void Failed(String tag, String failedStr) {
		// The server's message is shown for every tag before the matching button is reset; no
		// countdown starts on failure.
		ToastHelper.show(this, failedStr);
		if (tag.equals("habit/getSmsCode")) {
			getCodeBtn.setIndeterminateProgressMode(false);
			getCodeBtn.setProgress(0);
		} else if (tag.equals("habit/loginByPhoneNumber")) {
			loginBtn.setIndeterminateProgressMode(false);
			loginBtn.setProgress(0);
		} else if (tag.equals("habit/loginByWeChat")) {
			loginBtn.setEnabled(true);
			wechatLoginBtn.setEnabled(true);
		}
	}
}
