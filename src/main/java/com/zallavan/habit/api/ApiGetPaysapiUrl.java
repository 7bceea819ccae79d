/*
 * Asks the server for a payment url for a given type and amount, and parses the reply into a
 * GetPayUrl. The two values are fixed at construction and sent with the stored user id and token.
 * The parser reads url and param from the data object.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.GetPayUrl;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取支付url
 *  userId：用户id
 *  token：用户Token
 *  type：类型
 *  monNum：金额
 *
 *  返回字段：
 *  url：          url
 *  param：        跳转时传递的参数
 */
public class ApiGetPaysapiUrl extends AbsApi {

    /**
     * Set only by the constructor and read in getParams each time the request is built.
     */
    int type, monNum;

    public ApiGetPaysapiUrl(int type, int monNum) {
        super();
        this.type = type;
        this.monNum = monNum;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("type", type + "");
        // Both ints are sent as decimal text, so a monNum of 500 goes out as "500".
        p.add("monNum", monNum + "");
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
        return "habit/getPaysapiUrl";
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    //当前Api的Json解析类
    public class thisParser extends ApiParser {

        @Override
        public Object parse(String content) {
            super.parse(content);
            // Created up front so parse never returns null. When data is absent, "null" or
            // malformed, url and param stay unset; if only the param read fails, url alone is set.
            GetPayUrl model = new GetPayUrl();
            try {
                if(jo.has(DATA)) {
                    String json = getString(DATA);
                    if(json == null || json.equals("null"))return model;
                    JSONObject jsonObject = new JSONObject(json);
                    model.setUrl(getStringByJSONObject(jsonObject, "url"));
                    model.setParam(getStringByJSONObject(jsonObject, "param"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

    }

}
