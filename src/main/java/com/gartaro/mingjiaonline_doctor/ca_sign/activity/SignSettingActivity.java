/*
 * Drives the signature settings screen: it shows whether a BJCASDK signing certificate is present,
 * whether PIN-free and automatic signing are on, whether a plain signature image is set, and how
 * many records still await signing. Each resume may request storage permission, and only the grant
 * callback reads certificate and PIN state and queries the auto-sign state; the isCertDownload
 * flag it sets gates the auto-sign toggle and PIN clearing. Turning auto-sign on first calls the
 * app's server through selfSignRequest with an HMAC-SHA1 checksum, and only a 200 reply with a
 * body lets the SDK enable it; failures flip the checkbox back. The plain signature is edited in a
 * web page started for result, and the returned URL is kept in signUrl and copied to
 * SettingFragment on back.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.google.gson.Gson;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ca_sign.CustomRetrofitManager;
import com.gartaro.mingjiaonline_doctor.ca_sign.MianMIPopWindow;
import com.gartaro.mingjiaonline_doctor.ca_sign.bean.ZiDongQianMingBean;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.fragment.SettingFragment;
import com.gartaro.mingjiaonline_doctor.main.util.HMACSHA1;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Subscriber;

/**
 * 签名设置
 */
public class SignSettingActivity extends BaseActivity implements View.OnClickListener{
    private TitleView mTitleView;
    private LinearLayout mllPuTongQianMing;
    private LinearLayout mLlCaQianMing;
    private CheckBox mCbZhiDongQianMing;
    private LinearLayout mLLMianMiQianMing;
    private LinearLayout mQianMingLieBiao;
    private Toast mToast;
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;
    private TextView tvCertStatus;//证书状态
    /**
     * Set only in onBasicPermissionSuccess from BJCASDK.existsCert; while false the auto-sign
     * checkbox reverts every click and the PIN-free turn-off refuses to run.
     */
    private boolean isCertDownload = false;
    /**
     * Set by the denial callback so onResume stops re-requesting; cleared in onRestart so the next
     * return to this screen asks again.
     */
    private boolean isPermissionDenied = false;
    private TextView tvSetCommonSign;//普通签名
    /**
     * Image URL of the plain signature; read from the launching intent, replaced by the web page's
     * result, and an empty or null value shows the "unset" label.
     */
    private String signUrl;//通用电子签名
    /**
     * Created on first use and reused, so each showDialog call only reconfigures and shows the
     * same popup.
     */
    private MianMIPopWindow popWindow;
    /**
     * Passed unchanged to BJCASDK.keepPin when PIN-free signing is turned on.
     */
    private int keepDay = 60;
    private TextView tvMianmiQianming;
    private TextView tvSignCount;
    /**
     * Request code for the plain signature web page; onActivityResult only reads the result when
     * the code equals 7 and the result is RESULT_OK.
     */
    private int TOSIGN =7;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_casign);
    }

    @Override
    protected void findViewById() {
        mTitleView = findViewById(R.id.title_view);
        mllPuTongQianMing = findViewById(R.id.ll_putongqianming);
        mLlCaQianMing = findViewById(R.id.ll_caqianming);
        mCbZhiDongQianMing = findViewById(R.id.cb_zhidongqianming);
        mLLMianMiQianMing = findViewById(R.id.ll_mianmiqianming);
        mQianMingLieBiao = findViewById(R.id.ll_qianmingliebiao);
        tvMianmiQianming = findViewById(R.id.tvMianmiQianming);
        tvCertStatus = findViewById(R.id.tvCertStatus);
        tvSetCommonSign = findViewById(R.id.tvSetCommonSign);
        tvSignCount = findViewById(R.id.tvSignCount);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Permission is requested on every resume until the user denies it (onRestart asks again,
        // e.g. after the system settings); certificate status and
        // the auto-sign state are only refreshed in the grant callback, so if permission is denied
        // isCertDownload stays false and the toggles refuse to act.
        if (!isPermissionDenied) {
            requestBasicPermission();
        }
        // Recomputed on every resume from signUrl, so it also reflects a value set in
        // onActivityResult, which Android delivers before onResume.
        tvSetCommonSign.setText(getString(TextUtils.isEmpty(signUrl)? R.string.unset:R.string.has_been_set));
        // Refreshes the unsigned-count badge each time the screen comes back, e.g. after returning
        // from SignListActivity.
        getSignCount();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the flag here makes the following onResume request permission again.
        isPermissionDenied = false;
    }
    @Override
    protected void setListener() {
        initTitleView();
        mQianMingLieBiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignSettingActivity.this,SignListActivity.class));
            }
        });
        // CompoundButton toggles its checked state before onClick runs, so inside this handler
        // isChecked() already holds the state the user asked for, and every failure path restores
        // the old state by flipping it once more.
        mCbZhiDongQianMing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCertDownload) {
                   // Without a certificate the click is undone immediately, so the box never
                   // changes state.
                   mCbZhiDongQianMing.setChecked(!mCbZhiDongQianMing.isChecked());
                   showMessage("请先下载签名证书!");
                }else {
                   // Newly checked means the user wants auto-sign on; the server call and SDK call
                   // happen in signForSignAuto, which undoes the check on failure.
                   if(mCbZhiDongQianMing.isChecked()){
                        signForSignAuto();
                   }else {
                       // Newly unchecked: the SDK is asked to stop auto-signing for the tag
                       // "ijia120"; its callback result is JSON whose "status" of "0" means
                       // success.
                       BJCASDK.getInstance().stopSignAuto(SignSettingActivity.this, "YOUR_BJCA_CLIENT_ID", "ijia120", new YWXListener() {
                           @Override
                           public void callback(String result) {
                               try {
                                   JSONObject object = new JSONObject(result);
                                   String status = object.getString("status");
                                   String message = object.getString("message");
                                   if (TextUtils.equals(status, "0")) {
                                       showMessage("自动签名关闭成功!");
                                   } else {
                                       showMessage(message);
                                       // Any non-zero status shows the SDK message and re-checks
                                       // the box so it matches the still-active auto-sign.
                                       mCbZhiDongQianMing.setChecked(!mCbZhiDongQianMing.isChecked());
                                   }
                               } catch (JSONException e) {
                                   e.printStackTrace();
                                   // Unparseable SDK output also restores the checked state, since
                                   // nothing confirms auto-sign was stopped.
                                   mCbZhiDongQianMing.setChecked(!mCbZhiDongQianMing.isChecked());
                               }
                           }
                       });
                   }
                }
            }
        });
        mCbZhiDongQianMing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelect) {
            }
        });
        mLlCaQianMing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CaSignActivity.class);
                startActivity(intent);
            }
        });
        mLLMianMiQianMing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //免密签名
                showDialog();
            }
        });
        mllPuTongQianMing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("appName", getString(R.string.sign));
                    // Loads the bundled signature page; isSign and the existing signUrl let the
                    // page start from the current image, and its result returns through
                    // onActivityResult under TOSIGN.
                    intent.putExtra(WebviewActivity.URL_PATH, "file:///android_asset/sign/index.html");
                    intent.putExtra("showLoading", false);
                    intent.putExtra("isSign", true);//普通签名
                    intent.putExtra("signUrl",signUrl);//已有的签名图片地址
                    intent.setClass(SignSettingActivity.this, WebviewActivity.class);
                    startActivityForResult(intent,TOSIGN);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 自动签名
     */
    private void signForSignAuto(){
        // A fresh nonce and the current time in whole seconds make each checksum different; both
        // are also sent as plain parameters so the server can recompute the checksum.
        final String nonce = createNonce();//随机值
        final String  curTime=String.valueOf(System.currentTimeMillis()/1000);
        List<String> list=new ArrayList<String>();
        list.add("YOUR_APP_KEY");
        list.add(nonce);
        list.add(curTime);
        list.add(MyApplication.getInstance().accountID);
        // Sorting uses String natural order, i.e. character by character, so nonce "57" comes
        // before time "9"; the server must sort the same four values the same way to get a
        // matching concatenation.
        Collections.sort(list);
        String signArray ="";
        for(String str : list){
            signArray+=str;
        }
        // The sorted, concatenated string is signed with the app secret by HMAC-SHA1 and sent as
        // CheckSum next to AppKey, Nonce and CurTime.
        String encodeData = HMACSHA1.ToHMacsha1(signArray,"YOUR_APP_SECRET");
        Map<String,String> params = new HashMap<>();
        params.put("AppKey","YOUR_APP_KEY");
        params.put("Nonce",nonce);
        params.put("CurTime",curTime);
        params.put("CheckSum",encodeData);
        // The server call is made before the SDK is touched; only a 200 reply with a body goes on
        // to BJCASDK.signForSignAuto.
        CustomRetrofitManager.getInstance().getService().selfSignRequest(params,MyApplication.getInstance().accountID)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error un-checks the box, because the user's check was never
                        // confirmed, then the shared helper reports the error.
                        mCbZhiDongQianMing.setChecked(!mCbZhiDongQianMing.isChecked());
                        HttpExceptionUtil.retrofitException(e,SignSettingActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        try {
                            if(response.code()==200){
                                try {
                                    if(response.body()!=null){
                                        // Enables SDK auto-signing for the tag "ijia120"; a
                                        // callback status of "0" confirms it, and any other status
                                        // or bad JSON flips the box back.
                                        BJCASDK.getInstance().signForSignAuto(SignSettingActivity.this, "YOUR_BJCA_CLIENT_ID", "ijia120",(new YWXListener() {
                                            @Override
                                            public void callback(String result) {
                                                try {
                                                    JSONObject object = new JSONObject(result);
                                                    String status = object.getString("status");
                                                    String message = object.getString("message");
                                                    if (TextUtils.equals(status, "0")) {
                                                        showMessage("自动签名开启成功!");
                                                    }else {
                                                        showMessage(message);
                                                        mCbZhiDongQianMing.setChecked(!mCbZhiDongQianMing.isChecked());
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    mCbZhiDongQianMing.setChecked(!mCbZhiDongQianMing.isChecked());
                                                }
                                            }
                                        }));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                // A non-200 server reply shows a retry message and un-checks the
                                // box.
                                ToastUtils.showText(SignSettingActivity.this,"自动加密开启失败,请重试!");
                                mCbZhiDongQianMing.setChecked(!mCbZhiDongQianMing.isChecked());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }
    /**
     *  免密签名设置弹窗
     */
    private void showDialog(){
        // Lazy creation keeps one popup instance for the activity's lifetime.
        if (popWindow == null) {
            popWindow = new MianMIPopWindow(this);                               //初始化显示
        }
        popWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(0);
        popWindow.setOverlayStatusbar(true);
        popWindow.setOverlayNavigationBar(true);
        popWindow.setPopupGravity(Gravity.BOTTOM);
        // Translation is relative to the popup's own size: showing slides from one full height
        // below (1.0) up to its place (0.0), dismissing does the reverse.
        Animation showAnimation = createTranslateAnimation(0.0f, 0.0f, 1.0f, 0.0f);
        Animation dismissAnimation = createTranslateAnimation(0.0f, 0.0f, 0.0f, 1.0f);
        popWindow.setShowAnimation(showAnimation);
        popWindow.setDismissAnimation(dismissAnimation);
        popWindow.showPopupWindow();
        View mView = popWindow.getContentView();
        // The activity itself handles the three buttons in onClick; the listeners are set again on
        // each show on the same reused content view.
        mView.findViewById(R.id.tvTurnOn).setOnClickListener(this);
        mView.findViewById(R.id.tvTurnOff).setOnClickListener(this);
        mView.findViewById(R.id.tvCancel).setOnClickListener(this);

    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        mTitleView.setTvTitleName("签名设置");
        View backView = mTitleView.findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hands the current signature URL to SettingFragment through its static field before
        // MainActivity is started.
        SettingFragment.signUrl=signUrl;
        startActivity(new Intent(this,MainActivity.class));
    }

    @Override
    protected void processLogic() {
        // Reads the initial signature URL under the key "signurl"; a missing extra leaves signUrl
        // null, which onResume shows as unset.
        signUrl=getIntent().getStringExtra("signurl");

    }

    /**
     * 获取未签的病历数目
     */
    private void getSignCount() {
        final String nonce = createNonce();//随机值
        final String  curTime=String.valueOf(System.currentTimeMillis()/1000);
        List<String> list=new ArrayList<String>();
        list.add("YOUR_APP_KEY");
        list.add(nonce);
        list.add(curTime);
        list.add(MyApplication.getInstance().accountID);
        // The "0" is both part of the checksum input and the third argument to getSignDataCount,
        // so the two must stay in step.
        list.add("0");
        Collections.sort(list);
        String signArray ="";
        for(String str : list){
            signArray+=str;
        }
        String encodeData = HMACSHA1.ToHMacsha1(signArray,"YOUR_APP_SECRET");

        Map<String,String> params = new HashMap<>();
        params.put("AppKey","YOUR_APP_KEY");
        params.put("Nonce",nonce);
        params.put("CurTime",curTime);
        params.put("CheckSum",encodeData);
        CustomRetrofitManager.getInstance().getService()
                .getSignDataCount(params, MyApplication.getInstance().accountID,"0")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<Response<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, SignSettingActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        try {
                            if (response.code() == 200) {
                                // The body is the count as plain text; a null body leaves the
                                // badge as it was.
                                String count = response.body();
                                if (count != null) {
                                    try {
                                        // The text is trimmed before parsing, so " 12 " gives 12;
                                        // non-numeric text throws and is caught, leaving the badge
                                        // unchanged.
                                        Integer sign_count = Integer.parseInt(count.trim());
                                        if (sign_count >0) {
                                            tvSignCount.setVisibility(View.VISIBLE);
                                            // Counts above 99 are capped, e.g. 120 shows "99+", 5
                                            // shows "5"; zero or a negative number hides the
                                            // badge.
                                            tvSignCount.setText(sign_count > 99 ? "99+" : String.valueOf(sign_count));
                                        } else {
                                            tvSignCount.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else {
                                ToastUtils.showText(SignSettingActivity.this, "网络异常,请重试!");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private String createNonce() {
        // A new SecureRandom each call; nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, sent as
        // its decimal string.
        return String.valueOf(new SecureRandom().nextInt(Integer.MAX_VALUE));
    }

    protected synchronized void showMessage(String message) {
        // A single Toast is kept and its text replaced, so a new message replaces the one on
        // screen instead of queueing behind it.
        if (this.mToast == null) {
            this.mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            this.mToast.setDuration(Toast.LENGTH_LONG);
        }
        this.mToast.setText(message);
        this.mToast.show();
    }
    /**
     * Builds a 200 ms decelerating translation whose four values are fractions of the view's own
     * width and height.
     */
    private Animation createTranslateAnimation(float xFrom, float xTo, float yFrom, float yTo) {
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, xFrom, Animation.RELATIVE_TO_SELF, xTo,
                Animation.RELATIVE_TO_SELF, yFrom, Animation.RELATIVE_TO_SELF, yTo);
        mShowAction.setDuration(200);
        mShowAction.setInterpolator(new DecelerateInterpolator());
        return mShowAction;
    }

    @Override
    public void onClick(View v) {
        // All three popup buttons close the popup first; tvCancel has no case below, so dismissing
        // is all it does.
        if (popWindow != null) {
            popWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.tvTurnOn:
                // Turns PIN-free signing on for keepDay days; the label and a success toast update
                // only when the callback status is "0", otherwise the SDK message is shown.
                BJCASDK.getInstance().keepPin(SignSettingActivity.this, "YOUR_BJCA_CLIENT_ID", keepDay, new YWXListener() {
                    @Override
                    public void callback(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String status = object.getString("status");
                            String message = object.getString("message");
                            if (TextUtils.equals(status, "0")) {
                                tvMianmiQianming.setText("已开启");
                                showMessage("设置成功");
                            }else {
                                showMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.tvTurnOff:
                // Turning PIN-free signing off requires a downloaded certificate, unlike turning
                // it on, which goes straight to the SDK.
                if (isCertDownload) {
                    // clearPin reports success as a boolean; the label changes only when it
                    // returns true, with no message otherwise.
                    boolean isClear = BJCASDK.getInstance().clearPin(SignSettingActivity.this);
                    if (isClear) {
                        tvMianmiQianming.setText("未开启");
                    }
                } else {
                    showMessage("请先下载证书!");
                }
                break;

        }
    }

    /**
     * 基本权限管理
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private void requestBasicPermission() {
        // Logs the current permission state before the request; the result arrives through the
        // annotated callbacks below.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
        // Certificate presence is read only here, so isCertDownload stays false until storage
        // permission is granted.
        isCertDownload = BJCASDK.getInstance().existsCert(this);
        if (isCertDownload) {
            tvCertStatus.setText("已下载");
            // PIN-free state is read only when a certificate exists; without one the label keeps
            // its previous text.
            boolean isPinExempt = BJCASDK.getInstance().isPinExempt(SignSettingActivity.this);
            if (isPinExempt) {
                tvMianmiQianming.setText("已开启");
            } else {
                tvMianmiQianming.setText("未开启");
            }
        } else {
            tvCertStatus.setText("未下载");
        }
        //查询自动签名是否开通
        BJCASDK.getInstance().signAutoInfo(SignSettingActivity.this, "YOUR_BJCA_CLIENT_ID", new YWXListener() {
            @Override
            public void callback(String result) {
                // The auto-sign query runs whether or not a certificate exists; its JSON is mapped
                // onto ZiDongQianMingBean, and a missing data or session object throws and is
                // caught, leaving the checkbox untouched.
                try {
                    ZiDongQianMingBean bean = new Gson().fromJson(result, ZiDongQianMingBean.class);
                    if (TextUtils.equals(bean.getStatus(), "0")) {
                        ZiDongQianMingBean.DataBean dataBean = bean.getData();
                        ZiDongQianMingBean.DataBean.SelfSignSessionBean sessionBean = dataBean.getSelfSignSession();
                        List<String> signs = sessionBean.getSysTags();
                        // The box ends up checked if "ijia120" appears among the tags; each
                        // earlier non-matching tag sets it unchecked, and an empty list leaves it
                        // as it was.
                        for (String lable : signs) {
                            if (lable.equals("ijia120")) {
                                mCbZhiDongQianMing.setChecked(true);
                                break;
                            } else {
                                mCbZhiDongQianMing.setChecked(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both plain denial and "never ask again" route here, so either one stops further requests
     * until onRestart.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        isPermissionDenied = true;
        Toast.makeText(this, R.string.onBasicPermissionFailed_str, Toast.LENGTH_SHORT).show();
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result of the plain signature page is used; cancelling leaves signUrl
        // and its label unchanged.
        if (resultCode == RESULT_OK && requestCode == TOSIGN) {//普通签名
            if (data != null && data.hasExtra("signUrl")) {
                String url = data.getStringExtra("signUrl");
                if (!TextUtils.isEmpty(url)) {
                    tvSetCommonSign.setText(R.string.has_been_set);
                } else {
                    tvSetCommonSign.setText(R.string.unset);
                }
                // The returned value replaces signUrl even when empty, so an empty result clears
                // the stored signature URL.
                signUrl = url;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns url unchanged for a null or empty map; otherwise appends the pairs as a query
     * string, skipping null keys and null values.
     */
    private String appendUrl(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder builder = new StringBuilder(url);

            boolean isFirst = true;
            // Pairs follow the map's key iteration order; the first kept pair gets "?" and later
            // ones "&", e.g. {a=1, b=null, c=2} with that order gives "url?a=1&c=2".
            for (String key : params.keySet()) {
                if (key != null && params.get(key) != null) {
                    if (isFirst) {
                        isFirst = false;
                        builder.append("?");
                    } else {
                        builder.append("&");
                    }
                    builder.append(key);
                    builder.append("=");
                    builder.append(params.get(key));
                }
            }

            url = builder.toString();
        }
        return url;
    }
}
