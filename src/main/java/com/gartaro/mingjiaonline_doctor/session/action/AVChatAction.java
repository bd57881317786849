/*
 * Chat input-panel button that starts a one-to-one audio or video call with the session's account.
 * A click first checks camera and microphone permissions, and if either is missing it shows a
 * prompt whose confirmation requests both. Otherwise it checks network availability and hands off
 * to startAudioVideoCall. That method refuses while a team call or a call with another account is
 * running, and otherwise calls AVChatActivity.launch.
 */
package com.gartaro.mingjiaonline_doctor.session.action;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatProfile;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频通话按钮。
 */

public class AVChatAction extends BaseAction {

    public final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    private AVChatType avChatType;

    /**
     * The type picks both the icon and the label: AUDIO gets the audio ones, and any other type,
     * including VIDEO, gets the video ones.
     */
    public AVChatAction(AVChatType avChatType) {
        super(avChatType == AVChatType.AUDIO ? R.drawable.message_plus_audio : R.drawable.message_plus_video_chat, avChatType == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.avChatType = avChatType;
    }

    @Override
    public void onClick() {
        List<String> needPermissionList = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            needPermissionList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            needPermissionList.add(Manifest.permission.RECORD_AUDIO);
        }

        // No call starts on this path; once permission is granted, the user has to click again and
        // pass these checks.
        if (needPermissionList.size() > 0) {
            OperateDialog.build(getActivity(), "温馨提示", "请求麦克风权限和相机权限，用于进行聊天", "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean yesOrNo) {
                    // Both permissions are requested with request code 1, even if only one was
                    // missing.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1);
                }
            });
        } else {
            if (NetworkUtil.isNetAvailable(getActivity())) {
                startAudioVideoCall(avChatType);
            } else {
                Toast.makeText(getActivity(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void startAudioVideoCall(AVChatType type) {
        if (TeamAVChatHelper.sharedInstance().isTeamAVChatting()) {
            Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
            return;
        }
        // An active call with this same account passes this check and reaches the launch below;
        // only a call with a different account is refused.
        if (AVChatProfile.getInstance().isAVChatting() && !AVChatProfile.getInstance().getAVChattinAccId().equals(getAccount())) {
            Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
            return;
        }
        AVChatActivity.launch(getActivity(), getAccount(), type.getValue(), 1);

    }

}
