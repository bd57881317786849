/*
 * Row holder whose content is a single TextView built in code. Text and tip messages show their
 * content. The other types show a bracketed label by type, and unlisted types fall back to the
 * content or a generic label.
 */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * 文本消息；其它没有专门条目的消息显示其类型
 */
public class MsgViewHolderText extends MsgViewHolderBase {
    protected TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = new TextView(context);
        bodyTextView.setTextSize(16);
        bodyTextView.setTextColor(Color.BLACK);
        // Caps the width at two thirds of ScreenUtil.screenWidth; with 1080 the cap is 720, so
        // long text wraps before it reaches the far avatar.
        bodyTextView.setMaxWidth(ScreenUtil.screenWidth * 2 / 3);
        bodyTextView.setTextIsSelectable(false);
        contentContainer.addView(bodyTextView);
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setText(getDisplayText());
    }

    protected String getDisplayText() {
        if (message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.tip) {
            return message.getContent();
        }
        // Reached only for types other than text and tip. The four listed types always get their
        // fixed label. Any other type shows its content when non-null.
        switch (message.getMsgType()) {
            case audio:
                return "[语音]";
            case file:
                return "[文件]";
            case location:
                return "[位置]";
            case avchat:
                return "[音视频通话]";
            default:
                return message.getContent() != null ? message.getContent() : "[消息]";
        }
    }
}
