/*
 * Lets a doctor pick collaborating experts from a paged list of recommended doctors, then either
 * hands the picks back to the caller or publishes a collaborative task. The picks live in the
 * static list ConsultActivity.selctedDoctors, which the recycler rows, the removable tag strip and
 * the leading-expert dialog all read and change. Network calls run on ThreadPoolManager and report
 * back through the handler, which appends pages or moves on after publishing. Publishing goes in
 * order: tv_next, then the leader dialog when several doctors are picked, then the free/paid
 * choice, then pushTask, then push_ok opening payment or the team chat.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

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
import com.netease.nim.uikit.session.view.githup.SynergismExpertChooseDialog;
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
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddSynergismExpertAdapter;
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
 * 协同专家
 **/
public class SynergismExpertActivity extends BaseActivity implements AddSynergismExpertAdapter.OnAddSuccessListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener, DialogAdapter.OnItemSelectListener {
    /**
     * Code of a timeout message; any other message reaching the handler cancels a pending one.
     */
    public static final int TIME_OUT = 99;
    private TextView mfab_add;
    /**
     * Static, so the last activity that was created overwrites it; it is read from the intent and
     * forwarded both to the MDT group picker and into the published task as its appeal.
     */
    public static String appel;
    private AddSynergismExpertAdapter mAdapter;
    private TextView title_tv;
    private List<DoctorInfo> mDatas;
    private RecyclerView rv;
    private SwipeRefreshLayout srl;
    private LinearLayout noRecommendExperts;
    private Intent intent;
    private String hospitalId;
    private String departmentid;
    public static final int SELECT_EXPERT_FROM_FRIEND = 0x1000;//从通讯录选择专家
    public static final int ADD_EXPERT_RESULTCODE = 0x1001;
    public static final int get_recommend_ok = 0x1002;
    public static final int get_recommend_fail = 0x1003;
    public static final int get_recommend_null = 0x1004;
    public static final int push_ok = 0x0C;
    public static final int push_fail = 0x0D;
    /**
     * Offset of the next recommendation page sent to the server. It grows by the raw page size
     * before already-added doctors are filtered out, so it stays in step with server paging.
     */
    private int start;
    private RelativeLayout back;
    private String tasktype;
    private String mConsultationType;
    private SynergismExpertChooseDialog expertChooseDialog;
    private TagFlowLayout id_flowlayout;
    private TagAdapter tagAdapter;
    private LayoutInflater mInflater;
    private Dialog dialog, shenqingDialog;
    private View dialogView;
    private ListView dialog_list;
    private TextView cancle_tv, sure_tv;
    private DialogAdapter dialogAdapter;
    private ArrayList<String> alreadySelectedDoctors;
    /**
     * True when the caller passed a non-empty "selecteddoctors" list; tv_next then returns the
     * selection instead of publishing a task.
     */
    private boolean Midway = false;//中途添加医生
    /**
     * Built fresh on each multi-doctor tv_next as copies of the selection with isSelected reset to
     * 0; it is null until then, including when initDialog creates the adapter.
     */
    private ArrayList<DoctorInfo> leaderDoctors;
    /**
     * Accid of the leading expert: the one marked in the leader dialog, or the only selected
     * doctor.
     */
    private String expertId;//专家id
    /**
     * The selected doctors who are not the leader; it is serialized into the task, and left null
     * or cleared when there is only one doctor.
     */
    private ArrayList<DoctorInfo> otherDoctors;
    private PublishTask mPublishTask;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, and every case below runs on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any real result cancels the pending timeout, so it cannot fire after the reply.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // The loading indicator is hidden for every message code, success or failure.
            if (!isFinishing()) dissWeiXinLoading();
            int pageSize;
            List<DoctorInfo> doctorList;
            boolean isPageEnd;
            Bundle data;
            switch (msg.what) {
                // Bundle keys "taskid" and "tid" come from the publish call; which screen opens
                // next depends on the consultation type chosen in showPushDialog.
                case push_ok:
                    data = msg.getData();
                    String taskid = data.getString("taskid");
                    String tid = data.getString("tid");
                    // Paid consultation ("1"): opens PayActivity with a Task that carries the new
                    // task id and the leading expert, and passes TaskListActivity as the screen to
                    // return to.
                    if (TextUtils.equals(mConsultationType, "1")) {
                        data.getString("expertid");
                        Task task = new Task();
                        task.setTaskid(taskid);
                        task.setLeadingExpertId(expertId);
                        Intent intent = new Intent();
                        intent.putExtra(PayActivity.TASK_BEAN, task);
                        intent.putExtra("backToClass", TaskListActivity.class);
                        intent.setClass(mContext, PayActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        //进入群聊界面
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", taskid);
                        bundle.putString("tasktype", "2");
                        // Free consultation: opens the team chat for tid, with this task id and
                        // task type "2" passed in the bundle.
                        TeamMessageActivity.startWithBundle3(SynergismExpertActivity.this, tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                        finish();
                    }
                    break;
                case push_fail:
                    CommonUtils.showToast(SynergismExpertActivity.this, (String) msg.obj);
                    break;
                // Example: pageSize 10 with 10 doctors returned moves start from 0 to 10 and keeps
                // loading more; 7 returned moves start to 17 and turns loading more off.
                case get_recommend_ok:
                    srl.setRefreshing(false);
                    Bundle obj = (Bundle) msg.obj;
                    pageSize = obj.getInt("pageSize");
                    doctorList = obj.getParcelableArrayList("doctorList");
                    start += doctorList.size();
                    isPageEnd = doctorList.size() < pageSize;
                    if (isPageEnd) mAdapter.setCanLoadMore(false);
                    // Drops doctors already added by the caller, matched on doctorid; each removed
                    // doctor ends its inner loop at the first match.
                    if (getIntent().hasCategory("addedDoctors")) {
                        final ArrayList<DoctorInfo> addedDoctors = getIntent().getParcelableArrayListExtra("addedDoctors");
                        //移除已添加的医生
                        for (ListIterator<DoctorInfo> iterator = doctorList.listIterator(); iterator.hasNext(); ) {
                            DoctorInfo doctorInfo = iterator.next();
                            for (DoctorInfo addedDoctor : addedDoctors)
                                if (doctorInfo.getDoctorid().equals(addedDoctor.getDoctorid())) {
                                    iterator.remove();
                                    break;
                                }
                        }
                    }

                    // A trailing item of type 1 is removed before new rows are appended, so it
                    // never ends up in the middle of the list.
                    if (mDatas.size() > 0 && mDatas.get(mDatas.size() - 1).getItemType() == 1) {
                        mDatas.remove(mDatas.size() - 1);
                        mAdapter.notifyItemRemoved(mDatas.size());
                    }

                    if (doctorList.size() > 0) {
                        mDatas.addAll(doctorList);
                        // The range starts at the old size. Example: 5 rows plus 3 new ones gives
                        // size 8, so rows 5 to 7 are inserted.
                        mAdapter.notifyItemRangeInserted(mDatas.size() - doctorList.size(), doctorList.size());
                    }
                    if (!isPageEnd) mAdapter.setCanLoadMore(true);
                    else mAdapter.setCanLoadMore(false);
                    // Re-marks the rows, old and new, against the shared selection.
                    setStatus();
                    break;
                case get_recommend_fail:
                    srl.setRefreshing(false);
                    if (!isFinishing()) {
                        String errorMsg = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorMsg))
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // An empty reply removes the trailing type-1 item and stops paging; if nothing was
                // ever loaded, the list is swapped for the no-recommendation view.
                case get_recommend_null:
                    srl.setRefreshing(false);
                    if (mDatas.size() > 0 && mDatas.get(mDatas.size() - 1).getItemType() == 1) {
                        mDatas.remove(mDatas.size() - 1);
                        mAdapter.notifyItemRemoved(mDatas.size());
                        mAdapter.setCanLoadMore(false);
                    } else if (mDatas.size() == 0) {
                        srl.setVisibility(View.GONE);
                        noRecommendExperts.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_expert);
    }

    @Override
    protected void findViewById() {
        title_tv = findViewById(R.id.title_tv);
        id_flowlayout = findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);
        intent = getIntent();
        appel = intent.getStringExtra("appel");
        tasktype = intent.getStringExtra("tasktype");
        mfab_add = (TextView) findViewById(R.id.fab_add);
        rv = findViewById(R.id.rv_add_participate_doctor);
        noRecommendExperts = findViewById(R.id.ll_no_recommend_expert);
        back = (RelativeLayout) findViewById(R.id.ll_back);
        srl = findViewById(R.id.srl);
        // Swipe-to-refresh is disabled; the spinner is only switched on in processLogic and off by
        // the handler.
        srl.setColorSchemeResources(R.color.ui_background);
        srl.setOnRefreshListener(this);
        srl.setEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mDatas = new ArrayList<>();
        mAdapter = new AddSynergismExpertAdapter(this, mDatas, rv);
        rv.setAdapter(mAdapter);
        alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
        hospitalId = intent.getStringExtra("hospitalId");
        departmentid = intent.getStringExtra("departmentid");
        // Only a non-empty list switches to the add-doctor title and mode; a missing or empty
        // extra leaves the publish flow active.
        if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
            title_tv.setText(R.string.add_doctor);
            Midway = true;
            tasktype = intent.getStringExtra("tasktype");
            mAdapter.setDisableAccids(alreadySelectedDoctors);
        }
        // Backed by the same static list object as the selection, so notifyDataChanged shows every
        // add and remove made anywhere in this screen.
        tagAdapter = new TagAdapter(ConsultActivity.selctedDoctors) {
            @Override
            public View getView(FlowLayout parent, int position, Object selectedDoctor) {
                View inflate = mInflater.inflate(R.layout.item_synergism_top, id_flowlayout, false);
                TextView doctorName = (TextView) inflate.findViewById(R.id.item_name_tv);
                doctorName.setText(ConsultActivity.selctedDoctors.get(position).getTrueName());
                //删除点击事件
                ImageView imageView = (ImageView) inflate.findViewById(R.id.item_close_img);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing a tag clears the flag on the recycler row with the same accid,
                        // removes that doctor from the shared selection by position, and refreshes
                        // both adapters so they agree.
                        String accidStr = ConsultActivity.selctedDoctors.get(position).getAccid();
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).getAccid().equals(accidStr)) {
                                mDatas.get(i).setIsSelected(0);
                                break;
                            }
                        }
                        ConsultActivity.selctedDoctors.remove(position);
                        mAdapter.refreshData(mDatas);
                        tagAdapter.notifyDataChanged();
                    }
                });
                return inflate;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);
        initDialog();
    }

    @Override
    protected void setListener() {
        mfab_add.setOnClickListener(this);
        back.setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Posted to srl so the spinner is shown after the view is attached; srl must already be
        // assigned, which findViewById does.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                getRecommendExpertWithClickType();
            }
        });
    }

    /**
     * 获取推荐专家
     */
    private void getRecommendExpertWithClickType() {
        // Falls back to the app-wide hospital id and to ConsultActivity.mPublishTask's department
        // when the intent gave none; the current start is the page offset, and results arrive
        // through handler.
        final Runnable runnable = () -> NetTool.getInstance().getXieTongClinicRecommendExperts(SynergismExpertActivity.this, MyApplication.getInstance().accountID, TextUtils.isEmpty(hospitalId) ? MyApplication.getInstance().hospitalId : hospitalId, TextUtils.isEmpty(departmentid) ? ConsultActivity.mPublishTask.getDepartmentid() : departmentid, String.valueOf(start), handler);
        ThreadPoolManager.getInstance().addTask(runnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                break;
            case R.id.sure_tv:
                // Takes the leader from the dialog; onSelectClick keeps at most one row marked.
                // Every unmarked row goes to otherDoctors. With none marked, a toast is shown and
                // the dialog stays open.
                expertId = "";
                otherDoctors = new ArrayList<>();
                for (int i = 0; i < leaderDoctors.size(); i++) {
                    if (leaderDoctors.get(i).getIsSelected() == 1) {
                        expertId = leaderDoctors.get(i).getAccid();
                    } else {
                        otherDoctors.add(leaderDoctors.get(i));
                    }
                }
                if (TextUtils.isEmpty(expertId)) {
                    CommonUtils.showToast(SynergismExpertActivity.this, getString(R.string.select_leading_experts));
                    return;
                }
                if (null != dialog && dialog.isShowing()) dialog.dismiss();
                showPushDialog();
                break;
            case R.id.fab_add://新增协同医生
                Intent conn = new Intent();
                // The chooser dialog is built once and reused. Each option starts its picker for a
                // result and then dismisses the dialog.
                if (expertChooseDialog == null) {
                    expertChooseDialog = new SynergismExpertChooseDialog(SynergismExpertActivity.this, false);
                    expertChooseDialog.setmListener(v1 -> {
                        switch (v1.getId()) {
                            case R.id.tv_choose_help:
                                conn.setClass(this, ChoseSynergismExpertsActivity.class);
                                conn.putExtra("tasktype", tasktype);
                                conn.putExtra("selecteddoctors", alreadySelectedDoctors);
                                startActivityForResult(conn, ADD_EXPERT_RESULTCODE);
                                break;
                            case R.id.mdt_tv:
                                conn.setClass(this, SelectSynergismMdtGroupActivity.class);
                                conn.putExtra("selecteddoctors", alreadySelectedDoctors);
                                conn.putExtra("hospitalid", hospitalId);
                                conn.putExtra("appel", appel);
                                startActivityForResult(conn, ADD_EXPERT_RESULTCODE);
                                break;
                            case R.id.tv_choose_friend:
                                conn.putExtra("EXTRA_DATA", TeamHelper.getSynergismContactSelectOption(null, null, 1000));
                                conn.putExtra("selecteddoctors", alreadySelectedDoctors);
                                conn.putExtra("tasktype", tasktype);
                                conn.setClass(this, SelectSynergismFriendExpertActivity.class);
                                startActivityForResult(conn, SELECT_EXPERT_FROM_FRIEND);
                                break;
                        }
                        expertChooseDialog.dismiss();
                    });
                }
                expertChooseDialog.show();
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_next:
                // In add-doctor mode, a non-empty selection is returned to the caller as
                // "selctedDoctors"; an empty one only shows a toast.
                if (Midway) {
                    if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                        Intent toConsult = new Intent();
                        toConsult.putExtra("selctedDoctors", ConsultActivity.selctedDoctors);
                        setResult(RESULT_OK, toConsult);
                        finish();
                    } else {
                        CommonUtils.showToast(this, getString(R.string.add_participating_doctors));
                    }
                } else {
                    leaderDoctors = new ArrayList<>();
                    // With several doctors, copies are shown in the leader dialog. Each copy uses
                    // the accid as its doctorid, and the show is skipped if the dialog is already
                    // visible.
                    if (ConsultActivity.selctedDoctors.size() > 1) {
                        for (DoctorInfo info : ConsultActivity.selctedDoctors) {
                            DoctorInfo doc = new DoctorInfo();
                            doc.setIsSelected(0);
                            doc.setDoctorid(info.getAccid());//以accid作为医生id
                            doc.setDepartmentName(info.getDepartmentName());//科室
                            doc.setDepartmentId(info.getDepartmentId());
                            doc.setHospitalname_en(info.getHospitalname_en());// 医院英语名字
                            doc.setHospitalName(info.getHospitalName());//医院中文名字
                            doc.setAvatarUrl(info.getAvatarUrl());//头像
                            doc.setAccid(info.getAccid());
                            doc.setTrueName(info.getTrueName());
                            doc.setTruename(info.getTruename());
                            doc.setDepartment_name_en(info.getDepartment_name_en());//科室英文
                            doc.setOfficer(info.getOfficer());// 职称
                            doc.setOfficerId(info.getOfficerId());
                            doc.setOfficer_en(info.getOfficer_en());
                            doc.setProvinceName(info.getProvinceName());
                            leaderDoctors.add(doc);
                        }
                        if (dialog != null && !dialog.isShowing()) {
                            dialogAdapter.refreshData(leaderDoctors);
                            dialog.show();
                        }
                    } else if (ConsultActivity.selctedDoctors.size() == 1) {
                        expertId = ConsultActivity.selctedDoctors.get(0).getAccid();
                        if (otherDoctors != null && otherDoctors.size() > 0) otherDoctors.clear();
                        showPushDialog();
                    } else {
                        CommonUtils.showToast(this, getString(R.string.add_participating_doctors));
                    }
                }
                break;
        }
    }

    /**
     * The dialog, its texts and both actions are fixed on the first call; later calls only show it
     * again, so their arguments take effect only if they match the first call.
     */
    private void showAlertDialog(String title, String tip, String leftButtonString, String rightButtonString, final Runnable leftAction, final Runnable rightFunction) {
        if (null == shenqingDialog) {
            shenqingDialog = new Dialog(this, R.style.dialog);
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            shenqingDialog.dismiss();
                            leftAction.run();
                            break;
                        case R.id.tv_queding:
                            shenqingDialog.dismiss();
                            rightFunction.run();
                            break;
                    }
                }
            };
            shenqingDialog.setContentView(R.layout.zixun_relative_dialog);
            shenqingDialog.setCanceledOnTouchOutside(false);
            final WindowManager.LayoutParams window_params = shenqingDialog.getWindow().getAttributes();
            // The dialog width is a fixed fraction of the screen width from ScreenUtil.
            window_params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            final TextView tvTitle = (TextView) shenqingDialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            ((TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content)).setText(tip);
            final TextView btnLeft = (TextView) shenqingDialog.findViewById(R.id.tv_cancel);
            btnLeft.setBackgroundResource(R.drawable.bg_lan_yuan20);
            btnLeft.setTextColor(Color.WHITE);
            btnLeft.setOnClickListener(onClickListener);
            btnLeft.setText(leftButtonString);
            final TextView btnRight = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            btnRight.setText(rightButtonString);
            btnRight.setOnClickListener(onClickListener);
        }
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }

    /**
     * The left button sets consultation type "0" (free) and the right sets "1" (paid); both then
     * publish, and push_ok uses the type to pick the next screen.
     */
    private void showPushDialog() {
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
     * Builds the task from the patient fields held statically on ConsultActivity. The leader goes
     * in as expert, and the task type is always "2".
     */
    private void pushTask() {
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        if (otherDoctors != null && otherDoctors.size() > 0) {
            // Only fields marked with Gson's @Expose are serialized; doctors stays unset when
            // there is no one besides the leader.
            String doctorNum = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(otherDoctors);
            mPublishTask.setDoctors(doctorNum);
        }
        mPublishTask.setMedicalid(ConsultActivity.medicalid);
        mPublishTask.setMedicalno(ConsultActivity.medicalno);
        mPublishTask.setSex(ConsultActivity.sex);
        mPublishTask.setName(ConsultActivity.name);
        mPublishTask.setAge(ConsultActivity.age);
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        mPublishTask.setTasktype("2");
        mPublishTask.setExpert(expertId);
        mPublishTask.setAppeal(appel);
        mPublishTask.setConsultationType(mConsultationType);
        // Publishing runs on the thread pool; its outcome comes back to handler as push_ok or
        // push_fail.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, handler);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared selection may have changed while another screen was in front, so the row
        // flags are rebuilt on every resume.
        setStatus();
    }

    /**
     * Marks each loaded row 1 if any selected doctor has the same accid, else 0, and refreshes the
     * tags even when no rows are loaded. Example: rows A, B, C with selection [B] give flags 0, 1,
     * 0.
     */
    private void setStatus() {
        if (mDatas != null && mDatas.size() > 0) {
            if (ConsultActivity.selctedDoctors.size() > 0) {
                for (DoctorInfo doctorInfo : mDatas) {
                    boolean flag = false;
                    for (DoctorInfo info : ConsultActivity.selctedDoctors) {
                        if (info.getAccid().equals(doctorInfo.getAccid())) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        doctorInfo.setIsSelected(1);
                    } else {
                        doctorInfo.setIsSelected(0);
                    }
                }
            } else {
                for (DoctorInfo info : mDatas) {
                    info.setIsSelected(0);
                }
            }
            mAdapter.refreshData(mDatas);
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * Built once with a null list, which is why tv_next gives the adapter leaderDoctors before
     * each show; both buttons route through onClick.
     */
    private void initDialog() {//初始化弹出框
        dialogAdapter = new DialogAdapter(SynergismExpertActivity.this, leaderDoctors, 1);
        dialogAdapter.setOnItemSelectListener(this);
        dialogView = LayoutInflater.from(SynergismExpertActivity.this).inflate(R.layout.synergism_dialog, null);
        dialog_list = dialogView.findViewById(R.id.doctor_list);
        cancle_tv = dialogView.findViewById(R.id.cancle_tv);
        sure_tv = dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        dialog_list.setAdapter(dialogAdapter);
        dialog = new Dialog(SynergismExpertActivity.this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, wrapped height, centered, and tapping outside cancels it without choosing a
        // leader.
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from the three pickers sends ConsultActivity.selctedDoctors back to the
        // caller as it stands and closes; nothing is read from the returned data intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_EXPERT_FROM_FRIEND || requestCode == ADD_EXPERT_RESULTCODE) {
                Intent toConsult = new Intent();
                toConsult.putExtra("selctedDoctors", ConsultActivity.selctedDoctors);
                setResult(RESULT_OK, toConsult);
                finish();
            }
        }
    }

    @Override
    public void onAddSuccess(DoctorInfo data, int position) {
        // Marks the tapped row and appends the doctor to the shared selection; no check is made
        // for an accid already present.
        mDatas.get(position).setIsSelected(1);
        ConsultActivity.selctedDoctors.add(data);
        mAdapter.refreshData(mDatas);
        tagAdapter.notifyDataChanged();
    }

    @Override
    public void onReduceSuccess(DoctorInfo data, int position) {
        // Removes every selected entry with the tapped doctor's accid, not just the first, then
        // unmarks the row by position.
        if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
            for (Iterator<DoctorInfo> it = ConsultActivity.selctedDoctors.iterator(); it.hasNext(); ) {
                DoctorInfo doctorInfo = it.next();
                if (data.getAccid().equals(doctorInfo.getAccid())) {
                    it.remove();
                }
            }
        }
        mDatas.get(position).setIsSelected(0);
        mAdapter.refreshData(mDatas);
        tagAdapter.notifyDataChanged();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSelectClick(int position) {
        //单选主导专家，再次点击取消选中
        for (int i = 0; i < leaderDoctors.size(); i++) {
            DoctorInfo info = leaderDoctors.get(i);
            if (i == position) {
                if (info.getIsSelected() == 1) {
                    info.setIsSelected(0);
                } else {
                    info.setIsSelected(1);
                }
            } else {
                info.setIsSelected(0);
            }
        }
        dialogAdapter.refreshData(leaderDoctors);
    }
}
