/*
 * Hosts a one-to-one chat between the local account (MyApplication accountID) and the peer account
 * sessionId inside a MessageFragment, and lays the state of the peer's consultation order over it.
 * onCreate registers IM observers and EventBus, loads the title and calls requestZixunInfo, whose
 * order detail initOverlayoutUI turns into a countdown banner and an end button. About 300 ms
 * later it wires the fragment's buttons to one shared click listener and calls getNYButtonState,
 * which stores chuFangUrl and may show the prescription button. The click handler reads
 * saveOrderDetail, chuFangUrl and the banner text to choose between opening a prescription page,
 * first starting the order timer, and showing a refusal dialog. EventBus events and chat
 * attachments reload the order or leave for MyPatientActivity, and onDestroy undoes the
 * registrations and cancels the timer.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.HealthEducationActivity;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.module.list.MyCusMessage;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc_shanghai;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AskBean;
import com.gartaro.mingjiaonline_doctor.http.db.ChuFangVisibleObject;
import com.gartaro.mingjiaonline_doctor.http.db.MypatientOrderDetail;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.TakeWithBean;
import com.gartaro.mingjiaonline_doctor.main.activity.PatientInfo2Activity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.ChoosePicSourceDialog;
import com.gartaro.mingjiaonline_doctor.my.MyPatientActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.activity.AskAdapter;
import com.gartaro.mingjiaonline_doctor.session.activity.WenJuanWindow;
import com.gartaro.mingjiaonline_doctor.session.extension.DiaoChaWenJuanAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientTipAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.TreatmentAttachment;
import com.gartaro.mingjiaonline_doctor.session.view.PrescribeAlertDialog;
import com.gartaro.mingjiaonline_doctor.tools.PageRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class P2PMessageActivity4 extends BaseMessageActivity {
    /**
     * Set to this in onCreate; callbacks, dialogs and toasts use it instead of the outer activity
     * reference.
     */
    private Context mContext;
    /**
     * Assigned when fragment() builds the MessageFragment; the listener wiring, button visibility
     * changes, message sending and Event(MyCusMessage) all read its public views through this
     * field and check it for null first.
     */
    private MessageFragment fragment;

    /**
     * Extra key under which sessionId is passed to PatientInfo2Activity.
     */
    public static final String ACCID_KEY = "accid";
    private TextView mtitleTv;
    /**
     * Blacklist state of sessionId, re-read from FriendService each time showBlackListDialog runs;
     * the menu's confirmation callback uses it to pick removeFromBlackList or addToBlackList.
     */
    private boolean black;
    private RelativeLayout rl_consultation_status;
    /**
     * time_tv shows the running countdown; tv_status_str shows the order status, and its text is
     * compared in the click handler and in statusObserver to detect an order whose timer has not
     * started.
     */
    private TextView time_tv, tv_status_str;
    /**
     * At most one timer runs: initOverlayoutUI cancels the previous one before creating a new one,
     * and onDestroy cancels it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Last formatted countdown from generateTime, used to size the colored span.
     */
    private String showTime;
    /**
     * Order id as text, set from the order detail in initOverlayoutUI and sent by the end dialog's
     * confirm button; null until the first order detail arrives.
     */
    private String orderId;
    /**
     * Retrofit service obtained once in onCreate; several methods call RetrofitManager again
     * instead of using it.
     */
    private APIService service;
    /**
     * Built on the first createEndDialog call and reused for the rest of the activity's life.
     */
    private Dialog endDialog;
    private ChoosePicSourceDialog menudialog;
    /**
     * Stores the unread count in shared preferences under the concatenated key account + type +
     * UNREADCOUNT; for account "abc" and type "MY_DOCTOR" the key is "abcMY_DOCTORUNREADCOUNT".
     * onStop uses it to reset this chat's count to 0.
     */
    private void setUnreadCount( String account,String type,int count) {
        SharedPreferencesUtil.setShareInt(account + type+UNREADCOUNT, count, mContext);
    }
    /**
     * Key suffix for setUnreadCount; a compile-time constant, so its place after the method does
     * not matter.
     */
    private final String UNREADCOUNT = "UNREADCOUNT";
    /**
     * 启动聊天
     *
     * @param context
     * @param sessionId 聊天对象帐号
     */
    public static void start(Context context, String sessionId, SessionCustomization customization, IMMessage anchor) {
        // The "account" extra becomes sessionId in onCreate and is compared in onNewIntent; all
        // extras, including "customization" and the optional "anchor", are passed to the fragment
        // as its arguments in fragment().
        Intent intent = new Intent();
        intent.putExtra("account",sessionId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity4.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already on top of the task receives the
        // intent in onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    /**
     * Same extras as start, but only CLEAR_TOP is set, so an existing instance is cleared and a
     * new one created instead of receiving onNewIntent; context is cast to Activity to apply the
     * push_right slide animation, so a non-Activity context throws ClassCastException.
     */
    public static void startWithNoSINGLE_TOP(Context context, String sessionId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account",sessionId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity4.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * start() hands a chat with another contact to this running screen through onNewIntent. The
     * screen then closes and opens again for that contact, with the new intent's extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a different account triggers the restart; an intent for the same account leaves the
        // current screen and its state as they are.
        if (!TextUtils.equals(sessionId, intent.getStringExtra("account"))) {
            finish();
            // setFlags(0) drops the CLEAR_TOP and SINGLE_TOP flags copied from the incoming
            // intent, so the copy is a plain launch with the same extras.
            startActivity(new Intent(intent).setFlags(0));
        }
    }

    /**
     * One listener serves the four fragment buttons and view_hide; view_hide's id matches no case
     * and falls to default.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.ll_prescription:
                    // Without an order detail (request not returned yet or failed), a prescription
                    // click only shows the cant_chufang dialog.
                    if (saveOrderDetail==null){
                        chufangClickBefore();
                        return;
                    }
                    // For orders not yet received or in consultation the click is ignored until
                    // getNYButtonState has stored a non-empty chuFangUrl.
                    if (saveOrderDetail.getProcessStatus().equals("UN_RECEPTION") || saveOrderDetail.getProcessStatus().equals("CONSULTING")) {
                        if(TextUtils.isEmpty(chuFangUrl)){
                            return;
                        }
                        
                        // The waiting text is what initOverlayoutUI shows when remaining time is
                        // 0; in that case the order timer must be started through
                        // receptMyDoctorOrder before prescribing, otherwise the permission check
                        // runs at once.
                        if(rl_consultation_status.getVisibility() == View.VISIBLE){
                            if(tv_status_str.getText().equals("咨询中，回复后开始计时")){
                                receptMyDoctorOrder();
                                // The flag becomes true only when remaining time is 0, the same
                                // condition under which receptMyDoctorOrder sends its request; its
                                // success then continues to chuFangClickZhong and clears the flag.
                                chufangQuanxianFlag = saveOrderDetail.getRemainTime() == 0;
                            }else{
                                chuFangClickZhong();
                            }
                        }else{
                            chuFangClickZhong();
                        }
                        
                    }
                    // Finished or cancelled orders get the refusal dialog; any other status does
                    // nothing on click.
                    if (saveOrderDetail.getProcessStatus().equals("CONSULTED") || saveOrderDetail.getProcessStatus().equals("CANCEL")) {
                        chufangClickBefore();
                    }
                    break;
                // Opens the health-education screen for this receiver with clinic type MY_DOCTOR
                // and session type 0.
                case R.id.ll_report:
                    Intent intent = new Intent(P2PMessageActivity4.this, HealthEducationActivity.class);
                    intent.putExtra("receiveAccount", sessionId);
                    intent.putExtra("clinicType", "MY_DOCTOR");
                    intent.putExtra("sessiontype",0);
                    startActivity(intent);
                    break;
                // Ending the consultation goes through a confirmation dialog first; the request is
                // sent from its confirm button.
                case R.id.ll_end:
                    createEndDialog(mContext);
                    break;
                // Asks the server how to show this patient's record: isTakeWith equal to "true"
                // opens takeWithUrl in WebviewActivity, any other value or a response with no data
                // opens PatientInfo2Activity; on error nothing is opened.
                case R.id.Patientrecord_linearLayout:
                    showWeiXinLoading();
                    service.getTakeWith(MyApplication.getInstance().accountID, sessionId, "MY_DOCTOR").subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ResponseBase<TakeWithBean>>() {
                                @Override
                                public void onCompleted() {
                                    // DissWeiXinLoading is called in onCompleted, onError and
                                    // onNext, so whichever callback arrives ends the
                                    // showWeiXinLoading started above.
                                    DissWeiXinLoading();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DissWeiXinLoading();
                                    HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                        @Override
                                        public void sure() {

                                        }

                                        @Override
                                        public void cancel() {


                                        }
                                    });
                                }

                                @Override
                                public void onNext(ResponseBase<TakeWithBean> takeWithBeanResponseBase) {
                                    DissWeiXinLoading();
                                    final TakeWithBean data = takeWithBeanResponseBase.getData();
                                    if (data != null) {
                                        if (TextUtils.equals(data.isTakeWith, "true")) {

                                            Intent intent = new Intent();
                                            intent.putExtra(WebviewActivity.URL_PATH, data.takeWithUrl);
                                            intent.setClass(mContext, WebviewActivity.class);
                                            mContext.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, PatientInfo2Activity.class);
                                            intent.putExtra(ACCID_KEY,sessionId);
                                            startActivity(intent);
                                        }
                                    } else {
                                        // No data in the response falls back to the same
                                        // PatientInfo2Activity page as a false isTakeWith.
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, PatientInfo2Activity.class);
                                        intent.putExtra(ACCID_KEY,sessionId);
                                        startActivity(intent);
                                    }
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Confirmation dialog for blacklisting; a new instance is created every time the menu item is
     * chosen.
     */
    private PrescribeAlertDialog tipsDialog;

    /**
     * Checks prescribing permission for this account pair (type "5"); data true leads to
     * goKaiChuFang, false to the cant_chufang dialog, and a non-zero code to a toast of msg when
     * msg is not empty.
     */
    private void chuFangClickZhong() {
        // The URL check repeats here because receptMyDoctorOrder also calls this method, not only
        // the click handler.
        if(TextUtils.isEmpty(chuFangUrl)){
            return;
        }
        RetrofitManager.getInstance().getService()
                .isAudioAndVideoAuthority(sessionId,MyApplication.getInstance().accountID,"5")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity4.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                // The server error text is toasted only when the retry prompt is
                                // cancelled.
                                CommonUtils.showToast(mContext, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase base) {
                        try {
                            if (base!=null){
                                if (base.getCode()==0){
                                    // data is cast straight to boolean; a value of another type
                                    // throws inside the try and is only printed, so the user sees
                                    // nothing.
                                    boolean b= (boolean)base.getData();
                                    if (b){
                                        goKaiChuFang();
                                    }else {
                                        showDialog(getString(R.string.cant_chufang));
                                    }
                                }else {
                                    String msg= base.getMsg();
                                    if(!TextUtils.isEmpty(msg)){
                                        CommonUtils.showToast(mContext,msg);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }
    /**
     * Refusal used for missing order detail and for finished or cancelled orders.
     */
    private void chufangClickBefore() {
        showDialog(getString(R.string.cant_chufang));

    }
    /**
     * Opens the prescription web page; the loading shown here is dismissed in getPuk's onNext or
     * onError.
     */
    private void goKaiChuFang(){
        showWeiXinLoading();
        // For accounts containing "patient_" a prescriptionTips request is sent alongside getPuk;
        // its result is ignored and the two requests are not ordered relative to each other.
        if (sessionId.contains("patient_")) {
            RetrofitManager.getInstance().getService()
                    .prescriptionTips(MyApplication.getInstance().accountID, sessionId)
                    .compose(RxSchedulersHelper.applySchedulersImmediately())
                    .subscribe(new Subscriber<ResponseBase>() {
                        @Override
                        public void onCompleted() {

                        }
                        @Override
                        public void onError(Throwable e) {

                        }
                        @Override
                        public void onNext(ResponseBase base) {

                        }
                    });
        }

        // getPuk returns a key that is appended to chuFangUrl as the puk parameter of the
        // prescription page.
        RetrofitManager.getInstance().getService().getPuk(sessionId, MyApplication.getInstance().accountID).
                compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                DissWeiXinLoading();
                HttpExceptionUtil.retrofitException(e, P2PMessageActivity4.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        CommonUtils.showToast(mContext, e.getMessage());
                    }
                });

            }

            @Override
            public void onNext(ResponseBase base) {
                DissWeiXinLoading();
                // startChufangTimes is 0 only after onResume and before a page has been opened, so
                // each resume allows one prescription page; at -1 (never resumed) or 1 and above
                // the response only shows its msg.
                if (startChufangTimes == 0) {
                    if (base.getCode() == 0) {
                        String puk = (String) base.getData();
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebviewActivity.class);
                        // For a chuFangUrl ending in "?a=1" and puk "k" the page URL becomes
                        // "?a=1&puk=k" appended to the same base.
                        String url = chuFangUrl + "&puk=";
                        intent.putExtra(WebviewActivity.URL_PATH, url + puk);
                        intent.putExtra("needadjustsize", true);
                        mContext.startActivity(intent);
                        // Counts the opened page so further getPuk results before the next
                        // onResume do not open another one.
                        startChufangTimes++;
                    } else {
                        CommonUtils.showToast(mContext, base.getMsg());
                    }
                }else {
                    CommonUtils.showToast(mContext, base.getMsg());
                }

            }
        });
    }
    /**
     * Exposes the peer account of this chat.
     */
    public String getsessid(){
        return sessionId;
    }
    @Override
    protected int getContentViewId() {
        // Layout passed to the base activity through this hook.
        return R.layout.nim_message_activity;
    }

    /**
     * -1 until the first onResume sets it to 0; see goKaiChuFang for how it limits prescription
     * pages.
     */
    private int startChufangTimes =-1;
    /**
     * True while a prescription click waits for receptMyDoctorOrder to start the timer; cleared on
     * success after continuing, on a non-200 code and on error.
     */
    private boolean chufangQuanxianFlag ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Observers are registered before super.onCreate and before sessionId is read; they are
        // removed in onDestroy with registerObservers(false).
        registerObservers(true);
        super.onCreate(savedInstanceState);
        mContext = this;
        mtitleTv = (TextView) findViewById(R.id.my_title_tv);

        // view_hide only receives the shared listener, whose switch ignores its id.
        view_hide = findViewById(R.id.view_hide);
        rl_consultation_status = (RelativeLayout) findView(R.id.rl_Consultation_status);
        time_tv = (TextView) findViewById(R.id.time_tv);
        tv_status_str = (TextView)findViewById(R.id.tv_status_str);

        // Peer account from the "account" extra put by start or startWithNoSINGLE_TOP; every
        // request and observer filter in this class uses it.
        sessionId = getIntent().getStringExtra("account");
        service = RetrofitManager.getInstance().getService();

        // Fills the title asynchronously; until it returns the title is empty.
        requestBuddyInfo();

        // Needed for the two Event methods; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // The fragment's button fields are read 300 ms after onCreate and only if fragment is set;
        // if it is null at that moment no listener is attached and getNYButtonState is not called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment!=null){
                    fragment.setoldP2pPatientrecordlistviewBottomPadding();
                    fragment.Patientrecord_linearLayout.setOnClickListener(mOnClickListener);
                    fragment.ll_report.setOnClickListener(mOnClickListener);
                    fragment.ll_prescription.setOnClickListener(mOnClickListener);
                    fragment.ll_end.setOnClickListener(mOnClickListener);
                    // Runs after the delay, so the scene sent uses saveOrderDetail only if
                    // requestZixunInfo has already returned, and 0 otherwise.
                    getNYButtonState();
                }
            }
        },300);

        view_hide.setOnClickListener(mOnClickListener);

        // Loads the order detail that drives the banner, countdown, end button and prescription
        // rules.
        requestZixunInfo();

    }
    /**
     * Latest order detail from requestZixunInfo, replaced on each success (including with null);
     * read by the click handler, getNYButtonState and receptMyDoctorOrder.
     */
    private MypatientOrderDetail saveOrderDetail;
    /**
     * Fetches the MY_DOCTOR order for this account pair; called from onCreate, after the timer
     * starts, on a TreatmentAttachment with code 3 and on the countDownStart and requestDingDanDan
     * events. An error leaves saveOrderDetail as it was.
     */
    private void requestZixunInfo() {
        service.getOrderDetail(sessionId,MyApplication.getInstance().accountID, "MY_DOCTOR").
                compose(RxSchedulersHelper.applySchedulersImmediately())
                .map(new HttpResultFunc_shanghai<MypatientOrderDetail>())
                .subscribe(new Subscriber<MypatientOrderDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity4.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());

                            }
                        });
                    }

                    @Override
                    public void onNext(MypatientOrderDetail mypatientOrderDetail) {
                        // A null result still overwrites the saved detail, but the overlay is left
                        // untouched.
                        saveOrderDetail= mypatientOrderDetail;
                        if (saveOrderDetail!=null){
                            initOverlayoutUI(saveOrderDetail);
                        }
                    }
                });
    }
    /**
     * Decides the prescription button and stores chuFangUrl; hospitalId and the order scene (0
     * without an order) go with the request.
     */
    private void getNYButtonState(){
        //接口返回isShow字段为true时，显示“开处方”按钮；接口返回false时，开处方按钮不显示。

        RetrofitManager.getInstance().getService().getNYButtonStat(MyApplication.getInstance().hospitalId,
                saveOrderDetail == null?0:saveOrderDetail.getScene(),sessionId,-1)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .map(new HttpResultFunc<ChuFangVisibleObject>())
                .subscribe(new Subscriber<ChuFangVisibleObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity4.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ChuFangVisibleObject chuFangVisibleObject) {
                        boolean b = false;
                        // Only the exact string "true" counts; empty, null or any other value
                        // keeps the button as it is.
                        if (!TextUtils.isEmpty(chuFangVisibleObject.isShow())){
                            if (chuFangVisibleObject.isShow().equals("true")){
                                b = true;
                            }
                        }
                        // patientType 0 selects the createPrescriptionUrl field, any other value
                        // the New variant; the URL is stored even when isShow is not "true".
                        if (MyApplication.getInstance().patientType==0){
                            chuFangUrl =  chuFangVisibleObject.getCreatePrescriptionUrl();
                        }else{
                            chuFangUrl =  chuFangVisibleObject.getCreatePrescriptionUrlNew();
                        }
                        // The button is only ever made visible here, never hidden, and only when
                        // the URL is also non-empty.
                        if (b&&!TextUtils.isEmpty(chuFangUrl)){
                            fragment.ll_prescription.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        // Cancelling stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Guarded by isRegistered because unregistering an object that is not registered is
        // reported as an error by EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
	   super.onResume();
        // While resumed, typing notifications in showCommandMessage are shown.
        isResume = true;
        // Reset so one prescription page may be opened per visit; returning from the web page
        // resumes the activity and allows the next one.
        startChufangTimes = 0;
    }

    /**
     * False until the first onResume and again after every onStop.
     */
    private boolean isResume=false;
    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
        // Leaving the screen clears this chat's MY_DOCTOR unread count.
        setUnreadCount(sessionId,"MY_DOCTOR",0);
    }

    /**
     * HTML title built in requestBuddyInfo and restored after a typing notice; null until the user
     * info returns.
     */
    private String titlestr;
    private void requestBuddyInfo() {

        // Clears any title until the remote user info arrives.
        setTitle("");

        NimUserInfoCache.getInstance().getUserInfoFromRemote( sessionId, new RequestCallbackWrapper<NimUserInfo>() {
            @Override
            public void onResult(int code, NimUserInfo user, Throwable exception) {
                // The returned user is added to the cache before the title helper reads it,
                // whatever the result code.
                NimUserInfoCache.getInstance().addUserInfo(user, true);
                try {
                    String woDeHuanZheTitleName = UserInfoHelper.getWoDeHuanZheTitleName(sessionId);
                    if(!TextUtils.isEmpty(woDeHuanZheTitleName)){
                        // split takes a regex and "[|]" matches a literal pipe; a bare "|" would
                        // split between every character.
                        String [] sourceStrArray = woDeHuanZheTitleName.split("[|]");
                        if(sourceStrArray != null && sourceStrArray.length > 1){
                            String formatStr = "";
                            // Every part but the last is followed by a gray pipe, so "A|B|C"
                            // becomes A, gray pipe, B, gray pipe, C; a name without a pipe is used
                            // unchanged.
                            for (int i = 0; i < sourceStrArray.length-1; i++) {
                                formatStr += sourceStrArray[i] + "<font color=\"#999999\">|</font>"  ;
                            }
                            formatStr += sourceStrArray[sourceStrArray.length-1];
                            woDeHuanZheTitleName = formatStr;
                        }
                        titlestr = woDeHuanZheTitleName;
                    }else {
                        // Fallback title when the helper returns an empty or null name.
                        titlestr = "患者：未知";
                    }
                    // fromHtml renders the font tags so only the separators are gray.
                    mtitleTv.setText(Html.fromHtml(titlestr));
                }catch (Exception e){
                    // Any failure while building the title is printed and the title keeps its
                    // previous text.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 注册/注销同云信服务器的多项数据变更监听
     *
     * @param register
     */
    private void registerObservers(boolean register) {
        // The same flag drives all four registrations so onCreate and onDestroy stay symmetrical.
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }

        // Custom notifications feed commandObserver, which shows typing notices for this chat.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
        // Message status changes feed statusObserver, which may start the order timer.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);

    }

    /**
     * Any status change of a message in this chat, while the banner shows the waiting text, asks
     * the server to start the order timer.
     */
    Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            String sessionId2 = message.getSessionId();
            if (sessionId2.equals(sessionId)){//消息状态变化
                if (rl_consultation_status.getVisibility() == View.VISIBLE) {
                    if (tv_status_str.getText().equals("咨询中，回复后开始计时")) {
                        receptMyDoctorOrder();
                    }
                }
            }
        }
    };

    public void receptMyDoctorOrder() {

        // Sends only when an order is known and its remaining time is 0; otherwise nothing happens
        // and chufangQuanxianFlag keeps its value.
        if(saveOrderDetail!=null && saveOrderDetail.getRemainTime() == 0) {//倒计时为零请求开始计时
            service.receptMyDoctorOrder(sessionId, MyApplication.getInstance().accountID)
                    .compose(RxSchedulersHelper.applySchedulersImmediately())
                    .subscribe(new Subscriber<ResponseBase>() {
                        @Override
                        public void onCompleted() {
                            DissWeiXinLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            chufangQuanxianFlag = false;
                            HttpExceptionUtil.retrofitException(e, P2PMessageActivity4.this, new HttpExceptionUtil.IReconnect() {
                                @Override
                                public void sure() {

                                }

                                @Override
                                public void cancel() {
                                    CommonUtils.showToast(mContext, e.getMessage());

                                }
                            });
                        }

                        @Override
                        public void onNext(ResponseBase response) {
                            // Success here is code 200; the order is reloaded so initOverlayoutUI
                            // starts the countdown, and a pending prescription click continues.
                            if (response.getCode() == 200) {
                                requestZixunInfo();
                                if (chufangQuanxianFlag) {
                                    chuFangClickZhong();
                                    chufangQuanxianFlag = false;
                                }
                            } else {
                                // Any other code drops the pending prescription click and toasts
                                // getMessage.
                                chufangQuanxianFlag = false;
                                CommonUtils.showToast(mContext, response.getMessage());
                            }

                        }
                    });
        }
    }

    /**
     * 用户资料变更监听
     */
    private UserInfoObservable.UserInfoObserver uinfoObserver;
    /**
     * Extra view taken from the layout in onCreate and given the shared listener.
     */
    private View view_hide;

    private void registerUserInfoObserver() {
        // The observer is created once and the same instance is reused by later register calls.
        if (uinfoObserver == null) {
            uinfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    accounts.contains(sessionId);
                }
            };
        }
        UserInfoHelper.registerObserver(uinfoObserver);
    }

    private void unregisterUserInfoObserver() {
        // Skipped when registration never happened, so an early unregister does nothing.
        if (uinfoObserver != null) {
            UserInfoHelper.unregisterObserver(uinfoObserver);
        }
    }
    /**
     * 命令消息接收观察者
     */
    Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Drops notifications for other sessions and for anything but one-to-one sessions.
            if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            showCommandMessage(message);
        }
    };

    protected void showCommandMessage(CustomNotification message) {
        Map<String, Object> pushPayload = message.getPushPayload();
        // A payload without IM_MESSAGE_TYPE is dropped; with the key, an empty value passes and a
        // non-empty one must equal MY_DOCTOR.
        if (!pushPayload.containsKey("IM_MESSAGE_TYPE")) {
            return;
        } else {
            String messageTypeEnum = (String) pushPayload.get("IM_MESSAGE_TYPE");
            if (!TextUtils.isEmpty(messageTypeEnum)) {
                if (!messageTypeEnum.equals("MY_DOCTOR")){
                    return;
                }
            }
        }
        // Typing notices are ignored while the screen is not resumed.
        if (!isResume) {
            return;
        }
        String content = message.getContent();
        try {
            // Content is JSON with an integer id; for example {"id":1} shows the typing notice,
            // other ids change nothing, and parse errors are swallowed below.
            JSONObject json = JSON.parseObject(content);
            int id = json.getIntValue("id");
            if (id == 1) {
                // 正在输入
                mtitleTv.setText("对方正在输入...");
                // The title reverts 5000 ms later; each notice schedules its own revert, so a
                // second notice within 5 s is cut short by the first one's revert.
                mtitleTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mtitleTv.setText(Html.fromHtml(titlestr));
                    }
                }, 5000);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Set by jieShu so only the first end trigger opens MyPatientActivity and finishes.
     */
    private boolean finishing;
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {

        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {

        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {

        }
    };


    /**
     * Builds the chat fragment from all launch extras plus the session type P2P and keeps it in
     * the field the rest of the class uses.
     */
    @Override
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.navigateId = R.drawable.toolbar_top_back;
        // Toolbar with the back icon; no title is set here, the title lives in mtitleTv.
        setToolBar(R.id.toolbar, options);
    }


    @Override
    public void onBackPressed() {
        // The caller sees RESULT_OK when the user leaves with back.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }


    /**
     * Dialog from the last showDialog(String) call.
     */
    private Dialog nopayAvDialog;

    public void showDialog(String checkNoPayDesc) {

        // A new dialog is built on every call; the empty third argument keeps the layout's own
        // title.
        nopayAvDialog = createOpenDialog(this, checkNoPayDesc, "");
        if (!nopayAvDialog.isShowing()) {
            nopayAvDialog.show();
        }
    }

    /**
     * Builds a one-button notice 83% of the screen wide (1080 px gives 896) that cannot be
     * dismissed by touching outside; only the confirm button closes it.
     */
    public Dialog createOpenDialog(Context mContext, String content, String contentStr) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_queding) {
                    dialog.dismiss();
                }
            }
        };
        dialog.setContentView(R.layout.zixun_relative_chat);
        dialog.setCanceledOnTouchOutside(false);
        Window mWindow = dialog.getWindow();
        LayoutParams lp = mWindow.getAttributes();
        int width = ScreenUtil.getInStance(this).getWidth();
        int w = (int) (width * 0.830);
        lp.width = w;
        TextView queding_tv = (TextView) dialog.findViewById(R.id.tv_queding);
        TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
        // Title changes only for a non-empty contentStr, so callers pass "" to keep the default.
        if (!TextUtils.isEmpty(contentStr)) {
            titleTv.setText(contentStr);
        }
        TextView zixuntipnoforo = (TextView) dialog.findViewById(R.id.tv_zixun_tip_content);
        TextView qvxiao_tv = (TextView) dialog.findViewById(R.id.tv_cancel);
        qvxiao_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(content)) {
            zixuntipnoforo.setText(content);
        } else {
            qvxiao_tv.setVisibility(View.GONE);
        }
        // The cancel button ends hidden whatever the content, leaving confirm as the only button.
        qvxiao_tv.setVisibility(View.GONE);
        queding_tv.setOnClickListener(listener);
        return dialog;
    }

    /**
     * Shows the block or unblock menu for this patient; the menu is built once, and its label and
     * the confirmation text follow black, refreshed on every call.
     */
    public void showBlackListDialog() {
        black = NIMClient.getService(FriendService.class).isInBlackList(sessionId);
        if (menudialog == null) {
            menudialog = new ChoosePicSourceDialog(mContext);
            menudialog.setmListener(new ChoosePicSourceDialog.OnInteractionListener() {

                @Override
                public void onInteractionListener(View v) {
                    switch (v.getId()) {

                        case R.id.tv_choose_pic_source_dismiss:
                            menudialog.dismiss();

                            break;
                        // The take-photo item id of the shared menu layout serves as the block or
                        // unblock action.
                        case R.id.tv_choose_pic_source_take_photo://拉黑

                            tipsDialog = new PrescribeAlertDialog(mContext) {

                                @Override
                                public void clickCallBack(View v) {
                                    // Only tv_sure sends the request; other buttons of the
                                    // confirmation dialog do nothing here.
                                    if (v.getId() == R.id.tv_sure) {
                                        if(black){
                                            removeFromBlackList();
                                        }else{
                                            addToBlackList();
                                        }
                                    }
                                }
                            };
                            tipsDialog.show();
                            tipsDialog.setTitleText("温馨提示");
                            if (black) {
                                tipsDialog.setContentText("确定移出黑名单，接收对方的消息？");
                            } else {
                                tipsDialog.setContentText("确定拉黑当前患者？拉黑后将不再接收对方任何信息");
                            }
                            tipsDialog.setSureText(getResources().getString(R.string.queding_ok));
                            tipsDialog.setSureTextColour();
                            menudialog.dismiss();
                            break;
                    }
                }

            });

        }
        // The label is set after show, reflecting the blacklist state just read.
        menudialog.show();
        if (black) {
            menudialog.setItemTextStr("移出黑名单");
        } else {
            menudialog.setItemTextStr("加入黑名单");
        }

    }

    /**
     * Blocks the patient on the server (operation "1"); code 0 confirms with a toast, other codes
     * toast msg. black is not changed here; the next menu opening re-reads it.
     */
    private void addToBlackList() {
        RetrofitManager.getInstance().getService()
                .blockMypatientByDoctorId(sessionId,MyApplication.getInstance().accountID, "1")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity4.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase response) {
                        if (response.getCode() == 0) {
                            Toast.makeText(mContext, R.string.add_to_black, Toast.LENGTH_SHORT).show();
                        } else {
                            CommonUtils.showToast(mContext, response.getMsg());
                        }

                    }
                });
    }

    /**
     * Unblocks with operation "2"; results are reported the same way as addToBlackList.
     */
    private void removeFromBlackList() {
        RetrofitManager.getInstance().getService()
                .blockMypatientByDoctorId(sessionId,MyApplication.getInstance().accountID, "2")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity4.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase response) {
                        if (response.getCode() == 0) {
                            Toast.makeText(mContext, R.string.delete_from_black, Toast.LENGTH_SHORT).show();
                        } else {
                            CommonUtils.showToast(mContext, response.getMsg());
                        }

                    }
                });
    }

    /**
     * The mContext parameter shadows the field; the dialog is built once, 86.13% of the screen
     * wide (1080 px gives 930), and reused.
     */
    private void createEndDialog(Context mContext) {
        if (endDialog==null){
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.tv_queding) {
                        endDialog.dismiss();
                        showWeiXinLoading();
                        // Ends the order named by orderId; code 200 closes the chat through
                        // jieShu, other codes toast a non-empty msg.
                        service.orderConsulted(MyApplication.getInstance().accountID,
                                orderId).compose(RxSchedulersHelper.applySchedulersImmediately())
                                .subscribe(new Subscriber<ResponseBase>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity4.this, new HttpExceptionUtil.IReconnect() {
                                            @Override
                                            public void sure() {
                                            }

                                            @Override
                                            public void cancel() {
                                                // On error the loading is dismissed only in the
                                                // cancel branch of the retry prompt.
                                                DissWeiXinLoading();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNext(ResponseBase base) {
                                        DissWeiXinLoading();
                                        if (base!=null){
                                            if (base.getCode()==200){
                                                jieShu();
                                            }else {
                                                String msg= base.getMsg();
                                                if(!TextUtils.isEmpty(msg)){
                                                    CommonUtils.showToast(mContext,msg);
                                                }
                                            }
                                        }
                                    }
                                });

                    } else if (id == R.id.tv_cancel){
                        // Cancel only closes the dialog; no request is sent.
                        endDialog.dismiss();
                    }
                }
            };
            endDialog = new Dialog(mContext, R.style.dialog);
            endDialog.setContentView(R.layout.zixun_relative_dialog);
            endDialog.setCanceledOnTouchOutside(false);
            Window mWindow = endDialog.getWindow();
            LayoutParams lp = mWindow.getAttributes();
            int width = ScreenUtil.getInStance(this).getWidth();
            int w = (int) (width * 0.8613);
            lp.width = w;
            TextView queding_tv = (TextView) endDialog.findViewById(R.id.tv_queding);
            TextView titleTv = (TextView) endDialog.findViewById(R.id.tv_title);
            titleTv.setText("温馨提示");
            TextView zixuntipnoforo = (TextView) endDialog.findViewById(R.id.tv_zixun_tip_content);
            zixuntipnoforo.setText("是否确认结束当前咨询");
            TextView qvxiao_tv = (TextView) endDialog.findViewById(R.id.tv_cancel);
            qvxiao_tv.setOnClickListener(listener);
            queding_tv.setText(getString(R.string.queding_ok));
            queding_tv.setOnClickListener(listener);
        }

        // Avoids showing the reused dialog twice.
        if (!endDialog.isShowing()){
            endDialog.show();
        }
    }


    /**
     * Exposes the latest order detail, possibly null.
     */
    public MypatientOrderDetail getSaveOrderDetail() {
        return saveOrderDetail;
    }

    /**
     * Prescription page URL from getNYButtonState; null until it returns, and clicks do nothing
     * while it is empty.
     */
    private String chuFangUrl;
    /**
     * Redraws the banner from an order: it is shown, any running timer is cancelled, and either a
     * countdown or the waiting text is started.
     */
    public void initOverlayoutUI(MypatientOrderDetail orderDetail){
        orderId=orderDetail.getId()+"";
        rl_consultation_status.setVisibility(View.VISIBLE);
        // Remaining time is in seconds; for 90 the timer below runs 90000 ms and ticks every 1000
        // ms.
        long leftsecendTime = Long.parseLong( orderDetail.getRemainTime() + "");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Only a positive remaining time starts a countdown; 0 shows the waiting text that the
        // click handler and statusObserver compare against.
        if (orderDetail.getRemainTime() > 0) {
            tv_status_str.setText(getString(R.string.zixuning));

            mCountDownTimer = new CountDownTimer(leftsecendTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showTime = generateTime(millisUntilFinished);
                    // The generated time is inserted into the consulting_time format string.
                    String showTimeFormat = String.format(getString(R.string.consulting_time),showTime);
                    SpannableStringBuilder styleTimeStr = new SpannableStringBuilder(showTimeFormat);
                    // The first showTime.length() characters get the color; "05分30秒" has 6
                    // characters, so 6 are colored.
                    styleTimeStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00CECC")), 0, showTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    time_tv.setText(styleTimeStr);

                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the banner and the end button are hidden.
                    rl_consultation_status.setVisibility(View.GONE);
                    fragment.ll_end.setVisibility(View.GONE);
                }
            }.start();

        } else {
            // This exact text marks an order whose timer has not started yet.
            tv_status_str.setText("咨询中，回复后开始计时");
            time_tv.setText("");
        }
        // The end button is shown only for ALL_SINGLE orders with time left, and hidden otherwise.
        if(orderDetail.getGoodsType().equals("ALL_SINGLE") && orderDetail.getRemainTime() >0 ) {
            fragment.ll_end.setVisibility(View.VISIBLE);
        }else{
            fragment.ll_end.setVisibility(View.GONE);
        }
    }



    // 每个计时单位：[0] 起始位置，[1] 长度
    public int[][] mTimeUnits = null;
    /**
     * Added to every start index in mTimeUnits; at 0 the indices are positions inside the string
     * generateTime returns.
     */
    public int mBeforeIndex = 0; //计时单位的起始偏移位置

    /**
     * 将剩余毫秒数格式化为倒计时文本，并记录各计时单位的位置。
     *
     * @param mills
     * @return
     */
    public String generateTime(long mills) {
        // Splits the milliseconds into days, hours, minutes and seconds and begins the text with
        // the largest non-zero unit; 93784000 ms gives 1 day, 2 hours, 3 minutes, 4 seconds.
        mTimeUnits = null; //计时单位
        int second = (int) (mills / 1000 % 60);
        int minute = (int) (mills / 1000 / 60 % 60);
        int hour = (int) (mills / 1000 / 3600 % 24);
        // Whole days are not limited; hours take what is left modulo 24.
        int day = (int) (mills / 1000 / 86400);

        String strTime;
        //日 时分秒
        if (day > 0) {
            // Days use %01d, so 12 days take two digits and later start indices move by one; the
            // example gives "1天02时03分04秒".
            strTime = String.format("%01d天%02d时%02d分%02d秒", day, hour, minute, second);
            mTimeUnits = new int[4][2];
            //天
            mTimeUnits[0][0] = mBeforeIndex;
            // For that example the units start at 0, 2, 5 and 8 with lengths 1, 2, 2 and 2; each
            // start skips the digits before it plus one unit character per earlier unit.
            mTimeUnits[0][1] = String.format("%01d", day).length();
            //时
            mTimeUnits[1][0] = mBeforeIndex + String.format("%01d", day).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", hour).length();
            //分
            mTimeUnits[2][0] = mBeforeIndex + String.format("%01d", day).length() + String.format("%02d", hour).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", minute).length();
            //秒
            mTimeUnits[3][0] = mBeforeIndex + String.format("%01d", day).length() + String.format("%02d", hour).length() + String.format("%02d", minute).length() + 3;
            mTimeUnits[3][1] = String.format("%02d", second).length();
        } else if (hour > 0) {

            // No days but some hours: three units, each two digits wide.
            strTime = String.format("%02d时%02d分%02d秒", hour, minute, second);

            mTimeUnits = new int[3][2];
            //时
            mTimeUnits[0][0] = mBeforeIndex;
            // Hours at 0, minutes at 3, seconds at 6, each 2 long.
            mTimeUnits[0][1] = String.format("%02d", hour).length();

            //分
            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", hour).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", minute).length();

            //秒
            mTimeUnits[2][0] = mBeforeIndex + String.format("%02d", hour).length() + String.format("%02d", minute).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", second).length();
        } else if (minute > 0) {

            // Only minutes and seconds; 330000 ms gives "05分30秒".
            strTime = String.format("%02d分%02d秒", minute, second);

            mTimeUnits = new int[2][2];
            //分
            mTimeUnits[0][0] = mBeforeIndex;
            // Minutes at 0 and seconds at 3, each 2 long.
            mTimeUnits[0][1] = String.format("%02d", minute).length();
            //秒
            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", minute).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", second).length();

        }
        //仅仅是秒的情况
        else {
            // %2d pads with a space, so 7 seconds gives " 7秒"; the recorded length comes from %02d
            // and is 2 either way.
            strTime = String.format("%2d秒", second);

            mTimeUnits = new int[1][2];
            //秒
            mTimeUnits[0][0] = mBeforeIndex;
            // One unit starting at the offset; a 0-second input takes this branch too and gives "
            // 0秒".
            mTimeUnits[0][1] = String.format("%02d", second).length();
        }
        // Only the text is returned; callers wanting unit positions read mTimeUnits after the
        // call.
        return strTime;
    }

    /**
     * Recreated in every showDialog() call and filled by requestAskData.
     */
    private AskAdapter askAdapter;
    private AskBean askBean;

    /**
     * Reacts to chat messages the fragment's messageListPanel reports through isMyMessage; nothing
     * happens while the fragment or panel is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyCusMessage messageEvent) {
        IMMessage imMessage = messageEvent.getImMessage();
        if (fragment != null && fragment.messageListPanel != null) {
            if (fragment.messageListPanel.isMyMessage(imMessage)) {
                if (imMessage.getAttachment() instanceof PatientTipAttachment) {
                    PatientTipAttachment patientTipAttachment = (PatientTipAttachment) imMessage.getAttachment();
                    // A patient tip with code 1 closes the chat through jieShu.
                    if (patientTipAttachment.getCode() == 1) {
                        jieShu();
                    }
                } else if (imMessage.getAttachment() instanceof TreatmentAttachment) {
                    TreatmentAttachment treatmentAttachment = (TreatmentAttachment) imMessage.getAttachment();
                    // A treatment message with code 3 reloads the order detail.
                    if (treatmentAttachment.getCode() == 3) {
                        requestZixunInfo();
                    }
                }
            }
        }
    }

    /**
     * Shows the questionnaire popup opened by the "send" event; the window is reused if it still
     * exists, while the empty view and adapter are new each time.
     */
    private void showDialog() {
        if (popWindow == null) {
            popWindow = new WenJuanWindow(this);
        }
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The width and height are set on the window as passed here.
        popWindow.setHeight(0);
        emptyView = LayoutInflater.from(this).inflate(R.layout.askempty, null);
        popWindow.setPopupGravity(Gravity.BOTTOM);

        // 创建动画：平移动画
        TranslateAnimation mEnsureAnim = createTranslateAnimation(0, 0, 1, 0);
        // RELATIVE_TO_SELF fractions: show moves from one own height below into place, hide from
        // place to one height below.
        TranslateAnimation mHideAnim = createTranslateAnimation(0, 0, 0, 1);
        popWindow.setShowAnimation(mEnsureAnim);
        popWindow.setDismissAnimation(mHideAnim);
        // The window is shown before its content view is filled, so the list starts empty until
        // requestAskData returns.
        popWindow.showPopupWindow();

        View contentView = popWindow.getContentView();
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_ask);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data so the empty view is visible until the list arrives.
        askAdapter = new AskAdapter(R.layout.item_ask, null);
        recyclerView.setAdapter(askAdapter);
        askAdapter.setEmptyView(emptyView);
        View close_v = contentView.findViewById(R.id.imgClose);
        // Close only dismisses; popWindow stays set and is reused next time.
        close_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    popWindow.dismiss();
                }
            }
        });
        askAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the send button of a row acts; other child clicks are ignored.
                if (view.getId() == R.id.tvSend) {
                    List data = adapter.getData();
                    DiaoChaWenJuanAttachment diaoChaWenJuanAttachment = new DiaoChaWenJuanAttachment();
                    // The row's name becomes the card content and its address the link; the
                    // remaining fields are fixed, with infoType "5".
                    diaoChaWenJuanAttachment.setContent(((AskBean.DataBean) data.get(position)).getName());
                    diaoChaWenJuanAttachment.setInfoType("5");
                    diaoChaWenJuanAttachment.setLinkUrl(((AskBean.DataBean) data.get(position)).getAddress());
                    diaoChaWenJuanAttachment.setSubTitle("调查问卷");
                    diaoChaWenJuanAttachment.setUrlImg("");
                    diaoChaWenJuanAttachment.setColor(0);
                    diaoChaWenJuanAttachment.setCode(0);
                    diaoChaWenJuanAttachment.setSubTitleColor("0");
                    diaoChaWenJuanAttachment.setOrderId("");
                    // Sent as a custom one-to-one message to this chat with "调查问卷" as its text.
                    IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, "调查问卷", diaoChaWenJuanAttachment);
                    if (fragment != null) {
                        fragment.sendMessage(message);

                    }
                    if (popWindow != null) {
                        popWindow.dismiss();
                        // After a send the window is dropped, so the next showDialog() builds a
                        // new one.
                        popWindow = null;
                    }
                }
            }
        });
        // Requested last, after askAdapter exists, because onNext writes into it.
        requestAskData();
    }

    /**
     * Questionnaire popup; null before the first showDialog() and after a send.
     */
    private WenJuanWindow popWindow;
    private View emptyView;
    /**
     * Loads the questionnaires for this account and hospital on the io scheduler and delivers them
     * on the main thread; code 0 replaces the adapter's data, other codes leave the list as it is.
     */
    private void requestAskData() {
        RetrofitManager.getInstance().getService().getQuestionnaireList(
                MyApplication.getInstance().accountID, MyApplication.getInstance().hospitalId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<AskBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity4.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());

                            }
                        });
                    }

                    @Override
                    public void onNext(AskBean askBean) {
                        // Writes into the adapter created by the latest showDialog() call.
                        if (askBean.getCode() == 0) {
                            askAdapter.setNewData(askBean.getData());
                        }
                    }
                });
    }

    /**
     * 创建平移动画
     * 注意：
     * 1、当整个window退出或进入屏幕时，需要添加动画
     * 2、toX/toY：需要移动的坐标
     * fromX/fromY: 当前View移动的XY起始坐标，在跳出或者回到原地时坐标为0，否则以window的宽度或者高度为单位（把它当成1，需要移动：  toX/toY - 1 的距离）。
     */
    private TranslateAnimation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        // Values are fractions of the view's own size because every axis uses RELATIVE_TO_SELF;
        // the slide lasts 200 ms and slows down toward its end.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // 动画时长
        animation.setDuration(200);
        // 设置插补器
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /**
     * Leaves the chat for MyPatientActivity; used by the end dialog and by a patient tip with code
     * 1.
     */
    private void jieShu() {
        // Guard so that several end triggers start MyPatientActivity only once.
        if (!finishing) {
            finishing = true;
            Intent intent = new Intent(mContext, MyPatientActivity.class);
            mContext.startActivity(intent);
            finish();
        }
    }

    /**
     * String events from EventBus on the main thread: two names reload the order, endZiXun leaves
     * for MyPatientActivity, "send" opens the questionnaire popup, and any other string does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (!TextUtils.isEmpty(event) && event.equals("countDownStart")) {//倒计时开始
            requestZixunInfo();
        } else if (!TextUtils.isEmpty(event) && event.equals("requestDingDanDan")) {
            requestZixunInfo();
        } else if (!TextUtils.isEmpty(event) && event.equals("endZiXun")) {
            Intent intent = new Intent(mContext, MyPatientActivity.class);
            mContext.startActivity(intent);
            finish();
        } else if (event.equals("send")) {
            showDialog();
        }
    }

    /**
     * Opens the "PatientInfoPage" route with the platform, environment, doctor id, patient account
     * and a mobile flag.
     */
    public void patientInfo2() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "Android");
        // The first argument of each comparison is the literal "product", so only the last branch
        // matches and env is always ReleaseEnv.
        if(TextUtils.equals("product", "develop")) {
            map.put("env", "DevelopmentEnv");
        } else if (TextUtils.equals("product", "test")) {
            map.put("env", "TestEnv");
        } else if (TextUtils.equals("product", "preview")) {
            map.put("env", "PreviewEnv");
        } else if (TextUtils.equals("product", "product")) {
            map.put("env", "ReleaseEnv");
        }
        // doctorId is the local account and accId the peer of this chat.
        map.put("doctorId", MyApplication.getInstance().accountID);
        map.put("accId", sessionId);
        map.put("mobile", "mobile");
        PageRouter.openPageByUrl(this, "PatientInfoPage", map);
    }


}
