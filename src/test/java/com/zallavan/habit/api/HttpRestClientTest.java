/*
 * Drives HttpRestClient.api against the local HabitServer and checks what reaches the
 * OnApiListener. Answer records whichever callback fires, and send waits until its tag is set and
 * checks it is the API's key URL. The cases are a parsed User, a server message with no result, an
 * expired or missing token, and an unreachable server.
 */
package com.zallavan.habit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.HabitServer;

/** The rules the sign-in jobs rest on: the reply envelope, token expiry and a dead server. */
public class HttpRestClientTest extends AppTest {

    /** One answer: tag, then the result (Success) or the message (Failed). */
    private static class Answer implements OnApiListener {
        String tag, msg;
        Object result;
        boolean success;

        @Override
        public void Success(String tag, Object result) {
            this.tag = tag;
            this.result = result;
            success = true;
        }

        @Override
        public void Failed(String tag, String msg) {
            this.tag = tag;
            this.msg = msg;
        }
    }

    private static Answer send(AbsApi api) {
        Answer answer = new Answer();
        HttpRestClient.api(api, answer);
        waitFor(() -> answer.tag != null);
        // Either callback must report the key URL of the request it answers, so one listener can
        // tell several calls apart.
        assertEquals(api.getKeyUrl(), answer.tag);
        return answer;
    }

    @Test
    public void envelopeGivesParsedModelOrServerMessage() {
        HabitServer.User account = login();
        Answer ok = send(new ApiUser(RuntimeEnvironment.getApplication()));
        assertEquals(true, ok.success);
        User user = (User) ok.result;
        assertEquals(account.userId, user.getUserId());
        assertEquals("13800138000", user.getPhoneNumber());
        assertEquals(account.userName, user.getUserName());

        // A ten-digit number is refused by the server, and its message reaches Failed unchanged.
        Answer bad = send(new ApiSmsCode("1380013800"));
        assertEquals(false, bad.success);
        assertEquals("手机号格式错误", bad.msg);
        bad = send(new ApiPhoneLogin(RuntimeEnvironment.getApplication(), "13800138000", "0000"));
        assertEquals("验证码错误", bad.msg);
        assertNull(bad.result);
    }

    @Test
    public void staleTokenFailsWithTokenExpired() {
        login();
        assertEquals(true, send(new ApiLoginOut()).success);
        Answer stale = send(new ApiUser(RuntimeEnvironment.getApplication()));
        assertEquals(false, stale.success);
        assertEquals("用户登录Token过期", stale.msg);
        // No token at all gives the same expiry message as a stale one.
        HabitSharedPre.instance().setString("token", null);
        assertEquals("用户登录Token过期", send(new ApiUser(RuntimeEnvironment.getApplication())).msg);
    }

    @Test
    public void deadServerFailsWithMessage() {
        // Nothing is expected to listen on port 1 of the loopback address, so the request cannot
        // connect and Failed gets the fixed network message instead of a server reply.
        HttpRestClient.BASE_URL = "http://127.0.0.1:1/";
        Answer answer = send(new ApiSmsCode("13800138000"));
        assertEquals(false, answer.success);
        assertEquals("网络连接失败", answer.msg);
    }
}
