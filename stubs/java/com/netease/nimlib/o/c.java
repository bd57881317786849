// Stand-in for the NetEase IM SDK: its message class (the SDK's own short name, which the app subclasses)
package com.netease.nimlib.o;

import com.netease.nimlib.Im;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.util.Map;
import java.util.UUID;

public class c implements IMMessage {
    // the fields of the IM protocol's message JSON
    public String uuid, from, fromNick, sessionId, content, attach, remoteExt;
    public SessionTypeEnum sessionType;
    public MsgTypeEnum msgType;
    public long time;

    private transient MsgStatusEnum status;
    private transient MsgDirectionEnum direct;
    private transient MsgAttachment attachment;
    private transient AttachStatusEnum attachStatus = AttachStatusEnum.transferred;
    private transient Map<String, Object> ext, localExt, pushPayload;
    private transient CustomMessageConfig config;
    private transient String pushContent;
    private transient MemberPushOption memberPushOption;
    private transient NIMAntiSpamOption antiSpamOption;

    public c() {
    }

    public static c create(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        c m = new c();
        m.uuid = UUID.randomUUID().toString().replace("-", "");
        m.from = Im.I.account;
        m.sessionId = sessionId;
        m.sessionType = type;
        m.msgType = msgType;
        m.content = content;
        m.attachment = attachment;
        m.time = System.currentTimeMillis();
        m.status = MsgStatusEnum.sending;
        m.direct = MsgDirectionEnum.Out;
        return m;
    }

    /**
     * Always false in this stub, whatever the peer has done; in the SDK this reports whether the
     * other side has read the message.
     */
    public boolean isRemoteRead() { return false; }

    public String getUuid() { return uuid; }

    public boolean isTheSame(IMMessage message) { return message != null && getUuid() != null && getUuid().equals(message.getUuid()); }

    public String getSessionId() { return sessionId; }

    public SessionTypeEnum getSessionType() { return sessionType; }

    public String getFromAccount() { return from; }

    public void setFromAccount(String account) { from = account; }

    public String getFromNick() { return fromNick; }

    public MsgTypeEnum getMsgType() { return msgType; }

    public MsgStatusEnum getStatus() { return status != null ? status : MsgStatusEnum.success; }

    public void setStatus(MsgStatusEnum status) { this.status = status; }

    public MsgDirectionEnum getDirect() {
        return direct != null ? direct : from != null && from.equals(Im.I.account) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    public void setDirect(MsgDirectionEnum direct) { this.direct = direct; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public long getTime() { return time; }

    public MsgAttachment getAttachment() {
        if (attachment == null && attach != null) attachment = Im.attachment(msgType, attach);
        return attachment;
    }

    public String getAttachStr() {
        MsgAttachment a = getAttachment();
        return a != null ? a.toJson(false) : attach;
    }

    public void setAttachment(MsgAttachment attachment) { this.attachment = attachment; }

    public AttachStatusEnum getAttachStatus() { return attachStatus; }

    public void setAttachStatus(AttachStatusEnum status) { attachStatus = status; }

    public Map<String, Object> getRemoteExtension() {
        if (ext == null && remoteExt != null) ext = Im.map(remoteExt);
        return ext;
    }

    public void setRemoteExtension(Map<String, Object> ext) {
        this.ext = ext;
        remoteExt = null;
    }

    public Map<String, Object> getLocalExtension() { return localExt; }

    public void setLocalExtension(Map<String, Object> ext) { localExt = ext; }

    public CustomMessageConfig getConfig() { return config; }

    public void setConfig(CustomMessageConfig config) { this.config = config; }

    public Map<String, Object> getPushPayload() { return pushPayload; }

    public void setPushPayload(Map<String, Object> payload) { pushPayload = payload; }

    public String getPushContent() { return pushContent; }

    public void setPushContent(String content) { pushContent = content; }

    /**
     * Always 1 in this stub, whichever client sent the message; in the SDK it gives the sending
     * client's type.
     */
    public int getFromClientType() { return 1; }

    public MemberPushOption getMemberPushOption() { return memberPushOption; }

    public void setMemberPushOption(MemberPushOption option) { memberPushOption = option; }

    public NIMAntiSpamOption getNIMAntiSpamOption() { return antiSpamOption; }

    public void setNIMAntiSpamOption(NIMAntiSpamOption option) { antiSpamOption = option; }
}
