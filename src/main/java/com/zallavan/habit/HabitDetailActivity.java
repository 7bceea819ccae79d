/*
 * Shows one habit's detail screen. It takes the habit from Application.tempHabit, asks the server
 * for fresh detail through HttpRestClient, and redraws the calendar, counters, progress bars and
 * deposit panel from each returned Habit in loadHabitData. Each user action (sign today, cancel
 * sign, rename, abandon) sends one API request with this activity as listener. Success dispatches
 * on the api path string and either reloads the views from the returned Habit or finishes the
 * screen, while Failed stops the spinners and resets the check box. Sharing draws a hidden layout
 * into a bitmap, saves it to external storage and sends its file Uri through a chooser.
 */
package com.zallavan.habit;

import com.zallavan.habit.acty.DepositActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.zallavan.habit.api.ApiAbandonHabit;
import com.zallavan.habit.api.ApiCancelSignToday;
import com.zallavan.habit.api.ApiHabitDetail;
import com.zallavan.habit.api.ApiHabitSignToday;
import com.zallavan.habit.api.ApiUpdateHabitName;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.widget.AnimNumberText;
import com.zallavan.habit.widget.FontButton;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.HabitProgress;
import com.zallavan.habit.widget.SmoothCheckBox;
import com.zallavan.habit.widget.calendarview.CalendarDay;
import com.zallavan.habit.widget.calendarview.MaterialCalendarView;
import com.zallavan.habit.widget.decorator.SignDecorator;
import com.necer.ndialog.NDialog;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Implements OnApiListener so that this one instance receives the replies of all five requests it
 * starts: detail, sign, cancel sign, rename and abandon.
 */
public class HabitDetailActivity extends Activity implements OnApiListener {

    private AVLoadingIndicatorView loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FontTextView habitName;
    private FontButton habitMore;
    private View signLayout;
    private SmoothCheckBox checkBox;
    private MaterialCalendarView calendarView;
    private AnimNumberText totalDaysText;//打卡总天数
    private AnimNumberText continueDaysText;//连续打卡天数
    private HabitProgress progressBar;
    /**
     * Every handler reads this field, and each successful detail, sign or rename reply replaces
     * it, so the views always follow the last Habit the server sent.
     */
    private Habit habit;//界面展示的目标数据
    private Handler handler = new Handler();
    private View depositLayout;
    private View depositArrow;
    private FontTextView depositState;
    private FontTextView depositText;
    private View mShareView;
    private HabitProgress mShareProgress;
    private FontTextView mShareHabitName;
    private FontTextView mShareHabitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_habit_detail);

        Util.setStatusBarColor(this);

        // The habit arrives through a static field rather than the Intent. Without it the screen
        // has nothing to show, so it closes before any view is looked up or any request is sent.
        habit = Application.tempHabit;
        if (habit == null) {
            finish();
            return;
        }

        mShareView = findViewById(R.id.share_layout);
        mShareHabitName = findViewById(R.id.user_habit_name);
        mShareHabitText = findViewById(R.id.user_text);
        mShareProgress = findViewById(R.id.share_progress);


        loadingView = findViewById(R.id.loading);
        habitName = findViewById(R.id.title);
        habitMore = findViewById(R.id.more);
        signLayout = findViewById(R.id.sign_layout);
        checkBox = findViewById(R.id.checkbox);
        calendarView = findViewById(R.id.habit_calendarView);
        totalDaysText = findViewById(R.id.habit_detail);
        continueDaysText = findViewById(R.id.habit_con);
        progressBar = findViewById(R.id.progress);
        swipeRefreshLayout = findViewById(R.id.refresh);
        depositArrow = findViewById(R.id.deposit_arrow);
        depositLayout = findViewById(R.id.deposit_layout);
        depositState = findViewById(R.id.deposit_state);
        depositText = findViewById(R.id.deposit_text);

        // Hidden until the first detail reply. Success makes it visible again, and loadHabitData
        // then decides whether it stays shown.
        depositLayout.setVisibility(View.GONE);

        habitName.setText(habit.getName());
        mShareHabitName.setText(habit.getName());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDetail();
            }
        });
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a habit in HABIT_STATE_ING can be signed or unsigned. Any other state gets
                // a toast, and no request is sent.
                if (habit.getState() == Habit.HABIT_STATE_ING) {
                    if (!habit.isSignToday()) {
                        // The box is ticked with animation before the server answers. The next
                        // successful response redraws it from habit.isSignToday() in
                        // loadHabitData, and a failure in Failed.
                        checkBox.setChecked(true, true);
                        HttpRestClient.api(new ApiHabitSignToday(HabitDetailActivity.this, habit.getHabitId()), HabitDetailActivity.this);
                    } else {
                        NDialog dialog = new NDialog(HabitDetailActivity.this);
                        dialog.setTitleColor(Color.parseColor("#0d6557"));
                        dialog.setTitleSize(17);
                        dialog.setMessage("确定取消今天的打卡吗？");
                        dialog.setMessageSize(15);
                        dialog.setMessageColor(Color.parseColor("#707070"));
                        dialog.setPositiveButtonText("确定");
                        dialog.setPositiveTextColor(Color.parseColor("#177c6c"));
                        dialog.setNegativeButtonText("不了");
                        dialog.setNegativeTextColor(Color.parseColor("#239381"));
                        dialog.setButtonCenter(false);
                        dialog.setButtonSize(14);
                        dialog.setCancleable(true);
                        dialog.setOnConfirmListener(new NDialog.OnConfirmListener() {
                            @Override
                            public void onClick(int which) {
                                // Only a choice of 1 sends the cancel request; any other value
                                // just closes the dialog without changing anything.
                                if (which == 1) {
                                    HttpRestClient.api(new ApiCancelSignToday(HabitDetailActivity.this, habit.getHabitId()), HabitDetailActivity.this);
                                }
                            }
                        }).create(100).show();
                    }
                } else {
                    ToastHelper.show(HabitDetailActivity.this, "当前状态无法打卡");
                }

            }
        });
        depositLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DepositActivity gets the habit through Application.tempDepositHabit, so the
                // field must be set before the activity is started.
                Application.tempDepositHabit = habit;
                Intent intent = new Intent(HabitDetailActivity.this, DepositActivity.class);
                startActivity(intent);
            }
        });
        habitMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items;
                // Habits that are not running get only the share entry, so choices 1 and 2 below
                // can be reached only while the habit is in HABIT_STATE_ING.
                if (habit.getState() == Habit.HABIT_STATE_ING) {
                    items = new String[]{"分享", "修改目标名称", "放弃目标"};
                } else {
                    items = new String[]{"分享"};
                }

                NDialog dialog = new NDialog(HabitDetailActivity.this);
                dialog.setItems(items);
                dialog.setItemGravity(Gravity.CENTER);
                dialog.setItemColor(Color.parseColor("#0d6557"));
                dialog.setItemHeigh(60);
                dialog.setItemSize(14);
                dialog.setDividerHeigh(1);
                dialog.setAdapter(null);
                dialog.setDividerColor(Color.parseColor("#c1c1c1"));
                dialog.setHasDivider(true);
                dialog.setOnChoiceListener(new NDialog.OnChoiceListener() {
                    @Override
                    public void onClick(String text, int which) {
                        if (which == 0) {
                            //【分享目标】截图分享
                            if (Util.isStoragePermissions(HabitDetailActivity.this)) {
                                Bitmap bitmap = getShareImage(mShareView);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                // The millisecond timestamp gives each shared image its own file
                                // name. saveBitmap returns null on failure, and then nothing is
                                // shared.
                                Uri imageUri = saveBitmap(bitmap, "hs_" + new Date().getTime());
                                if (imageUri == null) {
                                    ToastHelper.show(HabitDetailActivity.this, "图片保存失败");
                                    return;
                                }
                                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                Intent chooser = Intent.createChooser(intent, "分享目标");
                                startActivity(chooser);
                            } else {
                                ToastHelper.show(HabitDetailActivity.this, "请授予相关功能的权限");
                                // Nothing is shared on this tap, even if permission is granted
                                // right away; the user has to pick share again.
                                Util.verifyStoragePermissions(HabitDetailActivity.this);
                            }
                        } else if (which == 1) {
                            showEditNameDialog();
                        } else if (which == 2) {
                            showAbandonDialog();
                        }
                    }
                }).create(300).show();
            }
        });


        getDetail();


    }

    private void showEditNameDialog() {
        NDialog dialog = new NDialog(HabitDetailActivity.this);
        dialog.setTitle("目标名称");
        dialog.setTitleColor(Color.parseColor("#0d6557"));
        dialog.setTitleSize(17);
        dialog.setInputText(habit.getName());
        dialog.setInputTextColor(Color.parseColor("#0d6557"));
        dialog.setInputTextSize(15);
        dialog.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setInputLineColor(Color.parseColor("#177c6c"));
        dialog.setPositiveButtonText("确定修改");
        dialog.setPositiveTextColor(Color.parseColor("#177c6c"));
        dialog.setNegativeButtonText("取消");
        dialog.setNegativeTextColor(Color.parseColor("#239381"));
        dialog.setOnInputListener(new NDialog.OnInputListener() {
            @Override
            public void onClick(String text, int which) {
                if (which == 1) {
                    // Both checks run on the trimmed text, and that trimmed text is what gets
                    // sent. For example, "  Run  " is sent as "Run", while a 13-character name is
                    // rejected with a toast and no request.
                    if (text.trim().length() == 0) {
                        ToastHelper.show(HabitDetailActivity.this, "目标名不能为空");
                        return;
                    }
                    if (text.trim().length() > 12) {
                        ToastHelper.show(HabitDetailActivity.this, "目标名过长，不能超过12个字符");
                        return;
                    }
                    HttpRestClient.api(new ApiUpdateHabitName(text.trim(), habit.getHabitId()), HabitDetailActivity.this);
                }
            }
        }).create(200).show();
    }

    private void showAbandonDialog() {
        // The abandon request is sent only from the positive button. The negative listener is
        // empty, so that choice just closes the dialog.
        new AlertDialog.Builder(HabitDetailActivity.this).setIcon(R.mipmap.logo).setTitle(R.string.app_name).setMessage("确定要放弃该目标？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpRestClient.api(new ApiAbandonHabit(HabitDetailActivity.this, habit.getHabitId()), HabitDetailActivity.this);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with TCAgent.onPageEnd in onPause, and both use the class's simple name as the
        // page name.
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
        // The flag is cleared before the fetch, so one setting of it causes exactly one reload
        // when the screen comes back.
        if (Application.tempNeedRefreshDetail) {
            Application.tempNeedRefreshDetail = false;
            getDetail();
        }
    }

    /**
     * The reply arrives in Success under "habit/detail", or in Failed. This is called from
     * onCreate, on pull-to-refresh and from onResume when the refresh flag is set.
     */
    private void getDetail() {
        HttpRestClient.api(new ApiHabitDetail(this, habit.getHabitId()), this);
    }

    /**
     * Redraws every view from the current habit field. It runs after each detail, sign and rename
     * reply, so it has to fully replace what the previous call drew.
     */
    private void loadHabitData() {
        calendarView.setVisibility(View.VISIBLE);
        checkBox.setChecked(habit.isSignToday());
        checkBox.setCheckable(false);
        totalDaysText.showNumberWithAnimation(habit.getTotalDay(), "%1$01.0f");
        continueDaysText.showNumberWithAnimation(habit.getCurrentContinueDays(), "%1$01.0f");
        // Multiple selection, so every signed day stays selected at once.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        calendarView.setTopbarVisible(true);
        calendarView.setPagingEnabled(true);
        // Old decorators and selections are removed first, so repeated reloads do not stack
        // decorators or keep days that are no longer signed.
        calendarView.removeDecorators();
        calendarView.clearSelection();
        // The element at index 0 sets the minimum date to the first day of its month, and the last
        // element sets the maximum. With a single sign both happen on the same pass. An empty sign
        // list selects nothing and leaves both bounds unchanged. For example, a first sign on day
        // 17 of month 5 gives a minimum of day 1 of month 5.
        for (int i = 0; i < habit.getSignList().size(); i++) {
            calendarView.setDateSelected(habit.getSignList().get(i), true);
            if (i == 0) {
                CalendarDay first = habit.getSignList().get(i);
                calendarView.state().edit().setMinimumDate(CalendarDay.from(first.getYear(), first.getMonth(), 1)).commit();
            }
            if (i == habit.getSignList().size() - 1) {
                CalendarDay day = habit.getSignList().get(i);
                int year = day.getYear();
                int month = day.getMonth(); //0-11
                int date = day.getDay();
                // The month is 0-based. Months 0, 2, 4, 6, 7, 9 and 11 end on 31, and months 3, 5,
                // 8 and 10 end on 30. For example, a last sign on day 12 of month 3 makes day 30
                // of month 3 the maximum date.
                switch (month) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                    case 7:
                    case 9:
                    case 11:
                        date = 31;
                        break;
                    case 3:
                    case 5:
                    case 8:
                    case 10:
                        date = 30;
                        break;
                    case 1:
                        date = 31;
                        month = 2;
                        break;
                }
                calendarView.state().edit().setMaximumDate(CalendarDay.from(year, month, date)).commit();
            }
        }
        // Two layers are added in this order: the first colours every day grey, and the second
        // paints the signed days white over it.
        SignDecorator allDaysDecorator = new SignDecorator(this);
        allDaysDecorator.setDecorateAll(true);
        allDaysDecorator.setTextColor(R.color.grey_5);
        allDaysDecorator.setTextSize(SignDecorator.TextSize.NORMAL);
        SignDecorator signedDaysDecorator = new SignDecorator(this);
        signedDaysDecorator.setCalendarDays(habit.getSignList());
        signedDaysDecorator.setTextColor(R.color.white);
        signedDaysDecorator.setTextSize(SignDecorator.TextSize.NORMAL);
        calendarView.addDecorators(allDaysDecorator, signedDaysDecorator);


        habitName.setText(habit.getName());
        // The widths are in pixels and leave 15 dp on each side here and 30 dp on each side in the
        // share layout. For example, a screen width of 1080 with density 3 gives 990 here and 900
        // for the share bar.
        progressBar.setProgressWithAnimation(habit.getProgress(), Global.windowsWidth - (15 + 15) * Global.density);
        mShareProgress.setProgress(habit.getProgress(), Global.windowsWidth - (30 + 30) * Global.density);
        mShareHabitName.setText(habit.getName());
        mShareHabitText.setText("我已坚持打卡" + habit.getTotalDay() + "天");
        // The deposit panel depends on whether a recharge succeeded and on the state. A running
        // habit always shows the panel, with "joined" or "join" text. A finished habit shows the
        // completion text only after a successful recharge, but gets the "（已完成）" suffix on its
        // title either way. Failed and abandoned habits always hide the panel.
        if (habit.isRechargeSucceed()) {
            if (habit.getState() == Habit.HABIT_STATE_ING) {
                depositLayout.setVisibility(View.VISIBLE);
                depositArrow.setVisibility(View.VISIBLE);
                depositState.setText("已加入目标激励计划");
                // 在此时间之前开始的目标赠送30天VIP
                if (habit.getStartTime() < 1519833600000L) {
                    depositText.setText("达成目标后，返还契约金并赠送30天VIP");
                } else {
                    depositText.setText("达成目标后，返还契约金并赠送7天VIP");
                }
            } else if (habit.getState() == Habit.HABIT_STATE_DONE) {
                depositLayout.setVisibility(View.VISIBLE);
                depositArrow.setVisibility(View.VISIBLE);
                depositState.setText("已完成目标激励计划");
                depositText.setText("恭喜您达成目标!");
                habitName.setText(habit.getName() + "（已完成）");
            } else if (habit.getState() == Habit.HABIT_STATE_FAIL || habit.getState() == Habit.HABIT_STATE_ABANDON) {
                depositLayout.setVisibility(View.GONE);
            }
        } else {
            if (habit.getState() == Habit.HABIT_STATE_ING) {
                depositLayout.setVisibility(View.VISIBLE);
                depositArrow.setVisibility(View.VISIBLE);
                depositState.setText("加入目标激励计划");
                if (habit.getStartTime() < 1519833600000L) {
                    depositText.setText("达成目标后，返还契约金并赠送30天VIP");
                } else {
                    depositText.setText("达成目标后，返还契约金并赠送7天VIP");
                }
            } else if (habit.getState() == Habit.HABIT_STATE_DONE) {
                depositLayout.setVisibility(View.GONE);
                habitName.setText(habit.getName() + "（已完成）");
            } else if (habit.getState() == Habit.HABIT_STATE_FAIL || habit.getState() == Habit.HABIT_STATE_ABANDON) {
                depositLayout.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE keeps the space of the sign row, so the layout below it does
        // not shift when the state changes.
        if (habit.getState() == Habit.HABIT_STATE_ING) {
            signLayout.setVisibility(View.VISIBLE);
        } else {
            signLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 用于将某个view转换成Bitmap
     */
    public Bitmap getShareImage(View view) {
        // 打开图像缓存
        view.setDrawingCacheEnabled(true);
        // These cache settings are applied to the view, but the bitmap itself comes from drawing
        // onto a separate canvas in loadBitmapFromView.
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        return loadBitmapFromView(view);
    }

    private Bitmap loadBitmapFromView(View v) {
        // The view's current size must be positive, because Bitmap.createBitmap throws on a width
        // or height of zero, for example when share_layout has not been laid out yet.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        int color = Color.WHITE;
        // The canvas is filled white first, so transparent parts of the view come out white in the
        // saved image.
        c.drawColor(color);
        // Moves the view's bounds to the origin so that its drawing lands at the top-left corner
        // of the bitmap, wherever the view sits in its parent.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    // 将图片保存到外部存储，返回文件uri，失败返回null
    private static Uri saveBitmap(Bitmap bmp, String bitName) {
        Uri fileUri = null;
        try {
            // The path is the external storage root, then a 3Habit folder, then bitName plus
            // ".jpg". mkdirs creates the folder the first time a file is saved.
            String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/3Habit/" + bitName + ".jpg";
            File file = new File(file_path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The stream is closed also when writing fails.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            // The Uri is set only after the write has finished. Any IOException, including
            // FileNotFoundException, skips this line and leaves the return value null.
            fileUri = Uri.fromFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileUri;
    }

    @Override
    public void Success(String api, Object object) {
        // Replies are matched by their api path string. A path not listed here is ignored without
        // any UI change.
        if (api.equals("habit/detail")) {
            // The panel is shown before loadHabitData, which may hide it again depending on the
            // recharge flag and the habit state.
            depositLayout.setVisibility(View.VISIBLE);
            loadingView.hide();
            // The loading indicator and pull-to-refresh spinner are stopped for the detail reply
            // here and for every failure in Failed.
            swipeRefreshLayout.setRefreshing(false);
            habit = (Habit) object;
            LogHelper.i(this.getClass(), "habit = " + habit.getName());
            loadHabitData();
        } else if (api.equals("habit/abandon")) {
            // Sets the shared list-refresh flag before the screen closes, since the habit's state
            // has changed on the server.
            Application.tempNeedRefreshList = true;
            ToastHelper.show(HabitDetailActivity.this, "已放弃该目标");
            finish();
        } else if (api.equals("habit/sign")) {
            Application.tempNeedRefreshList = true;
            // The sign reply carries the updated habit. A sign that moves it to HABIT_STATE_DONE
            // also shows a congratulation toast after the redraw.
            habit = (Habit) object;
            LogHelper.i(this.getClass(), "habit = " + habit.getName());
            loadHabitData();
            if (habit.getState() == Habit.HABIT_STATE_DONE) {
                ToastHelper.show(HabitDetailActivity.this, "恭喜你！完成目标！");
            }
        } else if (api.equals("habit/cancelSign")) {
            Application.tempNeedRefreshList = true;
            ToastHelper.show(HabitDetailActivity.this, "已取消今日的打卡");
            // A successful cancel closes the screen instead of redrawing it, because the reply
            // object is not read here.
            finish();
        } else if (api.equals("habit/updateHabitName")) {
            Application.tempNeedRefreshList = true;
            habit = (Habit) object;
            LogHelper.i(this.getClass(), "habit = " + habit.getName());
            loadHabitData();
            ToastHelper.show(HabitDetailActivity.this, "修改成功");
        }
    }

    @Override
    public void Failed(String api, String errorMsg) {
        // Runs for a failure of any request, so the spinners stop even when the failed call was
        // not a detail fetch.
        loadingView.hide();
        swipeRefreshLayout.setRefreshing(false);
        // A failed sign takes back the tick set on tap.
        checkBox.setChecked(habit.isSignToday());
        ToastHelper.show(HabitDetailActivity.this, errorMsg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getClass().getSimpleName());
    }
}
