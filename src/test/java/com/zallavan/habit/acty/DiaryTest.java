/*
 * Tests diaries across EditDiaryActivity, DiaryActivity and AllDiaryActivity, with habits built by
 * HabitDetailActivityTest's helpers. In the first test one diary is saved on a habit that is then
 * abandoned, and another is written through the detail screen's sign flow. The all-diaries filter
 * then shows only the running habit's diary, and deleting it leaves only the abandoned habit's
 * diary on the server. In the second test, diaries dated yesterday and today show that cancelling
 * the delete dialog keeps both and confirming removes one, and that cancelling the day's sign also
 * removes today's diary.
 */
package com.zallavan.habit.acty;

import static com.zallavan.habit.acty.HabitDetailActivityTest.habit;
import static com.zallavan.habit.acty.HabitDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiAbandonHabit;
import com.zallavan.habit.api.ApiSaveSignDiary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.HabitServer;

/** A signed habit's diary is written, listed, filtered and deleted; the diary delete rules. */
public class DiaryTest extends AppTest {

    /** The diary list once it holds count rows, laid out so that its rows exist. */
    private static RecyclerView list(Activity activity, int count) {
        // Waits for the row count before laying out; an exact 480 by 1600 size makes the rows
        // exist as children, so row and delete can index them by child position while all rows
        // fit.
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == count);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        return recycler;
    }

    private static String row(RecyclerView recycler, int i) {
        // getChildAt counts laid-out children, which here match adapter positions because the list
        // is not scrolled.
        return ((TextView) recycler.getChildAt(i).findViewById(R.id.diary_content)).getText().toString();
    }

    private static void delete(RecyclerView recycler, int i, String button) {
        recycler.getChildAt(i).findViewById(R.id.diary_delete).performClick();
        // The delete dialog asks first, and dialogClick presses the button with the given text.
        dialogClick(button);
    }

    @Test
    public void signedHabitWritesADiaryShownFilteredAndDeleted() {
        login();
        HabitServer.Habit read = habit("读书", 0);
        call(new ApiSaveSignDiary(read.habitId, "读了一章", ""));
        // This habit is abandoned but keeps its diary on the server, which is why one diary
        // remains at the end.
        call(new ApiAbandonHabit(RuntimeEnvironment.getApplication(), read.habitId));
        HabitServer.Habit run = habit("跑步", 0);
        HabitDetailActivity detail = open(run);
        // Tapping the sign area opens EditDiaryActivity, and the intent it starts is then used to
        // build that screen.
        detail.findViewById(R.id.sign_layout).performClick();
        Intent intent = nextStarted(detail);
        assertEquals(EditDiaryActivity.class.getName(), intent.getComponent().getClassName());
        // Cleared so that the check after saving shows saving sets it.
        Application.tempNeedRefreshDiary = false;
        EditDiaryActivity edit = Robolectric.buildActivity(EditDiaryActivity.class, intent).setup().get();
        // The text is typed only once the screen's loading indicator is gone.
        waitFor(() -> edit.findViewById(R.id.loading).getVisibility() == View.GONE);
        ((EditText) edit.findViewById(R.id.diary_edit)).setText("跑了五公里");
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        // Saving finishes the editor and flags the diary list for refresh.
        assertTrue(Application.tempNeedRefreshDiary);

        detail.findViewById(R.id.diary_layout).performClick();
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, nextStarted(detail)).setup().get();
        assertEquals("跑了五公里", row(list(diary, 1), 0));

        AllDiaryActivity all = Robolectric.buildActivity(AllDiaryActivity.class).setup().get();
        // Before filtering, the list holds both diaries, including the abandoned habit's one.
        list(all, 2);
        all.findViewById(R.id.more_op).performClick();
        // The check2 option leaves only the running habit's diary.
        HabitDetailActivityTest.menu(R.id.check2);
        RecyclerView running = list(all, 1);
        assertEquals("跑了五公里", row(running, 0));
        delete(running, 0, "删除");
        list(all, 0);
        assertEquals(View.VISIBLE, all.findViewById(R.id.empty_view).getVisibility());
        // Only the abandoned habit's diary is left on the server.
        assertEquals(1, HabitServer.diaries.size());
    }

    @Test
    public void deleteAsksFirstAndCancellingTheSignDeletesTodaysDiary() {
        login();
        HabitServer.Habit h = habit("跑步", 1, 0);
        call(new ApiSaveSignDiary(h.habitId, "昨天的", ""));
        synchronized (HabitServer.class) {
            // Moves the first diary back one day, so the next save counts as today's diary.
            HabitServer.diaries.values().iterator().next().time -= 86400000L;
        }
        call(new ApiSaveSignDiary(h.habitId, "今天的", ""));
        Intent intent = new Intent().putExtra("habitId", h.habitId).putExtra("habitName", "跑步");
        // With no diary held in tempSignDiary, the editor loads today's diary from the server, as
        // the wait on its text shows.
        Application.tempSignDiary = null;
        EditDiaryActivity edit = Robolectric.buildActivity(EditDiaryActivity.class, intent).setup().get();
        waitFor(() -> "今天的".equals(((TextView) edit.findViewById(R.id.diary_edit)).getText().toString()));

        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, intent).setup().get();
        RecyclerView recycler = list(diary, 2);
        // Newer diaries come first, so yesterday's is at index 1.
        assertEquals("昨天的", row(recycler, 1));
        delete(recycler, 1, "取消");
        // Cancelling the dialog keeps both diaries on the server.
        assertEquals(2, HabitServer.diaries.size());
        Application.tempNeedRefreshDiary = false;
        delete(recycler, 1, "删除");
        // After the delete only today's diary remains, and the refresh flag is set.
        assertEquals("今天的", row(list(diary, 1), 0));
        assertTrue(Application.tempNeedRefreshDiary);

        HabitDetailActivity detail = open(h);
        // A long press on the sign area and confirming the dialog cancels today's sign; the detail
        // screen finishes and today's diary is gone from the server too.
        detail.findViewById(R.id.sign_layout).performLongClick();
        dialogClick("确定");
        waitFor(detail::isFinishing);
        assertTrue(HabitServer.diaries.isEmpty());
    }
}
