/*
 * An input-panel action that lets the user pick any openable document and send it as a file
 * message. onClick checks storage read and write permissions; when either is missing it asks for
 * both through RxPermissions and opens the picker only on a combined grant. Otherwise it shows a
 * toast, or a dialog that leads to the app's settings page. The picker result is resolved to an
 * absolute path, and the user confirms in a two-button dialog showing the file name. Only the
 * confirm button sends the file.
 */
package com.netease.nim.uikit.session.actions;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.file.FileChooseUtil;
import com.gartaro.mingjiaonline_doctor.file.UriUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class FileAction extends BaseAction {
    private static final String TAG = "FileAction";

    public FileAction() {
        super(R.drawable.file_icon, R.string.send_file);
    }

    @Override
    public void onClick() {
        requestPromisson();
    }

    private void requestPromisson() {
        // Both permissions must already be granted to skip the request; if either one is missing,
        // both are requested together.
        if (ContextCompat.checkSelfPermission(getActivity(), permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final RxPermissions rxPermissions = new RxPermissions(getActivity());
            // requestEachCombined emits a single Permission that merges both answers, so granted
            // is true only when both were granted.
            rxPermissions.requestEachCombined(permission.WRITE_EXTERNAL_STORAGE,
                    permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Permission value) {
                            if (value.granted) {
                                selectFile();

                            } else if (value.shouldShowRequestPermissionRationale) {
                                // Reached when a denial can still be asked again next time; only a
                                // toast is shown and no picker opens.
                                Toast.makeText(getActivity(), "需要授权才能使用", Toast.LENGTH_SHORT).show();
                            } else {
                                //无法申请，切跳转

                                UIAlertDialog uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(getActivity())
                                        .setMinHeight(ScreenUtil.dip2px( 150))
                                        .setMessage("您已禁用权限~请手动设置授权")
                                        .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Opens this app's details page in system settings
                                                // through a package: URI, where the permission can
                                                // be granted by hand.
                                                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                getActivity().startActivity(intent);

                                            }
                                        })
                                        .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                                        .setCanceledOnTouchOutside(false)
                                        .create()
                                        .setDimAmount(0.6f);
                                // Reached when the system will no longer prompt; touching outside
                                // does not dismiss this dialog.
                                uiAlertDialog.show();
                            }
                        }


                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Already granted: go straight to the picker.
            selectFile();
        }
    }


    public void selectFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // If no activity can handle the intent, nothing happens, so startActivityForResult never
        // throws ActivityNotFoundException here.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivityForResult(intent, makeRequestCode(15));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 15 with RESULT_OK is handled, so a cancelled picker sends nothing; 15
        // must match the value given to makeRequestCode in selectFile.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            FileChooseUtil fileChooseUtil = FileChooseUtil.getInstance(getActivity());
            fileChooseUtil.getChooseFileResultPath(uri);

            // The content Uri is turned into a filesystem path because the file message below is
            // built from a File.
            String filePath = UriUtils.getFileAbsolutePath(getActivity(), uri);

            Log.d(TAG, "选择文件返回：" + filePath);
            sendFileMessage(filePath);
        }
    }


    private void sendFileMessage(String filePath) {
        final File file = new File(filePath);

        // Nothing is sent until the user presses confirm; cancel only closes the dialog.
        showTwoButtonDialog("发送文件", file.getName(), "取消", "确定", new Runnable() {
            @Override
            public void run() {
                sendFile(file);
            }
        });
    }


    private void sendFile(File file) {
        sendMessage(MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName()));
    }

    private void showTwoButtonDialog(String title, String content, String cancelText, String confirm, final Runnable runnable) {
        final Dialog shuamgAnNiuDialog = new Dialog(getActivity(), R.style.dialog);
        // 绑定按钮
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.tv_queding:
                    // The dialog is dismissed before the runnable runs, so the send starts with
                    // the dialog already closed.
                    shuamgAnNiuDialog.dismiss();
                        runnable.run();
                        break;
                    case R.id.tv_cancel:
                    shuamgAnNiuDialog.dismiss();
                        break;
                }
            }

        };
        shuamgAnNiuDialog.setContentView(R.layout.zixun_relative_dialog);
        // Touching outside does not close it, so the user has to choose a button.
        shuamgAnNiuDialog.setCanceledOnTouchOutside(false);
        // Dialog width is this fraction of the screen width, truncated: a 1080-pixel-wide screen
        // gives (int)(1080 × 0.8613) = 930 pixels.
        double scale = 0.8613;
        WindowManager.LayoutParams layoutParams = shuamgAnNiuDialog.getWindow().getAttributes();
        layoutParams.width = (int) (com.gartaro.mingjiaonline_doctor.ScreenUtil.getInStance(getActivity()).getWidth() * scale);
        ((TextView) shuamgAnNiuDialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) shuamgAnNiuDialog.findViewById(R.id.tv_zixun_tip_content)).setText(content);
        TextView cancel = ((TextView) shuamgAnNiuDialog.findViewById(R.id.tv_cancel));
        cancel.setOnClickListener(listener);
        cancel.setText(cancelText);
        TextView qudingBtn = ((TextView) shuamgAnNiuDialog.findViewById(R.id.tv_queding));
        qudingBtn.setText(confirm);
        qudingBtn.setOnClickListener(listener);

        shuamgAnNiuDialog.show();
    }

}
