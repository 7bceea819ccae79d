package com.zallavan.habit.api;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * One server call: HttpRestClient posts getParams() to BASE_URL + getKeyUrl() and hands the reply
 * to getParser().
 */
public abstract class AbsApi {

    //请求参数
    public abstract RequestParams getParams();

    //解析返回数据
    public abstract ApiParser getParser();

    //网络请求类型
    public abstract HttpType getHttpType();

    //接口路径, also the tag of the answer
    public abstract String getKeyUrl();

    public abstract boolean isJsonPost();

    public abstract JSONObject getParamsJson();
}
