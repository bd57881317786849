/*
 * Runs the about screen: a title, a version label, an agreement line with two tappable links, and
 * rows that open web pages in WebviewActivity. processLogic fetches share info and starts
 * downloading its logo to local storage, so the share button can prefer a local image. The update
 * row calls the version check, shows NewVersionDialog, and then either offers to install an APK
 * already on disk whose MD5 matches, or enqueues an okdownload task reported through
 * NotificationSampleListener. When a download ends, the listener's runnable checks the file's MD5
 * again and then shows either the install dialog or a retry prompt. The version response fills
 * ismust, updateapkURl, newApkMd5 and filename, and the download and install paths read those
 * fields later, so they need a completed version check.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.okdownload.DownloadTask;
import com.netease.nimlib.sdk.NIMClient;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ShareInfo;
import com.gartaro.mingjiaonline_doctor.http.db.VersionBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.NotificationSampleListener;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.NewVersionDialog;
import com.gartaro.mingjiaonline_doctor.main.view.UpdateNoticcesDialog;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private static final String AGREEMENT_URL = NetConstant.base_file_root_url+"/public/licence/doctorLicence.html";

    private TextView agreement;
    /**
     * Filled from the version response, where "1" makes the update dialogs non-cancelable. It
     * starts as an empty string rather than null, so the ismust.equals("1") calls in
     * showUpdateSureDialog cannot throw before a check has run.
     */
    private String ismust = "";

    private TextView mTvTitle;

    private TextView mVersion;
    private APIService service;
    /**
     * Built once on first use. Its message text is set only while it is being built, so later
     * calls reuse the first message.
     */
    private Dialog rightErrorDialog;
    /**
     * Download URL and expected MD5 of the new APK, both set in checkNewApkVersion's onNext. Every
     * download path and every MD5 comparison reads them.
     */
    private String updateapkURl;
    private String newApkMd5;
    public  static String  ACTION_APK_DOWNLOAD="apk_download";
    /**
     * Holds the most recent download. Each download path replaces it with a freshly built task.
     */
    private DownloadTask task;
    /**
     * Created in setListener and passed to every enqueue. Besides driving the notification, it
     * runs the end-of-task runnable that decides between installing and retrying.
     */
    private NotificationSampleListener listener;
    /**
     * The last path segment of updateapkURl. For example, ".../files/app-2.apk" gives "app-2.apk".
     * The file always lives under getExternalFilesDir(null).
     */
    private String filename;
    /**
     * Despite its name, this holds the full path of the cached share logo file, ending in
     * sharelogo.png. It is set together with shareInfoContent, so showShare never sees it as null.
     */
    private String cachDirpath;
    /**
     * Stays null until share info arrives, and while it is null the share button does nothing.
     */
    private ShareInfo shareInfoContent;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void findViewById() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        agreement = (TextView) findViewById(R.id.agreement);
        mVersion = (TextView) findViewById(R.id.version);

        // A transparent highlight keeps a tapped span from flashing a background color.
        agreement.setHighlightColor(Color.parseColor("#00000000"));

        //使用 SpannableString  方法 重新编辑 协议文本
        SpannableString spanStr = new SpannableString(getString(R.string.qingdianjiyuedu));
        // Opens the privacy page. It is attached to characters 0 to 5 of the string resource, so
        // that text must be at least 13 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        ClickableSpan clickableSpan1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, WebviewActivity.class);
                intent.putExtra(WebviewActivity.URL_PATH, "https://webapp.example/mobile/protocol_controller/privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // This replaces the default link look with a fixed teal color and no underline.
                // The second span uses the same style.
                ds.setColor(Color.parseColor("#FF00CECC"));
                ds.setUnderlineText(false);
            }

        };
        // The span end is exclusive, so [0,6) covers six characters. The INCLUSIVE flags only
        // matter if text is later inserted at the edges, which does not happen here.
        spanStr.setSpan(clickableSpan1, 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, WebviewActivity.class);
                intent.putExtra(WebviewActivity.URL_PATH, "https://webapp.example/mobile/protocol_controller/service.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF00CECC"));
                ds.setUnderlineText(false);
            }

        };
        // Opens the service terms on characters 7 to 12. Character 6 stays plain text between the
        // two links.
        spanStr.setSpan(clickableSpan2, 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the spans are drawn but never receive touches, so onClick
        // would not fire.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setText(spanStr);

    }

    @Override
    protected void onDestroy() {

        // listener is null if the activity is destroyed before setListener runs. Releasing it
        // detaches the end runnable, which refers to this activity.
        if (listener!=null)
            listener.releaseTaskEndRunnable();
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.share_img).setOnClickListener(this);
        findViewById(R.id.function_introduce_container).setOnClickListener(this);
        findViewById(R.id.privacy_container).setOnClickListener(this);
        findViewById(R.id.help_feedback_container).setOnClickListener(this);
        findViewById(R.id.suggestion_container).setOnClickListener(this);
        findViewById(R.id.check_update_container).setOnClickListener(this);

        findViewById(R.id.video_intrpduce_rl).setOnClickListener(this);

        // The listener must exist before any download is enqueued, because every enqueue in this
        // class passes it.
        listener = new NotificationSampleListener(this);
        listener.attachTaskEndRunnable(new Runnable() {
            @Override
            public void run() {
                // The expected file is rebuilt from filename, which the version check set before
                // the download started.
                File file = new File(getExternalFilesDir(null), filename);

                // Nothing is shown once the activity is finishing, so no dialog is attached to a
                // closing window.
                if (!isFinishing()) {       //若activity状态正常

                    // A missing file shows nothing. A present file with a non-empty MD5 equal to
                    // newApkMd5 goes to install. Any other file, such as a partial one, gets the
                    // alert, whose confirm button restarts the download.
                    if (file.exists()) {
                    String okdownMd5 = CommonUtils.calculateMD5(file);
                    if (!TextUtils.isEmpty(okdownMd5) && TextUtils.equals(okdownMd5, newApkMd5))
                        showUpdateSureDialog(file);
                    else
                        showAlertMessage("正在下载中，请稍等");
                    }

                }
            }
        });


        // Broadcast action fired by the notification's Cancel button. PendingIntent request code 0
        // with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        String cancelaction = "cancelOkdownload";
        Intent cancelIntent = new Intent(cancelaction);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        listener.setAction(new NotificationCompat.Action(0 , "Cancel", cancelPendingIntent));//此处可以添加自定义的action
        // The notification is prepared up front, so a download can post progress as soon as it is
        // enqueued.
        listener.initNotification();//预创建通知


    }

    /**
     * Shows a confirm dialog whose confirm button restarts the APK download. The dialog is created
     * once and shown only if it is not already visible.
     */
    public void showAlertMessage(String message) {
        if (rightErrorDialog==null){
            rightErrorDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener clickListener1 =new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // The confirm button dismisses the dialog and starts a download, but only
                        // while the dialog is showing, which prevents a second enqueue from a
                        // stray click.
                        case R.id.tv_queding:
                            if (rightErrorDialog != null && rightErrorDialog.isShowing()) {
                                rightErrorDialog.dismiss();
                                // Uses the same builder settings as the update paths.
                                // setPassIfAlreadyCompleted(false) forces a fresh download that
                                // overwrites the mismatched file, and callbacks stay off the UI
                                // thread.
                                task = new DownloadTask.Builder(updateapkURl, getExternalFilesDir(null)).setFilename(filename)
                                        //force re-download even if the task has already completed in the past
                                        .setPassIfAlreadyCompleted(false)
                                        // the minimal interval millisecond for callback progress
                                        .setMinIntervalMillisCallbackProcess(1200)
                                        .setAutoCallbackToUIThread(false)
                                        .build();
                                task.enqueue(listener);
                            }
                            break;
                    }
                }

            };
            rightErrorDialog.setContentView(R.layout.zixun_relative_chat);
            rightErrorDialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = rightErrorDialog.getWindow().getAttributes();
            // The dialog width is 83% of the screen width. For example, 1080 px gives (int) 896.4
            // = 896 px.
            params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.83);
            TextView queding = (TextView) rightErrorDialog.findViewById(R.id.tv_queding);
            TextView title = (TextView) rightErrorDialog.findViewById(R.id.tv_title);

            TextView content = (TextView) rightErrorDialog.findViewById(R.id.tv_zixun_tip_content);
            TextView tv_cancel = (TextView) rightErrorDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rightErrorDialog.dismiss();
                }
            });
            // An empty message leaves the layout's default text. The next line hides the cancel
            // button whether or not a message is given.
            if (!TextUtils.isEmpty(message)) {
                content.setText(message);
            } else {
                tv_cancel.setVisibility(View.GONE);
            }
            tv_cancel.setVisibility(View.GONE);
            queding.setOnClickListener(clickListener1);
        }
        // The isShowing check avoids calling show a second time on a visible dialog.
        if (!rightErrorDialog.isShowing())
            rightErrorDialog.show();
    }

    @Override
    protected void processLogic() {
        mTvTitle.setText(R.string.about_aijia_health);

        // The label is the app-name string followed directly by the version name, with no
        // separator.
        String versionName = getString(R.string.aijia_health) + CommonUtils.getVersionName(this);
        mVersion.setText(versionName);

        // service is assigned here, and both getShareInfo and checkNewApkVersion dereference it,
        // so processLogic must run before the update row is tapped.
        service = RetrofitManager.getInstance().getService();
        getShareInfo();
    }

    /**
     * Runs the request on the IO scheduler and delivers results on the main thread. HttpResultFunc
     * unwraps the response into a ShareInfo.
     */
    private void getShareInfo() {
        service.getShareInfo()
                .map(new HttpResultFunc<ShareInfo>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to HttpExceptionUtil. Its cancel callback toasts the exception
                        // message, and its sure callback does nothing.
                        HttpExceptionUtil.retrofitException(e, AboutActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(AboutActivity.this, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ShareInfo shareInfo) {

                        // A null result leaves shareInfoContent null, so sharing stays
                        // unavailable.
                        if (shareInfo != null) {
                            shareInfoContent = shareInfo;
                            // The logo is saved as sharelogo.png in the NIM SDK storage directory.
                            // The download is asynchronous, so the file may not exist yet when the
                            // user shares.
                            cachDirpath = NIMClient.getSdkStorageDirPath();
                            cachDirpath = cachDirpath + File.separator + "sharelogo.png";
                            FileDownloader.getImpl().create(shareInfoContent.getShareLogo()).setPath(cachDirpath).start();
                        }

                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * Builds a OnekeyShare panel from the fetched share info and shows it over this activity.
     */
    private void showShare( String shareTitle, String shareDesc,  String shareAddressUrl,
                                  String shareLogo) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(shareTitle);
        oks.setTitleUrl(shareAddressUrl);
        oks.setText(shareDesc);

        // A local logo is used when it has finished downloading. Otherwise the remote logo URL is
        // used.
        File file = new File(cachDirpath);
        if (file.exists()) {
            oks.setImagePath(cachDirpath);
        } else {
            oks.setImageUrl(shareLogo);
        }
        oks.setUrl(shareAddressUrl);
        oks.setComment(shareTitle);
        oks.setSite("ShareSDK");
        oks.setSiteUrl(shareAddressUrl);
        oks.show(this);
    }


    @Override
    public void onClick(View v) {
        // A value of 1 selects "zh" for the web pages, and any other value selects "en".
        int type = LocalManageUtil.getRealdisplayLanguageStr(this);
        Intent intent = new Intent();
        intent.setClass(AboutActivity.this, WebviewActivity.class);
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;

            case R.id.video_intrpduce_rl:
                intent.putExtra("url_path", NetConstant.video_introduce_base_url);
                startActivity(intent);
                break;
            case R.id.function_introduce_container:
                // The function and privacy rows differ only in their pageid parameter. For
                // example, the result is law_url + accountID + "&pageid=8&language=zh".
                intent.putExtra("url_path", NetConstant.law_url + MyApplication.getInstance().accountID + "&pageid=8"+"&language="+(type==1?"zh":"en"));
                startActivity(intent);
                break;
            case R.id.privacy_container:
                intent.putExtra("url_path", NetConstant.law_url + MyApplication.getInstance().accountID + "&pageid=9"+"&language="+(type==1?"zh":"en"));
                startActivity(intent);
                break;
            case R.id.help_feedback_container:
                intent.putExtra("url_path", NetConstant.help_URL + MyApplication.getInstance().accountID +"&language="+(type==1?"zh":"en"));
                startActivity(intent);
                break;
            case R.id.suggestion_container:
                intent.putExtra("url_path", NetConstant.feedBack_URL + MyApplication.getInstance().accountID +"&language="+(type==1?"zh":"en"));
                startActivity(intent);
                break;
            case R.id.check_update_container:
                // The loading view shown here is dismissed in onCompleted or onError.
                showWeiXinLoading();
                checkNewApkVersion();
                break;
            case R.id.share_img:
                //显示分享界面
                if(shareInfoContent!=null){
                    showShare(shareInfoContent.getShareTitle(),shareInfoContent.getShareDesc(),
                    shareInfoContent.getShareAddressUrl(),shareInfoContent.getShareLogo());
                }
                break;
            default:
                break;
        }
    }


    /**
     * 检查新版本
     */
    private void checkNewApkVersion() {
        // Sends the app type, the platform and the current version name. The applied schedulers
        // deliver the results to this subscriber.
        service.checkVersion("doctor", "android", CommonUtils.getVersionName(mContext), "")
                .map(new HttpResultFunc<VersionBean>()).compose(RxSchedulersHelper.<VersionBean>applySchedulersImmediately())
                .subscribe(new Subscriber<VersionBean>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        String message = e.getMessage();
                        if(!TextUtils.isEmpty(message)){
                            CommonUtils.showToast(AboutActivity.this,message);
                        }

                    }

                    @Override
                    public void onNext(VersionBean versionBean) {
                        // All four fields are overwritten on every check, so the download and
                        // install paths always use the latest response.
                        if (versionBean != null) {
                            ismust = versionBean.getIsmust();
                            updateapkURl = versionBean.getUrl();
                            newApkMd5 = versionBean.getMd5();
                            // If the URL contains no "/", lastIndexOf returns -1 and filename
                            // becomes the whole URL.
                            filename = updateapkURl.substring(updateapkURl.lastIndexOf("/")+1);

                          // Runs when the user taps update in the dialog. It first makes sure the
                          // app may install packages, then installs a matching local APK or
                          // downloads a new one.
                          NewVersionDialog newVersionDialog =new NewVersionDialog(mContext) {
                                @Override
                                public void clickCallBack() {
                                    // 去更新 点击下载
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // On Android 8.0 and later, installing needs the
                                        // unknown-sources permission. Without it, the user is sent
                                        // to settings and the method returns with the dialog still
                                        // open, so they can tap update again afterwards.
                                        boolean b = getPackageManager().canRequestPackageInstalls();
                                        if (!b){
                                            OperateDialog.build(AboutActivity.this, "安装提示",
                                                    "系统已禁止安装未知来源应用，请点击下方按钮前往设置开启权限。",
                                                    "去设置", new OperateDialog.OnConfirmListener() {
                                                        @Override
                                                        public void onConfirm(boolean confirm) {
                                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                                            intent.setData(Uri.parse("package:" + getPackageName()));
                                                            startActivityForResult(intent, 10087);
                                                        }
                                                    });
                                            return;
                                        }
                                    }
                                    // The dialog is dismissed only after the permission check
                                    // passes.
                                    dismiss();
                                //判断安装包存在，true 弹出安装确认弹窗 false ，下载apk
                                File file = new File(getExternalFilesDir(null), filename);
                                if (file.exists()) {        //安装包存在
                                    String existfilemd5 = CommonUtils.calculateMD5(file);
                                    // A matching MD5 skips the download. A mismatch, for example a
                                    // partial file from an interrupted download, triggers a forced
                                    // re-download that overwrites it.
                                    if (TextUtils.equals(existfilemd5, newApkMd5)) {
                                        showUpdateSureDialog(file);
                                    } else {
                                        task = new DownloadTask.Builder(updateapkURl, getExternalFilesDir(null))
                                                .setFilename(filename)
                                                .setPassIfAlreadyCompleted(false)
                                                .setMinIntervalMillisCallbackProcess(1200)
                                                .setAutoCallbackToUIThread(false)
                                                .build();
                                        task.enqueue(listener);
                                    }
                                } else {            //安装包不存在，下载更新包
                                    task = new DownloadTask.Builder(updateapkURl, getExternalFilesDir(null))
                                            .setFilename(filename)
                                            .setPassIfAlreadyCompleted(false)
                                            .setMinIntervalMillisCallbackProcess(1200)
                                            .setAutoCallbackToUIThread(false)
                                            .build();
                                    task.enqueue(listener);
                                }

                            }
                            };




                            // The dialog is neither shown nor configured once the activity is
                            // finishing.
                            if (!isFinishing()) {
                                newVersionDialog.show();
                                // An empty ismust leaves the dialog's default cancelability
                                // unchanged. "1" locks the dialog and hides its cancel button, and
                                // any other value allows cancelling.
                                if (!TextUtils.isEmpty(ismust)) {
                                    //ismust: 1:强制
                                    boolean ismusts = ismust.equals("1");
                                    if (ismusts) {
                                        newVersionDialog.setCancelable(false);
                                        //此时无需点击取消升级，取消按钮去掉
                                        newVersionDialog.getCancel().setVisibility(View.GONE);
                                    } else {
                                        newVersionDialog.setCancelable(true);
                                    }
                                }
                                String desc = "";
                                // Language 1 uses desc. Other languages use desc_en and fall back
                                // to desc when it is empty.
                                if (LocalManageUtil.getRealdisplayLanguageStr(AboutActivity.this) == 1) {
                                    desc = versionBean.getDesc();
                                } else {
                                    desc = versionBean.getDesc_en();
                                    if (TextUtils.isEmpty(desc)) { //为空  使用默认的版本说明
                                        desc = versionBean.getDesc();
                                    }
                                }
                                // A null description becomes "" before setInfoText.
                                desc = desc==null?"":desc;
                                newVersionDialog.setInfoText(desc);

                            }

                        }
                    }
                });
    }

    /**
     * Builds a small request dialog 60% of the screen wide, for example 648 px on a 1080 px
     * screen. If no message is given, it falls back to the sending-request string.
     */
    @Override
    public Dialog creatRequestDialog(Context mContext, String message) {
        Dialog myDialog = new Dialog(mContext, R.style.dialog);
        myDialog.setContentView(R.layout.dialog_layout);
        WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();

        params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.6);
        TextView tvLoad = (TextView) myDialog.findViewById(R.id.tvLoad);
        if (message != null && message.length() != 0) {
            tvLoad.setText(message);
        } else {
            tvLoad.setText(R.string.sending_request);
        }
        return myDialog;
    }

    /**
     * Created on the first showUpdateSureDialog call and kept for the rest of the activity's life.
     */
    private UpdateNoticcesDialog mUpdateNoticcesDialog;

    /**
     * The first call builds the dialog and binds its install click to the given file. Later calls
     * only re-show the dialog, so it keeps installing the file from the first call.
     */
    public void showUpdateSureDialog(File fileexist) {
        if (mUpdateNoticcesDialog == null) {
            mUpdateNoticcesDialog = new UpdateNoticcesDialog(this, R.style.upomp_bypay_MyDialog);
            mUpdateNoticcesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            if (!mUpdateNoticcesDialog.isShowing()) {
                mUpdateNoticcesDialog.show();
            }
            return;
        }
        // ismust is read only when the dialog is first built, so a later version response does not
        // change its cancelability.
        if (ismust.equals("1")) {
            mUpdateNoticcesDialog.setCancelable(false);
        } else {
            mUpdateNoticcesDialog.setCancelable(true);
        }
        mUpdateNoticcesDialog.setOffOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApk(fileexist);
            }
        });

        // The dialog is built even while finishing, but it is shown only when the activity is
        // active.
        if (!isFinishing()) {
            mUpdateNoticcesDialog.show();
        }
        //强制更新时取消按钮隐藏
        if (ismust.equals("1")) {
            mUpdateNoticcesDialog.setCancleButtonVissble(false);
        }
    }

    /**
     * 下载完成后安装
     *
     * @param file
     */
    private void installApk(File file) {
        // Opens the system installer for the downloaded APK.
        Intent intent2 = new Intent();
        intent2.setAction("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= 24) {//获取文件file的Uri
            intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".mis.fileprovider". It must match the
            // provider declared for this app, or getUriForFile throws IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".mis.fileprovider", file);
            intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent2);
    }



}
