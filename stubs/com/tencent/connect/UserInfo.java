// Stand-in for the QQ SDK's UserInfo: QQ's servers cannot be reached, so the profile answered is
// built from the session it was given (nickname from the open id, no sex or avatar).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers on the main thread: onError without a valid session, else
     * {"ret":0,"nickname":"QQ用户xxxx","sex":"","figureurl_qq_2":""}.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "QQ登录已失效", null));
                    return;
                }
                String openId = token.getOpenId();
                JSONObject json = new JSONObject();
                try {
                    json.put("ret", 0);
                    json.put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)));
                    json.put("sex", "");
                    json.put("figureurl_qq_2", "");
                } catch (Exception e) {
                    listener.onError(new UiError(-4, e.toString(), null));
                    return;
                }
                listener.onComplete(json);
            }
        });
    }
}
