/*
 * Requests the list of new feature descriptions for the signed-in user and parses each entry into
 * a NewFeature. getParams sends the stored user id and token. The parser unwraps data, reads its
 * "list" array and fills one NewFeature per element through parseModel. Errors are printed and
 * absorbed, so parse returns a list in every case.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.NewFeature;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取新功能描述
 *  userId：用户id
 *  token：用户Token
 *
 * 返回字段：
 * list：                    序列，参考 list字段结构
 *
 * list字段：
 * id：                      新功能id
 * featureText：             新功能文本
 * featureText2：            新功能文本2
 * likeNum：                 新功能获得的点赞数
 */
public class ApiGetNewFeature extends AbsApi {

    public ApiGetNewFeature() {
        super();
    }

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
        return "habit/getNewFeature";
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
            // Built before the try, so a failure still returns the entries collected so far, or an
            // empty list.
            List<NewFeature> list = new ArrayList<>();
            try {
                if(jo.has(DATA)) {
                    String json = getString(DATA);
                    // This local shadows the inherited jo for the rest of the block. When data is
                    // the text "null", this constructor throws, and the catch below returns the
                    // empty list.
                    JSONObject jo = new JSONObject(json);
                    json = getStringByJSONObject(jo, "list");
                    JSONArray jsonArray = new JSONArray(json);
                    int size = jsonArray.length();
                    for(int i=0; i<size; i++) {
                        // A non-object element fails this cast and ends the loop, dropping it and
                        // every later element.
                        JSONObject item = (JSONObject)jsonArray.get(i);
                        NewFeature model = parseModel(item);
                        list.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Never returns null: the feature is created before the try, so a failing read returns an
         * object holding only the fields set before it.
         */
        private NewFeature parseModel(JSONObject object) {
            NewFeature feature = new NewFeature();
            try {
                feature.setId(getIntByJSONObject(object, "id"));
                feature.setFeatureText(getStringByJSONObject(object, "featureText"));
                feature.setFeatureText2(getStringByJSONObject(object, "featureText2"));
                feature.setLikeNum(getIntByJSONObject(object, "likeNum"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return feature;
        }
    }
}
