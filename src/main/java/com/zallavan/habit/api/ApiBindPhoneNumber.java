/*
 * Builds a POST to habit/bindPhoneNumber that carries the stored userId and token plus the phone
 * and code given at construction, and turns the reply into the bound number as a String.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 绑定手机号
 *  userId：用户id
 *  token：用户Token
 *  phoneNumber：手机号
 *  code：短信验证码
 *  返回字段：
 *   phoneNumber：已绑定的手机号（解析为 String）
 */
public class ApiBindPhoneNumber extends AbsApi {

    private String phone, code;

    public ApiBindPhoneNumber(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("phoneNumber", phone);
        p.add("code", code);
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
        return "habit/bindPhoneNumber";
    }

    @Override
    public boolean isJsonPost() {
        return false;
    }

    @Override
    public JSONObject getParamsJson() {
        return null;
    }

    /**
     * A new parser comes from each getParser call, so jo holds only the reply that parser last
     * read.
     */
    public class thisParser extends ApiParser {

        @Override
        public Object parse(String content) {
            super.parse(content);
            try {
                // Any failure here is caught and the parse answers null: unparsable content
                // leaving jo null, a missing data object, or a missing phoneNumber. A JSON null
                // number comes back as the text "null".
                return getStringByJSONObject(jo.getJSONObject(DATA), "phoneNumber");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
