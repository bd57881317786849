/*
 * Base chat screen. onCreate sets the layout, builds the toolbar, reads the session id, business
 * bundle and customization from the Intent, then adds the fragment returned by fragment().
 * Customization buttons are placed on the toolbar. Activity results go to the fragment first and
 * then to the customization, and back presses go to the fragment first.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;

import java.util.List;

/**
 * 聊天界面基类。启动参数：account 会话 id，customization 定制，bundle_data 业务数据，anchor 定位消息
 */
public abstract class BaseMessageActivity extends UI {
    protected String sessionId;
    protected Bundle mBundle;
    private SessionCustomization customization;
    private MessageFragment messageFragment;

    protected abstract MessageFragment fragment();

    protected abstract int getContentViewId();

    protected abstract void initToolBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initToolBar, and the toolbar before parseIntent, because
        // addRightCustomViewOnActionBar returns early without buttons when getToolBar is null.
        setContentView(getContentViewId());
        initToolBar();
        parseIntent();
        // Runs after parseIntent, so fragment() can use sessionId and the extras already read.
        messageFragment = (MessageFragment) addFragment(fragment());
    }

    private void parseIntent() {
        sessionId = getIntent().getStringExtra("account");
        mBundle = getIntent().getBundleExtra("bundle_data");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        if (customization != null) {
            addRightCustomViewOnActionBar(customization.buttons);
        }
    }

    /** 标题栏右侧放定制的按钮 */
    private void addRightCustomViewOnActionBar(List<SessionCustomization.OptionsButton> buttons) {
        Toolbar toolbar = getToolBar();
        if (buttons == null || toolbar == null) {
            return;
        }
        // Each button is a 40 dp square with 8 dp padding on every side.
        int size = ScreenUtil.dip2px(40);
        int pad = ScreenUtil.dip2px(8);
        // Buttons are added from last to first, each with end gravity.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            final SessionCustomization.OptionsButton button = buttons.get(i);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(button.iconId);
            imageView.setPadding(pad, pad, pad, pad);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The customization's custom-data argument is always null here.
                    button.onClick(BaseMessageActivity.this, v, sessionId, null);
                }
            });
            toolbar.addView(imageView, new Toolbar.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment sees every result before the customization's hook does.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume back presses; otherwise the activity closes normally.
        if (messageFragment != null && messageFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
