/*
 * Requests VIP prices from habit/getVipPrice with the stored userId and token, and turns data.list
 * into VipSet objects in reply order. For each entry, price and saleBeforePrice become floats and
 * unit stays text.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.VipSet;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取会员价格
 *  userId：用户id
 *  token：用户Token
 *  返回字段：
 *   list：序列，0 为左侧卡片，1 为右侧卡片
 *  list字段：
 *   price：                价格
 *   unit：                 单位
 *   saleBeforePrice：      原价
 */
public class ApiGetVipPrice extends AbsApi {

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
        return "habit/getVipPrice";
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
            // The list is created before the try, so the method always returns a list, which is
            // empty when data or list is missing.
            ArrayList<VipSet> list = new ArrayList<>();
            try {
                JSONArray jsonArray = jo.getJSONObject(DATA).getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    VipSet model = new VipSet();
                    // Reading the value as text first lets both a JSON number and a quoted number
                    // parse: 19.9 and "19.9" both give 19.9f. JSON null gives "null", which throws
                    // NumberFormatException.
                    model.setPrice(Float.parseFloat(getStringByJSONObject(object, "price")));
                    model.setUnit(getStringByJSONObject(object, "unit"));
                    model.setSaleBeforePrice(Float.parseFloat(getStringByJSONObject(object, "saleBeforePrice")));
                    list.add(model);
                }
            } catch (Exception e) {
                // Any failure ends the loop, and the items already added are kept: with a bad
                // price in the second entry, the list holds one VipSet.
                e.printStackTrace();
            }
            return list;
        }
    }
}
