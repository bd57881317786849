package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.util.ContactHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友（条目类型 1）
 */
public class UserDataProvider {
    public static List<AbsContactItem> query(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        for (String account : FriendDataCache.getInstance().getMyFriendAccounts()) {
            IContact contact = ContactHelper.makeContactFromUserInfo(account);
            if (matches(query, contact.getDisplayName()) || matches(query, account)) {
                items.add(new ContactItem(contact, 1));
            }
        }
        return items;
    }

    /** 名字或其拼音包含关键字 */
    static boolean matches(TextQuery query, String name) {
        if (query == null || query.text == null || query.text.isEmpty()) {
            return true;
        }
        return name != null && (name.contains(query.text) || PinYin.getPinYin(name).contains(query.text.toLowerCase()));
    }
}
