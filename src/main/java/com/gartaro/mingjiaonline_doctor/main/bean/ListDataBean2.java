/*
 * Holds one row's label, content and display strings plus a copy flag. Both constructors set
 * label, content and flag; rightStr, rightStrColor and color can only be set through their setters
 * and are null until then.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

public class ListDataBean2 {
    /**
     * Kept as the content colour unless the four-argument constructor or setContentStrColor
     * replaces it; passing null there stores null rather than falling back to this value.
     */
    private String contentStrColor = "#242424";
    private String rightStr;
    private String rightStrColor;
    private String left;
    private String content;
    private String color;
    private boolean isNeedCopy;

    public ListDataBean2(String left, String content, boolean isNeedCopy) {
        this.left = left;
        this.content = content;
        this.isNeedCopy = isNeedCopy;
    }

    public ListDataBean2(String left, String content, boolean isNeedCopy,String contentStrColor) {
        this.left = left;
        this.content = content;
        this.isNeedCopy = isNeedCopy;
        this.contentStrColor = contentStrColor;
    }

    public String getContentStrColor() {
        return contentStrColor;
    }

    public void setContentStrColor(String contentStrColor) {
        this.contentStrColor = contentStrColor;
    }

    public boolean isNeedCopy() {
        return isNeedCopy;
    }

    /**
     * The field is named isNeedCopy, but the accessors follow the JavaBeans boolean pattern, so
     * bean tools see the property as needCopy.
     */
    public void setNeedCopy(boolean needCopy) {
        isNeedCopy = needCopy;
    }

    public String getRightStr() {
        return rightStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    public String getRightStrColor() {
        return rightStrColor;
    }

    public void setRightStrColor(String rightStrColor) {
        this.rightStrColor = rightStrColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }
}
