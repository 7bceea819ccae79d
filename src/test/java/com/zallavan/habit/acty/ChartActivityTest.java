/*
 * Tests ChartActivity's report list and the CircleActivity, ExpActivity and ExpNotesActivity
 * screens against data seeded into HabitServer. The habit helper seeds signs counted back from
 * today, types reads the adapter's view types in order, card lays out a very tall list so that
 * every card's holder exists, and values reads a card chart's entries. The first test checks the
 * card sequence, a pull-to-refresh that adds a habit card, and what each card tap starts. The
 * second traces every card's numbers back to the seeded signs while another user's habit is left
 * out. The third checks the list contents and that the level shown is the server's, not the one
 * stored in preferences.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.model.Habit;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import server.HabitServer;

/** The report cards for the signed-in user, refresh and jumps; the exp circle screens. */
public class ChartActivityTest extends AppTest {

    @Test
    public void reportListsCardsRefreshesAndJumps() throws Exception {
        HabitServer.User user = login();
        // Signed today and one day ago against an aim of 10.
        habit(user.userId, "读书", Habit.HABIT_STATE_ING, 10, 0, 1);
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The loading layout is hidden once the first load has filled the list.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        // image-text (plain, exp, notes, VIP), statistics, line, bar, pie, radar, one habit card
        assertEquals("[0, 1, 1, 1, 3, 4, 6, 8, 9, 10]", types(list));

        // Added after the first load with no signs, so only a refresh can make its card appear.
        habit(user.userId, "跑步", Habit.HABIT_STATE_ING, 21);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.recycler_refresh);
        // All events share one timestamp; the drag runs from y 10 down to 600 in 30-pixel steps
        // before release.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
        // Releasing after the long drag puts the layout into refreshing.
        assertTrue(swipe.isRefreshing());
        // the spinner's end-of-animation hands on to the listener; Robolectric does not draw, so call it
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout, so it is reached by reflection.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh shows the loading layout again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        // Eleven items means the ten earlier cards plus a card for the new habit, and the spinner
        // has stopped.
        waitFor(() -> list.getAdapter().getItemCount() == 11 && !swipe.isRefreshing());

        assertEquals(ExpActivity.class.getName(), jump(activity, list, 1).getComponent().getClassName());
        assertEquals(ExpNotesActivity.class.getName(), jump(activity, list, 2).getComponent().getClassName());
        Intent vip = jump(activity, list, 3);
        assertEquals(GetVipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP card passes rechargeFrom 2 to GetVipActivity.
        assertEquals(2, vip.getIntExtra("rechargeFrom", 0));
        assertEquals(WebActivity.class.getName(), jump(activity, list, 0).getComponent().getClassName());
        // The plain card at position 0 stores the soup/1 URL in Application.tempSoupUrl before
        // starting WebActivity.
        assertEquals(HabitServer.base + "soup/1", Application.tempSoupUrl);
        // Position 5 is the line chart card, and tapping it starts nothing.
        assertNull(jump(activity, list, 5));
    }

    @Test
    public void cardsAreBuiltFromTheUsersHabits() {
        HabitServer.User user = login();
        habit(user.userId, "读书", Habit.HABIT_STATE_ING, 10, 0, 1);
        // Its signs are 10 to 12 days old, so they fall outside every seven-day figure below.
        habit(user.userId, "跑步", Habit.HABIT_STATE_DONE, 3, 10, 11, 12);
        // This habit belongs to another user and must not show up in any figure.
        habit(user.userId + 1, "别人的", Habit.HABIT_STATE_ING, 5, 0, 1, 2);
        // With VIP set the VIP image-text card is dropped, which leaves nine cards.
        synchronized (HabitServer.class) {
            user.vip = true;
        }
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("[0, 1, 1, 3, 4, 6, 8, 9, 10]", types(list));
        // Traced: 5 signs in all (2 for reading, 3 for running), 1 of them today, 1 habit running
        // and 1 done; the other user's 3 signs are not counted.
        assertEquals("你已累计打卡 5 天，今天打卡 1 次，正在进行 1 个目标，已完成 1 个目标。", text(card(list, 0), R.id.content));
        assertEquals("5天", text(card(list, 3), R.id.left_content));
        assertEquals("100%", text(card(list, 3), R.id.right_content));
        // Only the two signs of reading, from today and one day ago, fall within the last seven
        // days.
        assertEquals("[0, 0, 0, 0, 0, 1, 1]", values(card(list, 4)));
        assertEquals("近7天共打卡 2 次", text(card(list, 4), R.id.summary));
        // Sign counts per habit: reading 2 and running 3, so the summary names running as the
        // habit signed most.
        assertEquals("[2, 3]", values(card(list, 5)));
        assertEquals("打卡最多：跑步", text(card(list, 5), R.id.summary));
        assertEquals("[1, 1, 0, 0]", values(card(list, 6)));
        // Progress per habit: reading 2 of 10 is 20 and running 3 of 3 is 100; the reading card's
        // progress text agrees with 20%.
        assertEquals("[20, 100]", values(card(list, 7)));
        assertEquals("读书", text(card(list, 8), R.id.title));
        assertEquals("20%", text(card(list, 8), R.id.progress_text));
        assertEquals("[0, 0, 0, 0, 0, 1, 1]", values(card(list, 8)));
    }

    @Test
    public void expCircleScreensShowTheirLists() {
        HabitServer.User user = login();
        synchronized (HabitServer.class) {
            // One note goes to the user and one to another user; the notes screen shows only the
            // user's own note.
            for (int other : new int[]{user.userId, user.userId + 1}) {
                HabitServer.ExpNote note = new HabitServer.ExpNote();
                note.userId = other;
                note.notes = 3;
                note.stealUserName = "小明" + other;
                note.stealTime = System.currentTimeMillis();
                HabitServer.expNotes.add(note);
            }
        }
        CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        ListView soups = circle.findViewById(R.id.list);
        // The server supplies three soups, shown as title and text lines.
        waitFor(() -> soups.getCount() == 3);
        assertEquals("每天进步一点点\n坚持打卡，小习惯也会改变生活", soups.getItemAtPosition(0));
        // The item at position 1 stores the soup/2 URL and its title before WebActivity is
        // started.
        soups.performItemClick(null, 1, 1);
        assertEquals(WebActivity.class.getName(), nextStarted(circle).getComponent().getClassName());
        assertEquals(HabitServer.base + "soup/2", Application.tempSoupUrl);
        assertEquals("二十一天的秘密", Application.tempSoupTitle);

        synchronized (HabitServer.class) {
            // With exp at 12 the server reports the level named in the check below.
            user.exp = 12;
        }
        HabitSharedPre.instance().setString("levelName", "初心"); // stale: the screen shows the server's level
        ExpActivity exp = Robolectric.buildActivity(ExpActivity.class).setup().get();
        ListView features = exp.findViewById(R.id.list);
        // Both conditions are awaited together, so the level checks below see the server's value
        // and not the stale preference.
        waitFor(() -> features.getCount() == 2 && "入门".equals(text(exp.getWindow().getDecorView(), R.id.level_text)));
        assertEquals("12", text(exp.getWindow().getDecorView(), R.id.exp_text));
        assertEquals("入门", text(exp.getWindow().getDecorView(), R.id.level_text));
        assertEquals("养成报告\n用图表看你的打卡记录  0人点赞", features.getItemAtPosition(0));

        ExpNotesActivity notes = Robolectric.buildActivity(ExpNotesActivity.class).setup().get();
        ListView rows = notes.findViewById(R.id.list);
        waitFor(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount());
        // Only the first line of the row is compared, because the line after it depends on the
        // steal time.
        assertEquals("小明" + user.userId + " 偷走了你 3 点修为", ((String) rows.getItemAtPosition(0)).split("\n")[0]);
    }

    /** A habit in the server's data, signed the given numbers of days ago. */
    private static void habit(int userId, String name, int state, int aim, int... signedDaysAgo) {
        synchronized (HabitServer.class) {
            HabitServer.Habit h = new HabitServer.Habit();
            // Ids start at 200 plus the map size and grow as habits are added here.
            h.habitId = 200 + HabitServer.habits.size();
            h.userId = userId;
            h.habitName = name;
            h.state = state;
            h.aimSignDay = aim;
            h.scopeSignDay = 30;
            // The start lies 20 days back, so every sign seeded by these tests (at most 12 days
            // old) falls after it.
            h.startTime = System.currentTimeMillis() - 20 * 86400_000L;
            for (int d : signedDaysAgo) {
                h.signs.add(LocalDate.now().minusDays(d));
            }
            HabitServer.habits.put(h.habitId, h);
        }
    }

    /**
     * Lists the adapter's view types in order as a string, so a whole card sequence can be
     * compared in one assertion.
     */
    private static String types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    /** The card at a position, with every card laid out. */
    private static View card(RecyclerView list, int position) {
        // An exact 720 by 50000 measure and layout binds every card, so
        // findViewHolderForAdapterPosition does not return null for cards further down the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 50000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent jump(Activity activity, RecyclerView list, int position) {
        // Taps the card's root_layout and returns the next started intent, or null when the tap
        // started nothing.
        card(list, position).findViewById(R.id.root_layout).performClick();
        return nextStarted(activity);
    }

    /** The values the card's chart was given, as whole numbers. */
    private static String values(View card) {
        // Reads only the first data set of the chart.
        Chart<?> chart = card.findViewById(R.id.chart);
        DataSet<?> set = chart.getData().getDataSets().get(0);
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Casting to int drops any fraction, so 20.0 reads as 20.
            values.add((int) set.getEntryForIndex(i).getY());
        }
        return values.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
