/*
 * Holds one article entry: its soupId, the author's userId, userName and head, a creation time, a
 * type code, an image, a link, a title, a subtitle, a pv count, a sortId and a show flag. Each
 * field is set on its own with no checks.
 */
package com.zallavan.habit.model;

/**
 * 鸡汤: an article of the circle.
 */
public class Soup {

    private int soupId;
    private int userId;
    private String userName;
    private String head;
    private long createTime;
    /**
     * type is an int code; its values are not interpreted anywhere in this class.
     */
    private int type;
    private String image;
    private String url;
    private String title;
    private String subTitle;
    private int pv;
    /**
     * sortId is only stored; nothing here sorts by it.
     */
    private int sortId;
    /**
     * show is false until setShow is called.
     */
    private boolean show;

    public void setSoupId(int soupId) {
        this.soupId = soupId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
