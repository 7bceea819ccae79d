/*
 * Builds a settings screen whose rows lead to local preference switches, outside apps,
 * confirmation dialogs and server requests. Three switches read their state from shared
 * preferences and write it back whenever it changes. The feedback, coupon, logout and
 * account-deletion requests all report back through the Success and Failed callbacks, which pick a
 * branch by comparing the API name string. Both logout requests end in logoutHandle, which clears
 * local state and restarts the app at the splash screen in a fresh task. onResume refreshes the
 * phone row each time the screen comes back, so a number bound on the next screen shows up on
 * return, and it pairs with onPause for page-timing analytics.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiExchangeCoupons;
import com.zallavan.habit.api.ApiLoginOut;
import com.zallavan.habit.api.ApiLogoutAccountUser;
import com.zallavan.habit.api.ApiSendFeedback;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.tableWidget.WidgetHabitUtil;
import com.zallavan.habit.util.CalendarEventUtils;
import com.zallavan.habit.util.CalenderReminderStrUtil;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.FontButton;
import com.zallavan.habit.widget.FontTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.necer.ndialog.NDialog;
import com.tendcloud.tenddata.TCAgent;

public class MoreSetActivity extends Activity implements OnApiListener {

    /**
     * Bind-phone row: its label, arrow and number text are rewritten in onResume rather than here,
     * because binding happens on another screen.
     */
    FontButton bindPhone;
    View bindPhoneArrow;
    FontTextView bindPhoneText;

    /**
     * Each setting below is a row button paired with a switch; tapping anywhere on the row flips
     * the switch and stores the result.
     */
    FontButton closeExp;
    SwitchButton closeExpSwitch;

    FontButton closeSound;
    SwitchButton closeSoundSwitch;

    FontButton closeVibrate;
    SwitchButton closeVibrateSwitch;

    FontButton version;

    /**
     * Container and tappable entry for the app-store link; the container is shown or hidden once
     * in onCreate, depending on the distribution channel.
     */
    View toCoolApkView;
    View toCoolApk;

    /**
     * Row that opens the coupon-code input dialog.
     */
    View couponsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request comes before setContentView, because window features must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_more_set);
        Util.setStatusBarColor(this);

        toCoolApkView = this.findViewById(R.id.to_coolapk_layout);
        toCoolApk = this.findViewById(R.id.to_coolapk);
        couponsView = this.findViewById(R.id.coupons);
        version = (FontButton)this.findViewById(R.id.version);
        bindPhone = (FontButton)this.findViewById(R.id.bind_phone);
        bindPhoneArrow = this.findViewById(R.id.bind_phone_arrow);
        bindPhoneText = (FontTextView)this.findViewById(R.id.bind_phone_text);
        closeExp = (FontButton)this.findViewById(R.id.close_exp);
        closeExpSwitch = (SwitchButton)this.findViewById(R.id.close_exp_switch);

        closeSound = (FontButton)this.findViewById(R.id.close_sound);
        closeSoundSwitch = (SwitchButton)this.findViewById(R.id.close_sound_switch);

        closeVibrate = (FontButton)this.findViewById(R.id.close_vibrate);
        closeVibrateSwitch = (SwitchButton)this.findViewById(R.id.close_vibrate_switch);

        // Shows version name and version code joined by a dash, with the stored user id in
        // parentheses, for example a name of 2.1, a code of 35 and a user id of 1024 give
        // "Version：2.1-35 (1024)".
        version.setText("Version：" + Util.getVersionName(this) + "-" + Util.getVersionCode(this) + " (" + HabitSharedPre.instance().getInt("userId") + ")");

        View back = this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(MoreSetActivity.this, "MoreSet_更多设置  绑定手机");
                Intent intent = new Intent(MoreSetActivity.this, BindPhoneActivity.class);
                MoreSetActivity.this.startActivity(intent);
            }
        });

        // getBooleanDefTrue treats a missing key as true, so on a fresh install all three switches
        // start in the on position.
        boolean expOpen = HabitSharedPre.instance().getBooleanDefTrue("exp_open");
        closeExpSwitch.setChecked(expOpen);
        closeExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() flips the switch programmatically; the value stored next is read back
                // from the switch, so the preference always matches what the user sees.
                closeExpSwitch.toggle();
                HabitSharedPre.instance().setBoolean("exp_open", closeExpSwitch.isChecked());
            }
        });
        // Covers a drag or tap on the switch itself, which bypasses the row's click handler, so
        // both paths persist the same key.
        closeExpSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HabitSharedPre.instance().setBoolean("exp_open", isChecked);
            }
        });

        boolean soundOpen = HabitSharedPre.instance().getBooleanDefTrue("sound_open");
        closeSoundSwitch.setChecked(soundOpen);
        closeSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoundSwitch.toggle();
                HabitSharedPre.instance().setBoolean("sound_open", closeSoundSwitch.isChecked());
            }
        });
        closeSoundSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HabitSharedPre.instance().setBoolean("sound_open", isChecked);
            }
        });

        // Same pattern as the two settings above, using the vibrate_open key.
        boolean vibrateOpen = HabitSharedPre.instance().getBooleanDefTrue("vibrate_open");
        closeVibrateSwitch.setChecked(vibrateOpen);
        closeVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVibrateSwitch.toggle();
                HabitSharedPre.instance().setBoolean("vibrate_open", closeVibrateSwitch.isChecked());
            }
        });
        closeVibrateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HabitSharedPre.instance().setBoolean("vibrate_open", isChecked);
            }
        });

        View shareBtn = findViewById(R.id.share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(MoreSetActivity.this, "MoreSet_更多设置  分享");
                // ACTION_SEND with a plain-text type wrapped in a chooser lets the user pick any
                // app that accepts shared text.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "【3个目标】你的未来，就在现在。http://a.app.qq.com/o/simple.jsp?pkgname=com.zallavan.habit");
                intent.setType("text/plain"); //纯文本
                startActivity(Intent.createChooser(intent, "分享3个目标"));
            }
        });

        // The app-store row appears only when the reported channel matches one specific value; on
        // every other channel the row is hidden and no listener is attached.
        if(Util.getTDChannel(this).equals("酷安")){
            toCoolApkView.setVisibility(View.VISIBLE);
            toCoolApk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TCAgent.onEvent(MoreSetActivity.this, "MoreSet_更多设置  前往酷安讨论");
                    // When the store client is installed, its own URI scheme opens the app page
                    // directly; a failure to start it falls back to the same page in a browser via
                    // ACTION_VIEW.
                    if(Util.checkApkExist(MoreSetActivity.this, "com.coolapk.market")){
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("coolmarket://apk/com.zallavan.habit"));
                            intent.putExtra("", "");
                            // FLAG_ACTIVITY_NEW_TASK launches the store client in its own task
                            // instead of stacking it on this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                            Intent action = new Intent();
                            action.setAction(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://www.coolapk.com/apk/com.zallavan.habit"));
                            startActivity(action);
                        }

                    }else {
                        Intent action = new Intent();
                        action.setAction(Intent.ACTION_VIEW);
                        action.setData(Uri.parse("https://www.coolapk.com/apk/com.zallavan.habit"));
                        startActivity(action);
                    }
                }
            });
        }else {
            toCoolApkView.setVisibility(View.GONE);
        }



        // The confirm dialog has only a positive button, so backing out or tapping outside it
        // simply leaves the reminders untouched.
        findViewById(R.id.remove_all_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MoreSetActivity.this)
                        .setIcon(R.mipmap.logo)
                        .setTitle(R.string.app_name)
                        .setMessage("确定要移除所有日历提醒吗？该操作不会影响现有目标，请放心使用")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calendar events are deleted first, then the locally stored
                                // reminder strings, so the two are cleared together and no stored
                                // string is left pointing at a deleted event.
                                CalendarEventUtils.deleteAllEvent();
                                CalenderReminderStrUtil.removeAll();
                                ToastHelper.show(MoreSetActivity.this, "已移除所有日历提醒");
                            }
                        }).show();
            }
        });

        couponsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(MoreSetActivity.this, "MoreSet_优惠券兑换  弹框");
                showCouponsDialog();
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(MoreSetActivity.this, "MoreSet_更多设置  意见反馈弹框");
                showFeedbackDialog();
            }
        });
        findViewById(R.id.cooper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(MoreSetActivity.this, "MoreSet_更多设置  合作");
                // The clipboard copy happens only inside the positive button handler, so
                // dismissing the dialog copies nothing.
                new AlertDialog.Builder(MoreSetActivity.this)
                        .setIcon(R.mipmap.logo)
                        .setTitle(R.string.app_name)
                        .setMessage("邮箱已复制到剪贴板，请将合作事宜通过邮件告知。谢谢。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // getSystemService returns the clipboard service here;
                                // setPrimaryClip replaces whatever the clipboard held before.
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                //将文本内容放到系统剪贴板里。
                                cm.setPrimaryClip(ClipData.newPlainText("email", "contact@studio.example"));
                                ToastHelper.show(MoreSetActivity.this, "邮箱已复制");
                            }
                        }).show();
            }
        });

        findViewById(R.id.contact_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the chat needs both an installed client and an intent that resolves; if
                // either check fails the tap does nothing and shows no message.
                if (Util.isQQClientAvailable(MoreSetActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    if(Util.isValidIntent(MoreSetActivity.this, intent)){
                        startActivity(intent);
                    }
                }
            }
        });
        findViewById(R.id.logout_account_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TCAgent.onEvent(MoreSetActivity.this, "MoreSet_更多设置  注销账号");
                // The account-deletion request is sent only after the user confirms; its result
                // arrives in Success or Failed, and only a success triggers logoutHandle.
                new AlertDialog.Builder(MoreSetActivity.this)
                        .setIcon(R.mipmap.logo)
                        .setTitle(R.string.app_name)
                        .setMessage("确定要注销该账号吗？请谨慎使用该功能，注销后，您将无法再登录该账号。手机号、微信、QQ将被抹去，账号数据将清空。请三思！")
                        .setPositiveButton("确定注销", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HttpRestClient.api(new ApiLogoutAccountUser(), MoreSetActivity.this);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });

        findViewById(R.id.agreement_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page address and title are passed to WebActivity through shared static
                // fields instead of intent extras, so both must be set before startActivity.
                Application.tempSoupUrl = "file:///android_asset/user_agreement.html";
                Application.tempSoupTitle = "用户注册协议";
                Intent intent = new Intent(MoreSetActivity.this, WebActivity.class);
                MoreSetActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.privacy_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hand-off as the agreement row, pointing at the bundled privacy page.
                Application.tempSoupUrl = "file:///android_asset/privacy_agreement.html";
                Application.tempSoupTitle = "隐私政策";
                Intent intent = new Intent(MoreSetActivity.this, WebActivity.class);
                MoreSetActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TCAgent.onEvent(MoreSetActivity.this, "MoreSet_更多设置  退出登录");
                // Confirming calls logout(), which only sends the request; the local sign-out runs
                // later from the callback.
                new AlertDialog.Builder(MoreSetActivity.this)
                        .setIcon(R.mipmap.logo)
                        .setTitle(R.string.app_name)
                        .setMessage("如果存在目标日历提醒，建议先移除再退出登录。确定要退出登录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page-timing analytics under the class's simple name; onPause ends it with the
        // same name, so the two calls must stay paired.
        TCAgent.onPageStart(this, getClass().getSimpleName());
        String phone = HabitSharedPre.instance().getString("phone");
        // An empty value or the string "0" both count as no phone bound: the row then offers
        // binding, shows the arrow and clears the number text.
        if(TextUtils.isEmpty(phone) || phone.equals("0")){
            bindPhone.setText("绑定手机号");
            bindPhoneArrow.setVisibility(View.VISIBLE);
            bindPhoneText.setText("");
        }else {
            bindPhone.setText("更换手机号");
            bindPhoneArrow.setVisibility(View.GONE);
            bindPhoneText.setText(phone);
        }
    }

    /**
     * Sends the logout request with this activity as the listener; Success and Failed both call
     * logoutHandle for this API name, so the user is signed out locally even if the server call
     * fails.
     */
    private void logout(){

        HttpRestClient.api(new ApiLoginOut(), this);
    }

    /**
     * Opens a single-line input dialog styled to the app's green palette; the trimmed code is sent
     * to the server only when the submit button is pressed.
     */
    private void showCouponsDialog(){
        new NDialog(this).setTitle("请输入优惠券编码")
                .setTitleColor(Color.parseColor("#0d6557"))
                .setTitleSize(15)
                .setInputText("")
                .setInputTextColor(Color.parseColor("#0d6557"))
                .setInputTextSize(15)
                .setInputType(InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE)
                .setInputLineColor(Color.parseColor("#177c6c"))
                .setPositiveButtonText("提交")
                .setPositiveTextColor(Color.parseColor("#177c6c"))
                .setNegativeButtonText("取消")
                .setNegativeTextColor(Color.parseColor("#239381"))
                .setOnInputListener(new NDialog.OnInputListener() {
                    @Override
                    public void onClick(String s, int which) {
                        // 1 is the positive (submit) button
                        if(which == 1){
                            // Input made only of whitespace counts as empty: the toast is shown
                            // and no request is sent.
                            if(s.trim().length() == 0){
                                ToastHelper.show(MoreSetActivity.this, "优惠券编码不能为空");
                                return;
                            }
                            TCAgent.onEvent(MoreSetActivity.this, "MoreSet_优惠券兑换");
                            // The trimmed code goes to the server; the outcome arrives in Success
                            // or Failed under the exchangeCoupons API name.
                            HttpRestClient.api(new ApiExchangeCoupons(s.trim()), MoreSetActivity.this);
                        }
                    }
                })
                .create(200)
                .show();
    }

    /**
     * Same dialog setup as the coupon dialog, but the trimmed text is sent as feedback.
     */
    private void showFeedbackDialog(){
        new NDialog(this).setTitle("意见反馈")
                .setTitleColor(Color.parseColor("#0d6557"))
                .setTitleSize(15)
                .setInputText("")
                .setInputTextColor(Color.parseColor("#0d6557"))
                .setInputTextSize(15)
                .setInputType(InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE)
                .setInputLineColor(Color.parseColor("#177c6c"))
                .setPositiveButtonText("提交")
                .setPositiveTextColor(Color.parseColor("#177c6c"))
                .setNegativeButtonText("取消")
                .setNegativeTextColor(Color.parseColor("#239381"))
                .setOnInputListener(new NDialog.OnInputListener() {
                    @Override
                    public void onClick(String s, int which) {
                        // 1 is the positive (submit) button
                        if(which == 1){
                            // Whitespace-only feedback is rejected with a toast before any request
                            // is made.
                            if(s.trim().length() == 0){
                                ToastHelper.show(MoreSetActivity.this, "反馈内容不能为空");
                                return;
                            }
                            TCAgent.onEvent(MoreSetActivity.this, "MoreSet_更多设置  意见反馈 - 提交");
                            HttpRestClient.api(new ApiSendFeedback(s.trim()), MoreSetActivity.this);
                        }
                    }
                })
                .create(200)
                .show();
    }

    /**
     * Clears stored preferences, the home-screen widget state and the third-party login session,
     * then restarts at the splash screen.
     */
    private void logoutHandle(){

        HabitSharedPre.instance().logout();
        WidgetHabitUtil.logout(this);
        Application.mTencent.logout(this);

        Intent intent = new Intent(this,SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the whole back stack, so pressing back after
        // logout cannot return to any signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish() also ends this activity explicitly, so it does not linger while the new task
        // starts.
        finish();
    }

    @Override
    public void Success(String apiName, Object object) {
        if(apiName.equals("habit/sendFeedback")){
            ToastHelper.show(this, "感谢您的反馈");
        } else if(apiName.equals("habit/exchangeCoupons")){
            // Raises a shared flag so that other code can reload the user data that the coupon
            // changed.
            Application.tempNeedRefreshUser = true;
            ToastHelper.show(this, "优惠券兑换成功");
        } else if(apiName.equals("habit/loginOut")){
            logoutHandle();
        } else if(apiName.equals("habit/logoutAccountUser")){
            logoutHandle();
        }
    }

    @Override
    public void Failed(String apiName, String error) {
        ToastHelper.show(this, error);
        // A token-expiry message forces a local logout whatever the request was, because the
        // session can no longer be used.
        if(error.equals("用户登录Token过期")){
            logoutHandle();
        }else {
            // A failed logout request still signs the user out locally; a failed account deletion,
            // coupon or feedback request only shows the toast.
            if (apiName.equals("habit/loginOut")) {
                logoutHandle();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume, under the same simple class name.
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }
}
