/*
 * Adapts a single IMMessage into a RecentContact so one message can appear as a recent-session
 * entry, and attaches a clinic-type string to it. Most getters forward to the wrapped message: the
 * session id as contact id, the uuid as recent message id, and the remote extension as the
 * extension. Unread count and tag live on the wrapper itself. The extension and message-status
 * setters do nothing, so values passed to them are dropped.
 */
package com.netease.nim.uikit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
 * 描 述：封装一下IMMessage，作为最近会话使用，同时带上 clinictype 类型。
 */
public class CusRecentContact implements RecentContact {
    private String clinicType;
    private IMMessage imMessage;
    /**
     * Starts at 0 and is what getUnreadCount returns; it is not read from the message, so callers
     * must set it.
     */
    public  int unreadCount=0;
    private long tag;

    public String getClinicType() {
        return clinicType;
    }

    public void setClinicType(String clinicType) {
        this.clinicType = clinicType;
    }

    /**
     * The message must not be null, since every forwarding getter dereferences it.
     */
    public CusRecentContact(IMMessage message,String clinicType) {
        this.imMessage = message;
        this.clinicType = clinicType;
    }
    public void setUnreadCount(int unreadCount){
        this.unreadCount =unreadCount;
    }
    @Override
    public String getContactId() {
        // Messages from the same session yield the same contact id.
        return imMessage.getSessionId();
    }

    @Override
    public String getFromAccount() {
        return imMessage.getFromAccount();
    }

    @Override
    public String getFromNick() {
        return imMessage.getFromNick();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return imMessage.getSessionType();
    }

    @Override
    public String getRecentMessageId() {
        return imMessage.getUuid();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return imMessage.getMsgType();
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return imMessage.getStatus();
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return imMessage.getContent();
    }

    @Override
    public long getTime() {
        return imMessage.getTime();
    }

    @Override
    public MsgAttachment getAttachment() {
        return imMessage.getAttachment();
    }

    @Override
    public void setTag(long tag) {
        // Stored only on this wrapper; the message is untouched.
        this.tag = tag;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public Map<String, Object> getExtension() {
        return imMessage.getRemoteExtension();
    }

    @Override
    public void setExtension(Map<String, Object> extension) {

    }

    @Override
    public void setMsgStatus(MsgStatusEnum msgStatus) {

    }
}
