/*
 * Lets a user view a task's participating experts and doctors, remove them, add new ones, or
 * replace an expert. Startup reads the task bean or id from the launching intent. It then loads
 * the participants: a Retrofit request for task type "35", otherwise a NetTool call on a
 * ThreadPoolManager worker whose results come back as Handler messages. Both paths build the same
 * EditDoctorsAdapter and decide whether the add button shows. Add and edit actions open chooser
 * activities for a result, and most successful results close this screen. A back press can return
 * the adapter's edited lists to the caller.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.session.adapter.EditDoctorsAdapter;
import com.netease.nim.uikit.session.view.githup.ExpertChooseDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.TaskDetail;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.fragment.ActionSheet;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseSynergismExpertsActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.NanJingExpertTeamActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SelectFriendExpertActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SynergismExpertActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Until a loader delivers data, bean may hold only what the launching intent carried, and mAdapter
 * and the participant lists stay null; the click handlers and deletion paths assume loading has
 * finished.
 */
public class EditDoctorAndExpertListsActivity extends BaseActivity {

    private Context mContext;
    private TextView title;
    private RelativeLayout back;
    private TextView add;
    private String taskid;
    /**
     * Set to true only by deletDoct; onBackPressed then returns the adapter's current expert and
     * doctor lists with RESULT_OK.
     */
    private boolean isDataChange = false;
    private boolean isExDataChange = false;

    private ListView mListview;
    private List<DoctorInfo> mDcDatas;
    private List<DoctorInfo> mEXDatas;
    /**
     * Holds experts first, then doctors. It is an ArrayList rebuilt on every load, which is why
     * the ArrayList casts when it is passed as an intent extra succeed.
     */
    private List<DoctorInfo> mDcDatasandmEXDatas;

    private ExpertChooseDialog expertChooseDialog;
    private EditDoctorsAdapter mAdapter;
    /**
     * Remembers the participant chosen in editExport; goYiLianTi reads its accid for the non-"12"
     * replacement flow.
     */
    private DoctorInfo editSaveBean;
    private ActionSheet.Builder actionSheetbuilder;
    public ImproveTaskDocumentBean bean;
    private String tasktatus;
    private String tasktype;
    /**
     * Taken from bean.getEffectHaveSpecified() on each load and forwarded to the doctor choosers
     * as the "effects" extra.
     */
    private List<Integer> effectListExceptParticipateClinic;
    /**
     * Read from the IS_SUBEI extra; it selects the token-then-load startup path and always hides
     * the add button.
     */
    private boolean isSubei;
    /**
     * Read from the "autodata" intent extra (default 0) on each load and copied into
     * ConsultActivity.mPublishTask before a chooser opens.
     */
    private int autodata;
    /**
     * get_task_info_ok and get_task_info_fail are Handler what codes; the handler treats codes 4
     * and 5 exactly like get_task_info_ok.
     */
    public static final int get_task_info_ok = 2;
    public static final int get_task_info_fail = 3;
    public static final int delete_DOCTOR_ok = 4099;
    public static final int delete_DOCTOR_fail = 4100;
    /**
     * ADD_DOCTOR_RESULTCODE, edit_DOCTOR_RESULTCODE, NEW_ADD and edit_DOCTOR_RESULT are request
     * codes for startActivityForResult, and each is handled separately in onActivityResult.
     */
    public static final int ADD_DOCTOR_RESULTCODE = 4097;
    public static final int edit_DOCTOR_RESULTCODE = 4098;
    public static final int NEW_ADD = 4101;
    public static final int edit_DOCTOR_RESULT = 4102;

    public String getTaskid() {
        return taskid;
    }

    /**
     * Created during construction of the activity on the main thread, so this Handler is bound to
     * the main Looper. NetTool calls running on pool threads can therefore post results here that
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failed removal leaves the doctor in the lists. It only clears the progress
                // flag on every entry whose id matches the "doctorid" in the message bundle, so
                // the row stops showing as busy.
                case delete_DOCTOR_fail:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    Bundle data = msg.getData();
                    if (data != null) {
                        String doctorid = data.getString("doctorid");
                        List<DoctorInfo> tempAll = mAdapter.allDoctors;
                        Iterator<DoctorInfo> iterator = tempAll.iterator();
                        while (iterator.hasNext()) {
                            DoctorInfo d = iterator.next();
                            if (d.getDoctorid().equals(doctorid)) {
                                d.setProgress(false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // msg.obj carries the removed doctor's id. deletDoct clears it from all three
                // adapter lists, and the loop below also drops it from the combined list used for
                // later chooser launches.
                case delete_DOCTOR_ok:
                    String delete_doctorid = (String) msg.obj;
                    Toast.makeText(mContext, R.string.delete_successful, Toast.LENGTH_SHORT).show();
                    deletDoct(delete_doctorid);

                    // The break right after remove is needed: if the for-each continued over the
                    // modified ArrayList, its iterator would throw
                    // ConcurrentModificationException. As a result only the first matching entry
                    // is removed here.
                    for (DoctorInfo db : mDcDatasandmEXDatas) {
                        String doctorid = db.getDoctorid();
                        if (doctorid.equals(delete_doctorid)) {
                            mDcDatasandmEXDatas.remove(db);
                            break;
                        }
                    }
                    break;
                // Code 17 carries a String in msg.obj. It dismisses the loading view and shows
                // that string.
                case 17:
                    dissWeiXinLoading();
                    String retinfomation = (String) msg.obj;
                    Toast.makeText(mContext, retinfomation, Toast.LENGTH_SHORT).show();
                    break;
                // Code 16 dismisses the loading view and closes the screen without setting a
                // result.
                case 16:
                    dissWeiXinLoading();
                    finish();
                    break;
                // Receives the loaded task bean. autodata is reread here because the launching
                // intent may have been reused for chooser launches, although none of those
                // launches change that extra.
                case get_task_info_ok:
                case 4:
                case 5:
                    bean = (ImproveTaskDocumentBean) msg.obj;
                    if (bean != null) {
                        autodata = getIntent().getIntExtra("autodata", 0);
                        mDcDatas = bean.getClinicDoctor();
                        mEXDatas = bean.getClinicExpert();
                        // Experts are added before doctors, so any code that walks this list sees
                        // experts first.
                        mDcDatasandmEXDatas = new ArrayList<DoctorInfo>();
                        mDcDatasandmEXDatas.addAll(mEXDatas);
                        mDcDatasandmEXDatas.addAll(mDcDatas);
                        tasktype = bean.getTasktype();
                        tasktatus = bean.getTaskstatus();
                        // The two booleans tell the adapter whether the current account has role 1
                        // or role 3. The adapter also receives the status and type strings, and
                        // holds the lists that deletDoct later edits.
                        mAdapter = new EditDoctorsAdapter(EditDoctorAndExpertListsActivity.this,
                                bean.getClinicExpert(),
                                bean.getClinicDoctor(), bean.getRole() == 1, bean.getRole() == 3
                                , tasktatus, tasktype
                        );
                        mListview.setAdapter(mAdapter);
                        effectListExceptParticipateClinic = bean.getEffectHaveSpecified();
                        // All three branches set the same title. The only effect is that the add
                        // button turns visible when the status is not "6" and the role is 1 or 3.
                        // For example, role 3 with status "2" shows the button, while status "6"
                        // leaves its visibility untouched.
                        if(!tasktatus.equals("6")) {
                            if ((bean.getRole() == 1) || (bean.getRole() == 3)) {
                                title.setText(R.string.participateDoc_title);
                                add.setVisibility(View.VISIBLE);
                            } else {
                                title.setText(R.string.participateDoc_title);
                            }
                        }else{
                            title.setText(R.string.participateDoc_title);
                        }

                        // This check runs after the one above, so task types "7" and "8", or any
                        // sub-bei launch, hide the button even for role 1 or 3. For example, role
                        // 1, status "2", type "8" becomes visible and is then hidden.
                        if (bean.getTasktype().equals("7") || bean.getTasktype().equals("8") || isSubei) {
                            add.setVisibility(View.GONE);
                        }

                    }


                    break;
                case 6:
                    String msg1 = (String) msg.obj;
                    Toast.makeText(EditDoctorAndExpertListsActivity.this, msg1, Toast
                            .LENGTH_SHORT).show();
                    break;
                case get_task_info_fail:
                    String msg2 = (String) msg.obj;
                    Toast.makeText(EditDoctorAndExpertListsActivity.this, msg2, Toast
                            .LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Runs before the views are looked up. A bean passed in the intent supplies the task id and
     * type; otherwise the "taskid" and "tasktype" extras do. The bean passed in here is replaced
     * once loading finishes.
     */
    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.activity_edit_doctors);

        String tasktype_inin = "";

        try {
            // A failure while reading the parcel is only logged, so bean stays null and the code
            // falls back to the plain "taskid" extra.
            bean = getIntent().getParcelableExtra("ImproveTaskDocumentBean");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bean != null) {
            taskid = bean.getTaskid();
            tasktype_inin = bean.getTasktype();
            this.tasktype = tasktype_inin;
        } else
            taskid = getIntent().getStringExtra("taskid");

        // This covers both a missing bean and a bean whose task type is null or empty.
        // refreshUIData's choice of loader depends on this value.
        if(TextUtils.isEmpty(tasktype)){
            tasktype = getIntent().getStringExtra("tasktype");
        }

        isSubei = getIntent().getBooleanExtra("IS_SUBEI", false);

    }

    @Override
    protected void findViewById() {

        title = (TextView) findViewById(R.id.tv_title);
        back = (RelativeLayout) findViewById(R.id.ll_back);
        add = (TextView) findViewById(R.id.tv_add);
        mListview = (ListView) findViewById(R.id.rv_add_participate_doctor);
    }

    @Override
    protected void setListener() {
        // Applied here, before any click can build an ActionSheet. Views already inflated by
        // setContentView do not pick up this theme.
        setTheme(R.style.ActionSheetStyleIOS7);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For type "12", adding first asks the user which kind of chooser to open; every
                // other type goes straight to a chooser.
                if (bean.getTasktype().equals("12")) {
                    String[] temp = getResources().getStringArray(R.array.change_export_item_list2);
                    actionSheetbuilder = ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                            .setCancelButtonTitle(getString(com.aries.ui.widget.R.string.cancel))
                            .setOtherButtonTitles(temp)
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    // Option 0 opens the expert-team chooser in "add" mode, and
                                    // any other option opens the doctor chooser through
                                    // jumpToNanjingYilianti. Both use ADD_DOCTOR_RESULTCODE, so a
                                    // RESULT_OK return closes this screen.
                                    if (index == 0) {
                                        // getIntent() returns this activity's own intent object.
                                        // Changing its class and extras edits that object, and
                                        // every extra it came with, such as the task bean, is
                                        // passed on to the chooser.
                                        Intent intent = getIntent();
                                        intent.setClass(mContext, NanJingExpertTeamActivity.class);
                                        intent.putExtra(NanJingExpertTeamActivity.FROM_ACTIVITY, "add");
                                        intent.putExtra(NanJingExpertTeamActivity.FROM_TASKID,bean.getTaskid());
                                        startActivityForResult(intent, ADD_DOCTOR_RESULTCODE);
                                    } else {
                                        jumpToNanjingYilianti();
                                    }
                                }
                            });
                    actionSheetbuilder.show();
                } else {
                    // Type "2" sends the accids of all current participants as "selecteddoctors".
                    // It uses the NEW_ADD request so the picked doctors are posted to the server
                    // from onActivityResult.
                    if(bean.getTasktype().equals("2")){
                        // This static list is shared with ConsultActivity and is emptied before
                        // the chooser opens, so selections left over from another screen do not
                        // carry in.
                        if(ConsultActivity.selctedDoctors!=null && ConsultActivity.selctedDoctors.size()>0){
                            ConsultActivity.selctedDoctors.clear();
                        }

                        ArrayList<String> accids = new ArrayList<>();
                        for (DoctorInfo info : mDcDatasandmEXDatas) {
                            accids.add(info.getAccid());
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, SynergismExpertActivity.class);
                        intent.putExtra("selecteddoctors", accids);

                        intent.putExtra("hospitalId",bean.getHospitalid());
                        intent.putExtra("departmentid",bean.getTaskDepartmentid());
                        intent.putExtra("tasktype",bean.getTasktype());
                        startActivityForResult(intent,NEW_ADD);
                    }else {
                        //已加入诊间医生-添加
                        Intent intent = getIntent();
                        intent.setClass(mContext, ChoseDoctorActivity.class);
                        intent.putExtra("comefrom", "EditDoctorAndExpertListsActivity");
                        // mPublishTask is a static field, so replacing it here discards whatever
                        // task another screen left there. Only tasktype and autodata are set.
                        ConsultActivity.mPublishTask = new PublishTask();
                        ConsultActivity.mPublishTask.setTasktype(tasktype);
                        ConsultActivity.mPublishTask.setAutodata(autodata);
                        intent.putParcelableArrayListExtra("addedDoctor", (ArrayList<? extends Parcelable>) mDcDatasandmEXDatas);
                        intent.putIntegerArrayListExtra("effects", (ArrayList<Integer>) effectListExceptParticipateClinic);
                        intent.putExtra("participated", true);
                        intent.putExtra("taskid", taskid);
                        intent.putExtra("role", "" + bean.getRole());
                        intent.putExtra("tasktype", tasktype);
                        // The hospital to search in depends on the role: role 1 uses the task's
                        // hospital and role 3 uses the expert's hospital. Any other role sends no
                        // hospital extras.
                        if (bean.getRole() == 1) {
                            intent.putExtra("searchHospitalid", bean.getHospitalid());
                            intent.putExtra("hospitalidName", bean.getHospital());
                        } else if (bean.getRole() == 3) {
                            intent.putExtra("searchHospitalid", bean.getExpertHospitalid());
                            intent.putExtra("hospitalidName", bean.getExpertHospitalidName());
                        }
                        startActivityForResult(intent, ADD_DOCTOR_RESULTCODE);
                    }
                }
            }
        });

        back.setOnClickListener((view)->{
            onBackPressed();
        });

    }

    /**
     * Same extras and request code as the default add path, but it targets
     * ChoseDoctorForNanjingActivity; it is used for type "12" from the add action sheet.
     */
    private void jumpToNanjingYilianti() {
        //已加入诊间医生-添加
        Intent intent = getIntent();
        intent.setClass(mContext, ChoseDoctorForNanjingActivity.class);
        intent.putExtra("comefrom", "EditDoctorAndExpertListsActivity");
        ConsultActivity.mPublishTask = new PublishTask();
        ConsultActivity.mPublishTask.setTasktype(tasktype);
        ConsultActivity.mPublishTask.setAutodata(autodata);
        intent.putParcelableArrayListExtra("addedDoctor", (ArrayList<? extends Parcelable>) mDcDatasandmEXDatas);
        intent.putIntegerArrayListExtra("effects", (ArrayList<Integer>) effectListExceptParticipateClinic);
        intent.putExtra("participated", true);
        intent.putExtra("taskid", taskid);
        intent.putExtra("role", "" + bean.getRole());
        intent.putExtra("tasktype", tasktype);
        if (bean.getRole() == 1) {
            intent.putExtra("searchHospitalid", bean.getHospitalid());
            intent.putExtra("hospitalidName", bean.getHospital());
        } else if (bean.getRole() == 3) {
            intent.putExtra("searchHospitalid", bean.getExpertHospitalid());
            intent.putExtra("hospitalidName", bean.getExpertHospitalidName());
        }
        startActivityForResult(intent, ADD_DOCTOR_RESULTCODE);
    }

    /**
     * With isSubei, a token is fetched first and stored in DemoCache, and then the sub-bei loader
     * runs on a pool thread and reports to the handler. Otherwise refreshUIData picks the loader
     * from tasktype.
     */
    @Override
    protected void processLogic() {

        if (isSubei) {
            CommonUtils.getToken(new CommonUtils.TokenValidate() {
                @Override
                public void onTokenSuccess(String token) {
                    DemoCache.setToken(token);
                    ThreadPoolManager.getInstance()
                            .addTask(() -> {
                                NetTool.getInstance().getChatActivityTempData_subei(EditDoctorAndExpertListsActivity.this, taskid, handler);
                            });
                }

                // A token failure is ignored, so the list stays empty and mAdapter stays null.
                @Override
                public void onTokenFail(String message) {

                }
            }, false, false, mContext, MyApplication.getInstance().accountID, "4.0.30");

        } else {
            refreshUIData();
        }

    }

    /**
     * Only RESULT_OK results are handled; a cancelled chooser leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The replacement expert's accid returns as "singleDoctorInfo". The loading view
                // stays up while changeTaskExpert runs on a pool thread; handler codes 16 and 17
                // both dismiss it.
                case edit_DOCTOR_RESULT:
                    if (data != null) {
                        String accid = data.getStringExtra("singleDoctorInfo");
                        Log.e("accid", "accid=" + accid);
                        showWeiXinLoading();

                        ThreadPoolManager.getInstance()
                                .addTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        NetTool.getInstance().changeTaskExpert(taskid, accid, handler);
                                    }
                                });
                    }
                    break;
                // After an add or edit done inside a chooser, this screen closes instead of
                // reloading its list.
                case edit_DOCTOR_RESULTCODE:
                    finish();
                    break;
                case ADD_DOCTOR_RESULTCODE:
                    finish();
                    break;
                // data is read without a null check. Nothing is sent when "selctedDoctors" is
                // missing or empty.
                case NEW_ADD:
                    ArrayList<DoctorInfo> selctedDoctors = (ArrayList<DoctorInfo>) data.getSerializableExtra("selctedDoctors");
                    if (selctedDoctors != null && selctedDoctors.size() > 0) {
                        // Only fields marked with Gson's @Expose are serialized into the JSON
                        // string posted as the doctor list.
                        String temp = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(selctedDoctors);
                        showWeiXinLoading();
                        RetrofitManager.getInstance().getService().addDoctorToTask(MyApplication.getInstance().accountID, bean.getTaskid(), temp)
                                .compose(RxSchedulersHelper.applySchedulersImmediately())
                                .subscribe(new Subscriber<ResponseBase>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dissWeiXinLoading();
                                        HttpExceptionUtil.retrofitException(e, EditDoctorAndExpertListsActivity.this, new HttpExceptionUtil.IReconnect() {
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
                                        // Code 0 closes the screen; any other code shows the
                                        // server message and keeps the screen open. Errors go to
                                        // HttpExceptionUtil, whose cancel callback shows the
                                        // exception message.
                                        if (responseBase.getCode() == 0)
                                            finish();
                                        else
                                            CommonUtils.showToast(mContext, responseBase.getMsg());

                                    }
                                });
                    }
                    break;
            }
        }
    }

    /**
     * Type "35" uses the Retrofit request in getTempData. Every other type runs a NetTool loader
     * on a pool thread, and that loader posts to the handler.
     */
    private void refreshUIData() {
        if(TextUtils.equals("35",tasktype)){
            getTempData();
            return;
        }

        ThreadPoolManager.getInstance()
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Types "29" and "30" share getRemoteTempData. A null, empty or unlisted
                        // type falls through to getChatActivityTempData.
                        if (!TextUtils.isEmpty(tasktype) && tasktype.equals("8"))
                            NetTool.getInstance().getChatActivityTempData2(taskid, handler);
                        else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("9"))
                            NetTool.getInstance().getChatActivityTempData3(taskid, handler);
                        else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("12"))
                            NetTool.getInstance().getChatActivityTempDataNanjing(taskid, handler);
                        else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("14"))
                            NetTool.getInstance().getChatActivityTempDataRemoteClinic(taskid,handler);
                        else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("28"))
                            NetTool.getInstance().getRemoteConsultationTempData(taskid,handler);
                        else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("29"))
                            NetTool.getInstance().getRemoteTempData(taskid,handler);
                        else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("30"))
                            NetTool.getInstance().getRemoteTempData(taskid,handler);
                        else
                            NetTool.getInstance().getChatActivityTempData(taskid, handler);
                    }
                });

    }

    /**
     * Sends {"taskId": taskid} as a JSON body and turns the TaskDetail reply into a task bean
     * through paraseTempData.
     */
    private void getTempData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("taskId", taskid);
        JSONObject json = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        // Work runs on the io scheduler and results are observed on the main thread, so
        // paraseTempData can update the list and title views directly.
        RetrofitManagerForFuYou.getInstance().getService().getTaskTempData(body).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<TaskDetail>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        CommonUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase<TaskDetail> responseBase) {
                        // The loading view is dismissed only on success here. Errors in onError
                        // dismiss it and show the error message.
                        if (responseBase.getCode() == 0 && responseBase.getData() != null) {
                            paraseTempData(responseBase.getData());
                            dissWeiXinLoading();
                        } else {
                            ToastUtils.showText(EditDoctorAndExpertListsActivity.this, responseBase.getMsg());
                        }


                    }
                });
    }

    /**
     * Copies a TaskDetail into a new ImproveTaskDocumentBean. It fills in opinions, the current
     * account's role, intent ids and effect doctors, and splits participants into experts and
     * doctors. It then applies the same list and add-button setup that the handler's load case
     * performs, so a change to one copy should be matched in the other.
     */
    private void paraseTempData(TaskDetail data) {
        ImproveTaskDocumentBean info = new ImproveTaskDocumentBean();
        info.setTaskid(data.getTaskId());
        info.setTaskstatus(String.valueOf(data.getStatus()));

        info.setCanConclusion(data.getCanConclusion());
        info.setCanExpertOpinion(data.getCanExpertOpinion());
        info.setHospitalMode(data.getHospitalMode());
        info.setOpinionsSet(data.getOpinionsSet());
        info.setTasktype(String.valueOf(data.getTaskType()));
        // An autoData value of 1 becomes true, and any other value becomes false.
        info.setAutodata(data.getAutoData()==1);
        info.setMedicalNo(data.getMedicalNo());
        info.setClinicLevel("远程会诊");
        info.setGroupname(data.getGroupName());
        //病人信息
        info.setPatientName(data.getPatientName());
        info.setSelfopinion(data.getCanExpertOpinion());
        info.setHospital(data.getHospitalName());
        info.setConsultationDataUrl(data.getConsultationDataUrl());
        // Only the first appeal entry is used; it supplies both the appeal text and the hospital
        // id.
        if (data.getAppeal() != null && data.getAppeal().size() > 0) {
            String text = data.getAppeal().get(0).getText();
            info.setHospitalid(String.valueOf(data.getAppeal().get(0).getHospitalId()));
            info.setAppeal(text);
        }

        if (data.getConclusion() != null && data.getConclusion().size() > 0) {
            String text = data.getConclusion().get(0).getText();
            info.setConclusion(text);
        }

        // Becomes true when an opinion's doctor id equals the logged-in accountID. The fallback
        // block below checks it afterwards.
        boolean ownOpinionFound = false;
        if (data.getExpertOpinion() != null && data.getExpertOpinion().size() > 0) {
            List<ExpertopinionBean> list = new ArrayList();
            List<TaskDetail.ExpertOpinion> expertopiniondata = data.getExpertOpinion();
            if (expertopiniondata.size() > 0) {
                ExpertopinionBean expertopinionBean;
                // The combined text starts with a newline, and each entry reads "department/name:
                // text" with a blank line between entries. For example, two opinions give "\nA/X:
                // t1\n\nB/Y:  t2". When an opinion has no doctor, the name part is left out and
                // only "department/" precedes the text.
                StringBuffer sb = new StringBuffer();
                sb.append("\n");
                for (int i = 0; i < expertopiniondata.size(); i++) {
                    expertopinionBean = new ExpertopinionBean();
                    TaskDetail.ExpertOpinion bean = expertopiniondata.get(i);
                    expertopinionBean.setDataid(String.valueOf(bean.getDataId()));
                    expertopinionBean.setDepartname(bean.getDepartmentName());
                    sb.append(bean.getDepartmentName());
                    sb.append("/");
                    TaskDetail.DoctorItem doctorItem = bean.getDoctor();
                    if(doctorItem!=null){
                        // Finding the current account's opinion fills the single-opinion fields.
                        // If the account somehow had several opinions, the last one would win.
                        if (doctorItem.getDoctorId().equals(MyApplication.getInstance().accountID)) {
                            ownOpinionFound = true;
                            info.setExpertopinionDataid(String.valueOf(bean.getDataId()));
                            info.setExpertopinion(bean.getText());
                            info.setSignature(String.valueOf(bean.getSignature()));
                            DoctorInfo doctorBean = new DoctorInfo();
                            doctorBean.setTrueName(doctorItem.getTrueName());
                            doctorBean.setDoctorid(doctorItem.getDoctorId());
                            info.setExpertopinionDoctorBean(doctorBean);
                            // Multiplying by 1000L makes the product a long, so a large add time
                            // cannot overflow int before it is formatted.
                            info.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(bean.getAddTime() * 1000L));
                        }

                        expertopinionBean.setDoctorid(doctorItem.getDoctorId());
                        expertopinionBean.setDoctorname(doctorItem.getTrueName());

                        sb.append(doctorItem.getTrueName());
                        sb.append(":");
                        sb.append("  ");
                    }
                    String text1 = bean.getText();
                    expertopinionBean.setText(text1);
                    sb.append(text1);
                    // The separator is skipped after the last entry, so the text never ends in a
                    // blank line.
                    if (i != expertopiniondata.size() - 1) {
                        sb.append("\n");
                        sb.append("\n");
                    }
                    list.add(expertopinionBean);
                }
                info.setExpertopinionTotal(sb.toString());
                info.setExpertopinionDataList(list);
            }
        }

        // This block runs after the loop above. When the current account has no opinion, the
        // single-opinion fields (text, data id, add time, doctor, signature) hold the first entry.
        if (!ownOpinionFound && data.getExpertOpinion() != null && data.getExpertOpinion().size() > 0) {
            TaskDetail.ExpertOpinion opinionBean = data.getExpertOpinion().get(0);
            String text = opinionBean.getText();
            info.setExpertopinion(text);
            info.setExpertopinionDataid(String.valueOf(opinionBean.getDataId()));
            String addTime = StringUtil.getInstance().getTimeString(opinionBean.getAddTime() * 1000L);
            info.setExpertopinionAddTime(addTime);
            TaskDetail.DoctorItem doctorItem = opinionBean.getDoctor();
            if(doctorItem!=null){
                DoctorInfo doctorBean = new DoctorInfo();
                doctorBean.setTrueName(doctorItem.getTrueName());
                doctorBean.setDoctorid(doctorItem.getDoctorId());
                info.setExpertopinionDoctorBean(doctorBean);
            }
            info.setSignature(String.valueOf(opinionBean.getSignature()));
        }

        // Each participant becomes a DoctorInfo. The entry matching the current account also sets
        // the bean's role and intent id, which drive the add-button and hospital choices
        // elsewhere.
        if (data.getDoctors() != null ) {
            List<DoctorInfo> doctors = new ArrayList();
            List<DoctorInfo> expertdoctor = new ArrayList();
            List<TaskDetail.DoctorItem> datasBeanList = data.getDoctors();
            for (int i = 0; i < datasBeanList.size(); i++) {
                DoctorInfo bean = new DoctorInfo();
                TaskDetail.DoctorItem doctorItem = datasBeanList.get(i);
                String doctorid = doctorItem.getDoctorId();
                String trueName = doctorItem.getTrueName();
                int userRole = doctorItem.getUserRole();
                if (doctorid.equals(MyApplication.getInstance().accountID)) {
                    info.setRole(doctorItem.getUserRole());
                    info.setIntentid(doctorItem.getIntentId());
                }

                bean.setAccid(doctorItem.getAccId());
                bean.setHospitalName(doctorItem.getHospitalName());
                bean.setExpertOpinion(doctorItem.getExpertOpinion());
                //意见是否是必填写
                bean.setOpinionRequired(doctorItem.getOpinionRequired());

                bean.setDoctorid(doctorid);
                bean.setTrueName(trueName);
                bean.setDepartmentName(doctorItem.getDepartmentName());
                bean.setAvatarUrl(doctorItem.getHeadImg());

                // intentId is a single effect id or a comma separated list of them
                String intentId = doctorItem.getIntentId();
                List<Integer> effectTemp = new ArrayList<>();
                if (!TextUtils.isEmpty(intentId)) {
                    // Anything longer than one character is split on commas. For example, "1,4"
                    // sets the summary and inspection doctors and gives effects [1, 4]. "12" also
                    // takes this path as a single piece, falls to default, and adds no effect. A
                    // piece that is not a number makes Integer.valueOf throw
                    // NumberFormatException.
                    if(intentId.length()> 1){
                        String[] split = intentId.split(",");
                        for (String role_temp : split){
                            int roleInt = Integer.valueOf(role_temp);
                            switch (roleInt) {
                                case 1:
                                    info.setSummaryDoctor(trueName);
                                    info.setSummaryDoctorId(doctorid);
                                    effectTemp.add(1);
                                    break;
                                case 2:
                                    info.setImageDoctor(trueName);
                                    info.setImageDoctorId(doctorid);
                                    effectTemp.add(2);
                                    break;
                                case 3:
                                    effectTemp.add(3);
                                    break;
                                case 4:
                                    info.setInspectionDoctor(trueName);
                                    info.setInspectionDoctorId(doctorid);
                                    effectTemp.add(4);
                                    break;
                                default:
                                    break;
                            }

                        }
                    }else {
                        // A single character such as "2" sets the image doctor and gives effects
                        // [2]. Effect 3 is recorded without naming a doctor on the task.
                        switch (Integer.valueOf(intentId)) {
                            case 1:
                                info.setSummaryDoctor(trueName);
                                info.setSummaryDoctorId(doctorid);
                                effectTemp.add(1);
                                break;
                            case 2:
                                info.setImageDoctor(trueName);
                                info.setImageDoctorId(doctorid);
                                effectTemp.add(2);
                                break;
                            case 3:
                                effectTemp.add(3);
                                break;
                            case 4:
                                info.setInspectionDoctor(trueName);
                                info.setInspectionDoctorId(doctorid);
                                effectTemp.add(4);
                                break;
                            default:
                                break;
                        }
                    }
                    bean.setEffect(effectTemp);
                }
                bean.setRole("" + userRole);

                // A role-3 participant's id becomes the task's expert id; if several have role 3,
                // the last one is kept.
                if (userRole == 3){
                    info.setExpertId(doctorItem.getDoctorId());
                }

                // Roles 1 and 2 go to the doctor list, and role 1 also sets the task's department
                // id. Every other role, 3 included, goes to the expert list.
                if (userRole == 1) {
                    doctors.add(bean);
                    info.setTaskDepartmentid(String.valueOf(doctorItem.getDepartmentId()));
                } else if (userRole == 2) {
                    doctors.add(bean);
                } else {
                    expertdoctor.add(bean);
                }
            }
            info.setClinicExpert(expertdoctor);
            info.setClinicDoctor(doctors);
        }

        // Replaces any bean read from the launching intent, so the click handlers that follow read
        // the freshly parsed data.
        this.bean = info;

        // info is never null here, so this block always runs after a "35" load.
        if (bean != null) {
            autodata = getIntent().getIntExtra("autodata", 0);
            mDcDatas = bean.getClinicDoctor();
            mEXDatas = bean.getClinicExpert();
            mDcDatasandmEXDatas = new ArrayList<DoctorInfo>();
            mDcDatasandmEXDatas.addAll(mEXDatas);
            mDcDatasandmEXDatas.addAll(mDcDatas);
            tasktype = bean.getTasktype();
            tasktatus = bean.getTaskstatus();
            mAdapter = new EditDoctorsAdapter(EditDoctorAndExpertListsActivity.this,
                    bean.getClinicExpert(),
                    bean.getClinicDoctor(), bean.getRole() == 1, bean.getRole() == 3
                    , tasktatus, tasktype
            );
            mListview.setAdapter(mAdapter);
            effectListExceptParticipateClinic = bean.getEffectHaveSpecified();
            if(!tasktatus.equals("6")) {
                if ((bean.getRole() == 1) || (bean.getRole() == 3)) {
                    title.setText(R.string.participateDoc_title);
                    add.setVisibility(View.VISIBLE);
                } else {
                    title.setText(R.string.participateDoc_title);
                }
            }else {
                title.setText(R.string.participateDoc_title);
            }

            if (bean.getTasktype().equals("7") || bean.getTasktype().equals("8") || isSubei) {
                add.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isDataChange is set only after a successful deletion, and only then are the adapter's expert
     * and doctor lists returned with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        // Order matters: setResult(int) also clears the result data, so when isExDataChange is
        // true the refetch code replaces both the RESULT_OK code and the
        // ClinicExpert/ClinicDoctor lists set just above.
        if (isDataChange) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("ClinicExpert", (ArrayList<? extends Parcelable>) mAdapter.getClinicExpert());
            intent.putParcelableArrayListExtra("ClinicDoctor", (ArrayList<? extends Parcelable>) mAdapter.getClinicDoctor());
            setResult(RESULT_OK, intent);
        }

        if (isExDataChange) {
            setResult(TeamMessageActivity.fresh_ImproveTaskDocumentBean_data);
        }

        super.onBackPressed();
    }

    public String getTasktype() {
        return tasktype;
    }

    /**
     * The Nanjing removal endpoint is used for type "12" and the generic one for all others. Both
     * run on a pool thread and report back through the handler's delete_DOCTOR_ok and
     * delete_DOCTOR_fail cases.
     */
    public void deletDoctor(final DoctorInfo itemContact) {
        ThreadPoolManager.getInstance()
                .addTask(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(tasktype) && tasktype.equals("12"))
                            NetTool.getInstance().removeDoctorNanjing(EditDoctorAndExpertListsActivity.this, MyApplication.getInstance().accountID, taskid, itemContact.getDoctorid(), handler);
                        else
                            NetTool.getInstance().removeDoctorFromTask_zhai(EditDoctorAndExpertListsActivity.this, MyApplication.getInstance().accountID, taskid, itemContact.getDoctorid(), handler);

                    }
                });
    }

    /**
     * The option list depends on the task type, and the chosen index is interpreted by
     * myActionSheet for that same type.
     */
    public void editExport(final DoctorInfo editSaveBean) {

        this.editSaveBean = editSaveBean;

        String[] temp;
        if (bean.getTasktype().equals("12")) {
            temp = getResources().getStringArray(R.array.change_export_item_list2);
        } else {
            temp = getResources().getStringArray(R.array.change_export_item_list);
        }


        actionSheetbuilder = ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                .setCancelButtonTitle(getString(com.aries.ui.widget.R.string.cancel))
                .setOtherButtonTitles(temp)
                .setCancelableOnTouchOutside(true)
                .setListener(new myActionSheet(editSaveBean));
        actionSheetbuilder.show();
    }

    /**
     * Removes every entry with the given id from the adapter's doctor, expert and combined lists;
     * there is no break, so duplicates are removed too. The removal goes through each list's
     * iterator, which avoids ConcurrentModificationException. It then refreshes the list and marks
     * the data as changed for onBackPressed.
     */
    private void deletDoct(String doctorid) {
        Iterator<DoctorInfo> iterator = mAdapter.clinicDoctor.iterator();
        while (iterator.hasNext()) {
            DoctorInfo d = iterator.next();
            if (d.getDoctorid().equals(doctorid)) {
                iterator.remove();
            }
        }

        Iterator<DoctorInfo> iterator1 = mAdapter.clinicExpert.iterator();
        while (iterator1.hasNext()) {
            DoctorInfo d = iterator1.next();
            if (d.getDoctorid().equals(doctorid)) {
                iterator1.remove();
            }
        }

        Iterator<DoctorInfo> iterator2 = mAdapter.allDoctors.iterator();
        while (iterator2.hasNext()) {
            DoctorInfo d = iterator2.next();
            if (d.getDoctorid().equals(doctorid)) {
                iterator2.remove();
            }
        }

        mAdapter.notifyDataSetChanged();
        isDataChange = true;
    }

    /**
     * Holds the participant chosen for editing and maps the action-sheet index to a replacement
     * flow.
     */
    class myActionSheet implements ActionSheet.ActionSheetListener {
        private DoctorInfo mdoctorInfo;

        private myActionSheet(DoctorInfo mdoctorInfo) {
            this.mdoctorInfo = mdoctorInfo;
        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // For type "12", index 0 opens the expert-team chooser in "edit" mode and index 1
            // opens goYiLianTi. For other types, index 0 opens goYiLianTi and index 1 opens
            // goHaoyou. Any higher index does nothing.
            if (index == 0) {
                if(bean.getTasktype().equals("12")){
                    Intent intent = getIntent();
                    intent.setClass(mContext, NanJingExpertTeamActivity.class);
                    intent.putExtra(NanJingExpertTeamActivity.FROM_ACTIVITY, "edit");
                    intent.putExtra(NanJingExpertTeamActivity.FROM_TASKID,bean.getTaskid());
                    startActivityForResult(intent, edit_DOCTOR_RESULTCODE);
                }else
                    goYiLianTi();
            } else if (index == 1) {
                if(bean.getTasktype().equals("12"))
                    goYiLianTi();
                else
                    goHaoyou();
            }
        }

        /**
         * Reuses this activity's intent, so the existing extras go along with the added
         * "addedDoctor" list.
         */
        private void goYiLianTi() {
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra("addedDoctor", (ArrayList<? extends Parcelable>)
                    mDcDatasandmEXDatas);
            // For type "12", the edited participant's group id is stored as the expert level on
            // the shared static mPublishTask. Here the result uses edit_DOCTOR_RESULTCODE, so a
            // successful return simply closes the screen.
            if (bean.getTasktype().equals("12")) {
                intent.setClass(mContext, ChoseExpertsForNanjingActivity.class);
                intent.putExtra("comefrom", "ParticipatedDoctorExpertAdapter");
                intent.putExtra("titile", getString(R.string.edit_expert));
                ConsultActivity.mPublishTask = new PublishTask();
                ConsultActivity.mPublishTask.setTasktype(bean.getTasktype());
                ConsultActivity.mPublishTask.setExpertlevel(mdoctorInfo.getGroupId());
                intent.putExtra("searchHospitalid", bean.getHospitalid());
                intent.putExtra("tasktype", bean.getTasktype());
                intent.putExtra("taskId", taskid);
                startActivityForResult(intent, edit_DOCTOR_RESULTCODE);
            } else {
                // Other types send the edited participant's accid as "editDoctorId" and use
                // edit_DOCTOR_RESULT. The returned accid is then posted through changeTaskExpert
                // in onActivityResult.
                intent.putExtra("from",1);
                intent.putExtra("editDoctorId",editSaveBean.getAccid());
                intent.setClass(mContext, ChoseSynergismExpertsActivity.class);
                intent.putExtra("searchHospitalid", bean.getHospitalid());
                intent.putExtra("tasktype", bean.getTasktype());
                intent.putExtra("taskId", taskid);
                startActivityForResult(intent, edit_DOCTOR_RESULT);
            }
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        }
    }

    /**
     * Builds a fresh intent instead of reusing this activity's intent, so only the extras set here
     * reach SelectFriendExpertActivity.
     */
    private void goHaoyou() {
        Intent intent = new Intent();
        Iterator<DoctorInfo> iterator = mDcDatasandmEXDatas.listIterator();
        List<DoctorInfo> temp = new ArrayList<>();
        while (iterator.hasNext()) {
            DoctorInfo next = iterator.next();
            String role = next.getRole();
            // A participant whose role string is "3" is sent as selectedExpertAccid rather than
            // added to the list. If several match, each putExtra overwrites the last, so the final
            // one wins.
            if (role != null && role.equals("3")) {
                intent.putExtra("selectedExpertAccid", next.getAccid());
            } else {
                temp.add(next);
            }
        }
        intent.putExtra("changeExpert", true);
        intent.putExtra("taskId", taskid);
        intent.putExtra("tasktype", bean.getTasktype());
        intent.putParcelableArrayListExtra("addedDoctors", (ArrayList<? extends Parcelable>) temp);
        intent.setClass(mContext, SelectFriendExpertActivity.class);
        startActivityForResult(intent, edit_DOCTOR_RESULTCODE);
    }
}
