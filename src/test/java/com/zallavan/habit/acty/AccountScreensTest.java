/*
 * Robolectric tests that drive three screens against the in-process HabitServer: binding a phone,
 * picking a theme, and MainActivity's launch extras and back key. The binding test has the screen
 * reject a bad phone and a bad code first. It then takes the SMS code the server recorded and
 * checks the bound number in the preferences, in the server's user record and on MoreSetActivity.
 * The theme test shows that a tap without the isVip preference only opens VipGuideDialog, while
 * the same tap with it stores the theme and restarts the list. The main test sends extras both at
 * launch and through onNewIntent, then times two back presses against the wall clock.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.widget.SmoothCheckBox;
import com.zallavan.habit.widget.VipGuideDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.HabitServer;

/** Binding a phone, the app theme, MainActivity. */
public class AccountScreensTest extends AppTest {

    /**
     * Eleven digits, and accepted; the ten-digit number typed first is the rejected case.
     */
    private static final String PHONE = "13900139000";

    @Test
    public void bindPhoneWithCodeStoresAndShowsIt() {
        HabitServer.User user = login();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        assertEquals("绑定手机号", text(bind, R.id.title));
        // One digit short of PHONE, so tapping get_code only raises the wrong-phone toast.
        type(bind, R.id.phone, "1390013900");
        bind.findViewById(R.id.get_code).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // A three-digit code is refused when bind is tapped, before any binding takes place.
        type(bind, R.id.code, "123");
        bind.findViewById(R.id.bind).performClick();
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.phone, PHONE);
        bind.findViewById(R.id.get_code).performClick();
        // The button label counting down to 59 seconds shows the code request went through, and
        // the button stays disabled while it counts.
        waitFor(() -> "59秒".equals(text(bind, R.id.get_code)));
        assertFalse(bind.findViewById(R.id.get_code).isEnabled());
        // The code comes from the server's smsCodes map, keyed by phone, so the test never needs
        // to know which code was generated.
        type(bind, R.id.code, HabitServer.smsCodes.get(PHONE));
        bind.findViewById(R.id.bind).performClick();
        // Finishing is the sign of success; the toast and the stored number are only checked after
        // it.
        waitFor(bind::isFinishing);
        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, HabitSharedPre.instance().getString("phone"));
        assertEquals(PHONE, user.phoneNumber);
        // A freshly built MoreSetActivity still shows the number, so the binding persisted beyond
        // BindPhoneActivity, and its button now offers to change the phone.
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        assertEquals(PHONE, text(more, R.id.bind_phone_text));
        assertEquals("更换手机号", text(more, R.id.bind_phone));
    }

    @Test
    public void themeNeedsVipAndVipPickRestartsList() {
        // No isVip preference is set yet, so the first tap on theme 3 takes the VIP guide path.
        AppThemeActivity theme = Robolectric.buildActivity(AppThemeActivity.class).setup().get();
        theme.findViewById(R.id.theme_3).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipGuideDialog);
        // The stored theme stays at 0 and no activity is started while the guide is shown.
        assertEquals(0, HabitSharedPre.instance().getInt("current_theme"));
        assertNull(nextStarted(theme));

        // Setting only the local isVip preference is enough for the same tap to succeed.
        HabitSharedPre.instance().setBoolean("isVip", true);
        theme.findViewById(R.id.theme_3).performClick();
        assertEquals(3, HabitSharedPre.instance().getInt("current_theme"));
        // Theme index 3 resolves to R.style.AppThemeBlue in the static Application.currentTheme.
        assertEquals(R.style.AppThemeBlue, Application.currentTheme);
        assertTrue(((SmoothCheckBox) theme.findViewById(R.id.checkbox_3)).isChecked());
        assertFalse(((SmoothCheckBox) theme.findViewById(R.id.checkbox_0)).isChecked());
        Intent list = nextStarted(theme);
        assertEquals(HabitListActivity.class.getName(), list.getComponent().getClassName());
        // The restart uses FLAG_ACTIVITY_CLEAR_TASK, which drops the existing task, and the theme
        // screen finishes itself as well.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(theme.isFinishing());
    }

    @Test
    public void mainOpensAddOrVipGuideAndBackNeedsTwoPresses() throws Exception {
        // With toAdd at launch, AddHabitActivity starts straight away and no dialog is shown.
        Intent add = new Intent(Application.sContext, MainActivity.class).putExtra("toAdd", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, add).setup();
        MainActivity main = controller.get();
        assertEquals(AddHabitActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        // newIntent delivers the extras to the running activity: toVip shows VipGuideDialog and
        // starts nothing, then toAdd opens the add screen again.
        controller.newIntent(new Intent().putExtra("toVip", true));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipGuideDialog);
        assertNull(nextStarted(main));
        controller.newIntent(new Intent().putExtra("toAdd", true));
        assertEquals(AddHabitActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Resetting the dialogs means the check below can only see a dialog raised by this new
        // launch with toVip.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("toVip", true)).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipGuideDialog);

        // The first back press only shows the press-again toast.
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // the screen reads the wall clock
        Thread.sleep(2100);
        // After 2.1 s the earlier press no longer counts, so this press toasts again as a first
        // press and the screen stays open.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        ShadowToast.reset();
        // A second press straight after a first one finishes the screen without a toast.
        back(main);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    /**
     * Sends both the down and the up event, so the screen sees a whole back press whichever of the
     * two it acts on.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
