/*
 * Shows and edits the doctors and experts taking part in one task. Setup reads the task bean, id
 * and type from the launching intent. processLogic then fetches the task details on a pool thread
 * through NetTool, choosing the endpoint by task type or by the IS_SUBEI flag. The handler
 * receives that result, sets the role-dependent controls and fetches the doctor list through
 * Retrofit. The add button opens a chooser screen picked by task type; choosers that return under
 * NEW_ADD leave their picks in ConsultActivity.selctedDoctors, which are filtered against the
 * current list and posted to the server, and the current list is mirrored into the static
 * hasSelectDoctor list of RemoteEditDoctorAndExpertListsActivityForFuYou between layout load and
 * destroy.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.session.adapter.RemoteEditDoctorsAdapter;
import com.netease.nim.uikit.session.view.githup.ExpertChooseDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.fragment.ActionSheet;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseSynergismExpertsActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.NanJingExpertTeamActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SelectSynergismMdtGroupActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SynergismExpertActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.SelectDoctorDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

public class RemoteEditDoctorAndExpertListsActivity extends BaseActivity {

    /**
     * Message code the handler treats as a successful task-details fetch, with the
     * ImproveTaskDocumentBean in msg.obj; codes 4 and 5 are handled the same way.
     */
    public static final int get_task_info_ok = 0x02;

    /**
     * Message code for a failed task-details fetch; the handler shows msg.obj as a toast, as it
     * also does for code 6.
     */
    public static final int get_task_info_fail = 0x03;


    private Context mContext;
    private TextView add, title;
    private RelativeLayout back;
    /**
     * Task id used by every fetch, add, delete and expert-change call; it comes from the intent
     * bean when present, otherwise from the "taskid" extra, and is not changed afterwards.
     */
    private String taskid;
    /**
     * Read from the "autodata" intent extra each time task details arrive, then handed to the
     * shared PublishTask before a doctor chooser opens.
     */
    private int autodata;
    private ListView mListview;
    /**
     * From the IS_SUBEI extra; when true, task details come through the token-refreshing path in
     * processLogic, and the add button is hidden.
     */
    private boolean isSubei;
    /**
     * Request codes for chooser screens. A RESULT_OK under ADD_DOCTOR_RESULTCODE or
     * edit_DOCTOR_RESULTCODE closes this screen, NEW_ADD starts the add-to-task upload, and
     * edit_DOCTOR_RESULT starts an expert change.
     */
    public static final int ADD_DOCTOR_RESULTCODE = 0x1001;
    public static final int edit_DOCTOR_RESULTCODE = 0x1002;
    public static final int NEW_ADD = 0x1005;
    public static final int edit_DOCTOR_RESULT = 0x1006;
    private RemoteEditDoctorsAdapter mAdapter;
    /**
     * Task type string that selects the fetch endpoint, the delete endpoint and the add flow; it
     * starts from the bean or intent and is overwritten from each fetched bean.
     */
    private String tasktype;
    /**
     * Task status from the latest fetched bean; status "6" keeps the add button from being made
     * visible.
     */
    private String tasktatus;
    private boolean isDataChange = false, isExDataChange = false;
    private ActionSheet.Builder actionSheetbuilder;
    private DoctorInfo editSaveBean;
    private ExpertChooseDialog expertChooseDialog;
    /**
     * Handler message codes for doctor removal; both outcomes refetch task details so the list
     * matches the server.
     */
    public static final int delete_DOCTOR_ok = 0x1003;
    public static final int delete_DOCTOR_fail = 0x1004;


    /**
     * Doctors currently on the task, as returned by the last successful list fetch; the add flows
     * pass it to choosers and use it to drop duplicates by accid.
     */
    private List<DoctorInfo> mDcDatasandmEXDatas;
    public ImproveTaskDocumentBean bean;
    /**
     * Integer list from the bean's getEffectHaveSpecified, passed unchanged to the doctor chooser
     * as "effects".
     */
    private List<Integer> effectListExceptParticipateClinic;
    /**
     * Runs on the main thread and receives the NetTool results posted from pool threads, so every
     * view change those calls cause happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case get_task_info_ok:
                case 4:
                case 5:
                    // The fetched bean replaces the one from the intent, so the role, type and
                    // hospital fields the add button reads later come from the server copy.
                    bean = (ImproveTaskDocumentBean) msg.obj;
                    if (bean != null) {
                        autodata = getIntent().getIntExtra("autodata", 0);
                        // Reset before the list fetch so the add flows see an empty list rather
                        // than null until the doctor fetch returns.
                        mDcDatasandmEXDatas = new ArrayList<DoctorInfo>();
                        tasktype = bean.getTasktype();
                        tasktatus = bean.getTaskstatus();
                        effectListExceptParticipateClinic = bean.getEffectHaveSpecified();
                        getDoctorList();
                        // Every branch sets the same title; only the add button depends on state.
                        // It becomes visible when the status is not "6" and the role is 1 or 3,
                        // and the check below hides it again for types "7" and "8" or an IS_SUBEI
                        // task. Example: role 3, status "2", type "12" shows the button; the same
                        // with type "7" hides it.
                        if (!tasktatus.equals("6")) {
                            if (bean.getRole() == 1 || bean.getRole() == 3) {
                                title.setText(R.string.participateDoc_title);
                                add.setVisibility(View.VISIBLE);

                            } else {
                                title.setText(R.string.participateDoc_title);
                            }
                        } else {
                            title.setText(R.string.participateDoc_title);
                        }
                        if (bean.getTasktype().equals("7") || bean.getTasktype().equals("8") || isSubei) {
                            add.setVisibility(View.GONE);
                        }
                    }
                    break;
                case get_task_info_fail:
                case 6:
                    final String errormsg = (String) msg.obj;
                    Toast.makeText(RemoteEditDoctorAndExpertListsActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                    break;
                // Codes 16 and 17 answer changeTaskExpert, started from onActivityResult; both
                // dismiss the loading view shown before that call, and 17 shows the message in
                // msg.obj.
                case 16:
                    // expert changed
                    dissWeiXinLoading();
                    finish();
                    break;
                case 17:
                    dissWeiXinLoading();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                // Both delete outcomes call processLogic, which refetches task details and,
                // through this handler, the doctor list.
                case delete_DOCTOR_ok:
                    String delete_doctor = (String) msg.obj;
                    processLogic();
                    Toast.makeText(mContext, R.string.delete_successful, Toast.LENGTH_SHORT).show();
                    break;
                case delete_DOCTOR_fail:
                    String fail = (String) msg.obj;
                    Toast.makeText(mContext, fail, Toast.LENGTH_SHORT).show();
                    processLogic();
                    break;
            }
        }
    };

    /**
     * Exposes the task id resolved in loadViewLayout.
     */
    public String getTaskid() {
        return taskid;
    }

    /**
     * Setting the shared static list to null pairs with the fresh list created in loadViewLayout,
     * so the list this screen created does not outlive it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor = null;
    }

    /**
     * Reads the launch data. The bean extra is optional: when present, its task id and type are
     * used; otherwise the plain "taskid" extra is used, and a still-empty type falls back to the
     * "tasktype" extra. Reading the parcelable is wrapped in try/catch, so a failure there leaves
     * bean null and takes the fallback path.
     */
    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.activity_edit_doctors);
        // Starts a new empty shared list for this screen; getDoctorList fills it after each
        // successful fetch.
        RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor = new ArrayList<DoctorInfo>();
        try {
            bean = getIntent().getParcelableExtra("ImproveTaskDocumentBean");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean != null) {
            taskid = bean.getTaskid();
            tasktype = bean.getTasktype();
        } else {
            taskid = getIntent().getStringExtra("taskid");
        }
        if (TextUtils.isEmpty(tasktype)) {
            tasktype = getIntent().getStringExtra("tasktype");
        }
        isSubei = getIntent().getBooleanExtra("IS_SUBEI", false);
    }

    @Override
    protected void findViewById() {
        title = findViewById(R.id.tv_title);
        back = findViewById(R.id.ll_back);
        add = findViewById(R.id.tv_add);
        mListview = findViewById(R.id.rv_add_participate_doctor);
    }

    /**
     * Fetches the task's doctors for the current account and rebuilds the adapter with them. The
     * adapter receives role 1 and role 3 flags plus status and type, so bean and tasktatus must
     * already be set; the handler sets them before calling this. Errors and non-zero codes leave
     * the previous list and adapter in place without a message.
     */
    private void getDoctorList() {
        RetrofitManager.getInstance().getService().getTaskDoctorList(taskid, MyApplication.getInstance().accountID)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<List<DoctorInfo>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBase<List<DoctorInfo>> base) {
                        if (base.getCode() == 0) {
                            mDcDatasandmEXDatas = base.getData();
                            mAdapter = new RemoteEditDoctorsAdapter(RemoteEditDoctorAndExpertListsActivity.this,
                                    mDcDatasandmEXDatas, bean.getRole() == 1, bean.getRole() == 3, tasktatus, tasktype);
                            mListview.setAdapter(mAdapter);
                            // Replaces rather than appends. Each successful fetch sets the shared
                            // static list to the fetched doctors, unless the screen is already gone.
                            if (RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor != null) {
                                RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor.clear();
                                RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor.addAll(mDcDatasandmEXDatas);
                            }
                        }
                    }
                });
    }

    /**
     * Applies the action-sheet theme, then wires the add button to a flow chosen by the bean's
     * task type, and wires the back area to onBackPressed so it returns the same result code as
     * the system back key.
     */
    @Override
    protected void setListener() {
        setTheme(R.style.ActionSheetStyleIOS7);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type "12" offers a choice from a string array: the first entry opens
                // NanJingExpertTeamActivity, and any other entry goes to jumpToNanjingYilianti.
                // Both use request code ADD_DOCTOR_RESULTCODE, so a successful pick closes this
                // screen.
                if (bean.getTasktype().equals("12")) {//南京
                    final String[] strs = getResources().getStringArray(R.array.change_export_item_list2);
                    actionSheetbuilder = ActionSheet.createBuilder(mContext,
                            getSupportFragmentManager())
                            .setCancelButtonTitle(
                                    getString(com.aries.ui.widget.R.string.cancel))
                            .setOtherButtonTitles(strs)
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet,
                                                      boolean isCancel) {
                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet,
                                                               int index) {
                                    if (index == 0) {
                                        // getIntent returns this activity's own intent object,
                                        // which is retargeted and extended in place, so the
                                        // chooser also receives every extra this screen was
                                        // started with.
                                        Intent i = getIntent();
                                        i.setClass(mContext, NanJingExpertTeamActivity.class);
                                        i.putExtra(NanJingExpertTeamActivity.FROM_ACTIVITY, "add");
                                        i.putExtra(NanJingExpertTeamActivity.FROM_TASKID, bean.getTaskid());
                                        startActivityForResult(i, ADD_DOCTOR_RESULTCODE);
                                    } else {
                                        jumpToNanjingYilianti();
                                    }
                                }
                            });
                    actionSheetbuilder.show();
                } else if (bean.getTasktype().equals("2")) {
                    // Type "2": the shared selection in ConsultActivity is emptied first so the
                    // result handled under NEW_ADD holds only this pick, and the chooser gets the
                    // accids of doctors already on the task.
                    if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                        ConsultActivity.selctedDoctors.clear();
                    }
                    ArrayList<String> accids = new ArrayList<String>();
                    for (DoctorInfo dc : mDcDatasandmEXDatas) {
                        accids.add(dc.getAccid());
                    }
                    Intent i2 = new Intent();
                    i2.setClass(mContext, SynergismExpertActivity.class);
                    i2.putExtra("selecteddoctors", accids);
                    i2.putExtra("hospitalId", bean.getHospitalid());
                    i2.putExtra("departmentid", bean.getTaskDepartmentid());
                    i2.putExtra("tasktype", bean.getTasktype());
                    startActivityForResult(i2, NEW_ADD);
                } else if (bean.getTasktype().equals("29")) {
                    // Types "29" and "30" behave alike: a dialog lets the user pick single doctors
                    // or a team, and both paths pass the shared selection list, emptied just
                    // before, and return under NEW_ADD.
                    if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                        ConsultActivity.selctedDoctors.clear();
                    }
                    new SelectDoctorDialog.Builder(mContext).setListener(new SelectDoctorDialog.OnListener() {
                        @Override
                        public void onDoctor() {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ChoseSynergismExpertsActivity.class);
                            intent.putExtra("tasktype", "29");
                            intent.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
                            intent.putExtra("comefrom", "29");
                            startActivityForResult(intent, NEW_ADD);
                        }

                        @Override
                        public void onTeam() {
                            Intent intent2 = new Intent();
                            intent2.setClass(mContext, SelectSynergismMdtGroupActivity.class);
                            intent2.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
                            intent2.putExtra("hospitalid", MyApplication.getInstance().hospitalId);
                            intent2.putExtra("from", "newconsul");
                            startActivityForResult(intent2, NEW_ADD);
                        }
                    }).show();
                } else if (bean.getTasktype().equals("30")) {
                    if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                        ConsultActivity.selctedDoctors.clear();
                    }
                    new SelectDoctorDialog.Builder(mContext).setListener(new SelectDoctorDialog.OnListener() {
                        @Override
                        public void onDoctor() {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ChoseSynergismExpertsActivity.class);
                            intent.putExtra("tasktype", "30");
                            intent.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
                            intent.putExtra("comefrom", "30");
                            startActivityForResult(intent, NEW_ADD);
                        }

                        @Override
                        public void onTeam() {
                            Intent intent2 = new Intent();
                            intent2.setClass(mContext, SelectSynergismMdtGroupActivity.class);
                            intent2.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
                            intent2.putExtra("hospitalid", MyApplication.getInstance().hospitalId);
                            intent2.putExtra("from", "newconsul");
                            startActivityForResult(intent2, NEW_ADD);
                        }
                    }).show();
                } else {
                    // Any other type opens ChoseDoctorActivity through the reused launch intent. A
                    // fresh PublishTask holding the current type and autodata is stored in
                    // ConsultActivity.mPublishTask, and the current doctors, effects list, task id
                    // and role (as a string) are passed along. The search hospital depends on
                    // role: 1 uses the task hospital, 3 uses the expert hospital, and other roles
                    // send no hospital extras.
                    Intent i = getIntent();
                    i.setClass(mContext, ChoseDoctorActivity.class);
                    i.putExtra("comefrom", "EditDoctorAndExpertListsActivity");
                    ConsultActivity.mPublishTask = new PublishTask();
                    ConsultActivity.mPublishTask.setTasktype(tasktype);
                    ConsultActivity.mPublishTask.setAutodata(autodata);
                    i.putParcelableArrayListExtra("addedDoctor", (ArrayList<? extends Parcelable>) mDcDatasandmEXDatas);
                    i.putIntegerArrayListExtra("effects", (ArrayList<Integer>) effectListExceptParticipateClinic);
                    i.putExtra("participated", true);
                    i.putExtra("taskid", taskid);
                    i.putExtra("role", "" + bean.getRole());
                    i.putExtra("tasktype", tasktype);
                    if (bean.getRole() == 1) {
                        i.putExtra("searchHospitalid", bean.getHospitalid());
                        i.putExtra("hospitalidName", bean.getHospital());
                    } else if (bean.getRole() == 3) {
                        i.putExtra("searchHospitalid", bean.getExpertHospitalid());
                        i.putExtra("hospitalidName", bean.getExpertHospitalidName());
                    }
                    startActivityForResult(i, ADD_DOCTOR_RESULTCODE);
                }
            }
        });
        back.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Opens ChoseDoctorForNanjingActivity with the same extras and shared PublishTask set-up as
     * the default add flow; only the target screen differs, and the request code is again
     * ADD_DOCTOR_RESULTCODE.
     */
    private void jumpToNanjingYilianti() {
        Intent i = getIntent();
        i.setClass(mContext, ChoseDoctorForNanjingActivity.class);
        i.putExtra("comefrom", "EditDoctorAndExpertListsActivity");
        ConsultActivity.mPublishTask = new PublishTask();
        ConsultActivity.mPublishTask.setTasktype(tasktype);
        ConsultActivity.mPublishTask.setAutodata(autodata);
        i.putParcelableArrayListExtra("addedDoctor", (ArrayList<? extends Parcelable>) mDcDatasandmEXDatas);
        i.putIntegerArrayListExtra("effects", (ArrayList<Integer>) effectListExceptParticipateClinic);
        i.putExtra("participated", true);
        i.putExtra("taskid", taskid);
        i.putExtra("role", "" + bean.getRole());
        i.putExtra("tasktype", tasktype);
        if (bean.getRole() == 1) {
            i.putExtra("searchHospitalid", bean.getHospitalid());
            i.putExtra("hospitalidName", bean.getHospital());
        } else if (bean.getRole() == 3) {
            i.putExtra("searchHospitalid", bean.getExpertHospitalid());
            i.putExtra("hospitalidName", bean.getExpertHospitalidName());
        }
        startActivityForResult(i, ADD_DOCTOR_RESULTCODE);
    }

    /**
     * Loads task details. With IS_SUBEI set, a token is fetched first and stored in DemoCache, and
     * only after that does a pool thread call the IS_SUBEI endpoint; the token-failure callback is
     * empty. Otherwise refreshUIData picks the endpoint by type. Results reach the handler, which
     * then fetches the doctor list.
     */
    @Override
    protected void processLogic() {
        if (isSubei) {
            CommonUtils.getToken(new CommonUtils.TokenValidate() {
                @Override
                public void onTokenSuccess(String token) {//token刷新成功
                    DemoCache.setToken(token);
                    // The NetTool call runs off the main thread and reports back through the
                    // handler.
                    ThreadPoolManager.getInstance().addTask(() -> {
                        NetTool.getInstance().getChatActivityTempData_subei(RemoteEditDoctorAndExpertListsActivity.this, taskid, handler);
                    });
                }

                @Override
                public void onTokenFail(String fail) {
                }
            }, false, false, mContext, MyApplication.getInstance().accountID, "4.0.30");
        } else {
            refreshUIData();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; a cancelled chooser leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // For these request codes this screen simply closes; it does not refetch the list.
                case ADD_DOCTOR_RESULTCODE:
                case edit_DOCTOR_RESULTCODE:
                    finish();
                    break;
                case NEW_ADD:
                    // Works on a copy of the shared selection and removes each entry whose accid
                    // matches a doctor already on the task, so only new doctors are sent. Example:
                    // a selection of A, B, C with B already listed leaves A and C; a selection of
                    // only B leaves nothing, and no request or loading view follows.
                    ArrayList<DoctorInfo> totalDoctorList1 = new ArrayList<>();
                    totalDoctorList1.addAll(ConsultActivity.selctedDoctors);
                    Iterator<DoctorInfo> iterator = totalDoctorList1.iterator();
                    while (iterator.hasNext()) {
                        DoctorInfo doctorInfo = iterator.next();
                        for (DoctorInfo doctorInfo2 : mDcDatasandmEXDatas) {
                            if (doctorInfo.getAccid().equals(doctorInfo2.getAccid())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    if (totalDoctorList1.size() > 0) {
                        // Only fields marked with Gson's @Expose are serialized into the JSON
                        // string the server receives.
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        String doctorListStr = gson.toJson(totalDoctorList1);
                        showWeiXinLoading();
                        RetrofitManager.getInstance().getService()
                                .addDoctorToTask(MyApplication.getInstance().accountID, bean.getTaskid(), doctorListStr)
                                .compose(RxSchedulersHelper.applySchedulersImmediately())
                                .subscribe(new Subscriber<ResponseBase>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(final Throwable e) {
                                        dissWeiXinLoading();
                                        // Network failures go to HttpExceptionUtil; its retry
                                        // callback is empty, and cancelling shows the exception
                                        // message.
                                        HttpExceptionUtil.retrofitException(e, RemoteEditDoctorAndExpertListsActivity.this, new HttpExceptionUtil.IReconnect() {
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
                                    public void onNext(ResponseBase base) {
                                        dissWeiXinLoading();
                                        // On success the doctor list is fetched again, which also
                                        // refreshes the shared static copy; a non-zero code shows
                                        // the server message instead.
                                        if (base.getCode() == 0) {
                                            getDoctorList();
                                        } else {
                                            CommonUtils.showToast(mContext, base.getMsg());
                                        }
                                    }
                                });
                    }
                    break;
                // Expert change: the chooser returns an accid under "singleDoctorInfo". A null
                // data intent skips the call; otherwise the loading view stays up until the
                // handler receives code 16 or 17.
                case edit_DOCTOR_RESULT:
                    if (data != null) {
                        String accid = data.getStringExtra("singleDoctorInfo");
                        Log.e("accid", "accid=" + accid);
                        showWeiXinLoading();
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                NetTool.getInstance().changeTaskExpert(taskid, accid, handler);
                            }
                        });
                    }
                    break;

            }
        }
    }

    /**
     * Picks the task-details endpoint by type on a pool thread: "8", "9", "12", "14" and "28" each
     * have their own call, "29" and "30" share one, and any other or empty type uses the general
     * call. Every call gets the handler, which parses the result on the main thread.
     */
    private void refreshUIData() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(tasktype) && tasktype.equals("8")) {
                    NetTool.getInstance().getChatActivityTempData2(taskid, handler);
                } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("9")) {
                    NetTool.getInstance().getChatActivityTempData3(taskid, handler);
                } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("12")) {
                    NetTool.getInstance().getChatActivityTempDataNanjing(taskid, handler);
                } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("14")) {
                    NetTool.getInstance().getChatActivityTempDataRemoteClinic(taskid, handler);
                } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("28")) {
                    NetTool.getInstance().getRemoteConsultationTempData(taskid, handler);
                } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("29")) {
                    NetTool.getInstance().getRemoteTempData(taskid, handler);
                } else if (!TextUtils.isEmpty(tasktype) && tasktype.equals("30")) {
                    NetTool.getInstance().getRemoteTempData(taskid, handler);
                } else {
                    NetTool.getInstance().getChatActivityTempData(taskid, handler);
                }
            }
        });
    }

    /**
     * setResult has to come before super.onBackPressed, which finishes the activity and hands back
     * whatever result is set at that moment.
     */
    @Override
    public void onBackPressed() {
        // The caller receives the refetch result code on every back press, whether or not anything
        // changed.
        setResult(TeamMessageActivity.fresh_ImproveTaskDocumentBean_data);
        super.onBackPressed();
    }

    /**
     * Returns the current type, which the handler overwrites from each fetched bean, so it can
     * differ from the launch value.
     */
    public String getTasktype() {
        return tasktype;
    }

    /**
     * Removes one doctor by its doctor id on a pool thread: type "12" uses the Nanjing removal
     * call and every other type uses the general one. The handler's delete_DOCTOR_ok and
     * delete_DOCTOR_fail cases then refetch details either way.
     */
    public void deletDoctor(DoctorInfo itemContact) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            public void run() {
                //南京删除医生
                if (!TextUtils.isEmpty(tasktype) && tasktype.equals("12")) {
                    NetTool.getInstance().removeDoctorNanjing(RemoteEditDoctorAndExpertListsActivity.this, MyApplication.getInstance().accountID, taskid, itemContact.getDoctorid(), handler);
                } else {
                    NetTool.getInstance().removeDoctorFromTask_zhai(RemoteEditDoctorAndExpertListsActivity.this, MyApplication.getInstance().accountID, taskid, itemContact.getDoctorid(), handler);
                }
            }
        });
    }
}
