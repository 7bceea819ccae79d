/*
 * Lets the user rename a habit, identified by habitId, and pick a new icon for it. onCreate fills
 * the name field and icon preview from the constructor values, then requests the icon list. That
 * reply arrives in Success under "habit/getHabitIconList" and fills the four-column grid. Tapping
 * a grid icon replaces habitIconUrl and the preview. The sure button sends the trimmed name, the
 * current habitIconUrl and habitId in one update request. Success and Failed both re-enable that
 * button, and a successful update also dismisses the dialog.
 */
package com.zallavan.habit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.adapter.HabitIconSelectAdapter;
import com.zallavan.habit.api.ApiRecommendHabitList;
import com.zallavan.habit.api.ApiUpdateHabitName;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.HabitIcon;
import com.zallavan.habit.util.ToastHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HabitEditDialog extends Dialog implements OnApiListener{

    private Context context;
    private RecyclerView recyclerView;
    private HabitIconSelectAdapter adapter;
    /**
     * Stays null until the icon list reply arrives in Success, so the first addList call in
     * onCreate receives null.
     */
    private ArrayList<HabitIcon> iconArrayList;
    private ImageView habitIcon;
    private String habitIconUrl;
    private EditText habitEdit;
    private String habitName;
    private int habitId;


    public HabitEditDialog(Context context, String habitIconUrl, String habitName, int habitId) {

        super(context, R.style.dialog_grey_back);

        this.context = context;
        this.habitIconUrl = habitIconUrl;
        this.habitName = habitName;
        this.habitId = habitId;

    }


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_habit_edit);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);//设置触摸外部消失


        habitIcon = (ImageView) findViewById(R.id.habit_icon);
        habitEdit = (EditText) findViewById(R.id.habit_edit);
        recyclerView = (RecyclerView) findViewById(R.id.icon_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HabitIconSelectAdapter(context);
        adapter.setOnHabitIconListener(new HabitIconSelectAdapter.OnHabitIconListener() {
            @Override
            public void onClick(HabitIcon icon) {
                // The chosen URL is what the sure button later sends, even if the image fails to
                // load and the placeholder shows instead.
                habitIconUrl = icon.getIconUrl();
                if(!TextUtils.isEmpty(habitIconUrl)) {
                    Picasso.get().load(habitIconUrl).placeholder(R.mipmap.icon_add_default).error(R.mipmap.icon_add_default).into(habitIcon);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.addList(iconArrayList);

        if(!TextUtils.isEmpty(habitIconUrl)) {
            Picasso.get().load(habitIconUrl).placeholder(R.mipmap.icon_add_default).error(R.mipmap.icon_add_default).into(habitIcon);
        }

        habitEdit.setText(habitName);
        // Places the cursor after the prefilled name so typing continues from its end.
        habitEdit.setSelection(habitEdit.length());

        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A name made only of whitespace counts as empty and gets a toast instead of a
                // request.
                if(habitEdit.getText().toString().trim().length() == 0) {
                    ToastHelper.show(context, "目标名不能为空");
                } else {
                    // Stays disabled until Success or Failed runs, so repeated taps cannot send a
                    // second update while one is pending.
                    findViewById(R.id.sure).setEnabled(false);
                    HttpRestClient.api(new ApiUpdateHabitName(habitIconUrl, habitEdit.getText().toString().trim(), habitId), HabitEditDialog.this);
                }
            }
        });

        HttpRestClient.api(new ApiRecommendHabitList(), this);

    }


    @Override
    public void Success(String api, Object data) {

        // Both requests use this dialog as their listener, so the two replies are told apart by
        // the api path string.
        if(api.equals("habit/getHabitIconList")) {
            iconArrayList = (ArrayList<HabitIcon>)data;
            adapter.addList(iconArrayList);
        } else if (api.equals("habit/updateHabitName")) {

            Application.tempNeedRefreshList = true;
            Application.tempNeedRefreshDetail = true;
            findViewById(R.id.sure).setEnabled(true);
            ToastHelper.show(context, "修改成功");
            // The reply can arrive after the user has closed the dialog by touching outside it, so
            // dismiss is called only while it is still shown.
            if(isShowing()) {
                dismiss();
            }
        }
    }


    @Override
    public void Failed(String api, String failMessage) {

        // Runs when either request fails, so a failed icon-list load also re-enables the button
        // and shows its message.
        findViewById(R.id.sure).setEnabled(true);
        ToastHelper.show(context, failMessage);
    }


}
