/*
 * Lets a doctor pick consulting experts by drilling from partner hospitals to a hospital's
 * two-level department tree and then to the doctors of one sub-department. Picks are held in the
 * shared static ConsultActivity.selctedDoctors, or in singleDoctorInfo when replacing one doctor
 * (from == 1). The picks are shown as removable tags, and the isSelected flags of the result rows
 * are re-synced against them after a search and on every resume. On submit the screen either
 * returns RESULT_OK to its caller or publishes a new task. Publishing asks for a leading expert
 * when several doctors are picked, asks for the consultation type, sends the task in the
 * background, and then opens payment or the team chat. Network replies reach the main thread
 * either through RxJava subscribers or through two Handlers that NetTool calls, which run on a
 * thread pool, post to.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.db.bean.UpAndDownHospitalBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.SynergismHosptailAdapter;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddSynergismExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DepartmentAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DialogAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.view.MyScrollView;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as click listener for its own views and for the leader dialog's buttons. It receives add
 * and remove callbacks from the expert list adapter, and row taps from the leader dialog adapter.
 */
public class ChoseSynergismExpertsActivity extends BaseActivity implements View.OnClickListener, AddSynergismExpertAdapter.OnAddSuccessListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener, DialogAdapter.OnItemSelectListener {
    private ImageView back_img;
    private RecyclerView rv;
    private ListView hospital_list;
    private ListView first_list, second_list;
    private LinearLayout all_department_ll;
    private SynergismHosptailAdapter adapter;
    private AddSynergismExpertAdapter mAdapter;
    private AccountInfo user;
    private LinearLayout hospital_ll, department_ll;
    private TextView hospital_name_tv, department_tv;
    private DepartmentAdapter departmentAdapter, secondDepartmentAdapter;
    private ArrayList<DepartmentBeanRetrofit> childData;
    private List<DepartmentBeanRetrofit> departmentBeanRetrofitList;
    /**
     * The same list instance is handed to the hospital adapter, and getHospital appends to it and
     * notifies. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<UpAndDownHospitalBean> upHelpHospitals = new ArrayList<>();
    private UpAndDownHospitalBean infoDataBean;
    /**
     * hospitalId feeds only getDepartment. searchHospitalid feeds getHospital and getDoctor, and
     * an empty value means no hospital is chosen, which blocks the department panel.
     */
    private String hospitalId, searchHospitalid;
    private APIService apiService;
    private Subscription subscription;
    private String tasktype;//会诊类型
    /**
     * Message what codes. mHandler switches on the doctor-list codes and get_help_hosptail_error,
     * handler switches on push_ok and push_fail, and both cancel a pending TIME_OUT when any other
     * code arrives.
     */
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 0x1003;
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 0x1015;
    public static final int TIME_OUT = 6;
    public static final int get_help_hosptail_ok = 20;
    public static final int get_help_hosptail_null = 21;
    public static final int get_help_hosptail_error = 22;
    public static final int push_ok = 12;
    public static final int push_fail = 13;
    /**
     * Each doctor-list reply replaces this list. Its isSelected values (1 picked, 0 not) are kept
     * in step with the current selection so the adapter can draw checkmarks.
     */
    private ArrayList<DoctorInfo> mSearchdoctorList = new ArrayList<>();
    private int from;//0-发布任务阶段添加专家{我的—新建会诊—添加专家} 1-编辑任务 重新选择领诊专家
    private String editDoctorId;
    private View mSubmit;
    /**
     * Holds the one chosen doctor in edit mode. It is static, so it outlives this instance, and
     * findViewById clears it when edit mode starts.
     */
    public static DoctorInfo singleDoctorInfo;
    private TagFlowLayout id_flowlayout;
    private TagAdapter tagAdapter;
    private LayoutInflater mInflater;
    private int setLanguageLocaleStr;
    private TextView cancle_tv, sure_tv;
    private ListView dialog_list;
    /**
     * Fresh copies of the picked doctors, rebuilt on each submit with more than one pick. The
     * leader dialog, onSelectClick and the sure button all read this list.
     */
    private ArrayList<DoctorInfo> leaderDoctors;
    private Dialog dialog;
    private DialogAdapter dialogAdapter;
    private String expertId;//专家id、任务领导者
    private ArrayList<DoctorInfo> otherDoctors;//其他医生
    private String mYiyuan;
    private PublishTask mPublishTask;
    /**
     * Accids whose rows are disabled in the expert list. In edit mode this holds just
     * editDoctorId.
     */
    private ArrayList<String> alreadySelectedDoctors;
    private View dialogView;
    private String mConsultationType;//0公益 1普通
    private String mComefrom, mAppel;

    @Override
    protected void onDestroy() {
        // Stops a pending hospital request so that its onNext does not touch the adapter after the
        // screen is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Loads the hospitals related to one hospital and appends them to the hospital list. It
     * returns without a request when no local account was found.
     */
    private void getHospital() {
        if (user == null) {
            return;
        }
        String accid = MyApplication.getInstance().accountID;
        // Example: when the caller passes no searchHospitalid, the request uses the signed-in
        // user's own hospital id.
        String hospitalid = TextUtils.isEmpty(searchHospitalid) ? user.getHospitalid() : searchHospitalid;
        subscription = apiService.getUpAndDownHospital(accid, hospitalid)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<UpAndDownHospitalBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UpAndDownHospitalBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(List<UpAndDownHospitalBean> upAndDownHospitalBeans) {
                        if (upAndDownHospitalBeans != null && upAndDownHospitalBeans.size() > 0) {
                            // When comefrom is "28", the entry whose id equals the current app
                            // hospitalId is dropped. The loop breaks right after remove, because
                            // advancing a for-each iterator over a modified list would throw
                            // ConcurrentModificationException.
                            if (TextUtils.equals(mComefrom, "28")) {
                                for (UpAndDownHospitalBean bean : upAndDownHospitalBeans) {
                                    if (bean.getHospitalid() == Integer.valueOf(MyApplication.getInstance().hospitalId)) {
                                        upAndDownHospitalBeans.remove(bean);
                                        break;
                                    }
                                }
                            }
                            // This is checked again because the removal can empty the list, as
                            // with a one-hospital reply that was the user's own.
                            if (upAndDownHospitalBeans != null && upAndDownHospitalBeans.size() > 0) {
                                upHelpHospitals.addAll(upAndDownHospitalBeans);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_synergism_experts);
    }

    @Override
    protected void findViewById() {
        Intent intent = getIntent();
        // A missing extra yields 0, which selects the task-publishing mode.
        from = intent.getIntExtra("from", 0);
        mComefrom = intent.getStringExtra("comefrom");
        mAppel = intent.getStringExtra("appel");
        top_ll = (MyScrollView) findViewById(R.id.top_ll);
        // Edit mode replaces a single doctor, so the tag strip for multiple picks is hidden.
        if (from == 1) {//编辑
            top_ll.setVisibility(View.GONE);
            editDoctorId = intent.getStringExtra("editDoctorId");
            alreadySelectedDoctors = new ArrayList<>();
            alreadySelectedDoctors.add(editDoctorId);
            // Clears a choice left in the static field by an earlier screen, so edit mode starts
            // with nothing picked.
            if (singleDoctorInfo != null) {
                singleDoctorInfo = null;
            }
        } else {
            //从选择专家页已经选择的医生
            alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
        }
        tasktype = intent.getStringExtra("tasktype");
        searchHospitalid = intent.getStringExtra("searchHospitalid");
        Log.e("selctedDoctors", "selctedDoctors=" + ConsultActivity.selctedDoctors.size());
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        department_tv = (TextView) findViewById(R.id.department_tv);
        rv = (RecyclerView) findViewById(R.id.rv_add_participate_doctor);
        hospital_name_tv = (TextView) findViewById(R.id.hospital_name_tv);
        first_list = (ListView) findViewById(R.id.first_list);
        second_list = (ListView) findViewById(R.id.second_list);
        all_department_ll = (LinearLayout) findViewById(R.id.all_department_ll);
        String userName = MyApplication.getInstance().userName;
        // The account may be missing. getHospital then loads nothing and the hospital list stays
        // empty.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        hospital_ll = (LinearLayout) findViewById(R.id.hospital_ll);
        department_ll = (LinearLayout) findViewById(R.id.department_ll);
        back_img = (ImageView) findViewById(R.id.back_img);
        hospital_list = (ListView) findViewById(R.id.hospital_list);
        adapter = new SynergismHosptailAdapter(mContext, upHelpHospitals, null);
        hospital_list.setAdapter(adapter);
        // Picking a hospital stores its id in both hospital fields, hides the list, loads that
        // hospital's departments and opens the department panel.
        hospital_list.setOnItemClickListener((parent, view, position, id) -> {
            infoDataBean = upHelpHospitals.get(position);
            hospital_list.setVisibility(View.GONE);
            hospital_name_tv.setText(infoDataBean.getName());
            searchHospitalid = hospitalId = infoDataBean.getHospitalid() + "";
            getDepartment();
            all_department_ll.setVisibility(View.VISIBLE);
        });
        secondDepartmentAdapter = new DepartmentAdapter(this, false);
        second_list.setAdapter(secondDepartmentAdapter);
        departmentAdapter = new DepartmentAdapter(this, true);
        first_list.setAdapter(departmentAdapter);
        // A first-level tap highlights the row and swaps childData, so second_list positions index
        // into this department's children. The label shows getName when the language value is 1
        // and getName_en otherwise.
        first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                departmentAdapter.changeSelect(position);
                DepartmentBeanRetrofit departmentBean = departmentBeanRetrofitList.get(position);
                childData = departmentBean.getChildList();
                if (setLanguageLocaleStr == 1) {
                    department_tv.setText(departmentBean.getName());
                } else {
                    department_tv.setText(departmentBean.getName_en());
                }
                // A department with no children gets an empty list, so the previous department's
                // children do not stay visible.
                if (childData != null && childData.size() > 0) {
                    secondDepartmentAdapter.refreshData(childData);
                } else {
                    secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                }
            }
        });
        // Loads the doctors of the tapped sub-department within the chosen hospital
        // (searchHospitalid).
        second_list.setOnItemClickListener((parent, view, position, id) -> {
            getDoctor(childData.get(position).getDepartmentid());
        });


        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddSynergismExpertAdapter(this, mSearchdoctorList, rv);
        // Any preselected accids disable those rows and set Midway. With Midway set, a
        // publish-mode submit only returns RESULT_OK.
        if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
            Midway = true;
            mAdapter.setDisableAccids(alreadySelectedDoctors);
        }
        mAdapter.setComefrom(mComefrom);
        mAdapter.setAppel(mAppel);
        rv.setAdapter(mAdapter);
        // The tags are bound to the static selection list itself. Every change to that list must
        // be followed by tagAdapter.notifyDataChanged to show up.
        tagAdapter = new TagAdapter<DoctorInfo>(ConsultActivity.selctedDoctors) {
            @Override
            public View getView(FlowLayout parent, int position, DoctorInfo doctorInfo) {
                View view = mInflater.inflate(R.layout.item_synergism_top,
                        id_flowlayout, false);
                TextView item_name_tv = view.findViewById(R.id.item_name_tv);
                item_name_tv.setText(ConsultActivity.selctedDoctors.get(position).getTrueName());
                ImageView item_close_img = view.findViewById(R.id.item_close_img);
                item_close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a tag clears the flag on the matching result row, if that
                        // doctor is listed. It then drops the tag at its position from the shared
                        // list and redraws the tags.
                        String accid = ConsultActivity.selctedDoctors.get(position).getAccid();
                        if (mSearchdoctorList.size() > 0) {
                            for (DoctorInfo info : mSearchdoctorList) {
                                if (accid.equals(info.getAccid())) {
                                    info.setIsSelected(0);
                                }
                            }
                            mAdapter.refreshData(mSearchdoctorList);
                        }
                        ConsultActivity.selctedDoctors.remove(position);
                        tagAdapter.notifyDataChanged();
                    }
                });
                return view;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);
        // Builds the leader dialog once. Later submits only swap its data and show it.
        initDialog();
    }

    private void initDialog() {
        // The adapter starts with leaderDoctors, which is still null here. refreshData supplies
        // the real list before each show.
        dialogAdapter = new DialogAdapter(this, leaderDoctors, 1);
        dialogAdapter.setOnItemSelectListener(this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.synergism_dialog, null);
        dialog_list = dialogView.findViewById(R.id.doctor_list);
        cancle_tv = dialogView.findViewById(R.id.cancle_tv);
        sure_tv = dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        dialog_list.setAdapter(dialogAdapter);
        // Full-width dialog with a transparent window background, so the layout's own background
        // shows. Touching outside dismisses it.
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void setListener() {
        hospital_ll.setOnClickListener(this);
        department_ll.setOnClickListener(this);
        back_img.setOnClickListener(this);
        findViewById(R.id.search_ll).setOnClickListener(this);
        mSubmit = findViewById(R.id.submit_tv);
        // INVISIBLE hides the submit button for comefrom "28" while keeping its layout space.
        if (TextUtils.equals("28", mComefrom)) {
            mSubmit.setVisibility(View.INVISIBLE);
        } else {
            mSubmit.setVisibility(View.VISIBLE);
        }
        mSubmit.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // apiService is assigned before getHospital, because getHospital calls through it.
        apiService = RetrofitManager.getInstance().getService();
        getHospital();
    }

    private void getDepartment() {
        // The loading indicator is dismissed in both onError and onNext, since onCompleted does
        // nothing.
        showWeiXinLoading();
        String accid = MyApplication.getInstance().accountID;
        // The map step comes before subscribeOn. subscribeOn affects the whole upstream chain
        // wherever it sits, so both the request and the unwrapping run on the io scheduler.
        apiService.getHospitalDepartment(hospitalId, accid)
                .map(new HttpResultFunc<List<DepartmentBeanRetrofit>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DepartmentBeanRetrofit>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            CommonUtils.showToast(ChoseSynergismExpertsActivity.this, message);
                        }
                    }

                    @Override
                    public void onNext(List<DepartmentBeanRetrofit> departmentBeanRetrofits) {
                        dissWeiXinLoading();
                        // The reply is kept so that first_list taps can look up a department by
                        // position.
                        departmentBeanRetrofitList = departmentBeanRetrofits;
                        Log.e("departmentBeanRetrofits", "departmentBeanRetrofits=" + departmentBeanRetrofits.size());
                        if (departmentBeanRetrofitList != null && departmentBeanRetrofitList.size() > 0) {
                            // The first department is preselected and labelled only when it has
                            // children. Otherwise the second list is emptied and the label is left
                            // as it was.
                            childData = departmentBeanRetrofitList.get(0).getChildList();
                            if (childData != null && childData.size() > 0) {
                                departmentAdapter.changeSelect(0);
                                if (setLanguageLocaleStr == 1) {
                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName());
                                } else {
                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName_en());
                                }
                                secondDepartmentAdapter.refreshData(childData);
                            } else {
                                secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                            }
                            departmentAdapter.refreshData(departmentBeanRetrofitList);
                        } else {
                            // A hospital without departments shows no rows, not the previous one's.
                            departmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                            secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                        }
                    }
                });

    }

    /**
     * The NetTool request runs on a pool thread and reports through mHandler, whose handleMessage
     * dismisses the loading indicator started here.
     */
    private void getDoctor(String selectDepartmentId) {
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainDoctorList("2", "", null, null, searchHospitalid, selectDepartmentId, "", "", MyApplication.getInstance().accountID, false, mHandler, true, "", mYiyuan);
            }
        });
    }


    /**
     * A Handler built without a Looper binds to the constructing thread. That is the main thread
     * here, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the activity is destroyed is dropped, so nothing touches
            // released views.
            if (isDestroyed()) {
                return;
            }
            // Any real reply cancels a queued TIME_OUT message, if one is pending.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            dissWeiXinLoading();
            switch (msg.what) {
                case OBTAIN_DOCTOR_LIST_SUCCESS:
                    // The adapter is given this new list object through refreshData below, so the
                    // two stay in sync.
                    mSearchdoctorList = (ArrayList<DoctorInfo>) msg.obj;
                    //如果是从选择专家页面已经选择好的医生的性状改为选中
                    if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                        for (DoctorInfo searchInfo : mSearchdoctorList) {
                            for (DoctorInfo localInfo : ConsultActivity.selctedDoctors) {
                                String accid = searchInfo.getAccid();
                                if (accid.equals(localInfo.getAccid())) {
                                    searchInfo.setIsSelected(1);
                                }
                            }
                        }
                    } else {
                        for (DoctorInfo info : mSearchdoctorList) {
                            info.setIsSelected(0);
                        }
                    }
                    mAdapter.refreshData(mSearchdoctorList);
                    // Swaps the department panel for the doctor results.
                    all_department_ll.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    break;
                case get_help_hosptail_error:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_fail:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Set when the caller passed already-selected doctors. With it set, a publish-mode submit
     * returns RESULT_OK instead of publishing.
     */
    private boolean Midway = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result from the search screen started with SEARCH_RESULT.
        if (resultCode == RESULT_OK && requestCode == SEARCH_RESULT) {
            //与之前已经勾选的对比一下
            if (from == 1) {//修改医生
                //单个医生选中
                if (singleDoctorInfo != null) {
                    if (mSearchdoctorList != null && mSearchdoctorList.size() > 0) {
                        for (DoctorInfo info : mSearchdoctorList) {
                            if (singleDoctorInfo.getAccid().equals(info.getAccid())) {
                                info.setIsSelected(1);
                            } else {
                                info.setIsSelected(0);
                            }
                        }
                    }
                } else {
                    for (DoctorInfo info : mSearchdoctorList) {
                        info.setIsSelected(0);
                    }
                }
            } else {//发布任务阶段
                // A row becomes 1 only when its accid is in the shared list. Example: rows [A,B,C]
                // and picks [C,D] give A=0, B=0, C=1, while D shows only as a tag.
                if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                    for (DoctorInfo info : mSearchdoctorList) {
                        //有交集
                        boolean find = false;
                        for (DoctorInfo dt : ConsultActivity.selctedDoctors) {
                            if (info.getAccid().equals(dt.getAccid())) {
                                find = true;
                                break;
                            }
                        }
                        if (find) {
                            info.setIsSelected(1);
                        } else {
                            info.setIsSelected(0);
                        }
                    }
                } else {
                    for (DoctorInfo info : mSearchdoctorList) {
                        info.setIsSelected(0);
                    }
                }
            }
            // Redraws both the rows and the tags from the shared selection.
            mAdapter.refreshData(mSearchdoctorList);
            tagAdapter.notifyDataChanged();
        }
    }

    /**
     * Request code that ties the search screen's result to onActivityResult.
     */
    private int SEARCH_RESULT = 1001;
    private MyScrollView top_ll;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.search_ll:
                Intent intent = new Intent();
                if (from == 1) {//从编辑页面来的
                    // The last row flagged 1 wins. If no row is flagged, the previous
                    // singleDoctorInfo is kept and sent.
                    for (DoctorInfo info : mSearchdoctorList) {
                        if (info.getIsSelected() == 1) {
                            singleDoctorInfo = info;
                        }
                    }
                    intent.setClass(mContext, SearchSynergismDoctorActivity.class);
                    intent.putExtra("tasktype", tasktype);
                    intent.putExtra("from", from);
                    if (singleDoctorInfo != null)
                        intent.putExtra("singleDoctor", singleDoctorInfo.getAccid());
                    intent.putExtra("comefrom", "expert");
                    intent.putExtra("mcomefrom", mComefrom);
                    intent.putExtra("appel", mAppel);
                    intent.putExtra("yiyuan", "1");
                    startActivityForResult(intent, SEARCH_RESULT);

                } else {
                    intent.setClass(mContext, SearchSynergismDoctorActivity.class);
                    // Publish mode hands the search screen the current picks, along with the same
                    // comefrom and appel values.
                    intent.putExtra("isTaskBefore", true);
                    intent.putExtra("comefrom", "expert");
                    intent.putExtra("beforecomefrom", "expert");
                    intent.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
                    intent.putExtra("tasktype", tasktype);
                    intent.putExtra("mcomefrom", mComefrom);
                    intent.putExtra("appel", mAppel);
                    intent.putExtra("yiyuan", "1");
                    startActivityForResult(intent, SEARCH_RESULT);
                }


                break;
            case R.id.hospital_ll:
                // Clearing searchHospitalid makes the department button refuse until a hospital is
                // picked again. The hospital list already loaded is simply shown again.
                searchHospitalid = "";
                hospital_name_tv.setText(R.string.all_hospitals);
                department_tv.setText(R.string.all_departments);
                if (hospital_list.getVisibility() == View.GONE) {
                    hospital_list.setVisibility(View.VISIBLE);
                }
                if (all_department_ll.getVisibility() == View.VISIBLE) {
                    all_department_ll.setVisibility(View.GONE);
                }
                if (rv.getVisibility() == View.VISIBLE) {
                    rv.setVisibility(View.GONE);
                }
                break;
            case R.id.department_ll:
                // The department panel needs a chosen hospital, because its lists come from
                // getDepartment for that hospital.
                if (TextUtils.isEmpty(searchHospitalid)) {
                    CommonUtils.showToast(this, getString(R.string.please_choose_hospital));
                    return;
                }
                if (hospital_list.getVisibility() == View.VISIBLE) {
                    hospital_list.setVisibility(View.GONE);
                }
                if (all_department_ll.getVisibility() == View.GONE) {
                    all_department_ll.setVisibility(View.VISIBLE);
                }
                if (rv.getVisibility() == View.VISIBLE) {
                    rv.setVisibility(View.GONE);
                }
                break;
            case R.id.submit_tv:
                // For comefrom "29" or "30", submit returns RESULT_OK with no data. The picks
                // remain in ConsultActivity.selctedDoctors for the caller to read.
                if (TextUtils.equals(mComefrom, "29")) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                if (TextUtils.equals(mComefrom, "30")) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                // Edit mode returns the chosen doctor's accid under the "singleDoctorInfo" extra.
                // It warns instead when nothing is chosen.
                if (from == 1) {
                    if (singleDoctorInfo != null) {
                        Intent editIntent = new Intent();
                        editIntent.putExtra("singleDoctorInfo", singleDoctorInfo.getAccid());
                        setResult(RESULT_OK, editIntent);//通知编辑页
                        onBackPressed();
                    } else {
                        CommonUtils.showToast(this, getString(R.string.add_participating_doctors));
                    }
                } else {
                    //从外部带过来的已经选择的
                    if (Midway) {
                        if (ConsultActivity.selctedDoctors.size() > 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            CommonUtils.showToast(this, getString(R.string.add_participating_doctors));
                        }
                        return;
                    }
                    //多位医生时先选出领诊专家
                    if (ConsultActivity.selctedDoctors.size() > 1) {
                        leaderDoctors = new ArrayList<>();
                        for (DoctorInfo info : ConsultActivity.selctedDoctors) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            doctorInfo.setIsSelected(0);
                            doctorInfo.setDoctorid(info.getAccid());
                            doctorInfo.setDepartmentName(info.getDepartmentName());
                            doctorInfo.setDepartmentId(info.getDepartmentId());
                            doctorInfo.setHospitalname_en(info.getHospitalname_en());
                            doctorInfo.setHospitalName(info.getHospitalName());
                            doctorInfo.setAvatarUrl(info.getAvatarUrl());
                            doctorInfo.setAccid(info.getAccid());
                            doctorInfo.setTrueName(info.getTrueName());
                            doctorInfo.setTruename(info.getTruename());
                            doctorInfo.setDepartment_name_en(info.getDepartment_name_en());
                            doctorInfo.setOfficer(info.getOfficer());
                            doctorInfo.setOfficerId(info.getOfficerId());
                            doctorInfo.setOfficer_en(info.getOfficer_en());
                            doctorInfo.setProvinceName(info.getProvinceName());
                            leaderDoctors.add(doctorInfo);
                        }
                        // Refreshes and shows the dialog only when it is not already open, so a
                        // repeated tap does nothing.
                        if (dialog != null && !dialog.isShowing()) {
                            dialogAdapter.refreshData(leaderDoctors);
                            dialog.show();
                        }
                    } else if (ConsultActivity.selctedDoctors.size() == 1) {
                        // A single pick is the leader. otherDoctors is cleared so that the others
                        // from an earlier multi-doctor attempt are not sent with this task.
                        expertId = ConsultActivity.selctedDoctors.get(0).getAccid();
                        if (otherDoctors != null && otherDoctors.size() > 0) {
                            otherDoctors.clear();
                        }
                        showPushDialog();
                    } else {
                        CommonUtils.showToast(this, getString(R.string.add_participating_doctors));
                    }
                }

                break;
            case R.id.cancle_tv:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.sure_tv:
                // onSelectClick keeps at most one copy flagged. Example: copies [A,B,C] with B
                // flagged give expertId = B's accid and otherDoctors = [A,C].
                expertId = "";
                otherDoctors = new ArrayList<>();
                for (int i = 0; i < leaderDoctors.size(); i++) {
                    if (leaderDoctors.get(i).getIsSelected() == 1) {
                        expertId = leaderDoctors.get(i).getAccid();
                    } else {
                        otherDoctors.add(leaderDoctors.get(i));
                    }
                }
                // With no leader flagged, a toast is shown and the dialog stays open.
                if (TextUtils.isEmpty(expertId)) {
                    CommonUtils.showToast(this, getString(R.string.select_leading_experts));
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                showPushDialog();
                break;
        }
    }

    private Dialog shenqingDialog;

    /**
     * The dialog is built once, so its title, texts and both actions are fixed by the first call,
     * and later calls only show it again. Each button dismisses the dialog before running its
     * action.
     */
    private void showAlertDialog(String title, String content, String left, String right, Runnable leftAction, Runnable rightFunction) {
        if (shenqingDialog == null) {
            shenqingDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener clickListener = new View.OnClickListener() {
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
            WindowManager.LayoutParams params = shenqingDialog.getWindow().getAttributes(); // 获取Dialog的LayoutParams属性
            params.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);

            TextView title_v = shenqingDialog.findViewById(R.id.tv_title);
            title_v.setText(title);
            TextView content_v = shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            content_v.setText(content);
            TextView cancel_tv = (TextView) (shenqingDialog.findViewById(R.id.tv_cancel));
            cancel_tv.setBackgroundResource(R.drawable.bg_lan_yuan20);
            cancel_tv.setTextColor(Color.WHITE);
            cancel_tv.setOnClickListener(clickListener);
            cancel_tv.setText(left);
            TextView queding_tv = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            queding_tv.setText(right);
            queding_tv.setOnClickListener(clickListener);
        }
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }

    /**
     * The left button sets consultation type "0" and the right sets "1". Each then publishes, and
     * handler branches on this value once publishing succeeds.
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
     * Builds and sends the task. Creator is the current account, type is "2", the medical record
     * ids come from ConsultActivity, and the appeal comes from SynergismExpertActivity.appel.
     */
    private void pushTask() {
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        // The doctors JSON is set only when non-leader doctors exist. The Gson instance writes
        // only fields marked with @Expose.
        if (otherDoctors != null && otherDoctors.size() > 0) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String s = gson.toJson(otherDoctors);
            mPublishTask.setDoctors(s);
        }
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        mPublishTask.setTasktype("2");
        mPublishTask.setMedicalid(ConsultActivity.medicalid);
        mPublishTask.setMedicalno(ConsultActivity.medicalno);
        mPublishTask.setExpert(expertId);
        mPublishTask.setAppeal(SynergismExpertActivity.appel);
        mPublishTask.setConsultationType(mConsultationType);
        // Sends the task from a pool thread. The outcome arrives in handler as push_ok or
        // push_fail.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, handler);
            }
        });
    }

    /**
     * Main-thread receiver for the publish result, bound to the main looper in the same way as
     * mHandler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // The indicator is not dismissed while the activity is finishing.
            if (!isFinishing())
                dissWeiXinLoading();
            switch (msg.what) {
                case push_fail:
                    CommonUtils.showToast(ChoseSynergismExpertsActivity.this, (String) msg.obj);
                    break;
                case push_ok://会诊邀请成功
                    Bundle bundle2 = msg.getData();
                    String taskid2 = bundle2.getString("taskid");
                    String tid = bundle2.getString("tid");
                    // For a type "1" task, the payment screen gets a Task carrying the new taskid
                    // and the leading expert, plus the class to return to. Any other type opens
                    // the team chat for the returned tid with the taskid and tasktype "2".
                    if (TextUtils.equals(mConsultationType, "1")) {
                        String expert = bundle2.getString("expertid");
                        Task task = new Task();
                        task.setTaskid(taskid2);
                        task.setLeadingExpertId(expertId);
                        Intent intent = new Intent();
                        intent.putExtra(PayActivity.TASK_BEAN, task);
                        intent.putExtra("backToClass", TaskListActivity.class);
                        intent.setClass(mContext, PayActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", taskid2);//创建会诊任务返回id
                        bundle.putString("tasktype", "2");
                        TeamMessageActivity.startWithBundle3(ChoseSynergismExpertsActivity.this, tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Both adapters are null until findViewById runs, so the guard skips the re-sync until
        // they exist. On the first resume the result list is still empty, so the loops do nothing.
        if (mAdapter != null && tagAdapter != null) {
            // Uses the same flag rules as onActivityResult, so rows reflect picks changed on
            // another screen.
            if (from == 1) {//修改医生
                //单个医生选中
                if (singleDoctorInfo != null) {
                    if (mSearchdoctorList != null && mSearchdoctorList.size() > 0) {
                        for (DoctorInfo info : mSearchdoctorList) {
                            if (singleDoctorInfo.getAccid().equals(info.getAccid())) {
                                info.setIsSelected(1);
                            } else {
                                info.setIsSelected(0);
                            }
                        }
                    }
                } else {
                    for (DoctorInfo info : mSearchdoctorList) {
                        info.setIsSelected(0);
                    }
                }
            } else {
                if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                    for (DoctorInfo info : mSearchdoctorList) {
                        //有交集
                        boolean find = false;
                        for (DoctorInfo dt : ConsultActivity.selctedDoctors) {
                            if (info.getAccid().equals(dt.getAccid())) {
                                find = true;
                                break;
                            }
                        }
                        if (find) {
                            info.setIsSelected(1);
                        } else {
                            info.setIsSelected(0);
                        }
                    }
                } else {
                    for (DoctorInfo info : mSearchdoctorList) {
                        info.setIsSelected(0);
                    }
                }
            }
            mAdapter.refreshData(mSearchdoctorList);
            tagAdapter.notifyDataChanged();

        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAddSuccess(DoctorInfo accid, int position) {
        if (from == 1) {
            for (DoctorInfo info : mSearchdoctorList) {
                info.setIsSelected(0);
            }
            singleDoctorInfo = accid;
            mSearchdoctorList.get(position).setIsSelected(1);
            mAdapter.refreshData(mSearchdoctorList);
        } else {
            // Publish mode flags the row, appends the doctor to the shared picks and redraws the
            // tags.
            mSearchdoctorList.get(position).setIsSelected(1);
            mAdapter.refreshData(mSearchdoctorList);
            ConsultActivity.selctedDoctors.add(accid);
            tagAdapter.notifyDataChanged();
        }
    }


    @Override
    public void onReduceSuccess(DoctorInfo accid, int position) {
        if (from == 1) {
            singleDoctorInfo = null;
            mSearchdoctorList.get(position).setIsSelected(0);
            mAdapter.refreshData(mSearchdoctorList);
        } else {
            if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator();
                while (iterator.hasNext()) {
                    DoctorInfo dt = iterator.next();
                    if (accid.getAccid().equals(dt.getAccid())) {
                        iterator.remove();
                    }
                }

            }
            mSearchdoctorList.get(position).setIsSelected(0);
            mAdapter.refreshData(mSearchdoctorList);
            tagAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onSelectClick(int position) {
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
