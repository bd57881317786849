/*
 * Fallback text row that shows the message's own text and uses a fixed bracketed label only when
 * that text is missing.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.text.TextUtils;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;

/**
 * 没有专门条目的自定义消息：显示消息文字，没有时显示类型
 */
public class MsgViewHolderDefCustom extends MsgViewHolderText {

    public MsgViewHolderDefCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        // TextUtils.isEmpty treats null and the empty string alike.
        return TextUtils.isEmpty(message.getContent()) ? "[自定义消息]" : message.getContent();
    }
}
