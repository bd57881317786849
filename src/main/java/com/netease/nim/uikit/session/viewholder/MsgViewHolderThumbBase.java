/*
 * Row holder for image and video messages. It shows a thumbnail with no bubble, which Glide loads
 * from the local file when one exists, otherwise from the attachment URL. The bounding box is
 * derived from the screen width.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import java.io.File;

/**
 * 图片、视频消息：显示缩略图
 */
public class MsgViewHolderThumbBase extends MsgViewHolderBase {
    private ImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /** 缩略图最长边（像素） */
    public static int getImageMaxEdge() {
        // 165/320 of ScreenUtil.screenWidth, truncated to int; a width of 1080 gives 556.
        return (int) (165.0 / 320.0 * ScreenUtil.screenWidth);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = new ImageView(context);
        thumbnail.setAdjustViewBounds(true);
        thumbnail.setMaxWidth(getImageMaxEdge());
        thumbnail.setMaxHeight(getImageMaxEdge());
        contentContainer.addView(thumbnail);
    }

    /**
     * No bubble, so the base class clears the background and padding and the image sits flush.
     */
    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected void bindContentView() {
        // The cast requires every attachment class registered for this holder to extend
        // FileAttachment; any other attachment throws ClassCastException here.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        // The local file is used only when the path is non-empty and the file exists on disk;
        // otherwise the URL string is passed to Glide.
        Object source = !TextUtils.isEmpty(path) && new File(path).exists() ? new File(path) : attachment.getUrl();
        int edge = getImageMaxEdge();
        // Images are decoded at edge by edge, and other attachments such as video at edge by three
        // quarters of edge; with edge 556 that is 556 by 417. The same default drawable shows
        // while loading and on error.
        Glide.with(context).load(source).override(edge, attachment instanceof ImageAttachment ? edge : edge * 3 / 4)
                .placeholder(R.drawable.nim_image_default).error(R.drawable.nim_image_default).into(thumbnail);
    }
}
