/*
 * Shows a shared article as a card with thumbnail, title and summary, laid out on the sender's or
 * receiver's side depending on whether the message was received. bindContentView fills one of two
 * parallel view sets and hides the other, and stores the article URL that onItemClick opens in
 * WebviewActivity.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;

public class MsgViewHolderArticle extends MsgViewHolderBase {
    private LinearLayout send_linear,receive_linear;
    private ImageView receive_avatar;
    private TextView receive_content_tv,send_contnt_tv,send_title_tv,receive_title_tv;
    private ImageView send_avatar;
    /**
     * Written on each bind and read when the item is tapped, so the click follows the message last
     * bound.
     */
    private String url;
    private int setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());

    public MsgViewHolderArticle(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        send_avatar = (ImageView) findViewById(R.id.send_avatar);
        receive_avatar = (ImageView) findViewById(R.id.receive_avatar);
       receive_content_tv = (TextView) findViewById(R.id.receive_content_tv);
        send_contnt_tv = (TextView) findViewById(R.id.send_contnt_tv);
        send_title_tv = (TextView) findViewById(R.id.send_title_tv);
        receive_title_tv = (TextView) findViewById(R.id.receive_title_tv);
        receive_linear = (LinearLayout) findViewById(R.id.receive_lin);
        send_linear = (LinearLayout) findViewById(R.id.send_lin);


    }

    @Override
    protected void bindContentView() {
        ArticleAttachment attachment = (ArticleAttachment) message.getAttachment();
           url = attachment.getUrl();
      String title  = attachment.getTitle();
       String avatar = attachment.getThumbnail();
        String contnt  = attachment.getContent();


        // Both containers get an explicit visibility on every bind because a reused holder may
        // previously have shown the other side.
        if (isReceivedMessage()){

            // Glide loads the thumbnail URL center-cropped into the image view and falls back to
            // icon_send_article if the load fails.
            Glide.with(context).load(avatar).transform(new CenterCrop()).error(R.drawable.icon_send_article).into(receive_avatar);
            receive_title_tv.setText(title);
            receive_content_tv.setText(contnt);
            receive_linear.setVisibility(View.VISIBLE);
            send_linear.setVisibility(View.GONE);

        }else {
            // Same load as the received branch, targeting the sent-side image view.
            Glide.with(context).load(avatar).transform(new CenterCrop()).error(R.drawable.icon_send_article).into(send_avatar);
            receive_linear.setVisibility(View.GONE);
            send_linear.setVisibility(View.VISIBLE);
            send_contnt_tv.setText(contnt);
            send_title_tv.setText(title);
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();

        // Passes the stored article URL to WebviewActivity under its URL_PATH extra.
        Intent intent = new Intent();
        intent.setClass(context, WebviewActivity.class);
        intent.putExtra(WebviewActivity.URL_PATH, url);
        context.startActivity(intent);


    }

    @Override
    protected int getContentResId() {
        return R.layout.article_item;
    }



    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
