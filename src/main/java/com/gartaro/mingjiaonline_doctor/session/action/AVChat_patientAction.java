/*
 * Chat input-panel button that starts an audio or video call from a patient consultation, gated on
 * that consultation's order. After the same permission prompt as a plain call button, it reads the
 * order detail cached by the host, a P2PMessageActivity4 or P2PMessageActivity2. With no cached
 * detail it asks the server through isAudioAndVideoAuthority, then either starts the call or shows
 * the host's dialog. With a cached detail it checks remaining time and order id locally.
 * startAudioVideoCall then refuses while any call is active and otherwise calls
 * AVChatActivity.launchByWodeHuanZhe.
 */
package com.gartaro.mingjiaonline_doctor.session.action;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;
import com.netease.nim.uikit.session.activity.P2PMessageActivity4;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.avchat.AVChatProfile;
import com.gartaro.mingjiaonline_doctor.avchat.activity.AVChatActivity;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.MypatientOrderDetail;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.NewMyPatientOrderBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 音视频通话
 */

public class AVChat_patientAction extends BaseAction {
    public final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private AVChatType avChatType;


    /**
     * AUDIO selects the audio icon and label; every other type selects the video ones.
     */
    public AVChat_patientAction(AVChatType avChatType) {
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

        // When a permission is missing, only the prompt is shown and no call starts; a later click
        // repeats all the checks.
        if (needPermissionList.size() > 0) {
            OperateDialog.build(getActivity(), "温馨提示", "请求麦克风权限和相机权限，用于进行聊天", "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean yesOrNo) {
                    // Both permissions are requested together with request code 1, whichever one
                    // was missing.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 1);
                }
            });
        } else {
            // Only these two host activities are handled; from any other activity, a click with
            // permissions granted does nothing.
            if (getActivity() instanceof P2PMessageActivity4) {
                P2PMessageActivity4 p2PMessageActivity4 = (P2PMessageActivity4) getActivity();

                MypatientOrderDetail myPatientOrderBean = p2PMessageActivity4.getSaveOrderDetail();
                // No order detail is cached on the activity, so the server is asked whether the
                // call is allowed instead.
                if (myPatientOrderBean == null) {
                    // The request carries the session's account, MyApplication's accountID, and
                    // "3" for an audio call or "4" for any other type.
                    RetrofitManager.getInstance().getService().isAudioAndVideoAuthority(getAccount(), MyApplication.getInstance().accountID,
                            avChatType == AVChatType.AUDIO ? "3" : "4")
                            .compose(RxSchedulersHelper.applySchedulersImmediately())
                            .subscribe(new Subscriber<ResponseBase>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A request error shows only a toast of its message, and no
                                    // call starts.
                                    CommonUtils.showToast(getActivity(), e.getMessage());
                                }

                                @Override
                                public void onNext(ResponseBase resultBase) {
                                    if (resultBase != null) {
                                        try {
                                            // With code 0, data holds the permission flag. With
                                            // any other code, the server's msg is shown as a toast
                                            // if it is non-empty, and otherwise nothing is shown.
                                            if (resultBase.getCode() == 0) {
                                                // If data is null or not a Boolean, the cast or
                                                // unboxing throws; the catch below only prints the
                                                // trace, so the user sees nothing.
                                                boolean data = (boolean) resultBase.getData();
                                                if (data) {
                                                    // Even with server permission, the call still has to
                                                    // pass the busy checks in startAudioVideoCall.
                                                    startAudioVideoCall(avChatType);
                                                } else {
                                                    P2PMessageActivity4 p2PMessageActivity4 = (P2PMessageActivity4) getActivity();
                                                    // When permission is denied, the host's showDialog
                                                    // is called with an empty string instead of starting
                                                    // the call.
                                                    p2PMessageActivity4.showDialog("");
                                                }
                                            } else {
                                                String msg = resultBase.getMsg();
                                                if (!TextUtils.isEmpty(msg)) {
                                                    CommonUtils.showToast(getActivity(), msg);

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            });
                } else {

                    // A remaining time of exactly 0 triggers receptMyDoctorOrder, but the order id
                    // check below still runs on this same cached object.
                    if (myPatientOrderBean.getRemainTime() == 0) {

                        p2PMessageActivity4.receptMyDoctorOrder();
                    }
                    // An empty order id means the consultation is over, so only a toast is shown;
                    // any non-empty id starts the call.
                    if (myPatientOrderBean.getOrderId().length() <= 0) {

                        ToastUtils.showText(p2PMessageActivity4, "问诊已结束");
                    } else {
                        startAudioVideoCall(avChatType);
                    }
                }

            } else if (getActivity() instanceof P2PMessageActivity2) {
                P2PMessageActivity2 p2PMessageActivity2 = (P2PMessageActivity2) getActivity();
                NewMyPatientOrderBean myPatientOrderBean = p2PMessageActivity2.getSaveOrderDetail();
                // Same flow as the P2PMessageActivity4 branch, except the cached detail is a
                // NewMyPatientOrderBean.
                if (myPatientOrderBean == null) {
                    RetrofitManager.getInstance().getService().isAudioAndVideoAuthority(getAccount(), MyApplication.getInstance().accountID,
                            avChatType == AVChatType.AUDIO ? "3" : "4")
                            .compose(RxSchedulersHelper.applySchedulersImmediately())
                            .subscribe(new Subscriber<ResponseBase>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    CommonUtils.showToast(getActivity(), e.getMessage());
                                }

                                @Override
                                public void onNext(ResponseBase resultBase) {
                                    if (resultBase != null) {
                                        try {
                                            if (resultBase.getCode() == 0) {
                                                boolean data = (boolean) resultBase.getData();
                                                if (data) {
                                                    startAudioVideoCall(avChatType);
                                                } else {
                                                    P2PMessageActivity2 p2PMessageActivity2 = (P2PMessageActivity2) getActivity();
                                                    p2PMessageActivity2.showDialog("");
                                                }
                                            } else {
                                                String msg = resultBase.getMsg();
                                                if (!TextUtils.isEmpty(msg)) {
                                                    CommonUtils.showToast(getActivity(), msg);

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            });
                } else {

                    // As above, zero remaining time calls receptMyDoctorOrder and then falls
                    // through to the order id check.
                    if (myPatientOrderBean.getRemainTime() == 0) {

                        p2PMessageActivity2.receptMyDoctorOrder();
                    }
                    if (myPatientOrderBean.getOrderId().length() <= 0) {

                        ToastUtils.showText(p2PMessageActivity2, "问诊已结束");
                    } else {
                        startAudioVideoCall(avChatType);
                    }
                }

            }

        }


    }

    public void startAudioVideoCall(AVChatType type) {
        // Stricter than AVChatAction: any active one-to-one call blocks, even one with this same
        // account, and so does a team call.
        if (AVChatProfile.getInstance().isAVChatting() || TeamAVChatHelper.sharedInstance().isTeamAVChatting()) {
            Toast.makeText(getActivity(), R.string.ischating_later_try, Toast.LENGTH_SHORT).show();
            return;
        }

        // Passes the peer account, the type's value and 1 to launchByWodeHuanZhe.
        AVChatActivity.launchByWodeHuanZhe(getActivity(), getAccount(), type.getValue(), 1);


    }
}
