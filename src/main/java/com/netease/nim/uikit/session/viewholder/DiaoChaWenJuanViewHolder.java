/*
 * Shows a message card whose title comes from a DiaoChaWenJuanAttachment and, when its container
 * is tapped, opens the attachment's link in whatever app handles ACTION_VIEW for that URI.
 * bindContentView caches the link and title in fields, and the click listener reads the cached url
 * at tap time.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.DiaoChaWenJuanAttachment;

public class DiaoChaWenJuanViewHolder extends MsgViewHolderBase {
    private TextView tvTitle;
    private LinearLayout ll_p;
    private String title;
    private String url;
    public DiaoChaWenJuanViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ll_p = (LinearLayout) findViewById(R.id.ll_p);
    }

    @Override
    protected void bindContentView() {
        DiaoChaWenJuanAttachment attachment = (DiaoChaWenJuanAttachment) message.getAttachment();
        url = attachment.getLinkUrl();
        title = attachment.getContent();
        tvTitle.setText(title);
        // The listener is replaced on every bind and reads the url field rather than a local, so a
        // tap always uses the link of the message bound most recently to this holder.
        ll_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //利用隐式Intent,指定action,打开系统内所有浏览器
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.diaochawenjuan;
    }
    @Override
    protected boolean isMiddleItem() {
        return true;
    }


}
