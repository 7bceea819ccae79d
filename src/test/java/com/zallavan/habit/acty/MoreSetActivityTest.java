/*
 * Tests the more-settings screen after AppTest's login helper signs a user in on HabitServer.
 * Logout and account deletion each go through a confirm dialog and must end at the splash screen,
 * checked by SetActivityTest.assertSplash, with the server's token or user removed. Each switch
 * row writes its preference, and the coupon and feedback dialogs refuse empty input on the device
 * before anything goes to the server.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.HabitServer;

/** MoreSet logout and account deletion, the more-settings screen. */
public class MoreSetActivityTest extends AppTest {

    @Test
    public void logoutAndAccountDeletionEndSessionAtSplash() {
        login();
        String token = HabitSharedPre.instance().getString("token");
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        more.findViewById(R.id.logout).performClick();
        dialogClick("确定");
        SetActivityTest.assertSplash(more);
        // Logout removes the token from the server's table, not only from the local preferences.
        assertFalse(HabitServer.tokens.containsKey(token));

        // A fresh login is needed because the logout above ended the session.
        HabitServer.User user = login();
        more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        more.findViewById(R.id.logout_account_user).performClick();
        dialogClick("确定注销");
        SetActivityTest.assertSplash(more);
        assertFalse(HabitServer.users.containsKey(user.userId));
        // Deleting the account drops every token, including the one just issued.
        assertTrue(HabitServer.tokens.isEmpty());
    }

    @Test
    public void switchesStoreTheirPrefsAndVersionShowsUser() {
        int userId = login().userId;
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        // The version label ends with the user id in parentheses.
        assertEquals("Version：1.0-1 (" + userId + ")", ((TextView) more.findViewById(R.id.version)).getText().toString());
        int[][] rows = {{R.id.close_exp, R.id.close_exp_switch}, {R.id.close_sound, R.id.close_sound_switch},
                {R.id.close_vibrate, R.id.close_vibrate_switch}};
        String[] keys = {"exp_open", "sound_open", "vibrate_open"};
        // For each row the switch starts on, tapping the row turns its preference off, and
        // checking the switch turns it back on, so the row and the switch both write the
        // preference.
        for (int i = 0; i < 3; i++) {
            SwitchButton sw = more.findViewById(rows[i][1]);
            assertTrue(sw.isChecked());
            more.findViewById(rows[i][0]).performClick();
            assertFalse(HabitSharedPre.instance().getBooleanDefTrue(keys[i]));
            sw.setChecked(true);
            assertTrue(HabitSharedPre.instance().getBooleanDefTrue(keys[i]));
        }
    }

    @Test
    public void couponsAreRefusedAndFeedbackIsSent() {
        HabitServer.User user = login();
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        more.findViewById(R.id.coupons).performClick();
        dialogClick("提交");
        assertEquals("优惠券编码不能为空", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.coupons).performClick();
        dialogType("VIP2024");
        dialogClick("提交");
        waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code sets no refresh flag and grants no VIP.
        assertFalse(Application.tempNeedRefreshUser);
        assertFalse(user.vip);

        more.findViewById(R.id.feedback).performClick();
        // A lone space counts as empty.
        dialogType(" ");
        dialogClick("提交");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        more.findViewById(R.id.feedback).performClick();
        dialogType("希望加入夜间模式");
        dialogClick("提交");
        waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("希望加入夜间模式"), HabitServer.feedback.get(user.userId));
    }
}
