/*
 * Signs in through the login screen against HabitServer, whose static maps (smsCodes, users,
 * tokens) the tests read to check what the app wrote to HabitSharedPre. Phone login requests an
 * SMS code, reads it back from the server and submits it, and the rules test checks the toast for
 * each bad input in turn. WeChat login is fed by launching WXEntryActivity with a built response,
 * which leaves the code in Application.WechatLoginCode for LoginActivity to use when it opens. QQ
 * login is fed through onActivityResult with a JSON response, and the agreement links are followed
 * into WebActivity.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zallavan.habit.AppTest;
import com.zallavan.habit.Application;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import server.HabitServer;

/** Phone, WeChat and QQ sign-in against the stub server, and the agreement pages. */
public class LoginActivityTest extends AppTest {

    /**
     * Eleven digits; the ten-digit number in the rules test is refused as malformed.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void phoneLoginStoresUserAndOpensHabitList() {
        LoginActivity activity = open();
        activity.findViewById(R.id.phone_login_show).performClick();
        type(activity, R.id.phone, PHONE);
        TextView getCode = activity.findViewById(R.id.get_code);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // The test holds until the button shows the countdown text, then checks that the button is
        // disabled.
        waitFor(() -> "59s".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());
        // Typing during the countdown does not open the button again.
        type(activity, R.id.phone, PHONE);
        assertFalse(getCode.isEnabled());
        String code;
        // Read while holding the HabitServer class lock, as the other tests do when they touch
        // server state from the test thread.
        synchronized (HabitServer.class) {
            code = HabitServer.smsCodes.get(PHONE);
        }
        type(activity, R.id.code, code);
        activity.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertStarted(activity, HabitListActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The test takes the first user in the server's map as the one this login created.
        HabitServer.User user = HabitServer.users.values().iterator().next();
        assertEquals(user.userId, HabitSharedPre.instance().getInt("userId"));
        // The stored token must map to the user's id in the server's token table, so the app saved
        // the token the server issued.
        assertEquals(Integer.valueOf(user.userId), HabitServer.tokens.get(HabitSharedPre.instance().getString("token")));
        assertEquals(PHONE, HabitSharedPre.instance().getString("phone"));
        assertEquals(user.userName, HabitSharedPre.instance().getString("userName"));
    }

    @Test
    public void phoneLoginRulesToastAndWrongCodeGivesServerMessage() {
        LoginActivity activity = open();
        activity.findViewById(R.id.get_code).performClick();
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits: a number is present but is rejected as malformed.
        type(activity, R.id.phone, "1380013800");
        activity.findViewById(R.id.get_code).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.phone, PHONE);
        activity.findViewById(R.id.login).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        // Three digits fail the code-format check, and the toast shows at once.
        type(activity, R.id.code, "123");
        activity.findViewById(R.id.login).performClick();
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());
        // None of the refused taps asked the server for a code.
        assertTrue(HabitServer.smsCodes.isEmpty());
        // no code was asked for, so any code is wrong
        type(activity, R.id.code, "1234");
        activity.findViewById(R.id.login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(HabitSharedPre.instance().getString("token"));
    }

    @Test
    public void wechatCodeLogsInOnResume() {
        // The response is packed into the extras WXEntryActivity reads, with the checksum extra
        // computed from the same content, version and package values that are sent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "wechat_login_3habit_state";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(Application.sContext, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg))
                .putExtra("_wxapi_command_type", resp.getType());
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("wx-code-1", Application.WechatLoginCode);

        LoginActivity activity = open();
        // The pending code is cleared by the time the screen is set up, before the login result is
        // waited on, so it is used once.
        assertEquals("", Application.WechatLoginCode);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertStarted(activity, HabitListActivity.class);
        assertEquals("微信登录成功", ShadowToast.getTextOfLatestToast());
        HabitServer.User user = HabitServer.users.values().iterator().next();
        assertEquals("wx-code-1", user.weChatCode);
        assertEquals(user.userId, HabitSharedPre.instance().getInt("userId"));
        assertEquals(Integer.valueOf(user.userId), HabitServer.tokens.get(HabitSharedPre.instance().getString("token")));
    }

    @Test
    public void failedWechatLoginLeavesPhoneLoginOpen() {
        Application.WechatLoginCode = "wx-code-2";
        // Port 1 on the loopback address is expected to refuse the connection, so the WeChat login
        // started on open fails with the network-error toast.
        HttpRestClient.BASE_URL = "http://127.0.0.1:1/";
        LoginActivity activity = open();
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure both login buttons are usable again.
        assertTrue(activity.findViewById(R.id.login).isEnabled());
        assertTrue(activity.findViewById(R.id.wechat_login).isEnabled());
    }

    @Test
    public void qqResultLogsInWithProfile() {
        LoginActivity activity = open();
        // A session left from an earlier QQ login does not keep the tap from starting one.
        Application.mTencent.setOpenId("qq-open-0");
        Application.mTencent.setAccessToken("old", "7776000");
        activity.findViewById(R.id.qq_login).performClick();
        // The result carries a key_response JSON with ret 0, a new openid, a token and an expiry,
        // which replace the values set above; the session must be valid afterwards.
        Intent data = new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"qq-open-1\",\"access_token\":\"t\",\"expires_in\":\"7776000\"}");
        activity.onActivityResult(11101, Activity.RESULT_OK, data);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertStarted(activity, HabitListActivity.class);
        assertEquals("QQ登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Application.mTencent.isSessionValid());
        HabitServer.User user = HabitServer.users.values().iterator().next();
        assertEquals("qq-open-1", user.qqOpenId);
        // The expected name ends with the last four characters of the openid: qq-open-1 gives
        // en-1.
        assertEquals("QQ用户en-1", user.userName);
        assertEquals(user.userId, HabitSharedPre.instance().getInt("userId"));
        assertEquals(user.userName, HabitSharedPre.instance().getString("userName"));
    }

    @Test
    public void agreementLinksOpenAssetPages() throws Exception {
        LoginActivity activity = open();
        openPage(activity, R.id.user_agreement, "user_agreement.html", "用户注册协议", "用户注册协议");
        openPage(activity, R.id.privacy_agreement, "privacy_agreement.html", "用户隐私协议", "隐私政策");
    }

    /**
     * Clicks a link and checks that the intent targets WebActivity and that the asset URL was put
     * in Application.tempSoupUrl. Then builds the page and checks its title, the URL the WebView
     * loaded, that the asset contains the heading, and that back finishes it.
     */
    private static void openPage(LoginActivity activity, int link, String asset, String title, String heading) throws Exception {
        activity.findViewById(link).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("file:///android_asset/" + asset, Application.tempSoupUrl);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(Application.tempSoupUrl, shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        // The asset is read directly to check its content, because the shadow WebView only records
        // the URL it was given.
        try (InputStream in = web.getAssets().open(asset)) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains(heading));
        }
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }

    /** Opens the screen with the phone-state permission already granted (no permission dialog). */
    private static LoginActivity open() {
        // Granted on the application before each build, so each call starts with the permission in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void assertStarted(Activity activity, Class<?> screen) {
        // A successful login must open the given screen and close itself.
        assertEquals(screen.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
