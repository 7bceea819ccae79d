package com.zallavan.habit.api;

/**
 * Answer of HttpRestClient.api, on the main thread. tag is the Api's getKeyUrl(); msg is the
 * server's text, or "网络连接失败", and never null.
 */
public interface OnApiListener {

    void Success(String tag, Object result);

    void Failed(String tag, String msg);
}
