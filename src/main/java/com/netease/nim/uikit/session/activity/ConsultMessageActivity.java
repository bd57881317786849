/*
 * Runs a team chat screen for one consultation order, putting the order's status, countdown and
 * action buttons over a TeamMessageFragment. In onCreate it reads the order id from mBundle and
 * has NetTool load the order detail on a thread-pool task; mHandler gets the result on the main
 * thread and passes it to initOverlayoutUI, which picks the status icon, text, countdown and
 * closing dialog for the order state. Accepting the order (jiezhen) and ending it
 * (createEndDialog) are Retrofit calls through service. Accepting reloads the order detail, while
 * a successful end or an expired countdown opens ReturnVisitActivity and finishes. Team and friend
 * cache observers are registered in onCreate and unregistered in onDestroy, and every resume
 * checks the team again through requestTeamInfo.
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
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.fragment.TeamMessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.contact.ConsultFinishHelper;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.HuanZheDangAnXinXiActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ReturnVisitActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.CustomDialog;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Chat screen for one consultation team whose overlay follows the order's process status.
 */
public class ConsultMessageActivity extends BaseMessageActivity {

    private static final String TAG = "ConsultMessageActivity";
    /**
     * Only fragment() assigns this; the handler, observers and updateTeamInfo all dereference it,
     * so they rely on fragment() having run before them.
     */
    private TeamMessageFragment fragment;
    /**
     * Latest Team passed to updateTeamInfo; stays null until team info has been obtained, and
     * onUpdateTeams does nothing while it is null.
     */
    private Team team;
    private String showTime;
    private Context mContext;
    private TextView tv_status_str, time_tv, mtitleTv;
    private Dialog nopayAvDialog,queDingJieZhenDialog,endDialog;
    /**
     * Order detail from the last get_task_info_ok message; null until the first load arrives, so
     * the patient buttons, which read it, are only wired after that.
     */
    private OrderDetail itembean;
    private View view_hide;
    private ImageView iv_status;
    /**
     * orderid comes from mBundle under ORDERIDKEY and tid from the "account" extra that
     * startWithBundle sets.
     */
    private String orderid,tid;
    private Class<? extends Activity> backToClass;
    /**
     * Countdown for a CONSULTING order; onDestroy cancels it so ticks stop writing to views once
     * the screen is gone.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Patient name from the loaded order, shown in mtitleTv and exposed through getUserName.
     */
    public String userName;
    private CustomDialog mCustomDialog;

    /**
     * Null until the order detail has loaded.
     */
    public OrderDetail getItembean() {
        return itembean;
    }

    public String getUserName(){
        return userName;
    };

    public String getOrderid() {
        return orderid;
    }

    public static final String ORDERIDKEY = "orderid";
    private APIService service;

    /**
     * Packs the session arguments into extras ("account", "customization", "backToClass",
     * "bundle_data" and, when given, "anchor"). onCreate reads "account" and "backToClass", and
     * fragment() passes all extras on to the chat fragment. With FLAG_ACTIVITY_SINGLE_TOP, if this
     * activity is already on top of the task, Android delivers the intent to that instance rather
     * than creating another.
     */
    public static void startWithBundle(Context context, String account, Bundle bundle, SessionCustomization customization, Class<? extends Activity> backToClass, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        intent.putExtra("bundle_data", bundle);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, ConsultMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Message codes for mHandler: get_task_info_ok carries an OrderDetail in obj,
     * get_task_info_fail carries a String to show. add_conclusion is the request code for the
     * conclusion screen, checked in onActivityResult.
     */
    public static final int get_task_info_ok = 2;
    public static final int get_task_info_fail = 3;
    public static final int add_conclusion = 1025;

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper; this lets background tasks pass results in and have them
     * applied to views safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case get_task_info_ok:
                    // A load can finish after the user has left, so a finishing activity skips the
                    // view updates.
                    if (isFinishing()) {
                        break;
                    }
                    // Stores the order before any click listener is set, because each patient
                    // button reads itembean.
                    itembean = (OrderDetail) msg.obj;
                    initOverlayoutUI(itembean);
                    fragment.consult_area_linearlayout.setVisibility(View.VISIBLE);
                    fragment.ll_huanzhe.setOnClickListener(mOnClickListener);
                    fragment.tv_patient_info_datas.setOnClickListener(mOnClickListener);
                    fragment.tv_patient_end.setOnClickListener(mOnClickListener);
                    // Every successful load runs this block, including the reload after accepting
                    // the order, so the overlay is redrawn for the new status.
                    fragment.setlistviewBottomPadding_huanzhe();
                    break;
                case get_task_info_fail:
                    CommonUtils.showToast(mContext, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Shared by the three patient buttons on the fragment; they are only wired after an order has
     * loaded.
     */
    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent toIntent;
            switch (v.getId()) {

                case R.id.ll_huanzhe:
                    toIntent = new Intent();
                    toIntent.setClass(mContext, SubmitConsultActivity.class);
                    toIntent.putExtra("itembean", itembean);
                    // Opened for a result so that onActivityResult can close this screen once a
                    // conclusion is submitted.
                    startActivityForResult(toIntent, add_conclusion);
                    break;
                case R.id.tv_patient_info_datas:
                    toIntent = new Intent();
                    toIntent.setClass(mContext, HuanZheDangAnXinXiActivity.class);
                    toIntent.putExtra(ORDERIDKEY, itembean.getOrderId());
                    startActivity(toIntent);

                    break;
                case R.id.tv_patient_end:
                    createEndDialog(mContext);

                    break;
            }
        }
    };

    /**
     * Keeps the screen in step with team changes from TeamDataCache.
     */
    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {

        @Override
        public void onUpdateTeams(List<Team> teams) {
            LogUtil.i(TAG, "onUpdateTeams");
            if (team == null) {
                return;
            }

            // Only the team this screen shows is used; other teams in the batch are ignored.
            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    updateTeamInfo(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            LogUtil.i(TAG, "onRemoveTeam");
            if (team == null) {
                return;
            }
            if (ConsultMessageActivity.this.team != null && team.getId().equals(ConsultMessageActivity.this.team.getId())) {
                mCustomDialog = new CustomDialog(mContext) {
                    @Override
                    protected void onSure() {
                        mCustomDialog.dismiss();
                        finish();
                    }
                };
                if (!mCustomDialog.isShowing()) {
                    mCustomDialog.show();
                }
                mCustomDialog.setTitleContent(getString(R.string.prompt));
                mCustomDialog.setContent(getString(R.string.team_invalid_tip));
            }
        }
    };

    /**
     * Any change to team members redraws the message list; removals are ignored.
     */
    TeamDataCache.TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamDataCache.TeamMemberDataChangedObserver() {

        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {
        }
    };

    /**
     * Each friend or blacklist change redraws the message list, so names and states shown in
     * messages stay current.
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            fragment.refreshMessageList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        tid = getIntent().getStringExtra("account");
        findViews();
        setlistener();
        if (mBundle != null) {
            orderid = mBundle.getString(ORDERIDKEY);
            // NetTool gets mHandler so its result is handled on the main thread.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getConsuitInfoData(orderid, mHandler);
                }
            });
        }

        registerTeamUpdateObserver(true);

        // service must be set before jiezhen or the end dialog's confirm button use it; both are
        // only reachable after onCreate.
        service= RetrofitManager.getInstance().getService();

    }

    /**
     * The status bar views are in the activity layout, not in the fragment.
     */
    protected void findViews() {

        mtitleTv = (TextView) findViewById(R.id.my_title_tv);
        tv_status_str = (TextView) findViewById(R.id.tv_status_str);
        time_tv = (TextView) findViewById(R.id.time_tv);
        view_hide = findViewById(R.id.view_hide);

        iv_status= (ImageView) findView(R.id.iv_status);

    }

    /**
     * view_hide is only shown for an order that is still UN_RECEPTION; tapping it asks the doctor
     * to confirm accepting the order.
     */
    private void setlistener(){
        view_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The content string is non-empty, so the dialog's confirm button runs jiezhen.
                queDingJieZhenDialog = createOpenDialog(ConsultMessageActivity.this, getString(R.string.confirem_content), getString(R.string.confirm_admission));
                queDingJieZhenDialog.show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the caches from calling back into a destroyed screen, since the
        // observers touch fragment and open dialogs.
        registerTeamUpdateObserver(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        requestTeamInfo();
    }

    /**
     * Tries queryTeamBlock(sessionId) first; if it gives null, TeamDataCache.fetchTeamById is
     * asked with a callback. A team found by queryTeamBlock is also stored in the cache. Either
     * way the team goes to updateTeamInfo, and a failed or empty fetch only shows a toast.
     */
    private void requestTeamInfo() {
        // 请求群基本信息
        LogUtil.i(TAG, "requestTeamInfo");
        Team t = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
        if (t != null) {
            TeamDataCache.getInstance().addOrUpdateTeam(t);
            updateTeamInfo(t);
        } else {
            TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        onRequestTeamInfoFailed();
                    }
                }
            });
        }
    }

    private void onRequestTeamInfoFailed() {
        Toast.makeText(ConsultMessageActivity.this, R.string.getTeaminfoFailed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the team, gives it to the fragment and, when the user is no longer a member, opens a
     * prompt whose confirm button closes the screen. A null team is ignored, so earlier state is
     * kept.
     */
    private void updateTeamInfo(final Team d) {
        if (d == null) {
            return;
        }
        team = d;
        fragment.setTeam(d);
        if (mBundle != null) {
            // The toolbar title is cleared because the patient name is shown in mtitleTv instead.
            setTitle("");
        }
        // 不在群内时提示群已失效并关闭页面
        if (!team.isMyTeam()) {
            mCustomDialog = new CustomDialog(mContext) {
                @Override
                protected void onSure() {
                    mCustomDialog.dismiss();
                    finish();
                }
            };
            if (!mCustomDialog.isShowing()) {
                mCustomDialog.show();
            }
            mCustomDialog.setTitleContent(getString(R.string.prompt));
            mCustomDialog.setContent(getString(R.string.team_invalid_tip));
        }
    }

    /**
     * 注册群信息更新监听
     */
    private void registerTeamUpdateObserver(boolean register) {
        // FriendDataCache takes the flag itself, while the team caches need separate register and
        // unregister calls; pass true once from onCreate and false once from onDestroy.
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        }
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
    }

    @Override
    protected MessageFragment fragment() {

        // 添加对应的Fragment
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putSerializable("type", SessionTypeEnum.Team);
        fragment = new TeamMessageFragment();
        fragment.setArguments(extras);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_team_message_activity_shanghai;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.titleString = getString(R.string.title_getting);
        options.navigateId = R.drawable.toolbar_top_back;
        setToolBar(R.id.toolbar, options);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (backToClass != null) {
            Intent intent = new Intent();
            intent.setClass(this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Maps the order's process status to the overlay: UN_RECEPTION shows waiting and the accept
     * layer, CONSULTING shows the countdown and end button, CONSULTED or CANCEL shows the ended
     * style, locks input and offers to clear the chat. Any other status matches no branch and only
     * hides view_hide. getOrderProcessStatus() must not be null, since equals is called on it
     * directly.
     */
    public void initOverlayoutUI(OrderDetail itembean) {
        userName=itembean.getUserName();
        mtitleTv.setText(userName);
        findView(R.id.rl_Consultation_status).setVisibility(View.VISIBLE);

        // A waiting order has no countdown and cannot be ended yet.
        if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {
            iv_status.setImageResource(R.drawable.icon_wait);
            tv_status_str.setText(R.string.wait_reception);
            time_tv.setVisibility(View.GONE);
            fragment.tv_patient_end.setVisibility(View.GONE);
        } else if (itembean.getOrderProcessStatus().equals("CONSULTING")) {
            iv_status.setImageResource(R.drawable.icon_consult11);
            tv_status_str.setText(R.string.zixuning);
            if (time_tv.getVisibility() == View.GONE) {
                time_tv.setVisibility(View.VISIBLE);
            }


            fragment.tv_patient_end.setVisibility(View.VISIBLE);
            // CountDownTimer counts in milliseconds, so the remaining time is scaled by 1000 and
            // ticks once per second. A remaining time of 125 gives 125000 ms and a first tick text
            // of "02分05秒".
            mCountDownTimer = new CountDownTimer(itembean.getRemainTime() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    showTime = generateTime(millisUntilFinished);
                    // Colors the first showTime.length() characters of the formatted string in the
                    // accent color. For " 5秒" (3 characters), indices 0 to 3 are colored, with 3
                    // excluded.
                    SpannableStringBuilder style = new SpannableStringBuilder(String.format(getString(R.string.consulting_time), showTime));
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#00CECC")), 0, showTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    time_tv.setText(style);
                }

                @Override
                public void onFinish() {
                    // At zero the end button is hidden, and the prompt's confirm button opens
                    // ReturnVisitActivity with "jumptodaizixun" = true, as a successful manual end
                    // does.
                    tv_status_str.setText(getString(R.string.finished));
                    fragment.tv_patient_end.setVisibility(View.GONE);
                    time_tv.setText("咨询时间已到");

                    mCustomDialog = new CustomDialog(mContext) {
                        @Override
                        protected void onSure() {
                            mCustomDialog.dismiss();
                            Intent toIntent = new Intent();
                            toIntent.setClass(mContext, ReturnVisitActivity.class);
                            toIntent.putExtra("jumptodaizixun", true);
                            mContext.startActivity(toIntent);
                            finish();
                        }
                    };
                    if (!mCustomDialog.isShowing()) {
                        // The timer can finish after the user has left; showing a dialog for a
                        // finishing activity is skipped.
                        if (!isFinishing()) {
                            mCustomDialog.show();
                        }
                    }
                    mCustomDialog.setTitleContent(getString(R.string.prompt));
                    mCustomDialog.setContent(getString(R.string.zixun_finished));

                }
            }.start();

        } else if (itembean.getOrderProcessStatus().equals("CONSULTED") || itembean.getOrderProcessStatus().equals("CANCEL")) {
            //  已咨询
            iv_status.setImageResource(R.drawable.icon_over);
            tv_status_str.setTextColor(Color.parseColor("#FF6A4D"));
            tv_status_str.setText(getString(R.string.consult_end));
            time_tv.setVisibility(View.GONE);
            // The ended state also changes the status bar background and, through
            // setConsultFinished, the fragment's bottom input controls.
            findView(R.id.rl_Consultation_status).setBackgroundColor(Color.parseColor("#FFEEEB"));
            fragment.setConsultFinished();//底部输入控件控制
            fragment.tv_patient_end.setVisibility(View.GONE);

        }
        // The accept layer covers the screen only while the order waits for reception; every other
        // status removes it.
        if (itembean.getOrderProcessStatus().equals("UN_RECEPTION")) {
            view_hide.setVisibility(View.VISIBLE);
        } else {
            view_hide.setVisibility(View.GONE);
        }


        // For an ended or cancelled order, confirming removes the session from recent contacts and
        // clears its local history, both keyed by sessionId as a team session, before closing.
        if (itembean.getOrderProcessStatus().equals("CONSULTED") || itembean.getOrderProcessStatus().equals("CANCEL")) {
            mCustomDialog = new CustomDialog(mContext) {
                @Override
                protected void onSure() {
                    //在最近联系人列表中移除该项。
                    NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
                    //清空与某个聊天对象的消息记录。
                    NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.Team);

                    mCustomDialog.dismiss();
                    finish();
                }
            };
            if (!mCustomDialog.isShowing()) {
                if (!isFinishing()) {
                    mCustomDialog.show();
                }
            }
            mCustomDialog.setTitleContent(getString(R.string.prompt));
            mCustomDialog.setContent(getString(R.string.zixun_finished));

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED from the conclusion page counts as completion.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case add_conclusion://进入写建议页面返回来的
                ConsultFinishHelper.notifyObserversConsultFinish(tid);
                Intent toIntent = new Intent();
                setResult(RESULT_OK, toIntent);
                finish();
                break;
        }
    }

    public Team getTeam() {
        return team;
    }

    /**
     * Set by generateTime: one row per displayed unit, largest first, each holding the unit's
     * start index in the text and its digit count. Every start is shifted by mBeforeIndex, which
     * stays 0 unless set from outside.
     */
    public int[][] mTimeUnits = null;
    public int mBeforeIndex = 0;

    /**
     * Splits milliseconds into days, hours, minutes and seconds and formats from the largest
     * nonzero unit down. Example: 90061000 ms gives 90061 s, so 1 day, 1 hour, 1 minute, 1 second
     * and "1天01时01分01秒". With mBeforeIndex 0, mTimeUnits is [0,1], [2,2], [5,2], [8,2]: each start
     * skips the earlier digits plus one unit character per earlier unit.
     */
    public String generateTime(long time) {
        mTimeUnits = null;
        String message = null;
        long totalSeconds = time/1000;
        int seconds = (int) (totalSeconds%60);
        int minutes = (int) (totalSeconds/60%60);
        int hours = (int) (totalSeconds/3600%24);
        // Days are not capped, so day counts of more than one digit widen the first field; its
        // length is measured from the formatted number, not assumed.
        int day = (int) (totalSeconds/(3600*24));
        if (day > 0) {
            message = String.format("%01d天%02d时%02d分%02d秒", day, hours, minutes, seconds);
            mTimeUnits = new int[4][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%01d", day).length();
            mTimeUnits[1][0] = mBeforeIndex + String.format("%01d", day).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", hours).length();
            mTimeUnits[2][0] = mBeforeIndex + String.format("%01d", day).length() + String.format("%02d", hours).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", minutes).length();
            mTimeUnits[3][0] = mBeforeIndex + String.format("%01d", day).length() + String.format("%02d", hours).length() + String.format("%02d", minutes).length() + 3;
            mTimeUnits[3][1] = String.format("%02d", seconds).length();
        } else if (hours > 0) {
            // 3725000 ms gives 3725 s: 1 hour, 2 minutes, 5 seconds, printed as "01时02分05秒".
            message = String.format("%02d时%02d分%02d秒", hours, minutes, seconds);
            mTimeUnits = new int[3][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", hours).length();
            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", hours).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", minutes).length();
            mTimeUnits[2][0] = mBeforeIndex + String.format("%02d", hours).length() + String.format("%02d", minutes).length() + 2;
            mTimeUnits[2][1] = String.format("%02d", seconds).length();
        } else if (minutes > 0) {
            message = String.format("%02d分%02d秒", minutes, seconds);
            mTimeUnits = new int[2][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", minutes).length();
            mTimeUnits[1][0] = mBeforeIndex + String.format("%02d", minutes).length() + 1;
            mTimeUnits[1][1] = String.format("%02d", seconds).length();
        } else {
            // Under a minute only seconds show, padded with a space to width 2: 5000 ms prints "
            // 5秒". The length stored is 2, which matches that width.
            message = String.format("%2d秒", seconds);
            mTimeUnits = new int[1][2];
            mTimeUnits[0][0] = mBeforeIndex;
            mTimeUnits[0][1] = String.format("%02d", seconds).length();
        }
        return message;
    }


    /**
     * Builds an accept dialog that is not shown yet. When content is non-empty it is shown and the
     * confirm button calls jiezhen. When content is empty the cancel button is hidden and confirm
     * only dismisses, which is how showDialog uses it.
     */
    public Dialog createOpenDialog(Context context, final String content, String title) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View.OnClickListener mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.tv_queding) {
                    if (!TextUtils.isEmpty(content)) {
                        jiezhen();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        };
        dialog.setContentView(R.layout.zixun_relative_chat);
        dialog.setCanceledOnTouchOutside(false);
        LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        // Dialog width is set to a fraction of the screen width; on a 1080-pixel-wide screen, 1080
        // × 0.8613 = 930.2, cast to 930.
        localLayoutParams.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
        TextView tv_queding = (TextView) dialog.findViewById(R.id.tv_queding);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        TextView tv_zixun_tip_content = (TextView) dialog.findViewById(R.id.tv_zixun_tip_content);
        TextView nopayjiezhen_cancel_tv = (TextView) dialog.findViewById(R.id.tv_cancel);
        nopayjiezhen_cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(content)) {
            tv_zixun_tip_content.setText(content);
        } else {
            nopayjiezhen_cancel_tv.setVisibility(View.GONE);
        }
        tv_queding.setOnClickListener(mClickListener);

        return dialog;
    }

    /**
     * Asks the server to have this doctor accept the order. The request runs on the io scheduler,
     * HttpResultFunc unwraps the result, and results are handled on the main thread. On success
     * the order detail is loaded again, and mHandler redraws the overlay for the new status.
     */
    private void jiezhen(){

        showWeiXinLoading();
        service.receptOrderToDoctorSide(orderid, MyApplication.getInstance().accountID)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        DissWeiXinLoading();
                        // Failures go to HttpExceptionUtil with this activity; only its cancel
                        // callback does anything, showing the exception message as a toast.
                        HttpExceptionUtil.retrofitException(e, ConsultMessageActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String msg = e.getMessage();
                                CommonUtils.showToast(mContext,msg);
                            }
                        });

                    }

                    @Override
                    public void onNext(Object baseBean) {
                        DissWeiXinLoading();
                        // The reload goes through the thread pool and mHandler, like the first
                        // load in onCreate.
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                NetTool.getInstance().getConsuitInfoData(orderid, mHandler);
                            }
                        });
                    }
                });

    }

    /**
     * The dialog is created once with empty content and title and reused, so it has only a confirm
     * button, which closes it without calling jiezhen.
     */
    public void showDialog() {
        if (nopayAvDialog == null) {
            nopayAvDialog = createOpenDialog(this, "", "");
        }
        if (!nopayAvDialog.isShowing()) {
            nopayAvDialog.show();
        }
    }
    /**
     * The end dialog is built on first use and reused after that, so its listeners and texts are
     * set up once. Confirming calls orderConsulted with the account id first, then orderid.
     */
    private void createEndDialog(Context context){
        if (endDialog == null) {
            endDialog=new Dialog(context, R.style.dialog);
            View.OnClickListener mClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.tv_cancel:
                            endDialog.dismiss();
                            break;
                        case R.id.tv_queding:
                            endDialog.dismiss();

                            showWeiXinLoading();
                            // RxSchedulersHelper's transformer sets the threads for this call,
                            // where jiezhen sets them inline.
                            service.orderConsulted(MyApplication.getInstance().accountID, orderid)
                                    .compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately())
                                    .subscribe(new Subscriber<ResponseBase>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // On failure the loading indicator is dismissed only
                                            // from the IReconnect cancel callback.
                                            HttpExceptionUtil.retrofitException(e, ConsultMessageActivity.this, new HttpExceptionUtil.IReconnect() {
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
                                        public void onNext(ResponseBase response) {
                                            DissWeiXinLoading();
                                            if (response != null) {
                                                // Only code 200 counts as success: it opens
                                                // ReturnVisitActivity with "jumptodaizixun" = true
                                                // and closes this screen. Any other code shows the
                                                // server message if it has one, and a null response
                                                // does nothing beyond hiding the loading indicator.
                                                if (response.getCode() == 200) {
                                                    Intent toIntent = new Intent();
                                                    toIntent.setClass(mContext, ReturnVisitActivity.class);
                                                    toIntent.putExtra("jumptodaizixun", true);
                                                    mContext.startActivity(toIntent);
                                                    finish();
                                                } else {
                                                    String msg = response.getMsg();
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        CommonUtils.showToast(mContext, msg);
                                                    }
                                                }
                                            }
                                        }
                                    });
                            break;

                    }
                }
            };
            endDialog.setContentView(R.layout.zixun_relative_dialog);
            endDialog.setCanceledOnTouchOutside(false);
            LayoutParams localLayoutParams = endDialog.getWindow().getAttributes();
            localLayoutParams.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            ((TextView) endDialog.findViewById(R.id.tv_title)).setText("温馨提示");
            ((TextView) endDialog.findViewById(R.id.tv_zixun_tip_content)).setText("是否确认结束当前咨询");
            ((TextView) endDialog.findViewById(R.id.tv_cancel)).setOnClickListener(mClickListener);
            ((TextView) endDialog.findViewById(R.id.tv_queding)).setText(getString(R.string.queding_ok));
            ((TextView) endDialog.findViewById(R.id.tv_queding)).setOnClickListener(mClickListener);

        }
        // Guards against showing the reused dialog again while it is already open.
        if (!endDialog.isShowing()) {
            endDialog.show();
        }




    }
}
