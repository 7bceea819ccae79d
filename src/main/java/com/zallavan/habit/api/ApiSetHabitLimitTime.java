/*
 * Sets the time window in which a habit may be signed. The constructor keeps habitId and the two
 * times, and getParams posts them with the stored userId and token. thisParser returns the habit
 * that parseHabitData() reads from the reply, so the caller gets the server's updated copy.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 设置打卡时间段
 *  userId：用户id
 *  token：用户Token
 *  habitId：养成id
 *  limitStartTime：开始时间
 *  limitEndTime：结束时间（0,0 为全天）
 *  返回字段：养成，字段见 ApiParser.parseHabit
 */
public class ApiSetHabitLimitTime extends AbsApi {

    private int habitId;
    private long startTime, endTime;

    public ApiSetHabitLimitTime(int habitId, long startTime, long endTime) {
        this.habitId = habitId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("habitId", habitId + "");
        // Both bounds are longs written out in full by concatenation, so no digits are lost; a
        // bound of 0 goes as "0".
        p.add("limitStartTime", startTime + "");
        p.add("limitEndTime", endTime + "");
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
        return "habit/setHabitLimitTime";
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
            return parseHabitData();
        }
    }
}
