/*
 * Tests HabitListActivity and the sign rules against the in-process HabitServer, on a tall screen
 * so that every cell used here is laid out. habit() creates habits with a given aim, scope and
 * start through ApiAddHabit and backdates them on the server. cell() and cellView() reach views
 * inside the RecyclerView after settling the main looper, and failure() turns a failing API call
 * into the server's message. The first two tests drive the activity and its dialogs; the third
 * calls the sign and list APIs directly and checks the returned Habit and the server record.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.api.AbsApi;
import com.zallavan.habit.api.ApiAddHabit;
import com.zallavan.habit.api.ApiCancelSignToday;
import com.zallavan.habit.api.ApiHabitList;
import com.zallavan.habit.api.ApiHabitSignToday;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.widget.AgreementDialog;
import com.zallavan.habit.widget.HabitFailedDialog;
import com.zallavan.habit.widget.HabitSuccessDialog;
import com.zallavan.habit.widget.SmoothCheckBox;
import com.zallavan.habit.widget.VipGuideDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import server.HabitServer;

/** The habit list, signing from the list, and the sign rules (done, failed, cancel). */
@Config(qualifiers = "w360dp-h1600dp")
public class HabitListActivityTest extends AppTest {

    /** A running habit added through ApiAddHabit, started startDaysAgo, signed on the given days ago. */
    static HabitServer.Habit habit(String name, int aim, int scope, int startDaysAgo, int... signedDaysAgo) {
        Habit made = (Habit) call(new ApiAddHabit(RuntimeEnvironment.getApplication(), name, null, aim + "", scope + ""));
        HabitServer.Habit h = HabitServer.habits.get(made.getHabitId());
        synchronized (HabitServer.class) {
            // Backdating by whole days sets how many days of the scope are already spent, and the
            // sign rules below depend on that.
            h.startTime -= startDaysAgo * 86400000L;
            for (int days : signedDaysAgo) {
                h.signs.add(LocalDate.now().minusDays(days));
            }
        }
        return h;
    }

    static String failure(AbsApi api) {
        try {
            call(api);
        } catch (AssertionError e) {
            // The AssertionError from call begins with the api's key URL and two more characters;
            // cutting them off leaves the server's message.
            return e.getMessage().substring(api.getKeyUrl().length() + 2);
        }
        // Reached only when the call succeeded, which this helper treats as a test failure.
        throw new AssertionError("no failure");
    }

    /** Lets layout and the count-up animations finish. */
    static void settle() {
        // Two virtual seconds of the main looper run pending layout and animation steps without
        // any real waiting.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Text of view id in the list cell at pos, or null while that cell is not laid out. */
    static String cell(HabitListActivity a, int pos, int id) {
        settle();
        RecyclerView.ViewHolder vh = ((RecyclerView) a.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(pos);
        // Also returns null when the cell lacks that view, so waitFor can poll a position whose
        // cell type changes.
        return vh == null || vh.itemView.findViewById(id) == null ? null : text(vh.itemView, id);
    }

    static View cellView(HabitListActivity a, int pos, int id) {
        // There is no null check, so this is used only after cell() has shown that the position is
        // laid out.
        return ((RecyclerView) a.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    static HabitListActivity open() {
        return Robolectric.buildActivity(HabitListActivity.class).setup().get();
    }

    static long shown(Class<?> type) {
        // Counts every dialog shown so far, dismissed or not, so a count of 1 means a second one
        // was never shown.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    @Test
    public void listShowsHabitsDateExpBannerAgreementUpdateThenCacheAtOnce() {
        HabitServer.User user = login();
        // The first habit is signed two days ago and one day ago, so its cell shows 2; the second
        // has no signs.
        habit("跑步", 21, 30, 3, 2, 1);
        habit("读书", 21, 30, 3);
        synchronized (HabitServer.class) {
            user.exp = 7;
            HabitServer.versionCode = 2;
            HabitServer.versionName = "1.1";
            HabitServer.downloadUrl = HabitServer.base + "app.apk";
        }
        // Asks the activity to fetch the user, whose exp of 7 is later awaited in preferences.
        Application.tempNeedRefreshUser = true;
        HabitListActivity a = open();
        assertEquals(1, shown(AgreementDialog.class));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The server's newer version code of 2 brings up the update alert, and its update button
        // opens the download URL in a view intent.
        dialogClick("极速更新");
        Intent update = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(HabitServer.base + "app.apk", update.getDataString());

        waitFor(() -> "读书".equals(cell(a, 1, R.id.habit_name)));
        assertEquals("跑步", cell(a, 0, R.id.habit_name));
        assertEquals("2", cell(a, 0, R.id.habit_progress_text));
        // The third cell is the add cell, below the two habits.
        assertEquals("添加最后一个目标", cell(a, 2, R.id.habit_add));
        int month = LocalDate.now().getMonthValue() - 1;
        // The month abbreviation is cut from a 36-character string, three letters per month. For
        // example, March is index 2, which gives letters 6 to 8, "Mar".
        assertEquals("JanFebMarAprMayJunJulAugSepOctNovDec".substring(month * 3, month * 3 + 3), text(a.getWindow().getDecorView(), R.id.today_month));
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), text(a.getWindow().getDecorView(), R.id.today_day));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sync_log).getVisibility());
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.sync_log_text));
        a.findViewById(R.id.sync_log).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipGuideDialog);
        // The VIP guide is now the latest dialog, so the agreement is found among all dialogs
        // shown and accepted there.
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AgreementDialog).findFirst().get()
                .findViewById(R.id.agree).performClick();
        waitFor(() -> HabitSharedPre.instance().getInt("exp") == 7);

        // The next open shows the kept list at once, even with the server out of reach; no agreement again.
        HttpRestClient.BASE_URL = "http://127.0.0.1:1/";
        int toasts = ShadowToast.shownToastCount();
        HabitListActivity b = open();
        // Read after settling only, with no wait, so the list must come from what the first
        // opening kept.
        assertEquals("跑步", cell(b, 0, R.id.habit_name));
        assertEquals("读书", cell(b, 1, R.id.habit_name));
        assertEquals(View.GONE, b.findViewById(R.id.loading).getVisibility());
        assertEquals("7", text(b.getWindow().getDecorView(), R.id.board_today_add));
        assertEquals(1, shown(AgreementDialog.class));
        // At least three new failure toasts are awaited, the latest being the network failure.
        waitFor(() -> ShadowToast.shownToastCount() >= toasts + 3);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signFromListReloadsCheckedCancelAsksAndDoneOrFailedShowDialogs() {
        login();
        HabitSharedPre.instance().setBoolean("show_agreement", true);
        // run (aim 21 of 30) starts today unsigned. last (aim 2 of 2) started yesterday and was
        // signed then, so today's sign reaches the aim. lost (aim 2 of 2) started yesterday
        // unsigned, has only today left, and cannot reach 2.
        HabitServer.Habit run = habit("跑步", 21, 30, 0);
        HabitServer.Habit last = habit("读书", 2, 2, 1, 1);
        HabitServer.Habit lost = habit("早起", 2, 2, 1);
        ActivityController<HabitListActivity> controller = Robolectric.buildActivity(HabitListActivity.class).setup();
        HabitListActivity a = controller.get();
        // Positions follow creation order here: run at 0, last at 1 and lost at 2.
        waitFor(() -> "0".equals(cell(a, 0, R.id.habit_progress_text)));
        assertFalse(((SmoothCheckBox) cellView(a, 0, R.id.checkbox)).isChecked());

        cellView(a, 0, R.id.sign_layout).performClick();
        waitFor(() -> "1".equals(cell(a, 0, R.id.habit_progress_text)));
        assertTrue(((SmoothCheckBox) cellView(a, 0, R.id.checkbox)).isChecked());
        assertTrue(run.signs.contains(LocalDate.now()));
        // the habit/user reply of the next resume draws the exp the sign earned
        Application.tempNeedRefreshList = false;
        controller.pause().resume();
        waitFor(() -> {
            settle();
            return "1".equals(text(a.getWindow().getDecorView(), R.id.board_today_add));
        });

        cellView(a, 0, R.id.sign_layout).performClick();
        // Clicking an already signed cell asks first, and confirming cancels today's sign.
        dialogClick("确定");
        waitFor(() -> "0".equals(cell(a, 0, R.id.habit_progress_text)));
        assertEquals("已取消今日的打卡", ShadowToast.getTextOfLatestToast());
        assertFalse(((SmoothCheckBox) cellView(a, 0, R.id.checkbox)).isChecked());
        assertTrue(run.signs.isEmpty());

        cellView(a, 1, R.id.sign_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HabitSuccessDialog);
        // last is done and leaves the list, so lost moves up to position 1.
        assertEquals(Habit.HABIT_STATE_DONE, last.state);
        waitFor(() -> "早起".equals(cell(a, 1, R.id.habit_name)));
        cellView(a, 1, R.id.sign_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HabitFailedDialog);
        // The failure toast carries the server's PLAN_FAILED text alongside the failed dialog.
        assertEquals(HabitServer.PLAN_FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(Habit.HABIT_STATE_FAIL, lost.state);
        // With lost gone as well, only run remains, so position 1 becomes the add cell.
        waitFor(() -> "添加第二个目标".equals(cell(a, 1, R.id.habit_add)));
    }

    @Test
    public void signRulesDoneFailedAndCancel() {
        login();
        // Done exactly when the signed days reach the aim.
        HabitServer.Habit h = habit("跑步", 3, 5, 2, 1);
        Habit signed = (Habit) call(new ApiHabitSignToday(RuntimeEnvironment.getApplication(), h.habitId));
        assertEquals(Habit.HABIT_STATE_ING, signed.getState());
        assertEquals(2, signed.getContinueDays());
        assertTrue(signed.isSignToday());
        // Two signed days against an aim of 3 gives 200/3, about 66.67 percent.
        assertEquals(200f / 3, signed.getProgress(), 0.01f);
        assertEquals("今天已经打过卡了", failure(new ApiHabitSignToday(RuntimeEnvironment.getApplication(), h.habitId)));
        synchronized (HabitServer.class) {
            // Replacing today's sign with one from two days ago leaves two signs. The next sign
            // today makes three, which reaches the aim: the habit is done, at 100.
            h.signs.remove(LocalDate.now());
            h.signs.add(LocalDate.now().minusDays(2));
        }
        Habit done = (Habit) call(new ApiHabitSignToday(RuntimeEnvironment.getApplication(), h.habitId));
        assertEquals(Habit.HABIT_STATE_DONE, done.getState());
        assertEquals(3, done.getTotalDay());
        assertEquals(100f, done.getProgress(), 0f);
        assertEquals("当前状态无法取消打卡", failure(new ApiCancelSignToday(RuntimeEnvironment.getApplication(), h.habitId)));

        // Failed when the days left in the scope can no longer reach the aim; just enough still signs.
        HabitServer.Habit edge = habit("读书", 2, 3, 1);
        assertEquals(Habit.HABIT_STATE_ING, ((Habit) call(new ApiHabitSignToday(RuntimeEnvironment.getApplication(), edge.habitId))).getState());
        // Aim 3 of 3, started yesterday: only two days remain, fewer than 3, so the sign is
        // refused and not recorded.
        HabitServer.Habit lost = habit("早起", 3, 3, 1);
        assertEquals(HabitServer.PLAN_FAILED, failure(new ApiHabitSignToday(RuntimeEnvironment.getApplication(), lost.habitId)));
        assertFalse(lost.signs.contains(LocalDate.now()));

        // Cancel takes today's sign (and its exp) back once; the running list keeps only running habits.
        int exp = HabitServer.users.values().iterator().next().exp;
        Habit cancelled = (Habit) call(new ApiCancelSignToday(RuntimeEnvironment.getApplication(), edge.habitId));
        assertFalse(cancelled.isSignToday());
        assertEquals(0, cancelled.getTotalDay());
        // The cancel takes back exactly one exp.
        assertEquals(exp - 1, HabitServer.users.values().iterator().next().exp);
        assertEquals("今天还没有打卡", failure(new ApiCancelSignToday(RuntimeEnvironment.getApplication(), edge.habitId)));
        // h is done and lost has failed, so only edge remains in the running list.
        ArrayList<Habit> list = (ArrayList<Habit>) call(new ApiHabitList(RuntimeEnvironment.getApplication()));
        assertEquals(1, list.size());
        assertEquals(edge.habitId, list.get(0).getHabitId());
    }
}
