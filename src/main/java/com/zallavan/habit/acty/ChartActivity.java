/*
 * Shows the habit report in a vertical RecyclerView. The report is fetched once on creation and
 * again on each pull-to-refresh, and the list the server returns is handed to ReportModelAdapter.
 * The loading view is shown when a request starts and hidden when it succeeds or fails.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.adapter.ReportModelAdapter;
import com.zallavan.habit.api.ApiGetHabitReport;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class ChartActivity extends Activity implements OnApiListener {

    private RecyclerView recyclerView;
    private ReportModelAdapter reportModelAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_chart);
        Util.setStatusBarColor(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recycler_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        loadingView = findViewById(R.id.loading_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        reportModelAdapter = new ReportModelAdapter(this);
        recyclerView.setAdapter(reportModelAdapter);

        // Pull-to-refresh sends the same request as the first load; both Success and Failed clear
        // the refresh spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHabitReport();
            }
        });

        // The request goes out as soon as the views are wired, so the loading view is visible on
        // first open.
        getHabitReport();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
    }

    /**
     * Every request passes through here, so the loading view is always shown before the call and
     * relies on a callback to hide it.
     */
    private void getHabitReport() {
        loadingView.setVisibility(View.VISIBLE);
        HttpRestClient.api(new ApiGetHabitReport(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }

    @Override
    public void Success(String apiUrl, Object object) {
        // The refresh spinner stops for any successful path, but the loading view is hidden and
        // rows are passed on only for the report path.
        swipeRefreshLayout.setRefreshing(false);
        if (apiUrl.equals("habit/getHabitReport")) {
            // The response is cast to a raw List; its element type is left to ReportModelAdapter.
            List reportList = (List) object;
            loadingView.setVisibility(View.GONE);
            reportModelAdapter.addList(reportList);
        }
    }

    @Override
    public void Failed(String apiUrl, String errorMsg) {
        ToastHelper.show(this, errorMsg);
        swipeRefreshLayout.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
    }
}
