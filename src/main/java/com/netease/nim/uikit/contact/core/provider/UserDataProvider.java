/*
 * Filters friends by the query against their name or account; matches is also used for team and
 * member names.
 */
package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友中名字或账号匹配关键字的用户
 */
public class UserDataProvider {
    public static List<UserInfo> query(TextQuery query) {
        List<UserInfo> users = new ArrayList<>();
        for (UserInfo user : NimUIKit.getContactProvider().getUserInfoOfMyFriends()) {
            if (matches(query, user.getName()) || matches(query, user.getAccount())) {
                users.add(user);
            }
        }
        return users;
    }

    /** 名字或其拼音包含关键字 */
    static boolean matches(TextQuery query, String name) {
        // No keyword matches everything.
        if (query == null || query.text == null || query.text.isEmpty()) {
            return true;
        }
        // The raw-text match is case-sensitive, while the pinyin match lowercases the query: name
        // "Anna" with query "NN" fails the first test but matches pinyin "anna".
        return name != null && (name.contains(query.text) || PinYin.getPinYin(name).contains(query.text.toLowerCase()));
    }
}
