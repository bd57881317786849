/*
 * Shows a portrait attachment as a card with its type and title, filling either the received or
 * the sent half of one layout according to message direction. Tapping it opens the attachment's
 * URL in WebActivity. bindContentView stores that URL in a field which onItemClick reads, so a
 * click uses the URL of the message last bound to this holder. The card is drawn without the
 * standard bubble.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.activity.WebActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.PortraitAttachment;

public class MsgViewHolderPortrait extends MsgViewHolderBase {
    private TextView receive_type_tv;
    private TextView receive_title_tv;
    private TextView send_title_tv;
    private TextView send_type_tv;
    /**
     * Overwritten on every bind and read only by onItemClick.
     */
    private String url;
    private LinearLayout receive_linear;
    private LinearLayout send_linear;

    public MsgViewHolderPortrait(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        receive_title_tv = (TextView) findViewById(R.id.receive_title_tv);
        send_title_tv = (TextView) findViewById(R.id.send_title_tv);
        send_type_tv = (TextView) findViewById(R.id.send_type_tv);
        receive_type_tv = (TextView) findViewById(R.id.receive_type_tv);
        receive_linear = (LinearLayout) findViewById(R.id.receive_lin);
        send_linear = (LinearLayout) findViewById(R.id.send_lin);
    }

    @Override
    protected void bindContentView() {
        PortraitAttachment portraitAttachment = (PortraitAttachment) message.getAttachment();

        // Both halves have their visibility set on every bind because a recycled holder may have
        // last shown the other direction; exactly one half is visible afterwards.
        if (isReceivedMessage()) {
            receive_linear.setVisibility(View.VISIBLE);
            send_linear.setVisibility(View.GONE);
            receive_type_tv.setText(portraitAttachment.getTypeItem());
            receive_title_tv.setText(portraitAttachment.getTitle());
        }else {
            receive_linear.setVisibility(View.GONE);
            send_linear.setVisibility(View.VISIBLE);
            send_type_tv.setText(portraitAttachment.getTypeItem());
            send_title_tv.setText(portraitAttachment.getTitle());
        }
        url= portraitAttachment.getUrl();

    }

    @Override
    protected int getContentResId() {
        return R.layout.portrait_item;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();

        // url is passed as the "url" extra unchanged, even when the attachment had none.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);

    }
}
