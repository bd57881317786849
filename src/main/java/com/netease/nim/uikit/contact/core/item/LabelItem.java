/*
 * Group header row holding only its title text; the adapter disables rows whose item type is -1,
 * so headers never respond to clicks.
 */
package com.netease.nim.uikit.contact.core.item;

/**
 * 分组标题
 */
public class LabelItem extends AbsContactItem {
    private final String text;

    public LabelItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return -1;
    }

    @Override
    public String belongsGroup() {
        return null;
    }
}
