/*
 * Posts habitId and continueDays, with the stored userId and token, to habit/signYesterday to sign
 * the previous day. It returns the updated Habit through parseHabitData.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 补签昨日
 *  userId：用户id
 *  token：用户Token
 *  habitId：养成id
 *  continueDays：补签前的连续天数
 *  返回字段：养成，字段见 ApiParser.parseHabit
 */
public class ApiHabitSignYesterday extends AbsApi {

    /**
     * Unlike ApiHabitSignToday, continueDays here is a required int and is always sent as decimal
     * text, so a count of 3 goes out as "3".
     */
    private int habitId, continueDays;

    public ApiHabitSignYesterday(Context context, int habitId, int continueDays) {
        this.habitId = habitId;
        this.continueDays = continueDays;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("habitId", habitId + "");
        p.add("continueDays", continueDays + "");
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
        return "habit/signYesterday";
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
            // Never null: a reply without data gives an empty Habit, and a bad field leaves the
            // fields after it unset.
            return parseHabitData();
        }
    }
}
