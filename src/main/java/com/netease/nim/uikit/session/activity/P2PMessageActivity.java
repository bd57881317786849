/*
 * One-to-one chat screen. start packs the contact id, customization and optional anchor message
 * into the Intent, then reuses an existing instance on top of the stack. onCreate titles the
 * screen from the session id that the base class parsed. fragment() passes all Intent extras plus
 * type P2P to a MessageFragment placed in message_fragment_container.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 普通单聊界面
 */
public class P2PMessageActivity extends BaseMessageActivity {
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        // The anchor extra is set only when one is given, so the screen can tell a plain open from
        // a jump to a message.
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        // An instance already on top receives the Intent through onNewIntent instead of a new
        // screen opening.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sessionId is already filled by parseIntent in super.onCreate.
        setTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
    }

    /** start 的 CLEAR_TOP|SINGLE_TOP 把另一联系人的会话交给已有的本界面时，关掉本界面，按新意图重开 */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same contact needs nothing, and the open screen stays as it is.
        if (!TextUtils.equals(sessionId, intent.getStringExtra("account"))) {
            finish();
            // Flags are cleared on the copy so SINGLE_TOP does not send it back into the instance
            // that is finishing.
            startActivity(new Intent(intent).setFlags(0));
        }
    }

    @Override
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        // The fragment receives every Intent extra (account, customization, anchor, bundle_data)
        // plus the session type.
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_message_activity;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.navigateId = R.drawable.toolbar_top_back;
        setToolBar(R.id.toolbar, options);
    }
}
