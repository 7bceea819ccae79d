/*
 * Sends a feedback text from the current user to habit/sendFeedback, together with the userId and
 * token kept in HabitSharedPre. The caller learns only whether the server answered with code 0.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 发送反馈
 *  userId：用户id
 *  token：用户Token
 *  content：反馈内容
 */
public class ApiSendFeedback extends AbsApi {

    private String content;

    public ApiSendFeedback(String content) {
        this.content = content;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        // content goes exactly as it was given to the constructor, with no length or empty check
        // here.
        p.add("content", content);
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
        return "habit/sendFeedback";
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
