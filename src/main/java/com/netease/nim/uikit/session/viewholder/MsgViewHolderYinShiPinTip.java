/*
 * Turns a YinShiPinTipAttachment into one line of notification text shown as a middle item. The
 * text depends on three inputs: whether mType is "PAYED", the admit flag, and whether goodsType is
 * "RADIO". A paid tip ignores isAdmit, while an unpaid tip picks between an approved text and a
 * refused text.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.extension.YinShiPinTipAttachment;

public class MsgViewHolderYinShiPinTip extends MsgViewHolderBase {
    private TextView notificationTextView;

    public MsgViewHolderYinShiPinTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        YinShiPinTipAttachment attachment = (YinShiPinTipAttachment)message.getAttachment();
        boolean isAdmit = attachment.isAdmit();
        String goodsType = attachment.getGoodsType();
        String mType = attachment.getMType();
        // Example: mType "PAYED" with goodsType "VIDEO" gives the paid video text. mType null with
        // isAdmit false and goodsType "RADIO" gives the refused audio text. Any goodsType other
        // than "RADIO", including null, selects the video wording.
        if (TextUtils.equals("PAYED", mType)) {//已支付
            if (TextUtils.equals("RADIO", goodsType)) {
                notificationTextView.setText("音频请求已支付，现在可以音频了");
            } else {
                notificationTextView.setText("视频请求已支付，现在可以视频了");
            }
        } else {//未支付
            // isAdmit is read only on the unpaid path; any mType other than "PAYED", including
            // null, reaches it.
            if (isAdmit) {//审核通过
                if (TextUtils.equals("RADIO", goodsType)) {
                    notificationTextView.setText("音频审核已通过");
                } else {
                    notificationTextView.setText("视频审核已通过");
                }

            } else {//拒绝
                if (TextUtils.equals("RADIO", goodsType)) {
                    notificationTextView.setText("音频审核已拒绝");
                } else {
                    notificationTextView.setText("视频审核已拒绝");
                }
            }
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.yinshipintip;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
