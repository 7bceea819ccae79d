/*
 * Asks the server whether a newer app version exists and parses the reply into an Update. The
 * request sends the stored user id and the installed version code, but no token. The parser reads
 * the version code, name, text and download url from the data object.
 */
package com.zallavan.habit.api;

import android.content.Context;

import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.model.Update;
import com.zallavan.habit.util.Util;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取升级信息
 *  userId：用户id
 *  versionCode：当前版本Code
 *
 * 返回字段：
 * versionCode：         版本Code
 * versionName：         版本名称
 * versionText：         版本描述
 * downloadUrl：         版本下载链接
 */
public class ApiGetUpdate extends AbsApi {

    /**
     * Held only so getParams can look up the installed version code each time the request is
     * built.
     */
    Context context;
    public ApiGetUpdate(Context context) {
        super();
        this.context = context;
    }

    //请求参数
    @Override
    public RequestParams getParams() {
        RequestParams p = new RequestParams();
        p.add("userId", HabitSharedPre.instance().getInt("userId") + "");
        // The int returned by Util.getVersionCode is sent as decimal text.
        p.add("versionCode", Util.getVersionCode(context) + "");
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
        return "habit/getUpdate";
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
            // Created before the try and returned even when data is absent, "null" or malformed;
            // in those cases its fields stay unset.
            Update model = new Update();
            try {
                if(jo.has(DATA)) {
                    String json = getString(DATA);
                    // An absent data value or the text "null" returns the empty Update before the
                    // JSONObject constructor can fail on it.
                    if(json == null || json.equals("null"))return model;
                    JSONObject jsonObject = new JSONObject(json);
                    model.setVersionCode(getIntByJSONObject(jsonObject, "versionCode"));
                    model.setVersionName(getStringByJSONObject(jsonObject, "versionName"));
                    model.setVersionText(getStringByJSONObject(jsonObject, "versionText"));
                    model.setDownloadUrl(getStringByJSONObject(jsonObject, "downloadUrl"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return model;
        }

    }

}
