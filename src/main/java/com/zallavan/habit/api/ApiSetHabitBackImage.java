/*
 * Sets which background a habit card uses. The habitId and backImage index given to the
 * constructor are posted to habit/setHabitBackImage, along with the stored userId and token.
 * Because thisParser adds no parsing, callers learn only whether the reply's code was 0.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 设置养成卡片背景
 *  userId：用户id
 *  token：用户Token
 *  habitId：养成id
 *  backImage：背景序号
 */
public class ApiSetHabitBackImage extends AbsApi {

    private int habitId, backImage;

    public ApiSetHabitBackImage(Context context, int habitId, int backImage) {
        this.habitId = habitId;
        this.backImage = backImage;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("habitId", habitId + "");
        // backImage is a number, not a link, and it is sent as decimal text: 3 goes as "3".
        p.add("backImage", backImage + "");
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
        return "habit/setHabitBackImage";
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
