/*
 * Renames a habit and can change its icon. One constructor sets only the name, and the other also
 * sets an icon link. getParams posts habitId, habitName and habitIcon with the stored userId and
 * token, and thisParser returns the updated habit that parseHabitData() reads from the reply.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 修改养成名称与图标
 *  userId：用户id
 *  token：用户Token
 *  habitId：养成id
 *  habitName：养成名称
 *  habitIcon：养成图标链接（可空）
 *  返回字段：养成，字段见 ApiParser.parseHabit
 */
public class ApiUpdateHabitName extends AbsApi {

    /**
     * iconUrl stays null when the two-argument constructor is used.
     */
    private String iconUrl, name;
    private int habitId;

    public ApiUpdateHabitName(String name, int habitId) {
        this.name = name;
        this.habitId = habitId;
    }

    public ApiUpdateHabitName(String iconUrl, String name, int habitId) {
        this.iconUrl = iconUrl;
        this.name = name;
        this.habitId = habitId;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("habitId", habitId + "");
        p.add("habitName", name);
        // With the name-only constructor this value is null, which the class comment allows for
        // habitIcon.
        p.add("habitIcon", iconUrl);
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
        return "habit/updateHabitName";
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
            // parseHabitData takes no argument and works from the reply loaded just above, so the
            // order of these two calls matters.
            return parseHabitData();
        }
    }
}
