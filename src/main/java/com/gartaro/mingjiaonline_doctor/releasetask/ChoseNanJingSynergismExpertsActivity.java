/*
 * Lets a doctor pick one expert for a task of type 12 and then publish it. The screen moves from a
 * hospital list (the user's own hospital plus those from the assistance-hospital request) to a
 * two-level department list, and then to that department's doctors. Picking a doctor replaces the
 * shared static selection in NanJingSynergismExpertActivity.selctedDoctors, which also feeds the
 * tag strip at the top. Submit copies the selection into a bottom dialog where one leading expert
 * must be chosen. Confirming builds a PublishTask with patient fields from the same static class.
 * Replies arrive on two handlers: mHandler for hospitals and doctors, and handler for the publish
 * result.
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
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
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
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DialogAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.NanJingSynergismExpertAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Listens to its own buttons and the dialog's two buttons, to picks in the doctor list adapter,
 * and to row taps in the leader dialog.
 */
public class ChoseNanJingSynergismExpertsActivity extends BaseActivity implements View.OnClickListener, NanJingSynergismExpertAdapter.OnAddSuccessListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener, DialogAdapter.OnItemSelectListener {
    /**
     * Message codes matched in the two handlers below: hospital and doctor codes in mHandler, push
     * codes in handler. The values only need to agree with what the posting side sends.
     */
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 4117;
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 4099;
    /**
     * No case in either handler equals TIME_OUT; each handler only drops pending TIME_OUT messages
     * when another reply arrives.
     */
    public static final int TIME_OUT = 6;
    public static final int get_help_hosptail_error = 22;
    public static final int get_help_hosptail_null = 21;
    public static final int get_help_hosptail_ok = 20;
    public static final int push_fail = 13;
    public static final int push_ok = 12;
    private TextView department_tv;
    private RecyclerView rv;
    private LayoutInflater mInflater;
    private TagFlowLayout id_flowlayout;
    private ListView second_list;
    private DepartmentAdapter secondDepartmentAdapter;
    private DepartmentAdapter departmentAdapter;
    private ListView first_list;
    private List<DepartmentBeanRetrofit> departmentBeanRetrofitList;
    private InfoDataBean infoDataBean;
    private String hospitalId;
    private LinearLayout hospital_ll, department_ll;
    private ImageView back_img;
    private AccountInfo user;
    /**
     * Starts empty so the hospital adapter has a list before the first reply; the success reply
     * swaps in a new list object.
     */
    private ArrayList<InfoDataBean> upHelpHospitals = new ArrayList<>();
    private ListView hospital_list;
    private SynergismNanJingHosptailAdapter adapter;
    private TextView hospital_name_tv;
    private LinearLayout all_department_ll;
    private String searchHospitalid;
    /**
     * Children of the department picked in first_list. Row positions in second_list index into
     * this list, so it must be replaced together with every refresh of secondDepartmentAdapter.
     */
    private ArrayList<DepartmentBeanRetrofit> childData;
    /**
     * otherDoctors holds the dialog rows not picked as leader and is rebuilt on each confirm;
     * leaderDoctors holds copies of the selected doctors shown in the dialog.
     */
    private ArrayList<DoctorInfo> otherDoctors;
    private ArrayList<DoctorInfo> leaderDoctors;
    private DialogAdapter dialogAdapter;
    private ListView dialog_list;
    private TextView cancle_tv;
    private TextView sure_tv;
    /**
     * Accid of the dialog row marked as leader; an empty value means no leader was picked.
     */
    private String expertId;
    private Dialog dialog;
    private View dialogView;
    private PublishTask mPublishTask;
    /**
     * When the value from LocalManageUtil is 1, department names come from getName; any other
     * value uses getName_en.
     */
    private int setLanguageLocaleStr;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_nanjing_synergism_experts);
    }

    private TagAdapter tagAdapter;
    /**
     * Builds the leader-picking dialog once; the submit button shows it later. leaderDoctors is
     * still unset when this runs, so the adapter only gets real rows through refreshData before
     * dialog.show().
     */
    private void initDialog() {
        dialogAdapter = new DialogAdapter(this, leaderDoctors,1);
        dialogAdapter.setOnItemSelectListener(this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.synergism_dialog, null);
        dialog_list = dialogView.findViewById(R.id.doctor_list);
        cancle_tv = dialogView.findViewById(R.id.cancle_tv);
        sure_tv = dialogView.findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
        dialog_list.setAdapter(dialogAdapter);
        // The window gets a transparent background, full width, content height and centred
        // gravity. Tapping outside dismisses the dialog without publishing.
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
    protected void findViewById() {
        Log.e("selctedDoctors", "selctedDoctors=" + NanJingSynergismExpertActivity.selctedDoctors.size());
        id_flowlayout = findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);


        department_tv = findViewById(R.id.department_tv);
        rv = findViewById(R.id.rv_add_participate_doctor);
        hospital_name_tv = findViewById(R.id.hospital_name_tv);
        first_list = findViewById(R.id.first_list);
        second_list = findViewById(R.id.second_list);
        all_department_ll = findViewById(R.id.all_department_ll);
        // The account row for the logged-in user name supplies the own hospital id, the doctor id
        // and the hospital name used in the hospital list.
        String id = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(id, mContext);
        hospital_ll = findViewById(R.id.hospital_ll);
        department_ll = findViewById(R.id.department_ll);
        back_img = findViewById(R.id.back_img);
        hospital_list = findViewById(R.id.hospital_list);
        // The adapter starts on the empty upHelpHospitals; the reply handler later passes it the
        // filled list through setUserinfos.
        adapter = new SynergismNanJingHosptailAdapter(mContext, upHelpHospitals, null);
        hospital_list.setAdapter(adapter);
        // A hospital tap sets both the id used for departments (hospitalId) and the id used for
        // doctors (searchHospitalid), so department_ll stops refusing after this.
        hospital_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                infoDataBean = upHelpHospitals.get(position);
                hospital_list.setVisibility(View.GONE);
                hospital_name_tv.setText(infoDataBean.getItemName());
                hospitalId = infoDataBean.getItemId();
                searchHospitalid = hospitalId;
                // Departments load asynchronously: the panel is shown at once and fills in when
                // onNext runs.
                getDepartment();
                all_department_ll.setVisibility(View.VISIBLE);

            }
        });

        // Two instances of the same adapter class; the first-level list passes true and the
        // second-level list passes false.
        secondDepartmentAdapter = new DepartmentAdapter(this, false);
        second_list.setAdapter(secondDepartmentAdapter);
        departmentAdapter = new DepartmentAdapter(this, true);
        first_list.setAdapter(departmentAdapter);
        first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The second-level list is refreshed with the picked department's children, or
                // emptied when it has none.
                departmentAdapter.changeSelect(position);
                DepartmentBeanRetrofit departmentBeanRetrofit = departmentBeanRetrofitList.get(position);
                childData = departmentBeanRetrofit.getChildList();
                if(setLanguageLocaleStr == 1){
                    department_tv.setText(departmentBeanRetrofit.getName());
                }else{
                    department_tv.setText(departmentBeanRetrofit.getName_en());
                }

                if (childData == null) {
                    childData = new ArrayList<>();
                }
                secondDepartmentAdapter.refreshData(childData);
            }
        });

        second_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from second_list, which shows childData, so the same list
                // object gives the department id for the doctor request.
                DepartmentBeanRetrofit departmentBeanRetrofit = childData.get(position);
                String departmentid = departmentBeanRetrofit.getDepartmentid();
                getDoctor(departmentid);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Rows start from the empty mSearchdoctorList; the doctor reply and the selection
        // callbacks refresh it.
        mAdapter = new NanJingSynergismExpertAdapter(ChoseNanJingSynergismExpertsActivity.this, mSearchdoctorList,rv);
        rv.setAdapter(mAdapter);
        // Tags are drawn straight from the shared static selection, so any change to that list
        // appears only after tagAdapter.notifyDataChanged().
        tagAdapter = new TagAdapter<DoctorInfo>(NanJingSynergismExpertActivity.selctedDoctors) {

            @Override
            public View getView(FlowLayout parent, int position, DoctorInfo doctorInfo) {
                View item = mInflater.inflate(R.layout.item_synergism_top, id_flowlayout,false);
                TextView item_name_tv = item.findViewById(R.id.item_name_tv);
                item_name_tv.setText(NanJingSynergismExpertActivity.selctedDoctors.get(position).getTrueName());
                ImageView item_close_img = item.findViewById(R.id.item_close_img);
                // Removing a tag also clears the flag of the matching row in the current doctor
                // list, matched by accid. Example: with a tag for A and rows A and B, row A goes
                // to 0, B is untouched, then the tag at this position is dropped.
                item_close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String accid = NanJingSynergismExpertActivity.selctedDoctors.get(position).getAccid();
                        if(mSearchdoctorList.size()>0){
                            for (DoctorInfo info : mSearchdoctorList) {
                                String doctorId = info.getAccid();
                                if(accid.equals(doctorId)){
                                    info.setIsSelected(0);
                                }
                            }
                            mAdapter.refreshData(mSearchdoctorList);
                        }
                        // Removal uses the position captured when this view was built; the redraw
                        // that follows rebuilds every tag with fresh positions.
                        NanJingSynergismExpertActivity.selctedDoctors.remove(position);
                        tagAdapter.notifyDataChanged();
                    }
                });
                return item;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);

        initDialog();
    }

    @Override
    protected void setListener() {
        hospital_ll.setOnClickListener(this);
        department_ll.setOnClickListener(this);
        back_img.setOnClickListener(this);
        findViewById(R.id.search_ll).setOnClickListener(this);
        findViewById(R.id.submit_tv).setOnClickListener(this);
    }

    private APIService apiService;

    @Override
    protected void processLogic() {
        // getDepartment depends on this service. It can only run from a hospital row, and rows
        // exist only after getHelpHospital's reply.
        apiService = RetrofitManager.getInstance().getService();
        getHelpHospital();
    }

    /**
     * Runs the assistance-hospital request on the pool thread, with mHandler as the reply target.
     */
    private void getHelpHospital() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // searchHospitalid is still null on first load, so the request starts from the
                // user's own hospital id.
                NetTool.getInstance().getNanJingHelp_upHospital(ChoseNanJingSynergismExpertsActivity.this,
                        TextUtils.isEmpty(searchHospitalid) ? user.getHospitalid() : searchHospitalid,
                        user.getDoctorid(),
                        mHandler);
            }
        });
    }

    /**
     * Handles hospital and doctor replies on the main thread. Any non-timeout message removes
     * pending TIME_OUT messages, and every message, including a timeout, closes the loading
     * indicator.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the screen is gone; view updates are skipped then.
            if (isDestroyed()) {
                return;
            }
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }

            dissWeiXinLoading();

            switch (msg.what) {
                case get_help_hosptail_ok:
                    // The reply list replaces the field, so the adapter must be given the new
                    // reference, not just notified.
                    upHelpHospitals = (ArrayList<InfoDataBean>) msg.obj;
                    // The own hospital is inserted first, so it is always row 0. Example: a reply
                    // with two assistance hospitals gives three rows, with the own hospital at
                    // position 0.
                    upHelpHospitals.add(0, new InfoDataBean(MyApplication.getInstance().hospitalId, user.getHospital().getName()));
                    adapter.setUserinfos(upHelpHospitals);
                    adapter.notifyDataSetChanged();
                    break;
                case get_help_hosptail_error:

                    String error = (String) msg.obj;

                    if (!TextUtils.isEmpty(error))
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();

                    break;
                case get_help_hosptail_null:
                    // With no assistance hospitals, the own hospital is appended to whatever
                    // upHelpHospitals holds. On the first load that is the empty starting list,
                    // giving one row.
                    upHelpHospitals.add(new InfoDataBean(MyApplication.getInstance().hospitalId, user.getHospital().getName()));
                    adapter.setUserinfos(upHelpHospitals);
                    adapter.notifyDataSetChanged();
                    break;
                case OBTAIN_DOCTOR_LIST_SUCCESS:
                    // Each reply replaces the list. Rows whose accid is already in the shared
                    // selection get flag 1, so a doctor picked earlier still shows as picked. In
                    // this branch only matching rows are set; other rows keep the flag they
                    // arrived with.
                    mSearchdoctorList = (ArrayList<DoctorInfo>) msg.obj;
                    if (NanJingSynergismExpertActivity.selctedDoctors != null && NanJingSynergismExpertActivity.selctedDoctors.size() > 0) {
                        for (DoctorInfo info : mSearchdoctorList) {
                            for (DoctorInfo info1 : NanJingSynergismExpertActivity.selctedDoctors) {
                                if(info.getAccid().equals(info1.getAccid())){
                                    info.setIsSelected(1);
                                }
                            }
                        }
                    } else {
                        // With nothing selected, every row is cleared to 0.
                        for (DoctorInfo info : mSearchdoctorList) {
                            info.setIsSelected(0);
                        }
                    }
                    mAdapter.refreshData(mSearchdoctorList);
                    // The doctor list takes the place of the department panel.
                    all_department_ll.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_fail:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Fetches the department tree of the chosen hospitalId for the current account. Only onNext
     * and onError act; onCompleted does nothing.
     */
    private void getDepartment() {
        apiService.getNanJingHospitalDepartment(hospitalId, MyApplication.getInstance().accountID)
                .map(new HttpResultFunc<List<DepartmentBeanRetrofit>>())   // 结果判断
                .subscribeOn(Schedulers.io())                // 在子线程中进行 Http 访问
                .observeOn(AndroidSchedulers.mainThread())  // UI 线程处理返回接口结果
                .subscribe(new Observer<List<DepartmentBeanRetrofit>>() {               // 订阅
                    @Override
                    public void onError(Throwable e) {                  // 对错误进行统一处理
                        // Errors go through HttpExceptionUtil. Its reconnect choice does nothing
                        // here, and cancel shows the exception message when there is one.
                        HttpExceptionUtil.retrofitException(e, ChoseNanJingSynergismExpertsActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String error = e.getMessage();
                                if (!TextUtils.isEmpty(error))
                                    CommonUtils.showToast(ChoseNanJingSynergismExpertsActivity.this, error);
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(List<DepartmentBeanRetrofit> departmentBeanRetrofits) {
                        // The reply becomes the source for first_list positions, so it is stored
                        // before the adapters are refreshed.
                        departmentBeanRetrofitList = departmentBeanRetrofits;
                        Log.e("departmentBeanRetrofits", "departmentBeanRetrofits=" + departmentBeanRetrofits.size());
                        // The first department is preselected only when it has children, so both
                        // lists start in step. An empty reply empties both lists.
                        if (departmentBeanRetrofitList != null && departmentBeanRetrofitList.size()>0){
                            childData = departmentBeanRetrofitList.get(0).getChildList();
                            if (childData != null && childData.size() >0){
                                departmentAdapter.changeSelect(0);
                                if(setLanguageLocaleStr == 1){
                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName());
                                }else{
                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName_en());
                                }
                                secondDepartmentAdapter.refreshData(childData);
                            } else {
                                childData = new ArrayList<>();
                                secondDepartmentAdapter.refreshData(childData);
                            }

                            // first_list gets the whole tree whether or not the first entry had
                            // children.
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
     * Shows the loading indicator, then asks on the pool thread for the doctors of the given
     * department within searchHospitalid. The reply lands in mHandler, which hides the indicator.
     */
    private void getDoctor(String selectDepartmentId) {
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // searchHospitalid comes from the last hospital tap. Pressing hospital_ll empties
                // it, but that also hides the department panel holding second_list.
                NetTool.getInstance().obtainNanJingDoctorList(ChoseNanJingSynergismExpertsActivity.this,
                        "2",
                        "", null, null,
                        searchHospitalid, selectDepartmentId, "",
                        "", MyApplication.getInstance().accountID, false,
                        mHandler, true, "");
            }
        });
    }

    private NanJingSynergismExpertAdapter mAdapter;
    /**
     * Doctors of the current department. The same list object is handed to mAdapter on every
     * refresh, and isSelected on its items mirrors the shared selection.
     */
    private ArrayList<DoctorInfo> mSearchdoctorList = new ArrayList<>();
    /**
     * Request code for the search screen, checked in onActivityResult.
     */
    private int SEARCH_RESULT = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SEARCH_RESULT) {
                // After the search screen returns OK, each row's flag is recomputed from the
                // shared selection: 1 if any selected doctor has the same accid, otherwise 0.
                // Example: selection {A} and rows A, B give A=1, B=0. Tags are redrawn as well.
                if (NanJingSynergismExpertActivity.selctedDoctors != null && NanJingSynergismExpertActivity.selctedDoctors.size() > 0) {
                    for (DoctorInfo info : mSearchdoctorList) {
                        boolean isSelect = false;
                        for (DoctorInfo info1 : NanJingSynergismExpertActivity.selctedDoctors) {
                            if(info.getAccid().equals(info1.getAccid())){
                                isSelect = true;
                            }
                        }
                        if(isSelect){
                            info.setIsSelected(1);
                        }else{
                            info.setIsSelected(0);
                        }
                    }
                } else {
                    for (DoctorInfo info : mSearchdoctorList) {
                        info.setIsSelected(0);
                    }
                }
                tagAdapter.notifyDataChanged();
                mAdapter.refreshData(mSearchdoctorList);
            }
        }
    }

    /**
     * Handles the publish reply; this is the handler passed to obtainNanJingpublishTask.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            // The indicator is closed only while the activity is not finishing.
            if (!isFinishing()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {
                case push_ok:
                    // The success reply carries taskid and the team id tid in its Bundle data, not
                    // in obj.
                    Bundle data = msg.getData();
                    String taskid = data.getString("taskid");
                    String tid = data.getString("tid");
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", taskid);
                    bundle.putString("tasktype", "12");
                    // Opens the team session for the new task with type 12, then reports RESULT_OK
                    // to the caller and closes this screen.
                    TeamMessageActivity.startWithBundle3(ChoseNanJingSynergismExpertsActivity.this, tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case push_fail:
                    CommonUtils.showToast(ChoseNanJingSynergismExpertsActivity.this, (String) msg.obj);
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.search_ll:
                 // Reuses this activity's own Intent, so the extras it was started with go to the
                 // search screen along with the ones added here.
                 intent = getIntent();
                intent.setClass(mContext, SearchNanJingSynergismDoctorActivity.class);
                intent.putExtra("isTaskBefore", true);
                intent.putExtra("comefrom", "expert");
                intent.putExtra("beforecomefrom", "expert");
                // Passes the shared selection to the search screen as an extra.
                intent.putExtra("selectDoctors", NanJingSynergismExpertActivity.selctedDoctors);
                startActivityForResult(intent, SEARCH_RESULT);
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.hospital_ll:
                // Clears only searchHospitalid, so department_ll refuses until a new hospital is
                // tapped. Both labels fall back to the "all" strings, and only the hospital list
                // stays visible.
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
            case R.id.cancle_tv:
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                break;
            case R.id.department_ll:
                // A hospital must be chosen first; otherwise only a toast is shown.
                if (TextUtils.isEmpty(searchHospitalid)) {
                    CommonUtils.showToast(ChoseNanJingSynergismExpertsActivity.this, getString(R.string.please_choose_hospital));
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
            case R.id.sure_tv:

                // Splits the dialog rows: the row with flag 1 becomes expertId and every other row
                // goes to otherDoctors. onSelectClick keeps at most one flag set. Example: rows A,
                // B, C with B marked give expertId B and otherDoctors [A, C].
                expertId = "";
                otherDoctors = new ArrayList<>();
                for (int i = 0;i<leaderDoctors.size();i++) {
                    DoctorInfo info = leaderDoctors.get(i);
                    if(info.getIsSelected() == 1){
                        expertId = info.getAccid();
                    }else{
                        otherDoctors.add(info);
                    }
                }
                // Without a leader the dialog stays open and nothing is published.
                if(TextUtils.isEmpty(expertId)){
                    CommonUtils.showToast(this,getString(R.string.select_leading_experts));
                    return;
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                pushTask();
                break;
            case R.id.submit_tv:
                // Submit works only with a non-empty selection. Each selected doctor is copied
                // into a fresh DoctorInfo with flag 0, so leader flags in the dialog never touch
                // the objects shown as tags or list rows. The copy also fills doctorid from accid.
                if(NanJingSynergismExpertActivity.selctedDoctors.size() > 0){
                    leaderDoctors = new ArrayList<>();
                    for (DoctorInfo selctedDoctor : NanJingSynergismExpertActivity.selctedDoctors) {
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
                    // The copies are loaded and the dialog shown only when it is not already open.
                    if(dialog != null && !dialog.isShowing()){
                        dialogAdapter.refreshData(leaderDoctors);
                        dialog.show();
                    }
                }else{
                    CommonUtils.showToast(this,getString(R.string.select_expert_hint));
                }

                break;
        }
    }

    /**
     * Builds the task and sends it on the pool thread; the reply lands in handler.
     */
    private void pushTask() {
        showWeiXinLoading();
        mPublishTask = new PublishTask();
        // The doctors field is set only when there are non-leader doctors. With a single selected
        // doctor, only the expert is sent.
        if (otherDoctors != null && otherDoctors.size() > 0) {
            // This Gson instance writes only fields marked @Expose, so the JSON holds just what
            // DoctorInfo exposes.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String teamDoctors = gson.toJson(otherDoctors);
            mPublishTask.setDoctors(teamDoctors);
        }
        mPublishTask.setCreator(MyApplication.getInstance().accountID);
        mPublishTask.setTasktype("12");
        mPublishTask.setExpert(expertId);
        // Appeal, id-card number and patient name are whatever the static fields of
        // NanJingSynergismExpertActivity hold at publish time.
        mPublishTask.setAppeal(NanJingSynergismExpertActivity.appel);
        mPublishTask.setCarNumber(NanJingSynergismExpertActivity.idCardNumb);
        mPublishTask.setName(NanJingSynergismExpertActivity.patientName);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainNanJingpublishTask(mPublishTask, handler);

            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Selection is single. The picked row gets flag 1 and every other row 0, then the shared
     * selection is cleared and holds only this doctor. Example: picking position 2 of rows 0 to 3
     * leaves only row 2 flagged and one tag.
     */
    @Override
    public void onAddSuccess(DoctorInfo doctorInfo,int position) {

        for (int i = 0;i < mSearchdoctorList.size();i++) {

            if(position == i){
                mSearchdoctorList.get(i).setIsSelected(1);
            }else{
                mSearchdoctorList.get(i).setIsSelected(0);
            }
        }
        if (NanJingSynergismExpertActivity.selctedDoctors.size() > 0) {
            NanJingSynergismExpertActivity.selctedDoctors.clear();
        }
        mAdapter.refreshData(mSearchdoctorList);
        // The tags reflect this addition only through the notify that follows.
        NanJingSynergismExpertActivity.selctedDoctors.add(doctorInfo);
        tagAdapter.notifyDataChanged();
    }

    /**
     * Does nothing; unselecting goes through the close icon on a tag.
     */
    @Override
    public void onReduceSuccess(DoctorInfo doctorInfo, int position) {

    }

    /**
     * Toggles the tapped row and clears every other one, so at most one dialog row is flagged.
     * Tapping an already flagged row unflags it and leaves none flagged.
     */
    @Override
    public void onSelectClick(int position) {
        for (int i = 0;i< leaderDoctors.size();i++) {
            DoctorInfo doctorInfo = leaderDoctors.get(i);
            if(position ==i){
                if(doctorInfo.getIsSelected() == 1){
                    doctorInfo.setIsSelected(0);
                }else{
                    doctorInfo.setIsSelected(1);
                }
            }else{
                doctorInfo.setIsSelected(0);
            }

        }
        // Redraws the dialog with the new flags.
        dialogAdapter.refreshData(leaderDoctors);
    }

}
