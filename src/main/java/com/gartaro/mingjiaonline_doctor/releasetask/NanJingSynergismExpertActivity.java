/*
 * Lets the user pick a recommended expert and a leading expert for a consultation, then publishes
 * it as a task of type "12" and opens its team chat. Pages of recommended experts are fetched on
 * ThreadPoolManager through NetTool, and the results come back as Message codes to one Handler,
 * which also handles the publish result. The chosen expert lives in the public static
 * selctedDoctors list. That list drives the recommendation rows' isSelected flags and the
 * removable tags, and onResume re-syncs the two. The leader dialog and the publish step work on
 * copies held in leaderDoctors, otherDoctors and expertId, which are rebuilt on each "next" and
 * "confirm" tap.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Dialog;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.view.githup.SynergismExpertChooseDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DialogAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.NanJingSynergismExpertAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class NanJingSynergismExpertActivity extends BaseActivity implements NanJingSynergismExpertAdapter.OnAddSuccessListener,View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener,DialogAdapter.OnItemSelectListener{

    private LayoutInflater mInflater;
    /**
     * Shows one removable tag per entry in selctedDoctors.
     */
    private TagFlowLayout id_flowlayout;
    private RecyclerView  rv;
    private SwipeRefreshLayout srl;
    private TextView mfab_add;
    private LinearLayout noRecommendExperts;
    /**
     * Rows shown by the recycler, appended page by page; each row's isSelected flag mirrors
     * membership in selctedDoctors.
     */
    private List<DoctorInfo> mDatas;
    private NanJingSynergismExpertAdapter mAdapter;
    private RelativeLayout back;
    private Intent intent;
    private TagAdapter tagAdapter;
    /**
     * Static, so it outlives any single instance of this screen; findViewById clears it on
     * creation so an earlier selection does not carry over.
     */
    public static ArrayList<DoctorInfo> selctedDoctors=new ArrayList<>();
    //添加专家后的列表添加个标记它表示已选专家
    private View dialogView;
    private DialogAdapter dialogAdapter;
    private TextView cancle_tv,sure_tv;
    private ListView dialog_list;
    //专家会诊dialog
    private Dialog dialog;
    /**
     * Request codes used with startActivityForResult; onActivityResult treats both the same way.
     */
    public static final int SELECT_EXPERT_FROM_FRIEND = 0X1000;
    public static final int ADD_EXPERT_RESULTCODE = 0X1001;
    private SynergismExpertChooseDialog expertChooseDialog;
    //起始记录
    private int start;
    /**
     * Handler what-codes for the recommendation query results.
     */
    public static final int get_recommend_ok=4098;
    public static final int get_recommend_fail=4099;
    public static final int get_recommend_null=4100;
    /**
     * Static copies of the patient extras from the launching Intent, read later by pushTask when
     * the task is built.
     */
    public static String appel;
    public static String idCardNumb;
    public static String patientName;
    private PublishTask mPublishTask;
    /**
     * Handler what-codes for the publish result; TIME_OUT is only used to cancel pending timeout
     * messages.
     */
    public static final int push_ok=12;
    public static final int push_fail=13;
    public static final int TIME_OUT=99;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_nanjing_synergism_expert);
    }

    @Override
    protected void findViewById() {

        id_flowlayout = findViewById(R.id.id_flowlayout);

        // The list is static, so it is emptied here to drop any selection left over from an
        // earlier instance.
        if (selctedDoctors.size() > 0) {
            selctedDoctors.clear();
        }

        mInflater = LayoutInflater.from(this);

        intent = getIntent();
        appel = intent.getStringExtra("appel");
        idCardNumb = intent.getStringExtra("idCardNumb");
        patientName = intent.getStringExtra("patientName");

        mfab_add = (TextView) findViewById(R.id.fab_add);
        rv = findViewById(R.id.rv_add_participate_doctor);
        noRecommendExperts = findViewById(R.id.ll_no_recommend_expert);
        back = findViewById(R.id.ll_back);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);

        //下拉刷新的颜色
        srl.setColorSchemeResources(R.color.ui_background);
        //刷新事件
        srl.setOnRefreshListener(this);
        // The pull gesture is disabled; the spinner is only driven from code (processLogic starts
        // it, the handler stops it), which is why onRefresh is empty.
        srl.setEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mDatas = new ArrayList<>();
        // The cast holds because mDatas was just created as an ArrayList; the adapter and this
        // activity share the same list instance.
        mAdapter = new NanJingSynergismExpertAdapter(this, (ArrayList<DoctorInfo>) mDatas, rv);
        rv.setAdapter(mAdapter);

        tagAdapter = new TagAdapter(selctedDoctors) {
            @Override
            public View getView(FlowLayout parent, final int position, Object o) {
                View view = mInflater.inflate(R.layout.item_synergism_top, id_flowlayout, false);
                TextView item_name_tv = (TextView) view.findViewById(R.id.item_name_tv);
                // Reads the name from the static list on each bind, so tags reflect the list at
                // the time notifyDataChanged was last called.
                item_name_tv.setText(selctedDoctors.get(position).getTrueName());

                ImageView item_close_img = (ImageView) view.findViewById(R.id.item_close_img);
                item_close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing a tag clears isSelected on the first recommendation row with the
                        // same accid, then removes the tag by index; with no matching row only the
                        // tag is removed.
                        String  accid = selctedDoctors.get(position).getAccid();
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).getAccid().equals(accid)) {
                                mDatas.get(i).setIsSelected(0);
                                break;
                            }
                        }
                        // int overload of remove, so this removes by index, not by object.
                        selctedDoctors.remove(position);
                        mAdapter.refreshData(mDatas);
                        tagAdapter.notifyDataChanged();
                    }
                });
                return view;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);

        //选择主导专家的dialog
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
        //刚进入Activity自动刷新显示
        //自动刷新的方法
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                getRecommendExpertWithClickType();
            }
        });
    }

    /**
     * 查询推荐专家
     */
    private void getRecommendExpertWithClickType() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; requires ConsultActivity.mPublishTask to be non-null
                // for the department id, and sends current start as the page offset; the reply
                // arrives through handler as one of the get_recommend_* codes.
                NetTool.getInstance().getNanJingXieTongClinicRecommendExperts(NanJingSynergismExpertActivity.this, MyApplication.getInstance().accountID, MyApplication.getInstance().hospitalId, ConsultActivity.mPublishTask.getDepartmentid(), String.valueOf(start), handler);
            }
        };
        ThreadPoolManager.getInstance().addTask(task);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()){ //如果dialog弹出的话，就dialg消失
                    dialog.dismiss();
                }
                break;
            case R.id.fab_add: //添加专家

                // The chooser dialog is built once and then reused on later taps.
                if (expertChooseDialog == null) {
                    expertChooseDialog = new SynergismExpertChooseDialog(this, true);
                    expertChooseDialog.setmListener(new SynergismExpertChooseDialog.OnInteractionListener() {
                        @Override
                        public void onInteractionListener(View view) {
                            switch (view.getId()) {
                                case R.id.tv_choose_friend: //从好友中选择
                                    // Reuses the incoming Intent, so its extras (appel,
                                    // idCardNumb, patientName) go to the chooser; a RESULT_OK
                                    // reply closes this screen in onActivityResult.
                                    intent.setClass(NanJingSynergismExpertActivity.this, ChoseNanJingSynergismExpertsActivity.class);
                                    startActivityForResult(intent, ADD_EXPERT_RESULTCODE);
                                    break;
                                case R.id.tv_choose_help:
                                    //我的专家团
                                    intent = new Intent(NanJingSynergismExpertActivity.this, NanJingExpertTeamActivity.class);
                                    startActivity(intent);

                                    break;
                            }
                            expertChooseDialog.dismiss();
                        }
                    });
                }
                expertChooseDialog.show();
                break;
            case R.id.ll_back: //返回
                onBackPressed();
                break;
            case R.id.sure_tv:  //确定之后dialog的确定
                // The leader is the entry flagged isSelected == 1; all other entries become
                // co-doctors. onSelectClick keeps at most one flag set, so expertId holds at most
                // one accid.
                expertId="";
                otherDoctors = new ArrayList<>();
                for (int i=0;i<leaderDoctors.size();i++) {
                    if (leaderDoctors.get(i).getIsSelected() ==1) {
                        expertId =leaderDoctors.get(i).getAccid();
                    }else {
                        otherDoctors.add(leaderDoctors.get(i));
                    }
                }
                // With no leader chosen the dialog stays open and nothing is published.
                if (TextUtils.isEmpty(expertId)) {
                    CommonUtils.showToast(this,getString(R.string.select_leading_experts));
                    return;
                }
                if (dialog != null && dialog.isShowing()){ //dialog显示的话就关闭
                    dialog.dismiss();
                }
                pushTask();
                break;
            case R.id.tv_next: //下一步
                // Builds fresh copies with isSelected reset to 0, so choices made in the leader
                // dialog never change the flags of the recommendation rows.
                leaderDoctors = new ArrayList<>();
                if (selctedDoctors.size() > 0) {
                    for (DoctorInfo bean : selctedDoctors) {
                        DoctorInfo p = new DoctorInfo();
                        p.setIsSelected(0);
                        // doctorid is filled from accid, so the dialog entries and the published
                        // doctors list carry the accid in both fields.
                        p.setDoctorid(bean.getAccid());
                        p.setDepartmentName(bean.getDepartmentName());
                        p.setDepartmentId(bean.getDepartmentId());
                        p.setHospitalname_en(bean.getHospitalname_en());
                        p.setHospitalName(bean.getHospitalName());
                        p.setAvatarUrl(bean.getAvatarUrl());
                        p.setAccid(bean.getAccid());
                        p.setTrueName(bean.getTrueName());
                        p.setTruename(bean.getTruename());
                        p.setDepartment_name_en(bean.getDepartment_name_en());
                        p.setOfficer(bean.getOfficer());
                        p.setOfficerId(bean.getOfficerId());
                        p.setOfficer_en(bean.getOfficer_en());
                        p.setProvinceName(bean.getProvinceName());
                        leaderDoctors.add(p);
                    }
                    // The dialog data is refreshed only when the dialog is not already showing.
                    if (dialog!=null&&!dialog.isShowing()) {
                        dialogAdapter.refreshData(leaderDoctors);
                        dialog.show();
                    }
                } else {
                    CommonUtils.showToast(this,getString(R.string.select_expert_hint));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either request code with RESULT_OK closes this screen and passes RESULT_OK back to its
        // caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_EXPERT_RESULTCODE || requestCode == SELECT_EXPERT_FROM_FRIEND) {
                //将结果返回到最前面的界面，
                setResult(RESULT_OK);
                finish();

            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onReduceSuccess(DoctorInfo doctorInfo, int position) {

    }

    /**
     * 创建任务
     */
    private void pushTask() {

        // The loading indicator stays until the handler gets any message, which dismisses it.
        showWeiXinLoading();

        mPublishTask =new PublishTask();
        // The doctors field is set only when there is at least one co-doctor; with a single
        // selected expert it stays unset.
        if (otherDoctors != null && otherDoctors.size() > 0) {

            // Only fields marked with Gson's @Expose are serialized into the doctors JSON.
            Gson gson =new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String doctorStr =gson.toJson(otherDoctors);
            mPublishTask.setDoctors(doctorStr);
        }
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        mPublishTask.setTasktype("12");
        mPublishTask.setExpert(expertId);
        mPublishTask.setAppeal(appel);
        mPublishTask.setCarNumber(idCardNumb);
        mPublishTask.setName(patientName);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The reply arrives through handler as push_ok or push_fail.
                NetTool.getInstance().obtainNanJingpublishTask(mPublishTask, handler);
            }
        };
        ThreadPoolManager.getInstance().addTask(task);

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Any real result cancels a pending TIME_OUT message so it is not handled after the
            // fact.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }

            if (!isFinishing()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {
                case get_recommend_ok: //查询成功
                    srl.setRefreshing(false);
                    Bundle bundle = (Bundle) msg.obj;
                    // Paging check: with pageSize 10, a page of 10 rows moves start from 0 to 10
                    // and allows more loading; a page of 7 marks the list as finished.
                    int pageSizeTemp = bundle.getInt("pageSize");
                    List<DoctorInfo> doctorInfoListTemp = bundle.getParcelableArrayList("doctorList");
                    start = start + doctorInfoListTemp.size();
                    boolean noMore = doctorInfoListTemp.size() < pageSizeTemp;
                    if (noMore) {
                        mAdapter.setCanLoadMore(false);
                    }

                    //如果从列表选择过来了，要把列表选择过来的专家在推荐专家栏中去除
                    if (NanJingSynergismExpertActivity.this.getIntent().hasCategory("addedDoctors")) {
                        ArrayList<DoctorInfo> addeds = NanJingSynergismExpertActivity.this.getIntent().getParcelableArrayListExtra("addedDoctors");
                        ListIterator<DoctorInfo> iterator = doctorInfoListTemp.listIterator();
                        while (iterator.hasNext()) {
                            DoctorInfo recommend = iterator.next();
                            for (DoctorInfo added : addeds) {
                                if (recommend.getDoctorid().equals(added.getDoctorid())) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }

                    // A trailing entry of item type 1 is removed before the new page is appended,
                    // so the new rows go after the real rows.
                    if (mDatas.size() > 0 && mDatas.get(mDatas.size() - 1).getItemType() == 1) {
                        mDatas.remove(mDatas.size() - 1);
                        mAdapter.notifyItemRemoved(mDatas.size());
                    }
                    if (doctorInfoListTemp.size() > 0) {
                        mDatas.addAll(doctorInfoListTemp);
                        // The insert range starts where the old list ended: 10 rows plus a 5-row
                        // page gives a new size of 15 and a start index of 10.
                        mAdapter.notifyItemRangeInserted(mDatas.size() - doctorInfoListTemp.size(),
                                doctorInfoListTemp.size());
                    }
                    if (noMore) {
                        mAdapter.setCanLoadMore(false);
                    } else {
                        mAdapter.setCanLoadMore(true);
                    }
                    break;
                case get_recommend_fail://查询失败
                    srl.setRefreshing(false);
                    if (!isFinishing()) {
                        String responseString = (String) msg.obj;
                        if (!TextUtils.isEmpty(responseString)) {
                            Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // An empty reply after earlier pages only removes the trailing type-1 entry and
                // stops loading; with nothing loaded at all, the list is hidden and the
                // no-recommendation view is shown.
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
                case push_ok:

                    // The task id and team id come from the message's data Bundle, not from
                    // msg.obj.
                    Bundle rb2 =msg.getData();
                    String taskId2 =rb2.getString("taskid");
                    String tid2 =rb2.getString("tid");


                    Bundle bundle2 = new Bundle();
                    bundle2.putString("taskid", taskId2);
                    bundle2.putString("tasktype", "12");

                    // Opens the new task's team session, passing the task id and type "12" along,
                    // then closes this screen.
                    TeamMessageActivity.startWithBundle3(NanJingSynergismExpertActivity.this, tid2, bundle2, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                    finish();

                    break;
                case push_fail:

                    String str2= (String)msg.obj;
                    CommonUtils.showToast(NanJingSynergismExpertActivity.this,str2);
                    break;
                case TIME_OUT:
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes each row's flag from selctedDoctors by accid. Because the list is static, the
        // rows match the selection whenever this screen becomes visible again.
        if (mDatas != null) {
            if (selctedDoctors.size() > 0) {
                for (DoctorInfo be : mDatas) {
                    boolean hasIn = false;
                    for (DoctorInfo bean : selctedDoctors) {
                        if (bean.getAccid().equals(be.getAccid())) {
                            hasIn = true;
                        }
                    }
                    if (hasIn) {
                        be.setIsSelected(1);
                    } else {
                        be.setIsSelected(0);
                    }
                }
            } else {
                for (DoctorInfo bean : mDatas) {
                    bean.setIsSelected(0);
                }
            }
            mAdapter.refreshData(mDatas);
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * 选择主导专家的dialog数据
     */
    private ArrayList<DoctorInfo> leaderDoctors;
    private ArrayList<DoctorInfo> otherDoctors;
    private String expertId;

    private void initDialog() {

        // leaderDoctors is still null here; the adapter gets its data through refreshData when
        // "next" is tapped.
        dialogAdapter = new DialogAdapter(this, leaderDoctors, 1);
        dialogAdapter.setOnItemSelectListener(this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.synergism_dialog, null);
        dialog_list = (ListView) dialogView.findViewById(R.id.doctor_list);
        cancle_tv = (TextView) dialogView.findViewById(R.id.cancle_tv);
        sure_tv = (TextView) dialogView.findViewById(R.id.sure_tv);

        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);

        dialog_list.setAdapter(dialogAdapter);
        //是用dialog显示
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();
        // Transparent window background, so only the inflated layout's own drawing is visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window width is set to MATCH_PARENT and the gravity to CENTER, which overrides any
        // placement the dialog theme sets.
        lp.gravity = Gravity.CENTER; //设置对话框居中显示
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public void onAddSuccess(DoctorInfo doctor, int position) {
        // Single choice: only the tapped row is flagged, and the static selection is replaced by
        // that one doctor, so there is never more than one tag.
        for (int i = 0; i < mDatas.size(); i++) {
            if (position == i) {
                mDatas.get(i).setIsSelected(1);
            } else {
                mDatas.get(i).setIsSelected(0);
            }
        }
        if (selctedDoctors.size() > 0) {
            selctedDoctors.clear();
        }
        selctedDoctors.add(doctor);
        mAdapter.refreshData(mDatas);
        tagAdapter.notifyDataChanged();
    }

    @Override
    public void onSelectClick(int position) {
        // Tapping the flagged entry clears it, and tapping another entry moves the flag, so at
        // most one leader is flagged; the confirm handler relies on this.
        for (int i = 0; i < leaderDoctors.size(); i++) {
            DoctorInfo doctorInfo = leaderDoctors.get(i);
            if (i == position) {
                if (doctorInfo.getIsSelected() == 1) {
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
