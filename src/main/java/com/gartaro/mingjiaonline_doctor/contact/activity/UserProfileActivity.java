/*
 * Shows a NIM user's avatar, name and mobile, and offers send-message and add-friend actions. The
 * account comes from the intent. processLogic decides which buttons to show, then fills the views
 * from the SDK's local user cache or, failing that, from a server fetch. Adding a friend goes
 * straight through with no verification message, and the button hides on success.
 */
package com.gartaro.mingjiaonline_doctor.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.Collections;
import java.util.List;

/**
 * 用户资料：头像、姓名、手机号；非好友可加好友，可发消息
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Peer account from the intent; null counts as the current user.
     */
    private String account;
    private ImageView ivHead;
    private TextView tvName, tvMobile;
    private View btAddFriend;

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_user_profile);
        account = getIntent().getStringExtra("account");
    }

    @Override
    protected void findViewById() {
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        btAddFriend = findViewById(R.id.bt_add_friend);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.user_information);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.bt_send).setOnClickListener(this);
        btAddFriend.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // A null account or the logged-in one counts as self; because self is checked first,
        // isMyFriend is never asked about a null account.
        boolean self = account == null || account.equals(DemoCache.getAccount());
        // Example: for a stranger, self is false and isMyFriend is false, so add-friend shows; for
        // a friend or for self it is hidden.
        btAddFriend.setVisibility(self || NIMClient.getService(FriendService.class).isMyFriend(account) ? View.GONE : View.VISIBLE);
        // Sending a message to oneself is not offered.
        findViewById(R.id.bt_send).setVisibility(self ? View.GONE : View.VISIBLE);
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        if (info != null) {
            show(info);
        } else {
            // The fetch runs only when the local cache has no entry; its callback may arrive after
            // the screen has closed, hence the isFinishing check.
            NIMClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account)).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                @Override
                public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                    // A null or empty result leaves the views unchanged.
                    if (result != null && !result.isEmpty() && !isFinishing()) {
                        show(result.get(0));
                    }
                }
            });
        }
    }

    private void show(NimUserInfo info) {
        tvName.setText(info.getName());
        tvMobile.setText(info.getMobile());
        // The default avatar is shown while the image loads.
        Glide.with(this).load(info.getAvatar()).placeholder(R.drawable.nim_avatar_default).into(ivHead);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                finish();
                break;
            case R.id.bt_send:
                SessionHelper.startP2PSession(this, account);
                break;
            case R.id.bt_add_friend:
                // DIRECT_ADD with an empty message asks for no verification from the other side.
                NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, VerifyType.DIRECT_ADD, "")).setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // Only code 200 gives feedback; any other result shows nothing and leaves
                        // the button visible.
                        if (code == 200) {
                            CommonUtils.showToast(UserProfileActivity.this, getString(R.string.add_friends_success));
                            btAddFriend.setVisibility(View.GONE);
                        }
                    }
                });
                break;
        }
    }
}
