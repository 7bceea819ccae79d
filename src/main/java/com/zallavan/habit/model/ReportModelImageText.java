/*
 * Report card 1's content as plain strings: title, subtitle, body text, an image link and a
 * background colour, plus a layout id, all set one by one with no parsing or checks.
 */
package com.zallavan.habit.model;

/**
 * Report card 1: picture and text.
 */
public class ReportModelImageText extends ReportModel {

    private String title;
    private String subTitle;
    private String content;
    private String imageUrl;
    /**
     * Colour kept as text, not as a parsed int, so it has to be converted before it can be applied
     * as a colour value.
     */
    private String backColor;
    /**
     * Layout id; stays 0 until setLayoutId is called.
     */
    private int layoutId;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
