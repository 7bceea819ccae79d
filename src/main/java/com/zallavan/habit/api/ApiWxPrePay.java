/*
 * Orders a WeChat prepayment. The constructor takes payType, habitId and, optionally, the entry
 * point the payment starts from. getParams posts them with the stored userId and token to
 * habit/wxPrePay. thisParser copies the six fields under data into a WeChatPrePay, which carries
 * what a WeChat pay request needs.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.WeChatPrePay;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 微信预支付下单
 *  userId：用户id
 *  token：用户Token
 *  payType：1 契约金，2/3 会员套餐，4/5 会员优惠套餐
 *  habitId：养成id（会员为0）
 *  rechargeFrom：支付入口（可空）
 *  返回字段：
 *   appId, mch_id, prepayid, packageValue, nonce_str, sign：微信 PayReq 的参数
 */
public class ApiWxPrePay extends AbsApi {

    private int payType, habitId;
    /**
     * Null unless the four-argument constructor is used.
     */
    private String rechargeFrom;

    public ApiWxPrePay(Context context, int payType, int habitId) {
        this.payType = payType;
        this.habitId = habitId;
    }

    public ApiWxPrePay(Context context, int payType, int habitId, int rechargeFrom) {
        this.payType = payType;
        this.habitId = habitId;
        // The int entry point is kept as text for RequestParams, so 2 becomes "2".
        this.rechargeFrom = rechargeFrom + "";
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        p.add("token", HabitSharedPre.instance().getString("token"));
        // payType is sent as decimal text; the class comment lists which numbers mean a deposit
        // and which a membership plan.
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
        return "habit/wxPrePay";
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
            // Never null: an absent or null data gives an empty WeChatPrePay.
            WeChatPrePay model = new WeChatPrePay();
            try {
                // getJSONObject throws when data is missing or is not an object.
                JSONObject object = jo.getJSONObject(DATA);
                model.setAppId(getStringByJSONObject(object, "appId"));
                model.setMch_id(getStringByJSONObject(object, "mch_id"));
                model.setPrepayid(getStringByJSONObject(object, "prepayid"));
                model.setPackageValue(getStringByJSONObject(object, "packageValue"));
                model.setNonce_str(getStringByJSONObject(object, "nonce_str"));
                model.setSign(getStringByJSONObject(object, "sign"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }
    }
}
