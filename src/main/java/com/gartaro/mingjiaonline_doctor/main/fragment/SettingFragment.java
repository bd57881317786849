/*
 * Drives the doctor's settings tab: profile header, signature state, font-size choice, three
 * groups of consultation prices, and the switches that turn expert, patient and famous-doctor
 * consultation on or off. onCreateView builds the view once and runs initWidget,
 * setValueORListener and registerOberverAndBroadcast in that order, because the last two use the
 * views and the account record that the first one loads. Every onResume re-runs the server queries
 * over RxJava. Most of them cancel their own earlier subscription and write their results on the
 * main thread. A broadcast receiver, two Handlers and onActivityResult pull in changes made on
 * other screens, and onDetach cancels the stored queries.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.fragment.TabFragment;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.activity.EditQuickReplyActivity;
import com.netease.nim.uikit.session.activity.UpDataDianZan;
import com.netease.nim.uikit.session.activity.UpDateMoney;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.ca_sign.CustomRetrofitManager;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignSettingActivity;
import com.gartaro.mingjiaonline_doctor.config.preference.Preferences;
import com.gartaro.mingjiaonline_doctor.db.bean.FamousPriceBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientItmePriceBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientPriceBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.CAStatusBean;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ChuFangVisibleObject;
import com.gartaro.mingjiaonline_doctor.http.db.DeviceInfoDean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.interalhospial.activity.MyCodeActivity;
import com.gartaro.mingjiaonline_doctor.login.LoginActivity;
import com.gartaro.mingjiaonline_doctor.login.LogoutHelper;
import com.gartaro.mingjiaonline_doctor.main.activity.ArticleActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ModifyWritingActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.WebFlutterYiKaiChuFangActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.HMACSHA1;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.GuideView;
import com.gartaro.mingjiaonline_doctor.my.AboutActivity;
import com.gartaro.mingjiaonline_doctor.my.ModifyInfoActivity;
import com.gartaro.mingjiaonline_doctor.my.ModifyPassWordActvity;
import com.gartaro.mingjiaonline_doctor.my.ModifyProfitPriceActvity;
import com.gartaro.mingjiaonline_doctor.my.MyBalanceActivity;
import com.gartaro.mingjiaonline_doctor.my.MyInfoActivity;
import com.gartaro.mingjiaonline_doctor.my.SetFamousPriceActivity;
import com.gartaro.mingjiaonline_doctor.my.SetPatientPriceActivity;
import com.gartaro.mingjiaonline_doctor.my.SoftConfigActvity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.mypatient.MyPatientActivty2;
import com.gartaro.mingjiaonline_doctor.mypatient.MyPatientActivty3;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Row taps go to this class's onClick. The logout button uses mOnClickListener instead, and the
 * three switches get their own change listeners in setValueORListener.
 */
public class SettingFragment extends TabFragment implements View.OnClickListener {
    private TextView graphic_tv, voice_tv, video_tv;
    /**
     * Message SETCLICKABLETRUE re-enables the article-collection row.
     * onDestroy drops any pending one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SETCLICKABLETRUE) {
                wenzhangshoucang.setClickable(true);
            }
        }
    };
    /**
     * This is the only message code the first handler reacts to; onDestroy removes any queued
     * messages with this code.
     */
    private final int SETCLICKABLETRUE = 1;
    private LinearLayout chufang_wenzhang;
    /**
     * Set from each prescription-visibility reply. goWeb uses it to pick the screen, and null or
     * empty means the default web view.
     */
    private String mApplicationType;
    private TextView text_size_tv;
    private LinearLayout famous_doctor_price_ll;
    private CheckBox famous_doctor_ck;
    /**
     * Authentication state copied from the user record in refreshUiData. Values 1, 2 and 3 select
     * the badge in changeDisplayBystatus, and any value but 2 schedules the guide overlay when the
     * view is first built.
     */
    private int status;
    /**
     * Font-size factor read from shared preferences. initWidget forces it back to 1 when the
     * stored value is not exactly 1, 1.2 or 1.4.
     */
    private float multiple;
    private TextView my_username;
    private LinearLayout doctor_ll;
    public static final int JSONPARSE_EXCEPTION = 16;
    private static final int REQUEST_MODIFY_USER = 4;
    public static final int UPLOAD_FAIL = 11;
    public static final int UPLOAD_OK = 10;
    public static final int edit_myinfo_code = 14;
    public static final int logout_code = 12;
    private static final int show_guide_view = 15;
    private static final int TOSIGN = 7;
    private static final String TAG = "SettingFragment";
    private ImageView v_edit;
    private TextView single_tv;
    private TextView month_tv;
    /**
     * Head image address last handed to Glide, so refreshUiData can skip reloading the avatar when
     * it is the same reference.
     */
    private String preUrl;
    private TextView sign_status_tv;
    // 广播
    private MyBroadcastReciver myBroadcastReciver;
    private TextView doctor_price_tv;
    private LinearLayout doctor_price_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused. So widgets, listeners and the receiver
        // are set up once per fragment instance, which matches the single unregister in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_setting, container, false);
            initWidget();
            setValueORListener();
            registerOberverAndBroadcast();
        }
        return view;
    }

    private LinearLayout patient_price_ll;
    private CheckBox my_patient_ck;
    private CheckBox doctor_ck;

    @Override
    public void onResume() {
        super.onResume();
        // Read before the price queries start, because their onNext handlers check whether this is
        // 1 to choose between the unit and unitEn fields.
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(getActivity());
        // Five queries and one signed request run on every resume. Each query first cancels its
        // previous subscription, so quick repeated resumes leave only the newest one writing to
        // the views; requestCaQianMing keeps no subscription.
        getPatientPrice();
        getFamousPrice();
        obtainZiXunStatus();
        getStatus();
        myChuFangIsVisible();
        requestCaQianMing();
        // signUrl is static and may have been changed by onActivityResult or by another instance,
        // so the label is recomputed here from whether it is empty.
        sign_status_tv.setText(getString((
                TextUtils.isEmpty(signUrl) ? R.string.unset : R.string.has_been_set)));
    }

    /**
     * One shared generator for request nonces. nextInt(Integer.MAX_VALUE) yields 0 to 2147483646
     * and is never negative, so the decimal string has no minus sign.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Sends a header-signed request for the account's CA status. The result goes into
     * mOtherSystemStatus and into the application singleton, and onClick reads it to choose the
     * signature screen.
     */
    private void requestCaQianMing() {
        int Nonce = NONCE_RANDOM.nextInt(Integer.MAX_VALUE);
        // Timestamp in whole seconds. It is sent as CurTime and is also mixed into the checksum.
        long CurTime = System.currentTimeMillis() / 1000;
        String AppSecret = "YOUR_APP_SECRET";
        String AppKey = "YOUR_APP_KEY";

        List<String> list = new ArrayList<String>();
        list.add(AppKey);
        list.add(String.valueOf(Nonce));
        list.add(String.valueOf(CurTime));
        list.add(MyApplication.getInstance().accountID);
        // The four values are sorted as strings and joined without separators, so the checksum
        // does not depend on insertion order. Example: AppKey "k", Nonce "42", CurTime "100" and
        // account "d7" sort to 100, 42, d7, k, because digits come before lowercase letters and
        // '1' comes before '4'; the joined string is "10042d7k". A null account ID would make the
        // sort throw.
        Collections.sort(list);
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            str = str + list.get(i);
        }

        // HMAC-SHA1 of the joined string, keyed with AppSecret. The headers carry only the key,
        // nonce, time and this checksum, never the secret itself.
        String ToHMacsha1 = HMACSHA1.ToHMacsha1(str, AppSecret);
        Map<String, String> HttpHeader = new HashMap<>();

        HttpHeader.put("AppKey", AppKey);
        HttpHeader.put("Nonce", String.valueOf(Nonce));
        HttpHeader.put("CurTime", String.valueOf(CurTime));
        HttpHeader.put("CheckSum", ToHMacsha1);

        // The request runs on the io scheduler and its result is delivered on the main thread.
        // Errors are swallowed, so mOtherSystemStatus keeps its last value, which is 0 before any
        // reply.
        CustomRetrofitManager.getInstance().getService()
                .requestCaQianMing(HttpHeader, MyApplication.getInstance().accountID)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<CAStatusBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CAStatusBean caStatusBean) {
                        try {
                            // caStatus is copied to both places; the application field lets other
                            // screens read the same value.
                            mOtherSystemStatus = caStatusBean.caStatus;
                            MyApplication.getInstance().mOtherSystemStatus = mOtherSystemStatus;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Every pause, and every hide routed through onHiddenChanged, asks UpDataDianZan to refresh
     * the like count for the whole application.
     */
    @Override
    public void onPause() {
        super.onPause();
        UpDataDianZan.getInstance();
        UpDataDianZan.updateDianZan(MyApplication.getInstance());
    }

    /**
     * Public entry point that does the same like-count refresh as onPause, for callers outside the
     * fragment.
     */
    public void upData() {
        UpDataDianZan.getInstance();
        UpDataDianZan.updateDianZan(MyApplication.getInstance());
    }

    // 被隐藏时按 onPause 处理，刷新点赞数据
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
        }
    }

    /**
     * Kept so that a new visibility query can cancel the previous one, and so that onDetach can
     * cancel it.
     */
    private Subscription myChuFang;
    private String chuFangUrl;

    /**
     * Asks whether this hospital shows the issued-prescription row. The reply sets chuFangUrl, the
     * application's webflutterUrl and mApplicationType, which onClick and goWeb later use to open
     * the list.
     */
    private void myChuFangIsVisible() {
        if (myChuFang != null && !myChuFang.isUnsubscribed()) {
            myChuFang.unsubscribe();
        }
        // observeOn comes before map here, so HttpResultFunc unwraps the response on the main
        // thread while the request itself runs on io.
        myChuFang = apiService.getNYButtonStat3(MyApplication.getInstance().hospitalId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpResultFunc<ChuFangVisibleObject>())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ChuFangVisibleObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures go to the crash reporter, tagged with the hospital name. The
                        // null checks give an empty name instead of throwing when no user or
                        // hospital is loaded.
                        String message = "getNYButtonStat醫院：" +
                                (user == null || user.getHospital() == null ? "" : user.getHospital().getName());
                        CrashReport.postCatchedException(
                                new Throwable(message, e));
                    }

                    @Override
                    public void onNext(ChuFangVisibleObject chuFangVisibleObject) {
                        // Only the exact lowercase text "true" counts as shown; null, empty,
                        // "True" or "1" all hide the row.
                        boolean showPrescription = false;
                        if (!TextUtils.isEmpty(chuFangVisibleObject.isShow())
                                && chuFangVisibleObject.isShow().equals("true")) {
                            showPrescription = true;
                        }
                        // Stored even when the row ends up hidden, so the application's
                        // webflutterUrl always holds the latest reply.
                        chuFangUrl = chuFangVisibleObject.getPrescriptionListUrl();
                        ((MyApplication) getActivity().getApplication()).webflutterUrl = chuFangUrl;
                        mApplicationType = chuFangVisibleObject.getApplicationType();
                        // The row needs both the flag and a non-empty URL. The shared container
                        // stays visible while either the prescription row or the article row is
                        // visible, and hides only when both are gone.
                        if (showPrescription && !TextUtils.isEmpty(chuFangUrl)) {
                            yikaichufang.setVisibility(View.VISIBLE);
                            chufang_wenzhang.setVisibility(View.VISIBLE);
                        } else {
                            yikaichufang.setVisibility(View.GONE);
                            if (wenzhangshoucang.getVisibility() == View.GONE) {
                                chufang_wenzhang.setVisibility(View.GONE);
                            } else {
                                chufang_wenzhang.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    private Subscription getStatus;

    /**
     * Loads the doctor's device settings and brings the expert and patient switches, and their
     * price rows, into line with them.
     */
    private void getStatus() {
        if (getStatus != null && !getStatus.isUnsubscribed()) {
            getStatus.unsubscribe();
        }
        getStatus = apiService.getDoctorDeviceInfo(accountID)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .map(new HttpResultFunc<DeviceInfoDean>())
                .subscribe(new Subscriber<DeviceInfoDean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DeviceInfoDean deviceInfoDean) {
                        if (deviceInfoDean != null) {
                            int patientStatus = deviceInfoDean.getPatientStatus();
                            int expertStatus = deviceInfoDean.getExpertStatus();
                            // The expert section depends on the local user being an expert
                            // (isexpert 1). For other users both expert rows hide, whatever the
                            // server status is.
                            if (user != null && user.getIsexpert() == 1) {
                                doctor_ll.setVisibility(View.VISIBLE);
                                if (expertStatus == 1) {
                                    // setChecked here does not call setExpertStatus back, because
                                    // that listener ignores changes that do not come from a press.
                                    doctor_ck.setChecked(true);
                                    if (!TextUtils.isEmpty(user.getReadprice())) {
                                        // Readprice is parsed and printed with two decimals, so
                                        // "12.5" becomes 12.50. Text that is not a number makes
                                        // parseDouble throw.
                                        expertPrice = String.format("%.2f",
                                                Double.parseDouble(user.getReadprice()));
                                        doctor_price_tv.setText(getResources().getString(R.string.unit_price) + "：" + "¥" +
                                                expertPrice + "/次");
                                    }
                                    doctor_price_ll.setVisibility(View.VISIBLE);
                                } else {
                                    doctor_ck.setChecked(false);
                                    doctor_price_ll.setVisibility(View.GONE);
                                }
                            } else {
                                doctor_ll.setVisibility(View.GONE);
                                doctor_price_ll.setVisibility(View.GONE);
                            }
                            // Patient price rows show only when the patient switch is on and the
                            // application's hospitalMode is 0.
                            if (patientStatus == 1) {
                                my_patient_ck.setChecked(true);
                                // hospitalMode 为 0 时才显示患者接诊价格设置
                                if (MyApplication.getInstance().hospitalMode == 0) {
                                    patient_price_ll.setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.llPatientPrice).setVisibility(View.VISIBLE);
                                } else {
                                    patient_price_ll.setVisibility(View.GONE);
                                    view.findViewById(R.id.llPatientPrice).setVisibility(View.GONE);
                                }
                            } else {
                                my_patient_ck.setChecked(false);
                                patient_price_ll.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Two-decimal form of the user's readprice. getStatus, refreshUiData and onActivityResult
     * rewrite it.
     */
    private String expertPrice;

    private Subscription famousPrice;
    private String picPrice;
    private String videoPrice;
    private String voicePrice;
    private String picunit;
    private String videounit;
    private String voiceunit;
    /**
     * Display-language code from LocalManageUtil, refreshed in each onResume. The value 1 selects
     * the unit field of the price beans, and any other value selects unitEn.
     */
    private int setLanguageLocaleStr;
    private String picStr;
    private String singleStr;
    private String videoStr;
    private String voiceStr;

    /**
     * Loads the famous-doctor prices for picture-text, audio and video. It keeps them in fields
     * for the price-setting screen and renders one label per type.
     */
    private void getFamousPrice() {
        if (famousPrice != null && !famousPrice.isUnsubscribed()) {
            famousPrice.unsubscribe();
        }
        famousPrice = apiService.getFamousPrice(accountID)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<FamousPriceBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FamousPriceBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FamousPriceBean famousPriceBean) {
                        // The bean's PIC, VIDEO and RADIO parts feed the picture-text, video and
                        // audio labels; a missing part would throw here.
                        picPrice = famousPriceBean.getPIC().getPrice();
                        videoPrice = famousPriceBean.getVIDEO().getPrice();
                        voicePrice = famousPriceBean.getRADIO().getPrice();
                        if (setLanguageLocaleStr == 1) {
                            picunit = famousPriceBean.getPIC().getUnit();
                            videounit = famousPriceBean.getVIDEO().getUnit();
                            voiceunit = famousPriceBean.getRADIO().getUnit();
                        } else {
                            picunit = famousPriceBean.getPIC().getUnitEn();
                            videounit = famousPriceBean.getVIDEO().getUnitEn();
                            voiceunit = famousPriceBean.getRADIO().getUnitEn();
                        }

                        // Each label is a name, a yen sign, the price, a slash and the unit. With
                        // price "30" and unit u, the video label reads the video name + "：¥30/u".
                        // The picture-text name is a literal, while the other two names come from
                        // string resources.
                        picStr = "图文：¥" + picPrice + "/" + picunit;
                        voiceStr = getString(R.string.audio) + "：¥" + voicePrice + "/" + voiceunit;
                        videoStr = getString(R.string.video) + "：¥" + videoPrice + "/" + videounit;

                        graphic_tv.setText(picStr);
                        video_tv.setText(videoStr);
                        voice_tv.setText(voiceStr);
                    }
                });
    }

    private Subscription zixunStatu;
    private View wenzhangshoucang;
    private ImageView iv_pic;
    private TextView logout;
    private TextView tv_auto_logo;
    private TextView tv_truename;
    private TextView tv_balance, tv_dianzan;
    private ImageView iv_balance_str;
    private CheckBox focusModeBox;

    /**
     * 获取名医咨询开启状态
     */
    private void obtainZiXunStatus() {
        // Cancels an in-flight status query before starting another one, the same pattern the
        // other loaders use.
        if (zixunStatu != null && !zixunStatu.isUnsubscribed()) {
            zixunStatu.unsubscribe();
        }
        zixunStatu = apiService.isFamousDoctor(accountID)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<Boolean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean isFamousDoctor) {
                        // Setting the box from the server does not call startOrStopZiXun, because
                        // that listener returns early unless the box is pressed. A null Boolean
                        // would fail on unboxing.
                        famous_doctor_ck.setChecked(isFamousDoctor);
                        if (isFamousDoctor) {
                            famous_doctor_price_ll.setVisibility(View.VISIBLE);
                        } else {
                            famous_doctor_price_ll.setVisibility(View.GONE);
                        }
                    }

                });
    }

    private APIService apiService;
    private String accountID;
    private String singlePrice;
    private String monthlyPrice;
    private PatientItmePriceBean mSingleTime;
    private PatientItmePriceBean mMonthlyPriceBean;
    private String monthStr;
    private String singleunit;
    private String monthunit;
    private Subscription patientPrice;
    private String userName;
    private View yikaichufang;
    private AccountInfo user;
    /**
     * Focus-mode flag read from shared preferences in registerOberverAndBroadcast and copied onto
     * focusModeBox.
     */
    private boolean isfocus_mode;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // On API 19 and up, asks for window insets to be dispatched to the root view again.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewCompat.requestApplyInsets(getView());
        }
        // Starts the balance and like-count refreshes once the host activity exists. The receiver
        // later writes the application's balance and dianZan values into the header when the
        // matching broadcasts arrive.
        UpDateMoney.getInstance();
        UpDateMoney.updateMoney(getActivity().getApplication());
        UpDataDianZan.getInstance();
        UpDataDianZan.updateDianZan(getActivity().getApplication());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds every view field and loads the account record. It must run first, because
     * setValueORListener and registerOberverAndBroadcast dereference these fields.
     */
    private void initWidget() {
        graphic_tv = (TextView) view.findViewById(R.id.graphic_tv);
        chufang_wenzhang = (LinearLayout) view.findViewById(R.id.chufang_wenzhang);
        voice_tv = (TextView) view.findViewById(R.id.voice_tv);
        video_tv = (TextView) view.findViewById(R.id.video_tv);
        yikaichufang = view.findViewById(R.id.rl_chufang);
        wenzhangshoucang = view.findViewById(R.id.rl_wenzhangshoucang);
        famous_doctor_price_ll = (LinearLayout) view.findViewById(R.id.famous_doctor_price_ll);
        famous_doctor_ck = (CheckBox) view.findViewById(R.id.famous_doctor_ck);
        text_size_tv = (TextView) view.findViewById(R.id.text_size_tv);
        // accountID and apiService are captured once here and reused by every request this
        // fragment makes.
        accountID = MyApplication.getInstance().accountID;
        apiService = RetrofitManager.getInstance().getService();
        doctor_ll = (LinearLayout) view.findViewById(R.id.doctor_ll);
        v_edit = (ImageView) view.findViewById(R.id.v_edit);
        single_tv = (TextView) view.findViewById(R.id.single_tv);
        month_tv = (TextView) view.findViewById(R.id.month_tv);
        sign_status_tv = (TextView) view.findViewById(R.id.sign_status_tv);
        doctor_price_tv = (TextView) view.findViewById(R.id.doctor_price_tv);
        doctor_price_ll = (LinearLayout) view.findViewById(R.id.doctor_price_ll);
        patient_price_ll = (LinearLayout) view.findViewById(R.id.patient_price_ll);
        tv_auto_logo = (TextView) view.findViewById(R.id.tv_auto_logo);
        logout = (TextView) view.findViewById(R.id.tv_login_out);
        tv_truename = (TextView) view.findViewById(R.id.tv_truename);
        iv_pic = (ImageView) view.findViewById(R.id.img_userpic);
        my_username = (TextView) view.findViewById(R.id.my_username);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        tv_dianzan = (TextView) view.findViewById(R.id.tv_dianzan);
        iv_balance_str = (ImageView) view.findViewById(R.id.iv_balance_str);
        targetView = view.findViewById(R.id.rl_my_auth);
        focusModeBox = (CheckBox) view.findViewById(R.id.ringCheck);
        my_patient_ck = (CheckBox) view.findViewById(R.id.my_patient_ck);
        doctor_ck = (CheckBox) view.findViewById(R.id.doctor_ck);
        userName = MyApplication.getInstance().userName;
        // Falls back to the username saved in shared preferences when the application holds none
        // in memory.
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        }
        // user may be null when no matching record exists. The signature label, the expert rows
        // and the article row then keep their layout defaults.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        if (user != null) {
            signUrl = user.getSignature();
            sign_status_tv.setText(getString((
                    TextUtils.isEmpty(signUrl) ? R.string.unset : R.string.has_been_set)));
            if (user.getIsexpert() == 1) {
                doctor_ll.setVisibility(View.VISIBLE);
                doctor_price_ll.setVisibility(View.VISIBLE);
            } else {
                doctor_ll.setVisibility(View.GONE);
                doctor_price_ll.setVisibility(View.GONE);
            }
            // Only authentication status 2 shows the article-collection row; every other status
            // hides it.
            if ((user == null ? 0 : user.getStatus()) == 2) {
                wenzhangshoucang.setVisibility(View.VISIBLE);
            } else {
                wenzhangshoucang.setVisibility(View.GONE);
            }
        }
        // Exact float comparison matches only 1, 1.2f and 1.4f. Any other value, such as 1.3,
        // shows the standard label and resets the local multiple to 1 without writing it back.
        multiple = SharedPreferencesUtil.getShareFloat("multiple", mContext);
        if (multiple == 1) {
            text_size_tv.setText(R.string.standard);
        } else if (multiple == 1.2f) {
            text_size_tv.setText(R.string.little_bigger);
        } else if (multiple == 1.4f) {
            text_size_tv.setText(R.string.biggest);
        } else {
            multiple = 1;
            text_size_tv.setText(R.string.standard);
        }
    }

    /**
     * Handles only the logout button; any other id falls through the switch with no effect.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_login_out:
                    // Logout runs in this order: an event to other subscribers, the loading
                    // dialog, the cleared token, the local logout helper, then the IM logout. The
                    // login screen opens 1500 ms later from mHandler, which also clears
                    // application data and finishes the host activity.
                    EventBus.getDefault().post("logout");
                    showWeiXinLoading();
                    Preferences.saveUserToken("");
                    LogoutHelper.logout();
                    NIMClient.getService(AuthService.class).logout();
                    mHandler.sendEmptyMessageDelayed(logout_code, 1500);
                    // 友盟退出统计
                    Map m = new HashMap();
                    m.put("username", MyApplication.getInstance().userName);
                    m.put("doctorid", MyApplication.getInstance().accountID);
                    MobclickAgent.onEventObject(mContext, "log_out", m);
                    break;
            }
        }
    };

    /**
     * Wires row clicks to onClick and attaches the three switch listeners.
     */
    private void setValueORListener() {
        logout.setOnClickListener(mOnClickListener);
        iv_pic.setOnClickListener(this);
        yikaichufang.setOnClickListener(this);
        wenzhangshoucang.setOnClickListener(this);
        view.findViewById(R.id.rl_report).setOnClickListener(this);// 举报
        view.findViewById(R.id.famous_doctor_set_price).setOnClickListener(this);// 名医名药咨询接口
        view.findViewById(R.id.patient_set_price).setOnClickListener(this);// 接诊价格设置
        view.findViewById(R.id.rl_quick_reply).setOnClickListener(this);// 快速回复
        view.findViewById(R.id.rl_reset_font).setOnClickListener(this);// 自定义字体大小
        view.findViewById(R.id.doctor_set_price).setOnClickListener(this);// 咨询问诊价格设置
        view.findViewById(R.id.rl_doctor_autograph).setOnClickListener(this);// 医生电子签名
        view.findViewById(R.id.rl_my_auth).setOnClickListener(this);// 实名认证
        view.findViewById(R.id.patient_ll).setOnClickListener(this);// 我的患者
        view.findViewById(R.id.ll_wallet).setOnClickListener(this);// 我的钱包
        view.findViewById(R.id.rl_reset_password).setOnClickListener(this);// 重设密码
        view.findViewById(R.id.rl_setting).setOnClickListener(this);// 软件配置
        view.findViewById(R.id.rl_about).setOnClickListener(this);// 关于
        v_edit.setOnClickListener(this);
        view.findViewById(R.id.my_code_rl).setOnClickListener(this);// 我的二维码
        focusModeBox.setOnClickListener(this);
        famous_doctor_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed is true only for a user's touch. So setChecked calls from getStatus,
                // obtainZiXunStatus and failed requests change the box without sending a request
                // back to the server.
                if (!compoundButton.isPressed()) {
                    return;
                }
                if (b) {
                    startOrStopZiXun(1);
                } else {
                    startOrStopZiXun(0);
                }
            }
        });

        my_patient_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same press guard as the famous-doctor switch.
                if (!compoundButton.isPressed()) {
                    return;
                }
                if (b) {
                    setPatientStatus(1);
                } else {
                    setPatientStatus(0);
                }
            }
        });

        doctor_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same press guard, so rolling the box back after a refused request does not send
                // a second request.
                if (!compoundButton.isPressed()) {
                    return;
                }
                if (b) {
                    setExpertStatus(1);
                } else {
                    setExpertStatus(0);
                }
            }
        });
    }


    /**
     * Sends the patient-consultation state, 1 for on and 0 for off. It shows a loading dialog that
     * both onNext and onError dismiss.
     */
    private void setPatientStatus(final int status) {
        showWeiXinLoading();
        apiService.setPatientStatus(accountID, status)
                .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        DissWeiXinLoading();
                        if (responseBase != null) {
                            if (responseBase.getCode() == 0) {
                                if (status == 1) {
                                    // On success the price rows follow the same hospitalMode 0
                                    // rule as in getStatus.
                                    if (MyApplication.getInstance().hospitalMode == 0) {
                                        patient_price_ll.setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.llPatientPrice).setVisibility(View.VISIBLE);
                                    } else {
                                        patient_price_ll.setVisibility(View.GONE);
                                        view.findViewById(R.id.llPatientPrice).setVisibility(View.GONE);
                                    }
                                } else {
                                    patient_price_ll.setVisibility(View.GONE);
                                }
                            } else {
                                Log.e("responseBase", "toast-----------");
                                // A nonzero code leaves the box unchecked and shows the server's
                                // message. onError only dismisses the dialog, so the box keeps the
                                // tapped state.
                                my_patient_ck.setChecked(false);
                                CommonUtils.showToast(mContext,
                                        responseBase.getMsg());
                            }
                        } else {
                            Log.e("responseBase", "responseBase=========null");
                        }
                    }
                });
    }

    /**
     * Dismisses the loading dialog; the expert and famous-doctor switch requests use it.
     */
    private void laterDismiss() {
        DissWeiXinLoading();
    }

    /**
     * Sends the expert-consultation state and, on success, shows or hides the expert price row.
     */
    private void setExpertStatus(final int status) {
        showWeiXinLoading();
        apiService.setExpertStatus(accountID, status)
                .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        laterDismiss();
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        laterDismiss();
                        if (responseBase != null) {
                            if (responseBase.getCode() == 0) {
                                if (status == 1) {
                                    doctor_price_ll.setVisibility(View.VISIBLE);
                                } else {
                                    doctor_price_ll.setVisibility(View.GONE);
                                }
                            } else {
                                // A refused change shows the server's message and unchecks the
                                // switch.
                                CommonUtils.showToast(mContext,
                                        responseBase.getMsg());
                                doctor_ck.setChecked(false);
                            }
                        }
                    }
                });
    }

    /**
     * Turns famous-doctor consultation on (1) or off (0); the flag is sent as a string.
     */
    private void startOrStopZiXun(final int targetFlag) {
        // Without a connection, only a busy-network toast appears. No request is sent and the
        // switch keeps its tapped state.
        if (NetworkUtil.getNetworkConnectionStatus(getActivity())) {
            showWeiXinLoading();
            apiService.pushFamousDoctor(String.valueOf(targetFlag), accountID)
                    .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBase>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            laterDismiss();
                        }

                        @Override
                        public void onNext(ResponseBase responseBase) {
                            laterDismiss();
                            if (responseBase != null) {
                                if (responseBase.getCode() == 0) {
                                    if (targetFlag == 1) {
                                        famous_doctor_price_ll.setVisibility(View.VISIBLE);
                                    } else {
                                        famous_doctor_price_ll.setVisibility(View.GONE);
                                    }
                                } else {
                                    CommonUtils.showToast(mContext,
                                            responseBase.getMsg());
                                    // A server refusal shows its message and unchecks the switch.
                                    famous_doctor_ck.setChecked(false);
                                }
                            }
                        }
                    });
        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.net_is_busy));
        }
    }

    /**
     * Routes each settings row to its screen. Three targets are started for a result (the price,
     * info and signature screens), and onActivityResult handles them under REQUEST_MODIFY_USER,
     * edit_myinfo_code, 1 and TOSIGN.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.doctor_set_price:
                Intent intent = new Intent();
                intent.setClass(mContext, ModifyProfitPriceActvity.class);
                startActivityForResult(intent, REQUEST_MODIFY_USER);
                break;
            case R.id.patient_set_price:
                /**
                 * singleTime：图文单次看诊
                 * monthly：图文包月
                 */
                intent = new Intent(mContext, SetPatientPriceActivity.class);
                // Passes the beans last loaded by getPatientPrice; they are null if that query has
                // not returned yet.
                intent.putExtra("singleTime", mSingleTime);
                intent.putExtra("monthly", mMonthlyPriceBean);
                startActivity(intent);
                break;
            case R.id.famous_doctor_set_price:
                intent = new Intent(mContext, SetFamousPriceActivity.class);
                // Prices and units come from the last getFamousPrice reply, so they are null
                // before it arrives.
                intent.putExtra("picPrice", picPrice);
                intent.putExtra("videoPrice", videoPrice);
                intent.putExtra("voicePrice", voicePrice);
                intent.putExtra("picunit", picunit);
                intent.putExtra("videounit", videounit);
                intent.putExtra("voiceunit", voiceunit);
                startActivity(intent);// 名医名药咨询接口
                break;
            case R.id.v_edit:// 跳转到详细信息界面
                intent = new Intent();
                // Status 2 opens the edit screen directly. Any other status, or no user, opens the
                // info screen with request code 1, and a non-OK result from it triggers
                // refreshUiData.
                if (((user == null) ? 0 : user.getStatus()) == 2) {
                    intent.putExtra("status", user.getStatus());
                    intent.setClass(mContext, ModifyInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(mContext, MyInfoActivity.class);
                    intent.putExtra("comefrom", "my_auth");
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.rl_my_auth:
            // The authentication row and the code row open the same screen.
            case R.id.my_code_rl:
                Intent mIntent = new Intent(mContext, MyCodeActivity.class);
                startActivity(mIntent);
                break;
            case R.id.rl_about:// 关于
                intent = new Intent();
                intent.setClass(mContext, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_report:// 举报
                intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);
                intent.putExtra(WebviewActivity.WEB_TITLE, "举报投诉");
                intent.putExtra(WebviewActivity.URL_PATH,
                        "https://report.example/report/report.html?from=医生端");
                startActivity(intent);
                break;
            case R.id.rl_quick_reply:// 快速回复
                Intent addIntent = new Intent(mContext,
                        EditQuickReplyActivity.class);
                startActivity(addIntent);
                break;
            case R.id.img_userpic:
                intent = new Intent();
                intent.setClass(mContext, MyInfoActivity.class);
                intent.putExtra("comefrom", "my_info");
                startActivityForResult(intent, edit_myinfo_code);
                break;
            case R.id.rl_doctor_autograph:
                // mOtherSystemStatus 1, set by requestCaQianMing, opens the signature settings
                // screen without waiting for a result. Any other value, including 0 before the
                // reply, opens the bundled web signing page and waits on TOSIGN for the new
                // signUrl.
                if (mOtherSystemStatus == 1) {
                    intent = new Intent(mContext,
                            SignSettingActivity.class);
                    intent.putExtra("signurl", signUrl);
                    mContext.startActivity(intent);
                    return;
                }
                intent = new Intent();
                intent.putExtra("appName", getString(R.string.sign));
                intent.putExtra(WebviewActivity.URL_PATH, "file:///android_asset/sign/index.html");
                intent.putExtra("showLoading", false);
                intent.putExtra("isSign", true);
                intent.putExtra("signUrl", signUrl);
                intent.setClass(getActivity(), WebviewActivity.class);
                startActivityForResult(intent, TOSIGN);
                break;
            case R.id.rl_reset_password://重设密码
                intent = new Intent();
                intent.setClass(getActivity(), ModifyPassWordActvity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting:// 软件配置
                intent = new Intent();
                intent.setClass(mContext, SoftConfigActvity.class);
                startActivity(intent);
                break;
            case R.id.patient_ll:// 我的患者
                intent = new Intent();
                // patientType 0 selects MyPatientActivty3; any other value selects
                // MyPatientActivty2.
                if (MyApplication.getInstance().patientType == 0) {
                    intent.setClass(getActivity(), MyPatientActivty3.class);
                } else {
                    intent.setClass(getActivity(), MyPatientActivty2.class);
                }
                startActivity(intent);
                break;
            case R.id.ll_wallet:
                intent = new Intent();
                intent.setClass(getActivity(), MyBalanceActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_chufang:// 已开处方
                // The row is disabled for 500 ms through mHandler so a double tap cannot open the
                // list twice. Nothing opens while chuFangUrl is empty.
                yikaichufang.setClickable(false);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        yikaichufang.setClickable(true);
                    }
                }, 500);
                if (!TextUtils.isEmpty(chuFangUrl)) {
                    goWeb(chuFangUrl);
                }
                break;
            case R.id.rl_reset_font:
                // 自定义字体大小
                float oldmultiple = SharedPreferencesUtil.getShareFloat(
                        "multiple", getActivity());
                // The current factor is passed so the font screen can start from it.
                intent = new Intent(getActivity(), ModifyWritingActivity.class);
                intent.putExtra("oldmultiple", oldmultiple);
                startActivity(intent);
                break;
            case R.id.rl_wenzhangshoucang:// 文章收藏
                // Same 500 ms double-tap guard as the prescription row, also run through mHandler.
                wenzhangshoucang.setClickable(false);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        wenzhangshoucang.setClickable(true);
                    }
                }, 500);
                startActivity(new Intent(mContext, ArticleActivity.class));
                break;
            case R.id.ringCheck:// 切换会话列表模式
                // The event is posted from a pool thread. The box's checked state has already
                // toggled with the click, and the UPDATE_settting_focus_STATUS broadcast can later
                // set it again.
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("switchSessSionlistMode");
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Chooses the prescription screen by mApplicationType. "ijia" opens the Flutter page and sets
     * the application's webflutterUrl to url; null, empty or any other type opens the web view
     * titled for issued prescriptions.
     */
    private void goWeb(String url) {
        if (TextUtils.isEmpty(mApplicationType)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebviewActivity.class);
            intent.putExtra(WebviewActivity.WEB_TITLE, "已开处方");
            intent.putExtra(WebviewActivity.URL_PATH, url);
            startActivity(intent);
        } else {
            // equals is case-sensitive, so "IJIA" takes the web-view path.
            if (mApplicationType.equals("ijia")) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebFlutterYiKaiChuFangActivity.class);
                ((MyApplication) getActivity().getApplication()).webflutterUrl = url;
                intent.putExtra(WebviewActivity.URL_PATH, url);
                startActivity(intent);
            } else {
                if (mApplicationType.equals("ny")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebviewActivity.class);
                    intent.putExtra(WebviewActivity.WEB_TITLE, "已开处方");
                    intent.putExtra(WebviewActivity.URL_PATH, url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebviewActivity.class);
                    intent.putExtra(WebviewActivity.WEB_TITLE, "已开处方");
                    intent.putExtra(WebviewActivity.URL_PATH, url);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Registers the receiver on mContext for six actions, paired with the unregister in onDestroy,
     * then fills the header from the account record.
     */
    private void registerOberverAndBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_status");
        filter.addAction("auth_submit_suceess");
        filter.addAction("refresh_balance_info");
        filter.addAction("refresh_dianzan_info");
        filter.addAction("re_login_data_replace");
        filter.addAction("UPDATE_settting_focus_STATUS");
        myBroadcastReciver = new MyBroadcastReciver();
        mContext.registerReceiver(myBroadcastReciver, filter);
        // Must run before the check below, because it sets status from the user. With no user,
        // status stays 0 and the guide is scheduled.
        refreshUiData();
        if (status != 2) {
            // A larger horizontal offset is used when Build.MANUFACTURER matches the one
            // hard-coded value. ScreenUtil converts both values before the guide built in mHandler
            // uses them.
            if ("ALLDOCUBE".equals(Build.MANUFACTURER)) {
                offsetx = ScreenUtil.getInStance(getActivity()).getValue(168);
            } else {
                offsetx = ScreenUtil.getInStance(getActivity()).getValue(50);
            }
            radius = ScreenUtil.getInStance(getActivity()).getValue(50);
            Message msg = mHandler.obtainMessage();
            msg.what = show_guide_view;
            // Delayed by 500 ms; the overlay is then built around v_edit.
            mHandler.sendMessageDelayed(msg, 500);
        }
        // The focus-mode box starts from the saved flag; later changes arrive through the
        // UPDATE_settting_focus_STATUS broadcast.
        isfocus_mode = SharedPreferencesUtil
                .getBooleanString_isfocus_mode("isfocus_mode", getActivity());
        focusModeBox.setChecked(isfocus_mode);
    }

    @Override
    public void onStart() {
        LogUtil.i(TAG, "onStart");
        super.onStart();
    }

    /**
     * Reloads the account record and rewrites the avatar, name, price, mobile number and
     * authentication badge. It runs on creation, after re-login broadcasts, and after non-OK
     * results from the info screens.
     */
    private void refreshUiData() {
        String localUserName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(localUserName)) {
            localUserName = SharedPreferencesUtil.getShareString("username", mContext);
        }
        user = AccountInfoDbHelper.getInstance().getAccountInfo(localUserName, mContext);
        if (user != null) {
            // Reloads the avatar only when there was no previous URL or the new string is not the
            // same object as preUrl.
            if (preUrl == null || user.getHeadimg() != preUrl) {
                Glide.with(mContext).load(user.getHeadimg())
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_pic);
            }
            // Remembered after every refresh, whether or not the image was reloaded.
            preUrl = user.getHeadimg();
            if (!TextUtils.isEmpty(user.getTruename())) {
                tv_truename.setText(user.getTruename());
            } else {
                // An empty real name shows the unset label.
                tv_truename.setText(R.string.unset);
            }
            if (!TextUtils.isEmpty(user.getReadprice())) {
                expertPrice = String.format("%.2f",
                        Double.parseDouble(user.getReadprice()));
                doctor_price_tv.setText(getResources().getString(R.string.unit_price) + "：" + "¥" +
                        expertPrice + "/次");
            }
            my_username.setText(getString(R.string.account_number) + ":" + user.getMobile());
            // Stores status for registerOberverAndBroadcast before the badge is updated.
            status = user.getStatus();
            changeDisplayBystatus(status);
        }
    }

    /**
     * Maps authentication status to the edit-icon background. Status 2 and status 3 each have
     * their own image, and status 1 shares one image with every other value.
     */
    private void changeDisplayBystatus(int status) {
        if (status == 1) {
            v_edit.setBackgroundResource(R.drawable.renzheng_nor);
        } else if (status == 2) {
            v_edit.setBackgroundResource(R.drawable.renzheng_pre);
        } else if (status == 3) {
            v_edit.setBackgroundResource(R.drawable.renzheng_shibai);
        } else {
            v_edit.setBackgroundResource(R.drawable.renzheng_nor);
        }
    }

    /**
     * Runs on the main thread for the six registered actions and updates only the parts of the
     * screen each action concerns.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // equals is called on the action itself, so an intent with no action would throw
                // here. The later branches compare case-insensitively.
                if (action.equals("update_status")) {
                    // The state extra must be a decimal integer string, since null or non-numeric
                    // text makes parseInt throw. user must also already be loaded.
                    String state = intent.getStringExtra("state");
                    user.setStatus(Integer.parseInt(state));
                    changeDisplayBystatus(user.getStatus());
                } else if ("auth_submit_suceess"
                        .equalsIgnoreCase(action)) {
                    // 实名认证提交成功
                    String dUserName = MyApplication.getInstance().userName;
                    // Reads a fresh record, marks it status 1, shows the matching badge, saves the
                    // record and reloads the avatar. The user field is not replaced here.
                    AccountInfo dAccountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(dUserName, mContext);
                    dAccountInfo.setStatus(1);
                    changeDisplayBystatus(1);
                    // 更新修改过的user，防止之前读取的老的user
                    AccountInfoDbHelper.getInstance().updateAccountInfo(dAccountInfo, mContext);
                    Glide.with(mContext).load(dAccountInfo.getHeadimg())
                            .error(R.drawable.default_avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_pic);
                } else if ("re_login_data_replace"
                        .equalsIgnoreCase(action)) {
                    // 重新登录后刷新界面数据
                    refreshUiData();
                } else if ("refresh_balance_info"
                        .equalsIgnoreCase(action)) {
                    // 刷新调用发送余额接口后的数据
                    tv_balance.setText("￥" + MyApplication.getInstance().balance);
                } else if ("refresh_dianzan_info"
                        .equalsIgnoreCase(action)) {
                    // 刷新调用发送点赞接口后的数据
                    tv_dianzan.setText(MyApplication.getInstance().dianZan
                            + "个");
                } else if ("UPDATE_settting_focus_STATUS"
                        .equalsIgnoreCase(action)) {
                    boolean status = intent.getBooleanExtra("isfocus_mode", false);
                    focusModeBox.setChecked(status);
                }
            }
        }
    }

    /**
     * Non-OK results from the info screens (edit_myinfo_code or 1) refresh the header. OK results
     * refresh either the expert price or the signature state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            if (requestCode == edit_myinfo_code || requestCode == 1) {
                refreshUiData();
            }
        } else {
            if (requestCode == REQUEST_MODIFY_USER) {
                // Rereads the record by the userName captured in initWidget; the result is used
                // without a null check.
                user = AccountInfoDbHelper.getInstance()
                        .getAccountInfo(userName, mContext);
                if (!TextUtils.isEmpty(user.getReadprice())) {
                    expertPrice = String.format("%.2f",
                            Double.parseDouble(user.getReadprice()));
                    doctor_price_tv.setText(getResources().getString(R.string.unit_price) + "：" + "¥" +
                            expertPrice + "/次");
                }
            } else if (requestCode == TOSIGN) {
                // signUrl changes only when the result carries the extra. An empty value marks the
                // signature unset.
                if (data != null && data.hasExtra("signUrl")) {
                    String url = data.getStringExtra("signUrl");
                    if (!TextUtils.isEmpty(url)) {
                        sign_status_tv.setText(R.string.has_been_set);
                    } else {
                        sign_status_tv.setText(R.string.unset);
                    }
                    signUrl = url;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes pending messages of the first handler and unregisters the receiver registered in
     * registerOberverAndBroadcast.
     */
    @Override
    public void onDestroy() {
        handler.removeMessages(SETCLICKABLETRUE);
        mContext.unregisterReceiver(myBroadcastReciver);
        super.onDestroy();
    }

    /**
     * Runs the delayed logout (clearing application data, opening the login screen and finishing
     * the host) and shows the authentication guide overlay.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case logout_code:
                    DissWeiXinLoading();
                    // The cast below requires the host activity to be MainActivity.
                    CommonUtils.clearMyApplicationInfo(mContext);
                    LoginActivity.start(mContext, false);
                    ((MainActivity) mContext).finish();
                    break;
                case show_guide_view:
                    // The overlay points down from v_edit with a circular highlight of size radius
                    // and horizontal offset offsetx, and it closes on any tap.
                    mGuideIameView = LayoutInflater.from(mContext)
                            .inflate(R.layout.guide_auth_noctice_popupwdow, null);
                    guideView = GuideView.Builder.newInstance(mContext)
                            .setTargetView(v_edit)
                            .setCustomGuideView(mGuideIameView)
                            .setDirction(GuideView.Direction.BOTTOM).setShape(GuideView.MyShape.CIRCULAR)
                            .setRadius(radius)
                            .setBgColor(mContext.getResources()
                                    .getColor(R.color.shadow))
                            .setOnclickExit(true).setOffset(offsetx, 0)
                            .build();
                    guideView.show();
                    break;
                default:
                    break;
            }
        }
    };
    private int offsetx;
    private int radius;
    private GuideView guideView;
    private View mGuideIameView;
    private View targetView;
    private View view;
    /**
     * Static, so every instance shares the value and it outlives the fragment. onResume, onClick
     * and onActivityResult read or write it.
     */
    public static String signUrl;
    /**
     * CA status from requestCaQianMing; the value 1 selects the native signature screen in
     * onClick.
     */
    private int mOtherSystemStatus;


    /**
     * Cancels the five stored query subscriptions so late replies do not touch the views. The
     * switch-setting requests keep no subscription and are not cancelled.
     */
    @Override
    public void onDetach() {
        if (myChuFang != null && !myChuFang.isUnsubscribed()) {
            myChuFang.unsubscribe();
        }
        if (patientPrice != null && !patientPrice.isUnsubscribed()) {
            patientPrice.unsubscribe();
        }
        if (famousPrice != null && !famousPrice.isUnsubscribed()) {
            famousPrice.unsubscribe();
        }
        if (zixunStatu != null && !zixunStatu.isUnsubscribed()) {
            zixunStatu.unsubscribe();
        }
        if (getStatus != null && !getStatus.isUnsubscribed()) {
            getStatus.unsubscribe();
        }
        super.onDetach();
    }

    /**
     * Loads the single-visit and monthly picture-text prices. It keeps the beans for
     * SetPatientPriceActivity and renders the two labels.
     */
    private void getPatientPrice() {
        if (patientPrice != null && !patientPrice.isUnsubscribed()) {
            patientPrice.unsubscribe();
        }
        patientPrice = apiService.getPatienPrice(accountID)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<PatientPriceBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PatientPriceBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("error", "e=" + e.getMessage());
                    }

                    @Override
                    public void onNext(PatientPriceBean patientPriceBean) {
                        mSingleTime = patientPriceBean.getSingleTime();
                        mMonthlyPriceBean = patientPriceBean.getMonthly();
                        // The unit text follows the display language, as in getFamousPrice. Errors
                        // are only logged, which leaves the old labels in place.
                        if (setLanguageLocaleStr == 1) {
                            singleunit = mSingleTime.getUnit();
                            monthunit = mMonthlyPriceBean.getUnit();
                        } else {
                            singleunit = mSingleTime.getUnitEn();
                            monthunit = mMonthlyPriceBean.getUnitEn();
                        }
                        singlePrice = mSingleTime.getPrice();
                        monthlyPrice = mMonthlyPriceBean.getPrice();
                        // Example: monthly price "99" with unit u renders as the set-meal label
                        // followed by "：¥99/u".
                        monthStr = getString(R.string.set_meal) + "：¥" + monthlyPrice + "/" + monthunit;
                        singleStr = getString(R.string.unit_price) + "：¥" + singlePrice + "/" + singleunit;
                        single_tv.setText(singleStr);
                        month_tv.setText(monthStr);
                    }
                });
    }
}
