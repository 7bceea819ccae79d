/*
 * Shows one habit's sign diaries and lets rows be deleted. Each load, whether first or by
 * pull-to-refresh, fetches every diary of the user, and Success keeps only those whose habitId
 * equals the extra. AllDiaryAdapter sends its delete requests with this activity as listener, so
 * the delete answer also lands in Success, which flags Application.tempNeedRefreshDiary and
 * reloads the list.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.adapter.AllDiaryAdapter;
import com.zallavan.habit.api.ApiAllSignDiaryList;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.SignDiary;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * The sign diaries of one habit (extras "habitId" and "habitName"): all diaries are fetched and
 * those of this habit are kept. Shares AllDiaryActivity's layout and rows, without its filter menu.
 */
public class DiaryActivity extends Activity implements OnApiListener {
    /**
     * -1 when the extra is missing; then only diaries whose habitId is -1 would pass the filter in
     * Success.
     */
    private int habitId;
    private AVLoadingIndicatorView loading;
    private AllDiaryAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_all_diary);
        Util.setStatusBarColor(this, R.color.dark_tasteless);
        habitId = getIntent().getIntExtra("habitId", -1);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("habitName"));
        // The shared layout's filter button is hidden on this screen.
        findViewById(R.id.more_op).setVisibility(View.GONE);
        swipeRefreshLayout = findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        loading = findViewById(R.id.loading);
        // Stays visible until the first list answer or a failure hides it; reloads after a refresh
        // or a delete do not show it again.
        loading.show();
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passing this activity as listener routes the adapter's delete answers into Success
        // below.
        adapter = new AllDiaryAdapter(this, this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getList();
    }

    private void getList() {
        HttpRestClient.api(new ApiAllSignDiaryList(), this);
    }

    @Override
    public void Success(String code, Object data) {
        // Stopped on every answer, including the delete reply, which does not come from a pull.
        swipeRefreshLayout.setRefreshing(false);
        if (code.equals("habit/getAllSignDiary")) {
            ArrayList<SignDiary> diaries = new ArrayList<>();
            // The reply is taken as a raw list of SignDiary; for habitId 7 and diaries of habits
            // 7, 3 and 7, two rows are kept.
            for (Object diary : (ArrayList) data) {
                if (((SignDiary) diary).getHabitId() == habitId) {
                    diaries.add((SignDiary) diary);
                }
            }
            // addList replaces the rows, so reloads never duplicate them.
            adapter.addList(diaries);
            loading.hide();
            // Shown only when no diary of this habit came back.
            findViewById(R.id.empty_view).setVisibility(diaries.size() == 0 ? View.VISIBLE : View.GONE);
        } else if (code.equals("habit/deleteSignDiary")) {
            ToastHelper.show(this, "删除成功");
            // Marks diary lists elsewhere that read this flag as stale.
            Application.tempNeedRefreshDiary = true;
            // The deleted row disappears by reloading the whole list, not by removing it locally.
            getList();
        }
    }

    @Override
    public void Failed(String code, String text) {
        // Both spinners are cleared so a failed load or delete does not leave either running.
        loading.hide();
        swipeRefreshLayout.setRefreshing(false);
        ToastHelper.show(this, text);
    }
}
