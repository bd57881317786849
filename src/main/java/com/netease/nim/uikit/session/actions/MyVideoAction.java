/*
 * Lets a chat input action record a video or take a photo with CameraViewActivity and send the
 * result into the current session. onClick first blocks closed orders when the host is
 * P2PMessageActivity3. It then either opens the camera or explains and requests the five needed
 * permissions. onActivityResult sends a recorded video straight away, or passes a captured photo
 * to IMGEditActivity and sends the edited image when that editor returns. Video duration and size
 * are read with a short-lived MediaPlayer that is released right after reading.
 */
package com.netease.nim.uikit.session.actions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.string.MD5;
import com.netease.nim.uikit.session.activity.CameraViewActivity;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nim.uikit.session.helper.VideoMessageHelper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.io.File;

import me.alnerix.imaging.IMGEditActivity;

public class MyVideoAction extends PickImageAction {
    /**
     * Built lazily by videoHelper(). Its listener turns a picked video into a video message the
     * same way the recordSuccess branch of onActivityResult does.
     */
    protected VideoMessageHelper videoMessageHelper;

    public MyVideoAction() {
        super(R.drawable.aciton_take, R.string.input_panel_take, true);
    }

    @Override
    public void onClick() {
        // Only a P2PMessageActivity3 host carries an order. A missing order or status leaves
        // status empty, so sending goes ahead. CONSULTED or CANCEL shows a toast and stops before
        // any camera or permission step.
        if (getActivity() instanceof P2PMessageActivity3){
            OrderDetail itembean = ((P2PMessageActivity3) getActivity()).getItembean();
            String status = "";
            if (itembean != null && itembean.getOrderProcessStatus() != null) {
                status = itembean.getOrderProcessStatus();
            }
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("CONSULTED")) {
                    CommonUtils.showToast(getActivity(), "订单已结束");
                    return;
                } else if (status.equals("CANCEL")) {
                    CommonUtils.showToast(getActivity(), "订单已关闭");
                    return;
                }
            }
        }

        // All five permissions must already be granted to open the camera. If any one is missing,
        // the dialog path asks for all five again, and nothing in this class reopens the camera
        // after they are granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        ) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CameraViewActivity.class);
            // The plain code 1 given to makeRequestCode is the value onActivityResult matches for
            // the camera result.
            getActivity().startActivityForResult(intent, makeRequestCode(1));
        } else {

            OperateDialog.build(getContainer().activity, "温馨提示", "请求获取语音权限、摄像头权限、文件读取权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO},
                            1);

                }
            });

        }
    }

    /**
     * 初始化视频选择的辅助类
     */
    private void initVideoMessageHelper() {
        videoMessageHelper = new VideoMessageHelper(getActivity(), new VideoMessageHelper.VideoMessageHelperListener() {

            @Override
            public void onVideoPicked(File videoFile, String quMD5) {
                MediaPlayer mediaPlayer = getVideoMediaPlayer(videoFile);
                // A null player yields zero duration and zero size, so the message is still sent;
                // getDuration reports milliseconds.
                long dur = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
                int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                if (mediaPlayer != null) mediaPlayer.release();
                IMMessage message = MessageBuilder.createVideoMessage(getAccount(), getSessionType(),videoFile, dur, height, width, quMD5);
                sendMessage(message);

            }
        });
    }

    /**
     * 获取视频播放类
     *
     * @param videoFile 视频文件
     */
    private MediaPlayer getVideoMediaPlayer(File videoFile) {
        // MediaPlayer.create returns null when it cannot prepare the source, and any exception is
        // caught here, so callers get null on failure. Callers own the returned player and must
        // release it.
        try {
            return MediaPlayer.create(getActivity(), Uri.fromFile(videoFile));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // recordSuccess means the extra record_url holds the video path. That path is
                // hashed with MD5.getStreamMD5 and probed for duration and size before the video
                // message is built and sent.
                if (data.getAction().equals("recordSuccess")) {
                    String path = data.getStringExtra("record_url");
                    String quMD5 = MD5.getStreamMD5(path);
                    File file = new File(path);
                    MediaPlayer vidoeMediaPlayer = getVideoMediaPlayer(file);
                    long dur = vidoeMediaPlayer == null ? 0 : vidoeMediaPlayer.getDuration();
                    int width = vidoeMediaPlayer == null ? 0 : vidoeMediaPlayer.getVideoHeight();
                    int height = vidoeMediaPlayer == null ? 0 : vidoeMediaPlayer.getVideoWidth();
                    if (vidoeMediaPlayer != null) vidoeMediaPlayer.release();
                    IMMessage message = MessageBuilder.createVideoMessage(getAccount(), getSessionType(),file, dur, height, width, quMD5);
                    sendMessage(message);

                } else if (data.getAction().equals("captureSuccess")) {
                    // captureSuccess means the photo at tempFilestr goes to the editor first, not
                    // straight into the chat.
                    String imgUrl = data.getStringExtra("tempFilestr");
                    File tempFile = new File(imgUrl);

                    Intent intent = new Intent(getActivity(), IMGEditActivity.class);
                    String name = FileUtil.getFileNameNoEx(tempFile.getName());
                    String ext = FileUtil.getExtensionName(tempFile.getName()); // 扩展名不带"."
                    // The save name is the base name, then the current time in milliseconds, then
                    // the original extension. For example, photo.jpg becomes photo<millis>.jpg,
                    // and a name without an extension gets no trailing dot.
                    name += System.currentTimeMillis();
                    name += FileUtil.hasExtentsion(tempFile.getName()) ? "." : "";
                    name += FileUtil.hasExtentsion(tempFile.getName()) ? ext : "";
                    Uri uri = Uri.fromFile(tempFile);
                    intent.putExtra("IMAGE_URI", uri);
                    // The editor writes under the app's external files directory, and case 88
                    // reads the saved path back from the result extra IMAGE_SAVE_PATH.
                    intent.putExtra("IMAGE_SAVE_PATH", getActivity().getExternalFilesDir(null) + File.separator + name);
                    getActivity().startActivityForResult(intent, makeRequestCode(88));
                }
                break;
            case 88:
                // The edited file at IMAGE_SAVE_PATH is sent as an image message, with the file's
                // own name as its display name.
                String outPath = data.getStringExtra("IMAGE_SAVE_PATH");
                File file = new File(outPath);
                IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
                sendMessage(message);
                break;
        }

    }

    /**
     * Creates the helper on the first call and returns that same instance afterwards.
     */
    private VideoMessageHelper videoHelper() {
        if (videoMessageHelper == null) {
            initVideoMessageHelper();
        }
        return videoMessageHelper;
    }

    /**
     * Left empty, because photos from this action reach the chat through the editor result handled
     * in case 88.
     */
    @Override
    protected void onPicked(File file) {
        //图片选择预留
    }

}
