/*
 * Team voice call action that hands its call type straight to the team call base action.
 */
package com.gartaro.mingjiaonline_doctor.session.action;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * 群语音通话：与群视频通话同样发起，只是通话类型为音频
 */
public class TeamAudioChatAction extends TeamAVChatAction {

    public TeamAudioChatAction(AVChatType type) {
        super(type);
    }
}
