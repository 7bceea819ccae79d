/*
 * Lets the user type or pick a goal name and submits it to the server as a new habit. A text
 * watcher enables the add button only while the field holds text. The keyboard action and the six
 * preset methods all feed the same field and the same click handler. That handler, guarded by
 * isAdding, sends ApiAddHabit with this activity as the listener. On Success a dialog offers the
 * deposit screen through Application.tempDepositHabit, and closing the dialog ends the activity.
 * On Failed the guard is cleared so the user can retry.
 */
package com.zallavan.habit;

import com.zallavan.habit.acty.DepositActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavan.habit.api.ApiAddHabit;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.FontButton;
import com.zallavan.habit.widget.MaterialDialog;
import com.tendcloud.tenddata.TCAgent;

public class AddHabitActivity extends Activity implements OnApiListener {

    ImageView icon;
    EditText edit;
    FontButton add;
    MaterialDialog materialDialog;
    /**
     * The habit returned by the server on success, kept so the dialog's positive button can pass
     * it on.
     */
    Habit habit;
    // Set while the add request is pending, so a second submit sends nothing.
    boolean isAdding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_add_habit);
        Util.setStatusBarColor(this);

        icon = findViewById(R.id.icon);
        edit = findViewById(R.id.edit);
        add = findViewById(R.id.add);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text still enables the button here; the trim check in the click
                // handler rejects it instead.
                if (editable.length() > 0){
                    add.setEnabled(true);
                    icon.setImageResource(R.mipmap.calendar_select);
                } else {
                    add.setEnabled(false);
                    icon.setImageResource(R.mipmap.calendar_select_gray);
                }
            }
        });

        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Routes the keyboard action through the add button so the isAdding guard and the
                // empty check apply. It returns false, so the event is not marked as consumed.
                add.callOnClick();
                return false;
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAdding is reset only in Failed; after Success the activity finishes, so the
                // flag stays set.
                if (isAdding) {
                    return;
                }
                String str = edit.getText().toString();
                // The name is trimmed both for this check and for the request, so "  read " is
                // sent as "read".
                if (str.trim().length() == 0){
                    ToastHelper.show(AddHabitActivity.this, "目标名不能为空");
                    return;
                }

                isAdding = true;
                HttpRestClient.api(new ApiAddHabit(AddHabitActivity.this, str.trim()), AddHabitActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with TCAgent.onPageEnd in onPause, keyed by the class's simple name.
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
    }

    /**
     * Each preset handler puts a fixed goal name in the field and moves the cursor to its end.
     * Setting the text runs the watcher, which enables the add button.
     */
    public void add_habit_1(View view){
        edit.setText(null);
        edit.setText("早起");
        edit.setSelection(edit.length());
    }

    public void add_habit_2(View view){
        edit.setText(null);
        edit.setText("每日运动");
        edit.setSelection(edit.length());
    }

    public void add_habit_3(View view){
        edit.setText(null);
        edit.setText("健身");
        edit.setSelection(edit.length());
    }

    public void add_habit_4(View view){
        edit.setText(null);
        edit.setText("每日十杯水");
        edit.setSelection(edit.length());
    }

    public void add_habit_5(View view){
        edit.setText(null);
        edit.setText("阅读");
        edit.setSelection(edit.length());
    }

    public void add_habit_6(View view){
        edit.setText(null);
        edit.setText("早睡");
        edit.setSelection(edit.length());
    }

    @Override
    public void Success(String api, Object object) {
        ToastHelper.show(this, "添加成功");
        // Sets the shared refresh flag before this screen closes.
        Application.tempNeedRefreshList = true;

        habit = (Habit) object;

        materialDialog = new MaterialDialog(this)
                .setTitle("创建成功")
                .setMessage("你的目标，只是说说而已？\n加入目标激励计划，给自己下战书！\n还能获赠VIP高级账户")
                .setPositiveButton("前往了解", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();

                        // Hands the created habit to DepositActivity through a static field, which
                        // that activity reads in onCreate and finishes without if it is null.
                        Application.tempDepositHabit = habit;
                        Intent intent = new Intent(AddHabitActivity.this, DepositActivity.class);
                        startActivity(intent);

                    }
                })
                .setNegativeButton("暂不", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
        // Both buttons dismiss the dialog, so the activity finishes after either choice, including
        // right after starting DepositActivity.
        materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            // 对话框消失时调用的方法
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        materialDialog.show();
    }

    @Override
    public void Failed(String api, String msg) {
        // Clears the guard so the add button can send again after an error.
        isAdding = false;
        ToastHelper.show(this, msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }
}
