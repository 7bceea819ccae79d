// Stand-in for the QQ SDK's Tencent (QQ sign-in). The QQ app cannot be reached from here, so
// login starts nothing; the result intent handed to onActivityResultData carries QQ's JSON answer
// (extra KEY_RESPONSE, e.g. {"ret":0,"openid":"...","access_token":"...","expires_in":"7776000"})
// and is passed to the listener as the QQ app would.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

    public static final String KEY_RESPONSE = "key_response";

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Without the QQ app no login screen opens; returns -1 (not started).
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        return -1;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * A cancelled result or one without an answer gives onCancel; an answer whose "ret" is not 0,
     * or that is not JSON, gives onError; else onComplete with the JSONObject.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        String answer = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || answer == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject(answer);
            int ret = json.optInt("ret", 0);
            if (ret != 0) {
                listener.onError(new UiError(ret, json.optString("msg"), answer));
            } else {
                listener.onComplete(json);
            }
        } catch (Exception e) {
            listener.onError(new UiError(-4, "QQ返回数据格式错误", answer));
        }
        return true;
    }
}
