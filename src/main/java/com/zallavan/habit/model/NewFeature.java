/*
 * A plain holder for one feature entry: an id, two text fields and a like count, each set on its
 * own with no checks, so any field never set keeps its Java default.
 */
package com.zallavan.habit.model;

/**
 * A new feature's text and its likes.
 */
public class NewFeature {

    private int id;
    private String featureText;
    private String featureText2;
    /**
     * Like count as an int; it stays 0 until setLikeNum is called.
     */
    private int likeNum;

    public void setId(int id) {
        this.id = id;
    }

    public String getFeatureText() {
        return featureText;
    }

    public void setFeatureText(String featureText) {
        this.featureText = featureText;
    }

    public String getFeatureText2() {
        return featureText2;
    }

    public void setFeatureText2(String featureText2) {
        this.featureText2 = featureText2;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
