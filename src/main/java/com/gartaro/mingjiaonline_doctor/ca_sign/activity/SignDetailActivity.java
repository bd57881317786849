/*
 * Shows one prescription image and lets the doctor sign it through BJCASDK, then offers to turn on
 * auto-sign and PIN-free signing if either is off. A successful sign() call leads to check(),
 * which reads both states and may open the bottom popup. Pressing its confirm button routes
 * through openSign() to openMianmiSign(), signForSignAuto() or both. signForSignAuto() registers
 * the account with the backend using an HMAC-SHA1 checksum header set, and only on an HTTP 200
 * does it call signAuto(). isShowPrint() builds the same kind of checksum to ask the backend
 * whether the print button should appear.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ca_sign.CustomRetrofitManager;
import com.gartaro.mingjiaonline_doctor.ca_sign.OPenSignPopwindow;
import com.gartaro.mingjiaonline_doctor.ca_sign.bean.PrescriIdBean;
import com.gartaro.mingjiaonline_doctor.ca_sign.bean.ZiDongQianMingBean;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.main.util.HMACSHA1;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;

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

public class SignDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the client id to each BJCASDK call below that takes one.
     */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";

    private ImageView imgPic;
    private TextView tvSign;
    /**
     * isSigned comes from the intent and only decides whether the sign button shows; isSignSuccess
     * blocks a second sign() in this screen; zidongjiami and mianmijiami hold the auto-sign and
     * PIN-free states found by check() and drive showDialog(). Once check() sets zidongjiami to
     * true, it stays true for the life of this activity.
     */
    private boolean isSigned, isSignSuccess, mianmijiami, zidongjiami;
    private TextView tvPrint;
    private String url;
    private OPenSignPopwindow popWindow;
    private CheckBox cbAutoSign, cbUnNeedPwdSign;
    private TextView tvSet1, tvSet2;
    private String uniqueId;
    /**
     * BJCASDK.sign takes a list, so the single uniqueId from the intent is wrapped in a
     * one-element list.
     */
    private List<String> uniqueIdList;
    /**
     * Prescription id from the intent, used both in the print page URL and in the getByPrescriId
     * lookup.
     */
    private String urId;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sign_detail_acrivity);
        // Extras are read here, so url, uniqueId and urId are null when the caller did not supply
        // them.
        url = getIntent().getStringExtra("url");
        uniqueId = getIntent().getStringExtra("uniqueId");
        urId = getIntent().getStringExtra("urId");
        tvSign = findViewById(R.id.tvSign);
        tvPrint = findViewById(R.id.tvPrint);
        uniqueIdList = new ArrayList<>();
        uniqueIdList.add(uniqueId);
    }

    @Override
    protected void findViewById() {
        imgPic = findViewById(R.id.imgPic);
        isSigned = getIntent().getBooleanExtra("isSigned", false);
        tvSign = findViewById(R.id.tvSign);
        // Already-signed prescriptions open with the sign button hidden, so sign() cannot be
        // started from them.
        tvSign.setVisibility(isSigned ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /*点击签名,弹出签名框*/
        findViewById(R.id.tvSign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSignSuccess is set only by a successful callback, so taps after success get a
                // toast instead of a new signing request.
                if (!isSignSuccess) {
                    BJCASDK.getInstance().sign(SignDetailActivity.this, CLIENT_ID, uniqueIdList, new YWXListener() {
                        @Override
                        public void callback(String resultStr) {
                            try {
                                JSONObject json = new JSONObject(resultStr);
                                String resultCode = json.getString("status");
                                String message = json.getString("message");
                                // Only status "0" counts as success; any other status shows the
                                // SDK's own message and leaves the button visible so the doctor
                                // can retry.
                                if (TextUtils.equals(resultCode, "0")) {
                                    ToastUtils.showText(SignDetailActivity.this, "签名成功");
                                    tvSign.setVisibility(View.GONE);
                                    // The flag is set before check() runs, so the repeat-sign
                                    // guard already holds while the follow-up popup is open.
                                    isSignSuccess = true;

                                    /*查看自动签名与免密状态,未全部开通时弹出开通签名框*/
                                    check();
                                } else {
                                    ToastUtils.showText(SignDetailActivity.this, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A callback that is not valid JSON, or lacks "status" or
                                // "message", ends here with a generic failure toast.
                                ToastUtils.showText(SignDetailActivity.this, "签名失败!");
                            }
                        }
                    });
                } else {
                    ToastUtils.showText(SignDetailActivity.this, "已签名成功,请勿重复签名!");
                }
            }
        });

        findViewById(R.id.tvPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("appName", "打印");
                // urId is appended to the query string as given; a null urId becomes the text
                // "null".
                intent.putExtra(WebviewActivity.URL_PATH, "https://rx-prescription-mobile.example/?fromPage=print&id=" + urId);
                intent.putExtra("showLoading", false);
                intent.setClass(SignDetailActivity.this, WebviewActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        // With no image URL, imgPic is simply left empty.
        if (url != null) {
            Glide.with(this).load(url).into(imgPic);
        }
        // The print button's visibility is decided by the backend reply, not by isSigned.
        isShowPrint();
    }

    /*查看签名状态*/
    private void check() {
        BJCASDK.getInstance().signAutoInfo(this, CLIENT_ID, new YWXListener() {
            @Override
            public void callback(String resultStr) {
                try {
                    ZiDongQianMingBean bean = new Gson().fromJson(resultStr, ZiDongQianMingBean.class);

                    // sysTags is read only when the status is "0"; a null data, session or tag
                    // list throws and is swallowed by the catch below, so no popup appears.
                    if (TextUtils.equals(bean.getStatus(), "0")) {
                        List<String> list = bean.getData().getSelfSignSession().getSysTags();
                        for (String data : list) {
                            // Finding the "ijia120" tag is the same tag that signAuto() later
                            // passes to signForSignAuto.
                            if (data.equals("ijia120"))
                                zidongjiami = true;
                        }
                    }

                    mianmijiami = BJCASDK.getInstance().isPinExempt(SignDetailActivity.this);  //true为免密

                    // The popup opens when at least one of the two features is still off; with
                    // both on, nothing is shown.
                    if (!mianmijiami || !zidongjiami) {
                        showDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*弹出开通签名框*/
    private void showDialog() {
        // The popup is created once and reused; the settings below are reapplied on every call, so
        // the labels and checkboxes always reflect the latest check() result.
        if (popWindow == null) {
            popWindow = new OPenSignPopwindow(this);
        }
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(0);
        popWindow.setOverlayStatusbar(true);
        popWindow.setOverlayNavigationBar(false);
        popWindow.setPopupGravity(Gravity.BOTTOM);
        // Y values are fractions of the popup's own height: show slides from 1 (fully below its
        // place) to 0, dismiss goes the other way.
        Animation show = createTranslateAnimation(0.0f, 0.0f, 1f, 0.0f);
        Animation dismiss = createTranslateAnimation(0.0f, 0.0f, 0.0f, 1f);
        popWindow.setShowAnimation(show);
        popWindow.setDismissAnimation(dismiss);
        View contentView = popWindow.getContentView();
        // Both tvSure and imgClose report to this activity's onClick, which tells them apart by
        // view id.
        contentView.findViewById(R.id.tvSure).setOnClickListener(this);
        cbAutoSign = contentView.findViewById(R.id.cbAutoSign);
        cbUnNeedPwdSign = contentView.findViewById(R.id.cbUnNeedPwdSign);
        tvSet1 = contentView.findViewById(R.id.tvSet1);
        tvSet2 = contentView.findViewById(R.id.tvSet2);
        // Features that are already on get their label shown and their checkbox disabled, which
        // onClick reads as "no choice needed".
        tvSet1.setVisibility(zidongjiami ? View.VISIBLE : View.GONE);
        tvSet2.setVisibility(mianmijiami ? View.VISIBLE : View.GONE);
        cbAutoSign.setEnabled(!zidongjiami);
        cbUnNeedPwdSign.setEnabled(!mianmijiami);
        contentView.findViewById(R.id.imgClose).setOnClickListener(this);
        popWindow.showPopupWindow();
    }


    /**
     * Builds a 200 ms decelerating translation whose four arguments are all relative to the view's
     * own size.
     */
    private Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        return translateAnimation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSure:
                // The condition is true only when both checkboxes are enabled, i.e. neither
                // feature is on yet; then at least one box must be ticked.
                if (!(!cbAutoSign.isEnabled() || !cbUnNeedPwdSign.isEnabled())) {
                    if (!cbAutoSign.isChecked() && !cbUnNeedPwdSign.isChecked()) {
                        ToastUtils.showText(SignDetailActivity.this, "请选择开启方式!");
                        return;
                    }
                }

                // openSign() is reached when (auto enabled or PIN-free ticked) and (PIN-free
                // enabled or auto ticked). Example: auto already on, so auto is disabled and
                // unticked; the first test then needs PIN-free ticked, and the second passes
                // because PIN-free is enabled.
                if (cbAutoSign.isEnabled() || cbUnNeedPwdSign.isChecked()) {
                    if (cbUnNeedPwdSign.isEnabled() || cbAutoSign.isChecked()) {
                        openSign();
                    } else {
                        ToastUtils.showText(SignDetailActivity.this, "请选择开启方式!");
                        return;
                    }
                } else {
                    ToastUtils.showText(SignDetailActivity.this, "请选择开启方式!");
                    return;
                }
                // Only the confirm path that reached openSign() and the close button fall through
                // to dismiss; the early returns keep the popup open.
                break;

            case R.id.imgClose:
                break;

            default:
                return;
        }

        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    private void openSign() {
        // Both ticked: keepPin runs first with 60 as its third argument, and auto-sign
        // registration follows from its callback. Only auto ticked goes to signForSignAuto; only
        // PIN-free ticked goes to openMianmiSign.
        if (cbUnNeedPwdSign.isChecked() && cbAutoSign.isChecked()) {
            BJCASDK.getInstance().keepPin(SignDetailActivity.this, CLIENT_ID, 60, new YWXListener() {
                @Override
                public void callback(String resultStr) {
                    try {
                        JSONObject json = new JSONObject(resultStr);
                        String resultCode = json.getString("status");
                        String message = json.getString("message");
                        // A message containing "密码" (password) restarts openSign(), so the same
                        // choice is attempted again. Otherwise every status except "3000"
                        // continues to signForSignAuto, and the message is shown in either case.
                        if (message.contains("密码"))
                            openSign();
                        else if (!resultCode.equals("3000")) {
                            signForSignAuto();
                        }
                        ToastUtils.showText(SignDetailActivity.this, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (!cbUnNeedPwdSign.isChecked()) {
            signForSignAuto();
        } else if (!cbAutoSign.isChecked()) {
            openMianmiSign();
        }
    }

    private void openMianmiSign() {
        // Calls the same keepPin as the combined path but never goes on to auto-sign. It repeats
        // itself while the message mentions "密码".
        BJCASDK.getInstance().keepPin(SignDetailActivity.this, CLIENT_ID, 60, new YWXListener() {
            @Override
            public void callback(String resultStr) {
                try {
                    JSONObject json = new JSONObject(resultStr);
                    json.getString("status");
                    String message = json.getString("message");
                    if (message.contains("密码"))
                        openMianmiSign();
                    ToastUtils.showText(SignDetailActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void signForSignAuto() {
        // A fresh random nonce and the current time in whole seconds go into both the checksum and
        // the request headers, so the two must come from the same values.
        int nonce = new SecureRandom().nextInt(Integer.MAX_VALUE);
        long curTime = System.currentTimeMillis() / 1000;
        List<String> strs = new ArrayList<>();
        final String appKey = "YOUR_APP_KEY";
        final String appSecret = "YOUR_APP_SECRET";
        String method = "";

        /*
         * 把appKey、nonce、curTime、accountID加入到队列，按字典升序排列；
         */
        strs.add(appKey);
        strs.add(String.valueOf(nonce));
        strs.add(String.valueOf(curTime));
        // Unlike isShowPrint(), the account id is part of the signed string as well as the request
        // path.
        strs.add(MyApplication.getInstance().accountID);

        // The sort is by string order, not by number. For example, with appKey "k", nonce "42",
        // curTime "17" and account "7", the order is "17","42","7","k", which joins to "17427k"
        // before HMAC-SHA1 with appSecret.
        Collections.sort(strs);

        /*
         *中间字符串： 用上一步的队列，按升序的顺序，组合成字符串，无分隔符；
         */
        for (String str : strs) {
            method += str;
        }

        /*校验和：中间字符串做hmac-sha1运算，即可生成校验和
         */
        String post = HMACSHA1.ToHMacsha1(method, appSecret);
        // These four entries form the request's auth map. The server recomputes CheckSum from the
        // same values, so a header must not change after the checksum is made.
        Map<String, String> map = new HashMap<>();
        map.put("AppKey", appKey);
        map.put("Nonce", String.valueOf(nonce));
        map.put("CurTime", String.valueOf(curTime));
        map.put("CheckSum", post);

        // A request error goes to HttpExceptionUtil, whose retry/cancel callbacks do nothing here.
        CustomRetrofitManager.getInstance().getService()
                .selfSignRequest(map, MyApplication.getInstance().accountID)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, SignDetailActivity.this, new HttpExceptionUtil.IReconnect() {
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
                            // signAuto() runs only on HTTP 200 with a non-null body, and the body
                            // content is not read; any other code shows a network-error toast.
                            if (response.code() == 200) {
                                try {
                                    if (response.body() != null) {
                                        signAuto();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showText(SignDetailActivity.this, "网络异常,请重试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void signAuto() {
        // Enables auto-sign in the SDK for the "ijia120" tag, retrying itself whenever the reply
        // message mentions "密码", and always shows the reply message.
        BJCASDK.getInstance().signForSignAuto(SignDetailActivity.this, CLIENT_ID, "ijia120", new YWXListener() {
            @Override
            public void callback(String resultStr) {
                try {
                    JSONObject json = new JSONObject(resultStr);
                    json.getString("status");
                    String message = json.getString("message");
                    if (message.contains("密码"))
                        signAuto();
                    ToastUtils.showText(SignDetailActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*是否展示打印*/
    private void isShowPrint() {

        // The checksum is built as in signForSignAuto() but from three values only: appKey, nonce
        // and curTime.
        int nonce = new SecureRandom().nextInt(Integer.MAX_VALUE);
        long curTime = System.currentTimeMillis() / 1000;
        List<String> strs = new ArrayList<>();
        final String appKey = "YOUR_APP_KEY";
        final String appSecret = "YOUR_APP_SECRET";
        String method = "";

        /*
         * 把appKey、nonce、curTime加入到队列，按字典升序排列；
         */
        strs.add(appKey);
        strs.add(String.valueOf(nonce));
        strs.add(String.valueOf(curTime));
        // Same string-order sort: for example "9" sorts after "10", because characters are
        // compared one by one.
        Collections.sort(strs);

        /*
         *中间字符串： 用上一步的队列，按升序的顺序，组合成字符串，无分隔符；
         */
        for (String str : strs) {
            method += str;
        }

        /*校验和：中间字符串做hmac-sha1运算，即可生成校验和
         */
        String post = HMACSHA1.ToHMacsha1(method, appSecret);
        Map<String, String> map = new HashMap<>();
        map.put("AppKey", appKey);
        map.put("Nonce", String.valueOf(nonce));
        map.put("CurTime", String.valueOf(curTime));
        map.put("CheckSum", post);

        // The backend looks the prescription up by urId. The request fails before the
        // print-visibility check when urId is null or unknown.
        CustomRetrofitManager.getInstance().getService().getByPrescriId(map, urId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<Response<PrescriIdBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, SignDetailActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(Response<PrescriIdBean> response) {
                        try {
                            if (response.code() == 200) {
                                try {
                                    if (response.body() != null) {
                                        PrescriIdBean bean = response.body();
                                        // Printing is offered only when status is 2 and
                                        // stateOrigin is "1"; any other combination hides the
                                        // button. A null stateOrigin throws here and is swallowed,
                                        // so the button keeps its layout default.
                                        if (bean.getStatus() == 2 && bean.getStateOrigin().equals("1")) {
                                            tvPrint.setVisibility(View.VISIBLE);
                                        } else {
                                            tvPrint.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showText(SignDetailActivity.this, "网络异常,请重试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
