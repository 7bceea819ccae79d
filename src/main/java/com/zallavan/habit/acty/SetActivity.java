/*
 * Settings screen that shows the signed-in account and routes to the app's other screens: VIP
 * purchase, finished and lost lists, theme, diary, lock, feedback, sharing and logout. It first
 * fills the header from values cached in HabitSharedPre, then requests the user from the server.
 * The API replies arrive in Success or Failed, which tell calls apart by URL. A user reply is
 * written back to the cache and drawn by loadUser. Logout and an expired token both end in
 * logoutHandle, which clears local state and restarts at SplashActivity. The user field stays null
 * until the first user reply, and handlers that need it do nothing before then.
 */
package com.zallavan.habit.acty;

import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavan.habit.api.ApiLoginOut;
import com.zallavan.habit.api.ApiSendFeedback;
import com.zallavan.habit.api.ApiSync;
import com.zallavan.habit.api.ApiUser;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.User;
import com.zallavan.habit.tableWidget.WidgetHabitUtil;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.FontButton;
import com.zallavan.habit.widget.FontTextView;
import com.necer.ndialog.NDialog;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetActivity extends Activity implements OnApiListener{


    FontButton userView;
    CircleImageView head;
    FontButton sync;
    FontButton vip;
    TextView vipState;
    FontButton endList;
    FontButton lostList;
    FontButton version;
    FontButton setLock;

    FontTextView syncText;
    FontTextView vipText;
    ImageView vipArrow;

    ImageView lockIcon;

    View newYearLayout;
    FontTextView newYearCountDown;

    long firstInstall;

    /**
     * Holds the last user returned by the server. It is null until the first "habit/user" success,
     * so the sync and lock taps return early until then. It is cleared again in onDestroy.
     */
    User user;

    /**
     * Makes the server avatar load only once per activity, so later user refreshes (after a sync
     * or on resume) do not reload the image.
     */
    boolean headLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set);

        Util.setStatusBarColor(this);

        userView = (com.zallavan.habit.widget.FontButton) findViewById(R.id.user);
        head = (CircleImageView) findViewById(R.id.head);
        sync = (com.zallavan.habit.widget.FontButton) findViewById(R.id.sync);
        vip = (com.zallavan.habit.widget.FontButton) findViewById(R.id.get_vip);
        vipState = (TextView) findViewById(R.id.get_vip_text);
        endList = (com.zallavan.habit.widget.FontButton) findViewById(R.id.end_list);
        lostList = (com.zallavan.habit.widget.FontButton) findViewById(R.id.lost_list);
        syncText = (FontTextView) findViewById(R.id.sync_text);
        vipText = (FontTextView) findViewById(R.id.vip_text);
        vipArrow = (ImageView) findViewById(R.id.vip_arrow);
        version = (FontButton) findViewById(R.id.version);
        setLock = (com.zallavan.habit.widget.FontButton) findViewById(R.id.set_lock);
        lockIcon = (ImageView) findViewById(R.id.lock_icon);

        newYearLayout = findViewById(R.id.new_year_layout);
        newYearCountDown = (FontTextView) findViewById(R.id.ny_cuntdown);

        version.setText("当前版本："+ Util.getVersionName(this) +"-"+Util.getVersionCode(this));

        //load before http
        String userName = HabitSharedPre.instance().getString("userName","User");
        String phone = HabitSharedPre.instance().getString("phone");
        String headUrl = HabitSharedPre.instance().getString("head");
        // Numbers longer than 8 characters are masked over indexes 3 to 6, so 13812345678 is shown
        // as 138****5678. Shorter or missing numbers fall back to the stored user name, which
        // defaults to "User".
        if(phone!=null && phone.length()>8) {
            userView.setText(new StringBuilder(phone).replace(3, 7, "****"));
        }else userView.setText(userName);
        syncText.setText("");
        // The cached avatar is shown at once, and the contact picture is used if the load fails.
        // An empty URL skips Picasso entirely.
        if(!TextUtils.isEmpty(headUrl))Picasso.get().load(headUrl).error(R.mipmap.contact_picture).into(head);

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the first user reply are ignored, because the VIP check needs the
                // fetched user.
                if(user== null)return;
                if(!user.isVip()){
                    // GetVipActivity receives the user through the static Application.tempUser,
                    // not through intent extras. Every path into it sets this field first.
                    Application.tempUser = user;
                    Intent intent = new Intent(SetActivity.this, GetVipActivity.class);
                    startActivity(intent);
                }else {
                    // The sync result comes back in Success under "habit/sync", which then fetches
                    // the user again so the last-sync time is refreshed.
                    HttpRestClient.api(new ApiSync(), SetActivity.this);
                }

            }
        });

        newYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.tempUser = user;
                Intent intent = new Intent(SetActivity.this,GetVipActivity.class);
                startActivity(intent);
            }
        });

        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.tempUser = user;
                Intent intent = new Intent(SetActivity.this,GetVipActivity.class);
                startActivity(intent);
            }
        });

        endList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this,EndListActivity.class);
                // The end list and the lost list open the same activity. The "type" extra tells
                // them apart: 1 for this button, 2 for lostList.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        lostList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this,EndListActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        findViewById(R.id.more_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this,MoreSetActivity.class));
            }
        });

        findViewById(R.id.app_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this,AppThemeActivity.class));
            }
        });

        findViewById(R.id.all_diary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this,AllDiaryActivity.class));
            }
        });

        setLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null lock_key means no lock is set. Setting a lock needs a VIP user; turning
                // an existing lock off only needs the confirmation below and works before the user
                // has loaded.
                if(HabitSharedPre.instance().getString("lock_key")==null){
                    if(user== null)return;
                    if(!user.isVip()){
                        Application.tempUser = user;
                        Intent intent = new Intent(SetActivity.this,GetVipActivity.class);
                        startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(SetActivity.this,LockActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }else {
                    NDialog normalDialog = new NDialog(SetActivity.this);
                    normalDialog.setTitleColor(Color.parseColor("#0d6557"));
                    normalDialog.setTitleSize(17);
                    normalDialog.setMessage("确定要取消密码锁？取消后你可以重新设置。");
                    normalDialog.setMessageSize(15);
                    normalDialog.setMessageColor(Color.parseColor("#707070"));
                    normalDialog.setPositiveButtonText( "确定");
                    normalDialog.setPositiveTextColor(Color.parseColor("#177c6c"));
                    normalDialog.setNegativeButtonText( "取消");
                    normalDialog.setNegativeTextColor(Color.parseColor("#239381"));
                    normalDialog.setButtonCenter(false);
                    normalDialog.setButtonSize(14);
                    normalDialog.setCancleable(true);
                    normalDialog.setOnConfirmListener(new NDialog.OnConfirmListener() {
                        @Override
                        public void onClick(int which) {
                            // Only which == 1 (the confirm button) clears the key. The label and
                            // icon are updated here directly, because onResume only refreshes them
                            // on the next resume.
                            if (which == 1) {
                                HabitSharedPre.instance().setString("lock_key",null);
                                setLock.setText("密码锁");
                                lockIcon.setVisibility(View.GONE);
                            }
                        }
                    }).create(100).show();
                }

            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.putExtra(Intent.EXTRA_TEXT, "我一直在用【3个目标】，它能帮助你养成好习惯，快来下载吧。https://www.coolapk.com/apk/com.zallavan.habit");
                share_intent.setType("text/plain");
                startActivity(Intent.createChooser(share_intent, "分享3个目标"));
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialog();
            }
        });

        findViewById(R.id.cooper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject carries the stored name, phone and id, so the mail identifies the
                // account. Values that were never stored appear as the stored defaults.
                String userName = HabitSharedPre.instance().getString("userName");
                int userId = HabitSharedPre.instance().getInt("userId");
                String phone = HabitSharedPre.instance().getString("phone");
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:contact@habit.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "[3个目标] 商务合作" + "   (" +userName+" / "+phone + " / "+ userId+ ")");
                intent.putExtra(Intent.EXTRA_TEXT, "您好,\n");
                startActivity(intent);
            }
        });

        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SetActivity.this)
                        .setIcon(R.mipmap.logo)
                        .setTitle(R.string.app_name)
                        .setMessage("确定要退出登录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                               // Confirming only sends the logout request. Local state is cleared
                               // later in logoutHandle, which runs when the request succeeds and
                               // also when it fails.
                               logout();
                            }
                        })
                        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });

        findViewById(R.id.developer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");
                // The intent targets an explicit component in another package, with the "uid"
                // extra naming the profile to open. startActivity throws ActivityNotFoundException
                // if that component is not installed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                intent.putExtra("uid", "1000000001");
                startActivity(intent);
            }
        });

        findViewById(R.id.ui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                intent.putExtra("uid", "1000000002");
                startActivity(intent);
            }
        });

        // Runs after every view and listener is set up, so loadUser can write to the views
        // whenever the reply arrives.
        fetchUser();

    }

    private void fetchUser(){
        // The reply comes back in Success under "habit/user", where it is cached and drawn.
        ApiUser api = new ApiUser(this);
        HttpRestClient.api(api,this);
    }

    private void logout(){
        ApiLoginOut api = new ApiLoginOut();
        HttpRestClient.api(api,this);
    }

    @Override
    protected  void onResume() {
        super.onResume();
        TCAgent.onPageStart( this, this.getClass().getSimpleName() );

        // Recomputed on every resume because LockActivity, opened from setLock, may have stored or
        // changed lock_key while this screen was hidden.
        if(HabitSharedPre.instance().getString("lock_key")==null){
            setLock.setText("密码锁");
            lockIcon.setVisibility(View.GONE);
        }else {
            setLock.setText("取消密码锁");
            lockIcon.setVisibility(View.VISIBLE);
        }

        // Another screen can ask for a reload by setting this static flag. It is reset before
        // fetching, so each request to refresh causes only one fetch.
        if (Application.tempNeedRefreshUser) {
            Application.tempNeedRefreshUser = false;
            fetchUser();
        }
    }

    private void showFeedbackDialog(){
        NDialog normalDialog = new NDialog(SetActivity.this);

        normalDialog.setTitle( "意见反馈");
        normalDialog.setTitleColor(Color.parseColor("#0d6557"));
        normalDialog.setTitleSize(17);
        normalDialog.setInputText("");
        normalDialog.setInputTextColor(Color.parseColor("#0d6557"));
        normalDialog.setInputTextSize(15);
        normalDialog.setInputType(InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
        normalDialog.setInputLineColor(Color.parseColor("#177c6c"));
        normalDialog.setPositiveButtonText("提交");
        normalDialog.setPositiveTextColor(Color.parseColor("#177c6c"));
        normalDialog.setNegativeButtonText( "取消");
        normalDialog.setNegativeTextColor(Color.parseColor("#239381"));
        normalDialog.setOnInputListener(new NDialog.OnInputListener() {
            @Override
            public void onClick(String content, int which) {
                if (which == 1) {
                    // Input that is empty or only whitespace is rejected with a toast. Otherwise
                    // the trimmed text is sent.
                    if(content.trim().length()==0){
                        ToastHelper.show(SetActivity.this, "反馈内容不能为空");
                        return;
                    }
                    ApiSendFeedback api = new ApiSendFeedback(content.trim());
                    HttpRestClient.api(api,SetActivity.this);
                    // The thanks toast is shown as soon as the request is queued, without waiting
                    // for the reply. A failure reply would show its own message through Failed.
                    ToastHelper.show(SetActivity.this, "感谢您的反馈");
                }
            }
        }).create(200).show();
    }

    private void loadNewYear(){

        firstInstall = HabitSharedPre.instance().getLong("firstInstall");
        LogHelper.i(getClass(),"firstInstall = "+firstInstall);
        long now = new Date().getTime();
        long seconds = (now - firstInstall) / 1000;
        long minutes = seconds/60;
        long hours = minutes/60;
        long between_s = 59 - seconds % 60;
        long between_m = 59 - minutes % 60;
        long between_h = 23 - hours % 24;
        LogHelper.i(getClass(),"seconds = "+seconds+",minutes = "+minutes+",hours = "+hours);
        LogHelper.i(getClass(),"between_s = "+between_s+",between_m = "+between_m+",between_h = "+between_h);

        // promotion runs for the first 24 hours after install, up to a fixed end time
        boolean isNewYearPeriod = hours < 24 && now <= 1519228799000l;

        if(isNewYearPeriod){
            newYearLayout.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(0);
        }else {
            newYearLayout.setVisibility(View.GONE);
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(msg.what==0){
                long now = new Date().getTime();
                long seconds = (now - firstInstall) / 1000;
                long minutes = seconds/60;
                long hours = minutes/60;
                long between_s = 59 - seconds % 60;
                long between_m = 59 - minutes % 60;
                long between_h = 23 - hours % 24;
                newYearCountDown.setText("限时狂欢  "+between_h +":"+between_m+":"+between_s);
                if(between_h ==0 && between_m==0 &&between_s==0){
                    newYearLayout.setVisibility(View.GONE);
                }else {
                    mHandler.sendEmptyMessageDelayed(0,1000);
                }
            }
        }
    };

    /**
     * Called only from Success after user has been set, so user is non-null here. It uses the same
     * phone masking as onCreate, but with server values.
     */
    private void loadUser(){
        if(user.getPhoneNumber()!=null && user.getPhoneNumber().length()>8){
            userView.setText(new StringBuilder(user.getPhoneNumber()).replace(3, 7, "****"));
        }else userView.setText(user.getUserName());

        // The non-short-circuit & evaluates both sides. headLoaded is set even when the head URL
        // is empty, so a URL added by a later refresh is not loaded in this activity.
        if(!headLoaded & !TextUtils.isEmpty(user.getHead()))Picasso.get().load(user.getHead()).error(R.mipmap.contact_picture).into(head);
        headLoaded = true;
        if(user.isVip()) {
            // This text is replaced a few lines below. For VIP users, the visible sync text is the
            // one chosen by the lastSync == 0 check.
            if(user.getLastSync()>0){
                syncText.setText(Util.compareCurrentTime(user.getLastSync()));
            }
            vipArrow.setVisibility(View.GONE);
            vipText.setVisibility(View.VISIBLE);
            vipState.setText("高级账户");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // getVipDeadTime is passed to SimpleDateFormat.format as an epoch-millisecond value
            // and shown as, for example, "2024-05-01 到期", formatted in the device time zone.
            vipText.setText(sdf.format(user.getVipDeadTime()) +" 到期");
            if (user.getLastSync() == 0) {
                syncText.setText("从未同步");
            }else syncText.setText("上次同步 "+Util.compareCurrentTime(user.getLastSync()));
        }else{
            // Sync is a VIP feature, so a non-VIP account always shows "never synced" no matter
            // what its lastSync holds.
            syncText.setText("从未同步");
            vipState.setText("升级到高级账户");
            vipArrow.setVisibility(View.VISIBLE);
            vipText.setVisibility(View.GONE);
        }


    }

    @Override
    public void Success(String url, Object result) {
        if(url.equals("habit/user")){
            // The user is cached field by field so that the next onCreate, and other screens
            // reading HabitSharedPre, can show it without a request. Note that the token is
            // overwritten with the one from this reply.
            User u = (User) result;
            HabitSharedPre.instance().setInt("userId",u.getUserId());
            HabitSharedPre.instance().setString("userName",u.getUserName());
            HabitSharedPre.instance().setString("head",u.getHead());
            HabitSharedPre.instance().setString("token",u.getToken());
            HabitSharedPre.instance().setBoolean("isVip",u.isVip());
            HabitSharedPre.instance().setLong("vipDeadTime",u.getVipDeadTime());
            HabitSharedPre.instance().setString("phone",u.getPhoneNumber());
            user = u;
            loadUser();
            LogHelper.i(getClass(),"save to sharedPre :"+u.getUserName());
        }else if(url.equals("habit/loginOut")){
            logoutHandle();
        }else if(url.equals("habit/sync")){
            ToastHelper.show(this, "同步成功");
            fetchUser();
        }
    }

    @Override
    public void Failed(String url, String msg) {
        // Every failure shows the server message first. An expired-token message forces logout for
        // any URL.
        ToastHelper.show(this, msg);
        if(msg.equals("用户登录Token过期")){
            logoutHandle();
            return;
        }else if(url.equals("habit/loginOut")){
            logoutHandle();
        }
    }

    private void logoutHandle(){
        // Local prefs, the widget's data and the Tencent session are cleared before navigating.
        HabitSharedPre.instance().logout();
        WidgetHabitUtil.logout(this);
        Application.mTencent.logout(this);
        Intent intent = new Intent(this,SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back cannot
        // return to a screen of the logged-out account. SplashActivity then routes using the
        // stored token.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd( this, this.getClass().getSimpleName() );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        user = null;
    }
}
