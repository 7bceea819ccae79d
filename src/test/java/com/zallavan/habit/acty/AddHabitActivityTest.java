/*
 * Tests AddHabitActivity's form checks and the server's limit on how many habits a user may add.
 * The UI test waits for the suggestion grid, checks each empty-field toast, and fills the name by
 * picking from the grid. It then shows that a successful add opens the deposit guide and leads on
 * to DepositActivity, and that with three habits already stored the next add shows the limit
 * dialog instead. The Api test calls ApiAddHabit directly to show the limit lifting for a VIP user
 * and after one goal is reached. The settle, habit, failure and text helpers are shared with
 * HabitListActivityTest.
 */
package com.zallavan.habit.acty;

import static com.zallavan.habit.acty.HabitListActivityTest.failure;
import static com.zallavan.habit.acty.HabitListActivityTest.habit;
import static com.zallavan.habit.acty.HabitListActivityTest.settle;
import static com.zallavan.habit.acty.HabitListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiAddHabit;
import com.zallavan.habit.api.ApiHabitSignToday;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.widget.DepositGuideDialog;
import com.zallavan.habit.widget.HabitAddLimitDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.HabitServer;

/** Adding a habit, and the server's limit on running habits. */
@Config(qualifiers = "w360dp-h1600dp")
public class AddHabitActivityTest extends AppTest {

    /** Fills the form (null leaves a field as it is), taps add and returns the latest toast. */
    private static String add(AddHabitActivity a, String name, String aim, String scope) {
        // ids and values are parallel arrays: index 0 is the name, 1 the aim days and 2 the scope
        // days.
        int[] ids = {R.id.habit_edit, R.id.aim_input, R.id.scope_input};
        String[] values = {name, aim, scope};
        for (int i = 0; i < 3; i++) {
            // A null skips the field, so values typed or picked earlier stay in place; this lets
            // later calls keep the name taken from the grid.
            if (values[i] != null) {
                ((EditText) a.findViewById(ids[i])).setText(values[i]);
            }
        }
        a.findViewById(R.id.add_new_habit).performClick();
        // This returns the latest toast even when the tap raised none, so the call at the
        // deposit-guide step ignores the return value.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void gridPickFieldChecksAddWithDepositGuideThenLimitDialog() {
        login();
        AddHabitActivity a = Robolectric.buildActivity(AddHabitActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.commend_recycler);
        // settle runs inside the wait so that the adapter and layout keep catching up until the
        // holder at position 7 is bound.
        waitFor(() -> {
            settle();
            return grid.findViewHolderForAdapterPosition(7) != null;
        });
        assertEquals("早起", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.habit_name));
        // A name of spaces only counts as empty.
        assertEquals("目标名不能为空", add(a, "  ", "21", "30"));
        // Picking the suggestion at position 1 fills its name into habit_edit and enables the add
        // button.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("跑步", text(a.getWindow().getDecorView(), R.id.habit_edit));
        assertTrue(a.findViewById(R.id.add_new_habit).isEnabled());
        // With both the aim and the scope empty, the aim check reports first.
        assertEquals("目标天数不能为空", add(a, null, "", ""));
        assertEquals("范围天数不能为空", add(a, null, "21", null));
        add(a, null, null, "30");
        // The deposit guide dialog follows a successful add.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DepositGuideDialog);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        HabitServer.Habit h = HabitServer.habits.values().iterator().next();
        assertEquals("跑步", h.habitName);
        // The habit stores the icon URL of the picked suggestion, taken from the server's base
        // URL.
        assertEquals(HabitServer.base + "icon/2.png", h.habitIcon);
        assertEquals(21, h.aimSignDay);
        assertEquals(30, h.scopeSignDay);
        // Application.tempDepositHabit holds the new habit for DepositActivity to read.
        assertEquals(h.habitId, Application.tempDepositHabit.getHabitId());
        ShadowDialog.getLatestDialog().findViewById(R.id.go).performClick();
        settle();
        assertEquals(DepositActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Together with the habit just added, these two make three habits for the signed-in user.
        habit("读书", 21, 30, 0);
        habit("早起", 21, 30, 0);
        AddHabitActivity b = Robolectric.buildActivity(AddHabitActivity.class).setup().get();
        add(b, "喝水", "21", "30");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HabitAddLimitDialog);
        // The server's ADD_LIMIT text is shown as the toast, the add button stays visible and the
        // server keeps only three habits.
        assertEquals(HabitServer.ADD_LIMIT, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, b.findViewById(R.id.add_new_habit).getVisibility());
        assertEquals(3, HabitServer.habits.size());
    }

    @Test
    public void addLimitLiftsForVipAndAfterAGoalIsReached() {
        HabitServer.User user = login();
        Context c = RuntimeEnvironment.getApplication();
        // Aim and scope of 1 let a single sign today complete this habit.
        HabitServer.Habit first = habit("早起", 1, 1, 0);
        habit("跑步", 21, 30, 0);
        habit("读书", 21, 30, 0);
        assertEquals(HabitServer.ADD_LIMIT, failure(new ApiAddHabit(c, "喝水")));
        // Every change to server data in these tests is made under the HabitServer class lock.
        synchronized (HabitServer.class) {
            user.vip = true;
        }
        call(new ApiAddHabit(c, "喝水"));
        synchronized (HabitServer.class) {
            // VIP is turned off again, so the next refusal comes only from the habit count.
            user.vip = false;
        }
        assertEquals(HabitServer.ADD_LIMIT, failure(new ApiAddHabit(c, "冥想")));
        // Signing today reaches the aim of 1 and moves the habit to DONE, after which the same add
        // succeeds and the server holds five habits.
        call(new ApiHabitSignToday(c, first.habitId));
        assertEquals(Habit.HABIT_STATE_DONE, first.state);
        call(new ApiAddHabit(c, "冥想"));
        assertEquals(5, HabitServer.habits.size());
    }
}
