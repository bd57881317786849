// Stand-in for the NetEase IM SDK: custom (non-stored) notification between accounts
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public class CustomNotification implements Serializable {
    private String sessionId, content, fromAccount, apnsText;
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private long time;
    private boolean sendToOnlineUserOnly = true;
    private Map<String, Object> pushPayload;
    private CustomNotificationConfig config;

    public String getSessionId() { return sessionId; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public SessionTypeEnum getSessionType() { return sessionType; }

    public void setSessionType(SessionTypeEnum sessionType) { this.sessionType = sessionType; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getFromAccount() { return fromAccount; }

    public void setFromAccount(String fromAccount) { this.fromAccount = fromAccount; }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }

    public boolean isSendToOnlineUserOnly() { return sendToOnlineUserOnly; }

    public void setSendToOnlineUserOnly(boolean b) { sendToOnlineUserOnly = b; }

    public Map<String, Object> getPushPayload() { return pushPayload; }

    public void setPushPayload(Map<String, Object> pushPayload) { this.pushPayload = pushPayload; }

    public void setApnsText(String apnsText) { this.apnsText = apnsText; }

    public CustomNotificationConfig getConfig() { return config; }

    public void setConfig(CustomNotificationConfig config) { this.config = config; }
}
