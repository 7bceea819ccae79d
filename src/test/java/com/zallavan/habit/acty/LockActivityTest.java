/*
 * Drives the lock screen in Robolectric by tapping keypad keys found by their digit text, then
 * checks the prompt label, the stored lock_key preference, the toast and whether the screen
 * finishes. One test sets a PIN: a second entry that differs stores nothing and sends the user
 * back to the first entry, and a matching pair stores the PIN. The other test stores a PIN first,
 * then checks that a wrong entry keeps the screen open and the right one opens the habit list.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The app lock sets a PIN by typing it twice and unlocks with the stored PIN. */
public class LockActivityTest extends AppTest {

    @Test
    public void settingTakesPinTwiceAndMismatchRestarts() {
        // type 1 opens the screen in PIN-setting mode; the unlock test passes no extra.
        Intent intent = new Intent().putExtra("type", 1);
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        assertEquals("设置新密码，请输入第一次", text(activity));
        pin(activity, "2580");
        assertEquals("设置新密码，请输入第二次", text(activity));
        pin(activity, "2581");
        assertEquals("两次输入的不一致，开始重新设置", text(activity));
        assertNull(HabitSharedPre.instance().getString("lock_key"));
        // The mismatch message is still shown, yet these four digits count as a new first entry,
        // as the second-entry prompt that follows shows.
        pin(activity, "1397");
        assertEquals("设置新密码，请输入第二次", text(activity));
        pin(activity, "1397");
        assertEquals("1397", HabitSharedPre.instance().getString("lock_key"));
        assertEquals("密码锁设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedPinUnlocksAndWrongPinAsksAgain() {
        HabitSharedPre.instance().setString("lock_key", "2580");
        LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        pin(activity, "1234");
        assertEquals("密码错误，请重试", text(activity));
        // A wrong PIN starts no screen, so no started intent is queued.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
        pin(activity, "2580");
        assertEquals(HabitListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Taps the digits on the keypad. */
    private static void pin(Activity activity, String digits) {
        // Each digit is matched by text inside the pad and the first match is clicked; a digit
        // with no key makes get(0) throw IndexOutOfBoundsException.
        View pad = activity.findViewById(R.id.pin_lock_view);
        for (char c : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            pad.findViewsWithText(keys, String.valueOf(c), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.set_pass_text)).getText().toString();
    }
}
