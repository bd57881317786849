/*
 * Lets the user pick a department, a doctor and a duty, then either hands that doctor back to the
 * caller as a result or first adds the doctor to a task over the network. The BaseActivity hooks
 * do the setup: they read the launch extras and set the layout, bind the views and build the two
 * option pickers, attach one shared click listener, and choose a mode from the "comefrom" extra.
 * Picks made on other screens come back through onNewIntent, keyed by the intent action. Network
 * replies come back as messages on mHandler, which refreshes the doctor or hospital lists or
 * finishes with the chosen doctor. The chosen doctor, the department id and the duty ids live in
 * fields shared by all these paths.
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

public class ChoseDoctorForNanjingActivity extends BaseActivity {
    private Context mContext;
    /**
     * Id of the chosen department. A department pick or a searched doctor sets it, a hospital
     * change empties it, and confirm copies it onto the doctor.
     */
    private String mCurrentDepartmentSelctedId;
    private ArrayList<InfoDataBean> mDoctorIntents;
    private ArrayList<InfoDataBean> mDutyItems;
    private localDatas mLocalDatas;
    private RelativeLayout mRlDepartmentSelector;
    private RelativeLayout mRlSearch;
    private TextView mTvdoctor_duty;
    private TextView mTvDepartmentSelected;
    private TextView mTvHospitalName;

    /**
     * Doctor picker over mDoctors; the row the user confirms becomes selectDoctorInfo.
     */
    private OptionsPickerView pvOptions;
    private RelativeLayout mRlDoctorSelector;
    private TextView mTvDoctorSelected;
    private Button bt_back;
    private TextView tv_right;

    /**
     * Message code for the 15-second wait set in addDoctorToTask. The handler has no case for it,
     * so when it fires it only dismisses the loading indicator.
     */
    public final static  int TIME_OUT = 6;
    private AccountInfo user;
    private InfoDataBean selectBean;


    private OptionsPickerView functionOptions;
    /**
     * Duty ids copied onto the doctor on confirm and sent by addDoctorToTask. Each picker path
     * clears the list before adding, so a new pick replaces the earlier duty.
     */
    private List<Integer> effectsIds = new ArrayList<>();
    private RelativeLayout effect;
    /**
     * Duty ids the task already has, taken from the "effects" extra. A duty returned through
     * onNewIntent is refused if its id is listed here.
     */
    private List<Integer> effectsHaveSelected;
    /**
     * Hospital picked from the hospital list. It only counts when searchHospitalid is also set,
     * and then it wins over searchHospitalid for department and doctor lookups.
     */
    private String selectHosptialId;
    private String comefrom;
    private RelativeLayout mRlhospital;

    /**
     * Doctors of the current department from the last non-empty list reply. A new department pick
     * clears it, so the picker shows a toast until the next reply fills it.
     */
    private ArrayList<DoctorInfo> mDoctors = new ArrayList<>();
    /**
     * Doctor being added. The doctor picker or a search result sets it, and confirm fills in its
     * department, hospital and duty before it is returned or sent.
     */
    private DoctorInfo selectDoctorInfo;
    private String mDeparmentName;
    private String mDoctorName;
    private String taskType;
    private boolean isTaskBefore;
    InputMethodManager mImm;
    /**
     * Hospital id passed in by the caller. When it is empty, every lookup falls back to the
     * signed-in account's hospital.
     */
    private String searchHospitalid;
    private String hospitalidName;
    private String searchType;
    private int intentid;
    /**
     * Doctors already on the task, from the "addedDoctor" extra; isContainDotor checks against
     * them to block duplicates.
     */
    private List<DoctorInfo> addedDoctor;
    /**
     * Hospitals offered by the hospital row. Handler messages 20 and 4118 fill it, and the row
     * shows a toast while it is empty.
     */
    private ArrayList<InfoDataBean> choseHelpHospitals = new ArrayList<>();
    private final int DOCTOR_TO_SEARCH = 2;
    public static final int SELECT_DEPARTMENT = 0x1007;
    public static final int SELECT_docotor = 0x1008;
    public static final int add_DOCTOR_ok=0x1005;
    public static final int add_DOCTOR_fail=0x1006;
    /**
     * Message codes handled by mHandler for the doctor-list and add-doctor calls. Codes 20 and
     * 4118 are matched there as bare numbers.
     */
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 0x1003;
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 0x1004;
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 0x1015;
    String  previousDoctorId;//之前的医生 ID

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setSystemUIVisibility();
        // The layout must be set here, because findViewById runs afterwards and looks up its
        // views.
        setContentView(R.layout.acitivity_chose_doctor);
        comefrom = getIntent().getStringExtra("comefrom");
        searchHospitalid = getIntent().getStringExtra("searchHospitalid");
        hospitalidName = getIntent().getStringExtra("hospitalidName");
        // The default of -1 means the caller preset no duty. Change-doctor mode then leaves the
        // duty unset, and the add reply sends back no intentid.
        intentid=getIntent().getIntExtra("intentid",-1); //所选的意向
        if (getIntent().hasExtra("previousId")){
            previousDoctorId=getIntent().getStringExtra("previousId");
        }

    }

    @Override
    protected void findViewById() {
        mRlhospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        effect = (RelativeLayout)findViewById(R.id.rl_doctor_duty);
        bt_back = (Button)findViewById(R.id.bt_back);
        tv_right = (TextView)findViewById(R.id.tv_right);
        mTvHospitalName = (TextView)findViewById(R.id.tv_activity_create_new_task_hospital_name);
        mTvDepartmentSelected = (TextView)findViewById(R.id.tv_activity_create_new_task_department_selected);
        mTvDoctorSelected = (TextView) findViewById(R.id.tv_activity_create_new_task_doctor_selected);
        mTvdoctor_duty = (TextView) findViewById(R.id.tv_doctor_duty);

        mRlDepartmentSelector = (RelativeLayout)findViewById(R.id.rl_activity_create_new_task_department_selector);
        mRlDoctorSelector = (RelativeLayout) findViewById(R.id.rl_activity_create_new_task_doctor_selector);

        mRlSearch = (RelativeLayout)findViewById(R.id.rl_search);
        // The picker uses a custom layout. Its finish button pushes the highlighted row to the
        // select listener and then closes the picker.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes mDoctors, which the doctor-row click hands to setPicker just
                // before show, so the row and the list line up.
                selectDoctorInfo = mDoctors.get(options1);
                mTvDoctorSelected.setText(selectDoctorInfo.getTrueName());
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
                tv_title.setText(R.string.select_doctos);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
            }
        }).setBgColor(0xFFD3D5DA).setOutSideCancelable(true).setContentTextSize(20).build();


        functionOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes mDutyItems as built by the duty click. Picking replaces any
                // earlier duty, so only one id is kept.
                selectBean=mDutyItems.get(options1);
                mTvdoctor_duty.setText(selectBean.getItemName());
                effectsIds.clear();
                effectsIds.add(Integer.parseInt(selectBean.getItemId()));
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
                tv_title.setText(R.string.duty_hint);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        functionOptions.returnData();
                        functionOptions.dismiss();
                    }
                });
            }
        }).setBgColor(0xFFD3D5DA).setOutSideCancelable(true).setContentTextSize(20).build();
        // Used to hide the soft keyboard before either picker opens, so the keyboard does not
        // cover the picker.
        mImm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void setListener() {
        // The hospital row gets no handler here. Only processLogic attaches one, in the edit-list
        // mode.
        bt_back.setOnClickListener(mOnClickListener);
        tv_right.setOnClickListener(mOnClickListener);
        mRlDepartmentSelector.setOnClickListener(mOnClickListener);
        mTvdoctor_duty.setOnClickListener(mOnClickListener);
        mRlDoctorSelector.setOnClickListener(mOnClickListener);
        mRlSearch.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void processLogic() {
        // Either extra may be missing and so null. isContainDotor and the duty check in
        // onNewIntent both treat null as an empty list.
        effectsHaveSelected = getIntent().getIntegerArrayListExtra("effects");
        addedDoctor = getIntent().getParcelableArrayListExtra("addedDoctor");
        // A published task held by ConsultActivity supplies the task type. Without one, the int
        // extra is used, and a missing extra gives the string "-1".
        if(ConsultActivity.mPublishTask==null){
            taskType = String.valueOf(getIntent().getIntExtra("taskType",-1));
        } else {
            taskType = ConsultActivity.mPublishTask.getTasktype();
        }
        String username = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(username, mContext);
        // Shows the hospital name the caller passed, otherwise the name of the account's own
        // hospital.
        if (!TextUtils.isEmpty(hospitalidName)){
            mTvHospitalName.setText(hospitalidName);
        }else {
            mTvHospitalName.setText(user.getHospital().getName());
        }
        // Local data is loaded on a pool thread, so mLocalDatas and mDoctorIntents are not yet set
        // when processLogic returns.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mLocalDatas  = CommonUtils.getLocalDatas(mContext,user.getDepartmentid());
                mDoctorIntents = mLocalDatas.getDoctorintent();
            }
        });

        // Edit-list mode. A role of "3" fixes the duty, hospital switching is enabled, and the
        // task's coordination hospitals are fetched.
        if (!TextUtils.isEmpty(comefrom)&&comefrom.equals("EditDoctorAndExpertListsActivity")){
            isTaskBefore =false;
            if(getIntent()!=null){
                String role = getIntent().getStringExtra("role");
                // Role "3" forces duty 3 with the 3b label and hides the arrow. The duty row then
                // cannot be tapped, and confirm sends [3].
                if (!TextUtils.isEmpty(role)&&role.equals("3")){
                    mTvdoctor_duty.setText(R.string.doctor_duty3b);
                    mTvdoctor_duty.setClickable(false);
                    effectsIds.add(3);
                    findViewById(R.id.iv_function).setVisibility(View.GONE);
                }
                // Forwarded to the search screen as "searchType" when the user taps the search
                // row.
                searchType="all";
                findViewById(R.id.iv_hops_add).setVisibility(View.VISIBLE);
                mRlhospital.setOnClickListener(mOnClickListener);
                // mHandler is passed along so the reply can reach it. Handler messages 20 and 4118
                // are what set choseHelpHospitals.
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        String taskid = getIntent().getStringExtra("taskid");
                        NetTool.getInstance().getCoordinationHospitalfornanjing(taskid,user.getDoctorid(),mHandler);
                    }
                });
            }else{
                findViewById(R.id.iv_function).setVisibility(View.VISIBLE);
            }
        }
        // Change-doctor mode hides the hospital and duty rows and uses the passed duty. Ids 1 to 4
        // get a label.
        if (!TextUtils.isEmpty(comefrom)&&comefrom.equals("test")){
            ((TextView)findViewById(R.id.tv_title)).setText(R.string.change_doctor);
            mRlhospital.setVisibility(View.GONE);
            effect.setVisibility(View.GONE);
            if(intentid!=-1){
                mTvdoctor_duty.setClickable(false);
                effectsIds.add(intentid);
                switch (intentid){
                    case 1:
                        mTvdoctor_duty.setText(R.string.doctor_duty1);
                        break;
                    case 2:
                        mTvdoctor_duty.setText(R.string.doctor_duty2);
                        break;
                    case 3:
                        // Duty 3 has two labels: 3a when the task type is "1" and 3b otherwise,
                        // the same rule the duty picker uses.
                        mTvdoctor_duty.setText(!TextUtils.isEmpty(taskType)&&taskType.equals("1")?R.string.doctor_duty3a:R.string.doctor_duty3b);
                        break;

                    case 4:
                        mTvdoctor_duty.setText(R.string.doctor_duty4);
                        break;
                }
            }

        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_back:
                    finish();
                    break;
                case R.id.rl_activity_create_new_task_department_selector:
                    Intent departmentIntent = new Intent();
                    departmentIntent.putExtra("from","chose_for_nanjing");
                    departmentIntent.setClass(mContext, ProvinceFromNetActivity.class);
                    departmentIntent.putExtra("needdepartmentall",true);//科室所有标记
                    // Example of which hospital is used. If searchHospitalid is empty, the account
                    // hospital is used even when a hospital was picked. If searchHospitalid is "A"
                    // and the picked hospital is "B", "B" is used. If only "A" is set, "A" is
                    // used.
                    String hosptial;
                    if (TextUtils.isEmpty(searchHospitalid)){
                        hosptial = user.getHospitalid();
                    }else if (!TextUtils.isEmpty(selectHosptialId)){
                        hosptial=selectHosptialId;
                    }else {
                        hosptial = searchHospitalid ;
                    }
                    // The current department id and the chosen hospital go along. onNewIntent
                    // treats any intent without a known action as a department pick.
                    departmentIntent.putExtra("DepartmentId",mCurrentDepartmentSelctedId);
                    departmentIntent.putExtra("hospitalid", hosptial);
                    startActivityForResult(departmentIntent,SELECT_DEPARTMENT);
                    break;
                case R.id.rl_activity_create_new_task_doctor_selector:
                    // A doctor list only exists once a department is chosen. The check reads the
                    // department label, not the id.
                    if(TextUtils.isEmpty(mTvDepartmentSelected.getText().toString())){
                        CommonUtils.showToast(mContext,getString(R.string.select_depart_str));
                        return;
                    }
                    if(mImm.isActive()){
                        mImm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                    // mDoctors is empty while no reply has arrived yet, or when the department has
                    // no doctors; both cases get the same toast.
                    if (mDoctors!=null&&mDoctors.size()>0){
                        pvOptions.setPicker(mDoctors);
                        pvOptions.show();
                    }else {
                        CommonUtils.showToast(mContext,getString(R.string.no_doctor_datainfo));
                    }
                    break;
                case R.id.rl_hospital:
                    if (choseHelpHospitals!=null&&choseHelpHospitals.size()>0){
                        Intent hospitalIntent = new Intent();
                        hospitalIntent.setClass(mContext, HosptailActivity.class);
                        hospitalIntent.putExtra("from","ChoseDoctorForNanjingActivity");
                        // The current hospital id goes along, preferring one picked earlier.
                        // onNewIntent's "hosptail_chose" branch applies a newly picked hospital.
                        if (!TextUtils.isEmpty(selectHosptialId)){
                            hospitalIntent.putExtra("hospitalid",selectHosptialId);
                        }else {
                            hospitalIntent.putExtra("hospitalid",searchHospitalid);
                        }
                        hospitalIntent.putParcelableArrayListExtra("Hosptail",choseHelpHospitals);
                        startActivity(hospitalIntent);
                        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                    }else {
                        CommonUtils.showToast(mContext,getString(R.string.no_hopstail_datainfo));
                    }
                    break;

                case R.id.tv_doctor_duty:
                    // The list is rebuilt on every tap so the duty 3 label follows taskType. Rows
                    // come in the order 1, 4, 2, 3, so picking the second row gives id "4".
                    mDutyItems = new ArrayList<>();

                    mDutyItems.add(new InfoDataBean("1",getString(R.string.doctor_duty1)));
                    mDutyItems.add(new InfoDataBean("4",getString(R.string.doctor_duty4)));
                    mDutyItems.add(new InfoDataBean("2",getString(R.string.doctor_duty2)));
                    if (!TextUtils.isEmpty(taskType)&&taskType.equals("1")){
                        mDutyItems.add(new InfoDataBean("3",getString(R.string.doctor_duty3a)));
                    }else {
                        mDutyItems.add(new InfoDataBean("3",getString(R.string.doctor_duty3b)));
                    }
                    if(mImm.isActive()){
                        mImm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    }
                    functionOptions.setPicker(mDutyItems);
                    functionOptions.show();
                    break;
                case R.id.tv_right:
                    // Confirm checks in this order: department, doctor, duty, then duplicate. Each
                    // failure shows a toast and returns without changing anything.
                    if(TextUtils.isEmpty(mTvDepartmentSelected.getText().toString())){
                        CommonUtils.showToast(mContext,getString(R.string.select_depart_str));
                        return;
                    }
                    if(TextUtils.isEmpty(mTvDoctorSelected.getText().toString())){
                        CommonUtils.showToast(mContext,getString(R.string.select_doctor_name));
                        return;
                    }
                    if(TextUtils.isEmpty(mTvdoctor_duty.getText().toString())){
                        CommonUtils.showToast(mContext,getString(R.string.duty_hint));
                        return;
                    }
                    // The duplicate check compares doctor ids against addedDoctor. It runs before
                    // any fields of selectDoctorInfo are changed.
                    if (isContainDotor(selectDoctorInfo)){
                        Toast.makeText(mContext, R.string.doctor_alreay_added,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The doctor keeps the area and hospital of the list or search it came from;
                    // only one without a hospital takes the signed-in account's.
                    if (TextUtils.isEmpty(selectDoctorInfo.getHospitalId())) {
                        selectDoctorInfo.setAreaId(user.getAreaid());
                        selectDoctorInfo.setHospitalId(user.getHospitalid());
                        selectDoctorInfo.setProvinceName(user.getAreaStr());
                        selectDoctorInfo.setCityName(user.getAreaStr());
                        selectDoctorInfo.setHospitalName(user.getHospital().getName());
                    }
                    // The department chosen on this screen overrides whatever department the
                    // doctor carried.
                    selectDoctorInfo.setDepartmentId(mCurrentDepartmentSelctedId);
                    selectDoctorInfo.setDepartmentName(mDeparmentName);
                    // For example, effectsIds [4] becomes "4". This local name hides the int field
                    // intentid, but only inside this case.
                    String intentid = StringUtil.join(effectsIds, ",");
                    selectDoctorInfo.setIntentid(intentid);
                    selectDoctorInfo.setEffect(effectsIds);
                    // Participated and change-doctor callers first add the doctor on the server
                    // and finish in mHandler on add_DOCTOR_ok. Every other caller gets the doctor
                    // back at once as "addDoctor".
                    if (getIntent().getBooleanExtra("participated", false) || "test".equals(comefrom)) {
                        addDoctorToTask(selectDoctorInfo.getDoctorid(),effectsIds);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("addDoctor",selectDoctorInfo);
                        // 设置结果，并进行传送
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case R.id.rl_search:
                    // getIntent() returns this activity's own Intent. The search screen therefore
                    // receives every launch extra, such as taskid, and the extras added here also
                    // stay on this activity's intent.
                    Intent intent=getIntent();
                    intent.setClass(mContext,SearchDoctorForNanjingActivity.class);
                    intent.putExtra("isTaskBefore",isTaskBefore);
                    boolean isFromImageDoctor = getIntent().getBooleanExtra("isFromImageDoctor", false);
                    intent.putExtra("isFromImageDoctor",isFromImageDoctor);
                    intent.putExtra("beforecomefrom",comefrom);
                    // Set to true only when the title was switched to change_doctor, which happens
                    // in "test" mode.
                    CharSequence genghuan=((TextView)findViewById(R.id.tv_title)).getText();
                    intent.putExtra("genghuanyisheng",genghuan.equals(getString(R.string.change_doctor)));
                    intent.putExtra("comefrom","doctor");
                    if (!TextUtils.isEmpty(searchHospitalid)){
                        //医联体医生调用搜索
                        intent.putExtra("searchHospitalid",searchHospitalid);
                    }
                    if (!TextUtils.isEmpty(searchType)){
                        intent.putExtra("searchType",searchType);
                    }
                    startActivityForResult(intent,DOCTOR_TO_SEARCH);
                    break;
            }
        }
    };
    /**
     * Created during activity construction on the main thread, so messages sent from pool threads
     * are handled on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any message other than TIME_OUT cancels a pending timeout. Every message, the
            // timeout included, dismisses the loading indicator.
            if (msg.what != TIME_OUT)
                mHandler.removeMessages(TIME_OUT);
            dissWeiXinLoading();
            switch (msg.what) {
                case 20:
                    // The caller's starting hospital is put first. For example, a reply [X, Y]
                    // with hospitalidName set becomes [start, X, Y].
                    choseHelpHospitals = (ArrayList<InfoDataBean>) msg.obj;
                    if (!TextUtils.isEmpty(hospitalidName))
                    choseHelpHospitals.add(0,new InfoDataBean(searchHospitalid,hospitalidName));
                    break;
                case 4118:
                    Bundle bundle = msg.getData();
                    // This reply replaces the whole list from the "allhos" bundle entry and does
                    // not add the starting hospital.
                    choseHelpHospitals = bundle.getParcelableArrayList("allhos");
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_fail:
                    // Skips the toast once the activity is destroyed, because a late reply can
                    // still arrive after finish.
                    if(isDestroyed())
                        break;
                    String message=(String)msg.obj;
                    if(!TextUtils.isEmpty(message)){
                        CommonUtils.showToast(ChoseDoctorForNanjingActivity.this,message);
                    }
                    break;

                case OBTAIN_DOCTOR_LIST_SUCCESS:
                    // A null or empty list only changes the hint and keeps the previous mDoctors.
                    // After a department pick that list has already been cleared.
                    ArrayList<DoctorInfo> mDoctorInfoBean = (ArrayList<DoctorInfo>) msg.obj;
                    if (mDoctorInfoBean != null && mDoctorInfoBean.size() > 0) {
                        mDoctors = mDoctorInfoBean;
                        mTvDoctorSelected.setHint(R.string.select_doctor_name);
                    } else {
                        mTvDoctorSelected.setHint(R.string.this_depart_hasno_data);
                    }
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_NULL: // 无数据
                    mTvDoctorSelected.setHint(R.string.this_depart_hasno_data);
                    break;
                case add_DOCTOR_ok:
                   Intent intent = new Intent();
                    // Role "2" matches the role sent by addDoctorToTask. intentid here is the int
                    // launch extra, not the joined duty string.
                    selectDoctorInfo.setRole("2");
                    if (intentid!=-1)
                    intent.putExtra("intentid",intentid);
                    intent.putExtra("addDoctor",selectDoctorInfo);// 设置结果，并进行传送
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case add_DOCTOR_fail:
                    // On failure the screen stays open with its choices kept, so the user can
                    // confirm again.
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every intent reads "cickProvince". The search branch ignores it, but the other branches
        // need it to be non-null.
        selectBean  = intent.getParcelableExtra("cickProvince");
        String action = intent.getAction();
        // Changing hospital clears the department and doctor, because both belonged to the
        // previous hospital.
        if (!TextUtils.isEmpty(action)&&action.equals("hosptail_chose")){
            mTvHospitalName.setText(selectBean.getItemName());
            selectHosptialId=selectBean.getItemId();
            mTvDoctorSelected.setText("");
            mCurrentDepartmentSelctedId="";
            mTvDepartmentSelected.setText("");
        }else if (!TextUtils.isEmpty(action)&&action.equals("dotctors_back")){
            // For example, with existing duties [1, 4], a returned id "4" shows a toast and keeps
            // the old duty. An id "2" becomes the only duty.
            int doctorinent = Integer.parseInt(selectBean.getItemId());
            if (effectsHaveSelected!=null&&effectsHaveSelected.size()>0){
                if (effectsHaveSelected.contains(doctorinent)){
                    CommonUtils.showToast(mContext,getString(R.string.this_duty_has_added));
                    return;
                }
            }
            mTvdoctor_duty.setText(selectBean.getItemName());
            effectsIds.clear();
            effectsIds.add(Integer.parseInt(selectBean.getItemId()));

        }else if (!TextUtils.isEmpty(action)&&action.equals("search_dotctors")){
            // A searched doctor brings its own department. The doctor list is then reloaded for
            // that department, using searchHospitalid or the account hospital but never
            // selectHosptialId.
            selectDoctorInfo = intent.getParcelableExtra("addBean");
            mDeparmentName = selectDoctorInfo.getDepartmentName();
            mTvDepartmentSelected.setText(mDeparmentName);
            mCurrentDepartmentSelctedId = selectDoctorInfo.getDepartmentId();
            mDoctorName = selectDoctorInfo.getTrueName();
            mTvDoctorSelected.setText(mDoctorName);
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().obtainNanJingDoctorList(ChoseDoctorForNanjingActivity.this,
                            taskType,"0","",user.getAreaid(),
                            TextUtils.isEmpty(searchHospitalid)?user.getHospitalid():searchHospitalid
                            ,mCurrentDepartmentSelctedId,"",
                            "", MyApplication.getInstance().accountID,false,mHandler,isTaskBefore,"");
                }
            });
        }else {
            // Treated as a department pick. The doctor and doctor list are cleared, then the
            // doctors for the new department are fetched.
            mCurrentDepartmentSelctedId = selectBean.getItemId();
            mDeparmentName = selectBean.getItemName();
            mTvDepartmentSelected.setText(mDeparmentName);
            mTvDoctorSelected.setText("");
            if (mDoctors!=null&&mDoctors.size()>0){
                mDoctors.clear();
            }
            // The duty is kept when comefrom is empty, ParticipateDoctorActivity, test or
            // EditDoctorAndExpertListsActivity. Any other caller loses its duty and must pick it
            // again.
            if (TextUtils.isEmpty(comefrom)||comefrom.equals("ParticipateDoctorActivity")||comefrom.equals("test")||comefrom.equals("EditDoctorAndExpertListsActivity")){
            }else {
                mTvdoctor_duty.setText("");
                effectsIds.clear();
            }
            // This hint shows until a list reply replaces it with the prompt or the no-data text.
            mTvDoctorSelected.setHint(R.string.questing);
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    CharSequence genghuan=((TextView)findViewById(R.id.tv_title)).getText();
                    // Change-doctor mode uses searchHospitalid or the account hospital, passes ""
                    // as the second argument and false for the task flag. The other path uses the
                    // same three-way hospital choice as the department row, and passes "" for task
                    // types "6" and "9", "0" otherwise.
                    if (genghuan.equals(getResources().getString(R.string.change_doctor))){//换医生
                        NetTool.getInstance().obtainNanJingDoctorList(ChoseDoctorForNanjingActivity.this,
                                taskType,"","",user.getAreaid(),
                                TextUtils.isEmpty(searchHospitalid)?user.getHospitalid():searchHospitalid
                                ,selectBean.getItemId(),"",
                                "", MyApplication.getInstance().accountID,false,mHandler,false,"");
                    }else {
                        String hosptailID;
                        if (TextUtils.isEmpty(searchHospitalid))
                            hosptailID  = user.getHospitalid();
                        else if (!TextUtils.isEmpty(selectHosptialId))
                            hosptailID=selectHosptialId;

                        else
                            hosptailID = searchHospitalid;
                        NetTool.getInstance().obtainNanJingDoctorList(ChoseDoctorForNanjingActivity.this,taskType,
                                (taskType.equals("6")||taskType.equals("9"))?"":"0","",user.getAreaid(),
                                hosptailID,
                                selectBean.getItemId(),"",
                                "", MyApplication.getInstance().accountID,false,mHandler,isTaskBefore,"");
                    }
                }
            });
        }
    }

    //添加医生到任务中
    private void addDoctorToTask(final String doctorId, final List<Integer> mEffectsIds){
        // The doctor being replaced cannot be added back. This only applies when the caller passed
        // "previousId".
        if (!TextUtils.isEmpty(previousDoctorId)&&doctorId.equals(previousDoctorId)){ //添加的是之前的值班医生
            CommonUtils.showToast(this,getString(R.string.this_doctor_is_on_duty));
            return;
        }
        showWeiXinLoading();
        // The 15-second timeout only dismisses the loading indicator if no reply comes first,
        // since any reply cancels it.
        mHandler.sendEmptyMessageDelayed(TIME_OUT,15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String taskid = getIntent().getStringExtra("taskid");
                // The call sends taskid from the launch extra, role "2" and the duty ids. Its
                // result arrives on mHandler as add_DOCTOR_ok or add_DOCTOR_fail.
                NetTool.getInstance().addDoctorToTaskForNanjing(MyApplication.getInstance().accountID,
                        taskid,doctorId,"2",mEffectsIds,mHandler);
            }
        });
    }




    /**
     * Returns true when any already-added doctor has the same doctor id. A null or empty
     * addedDoctor always gives false.
     */
    public boolean isContainDotor(DoctorInfo addDoctor){
        if (addedDoctor!=null&&addedDoctor.size()>0){
            for(DoctorInfo doctorInfo:addedDoctor){
                if(doctorInfo.getDoctorid().equals(addDoctor.getDoctorid())){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
             // Back first closes an open doctor picker; a second press leaves the screen.
             if (pvOptions!=null&&pvOptions.isShowing()){
                 pvOptions.dismiss();
            }else {
                    super.onBackPressed();
            }
    }
}
