/*
 * Covers the settings screen and the screens reached from it, against HabitServer state that the
 * tests seed and read under the HabitServer class lock. Paths that end the session (logout, or an
 * expired token on the habit list or on settings) are checked by assertSplash, which
 * MoreSetActivityTest also uses. Habits seeded by habit() fill the finished and lost lists in
 * EndListActivity. The VIP state of the server user decides whether the sync and lock rows act or
 * open GetVipActivity. loaded() builds the screen and holds until the server's user has reached
 * the preferences.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.model.Habit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import server.HabitServer;

/** Set logout and an expired token, the finished and lost lists, the settings screen and the screens it opens. */
public class SetActivityTest extends AppTest {

    @Test
    public void logoutAfterConfirmEndsSessionAtSplash() {
        login();
        Application.mTencent.setOpenId("qq-open-1");
        Application.mTencent.setAccessToken("t", "7776000");
        String token = HabitSharedPre.instance().getString("token");
        SetActivity set = loaded();
        set.findViewById(R.id.logout).performClick();
        dialogClick("确定");
        assertSplash(set);
        assertFalse(HabitServer.tokens.containsKey(token));
        assertFalse(Application.mTencent.isSessionValid()); // so LoginActivity's QQ button starts a login
    }

    @Test
    public void moreThemeAndDiaryRowsOpenTheirScreensThatGoBack() {
        login();
        SetActivity set = loaded();
        int[] rows = {R.id.more_set, R.id.app_theme, R.id.all_diary};
        // Rows and screens are paired by index.
        List<Class<? extends Activity>> screens = List.of(MoreSetActivity.class, AppThemeActivity.class, AllDiaryActivity.class);
        for (int i = 0; i < rows.length; i++) {
            set.findViewById(rows[i]).performClick();
            Intent intent = nextStarted(set);
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens.get(i), intent).setup().get();
            screen.findViewById(R.id.back).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void expiredTokenOnListOrSetEndsSessionAtSplash() {
        login();
        String token = HabitSharedPre.instance().getString("token");
        // Clearing the server's tokens makes the stored token unknown, so the first screen that
        // asks the server ends the session.
        HabitServer.tokens.clear();
        assertSplash(Robolectric.buildActivity(HabitListActivity.class).setup().get());
        // The splash check cleared the local token, so it is put back to test the settings screen
        // as well.
        HabitSharedPre.instance().setString("token", token);
        assertSplash(Robolectric.buildActivity(SetActivity.class).setup().get());
    }

    @Test
    public void endAndLostListsShowServerHabitsAndOpenDetail() {
        HabitServer.User user = login();
        habit(user, "跑步", Habit.HABIT_STATE_DONE, 21);
        habit(user, "读书", Habit.HABIT_STATE_ABANDON, 3);
        HabitServer.Habit failed = habit(user, "早起", Habit.HABIT_STATE_FAIL, 2);
        // A target of 3 signs within 3 days, with 2 signs made, gives the numbers in the failure
        // text checked below.
        failed.aimSignDay = 3;
        failed.scopeSignDay = 3;
        habit(user, "喝水", Habit.HABIT_STATE_ING, 1);
        SetActivity set = loaded();
        set.findViewById(R.id.end_list).performClick();
        // type 1 is the finished list, where only the done habit shows.
        RecyclerView done = list(nextStarted(set), 1);
        assertEquals("跑步", text(done, 0, R.id.habit_name));
        assertEquals("打卡满21天，目标已达成", text(done, 0, R.id.habit_text));
        done.getChildAt(0).findViewById(R.id.habit_click).performClick();
        assertEquals(HabitDetailActivity.class.getName(), nextStarted((Activity) done.getContext()).getComponent().getClassName());
        assertEquals("跑步", Application.tempHabit.getName());

        set.findViewById(R.id.lost_list).performClick();
        // type 2 is the lost list: the abandoned and the failed habits, while the one in progress
        // shows in neither list.
        RecyclerView lost = list(nextStarted(set), 2);
        assertEquals("打卡3天后，你放弃了目标", text(lost, 0, R.id.habit_text));
        assertEquals("打卡2天，未能在3天内达成3次，该目标失败", text(lost, 1, R.id.habit_text));
    }

    @Test
    public void nonVipSeesCachedThenServerUserAndIsSentToGetVip() {
        HabitServer.User user = login();
        HabitSharedPre.instance().setString("phone", "13912345678");
        SetActivity set;
        synchronized (HabitServer.class) { // holds the server's reply back
            set = Robolectric.buildActivity(SetActivity.class).setup().get();
            // Before the reply, the label shows the cached phone with the middle masked:
            // 13912345678 gives 139****5678.
            assertEquals("139****5678", text(set, R.id.user));
            set.findViewById(R.id.sync).performClick();
            // A tap on sync before the user is known opens nothing.
            assertNull(nextStarted(set));
        }
        TextView name = set.findViewById(R.id.user);
        // Once the lock is released, the server's user replaces the label, masked the same way.
        waitFor(() -> "138****8000".equals(name.getText().toString()));
        assertEquals("升级到高级账户", text(set, R.id.get_vip_text));
        assertEquals("从未同步", text(set, R.id.sync_text));
        // Without VIP both rows open the upgrade screen and hand over the user through
        // Application.tempUser.
        for (int row : new int[]{R.id.sync, R.id.set_lock}) {
            set.findViewById(row).performClick();
            assertEquals(GetVipActivity.class.getName(), nextStarted(set).getComponent().getClassName());
            assertEquals(user.userId, Application.tempUser.getUserId());
        }
        // The non-VIP taps never reached the server's sync.
        assertEquals(0, user.lastSync);
    }

    @Test
    public void vipSyncsAndSetsLockWhileLockIsRemovedOnConfirm() {
        HabitServer.User user = login();
        // The server user gets VIP for 30 days from now (86400000 ms a day), set under the lock.
        synchronized (HabitServer.class) {
            user.vip = true;
            user.vipDeadTime = System.currentTimeMillis() + 86400000L * 30;
        }
        SetActivity set = loaded();
        assertEquals("高级账户", text(set, R.id.get_vip_text));
        set.findViewById(R.id.sync).performClick();
        waitFor(() -> text(set, R.id.sync_text).startsWith("上次同步"));
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user.lastSync > 0);
        set.findViewById(R.id.set_lock).performClick();
        Intent lock = nextStarted(set);
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        // type 1 asks the lock screen for PIN-setting mode, the mode LockActivityTest covers.
        assertEquals(1, lock.getIntExtra("type", 0));

        // With a stored PIN, the lock row offers to remove it instead.
        HabitSharedPre.instance().setString("lock_key", "1234");
        SetActivity locked = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("取消密码锁", text(locked, R.id.set_lock));
        locked.findViewById(R.id.set_lock).performClick();
        dialogClick("取消");
        assertEquals("1234", HabitSharedPre.instance().getString("lock_key"));
        locked.findViewById(R.id.set_lock).performClick();
        dialogClick("确定");
        assertNull(HabitSharedPre.instance().getString("lock_key"));
        assertEquals("密码锁", text(locked, R.id.set_lock));
        assertEquals(View.GONE, locked.findViewById(R.id.lock_icon).getVisibility());
        // Removing the lock starts no screen.
        assertNull(nextStarted(locked));
    }

    @Test
    public void feedbackSendsTypedTextAndRefusesEmpty() {
        HabitServer.User user = login();
        SetActivity set = loaded();
        set.findViewById(R.id.feedback).performClick();
        // Spaces alone are refused; the next text is sent trimmed, as the stored list shows.
        dialogType("   ");
        dialogClick("提交");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.feedback).performClick();
        dialogType(" 很好用 ");
        dialogClick("提交");
        // The thanks toast shows at once, before the server has stored the text, which is waited
        // on next.
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        waitFor(() -> HabitServer.feedback.containsKey(user.userId));
        assertEquals(List.of("很好用"), HabitServer.feedback.get(user.userId));
    }

    /** Set with the server's user applied. */
    private static SetActivity loaded() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        waitFor(() -> HabitSharedPre.instance().getString("userName") != null);
        return set;
    }

    static void assertSplash(Activity activity) {
        // Holds until the screen finishes, keeps the last of the started intents, then checks that
        // it is the splash screen started as a new task, with token and user id cleared.
        waitFor(activity::isFinishing);
        Intent intent = nextStarted(activity);
        // a late reply to an earlier test's screen may have started one too: the last one is this screen's
        for (Intent next = intent; next != null; next = nextStarted(activity)) {
            intent = next;
        }
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(HabitSharedPre.instance().getString("token"));
        assertEquals(0, HabitSharedPre.instance().getInt("userId"));
    }

    /**
     * Adds a habit owned by the user to the server's map, with ids counting up from 100 by map
     * size, a target of 21 signs in 30 days, a start 40 days ago and an end now. It adds one sign
     * per day going back from 30 days ago, so days 3 gives signs 30, 31 and 32 days ago.
     */
    private static HabitServer.Habit habit(HabitServer.User user, String name, int state, int days) {
        synchronized (HabitServer.class) {
            HabitServer.Habit h = new HabitServer.Habit();
            h.habitId = 100 + HabitServer.habits.size();
            h.userId = user.userId;
            h.habitName = name;
            h.state = state;
            h.aimSignDay = 21;
            h.scopeSignDay = 30;
            h.startTime = System.currentTimeMillis() - 86400000L * 40;
            h.endTime = System.currentTimeMillis();
            for (int i = 0; i < days; i++) {
                h.signs.add(LocalDate.now().minusDays(30 + i));
            }
            HabitServer.habits.put(h.habitId, h);
            return h;
        }
    }

    /**
     * Checks the type extra, opens EndListActivity with it and holds until a row is laid out; the
     * seeding test expects one item in the finished list and two in the lost list.
     */
    private static RecyclerView list(Intent intent, int type) {
        assertEquals(type, intent.getIntExtra("type", 0));
        EndListActivity activity = Robolectric.buildActivity(EndListActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(() -> recycler.getChildCount() > 0);
        assertEquals(type == 1 ? 1 : 2, recycler.getAdapter().getItemCount());
        return recycler;
    }

    private static String text(RecyclerView recycler, int row, int id) {
        return ((TextView) recycler.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
