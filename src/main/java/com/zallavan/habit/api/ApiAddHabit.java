/*
 * Request to add a habit: it posts the stored userId and token, the name and three optional fields
 * to habit/add, and parses the reply into a habit.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 添加养成
 *  userId：用户id
 *  token：用户Token
 *  habitName：养成名称
 *  habitIcon：养成图标链接（可空）
 *  aimSignDay：目标打卡天数（可空）
 *  scopeSignDay：计划天数（可空）
 *  返回字段：养成，字段见 ApiParser.parseHabit
 *  达到数量限制时失败：达成一个目标后，解锁数量限制
 */
public class ApiAddHabit extends AbsApi {

    private String name, iconUrl, aimSignDay, scopeSignDay;

    /**
     * With this form, the icon and both day fields stay null.
     */
    public ApiAddHabit(Context context, String name) {
        this.name = name;
    }

    public ApiAddHabit(Context context, String name, String iconUrl, String aimSignDay, String scopeSignDay) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.aimSignDay = aimSignDay;
        this.scopeSignDay = scopeSignDay;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        // userId and token are read when the params are built.
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        // A null value is not sent.
        p.add("habitName", name);
        p.add("habitIcon", iconUrl);
        p.add("aimSignDay", aimSignDay);
        p.add("scopeSignDay", scopeSignDay);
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
        return "habit/add";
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
            // The base parse runs first so parseHabitData can build the habit from the reply it
            // has read.
            super.parse(content);
            return parseHabitData();
        }
    }
}
