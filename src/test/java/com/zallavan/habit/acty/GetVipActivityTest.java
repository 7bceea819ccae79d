/*
 * Drives GetVipActivity under Robolectric against the in-process HabitServer. Tests log in,
 * optionally replace the server's VIP sale, open the activity with a rechargeFrom extra, and poll
 * views until the server's reply is drawn. Paying goes through the plan buttons, then the
 * PaySelectDialog handled by pick(), then the order list the server records. The WeChat path is
 * watched by wrapping Application.api in a recording proxy, which is put back in a finally block.
 * Application.tempUser is static state that the activity reads, so the second test clears it after
 * use.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.widget.PaySelectDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import server.HabitServer;

/** The VIP plans, the sale banner, and paying through PaySelectDialog, which leaves the user non-VIP. */
public class GetVipActivityTest extends AppTest {

    @Test
    public void plansSaleAndBothPaymentsStayUnpaid() {
        HabitServer.User user = login();
        GetVipActivity plain = open(0);
        // Waiting until the right price starts with ¥ marks the arrival of the plan reply;
        // asserting before that would race with it.
        waitFor(() -> text(plain, R.id.right_sale).startsWith("¥"));
        assertEquals("¥ 12.00", text(plain, R.id.left_sale));
        assertEquals("¥ 98.00", text(plain, R.id.right_sale));
        assertEquals("年", text(plain, R.id.right_unit));
        assertEquals("超值！优惠46元", text(plain, R.id.right_before));
        // With no sale set on the server, the sale heading stays hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.ny_title).getVisibility());

        // The sale began an hour ago and ends in 2 h 5 min (7,200,000 + 300,000 ms). The countdown
        // therefore reads 02:04:ss, or 02:05:ss if almost no time has passed, which is what the
        // regex below allows.
        sale(true, -3600_000L, 2 * 3600_000L + 300_000L);
        // The rechargeFrom value 3 is carried into both orders placed below, and the order asserts
        // check for it.
        GetVipActivity vip = open(3);
        waitFor(() -> "¥ 48.00".equals(text(vip, R.id.right_sale)) && "¥ 6.98".equals(text(vip, R.id.left_sale)));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ny_title).getVisibility());
        assertEquals("新春特惠", text(vip, R.id.sale_text));
        assertTrue(text(vip, R.id.ny_cuntdown), text(vip, R.id.ny_cuntdown).matches("02:0[45]:\\d\\d"));

        vip.findViewById(R.id.left_click).performClick();
        pick(R.id.alipay);
        // the PayTask stand-in's unpaid answer; a 6001 (user cancel) would pass silently
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // This is the first order, from the left button with Alipay; the message argument prints
        // the whole order if the match fails.
        assertTrue(HabitServer.orders.get(0), HabitServer.orders.get(0).contains("payType=4&habitId=0&rechargeFrom=3"));

        IWXAPI real = Application.api;
        List<BaseReq> sent = new ArrayList<>();
        // Every IWXAPI call reaches the real api through reflection. sendReq is also recorded, so
        // the PayReq the activity built can be inspected afterward.
        Application.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.invoke(real, args);
                });
        try {
            vip.findViewById(R.id.right_click).performClick();
            pick(R.id.wxpay);
            waitFor(() -> !sent.isEmpty());
        } finally {
            // Restoring in finally keeps the recording proxy out of later code even when waitFor
            // throws.
            Application.api = real;
        }
        assertTrue(HabitServer.orders.get(1).contains("payType=5&habitId=0&rechargeFrom=3"));
        PayReq req = (PayReq) sent.get(0);
        assertEquals(Application.WECHAT_APP_ID, req.appId);
        assertTrue(req.prepayId.startsWith("wx"));
        // checkArgs is the SDK's own check that the request's fields are filled in well enough to
        // send.
        assertTrue(req.checkArgs());
        // Neither payment marks the user VIP, and every order the server recorded ends unpaid.
        assertFalse(user.vip);
        assertTrue(HabitServer.orders.stream().allMatch(o -> o.endsWith("paid=false")));
    }

    /**
     * Three sales must all be ignored: an inactive one, one that ended an hour ago, and one that
     * has not begun for another hour. The heading then depends only on whether
     * Application.tempUser is VIP.
     */
    @Test
    public void saleCountsOnlyWhenActiveAndRunningAndTitleFollowsVip() {
        login();
        sale(false, -3600_000L, 3600_000L);
        assertRegular(open(0));
        sale(true, -7200_000L, -3600_000L);
        assertRegular(open(0));
        sale(true, 3600_000L, 7200_000L);
        GetVipActivity upgrade = open(0);
        assertRegular(upgrade);
        assertEquals("升级到高级账户", text(upgrade, R.id.habit_name));
        Application.tempUser = new com.zallavan.habit.model.User();
        Application.tempUser.setVip(true);
        GetVipActivity renew = open(0);
        assertEquals("续费高级账户", text(renew, R.id.habit_name));
        // tempUser is static, so it is cleared here; otherwise later openings would read as a VIP
        // renewal.
        Application.tempUser = null;
    }

    private static void assertRegular(GetVipActivity activity) {
        // Waiting for vipSale to be non-null ensures the sale reply has arrived. A GONE banner
        // then means the sale was rejected, not that it had not loaded yet.
        waitFor(() -> activity.vipSale != null && text(activity, R.id.right_sale).startsWith("¥"));
        assertEquals(View.GONE, activity.findViewById(R.id.ny_title).getVisibility());
        assertEquals("¥ 12.00", text(activity, R.id.left_sale));
    }

    private static GetVipActivity open(int rechargeFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetVipActivity.class)
                .putExtra("rechargeFrom", rechargeFrom);
        return Robolectric.buildActivity(GetVipActivity.class, intent).setup().get();
    }

    private static void sale(boolean active, long from, long to) {
        // The whole Sale is built under the HabitServer class lock. Both times are relative to the
        // current clock, so a negative offset lies in the past.
        synchronized (HabitServer.class) {
            HabitServer.vipSale = new HabitServer.Sale();
            HabitServer.vipSale.activate = active;
            HabitServer.vipSale.startTime = System.currentTimeMillis() + from;
            HabitServer.vipSale.endTime = System.currentTimeMillis() + to;
            HabitServer.vipSale.saleText = "新春特惠";
        }
    }

    /** Clicks a button of the PaySelectDialog that is showing; it closes itself. */
    static void pick(int button) {
        // The latest dialog must be the showing PaySelectDialog, and after the click it must have
        // dismissed itself; otherwise the test fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaySelectDialog && dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    static String text(Activity activity, int id) {
        // Casts without checking, so an id that is not a TextView throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
