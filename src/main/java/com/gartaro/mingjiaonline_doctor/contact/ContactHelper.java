/*
 * Installs the NIM UIKit contact listener so that tapping a contact row or its avatar opens
 * UserProfileActivity for that account; init must run before those events are to be handled.
 */
package com.gartaro.mingjiaonline_doctor.contact;

import android.content.Context;

import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.netease.nim.uikit.NimUIKit;

/**
 * 通讯录定制：点击联系人或头像打开个人资料页
 */
public class ContactHelper {

    public static void init() {
        NimUIKit.setContactEventListener(new NimUIKit.ContactEventListener() {
            @Override
            public void onItemClick(Context context, String account) {
                UserProfileActivity.start(context, account);
            }

            @Override
            public void onAvatarClick(Context context, String account) {
                UserProfileActivity.start(context, account);
            }
        });
    }
}
