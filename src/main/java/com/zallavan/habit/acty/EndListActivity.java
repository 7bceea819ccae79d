/*
 * Lists a user's ended habits: finished ones when the "type" extra is 1 (the default), failed or
 * abandoned ones when it is 2. getList sets the title and requests the matching list with this
 * activity as the listener. Success passes the list to EndListAdapter, which replaces its rows.
 * Both Success and Failed stop the pull-to-refresh spinner, and pulling to refresh runs getList
 * again.
 */
package com.zallavan.habit.acty;

import com.zallavan.habit.R;

import android.app.Activity;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.zallavan.habit.api.ApiEndHabitList;
import com.zallavan.habit.api.ApiLostHabitList;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.FontTextView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class EndListActivity extends Activity implements OnApiListener {

    private FontTextView title;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EndListAdapter adapter;

    /**
     * 已完成的目标列表 1
     *  /habit/EndHabitList
     * 失败或放弃的目标列表 2
     *  /habit/LostHabitList
     */
    private int listType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_end_list);
        Util.setStatusBarColor(this);

        // Any value other than 1 or 2 sets no title and sends no request, so the list stays empty.
        listType = getIntent().getIntExtra("type", 1);

        title = findViewById(R.id.title);

        swipeRefreshLayout = findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);// 为RecyclerView绑定布局管理器
        // The adapter gets the same listType so its row wording matches the list requested.
        adapter = new EndListAdapter(this, listType);
        recyclerView.setAdapter(adapter);// 为RecyclerView绑定adapter

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Initial load. The spinner is not started for it, but Success and Failed still call
        // setRefreshing(false).
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
    }

    private void getList(){
        if (listType == 1){
            title.setText("已完成的目标");

            HttpRestClient.api(new ApiEndHabitList(), this);
        } else if (listType == 2){
            title.setText("失败或放弃的目标");

            HttpRestClient.api(new ApiLostHabitList(), this);
        }
    }

    @Override
    public void Success(String api, Object object) {
        swipeRefreshLayout.setRefreshing(false);
        // Both endpoints share one branch because the adapter already knows which kind of row to
        // draw.
        if (api.equals("habit/EndHabitList") || api.equals("habit/LostHabitList")){
            @SuppressWarnings("unchecked")
            ArrayList<Habit> infoList = (ArrayList<Habit>) object;
            // addList replaces the rows, so a refresh does not duplicate entries.
            adapter.addList(infoList);
        }
    }

    @Override
    public void Failed(String api, String msg) {
        swipeRefreshLayout.setRefreshing(false);
        ToastHelper.show(this, msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }
}
