/*
 * Handles the audio or video call button in a consultation chat. On a tap it first stops with a
 * toast when the chat's order is finished or cancelled, then checks that camera and microphone
 * permissions are granted, and only then opens the call screen. When a permission is missing it
 * requests both through RxPermissions and, once the combined result is granted, runs onClick again
 * so every check repeats before startAudioVideoCall is reached. The type passed to the constructor
 * picks the button's icon and label and is the call type used.
 */
package com.gartaro.mingjiaonline_doctor.session.action;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatProfile;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/*
 * 健康咨询订单会话中发起语音或视频通话
 * */
public class JianKangZiXunAudioChatAction extends BaseAction {

    /**
     * Call type that onClick passes to startAudioVideoCall; the setter changes it without changing
     * the icon or label chosen in the constructor.
     */
    private AVChatType avChatType;
    /**
     * Both permissions are always requested together, even when only one is missing.
     */
    public final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    public AVChatType getAvChatType() {
        return avChatType;
    }

    public void setAvChatType(AVChatType avChatType) {
        this.avChatType = avChatType;
    }

    public JianKangZiXunAudioChatAction(AVChatType type) {
        // AUDIO selects the audio icon and label; any other type, such as VIDEO, gets the video
        // ones.
        super(type == AVChatType.AUDIO ? R.drawable.message_plus_audio : R.drawable.message_plus_video_chat,
                type == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        avChatType = type;
    }

    @Override
    public void onClick() {
        // The order check runs only inside P2PMessageActivity3; from any other activity the click
        // goes straight to the permission step.
        if (getActivity() instanceof P2PMessageActivity3) {
            OrderDetail itembean = ((P2PMessageActivity3) getActivity()).getItembean();
            // Stays empty when the order or its status is null, so both status checks are skipped
            // and the call is allowed.
            String orderProcessStatus = "";
            if (itembean != null) {
                if (itembean.getOrderProcessStatus() != null) {
                    orderProcessStatus = itembean.getOrderProcessStatus();
                }
            }
            if (!TextUtils.isEmpty(orderProcessStatus)) {
                // CONSULTED ends the click with an "order finished" toast and CANCEL with an
                // "order closed" toast; any other status continues.
                if (orderProcessStatus.equals(("CONSULTED"))) {
                    CommonUtils.showToast(getActivity(), "订单已结束");
                    return;
                } else if (orderProcessStatus.equals(("CANCEL"))) {
                    CommonUtils.showToast(getActivity(), "订单已关闭");
                    return;
                }
            }
        }
        // Only whether this list is empty is used, to choose between requesting permissions and
        // starting the call.
        List<String> barr = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            barr.add(Manifest.permission.CAMERA);
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            barr.add(Manifest.permission.RECORD_AUDIO);
        }

        if (barr.size() > 0) {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            // requestEachCombined emits one merged Permission, which is granted only if both
            // permissions are granted and carries the rationale flag if either may still be asked
            // for.
            rxPermissions.requestEachCombined(BASIC_PERMISSIONS)
                    .subscribe(new Observer<Permission>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Permission permission) {
                            if (permission.granted) {
                                // Re-enters onClick instead of calling directly, so the order
                                // status is read again and the permissions re-checked; with both
                                // granted, this second pass reaches startAudioVideoCall.
                                onClick();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // The user denied without choosing never ask again, so only a hint
                                // toast is shown, and the next tap asks again.
                                Toast.makeText(getActivity(), R.string.confirm_authorization_video, Toast.LENGTH_SHORT).show();
                            } else {
                                // The permission is denied permanently, so the system prompt will
                                // not appear again; this dialog instead opens the app's details
                                // page in system settings, where it can be granted by hand.
                                UIAlertDialog uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(getActivity())
                                        .setMinHeight(ScreenUtil.dip2px(150))
                                        .setMessage("您已禁用权限~请手动设置授权")
                                        .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                getActivity().startActivity(intent);
                                            }
                                        })
                                        .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                                        .setCanceledOnTouchOutside(false)
                                        .create();
                                uiAlertDialog.setDimAmount(0.6f);
                                uiAlertDialog.show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            startAudioVideoCall(avChatType);
        }

    }

    public void startAudioVideoCall(AVChatType avChatType) {
        // A one-to-one call or a team call already in progress blocks a new call, and a try-later
        // toast is shown instead.
        if (!AVChatProfile.getInstance().isAVChatting() && !TeamAVChatHelper.sharedInstance().isTeamAVChatting()) {
            AVChatActivity.launchByJianKangZiXun(getActivity(), getAccount(), avChatType.getValue(), 1);
        } else { // 正在通话中
            Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
        }
    }

}
