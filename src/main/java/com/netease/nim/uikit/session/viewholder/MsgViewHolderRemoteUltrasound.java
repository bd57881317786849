/*
 * Shows a remote-ultrasound message as an icon and one line of text. bindContentView uses the dark
 * icon and black text for received messages and the white ones for sent. It picks content when the
 * display-language code is 1, otherwise content_en, and appends the formatted duration when the
 * attachment carries one.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.RemoteUltrasoundAttachment;

/**
 * 远程超声
 */
public class MsgViewHolderRemoteUltrasound extends MsgViewHolderBase{
    private TextView content_item_tv;
    private ImageView image_iv;

    public MsgViewHolderRemoteUltrasound(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.remote_ultrasound_item;
    }

    @Override
    protected void inflateContentView() {
        content_item_tv = (TextView) findViewById(R.id.content_item_tv);
        image_iv = (ImageView) findViewById(R.id.image_iv);
    }

    @Override
    protected void bindContentView() {
        RemoteUltrasoundAttachment attachment = (RemoteUltrasoundAttachment) message.getAttachment();
        if (isReceivedMessage()) {
            image_iv.setImageResource(R.drawable.remote_ultrasound_icon);
            content_item_tv.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            image_iv.setImageResource(R.drawable.remote_ultrasound_white_icon);
            content_item_tv.setTextColor(context.getResources().getColor(R.color.white));
        }
        String showString = LocalManageUtil.getRealdisplayLanguageStr(context) == 1 ? attachment.getContent() : attachment.getContent_en();
        String videoTime = attachment.getTime();
        if (!TextUtils.isEmpty(videoTime)) {
            // time holds a count of seconds, e.g. "90" is parsed to 90, formatted by
            // TimeUtil.secToTime and joined to the text with two spaces; a non-numeric value makes
            // parseInt throw NumberFormatException, and a null or empty time shows the text alone.
            int seconds = Integer.parseInt(videoTime);
            videoTime = TimeUtil.secToTime(seconds);
            content_item_tv.setText(showString+"  "+videoTime);
        } else {
            content_item_tv.setText(showString);
        }
    }

}
