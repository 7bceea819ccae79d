/*
 * Checks in a habit for today by posting habitId, the stored userId and token, and an optional
 * continueDays to habit/sign. It returns the updated Habit through parseHabitData.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 今日打卡
 *  userId：用户id
 *  token：用户Token
 *  habitId：养成id
 *  continueDays：打卡前的连续天数（可空）
 *  返回字段：养成，字段见 ApiParser.parseHabit
 *  计划已无法完成时失败：根据您设定的打卡计划，已无法完成，目标失败
 */
public class ApiHabitSignToday extends AbsApi {

    private int habitId;
    /**
     * Held as text so that it can stay null when the caller gives no count.
     */
    private String continueDays;

    /**
     * With this constructor continueDays stays null; the other constructor turns the int into
     * text, so 5 becomes "5".
     */
    public ApiHabitSignToday(Context context, int habitId) {
        this.habitId = habitId;
    }

    public ApiHabitSignToday(Context context, int habitId, int continueDays) {
        this.habitId = habitId;
        this.continueDays = continueDays + "";
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("habitId", habitId + "");
        p.add("continueDays", continueDays);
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
        return "habit/sign";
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
            // An empty Habit, not null, comes back when the reply has no data object.
            return parseHabitData();
        }
    }
}
