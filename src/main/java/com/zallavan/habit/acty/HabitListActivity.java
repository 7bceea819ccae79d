/*
 * Shows the home screen: a vertical list of the user's habits, today's date, an experience counter
 * and a sync reminder, plus header shortcuts to other screens. onCreate fills the list from a
 * cached copy in preferences right away. It then sends network requests whose replies come back
 * through Success and Failed, which branch on each request's info string. Sign and cancel replies
 * set the Application refresh flags and refetch the list. onResume consumes those flags and also
 * refetches when the day changes. Launch extras can route straight to the add, VIP, lock or detail
 * screens, and two back presses within two seconds end the process.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.adapter.HabitListAdapter;
import com.zallavan.habit.api.ApiGetAppConfig;
import com.zallavan.habit.api.ApiGetUpdate;
import com.zallavan.habit.api.ApiHabitList;
import com.zallavan.habit.api.ApiUser;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.model.Update;
import com.zallavan.habit.model.User;
import com.zallavan.habit.tableWidget.WidgetHabitUtil;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.AgreementDialog;
import com.zallavan.habit.widget.AnimNumberText;
import com.zallavan.habit.widget.CommentGuideDialog;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.HabitFailedDialog;
import com.zallavan.habit.widget.HabitSuccessDialog;
import com.zallavan.habit.widget.VipGuideDialog;
import com.zallavan.habit.widget.calendarview.CalendarDay;
import com.necer.ndialog.NDialog;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HabitListActivity extends Activity implements OnApiListener {

    /**
     * Values of the new_main_todo extra. When a lock key is stored, any positive value routes
     * through the lock screen; without one, only the detail value does anything, opening a habit's
     * detail screen.
     */
    public final static int NEW_INTENT_WIDGET_TOP = 11;
    public final static int NEW_INTENT_WIDGET_DETAIL = 13;
    private RecyclerView recyclerView;
    /**
     * Day recorded at the last resume, used to refetch the list once the day changes. It is null
     * until the first onResume and is reset in onDestroy.
     */
    private CalendarDay lastOpenDay;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HabitListAdapter adapter;
    private FontTextView calendarMonth;
    private FontTextView calendarDay;
    /**
     * Formats today's date as the value stored under comment_show_date, which limits the comment
     * guide to one showing per day.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private View syncLogView;
    private FontTextView syncLogText;
    private CircleImageView setIcon;
    private AVLoadingIndicatorView loadingView;
    private AnimNumberText expTotalText;
    /**
     * Reloaded from preferences each time a habit list is handled, and read later when a sign
     * reply decides whether to offer the comment guide.
     */
    private boolean isVip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.fragment_habit_list);
        Util.setStatusBarColor(this, R.color.white);
        Util.setNavigationBarColor(this);

        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        calendarDay = (FontTextView) findViewById(R.id.today_day);
        calendarMonth = (FontTextView) findViewById(R.id.today_month);
        syncLogView = findViewById(R.id.sync_log);
        syncLogText = (FontTextView) findViewById(R.id.sync_log_text);
        expTotalText = (AnimNumberText) findViewById(R.id.board_today_add);
        setIcon = (CircleImageView) findViewById(R.id.set_icon);
        calendarMonth.setTypeface(Application.fontFace);
        calendarDay.setTypeface(Application.fontFace);
        // The cached avatar URL is shown before the user request returns; the habit/user reply
        // reloads it from the server.
        String head = HabitSharedPre.instance().getString("head");
        if (!TextUtils.isEmpty(head)) {
            Picasso.get().load(head).placeholder(R.mipmap.icon_head).error(R.mipmap.icon_head).into(setIcon);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new HabitListAdapter(this, this);
        recyclerView.setAdapter(adapter);

        // Hidden until handleHabitList finds a non-VIP user with a positive sync total.
        syncLogView.setVisibility(View.GONE);
        syncLogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  底部同步提醒 - VIP引导");
                new VipGuideDialog(HabitListActivity.this, 6).show();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });

        findViewById(R.id.circle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  顶部修为图标");
                Intent intent = new Intent(HabitListActivity.this, CircleActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  顶部设置图标");
                startActivity(new Intent(HabitListActivity.this, SetActivity.class), ActivityOptions.makeSceneTransitionAnimation(HabitListActivity.this, setIcon, "vytas").toBundle());
            }
        });

        findViewById(R.id.chart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  图表统计");
                Intent intent = new Intent(HabitListActivity.this, ChartActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  添加第2/3个目标");
                Intent intent = new Intent(HabitListActivity.this, AddHabitActivity.class);
                startActivity(intent);
            }
        });

        // The cached list JSON is parsed with the same parser the list request uses, so the screen
        // fills at once. The loading indicator is shown only when there is no usable cache, and
        // the list is fetched either way.
        String lastCacheList = HabitSharedPre.instance().getString("last_habit_list_cache");
        if (!TextUtils.isEmpty(lastCacheList)) {
            ArrayList<Habit> habitArrayList = (ArrayList<Habit>) new ApiHabitList(this).getParser().parse(lastCacheList);
            if (habitArrayList != null && habitArrayList.size() > 0) {
                loadingView.hide();
                handleHabitList(habitArrayList);
            } else {
                loadingView.show();
            }
        } else {
            loadingView.show();
        }
        getList();
        // The update and config requests run alongside the list fetch and report through the same
        // listener.
        HttpRestClient.api(new ApiGetUpdate(this), this);
        HttpRestClient.api(new ApiGetAppConfig(), this);
        // Launch extras are read after the list request is sent, so the add or VIP screen opens on
        // top of a list that is already loading.
        if (getIntent().getBooleanExtra("toAdd", false)) {
            startActivity(new Intent(this, AddHabitActivity.class));
        }
        if (getIntent().getBooleanExtra("toVip", false)) {
            Intent intent = new Intent(this, GetVipActivity.class);
            intent.putExtra("rechargeFrom", 7);
            startActivity(intent);
        }
        int newIntentMainTodo = getIntent().getIntExtra("new_main_todo", 0);
        LogHelper.i(getClass(), "HabitList newIntentMainTodo = " + newIntentMainTodo);
        if (newIntentMainTodo > 0 && HabitSharedPre.instance().getString("lock_key") != null) {
            startActivity(new Intent(this, LockActivity.class));
            HabitListActivity.this.finish();
            return;
        } else if (newIntentMainTodo == NEW_INTENT_WIDGET_DETAIL) {
            int habitId = getIntent().getIntExtra("habitId", -1);
            Intent intent = new Intent(this, HabitDetailActivity.class);
            intent.putExtra("habitId", habitId);
            startActivity(intent);
        }

        // Shown on each launch for as long as show_agreement reads false.
        if (!HabitSharedPre.instance().getBoolean("show_agreement")) {
            AgreementDialog agreementDialog = new AgreementDialog(this);
            agreementDialog.show();
        }

    }

    /**
     * Handles extras when the activity is brought back with a new intent. Unlike onCreate, the VIP
     * extra opens a guide dialog instead of GetVipActivity, and the lock screen is never
     * consulted.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.i(getClass(), "onNewIntent");
        if (intent.getBooleanExtra("toAdd", false)) {
            startActivity(new Intent(this, AddHabitActivity.class));
        }
        if (intent.getBooleanExtra("toVip", false)) {
            new VipGuideDialog(HabitListActivity.this, 7).show();
        }
        int newIntentMainTodo = intent.getIntExtra("new_main_todo", 0);
        if (newIntentMainTodo == NEW_INTENT_WIDGET_DETAIL) {
            int habitId = intent.getIntExtra("habitId", -1);
            Intent detailIntent = new Intent(this, HabitDetailActivity.class);
            detailIntent.putExtra("habitId", habitId);
            startActivity(detailIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // Each flag is cleared before its request, so one refresh is made each time it is set;
        // sign and cancel replies set both flags.
        if (Application.tempNeedRefreshList) {
            Application.tempNeedRefreshList = false;
            getList();
        }
        if (Application.tempNeedRefreshUser) {
            Application.tempNeedRefreshUser = false;
            fetchUser();
        }

        // Only the day of the month is compared. The first resume just records today, and later
        // resumes refetch when the day differs.
        if (lastOpenDay == null) {
            lastOpenDay = CalendarDay.today();
        } else if (lastOpenDay.getDay() != CalendarDay.today().getDay()) {
            lastOpenDay = CalendarDay.today();
            getList();
        }
        calendarMonth.setText(Util.getEngMon(CalendarDay.today().getMonth() + 1));
        calendarDay.setText(String.valueOf(CalendarDay.today().getDay()));

        // The experience shortcut stays visible unless exp_open was stored as false, because this
        // getter defaults to true.
        boolean isOpenExp = HabitSharedPre.instance().getBooleanDefTrue("exp_open");
        findViewById(R.id.circle_layout).setVisibility(isOpenExp ? View.VISIBLE : View.GONE);

    }

    private void getList() {
        HttpRestClient.api(new ApiHabitList(this), this);
    }

    private void fetchUser() {
        HttpRestClient.api(new ApiUser(this), this);
    }

    /**
     * Called both for the cached list in onCreate and for each list reply. The sync total adds
     * getTotalDay over all habits: for example, habits at 3 and 4 days give 7, which is kept in
     * Application.syncTotal. A null or empty list leaves the total and the reminder's visibility
     * unchanged. The experience count is redrawn from preferences in every case.
     */
    private void handleHabitList(ArrayList<Habit> habitArrayList) {
        adapter.addList(habitArrayList);
        WidgetHabitUtil.updateHabitList(this, habitArrayList);
        isVip = HabitSharedPre.instance().getBoolean("isVip");
        if (habitArrayList != null && habitArrayList.size() > 0) {
            Application.syncTotal = 0;
            for (int i = 0; i < habitArrayList.size(); i++) {
                Application.syncTotal += habitArrayList.get(i).getTotalDay();
            }
            if (!isVip && Application.syncTotal > 0) {
                syncLogText.setText(String.valueOf(Application.syncTotal));
                syncLogView.setVisibility(View.VISIBLE);
            } else {
                syncLogView.setVisibility(View.GONE);
            }
        }
        int exp = HabitSharedPre.instance().getInt("exp");
        expTotalText.showNumberWithAnimation(exp, "%1$01.0f");
    }

    @Override
    public void Success(String info, Object result) {
        // A successful sign marks the list and user stale for the next resume and also refetches
        // the list now. A habit that reaches the done state gets the success dialog.
        if (info.equals("habit/sign") || info.equals("habit/signYesterday")) {
            Application.tempNeedRefreshList = true;
            Application.tempNeedRefreshUser = true;
            getList();
            Habit habit = (Habit) result;
            String today = dayFormat.format(new Date().getTime());
            if (habit.getState() == Habit.HABIT_STATE_DONE) {
                new HabitSuccessDialog(this, habit).show();
            } else {
                boolean hasCommentClick = HabitSharedPre.instance().getBoolean("comment_click");
                String lastCommentShowDay = HabitSharedPre.instance().getString("comment_show_date", null);
                // The comment guide needs a VIP user at exactly 5, 10 or 15 total days who has not
                // clicked it and has not seen it today. For example, the first sign that brings
                // totalDay to 10 today shows it and stores today's date, so a second sign the same
                // day does not.
                if (isVip && (habit.getTotalDay() == 5 || habit.getTotalDay() == 10 || habit.getTotalDay() == 15) && !hasCommentClick && !today.equals(lastCommentShowDay)) {
                    HabitSharedPre.instance().setString("comment_show_date", today);
                    new CommentGuideDialog(this).show();
                }
            }
        } else if (info.equals("habit/cancelSign")) {
            Application.tempNeedRefreshList = true;
            Application.tempNeedRefreshUser = true;
            ToastHelper.show(this, "已取消今日的打卡");
            getList();
        } else if (info.equals("habit/3HabitList")) {
            // A list reply stops both the pull-to-refresh spinner and the initial loading
            // indicator.
            swipeRefreshLayout.setRefreshing(false);
            loadingView.hide();
            ArrayList<Habit> habitArrayList = (ArrayList<Habit>) result;
            handleHabitList(habitArrayList);
        } else if (info.equals("habit/getUpdate")) {
            final Update update = (Update) result;
            LogHelper.i(getClass(), "update.getVersionCode() = " + update.getVersionCode() + " Util.getVersionCode(this) =  " + Util.getVersionCode(this));
            // The dialog appears only when the server's version code is greater than the installed
            // one. Confirming opens the download URL with whatever app handles a view intent for
            // it.
            if (update.getVersionCode() > Util.getVersionCode(this)) {
                NDialog nDialog = new NDialog(this);
                nDialog.setTitle("发现新版本 v" + update.getVersionName())
                        .setTitleColor(Color.parseColor("#0d6557"))
                        .setTitleSize(17)
                        .setMessage(update.getVersionText())
                        .setMessageSize(15)
                        .setMessageColor(Color.parseColor("#707070"))
                        .setPositiveButtonText("极速更新")
                        .setPositiveTextColor(Color.parseColor("#177c6c"))
                        .setNegativeButtonText("下次")
                        .setNegativeTextColor(Color.parseColor("#239381"))
                        .setButtonCenter(false)
                        .setButtonSize(14)
                        .setCancleable(true)
                        .setOnConfirmListener(new NDialog.OnConfirmListener() {
                            @Override
                            public void onClick(int which) {
                                // 1 is the positive button
                                if (which == 1) {
                                    TCAgent.onEvent(HabitListActivity.this, "HabitLit_主页  新版本更新");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(update.getDownloadUrl()));
                                    startActivity(intent);
                                }
                            }
                        })
                        .create(100).show();
            }
        } else if (info.equals("habit/user")) {
            User user = (User) result;
            // The user's fields are saved to preferences, where onCreate's avatar,
            // handleHabitList's VIP check and the experience counter read them later.
            if (user != null) {
                HabitSharedPre.instance().setBoolean("isVip", user.isVip());
                HabitSharedPre.instance().setLong("createTime", user.getCreateTime());
                HabitSharedPre.instance().setString("userName", user.getUserName());
                HabitSharedPre.instance().setString("head", user.getHead());
                HabitSharedPre.instance().setLong("vipDeadTime", user.getVipDeadTime());
                HabitSharedPre.instance().setInt("exp", user.getExp());
                expTotalText.showNumberWithAnimation(user.getExp(), "%1$01.0f");
                if (!TextUtils.isEmpty(user.getHead())) {
                    Picasso.get().load(user.getHead()).placeholder(R.mipmap.icon_head).error(R.mipmap.icon_head).into(setIcon);
                }
            }
        } else if (info.equals("habit/noteCardShow")) {

        }
    }

    @Override
    public void Failed(String info, String msg) {
        swipeRefreshLayout.setRefreshing(false);
        loadingView.hide();
        ToastHelper.show(this, msg);
        // On token expiry, the local session and the widget are cleared and the splash screen is
        // started with CLEAR_TOP. This screen then finishes before any per-request handling.
        if (msg != null && msg.equals("用户登录Token过期")) {
            HabitSharedPre.instance().logout();
            WidgetHabitUtil.logout(this);
            // 跳转到启动页，清除其它界面
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            HabitListActivity.this.finish();
            return;
        }
        // A failed sign still refetches the list so the rows match the server. The failure dialog
        // appears only for the exact message saying the plan can no longer be completed.
        if (info.equals("habit/sign") || info.equals("habit/signYesterday")) {
            getList();
            if (!TextUtils.isEmpty(msg) && msg.equals("根据您设定的打卡计划，已无法完成，目标失败")) {
                new HabitFailedDialog(this).show();
            }
        } else if (info.equals("habit/3HabitList")) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume to time this page for analytics.
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lastOpenDay = null;
    }

    /**
     * Time of the last back press. It starts at 0, so the first press always takes the toast
     * branch.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // A second press within two seconds ends the process. For example, presses at t and
            // t+1500 ms exit, while a press at t+2500 ms shows the toast again and restarts the
            // window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastHelper.show(this, "再按一次退出");
                mExitTime = System.currentTimeMillis();

            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
