/*
 * Lists the current user's friends by display name and opens a friend's profile on tap. On load it
 * sets the system-message unread count to zero, reads the friend accounts from the IM SDK's local
 * friend service, and looks up each account's user info to pick a label. Two lists are built in
 * the same order, account IDs kept in a field for click handling and names given to the adapter,
 * so a row's position maps straight to its account.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.main.helper.SystemMessageUnreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友：好友直接添加、无需验证，这里列出好友，点开资料；进入即清零未读
 */
public class SystemMessageActivity extends BaseActivity {
    private ListView listView;
    /**
     * Same order as the adapter's names, so accounts.get(position) is the tapped row's account.
     */
    private List<String> accounts = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemMessageActivity.class));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_message_list);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.new_friends);
        listView = (ListView) findViewById(R.id.message_list);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserProfileActivity.start(mContext, accounts.get(position));
            }
        });
    }

    @Override
    protected void processLogic() {
        // Clearing happens before the list is built, so opening the screen resets the unread count
        // even when there are no friends.
        SystemMessageUnreadManager.getInstance().setSysMsgUnreadCount(0);
        List<String> names = new ArrayList<>();
        List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();
        // A null friend list is treated as empty, leaving an empty list view.
        if (friends != null) {
            accounts.addAll(friends);
        }
        for (String account : accounts) {
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
            // Falls back to the raw account ID when no cached info or no name exists, so every row
            // has a label.
            names.add(info != null && info.getName() != null ? info.getName() : account);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
