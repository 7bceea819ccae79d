/*
 * Shows one habit's details and lets the user sign it for today or yesterday, cancel today's sign,
 * abandon it, set a signing time window, change its background, manage a calendar reminder and
 * share a progress picture. The habit arrives either as Application.tempHabit, which is drawn at
 * once, or as an int "habitId" intent extra. Whenever that id is positive, getDetail asks the
 * server for a fresh copy. Each user action sends an Api request through HttpRestClient with this
 * activity as listener. Success or Failed then branch on the api path string, and most branches
 * replace the habit field and call loadHabitData, which redraws every view from it. Changes set
 * Application.tempNeedRefreshList, and Application.tempNeedRefreshDetail triggers one refetch when
 * an edit dialog closes or the screen resumes.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallavan.habit.Application;
import com.zallavan.habit.Global;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiAbandonHabit;
import com.zallavan.habit.api.ApiCancelSignToday;
import com.zallavan.habit.api.ApiHabitDetail;
import com.zallavan.habit.api.ApiHabitSignToday;
import com.zallavan.habit.api.ApiHabitSignYesterday;
import com.zallavan.habit.api.ApiSetHabitBackImage;
import com.zallavan.habit.api.ApiSetHabitLimitTime;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.util.CalenderReminderStrUtil;
import com.zallavan.habit.util.LogHelper;
import com.zallavan.habit.util.SoundUtils;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.zallavan.habit.util.ViewUtil;
import com.zallavan.habit.widget.AliRedPacketDialog;
import com.zallavan.habit.widget.CalenderReminderAddDialog;
import com.zallavan.habit.widget.CalenderReminderOpDialog;
import com.zallavan.habit.widget.CircularProgressView;
import com.zallavan.habit.widget.FontButton;
import com.zallavan.habit.widget.FontTextView;
import com.zallavan.habit.widget.HabitBackSelectDialog;
import com.zallavan.habit.widget.HabitEditDialog;
import com.zallavan.habit.widget.HabitFailedDialog;
import com.zallavan.habit.widget.HabitProgress;
import com.zallavan.habit.widget.HabitSuccessDialog;
import com.zallavan.habit.widget.SetLimitTimeDialog;
import com.zallavan.habit.widget.SignYesterdayDialog;
import com.zallavan.habit.widget.SmoothCheckBox;
import com.zallavan.habit.widget.VipGuideDialog;
import com.zallavan.habit.widget.calendarview.CalendarDay;
import com.zallavan.habit.widget.calendarview.MaterialCalendarView;
import com.zallavan.habit.widget.decorator.SignDecorator;
import com.necer.ndialog.NDialog;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnApiListener so that every request started on this screen reports back to Success or
 * Failed on this same instance, keyed by the api path.
 */
public class HabitDetailActivity extends Activity implements OnApiListener {
    /**
     * -1 means no id is known yet. onCreate fetches details only when this is above zero, and
     * closes the screen when it is not and no cached habit exists either.
     */
    private int habitId = -1;

    /**
     * The habit being shown. It is null until the Application hand-off or the first detail
     * response supplies it, which is why most click handlers check it first. Each detail, sign and
     * limit-time response replaces it wholesale rather than editing it.
     */
    private Habit habit;

    private AliRedPacketDialog aliRedPacketDialog;

    private MaterialCalendarView calendarView;
    private SmoothCheckBox checkBox;
    private ImageView checkboxDiary;
    private ImageView habitIcon;
    private FontTextView habitName;
    private FontTextView habitProgressText;
    private FontTextView habitProgressAim;
    private FontTextView habitProgressDate;
    private CircularProgressView progressBar;
    private FontTextView progressText;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View reminderLayout;
    private FontTextView reminderState;
    private FontTextView reminderText;

    private FontButton limitTimeLayout;
    private FontTextView limitTime;

    private FontTextView signYesterday;

    private View depositLayout;
    private View depositArrow;
    private FontTextView depositState;
    private FontTextView depositText;

    private View diaryLayout;
    private FontTextView diaryText;

    private View signLayout;

    /**
     * Off-screen share card that is rendered into a bitmap. loadHabitData fills its name, text and
     * progress views, so the picture matches the habit as last drawn.
     */
    private View mShareView;
    private ImageView currentBackImage;

    private FontTextView mShareHabitName;
    private FontTextView mShareHabitText;
    private HabitProgress mShareProgress;

    private AVLoadingIndicatorView loadingView;

    /**
     * Uri of the saved share picture. Once it is set it is reused, so later shares from this
     * activity send that first saved file instead of saving again.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, and the theme set before
        // inflation, so that attribute colours such as color_5 resolve against
        // Application.currentTheme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_habit_detail);
        Util.setStatusBarColor(this);
        Util.setNavigationBarAttrColor(this, R.attr.color_5);

        mShareView = findViewById(R.id.share_layout);
        mShareHabitName = findViewById(R.id.user_habit_name);
        mShareHabitText = findViewById(R.id.user_text);
        mShareProgress = findViewById(R.id.share_progress);

        loadingView = findViewById(R.id.loading);

        habitIcon = findViewById(R.id.habit_icon);
        habitName = findViewById(R.id.title);
        signLayout = findViewById(R.id.sign_layout);
        checkBox = findViewById(R.id.checkbox);
        // The tick follows the habit, so a tap goes through to sign_layout.
        checkBox.setCheckable(false);
        checkboxDiary = findViewById(R.id.checkbox_diary);
        calendarView = findViewById(R.id.habit_calendarView);
        habitProgressText = findViewById(R.id.habit_progress_text);
        habitProgressAim = findViewById(R.id.habit_progress_aim);
        habitProgressDate = findViewById(R.id.habit_progress_date);
        progressBar = findViewById(R.id.progress);
        progressText = findViewById(R.id.progress_text);
        swipeRefreshLayout = findViewById(R.id.refresh);

        depositArrow = findViewById(R.id.deposit_arrow);
        diaryText = findViewById(R.id.diary_text);

        reminderLayout = findViewById(R.id.reminder_layout);
        reminderState = findViewById(R.id.reminder_state);
        reminderText = findViewById(R.id.reminder_text);

        limitTimeLayout = findViewById(R.id.limit_set);
        limitTime = findViewById(R.id.limit_set_time);

        signYesterday = findViewById(R.id.sign_yesterday);

        depositLayout = findViewById(R.id.deposit_layout);
        depositState = findViewById(R.id.deposit_state);
        depositText = findViewById(R.id.deposit_text);

        diaryLayout = findViewById(R.id.diary_layout);

        currentBackImage = findViewById(R.id.image_current);

        // Both sections stay hidden until loadHabitData has a habit to decide their state from.
        depositLayout.setVisibility(View.GONE);
        diaryLayout.setVisibility(View.GONE);

        // The spinner appears only while the first detail fetch is pending, and Success or Failed
        // hides it.
        loadingView.hide();

        // Hand-off from the previous screen through a static field in Application. onDestroy
        // clears it so a later open does not start from this habit.
        habit = Application.tempHabit;
        LogHelper.i(getClass(), "HabitDetailVy habit = " + (habit != null));
        if (habit != null) {
            habitId = habit.getHabitId();
            // Draws the cached copy immediately, so the screen is filled while the fresh copy
            // loads.
            loadHabitData();
        } else {
            // Without a cached habit the id comes from the intent, and a missing extra gives -1.
            habitId = getIntent().getIntExtra("habitId", -1);
            LogHelper.i(getClass(), "HabitDetailVy habitId = " + habitId);
        }

        // Runs before the id check and reads only habitId, so the reminder row is set even when
        // the screen is about to finish.
        loadCalenderReminderView();

        // A positive id always triggers a fetch. If a cached habit has an id of zero or less, that
        // copy stays on screen and nothing is fetched. Only when there is neither an id nor a
        // habit does the screen toast and close.
        if (habitId > 0) {
            loadingView.show();
            getDetail();
        } else if (habit == null) {
            ToastHelper.show(this, "获取数据异常，请重试");
            finish();
            return;
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Pull-to-refresh refetches the detail, and both Success and Failed turn the refresh
        // indicator off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDetail();
            }
        });

        habitName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with only an id, there is nothing to edit until the detail has arrived.
                if (habit == null) {
                    return;
                }
                HabitEditDialog dialog = new HabitEditDialog(HabitDetailActivity.this, habit.getHabitIcon(), habit.getName(), habit.getHabitId());
                // On dismiss the shared flag decides whether to reload. It is cleared before
                // fetching, so one raised flag yields exactly one request, and onResume reads the
                // same flag.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (Application.tempNeedRefreshDetail) {
                            Application.tempNeedRefreshDetail = false;
                            getDetail();
                        }
                    }
                });
                dialog.show();
            }
        });
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a habit in progress can be signed. Every other state, and a habit not
                // loaded yet, stops here with a toast.
                if (habit == null || habit.getState() != Habit.HABIT_STATE_ING) {
                    ToastHelper.show(HabitDetailActivity.this, "当前状态无法打卡");
                    return;
                }
                // An unsigned habit gets signed, possibly after offering yesterday. An already
                // signed habit turns the tap into opening the diary editor instead.
                if (!habit.isSignToday()) {
                    // A result of 0 from Util.canSignYesterday means yesterday can still be made
                    // up, and only then does the today/yesterday choice dialog appear. Any other
                    // value signs today directly without a message.
                    int canDo = Util.canSignYesterday(habit);
                    if (canDo == 0) {
                        SignYesterdayDialog.OnSignListener listener = new SignYesterdayDialog.OnSignListener() {
                            @Override
                            public void onSignToday() {
                                // The box is ticked with animation before the reply arrives. If
                                // the request fails, Failed calls loadHabitData, which unticks it
                                // again while the habit is still unsigned.
                                checkBox.setChecked(true, true);
                                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  打卡");
                                // The current continuous-day count travels with the request. The
                                // reply is a new Habit, handled in Success under habit/sign.
                                HttpRestClient.api(new ApiHabitSignToday(HabitDetailActivity.this, habit.getHabitId(), habit.getContinueDays()), HabitDetailActivity.this);
                                SoundUtils.playSignSound(HabitDetailActivity.this, R.raw.ok);
                                SoundUtils.vibrator(HabitDetailActivity.this, 200);
                            }

                            @Override
                            public void onSignYesterday() {
                                // Signing yesterday depends on the locally stored isVip flag. For
                                // non-members no request is made, and GetVipActivity opens
                                // instead.
                                if (HabitSharedPre.instance().getBoolean("isVip")) {
                                    TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  昨日补签");
                                    HttpRestClient.api(new ApiHabitSignYesterday(HabitDetailActivity.this, habit.getHabitId(), habit.getContinueDays()), HabitDetailActivity.this);
                                } else {
                                    TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  昨日补签 - VIP引导");
                                    Intent intent = new Intent(HabitDetailActivity.this, GetVipActivity.class);
                                    intent.putExtra("rechargeFrom", 3);
                                    startActivity(intent);
                                }
                            }
                        };
                        new SignYesterdayDialog(HabitDetailActivity.this, listener).show();
                    } else {
                        TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  打卡");
                        checkBox.setChecked(true, true);
                        HttpRestClient.api(new ApiHabitSignToday(HabitDetailActivity.this, habit.getHabitId(), habit.getContinueDays()), HabitDetailActivity.this);
                        SoundUtils.playSignSound(HabitDetailActivity.this, R.raw.ok);
                        SoundUtils.vibrator(HabitDetailActivity.this, 200);
                    }
                } else {
                    TCAgent.onEvent(HabitDetailActivity.this,"HabitLit_目标详情  点击日记图标");
                    // Application.tempSignDiary is cleared before the editor starts. Only habitId
                    // and habitName go in the intent.
                    Application.tempSignDiary = null;
                    Intent intent = new Intent(HabitDetailActivity.this, EditDiaryActivity.class);
                    intent.putExtra("habitId", HabitDetailActivity.this.habit.getHabitId());
                    intent.putExtra("habitName", HabitDetailActivity.this.habit.getName());
                    startActivity(intent);
                }
            }
        });
        signLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // For a habit not in progress, or not loaded yet, the long press does nothing.
                if (habit == null || habit.getState() != Habit.HABIT_STATE_ING) {
                    return false;
                }
                // Only a day already signed can be cancelled. Otherwise returning false leaves the
                // press unconsumed.
                if (habit.isSignToday()) {
                    TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  取消打卡弹框");
                    new NDialog(HabitDetailActivity.this)
                            .setTitleColor(Color.parseColor("#0d6557"))
                            .setTitleSize(17)
                            .setMessage("取消后，当天的打卡日记也会被删除\n确定取消今天的打卡吗？")
                            .setMessageSize(15)
                            .setMessageColor(Color.parseColor("#707070"))
                            .setPositiveButtonText("确定")
                            .setPositiveTextColor(Color.parseColor("#177c6c"))
                            .setNegativeButtonText("不了")
                            .setNegativeTextColor(Color.parseColor("#239381"))
                            .setButtonCenter(false)
                            .setButtonSize(14)
                            .setCancleable(true)
                            .setOnConfirmListener(new NDialog.OnConfirmListener() {
                                @Override
                                public void onClick(int which) {
                                    // Only which == 1 sends the cancel request, and other button
                                    // values do nothing here.
                                    if (which == 1) {
                                        TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  取消打卡");
                                        // On success the screen finishes instead of redrawing, as
                                        // the habit/cancelSign branch of Success shows.
                                        HttpRestClient.api(new ApiCancelSignToday(HabitDetailActivity.this, HabitDetailActivity.this.habit.getHabitId()), HabitDetailActivity.this);
                                    }
                                }
                            })
                            .create(100).show();
                    // Consumed, so the release does not also run the click and open the diary.
                    return true;
                }
                return false;
            }
        });
        limitTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (habit == null) {
                    return;
                }
                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  设置打卡时间");
                // The dialog receives the habit so it can start from its current window. A chosen
                // start and end are sent as they are. onSetAllDay sends 0 and 0, the pair that
                // loadHabitData displays as signing allowed all day.
                new SetLimitTimeDialog(HabitDetailActivity.this, habit,
                        new SetLimitTimeDialog.OnSetLimitListener() {
                            @Override
                            public void onSetLimit(long startTime, long endTime) {
                                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  设置打卡时间 - 提交");
                                HttpRestClient.api(new ApiSetHabitLimitTime(
                                        habit.getHabitId(),
                                        startTime,
                                        endTime), HabitDetailActivity.this);
                            }

                            @Override
                            public void onSetAllDay() {
                                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  设置打卡时间 - 恢复全天");
                                HttpRestClient.api(new ApiSetHabitLimitTime(
                                        habit.getHabitId(),
                                        0,
                                        0), HabitDetailActivity.this);
                            }
                        }).show();
            }
        });
        depositLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the habit to DepositActivity through Application.tempDepositHabit instead
                // of intent extras. This layout becomes visible only inside loadHabitData, by
                // which time habit is set.
                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  查看契约金_"+(habit.isRechargeSucceed()));
                Application.tempDepositHabit = habit;
                Intent intent = new Intent(HabitDetailActivity.this, DepositActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  查看更多");
                PopupMenu popupMenu = new PopupMenu(HabitDetailActivity.this, findViewById(R.id.more));
                popupMenu.getMenuInflater().inflate(R.menu.menu_habit_detail,
                        popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_1:
                                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  分享");
                                // Sharing needs storage permission. Without it the user is asked,
                                // and has to choose share again after granting.
                                if (Util.isStoragePermissions(HabitDetailActivity.this)) {
                                    // The view is rendered on every share, but the picture is
                                    // saved only while imageUri is still null. The current time in
                                    // milliseconds goes into the file name, so each saved file
                                    // gets its own name.
                                    Bitmap shareBitmap = getShareImage(mShareView);
                                    if(imageUri == null){
                                        imageUri = ViewUtil.savePictureToAlbum(HabitDetailActivity.this,shareBitmap,"habit_share_"+new Date().getTime());
                                    }
                                    // A picture that could not be saved is not shared.
                                    if (imageUri == null) {
                                        ToastHelper.show(HabitDetailActivity.this, "图片保存失败");
                                        break;
                                    }
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setType("image/*");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                    shareIntent = Intent.createChooser(shareIntent, "Share Habit");
                                    startActivity(shareIntent);
                                } else {
                                    ToastHelper.show(HabitDetailActivity.this, "请授予相关功能的权限");
                                    Util.verifyStoragePermissions(HabitDetailActivity.this);
                                }
                                break;
                            case R.id.item_2: // 修改名称
                                // Renaming, signing yesterday and abandoning all require a loaded
                                // habit in progress. In every case the listener returns false.
                                if (habit == null || habit.getState() != Habit.HABIT_STATE_ING) {
                                    ToastHelper.show(HabitDetailActivity.this, "该目标的状态无法进行此操作");
                                    return false;
                                }
                                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  修改目标名称");
                                HabitEditDialog dialog = new HabitEditDialog(HabitDetailActivity.this, habit.getHabitIcon(), habit.getName(), habit.getHabitId());
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if (Application.tempNeedRefreshDetail) {
                                            Application.tempNeedRefreshDetail = false;
                                            getDetail();
                                        }
                                    }
                                });
                                dialog.show();
                                break;
                            case R.id.item_3:
                                if (habit == null || habit.getState() != Habit.HABIT_STATE_ING) {
                                    ToastHelper.show(HabitDetailActivity.this, "该目标的状态无法进行此操作");
                                    return false;
                                }
                                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  补签昨日");
                                // Code 0 allows the make-up sign, which is then gated on isVip.
                                // Code 1 toasts that yesterday can be made up only before 23:59,
                                // code 2 that new habits cannot, and code 3 that yesterday is
                                // already signed. Any other value does nothing.
                                int canDo = Util.canSignYesterday(habit);
                                if (canDo == 0) {
                                    boolean isVip = HabitSharedPre.instance().getBoolean("isVip");
                                    if (isVip) {
                                        TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情 more 昨日补签");
                                        HttpRestClient.api(new ApiHabitSignYesterday(HabitDetailActivity.this, habit.getHabitId(), habit.getContinueDays()), HabitDetailActivity.this);
                                    } else {
                                        TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情 more 昨日补签 - VIP引导");
                                        // Unlike the sign dialog, which opens GetVipActivity, this
                                        // route shows a VipGuideDialog to non-members.
                                        new VipGuideDialog(HabitDetailActivity.this, 4).show();
                                    }
                                } else if (canDo == 1) {
                                    ToastHelper.show(HabitDetailActivity.this, "每天23:59前，可为昨日补签");
                                } else if (canDo == 2) {
                                    ToastHelper.show(HabitDetailActivity.this, "新目标不支持补签昨日");
                                } else if (canDo == 3) {
                                    ToastHelper.show(HabitDetailActivity.this, "昨日已打卡，不需要补签");
                                }
                                break;
                            case R.id.item_4:
                                if (habit == null || habit.getState() != Habit.HABIT_STATE_ING) {
                                    ToastHelper.show(HabitDetailActivity.this, "该目标的状态无法进行此操作");
                                    return false;
                                }
                                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  放弃目标");
                                // The request is sent only from the dialog's positive button.
                                showAbandonDialog();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        // Performs the same checks with the same outcomes and the same analytics event names as
        // the yesterday item in the more menu.
        signYesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (habit == null || habit.getState() != Habit.HABIT_STATE_ING) {
                    ToastHelper.show(HabitDetailActivity.this, "该目标的状态无法进行此操作");
                    return;
                }
                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  补签昨日");
                int canDo = Util.canSignYesterday(habit);
                if (canDo == 0) {
                    boolean isVip = HabitSharedPre.instance().getBoolean("isVip");
                    if (isVip) {
                        TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情 more 昨日补签");
                        HttpRestClient.api(new ApiHabitSignYesterday(HabitDetailActivity.this, habit.getHabitId(), habit.getContinueDays()), HabitDetailActivity.this);
                    } else {
                        TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情 more 昨日补签 - VIP引导");
                        new VipGuideDialog(HabitDetailActivity.this, 4).show();
                    }
                } else if (canDo == 1) {
                    ToastHelper.show(HabitDetailActivity.this, "每天23:59前，可为昨日补签");
                } else if (canDo == 2) {
                    ToastHelper.show(HabitDetailActivity.this, "新目标不支持补签昨日");
                } else if (canDo == 3) {
                    ToastHelper.show(HabitDetailActivity.this, "昨日已打卡，不需要补签");
                }
            }
        });
        diaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(HabitDetailActivity.this,"HabitDetail_目标详情  查看日记");
                Intent intent = new Intent(HabitDetailActivity.this, DiaryActivity.class);
                // The diary layout is made visible only by loadHabitData, so habit is set whenever
                // this runs.
                intent.putExtra("habitId", habit.getHabitId());
                intent.putExtra("habitName", habit.getName());
                startActivity(intent);
            }
        });
        findViewById(R.id.change_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (habit == null) {
                    return;
                }
                // The choice is sent to the server and drawn locally at once, without waiting for
                // the reply. Success only toasts and flags the list.
                new HabitBackSelectDialog(HabitDetailActivity.this, new HabitBackSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int type) {
                        setBackImage(type);
                        configBackImage(type);
                    }
                }).show();
            }
        });
        reminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens before the habit has loaded, nor until the calendar permission
                // check passes.
                if(habit == null || !Util.verifyCalenderPermission(HabitDetailActivity.this)){
                    return;
                }
                // When a reminder is stored for this habit, the dialog for removing or resetting
                // it opens. Otherwise the add dialog opens.
                if (CalenderReminderStrUtil.haveReminderBunch(habit.getHabitId())) {
                    new CalenderReminderOpDialog(HabitDetailActivity.this, habit,
                            new CalenderReminderOpDialog.OnReminderListener() {
                                @Override
                                public void onRemove() {
                                    Application.tempNeedRefreshList = true;
                                    ToastHelper.show(HabitDetailActivity.this, "已移除");
                                    loadCalenderReminderView();
                                }

                                @Override
                                public void onReset() {
                                    Application.tempNeedRefreshList = true;
                                    loadCalenderReminderView();
                                    // After a reset the row is refreshed and then clicked again.
                                    // That reruns the permission and reminder checks and opens
                                    // whichever dialog now matches the stored reminders.
                                    reminderLayout.callOnClick();
                                }
                            }).show();
                } else {
                    new CalenderReminderAddDialog(HabitDetailActivity.this, habit,
                            new CalenderReminderAddDialog.OnReminderListener() {
                                @Override
                                public void onAdd() {
                                    Application.tempNeedRefreshList = true;
                                    ToastHelper.show(HabitDetailActivity.this, "已添加日历提醒");
                                    loadCalenderReminderView();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Keys on habitId rather than habit, so it works before any habit has loaded. The clock icon
     * shows only while a reminder is stored.
     */
    private void loadCalenderReminderView(){
        if (CalenderReminderStrUtil.haveReminderBunch(habitId)) {
            reminderState.setText("已设置日历提醒");
            findViewById(R.id.reminder_clock).setVisibility(View.VISIBLE);
        } else {
            reminderState.setText("添加日历提醒");
            findViewById(R.id.reminder_clock).setVisibility(View.GONE);
        }
    }

    /**
     * Asks before abandoning. The positive button sends ApiAbandonHabit, and on success Success
     * flags the list and finishes the screen.
     */
    private void showAbandonDialog() {
        String msg = "确定要放弃该目标？";
        // The deposit warning is added only while the habit is in progress and the deposit has been paid.
        if (habit != null && habit.getState() == Habit.HABIT_STATE_ING && habit.isRechargeSucceed()) {
            msg += "该目标已缴纳契约金，建议不要放弃。";
        }
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.logo)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HttpRestClient.api(new ApiAbandonHabit(HabitDetailActivity.this, HabitDetailActivity.this.habit.getHabitId()), HabitDetailActivity.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this,this.getClass().getSimpleName());

        // Picks up changes made while this screen was covered. The flag is cleared before fetching
        // so it fires once.
        if (Application.tempNeedRefreshDetail) {
            Application.tempNeedRefreshDetail = false;
            getDetail();
        }
    }

    /**
     * Requests habit/detail for habitId. Success then replaces habit and calls loadHabitData. It
     * is called from onCreate, pull-to-refresh, edit-dialog dismissal and onResume.
     */
    private void getDetail() {
        HttpRestClient.api(new ApiHabitDetail(this, habitId), HabitDetailActivity.this);
    }

    /**
     * Needs a loaded habit. The background click handler returns early when habit is null, before
     * this can run.
     */
    private void setBackImage(int type) {
        HttpRestClient.api(new ApiSetHabitBackImage(HabitDetailActivity.this,
                habit.getHabitId(), type), HabitDetailActivity.this);
    }

    /**
     * Redraws every habit-dependent view from the habit field: icon, tick, calendar, progress,
     * limit window, share card, deposit row, sign area and background. Each response handler only
     * has to replace habit and call it. habit must be non-null here.
     */
    private void loadHabitData() {
        // Picasso rejects an empty path; null shows the placeholder for a habit without an icon.
        Picasso.get().load(TextUtils.isEmpty(habit.getHabitIcon()) ? null : habit.getHabitIcon())
                .placeholder(R.mipmap.icon_add_default)
                .error(R.mipmap.icon_add_default).into(habitIcon);

        calendarView.setVisibility(View.VISIBLE);
        // A signed habit shows the diary icon in place of the tick. An unsigned one resets the
        // tick without animation, which also undoes the early tick set before a sign that failed.
        if (habit.isSignToday()) {
            checkBox.setVisibility(View.GONE);
            checkboxDiary.setVisibility(View.VISIBLE);
        } else {
            checkBox.setChecked(false, false);
            checkBox.setVisibility(View.VISIBLE);
            checkboxDiary.setVisibility(View.GONE);
        }

        habitProgressText.setText("已打卡" + habit.getTotalDay() + "天，连续" + habit.getContinueDays() + "天");
        habitProgressAim.setText("达成目标：" + habit.getScopeSignDay() + "天内打卡至少" + habit.getAimSignDay() + "天");
        // Entry 0 of the sign list is taken as the start date. With no signs, the text says the
        // start is the day of the first sign.
        if (habit.getSignList() != null && habit.getSignList().size() > 0) {
            CalendarDay firstSignDay = habit.getSignList().get(0);
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            habitProgressDate.setText("起始日期：" + format.format(firstSignDay.getDate()));
        } else {
            habitProgressDate.setText("起始日期为第一次打卡的当天");
        }

        // Each signed day is marked as a selected date, and paging is limited to the months
        // between the first and the last signed day.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        calendarView.setTopbarVisible(true);
        calendarView.setPagingEnabled(true);
        // Decorators and selections are cleared first because this method runs again after every
        // response, and they would otherwise accumulate.
        calendarView.removeDecorators();
        calendarView.clearSelection();
        for (int i = 0; i < habit.getSignList().size(); i++) {
            calendarView.setDateSelected(habit.getSignList().get(i), true);
            // The minimum is day 1 of entry 0's month, so the whole of that month stays browsable.
            if (i == 0) {
                CalendarDay firstSignDay = habit.getSignList().get(i);
                calendarView.state().edit().setMinimumDate(CalendarDay.from(firstSignDay.getYear(),
                        firstSignDay.getMonth(), 1)).commit();
            }
            // For the last entry, the maximum is moved to the end of its month. Months count from
            // 0 here, since the switch gives 0 and 11 thirty-one days and 3 thirty days. For
            // example, a last sign in month 3 on day 12 sets the maximum to month 3, day 30.
            if (i == habit.getSignList().size() - 1) {
                CalendarDay lastSignDay = habit.getSignList().get(i);
                int year = lastSignDay.getYear();
                int month = lastSignDay.getMonth();
                int day = lastSignDay.getDay();
                switch (month) {
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                    case 7:
                    case 9:
                    case 11:
                        day = 31;
                        break;
                    case 3:
                    case 5:
                    case 8:
                    case 10:
                        day = 30;
                        break;
                    case 1:
                        month = 2;
                        day = 31;
                        break;
                }

                calendarView.state().edit().setMaximumDate(CalendarDay.from(year,
                        month, day)).commit();
            }
        }

        // Two decorators are layered on the calendar. One styles every day with color_2, and the
        // other restyles only the signed days with color_5.
        SignDecorator allDaysDecorator = new SignDecorator(this);
        allDaysDecorator.setDecorateAll(true);
        allDaysDecorator.setTextAttrColor(R.attr.color_2);
        allDaysDecorator.setTextSize(SignDecorator.TextSize.NORMAL);
        SignDecorator signedDaysDecorator = new SignDecorator(this);
        signedDaysDecorator.setCalendarDays(habit.getSignList());
        signedDaysDecorator.setTextAttrColor(R.attr.color_5);
        signedDaysDecorator.setTextSize(SignDecorator.TextSize.NORMAL);
        calendarView.addDecorators(allDaysDecorator, signedDaysDecorator);

        habitName.setText(habit.getName());

        // 0 and 0 means there is no window. If only one end is 0, that end prints as the start or
        // the end of the day, so a start of 0 with a set end shows 00:00:00 followed by the end
        // time. The longs are formatted as millisecond timestamps in the device's time zone.
        long startTime = habit.getLimitStartTime();
        long endTime = habit.getLimitEndTime();
        if (startTime == 0 && endTime == 0) {
            limitTime.setText("全天可打卡");
        } else {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            String startS = startTime == 0 ? "00:00:00" : format.format(startTime);
            String endS = endTime == 0 ? "23:59:59" : format.format(endTime);
            limitTime.setText(startS + " - " + endS);
        }

        // Progress is truncated to an int for both the ring and the label, so a value of 66.8
        // shows as 66%.
        progressBar.setProgress((int)habit.getProgress(),1500);
        progressText.setText((int) habit.getProgress() + "%");

        // The second argument is 200 times Global.density minus 60 times Global.density, for
        // example 280 at a density of 2.
        mShareProgress.setProgress(habit.getProgress(), 200 * Global.density - 60 * Global.density);
        mShareHabitName.setText(habit.getName());
        mShareHabitText.setText("我已坚持打卡" + habit.getTotalDay() + "天");

        // getMonth() is counted from 0, so adding 1 hands Util.getEngMon a month from 1 to 12.
        diaryText.setText(CalendarDay.today().getDay() + " " + Util.getEngMon(CalendarDay.today().getMonth() + 1));
        diaryLayout.setVisibility(View.VISIBLE);

        // Deposit row: an in-progress habit always shows it, with wording that depends on whether
        // the deposit was paid. A completed habit shows it only when paid. Failed and abandoned
        // habits hide it. Both branches append the completed marker to the name of a completed
        // habit.
        if (habit.isRechargeSucceed()) {
            if (habit.getState() == Habit.HABIT_STATE_ING) {
                depositLayout.setVisibility(View.VISIBLE);
                depositArrow.setVisibility(View.VISIBLE);
                depositState.setText("已加入目标激励计划");
                depositText.setText("达成目标，返还契约金领取VIP");
            } else if (habit.getState() == Habit.HABIT_STATE_DONE) {
                depositLayout.setVisibility(View.VISIBLE);
                depositArrow.setVisibility(View.VISIBLE);
                depositState.setText("已完成目标激励计划");
                depositText.setText("恭喜您达成目标!");
                habitName.setText(habit.getName() + "（已完成）");
            } else if (habit.getState() == Habit.HABIT_STATE_FAIL ||
                    habit.getState() == Habit.HABIT_STATE_ABANDON) {
                depositLayout.setVisibility(View.GONE);
            }
        } else {
            if (habit.getState() == Habit.HABIT_STATE_ING) {
                depositLayout.setVisibility(View.VISIBLE);
                depositArrow.setVisibility(View.VISIBLE);
                depositState.setText("加入目标激励计划");
                depositText.setText("达成目标，返还契约金领取VIP");
            } else if (habit.getState() == Habit.HABIT_STATE_DONE) {
                depositLayout.setVisibility(View.GONE);
                habitName.setText(habit.getName() + "（已完成）");
            } else if (habit.getState() == Habit.HABIT_STATE_FAIL ||
                    habit.getState() == Habit.HABIT_STATE_ABANDON) {
                depositLayout.setVisibility(View.GONE);
            }
        }

        // INVISIBLE rather than GONE keeps the sign area's space, so the layout does not shift
        // when the state changes.
        if (habit.getState() == Habit.HABIT_STATE_ING) {
            signLayout.setVisibility(View.VISIBLE);
        } else {
            signLayout.setVisibility(View.INVISIBLE);
        }

        // Draws the background stored on the server for this habit, using the same mapping as a
        // fresh selection.
        configBackImage(habit.getBackImage());
    }

    /**
     * Maps a background type to a drawable. Type 1 is a stroked shape, and types 2 to 8 each have
     * their own image. Types 9, 10 and 11 reuse habit_bg8, and any other value, including 0, falls
     * back to habit_bg1.
     */
    private void configBackImage(int backImage) {
        switch (backImage) {
            case 1:
                currentBackImage.setImageResource(R.drawable.shape_stroke_green_5);
                break;
            case 2:
                currentBackImage.setImageResource(R.mipmap.habit_bg2);
                break;
            case 3:
                currentBackImage.setImageResource(R.mipmap.habit_bg3);
                break;
            case 4:
                currentBackImage.setImageResource(R.mipmap.habit_bg4);
                break;
            case 5:
                currentBackImage.setImageResource(R.mipmap.habit_bg5);
                break;
            case 6:
                currentBackImage.setImageResource(R.mipmap.habit_bg6);
                break;
            case 7:
                currentBackImage.setImageResource(R.mipmap.habit_bg7);
                break;
            case 8:
                currentBackImage.setImageResource(R.mipmap.habit_bg8);
                break;
            case 9:
                currentBackImage.setImageResource(R.mipmap.habit_bg8);
                break;
            case 10:
                currentBackImage.setImageResource(R.mipmap.habit_bg8);
                break;
            case 11:
                currentBackImage.setImageResource(R.mipmap.habit_bg8);
                break;
            default:
                currentBackImage.setImageResource(R.mipmap.habit_bg1);
                break;
        }
    }

    /**
     * Sets the view's drawing-cache options, then has loadBitmapFromView paint the view onto a
     * white bitmap of its current size.
     */
    public Bitmap getShareImage(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        return loadBitmapFromView(v);
    }

    /**
     * The view must already be laid out with a width and height above zero, since
     * Bitmap.createBitmap rejects a zero size. layout(0, 0, w, h) places the view at the origin so
     * that draw paints it from the bitmap's top-left corner.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        /** 如果不设置canvas画布为白色，则生成透明 */
        c.drawColor(Color.WHITE);

        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * 保存bitmap图片
     *
     * @param bitmap
     * @param bitName
     */
    private static Uri saveBitmap(Bitmap bitmap, String bitName) {
        try {
            // Writes into a 3Habit folder under external storage, creating the parent folders and
            // the file when missing. An existing file with the same name is overwritten.
            String fileName = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/3Habit/" + bitName + ".jpg";
            File file = new File(fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            return Uri.fromFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any file error is printed, and null is returned in place of a Uri.
        return null;
    }

    @Override
    public void Success(String api, Object result) {
        // Each branch matches the path of one Api class started on this screen. Paths not listed
        // are ignored.
        if (api.equals("habit/detail")) {
            // Only the detail branch hides the spinner and the refresh indicator on success. Other
            // successes leave them as they are.
            loadingView.hide();
            swipeRefreshLayout.setRefreshing(false);
            habit = (Habit) result;
            LogHelper.i(getClass(), "habit = " + habit.getName());
            loadHabitData();
        } else if (api.equals("habit/abandon")) {
            Application.tempNeedRefreshList = true;
            ToastHelper.show(this, "已放弃该目标");
            finish();
        } else if (api.equals("habit/sign") || api.equals("habit/signYesterday")) {
            Application.tempNeedRefreshList = true;
            // The server's reply replaces habit, so the redraw swaps the tick for the diary icon
            // and updates the counts.
            habit = (Habit) result;
            LogHelper.i(getClass(), "habit = " + habit.getName());
            loadHabitData();

            boolean isRedPacketOpen = HabitSharedPre.instance().getBoolean("ali_red_open");
            LogHelper.i(getClass(), "isRedPacketOpen = " + isRedPacketOpen);
            String todayTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date().getTime());
            String preTimeStr = HabitSharedPre.instance().getString("ali_red",null);
            LogHelper.i(getClass(), "todayTimeStr = " + todayTimeStr + "  ?  " + preTimeStr);

            // A sign that completes the goal shows the success dialog after the redraw.
            if (habit.getState() == Habit.HABIT_STATE_DONE) {
                new HabitSuccessDialog(this, habit).show();
            }
        } else if (api.equals("habit/cancelSign")) {
            Application.tempNeedRefreshList = true;
            ToastHelper.show(this, "已取消今日的打卡");
            finish();
        } else if (api.equals("habit/setHabitLimitTime")) {
            Application.tempNeedRefreshList = true;
            habit = (Habit) result;
            loadHabitData();
            ToastHelper.show(this, "打卡时间设置成功");
        } else if (api.equals("habit/setHabitBackImage")) {
            Application.tempNeedRefreshList = true;
            ToastHelper.show(this, "背景更换成功");
        }
    }

    @Override
    public void Failed(String api, String msg) {
        // Every failure, whichever request it came from, hides both loading indicators and toasts
        // the server's message.
        loadingView.hide();
        swipeRefreshLayout.setRefreshing(false);
        ToastHelper.show(this, msg);
        // A failed sign redraws from the unchanged habit, undoing the early tick. When the
        // server's message equals a fixed text reporting that the plan can no longer be met,
        // HabitFailedDialog also opens.
        if (api.equals("habit/sign") || api.equals("habit/signYesterday")) {
            loadHabitData();
            if (!TextUtils.isEmpty(msg)) {
                if (msg.equals("根据您设定的打卡计划，已无法完成，目标失败")) {
                    new HabitFailedDialog(this).show();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts, so each visible period is counted once.
        TCAgent.onPageEnd(this,this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the hand-off so that a later open reads the intent id instead of this habit.
        Application.tempHabit = null;
    }
}
