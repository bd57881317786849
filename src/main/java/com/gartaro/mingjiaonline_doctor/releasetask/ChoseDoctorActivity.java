/*
 * Lets the user pick a department, then a doctor in it, then that doctor's duty, and hands the
 * result back to the screen that opened it. Extras read in loadViewLayout and processLogic decide
 * which fields are fixed or hidden. Taps open child screens or option pickers. Choices come back
 * through onNewIntent, which starts doctor-list requests on the thread pool. Network replies
 * arrive as messages on mHandler, which fills mDoctors and the hospital list. On confirm, the
 * chosen DoctorInfo is either returned at once as the "addDoctor" extra or first posted to the
 * task on the server, and returned after mHandler gets add_DOCTOR_ok.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.HosptailActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceFromNetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医生
 */
public class ChoseDoctorActivity extends BaseActivity{


    /**
     * Message code that mHandler receives 15 seconds after addDoctorToTask starts. Any other
     * message cancels it before it fires.
     */
    public static final int TIME_OUT = 6;

    /**
     * Last InfoDataBean picked from the duty picker or delivered by onNewIntent. Which one it is
     * depends on the branch that last wrote it.
     */
    private InfoDataBean selectBean;

    private Button bt_back;
    private TextView tv_right;
    private RelativeLayout mRlhospital;//医院
    /**
     * 选择医生
     */
    private TextView mTvDoctorSelected;//医生列表
    /**
     * 选择医生职务
     */
    private TextView mTvdoctor_duty;
    /**
     * 医院名称
     */
    private TextView mTvHospitalName;
    /**
     * 选择的科室
     */
    private TextView mTvDepartmentSelected;
    /**
     * 科室选择器
     */
    private RelativeLayout mRlDepartmentSelector;
    /**
     * 医生选择器
     */
    private RelativeLayout mRlDoctorSelector;
    private RelativeLayout effect;//职务
    /**
     * 选择的科室的Id
     */
    private String mCurrentDepartmentSelctedId;
    /**
     * 选择的科室的name
     */
    private String mDeparmentName,mYiyuan;
    private Context mContext;
    private AccountInfo user;
    private List<DoctorInfo> addedDoctor;
    private String comefrom;
    private RelativeLayout mRlSearch;
    private String mDoctorName;
    InputMethodManager mImm;
    /**
     * 科室列表
     */
    private ArrayList<InfoDataBean> mDepartments;
    /**
     * 医生职务
     */
    private ArrayList<InfoDataBean> mDoctorIntents;
    private ArrayList<InfoDataBean> mDutyItems;
    private OptionsPickerView functionOptions;//功能选择器
    /**
     * 选择医生的选项
     */
    private OptionsPickerView pvOptions;

    /**
     * Task type as a string: either the published task's type from ConsultActivity, or the
     * "taskType" int extra, which becomes "-1" when absent. It selects duty labels, hospital
     * options and doctor-list arguments.
     */
    private String taskType;
    private localDatas mLocalDatas;
    /**
     * Hospital id chosen through the hospital picker ("hosptail_chose"). It overrides
     * searchHospitalid only while searchHospitalid itself is non-empty.
     */
    private String selectHosptialId;
    /**
     * searchType is set to "all" only in the edit-list branches that enable the hospital picker,
     * and is forwarded to the search screen.
     */
    private String searchHospitalid, searchType;
    /**
     * Request code used when opening SearchDoctorActivity.
     */
    private final int DOCTOR_TO_SEARCH = 2;
    /**
     * True only when opened from ParticipateDoctorActivity. It is passed to the search screen and
     * to most doctor-list requests.
     */
    private boolean isTaskBefore;
    private String hospitalidName;
    private int intentid;
    /**
     * Doctor that addDoctorToTask refuses to add again, compared by doctor id.
     */
    String previousDoctorId;//之前的医生，无法再添加同一个人进任务

    @Override
    protected void loadViewLayout() {

        // setContentView must run before any findViewById call in findViewById(), or those lookups
        // return null.
        mContext = this;
        setSystemUIVisibility();
        setContentView(R.layout.acitivity_chose_doctor);

        // Opening screen tag. Its values "ParticipateDoctorActivity",
        // "EditDoctorAndExpertListsActivity" and "test" each change which fields processLogic
        // locks or hides.
        comefrom = getIntent().getStringExtra("comefrom");
        searchHospitalid = getIntent().getStringExtra("searchHospitalid");
        hospitalidName = getIntent().getStringExtra("hospitalidName");
        // -1 marks "no fixed duty". Any other value becomes the locked duty in "test" mode and is
        // echoed back on success.
        intentid = getIntent().getIntExtra("intentid", -1);

        if (getIntent().hasExtra("previousId")) {
            previousDoctorId = getIntent().getStringExtra("previousId");
        }

    }

    @Override
    protected void findViewById() {

        mRlhospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        effect=(RelativeLayout)findViewById(R.id.rl_doctor_duty);
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_right = (TextView) findViewById(R.id.tv_right);

        mTvHospitalName = (TextView) findViewById(R.id.tv_activity_create_new_task_hospital_name);
        mTvDepartmentSelected = (TextView) findViewById(R.id.tv_activity_create_new_task_department_selected);
        mTvDoctorSelected = (TextView) findViewById(R.id.tv_activity_create_new_task_doctor_selected);

        mTvdoctor_duty = (TextView) findViewById(R.id.tv_doctor_duty);

        mRlDepartmentSelector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_department_selector);
        mRlDoctorSelector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_doctor_selector);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);


        // Doctor picker. It is filled from mDoctors each time the doctor row is tapped, so its
        // indices line up with that list.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Keeps a reference to the element inside mDoctors, so the setters run on confirm
                // also change that list entry.
                selectDoctorInfo = mDoctors.get(options1);
                mTvDoctorSelected.setText(selectDoctorInfo.getTrueName());
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setText(R.string.select_doctos);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData delivers the current wheel position to onOptionsSelect.
                        // Dismissing first would close the picker without a selection being made.
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
            }
        }).setBgColor(0xffd3d5da).setOutSideCancelable(true).setContentTextSize(20).build();


        // Duty picker. It is filled from mDutyItems, which is rebuilt on each tap of the duty
        // field.
        functionOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectBean = mDutyItems.get(options1);
                mTvdoctor_duty.setText(selectBean.getItemName());
                // Clearing first keeps exactly one duty id in effectsIds. For example, picking the
                // item with id "4" leaves [4].
                effectsIds.clear();
                effectsIds.add(Integer.parseInt(selectBean.getItemId()));
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setText(R.string.duty_hint);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        functionOptions.returnData();
                        functionOptions.dismiss();
                    }
                });
            }
        }).setBgColor(0xffd3d5da).setOutSideCancelable(true).setContentTextSize(20).build();


        // Used to hide the soft keyboard before a picker is shown over the form.
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


    }

    @Override
    protected void setListener() {

        bt_back.setOnClickListener(mOnClickListener);
        tv_right.setOnClickListener(mOnClickListener);
        mRlDepartmentSelector.setOnClickListener(mOnClickListener);
        mTvdoctor_duty.setOnClickListener(mOnClickListener);
        mRlDoctorSelector.setOnClickListener(mOnClickListener);
        mRlSearch.setOnClickListener(mOnClickListener);

    }


    /**
     * Single click handler for every tappable row. The hospital row is only wired to it in the
     * processLogic branches that enable hospital choice.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_back:
                    finish();
                    break;
                /**
                 * 科室选择
                 */
                case R.id.rl_activity_create_new_task_department_selector: {
                    Intent intent = new Intent();
                    intent.putExtra("from", "create_new_task");
                    intent.setClass(mContext, ProvinceFromNetActivity.class);
                    intent.putExtra("needdepartmentall",true);
                    String hospitalid;

                    // Hospital choice order: when no search hospital was passed in, the account's
                    // own hospital is used even if selectHosptialId is set. Otherwise
                    // selectHosptialId wins over searchHospitalid. Example: searchHospitalid "12",
                    // selectHosptialId "" gives "12". The department branch of onNewIntent repeats
                    // this rule.
                    if(TextUtils.isEmpty(searchHospitalid)){
                        hospitalid= user.getHospitalid();

                    }else if(!TextUtils.isEmpty(selectHosptialId)){

                        hospitalid=selectHosptialId;
                    }else{

                        hospitalid=searchHospitalid;
                    }

                    intent.putExtra("DepartmentId", mCurrentDepartmentSelctedId);
                    intent.putExtra("hospitalid", hospitalid);

                    // The chosen department comes back through onNewIntent's fallback branch,
                    // which reads the "cickProvince" extra.
                    startActivityForResult(intent, SELECT_DEPARTMENT);
                }
                    break;
                /**
                 * 医生选择
                 */
                case R.id.rl_activity_create_new_task_doctor_selector:
                    // A department must be chosen first, because mDoctors is only loaded for a
                    // department.
                    if (TextUtils.isEmpty(mTvDepartmentSelected.getText().toString())) {
                        CommonUtils.showToast(mContext, getString(R.string.select_depart_str));
                        return;
                    }
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // mDoctors may still be empty while the request started in onNewIntent is
                    // running. In that case the user gets a toast instead of an empty picker.
                    if (null != mDoctors && mDoctors.size() > 0) {
                        pvOptions.setPicker(mDoctors);
                        pvOptions.show();
                    } else {
                        CommonUtils.showToast(mContext, getString(R.string.no_doctor_datainfo));

                    }
                    break;
                case R.id.tv_right: {
                    //这里需要判断是否填写正确
                    if (TextUtils.isEmpty(mTvDepartmentSelected.getText().toString())) {
                        CommonUtils.showToast(mContext, getString(R.string.select_depart_str));
                        return;
                    }
                    if (TextUtils.isEmpty(mTvDoctorSelected.getText().toString())) {
                        CommonUtils.showToast(mContext, getString(R.string.select_doctor_name));
                        return;
                    }

                    if (TextUtils.isEmpty(mTvdoctor_duty.getText().toString())) {
                        CommonUtils.showToast(mContext, getString(R.string.duty_hint));
                        return;
                    }
                    //需要处理判断是否添加进来的是否已经存在
                    if (isContainDotor(selectDoctorInfo)) {
                        // Duplicates are detected by doctor id against the "addedDoctor" list
                        // passed in by the caller.
                        Toast.makeText(mContext, R.string.doctor_alreay_added, Toast.LENGTH_SHORT).show();
                    } else {
                        // The doctor keeps the area and hospital of the list or search it came
                        // from; only one without a hospital takes the logged-in account's. The
                        // department id and name come from this screen.
                        if (TextUtils.isEmpty(selectDoctorInfo.getHospitalId())) {
                            selectDoctorInfo.setAreaId(user.getAreaid());
                            selectDoctorInfo.setHospitalId(user.getHospitalid());
                            selectDoctorInfo.setProvinceName(user.getAreaStr());
                            selectDoctorInfo.setCityName(user.getAreaStr());
                            selectDoctorInfo.setHospitalName(user.getHospital().getName());
                        }
                        // Department id and name are always overwritten from this screen's current
                        // selection, even for a doctor picked through search.
                        selectDoctorInfo.setDepartmentId(mCurrentDepartmentSelctedId);
                        selectDoctorInfo.setDepartmentName(mDeparmentName);
                        // The effect ids are joined with "," as separator into one string, which
                        // is stored next to the list itself.
                        String intentid = StringUtil.join(effectsIds, ",");
                        selectDoctorInfo.setIntentid(intentid);
                        selectDoctorInfo.setEffect(effectsIds);
                        // Only when neither the "participated" extra is true nor comefrom is
                        // "test" is the doctor returned without a server call. Otherwise it is
                        // added to the task first and returned from the add_DOCTOR_ok message.
                        if (!getIntent().getBooleanExtra("participated", false) && !"test".equals(comefrom)) {

                            Intent intent = new Intent();
                            intent.putExtra("addDoctor", selectDoctorInfo);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            addDoctorToTask(selectDoctorInfo.getDoctorid(),effectsIds);
                        }
                    }
                }
                break;
                // Tapping the duty label has no effect where processLogic made it unclickable.
                case R.id.tv_doctor_duty:
                    // The duty list is rebuilt on every tap in the fixed order 1, 4, 2, 3. It is kept
                    // apart from mDoctorIntents, which the local data load replaces.
                    mDutyItems = new ArrayList<>();
                    mDutyItems.add(new InfoDataBean("1", getString(R.string.doctor_duty1)));
                    mDutyItems.add(new InfoDataBean("4", getString(R.string.doctor_duty4)));
                    mDutyItems.add(new InfoDataBean("2", getString(R.string.doctor_duty2)));

                    // Only task type "1" uses the duty3a wording for id 3. Every other type,
                    // including "-1", uses duty3b.
                    if (!TextUtils.isEmpty(taskType) && taskType.equals("1")) {
                        mDutyItems.add(new InfoDataBean("3", getString(R.string.doctor_duty3a)));
                    } else {
                        mDutyItems.add(new InfoDataBean("3", getString(R.string.doctor_duty3b)));
                    }

                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    functionOptions.setPicker(mDutyItems);
                    functionOptions.show();
                    break;
                case R.id.rl_search:
                    // Reuses the incoming Intent, so every original extra, such as "taskid",
                    // "addedDoctor" and "effects", travels to the search screen. "comefrom" is
                    // replaced with "doctor" and the original value is kept as "beforecomefrom".
                    Intent intent1 = getIntent();
                    intent1.setClass(mContext, SearchDoctorActivity.class);
                    intent1.putExtra("isTaskBefore", isTaskBefore);
                    intent1.putExtra("isFromImageDoctor", getIntent().getBooleanExtra("isFromImageDoctor", false));
                    intent1.putExtra("beforecomefrom", comefrom);
                    // True when the title was switched to the change-doctor text, which
                    // processLogic does only for comefrom "test".
                    intent1.putExtra("genghuanyisheng", ((TextView) findViewById(R.id.tv_title)).getText().equals(getString(R.string.change_doctor)));
                    intent1.putExtra("comefrom", "doctor");

                    if (!TextUtils.isEmpty(searchHospitalid)) {
                        intent1.putExtra("searchHospitalid", searchHospitalid);
                    }
                    if (!TextUtils.isEmpty(searchType)) {
                        intent1.putExtra("searchType", searchType);
                    }
                    startActivityForResult(intent1, DOCTOR_TO_SEARCH);


                    break;
                //选择医院
                case R.id.rl_hospital:
                    // The list is filled from mHandler messages 20 or 4118. Until one arrives, the
                    // hospital screen is not opened.
                    if (choseHelpHospitals != null && choseHelpHospitals.size() > 0) {
                        Intent intent2 = new Intent();
                        intent2.setClass(mContext, HosptailActivity.class);
                        intent2.putExtra("from", "ChoseDoctorActivity");
                        if (!TextUtils.isEmpty(selectHosptialId)) {
                            intent2.putExtra("hospitalid", selectHosptialId);
                        } else {
                            intent2.putExtra("hospitalid", searchHospitalid);

                        }
                        intent2.putParcelableArrayListExtra("Hosptail", choseHelpHospitals);
                        // Started without a result request. The chosen hospital is handled by
                        // onNewIntent under action "hosptail_chose".
                        startActivity(intent2);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                    } else {
                        CommonUtils.showToast(mContext, getString(R.string.no_hopstail_datainfo));
                    }
                    break;
            }

        }


    };
    /**
     * Message codes shared with NetTool callbacks and the request code for department selection.
     * 20 and 4118 below are handled by number.
     */
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 0x1004;
    public static final int SELECT_DEPARTMENT = 0x1007;
    public static final int SELECT_docotor = 0x1008;
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 0x1015;
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 0x1003;

    private List<Integer> effectsHaveSelected;//传递的已经有的功能
    public static final int add_DOCTOR_ok = 0x1005;
    public static final int add_DOCTOR_fail = 0x1006;
    /**
     * Created as a field while the activity is being constructed, so its messages are handled on
     * the UI thread, where the view updates below are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Any reply arriving first cancels the pending 15-second TIME_OUT. The TIME_OUT
            // message itself only reaches the loading dismissal below.
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            // Runs for every message, including TIME_OUT, so the loading dialog never outlasts the
            // 15-second limit set in addDoctorToTask.
            dissWeiXinLoading();
            switch (msg.what) {
                case OBTAIN_DOCTOR_LIST_DATA_NULL:

                    mTvDoctorSelected.setHint(R.string.this_depart_hasno_data);

                    break;
                case add_DOCTOR_ok:

                    Intent intent = new Intent();
                    // The server call in addDoctorToTask used role "2", so the returned bean is
                    // marked the same way.
                    selectDoctorInfo.setRole("2");
                    // intentid is echoed back only when the caller passed one, which happens in
                    // "test" mode.
                    if (intentid != -1) {
                        intent.putExtra("intentid", intentid);
                    }
                    intent.putExtra("addDoctor", selectDoctorInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case add_DOCTOR_fail:
                    // The reply object is expected to be the server's error text for the add
                    // request.
                    String s = (String) msg.obj;
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                    break;
                case OBTAIN_DOCTOR_LIST_SUCCESS:
                    ArrayList<DoctorInfo> doctors = (ArrayList<DoctorInfo>) msg.obj;
                    // An empty or null list does not overwrite mDoctors. The department branch of
                    // onNewIntent has already cleared it, so the picker will report no data.
                    if (doctors != null && doctors.size() > 0) {
                        mDoctors = doctors;
                        mTvDoctorSelected.setHint(R.string.select_doctor_name);
                    } else {
                        mTvDoctorSelected.setHint(R.string.this_depart_hasno_data);
                    }
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_fail:
                    // The reply may arrive after the user has left. Returning avoids a toast on a
                    // destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                    String errormessage = (String) msg.obj;
                    if (!TextUtils.isEmpty(errormessage)) {
                        CommonUtils.showToast(ChoseDoctorActivity.this, errormessage);
                    }
                    break;

                // 全部医院列表
                case 20:

                    // Full hospital list. When the caller named a hospital, that hospital is put
                    // at index 0 so it shows first.
                    choseHelpHospitals = (ArrayList<InfoDataBean>) msg.obj;
                    if (!TextUtils.isEmpty(hospitalidName)) {
                        choseHelpHospitals.add(0, new InfoDataBean(searchHospitalid, hospitalidName));
                    }
                    break;
                // 协作医院列表
                case 4118:
                    Bundle data = msg.getData();

                    // The coordination-hospital request started in processLogic delivers its list
                    // in the bundle under "allhos", replacing any earlier list.
                    choseHelpHospitals = data.getParcelableArrayList("allhos");
                    break;
            }

        }
    };
    private ArrayList<String> ids = new ArrayList();
    /**
     * Duty ids for the doctor being added. Pickers and locked branches keep it to one id, except
     * that the locked branches add 3 without clearing first.
     */
    private List<Integer> effectsIds = new ArrayList<>();//选择的功能的id
    /**
     * Hospitals offered by the hospital row. It starts empty, so that row shows a toast until a
     * list arrives.
     */
    private ArrayList<InfoDataBean> choseHelpHospitals = new ArrayList<>();//可以协作的医院列表，查看任务列表

    /**
     * 初始化加载数据和操作完成后的数据更新
     */
    @Override
    protected void processLogic() {
        // Duty ids the task already has. The "dotctors_back" branch of onNewIntent rejects picking
        // one of them again.
        effectsHaveSelected = getIntent().getIntegerArrayListExtra("effects");
        addedDoctor = getIntent().getParcelableArrayListExtra("addedDoctor");
        // A task currently being published takes priority over the "taskType" extra.
        if (ConsultActivity.mPublishTask == null) {
            taskType = String.valueOf(getIntent().getIntExtra("taskType", -1));
        } else {
            taskType = ConsultActivity.mPublishTask.getTasktype();
        }
        /**
         * 用户名
         */
        String userName = MyApplication.getInstance().userName;
        // Logged-in account. Its hospital, area and department fill every gap that the intent
        // leaves.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        // A hospital name passed in replaces the account's own hospital name in the header.
        if (!TextUtils.isEmpty(hospitalidName)) {
            mTvHospitalName.setText(hospitalidName);
        } else {
            mTvHospitalName.setText(user.getHospital().getName());
        }

        // Local department and duty lists load in the background. These fields are written from
        // the pool thread without synchronisation.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mLocalDatas = CommonUtils.getLocalDatas(mContext, user.getDepartmentid());
                mDepartments = mLocalDatas.getDepartments();
                mDoctorIntents = mLocalDatas.getDoctorintent();
            }
        });
        // When adding a participant, the duty is fixed to id 3 and cannot be changed.
        if (!TextUtils.isEmpty(comefrom) && comefrom.equals("ParticipateDoctorActivity")) {

            isTaskBefore = true;
            if (taskType.equals("1")) {
                mTvdoctor_duty.setText(R.string.doctor_duty3a);

            } else {
                mTvdoctor_duty.setText(R.string.doctor_duty3b);

            }
            mTvdoctor_duty.setClickable(false);
            effectsIds.add(3);

        }
        // For the edit list, a role "3" caller or task type "6" or "9" gets the duty fixed to id 3
        // and its arrow hidden. Task types "2" and "14" with role "1" instead allow picking
        // another hospital.
        if (!TextUtils.isEmpty(comefrom) && comefrom.equals("EditDoctorAndExpertListsActivity")) {
            isTaskBefore = false;
            if (getIntent() != null) {
                String role = getIntent().getStringExtra("role");
                if (!TextUtils.isEmpty(role) && role.equals("3")
                        || (!TextUtils.isEmpty(taskType) && (taskType.equals("6") || taskType.equals("9")))) {
                    if (taskType.equals("1")) {
                        mTvdoctor_duty.setText(R.string.doctor_duty3a);

                    } else {
                        mTvdoctor_duty.setText(R.string.doctor_duty3b);

                    }

                    mTvdoctor_duty.setClickable(false);
                    effectsIds.add(3);
                    findViewById(R.id.iv_function).setVisibility(View.GONE);

                    // Within the fixed-duty branch, types "2" and "14" also enable the hospital
                    // row and fetch the coordination hospitals for the task. The reply arrives as
                    // message 4118.
                    if (!TextUtils.isEmpty(taskType) && (taskType.equals("2") || taskType.equals("14"))) {
                        searchType = "all";
                        findViewById(R.id.iv_hops_add).setVisibility(View.VISIBLE);
                        mRlhospital.setOnClickListener(mOnClickListener);

                        //重新加载
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                String taskid = getIntent().getStringExtra("taskid");
                                NetTool.getInstance().getCoordinationHospital(taskid, user.getDoctorid(), mHandler);

                            }
                        });
                    }
                } else if (!TextUtils.isEmpty(taskType) && taskType.equals("7") && role.equals("1")) {
                    mTvdoctor_duty.setText(R.string.doctor_duty3b);

                    mTvdoctor_duty.setClickable(false);
                    effectsIds.add(3);
                    findViewById(R.id.iv_function).setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(taskType) && (taskType.equals("2") || taskType.equals("14")) && role.equals("1")) {
                    // Same hospital setup as above, for a role "1" caller on task type "2" or
                    // "14", while the duty stays selectable.
                    searchType = "all";
                    findViewById(R.id.iv_hops_add).setVisibility(View.VISIBLE);
                    mRlhospital.setOnClickListener(mOnClickListener);

                    //重新加载
                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            String taskid = getIntent().getStringExtra("taskid");


                            NetTool.getInstance().getCoordinationHospital(taskid, user.getDoctorid(), mHandler);

                        }
                    });

                }

            } else {
                findViewById(R.id.iv_function).setVisibility(View.VISIBLE);
            }
        }
        // Change-doctor mode: hospital and duty rows are hidden, and the duty comes from the
        // "intentid" extra.
        if (!TextUtils.isEmpty(comefrom) && comefrom.equals("test")) {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.change_doctor);
            mRlhospital.setVisibility(View.GONE);
            effect.setVisibility(View.GONE);
            if (intentid != -1) {
                mTvdoctor_duty.setClickable(false);
                effectsIds.add(intentid);
                // Only ids 1, 4 and 2 set a label. Any other id is still added to effectsIds, but
                // the duty text stays empty.
                switch (intentid) {
                    case 1:
                        mTvdoctor_duty.setText(R.string.doctor_duty1);
                        break;
                    case 4:
                        mTvdoctor_duty.setText(R.string.doctor_duty4);
                        break;

                    case 2:
                        mTvdoctor_duty.setText(R.string.doctor_duty2);
                        break;
                }
            }
        }
    }

    /**
     * 处理数据加载完成后需要对UI进行的操作
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Every child screen returns its choice under the same "cickProvince" key. The action
        // string tells which kind of choice it is, and the fallback branch treats an intent with
        // no matching action as a department choice.
        selectBean = intent.getParcelableExtra("cickProvince");
        String action = intent.getAction();


        // A new hospital invalidates the department and doctor, so both are cleared. mDoctors
        // itself is left as it was until a department is picked again.
        if (!TextUtils.isEmpty(action) && action.equals("hosptail_chose")) {
            mTvHospitalName.setText(selectBean.getItemName());

            selectHosptialId = selectBean.getItemId();
            mTvDoctorSelected.setText("");
            mCurrentDepartmentSelctedId = "";
            mTvDepartmentSelected.setText("");

        } else if (!TextUtils.isEmpty(action) && action.equals("dotctors_back")) {

            // Parses the duty id; a non-numeric item id would throw NumberFormatException here.
            int effectsid = Integer.parseInt(selectBean.getItemId());
            // Refuses a duty the task already has. For example, effects [1, 4] with a choice of 4
            // shows a toast and leaves the current duty.
            if (effectsHaveSelected != null && effectsHaveSelected.size() > 0 && effectsHaveSelected.contains(effectsid)) {
                CommonUtils.showToast(mContext, getString(R.string.this_duty_has_added));
                return;
            }

            //选择了任务
            mTvdoctor_duty.setText(selectBean.getItemName());
            effectsIds.clear();
            effectsIds.add(Integer.parseInt(selectBean.getItemId()));


        } else if (!TextUtils.isEmpty(action) && action.equals("search_dotctors")) {

            // A doctor found through search fills hospital, department and name at once.
            // searchHospitalid is replaced, so later department picks use that doctor's hospital.
            selectDoctorInfo = intent.getParcelableExtra("addBean");


            String hospitalName = selectDoctorInfo.getHospitalName();
            mTvHospitalName.setText(hospitalName);
            searchHospitalid = selectDoctorInfo.getHospitalId();

            mDeparmentName = selectDoctorInfo.getDepartmentName();
            mTvDepartmentSelected.setText(mDeparmentName);

            mCurrentDepartmentSelctedId = selectDoctorInfo.getDepartmentId();

            mDoctorName = selectDoctorInfo.getTrueName();
            mTvDoctorSelected.setText(mDoctorName);


            // Reloads the doctor list for the searched doctor's department so the picker can be
            // reopened. Its hospital falls back to the account's own when the searched doctor has
            // none.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().obtainDoctorList(taskType, "0", "", user.getAreaid(),
                            TextUtils.isEmpty(searchHospitalid) ? user.getHospitalid() : searchHospitalid, mCurrentDepartmentSelctedId, "",
                            "", MyApplication.getInstance().accountID, false, mHandler, isTaskBefore, "", mYiyuan);
                }
            });

        } else {


            //选择了科室
            mCurrentDepartmentSelctedId = selectBean.getItemId();


            // Department branch: the doctor choice is reset and mDoctors emptied, so no doctor
            // from the previous department can be picked while the new list loads.
            mDeparmentName = selectBean.getItemName();
            mTvDepartmentSelected.setText(mDeparmentName);
            mTvDoctorSelected.setText("");
            if (null != mDoctors && mDoctors.size() > 0) {
                mDoctors.clear();
            }
            // Callers whose duty is fixed in processLogic keep it. Every other caller, including
            // "doctor", must pick the duty again.
            if (TextUtils.isEmpty(comefrom) || comefrom.equals("ParticipateDoctorActivity") || comefrom.equals("test") || comefrom.equals("EditDoctorAndExpertListsActivity")) {


            } else {
                mTvdoctor_duty.setText("");
                effectsIds.clear();
            }

            // Shows a loading hint until mHandler's list message replaces it.
            mTvDoctorSelected.setHint(R.string.questing);

            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {

                    // Change-doctor mode is detected from the title text that processLogic set for
                    // comefrom "test".
                    boolean genghuan = ((TextView) findViewById(R.id.tv_title)).getText().equals(getResources().getString(R.string.change_doctor));
                    if (genghuan) {//说明是更换医生

                        NetTool.getInstance().obtainDoctorList(taskType, "", "", user.getAreaid(),
                                TextUtils.isEmpty(searchHospitalid) ? user.getHospitalid() : searchHospitalid, selectBean.getItemId(), "",
                                "", MyApplication.getInstance().accountID, false, mHandler, false, "", mYiyuan);
                    } else {
                        String hospitalid;
                        if (TextUtils.isEmpty(searchHospitalid)) {
                            hospitalid = user.getHospitalid();

                        } else if (!TextUtils.isEmpty(selectHosptialId)) {


                            hospitalid = selectHosptialId;
                        } else {

                            hospitalid = searchHospitalid;
                        }

                        // For every task type other than "6" and "9", "0" is sent as the second
                        // argument; those two send "". The hospital follows the same order as the
                        // department click.
                        NetTool.getInstance().obtainDoctorList(taskType, !taskType.equals("6") && !taskType.equals("9") ? "0" : "", "", user.getAreaid(), hospitalid, selectBean.getItemId(), "",
                                "", MyApplication.getInstance().accountID, false, mHandler, isTaskBefore, "", mYiyuan);


                    }

                }
            });

        }
    }

    /**
     * Doctor chosen from the picker or from search. The confirm step fills in its hospital,
     * department and duties.
     */
    private DoctorInfo selectDoctorInfo;
    /**
     * Doctors of the current department, filled only by the OBTAIN_DOCTOR_LIST_SUCCESS message and
     * indexed by the doctor picker.
     */
    private ArrayList<DoctorInfo> mDoctors = new ArrayList<>();

    private void addDoctorToTask(final String doctorId, final List<Integer> effects) {
        // The doctor already in the task cannot be re-added; the check stops before any loading
        // dialog or request.
        if (!TextUtils.isEmpty(previousDoctorId) && doctorId.equals(previousDoctorId)) {
            CommonUtils.showToast(ChoseDoctorActivity.this, getString(R.string.this_doctor_is_on_duty));
            return;
        }
        showWeiXinLoading();
        // Fallback so the loading dialog is dismissed even if no reply arrives within 15 seconds.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The task id comes from the "taskid" extra of the intent that opened this screen.
                String stringExtra = getIntent().getStringExtra("taskid");
                NetTool.getInstance().addDoctorToTask(MyApplication.getInstance().accountID, stringExtra, doctorId,
                        "2", effects, mHandler);
            }
        });
    }


    /**
     * Linear scan by doctor id over the doctors passed in. A null or empty list means no
     * duplicates. Example: added ids ["7", "9"] with a chosen "9" returns true.
     */
    public boolean isContainDotor(DoctorInfo selectDoctorInfo) {
        if (addedDoctor != null && addedDoctor.size() > 0) {
            for (DoctorInfo item : addedDoctor) {
                if (item.getDoctorid().equals(selectDoctorInfo.getDoctorid())) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onBackPressed() {

        // Back first closes an open doctor picker. The duty picker is not checked here.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
