/*
 * Shows every sign-diary entry from the server in a vertical list, with pull to refresh and a
 * popup menu that switches between two query variants. Every load goes through getList, which
 * chooses the ApiAllSignDiaryList form from isState; the reply comes back as
 * "habit/getAllSignDiary" and replaces what the adapter shows. The activity is also handed to the
 * adapter. A "habit/deleteSignDiary" reply reaching Success triggers a reload. Other screens can
 * ask for a reload on return by setting Application.tempNeedRefreshDiary.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.adapter.AllDiaryAdapter;
import com.zallavan.habit.api.ApiAllSignDiaryList;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AllDiaryActivity extends Activity implements OnApiListener {
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView loading;
    private AllDiaryAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * False requests the list with no argument; true requests it with 0. Menu items check1 and
     * check2 set this before reloading.
     */
    boolean isState = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_all_diary);
        Util.setStatusBarColor(this,R.color.dark_tasteless);
        swipeRefreshLayout = findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads using the current isState. Both callbacks stop the
                // refresh indicator.
                getList();
            }
        });
        loading = findViewById(R.id.loading);
        // The full-screen spinner is shown only on first open; later reloads show only the swipe
        // indicator, if any.
        loading.show();
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AllDiaryActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AllDiaryAdapter(AllDiaryActivity.this,AllDiaryActivity.this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.more_op).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, anchored to the same button.
                PopupMenu popupMenu = new PopupMenu(AllDiaryActivity.this,findViewById(R.id.more_op));
                popupMenu.getMenuInflater().inflate(R.menu.menu_all_diary_op,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()){
                            case R.id.check1:
                                isState = false;
                                getList();
                                break;
                            case R.id.check2:
                                isState = true;
                                getList();
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        // First load. If tempNeedRefreshDiary is already true, the onResume that follows sends a
        // second request.
        getList();
    }
    private void getList(){
        // No paging here; every call asks for the whole list again.
        if(isState){
            HttpRestClient.api(new ApiAllSignDiaryList(0),this);
        }else {
            HttpRestClient.api(new ApiAllSignDiaryList(),this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this,this.getClass().getSimpleName());
        if(Application.tempNeedRefreshDiary){
            // The flag is cleared before the reload, so each request for a refresh is handled only
            // once.
            Application.tempNeedRefreshDiary = false;
            getList();
        }
    }

    @Override
    public void Success(String code, Object data) {
        // The refresh indicator stops for any reply code, including a delete.
        swipeRefreshLayout.setRefreshing(false);
        if(code.equals("habit/getAllSignDiary")){
            ArrayList beans = (ArrayList)data;
            adapter.addList(beans);
            loading.hide();
            // Null and an empty list both show the empty view.
            if(beans==null||beans.size()==0){
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        }else if(code.equals("habit/deleteSignDiary")){
            ToastHelper.show(AllDiaryActivity.this,"删除成功");
            // After a delete the list is fetched again rather than edited in place.
            getList();
        }
    }

    @Override
    public void Failed(String code, String text) {
        // On failure, whatever the list last showed stays in place; only the indicators are hidden
        // and the message is shown.
        loading.hide();
        swipeRefreshLayout.setRefreshing(false);
        ToastHelper.show(AllDiaryActivity.this,text);

    }
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,this.getClass().getSimpleName());
    }
}
