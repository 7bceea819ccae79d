/*
 * Saves the diary for today's sign-in of one habit. The constructor keeps habitId, the text and
 * the image link, and getParams adds them to the stored userId and token. The reply is read by the
 * parser that ApiGetTodaySignDiary gives for the same habitId, so both requests yield the same
 * kind of result.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 保存今日打卡日记（每个养成每天一篇，再次保存即更新）
 *  userId：用户id
 *  token：用户Token
 *  habitId：养成id
 *  diaryContent：日记内容
 *  diaryImage：日记图片链接
 *  返回字段：日记，字段见 ApiGetTodaySignDiary
 */
public class ApiSaveSignDiary extends AbsApi {

    private int habitId;
    private String content, image;

    public ApiSaveSignDiary(int habitId, String content, String image) {
        this.habitId = habitId;
        this.content = content;
        this.image = image;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        // habitId is sent as decimal text, and the same id chooses the parser in getParser.
        p.add("habitId", habitId + "");
        p.add("diaryContent", content);
        p.add("diaryImage", image);
        return p;
    }

    //解析返回数据
    @Override
    public ApiParser getParser() {
        // The saved diary comes back as habit/getTodaySignDiary sends today's.
        return new ApiGetTodaySignDiary(habitId).getParser();
    }

    //网络请求类型
    @Override
    public HttpType getHttpType() {
        return HttpType.POST;
    }

    //接口路径
    @Override
    public String getKeyUrl() {
        return "habit/saveSignDiary";
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }
}
