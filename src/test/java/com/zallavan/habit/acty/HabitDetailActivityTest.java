/*
 * Exercises HabitDetailActivity against the in-process HabitServer. habit() creates a habit
 * through the real add API and then edits the server's record directly; open() starts the activity
 * with its habitId and waits for the loading view to go. Each test then clicks views, popup menu
 * items through menu(), and dialogs, and checks both the screen and the server's record of signs,
 * state, name and clock. Calendar reminders are checked through the calendar provider's row counts
 * and CalenderReminderStrUtil, and RefusingCalendar takes that provider's place to make reminder
 * creation fail.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiAddHabit;
import com.zallavan.habit.api.ApiHabitDetail;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.stubs.CalendarStubProvider;
import com.zallavan.habit.util.CalenderReminderStrUtil;
import com.zallavan.habit.widget.SignYesterdayDialog;
import com.zallavan.habit.widget.SmoothCheckBox;
import com.zallavan.habit.widget.VipGuideDialog;
import com.zallavan.habit.widget.calendarview.CalendarDay;
import com.zallavan.habit.widget.calendarview.MaterialCalendarView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

import server.HabitServer;

/** Habit detail, calendar reminders, and the sign-yesterday, time-window and abandon rules. */
public class HabitDetailActivityTest extends AppTest {

    /** A running habit made through ApiAddHabit (aim 21 of 30 days), started 3 days ago, signed on the given days ago. */
    static HabitServer.Habit habit(String name, int... signedDaysAgo) {
        // The add call returns the client model, and its id looks up the server's own record,
        // which is what the rest of this helper edits.
        Habit made = (Habit) call(new ApiAddHabit(RuntimeEnvironment.getApplication(), name));
        HabitServer.Habit h = HabitServer.habits.get(made.getHabitId());
        synchronized (HabitServer.class) {
            // Moving the start back three days lets signs from one or two days ago fall inside the
            // habit's span.
            h.startTime -= 3 * 86400000L;
            for (int days : signedDaysAgo) {
                h.signs.add(LocalDate.now().minusDays(days));
            }
        }
        return h;
    }

    /** Opens the detail with the habitId extra and waits for the server's detail. */
    static HabitDetailActivity open(HabitServer.Habit h) {
        // Cleared so that the activity reads the habitId extra instead of a habit handed over by
        // an earlier test.
        Application.tempHabit = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HabitDetailActivity.class).putExtra("habitId", h.habitId);
        HabitDetailActivity activity = Robolectric.buildActivity(HabitDetailActivity.class, intent).setup().get();
        // The loading view going away is the signal that the detail reply was handled.
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void menu(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly on the chosen item; this throws if the latest
        // popup has no listener set.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** Calendar days drawn as signed (white on the selection mark) in the month shown. */
    private static int signedCells(ViewGroup group, CalendarDay only) {
        // Walks the view tree depth first. Leaves that are tagged with a CalendarDay and drawn in
        // white are counted, and a non-null `only` limits the count to that one day. Any tagged
        // leaf is assumed to be a TextView.
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                n += signedCells((ViewGroup) child, only);
            } else if (child.getTag() instanceof CalendarDay && (only == null || only.equals(child.getTag()))
                    && ((TextView) child).getCurrentTextColor() == Color.WHITE) {
                n++;
            }
        }
        return n;
    }

    private static int signedThisMonth(HabitServer.Habit h) {
        // Counts only this month's signs. On the first days of a month, a sign from one or two
        // days ago lies in the previous month, which the calendar does not draw.
        return (int) h.signs.stream().filter(d -> d.getMonth() == LocalDate.now().getMonth()).count();
    }

    @Test
    public void detailShowsSignsThenSignsAndLongPressCancels() {
        login();
        HabitServer.Habit h = habit("跑步", 2, 1);
        HabitDetailActivity a = open(h);
        MaterialCalendarView calendar = a.findViewById(R.id.habit_calendarView);
        // Signs from two days ago and one day ago give two days in total and a streak of two. Two
        // of the aim of 21 is 9.5%, and it is shown as 9%, so the fraction is dropped.
        assertEquals("已打卡2天，连续2天", text(a, R.id.habit_progress_text));
        assertEquals("9%", text(a, R.id.progress_text));
        assertEquals(signedThisMonth(h), signedCells(calendar, null));
        // Today is not drawn as signed until the sign below.
        assertEquals(0, signedCells(calendar, CalendarDay.today()));

        a.findViewById(R.id.sign_layout).performClick();
        // The checkbox hides once the server accepts the sign, which is the signal awaited here.
        waitFor(() -> a.findViewById(R.id.checkbox).getVisibility() == View.GONE);
        assertTrue(h.signs.contains(LocalDate.now()));
        assertEquals("已打卡3天，连续3天", text(a, R.id.habit_progress_text));
        // Three of 21 days is 14.3%, shown as 14%, the same truncation as above.
        assertEquals("14%", text(a, R.id.progress_text));
        assertEquals(1, signedCells(calendar, CalendarDay.today()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.checkbox_diary).getVisibility());

        longPress(a.findViewById(R.id.sign_layout));
        // The long press opens the cancel dialog only, not the diary as a click would.
        assertNull(nextStarted(a));
        dialogClick("确定");
        waitFor(a::isFinishing);
        // Confirming the cancel finishes the activity and removes today's sign from the server's
        // record.
        assertFalse(h.signs.contains(LocalDate.now()));
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // Both events share the same downTime, so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper by a virtual second runs the pending long-press callback
        // before the finger is lifted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the lifted finger posted, so the test continues from a settled state.
        ShadowLooper.idleMainLooper();
    }

    /**
     * No habit with id 999 exists, so the detail load fails. Every tap and the long press that
     * follow must then do nothing that throws, and the menu action is refused with a toast.
     */
    @Test
    public void failedDetailStopsTheRefreshAndTapsWaitForTheHabit() throws Exception {
        login();
        Application.tempHabit = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HabitDetailActivity.class).putExtra("habitId", 999);
        HabitDetailActivity a = Robolectric.buildActivity(HabitDetailActivity.class, intent).setup().get();
        waitFor(() -> "目标不存在".equals(ShadowToast.getTextOfLatestToast()));
        for (int id : new int[]{R.id.title, R.id.sign_layout, R.id.sign_yesterday, R.id.limit_set, R.id.change_back_image, R.id.reminder_layout}) {
            a.findViewById(id).performClick();
        }
        a.findViewById(R.id.sign_layout).performLongClick();
        a.findViewById(R.id.more).performClick();
        menu(R.id.item_3);
        assertEquals("该目标的状态无法进行此操作", ShadowToast.getTextOfLatestToast());

        SwipeRefreshLayout swipe = a.findViewById(R.id.refresh);
        swipe.setRefreshing(true);
        // setRefreshing(true) alone does not call the refresh listener. The listener is therefore
        // read from the private mListener field and called directly, and the failing reload must
        // then turn refreshing off again.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void handedOverHabitRenamesAndShares() {
        login();
        HabitServer.Habit h = habit("跑步");
        // The habit is handed over through Application.tempHabit and the activity is built with no
        // intent. The title is therefore shown before any reply, as the assert placed before the
        // wait checks.
        Application.tempHabit = (Habit) call(new ApiHabitDetail(RuntimeEnvironment.getApplication(), h.habitId));
        HabitDetailActivity a = Robolectric.buildActivity(HabitDetailActivity.class).setup().get();
        assertEquals("跑步", text(a, R.id.title));
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);

        a.findViewById(R.id.title).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.habit_edit)).setText("夜跑");
        // Confirming the edit sends the new name; the wait and the assert after it check the title
        // and the server's record.
        edit.findViewById(R.id.sure).performClick();
        waitFor(() -> "夜跑".equals(text(a, R.id.title)));
        assertEquals("夜跑", h.habitName);

        a.findViewById(R.id.more).performClick();
        menu(R.id.item_1);
        // Sharing starts a chooser whose EXTRA_INTENT is a send of an image.
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
    }

    @Test
    public void signYesterdayNeedsVipAndAnUnsignedYesterday() {
        HabitServer.User user = login();
        HabitServer.Habit h = habit("跑步", 2);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        HabitDetailActivity a = open(h);
        // Not VIP: the button shows the VIP guide; the sign area's "yesterday" leads to GetVipActivity.
        a.findViewById(R.id.sign_yesterday).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipGuideDialog);
        a.findViewById(R.id.sign_layout).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose instanceof SignYesterdayDialog);
        choose.findViewById(R.id.sign_yesterday).performClick();
        Intent vip = nextStarted(a);
        assertEquals(GetVipActivity.class.getName(), vip.getComponent().getClassName());
        // This is the rechargeFrom value whose orders GetVipActivityTest checks.
        assertEquals(3, vip.getIntExtra("rechargeFrom", 0));
        // A VIP flag in preferences alone does not pass the server.
        HabitSharedPre.instance().setBoolean("isVip", true);
        a.findViewById(R.id.sign_yesterday).performClick();
        waitFor(() -> "补签昨日为VIP功能，开通VIP后可用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(h.signs.contains(yesterday));
        // A VIP signs yesterday, once.
        synchronized (HabitServer.class) {
            // Only the server's user flag makes the sign-yesterday request pass.
            user.vip = true;
        }
        a.findViewById(R.id.sign_yesterday).performClick();
        // With signs from two days ago and now yesterday, the total and the streak are both two,
        // because today is still unsigned.
        waitFor(() -> "已打卡2天，连续2天".equals(text(a, R.id.habit_progress_text)));
        assertTrue(h.signs.contains(yesterday));
        a.findViewById(R.id.sign_yesterday).performClick();
        // Asserted at once, without waiting, so this refusal appears without a server round trip.
        assertEquals("昨日已打卡，不需要补签", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOutsideTheTimeWindowFails() {
        login();
        HabitServer.Habit h = habit("跑步", 1);
        HabitDetailActivity a = open(h);
        // The two pickers set a window of 08:00 to 09:00; the label polled below shows it with
        // seconds.
        a.findViewById(R.id.limit_set).performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        ((TimePicker) limit.findViewById(R.id.start_time)).setCurrentHour(8);
        ((TimePicker) limit.findViewById(R.id.start_time)).setCurrentMinute(0);
        ((TimePicker) limit.findViewById(R.id.end_time)).setCurrentHour(9);
        ((TimePicker) limit.findViewById(R.id.end_time)).setCurrentMinute(0);
        limit.findViewById(R.id.sure).performClick();
        waitFor(() -> "08:00:00 - 09:00:00".equals(text(a, R.id.limit_set_time)));

        // The server's clock is fixed at noon today in the system zone, three hours past the end
        // of the window.
        setServerTime(12, 0);
        SmoothCheckBox checkBox = a.findViewById(R.id.checkbox);
        a.findViewById(R.id.sign_layout).performClick();
        // The checkbox turns checked at once on the click, before the server answers, and the
        // refusal unchecks it again.
        assertTrue(checkBox.isChecked());
        waitFor(() -> "不在打卡时间段内（08:00 - 09:00）".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(checkBox.isChecked());
        assertFalse(h.signs.contains(LocalDate.now()));

        // Half past eight lies inside the window, so the same click now records today's sign.
        setServerTime(8, 30);
        a.findViewById(R.id.sign_layout).performClick();
        waitFor(() -> h.signs.contains(LocalDate.now()));
    }

    private static void setServerTime(int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        synchronized (HabitServer.class) {
            // Clock.fixed never advances, so every later server reading in this test sees exactly
            // this time.
            HabitServer.clock = Clock.fixed(LocalDate.now().atTime(LocalTime.of(hour, minute)).atZone(zone).toInstant(), zone);
        }
    }

    @Test
    public void abandonAsksFirstAndEndsTheHabitOnTheServer() {
        login();
        HabitServer.Habit h = habit("跑步");
        HabitDetailActivity a = open(h);
        // Set to false first, so the true value read after the abandon can only come from it.
        Application.tempNeedRefreshList = false;
        a.findViewById(R.id.more).performClick();
        menu(R.id.item_4);
        // Choosing cancel leaves the habit running and the activity open, as the asserts after the
        // second menu opening check.
        dialogClick("取消");
        a.findViewById(R.id.more).performClick();
        menu(R.id.item_4);
        assertFalse(a.isFinishing());
        assertEquals(Habit.HABIT_STATE_ING, h.state);
        dialogClick("确定");
        waitFor(a::isFinishing);
        assertEquals(Habit.HABIT_STATE_ABANDON, h.state);
        assertTrue(Application.tempNeedRefreshList);
        // Reopened, the abandoned habit can be neither signed nor renamed.
        HabitDetailActivity again = open(h);
        // An abandoned habit hides its sign area, and its rename item is refused with the same
        // state toast as in the failed-detail test.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.sign_layout).getVisibility());
        again.findViewById(R.id.more).performClick();
        menu(R.id.item_2);
        assertEquals("该目标的状态无法进行此操作", ShadowToast.getTextOfLatestToast());
    }

    private static int rows(String table) {
        // Counts the rows of one table of the calendar provider. The cursor is closed by
        // try-with-resources, and a null cursor throws here.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null)) {
            return c.getCount();
        }
    }

    private static void addReminder(HabitDetailActivity a, HabitServer.Habit h) {
        a.findViewById(R.id.reminder_layout).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Confirming the add dialog with its defaults is expected to create one event and one
        // reminder per day of the habit's scope, and to store their event ids under the habitId.
        add.findViewById(R.id.sure).performClick();
        waitFor(() -> !add.isShowing());
        assertEquals("已设置日历提醒", text(a, R.id.reminder_state));
        assertEquals(h.scopeSignDay, rows("events"));
        assertEquals(h.scopeSignDay, rows("reminders"));
        assertEquals(h.scopeSignDay, CalenderReminderStrUtil.getReminderBunch(h.habitId).getEventIdList().size());
    }

    /** A calendar that refuses: its queries find nothing (findNothing), or it takes no event. */
    public static class RefusingCalendar extends CalendarStubProvider {
        /**
         * Static because Robolectric constructs the provider itself, so the value must be set
         * before the provider is built.
         */
        static boolean findNothing;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns null while findNothing is set.
            return findNothing ? null : super.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts into events always yield null, while inserts into other tables still reach
            // the stub.
            return uri.getPath().startsWith("/events") ? null : super.insert(uri, values);
        }
    }

    @Test
    public void remindersAddRemoveRemoveAllOrAreRefused() {
        login();
        HabitServer.Habit h = habit("跑步");
        // Both calendar permissions are granted first, so reminder handling reaches the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        HabitDetailActivity a = open(h);
        addReminder(a, h);
        a.findViewById(R.id.reminder_layout).performClick();
        // The remove button deletes the events and the stored bunch and resets the label, with no
        // wait needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        assertEquals(0, rows("events"));
        assertFalse(CalenderReminderStrUtil.haveReminderBunch(h.habitId));
        assertEquals("添加日历提醒", text(a, R.id.reminder_state));

        addReminder(a, h);
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        // MoreSetActivity's remove-all clears this habit's reminders after confirmation; the
        // events table empties asynchronously, so it is polled.
        more.findViewById(R.id.remove_all_reminder).performClick();
        dialogClick("确定");
        waitFor(() -> rows("events") == 0);
        assertEquals(0, rows("reminders"));
        assertFalse(CalenderReminderStrUtil.haveReminderBunch(h.habitId));

        // A calendar that finds nothing, or takes no event, keeps no reminder and says so.
        for (boolean findNothing : new boolean[]{true, false}) {
            RefusingCalendar.findNothing = findNothing;
            ProviderInfo calendar = new ProviderInfo();
            calendar.authority = CalendarStubProvider.AUTHORITY;
            // Built at the calendar authority, the refusing provider takes that authority's place
            // for the following content resolver calls.
            Robolectric.buildContentProvider(RefusingCalendar.class).create(calendar);
            // Reset so that the second round's wait needs a new toast, not the one left by the
            // first round.
            ShadowToast.reset();
            a.findViewById(R.id.reminder_layout).performClick();
            Dialog add = ShadowDialog.getLatestDialog();
            add.findViewById(R.id.sure).performClick();
            waitFor(() -> "添加日历提醒失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(CalenderReminderStrUtil.haveReminderBunch(h.habitId));
            // Dismissed by hand so that the next round opens its own add dialog.
            add.dismiss();
        }
        // Neither kind of refusal leaves reminder rows behind.
        assertEquals(0, rows("reminders"));
    }
}
