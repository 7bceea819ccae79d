package com.zallavan.habit.model;

/**
 * A payment page: the url and the form text to post to it.
 */
public class GetPayUrl {

    private String url;
    private String param;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
