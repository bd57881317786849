package com.netease.nim.uikit.contact.core.item;

/**
 * 通讯录列表条目
 */
public abstract class AbsContactItem {
    /** 条目类型，对应 ContactDataAdapter.addViewHolder 的类型 */
    public abstract int getItemType();

    /** 所属分组，null 表示不分组 */
    public abstract String belongsGroup();
}
