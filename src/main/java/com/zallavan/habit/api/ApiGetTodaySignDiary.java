/*
 * Loads today's sign diary for one habit and parses it into a single SignDiary. The habit id given
 * to the constructor is sent with the stored user id and token. The parser reads the diary fields
 * from the data object. A SignDiary is returned in every path, with its fields unset when there is
 * no data.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.SignDiary;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取今日签到日记
 *  userId：用户id
 *  token：用户Token
 *  habitId：养成id
 * 返回字段：
 *  diaryId：                 日记id
 *  habitId：                 养成id
 *  time：                    日记时间
 *  userId：                  日记用户id
 *  diaryContent：            日记内容
 *  diaryImage：              日记图片链接
 *  delete：                  日记是否已删除
 */
public class ApiGetTodaySignDiary extends AbsApi {

    /**
     * Fixed at construction and sent as decimal text, so habit 7 goes out as "7".
     */
    private int habitId;
    public ApiGetTodaySignDiary(int habitId) {
        this.habitId = habitId;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("habitId", habitId + "");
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
        return "habit/getTodaySignDiary";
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
            // Created before the try so callers never get null; parse errors leave the fields
            // after the failing one unset instead of throwing.
            SignDiary model = new SignDiary();
            try {
                if(jo.has(DATA)) {
                    String json = getString(DATA);
                    // Data that is absent or the literal "null" returns the empty SignDiary before
                    // the JSONObject constructor can fail on it.
                    if(json == null || json.equals("null"))return model;
                    JSONObject jsonObject = new JSONObject(json);
                    model.setDiaryId(getIntByJSONObject(jsonObject, "diaryId"));
                    model.setHabitId(getIntByJSONObject(jsonObject, "habitId"));
                    model.setTime(getLongByJSONObject(jsonObject, "time"));
                    model.setUserId(getIntByJSONObject(jsonObject, "userId"));
                    model.setDiaryContent(getStringByJSONObject(jsonObject, "diaryContent"));
                    model.setDiaryImage(getStringByJSONObject(jsonObject, "diaryImage"));
                    // delete is read as a boolean; it is the last read, so a failure here still
                    // leaves every other field set.
                    model.setDelete(getBooleanByJSONObject(jsonObject, "delete"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

    }

}
