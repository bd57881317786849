/*
 * Registry of allowed group keys with their sort order and header title, which the adapter uses to
 * drop, order and label item buckets; subclasses fill it through add and addABC.
 */
package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录分组：分组名、顺序、标题
 */
public class ContactGroupStrategy {
    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();

    /**
     * Adding a key again overwrites its order and title.
     */
    protected final void add(String group, int order, String title) {
        orders.put(group, order);
        titles.put(group, title);
    }

    /** A-Z 各为一组，其后是 # 组 */
    protected final void addABC(int order) {
        // All 26 letters share one order, so the adapter's tie-break on the key sorts them A to Z.
        for (char c = 'A'; c <= 'Z'; c++) {
            add(String.valueOf(c), order, String.valueOf(c));
        }
        add("#", order + 1, "#");
    }

    /** 条目所属分组；null 或未登记的分组不显示 */
    public String belongs(AbsContactItem item) {
        return item.belongsGroup();
    }

    public boolean hasGroup(String group) {
        return group != null && orders.containsKey(group);
    }

    public int getOrder(String group) {
        // Unboxing throws for an unregistered key, so check hasGroup first.
        return orders.get(group);
    }

    public String getTitle(String group) {
        return titles.get(group);
    }
}
