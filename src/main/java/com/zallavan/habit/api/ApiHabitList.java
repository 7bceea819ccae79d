/*
 * Fetches the in-progress habits from habit/3HabitList with the stored userId and token, and
 * returns them as an ArrayList of Habit. The raw reply text is saved in HabitSharedPre first.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取进行中的养成列表（最多3个）
 *  userId：用户id
 *  token：用户Token
 *  返回字段：
 *   list：养成序列，字段见 ApiParser.parseHabit
 *  The parser keeps the reply under last_habit_list_cache, shown at the next start before
 *  the network answers.
 */
public class ApiHabitList extends AbsApi {

    public ApiHabitList(Context context) {
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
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
        return "habit/3HabitList";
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
            // The raw content is stored before parsing, whatever it holds, so an error reply or
            // text that is not JSON also overwrites the earlier cache.
            HabitSharedPre.instance().setString(HabitSharedPre.LAST_HABIT_LIST_CACHE, content);
            // Never null: a missing data object gives an empty list.
            return parseHabitListData();
        }
    }
}
