/*
 * Shows the user's exp and level together with a list of new features. onCreate sends two
 * independent requests; Success tells their answers apart by key, so they may arrive in either
 * order and each one updates only its own views.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiGetNewFeature;
import com.zallavan.habit.api.ApiUser;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.NewFeature;
import com.zallavan.habit.model.User;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.FontTextView;

import java.util.List;

/**
 * The exp screen: the user's exp and level from a "habit/user" reply, and the new
 * features of "habit/getNewFeature" with their likes.
 */
public class ExpActivity extends Activity implements OnApiListener {

    /**
     * Rows are plain strings built in Success.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_exp);
        Util.setStatusBarColor(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Shown while there are no feature rows.
        listView.setEmptyView(findViewById(R.id.empty_view));

        // Neither request waits for the other.
        HttpRestClient.api(new ApiUser(this), this);
        HttpRestClient.api(new ApiGetNewFeature(), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void Success(String api, Object object) {
        if (api.equals("habit/user")) {
            // The exp value is concatenated with "" so setText receives text.
            User user = (User) object;
            ((FontTextView) findViewById(R.id.exp_text)).setText(user.getExp() + "");
            ((FontTextView) findViewById(R.id.level_text)).setText(user.getLevelName());
        } else if (api.equals("habit/getNewFeature")) {
            // Cleared first so a repeated answer replaces the rows; a feature with texts "A" and
            // "B" and 12 likes gives the row "A\nB  12人点赞".
            adapter.clear();
            for (NewFeature feature : (List<NewFeature>) object) {
                adapter.add(feature.getFeatureText() + "\n" + feature.getFeatureText2() + "  " + feature.getLikeNum() + "人点赞");
            }
        }
    }

    @Override
    public void Failed(String api, String msg) {
        // Either failure only shows a toast; views filled by the other answer stay as they are.
        ToastHelper.show(this, msg);
    }
}
