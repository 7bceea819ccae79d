/*
 * Request for all the user's sign diaries: it posts userId, token and an optional isState to
 * habit/getAllSignDiary, then turns the data.list array into SignDiary objects. When the data or
 * list field cannot be read, the parser returns whatever it built so far rather than null.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.SignDiary;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取全部打卡日记
 *  userId：用户id
 *  token：用户Token
 *  isState：0 为只取进行中养成的日记（可空）
 *  返回字段：
 *   list：日记序列，字段见 ApiGetTodaySignDiary
 */
public class ApiAllSignDiaryList extends AbsApi {

    private String isState;

    /**
     * isState stays null with this form.
     */
    public ApiAllSignDiaryList() {
    }

    public ApiAllSignDiaryList(int isState) {
        // Stored as text, so 0 is sent as "0".
        this.isState = isState + "";
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("isState", isState);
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
        return "habit/getAllSignDiary";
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
            // Created before the try so a read failure still returns a list; if the third entry is
            // not an object, the first two are returned.
            ArrayList<SignDiary> list = new ArrayList<>();
            try {
                JSONArray jsonArray = jo.getJSONObject(DATA).getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    SignDiary model = new SignDiary();
                    model.setDiaryId(getIntByJSONObject(object, "diaryId"));
                    model.setHabitId(getIntByJSONObject(object, "habitId"));
                    model.setTime(getLongByJSONObject(object, "time"));
                    model.setUserId(getIntByJSONObject(object, "userId"));
                    model.setDiaryContent(getStringByJSONObject(object, "diaryContent"));
                    model.setDiaryImage(getStringByJSONObject(object, "diaryImage"));
                    // Deleted diaries are kept here with their flag; AllDiaryAdapter leaves them
                    // out of its rows.
                    model.setDelete(getBooleanByJSONObject(object, "delete"));
                    list.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }
}
