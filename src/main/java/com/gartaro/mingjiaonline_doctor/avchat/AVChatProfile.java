/*
 * Process-wide singleton recording whether a one-to-one call is in progress and the peer's
 * account.
 */
package com.gartaro.mingjiaonline_doctor.avchat;

/**
 * 单人通话的全局状态：是否在通话中、通话对方
 */
public class AVChatProfile {

    private static final AVChatProfile instance = new AVChatProfile();

    private boolean isAVChatting = false;
    private String avChattinAccId = "";

    public static AVChatProfile getInstance() {
        return instance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }

    public String getAVChattinAccId() {
        return avChattinAccId;
    }

    public void setAVChattinAccId(String accId) {
        avChattinAccId = accId;
    }

    /**
     * 通话界面已打开
     */
    public void activityLaunched() {
        // Only sets the flag; clearing it is left to setAVChatting(false).
        isAVChatting = true;
    }
}
