/*
 * Fetches the list of soup entries for the stored user and maps each JSON element to a Soup. Only
 * the user id and token are sent. The parser unwraps data, parses its "list" array again and
 * converts the elements one at a time through parseModel. Parse errors are printed and never
 * thrown, so the method always returns a list.
 */
package com.zallavan.habit.api;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.Soup;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取鸡汤列表
 *  userId：用户id
 *  token：用户Token
 *
 *  返回字段：
 *  list：                   序列，参考 list字段结构
 *
 *  list字段：
 *  soupId：                 鸡汤id
 *  userId：                 鸡汤发布者id
 *  userName：               鸡汤发布者昵称
 *  head：                   鸡汤发布者头像
 *  type：                   鸡汤类型
 *  image：                  鸡汤图片
 *  url：                    鸡汤跳转链接
 *  title：                  鸡汤标题
 *  subTitle：               鸡汤副标题
 *  createTime：             鸡汤发布时间
 *  pv：                     鸡汤浏览量
 *  sortId：                 排序id
 *  isShow：                 是否显示
 */
public class ApiGetSoupList extends AbsApi {

    public ApiGetSoupList() {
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
        return "habit/getSoupList";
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
            // Created outside the try so that the entries read before any exception are still
            // returned.
            List<Soup> list = new ArrayList<>();
            try {
                if(jo.has(DATA)) {
                    String json = getString(DATA);
                    // Shadows the inherited jo inside this block; a data value that is not JSON
                    // object text throws here and leaves the list empty.
                    JSONObject jo = new JSONObject(json);
                    json = getStringByJSONObject(jo, "list");
                    JSONArray jsonArray = new JSONArray(json);
                    int size = jsonArray.length();
                    for(int i=0; i<size; i++) {
                        // A non-object element fails this cast and stops the loop, dropping it and
                        // every later element.
                        JSONObject item = (JSONObject)jsonArray.get(i);
                        Soup model = parseModel(item);
                        list.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Fields are read in the order below inside one try. The first read that throws leaves the
         * remaining fields unset, but the Soup is still returned and is never null.
         */
        private Soup parseModel(JSONObject object) {
            Soup soup = new Soup();
            try {
                soup.setSoupId(getIntByJSONObject(object, "soupId"));
                soup.setUserId(getIntByJSONObject(object, "userId"));
                soup.setUserName(getStringByJSONObject(object, "userName"));
                soup.setHead(getStringByJSONObject(object, "head"));
                // createTime is the one field read as a long; the ids, type, pv and sortId are
                // read as ints.
                soup.setCreateTime(getLongByJSONObject(object, "createTime"));
                soup.setType(getIntByJSONObject(object, "type"));
                soup.setImage(getStringByJSONObject(object, "image"));
                soup.setUrl(getStringByJSONObject(object, "url"));
                soup.setTitle(getStringByJSONObject(object, "title"));
                soup.setSubTitle(getStringByJSONObject(object, "subTitle"));
                soup.setPv(getIntByJSONObject(object, "pv"));
                soup.setSortId(getIntByJSONObject(object, "sortId"));
                // The JSON key "isShow" is stored through setShow, so a rename must keep the two
                // in step.
                soup.setShow(getBooleanByJSONObject(object, "isShow"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return soup;
        }
    }


}
