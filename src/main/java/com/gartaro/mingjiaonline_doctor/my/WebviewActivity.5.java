package com.gartaro.mingjiaonline_doctor.my;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.google.zxing.activity.CaptureActivity;
import com.quaberia.jsbridge.library.BridgeWebView;
import com.quaberia.jsbridge.library.JSFunction;
import com.netease.nim.uikit.common.ui.dialog.ShareBottomDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectFriendForSendArticleActivity;
import com.gartaro.mingjiaonline_doctor.contact.activity.SelectTeamListForArticlesActivity;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.SubmitTransferDataBean;
import com.gartaro.mingjiaonline_doctor.main.activity.ArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightObserver;
import com.gartaro.mingjiaonline_doctor.main.activity.SendArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.ChooseSendSourceDialog;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.gartaro.mingjiaonline_doctor.session.extension.ArticleAttachment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebviewActivity extends FragmentActivity implements ManagerNavigationBar, View.OnClickListener,
        ImprovePopup.OnItemClickListener, KeyboardHeightObserver {

    public static String TITLE = "title";
    public static String ID = "id";
    public static String URL = "url";
    public static String CONTENT = "content";
    public static String THUMBNAIL = "thumbnail";
    public static String ONLYSCANFORWEB = "onlyscanforweb";

    // 追踪当前可见的 WebviewActivity 实例
    private static WeakReference<WebviewActivity> sCurrentVisibleInstance;

    private BridgeWebView mWebView;

    private Dialog shenqingDialog;

    private ShareBottomDialog shareBottomDialog;

    private boolean fromPdf;

    private ChooseSendSourceDialog dialog;//选择发送来源弹框


    private Intent intent;
    private APIService apiService;

    private Date currentStartDate;

    private Date endDateUserChoose;
    private TextView content_tv;
    private TextView desc_tv;
    private Dialog deleteDialog;
    private Button buttonSubmmit;
    private Subscription subscription;
    private Map<String, String> map;
    private boolean change;
    private String tasktype;
    private String taskId;
    private boolean needadjustsize;
    private View keyboardHeight;
    private Context mContext;
    private JSFunction consultMsgBoxFinish;
    private Date startDateUserChoose;
    private JSFunction showAlertArticalSuccess;
    private JSFunction showAlertArticalError;
    IWXAPI api;

    private JSFunction shareSuccessCallback;
    private JSFunction shareErrorCallback;
    private JSONObject shareObject;

    @Override
    public void shareWithInfo(JSONObject shareData, JSFunction successCallback, JSFunction fundction) {

        this.shareSuccessCallback = successCallback;
        this.shareErrorCallback = fundction;
        this.shareObject = shareData;
        String methodName = shareData.optString("type");
        // Type "1" skips the share sheet and posts the article straight into the chat this page
        // was opened from.
        if (methodName.equals("1")) {
            sendMessageToPatient();
            return;
        }

        if (shareBottomDialog == null) {
            shareBottomDialog = new ShareBottomDialog(this);
            shareBottomDialog.setOnMenuClickListener(new ShareBottomDialog.OnMenuClickListener() {
                @Override
                public void onMenuClick(int position) {
                    // The sheet closes 250 ms after the tap, while the chosen action starts at
                    // once.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareBottomDialog.dismiss();
                        }
                    }, 250);
                    //position 分享的方式 0好友，1团队，2患者，3小程序，4朋友圈
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                            shareInsideApp(position);
                            break;
                        case 3:
                            weChatminiProgram();
                            break;
                        // false selects WeChat Moments rather than a WeChat friend.
                        case 4:
                            weChatFriendShare(false);
                            break;
                    }

                }

                private void shareInsideApp(int position) {
                    Intent intent = new Intent();
                    // The caller passes only 0 to 2, so the intent always gets a target class.
                    switch (position) {
                        case 0:
                            intent.setClass(WebviewActivity.this, SelectFriendForSendArticleActivity.class);
                            break;
                        case 1:
                            intent.setClass(WebviewActivity.this, SelectTeamListForArticlesActivity.class);
                            break;
                        case 2:
                            intent.setClass(WebviewActivity.this, ShareArticleToPatientAvtivity.class);
                            break;
                        default:
                            break;
                    }
                    // Keys are mapped crosswise. The share "title" goes to CONTENT and "from" goes
                    // to TITLE, the same way sendMessageToPatient fills the attachment.
                    String id = shareObject.optString("id");
                    String url = shareObject.optString("url");
                    String content = shareObject.optString("title");
                    String title = shareObject.optString("from");
                    String thumbnail = shareObject.optString("image");
                    if (getIntent().hasExtra("receiveAccount")) {
                        String receiveAccount = getIntent().getStringExtra("receiveAccount");
                        intent.putExtra("receiveAccount", receiveAccount);
                    }
                    intent.putExtra(ID, id);
                    intent.putExtra(URL, url);
                    intent.putExtra(CONTENT, content);
                    intent.putExtra(TITLE, title);
                    intent.putExtra(THUMBNAIL, thumbnail);
                    startActivityForResult(intent, 777);
                }

                private void weChatFriendShare(boolean isWeChatFriend) {
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(mContext, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);


                    String thumbnail = shareObject.optString("image");
                    String shareUrl = shareObject.optString("patientUrl");
                    String title = shareObject.optString("title");
                    String title_miniShare = shareObject.optString("content");

                    sp.setTitle(TextUtils.isEmpty(title) ? "" : title);
                    if (!TextUtils.isEmpty(title_miniShare)) {
                        sp.setText(title_miniShare);
                    }
                    // Only an http(s) thumbnail is passed as a URL. Otherwise the app launcher
                    // icon is sent as image data.
                    if (!TextUtils.isEmpty(thumbnail) && thumbnail.startsWith("http")) {
                        sp.setImageUrl(thumbnail);
                    } else {
                        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                    // The link must start with "http". If it does not, nothing is shared, and the
                    // page gets the error callback with the same text as the toast.
                    if (!TextUtils.isEmpty(shareUrl) && shareUrl.startsWith("http")) {
                        sp.setUrl(shareUrl);
                        Platform wxPlatform = ShareSDK.getPlatform(isWeChatFriend ? Wechat.NAME : WechatMoments.NAME);
                        wxPlatform.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                            }
                        });
                        wxPlatform.share(sp);
                    } else {
                        Toast.makeText(WebviewActivity.this, "url不合法", Toast.LENGTH_SHORT).show();
                        shareErrorCallback.execute("url不合法");
                    }
                }
            });
        }
        if (!shareBottomDialog.isShowing()) {
            shareBottomDialog.show();
        }
    }


    private void initDialog() {
        dialog = new ChooseSendSourceDialog(this);
        dialog.setmListener(v -> {
            switch (v.getId()) {

                case R.id.write_ll:
                    Intent intent = new Intent(this, SendArticleActivity.class);
                    // The article editor's result comes back under request code 8.
                    startActivityForResult(intent, 8);
                    dialog.dismiss();
                    break;
                case R.id.text_ll:
                     // "1" is passed to the page's success callback when the text option is
                     // chosen.
                     showAlertArticalSuccess.execute("1");
                    dialog.dismiss();
                    break;
                case R.id.close_img:
                    dialog.dismiss();
                    break;
            }
        });
    }

    @Override
    public void showArticleAlert(JSFunction callback1, JSFunction fundction) {
        showAlertArticalSuccess = callback1;
        showAlertArticalError = fundction;
        showChooseDialog();
    }

    @Override
    public void showConsultMsgBox(JSONObject para, JSFunction callback) {
        try {

            if (para != null) {
                List<String> btnNames = new ArrayList<>();
                JSONArray switchPage = (JSONArray) para.optJSONArray("btnNames");
                for (int i = 0; i < switchPage.length(); i++) {
                    String result = (String) switchPage.get(i);
                    btnNames.add(result);
                }

                String title = (String) para.optString("title");
                String message = (String) para.optString("content");
                // The page must send at least two button names, the first for the negative button
                // and the second for the positive one. With fewer, or with btnNames missing, the
                // exception is only printed, and fromPdf and consultMsgBoxFinish are then left
                // unchanged.
                String negativeStr = btnNames.get(0);
                String positiveStr = btnNames.get(1);
                createEndDialog(title, message, negativeStr, positiveStr, WebviewActivity.this);
            }
            // Every call resets fromPdf and replaces the pending finish callback.
            fromPdf = false;
            consultMsgBoxFinish = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void pushToMyArticlePublish() {
        Intent it = new Intent(mContext, ArticleActivity.class);
        startActivity(it);
    }

    @Override
    public void hideKeyBoard() {
        View currentFocus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void sendMessageToPatient() {
        // Without a receiveAccount and a sessiontype extra, this returns silently and neither
        // share callback runs.
        if (!getIntent().hasExtra("receiveAccount")) {
            return;
        }
        if (!getIntent().hasExtra("sessiontype")) {
            return;
        }
        int sessiontype = getIntent().getIntExtra("sessiontype", -1);
        if (sessiontype == -1) {
            return;
        }
        // Session type 0 means a one-to-one chat; every other value except -1 is treated as a
        // team.
        SessionTypeEnum sessionTypeEnum = sessiontype == 0 ? SessionTypeEnum.P2P : SessionTypeEnum.Team;
        String receiveAccount = getIntent().getStringExtra("receiveAccount");

        ArticleAttachment attachment = new ArticleAttachment();
        attachment.setTitle(shareObject.optString("from"));
        attachment.setContent(shareObject.optString(TITLE));
        attachment.setThumbnail(shareObject.optString("image"));
        attachment.setId(shareObject.optString(ID));
        attachment.setUrl(shareObject.optString(URL));
        IMMessage message = MessageBuilder.createCustomMessage(receiveAccount, sessionTypeEnum, getResources().getString(R.string.articleinfo), attachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // After the send is started, the same message object is also posted on the event bus, and
        // success is reported to the page.
        EventBus.getDefault().post(message);
        shareSuccessCallback.execute();
    }

    //扫码前检查相机权限
    private void getPress() {
        // Runtime permissions exist from API 23 on, and requestPermissions is only available
        // there. Older versions open the scanner directly.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                OperateDialog.build(this, "温馨提示", "请求相机权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isRemaind) {
                        //拍照权限
                        String[] permissions = new String[]{Manifest.permission.CAMERA};
                        requestPermissions(permissions, 11110);
                    }
                });
            } else {
                Intent intent = new Intent(WebviewActivity.this, CaptureActivity.class);
                // The flag tells the scanner it was opened from a web page. Its result comes back
                // under request code 7.
                intent.putExtra(ONLYSCANFORWEB, true);
                startActivityForResult(intent, 7);
            }
        } else {
            Intent intent = new Intent(WebviewActivity.this, CaptureActivity.class);
            intent.putExtra(ONLYSCANFORWEB, true);
            startActivityForResult(intent, 7);
        }
    }

    private void updateDateUserChooseToCurrentDate(){

        // With a known current start date, that date becomes the chosen start; otherwise today is
        // used. The chosen end is always cleared.
        if (currentStartDate != null) {
            updateStartDateUserChoose(currentStartDate);
        }else {
            Date currentDate = Calendar.getInstance().getTime();
            startDateUserChoose = currentDate;
        }
        endDateUserChoose = null;

    }

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            desc_tv = (TextView) view.findViewById(R.id.desc_tv);
            // Language value 1 keeps the warning and the confirmation as two lines. For other
            // values they are joined into one line, and the hidden line's spacing is replaced by a
            // 20 dp bottom margin, e.g. 60 px at density 3.
            if (LocalManageUtil.getRealdisplayLanguageStr(this) == 1) {
                content_tv.setText(R.string.once_submmit_cannot_modify);
                desc_tv.setText(R.string.confirm_summit);
                desc_tv.setTextSize(18);
                desc_tv.setTextColor(0xFF333333);
            } else {
                desc_tv.setVisibility(View.GONE);
                content_tv.setText(getString(R.string.once_submmit_cannot_modify) + "," + getString(R.string.confirm_summit));
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content_tv.getLayoutParams();
                layoutParams.bottomMargin = (int) (20 * getResources().getDisplayMetrics().density);
                content_tv.setLayoutParams(layoutParams);
            }
            Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
            commitBtn.setText(R.string.image_confirm);
            deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            View cancelBtn = view.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            buttonSubmmit = (Button) view.findViewById(R.id.commit_btn);
            buttonSubmmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subscription != null && subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    buttonSubmmit.setClickable(false);
                    submmitTransfer();
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.setCanceledOnTouchOutside(false);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            deleteDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
            deleteDialog.setCanceledOnTouchOutside(true);
        } else {
            // Submitting disables the button to block a second request. When the cached dialog is
            // shown again, the button is enabled once more.
            buttonSubmmit.setClickable(true);
            if (deleteDialog.isShowing() && !isFinishing()) {
                deleteDialog.dismiss();
            }
        }
        deleteDialog.show();
    }

    private void showAlertDialog(String title, String content, String leftButton, String onRightButton,JSFunction callback1,JSFunction fundction) {
        android.util.Log.e("WebviewActivity", "showAlertDialog called, this=" + this + ", hashCode=" + hashCode());
        // 只有当前可见的实例可以弹窗
        if (sCurrentVisibleInstance == null || sCurrentVisibleInstance.get() != this) {
            android.util.Log.w("WebviewActivity", "showAlertDialog ignored: not the current visible instance");
            return;
        }
        try {
            // Any dialog still showing is dismissed first, so at most one alert is on screen and
            // the field always refers to the latest one.
            if (null != shenqingDialog) {
                if (shenqingDialog.isShowing()) {
                    shenqingDialog.dismiss();
                }
            }

            // 检查Activity状态，防止在销毁后弹窗
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // The width is 0.8613 of the screen width, e.g. 1080 px gives 930 px. It is set on the
            // window attributes before show() so the first layout already uses it.
            shenqingDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left button (tv_cancel) runs callback1 and the right button (tv_queding)
                    // runs fundction. Each closes the dialog before calling back into the page.
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            shenqingDialog.dismiss();
                            callback1.execute();
                            break;
                        case R.id.tv_queding:
                            shenqingDialog.dismiss();
                            fundction.execute();
                            break;
                    }
                }
            };
            shenqingDialog.setContentView(R.layout.zixun_relative_dialog);
            shenqingDialog.setCanceledOnTouchOutside(false);
            shenqingDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_queding = (TextView) shenqingDialog.findViewById(R.id.tv_title);
            tv_queding.setText(title);
            TextView tv_charge = (TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_charge.setText(content);
            TextView tv_cancel = (TextView) shenqingDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(onClickListener);
            tv_cancel.setText(leftButton);
            tv_queding = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            tv_queding.setText(onRightButton);
            tv_queding.setOnClickListener(onClickListener);
            shenqingDialog.show();
        } catch (Exception e) {
            android.util.Log.e("aaaaaaaaaa",e.toString());
        }
    }


    //需要调整时，让占位 View 的高度跟随键盘高度
    @Override
    public void onKeyboardHeightChanged(int newHeight, int deltaHeight) {
        // The spacer only follows the keyboard when needadjustsize is set. A height of zero or
        // less collapses it to 0, so it never keeps the size of a closed keyboard.
        if (needadjustsize) {
            if (newHeight > 0) {
                LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) keyboardHeight.getLayoutParams();
                linParams.height = newHeight;
                keyboardHeight.setLayoutParams(linParams);
            } else {
                LinearLayout.LayoutParams linParams = (LinearLayout.LayoutParams) keyboardHeight.getLayoutParams();
                linParams.height = 0;
                keyboardHeight.setLayoutParams(linParams);
            }
        }
    }


    private void submmitTransfer() {
        // Task type "36" is submitted as a JSON body to a separate service. Every other type goes
        // through apiService with taskId and the account id.
        if (TextUtils.equals(tasktype, String.valueOf(36))) {
            Map<String,Object> map = new HashMap<>();
            map.put("doctorId",MyApplication.getInstance().accountID);
            map.put("transferId",taskId);
            JSONObject entity = new JSONObject(map);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), entity.toString());
            RetrofitManagerForFuYou.getInstance().getService().addDicomCheckNo(body).compose(RxSchedulersHelper.<ResponseBase>applySchedulers()).subscribe(new Subscriber<ResponseBase>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    String errorMsg = e.getMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CommonUtils.showToast(WebviewActivity.this, errorMsg);
                    }
                }

                @Override
                public void onNext(ResponseBase responseBase) {
                    // Responses arrive on the main thread and may come after the screen is gone,
                    // so nothing touches views then.
                    if (WebviewActivity.this.isDestroyed()) {
                        return;
                    }
                    // change is set as soon as a response arrives, even when the code is not 0.
                    change = true;
                    if (deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                    // Code 0 means success and leaves the page at once. Any other code shows the
                    // server message and stays.
                    if (responseBase.getCode() == 0) {
                        CommonUtils.showToast(WebviewActivity.this, "提交成功");
                        onBackPressed();
                    } else {
                        String msg = responseBase.getMsg();
                        CommonUtils.showToast(WebviewActivity.this, msg);
                    }
                }
            });
        } else {
            subscription = apiService.submmitTransfer(taskId, MyApplication.getInstance().accountID).map(new HttpResultFunc<SubmitTransferDataBean>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SubmitTransferDataBean>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    String errorMsg = e.getMessage();
                    if (!TextUtils.isEmpty(errorMsg))
                        CommonUtils.showToast(WebviewActivity.this, errorMsg);
                }

                @Override
                public void onNext(SubmitTransferDataBean submitTransferDataBean) {
                    if (WebviewActivity.this.isDestroyed()) {
                        return;
                    }
                    change = true;
                    if (deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                    String toastMsg = "";
                    // Language value 1 shows msg, and every other language shows msg_en. An empty
                    // message shows no toast.
                    if (LocalManageUtil.getRealdisplayLanguageStr(WebviewActivity.this) == 1)
                        toastMsg = submitTransferDataBean.getMsg();
                    else
                        toastMsg = submitTransferDataBean.getMsg_en();
                    if (!TextUtils.isEmpty(toastMsg))
                        CommonUtils.showToast(WebviewActivity.this, toastMsg, false);
                    // Leaving 500 ms later gives the toast time to appear. The destroyed check is
                    // repeated because the screen may close during the wait.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!WebviewActivity.this.isDestroyed()) {
                                WebviewActivity.this.onBackPressed();
                            }
                        }
                    }, 500);
                }
            });
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // 页面不可见时关闭弹窗
        if (shenqingDialog != null && shenqingDialog.isShowing()) {
            shenqingDialog.dismiss();
            // Clearing the field means the next alert always builds a new dialog instead of
            // reusing one that belonged to a stopped screen.
            shenqingDialog = null;
        }
    }


}
