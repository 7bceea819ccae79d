/*
 * Builds the QQ login request: the constructor keeps openId, nickName and head, and getParams
 * posts them as a form to habit/loginByQQ. It reads nothing from HabitSharedPre, so no userId or
 * token goes with it. Once the reply's code is 0, thisParser returns the user that parseUserData()
 * builds from the reply.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * QQ登录
 *  openId：QQ openId
 *  nickName：QQ昵称
 *  head：QQ头像链接
 *  返回字段：用户，字段见 ApiParser.parseUserData
 */
public class ApiQQLogin extends AbsApi {

    private String openId, nickName, head;

    public ApiQQLogin(Context context, String openId, String nickName, String head) {
        this.openId = openId;
        this.nickName = nickName;
        this.head = head;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("openId", openId);
        p.add("nickName", nickName);
        p.add("head", head);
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
        return "habit/loginByQQ";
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
            // parseUserData takes no argument and works from the reply loaded here, so this call
            // must come first.
            super.parse(content);
            return parseUserData();
        }
    }
}
