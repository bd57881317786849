/*
 * Draws a sticker image without a bubble. The view is built in code and the picture is loaded from
 * app assets with Glide.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.StickerAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * 贴图：从 assets/sticker/分类/ 下读取图片，不显示气泡
 */
public class MsgViewHolderSticker extends MsgViewHolderBase {

    private ImageView baseView;

    public MsgViewHolderSticker(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // No layout resource; inflateContentView creates the content view instead.
        return 0;
    }

    @Override
    protected void inflateContentView() {
        baseView = new ImageView(context);
        // Caps width and height at 120dp converted to pixels; adjustViewBounds keeps the image's
        // aspect ratio within that box.
        int size = ScreenUtil.dip2px(120);
        baseView.setMaxWidth(size);
        baseView.setMaxHeight(size);
        baseView.setAdjustViewBounds(true);
        contentContainer.addView(baseView);
    }

    @Override
    protected void bindContentView() {
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();
        Glide.with(context).load("file:///android_asset/sticker/" + attachment.getCatalog() + "/" + attachment.getChartlet())
                .error(R.drawable.nim_image_default).into(baseView);
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
