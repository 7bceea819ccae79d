/*
 * Logs in with a phone number and SMS code by POST to habit/loginByPhoneNumber, and returns the
 * User from the reply through parseUserData.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 手机号登录
 *  phoneNumber：手机号
 *  code：短信验证码
 *  返回字段：用户，字段见 ApiParser.parseUserData
 */
public class ApiPhoneLogin extends AbsApi {

    private String phone, code;

    public ApiPhoneLogin(Context context, String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        // Unlike the other calls, no userId or token is sent; both are among the fields
        // parseUserData reads from the reply.
        RequestParams p = new RequestParams();
        p.add("phoneNumber", phone);
        p.add("code", code);
        return p;
    }

    //解析返回数据
    @Override
    public ApiParser getParser() {
        return new thisParser();
    }

    //网络请求类型
    @Override
    public HttpType getHttpType() {
        return HttpType.POST;
    }

    //接口路径
    @Override
    public String getKeyUrl() {
        return "habit/loginByPhoneNumber";
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    public class thisParser extends ApiParser {

        @Override
        public Object parse(String content) {
            super.parse(content);
            // A User comes back even when data is missing, filled only up to the first failed
            // field, so success needs a check on fields such as the token.
            return parseUserData();
        }
    }
}
