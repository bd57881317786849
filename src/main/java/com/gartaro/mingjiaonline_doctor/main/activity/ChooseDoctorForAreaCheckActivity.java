/*
 * Lets the user pick one doctor by choosing a hospital, then a first-level and second-level
 * department, then a doctor from the returned list. processLogic loads hospitals, keeping only the
 * user's own hospital. Tapping a hospital loads its departments into two columns, and tapping a
 * second-level department runs the doctor query on a pool thread, which reports back through
 * mHandler. The handler marks the doctor held in the static selectDoctor and shows the list. The
 * adapter callbacks store the picked doctor in selectDoctor and close the screen, so the choice
 * outlives this instance.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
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
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddSynergismExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DepartmentAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseDoctorForAreaCheckActivity extends BaseActivity implements View.OnClickListener, AddSynergismExpertAdapter.OnAddSuccessListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener {
    /**
     * selectDoctor is written by onAddSuccess and onReduceSuccess and read by the handler to mark
     * the matching row; being static, its value stays after finish().
     */
    public static DoctorInfo singleDoctorInfo, selectDoctor;
    private SynergismHosptailAdapter adapter;
    /**
     * Backs the hospital list's adapter and is filled only in getHospital's onNext.
     */
    private List<UpAndDownHospitalBean> upHelpHospitals = new ArrayList<>();
    private String editDoctorId;
    private ListView hospital_list, first_list, second_list;
    private TextView hospital_name_tv, department_tv;
    private UpAndDownHospitalBean infoDataBean;
    /**
     * Both are set to the same id when a hospital is tapped; searchHospitalid stays empty until
     * then, which is what blocks department_ll from opening the department panel.
     */
    private String hospitalId, searchHospitalid;
    private LinearLayout department_ll, hospital_ll, all_department_ll;
    private DepartmentAdapter departmentAdapter, secondDepartmentAdapter;
    /**
     * Second-level departments of the first-level item last chosen; second_list's click listener
     * reads doctors' department ids from it.
     */
    private ArrayList<DepartmentBeanRetrofit> childData;
    private ImageView back_img;
    private TagFlowLayout id_flowlayout;
    //邀请专家
    private AddSynergismExpertAdapter mAdapter;
    private RecyclerView rv;
    private Intent intent;
    private ArrayList<String> alreadySelectedDoctors;
    /**
     * First-level departments from the latest reply, assigned even when null so that stale rows
     * can be told apart from current ones.
     */
    private List<DepartmentBeanRetrofit> departmentBeanRetrofitList;
    /**
     * The handler expects msg.obj of this message to be an ArrayList<DoctorInfo>.
     */
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 0x1003;
    private APIService apiService;
    private ArrayList<DoctorInfo> mSearchdoctorList = new ArrayList<DoctorInfo>();
    private AccountInfo user;

    /**
     * Built on the activity's main thread, so results posted from the pool thread in getDoctor are
     * handled where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is destroyed are dropped, so no view of a
            // dead activity is updated.
            if (isDestroyed()) {
                return;
            }
            // Any real reply cancels a queued TIME_OUT message, so a late timeout is not handled
            // after the result.
            if (msg.what != TIME_OUT)
                mHandler.removeMessages(TIME_OUT);
            // The loading dialog is dismissed for every message, including errors and unknown
            // codes.
            dissWeiXinLoading();
            switch (msg.what) {
                case OBTAIN_DOCTOR_LIST_SUCCESS:
                    // onAddSuccess indexes into this field, so it must be the same list handed to
                    // the adapter below.
                    mSearchdoctorList = (ArrayList<DoctorInfo>) msg.obj;
                    // Every flag is rewritten, so none survives from an earlier search; with
                    // selectDoctor accid "a" and results a, b, row a gets 1 and row b gets 0.
                    if (selectDoctor != null) {
                        for (DoctorInfo mDoctor : mSearchdoctorList) {
                            if (mDoctor.getAccid().equals(selectDoctor.getAccid())) {
                                mDoctor.setIsSelected(1);
                            } else {
                                mDoctor.setIsSelected(0);
                            }
                        }
                    } else {
                        for (DoctorInfo mDoctor : mSearchdoctorList) {
                            mDoctor.setIsSelected(0);
                        }
                    }
                    mAdapter.refreshData(mSearchdoctorList);
                    // The doctor list replaces the department panel on screen.
                    rv.setVisibility(View.VISIBLE);
                    all_department_ll.setVisibility(View.GONE);
                    break;

                case get_help_hosptail_error:
                    // The error text is shown only when it is non-empty.
                    String msg2 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg2)) {
                        Toast.makeText(mContext, msg2, Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    public static final int TIME_OUT = 0x06;
    public static final int get_help_hosptail_ok = 0x14;
    public static final int get_help_hosptail_null = 0x15;
    public static final int get_help_hosptail_error = 0x16;
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 0x1015;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_doctor_for_area_check);
    }

    @Override
    protected void findViewById() {
        intent = getIntent();
        rv = findViewById(R.id.rv_add_participate_doctor);
        department_tv = findViewById(R.id.department_tv);
        hospital_name_tv = findViewById(R.id.hospital_name_tv);
        first_list = findViewById(R.id.first_list);
        second_list = findViewById(R.id.second_list);
        all_department_ll = findViewById(R.id.all_department_ll);
        String userName = MyApplication.getInstance().userName;
        // When no account is found for the current user name, user stays null and getHospital
        // makes no request.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName,mContext);
        hospital_ll = findViewById(R.id.hospital_ll);
        department_ll = findViewById(R.id.department_ll);

        back_img = findViewById(R.id.back_img);
        hospital_list = findViewById(R.id.hospital_list);



        adapter = new SynergismHosptailAdapter(mContext, upHelpHospitals, null);
        hospital_list.setAdapter(adapter);
        // Choosing a hospital hides the list, records its id for both the department and doctor
        // queries, starts loading its departments and opens the department panel.
        hospital_list.setOnItemClickListener((parent, view1, position, id) -> {
            infoDataBean = upHelpHospitals.get(position);
            hospital_list.setVisibility(View.GONE);
            hospital_name_tv.setText(infoDataBean.getName());
            searchHospitalid = String.valueOf(infoDataBean.getHospitalid());
            hospitalId = String.valueOf(infoDataBean.getHospitalid());
            getDepartment();
            all_department_ll.setVisibility(View.VISIBLE);

        });
        secondDepartmentAdapter = new DepartmentAdapter(ChooseDoctorForAreaCheckActivity.this, false);
        second_list.setAdapter(secondDepartmentAdapter);
        departmentAdapter = new DepartmentAdapter(ChooseDoctorForAreaCheckActivity.this, true);
        first_list.setAdapter(departmentAdapter);
        first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows can remain after a later department reply came back null or empty, so a
                // tap outside the current list is ignored.
                if (departmentBeanRetrofitList == null || position >= departmentBeanRetrofitList.size()) {
                    return;
                }
                // Highlights the tapped row before the second column is refreshed.
                departmentAdapter.changeSelect(position);
                DepartmentBeanRetrofit departmentBeanRetrofit = departmentBeanRetrofitList.get(position);
                childData = departmentBeanRetrofit.getChildList();
                department_tv.setText(departmentBeanRetrofit.getName());
                // When the tapped department has no children, the second column is not cleared and
                // keeps the old rows, which is why second_list checks bounds against childData.
                if (childData != null && childData.size() > 0) {
                    secondDepartmentAdapter.refreshData(childData);
                }
            }
        });
        second_list.setOnItemClickListener((parent, view, position, id) -> {
            // The second column can still show rows from an earlier list while childData is null
            // or shorter, so a position outside childData is ignored.
            if (childData == null || position >= childData.size()) {
                return;
            }
            // The doctor query combines this department id with the hospital stored in
            // searchHospitalid.
            getDoctor(childData.get(position).getDepartmentid());
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the same empty list object that the handler later replaces
        // through refreshData.
        mAdapter = new AddSynergismExpertAdapter(this, mSearchdoctorList, rv);
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        hospital_ll.setOnClickListener(this);
        department_ll.setOnClickListener(this);
        back_img.setOnClickListener(this);
        findViewById(R.id.submit_tv).setOnClickListener(this);
        findViewById(R.id.search_ll).setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        // getHospital and getDepartment both call apiService, so it is assigned here before the
        // first request.
        apiService = RetrofitManager.getInstance().getService();
        getHospital();
    }

    private void getHospital() {
        if(user==null){
            return;
        }
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so onNext can change the adapter directly.
        apiService.getUpAndDownHospital(MyApplication.getInstance().accountID, MyApplication.getInstance().hospitalId).subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<>()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UpAndDownHospitalBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(ChooseDoctorForAreaCheckActivity.this.mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(List<UpAndDownHospitalBean> hospitalBeanList) {
                        if (hospitalBeanList != null && hospitalBeanList.size() > 0) {
                            // only the current user's own hospital is offered
                            for(UpAndDownHospitalBean up:hospitalBeanList){
                                // Keeps only entries whose id equals the app's numeric hospitalId;
                                // with hospitalId "12", only beans with hospitalid 12 are added.
                                if(up.getHospitalid()==Integer.valueOf(MyApplication.getInstance().hospitalId)){
                                    upHelpHospitals.add(up);
                                }
                            }
                            // The adapter is notified only when the reply held at least one
                            // hospital.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void getDepartment() {
        // The loading dialog shown here is dismissed in both onNext and onError.
        showWeiXinLoading();
        apiService.getHospitalDepartment(hospitalId, MyApplication.getInstance().accountID)
                .map(new HttpResultFunc<>())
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
                            CommonUtils.showToast(ChooseDoctorForAreaCheckActivity.this, message);
                        }
                    }

                    @Override
                    public void onNext(List<DepartmentBeanRetrofit> departmentBeanRetrofits) {
                        dissWeiXinLoading();
                        // Stored before the emptiness check, so a null or empty reply makes
                        // first_list ignore taps on rows left from before.
                        departmentBeanRetrofitList = departmentBeanRetrofits;
                        Log.e("departmentBeanRetrofits", "departmentBeanRetrofits=" + (departmentBeanRetrofits == null ? 0 : departmentBeanRetrofits.size()));
                        if (departmentBeanRetrofitList != null && departmentBeanRetrofitList.size() > 0) {
                            // The first department is selected automatically only when it has
                            // children; otherwise no row is highlighted and the second column
                            // keeps what it showed.
                            childData = departmentBeanRetrofitList.get(0).getChildList();
                            if (childData != null && childData.size() > 0) {
                                departmentAdapter.changeSelect(0);
                                department_tv.setText(departmentBeanRetrofitList.get(0).getName());
                                secondDepartmentAdapter.refreshData(childData);
                            }
                            // Runs after changeSelect(0), so the new rows appear with the first
                            // one already selected.
                            departmentAdapter.refreshData(departmentBeanRetrofitList);
                        }
                    }
                });
    }

    private void getDoctor(String selectDepartmentId) {
        showWeiXinLoading();
        // The doctor query runs on a pool thread and hands mHandler to NetTool, so its outcome
        // comes back through handleMessage.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainDoctorList("2", "",
                        null, null, searchHospitalid, selectDepartmentId, "",
                        "", MyApplication.getInstance().accountID, false, mHandler, true, "", "");
            }
        });
    }
    /**
     * Request code passed to startActivityForResult when opening the search screen.
     */
    private int SEARCH_RESULT = 1001;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.hospital_ll:
                // Labels are reset to the "all" texts, but the hospital ids are kept, so
                // department_ll can still reopen the last loaded departments.
                hospital_name_tv.setText(R.string.all_hospitals);
                department_tv.setText(R.string.all_departments);
                if (hospital_list.getVisibility() == View.GONE) {
                    hospital_list.setVisibility(View.VISIBLE);
                }
                if (all_department_ll.getVisibility() == View.VISIBLE) {
                    all_department_ll.setVisibility(View.GONE);
                }
                break;
            case R.id.department_ll:
                // The department panel needs a chosen hospital; without one a prompt is shown and
                // nothing changes.
                if (TextUtils.isEmpty(searchHospitalid)){
                    CommonUtils.showToast(this,getString(R.string.please_choose_hospital));
                    return;
                }
                if (hospital_list.getVisibility() == View.VISIBLE) {
                    hospital_list.setVisibility(View.GONE);
                }
                if (all_department_ll.getVisibility() == View.GONE) {
                    all_department_ll.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.submit_tv:
                // Submit only closes the screen; any choice is already held in selectDoctor.
                finish();
                break;
            case R.id.search_ll:
                Intent intent1 = new Intent();
                intent1.setClass(mContext, SearchAreaCheckDoctorActivity.class);
                startActivityForResult(intent1, SEARCH_RESULT);
                break;

        }
    }

    @Override
    public void onAddSuccess(DoctorInfo doctorInfo, int position) {

        // The doctor is taken from mSearchdoctorList by position rather than from the doctorInfo
        // argument, and adding or removing both record it and close the screen.
        selectDoctor = mSearchdoctorList.get(position);
        finish();
    }

    @Override
    public void onReduceSuccess(DoctorInfo doctorInfo, int position) {

        selectDoctor = mSearchdoctorList.get(position);
        finish();
    }

    @Override
    public void onLoadMore() {

    }
}
