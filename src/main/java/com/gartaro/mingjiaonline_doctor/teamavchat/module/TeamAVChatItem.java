/*
 * Mutable record for one call member's cell. The adapter reads state, videoLive and volume when
 * binding; the constructor leaves state at 0 (waiting), videoLive false and volume 0.
 */
package com.gartaro.mingjiaonline_doctor.teamavchat.module;

/**
 * 多人通话中一个成员的画面格子
 */
public class TeamAVChatItem {

    public int type; // 1：成员画面
    public String teamId;
    public String account;
    public int state; // 0：等待接听，1：通话中，2：未接通
    public boolean videoLive; // 是否有画面
    public int volume; // 说话音量

    public TeamAVChatItem(int type, String teamId, String account) {
        this.type = type;
        this.teamId = teamId;
        this.account = account;
    }
}
