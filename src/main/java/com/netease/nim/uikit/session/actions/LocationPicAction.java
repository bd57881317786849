/*
 * Photo action that sends each image picked from the gallery as an image message to the current
 * session.
 */
package com.netease.nim.uikit.session.actions;

import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

/**
 * 照片：从相册选图发送图片消息
 */
public class LocationPicAction extends PickImageAction {
    public LocationPicAction() {
        super(R.drawable.message_plus_photo_selector, R.string.input_panel_photo, true);
    }

    @Override
    protected void onPicked(File file) {
        // One image message per picked file, using the file name as its display name.
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
