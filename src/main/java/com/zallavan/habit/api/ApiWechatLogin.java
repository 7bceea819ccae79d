/*
 * Logs in with a WeChat authorization code. The constructor keeps the code, and getParams posts
 * only that field to habit/loginByWeChat, with no userId or token. thisParser then returns the
 * user that parseUserData() reads from the reply.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 微信登录
 *  code：微信授权code
 *  返回字段：用户，字段见 ApiParser.parseUserData
 */
public class ApiWechatLogin extends AbsApi {

    private String code;

    public ApiWechatLogin(Context context, String code) {
        this.code = code;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        // The code is sent exactly as the caller received it.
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
        return "habit/loginByWeChat";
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
            return parseUserData();
        }
    }
}
