/*
 * Top-anchored dialog that shows a four-column grid of habit icons and forwards each tap to the
 * listener given by the caller; the dialog does not close itself on selection. The icon list must
 * be set with setIconArrayList before the first show, because onCreate hands it to the adapter
 * only once.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.R;
import com.zallavan.habit.adapter.HabitIconSelectAdapter;
import com.zallavan.habit.model.HabitIcon;

import java.util.ArrayList;

public class HabitIconSelectDialog extends Dialog {

    Context context;
    private RecyclerView recyclerView;
    private HabitIconSelectAdapter adapter;
    private ArrayList<HabitIcon> iconArrayList;
    private HabitIconSelectAdapter.OnHabitIconListener listener;

    public HabitIconSelectDialog(Context context, HabitIconSelectAdapter.OnHabitIconListener listener) {

        super(context, R.style.dialog_grey_back);

        this.context = context;
        this.listener = listener;

    }

    /**
     * Only stores the reference; once onCreate has run, a new list set here does not reach the
     * adapter.
     */
    public void setIconArrayList(ArrayList<HabitIcon> iconArrayList) {
        this.iconArrayList = iconArrayList;
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_habit_icon_select);
        getWindow().getAttributes().gravity = Gravity.TOP;
        setCanceledOnTouchOutside(true);//设置触摸外部消失


        recyclerView = (RecyclerView) findViewById(R.id.icon_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HabitIconSelectAdapter(context);
        // The caller's listener receives each tapped HabitIcon directly.
        adapter.setOnHabitIconListener(listener);
        recyclerView.setAdapter(adapter);
        adapter.addList(iconArrayList);

    }


}
