/*
 * An input-panel action that picks a health-education article and sends it into the current
 * session as a custom message. onClick first refuses with a toast when the host is
 * P2PMessageActivity3 and its order has one of two final statuses. Otherwise it starts
 * HealthEducationActivity for a result, tagging the session kind and a clinic type chosen from the
 * host activity's class. onActivityResult turns the returned extras into an ArticleAttachment and
 * sends it, as a chat-room message when the container is a chat room.
 */
package com.netease.nim.uikit.session.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.session.HealthEducationActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nim.uikit.session.activity.P2PMessageActivity4;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;

public class ArticleCardAction extends BaseAction{
    @Override
    public void onClick() {

        if (getActivity() instanceof P2PMessageActivity3) {
            P2PMessageActivity3 mActivity = (P2PMessageActivity3) getActivity();
            OrderDetail bean = mActivity.getItembean();
            // Status stays empty when there is no order or no status, and an empty status never
            // blocks.
            String orderStatus = "";
            if (bean != null && bean.getOrderProcessStatus() != null) {
                orderStatus = bean.getOrderProcessStatus();
            }
            if (!TextUtils.isEmpty(orderStatus)) {
                // Only "CONSULTED" and "CANCEL" stop the action; any other status falls through to
                // opening the picker.
                if (orderStatus.equals("CONSULTED")) {
                    CommonUtils.showToast(getActivity(), "订单已结束");
                    return;
                }
                if (orderStatus.equals("CANCEL")) {
                    CommonUtils.showToast(getActivity(), "订单已关闭");
                    return;
                }
            }
        }

        Intent intent = new Intent(getActivity(), HealthEducationActivity.class);
        intent.putExtra("receiveAccount", getAccount());
        // 0 marks a one-to-one session and 1 a team; other session types send no sessiontype
        // extra.
        if (getSessionType() == SessionTypeEnum.P2P) {
            intent.putExtra("sessiontype", 0);
        } else if (getSessionType() == SessionTypeEnum.Team) {
            intent.putExtra("sessiontype", 1);
        }

        // P2PMessageActivity2 and P2PMessageActivity4 both map to MY_DOCTOR and
        // P2PMessageActivity3 to MY_CONSULTATION; other hosts send no clinicType.
        if (getContainer().activity instanceof P2PMessageActivity2) {
            intent.putExtra("clinicType", "MY_DOCTOR");
        } else if (getContainer().activity instanceof P2PMessageActivity3) {
            intent.putExtra("clinicType", "MY_CONSULTATION");
        } else if (getContainer().activity instanceof P2PMessageActivity4) {
            intent.putExtra("clinicType", "MY_DOCTOR");
        }

        // The raw 17 given to makeRequestCode is the value onActivityResult compares against, so
        // the two must change together.
        getActivity().startActivityForResult(intent, makeRequestCode(17));
    }

    public ArticleCardAction() {
        super(R.drawable.icon_mes_article, R.string.input_panel_article);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 17) {
            // resultCode is not checked; any non-null result intent produces a message, with each
            // attachment field taken from the extra of the same name.
            if (data != null) {
                ArticleAttachment attachment = new ArticleAttachment();

                attachment.setTitle(data.getStringExtra("title"));
                attachment.setThumbnail(data.getStringExtra("thumbnail"));
                attachment.setContent(data.getStringExtra("content"));
                attachment.setId(data.getStringExtra("id"));
                attachment.setUrl(data.getStringExtra("url"));

                IMMessage introMsg =null;
                // Chat rooms use the chat-room builder, which takes no text; every other session
                // uses the articleinfo string as the custom message's text.
                if (getContainer()!= null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
                    introMsg = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(),
                            attachment);
                } else {
                    introMsg = MessageBuilder.createCustomMessage(getAccount(),
                            getSessionType(), getActivity().getString(
                                    R.string.articleinfo),  attachment);
                }
                sendMessage(introMsg);
            }
        }

    }
}
