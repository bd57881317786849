/*
 * Lists recommended collaborating experts and lets the user choose which ones join a consultation.
 * The first page is requested through NetTool on a ThreadPoolManager worker, and the result comes
 * back to the main-thread handler, which filters the page, appends it to mDatas and syncs
 * selection flags. Selections live in the static ConsultActivity.selctedDoctors, which the tag
 * strip, the list rows and the pickers opened from here all read and change. Next works in one of
 * two ways. If the screen was launched with preselected doctors (Midway), it returns the selection
 * to the caller. Otherwise it picks a leading expert, asks whether the consultation is free or
 * paid, publishes the task, and then opens either payment or the team chat.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.view.githup.SynergismExpertChooseDialog2;
import com.netease.nim.uikit.team.helper.TeamHelper;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.YuYueHuiZhenActivity2;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddSynergismExpertAdapter2;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DialogAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * UI功能：协同专家
 */
public class SynergismExpertActivity2 extends BaseActivity implements
        AddSynergismExpertAdapter2.OnAddSuccessListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener, DialogAdapter.OnItemSelectListener {
    /**
     * Message code for a timeout. Any other message that reaches the handler first removes a
     * queued TIME_OUT, so a result that arrives in time cancels the pending timeout.
     */
    public static final int TIME_OUT = 99;   //超时
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    /**
     * Offset sent with each recommendation request. It grows by the raw page size before added
     * doctors are filtered out, so it counts server rows, not shown rows. For example, a page of
     * 10 with 2 filtered out moves start to 10 while only 8 rows are added.
     */
    private int start;
    /**
     * Backing list shared with mAdapter, which receives the same instance in findViewById. It is
     * changed in place and followed by notify calls. Its last element may be a footer row whose
     * item type is 1.
     */
    private List<DoctorInfo> mDatas;
    private AddSynergismExpertAdapter2 mAdapter;
    private LinearLayout noRecommendExperts;
    /**
     * Static appeal text from the launch intent. It is forwarded to every child screen and written
     * into the published task as its appeal.
     */
    public static String appel;
    /**
     * Request codes for the two pickers that are started for a result. onActivityResult treats
     * both the same way.
     */
    public final static int ADD_EXPERT_RESULTCODE = 4097;
    public final static int SELECT_EXPERT_FROM_FRIEND = 4096;
    private RelativeLayout back;
    private TextView mfab_add, title_tv;
    /**
     * When non-empty, this switches the screen to Midway mode: its accids are disabled in the
     * adapter and the list is forwarded to the pickers.
     */
    private ArrayList<String> alreadySelectedDoctors;//跳转传递的数据
    private String hospitalId;//专家隶属医院id
    private String departmentid;//专家科室id
    private Intent intent;
    /**
     * Codes the handler handles: publishing succeeded or failed, and a recommendation page
     * arrived, failed or came back empty.
     */
    public static final int push_ok = 12;
    public static final int push_fail = 13;
    public static final int get_recommend_ok = 4098;
    public static final int get_recommend_fail = 4099;
    public static final int get_recommend_null = 4100;
    /**
     * Runs on the main thread and receives the results that the network calls made on worker
     * threads send to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // The loading overlay is dismissed for every message, but only while the activity is
            // still alive.
            if (!isFinishing()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {
                // Expects a Bundle holding the created task's id under "taskid" and the chat team
                // id under "tid".
                case push_ok://进入选择支付方式和成员
                    Bundle data = msg.getData();
                    String tid = data.getString("taskid");
                    String team_tid = data.getString("tid");
                    // A paid consultation ("1") goes to PayActivity with a Task that carries the
                    // task id and the leading expert's accid. It returns straight away instead of
                    // falling through to break.
                    if (TextUtils.equals(mConsultationType, "1")) {
                        data.getString("expertid");
                        Task mTask = new Task();
                        mTask.setTaskid(tid);
                        mTask.setLeadingExpertId(expertId);
                        Intent intent = new Intent();
                        intent.putExtra(PayActivity.TASK_BEAN, mTask);
                        intent.putExtra("backToClass", TaskListActivity.class);
                        intent.setClass(SynergismExpertActivity2.this.mContext, PayActivity.class);
                        SynergismExpertActivity2.this.startActivity(intent);
                        finish();
                        return;
                    } else {
                        // A free consultation opens the team chat for the new task with
                        // ParticipateDoctorActivity attached. Tasktype "2" matches what pushTask
                        // sends.
                        Bundle participateDoctor = new Bundle();
                        participateDoctor.putString("taskid", tid);
                        participateDoctor.putString("tasktype", "2");
                        TeamMessageActivity.startWithBundle3(SynergismExpertActivity2.this, team_tid, participateDoctor, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                        finish();
                    }
                    break;
                case push_fail://非法创建会诊
                    // On failure, msg.obj carries the message to show.
                    String result_msg = (String) msg.obj;
                    CommonUtils.showToast(SynergismExpertActivity2.this, result_msg);
                    break;
                case get_recommend_ok://获取协同专家
                    srl.setRefreshing(false);
                    // msg.obj is a Bundle holding the server page size and the parcelable doctor
                    // list.
                    Bundle bundle = (Bundle) msg.obj;
                    int pageSize = bundle.getInt("pageSize");
                    List<DoctorInfo> doctorList = bundle.getParcelableArrayList("doctorList");
                    start += doctorList.size();
                    // A short page means the server has nothing more. For example, a pageSize of
                    // 10 with 7 doctors returned turns loading off.
                    boolean noMoreData = doctorList.size() < pageSize;
                    if (noMoreData) {
                        mAdapter.setCanLoadMore(false);//无更多数据了
                    }
                    //列表界面中：过滤会诊室协同专家
                    if (getIntent().hasCategory("addedDoctors")) {
                        // Doctors already in the consultation room arrive through the intent. The
                        // filter runs only when the launching intent carries the "addedDoctors"
                        // category.
                        ArrayList<DoctorInfo> arrayListExtra = getIntent().getParcelableArrayListExtra("addedDoctors");
                        ListIterator<DoctorInfo> iterator = doctorList.listIterator();
                        while (iterator.hasNext()) {
                            DoctorInfo doctorInfo = iterator.next();
                            for (DoctorInfo addedDoctor : arrayListExtra) {
                                // Matches on doctorid and removes through the iterator so the list
                                // can shrink while it is being walked. The inner break stops at
                                // the first match.
                                if (doctorInfo.getDoctorid().equals(addedDoctor.getDoctorid())) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }
                    // A trailing footer row (item type 1) is dropped before new rows are appended.
                    // Its removal is reported at the index equal to the new size, which was the
                    // footer's old index.
                    if (mDatas.size() > 0 && mDatas.get(mDatas.size() - 1).getItemType() == 1){
                        mDatas.remove(mDatas.size() - 1);
                        mAdapter.notifyItemRemoved(mDatas.size());//通知Adapter移除footView
                    }
                    if (doctorList.size() > 0) {
                        mDatas.addAll(doctorList);
                        // The insertion start is the old size. For example, 5 existing rows plus 8
                        // new ones give a size of 13, reported as 8 rows inserted from position 5.
                        mAdapter.notifyItemRangeInserted(mDatas.size() - doctorList.size(), doctorList.size());//局部刷新
                    }
                    // Load-more is set again after the insert, based only on whether the page was
                    // full.
                    if (!noMoreData) {
                        mAdapter.setCanLoadMore(true);
                    }else {
                        mAdapter.setCanLoadMore(false);
                    }
                    // Re-marks every row from the shared selection so that newly loaded doctors
                    // who are already chosen appear selected.
                    setStatus();
                    break;
                case get_recommend_fail://获取协同专家失败
                    srl.setRefreshing(false);
                    // The error toast is skipped while finishing and when the message is empty.
                    if (!isFinishing()) {
                        String exception_msg = (String) msg.obj;
                        if (!TextUtils.isEmpty(exception_msg)){
                            Toast.makeText(mContext, exception_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case get_recommend_null://推荐医生为空
                    srl.setRefreshing(false);
                    // With a footer present, an empty page just removes the footer and stops
                    // loading. With no rows at all, the list is replaced by the empty-state view.
                    // Otherwise nothing changes.
                    if (mDatas.size() > 0 && mDatas.get(mDatas.size() - 1).getItemType() == 1) {
                        mDatas.remove(mDatas.size() - 1);
                        mAdapter.notifyItemRemoved(mDatas.size());
                        mAdapter.setCanLoadMore(false);
                    }else if(mDatas.size() == 0){
                        srl.setVisibility(View.GONE);
                        noRecommendExperts.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };
    /**
     * Task type from the launch intent, forwarded to the pickers.
     */
    private String tasktype;
    private TagFlowLayout id_flowlayout;
    private TagAdapter tagAdapter;
    private LayoutInflater mInflater;
    /**
     * Rebuilt on every pushTask call and read by the worker thread that publishes it.
     */
    private PublishTask mPublishTask;
    /**
     * Copies of the selected doctors shown in the leading-expert dialog. The field is still null
     * when initDialog builds dialogAdapter, so the dialog gets its rows from refreshData when Next
     * is pressed.
     */
    private ArrayList<DoctorInfo> leaderDoctors;
    /**
     * Created on the first click of the add button and reused after that.
     */
    private SynergismExpertChooseDialog2 expertChooseDialog;
    private String mComefrom;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_expert2);
    }

    @Override
    protected void findViewById() {
        // Reads the launch extras, builds the list over mDatas, builds the tag strip over the
        // shared selection, and prepares the leading-expert dialog.
        title_tv = (TextView) findViewById(R.id.title_tv);
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);
        intent = getIntent();
        appel = intent.getStringExtra("appel");
        tasktype = intent.getStringExtra("tasktype");
        mComefrom = intent.getStringExtra("comefrom");
        mfab_add = findViewById(R.id.fab_add);//添加按钮
        rv = findViewById(R.id.rv_add_participate_doctor);
        noRecommendExperts = findViewById(R.id.ll_no_recommend_expert);
        back = findViewById(R.id.ll_back);
        srl = findViewById(R.id.srl);
        srl.setColorSchemeResources(R.color.ui_background);
        srl.setOnRefreshListener(this);
        // Pull-to-refresh is disabled. The layout serves only as a progress spinner, which
        // processLogic turns on.
        srl.setEnabled(false);//不用下拉刷新
        rv.setLayoutManager(new LinearLayoutManager(this));
        mDatas = new ArrayList<>();
        mAdapter = new AddSynergismExpertAdapter2(this, mDatas, rv);
        rv.setAdapter(mAdapter);
        alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
        hospitalId = intent.getStringExtra("hospitalId");
        departmentid = intent.getStringExtra("departmentid");
        // Preselected doctors mean the screen is adding members to an existing chat. Next then
        // returns the selection instead of publishing.
        if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
            title_tv.setText(R.string.add_doctor);
            Midway = true;
            tasktype = intent.getStringExtra("tasktype");
            mAdapter.setDisableAccids(alreadySelectedDoctors);
        }
        // Each tag shows one doctor from ConsultActivity.selctedDoctors, in the same order as that
        // list.
        tagAdapter = new TagAdapter(ConsultActivity.selctedDoctors) {

            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                //设置参数
                View view = mInflater.inflate(R.layout.item_synergism_top, id_flowlayout, false);
                TextView item_name_tv = view.findViewById(R.id.item_name_tv);
                item_name_tv.setText(ConsultActivity.selctedDoctors.get(position).getTrueName());
                ImageView item_close_img = view.findViewById(R.id.item_close_img);
                item_close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //选中数据取消其选中状态
                        String accid = ConsultActivity.selctedDoctors.get(position).getAccid();
                        for (int i = 0; i < mDatas.size(); i++) {
                            DoctorInfo bean = mDatas.get(i);
                            if (bean.getAccid().equals(accid)) {
                                bean.setIsSelected(0);
                                break;
                            }
                        }
                        ConsultActivity.selctedDoctors.remove(position);
                        mAdapter.refreshData(mDatas);
                        tagAdapter.notifyDataChanged();
                    }
                });

                return view;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);
        // The leading-expert dialog is built once here and reused by every Next press that has
        // several doctors.
        initDialog();
    }

    @Override
    protected void setListener() {
        mfab_add.setOnClickListener(this);
        back.setOnClickListener(this);
        // The dialog's confirm and cancel buttons get this listener in initDialog, so onClick
        // handles their ids as well.
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        //手动添加下拉刷新中进度条
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                getRecommendExpertWithClickType();
            }
        });
    }
    /**
     * 获取"协同专家"或"全部医院"
     */
    private void getRecommendExpertWithClickType() {
        // Falls back to the account's hospital when no hospitalId was passed, and to the
        // department of ConsultActivity.mPublishTask when no departmentid was passed. It sends
        // start as the page offset and lets NetTool report to handler.
        Runnable getExperts = () -> NetTool.getInstance().getXieTongClinicRecommendExperts(SynergismExpertActivity2.this,
                MyApplication.getInstance().accountID, TextUtils.isEmpty(hospitalId) ? MyApplication.getInstance().hospitalId : hospitalId, TextUtils.isEmpty(departmentid) ? ConsultActivity.mPublishTask.getDepartmentid() : departmentid, String.valueOf(start), handler);
        ThreadPoolManager.getInstance().addTask(getExperts);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://后退
                onBackPressed();
                break;
            case R.id.fab_add://添加专家
                Intent intent = new Intent();
                if (expertChooseDialog == null) {
                    expertChooseDialog = new SynergismExpertChooseDialog2(SynergismExpertActivity2.this,false);
                    expertChooseDialog.setmListener(view ->{
                        switch (view.getId()){
                            // The dialog offers three sources. The collaboration picker and the
                            // friend picker are started for a result. The in-hospital picker is
                            // started without one.
                            case R.id.tv_choose_help:
                                intent.setClass(this, ChoseSynergismExpertsActivity.class);
                                intent.putExtra("tasktype", tasktype);
                                intent.putExtra("selecteddoctors", alreadySelectedDoctors);
                                intent.putExtra("comefrom", mComefrom);//区分页面来源
                                intent.putExtra("appel", appel);
                                this.startActivityForResult(intent, ADD_EXPERT_RESULTCODE);
                                break;
                            case R.id.mdt_tv:
                                intent.setClass(this, InhospitalChooseDoctor.class);
                                intent.putExtra("tasktype", tasktype);
                                intent.putExtra("appel", appel);
                                intent.putExtra("comefrom", mComefrom);
                                startActivity(intent);
                                break;
                            case R.id.tv_choose_friend:
                                intent.putExtra("EXTRA_DATA", TeamHelper.getSynergismContactSelectOption(null, null, 1000));
                                intent.putExtra("selecteddoctors", alreadySelectedDoctors);
                                intent.putExtra("tasktype", tasktype);
                                intent.putExtra("comefrom", mComefrom);
                                intent.putExtra("appel", appel);
                                intent.setClass(SynergismExpertActivity2.this, SelectSynergismFriendExpertActivity.class);
                                this.startActivityForResult(intent, SELECT_EXPERT_FROM_FRIEND);
                                break;
                        }
                        expertChooseDialog.dismiss();
                    });
                }
                expertChooseDialog.show();
                break;
            case R.id.sure_tv://确认选择
                expertId = "";
                otherDoctors = new ArrayList<>();
                // The leading-expert dialog row flagged as selected becomes expertId, and every
                // other row goes to otherDoctors. onSelectClick keeps at most one row selected.
                for (int i = 0; i < leaderDoctors.size(); i++) {
                    if (leaderDoctors.get(i).getIsSelected()==1) {
                        expertId = leaderDoctors.get(i).getAccid();
                    } else {
                        otherDoctors.add(leaderDoctors.get(i));
                    }
                }
                // Publishing requires a leading expert, so an empty choice only shows a prompt and
                // keeps the dialog open.
                if (TextUtils.isEmpty(expertId)) {
                    CommonUtils.showToast(this, getString(R.string.select_leading_experts));
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showPushDialog();
                break;
            case R.id.cancle_tv://取消选择
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_next://向下执行
                if (Midway) {//向当前聊天室中添加成员(会诊/协作)
                    // In Midway mode the whole shared selection is returned to the caller, and at
                    // least one doctor is required.
                    if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("selctedDoctors", ConsultActivity.selctedDoctors);
                        setResult(Activity.RESULT_OK, intent1);
                        finish();
                    }else {
                        CommonUtils.showToast(this, getString(R.string.add_participating_doctors));
                    }
                }else {//向下推荐(发起会诊)
                    // Fresh copies with the selected flag at 0 keep the leading-expert choice
                    // apart from the list rows' flags. Each copy's doctorid is set to the accid.
                    leaderDoctors = new ArrayList<>();
                    if (ConsultActivity.selctedDoctors.size() > 1) {
                        for (DoctorInfo selctedDoctor : ConsultActivity.selctedDoctors) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setIsSelected(0);
                            doctorInfo.setDoctorid(selctedDoctor.getAccid());
                            doctorInfo.setDepartmentName(selctedDoctor.getDepartmentName());
                            doctorInfo.setDepartmentId(selctedDoctor.getDepartmentId());
                            doctorInfo.setHospitalname_en(selctedDoctor.getHospitalname_en());
                            doctorInfo.setHospitalName(selctedDoctor.getHospitalName());
                            doctorInfo.setAvatarUrl(selctedDoctor.getAvatarUrl());
                            doctorInfo.setAccid(selctedDoctor.getAccid());
                            doctorInfo.setTrueName(selctedDoctor.getTrueName());
                            doctorInfo.setTruename(selctedDoctor.getTruename());
                            doctorInfo.setDepartment_name_en(selctedDoctor.getDepartment_name_en());
                            doctorInfo.setOfficer(selctedDoctor.getOfficer());
                            doctorInfo.setOfficerId(selctedDoctor.getOfficerId());
                            doctorInfo.setOfficer_en(selctedDoctor.getOfficer_en());
                            doctorInfo.setProvinceName(selctedDoctor.getProvinceName());
                            leaderDoctors.add(doctorInfo);
                        }
                        // The dialog is refreshed and shown only if it is not already on screen.
                        if (dialog != null && !dialog.isShowing()) {
                            dialogAdapter.refreshData(leaderDoctors);
                            dialog.show();//选择主导专家
                        }
                    } else if (ConsultActivity.selctedDoctors.size() == 1) {
                        // A single selected doctor becomes the leading expert directly. Clearing
                        // otherDoctors stops co-experts from an earlier multi-doctor choice from
                        // being published.
                        expertId = ConsultActivity.selctedDoctors.get(0).getAccid();
                        if (otherDoctors != null && otherDoctors.size() > 0) {
                            otherDoctors.clear();
                        }
                        showPushDialog();//向下推荐
                    } else {
                        CommonUtils.showToast(this, getString(R.string.add_participating_doctors));
                    }
                }
                break;
            default:
                break;
        }
    }

    private Dialog shenqingDialog;

    /**
     * The dialog's text and both callbacks are bound only on the first call. Later calls just show
     * the same dialog again, which fits because the only caller, showPushDialog, always passes the
     * same text and behaviour.
     */
    private void showAlertDialog(String title_tv, String content, String cancle, String ensure, Runnable leftFunction, Runnable ensureFunction) {
        if (shenqingDialog == null) {
            shenqingDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            shenqingDialog.dismiss();
                            leftFunction.run();
                            break;
                        case R.id.tv_queding:
                            shenqingDialog.dismiss();
                            ensureFunction.run();
                            break;
                    }
                }
            };
            shenqingDialog.setContentView(R.layout.zixun_relative_dialog);
            shenqingDialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = shenqingDialog.getWindow().getAttributes();
            // The dialog width is 0.8613 of the screen width. For example, 1080 px gives (int)
            // 930.2 = 930 px.
            params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            TextView tv_title = (TextView) shenqingDialog.findViewById(R.id.tv_title);
            tv_title.setText(title_tv);
            TextView tv_content = (TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            tv_content.setText(content);
            TextView tv_cancel = (TextView) shenqingDialog.findViewById(R.id.tv_cancel);
            // The left button is styled as a filled white-text button.
            tv_cancel.setBackgroundResource(R.drawable.bg_lan_yuan20);
            tv_cancel.setTextColor(Color.WHITE);
            tv_cancel.setOnClickListener(listener);
            tv_cancel.setText(cancle);
            TextView tv_queding = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            tv_queding.setText(ensure);
            tv_queding.setOnClickListener(listener);
        }
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }


    private void showPushDialog() {
        //选择会诊类型：免费或付费
        showAlertDialog("请选择会诊类型", null, "免费义诊", "付费会诊", new Runnable() {
            @Override
            public void run() {
                mConsultationType = "0";
                pushTask();
            }
        }, new Runnable() {
            @Override
            public void run() {
                mConsultationType = "1";
                pushTask();
            }
        });
    }

    /**
     * Accid of the leading expert, set by the confirm button or the single-doctor path. pushTask
     * reads it, and so does the paid branch of push_ok.
     */
    private String expertId;
    private String mConsultationType;
    /**
     * Participants other than the leading expert. They are sent as JSON only when the list is
     * non-empty.
     */
    private ArrayList<DoctorInfo> otherDoctors;

    private void pushTask() {
        //上传发布任务
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        if (otherDoctors != null && otherDoctors.size() > 0) {
            // Only fields annotated with @Expose are written into the doctors JSON.
            String value = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(otherDoctors);
            mPublishTask.setDoctors(value);
        }
        // Patient details are taken from ConsultActivity's static fields.
        mPublishTask.setMedicalid(ConsultActivity.medicalid);
        mPublishTask.setMedicalno(ConsultActivity.medicalno);
        mPublishTask.setSex(ConsultActivity.sex);
        mPublishTask.setName(ConsultActivity.name);
        mPublishTask.setAge(ConsultActivity.age);
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        // The published task type is always "2", whatever tasktype was passed in.
        mPublishTask.setTasktype("2");
        mPublishTask.setExpert(expertId);
        mPublishTask.setAppeal(appel);
        mPublishTask.setConsultationType(mConsultationType);
        // Published on a worker thread. The outcome comes back to the handler, which handles it as
        // push_ok or push_fail.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, handler);
            }
        });
    }

    /**
     * Set only in findViewById, when preselected doctors were passed.
     */
    private boolean Midway = false;


    @Override
    protected void onResume() {
        super.onResume();
        // Screens opened from here can change the shared selection, so the row flags and tags are
        // recomputed on every resume.
        setStatus();// 设置状态 选中未选中
    }

    /**
     * Sets each row's flag to 1 if its accid appears in ConsultActivity.selctedDoctors and to 0
     * otherwise. Every row is cleared when nothing is selected. Rows are redrawn only when mDatas
     * has entries, but the tags are always redrawn.
     */
    private void setStatus() {
        if (mDatas != null && mDatas.size() > 0) {
            if (ConsultActivity.selctedDoctors.size() > 0) {
                for (DoctorInfo doctor : mDatas) {
                    boolean isSelect = false;
                    for (DoctorInfo selctedDoctor : ConsultActivity.selctedDoctors) {
                        // With no break, the scan goes through the whole selection for each row.
                        // The result is the same, since any single match sets the flag.
                        if (selctedDoctor.getAccid().equals(doctor.getAccid())) {
                            isSelect = true;
                        }
                    }
                    if (isSelect) {
                        doctor.setIsSelected(1);
                    } else {
                        doctor.setIsSelected(0);
                    }
                }
            } else {
                for (DoctorInfo doctor : mDatas) {
                    doctor.setIsSelected(0);
                }
            }
            mAdapter.refreshData(mDatas);
        }
        tagAdapter.notifyDataChanged();
    }

    private Dialog dialog;
    private DialogAdapter dialogAdapter;

    //设置Dialog
    private void initDialog() {
        // Mode 1 and a list that is null at this point. The rows are supplied later through
        // refreshData.
        dialogAdapter = new DialogAdapter(this, leaderDoctors, 1);
        dialogAdapter.setOnItemSelectListener(this);
        View view = LayoutInflater.from(this).inflate(R.layout.synergism_dialog, null);
        dialogView = view;
        dialog_list = (ListView) dialogView.findViewById(R.id.doctor_list);
        cancle_tv = (TextView) dialogView.findViewById(R.id.cancle_tv);
        sure_tv = (TextView) dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        dialog_list.setAdapter(dialogAdapter);
        // Uses the bottom-dialog theme with a transparent background, full width, content height
        // and centred gravity. A touch outside the dialog dismisses it.
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = LinearLayout.LayoutParams.MATCH_PARENT;
        attributes.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(true);
    }

    private View dialogView;
    private ListView dialog_list;
    private TextView sure_tv, cancle_tv;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from either picker forwards the shared selection to this screen's
        // caller and closes this screen. Cancelled results and other codes are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == SELECT_EXPERT_FROM_FRIEND || requestCode == ADD_EXPERT_RESULTCODE)) {    //选择器
            Intent intent = new Intent();
            intent.putExtra("selctedDoctors", ConsultActivity.selctedDoctors);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    //实现预约回诊
    @Override
    public void onAddSuccess(DoctorInfo doctor, int position) {

        // Marks the tapped row and opens the return-visit booking screen with that doctor and the
        // appeal. onResume later recomputes the flag from the shared selection, so the mark lasts
        // only if that list holds the doctor by then.
        mDatas.get(position).setIsSelected(1);
        mAdapter.refreshData(mDatas);
        tagAdapter.notifyDataChanged();
        //进入预约回诊界面
        Intent intent = new Intent(this, YuYueHuiZhenActivity2.class);
        intent.putExtra("bean", doctor);//预约专家
        intent.putExtra("appel", appel);
        startActivity(intent);

    }

    /**
     * 取消选择协同专家
     *
     * @param doctor   选择项对象
     */
    @Override
    public void onReduceSuccess(DoctorInfo doctor, int position) {
        //去除协同专家
        if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
            // Removes every entry with the same accid, not just the first, using the iterator so
            // the list can shrink during the walk.
            Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator();
            while (iterator.hasNext()) {
                DoctorInfo next = iterator.next();
                if (doctor.getAccid().equals(next.getAccid())) {
                    iterator.remove();
                }
            }
        }

        // The row at the adapter's position is cleared directly, and the tags are redrawn to match
        // the shortened selection.
        mDatas.get(position).setIsSelected(0);//更改状态
        mAdapter.refreshData(mDatas);
        tagAdapter.notifyDataChanged();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * 对话框item选择监听
     */
    @Override
    public void onSelectClick(int position) {

        // Radio-style toggle that keeps at most one leading expert. With three rows, tapping row 1
        // selects it and clears the others. Tapping row 1 again clears it too, which leaves no
        // leading expert.
        for (int i = 0; i < leaderDoctors.size(); i++) {
            DoctorInfo doctorInfo = leaderDoctors.get(i);
            if (i == position) {
                if (doctorInfo.getIsSelected()==1) {
                    doctorInfo.setIsSelected(0);
                } else {
                    doctorInfo.setIsSelected(1);
                }
            } else {
                doctorInfo.setIsSelected(0);
            }
        }
        dialogAdapter.refreshData(leaderDoctors);
    }
}
