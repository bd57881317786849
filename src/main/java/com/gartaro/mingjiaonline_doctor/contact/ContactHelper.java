package com.gartaro.mingjiaonline_doctor.contact;

import android.content.Context;

import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.ContactEventListener;

/**
 * 通讯录定制：点击联系人或头像打开个人资料页
 */
public class ContactHelper {

    public static void init() {
        NimUIKit.setContactEventListener(new ContactEventListener() {
            public void onItemClick(Context context, String account) {
                UserProfileActivity.start(context, account);
            }

            public void onItemLongClick(Context context, String account) {
            }

            public void onAvatarClick(Context context, String account) {
                UserProfileActivity.start(context, account);
            }
        });
    }
}
