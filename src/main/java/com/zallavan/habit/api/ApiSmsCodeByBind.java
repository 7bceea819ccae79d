/*
 * Asks for an SMS code to bind a phone number to the logged-in user. Unlike ApiSmsCode, it posts
 * the stored userId and token along with phoneNumber, to habit/getSmsCodeByBind. Only the reply's
 * code matters to the caller.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取绑定手机号的短信验证码
 *  userId：用户id
 *  token：用户Token
 *  phoneNumber：手机号
 */
public class ApiSmsCodeByBind extends AbsApi {

    private String phone;

    public ApiSmsCodeByBind(String phone) {
        this.phone = phone;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        // The phone string is passed unchanged.
        p.add("phoneNumber", phone);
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
        return "habit/getSmsCodeByBind";
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    // The reply carries nothing the callers read; ApiParser.parse answers null.
    public class thisParser extends ApiParser {
    }
}
