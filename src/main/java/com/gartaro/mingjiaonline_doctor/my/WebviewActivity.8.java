package com.gartaro.mingjiaonline_doctor.my;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.sharesdk.framework.Platform;
import com.aries.ui.widget.progress.UIProgressDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.quaberia.jsbridge.library.BridgeWebView;
import com.quaberia.jsbridge.library.JSFunction;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.ca_sign.WebJumpEvent;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.CaSignActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignDetailActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignListActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignSettingActivity;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.db.NewAuth;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightObserver;
import com.gartaro.mingjiaonline_doctor.main.fragment.SettingFragment;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ChooseSendSourceDialog;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.gartaro.mingjiaonline_doctor.web.H5Bean;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebviewActivity extends FragmentActivity implements ManagerNavigationBar, View.OnClickListener,
        ImprovePopup.OnItemClickListener, KeyboardHeightObserver {
    boolean close = false;
    public static String URL_PATH = "url_path";
    private JSFunction success;
    private JSFunction shareErrorCallback;
    private Map<String, String> map;
    private JSONObject shareObject;
    private Bitmap bitmap;
    private TimePickerView pvCustomLunar;
    private View startDateIndicator;
    private View endDateIndicator;
    private TextView tvStartDateLable;
    private TextView tvEndDateLable;
    private Date startDateUserChoose;
    private Date currentEndDate;
    private Date endDateUserChoose;
    private UIProgressDialog mUIProgressDialog;
    IWXAPI api;
    private ChooseSendSourceDialog dialog;
    private Context mContext;
    private Dialog endDialog;
    private JSFunction consultMsgBoxFinish;
    private BridgeWebView mWebView;
    private boolean fromPdf;
    private APIService apiService;
    private String userName;
    private boolean isConfirm;
    private JSFunction zhifuSuccess;
    private JSFunction zhifuError;
    private Intent intent;
    private boolean refreshPreviousPage;

    private void updateEndDateUserChoose(Date date) {
        endDateUserChoose = (Date) date.clone();
    }

    private void updateStartDateUserChoose(Date date) {
        startDateUserChoose = (Date) date.clone();
    }

    //app获取tiken值 ，然后给web端
    @Override
    public void getToken() {
        JSONObject jsonObject = new JSONObject() ;
        try {
            jsonObject.put("clienttype", "doctor") ;
            jsonObject.put("versioncode", "4.0.30") ;
            jsonObject.put("devicetype", "android") ;
            jsonObject.put("token", SharedPreferencesUtil.getShareString("doctorToken",  DemoCache.getContext())) ;
            mWebView.loadUrl("javascript:tokenInfo(" + jsonObject.toString() +  ")");
        } catch (JSONException e) {
            e.printStackTrace() ;
        }
    }

    private void switchTab(boolean isStartTab) {
        isConfirm = false;
        if (isStartTab) {
            tvStartDateLable.setTextColor(Color.parseColor("#ff242424"));
            startDateIndicator.setVisibility(View.VISIBLE);
            tvEndDateLable.setTextColor(Color.parseColor("#ff999999"));
            endDateIndicator.setVisibility(View.GONE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDateUserChoose);
            pvCustomLunar.setDate(calendar);
        } else {
            tvEndDateLable.setTextColor(Color.parseColor("#ff242424"));
            endDateIndicator.setVisibility(View.VISIBLE);
            tvStartDateLable.setTextColor(Color.parseColor("#ff999999"));
            startDateIndicator.setVisibility(View.GONE);
            if (endDateUserChoose != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDateUserChoose);
                pvCustomLunar.setDate(calendar);
            } else {
                if (currentEndDate != null) {
                    updateEndDateUserChoose(currentEndDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endDateUserChoose);
                    pvCustomLunar.setDate(calendar);
                } else {
                    pvCustomLunar.setDate(Calendar.getInstance());
                }
            }
        }
    }

    public void showWeiXinLoading() {
        if (mUIProgressDialog == null) {
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(mContext)
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0f);
            if (!dialogCancelOutSide()) {
                mUIProgressDialog.setCancelable(false);
            }
        }
        if (!mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }

    public void DissWeiXinLoading() {
        if (!isDestroyed() && mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
            mUIProgressDialog.dismiss();
        }
    }

    private void weChatminiProgram() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信,无法分享", Toast.LENGTH_SHORT).show();
        } else {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(12);//分享类型为Wx小程序
            String imgUrl = shareObject.optString("image");
            String url = shareObject.optString("url");
            String title = shareObject.optString("title");
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            sp.setTitle(title);
            if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
                sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            } else {
                sp.setImageUrl(imgUrl);
            }
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                Toast.makeText(WebviewActivity.this, "url不合法", Toast.LENGTH_SHORT).show();
                shareErrorCallback.execute("url不合法");
            } else {
                sp.setUrl(url);
                String path = "/pages/healthEducation/ArticleDetail?id=" + shareObject.optString("id");
                sp.setWxUserName("YOUR_MINIPROGRAM_ID");
                sp.setWxPath(path);
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = url; // 兼容低版本的网页链接
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";     // 小程序原始id
                miniProgramObj.path = path;            //小程序页面路径
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = title;
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(imgUrl)||imgUrl.equals("null")) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            } else {
                                bitmap = Picasso.get().load(imgUrl).get();
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                                }
                            }
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                            msg.thumbData = Bitmap2Bytes(thumbBmp);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = 0;
                            api.sendReq(req);
                            bitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    private void createEndDialog(String title, String tip, String tv_cancel, String queding, Context context) {
        if (endDialog == null) {
            endDialog = new Dialog(context, R.style.dialog);
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_queding:
                            endDialog.dismiss();
                            if (fromPdf) {
                                pushToMyArticlePublish();
                            } else {
                                if (consultMsgBoxFinish != null) {
                                    consultMsgBoxFinish.execute("2");
                                }
                            }
                            break;
                        case R.id.tv_cancel:
                            endDialog.dismiss();
                            if (consultMsgBoxFinish != null) {
                                consultMsgBoxFinish.execute("1");
                            }
                            break;
                    }
                }
            };
            endDialog.setContentView(R.layout.zixun_relative_dialog);
            endDialog.setCanceledOnTouchOutside(false);
            endDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tvTitle = (TextView) endDialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            TextView tvContent = (TextView) endDialog.findViewById(R.id.tv_zixun_tip_content);
            tvContent.setText(tip);
            TextView tvCancel = (TextView) endDialog.findViewById(R.id.tv_cancel);
            tvCancel.setText(tv_cancel);
            tvCancel.setOnClickListener(listener);
            TextView tvzhfaq = (TextView) endDialog.findViewById(R.id.tv_queding);
            tvzhfaq.setText(queding);
            tvzhfaq.setOnClickListener(listener);
        }
        if (!endDialog.isShowing()) {
            endDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WebJumpEvent e) {
        try {
            JSONObject wxinfo = e.getParams();
            String imageUrl = wxinfo.getString("image");
            int flag = wxinfo.getInt("flag");
            String uniqueId = wxinfo.getString(" uniqueId");
            String urId = wxinfo.getString(" urId");
            Intent intent = new Intent(this, SignDetailActivity.class);
            intent.putExtra("url", imageUrl);
            intent.putExtra("urId", urId);
            intent.putExtra("isSigned", flag);
            intent.putExtra("uniqueId", uniqueId);
            startActivity(intent);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final String e) {
        if (e.equals("enterCASetting")) {//目前弃用
            ToastUtils.showText(this, "该方法已经被弃用");
        } else if (e.equals("enterSignSetting")) {
            if (BJCASDK.getInstance().existsCert(this)) {
                Intent intent = new Intent(this, SignSettingActivity.class);
                intent.putExtra("signurl", SettingFragment.signUrl);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CaSignActivity.class);
                intent.putExtra("backClass", "SignSettingActivity");
                startActivity(intent);
            }
        } else if (e.equals("enterReadySignList")) {
            if (BJCASDK.getInstance().existsCert(this)) {
                Intent intent = new Intent(this, SignListActivity.class);
                intent.putExtra("backClass", "MainActivity");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CaSignActivity.class);
                intent.putExtra("backClass", "SignSettingActivity");
                startActivity(intent);
            }
        }
    }

    public class JavaScriptInterface {
        Context mContext;

        public JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void goBack(String string) {
            H5Bean h5Bean = new Gson().fromJson(string, H5Bean.class);
            if (h5Bean != null && !Objects.equals(h5Bean.getType(), "close")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                finish();
                            }
                        }
                    }
                });
            } else {
                finish();
            }
        }
    }

    class AuthClickListener implements View.OnClickListener {
        private Dialog dialog;
        JSFunction success;
        JSFunction failure;
        View permit;
        private View close;
        String appId;
        String protocalUrl;
        String scope;

        public AuthClickListener(String protocalUrl, String appid, String scope, View permit, View close, Dialog dialog, JSFunction failure, JSFunction success) {
            this.dialog = dialog;
            this.close = close;
            this.failure = failure;
            this.success = success;
            this.permit = permit;
            appId = appid;
            this.protocalUrl = protocalUrl;
            this.scope = scope;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_auth_permit:
                    if (NetworkUtil.getNetworkConnectionStatus(WebviewActivity.this)) {
                        permit.setClickable(false);
                        close.setVisibility(View.GONE);
                        apiService.getAuthInfo("https://webapp.example/connect/oauth2/authapp?", appId, "code", MyApplication.getInstance().accountID, scope)
                                .map(new HttpResultFunc<NewAuth>()).subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<NewAuth>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (!TextUtils.isEmpty(e.getMessage())) {
                                            CommonUtils.showToast(WebviewActivity.this, e.getMessage());
                                        }
                                        failure.execute();
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onNext(NewAuth newAuth) {
                                        dialog.dismiss();
                                        if (!TextUtils.isEmpty(newAuth.getCode())) {
                                            success.execute(newAuth.getCode());
                                        }

                                    }
                                });
                    } else {
                        CommonUtils.showToast(WebviewActivity.this, getString(R.string.net_is_busy));

                    }
                    break;
                case R.id.tv_auth_decline:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    break;
                case R.id.v_auth_close:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    failure.execute();
                    break;
                case R.id.tv_auth_protocal:
                    if (!TextUtils.isEmpty(protocalUrl)) {
                        Intent intent1 = new Intent();
                        intent1.putExtra(WebviewActivity.URL_PATH, protocalUrl);
                        intent1.setClass(WebviewActivity.this, WebviewActivity.class);
                        startActivity(intent1);
                    }
                    break;
            }
        }
    }


    private class myAOnclickLister implements DialogInterface.OnClickListener {
        private String saveMsjs;

        public myAOnclickLister(String saveMsjs) {
            this.saveMsjs = saveMsjs;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mWebView.loadUrl("javascript:" + saveMsjs);
        }
    }


    class ActionListener implements View.OnClickListener {
        private Dialog dialog;
        private JSFunction action;

        public ActionListener(Dialog dialog, JSFunction action) {
            this.action = action;
            this.dialog = dialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        @Override
        public void onClick(View v) {
            if (action != null) {
                action.execute();
            }
        }
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("WX_PAY_SUCCESS".equals(action)) {
                    if (zhifuSuccess != null) {
                        zhifuSuccess.execute("{\"msg\":\"支付成功\"}");
                    }
                }
                if ("WX_PAY_fail".equals(action)) {
                    if (zhifuError != null) {
                        zhifuError.execute("{\"msg\":\"支付失败\"}");
                    }
                }
            }
        }
    }

    public void refreshNote() {
        refreshPreviousPage = true ;
    }

    protected boolean dialogCancelOutSide() {
        return false;
    }

}
