/*
 * Lists the records of exp taken from the user by others, one text row per record with the taker's
 * name, the amount and the time. One request goes out in onCreate, and Success rebuilds the
 * adapter's rows from the reply list.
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
import com.zallavan.habit.api.ApiGetStealExpList;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.ExpNotes;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The steal-exp notes of "habit/getStealExpList": who took how much exp from the user, and when.
 */
public class ExpNotesActivity extends Activity implements OnApiListener {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_exp_notes);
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
        listView.setEmptyView(findViewById(R.id.empty_view));

        HttpRestClient.api(new ApiGetStealExpList(), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void Success(String api, Object object) {
        if (api.equals("habit/getStealExpList")) {
            // Minute precision, in the device's default locale and time zone; the formatter is
            // built once per answer.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Cleared so a second reply replaces the rows instead of appending.
            adapter.clear();
            for (ExpNotes notes : (List<ExpNotes>) object) {
                // For a taker name N and notes 5, the row reads "N 偷走了你 5 点修为" with the formatted
                // time on a second line.
                adapter.add(notes.getStealUserName() + " 偷走了你 " + notes.getNotes() + " 点修为\n"
                        + sf.format(notes.getStealTime()));
            }
        }
    }

    @Override
    public void Failed(String api, String msg) {
        // A failure only shows a toast; existing rows remain.
        ToastHelper.show(this, msg);
    }
}
