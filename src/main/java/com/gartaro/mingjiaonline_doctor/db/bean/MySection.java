/*
 * Row model for a sectioned list from the adapter library's SectionEntity. Each row is either a
 * header row carrying a title string, built by the first constructor, or an item row wrapping one
 * AppListBean, built by the second. The boolean flags and modeIndex are layout hints that default
 * to false and 0. Code that builds or binds the rows sets and reads them; nothing here reads them
 * itself.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.gartaro.mingjiaonline_doctor.http.db.BiggetCatogory;

import java.util.List;

public class MySection extends SectionEntity<BiggetCatogory.DataBean.AppListBean> {
    /**
     * No constructor fills this, so it stays null until setFirstRow runs.
     */
    private List<BiggetCatogory.DataBean.AppListBean>  firstRow;
    private boolean isBottom;
    private boolean marginTop;
    private boolean secondTitle;
    private boolean primaryTitle;
    private boolean firstItem;
    private boolean firstTitle;
    private boolean content16Margin;
    private boolean primary40margin;
    private boolean secondary32margin;
    /**
     * Defaults to 0 when never set.
     */
    private int modeIndex;//大模块颜色索引

    public boolean isBottom() {
        return isBottom;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    public List<BiggetCatogory.DataBean.AppListBean> getFirstRow() {
        return firstRow;
    }

    public void setFirstRow(List<BiggetCatogory.DataBean.AppListBean> firstRow) {
        this.firstRow = firstRow;
    }

    public int getModeIndex() {
        return modeIndex;
    }

    public void setModeIndex(int modeIndex) {
        this.modeIndex = modeIndex;
    }

    public boolean isContent16Margin() {
        return content16Margin;
    }

    public void setContent16Margin(boolean content16Margin) {
        this.content16Margin = content16Margin;
    }

    public boolean isPrimary40margin() {
        return primary40margin;
    }

    public void setPrimary40margin(boolean primary40margin) {
        this.primary40margin = primary40margin;
    }

    public boolean isSecondary32margin() {
        return secondary32margin;
    }

    public void setSecondary32margin(boolean secondary32margin) {
        this.secondary32margin = secondary32margin;
    }

    public void setMarginTop(boolean marginTop) {
        this.marginTop = marginTop;
    }

    public boolean isSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(boolean secondTitle) {
        this.secondTitle = secondTitle;
    }

    public boolean isPrimaryTitle() {
        return primaryTitle;
    }

    public void setPrimaryTitle(boolean primaryTitle) {
        this.primaryTitle = primaryTitle;
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public boolean isFirstTitle() {
        return firstTitle;
    }

    public void setFirstTitle(boolean firstTitle) {
        this.firstTitle = firstTitle;
    }

    /**
     * Only the four title flags are set here; marginTop, isBottom, the margin flags and modeIndex
     * keep their defaults until their setters run.
     */
    public MySection(boolean isHeader, String header, boolean primaryTitle, boolean secondTitle, boolean firstItem, boolean firstTitle) {
        super(isHeader, header);
        this.primaryTitle = primaryTitle;
        this.secondTitle = secondTitle;
        this.firstItem = firstItem;
        this.firstTitle = firstTitle;
    }

    /**
     * Item row: every flag is false and modeIndex is 0.
     */
    public MySection(BiggetCatogory.DataBean.AppListBean biggetCatogory) {
        super(biggetCatogory);
    }

    public boolean isMarginTop() {
        return marginTop;
    }

    /**
     * Writes the same marginTop field as setMarginTop. isMarginTop reflects whichever of the two
     * was called last, because there is no separate field for this value.
     */
    public void setMore(boolean more) {
        this.marginTop = more;
    }


}
