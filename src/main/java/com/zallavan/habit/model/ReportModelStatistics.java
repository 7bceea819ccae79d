/*
 * Report card 2 holds two mirrored sets of five strings, one for the left figure and one for the
 * right: title, content, data explanation, data rate and background colour. Each side is filled
 * through its own setters, so a card can have one side set while the other is still null.
 */
package com.zallavan.habit.model;

/**
 * Report card 2: two figures side by side.
 */
public class ReportModelStatistics extends ReportModel {

    /**
     * Left-side fields; each has a right-side twin below with the same role.
     */
    private String leftTitle;
    private String leftContent;
    private String leftDataExplain;
    /**
     * Rate kept as text exactly as given, so any percent sign or number format comes with the
     * string.
     */
    private String leftDataRate;
    /**
     * Colour as unparsed text, like the right side's colour.
     */
    private String leftBackColor;
    /**
     * Right-side fields, in the same order as the left ones.
     */
    private String rightTitle;
    private String rightContent;
    private String rightDataExplain;
    private String rightDataRate;
    private String rightBackColor;

    public String getLeftTitle() {
        return leftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public String getLeftContent() {
        return leftContent;
    }

    public void setLeftContent(String leftContent) {
        this.leftContent = leftContent;
    }

    public void setLeftDataExplain(String leftDataExplain) {
        this.leftDataExplain = leftDataExplain;
    }

    public void setLeftDataRate(String leftDataRate) {
        this.leftDataRate = leftDataRate;
    }

    public String getLeftBackColor() {
        return leftBackColor;
    }

    public void setLeftBackColor(String leftBackColor) {
        this.leftBackColor = leftBackColor;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public String getRightContent() {
        return rightContent;
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
    }

    public void setRightDataExplain(String rightDataExplain) {
        this.rightDataExplain = rightDataExplain;
    }

    public void setRightDataRate(String rightDataRate) {
        this.rightDataRate = rightDataRate;
    }

    public String getRightBackColor() {
        return rightBackColor;
    }

    public void setRightBackColor(String rightBackColor) {
        this.rightBackColor = rightBackColor;
    }
}
