/*
 * Shows the user's habit list and reacts to every network result tied to it. onCreate wires the
 * views, starts a habit-list request and an update check, and records the first-install time once.
 * The adapter is given this activity as its listener, so its sign and cancel-sign requests also
 * come back here. Success and Failed dispatch on the URL suffix: the list response fills the
 * adapter, and sign or cancel-sign responses trigger a reload. onResume also reloads when the
 * static Application.tempNeedRefreshList flag is set or the day of month has changed, then redraws
 * the date header.
 */
package com.zallavan.habit;

import com.zallavan.habit.acty.SplashActivity;
import com.zallavan.habit.acty.SetActivity;
import com.zallavan.habit.adapter.HabitListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.zallavan.habit.api.ApiGetUpdate;
import com.zallavan.habit.api.ApiHabitList;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.model.Update;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.calendarview.CalendarDay;
import com.necer.ndialog.NDialog;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;

public class HabitListActivity extends Activity implements OnApiListener
{
    private RecyclerView recyclerView;
    private HabitListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AVLoadingIndicatorView loadingView;

    private FontTextView calendarDay;
    private FontTextView calendarMonth;

    /**
     * Day seen by the previous onResume. Only its day-of-month is compared, to decide whether the
     * list needs reloading on a new day.
     */
    private CalendarDay lastOpenDay;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to run before setContentView, which is why
        // this line precedes it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_habit_list);
        Util.setStatusBarColor(this, R.color.grey_1);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        calendarDay = (FontTextView) findViewById(R.id.today_day);
        calendarMonth = (FontTextView) findViewById(R.id.today_month);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The activity is passed as both the Context and the OnApiListener, so sign and cancel
        // requests started inside the cells report to Success and Failed here.
        adapter = new HabitListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // The settings button and the ny_icon view open the same SetActivity.
        findViewById(R.id.set ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent set = new Intent(HabitListActivity.this, SetActivity.class);
                startActivity(set);
            }
        });
        findViewById(R.id.ny_icon ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent set = new Intent(HabitListActivity.this, SetActivity.class);
                startActivity(set);
            }
        });
        // Pull-to-refresh reuses getList. The refresh spinner is stopped only in Success for the
        // list suffix or in Failed.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        getList();

        // The update-check result arrives in Success under the "habit/getUpdate" suffix.
        HttpRestClient.api(new ApiGetUpdate(this), this);

        long firstInstallLong = HabitSharedPre.instance().getLong("firstInstall");
        long currentTime = new Date().getTime();
        // A stored value of zero is treated as never recorded, so the install time is written only
        // on the first launch. The log line below prints the value read before this write, which
        // is zero on that first run.
        if (firstInstallLong == 0) {
            HabitSharedPre.instance().setLong("firstInstall", currentTime);
        }

        LogHelper.i(getClass(), "firstInstall = " + firstInstallLong);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // The flag is static and shared. It is cleared before reloading so that one request to
        // refresh causes one reload; Success sets it after a sign or a cancel.
        if (Application.tempNeedRefreshList) {
            Application.tempNeedRefreshList = false;
            getList();
        }

        // The first resume only records today. A later resume reloads when the day-of-month
        // differs, e.g. last seen on day 14 and now on day 15.
        if(lastOpenDay == null){
            lastOpenDay = CalendarDay.today();
        }else if(lastOpenDay.getDay() != CalendarDay.today().getDay()){
            lastOpenDay = CalendarDay.today();
            getList();
        }
        calendarDay.setText(String.valueOf(CalendarDay.today().getDay()));
        // One is added to getMonth() before the month-name lookup, so a month value of 0 is passed
        // as 1.
        calendarMonth.setText(Util.getEngMon(CalendarDay.today().getMonth()+1));
    }

    private void getList()
    {
        // The indicator shown here is hidden again only by the list branch of Success or by
        // Failed.
        loadingView.show();
        HttpRestClient.api(new ApiHabitList(this), this);
    }

    private void loadNewYear() {
        long firstInstallLong = HabitSharedPre.instance().getLong("firstInstall");
        LogHelper.i(getClass(), "firstInstall = " + firstInstallLong);
        long currentTime = new Date().getTime();

        // Integer division truncates each unit. For example, 23 h 59 min since install gives
        // durationH = 23, which still counts as inside the first day. A zero install time gives a
        // very large durationH, so the icon is hidden.
        long durationS = (currentTime - firstInstallLong)/1000;
        long durationM = durationS / 60;
        long durationH = durationM / 60;
        long durationSt = durationS % 60;
        long durationMt = durationM % 60;
        long durationHt = durationH % 24;
        // Icon shows only within the first 24 hours after install and before the cutoff time
        if(durationH < 24 && currentTime <= 1519228799000L){
            findViewById(R.id.ny_icon ).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ny_icon ).setVisibility(View.GONE);
        }
    }

    @Override
    public void Success(String urlSuffix, Object object) {
        if (urlSuffix.equals("habit/sign"))
        {
            // Setting the flag as well as reloading now makes the next onResume reload again, for
            // example after returning from HabitDetailActivity.
            Application.tempNeedRefreshList = true;
            getList();
            Habit habit = (Habit) object;
            if(habit.getState() == Habit.HABIT_STATE_DONE){
                ToastHelper.show(this, "恭喜你！完成目标！");
                // The completed habit is handed to the detail screen through the static
                // Application.tempHabit, not through the intent.
                Application.tempHabit = habit;
                Intent intent = new Intent(this, HabitDetailActivity.class);
                startActivity(intent);
            }
        }else if(urlSuffix.equals("habit/cancelSign")){
            Application.tempNeedRefreshList = true;
            ToastHelper.show(this, "已取消今日的打卡");
            getList();
        }
        else if (urlSuffix.equals("habit/3HabitList"))
        {
            swipeRefreshLayout.setRefreshing(false);
            loadingView.hide();
            ArrayList<Habit> list = (ArrayList<Habit>) object;
            // addList replaces the adapter's rows with this response.
            adapter.addList(list);
        }else if(urlSuffix.equals("habit/getUpdate")) {
            final Update update = (Update) object;
            LogHelper.i(getClass(), "update.getVersionCode() = " + update.getVersionCode() + " Util.getVersionCode(this) =  " + Util.getVersionCode(this));
            // The dialog appears only when the server's version code is strictly higher than the
            // installed one. An equal code shows nothing.
            if (update.getVersionCode() > Util.getVersionCode(this)) {
                new NDialog(this).setTitle("发现新版本 v" + update.getVersionName())
                        .setTitleColor(Color.parseColor("#0d6557"))
                        .setTitleSize(17)
                        .setMessage(update.getVersionText())
                        .setMessageSize(15)
                        .setMessageColor(Color.parseColor("#707070"))
                        .setPositiveButtonText("更新")
                        .setPositiveTextColor(Color.parseColor("#177c6c"))
                        .setNegativeButtonText("取消")
                        .setNegativeTextColor(Color.parseColor("#239381"))
                        .setButtonCenter(false)
                        .setButtonSize(14)
                        .setCancleable(true)
                        .setOnConfirmListener(new NDialog.OnConfirmListener() {
                            @Override
                            public void onClick(int which) {
                                // which == 1 is treated as the positive button. It opens the
                                // download URL with a VIEW intent so that another app handles it.
                                if (which == 1) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(update.getDownloadUrl());
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }
                        }).create(100).show();
            }
        }
    }

    @Override
    public void Failed(String urlSuffix, String msg) {
        // Both spinners are stopped first, whichever request failed.
        swipeRefreshLayout.setRefreshing(false);
        loadingView.hide();
       ToastHelper.show(this, msg);
        // On the token-expired message, the login is cleared and the splash screen opens with
        // CLEAR_TOP. This activity finishes, and the return skips the suffix handling below.
        if (msg.equals("用户登录Token过期"))
        {
            HabitSharedPre.instance().logout();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        if (urlSuffix.equals("habit/sign"))
        {
            // Reloads the list, so the box the adapter ticked on tap shows the server's state.
            getList();
        }
        else if (urlSuffix.equals("habit/3HabitList"))
        {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so the analytics agent records the time this page was
        // visible.
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the day tracker makes the next onResume of this instance act as a first resume.
        lastOpenDay = null;
    }
}
