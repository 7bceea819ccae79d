/*
 * Request to place an Alipay order: it posts userId, token, payType, habitId and an optional
 * rechargeFrom to habit/alipay, and the parser returns only the orderInfo string taken from the
 * data object.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.zallavan.habit.HabitSharedPre;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 支付宝下单
 *  userId：用户id
 *  token：用户Token
 *  payType：1 契约金，2/3 会员套餐，4/5 会员优惠套餐
 *  habitId：养成id（会员为0）
 *  rechargeFrom：支付入口（可空）
 *  返回字段：
 *   orderInfo：交给支付宝 PayTask 的订单串（解析为 String）
 */
public class ApiAliPay extends AbsApi {

    private int payType, habitId;
    private String rechargeFrom;

    /**
     * rechargeFrom stays null with this form.
     */
    public ApiAliPay(Context context, int payType, int habitId) {
        this.payType = payType;
        this.habitId = habitId;
    }

    public ApiAliPay(Context context, int payType, int habitId, int rechargeFrom) {
        this.payType = payType;
        this.habitId = habitId;
        // The int entry point is stored as text, so 2 is sent as "2".
        this.rechargeFrom = rechargeFrom + "";
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        p.add("payType", payType + "");
        p.add("habitId", habitId + "");
        p.add("rechargeFrom", rechargeFrom);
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
        return "habit/alipay";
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
            try {
                // A missing data object throws inside the try; the stack trace is printed and null
                // is returned, so callers get null for a malformed reply.
                return getStringByJSONObject(jo.getJSONObject(DATA), "orderInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
