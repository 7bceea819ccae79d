/*
 * Edits one habit's diary for today and saves it. On open it either shows the diary left in
 * Application.tempSignDiary or asks the server for today's one; showDiary fills the text and keeps
 * any image URL in diaryImage, so the save request sends that image back unchanged. Saving posts
 * habitId, content and diaryImage; success flags a diary refresh and closes the page, failure
 * re-enables the button.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiGetTodaySignDiary;
import com.zallavan.habit.api.ApiSaveSignDiary;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.SignDiary;
import com.zallavan.habit.util.ToastHelper;
import com.zallavan.habit.util.Util;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Writes today's sign diary of a habit (extras "habitId" and "habitName"). With
 * Application.tempSignDiary null it is a new diary, filled with today's one if that was already
 * written. Saving again updates today's diary; the image is kept as it was.
 */
public class EditDiaryActivity extends Activity implements OnApiListener {
    private int habitId;
    /**
     * Stays empty unless showDiary found an image; the save request sends this value either way.
     */
    private String diaryImage = "";
    private EditText diaryEdit;
    private View save;
    private AVLoadingIndicatorView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_edit_diary);
        Util.setStatusBarColor(this);
        // -1 when the extra is missing; that value is then sent as is in both requests.
        habitId = getIntent().getIntExtra("habitId", -1);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("habitName"));
        diaryEdit = findViewById(R.id.diary_edit);
        loading = findViewById(R.id.loading);
        // Hidden until a request is in flight.
        loading.hide();
        save = findViewById(R.id.save);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so whitespace-only text counts as empty and is rejected below.
                String content = diaryEdit.getText().toString().trim();
                if (content.length() == 0) {
                    ToastHelper.show(EditDiaryActivity.this, "日记内容不能为空");
                    return;
                }
                // Disabled until the answer so repeated taps cannot send several saves; Failed
                // turns it back on, and Success closes the page.
                save.setEnabled(false);
                loading.show();
                HttpRestClient.api(new ApiSaveSignDiary(habitId, content, diaryImage), EditDiaryActivity.this);
            }
        });
        // A diary left in the static field is shown without a fetch; otherwise the spinner runs
        // until today's diary comes back.
        if (Application.tempSignDiary != null) {
            showDiary(Application.tempSignDiary);
        } else {
            loading.show();
            HttpRestClient.api(new ApiGetTodaySignDiary(habitId), this);
        }
    }

    /**
     * An empty answer (no diary today) has diaryId 0 and leaves the page blank.
     */
    private void showDiary(SignDiary diary) {
        // A diary marked deleted is skipped as well, so the page stays blank for it too.
        if (diary.getDiaryId() <= 0 || diary.isDelete()) {
            return;
        }
        diaryEdit.setText(diary.getDiaryContent());
        // Puts the cursor after the loaded text so typing continues it.
        diaryEdit.setSelection(diaryEdit.length());
        if (!TextUtils.isEmpty(diary.getDiaryImage())) {
            diaryImage = diary.getDiaryImage();
        }
    }

    @Override
    public void Success(String code, Object data) {
        // Hidden for both answers before branching on the key.
        loading.hide();
        if (code.equals("habit/getTodaySignDiary")) {
            showDiary((SignDiary) data);
        } else if (code.equals("habit/saveSignDiary")) {
            // Set before finishing so diary lists that read the flag know to reload.
            Application.tempNeedRefreshDiary = true;
            ToastHelper.show(this, "日记已保存");
            finish();
        }
    }

    @Override
    public void Failed(String code, String text) {
        loading.hide();
        save.setEnabled(true);
        ToastHelper.show(this, text);
    }
}
