/*
 * Matches contact rows whose id is in a given list by returning true for them. Other row types
 * never match.
 */
package com.netease.nim.uikit.contact.core.item;

import java.util.ArrayList;
import java.util.List;

/**
 * 按联系人 id 过滤
 */
public class ContactIdFilter implements ContactItemFilter {
    private final List<String> ids;

    public ContactIdFilter(List<String> ids) {
        // A null list becomes empty, so nothing matches.
        this.ids = ids != null ? ids : new ArrayList<String>();
    }

    @Override
    public boolean filter(AbsContactItem item) {
        return item instanceof ContactItem && ids.contains(((ContactItem) item).getContact().getContactId());
    }
}
