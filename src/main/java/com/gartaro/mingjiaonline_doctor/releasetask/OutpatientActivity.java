/*
 * Lets a doctor pick one outpatient expert and publish an outpatient task for the patient whose
 * details came in the launching Intent. The flow goes from the hospital list to a two-level
 * department picker, then to the doctors of the chosen sub-department, then to a selection card
 * and the publish call. The hospital, doctor-list and publish requests run on ThreadPoolManager
 * workers through NetTool, which is given mHandler; the handler's cases apply each result on the
 * main thread. The department list instead comes from a Retrofit RxJava call that is observed on
 * the main thread. The fields searchHospitalid, childData, mSearchdoctorList and selectDoctorBean
 * carry state from one step to the next, so each step reads what the step before it stored.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.GlideCircleCrop;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.SynergismNanJingHosptailAdapter;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DepartmentAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.OutPatientAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the adapter callbacks so that OutPatientAdapter can report the doctor row that was
 * chosen. onReduceSuccess and onLoadMore have empty bodies.
 */
public class OutpatientActivity extends BaseActivity implements View.OnClickListener, OutPatientAdapter.OnAddSuccessListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener {
    /**
     * Message codes for the hospital-list request. get_help_hosptail_null has no case in mHandler,
     * so such a message only dismisses the loading indicator.
     */
    public static final int get_help_hosptail_ok=20;
    public static final int get_help_hosptail_null=21;
    public static final int get_help_hosptail_error=22;
    private LinearLayout department_ll;
    private LinearLayout hospital_ll;
    private AccountInfo user;
    private SynergismNanJingHosptailAdapter adapter;
    /**
     * Backing list for hospital_list. Each get_help_hosptail_ok result replaces it, and taps on
     * hospital_list index into it, so it has to stay the same list that was handed to the adapter.
     */
    private ArrayList<InfoDataBean> upHelpHospitals=new ArrayList<InfoDataBean>();

    private APIService apiService;
    private LinearLayout no_data_ll;
    private ImageView delete_img;
    private RecyclerView rv;
    private CardView card_view;
    private OutPatientAdapter mAdapter;
    private TextView doctor_name_tv,doctor_department_tv;
    private HeadImageView group_avatar;
    /**
     * Publish result codes. push_ok carries taskid and tid in the message Bundle, and push_fail
     * carries a text in obj.
     */
    public static final int push_ok=12;
    public static final int push_fail=13;
    /**
     * TIME_OUT has no case in the switch, so receiving it only dismisses the loading indicator.
     */
    public static final int TIME_OUT = 6;
    /**
     * On success obj holds an ArrayList of DoctorInfo, which may be null or empty. The failure
     * code carries a text instead.
     */
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 0X1003;//获取会诊医生列表成功
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 0X1015;

    private TextView department_tv, hospital_name_tv;
    private LinearLayout all_department_ll;

    private ListView hospital_list, first_list, second_list;
    private DepartmentAdapter departmentAdapter, secondDepartmentAdapter;
    private List<DepartmentBeanRetrofit> departmentBeanRetrofitList;
    private ArrayList<DepartmentBeanRetrofit> childData;
    private Intent intent;
    /**
     * Patient details read from the launching Intent in processLogic and copied into the published
     * task.
     */
    private String medicalno,sex,age,name;
    /**
     * hospitalId feeds the department request. searchHospitalid gates the department picker and
     * the doctor search. Reopening the hospital selector resets searchHospitalid to empty, while
     * hospitalId keeps its last value.
     */
    private String hospitalId;
    private String searchHospitalid;

    /**
     * A value of 1 selects getName for department labels, and any other value selects getName_en.
     */
    private int setLanguageLocaleStr;
    private LinearLayout no_doctor_data_ll;
    private ArrayList<DoctorInfo> mSearchdoctorList;
    /**
     * The chosen doctor. Null means none is chosen, and then tv_next opens the reminder dialog
     * instead of publishing.
     */
    private DoctorInfo selectDoctorBean;
    private String expertId;
    private PublishTask mPublishTask;
    private View dialogView;
    private Dialog dialog;
    private TextView sure_tv;
    private InfoDataBean infoDataBean;
    /**
     * Applies the results that the worker tasks post, on the thread that created the activity.
     * Messages that arrive after the activity is destroyed are dropped, so no view of a dead
     * activity is touched.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) {
                return;
            }

            // Any result other than a timeout removes a pending TIME_OUT, so a stale timeout is
            // not delivered afterwards.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }

            dissWeiXinLoading();
            switch (msg.what) {
                case get_help_hosptail_ok:
                    // The field is pointed at the same list the adapter receives, so the row
                    // positions in the hospital click handler match what is shown.
                    upHelpHospitals= (ArrayList<InfoDataBean>) msg.obj;
                    adapter.setUserinfos(upHelpHospitals);
                    adapter.notifyDataSetChanged();
                    break;

                case get_help_hosptail_error:
                    String error= (String) msg.obj;
                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case push_ok:
                    Bundle data = msg.getData();
                    String taskId = data.getString("taskid");
                    String tid = data.getString("tid");
                    Bundle b = new Bundle();
                    b.putString("taskid", taskId);
                    // Task type 14 matches the type that pushTask sets on the published task.
                    b.putString("tasktype", "14");
                    TeamMessageActivity.startWithBundle3(OutpatientActivity.this, tid, b, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class,null, 4);
                    // The activity finishes right after starting the team chat, so pressing back
                    // in the chat does not return to this picker.
                    OutpatientActivity.this.finish();
                    break;
                case OBTAIN_DOCTOR_LIST_SUCCESS://请求医生列表成功
                    mSearchdoctorList = (ArrayList<DoctorInfo>) msg.obj;
                    // Every fetched doctor starts with selection flag 0. An empty or null list
                    // hides rv and shows the no-doctor placeholder.
                    if (null != mSearchdoctorList && mSearchdoctorList.size() > 0) {
                        for (DoctorInfo info : mSearchdoctorList) {
                            info.setIsSelected(0);
                        }
                        rv.setVisibility(View.VISIBLE);
                        if (no_doctor_data_ll.getVisibility() == View.VISIBLE) {
                            no_doctor_data_ll.setVisibility(View.GONE);
                        }
                    } else {
                        if (rv.getVisibility() == View.VISIBLE) {
                            rv.setVisibility(View.GONE);
                        }
                        no_doctor_data_ll.setVisibility(View.VISIBLE);
                    }

                    mAdapter.refreshData(mSearchdoctorList);
                    // The department picker is hidden so that the doctor list takes its place.
                    // Tapping department_ll shows the picker again.
                    all_department_ll.setVisibility(View.GONE);


                    break;
                case push_fail:
                    CommonUtils.showToast(OutpatientActivity.this, (String) msg.obj);
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_fail:
                    String msg1 = (String) msg.obj;
                    Toast.makeText(mContext, msg1, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_outpatient);
    }

    @Override
    protected void findViewById() {
        no_doctor_data_ll= (LinearLayout) findViewById(R.id.no_doctor_data_ll);
        no_data_ll= (LinearLayout) findViewById(R.id.no_data_ll);
        delete_img= (ImageView) findViewById(R.id.delete_img);
        doctor_name_tv= (TextView) findViewById(R.id.doctor_name_tv);
        doctor_department_tv= (TextView) findViewById(R.id.doctor_department_tv);
        group_avatar= (HeadImageView) findViewById(R.id.group_avatar);
        card_view= (CardView) findViewById(R.id.card_view);
        rv = (RecyclerView) findViewById(R.id.rv_add_participate_doctor);

        department_tv = (TextView) findViewById(R.id.department_tv);
        hospital_ll = (LinearLayout) findViewById(R.id.hospital_ll);
        department_ll = (LinearLayout) findViewById(R.id.department_ll);
        first_list = (ListView) findViewById(R.id.first_list);
        second_list = (ListView) findViewById(R.id.second_list);
        all_department_ll = (LinearLayout) findViewById(R.id.all_department_ll);
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);

        hospital_list= (ListView) findViewById(R.id.hospital_list);
        hospital_name_tv = (TextView) findViewById(R.id.hospital_name_tv);
        // The adapter starts on the empty upHelpHospitals list, and rows appear once
        // get_help_hosptail_ok arrives.
        adapter=new SynergismNanJingHosptailAdapter(mContext,upHelpHospitals,null);
        hospital_list.setAdapter(adapter);
        String userName = MyApplication.getInstance().userName;
        // user supplies the default hospital id and the doctor id for the hospital request in
        // getHelpHospital.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);

        // first_list gets the adapter built with true and second_list the one built with false.
        secondDepartmentAdapter = new DepartmentAdapter(this, false);
        second_list.setAdapter(secondDepartmentAdapter);
        departmentAdapter = new DepartmentAdapter(this, true);
        first_list.setAdapter(departmentAdapter);
        first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                departmentAdapter.changeSelect(position);
                // Positions index departmentBeanRetrofitList, the same list that getDepartment
                // passed to departmentAdapter, so the two stay aligned.
                DepartmentBeanRetrofit retrofit = departmentBeanRetrofitList.get(position);
                // Kept in a field because taps on second_list read it by position.
                childData = retrofit.getChildList();
                // The top-level name is shown even when the department has no children. The second
                // list is emptied when there are no children.
                if (setLanguageLocaleStr == 1) {
                    department_tv.setText(retrofit.getName());
                } else {
                    department_tv.setText(retrofit.getName_en());
                }
                if (null != childData && childData.size() > 0) {
                    secondDepartmentAdapter.refreshData(childData);

                } else {
                    secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                }

            }
        });
        second_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position must match the list last given to secondDepartmentAdapter. That
                // list is childData, set either by a first-list tap or by the preselection in
                // getDepartment.
                DepartmentBeanRetrofit retrofit = childData.get(position);
                String departmentId = retrofit.getDepartmentid();
                getDoctor(departmentId);


            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        // mSearchdoctorList is still null at this point. Rows arrive later through refreshData in
        // the OBTAIN_DOCTOR_LIST_SUCCESS case.
        mAdapter = new OutPatientAdapter(this, mSearchdoctorList, rv);
        rv.setAdapter(mAdapter);
        initDialog();
    }
    /**
     * Builds the reminder dialog once. It opens when tv_next is tapped with no doctor chosen and
     * closes through sure_tv or a touch outside it. The window is full width, sized to its
     * content, centered, and has a transparent background.
     */
    private void initDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.outpatient_dialog, null);
        sure_tv= (TextView) dialogView.findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(this);
        dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
        dialog.setCanceledOnTouchOutside(true);

    }
    /**
     * 获取某一个科室的所有医生
     *
     * @param departmentId
     */
    private void getDoctor(final String departmentId) {
        // The loading indicator stays up until mHandler receives a message, which here is one of
        // the doctor-list codes.
        showWeiXinLoading();

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                // The request is scoped by the account, searchHospitalid and the chosen
                // sub-department.
                NetTool.getInstance().obtainOutPatientDoctorList(MyApplication.getInstance().accountID,searchHospitalid, departmentId, mHandler);
            }
        });
    }
    @Override
    protected void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        delete_img.setOnClickListener(this);
        hospital_ll.setOnClickListener(this);
        department_ll.setOnClickListener(this);
        hospital_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a hospital stores its id in both hospitalId and searchHospitalid, loads
                // its departments and opens the department picker.
                infoDataBean= upHelpHospitals.get(position);
                hospital_list.setVisibility(View.GONE);
                hospital_name_tv.setText(infoDataBean.getItemName());
                hospitalId=infoDataBean.getItemId();
                searchHospitalid=hospitalId;
                getDepartment();
                all_department_ll.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on a worker thread and needs user, which is loaded in findViewById.
     */
    private void getHelpHospital() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // On the first load searchHospitalid is still null, so the signed-in user's
                // hospital id is sent. After a hospital is chosen, that hospital's id is sent
                // instead. Reopening the selector sets the field to empty, and the user's id is
                // sent again.
                NetTool.getInstance()
                        .getHelp_upHospital(OutpatientActivity.this,1,
                                TextUtils.isEmpty(searchHospitalid)?user.getHospitalid():searchHospitalid,
                                user.getDoctorid(),
                                mHandler);
            }
        });
    }

    private void getDepartment() {
        // Uses apiService, which is assigned in processLogic. subscribeOn(io) keeps the request
        // off the main thread, and observeOn(mainThread) lets onNext and onError update the lists.
        // HttpResultFunc maps the response to the bare department list. No loading indicator is
        // shown for this call.
        apiService.getHospitalDepartment(hospitalId, MyApplication.getInstance().accountID)
                .map(new HttpResultFunc<List<DepartmentBeanRetrofit>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DepartmentBeanRetrofit>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A toast appears only when the error carries a message. The lists keep
                        // their previous content.
                        String errorInfo = e.getMessage();
                        if (!TextUtils.isEmpty(errorInfo)){
                            CommonUtils.showToast(OutpatientActivity.this, errorInfo);
                        }

                    }

                    @Override
                    public void onNext(List<DepartmentBeanRetrofit> departmentBeanRetrofits) {
                        departmentBeanRetrofitList = departmentBeanRetrofits;
                        Log.e("departmentBeanRetrofits", "departmentBeanRetrofits="+departmentBeanRetrofits.size());
                        // On a non-empty result the first department is preselected and its
                        // children are shown, so the second list is usable without a first tap. An
                        // empty result clears both lists.
                        if (null != departmentBeanRetrofitList && departmentBeanRetrofitList.size() > 0) {
                            childData = departmentBeanRetrofitList.get(0).getChildList();
                            // The first department is marked selected and its label is shown only
                            // when it has children. Otherwise the second list is emptied and
                            // department_tv keeps its current text.
                            if (null != childData && childData.size() > 0) {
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
                            departmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                            secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                        }
                    }
                });
    }
    @Override
    protected void processLogic() {
        // Must be set before any hospital tap, because getDepartment dereferences it.
        apiService = RetrofitManager.getInstance().getService();
        intent = getIntent();
        medicalno=intent.getStringExtra("medicalno");
        sex=intent.getStringExtra("sex");
        age=intent.getStringExtra("age");
        name=intent.getStringExtra("name");

        // Starts the flow by loading the hospital list, which on this first call is scoped to the
        // user's own hospital.
        getHelpHospital();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.department_ll:
                // The department picker opens only for a chosen hospital. Because hospital_ll
                // clears searchHospitalid, the user has to pick a hospital again after reopening
                // the hospital list.
                if(TextUtils.isEmpty(searchHospitalid)){
                    CommonUtils.showToast(OutpatientActivity.this,getString(R.string.please_choose_hospital));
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
                if(no_doctor_data_ll.getVisibility()==View.VISIBLE){
                    no_doctor_data_ll.setVisibility(View.GONE);
                }
                break;
            case R.id.hospital_ll:
                // Returns to the all-hospitals state. Both labels are reset and the department
                // picker, doctor list and no-doctor placeholder are hidden, leaving only the
                // hospital list.
                searchHospitalid = "";
                hospital_name_tv.setText(R.string.all_hospitals);
                department_tv.setText(R.string.all_departments);
                if (hospital_list.getVisibility() == View.GONE) {
                    hospital_list.setVisibility(View.VISIBLE);
                }if(all_department_ll.getVisibility()==View.VISIBLE){
                    all_department_ll.setVisibility(View.GONE);
                }
                if (rv.getVisibility() == View.VISIBLE) {
                    rv.setVisibility(View.GONE);
                }
                if(no_doctor_data_ll.getVisibility()==View.VISIBLE){
                    no_doctor_data_ll.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_next:
                // With nothing selected, tapping next shows the reminder dialog and publishes
                // nothing.
                if (selectDoctorBean == null) {
                    if(dialog!=null && !dialog.isShowing()){
                        dialog.show();
                    }
                    return;
                }
                // The chosen doctor's id becomes the expert of the published task.
                expertId = selectDoctorBean.getDoctorid();
                pushTask();
                break;
            case R.id.sure_tv:
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
break;

            case R.id.delete_img:
                // Clears the choice, shows the empty placeholder, hides the card, and resets every
                // selection flag so that no row stays highlighted.
                if(selectDoctorBean!=null){
                    selectDoctorBean=null;
                }
                if (no_data_ll.getVisibility() == View.GONE) {
                    no_data_ll.setVisibility(View.VISIBLE);
                }
                card_view.setVisibility(View.GONE);
                for (DoctorInfo info : mSearchdoctorList) {
                    info.setIsSelected(0);
                }
                mAdapter.refreshData(mSearchdoctorList);
                break;
        }
    }
    /**
     * Builds the task from the patient fields, the creator account, type 14 and the chosen expert,
     * then publishes it on a worker thread. push_ok opens the team chat, and push_fail shows the
     * returned text.
     */
    private void pushTask() {
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        mPublishTask.setMedicalno(medicalno);
        mPublishTask.setSex(sex);
        mPublishTask.setName(name);
        mPublishTask.setAge(age);
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        mPublishTask.setTasktype("14");
        mPublishTask.setExpert(expertId);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().publishOutPatientTask(mPublishTask, mHandler);
            }
        });

    }
    @Override
    public void onAddSuccess(DoctorInfo user, int pos) {
        // A doctor with status "2" is refused with a busy toast, and any earlier selection stays
        // in place.
        if(user.getStatus().equals("2")){
            CommonUtils.showToast(OutpatientActivity.this,getString(R.string.doctor_busy));
            return;
        }
        this.selectDoctorBean = user;
        // Only row pos gets flag 1. For example, pos 2 in a list of four gives the flags 0,0,1,0,
        // so at most one row shows as selected.
        for (int i = 0; i < mSearchdoctorList.size(); i++) {
            if (pos == i) {
                mSearchdoctorList.get(i).setIsSelected(1);
            } else {
                mSearchdoctorList.get(i).setIsSelected(0);
            }
        }

        // CenterCrop followed by GlideCircleCrop gives a round avatar. The placeholder shows while
        // the image loads, and default_avatar replaces it on failure.
        Glide.with(mContext).
                load(user.getAvatarUrl())
                .transform(new CenterCrop(), new GlideCircleCrop())
                .placeholder(R.drawable.expertgroupheader)
                .error(R.drawable.default_avatar)
                .into(group_avatar);

        doctor_name_tv.setText(user.getTrueName());
        doctor_department_tv.setText(user.getDepartmentName());
        // Swaps the empty placeholder for the selection card showing the doctor's name and
        // department.
        if(no_data_ll.getVisibility()==View.VISIBLE){
            no_data_ll.setVisibility(View.GONE);
        }
        if(card_view.getVisibility()==View.GONE){
            card_view.setVisibility(View.VISIBLE);
        }
        mAdapter.refreshData(mSearchdoctorList);
    }

    /**
     * Removal is not handled. The selection changes only through onAddSuccess or delete_img.
     */
    @Override
    public void onReduceSuccess(DoctorInfo user, int pos) {

    }

    /**
     * There is no paging: each department's doctors arrive in a single OBTAIN_DOCTOR_LIST_SUCCESS
     * message.
     */
    @Override
    public void onLoadMore() {

    }
}
