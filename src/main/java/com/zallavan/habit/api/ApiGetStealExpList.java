/*
 * Retrieves the records of experience taken from the stored user and turns each one into an
 * ExpNotes. The request carries only the user id and token. The parser reads data, then its "list"
 * array, and builds one ExpNotes per element with parseModel. Failures are printed and absorbed,
 * so parse returns a list in every case, possibly empty or cut short.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.ExpNotes;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取偷修为记录列表
 *  userId：用户id
 *  token：用户Token
 * 返回字段：
 *  list：                    序列，参考 list字段结构
 *
 * list字段：
 *  id:                       id
 *  userId:                   被扣养成经验用户
 *  type:                     类型
 *  time:                     扣养成经验时间
 *  notes:                    扣养成经验
 *  habitId:                  扣养成经验养成
 *  stealUserId:              偷养成经验用户
 *  stealUserName:            偷养成经验用户名
 *  stealUserHead:            偷养成经验用户头像
 *  stealTime:                偷养成经验时间
 */
public class ApiGetStealExpList extends AbsApi {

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
        return "habit/getStealExpList";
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
            // Created before the try so entries parsed before an exception are still returned.
            List<ExpNotes> list = new ArrayList<>();
            try {
                if(jo.has(DATA)) {
                    String json = getString(DATA);
                    // Shadows the inherited jo in this block; data that is not JSON object text
                    // throws here and the list stays empty.
                    JSONObject jo = new JSONObject(json);
                    json = getStringByJSONObject(jo, "list");
                    JSONArray jsonArray = new JSONArray(json);
                    int size = jsonArray.length();
                    for(int i=0; i<size; i++) {
                        // A non-object element fails this cast and stops the loop, dropping it and
                        // every later element.
                        JSONObject item = (JSONObject)jsonArray.get(i);
                        ExpNotes model = parseModel(item);
                        list.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * All fields are read in one try block in the order below. A throw partway leaves the
         * later fields unset, but the ExpNotes is still returned and is never null.
         */
        private ExpNotes parseModel(JSONObject object) {
            ExpNotes expNotes = new ExpNotes();
            try {
                expNotes.setId(getIntByJSONObject(object, "id"));
                expNotes.setUserId(getIntByJSONObject(object, "userId"));
                expNotes.setType(getIntByJSONObject(object, "type"));
                expNotes.setTime(getLongByJSONObject(object, "time"));
                // notes is read as an int, so the amount comes back as a number rather than text.
                expNotes.setNotes(getIntByJSONObject(object, "notes"));
                expNotes.setHabitId(getIntByJSONObject(object, "habitId"));
                expNotes.setStealUserId(getIntByJSONObject(object, "stealUserId"));
                expNotes.setStealUserName(getStringByJSONObject(object, "stealUserName"));
                expNotes.setStealUserHead(getStringByJSONObject(object, "stealUserHead"));
                // time and stealTime are both read as longs, while the user and habit ids are
                // ints.
                expNotes.setStealTime(getLongByJSONObject(object, "stealTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return expNotes;
        }
    }


}
