/*
 * Displays a message without a chat bubble, using a custom view from viewholder_authorize whose
 * title, check-more and tips text views are resolved when the content is inflated.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.gartaro.mingjiaonline_doctor.R;

public class AuthorizeViewHolder extends MsgViewHolderBase {

    private TextView tv_chufang_titlestr;

    private TextView tvCheckMore;
    private TextView tvTips;

    public AuthorizeViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        tv_chufang_titlestr = (TextView) findViewById(R.id.tv_chufang_titlestr);
        tvCheckMore = (TextView) findViewById(R.id.tvCheckMore);
        tvTips = (TextView) findViewById(R.id.tvTips);
    }

    @Override
    public void bindContentView() {
    }

    @Override
    public int getContentResId() {
        return R.layout.viewholder_authorize;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
