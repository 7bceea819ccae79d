/*
 * Lists soups fetched from the server and opens the tapped one in WebActivity. onCreate builds the
 * list and sends one request, and Success fills both soupList and the adapter from the same reply,
 * so row positions match list indices. A tap hands the soup's url and title to WebActivity through
 * static fields on Application rather than Intent extras.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiGetSoupList;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.Soup;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The exp circle opened from the list's exp icon: the soups of "habit/getSoupList". A row opens
 * its page in WebActivity.
 */
public class CircleActivity extends Activity implements OnApiListener {

    /**
     * Kept in step with the adapter: row n shows soupList.get(n), so replacing one without the
     * other would open the wrong page.
     */
    private List<Soup> soupList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_circle);
        Util.setStatusBarColor(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = findViewById(R.id.list);
        // Rows are plain two-line strings, title then subtitle, built in Success.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including the time before the
        // reply arrives.
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // WebActivity reads its page from these two fields.
                Soup soup = soupList.get(position);
                Application.tempSoupUrl = soup.getUrl();
                Application.tempSoupTitle = soup.getTitle();
                startActivity(new Intent(CircleActivity.this, WebActivity.class));
            }
        });

        HttpRestClient.api(new ApiGetSoupList(), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void Success(String api, Object object) {
        if (api.equals("habit/getSoupList")) {
            // The reply is taken as a List<Soup> through an unchecked cast, so any other element
            // type fails only when an element is read below.
            soupList = (List<Soup>) object;
            // Cleared first so a second reply replaces the rows instead of appending; three soups
            // give three rows of the form "title\nsubtitle".
            adapter.clear();
            for (Soup soup : soupList) {
                adapter.add(soup.getTitle() + "\n" + soup.getSubTitle());
            }
        }
    }

    @Override
    public void Failed(String api, String msg) {
        // A failure only shows the message; the list keeps whatever rows it had, which on first
        // load is none.
        ToastHelper.show(this, msg);
    }
}
