/*
 * Lets the user create a habit from a name, an icon and two day counts, and sends it to the
 * server. On start it requests the recommended list once. When that list arrives it fills the
 * three-column grid and also becomes the list used by the icon-picker dialog. Tapping a grid item
 * fills the name and icon; the icon dialog changes only the icon. Server replies come back through
 * Success and Failed, told apart by the code string. Between submit and reply, isAdding and the
 * swapped button and spinner block a second request. A successful add flags the list for refresh,
 * stores the habit in Application.tempDepositHabit and opens the deposit guide dialog.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.adapter.HabitIconSelectAdapter;
import com.zallavan.habit.adapter.RecommendHabitGridAdapter;
import com.zallavan.habit.api.ApiAddHabit;
import com.zallavan.habit.api.ApiRecommendHabitList;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.model.HabitIcon;
import com.zallavan.habit.util.SoundUtils;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.DepositGuideDialog;
import com.zallavan.habit.widget.HabitAddLimitDialog;
import com.zallavan.habit.widget.HabitIconSelectDialog;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AddHabitActivity extends Activity implements OnApiListener{
    private EditText habitEdit;
    private EditText scopeInput, aimInput;
    /**
     * Set only from a successful "habit/add" reply, and then also stored in
     * Application.tempDepositHabit.
     */
    private Habit habit;
    private DepositGuideDialog depositGuideDialog;
    private View addHabitBtn;
    private RecyclerView recyclerView;
    private RecommendHabitGridAdapter adapter;
    private AVLoadingIndicatorView loadingView;
    private ImageView habitIcon;
    /**
     * Null until the "habit/getHabitIconList" reply arrives, and never refetched after that; the
     * grid adapter and the icon dialog both read this same list.
     */
    private ArrayList<HabitIcon> iconArrayList;
    private HabitIconSelectDialog habitIconSelectDialog;
    /**
     * Holds the most recent icon chosen from the grid or the dialog, and stays null if none was
     * chosen; it is passed to ApiAddHabit exactly as stored.
     */
    String habitIconUrl = null;
    /**
     * True from a validated submit until Success or Failed reports "habit/add"; while true,
     * add-button taps and editor actions do nothing.
     */
    boolean isAdding ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_add_habit);
        Util.setStatusBarColor(this);
        habitIcon = findViewById(R.id.habit_icon);
        recyclerView = findViewById(R.id.commend_recycler);
        habitEdit = findViewById(R.id.habit_edit);
        scopeInput = findViewById(R.id.scope_input);
        aimInput = findViewById(R.id.aim_input);
        addHabitBtn = findViewById(R.id.add_new_habit);
        loadingView = findViewById(R.id.loading);
        // The spinner takes the add button's place only while a request is pending.
        loadingView.hide();
        habitEdit.setFocusable(true);
        habitEdit.requestFocus();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new RecommendHabitGridAdapter(AddHabitActivity.this);
        adapter.setOnRecommendHabitListener(new RecommendHabitGridAdapter.OnRecommendHabitListener() {
            @Override
            public void onClick(HabitIcon habitIcon) {
                habitIconUrl = habitIcon.getIconUrl();
                // The URL is stored before this check, so an empty URL still replaces an earlier
                // choice even though the shown image stays the same.
                if(! TextUtils.isEmpty(habitIconUrl)){
                    Picasso.get().load(habitIconUrl).placeholder(R.mipmap.icon_add_default).error(R.mipmap.icon_add_default).into(AddHabitActivity.this.habitIcon);
                }
                AddHabitActivity.this.habitEdit.setText(null);
                AddHabitActivity.this.habitEdit.setText(habitIcon.getIconDescribe());
                // Moves the cursor to the end of the filled-in name so that further typing appends
                // to it.
                AddHabitActivity.this.habitEdit.setSelection(habitEdit.length());
            }
        });
        recyclerView.setAdapter(adapter);

        habitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character enables the button, whitespace included; a name made only of
                // spaces is rejected later by the trim check in the click handler.
                if (s.length() > 0) {
                    addHabitBtn.setEnabled(true);
                } else {
                    addHabitBtn.setEnabled(false);
                }
            }
        });
        habitEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as the keyboard's done key, goes through the same
                // validation and submit path as a tap. Returning false leaves the action
                // unconsumed.
                addHabitBtn.callOnClick();
                return false;
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addHabitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAdding){
                    String habitInput = AddHabitActivity.this.habitEdit.getText().toString();
                    // The name must contain something besides whitespace, while the aim and scope
                    // fields only need to be non-empty. Their text is sent as typed.
                    if(habitInput.trim().length()==0){
                        ToastHelper.show(AddHabitActivity.this,"目标名不能为空");
                        return;
                    }
                    if(aimInput.length()==0){
                        ToastHelper.show(AddHabitActivity.this,"目标天数不能为空");
                        return;
                    }
                    if(scopeInput.length() == 0){
                        ToastHelper.show(AddHabitActivity.this,"范围天数不能为空");
                        return;
                    }
                    // The flag is set and the button hidden before the request starts, so a quick
                    // second tap or editor action returns at the isAdding check.
                    isAdding = true;
                    addHabitBtn.setVisibility(View.GONE);
                    loadingView.show();
                    // Passing this activity as the listener routes the reply to Success or Failed
                    // under "habit/add".
                    HttpRestClient.api(new ApiAddHabit(AddHabitActivity.this,habitInput.trim(),habitIconUrl,aimInput.getText().toString(),scopeInput.getText().toString()),AddHabitActivity.this);
                }
            }
        });
        habitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icons cannot be picked until the recommended list has loaded with at least one
                // entry; until then a tap only shows a toast.
                if(iconArrayList==null||iconArrayList.size()<=0){
                    ToastHelper.show(AddHabitActivity.this,"获取图标列表失败");
                    return;
                }
                // The dialog is built on first use and then reused. Its listener stores the chosen
                // URL, loads the image and dismisses the dialog.
                if(habitIconSelectDialog==null){
                    habitIconSelectDialog = new HabitIconSelectDialog(AddHabitActivity.this, new HabitIconSelectAdapter.OnHabitIconListener() {
                        @Override
                        public void onClick(HabitIcon icon) {
                            habitIconUrl = icon.getIconUrl();
                            if(! TextUtils.isEmpty(habitIconUrl)){
                                Picasso.get().load(habitIconUrl).placeholder(R.mipmap.icon_add_default).error(R.mipmap.icon_add_default).into(AddHabitActivity.this.habitIcon);
                            }
                            habitIconSelectDialog.dismiss();
                        }
                    });
                }
                if(!habitIconSelectDialog.isShowing()){
                    habitIconSelectDialog.setIconArrayList(iconArrayList);
                    habitIconSelectDialog.show();
                }
            }
        });
        // This is the only request for the icon list; its reply arrives as
        // "habit/getHabitIconList".
        HttpRestClient.api(new ApiRecommendHabitList(),this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
    }


    @Override
    public void Success(String code, Object data) {
        if(code.equals("habit/add")){
            ToastHelper.show(AddHabitActivity.this,"添加成功");
            isAdding = false;
            // This flag tells another screen that its habit list should reload.
            Application.tempNeedRefreshList = true;
            habit = (Habit)data;
            addHabitBtn.setVisibility(View.VISIBLE);
            loadingView.hide();
            SoundUtils.vibrator(AddHabitActivity.this,200);
            Application.tempDepositHabit = habit;
            depositGuideDialog = new DepositGuideDialog(AddHabitActivity.this);
            // The dialog is skipped when the activity is already closing, because the reply can
            // arrive after the user has left the screen.
            if(!isFinishing()){
                depositGuideDialog.show();
            }
        } else if(code.equals("habit/getHabitIconList")){
            // Unchecked cast: the data for this code is expected to be an ArrayList of HabitIcon.
            iconArrayList = (ArrayList<HabitIcon>)data;
            adapter.addList(iconArrayList);
        }
    }

    @Override
    public void Failed(String code, String text) {
        ToastHelper.show(AddHabitActivity.this,text);
        // The toast is shown for every failure. Only an exact match of this one server message
        // also opens the add-limit dialog.
        if(text!=null){
            if(text.equals("达成一个目标后，解锁数量限制")){
                new HabitAddLimitDialog(AddHabitActivity.this).show();
            }
        }
        // Only a failed add restores the button. If the icon-list request fails, iconArrayList
        // stays null and icon taps keep showing the failure toast.
        if(code.equals("habit/add")){
            isAdding = false;
            addHabitBtn.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }
}
