/*
 * Lets a VIP user pick one of seven app themes, with a check box marking the current one. Theme
 * rows and check boxes are kept in two parallel lists, so list index i is the theme number saved
 * under "current_theme" and passed to Application.getThemeStyle. For a non-VIP user a tap only
 * opens VipGuideDialog. Picking a theme saves it, updates Application.currentTheme and restarts
 * the task at HabitListActivity. Each activity shown here calls setTheme(Application.currentTheme)
 * in onCreate, so screens built after the restart use the new theme.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.SmoothCheckBox;
import com.zallavan.habit.widget.VipGuideDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class AppThemeActivity extends Activity {
    /**
     * Index-aligned with views: entry i marks theme i.
     */
    List<SmoothCheckBox> checkBoxes;
    private SmoothCheckBox smoothCheckBox0,smoothCheckBox1,smoothCheckBox2,smoothCheckBox3,smoothCheckBox4,smoothCheckBox5,smoothCheckBox6;
    private View theme0,theme1,theme2,theme3,theme4,theme5,theme6;
    List<View> views;
    /**
     * Holds the theme index 0 to 6, unlike Application.currentTheme, which holds the value
     * returned by getThemeStyle.
     */
    private int currentTheme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_app_theme);
        Util.setStatusBarColor(this);
        currentTheme = HabitSharedPre.instance().getInt("current_theme");

        theme0 = findViewById(R.id.theme_0);
        theme1 = findViewById(R.id.theme_1);
        theme2 = findViewById(R.id.theme_2);
        theme3 = findViewById(R.id.theme_3);
        theme4 = findViewById(R.id.theme_4);
        theme5 = findViewById(R.id.theme_5);
        theme6 = findViewById(R.id.theme_6);
        views = new ArrayList<>();
        views.add(theme0);
        views.add(theme1);
        views.add(theme2);
        views.add(theme3);
        views.add(theme4);
        views.add(theme5);
        views.add(theme6);

        smoothCheckBox0 = findViewById(R.id.checkbox_0);
        smoothCheckBox1 = findViewById(R.id.checkbox_1);
        smoothCheckBox2 = findViewById(R.id.checkbox_2);
        smoothCheckBox3 = findViewById(R.id.checkbox_3);
        smoothCheckBox4 = findViewById(R.id.checkbox_4);
        smoothCheckBox5 = findViewById(R.id.checkbox_5);
        smoothCheckBox6 = findViewById(R.id.checkbox_6);
        checkBoxes = new ArrayList<>();
        checkBoxes.add(smoothCheckBox0);
        checkBoxes.add(smoothCheckBox1);
        checkBoxes.add(smoothCheckBox2);
        checkBoxes.add(smoothCheckBox3);
        checkBoxes.add(smoothCheckBox4);
        checkBoxes.add(smoothCheckBox5);
        checkBoxes.add(smoothCheckBox6);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The check boxes are marked from the saved index before any tap is possible.
        loadCheckView();
        loadClickLsr();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this,this.getClass().getSimpleName());
    }

    private void loadClickLsr(){
        for(int i = 0;i<views.size();i++){
            // The loop variable changes on each pass, so a final copy is needed before the
            // listener can capture it.
            int finalI = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // VIP status is read from preferences on every tap, so a change made elsewhere
                    // takes effect without reopening this screen.
                    if(!HabitSharedPre.instance().getBoolean("isVip")){
                        TCAgent.onEvent(AppThemeActivity.this,"AppTheme_应用主题色  选择主题 - VIP引导");
                        new VipGuideDialog(AppThemeActivity.this, 1).show();
                    }else {
                        TCAgent.onEvent(AppThemeActivity.this,"AppTheme_应用主题色  选择主题_"+ finalI);
                        // The index is saved and the in-memory theme updated before the restart,
                        // so the new task starts with the new theme.
                        HabitSharedPre.instance().setInt("current_theme",finalI);
                        currentTheme = finalI;
                        Application.currentTheme = Application.getThemeStyle(finalI);
                        ToastHelper.show(AppThemeActivity.this,"切换成功");
                        loadCheckView();
                        Intent intent = new Intent(AppThemeActivity.this,HabitListActivity.class);
                        // Clearing the task removes every existing activity, so none of them keeps
                        // running with the old theme, and HabitListActivity becomes the new root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
                        finish();
                    }
                }
            });
        }
    }
    private void loadCheckView(){
        for(int i =0 ;i<checkBoxes.size();i++){
            if(i == currentTheme){
                boolean checked = checkBoxes.get(i).isChecked();
                // The second argument is true only when this box changes state: here when it was
                // unchecked, and below when it was checked.
                checkBoxes.get(i).setChecked(true,!checked);
            }else {
                boolean checked = checkBoxes.get(i).isChecked();
                checkBoxes.get(i).setChecked(false,checked);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,this.getClass().getSimpleName());
    }
}
