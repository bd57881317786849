package com.netease.nim.uikit.recent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.recent.adapter.RecentcontactlistAdapter;
import com.netease.nim.uikit.session.activity.ConsultMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NoDoubleClickUtils;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.FilterAppBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.AppMsgActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SystemMsgActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.AppSessionFilterAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.extension.AuthorizeAttachment;
import com.gartaro.mingjiaonline_doctor.session.extension.PaySuccessAttachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecentContactsListActivity extends BaseActivity implements View.OnClickListener {
    private final String UNREADCOUNT = "UNREADCOUNT";
    private List<FilterAppBean> filterDatas = new ArrayList<>();
    /**
     * The selected filter value. MIN_VALUE means no filter, and MAX_VALUE is the "My Patient"
     * entry added in refreshYingYongXiaoXi.
     */
    private int currentSelectTaskType = Integer.MIN_VALUE;
    /**
     * The filter value under which P2P rows of MY_CONSULTATION, PRE_CONSULTATION and
     * GUIDED_DIAGNOSIS are shown.
     */
    private static final int MINGYIZIXUN = 13;
    /**
     * Guards the one-time building of the filter entries and is cleared when they are built.
     */
    private boolean firstTime = true;
    private final String DELETETIME = "DELETETIME";
    private final String DELETEFLAG = "DELETED";
    private JSONObject saveobj;

    private List<RecentContact> datas;
    private List<RecentContact> loadedRecents;
    private String head;
    private View notDataView;
    // 联系人未读数变化
    private Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            Iterator<RecentContact> iterator = recentContacts.iterator();
            while (iterator.hasNext()) {
                RecentContact rc = iterator.next();
                Log.e("RecentContactsList", rc.getContactId() + rc.getContent() + rc.getUnreadCount());
                // Pay and authorize attachments with show "C" or "c" are dropped from the incoming
                // list before it is merged.
                if (rc.getAttachment() instanceof PaySuccessAttachment) {
                    PaySuccessAttachment payAttachment = (PaySuccessAttachment) rc.getAttachment();
                    if (payAttachment.getShow().equals("C") || payAttachment.getShow().equals("c")) {
                        iterator.remove();
                        // Skips the second check, because calling iterator.remove() twice for one
                        // element throws IllegalStateException.
                        continue;
                    }
                }
                if (rc.getAttachment() instanceof AuthorizeAttachment) {
                    AuthorizeAttachment authorizeAttachment = (AuthorizeAttachment) rc.getAttachment();
                    if (authorizeAttachment.getShow().equals("C") || authorizeAttachment.getShow().equals("c")) {
                        iterator.remove();
                    }
                }
            }
            solveOnLineMessages(recentContacts, true);
        }

        private boolean filterInComingRecent(RecentContact recent) {
            boolean filtered = true;
            try {
                if (head.equals(getString(R.string.sessionlist_f_mode_1))) {
                    if (recent.getSessionType() != SessionTypeEnum.Team) {
                        return filtered;
                    }
                    searchTeam = TeamDataCache.getInstance().getTeamById(recent.getContactId());
                    if (searchTeam == null || TextUtils.isEmpty(searchTeam.getExtServer())) {
                        return filtered;
                    }
                    saveobj = new JSONObject(searchTeam.getExtServer());
                    String taskType = saveobj.optString("tasktype");
                    if (!taskType.equals("1") && !taskType.equals("2") && !taskType.equals("3") && !taskType.equals("4")) {
                        return filtered;
                    }
                } else if (head.equals(getString(R.string.sessionlist_f_mode_2))) {
                    if (recent.getSessionType() == SessionTypeEnum.Team) {
                        searchTeam = TeamDataCache.getInstance().getTeamById(recent.getContactId());
                        if (searchTeam == null || TextUtils.isEmpty(searchTeam.getExtServer())) {
                            return filtered;
                        }
                        saveobj = new JSONObject(searchTeam.getExtServer());
                        String taskType = saveobj.optString("tasktype");
                        if (taskType.equals("1") || taskType.equals("2") || taskType.equals("3") || taskType.equals("4")) {
                            return filtered;
                        }
                    } else if (!recent.getContactId().contains("@") && !recent.getContactId().contains("patient_")) {
                        return filtered;
                    }
                } else {
                    if (!head.equals(getString(R.string.sessionlist_f_mode_3))) {
                        return filtered;
                    }
                    if (recent.getSessionType() == SessionTypeEnum.Team) {
                        searchTeam = TeamDataCache.getInstance().getTeamById(recent.getContactId());
                        if (searchTeam == null || !TextUtils.isEmpty(searchTeam.getExtServer())) {
                            return filtered;
                        }
                    } else if (recent.getSessionType() != SessionTypeEnum.P2P
                            || recent.getContactId().equals("yunxin_release_application")
                            || recent.getContactId().equals("yunxin_release_system")) {
                        return filtered;
                    }
                }
                filtered = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return filtered;
        }
    };

    Observer<List<IMMessage>> messagesObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
        }
    };

    private UserInfoObservable.UserInfoObserver uinfoObserver;
    private RecentcontactlistAdapter adapter;
    private Team searchTeam;
    private TextView tv_title;
    private RelativeLayout rlTop;
    private ImageView ivDrop;
    private PopupWindow popupWindow;
    private ListView splistView;
    private AppSessionFilterAdapter appSessionFilterAdapter;
    private LinearLayout filterContainer;
    private APIService apiService;
    private MsgServiceObserve service;
    private int whichOne;
    private Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            if (recentContact == null) {
                return;
            }
            if (datas == null || datas.size() <= 0) {
                return;
            }
            for (RecentContact rc : datas) {
                if (rc.getContactId().equals(recentContact.getContactId())) {
                    // Returning right after the removal stops the for-each from reading the
                    // changed list, which would throw ConcurrentModificationException.
                    datas.remove(rc);
                    refreshUi(false);
                    return;
                }
            }
        }
    };
    private SwipeRefreshLayout srl;
    private RecyclerView recyclerView;
    private View v_back;
    private Context mContext;
    /**
     * The number of history queries not yet answered; see addDataToYingYongXiaoXiList.
     */
    private int yibugeshu = 0;

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.activity_recenetcontacts_list);
        //拿上一个界面传递过来的intent信息 用来判断是哪种类型的消息列表
        getIntentdatas();
        //获取retrofit实例
        apiService = RetrofitManager.getInstance().getService();
        // If the SDK service cannot be obtained, the SDK is initialised and the call is tried once
        // more. A second failure is not caught.
        try {
            //获取消息 可见可查观察者
            service = NIMClient.getService(MsgServiceObserve.class);
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().initSdk();
            service = NIMClient.getService(MsgServiceObserve.class);
        }
        //设置 消息变化观察者
        service.observeRecentContact(messageObserver, true);
        //注册eventbus
        EventBus.getDefault().register(this);
        //设置 消息状态观察者
        service.observeMsgStatus(statusObserver, true);
        //设置删除对话消息时 对话消息发生变化的观察者
        service.observeRecentContactDeleted(deleteObserver, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //注销消息监听
        service.observeRecentContact(messageObserver, false);
        //注销消息状态监听
        service.observeMsgStatus(statusObserver, false);
        //注销 会话监听
        service.observeRecentContactDeleted(deleteObserver, false);

    }

    /**
     * 从上一个页面获得是哪种类型的消息
     */
    private void getIntentdatas() {
        Intent intent = getIntent();
        if (intent != null) {
            head = intent.getStringExtra("head");
        }
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        ivDrop = (ImageView) findViewById(R.id.iv_arrow);
        v_back = findViewById(R.id.v_back);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.ui_background);
        // Pull-to-refresh is off. The layout only shows a loading spinner while the filter list is
        // fetched.
        srl.setEnabled(false);
        // Inflated against the list's parent for its layout params but not attached. The adapter
        // shows it when there are no rows.
        notDataView = getLayoutInflater().inflate(R.layout.my_empty_view, (ViewGroup) recyclerView.getParent(), false);
        filterContainer = (LinearLayout) findViewById(R.id.ll_filter_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (!TextUtils.isEmpty(head)) {
            tv_title.setText(head);
            // In these two modes the title starts as "all", matching the default filter.
            if (head.equals(getString(R.string.sessionlist_f_mode_1))) {
                tv_title.setText(getString(R.string.all));
            } else if (head.equals(getString(R.string.sessionlist_f_mode_2))) {
                tv_title.setText(getString(R.string.all));
            }
        }
    }

    @Override
    protected void setListener() {
        datas = new ArrayList<>();

        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        filterContainer.setOnClickListener(this);
        // The filter stays unclickable until its entries exist (see assembleDataByXiaoXiType and
        // refreshYingYongXiaoXi).
        filterContainer.setClickable(false);
        // loadedRecents is still null here; rows arrive later through setNewData.
        adapter = new RecentcontactlistAdapter(mContext, loadedRecents);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecentContact recent = (RecentContact) adapter.getItem(position);
                switch (recent.getSessionType()) {
                    case P2P: {
                        // The two release accounts open their own message screens instead of a
                        // chat.
                        if (recent.getContactId().equals("yunxin_release_system")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, SystemMsgActivity.class);
                            intent.putExtra("type", AppMsgActivity.TYPE_SYSTEM);
                            startActivity(intent);
                        } else if (recent.getContactId().equals("yunxin_release_application")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, AppMsgActivity.class);
                            intent.putExtra("type", AppMsgActivity.TYPE_APP);
                            startActivity(intent);
                        } else {
                            if (recent instanceof MyRecentContact) {
                                String clinicType = ((MyRecentContact) recent).getClinicType();
                                // Known consult clinic types open their own session screens. Any
                                // other non-empty type is checked with the server first, and the
                                // chat opens only on code 0. Rows without a clinic type do
                                // nothing.
                                if (!TextUtils.isEmpty(clinicType)) {
                                    if (clinicType.equals("MY_CONSULTATION")) {
                                        SessionHelper.startP2PSessionForJianKangZiXun(mContext, recent.getContactId(), null);
                                    } else if (clinicType.equals("PRE_CONSULTATION")) {
                                        SessionHelper.startP2PSessionForProConsultation(mContext, recent.getContactId(), null);
                                    } else if (clinicType.equals("GUIDED_DIAGNOSIS")) {
                                        SessionHelper.startP2PSessionForGuide(mContext, recent.getContactId(), null);
                                    } else {
                                        showWeiXinLoading();
                                        RetrofitManager.getInstance().getService().deterMineInfo(MyApplication.getInstance().accountID, null)
                                                .compose(RxSchedulersHelper.applySchedulers())
                                                .subscribe(new Subscriber<ResponseBase>() {
                                                    @Override
                                                    public void onCompleted() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        dissWeiXinLoading();
                                                        HttpExceptionUtil.retrofitException(e, RecentContactsListActivity.this, new HttpExceptionUtil.IReconnect() {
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
                                                        dissWeiXinLoading();
                                                        if (responseBase.getCode() == 0) {
                                                            SessionHelper.startP2PSession(mContext, recent.getContactId());
                                                        } else {
                                                            CommonUtils.showToast(mContext, responseBase.getMsg());
                                                        }
                                                    }
                                                });
                                    }
                                }
                            } else {
                                SessionHelper.startP2PSession(mContext, recent.getContactId());
                            }


                        }
                    }
                    break;
                    case Team: {
                        //防重复点击
                        if (NoDoubleClickUtils.isDoubleClick()) {
                            return;
                        }
                        cickTeam = TeamDataCache.getInstance().getTeamById(recent.getContactId());
                        if (cickTeam != null && !TextUtils.isEmpty(cickTeam.getExtServer())) {
                            try {
                                String str = cickTeam.getExtServer();
                                JSONObject ext = new JSONObject(str);
                                String type = ext.optString("type");
                                if (type.equals("task")) {
                                    Bundle bundle = new Bundle();
                                    // The task id is read from "taskid", or from "taskId" when
                                    // that is empty.
                                    String taskId = TextUtils.isEmpty(ext.optString("taskid")) ? ext.optString("taskId") : ext.optString("taskid");
                                    bundle.putString("taskid", taskId);
                                    bundle.putString("comefrom", "appmsg");
                                    bundle.putString("tasktype", ext.optString("tasktype"));
                                    // The task type picks the session customization.
                                    if (ext.optString("tasktype").equals("7") || ext.optString("tasktype").equals("8")) {
                                        TeamMessageActivity.startWithBundle3(RecentContactsListActivity.this, recent.getContactId(), bundle, SessionHelper.getchaoshengCustomization(), null, null, 4);

                                    } else if (ext.optString("tasktype").equals("10")) {
                                        bundle.putBoolean("isSubei", true);
                                        TeamMessageActivity.startWithBundle3(RecentContactsListActivity.this, recent.getContactId(), bundle, SessionHelper.getsubeiCustomization(), null, null, 4);
                                    } else if (ext.optString("tasktype").equals("29")) {
                                        TeamMessageActivity.startWithBundle3(RecentContactsListActivity.this, recent.getContactId(), bundle, SessionHelper.getRemoteTeamCustomization(), null, null, 4);
                                    } else if (ext.optString("tasktype").equals("30")) {
                                        TeamMessageActivity.startWithBundle3(RecentContactsListActivity.this, recent.getContactId(), bundle, SessionHelper.getRemoteTeamCustomization(), null, null, 4);
                                    } else if (ext.optString("tasktype").equals("35")) {
                                        TeamMessageActivity.startWithBundle3(RecentContactsListActivity.this, recent.getContactId(), bundle, SessionHelper.getRemoteTeamCustomization(), null, null, 4);
                                    } else {
                                        TeamMessageActivity.startWithBundle3(RecentContactsListActivity.this, recent.getContactId(), bundle, SessionHelper.getMyTeamCustomization(), null, null, 4);
                                    }
                                } else if (type.equals("famousDoctor")) {
                                    String orderId = ext.optString("orderId");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderid", orderId);
                                    ConsultMessageActivity.startWithBundle(mContext, recent.getContactId(), bundle, SessionHelper.getMyConsultCustomization(), null, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        } else {
                            // Teams not in the cache, or without an ext server, open as an
                            // ordinary team chat.
                            SessionHelper.startTeamSession(mContext, recent.getContactId());
                        }
                    }

                    break;

                }
            }

        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                RecentContact recent = (RecentContact) adapter.getItem(position);
                showLongClickMenu(recent, position);
                return true;

            }
        });
        recyclerView.setAdapter(adapter);

    }


    @Override
    protected void processLogic() {
        loadFromShuJuKu();
    }

    /**
     * eventbus  接受线上消息 新消息和修改消息都会走这个
     *
     * @param messages 消息集合
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(List<RecentContact> messages) {
        // Empty lists are ignored.
        if (messages.size() > 0) {
            solveOnLineMessages(messages, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String evt) {
        if (evt.equals("refreshRecentContactList")) {
            loadFromShuJuKu();
        }
    }

    // 查询最近联系人列表数据
    private void loadFromShuJuKu() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // The query may answer after the screen has closed, in which case nothing is
                // touched.
                if (isDestroyed()) {
                    return;
                }
                // recents参数即为最近联系人列表（最近会话列表）
                if (code == 200 && recents != null) {
                    // Any other result code leaves the current rows as they are.
                    loadedRecents = recents;
                    onRecentContactsLoaded();
                }
            }
        });
    }

    /**
     * 最近联系人列表加载完成
     */
    private void onRecentContactsLoaded() {
        assembleDataByXiaoXiType();
    }

    /**
     * Used by the sessionlist_f_mode_3 list, which has no filter arrow.
     */
    private void refreshUiForOtherType() {


        if (datas != null && datas.size() > 0) {
            Collections.sort(datas, mycomp);
            adapter.setNewData(datas);
            Log.e("aaaaaaaaaaaaaaaa", "refreshUiForOtherType");

        } else {
            adapter.setNewData(null);
            adapter.setEmptyView(notDataView);
        }
    }

    /**
     * sta true means the filter popup is open, so the arrow points up.
     */
    private void refreshUi(boolean sta) {
        ivDrop.setVisibility(View.VISIBLE);
        if (sta) {
            ivDrop.setBackgroundResource(R.drawable.dropdown_up);
        } else {
            ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);
        }

        if (datas != null && datas.size() > 0) {
            Collections.sort(datas, mycomp);
            adapter.setNewData(datas);
            Log.e("aaaaaaaaaaaaaaaa", "refreshUi");
        } else {
            adapter.setNewData(null);
            adapter.setEmptyView(notDataView);
        }
    }

    /**
     * Merges incoming conversations into the rows of the current mode, replacing a matching row or
     * appending a new one, then re-sorts.
     */
    private void solveOnLineMessages(List<RecentContact> messages, boolean isAdd) {
        boolean needRefresh = false;
        if (messages != null && messages.size() > 0) {
            if (isHaoyouXiaoxi()) {
                for (RecentContact rc : messages) {
                    int index = -1;
                    if (canAddToHaoYouDataList(rc)) {
                        if (datas != null && datas.size() > 0) {
                            for (int i = 0; i < datas.size(); i++) {
                                RecentContact d = datas.get(i);
                                if (d.getSessionType() == rc.getSessionType()) {
                                    if (d.getContactId().equals(rc.getContactId())) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                        }
                        if (index != -1) {
                            datas.set(index, rc);
                        } else {
                            datas.add(rc);
                        }
                        needRefresh = true;

                    }
                }
            } else if (isHuiZhenXiaoXi()) {
                for (RecentContact rc : messages) {
                    int index = -1;
                    if (canAddToHuiZhenDataList(rc)) {
                        if (datas != null && datas.size() > 0) {
                            for (int i = 0; i < datas.size(); i++) {
                                RecentContact d = datas.get(i);
                                if (d.getSessionType() == rc.getSessionType()) {
                                    if (d.getContactId().equals(rc.getContactId())) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                        }
                        if (index != -1) {
                            datas.set(index, rc);
                        } else {
                            datas.add(rc);
                        }
                        needRefresh = true;
                    }
                }
            } else if (isYingYongXiaoxi()) {
                for (RecentContact recentContact : messages) {
                    if (ignoreThisRecentContact(recentContact)) {
                        continue;
                    }
                    if (!isApplicationMessage(recentContact)) {
                        continue;
                    }
                    //在线监听到的消息 不需要查两次数据库了
                    int index = -1;
                    if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                        if (datas != null && datas.size() > 0) {
                            for (int i = 0; i < datas.size(); i++) {
                                RecentContact d = datas.get(i);
                                if (d.getSessionType() == recentContact.getSessionType()) {
                                    // Team rows are matched on contact id and task type.
                                    if (recentContact.getContactId().equals(d.getContactId()) && getTaskType(recentContact).equals(getTaskType(d))) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                        }
                        if (index != -1) {
                            datas.set(index, recentContact);

                        } else {
                            // A team not yet listed is added only when no filter is chosen or its
                            // task type equals the chosen one.
                            if (currentSelectTaskType != Integer.MIN_VALUE) {
                                if (!String.valueOf(currentSelectTaskType).equals(getTaskType(recentContact))) {
                                    continue;
                                }
                            }
                            datas.add(recentContact);

                        }
                    } else if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
                        IMMessage iMMessage = getIMMesageByRecentContact(recentContact);
                        if (iMMessage == null) {
                            return;
                        }
                        String MyclinicType = getClinicType(recentContact);
                        // P2P rows are matched on contact id and clinic type together, so one
                        // contact can hold several rows.
                        if (datas != null && datas.size() > 0) {
                            for (int i = 0; i < datas.size(); i++) {
                                RecentContact d = datas.get(i);
                                if (d instanceof MyRecentContact) {
                                    if (d.getSessionType() == recentContact.getSessionType()) {
                                        if (recentContact.getContactId().equals(d.getContactId())) {
                                            String searchClinicType = ((MyRecentContact) d).getClinicType();
                                            if (!TextUtils.isEmpty(MyclinicType) && MyclinicType.equals(searchClinicType)) {
                                                index = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (currentSelectTaskType != Integer.MIN_VALUE) {
                            // With a filter chosen, a new P2P row passes only in two cases:
                            // MAX_VALUE with MY_DOCTOR, or MINGYIZIXUN with MY_CONSULTATION,
                            // GUIDED_DIAGNOSIS or PRE_CONSULTATION. Everything else is skipped.
                            if (currentSelectTaskType != Integer.MAX_VALUE || !(MyclinicType.equals("MY_DOCTOR"))) {
                                if (currentSelectTaskType != MINGYIZIXUN || !MyclinicType.equals("MY_CONSULTATION")) {
                                    if (currentSelectTaskType != MINGYIZIXUN || !MyclinicType.equals("GUIDED_DIAGNOSIS")) {
                                        if (currentSelectTaskType != MINGYIZIXUN || !MyclinicType.equals("PRE_CONSULTATION")) {
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                        //此处会话放的是之前备份的会话 没有最新的未读数 。在这里取出来
                        long waitDealTime = recentContact.getTime();
                        // Any arriving message clears this row's deletion mark, so a deleted row
                        // returns on the next message whatever the stored time.
                        long deletetime = getDeleteTime(recentContact.getContactId(), MyclinicType);
                        boolean deleteflag = getDeleteFlag(recentContact.getContactId(), MyclinicType);
                        setDeleteFlag(recentContact.getContactId(), MyclinicType, false);
                        if (recentContact.getAttachment() instanceof PaySuccessAttachment) {
                            PaySuccessAttachment searchPayAuthorizeAttachment = (PaySuccessAttachment) recentContact.getAttachment();
                            if (!searchPayAuthorizeAttachment.getShow().equals("C") && !searchPayAuthorizeAttachment.getShow().equals("c")) {
                                //如果不是右下角的信息 需要显示会话
                                setDeleteFlag(recentContact.getContactId(), MyclinicType, false);
                            }
                        } else {
                            setDeleteFlag(recentContact.getContactId(), MyclinicType, false);
                        }
                        // A message still in sending state is read again for its final status
                        // before the row is built.
                        if (iMMessage.getStatus() == MsgStatusEnum.sending) {
                            iMMessage = queryMsgStatusFiveTimes(recentContact, 0); //做循环 查询视讯消息在匿名病历群发送过程中msgStatus属性变为sucess状态
                        }
                        CusRecentContact myRecentContactLocal = new CusRecentContact(iMMessage, MyclinicType);
                        // Unread count and pin tag come from preferences, not from the SDK
                        // contact. Math.max turns any negative stored value into 0.
                        myRecentContactLocal.setUnreadCount(Math.max(0, getUnreadCount(recentContact.getContactId(), MyclinicType)));
                        MyRecentContact r1 = new MyRecentContact(myRecentContactLocal);
                        r1.setTag(Math.max(0, getSpTag(recentContact.getContactId(), MyclinicType)));
                        if (index != -1) {
                            datas.set(index, r1);
                        } else {
                            datas.add(r1);
                        }
                    }


                    needRefresh = true;
                }
            }

        }

        if (needRefresh) {
            if (isYingYongXiaoxi() || isHuiZhenXiaoXi()) {
                // Keeps the arrow matching the popup if it is open when new messages arrive.
                boolean isUP = popupWindow == null ? false : popupWindow.isShowing();
                refreshUi(isUP);

            } else {
                refreshUiForOtherType();
            }
        }
    }

    public RecentContactsListActivity() {

    }


    /**
     * Re-reads the latest message until its status leaves sending, sleeping 50 ms before each read
     * on the calling thread. retryCount 0 to 3 allows at most four reads, about 200 ms. Returns
     * null once the message can no longer be found.
     */
    private IMMessage queryMsgStatusFiveTimes(final RecentContact messageList, int retryCount) {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        IMMessage iMMessage = getIMMesageByRecentContact(messageList);
        if (iMMessage == null) {
            return null;
        }

        if (retryCount == 3 || iMMessage.getStatus() != MsgStatusEnum.sending) {
            Log.e("RecentContactsFragment", retryCount + "");
            return iMMessage;
        } else {
            int retry = retryCount + 1;
            return queryMsgStatusFiveTimes(messageList, retry);

        }
    }

    private void showLongClickMenu(final RecentContact recent, final int position) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
        alertDialog.setTitle(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
        alertDialog.addItem(getString(R.string.main_msg_list_delete_chatting),
                new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        // Rows with a clinic type have no SDK conversation of their own, since
                        // several can share one contact. Deletion is recorded in preferences
                        // (unread 0, delete time now, mark set) and the SDK history stays, so the
                        // contact's other clinic-type rows are kept.
                        if (recent instanceof MyRecentContact) {
                            String clinicType = getClinicType(recent);
                            if (!TextUtils.isEmpty(clinicType)) {
                                setUnreadCount(recent.getContactId(), clinicType, 0);
                                long currentTime = System.currentTimeMillis();
                                setDeleteTime(recent.getContactId(), clinicType, currentTime);
                                setDeleteFlag(recent.getContactId(), clinicType, true);
                            }
                        } else {
                            // Plain conversations are removed from the SDK and their chat history
                            // is cleared.
                            NIMClient.getService(MsgService.class).deleteRecentContact(recent);
                            NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(), recent.getSessionType()); // 清空与联系人的聊天记录

                        }
                        adapter.remove(position);
                        if (isHuiZhenXiaoXi() || isYingYongXiaoxi()) {
                            refreshUi(false);
                        } else {
                            refreshUiForOtherType();
                        }

                    }
                });
        String titleString;
        // 1L 为置顶标记位
        titleString = isTagSet(recent, 1L) ? getString(R.string.main_msg_list_clear_sticky_on_top) : getString(R.string.main_msg_list_sticky_on_top);
        alertDialog.addItem(titleString, new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                if (isTagSet(recent, 1L)) {
                    removeTag(recent, 1L);
                } else {
                    addTag(recent, 1L);
                }
                if (isHuiZhenXiaoXi() || isYingYongXiaoxi()) {
                    refreshUi(false);
                } else {
                    refreshUiForOtherType();
                }
                // 更新会话
                NIMClient.getService(MsgService.class).updateRecentAndNotify(recent);
            }
        });
        alertDialog.show();
    }

    private void addTag(RecentContact recent, long tag) {
        // Sets the given bits and keeps the rest. Example: tag 2, add 1, result 3.
        recent.setTag(recent.getTag() | tag);
        if (recent instanceof MyRecentContact) {
            String clinicType = ((MyRecentContact) recent).getClinicType();
            if (!TextUtils.isEmpty(clinicType)) {
                setSpTag(recent.getContactId(), clinicType, recent.getTag());
            }
        }
    }



    private void removeTag(RecentContact recent, long tag) {
        // Clears only the given bits. Example: tag 3, remove 1, so ~1 & 3 = 2.
        recent.setTag(~tag & recent.getTag());
        if (recent instanceof MyRecentContact) {
            String clinicType = ((MyRecentContact) recent).getClinicType();
            if (!TextUtils.isEmpty(clinicType)) {
                setSpTag(recent.getContactId(), clinicType, recent.getTag());
            }
        }
    }

    /**
     * 是否contact命中tag
     */
    private boolean isTagSet(RecentContact recent, long tag) {
        // True only when every bit of tag is set. With the single bit 1L this is the pin flag.
        return (recent.getTag() & tag) == tag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_filter_container:
                showPopupWindow();
                break;
        }

    }

    @SuppressLint("InflateParams")
    private void showPopupWindow() {
        // Created once and reused. The adapter reads filterDatas directly, so entries added later
        // also show.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUpView = inflater.inflate(R.layout.popupwindow, null);
            splistView = (ListView) popUpView;
            splistView.setOnItemClickListener(new itemListener());
            popupWindow = new PopupWindow(splistView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
            // 设置点击窗口外边窗口消失
            popupWindow.setOutsideTouchable(true);
            // 设置弹出窗体的动画效果
            popupWindow.setAnimationStyle(R.style.spinnerAnimation);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);
                }
            });
            appSessionFilterAdapter = new AppSessionFilterAdapter(this, filterDatas);
            splistView.setAdapter(appSessionFilterAdapter);
        }
        // The dismiss listener turns the arrow back down.
        ivDrop.setBackgroundResource(R.drawable.dropdown_up);
        popupWindow.showAsDropDown(rlTop, 0, 0);
    }

    /**
     * Rows are matched by the uuid of their latest message; returns −1 when none matches.
     */
    private int getItemIndex(String uuid) {
        for (int i = 0; i < datas.size(); i++) {
            RecentContact item = datas.get(i);

            if (TextUtils.equals(item.getRecentMessageId(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 刷新单条消息
     */
    protected void refreshViewHolderByIndex(final int index) {

        // notifyItemChanged must run on the main thread, and posting lets this be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("aaaaaaaaaaaaaaaaaaaaaaa", "refreshViewHolderByIndex");
                adapter.notifyItemChanged(index);
            }
        });
    }

    /**
     * 消息状态变化观察者
     */
    Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Only the row whose latest message is this one takes the new status; other messages
            // are ignored.
            int index = getItemIndex(message.getUuid());
            if (index >= 0 && index < datas.size()) {
                RecentContact item = datas.get(index);
                item.setMsgStatus(message.getStatus());
                refreshViewHolderByIndex(index);
            }
        }
    };

    /**
     * Rows for the sessionlist_f_mode_2 list fall into two groups. Teams qualify when they have a
     * tasktype, are outside the isHuiZhen set and lack "famousDoctor". P2P conversations qualify
     * when their latest message has a clinic type.
     */
    private boolean isApplicationMessage(RecentContact r) {
        if (r.getSessionType() == SessionTypeEnum.Team) {
            boolean isHuizhen = isHuiZhen(r);
            boolean isOld = isOldJianKangZiXun(r);
            if (!isHuizhen && !isOld && extServerHasTaskType(r)) {
                return true;
            }
        } else if (r.getSessionType() == SessionTypeEnum.P2P && !TextUtils.isEmpty(getClinicType(r))) {
            return true;
        }
        return false;
    }

    private boolean isYingYongXiaoxi() {
        if (head == null) {
            return false;
        }
        return head.equals(getString(R.string.sessionlist_f_mode_2));

    }

    private boolean isHuiZhenXiaoXi() {
        if (head == null) {
            return false;
        }
        return head.equals(getString(R.string.sessionlist_f_mode_1));
    }

    private boolean isHaoyouXiaoxi() {
        if (head == null) {
            return false;
        }
        return head.equals(getString(R.string.sessionlist_f_mode_3));
    }

    private void assembleDataByXiaoXiType() {
        // Rows are rebuilt from scratch on each load, so a filter change only needs a reload.
        datas.clear();
        if (isHaoyouXiaoxi()) {
            if (loadedRecents != null && loadedRecents.size() > 0) {
                for (int i = 0; i < loadedRecents.size(); i++) {
                    RecentContact rc = loadedRecents.get(i);
                    if (canAddToHaoYouDataList(rc)) {
                        datas.add(rc);
                    }
                }
            }
            refreshUiForOtherType();
        } else if (isYingYongXiaoxi()) {
            if (loadedRecents != null && loadedRecents.size() > 0) {
                yibugeshu = 0;
                for (int i = 0; i < loadedRecents.size(); i++) {
                    RecentContact recentContact = loadedRecents.get(i);
                    if (!ignoreThisRecentContact(recentContact)) {
                        addDataToYingYongXiaoXiList(recentContact);
                    }
                }
                // No history query was started in the loop, so no callback will bring the counter
                // back to 0. Refresh here instead.
                if (yibugeshu == 0) {
                    refreshYingYongXiaoXi();
                }
            } else {
                refreshYingYongXiaoXi();
            }
        } else if (isHuiZhenXiaoXi()) {
            if (loadedRecents != null && loadedRecents.size() > 0) {
                for (int i = 0; i < loadedRecents.size(); i++) {
                    RecentContact rc = loadedRecents.get(i);
                    if (canAddToHuiZhenDataList(rc)) {
                        datas.add(rc);
                    }
                }
            }
            // Built once per activity. MIN_VALUE stands for all, and task type 5 covers a group of
            // task types (see canAddToHuiZhenDataList).
            if (firstTime) {
                firstTime = false;
                FilterAppBean fb = new FilterAppBean();
                fb.setAppname("全部");
                fb.setAppenname("All");
                fb.setChecked(true);
                fb.setTaskType(Integer.MIN_VALUE);
                filterDatas.add(fb);
                FilterAppBean fb1 = new FilterAppBean();
                fb1.setTaskType(1);
                fb1.setAppname("院内会诊");
                fb1.setAppenname("In-hospital");
                fb1.setChecked(false);
                filterDatas.add(fb1);
                FilterAppBean fb2 = new FilterAppBean();
                fb2.setTaskType(2);
                fb2.setAppname("协同会诊");
                fb2.setAppenname("Inter-hospital");
                fb2.setChecked(false);
                filterDatas.add(fb2);
                FilterAppBean fb3 = new FilterAppBean();
                fb3.setTaskType(3);
                fb3.setAppname("专家会诊");
                fb3.setAppenname("W/I+Experts");
                fb3.setChecked(false);
                filterDatas.add(fb3);
                FilterAppBean fb4 = new FilterAppBean();
                fb4.setTaskType(4);
                fb4.setAppname("专家工作组");
                fb4.setAppenname("Expert Panel");
                fb4.setChecked(false);
                filterDatas.add(fb4);
                FilterAppBean fb5 = new FilterAppBean();
                fb5.setTaskType(5);
                fb5.setAppname("远程会诊");
                fb5.setAppenname("Remote");
                fb5.setChecked(false);
                filterDatas.add(fb5);
                filterContainer.setClickable(true);
            }
            refreshUi(false);
        }


    }

    // 这两种类型的消息会走到这里
    private boolean canAddToHaoYouDataList(RecentContact r) {
        return isRealQunLiao(r) || isRealDanLiao(r);
    }

    // 不是 病历群，不是视讯消息， 其余任何人发送的消息 都在这里
    private boolean isRealDanLiao(RecentContact rc) {
        // Covers P2P sessions except the two release accounts, which open their own screens, and
        // sessions whose ids contain "@" or "patient_".
        return rc.getSessionType() == SessionTypeEnum.P2P && !rc.getContactId().equals("yunxin_release_application") && !rc.getContactId().equals("yunxin_release_system") && !rc.getContactId().contains(
                "@") && !rc.getContactId().contains("patient_");
    }

    // 除了会诊的好友群都在这里
    private boolean isRealQunLiao(RecentContact r) {
        if (r.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(r.getContactId());
            // Only cached teams with an empty ext server count; teams missing from the cache are
            // left out.
            if (team != null && TextUtils.isEmpty(team.getExtServer())) {
                return true;
            }
        }
        return false;
    }

    private boolean canAddToHuiZhenDataList(RecentContact r) {
        if (isHuiZhen(r)) {
            int needTaskType = currentSelectTaskType;
            String orderStatus = getHuizhenType(r);
            // Filter 5 groups several task types, so "28", "29", "30" and "35" all pass. Example:
            // filter 5 with task type "29" is shown. With "1" it falls through and fails the
            // compare against "5".
            if (needTaskType == 5 && !TextUtils.isEmpty(orderStatus)) {
                if (TextUtils.equals(orderStatus, "28") || TextUtils.equals(orderStatus, "29") || TextUtils.equals(orderStatus, "30") || TextUtils.equals(orderStatus, "35")) {
                    return true;
                }
            }
            // Any other filter needs an exact task type match. MIN_VALUE (no filter) lets every
            // team accepted by isHuiZhen through.
            if (needTaskType != Integer.MIN_VALUE) {
                if (orderStatus.equals(String.valueOf(needTaskType))) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    /**
     * A plain substring test on the raw ext string, not a JSON lookup.
     */
    private boolean extServerHasTaskType(RecentContact r) {
        if (r.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(r.getContactId());
            if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                if (team.getExtServer().contains("tasktype")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A team counts here when its ext server JSON has one of the task types listed below. A team
     * missing from the cache, with an empty ext, or with unparsable JSON does not.
     */
    private boolean isHuiZhen(RecentContact r) {
        if (r.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(r.getContactId());
            if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                try {
                    JSONObject jsonObject = new JSONObject(team.getExtServer());
                    String s = jsonObject.optString("tasktype");
                    if (s.equals("1") || s.equals("2") || s.equals("3") || s.equals("4") ||
                            s.equals("28") || s.equals("29") || s.equals("35") || s.equals("30")) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }

    private boolean isOldJianKangZiXun(RecentContact r) {
        if (r.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(r.getContactId());
            if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                // Also a substring test on the raw ext string.
                if (team.getExtServer().contains("famousDoctor")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Never returns null. It gives "" when the team is not cached, has an empty ext, lacks
     * tasktype or has bad JSON, so callers can call equals directly.
     */
    private String getHuizhenType(RecentContact r) {
        String orderstatus = "";
        if (r.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(r.getContactId());
            if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                try {
                    String s = team.getExtServer();
                    JSONObject jsonObject = new JSONObject(s);
                    orderstatus = jsonObject.optString("tasktype");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return orderstatus == null ? "" : orderstatus;
    }


    /**
     * Adds the rows for one conversation in the sessionlist_f_mode_2 list. A team conversation
     * gives one row when it matches the filter. A P2P conversation gives one row per clinic type:
     * one for the latest message's own type, plus others found by an asynchronous query of older
     * history.
     */
    private void addDataToYingYongXiaoXiList(RecentContact r) {
        IMMessage iMMessage = getIMMesageByRecentContact(r);
        if (iMMessage == null) {
            return;
        }
        if (isApplicationMessage(r)) {
            if (r.getSessionType() == SessionTypeEnum.P2P) {
                String clinicType = getClinicType(r);
                if (!TextUtils.isEmpty(clinicType)) {
                    boolean isMyDoctor = clinicType.equals("MY_DOCTOR");
                    boolean isMyZixun = clinicType.equals("MY_CONSULTATION");
                    boolean isPreConsultation = clinicType.equals("PRE_CONSULTATION");
                    boolean isGuidedDiagnosis = clinicType.equals("GUIDED_DIAGNOSIS");
                    // Per-clinic-type P2P rows appear only under "all" (MIN_VALUE), the MAX_VALUE
                    // entry or MINGYIZIXUN. Any other filter value lists team rows only.
                    if (currentSelectTaskType == Integer.MIN_VALUE || currentSelectTaskType == Integer.MAX_VALUE || currentSelectTaskType == MINGYIZIXUN) {
                        boolean needFindReal;
                        // A specific filter is chosen and it does not match this conversation's
                        // own clinic type. MY_DOCTOR matches only MAX_VALUE, and the three consult
                        // types match only MINGYIZIXUN. The conversation itself is not listed;
                        // only its history is searched for rows of other clinic types.
                        if (currentSelectTaskType != Integer.MIN_VALUE
                                && (!isMyDoctor || currentSelectTaskType != Integer.MAX_VALUE)
                                && (!isMyZixun || currentSelectTaskType != MINGYIZIXUN)
                                && (!isPreConsultation || currentSelectTaskType != MINGYIZIXUN)
                                && (!isGuidedDiagnosis || currentSelectTaskType != MINGYIZIXUN)) {
                            // 当前筛选类型与本会话类型不符，只去历史消息里找其它类型
                            needFindReal = true;
                        } else {
                            // The conversation's own row is listed. Its history is searched for
                            // further clinic types only under the "all" filter.
                            needFindReal = currentSelectTaskType == Integer.MIN_VALUE;
                            long waitDealTime = r.getTime();
                            long deletetime = getDeleteTime(r.getContactId(), clinicType);
                            boolean deleteflag = getDeleteFlag(r.getContactId(), clinicType);
                            boolean isAdd2Datas = false;
                            // A row deleted by long-press stays hidden until a message newer than
                            // its stored delete time arrives. Example: deleted at 1000 and latest
                            // message at 1500, so it is listed again and the mark is cleared. With
                            // the latest message at 900 it stays hidden.
                            if (deleteflag) {
                                isAdd2Datas = waitDealTime > deletetime;
                            } else {
                                isAdd2Datas = true;
                            }
                            if (isAdd2Datas) {
                                if (deleteflag) {
                                    // A pay attachment whose show value is "C" or "c" is still
                                    // listed but keeps its deletion mark, so the next load runs
                                    // the same time check again.
                                    if (r.getAttachment() instanceof PaySuccessAttachment) {
                                        //如果是转交信息的话 还得判断一下是转交了 还是被转交了 这两种情况都不需要显示这条会话
                                        PaySuccessAttachment searchPayAuthorizeAttachment = (PaySuccessAttachment) r.getAttachment();
                                        if (!searchPayAuthorizeAttachment.getShow().equals("C") && !searchPayAuthorizeAttachment.getShow().equals("c")) {
                                            //如果不是右下角的信息 需要显示会话
                                            setDeleteFlag(r.getContactId(), clinicType, false);
                                        }
                                    } else {
                                        setDeleteFlag(r.getContactId(), clinicType, false);
                                    }

                                }
                                CusRecentContact myRecentContactLocal = new CusRecentContact(iMMessage, clinicType);
                                myRecentContactLocal.setUnreadCount(Math.max(0, getUnreadCount(r.getContactId(), clinicType)));
                                MyRecentContact r1 = new MyRecentContact(myRecentContactLocal);
                                r1.setTag(Math.max(0, getSpTag(r.getContactId(), clinicType)));
                                datas.add(r1);
                                Log.e("====111aaaaaa", r.getContactId() + getClinicType(r) + "---------" + r1.getContactId() + r1.getClinicType());
                            } else {
                                Log.e("====111bbbbb", r.getContactId() + getClinicType(r));
                            }
                        }
                        Log.e("=====needSecondQuery", "needSecondQuery=" + needFindReal);
                        if (needFindReal) {
                            Log.e("====111bbbSecondQuery", r.getContactId() + getClinicType(r));
                            // Counts history queries still waiting for an answer. Each callback
                            // lowers it whatever the result, and the callback that brings it
                            // back to 0 does the final refresh, so the list is shown once after
                            // all queries instead of once per conversation.
                            yibugeshu++;
                            NIMClient.getService(MsgService.class)
                                    .queryMessageListEx(iMMessage, QueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, false)
                                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                                        @Override
                                        public void onResult(int code, List<IMMessage> messages,
                                                Throwable exception) {
                                            //跑完一遍就--
                                            yibugeshu--;
                                            if (code == 200 && null != messages) {
                                                // These four clinic types can share one P2P contact.
                                                // Each other type found in the history gets its own
                                                // row beside the one built from the latest message.
                                                boolean isLianxiRen = TextUtils.equals("GUIDED_DIAGNOSIS", clinicType) || TextUtils.equals("PRE_CONSULTATION", clinicType) || TextUtils.equals(
                                                        "MY_CONSULTATION",
                                                        clinicType) || TextUtils.equals("MY_DOCTOR", clinicType);
                                                if (isLianxiRen) {
                                                    List<String> realClinicTypes = new ArrayList<>();
                                                    for (IMMessage iMMessage : messages) {
                                                        String TempClinicType = getClinicType(iMMessage);
                                                        if (TextUtils.equals(clinicType, TempClinicType)) {
                                                            //相同的 过
                                                            continue;
                                                        }
                                                        if (TextUtils.equals(TempClinicType, "MY_CONSULTATION") || TextUtils.equals(TempClinicType, "PRE_CONSULTATION") || TextUtils.equals(TempClinicType,
                                                                "GUIDED_DIAGNOSIS")) {
                                                            if (!realClinicTypes.contains(TempClinicType)) {
                                                                realClinicTypes.add(TempClinicType);
                                                            } else {
                                                                continue;
                                                            }
                                                        }
                                                    }
                                                    //只能是已有的筛选类型和从消息中筛选的类型，这样才能就去查数据库，不然添加进去的会话不会筛选出来
                                                    if (realClinicTypes.contains(clinicType)) {
                                                        realClinicTypes.remove(clinicType);
                                                    }
                                                    // For each remaining type, the first message in the
                                                    // returned list that matches the type and passes the
                                                    // deletion check becomes that type's row. The break
                                                    // keeps it to one row per type.
                                                    for (String realClinicType : realClinicTypes) {
                                                        for (IMMessage iMMessagePrivate : messages) {
                                                            boolean ret = false;
                                                            String TempClinicType = getClinicType(iMMessagePrivate);
                                                            if (!TextUtils.isEmpty(TempClinicType)) {
                                                                ret = TempClinicType.equals(realClinicType);
                                                                if (ret) {
                                                                    long waitDealTime = iMMessagePrivate.getTime();
                                                                    long deletetime = getDeleteTime(iMMessagePrivate.getSessionId(), TempClinicType);
                                                                    boolean deleteflag = getDeleteFlag(iMMessagePrivate.getSessionId(), TempClinicType);
                                                                    boolean isAdd2Datas = false;
                                                                    if (deleteflag) {
                                                                        isAdd2Datas = waitDealTime > deletetime;
                                                                    } else {
                                                                        isAdd2Datas = true;
                                                                    }
                                                                    if (isAdd2Datas) {
                                                                        //如果 被标记了删除， 且时间是小于删除时间的 那么就不再获取这条信息了
                                                                        //如果 没被标记了删除，那就直接获取
                                                                        if (deleteflag) {
                                                                            setDeleteFlag(iMMessagePrivate.getSessionId(), TempClinicType, false);
                                                                        }

                                                                        CusRecentContact myRecentContactLocal = new CusRecentContact(iMMessagePrivate, TempClinicType);
                                                                        myRecentContactLocal.setUnreadCount(Math.max(0, getUnreadCount(r.getContactId(), TempClinicType)));
                                                                        MyRecentContact r1 = new MyRecentContact(myRecentContactLocal);
                                                                        r1.setTag(Math.max(0, getSpTag(iMMessagePrivate.getSessionId(), TempClinicType)));
                                                                        datas.add(r1);
                                                                        break;
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    // For any other clinic type, history adds at most
                                                    // one extra row. It comes from the first message
                                                    // whose clinic type is non-empty, differs from this
                                                    // conversation's and passes the deletion check. The
                                                    // labelled break ends the whole scan.
                                                    loop:
                                                    for (IMMessage iMMessagePrivate : messages) {
                                                        boolean ret = false;
                                                        String TempClinicType = getClinicType(iMMessagePrivate);
                                                        if (!TextUtils.isEmpty(TempClinicType)) {
                                                            ret = TempClinicType.equals(clinicType);
                                                            if (!ret) {
                                                                long waitDealTime = iMMessagePrivate.getTime();
                                                                long deletetime = getDeleteTime(iMMessagePrivate.getSessionId(), TempClinicType);
                                                                boolean deleteflag = getDeleteFlag(iMMessagePrivate.getSessionId(), TempClinicType);
                                                                boolean isAdd2Datas = false;
                                                                if (deleteflag) {
                                                                    isAdd2Datas = waitDealTime > deletetime;
                                                                } else {
                                                                    isAdd2Datas = true;
                                                                }
                                                                if (isAdd2Datas) {
                                                                    //如果 被标记了删除， 且时间是小于删除时间的 那么就不再获取这条信息了
                                                                    //如果 没被标记了删除，那就直接获取
                                                                    if (deleteflag) {
                                                                        setDeleteFlag(iMMessagePrivate.getSessionId(), TempClinicType, false);
                                                                    }

                                                                    CusRecentContact myRecentContactLocal = new CusRecentContact(iMMessagePrivate, TempClinicType);
                                                                    myRecentContactLocal.setUnreadCount(Math.max(0, getUnreadCount(r.getContactId(), TempClinicType)));
                                                                    MyRecentContact r1 = new MyRecentContact(myRecentContactLocal);
                                                                    r1.setTag(Math.max(0, getSpTag(iMMessagePrivate.getSessionId(), TempClinicType)));
                                                                    datas.add(r1);
                                                                    break loop;
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                            if (yibugeshu == 0) {
                                                refreshYingYongXiaoXi();
                                            }
                                        }
                                    });
                        }
                    }

                }
            } else if (r.getSessionType() == SessionTypeEnum.Team) {
                String taskType = getTaskType(r);
                if (currentSelectTaskType != Integer.MIN_VALUE) {
                    if (!taskType.equals(String.valueOf(currentSelectTaskType))) {
                        return;
                    }
                }
                datas.add(r);
            }
        }
    }

    /**
     * Never returns null, with the same rules as getHuizhenType.
     */
    private String getTaskType(RecentContact r) {
        String taskType = null;
        if (r.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(r.getContactId());
            if (team != null) {
                String ext = team.getExtServer();
                if (!TextUtils.isEmpty(ext)) {
                    try {
                        JSONObject obj = new JSONObject(ext);
                        taskType = obj.optString("tasktype");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return taskType == null ? "" : taskType;
    }

    private void refreshYingYongXiaoXi() {
        // The first call fetches the filter entries from the server, in this order: "all"
        // (MIN_VALUE), the server's entries, then "My Patient" (MAX_VALUE). Later calls only
        // refresh. firstTime is cleared before the request, so it is sent at most once.
        if (firstTime) {
            firstTime = false;
            srl.setRefreshing(true);
            apiService.getAppMsgFilterList(MyApplication.getInstance().accountID)
                    .subscribeOn(Schedulers.io())
                    .map(new HttpResultFunc<List<FilterAppBean>>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<FilterAppBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Callbacks can arrive after the screen has closed, so views are
                            // touched only while it is alive.
                            if (!isDestroyed()) {
                                srl.setRefreshing(false);
                                HttpExceptionUtil.retrofitException(e, RecentContactsListActivity.this, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void sure() {

                                    }

                                    @Override
                                    public void cancel() {
                                        String msg = e.getMessage();
                                        if (!TextUtils.isEmpty(msg)) {
                                            CommonUtils.showToast(RecentContactsListActivity.this, msg);
                                        }

                                    }
                                });
                            }

                        }

                        @Override
                        public void onNext(List<FilterAppBean> filterAppBeans) {
                            if (!isDestroyed()) {
                                srl.setRefreshing(false);
                                FilterAppBean fb = new FilterAppBean();
                                fb.setAppname("全部");
                                fb.setAppenname("All");
                                fb.setChecked(true);
                                fb.setTaskType(Integer.MIN_VALUE);
                                filterDatas.add(fb);
                                if (filterAppBeans != null && filterAppBeans.size() > 0) {
                                    filterDatas.addAll(filterAppBeans);
                                }
                                FilterAppBean fb1 = new FilterAppBean();
                                fb1.setAppname("我的患者");
                                fb1.setAppenname("My Patient");
                                fb1.setTaskType(Integer.MAX_VALUE);
                                filterDatas.add(fb1);
                                filterContainer.setClickable(true);
                                refreshUi(false);
                            }

                        }
                    });

        } else {
            refreshUi(false);
        }
    }

    /**
     * Unlike the IMMessage overload, this returns null when the latest message cannot be found by
     * its uuid. Callers test the result with TextUtils.isEmpty.
     */
    private String getClinicType(RecentContact messageList) {
        IMMessage iMMessage = getIMMesageByRecentContact(messageList);
        if (iMMessage == null) {
            return null;
        }
        return getClinicType(iMMessage);
    }


    /**
     * Looks up a conversation's latest message by uuid with the SDK's blocking query and returns
     * null when nothing is found. It runs once per conversation while loading and again inside the
     * online handler.
     */
    private IMMessage getIMMesageByRecentContact(RecentContact messageList) {
        List<String> uuids = new ArrayList<>();
        uuids.add(messageList.getRecentMessageId());
        List<IMMessage> iMMessages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if (iMMessages != null && iMMessages.size() > 0) {
            return iMMessages.get(0);
        }
        return null;
    }

    private void setDeleteTime(String contactId, String clinicType, long time) {
        // Keys are plain joins of contact id, clinic type and a suffix, e.g. "u1" + "MY_DOCTOR" +
        // "DELETETIME" gives "u1MY_DOCTORDELETETIME". This keeps one value per contact and clinic
        // type, matching one row per pair.
        SharedPreferencesUtil.setShareLong(contactId + clinicType + DELETETIME, time, this);
    }

    private long getDeleteTime(String contactId, String clinicType) {
        return SharedPreferencesUtil.getShareLong(contactId + clinicType + DELETETIME, this);
    }

    private void setDeleteFlag(String contactId, String clinicType, boolean b) {
        SharedPreferencesUtil.setSharedBoolen(contactId + clinicType + DELETEFLAG, this, b);
    }

    private boolean getDeleteFlag(String contactId, String clinicType) {
        return SharedPreferencesUtil.getBooleanString(contactId + clinicType + DELETEFLAG, this);
    }

    private void setSpTag(String contactId, String clinicType, long tag) {
        // The pin tag key has no suffix: "u1" + "MY_DOCTOR" gives "u1MY_DOCTOR". Clinic-type rows
        // are rebuilt on every load, so the pin bit must be kept here to survive.
        SharedPreferencesUtil.setShareLong(contactId + clinicType, tag, this);
    }

    private long getSpTag(String contactId, String clinicType) {
        return SharedPreferencesUtil.getShareLong(contactId + clinicType, this);
    }

    private void setUnreadCount(String contactId, String clinicType, int count) {
        SharedPreferencesUtil.setShareInt(contactId + clinicType + UNREADCOUNT, count, mContext);
    }

    private int getUnreadCount(String contactId, String clinicType) {
        return SharedPreferencesUtil.getShareInt(contactId + clinicType + UNREADCOUNT, mContext);
    }

    /**
     * Reads the clinic type tag of a P2P message. An avchat message carries it in the attach JSON
     * under data, then ext, where ext is itself a JSON string. Other messages carry it in the
     * remote extension. Team messages always give "", and the result is never null.
     */
    private String getClinicType(IMMessage iMMessage) {
        String clinicType = "";
        if (iMMessage.getSessionType() == SessionTypeEnum.P2P) {
            if (iMMessage.getMsgType() == MsgTypeEnum.avchat) {
                //如果是视讯消息的话 需要从attachstr中获得 attach["data"] 里的ext 属性 然后解析这个json获得IM_MESSAGE_TYPE属性
                String str = iMMessage.getAttachStr();
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject object = new JSONObject(str);
                        if (object.has("data")) {
                            JSONObject dataObject = object.getJSONObject("data");
                            if (dataObject.has("ext")) {
                                String ext = dataObject.getString("ext");
                                if (!TextUtils.isEmpty(ext)) {
                                    JSONObject extObject = new JSONObject(ext);
                                    if (extObject.has("IM_MESSAGE_TYPE")) {
                                        clinicType = extObject.getString("IM_MESSAGE_TYPE");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //如果不是视讯消息的话 直接getexchartObject
                Map<String, Object> exchartObject = iMMessage.getRemoteExtension();
                if (exchartObject != null && exchartObject.containsKey("IM_MESSAGE_TYPE")) {
                    clinicType = (String) exchartObject.get("IM_MESSAGE_TYPE");
                }
            }
            //判断是不是 与智能小助手的会话 如果是 则打上分类添加进去
            if (TextUtils.isEmpty(clinicType) && (iMMessage.getSessionId().contains("@") || iMMessage.getSessionId().contains("patient_"))) {
                clinicType = "MY_DOCTOR";
            }
        }
        return clinicType == null ? "" : clinicType;
    }


    /**
     * 是否把消息忽略见 true 是忽略  忽略的话 也就不需要添加进来
     *
     * @param r
     * @return true 忽略 false 不忽略
     */
    private boolean ignoreThisRecentContact(RecentContact r) {
        //需要忽略的情况 所有需要忽略的情况都在这里判断
        if (isZiXunLeixing(r) && TextUtils.isEmpty(r.getRecentMessageId())) {
            // A P2P session with "@" or "patient_" but no latest message id has no message to read
            // a clinic type from, so it is skipped.
            return true;
        }

        return false;
    }

    private boolean isZiXunLeixing(RecentContact r) {
        return r.getSessionType() == SessionTypeEnum.P2P && r.getContactId() != null && (r.getContactId().contains("@") || r
                .getContactId()
                .contains("patient_"));
    }

    private Comparator<RecentContact> mycomp = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            // 先比较置顶tag
            long sticky = (o1.getTag() & 1L) - (o2.getTag() & 1L);
            // Rows with the pin bit (1L) sort before unpinned ones, and among equal rows the newer
            // time comes first. Example: tags 1 and 0 give 1 − 0 = 1, which returns −1, so o1 goes
            // first.
            if (sticky != 0) {
                return sticky > 0 ? -1 : 1;
            } else {
                long time = o1.getTime() - o2.getTime();

                // Returning only the sign of the long difference avoids casting it to int, which
                // could truncate a large time gap and flip the order.
                return time == 0 ? 0 : (time > 0 ? -1 : 1);
            }

        }
    };
    private Team cickTeam;

    private class itemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            popupWindow.dismiss();
            // Picking the entry that is already checked only closes the popup.
            if (!filterDatas.get(position).isChecked()) {
                int realLanguageType = LocalManageUtil.getRealdisplayLanguageStr(RecentContactsListActivity.this);
                String text = filterDatas.get(position).getAppname();
                // The English name is shown for any language type other than 1, but only when a
                // Chinese name exists. An entry without a Chinese name shows an empty title.
                if (realLanguageType != 1) {
                    if (!TextUtils.isEmpty(text)) {
                        text = filterDatas.get(position).getAppenname();
                    }
                }
                if (TextUtils.isEmpty(text)) {
                    tv_title.setText("");
                } else {
                    tv_title.setText(text);
                }
                for (FilterAppBean f : filterDatas) {
                    if (f.isChecked()) {
                        f.setChecked(false);
                    }
                }
                // MIN_VALUE means no filter. The list is reloaded from the SDK and rebuilt under
                // the new value.
                currentSelectTaskType = filterDatas.get(position).getTaskType();
                filterDatas.get(position).setChecked(true);
                loadFromShuJuKu();
            }


        }
    }


}
