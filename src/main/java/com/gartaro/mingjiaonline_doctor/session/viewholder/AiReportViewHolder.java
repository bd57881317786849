/*
 * Displays a message as a custom content view from viewholder_report without a chat bubble,
 * looking up the tvDetail text view when the content is inflated.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.AIReportAttachment;

public class AiReportViewHolder extends MsgViewHolderBase {
    private TextView  tvDetail;

    public AiReportViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        tvDetail = (TextView) findViewById(R.id.tvDetail);
    }

    @Override
    public void bindContentView() {
        // The cast requires that this holder is bound only to messages whose attachment is an
        // AIReportAttachment; any other type throws ClassCastException.
        AIReportAttachment attachment = (AIReportAttachment) message.getAttachment();
    }

    @Override
    public int getContentResId() {
        return R.layout.viewholder_report;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
