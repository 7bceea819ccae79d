/*
 * Fetches the recommended habits with their icons. getParams sends the userId and token stored in
 * HabitSharedPre to habit/getHabitIconList. thisParser turns each element of data.list in the
 * reply into a HabitIcon holding iconUrl and iconDescribe.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.HabitIcon;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取推荐养成（图标）列表
 *  userId：用户id
 *  token：用户Token
 *  返回字段：
 *   list：序列
 *  list字段：
 *   iconUrl：              图标链接
 *   iconDescribe：         推荐养成名称
 */
public class ApiRecommendHabitList extends AbsApi {

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        // The int userId becomes text by concatenation, so 25 is sent as "25".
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
        return "habit/getHabitIconList";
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
            // The list is made before the try so the method never returns null: a reply without
            // data or list gives an empty list.
            ArrayList<HabitIcon> list = new ArrayList<>();
            try {
                // getJSONObject and getJSONArray throw when the key is missing or holds another
                // type, and the catch below then takes over.
                JSONArray jsonArray = jo.getJSONObject(DATA).getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HabitIcon model = new HabitIcon();
                    model.setIconUrl(getStringByJSONObject(object, "iconUrl"));
                    model.setIconDescribe(getStringByJSONObject(object, "iconDescribe"));
                    list.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }
}
