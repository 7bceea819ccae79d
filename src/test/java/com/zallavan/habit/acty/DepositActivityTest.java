/*
 * Tests DepositActivity's panels and payment results. Each test puts a habit with the chosen paid
 * and refund flags straight into HabitServer. It then reads the habit back through ApiHabitDetail
 * into Application.tempDepositHabit, which the activity reads when it is built. The pay test goes
 * through the pay dialog (using the pick helper from GetVipActivityTest) and shows that the orders
 * stay unpaid. The result test feeds a WeChat PayResp through WXPayEntryActivity, and result maps
 * straight into payHandler, then checks which of the three panels is visible.
 */
package com.zallavan.habit.acty;

import static com.zallavan.habit.acty.GetVipActivityTest.pick;
import static com.zallavan.habit.acty.GetVipActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.api.ApiHabitDetail;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.HabitServer;

/** The deposit plan of a habit, its state panels, and payments that stay unpaid. */
public class DepositActivityTest extends AppTest {

    @Test
    public void showsPlanAndPaysThroughDialogStayingUnpaid() {
        HabitServer.User user = login();
        HabitServer.Habit h = habit(user, Habit.HABIT_STATE_ING, false, false);
        ActivityController<DepositActivity> controller = open(h);
        DepositActivity activity = controller.get();
        assertEquals("早起 | 目标激励计划", text(activity, R.id.title));
        assertEquals("5", text(activity, R.id.deposit_total));
        // A habit started now offers 7 extra VIP days; the habit given an earlier fixed start in
        // statePanels offers 30.
        assertEquals("再赠送7天VIP", text(activity, R.id.send_vip_title));
        assertPanel(activity, R.id.unpay_layout);

        activity.findViewById(R.id.pay).performClick();
        pick(R.id.alipay);
        // The alipay choice ends with the failure toast.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The flag is cleared here, so the wait below proves that the wxpay attempt sets it.
        Application.tempNeedRefreshDetail = false;
        activity.findViewById(R.id.pay).performClick();
        pick(R.id.wxpay);
        // Two orders means one was recorded for each pay attempt.
        waitFor(() -> HabitServer.orders.size() == 2);
        waitFor(() -> Application.tempNeedRefreshDetail);
        // After pausing and resuming with the refresh flag set, the panel is still the unpaid one.
        controller.pause().resume();
        assertPanel(activity, R.id.unpay_layout);
        for (String order : HabitServer.orders) {
            // Each order carries payType=1 and this habit's id, and ends with paid=false.
            assertTrue(order, order.contains("payType=1&habitId=" + h.habitId) && order.endsWith("paid=false"));
        }
        assertFalse(h.rechargeSucceed);

        // With no habit held in tempDepositHabit, the screen finishes at once and shows the error
        // toast.
        Application.tempDepositHabit = null;
        DepositActivity none = Robolectric.buildActivity(DepositActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("发生异常，无法获取到目标数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statePanels() {
        HabitServer.User user = login();
        // A running, paid habit shows the paid panel.
        assertPanel(open(habit(user, Habit.HABIT_STATE_ING, true, false)).get(), R.id.payed_layout);
        DepositActivity refunded = open(habit(user, Habit.HABIT_STATE_DONE, true, true)).get();
        // A done habit that is paid and refunded shows the refund panel with the returned title;
        // paid but not refunded shows the refunding title.
        assertPanel(refunded, R.id.refund_layout);
        assertEquals("契约金已归还", text(refunded, R.id.refund_title));
        DepositActivity refunding = open(habit(user, Habit.HABIT_STATE_DONE, true, false)).get();
        assertPanel(refunding, R.id.refund_layout);
        assertEquals("契约金退款中...", text(refunding, R.id.refund_title));
        HabitServer.Habit old = habit(user, Habit.HABIT_STATE_ING, false, false);
        synchronized (HabitServer.class) {
            // The start time is changed under the class lock, like every other server write in
            // these tests.
            old.startTime = 1500000000000L;
        }
        assertEquals("再赠送30天VIP", text(open(old).get(), R.id.send_vip_title));
        // A failed habit shows none of the three panels.
        assertPanel(open(habit(user, Habit.HABIT_STATE_FAIL, false, false)).get(), 0);
    }

    @Test
    public void onlyAPaidResultShowsPaid() {
        HabitServer.User user = login();
        ActivityController<DepositActivity> controller = open(habit(user, Habit.HABIT_STATE_ING, false, false));
        // A non-zero errCode leaves the panel unpaid after resume.
        wechatResult(-2);
        controller.pause().resume();
        assertPanel(controller.get(), R.id.unpay_layout);
        wechatResult(0);
        controller.pause().resume();
        assertPanel(controller.get(), R.id.payed_layout);
        // Result 0 set Application.WechatPayRequest, and the resume has cleared it again while
        // showing the paid panel.
        assertFalse(Application.WechatPayRequest);
        DepositActivity activity = open(habit(user, Habit.HABIT_STATE_ING, false, false)).get();
        // Status 6001 raises no toast and the panel stays unpaid, 4000 shows the failure toast,
        // and only 9000 shows the success toast and the paid panel.
        alipayResult(activity, "6001");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertPanel(activity, R.id.unpay_layout);
        alipayResult(activity, "4000");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertPanel(activity, R.id.unpay_layout);
        alipayResult(activity, "9000");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertPanel(activity, R.id.payed_layout);
    }

    private static void alipayResult(DepositActivity activity, String status) {
        // Clearing the toasts first lets a null toast mean that this message raised none.
        ShadowToast.reset();
        Message msg = Message.obtain();
        msg.what = 30;
        msg.obj = Map.of("resultStatus", status, "result", "", "memo", "");
        // Calls the handler directly, so the result is handled before the method returns.
        activity.payHandler.handleMessage(msg);
    }

    /** WeChat calling back the SDK's pay screen with a PayResp, as the WeChat app would. */
    private static void wechatResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The response fields go into the bundle the SDK's entry screen reads.
        resp.toBundle(extras);
        // content, version and pkg fill their own extras and also the checksum extra, so they must
        // change together.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(Application.sContext, WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg))
                .putExtra("_wxapi_command_type", resp.getType());
        // The entry screen finishes once it has handled the response.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
        // Application.WechatPayRequest is set only for errCode 0.
        assertEquals(errCode == 0, Application.WechatPayRequest);
    }

    /** A habit of the user in the server's data (paid, refunded: tests only), read through the app's Api. */
    private static HabitServer.Habit habit(HabitServer.User user, int state, boolean paid, boolean refund) {
        HabitServer.Habit h = new HabitServer.Habit();
        synchronized (HabitServer.class) {
            // Ids start at 100 plus the map size; habits are only ever added to the map, so ids do
            // not repeat.
            h.habitId = 100 + HabitServer.habits.size();
            h.userId = user.userId;
            h.habitName = "早起";
            h.aimSignDay = 21;
            h.scopeSignDay = 30;
            // A start time of now is what gives the 7-day VIP offer.
            h.startTime = System.currentTimeMillis();
            h.state = state;
            h.rechargeSucceed = paid;
            h.refund = refund;
            HabitServer.habits.put(h.habitId, h);
        }
        return h;
    }

    private static ActivityController<DepositActivity> open(HabitServer.Habit h) {
        // The habit comes back through ApiHabitDetail, so the activity gets the app's own model
        // built from the server's reply.
        Application.tempDepositHabit = (Habit) call(new ApiHabitDetail(Application.sContext, h.habitId));
        return Robolectric.buildActivity(DepositActivity.class).setup();
    }

    /** The one panel shown (0: none of them). */
    private static void assertPanel(DepositActivity activity, int shown) {
        // The checked panel must be VISIBLE and the other two GONE; with 0 all three must be GONE.
        for (int id : new int[]{R.id.unpay_layout, R.id.payed_layout, R.id.refund_layout}) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }
}
