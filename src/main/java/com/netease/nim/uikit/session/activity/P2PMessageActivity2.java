/*
 * Runs a doctor's one-to-one chat screen with a patient: it wraps a MessageFragment and adds the
 * consultation order's status bar, countdown and action buttons for prescribing, records, ending,
 * follow-up, health education, registration and questionnaires. Each onResume resets the
 * prescription-open counter and calls requestZixunInfo, which stores the order in saveOrderDetail,
 * redraws the status bar through initOverlayoutUI and, 300 ms later, wires the fragment buttons
 * and calls getNYButtonState to fill chuFangUrl. Many triggers loop back into requestZixunInfo:
 * NIM message-status and notification observers, EventBus events, the countdown finishing and a
 * successful accept. The prescription buttons read saveOrderDetail, chuFangUrl and the status-bar
 * text, may first accept the order, and then open the prescription web page through getPuk or
 * goKaiChuFang.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.HealthEducationActivity;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.module.list.MyCusMessage;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nim.uikit.util.CountDownTimer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AskBean;
import com.gartaro.mingjiaonline_doctor.http.db.ChuFangVisibleObject;
import com.gartaro.mingjiaonline_doctor.http.db.OrderStatusBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.TakeWithBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.ButtonBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.NewMyPatientOrderBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.nim.NimCache;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.Md5;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.TimeUtils;
import com.gartaro.mingjiaonline_doctor.main.activity.PatientInfo2Activity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ChoosePicSourceDialog;
import com.gartaro.mingjiaonline_doctor.my.MyPatientActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.LoginClientBean;
import com.gartaro.mingjiaonline_doctor.session.DrugEvent;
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

/**
 * 点对点聊天界面
 * <p/>
 */
public class P2PMessageActivity2 extends BaseMessageActivity {

    /**
     * 好友ID
     */
    public static final String ACCID_KEY = "accid";
    /**
     * Status bar above the chat; its visibility and the text of tv_status_str double as state,
     * since several handlers compare that text with the waiting wordings to decide whether to
     * accept the order first.
     */
    private RelativeLayout rl_consultation_status;
    private TextView time_tv;
    private TextView tv_status_str;
    private ImageView iv_status;

    /**
     * At most one countdown should run: every path that starts a new timer or drops the order
     * cancels the previous one before it is replaced.
     */
    private CountDownTimer mCountDownTimer;
    private String showTime;
    private Context mContext;
    /**
     * Gate on opening the prescription page: onResume sets it to 0, and a successful key response
     * opens the page and raises it to 1. Any later response before the next resume only shows a
     * toast. The starting value of -1 makes responses that arrive before the first resume show a
     * toast too.
     */
    private int startChufangTimes = -1;
    /**
     * True between onResume and onStop; showCommandMessage ignores notifications while it is
     * false.
     */
    private boolean isResume = false;

    private View view_hide;
    private APIService service;
    /**
     * Static, so the values outlive this instance; requestZixunInfo clears isFromPatient once an
     * order arrives, and onDestroy resets both. userId is sent as the patient id when a free
     * follow-up order is created.
     */
    public static boolean isFromPatient = false;
    public static int userId = 0;
    private TextView mtitleTv;
    private String titlestr;
    /**
     * Latest order returned by requestZixunInfo; null until the first response, and most button
     * handlers check it before reading fields.
     */
    private NewMyPatientOrderBean saveOrderDetail;
    private ChoosePicSourceDialog menudialog;
    /**
     * Blacklist state read from the NIM FriendService each time showBlackListDialog runs; the
     * confirm callback reads it at click time.
     */
    private boolean black;
    private PrescribeAlertDialog tipsDialog;

    private boolean chufangQuanxianFlag; //处方权限的标识


    /**
     * authorizeDialog and endDialog are built on first use and reused, while nopayAvDialog is
     * replaced by a new dialog on every showDialog(String) call.
     */
    private Dialog authorizeDialog;
    private Dialog endDialog;
    private Dialog nopayAvDialog; //开方提示
    private Dialog chufangDialog; //提示弹窗
    /**
     * Filled only by getNYButtonState; while it is empty the prescription flows return early or
     * show a toast.
     */
    private String chuFangUrl; //处方链接

    /**
     * Order id text kept by initOverlayoutUI and sent by the end-consultation request.
     */
    private String orderId;


    /**
     * Questionnaire popup; it is set back to null after a questionnaire is sent so that the next
     * showDialog() builds a new one.
     */
    private WenJuanWindow popWindow;
    private AskAdapter askAdapter;
    private AskBean askBean;
    private View emptyView;



    /**
     * 发起会话
     *
     * @param context   上下文
     * @param sessionId 聊天对方
     * @param anchor    起始消息定位点，可空
     */
    public static void start(Context context, String sessionId, SessionCustomization customization, IMMessage anchor) {
        // The account extra becomes sessionId in onCreate, and the extras as a whole become the
        // fragment's arguments in fragment().
        Intent intent = new Intent();
        intent.putExtra("account", sessionId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        // With CLEAR_TOP and SINGLE_TOP together, an existing instance in the task is brought
        // forward and receives the intent in onNewIntent instead of being created again.
        intent.setClass(context, P2PMessageActivity2.class);
        /**
         * 开启SingleTop模式
         */
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but CLEAR_TOP alone makes Android finish an existing instance and
     * create a fresh one; the context is cast to Activity for the slide transition, so it must be
     * one.
     */
    public static void startWithNoSINGLE_TOP(Context context, String sessionId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", sessionId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity2.class);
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
        // Re-opening the same account changes nothing; only a different account restarts the
        // screen.
        if (!TextUtils.equals(sessionId, intent.getStringExtra("account"))) {
            finish();
            // The copy keeps the extras, and setFlags(0) drops CLEAR_TOP and SINGLE_TOP so that
            // the new launch is a plain start and does not come back into onNewIntent.
            startActivity(new Intent(intent).setFlags(0));
        }
    }

    /**
     * Shows the prompt text that checkOrderStatus returns in place of opening the prescription
     * page.
     */
    private void showChuFangTipsDialog(String s) {
        // The dialog is built only on the first call and kept. Title and listener are fixed at
        // that point, and the text is set on every call.
        if (chufangDialog == null) {
            chufangDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.tv_queding) {
                        chufangDialog.dismiss();
                    }
                }
            };
            chufangDialog.setContentView(R.layout.chufang_relative_dialog);
            chufangDialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = chufangDialog.getWindow().getAttributes();
            // Example: a 1080-pixel-wide screen gives a dialog 930 pixels wide.
            params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_title = (TextView) chufangDialog.findViewById(R.id.tv_title);
            tv_title.setText("温馨提示");
            TextView tv_zixun_tip_content = (TextView) chufangDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_zixun_tip_content.setText(s);
            TextView queding = (TextView) chufangDialog.findViewById(R.id.tv_queding);

            queding.setText(getString(R.string.queding_ok));
            queding.setOnClickListener(listener);
        }
        ((TextView) chufangDialog.findViewById(R.id.tv_zixun_tip_content)).setText(s);
        if (!chufangDialog.isShowing()) {
            chufangDialog.show();
        }
    }

    /**
     * Opens the prescription page through goKaiChuFang, but only once getNYButtonState has
     * supplied a URL.
     */
    private void chuFangClickZhong() {
        if (TextUtils.isEmpty(chuFangUrl)) return;
        goKaiChuFang();
    }

    private void chufangClickBefore() {
        // Used when the prescription button is tapped before any order detail has loaded.
        showDialog(getString(R.string.cant_chufang));
    }

    /**
     * Opens the prescription page for the current order: it fetches a key for this session and
     * appends it, the session id and, when the order has a drugstore, the drugstore and scene to
     * chuFangUrl. Reached after a successful accept when chufangQuanxianFlag is set, and from the
     * consulting-state branch of the prescription button.
     */
    private void goKaiChuFang() {
        showWeiXinLoading();
        // For sessions whose id contains patient_, a prescription-tips request is also sent; its
        // response is not inspected.
        if (sessionId.contains("patient_")) {
            RetrofitManager.getInstance().getService().prescriptionTips(MyApplication.getInstance().accid, sessionId).compose(RxSchedulersHelper.
                    applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ResponseBase responseBase) {

                }
            });
        }

        // Both outcomes hide the loading view that was shown at the start of this method.
        RetrofitManager.getInstance().getService().getPuk(sessionId, MyApplication.getInstance().accountID).compose(RxSchedulersHelper.
                applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                DissWeiXinLoading();
                HttpExceptionUtil.retrofitException(throwable, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        CommonUtils.showToast(mContext, throwable.getMessage());
                    }
                });
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                DissWeiXinLoading();
                // Opens the page only on the first successful response since the last onResume;
                // see startChufangTimes.
                if (startChufangTimes == 0) {
                    if (responseBase.getCode() == 0) {
                        String puk = (String) responseBase.getData();
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebviewActivity.class);
                        // Example: with URL U, key K and session S and no drugstore, the page
                        // opened is U&puk=K&sessionPatientAccid=S; with drugstore D and scene 1 it
                        // is U&puk=K&sessionPatientAccid=S&drugstoreId=D&scene=1.
                        String urlString = chuFangUrl + "&puk=";
                        String openUrl = "";
                        if (TextUtils.isEmpty(saveOrderDetail.getDrugstoreId()))
                            openUrl = urlString + puk + "&sessionPatientAccid=" + sessionId;
                        else
                            openUrl = urlString + puk + "&sessionPatientAccid=" + sessionId+"&drugstoreId="+saveOrderDetail.getDrugstoreId()+"&scene="+saveOrderDetail.getScene();
                        intent.putExtra(WebviewActivity.URL_PATH, openUrl);
                        intent.putExtra("needadjustsize", false);
                        mContext.startActivity(intent);

                        // Blocks further opens until the next onResume resets the counter.
                        startChufangTimes++;
                    } else {
                        CommonUtils.showToast(mContext, responseBase.getMsg());
                    }
                } else {
                    CommonUtils.showToast(mContext, responseBase.getMsg());
                }
            }
        });
    }


    /**
     * Exposes the chat partner's account to callers outside the activity.
     */
    public String getsessid() {
        return sessionId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass call has to come first: the lookups below read views of the content
        // layout it sets up.
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // Registers the NIM observers; onDestroy makes the matching call with false.
        registerObservers(true);
        findViewById(R.id.tvTips).setVisibility(View.VISIBLE);
        mtitleTv = findViewById(R.id.my_title_tv);
        iv_status = findViewById(R.id.iv_status);
        view_hide =  findViewById(R.id.view_hide);
        rl_consultation_status = findView(R.id.rl_Consultation_status);
        time_tv = findViewById(R.id.time_tv);
        tv_status_str = findViewById(R.id.tv_status_str);
        // sessionId is taken from the account extra that start and startWithNoSINGLE_TOP put.
        sessionId = getIntent().getStringExtra("account");
        service = RetrofitManager.getInstance().getService();
        // Needed for the three Event subscribers below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        view_hide.setOnClickListener(mOnClickListener);

    }

    //请求咨询单详情
    public void requestZixunInfo() {
        //请求最新订单
        service.getNeWOrderDetail(sessionId, MyApplication.getInstance().accountID, "MY_DOCTOR").compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase<NewMyPatientOrderBean>>() {
            // Fetches the latest order for this session and redraws the screen from it. Every
            // outcome hides the loading view, so callers may show it before calling.
            @Override
            public void onCompleted() {
                DissWeiXinLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                DissWeiXinLoading();
                HttpExceptionUtil.retrofitException(throwable, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        CommonUtils.showToast(mContext, throwable.getMessage());
                    }
                });
            }

            @Override
            public void onNext(ResponseBase<NewMyPatientOrderBean> responseBase) {
                DissWeiXinLoading();
                // The old timer is stopped here because initOverlayoutUI may start a new one for
                // the refreshed remaining time.
                if (mCountDownTimer != null) mCountDownTimer.cancel();
                // Replaced on every response, so each handler sees the newest order.
                saveOrderDetail = responseBase.getData();

                if (responseBase != null && responseBase.getData() != null) {

                    // Arriving from the patient side with no order id starts the free follow-up
                    // prompt; in every case the flag is cleared so that the prompt comes up at
                    // most once.
                    if (TextUtils.isEmpty(responseBase.getData().getOrderId()) && isFromPatient) {
                        isFromPatient = false;
                        createOrder();
                    } else {
                        isFromPatient = false;
                    }

                    // With an order number, getButtonDisplay asks the server whether the
                    // registration button should show.
                    if (TextUtils.isEmpty(saveOrderDetail.getOrderNo())) {//没有订单号时隐藏挂号按钮
                        fragment.llYuYueGuaHao.setVisibility(View.GONE);
                    } else {
                        getButtonDisplay(saveOrderDetail.getOrderNo());
                    }
                    // Redraws the status bar, countdown and end button; this is also where orderId
                    // is set.
                    initOverlayoutUI(saveOrderDetail);
                    // Title reads business type name, a full-width colon, then title name;
                    // showCommandMessage restores this text after the typing hint.
                    titlestr = responseBase.getData().getBusinessTypeName() + "：" + responseBase.getData().getTitleName();
                    mtitleTv.setText(titlestr);
                    // A display flag of 1 shows the consultation-record entry; any other value
                    // hides it.
                    if (responseBase.getData().getButtonDisplay() == 1) {
                        fragment.ll_wenzhen.setVisibility(View.VISIBLE);
                    } else {
                        fragment.ll_wenzhen.setVisibility(View.GONE);
                    }
                } else {
                    // No order data: shows a retry toast and hides registration.
                    ToastUtils.showText(P2PMessageActivity2.this, "接诊失败，请重试");
                    fragment.llYuYueGuaHao.setVisibility(View.GONE);

                }


                // The Handler is created on the main thread, so the wiring runs there 300 ms
                // later, and only if the fragment exists by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment != null) {
                            fragment.setPatientrecordlistviewBottomPadding();
                            fragment.Patientrecord_linearLayout.setOnClickListener(mOnClickListener);
                            fragment.ll_report.setOnClickListener(mOnClickListener);
                            fragment.ll_prescription.setOnClickListener(mOnClickListener);
                            fragment.ll_end.setOnClickListener(mOnClickListener);
                            fragment.ll_end_follow.setOnClickListener(mOnClickListener);
                            fragment.ll_start_follow.setOnClickListener(mOnClickListener);
                            fragment.ll_visits.setOnClickListener(mOnClickListener);

                            // Runs on each refresh, so chuFangUrl and the prescription button
                            // follow the newest order.
                            getNYButtonState();


                            // Passes the order, if one has loaded, to the consultation-record
                            // screen.
                            fragment.ll_wenzhen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, PatientWenZhenActivity.class);
                                    if(saveOrderDetail!=null){
                                        intent.putExtra("itembean",saveOrderDetail);
                                    }
                                    P2PMessageActivity2.this.startActivity(intent);
                                }
                            });
                        }
                    }
                }, 300);


            }

        });

    }

    /**
     * Asks the doctor whether to start a free follow-up; when the dialog confirms, a follow-up
     * order is created for userId.
     */
    private void createOrder() {
        OperateDialog.OnConfirmListener listener = new OperateDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean isConfirmed) {
                // Created for the static userId, so the screen that opened this chat has to set
                // that value first.
                service.createDoctorFollowOrder(MyApplication.getInstance().accountID, userId).compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HttpExceptionUtil.retrofitException(throwable, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, throwable.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        // On success the flag is cleared again and the order is reloaded, which
                        // now should carry an order id.
                        if (responseBase.getCode() == 0) {
                            isFromPatient = false;
                            requestZixunInfo();
                        } else {
                            CommonUtils.showToast(MyApplication.getInstance(), responseBase.getMsg());
                        }
                    }
                });
            }
        };
        // The request above is only sent once this dialog calls onConfirm.
        OperateDialog.build(this, "温馨提示", "问诊已结束，是否给患者发起免费随访?", "确认", listener);
    }

    /**
     * The registration button is shown only when the server's registration flag for this order
     * number is non-zero; a flag of 0 hides it.
     */
    private void getButtonDisplay(String orderNo) {
        service.getButtonDisplay(MyApplication.getInstance().accountID, orderNo).compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase<ButtonBean>>() {
            @Override
            public void onCompleted() {
                DissWeiXinLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                DissWeiXinLoading();
                HttpExceptionUtil.retrofitException(throwable, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        CommonUtils.showToast(mContext, throwable.getMessage());
                    }
                });
            }

            @Override
            public void onNext(ResponseBase<ButtonBean> responseBase) {
                DissWeiXinLoading();
                if (responseBase != null && responseBase.getData() != null) {
                    if (responseBase.getData().getRegistrationFlag() == 0) {//没有挂号按钮并且隐藏挂号按钮
                        fragment.llYuYueGuaHao.setVisibility(View.GONE);
                    } else {
                        fragment.llYuYueGuaHao.setVisibility(View.VISIBLE);
                        // The listener is set again on each refresh; tapping asks for confirmation
                        // before sending.
                        fragment.llYuYueGuaHao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendRegisterDoctor();

                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Confirm dialog; after confirmation it sends a registration-appointment message for this
     * session.
     */
    private void sendRegisterDoctor() {
        OperateDialog.OnConfirmListener listener = new OperateDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean isConfirmed) {
                service.sendRegisterDoctor(MyApplication.getInstance().accountID, sessionId).compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        DissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(throwable, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, throwable.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        DissWeiXinLoading();
                        // A toast appears only when the response has data; a success code of 0
                        // gives the success text, any other code the server message.
                        if (responseBase != null && responseBase.getData() != null) {
                            if (responseBase.getCode() == 0) {
                                ToastUtils.showText(P2PMessageActivity2.this, "发送预约消息成功");
                            } else {
                                ToastUtils.showText(P2PMessageActivity2.this, responseBase.getMsg());
                            }
                        }
                    }
                });

            }
        };
        OperateDialog.build(this, "温馨提示", "请确认是否发送挂号预约？", "确认", listener);
    }

    /**
     * Shared click handler for the status and fragment buttons that requestZixunInfo wires up;
     * each case is picked by the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_prescription:
                    // Order not loaded yet: shows the cannot-prescribe dialog.
                    if (saveOrderDetail == null) {
                        chufangClickBefore();
                        return;
                    }
                    // Orders that are not received yet or are in consultation go through the
                    // accept step; other statuses fall through to the order-status check or a
                    // direct getPuk.
                    if (saveOrderDetail.getProcessStatus().equals("UN_RECEPTION") || saveOrderDetail.getProcessStatus().equals("CONSULTING")) {
                        if (TextUtils.isEmpty(chuFangUrl)) return;
                        // When the bar shows either waiting wording, the order is accepted first,
                        // and the flag makes a successful accept go on to open the prescription
                        // page.
                        if (rl_consultation_status.getVisibility() == View.VISIBLE) {
                            if (tv_status_str.getText().equals("咨询中，回复后开始计时") || tv_status_str.getText().equals("待开始")) {
                                receptMyDoctorOrder();
                                chufangQuanxianFlag = true;
                            } else {
                                chuFangClickZhong();
                            }
                        } else {
                            chuFangClickZhong();
                        }
                        break;
                    }

                    // Only scene 1 orders that have an order number are checked with the server
                    // before opening.
                    if (saveOrderDetail.getScene() == 1
                            && !TextUtils.isEmpty(saveOrderDetail.getOrderNo())) {
                        //先校验订单状态
                        service.checkOrderStatus(saveOrderDetail.getOrderNo(), saveOrderDetail.getScene())
                                .compose(RxSchedulersHelper.applySchedulersImmediately())
                                .subscribe(new rx.Subscriber<ResponseBase<OrderStatusBean>>() {

                                    @Override
                                    public void onNext(ResponseBase<OrderStatusBean> responseBase) {
                                        if (responseBase != null) {
                                            // A non-empty prompt message blocks opening and is
                                            // shown in the tips dialog; an empty one goes on to
                                            // getPuk with the order's scene, number and drugstore.
                                            if (!TextUtils.isEmpty(responseBase.getData().getPromptMessage())) {
                                                showChuFangTipsDialog(responseBase.getData().getPromptMessage());
                                            } else {
                                                getPuk(saveOrderDetail.getScene(), "", saveOrderDetail.getOrderNo(), saveOrderDetail.getDrugstoreId());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                                            @Override
                                            public void sure() {

                                            }

                                            @Override
                                            public void cancel() {
                                                CommonUtils.showToast(mContext, e.getMessage());
                                            }
                                        });
                                    }
                                });
                    } else {
                        // No store patient order id is passed here, so getPuk leaves out that
                        // parameter.
                        getPuk(saveOrderDetail.getScene(), "", saveOrderDetail.getOrderNo(), saveOrderDetail.getDrugstoreId());
                    }
                    break;
                case R.id.Patientrecord_linearLayout:
                    showWeiXinLoading();
                    // Results are delivered on the main thread; both outcomes hide the loading
                    // view.
                    service.getTakeWith(MyApplication.getInstance().accountID, sessionId, "MY_DOCTOR")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ResponseBase<TakeWithBean>>() {
                                @Override
                                public void onCompleted() {
                                    DissWeiXinLoading();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    DissWeiXinLoading();
                                    HttpExceptionUtil.retrofitException(e, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                                        @Override
                                        public void sure() {

                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                }

                                @Override
                                public void onNext(ResponseBase<TakeWithBean> responseBase) {
                                    DissWeiXinLoading();
                                    TakeWithBean bean = responseBase.getData();
                                    if (bean != null) {
                                        // Only the exact text true opens the returned
                                        // health-record URL; any other value, or no data at all,
                                        // opens the local patient info screen for this account.
                                        if (TextUtils.equals(bean.isTakeWith, "true")) {
                                            //跳转健康档案
                                            Intent intent = new Intent();
                                            intent.putExtra(WebviewActivity.URL_PATH, bean.takeWithUrl);
                                            intent.setClass(mContext, WebviewActivity.class);
                                            mContext.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, PatientInfo2Activity.class);
                                            intent.putExtra(ACCID_KEY, sessionId);
                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, PatientInfo2Activity.class);
                                        intent.putExtra(ACCID_KEY, sessionId);
                                        startActivity(intent);
                                    }
                                }
                            });


                    break;
                // Ending a consultation and ending a follow-up use the same confirmation dialog.
                case R.id.ll_end:
                    createEndDialog(mContext);
                    break;
                case R.id.ll_end_follow:
                    createEndDialog(mContext);
                    break;
                // Accepts the order, which only goes to the server when remaining time is 0, and
                // swaps the start and end follow-up buttons at once without waiting for the reply.
                case R.id.ll_start_follow:
                    receptMyDoctorOrder();
                    fragment.ll_start_follow.setVisibility(View.GONE);
                    fragment.ll_end_follow.setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_visits:
                    // Without order data the tap only reloads the order, and the doctor has to tap
                    // again.
                    if (saveOrderDetail == null) {
                        showWeiXinLoading();
                        requestZixunInfo();
                        return;
                    }
                    String idCard = saveOrderDetail.getIdCard();
                    String patientName = saveOrderDetail.getPatientName();
                    // Falls back to the patient name held by NimCache's inquiry status when the
                    // order has none.
                    if (TextUtils.isEmpty(patientName)) {
                        patientName = NimCache.inquiryStatusBean.getPatientMdlName();
                    }

                    String time = "" + TimeUtils.getCurSec();
                    Md5.getResult(Md5.getResult(idCard + patientName + time));
                    // A waiting status is accepted before the records flow continues.
                    if (tv_status_str.getText().equals("咨询中，回复后开始计时") || tv_status_str.getText().equals("待开始")) {
                        receptMyDoctorOrder();
                    }
                    // A final copy, so the anonymous subscriber below can capture it.
                    String finalPatientName = patientName;
                    RetrofitManager.getInstance().getService()
                            .loginOpenClientAndAuthorize(MyApplication.getInstance().accountID, sessionId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<LoginClientBean>>() {
                        @Override
                        public void onCompleted() {


                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ResponseBase<LoginClientBean> responseBase) {

                            // When the response says not authorized, the records web page opens
                            // straight away; otherwise the authorize dialog is shown. No data does
                            // nothing.
                            if (responseBase.getData() != null) {
                                //判断是否授权
                                if (responseBase.getData().isAuthorize() == false) {
                                    //跳转健康档案
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, WebviewActivity.class);
                                    // The page address carries the patient name, client id, area,
                                    // the order's id card and a token made of token type, a space
                                    // and access token.
                                    String url = "https://health-records.example/patientRecords?name=" + finalPatientName + "&clientId=" + responseBase.getData().getClientId() + "&isDoctor=1&city=" + responseBase.getData().getArea() + "&cardNo=" + saveOrderDetail.getIdCard() + "&token=" + responseBase.getData().getToken_type() + " " + responseBase.getData().getAccess_token();
                                    intent.putExtra(WebviewActivity.URL_PATH, url);
                                    // Flags that tell WebviewActivity how to lay out this page.
                                    intent.putExtra("needadjustsize", true);
                                    intent.putExtra("hidenav", true);
                                    intent.putExtra("NEEDHIDE", true);
                                    intent.putExtra("HEALTH_REPORT", true);
                                    mContext.startActivity(intent);
                                } else {
                                    createauthorizeDialog(P2PMessageActivity2.this);
                                }
                            }
                        }
                    });

                    break;
                case R.id.ll_report:
                    // Opens the health education screen for this account, with clinic type
                    // MY_DOCTOR and session type 0.
                    Intent intent = new Intent(P2PMessageActivity2.this, HealthEducationActivity.class);
                    intent.putExtra("receiveAccount", sessionId);
                    intent.putExtra("clinicType", "MY_DOCTOR");
                    intent.putExtra("sessiontype", 0);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Any status change of a message in this session while the bar shows a waiting wording
     * triggers an accept, so the order is accepted once messages go through.
     */
    Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message.getSessionId().equals(sessionId)) {
                if (rl_consultation_status.getVisibility() == View.VISIBLE) {
                    if (tv_status_str.getText().equals("咨询中，回复后开始计时") || tv_status_str.getText().equals("待开始")) {
                        receptMyDoctorOrder();
                    }
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Clean-up must pair with onCreate: the timer, the static flags, the NIM observers and the
        // EventBus registration.
        super.onDestroy();
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        // The statics outlive the instance, so they are reset here to stop the next chat seeing
        // stale values.
        isFromPatient = false;
        userId = 0;
        registerObservers(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }
    }

    /**
     * Example: account patient_7 with command MY_DOCTOR writes the key
     * patient_7MY_DOCTORUNREADCOUNT.
     */
    private void setUnreadCount(String accountId, String commond, int unreadCount) {
        SharedPreferencesUtil.setShareInt(accountId + commond + UNREADCOUNT, unreadCount, mContext);
    }

    /**
     * Suffix of the unread-count preference key; an instance field, so it is set before any method
     * can run.
     */
    private final String UNREADCOUNT = "UNREADCOUNT";

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as visible for showCommandMessage.
        isResume = true;
        // Lets one prescription page open during this visible period.
        startChufangTimes = 0;
        // Each return to the screen reloads the order.
        requestZixunInfo();
    }


    @Override
    protected void onStop() {
        // Leaving the screen clears the visible flag and the stored unread count for this chat.
        super.onStop();
        isResume = false;
        setUnreadCount(sessionId, "MY_DOCTOR", 0);

    }

    /**
     * The same flag registers or unregisters all four observers, so one call with true and one
     * with false keep them balanced.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }

        // 注册自定义通知的观察者
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);
        // Drives statusObserver's automatic accept.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
        // The friend observer's callbacks have empty bodies, but it is registered and removed
        // along with the others.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
    }

    // 接诊

    public void receptMyDoctorOrder() {


        //剩余时间为0时才接诊
        if (saveOrderDetail != null && saveOrderDetail.getRemainTime() == 0) {
            // Called from the status observer, the prescription flows, follow-up start and
            // records; when no order has loaded or remaining time is above 0 nothing is sent, and
            // chufangQuanxianFlag stays as it was.
            service.receptNewMyDoctorOrder(sessionId, MyApplication.getInstance().accountID).compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
                @Override
                public void onCompleted() {
                    DissWeiXinLoading();
                }

                @Override
                public void onError(Throwable e) {
                    HttpExceptionUtil.retrofitException(e, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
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
                public void onNext(ResponseBase responseBase) {

                    // This endpoint treats 200 as success, while most others in this class check
                    // for 0.
                    if (responseBase.getCode() == 200) {
                        requestZixunInfo();
                        // Finishes a prescription tap that had to wait for the accept, and clears
                        // the flag so that it opens only once.
                        if (chufangQuanxianFlag) {
                            chuFangClickZhong();
                            chufangQuanxianFlag = false;
                        }
                    } else {
                        CommonUtils.showToast(mContext, responseBase.getMessage());
                    }


                }

            });
        }


    }


    /**
     * 命令消息接收观察者
     */
    Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Ignores notifications from other sessions and from anything other than one-to-one
            // chats.
            if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }

            showCommandMessage(message);
        }
    };

    /**
     * 好友资料变更观察者
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        // All four friend-data callbacks have empty bodies.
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
     * The observer is created once and reused for later registrations.
     */
    private void registerUserInfoObserver() {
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

    /**
     * Does nothing if the observer was never created.
     */
    private void unregisterUserInfoObserver() {
        if (uinfoObserver != null) {
            UserInfoHelper.unregisterObserver(uinfoObserver);
        }
    }

    private UserInfoObservable.UserInfoObserver uinfoObserver;

    /**
     * Handles custom notifications that pass commandObserver; only the typing hint is acted on.
     */
    protected void showCommandMessage(CustomNotification message) {
        Map<String, Object> map = message.getPushPayload();
        // Notifications without a message-type key in the push payload are ignored.
        if (!map.containsKey("IM_MESSAGE_TYPE")) {
            return;
        }
        String childType =  (String)map.get("IM_MESSAGE_TYPE");
        // An empty type still passes; a non-empty type other than MY_DOCTOR is dropped.
        if (!TextUtils.isEmpty(childType) && !childType.equals("MY_DOCTOR")) {
            return;
        }
        // Notifications that arrive while the screen is not resumed are dropped.
        if(!isResume){
            return;
        }


        String content = message.getContent();
        try {
            // Parse failures and a missing id are swallowed by the empty catch, so a bad payload
            // has no effect.
            JSONObject json = JSON.parseObject(content);
            int id = json.getIntValue("id"); // 命令的ID

            // Command 1 is the other side typing; every other id is ignored.
            switch (id) {
                case 1://对方正在输入
                    mtitleTv.setText("对方正在输入...");
                    // After 5000 ms the title goes back to the stored titlestr, even if a newer
                    // hint was shown in between.
                    mtitleTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // titlestr is set by requestZixunInfo; here it is rendered through
                            // Html.fromHtml.
                            mtitleTv.setText(Html.fromHtml(titlestr));
                        }
                    }, 5000);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }


    /**
     * Created by fragment(); the handlers reach the chat panel's buttons through it.
     */
    private MessageFragment fragment;

    @Override
    protected MessageFragment fragment() {
        // The launch extras need to be present; they become the fragment's arguments.
        Bundle arguments = getIntent().getExtras();
        // Marks the fragment's session as one-to-one.
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_message_activity;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.navigateId = R.drawable.toolbar_top_back;
        // Shows the back arrow as the toolbar's navigation icon.
        setToolBar(R.id.toolbar, options);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to whichever screen started this one for a result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * A new dialog is built on each call and replaces the previous reference.
     */
    public void showDialog(String s) {
        nopayAvDialog = createOpenDialog(this, s, "");
        if (!nopayAvDialog.isShowing()) {
            nopayAvDialog.show();
        }
    }

    /**
     * Builds a one-button notice dialog with optional title and content; only confirm dismisses it
     * from the layout, since outside touches are disabled.
     */
    public Dialog createOpenDialog(Context context, String content, String title) {
        final Dialog dlg = new Dialog(context, R.style.dialog);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_queding) {
                    dlg.dismiss();
                }
            }
        };
        dlg.setContentView(R.layout.zixun_relative_chat);
        dlg.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // Example: on a 1000-pixel-wide screen the dialog is 830 pixels wide.
        params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.83);
        TextView queding = (TextView) dlg.findViewById(R.id.tv_queding);
        TextView tv_title = (TextView) dlg.findViewById(R.id.tv_title);
        // An empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        TextView tv_zixun_tip_content = (TextView) dlg.findViewById(R.id.tv_zixun_tip_content);
        TextView tv_cancel = (TextView) dlg.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        // Content is set only when non-empty.
        if (!TextUtils.isEmpty(content)) {
            tv_zixun_tip_content.setText(content);
        } else {
            tv_cancel.setVisibility(View.GONE);
        }
        // Runs for every call, so the cancel button ends hidden whatever the content.
        tv_cancel.setVisibility(View.GONE);
        queding.setOnClickListener(listener);
        return dlg;
    }

    /**
     * Offers to add the patient to or remove them from the blacklist, wording the menu and
     * confirmation from the current state.
     */
    public void showBlackListDialog() {
        // Read again on each call, so the labels and action follow the latest state.
        black = NIMClient.getService(FriendService.class).isInBlackList(sessionId);
        // The menu and its listener are built once; the listener reads black when tapped, so reuse
        // stays correct.
        if (menudialog == null) {
            menudialog = new ChoosePicSourceDialog(mContext);
            menudialog.setmListener(new ChoosePicSourceDialog.OnInteractionListener() {
                @Override
                public void onInteractionListener(View v) {
                    switch (v.getId()) {
                        case R.id.tv_choose_pic_source_dismiss:
                            menudialog.dismiss();
                            break;
                        // The take-photo item of the picker layout serves as the blacklist toggle.
                        case R.id.tv_choose_pic_source_take_photo:
                            tipsDialog = new PrescribeAlertDialog(mContext) {
                                @Override
                                public void clickCallBack(View v) {
                                    if (v.getId() == R.id.tv_sure) {
                                        if (black) {
                                            removeFromBlackList();
                                        } else {
                                            addToBlackList();
                                        }
                                    }
                                }
                            };
                            // The dialog is shown before its texts are set, and those setters run
                            // on the shown dialog.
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
        menudialog.show();
        // The label is set on every show, after the blacklist state has been read.
        if (black) menudialog.setItemTextStr("移出黑名单");
        else menudialog.setItemTextStr("加入黑名单");
    }

    /**
     * Sends action 1 for this patient and doctor; a code of 0 shows the added-to-blacklist toast.
     */
    private void addToBlackList() {
        RetrofitManager.getInstance().getService().blockMypatientByDoctorId(sessionId, MyApplication.getInstance().accountID, "1").compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                HttpExceptionUtil.retrofitException(e, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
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
            public void onNext(ResponseBase responseBase) {
                if (responseBase.getCode() == 0) {
                    Toast.makeText(mContext, R.string.add_to_black, Toast.LENGTH_SHORT).show();
                } else {
                    CommonUtils.showToast(mContext, responseBase.getMsg());
                }
            }
        });
    }

    private void removeFromBlackList() {
        // The same endpoint with action 2 removes the patient from the blacklist.
        RetrofitManager.getInstance().getService().blockMypatientByDoctorId(sessionId, MyApplication.getInstance().accountID, "2").compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                HttpExceptionUtil.retrofitException(e, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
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
            public void onNext(ResponseBase responseBase) {
                if (responseBase.getCode() == 0) {
                    Toast.makeText(mContext, R.string.delete_from_black, Toast.LENGTH_SHORT).show();
                } else {
                    CommonUtils.showToast(mContext, responseBase.getMsg());
                }
            }
        });

    }


    /**
     * Confirms and ends the current consultation or follow-up through orderNewConsulted, with
     * orderId from initOverlayoutUI. Built once and reused.
     */
    private void createEndDialog(Context context) {
        if (endDialog == null) {
            endDialog = new Dialog(context, R.style.dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.tv_cancel) {
                        endDialog.dismiss();
                    } else if (id == R.id.tv_queding) {

                        endDialog.dismiss();
                        showWeiXinLoading();
                        // Loading is shown first; onNext hides it, and on error it is hidden only
                        // through the reconnect cancel callback.
                        service.orderNewConsulted(MyApplication.getInstance().accountID, orderId).compose(RxSchedulersHelper.applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                HttpExceptionUtil.retrofitException(throwable, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void sure() {

                                    }

                                    @Override
                                    public void cancel() {
                                        DissWeiXinLoading();
                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase responseBase) {
                                DissWeiXinLoading();
                                if (responseBase != null) {
                                    int code = responseBase.getCode();

                                    // The end call accepts both 200 and 0 as success.
                                    if (code == 200 || code == 0) {
                                        jieShu();

                                        // The timer is cancelled and cleared before the reload, so
                                        // the refreshed order starts from a clean state.
                                        if (mCountDownTimer != null) {
                                            mCountDownTimer.cancel();
                                            mCountDownTimer = null;
                                        }
                                        requestZixunInfo();
                                    } else {
                                        String msg = responseBase.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            CommonUtils.showToast(mContext, msg);
                                        }
                                    }
                                }
                            }

                        });
                    }

                }
            };
            endDialog.setContentView(R.layout.zixun_relative_dialog);
            endDialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = endDialog.getWindow().getAttributes();
            params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_title = (TextView) endDialog.findViewById(R.id.tv_title);
            tv_title.setText("温馨提示");
            TextView tv_zixun_tip_content = (TextView) endDialog.findViewById(R.id.tv_zixun_tip_content);
            {
                // The wording is chosen from the order scene when the dialog is first built, which
                // needs saveOrderDetail; reuse keeps that wording. Scene 3 reads as a follow-up.
                if (saveOrderDetail.getScene() == 3) {
                    tv_zixun_tip_content.setText("是否确认结束当前随访");
                } else {
                    tv_zixun_tip_content.setText("是否确认结束当前咨询");
                }
            }
            TextView tv_cancel = (TextView) endDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(listener);
            TextView queding = (TextView) endDialog.findViewById(R.id.tv_queding);

            queding.setText(getString(R.string.queding_ok));
            queding.setOnClickListener(listener);
        }

        if (!endDialog.isShowing()) {
            endDialog.show();
        }

    }


    /**
     * Asks whether to request the patient's authorization to view health records; confirm sends
     * that request. Built once.
     */
    private void createauthorizeDialog(Context context) {
        if (authorizeDialog == null) {
            authorizeDialog = new Dialog(context, R.style.dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.tv_cancel) {
                        authorizeDialog.dismiss();
                    } else if (id == R.id.tv_queding) {
                        authorizeDialog.dismiss();

                        sendAuthorizeViewingHealth();

                    }
                }
            };
            authorizeDialog.setContentView(R.layout.authorize_dialog);
            authorizeDialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = authorizeDialog.getWindow().getAttributes();
            params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);

            TextView tv_cancel = (TextView) authorizeDialog.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(listener);
            TextView queding = (TextView) authorizeDialog.findViewById(R.id.tv_queding);

            queding.setText(getString(R.string.queding_ok));
            queding.setOnClickListener(listener);
        }

        if (!authorizeDialog.isShowing()) {
            authorizeDialog.show();
        }

    }


    /**
     * 再次请求授权接口
     */
    private void sendAuthorizeViewingHealth() {
        // Results arrive on the main thread; loading is hidden on completion and on error.
        showWeiXinLoading();
        RetrofitManager.getInstance().getService().sendAuthorizeViewingHealth(MyApplication.getInstance().accountID, sessionId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<String>>() {
            @Override
            public void onCompleted() {
                DissWeiXinLoading();
            }

            @Override
            public void onError(Throwable e) {
                DissWeiXinLoading();
                HttpExceptionUtil.retrofitException(e, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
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
            public void onNext(ResponseBase<String> stringResponseBase) {
                // The toast shows for any response that reaches onNext; the code is not checked.
                ToastUtils.showText(P2PMessageActivity2.this, "请求授权成功");
            }
        });

    }

    /**
     * Gives other components the order most recently loaded.
     */
    public NewMyPatientOrderBean getSaveOrderDetail() {
        return saveOrderDetail;
    }


    /**
     * Sets the status bar, countdown and end button from an order. The order's remaining time in
     * seconds decides between a running countdown and one of the waiting wordings.
     */
    public void initOverlayoutUI(final NewMyPatientOrderBean order) {
        // String concatenation turns a null id into the text null.
        orderId = order.getOrderId() + "";
        //能拿到OrderId状态才为正常，显示接诊中，否则隐藏接诊中，且关闭定时器
        if (!TextUtils.isEmpty(order.getOrderId())) {
            // The bar shows only when the order has an id; without one it is hidden and the timer
            // stopped.
            rl_consultation_status.setVisibility(View.VISIBLE);
        } else {
            rl_consultation_status.setVisibility(View.GONE);
            if (mCountDownTimer != null) mCountDownTimer.cancel();
        }
        // Remaining time in seconds, as a long for the millisecond product below.
        long newTime = Long.parseLong(order.getRemainTime() + "");
        if (order.getRemainTime() > 0) {
            tv_status_str.setText(getString(R.string.zixuning));
            // Example: a remaining time of 90 gives a 90000 ms timer that ticks every 1000 ms,
            // counting down to onFinish.
            mCountDownTimer = new CountDownTimer(newTime * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // generateTime also refreshes mTimeUnits for the same value.
                    showTime = generateTime(l);
                    String content = String.format(getString(R.string.consulting_time), showTime);

                    SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    // Colours the first showTime.length() characters of the formatted text.
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#00CECC")), 0, showTime.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    time_tv.setText(ssb);
                }

                @Override
                public void onFinish() {
                    // At zero the bar and end button are hidden and the order is reloaded, which
                    // draws the next state.
                    rl_consultation_status.setVisibility(View.GONE);
                    fragment.ll_end.setVisibility(View.GONE);
                    requestZixunInfo();
                }
            };
            mCountDownTimer.start();
        } else {
            // No time left: stop any timer and show a waiting state.
            if (mCountDownTimer != null) mCountDownTimer.cancel();

            // Scene 3 shows the waiting-to-start wording and icon and forces the bar visible.
            if (saveOrderDetail!= null && saveOrderDetail.getScene() == 3) {//随访的标识显示随访状态
                tv_status_str.setText("待开始");
                rl_consultation_status.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.mipmap.icon_wait).into(iv_status);
            } else {
                tv_status_str.setText("咨询中，回复后开始计时");
                Glide.with(this).load(R.drawable.icon_consult11).into(iv_status);
            }

            time_tv.setText("");
            // Order status 8 overrides the wording above with the wait-for-payment text.
            if (saveOrderDetail.getOrderStatus() == 8) {
                tv_status_str.setText("患者支付咨询费后，开始计时");
                rl_consultation_status.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.icon_consult11).into(iv_status);
            }
        }
        //处理是否显示结束按钮
        if (order.getGoodsType().equals("ALL_SINGLE") && order.getRemainTime() > 0) {
            // The end button shows only for ALL_SINGLE goods with time left; its text depends on
            // the scene.
            fragment.ll_end.setVisibility(View.VISIBLE);//问诊结束
            fragment.tvClose.setText("结束问诊");
            // For follow-ups the end text changes and the prescription button is hidden.
            if (saveOrderDetail.getScene() == 3) {
                fragment.tvClose.setText("结束随访");
                fragment.ll_prescription.setVisibility(View.GONE);//处方按钮
            }

        } else {
            // Every other order hides the end button.
            fragment.ll_end.setVisibility(View.GONE);
        }
    }

    /**
     * Offset added to every start index in mTimeUnits; 0 unless a caller sets it.
     */
    public int mBeforeIndex = 0;
    /**
     * One row per number in the last string from generateTime, holding its start index and length,
     * for callers that colour single numbers.
     */
    public int[][] mTimeUnits;

    /**
     * Turns milliseconds into a countdown text that drops leading units at zero, and records where
     * each number sits in mTimeUnits.
     */
    public String generateTime(long time) {
        mTimeUnits = null;
        // Splits whole seconds into days, hours, minutes and seconds; leftover milliseconds are
        // dropped by the integer division.
        int totalSeconds = (int) (time / 1000); //获取传入param0的秒数
        int seconds = totalSeconds % 60; //获取将传入秒数转换成分钟后的秒数
        int minutes = (totalSeconds / 60) % 60; //获取传入秒数的分钟数
        int hours = (totalSeconds / 3600) % 24; //获取传入param0的小时数
        int days = totalSeconds / 86400;//获取传入param0的天数
        String str = "";
        // Example: 90061000 ms gives 1天01时01分01秒 with rows {0,1},{2,2},{5,2},{8,2} when
        // mBeforeIndex is 0.
        if (days > 0) {
            str = String.format("%01d天%02d时%02d分%02d秒", days, hours, minutes, seconds);
            //获取需要改变颜色的数字所在str中的起始结束位置
            //天数
            mTimeUnits = new int[4][2];
            mTimeUnits[0][0] = 0 + mBeforeIndex;
            mTimeUnits[0][1] = String.format("%01d", days).length();
            //小时
            mTimeUnits[1][0] = (0 + mBeforeIndex) + String.format("%01d", days).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", hours).length();
            //分钟
            mTimeUnits[2][0] = (0 + mBeforeIndex) + String.format("%01d", days).length() +
                    String.format("%02d", hours).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", minutes).length();
            //秒
            mTimeUnits[3][0] = (0 + mBeforeIndex) + String.format("%01d", days).length() +
                    String.format("%02d", hours).length() + String.format("%02d", minutes).length() + 3;
            mTimeUnits[3][1] = String.format("%02d", seconds).length();

        } else if (hours > 0) {
            // Example: 3723000 ms gives 01时02分03秒 with rows {0,2},{3,2},{6,2}.
            str = String.format("%02d时%02d分%02d秒", hours, minutes, seconds);
            mTimeUnits = new int[3][2];
            mTimeUnits[0][0] = 0 + mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", hours).length();
            mTimeUnits[1][0] = (0 + mBeforeIndex) + String.format("%02d", hours).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", minutes).length();
            mTimeUnits[2][0] = (0 + mBeforeIndex) + String.format("%02d", hours).length() +
                    String.format("%02d", minutes).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", seconds).length();
        } else if (minutes > 0) {
            // Example: 125000 ms gives 02分05秒 with rows {0,2},{3,2}.
            str = String.format("%02d分%02d秒", minutes, seconds);
            mTimeUnits = new int[2][2];
            mTimeUnits[0][0] = 0 + mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", minutes).length();
            mTimeUnits[1][0] = (0 + mBeforeIndex) + String.format("%02d", minutes).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", seconds).length();
        } else {
            // Under a minute the seconds are space-padded, so 5 s reads as a space, 5 and the
            // seconds mark; the recorded length is still 2.
            str = String.format("%2d秒", seconds);
            mTimeUnits = new int[1][2];
            mTimeUnits[0][0] = 0 + mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", seconds).length();
        }
        return str;
    }


    /**
     * Reacts only to messages that belong to this chat's message list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyCusMessage collectApp) {
        IMMessage message = collectApp.getImMessage();

        if (fragment != null && fragment.messageListPanel != null && fragment.messageListPanel.isMyMessage(message)) {
            if (message.getAttachment() instanceof PatientTipAttachment) {
                int code1 = ((PatientTipAttachment) message.getAttachment()).getCode();
                // A patient tip with code 1 calls jieShu.
                if (code1 == 1) {
                    jieShu();
                }
            } else if (message.getAttachment() instanceof TreatmentAttachment) {
                int code1 = ((TreatmentAttachment) message.getAttachment()).getCode();
                // A treatment message with code 3 reloads the order.
                if (code1 == 3) {
                    requestZixunInfo();
                }
            }
        }
    }

    /**
     * Shows the questionnaire popup from the bottom, fills it from the server, and sends the
     * chosen questionnaire as a custom chat message.
     */
    private void showDialog() {
        if (popWindow == null) {
            popWindow = new WenJuanWindow(this);
        }
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width with a height of 0.
        popWindow.setHeight(0);
        emptyView = LayoutInflater.from(this).inflate(R.layout.askempty, null);
        popWindow.setPopupGravity(Gravity.BOTTOM);
        // Slides in from one popup-height below to its place, and out the reverse way.
        Animation showAnimation = createTranslateAnimation(0f, 0f, 1f, 0f);
        Animation dismissAnimation = createTranslateAnimation(0f, 0f, 0f, 1f);
        popWindow.setShowAnimation(showAnimation);
        popWindow.setDismissAnimation(dismissAnimation);
        popWindow.showPopupWindow();
        View view = popWindow.getContentView();
        RecyclerView askRv = (RecyclerView) view.findViewById(R.id.rv_ask);
        askRv.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter on each show, empty until requestAskData sets its data; until then the
        // empty view shows.
        askAdapter = new AskAdapter(R.layout.item_ask, null);
        askRv.setAdapter(askAdapter);
        askAdapter.setEmptyView(emptyView);
        view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) popWindow.dismiss();
            }
        });
        askAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the send control on an item sends; the item's name and address fill the
                // attachment.
                if (id == R.id.tvSend) {
                    List<AskBean.DataBean> data = adapter.getData();
                    //发送调查问卷
                    DiaoChaWenJuanAttachment attachment = new DiaoChaWenJuanAttachment();
                    attachment.setContent(data.get(position).getName());
                    // Info type 5 with the questionnaire subtitle; the other fields are left blank
                    // or zero.
                    attachment.setInfoType("5");
                    attachment.setLinkUrl(data.get(position).getAddress());
                    attachment.setSubTitle("调查问卷");
                    attachment.setUrlImg("");
                    attachment.setColor(0);
                    attachment.setCode(0);
                    attachment.setSubTitleColor("0");
                    attachment.setOrderId("");
                    // Sent to this session as a one-to-one custom message through the fragment.
                    IMMessage textMessage = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.P2P, "调查问卷", attachment);
                    if (fragment != null) fragment.sendMessage(textMessage);
                    if (popWindow != null) {
                        popWindow.dismiss();
                        // Cleared after sending so that the next show builds a fresh popup.
                        popWindow = null;
                    }
                }
            }
        });
        requestAskData();
    }


    /**
     * Loads the questionnaires for this doctor and hospital into askAdapter, so showDialog() must
     * have created the adapter first.
     */
    private void requestAskData() {
        RetrofitManager.getInstance().getService()
                .getQuestionnaireList(MyApplication.getInstance().accountID, MyApplication.getInstance().hospitalId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<AskBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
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
                        // Only a code of 0 replaces the list; other codes leave the empty view.
                        if (askBean.getCode() == 0) {
                            askAdapter.setNewData(askBean.getData());
                        }
                    }
                });
    }


    /**
     * Deltas are fractions of the view's own size; each animation lasts 200 ms and slows down
     * toward its end.
     */
    private Animation createTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }


    /**
     * Prescription request raised from elsewhere through EventBus; the accept, order-status check
     * and getPuk rules are the same as for the button, using the event's ids.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DrugEvent drugEvent) {
        if (saveOrderDetail == null) return;
        //处方
        if (saveOrderDetail.getProcessStatus().equals("UN_RECEPTION") || saveOrderDetail.getProcessStatus().equals("CONSULTING")) {
            // In the receiving or consulting states an empty URL gives a toast and stops.
            if (TextUtils.isEmpty(chuFangUrl)) {
                ToastUtils.showText(this, "处方链接获取失败，请退出重试");
                return;
            }
            // While waiting, only the accept is sent and the flag set, and the event's own ids are
            // not used for the page opened after it.
            if (rl_consultation_status.getVisibility() == View.VISIBLE) {
                if (tv_status_str.getText().equals("咨询中，回复后开始计时") || tv_status_str.getText().equals("待开始")) {
                    receptMyDoctorOrder();
                    chufangQuanxianFlag = true;
                    return;
                }
            }
        }
        // An event without a business order id skips the status check and uses the current order's
        // scene.
        if (TextUtils.isEmpty(drugEvent.getBusinessOrderId())) {
            getPuk(saveOrderDetail.getScene(), drugEvent.getId(), drugEvent.getBusinessOrderId(), drugEvent.getDrugStoreId());
        } else {
            // With a business order id, the status check and any later getPuk use the event's
            // scene.
            service.checkOrderStatus(drugEvent.getBusinessOrderId(), drugEvent.getScene())
                    .compose(RxSchedulersHelper.applySchedulersImmediately())
                    .subscribe(new rx.Subscriber<ResponseBase<OrderStatusBean>>() {

                        @Override
                        public void onNext(ResponseBase<OrderStatusBean> responseBase) {
                            if (responseBase != null) {
                                if (!TextUtils.isEmpty(responseBase.getData().getPromptMessage())) {
                                    showChuFangTipsDialog(responseBase.getData().getPromptMessage());
                                } else {
                                    getPuk(drugEvent.getScene(), drugEvent.getId(), drugEvent.getBusinessOrderId(), drugEvent.getDrugStoreId());
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpExceptionUtil.retrofitException(e, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                                @Override
                                public void sure() {

                                }

                                @Override
                                public void cancel() {
                                    CommonUtils.showToast(mContext, e.getMessage());
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Fetches a key for this session and opens chuFangUrl with the key, session, scene and
     * whichever of drugstore, store order and business order ids are non-empty.
     */
    private void getPuk(final int scene, final String id, final String businessOrderId, final String drugStoreId) {
        // For sessions whose id contains patient_, the prescription-tips request goes out
        // alongside; its response is not inspected.
        if (sessionId.contains("patient_")) {
            RetrofitManager.getInstance().getService().prescriptionTips(MyApplication.getInstance().accid, sessionId).compose(RxSchedulersHelper.
                    applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ResponseBase responseBase) {

                }
            });
        }

        RetrofitManager.getInstance().getService().getPuk(sessionId, MyApplication.getInstance().accountID).compose(RxSchedulersHelper.
                applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                DissWeiXinLoading();
                HttpExceptionUtil.retrofitException(throwable, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        CommonUtils.showToast(mContext, throwable.getMessage());
                    }
                });
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                DissWeiXinLoading();

                // Same one-open-per-resume gate as goKaiChuFang.
                if (startChufangTimes == 0) {
                    if (responseBase.getCode() == 0) {
                        String puk = (String) responseBase.getData();
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebviewActivity.class);
                        String urlString = chuFangUrl;
                        String openUrl = "";
                        // Example: chuFangUrl + "&puk=K&sessionPatientAccid=S&scene=1". The
                        // drugstore, store order and business order parameters follow only when
                        // present. The drugstore one is added when a drugstore id is passed
                        // in.
                        openUrl = urlString + "&puk=" + puk + "&sessionPatientAccid=" + sessionId + "&scene=" + scene;
                        if (!TextUtils.isEmpty(drugStoreId))
                            openUrl += "&drugstoreId=" + drugStoreId;
                        if (!TextUtils.isEmpty(id))
                            openUrl += "&storePatientOrderId=" + id;
                        if (!TextUtils.isEmpty(businessOrderId))
                            openUrl += "&businessOrderId=" + businessOrderId;
                        intent.putExtra(WebviewActivity.URL_PATH, openUrl);
                        intent.putExtra("needadjustsize", false);
                        mContext.startActivity(intent);

                        // Further key responses only show a toast until the next onResume.
                        startChufangTimes++;
                    } else {
                        CommonUtils.showToast(mContext, responseBase.getMsg());
                    }
                } else {
                    CommonUtils.showToast(mContext, responseBase.getMsg());
                }
            }
        });
    }

    /**
     * String events: three names reload the order, endZiXun opens the patient list and closes this
     * screen, and send opens the questionnaire popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (!TextUtils.isEmpty(event) && (event.equals("countDownStart"))) {
            requestZixunInfo();
        } else if (!TextUtils.isEmpty(event) && (event.equals("requestDingDanDan"))) {
            requestZixunInfo();
        } else if (!TextUtils.isEmpty(event) && (event.equals("endZiXun"))) {
            Intent intent = new Intent(mContext, MyPatientActivity.class);
            mContext.startActivity(intent);
            finish();
        } else if (event.equals("send")) {
            showDialog();
        } else if (event.equals("RefreshOrder")) {
            requestZixunInfo();
        }
    }


    private void jieShu() {

    }

    /**
     * Opens the patient info page through PageRouter with platform, environment, doctor and
     * patient accounts.
     */
    public void patientInfo2() {

        Map<String, Object> seeInvitePatientInfo = new HashMap<>();
        seeInvitePatientInfo.put("type", "Android");
        // The first argument is always the text product, so of these branches only the last one
        // matches, putting ReleaseEnv.
        if (TextUtils.equals("product", "develop")) {
            seeInvitePatientInfo.put("env", "DevelopmentEnv");
        } else if (TextUtils.equals("product", "test")) {
            seeInvitePatientInfo.put("env", "TestEnv");
        } else if (TextUtils.equals("product", "preview")) {
            seeInvitePatientInfo.put("env", "PreviewEnv");
        } else if (TextUtils.equals("product", "product")) {
            seeInvitePatientInfo.put("env", "ReleaseEnv");
        }
        seeInvitePatientInfo.put("doctorId", MyApplication.getInstance().accountID);
        seeInvitePatientInfo.put("accId", sessionId);
        seeInvitePatientInfo.put("mobile", "mobile");
        PageRouter.openPageByUrl(this, "PatientInfoPage", seeInvitePatientInfo);

    }

    /**
     * Asks the server whether prescribing is allowed for this hospital, scene, session and
     * business type, then sets chuFangUrl and the prescription button. Without an order the screen
     * is closed.
     */
    public void getNYButtonState() {
        if (saveOrderDetail == null) {
            finish();
            return;
        }
        RetrofitManager.getInstance()
                .getService()
                .getNYButtonStat(MyApplication.getInstance().hospitalId, saveOrderDetail == null ? 0 : saveOrderDetail.getScene(), sessionId, saveOrderDetail.getBusinessTypeId())
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .map(new HttpResultFunc<ChuFangVisibleObject>())
                .subscribe(new Subscriber<ChuFangVisibleObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, P2PMessageActivity2.this, new HttpExceptionUtil.IReconnect() {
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
                        //不是隐藏
                        boolean showFlag = false;
                        // Only the exact text true counts as show.
                        if (!TextUtils.isEmpty(chuFangVisibleObject.isShow()) && chuFangVisibleObject.isShow().equals("true"))
                            showFlag = true;

                        // A non-empty session id without @ takes the new URL; otherwise patient
                        // type 0 takes the older URL and any other type the new one.
                        if (!TextUtils.isEmpty(sessionId) && !sessionId.contains("@")) {
                            chuFangUrl = chuFangVisibleObject.getCreatePrescriptionUrlNew();
                        } else {
                            if (MyApplication.getInstance().patientType == 0)
                                chuFangUrl = chuFangVisibleObject.getCreatePrescriptionUrl();
                            else
                                chuFangUrl = chuFangVisibleObject.getCreatePrescriptionUrlNew();
                        }
                        // Hidden when not allowed or when no URL came back, which also stops the
                        // prescription flows.
                        if (!showFlag || TextUtils.isEmpty(chuFangUrl)) {
                            fragment.ll_prescription.setVisibility(View.GONE);
                        } else {
                            // Follow-up orders of scene 3 never turn the button on here, and keep
                            // whatever visibility initOverlayoutUI gave them.
                            if(saveOrderDetail.getScene() != 3) {
                                fragment.ll_prescription.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

    }
}
