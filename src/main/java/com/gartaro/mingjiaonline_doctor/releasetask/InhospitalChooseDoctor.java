/*
 * Lets a doctor pick colleagues from their own hospital. A two-level department tree is loaded
 * through Retrofit and RxJava. Tapping a second-level department fetches its doctors on a
 * thread-pool thread, and the result comes back through mHandler. The chosen doctors live in the
 * shared static list ConsultationSpecialistActivity.selctedDoctors, which is shown as removable
 * tags and mirrored by isSelected flags on the result list. The add, remove and search-return
 * paths each update both the tags and the flags. Submitting builds a PublishTask from that list
 * plus ConsultActivity's static patient fields, posts it, and on success opens the team chat and
 * finishes.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddSynergismExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DepartmentAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InhospitalChooseDoctor extends BaseActivity implements View.OnClickListener, AddParticipateDoctorExpertAdapter.OnLoadMoreListener, AddSynergismExpertAdapter.OnAddSuccessListener {
    private RecyclerView rv;//暂时用来展示查找的结果
    private AddSynergismExpertAdapter mAdapter;//暂时用来展示查找的结果
    /**
     * Replaced as a whole by each successful doctor fetch. Positions passed to onAddSuccess and
     * onReduceSuccess index into this list.
     */
    private ArrayList<DoctorInfo> mSearchdoctorList = new ArrayList<>();//查询医生列表

    private List<DepartmentBeanRetrofit> departmentBeanRetrofitList;
    private ArrayList<DepartmentBeanRetrofit> childData;
    private PublishTask mPublishTask;

    private DepartmentAdapter departmentAdapter, secondDepartmentAdapter;

    private String hospitalid;

    private TextView hospital_name_tv;
    private AccountInfo user;

    /**
     * A value of 1 selects getName for department labels; any other value selects getName_en.
     */
    private int setLanguageLocaleStr;

    private ImageView back_img;
    private TextView submit_tv, department_tv;
    private LinearLayout department_ll, all_department_ll;
    private ListView first_list, second_list;
    private String appel;
    private String mComefrom;
    private String mYiyuan;

    private LayoutInflater mInflater;

    private TagFlowLayout id_flowlayout;
    private TagAdapter tagAdapter;

    /**
     * Message codes that mHandler's switch dispatches on.
     */
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 0x1003;
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 0x1015;
    public static final int push_ok = 0x000c;
    public static final int push_fail = 0x000d;
    /**
     * Posted with a 15 s delay by publishTask. Any other message cancels it. If it fires, the
     * handler only dismisses the loading dialog, since no case matches it.
     */
    public static final int TIME_OUT = 6;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_inhospital_experts);

        // findViewById compares mComefrom with "28", so it must already be read here.
        Intent intent = getIntent();
        appel = intent.getStringExtra("appel");
        mComefrom = intent.getStringExtra("comefrom");
    }

    /**
     * Created on the activity's thread, so results posted from worker threads run on the UI
     * thread. Every message first dismisses the loading dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the screen is gone, so no view is touched on a
            // destroyed activity.
            if (isDestroyed()) {
                return;
            }
            // A real reply arrived, so the pending 15 s timeout is cancelled.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            dissWeiXinLoading();

            switch (msg.what) {
                case OBTAIN_DOCTOR_LIST_SUCCESS://获取医生列表成功
                    // Example: results A and B with [B] already selected gives B the flag 1, while
                    // A keeps whatever flag it arrived with. With no selection, every flag is
                    // cleared to 0.
                    mSearchdoctorList = (ArrayList<DoctorInfo>) msg.obj;
                    if (ConsultationSpecialistActivity.selctedDoctors != null && ConsultationSpecialistActivity.selctedDoctors.size() > 0) {
                        for (DoctorInfo doctorInfo : mSearchdoctorList) {
                            for (DoctorInfo doctorInfo1 : ConsultationSpecialistActivity.selctedDoctors) {
                                if (doctorInfo.getAccid().equals(doctorInfo1.getAccid())) {
                                    doctorInfo.setIsSelected(1);
                                }
                            }
                        }
                    } else {
                        for (DoctorInfo doctorInfo : mSearchdoctorList) {
                            doctorInfo.setIsSelected(0);
                        }
                    }

                    mAdapter.refreshData(mSearchdoctorList);

                    // Swaps the department picker out for the result list. The department_ll click
                    // reverses this.
                    all_department_ll.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_fail:
                    String msg1 = (String) msg.obj;
                    Toast.makeText(mContext, msg1, Toast.LENGTH_SHORT).show();
                    break;
                case push_ok:
                    // taskid and tid arrive in the message's Bundle. The task type comes from the
                    // mPublishTask built at submit, and the team chat is opened with both.
                    Bundle data = msg.getData();
                    String taskid = data.getString("taskid");
                    String tid = data.getString("tid");

                    Bundle state = new Bundle();
                    state.putString("taskid", taskid);
                    state.putString("tasktype", mPublishTask.getTasktype());
                    TeamMessageActivity.startWithBundle3(InhospitalChooseDoctor.this,
                            tid, state,
                            SessionHelper.getMyTeamCustomization(),
                            ParticipateDoctorActivity.class, null, 4);

                    finish();
                    break;
                case push_fail:
                    String info = (String) msg.obj;
                    CommonUtils.showToast(InhospitalChooseDoctor.this, info);
                    // Re-enables submit, which was disabled when the task was sent, so the user
                    // can retry.
                    submit_tv.setClickable(true);
                    break;
            }
        }
    };
    private int SEARCH_RESULT = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen may have changed the shared selection. Each result is reset to 1 if
        // its accid is still selected and 0 otherwise. Example: A and B flagged, selection now
        // [A], gives A=1 and B=0. Tags and list are both redrawn.
        if (resultCode == RESULT_OK) {
            if (requestCode == SEARCH_RESULT) {
                if (ConsultationSpecialistActivity.selctedDoctors != null && ConsultationSpecialistActivity.selctedDoctors.size() > 0) {
                    for (DoctorInfo doctorInfo : mSearchdoctorList) {

                        boolean isInclude = false;
                        for (DoctorInfo doctorInfo1 : ConsultationSpecialistActivity.selctedDoctors) {
                            if (doctorInfo.getAccid().equals(doctorInfo1.getAccid())) {
                                isInclude = true;
                                break;
                            }
                        }

                        if (isInclude) {
                            doctorInfo.setIsSelected(1);
                        } else {
                            doctorInfo.setIsSelected(0);
                        }
                    }
                } else {
                    for (DoctorInfo doctorInfo : mSearchdoctorList) {
                        doctorInfo.setIsSelected(0);
                    }
                }
                tagAdapter.notifyDataChanged();
                mAdapter.refreshData(mSearchdoctorList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.department_ll:
                // Shows the department picker and hides the results. Nothing changes if that state
                // is already shown.
                if (all_department_ll.getVisibility() == View.GONE) {
                    all_department_ll.setVisibility(View.VISIBLE);//展示部门信息
                }
                if (rv.getVisibility() == View.VISIBLE) {
                    rv.setVisibility(View.GONE);
                }
                break;
            case R.id.search_ll:
                // This changes the activity's own intent in place, so its existing extras travel
                // to the search screen along with the ones added below.
                Intent intent = getIntent();
                intent.setClass(mContext, SearchInhospitalDoctorActivity.class);
                intent.putExtra("isTaskBefore", true);
                intent.putExtra("comefrom", "expert");
                intent.putExtra("beforecomefrom", "expert");
                intent.putExtra("selectDoctors", ConsultationSpecialistActivity.selctedDoctors);
                intent.putExtra("mcomefrom", mComefrom);
                intent.putExtra("appel", appel);
                intent.putExtra("yiyuan", "0");
                startActivityForResult(intent, SEARCH_RESULT);
                break;
            case R.id.submit_tv:
                // Expects selctedDoctors to be non-null here. With no doctors chosen, only a toast
                // is shown.
                if (ConsultationSpecialistActivity.selctedDoctors.size() > 0) {
                    // Blocks repeated submits while the request runs. push_fail turns it back on,
                    // and push_ok finishes the screen.
                    submit_tv.setClickable(false);

                    mPublishTask = new PublishTask();
                    // Only the DoctorInfo fields marked @Expose go into the doctors JSON.
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    String doctors = gson.toJson(ConsultationSpecialistActivity.selctedDoctors);
                    mPublishTask.setDoctors(doctors);
                    mPublishTask.setCreator(MyApplication.getInstance().accountID);
                    mPublishTask.setTasktype("1");
                    mPublishTask.setAppeal(appel);
                    // Patient details are read from ConsultActivity's static fields, so they must
                    // be filled before this screen submits.
                    mPublishTask.setMedicalid(ConsultActivity.medicalid);
                    mPublishTask.setMedicalno(ConsultActivity.medicalno);
                    mPublishTask.setSex(ConsultActivity.sex);
                    mPublishTask.setName(ConsultActivity.name);
                    mPublishTask.setAge(ConsultActivity.age);

                    //提交任务
                    publishTask();
                } else {
                    CommonUtils.showToast(this, getString(R.string.select_doctor_name));
                }
                break;
        }
    }

    private APIService apiService;

    /**
     * Loads the user's hospital departments on an IO thread and handles them on the main thread. A
     * failure with a non-empty message is shown as a toast.
     */
    private void getDepartment() {
        apiService.getHospitalDepartment(user.getHospitalid(), MyApplication.getInstance().accountID)
                .map(new HttpResultFunc<List<DepartmentBeanRetrofit>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DepartmentBeanRetrofit>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = e.getMessage();

                        if (!TextUtils.isEmpty(msg)) {
                            CommonUtils.showToast(InhospitalChooseDoctor.this, msg);
                        }
                    }

                    @Override
                    public void onNext(List<DepartmentBeanRetrofit> departmentBeanRetrofits) {
                        departmentBeanRetrofitList = departmentBeanRetrofits;

                        Log.e("departmentBeanRetrofits", "departmentBeanRetrofits=" + (departmentBeanRetrofits == null ? 0 : departmentBeanRetrofits.size()));

                        if (departmentBeanRetrofitList != null
                                && departmentBeanRetrofitList.size() > 0) {
                            // Preselects the first top-level department and shows its children
                            // only if it has any. Otherwise no row is highlighted and the label
                            // keeps its old text.
                            childData = departmentBeanRetrofitList.get(0).getChildList();
                            if (childData != null && childData.size() > 0) {
                                departmentAdapter.changeSelect(0);
                                if (setLanguageLocaleStr == 1) {
                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName());
                                } else {
                                    department_tv.setText(departmentBeanRetrofitList.get(0).getName_en());
                                }

                                //第二级专科信息加载
                                secondDepartmentAdapter.refreshData(childData);
                            }

                            // The top-level list is filled whenever any departments arrived, even
                            // when the first has no children.
                            departmentAdapter.refreshData(departmentBeanRetrofitList);
                        }
                    }
                });
    }

    @Override
    protected void findViewById() {
        id_flowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);

        submit_tv = (TextView) findViewById(R.id.submit_tv);

        // INVISIBLE hides submit but keeps its layout space.
        if(TextUtils.equals("28", mComefrom)){
            submit_tv.setVisibility(View.INVISIBLE);
        }else {
            submit_tv.setVisibility(View.VISIBLE);
        }

        back_img = (ImageView) findViewById(R.id.back_img);
        department_ll = (LinearLayout) findViewById(R.id.department_ll);
        rv = (RecyclerView) findViewById(R.id.rv_add_participate_doctor);
        department_tv = (TextView) findViewById(R.id.department_tv);
        first_list = (ListView) findViewById(R.id.first_list);
        second_list = (ListView) findViewById(R.id.second_list);

        hospital_name_tv = (TextView) findViewById(R.id.hospital_name_tv);
        String userName = MyApplication.getInstance().userName;
        // The account comes from the local database by user name. user and its hospital are used
        // without null checks, so both must exist.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);

        hospital_name_tv.setText(user.getHospital().getName());

        // Kept for getDoctor, which queries doctors of this hospital.
        hospitalid = user.getHospitalid();

        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);

        all_department_ll = (LinearLayout) findViewById(R.id.all_department_ll);

        secondDepartmentAdapter = new DepartmentAdapter(this, false);
        second_list.setAdapter(secondDepartmentAdapter);//第二级
        departmentAdapter = new DepartmentAdapter(this, true);
        first_list.setAdapter(departmentAdapter);//第一级

        first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the highlight, the label and childData together. childData must always
                // match the rows of the second list.
                departmentAdapter.changeSelect(position);

                DepartmentBeanRetrofit departmentBeanRetrofit = departmentBeanRetrofitList.get(position);
                childData = departmentBeanRetrofit.getChildList();
                if (setLanguageLocaleStr == 1) {
                    department_tv.setText(departmentBeanRetrofit.getName());
                } else {
                    department_tv.setText(departmentBeanRetrofit.getName_en());
                }
                if (childData != null && childData.size() > 0) {
                    //第二级专科信息加载
                    secondDepartmentAdapter.refreshData(childData);
                } else {
                    // An empty list clears the previous department's children instead of leaving
                    // them visible.
                    secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                }
            }
        });

        second_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes childData, which holds exactly the rows currently shown in the
                // second list.
                DepartmentBeanRetrofit departmentBeanRetrofit = childData.get(position);
                String departmentId = departmentBeanRetrofit.getDepartmentid();
                getDoctor(departmentId);
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddSynergismExpertAdapter(this, mSearchdoctorList, rv);
        mAdapter.setComefrom(mComefrom);
        mAdapter.setAppel(appel);
        rv.setAdapter(mAdapter);
        // Bound to the shared static list, so after any change to that list notifyDataChanged
        // redraws the tags.
        tagAdapter = new TagAdapter(ConsultationSpecialistActivity.selctedDoctors) {

            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                View textView = mInflater.inflate(R.layout.item_synergism_top, id_flowlayout, false);
                TextView textView2 = (TextView) textView.findViewById(R.id.item_name_tv);
                textView2.setText(ConsultationSpecialistActivity.selctedDoctors.get(position).getTrueName());

                ImageView imageView = (ImageView) textView.findViewById(R.id.item_close_img);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The accid is read before the removal below, because remove(position)
                        // shifts later entries.
                        String accid = ConsultationSpecialistActivity.selctedDoctors.get(position).getAccid();

                        // Clears the flag on every result with this accid, so the list stops
                        // showing the doctor as chosen.
                        if (mSearchdoctorList.size() > 0) {
                            for (DoctorInfo doctorInfo : mSearchdoctorList) {
                                if (accid.equals(doctorInfo.getAccid())) {
                                    doctorInfo.setIsSelected(0);
                                }
                            }
                            mAdapter.refreshData(mSearchdoctorList);
                        }

                        ConsultationSpecialistActivity.selctedDoctors.remove(position);
                        tagAdapter.notifyDataChanged();
                    }
                });

                return textView;
            }
        };
        id_flowlayout.setAdapter(tagAdapter);
    }

    @Override
    protected void setListener() {
        back_img.setOnClickListener(this);
        department_ll.setOnClickListener(this);
        submit_tv.setOnClickListener(this);
        findViewById(R.id.search_ll).setOnClickListener(this);
    }

    /**
     * 获取医生
     */
    private void getDoctor(final String departmentId) {
        // The loading dialog stays until mHandler receives the fetch result. The call runs on the
        // pool thread with mHandler as its reply target.
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainDoctorList("1", "",
                        null,
                        null,
                        hospitalid, departmentId, "", "",
                        MyApplication.getInstance().accountID,
                        false, mHandler, true, "",
                        mYiyuan);
            }
        });
    }

    @Override
    protected void processLogic() {
        // Must be set before getDepartment, which calls through apiService.
        apiService = RetrofitManager.getInstance().getService();//获取服务

        getDepartment();//获取部门
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onAddSuccess(DoctorInfo doctorInfo, int position) {
        // position indexes mSearchdoctorList. The flag and the shared selection are updated
        // together, then both views are redrawn.
        mSearchdoctorList.get(position).setIsSelected(1);
        mAdapter.refreshData(mSearchdoctorList);
        ConsultationSpecialistActivity.selctedDoctors.add(doctorInfo);
        tagAdapter.notifyDataChanged();
    }

    @Override
    public void onReduceSuccess(DoctorInfo doctorInfo, int position) {
        if (ConsultationSpecialistActivity.selctedDoctors != null && ConsultationSpecialistActivity.selctedDoctors.size() > 0) {
            // Removes through the iterator, which avoids ConcurrentModificationException. Every
            // entry with a matching accid is removed, not just the first.
            for (Iterator<DoctorInfo> iter = ConsultationSpecialistActivity.selctedDoctors.iterator(); iter.hasNext(); ) {
                DoctorInfo str = iter.next();
                if (doctorInfo.getAccid().equals(str.getAccid())) {
                    iter.remove();
                }
            }
        }

        // Clears the flag at the tapped position even when no matching entry was found in the
        // selection.
        mSearchdoctorList.get(position).setIsSelected(0);
        mAdapter.refreshData(mSearchdoctorList);
        tagAdapter.notifyDataChanged();
    }

    public void publishTask() {
        showWeiXinLoading();
        // The timeout is queued before the request starts, so it is always in place before a reply
        // could cancel it.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainpublishTask(mPublishTask, mHandler);
            }
        });
    }
}
