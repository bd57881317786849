/*
 * Builds a one-line label from the attachment's name and byte size and, on tap, starts an
 * ACTION_VIEW intent on the attachment URL.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * 文件消息：文件名和大小，点击用其它应用打开文件地址
 */
public class MsgViewHolderFile extends MsgViewHolderText {

    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        // 语音等附件也是 FileAttachment 的子类，没有专门条目时按类型显示
        if (message.getMsgType() != MsgTypeEnum.file) {
            return super.getDisplayText();
        }
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        // Formatter.formatFileSize gives a locale-formatted size, so the label reads like [文件]
        // report.pdf, two spaces, then something like 1.5 MB.
        return "[文件] " + attachment.getDisplayName() + "  " + Formatter.formatFileSize(context, attachment.getSize());
    }

    @Override
    protected void onItemClick() {
        String url = ((FileAttachment) message.getAttachment()).getUrl();
        // Taps on non-file messages, or on files with an empty URL, do nothing.
        if (message.getMsgType() == MsgTypeEnum.file && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starts only if some app can handle the URL; this avoids an ActivityNotFoundException
            // when no app can.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }
}
