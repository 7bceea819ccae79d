package com.zallavan.habit.model;

/**
 * A card of the habit report; modelType 1..7 picks the subclass, -1 is unknown.
 */
public class ReportModel {

    private int modelType;
    private String jumpUrl;

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
