/*
 * Requests the current VIP sale from habit/getVipSale with the stored userId and token. It returns
 * the sale as one VipSale, or null when there is none or it cannot be read.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.VipSale;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取会员优惠活动
 *  userId：用户id
 *  token：用户Token
 *  返回字段（无活动时 data 为 null，解析为 null）：
 *   activate：             活动是否开启
 *   startTime：            开始时间
 *   endTime：              结束时间
 *   saleText：             活动文案
 */
public class ApiGetVipSale extends AbsApi {

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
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
        return "habit/getVipSale";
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
            // If content is not JSON, jo stays null and the next line throws, which the catch also
            // turns into null.
            super.parse(content);
            try {
                // optJSONObject gives null instead of throwing when data is absent, JSON null or
                // not an object; that is how a reply with no sale becomes null.
                JSONObject object = jo.optJSONObject(DATA);
                if (object == null) return null;
                VipSale model = new VipSale();
                model.setActivate(getBooleanByJSONObject(object, "activate"));
                model.setStartTime(getLongByJSONObject(object, "startTime"));
                model.setEndTime(getLongByJSONObject(object, "endTime"));
                model.setSaleText(getStringByJSONObject(object, "saleText"));
                // The model is returned only once every field is set. Unlike parseHabit, a failure
                // on any field discards the model and the method answers null.
                return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
