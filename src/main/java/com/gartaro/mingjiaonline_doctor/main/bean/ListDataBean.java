/*
 * Holds the values for one labelled row: a left label, a content string or a list of strings,
 * colour strings, a right-hand string and a boolean flag. Five constructors each fill a different
 * subset, and plain getters and setters read or change any field afterwards; nothing is validated
 * or derived.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.List;

public class ListDataBean {

    private String left;
    private String content;
    private String color;
    private boolean isShiXiao;
    private String rightStr;
    private String rightStrColor;
    /**
     * Filled only by the last constructor or by setStringList; every other constructor leaves it
     * null, so readers must handle null.
     */
    private List<String> stringList;

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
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

    public boolean isShiXiao() {
        return isShiXiao;
    }

    public void setShiXiao(boolean shiXiao) {
        isShiXiao = shiXiao;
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

    /**
     * Leaves color, rightStr, rightStrColor and stringList null and isShiXiao false.
     */
    public ListDataBean(String left, String content) {
        this.content = content;
        this.left = left;
    }
    /**
     * A literal null third argument resolves to this overload rather than the boolean one, since
     * null cannot convert to boolean.
     */
    public ListDataBean(String left, String content, String color) {
        this.content = content;
        this.left = left;
        this.color = color;
    }
    public ListDataBean(String left, String content, boolean isShiXiao) {
        this.content = content;
        this.left = left;
        this.isShiXiao = isShiXiao;
    }

    public ListDataBean(String left, String content, String rightStr,String rightStrColor) {
        this.content = content;
        this.left = left;
        this.rightStr = rightStr;
        this.rightStrColor = rightStrColor;
    }



    /**
     * content stays null on this path, so a row built this way carries its text only in
     * stringList.
     */
    public ListDataBean(String left,List<String> stringList , boolean isShiXiao) {
        this.left = left;
        this.stringList = stringList;
        this.isShiXiao = isShiXiao;
    }
}
