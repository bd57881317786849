/*
 * Screen for picking one expert doctor: the user narrows area, hospital and department, the
 * matching doctors load into a wheel picker, and the choice is either returned to the caller as
 * the "addDoctor" result or first sent to the server to change or add the task's expert. Picks
 * made on the area, hospital and department screens come back through onNewIntent, keyed by intent
 * action. Each pick clears the later choices and reloads hospitals or doctors. Thread-pool network
 * calls report back through mHandler by message code. The aggregation search uses an Rx
 * subscription that onDestroy releases.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.HosptailActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceFromNetActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @包名: com.gartaro.mingjiaonline_doctor.releasetask
 * @fileName： ChoseExpertsActivity.java
 * @说明： 用于选择专家和获取专家列表
 */

public class ChoseExpertsActivity extends BaseActivity {

    /**
     * Message codes that the network helpers post to mHandler for the area hospital list and for
     * the change-expert request.
     */
    public static final int GET_HOSPITAL_OK = 14;
    public static final int GET_HOSPITAL_NULL = 15;
    public static final int CHANGETASK_EXPERT_OK = 16;
    public static final int CHANGETASK_EXPERT_FAIL = 17;

    /**
     * Message codes for the help-hospital list request made in processLogic. They are handled by
     * filling upHelpHospitals.
     */
    public static final int get_help_hosptail_ok = 20;
    public static final int get_help_hosptail_null = 21;
    public static final int get_help_hosptail_error = 22;

    private Context mContext;
    private TextView tv_title;
    private TextView tv_right;

    private Button bt_back;

    private TextView mTvArea;
    private TextView mTvHospitalName;
    private TextView mTvDepartmentSelected;
    private TextView mTvExpertSelected;
    private RelativeLayout mRlSearch;
    private RelativeLayout rl_area;

    private DoctorInfo mSelectExpert;
    InputMethodManager mImm;

    /**
     * Written by a thread-pool task in processLogic and read on the UI thread. It stays null until
     * that load finishes, and the area click returns silently while it is null.
     */
    private volatile localDatas mLocalDatas;
    private Subscription mAggregationSubscription;
    private String selectAreId;
    private String selectDepartmentId;
    private String selectHosptialId;
    private String selectCityId;

    /**
     * Department list taken from mLocalDatas by the same background task.
     */
    private ArrayList<InfoDataBean> mDepartments;

    private String departName;
    private String hosptailName;
    private String provinceName;
    private String cityName;

    /**
     * Hospitals for the chosen city, filled by GET_HOSPITAL_OK after a city pick. The hospital
     * click uses it when the area row is shown.
     */
    private ArrayList<InfoDataBean> getHospitals;
    private ArrayList<DoctorInfo> mSearchdoctorList;

    /**
     * Message codes for the doctor list, add-to-task results and the department request code.
     */
    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 0x1003;
    public static final int add_DOCTOR_ok = 0x1005;
    public static final int add_DOCTOR_fail = 0x1006;
    public static final int OBTAIN_DOCTOR_LIST_DATA_fail = 0x1015;
    public static final int SELECT_DEPARTMENT = 0x1007;

    private OptionsPickerView pvOptions;
    /**
     * Effect ids sent with addDoctorToTask; processLogic puts 3 into it.
     */
    private List<Integer> expertEffectsIds = new ArrayList<Integer>();
    /**
     * Doctors offered by the picker. A reply with no doctors sets it to null, so every use checks
     * for null first.
     */
    private ArrayList<DoctorInfo> mDoctors=new ArrayList<>();

    private Toast mToast;
    private AccountInfo user;
    private InfoDataBean selectBean;
    private String comefrom;
    private String taskId;
    /**
     * True when no "comefrom" extra was given or it names either participated-doctor adapter. It
     * is forwarded to the doctor queries and the search screen.
     */
    private boolean isTaskBefore;
    /**
     * Ancestor ids of the chosen department, filled by findId from the nearest parent up to the
     * root.
     */
    private ArrayList<String> ids = new ArrayList<>();
    private List<DoctorInfo> addedDoctor;//已经添加到任务里面的专家
    private String mTaskType;
    /**
     * Defaults to 100 when the caller sends no "from" extra. The code only ever compares it with
     * 0, which selects the aggregation search and the area hospital list.
     */
    private int mFrom;
    private String titile;
    private String searchHospitalid;
    private String mYiyuan;

    /**
     * Cancels the previous toast so quick repeated warnings replace each other instead of
     * queueing.
     */
    private void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    protected void loadViewLayout() {
        mContext=this;
        setContentView(R.layout.acitivity_chose_experts);
        // Reads every launch parameter up front; later clicks and network calls rely on these
        // fields.
        mFrom = getIntent().getIntExtra("from", 100);
        comefrom = getIntent().getStringExtra("comefrom");
        taskId = getIntent().getStringExtra("taskId");
        mTaskType = getIntent().getStringExtra("tasktype");
        titile = getIntent().getStringExtra("titile");
        addedDoctor = getIntent().getParcelableArrayListExtra("addedDoctor");
        searchHospitalid= getIntent().getStringExtra("searchHospitalid");
        // A null "comefrom" counts as task-before, but an empty string does not, because the
        // second test needs non-empty text.
        if(comefrom==null){
            isTaskBefore=true;
        }
        if(!TextUtils.isEmpty(comefrom)&&(comefrom.equals("ParticipatedDoctorExpertAdapter")||comefrom.equals("ParticipatedDoctorExpertAdapter_role3"))){
            isTaskBefore=true;
        }

    }

    @Override
    protected void findViewById() {
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);

        mTvArea = (TextView) findViewById(R.id.tv_area);
        mTvHospitalName = (TextView) findViewById(R.id.tv_hospital);
        mTvDepartmentSelected = (TextView) findViewById(R.id.tv_department);
        mTvExpertSelected = (TextView) findViewById(R.id.tv_expert_name);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        rl_area=(RelativeLayout)findViewById(R.id.rl_area);

        //条件选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                DoctorInfo selected = mDoctors.get(options1);
                // A doctor already in addedDoctor is refused with a toast, and both mSelectExpert
                // and the expert text keep their previous values.
                if (isContainDotor(selected)) {
                    Toast.makeText(mContext, R.string.doctor_alreay_added, Toast.LENGTH_SHORT).show();
                } else {
                    mSelectExpert = selected;
                    mTvExpertSelected.setText(mSelectExpert.getTrueName());
                }
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView)  v.findViewById(R.id.tv_finish);
                        final TextView tvTitle= (TextView)  v.findViewById(R.id.tv_title);

                        tvTitle.setText(R.string.select_expert_hint);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onOptionsSelect with the current wheel position
                                // before the dialog closes.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });

                    }
                })
                .setBgColor(0xffd3d5da)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build();

        // Used by the expert click to hide the soft keyboard before the picker opens.
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
       //设置标题
        if(!TextUtils.isEmpty(titile)){
            tv_title.setText(titile);
        }

    }

    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        tv_right.setOnClickListener(mOnClickListener);
        mTvArea.setOnClickListener(mOnClickListener);
        mTvHospitalName.setOnClickListener(mOnClickListener);
        mTvDepartmentSelected.setOnClickListener(mOnClickListener);
        mTvExpertSelected.setOnClickListener(mOnClickListener);
        mRlSearch.setOnClickListener(mOnClickListener);

    }

    @Override
    protected void processLogic() {
        // The account row is looked up by the application's userName. The user fields are then
        // used for the department load and the help-hospital request.
        String accountID = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(accountID, mContext);

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, so the area click and the department pick depend on this
                // finishing first.
                mLocalDatas = CommonUtils.getLocalDatas(mContext,user.getDepartmentid());
                mDepartments = mLocalDatas.getDepartments();
            }
        });

        // A published task of type 2, 6, 7 or 9 (there is none when a chat's card action opens this
        // screen first), or an intent task type of 8 or 14, hide the area row and use
        // the help-hospital list instead. The same test is repeated in the hospital click and must
        // stay in step with it.
        if (ConsultActivity.mPublishTask!=null&&(ConsultActivity.mPublishTask.getTasktype().equals("2")||
                ConsultActivity.mPublishTask.getTasktype().equals("6")||
                ConsultActivity.mPublishTask.getTasktype().equals("7")||
                ConsultActivity.mPublishTask.getTasktype().equals("9"))||
          (!TextUtils.isEmpty(mTaskType)&&mTaskType.equals("8"))||
          (!TextUtils.isEmpty(mTaskType)&&mTaskType.equals("14"))) {
                // Hiding the area row also turns off the "choose area first" checks in the
                // hospital and expert clicks, because both test the row's visibility.
                rl_area.setVisibility(View.GONE);
            mTvHospitalName.setHint(R.string.helphostail_quresting);
                  ThreadPoolManager.getInstance().addTask(new Runnable() {
                              @Override
                             public void run() {
                              // Requests help hospitals for searchHospitalid when the caller gave
                              // one, otherwise for the user's own hospital. The reply arrives as
                              // one of the get_help_hosptail messages.
                              NetTool.getInstance().getHelp_upHospital(ChoseExpertsActivity.this,0,TextUtils.isEmpty(searchHospitalid)?user.getHospitalid():searchHospitalid,user.getDoctorid(),mHandler);
                      }
                   });

        }
        // This 3 is the only effect id later sent by addExportToTask.
        expertEffectsIds.add(3);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_area://选择省份
                    // The provinces and cities come from the local data loaded in processLogic, so
                    // nothing opens until that load is done.
                    if (mLocalDatas == null) {
                        return;
                    }
                    ArrayList<InfoDataBean> provinces = mLocalDatas.getProvinces();
                    ArrayList<InfoDataBean> citys = mLocalDatas.getCitys();
                    Intent intent = new Intent();
                    // ProvinceActivity is given the current province and city ids so it can mark
                    // them. The pick returns through onNewIntent with action "city_chose".
                    intent.putExtra("type", "area");
                    intent.putExtra("comefrom", "experts");
                    intent.putExtra("selectAreId", selectAreId);
                    intent.putExtra("selectCityId", selectCityId);
                    intent.putParcelableArrayListExtra("provincess", provinces);
                    intent.putParcelableArrayListExtra("citys", citys);
                    intent.setClass(mContext, ProvinceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_hospital://选择医院
                    // An area is required only while the area row is visible; help-hospital task
                    // types skip it.
                    if (TextUtils.isEmpty(mTvArea.getText().toString())&&rl_area.getVisibility()==View.VISIBLE) {
                        showToast(getString(R.string.please_choose_area));
                        return;
                    }

                    // The screen opens when either list has entries. The list actually passed is
                    // chosen below and may still be the empty one.
                    if ((getHospitals != null && getHospitals.size() > 0)||(upHelpHospitals != null && upHelpHospitals.size() > 0)) {
                        intent = new Intent();
                        intent.setClass(mContext, HosptailActivity.class);
                        intent.putExtra("from","ChoseExpertsActivity");
                        if(!TextUtils.isEmpty(selectHosptialId)){
                            intent.putExtra("hospitalid",selectHosptialId);
                        }
                        // When from is 0, the hospitals loaded for the chosen area are used while
                        // the area row is shown; help-hospital task types hide it and use the help
                        // hospitals.
                        if (mFrom==0&&rl_area.getVisibility()==View.VISIBLE){
                            intent.putParcelableArrayListExtra("Hosptail", getHospitals);
                            }else if(ConsultActivity.mPublishTask.getTasktype().equals("2")||ConsultActivity.mPublishTask.getTasktype().equals("6")||ConsultActivity.mPublishTask.getTasktype().equals("7")||ConsultActivity.mPublishTask.getTasktype().equals("9")||(!TextUtils.isEmpty(mTaskType)&&mTaskType.equals("8"))||(!TextUtils.isEmpty(mTaskType)&&mTaskType.equals("14"))){
                            intent.putParcelableArrayListExtra("Hosptail", upHelpHospitals);
                           }else{
                            intent.putParcelableArrayListExtra("Hosptail", getHospitals);
                           }
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        showToast(getString(R.string.no_hopstail_datainfo));
                    }
                    break;
                case R.id.tv_department://选择科室
                    // The department screen needs the chosen hospital id, so a hospital name must
                    // be showing.
                    if (TextUtils.isEmpty(mTvHospitalName.getText().toString())) {
                        showToast(getString(R.string.please_choose_hospital));
                        return;
                    }

                    intent = new Intent();
                    intent.putExtra("from","ChoseExpertsActivity");
                    // Asks for the full department tree of the selected hospital. The current
                    // department id is passed so it can be marked.
                    intent.putExtra("needdepartmentall",true);
                    intent.putExtra("DepartmentId",selectDepartmentId);
                    intent.putExtra("hospitalid",selectHosptialId);
                    intent.setClass(mContext, ProvinceFromNetActivity.class);
                    startActivityForResult(intent,SELECT_DEPARTMENT);

                    break;
                case R.id.tv_expert_name://选择专家
                    //判断是否已近选择了区域
                    if (TextUtils.isEmpty(mTvArea.getText().toString())&&rl_area.getVisibility()==View.VISIBLE) {
                        showToast(getString(R.string.please_choose_area));
                        return;
                    }

                    //判断医院
                    if (TextUtils.isEmpty(mTvHospitalName.getText().toString())) {
                        showToast(getString(R.string.please_choose_hospital));
                        return;
                    }
                    //判断科室
                    if (TextUtils.isEmpty(mTvDepartmentSelected.getText().toString())) {
                        showToast(getString(R.string.please_choose_department));
                        return;
                    }


                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    // mDoctors is null or empty when the last query found no doctors, so the
                    // picker only opens with real entries.
                    if (mDoctors!=null&&mDoctors.size()>0) {
                        pvOptions.setPicker(mDoctors);
                        pvOptions.show();
                    } else {
                        showToast(getString(R.string.no_doctor_datainfo));
                    }
                    break;
                case R.id.rl_search://搜索专家
                    // Reuses the launch intent, so every extra from the original caller (taskId,
                    // addedDoctor, tasktype and the rest) goes to the search screen along with the
                    // fields set here.
                    intent = getIntent();
                    intent.setClass(mContext, SearchDoctorActivity.class);
                    intent.putExtra("from",mFrom);
                    intent.putExtra("isTaskBefore",isTaskBefore);
                    if(!TextUtils.isEmpty(mTaskType)){
                        intent.putExtra("taskType",mTaskType);
                    }
                    // The participated-adapter origins are passed on unchanged so the search
                    // screen can apply the same confirm path. Every other origin is sent as
                    // "expert".
                    if(!TextUtils.isEmpty(comefrom)&&(comefrom.equals("ParticipatedDoctorExpertAdapter")||comefrom.equals("ParticipatedDoctorExpertAdapter_role3"))){
                        intent.putExtra("comefrom",comefrom);
                      }else {
                        intent.putExtra("comefrom","expert");
                     }
                    intent.putExtra("beforecomefrom","expert");
                    startActivity(intent);
                    break;
                case R.id.bt_back:
                    finish();
                    break;
                case R.id.tv_right:

                    // Empty expert text means nothing is chosen. The text is set only together
                    // with mSelectExpert, and every area, hospital or department pick clears it.
                    if (TextUtils.isEmpty(mTvExpertSelected.getText().toString())) {
                        showToast(getString(R.string.select_expert_hint));
                    } else {
                         //把选择的专家添加到【参与项目中】
                       if (!TextUtils.isEmpty(comefrom)&&comefrom.equals("ParticipatedDoctorExpertAdapter")){
                           showWeiXinLoading();
                           ThreadPoolManager.getInstance().addTask(new Runnable() {
                               @Override
                                public void run() {
                           if(!TextUtils.isEmpty(mTaskType)&&mTaskType.equals("8")){
                                NetTool.getInstance().changeTaskExpert2(taskId, mSelectExpert.getAccid(), mHandler);
                                }else{
                                NetTool.getInstance().changeTaskExpert(taskId, mSelectExpert.getAccid(), mHandler);
                                }
                                }
                            });

                        }else if(!TextUtils.isEmpty(comefrom)&&comefrom.equals("ParticipatedDoctorExpertAdapter_role3")){
                            // The role3 origin adds the doctor to the task and returns it only
                            // after add_DOCTOR_ok arrives.
                            addExportToTask(mSelectExpert.getDoctorid());
                        }else{
                          // Every other origin returns the expert to the caller without any server
                          // call.
                          intent = new Intent();
                          intent.putExtra("addDoctor", mSelectExpert);
                          setResult(RESULT_OK, intent);
                         finish();
                             }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The picked item is read before the action is tested because the city, hospital and
        // department branches all take their name and id from it.
        selectBean = intent.getParcelableExtra("cickProvince");
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.equals("city_chose")) {
            provinceName = intent.getStringExtra("provinceName");
            cityName = selectBean.getItemName();
            // Shown as province and city joined by a space, for example "P C". The province id
            // comes from its own extra and the city id from the picked item.
            mTvArea.setText(provinceName + " " + cityName);
            selectAreId=intent.getStringExtra("provinceId");
            selectCityId=selectBean.getItemId();
            // A new city makes the old hospital and expert invalid, so their text, the hospital id
            // and the doctor list are cleared. The department stays.
            mTvHospitalName.setText("");
            mTvExpertSelected.setText("");

            selectHosptialId="";
            if(mDoctors!=null&&mDoctors.size()>0){
                mDoctors.clear();
            }

            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // Loads the hospitals of the picked city. GET_HOSPITAL_OK stores them in
                    // getHospitals for the next hospital click.
                    NetTool.getInstance().getHospitaDatasByAreaid_inMyInfo(ChoseExpertsActivity.this,selectBean.getItemId(), mHandler);
                }
            });
        }

        if (!TextUtils.isEmpty(action) && action.equals("hosptail_chose")) {
            hosptailName =selectBean.getItemName();
            mTvHospitalName.setText(hosptailName);
            selectHosptialId = selectBean.getItemId();
            mTvExpertSelected.setText("");

            if(mDoctors!=null&&mDoctors.size()>0){
                mDoctors.clear();
            }
            // Doctors are queried on a hospital pick only when a department is already chosen;
            // otherwise the department pick starts the query.
            if(!TextUtils.isEmpty(selectDepartmentId)){
                mTvExpertSelected.setHint(R.string.expert_questing);
                if(mFrom==0){
                    searchDoctorsByAggregation();
                }else{
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // The second argument is empty for task types 6 and 9 and "1" otherwise.
                        // The third drops the expert level for type 2. For type 7 with level L,
                        // the call gets "1" and L.
                        NetTool.getInstance().obtainDoctorList(
                                ConsultActivity.mPublishTask.getTasktype(),
                                ConsultActivity.mPublishTask.getTasktype().equals("6")||ConsultActivity.mPublishTask.getTasktype().equals("9")?"":"1",
                                ConsultActivity.mPublishTask.getTasktype().equals("2")?"":ConsultActivity.mPublishTask.getExpertlevel(),
                                selectCityId,
                                selectHosptialId,
                                selectDepartmentId,
                                "",
                                "",
                                MyApplication.getInstance().accountID,
                                false,
                                mHandler,isTaskBefore,"",mYiyuan);
                    }
                });
                }
            }

        }

        if (!TextUtils.isEmpty(action) && action.equals("deparement_chose")) {
            departName = selectBean.getItemName();
            mTvDepartmentSelected.setText(departName);
           selectDepartmentId = selectBean.getItemId();

            // Fills ids with the chosen department's ancestors. This needs mLocalDatas from the
            // background load in processLogic.
            findId(mLocalDatas.getDepartments(), selectDepartmentId);
            mTvExpertSelected.setText("");
            if(mDoctors!=null&&mDoctors.size()>0){
                mDoctors.clear();
            }
            // The hint shows the query is running until OBTAIN_DOCTOR_LIST_SUCCESS, a failure or
            // the aggregation reply replaces it.
            mTvExpertSelected.setHint(R.string.expert_questing);
            if(mFrom==0){
                searchDoctorsByAggregation();
            }else{
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        NetTool.getInstance().obtainDoctorList(
                                ConsultActivity.mPublishTask.getTasktype(),
                                ConsultActivity.mPublishTask.getTasktype().equals("6")||ConsultActivity.mPublishTask.getTasktype().equals("9")?"":"1",
                                ConsultActivity.mPublishTask.getTasktype().equals("2")?"":ConsultActivity.mPublishTask.getExpertlevel(),
                                selectCityId,
                                selectHosptialId,
                                selectDepartmentId,
                                "",
                                "",
                                MyApplication.getInstance().accountID,
                                false,
                                mHandler,isTaskBefore,"",mYiyuan);
                    }
                });
            }


        }

        // Both of these actions come back from the search screen. They return its chosen doctor to
        // this screen's caller under the same "addDoctor" key and close this screen.
        if (!TextUtils.isEmpty(action)&& action.equals("search_dotctors")){
              DoctorInfo addBean=intent.getParcelableExtra("addBean");
              Intent intent2=new Intent();
                intent2.putExtra("addDoctor",addBean );
                setResult(RESULT_OK,intent2);
                finish();
            }
        if (!TextUtils.isEmpty(action)&& action.equals("add_export")){
            DoctorInfo addBean=intent.getParcelableExtra("addBean");
            Intent intent2=new Intent();
            intent2.putExtra("addDoctor",addBean );
            setResult(RESULT_OK,intent2);
            finish();
        }


    }

    /**
     * Handler created on the UI thread, so background tasks can post results here and the views
     * are touched safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Results that arrive after the screen is destroyed are dropped, so no views or
            // results are touched.
            if (ChoseExpertsActivity.this.isDestroyed()) {
                return;
            }
            // Message 6 is the 15-second timeout posted by addExportToTask. Any other reply
            // cancels it so it cannot fire later.
            if(msg.what!=6){
                mHandler.removeMessages(6);
            }
             // Every message, the timeout included, closes the loading dialog.
             dissWeiXinLoading();
            switch (msg.what) {

                case OBTAIN_DOCTOR_LIST_SUCCESS:// 查询专家列表
                    mSearchdoctorList = (ArrayList<DoctorInfo>) msg.obj;
                    if (mSearchdoctorList != null && mSearchdoctorList.size() > 0) {
                        // The reply list becomes the picker source. An empty or null reply leaves
                        // mDoctors null, and the hint says the department has no doctors.
                        mDoctors = mSearchdoctorList;
                        mTvExpertSelected.setHint(R.string.selct_expert_name);
                    } else {
                        mDoctors = null;
                        mTvExpertSelected.setHint(R.string.this_depart_hasno_data);
                    }
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_fail:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    mTvExpertSelected.setHint(R.string.no_expert_data);
                    break;

                case GET_HOSPITAL_OK:
                    getHospitals = (ArrayList<InfoDataBean>) msg.obj;
                    break;
                case GET_HOSPITAL_NULL:
                    Toast.makeText(mContext,R.string.no_doctor_datainfo,Toast.LENGTH_SHORT).show();
                    break;


                // The server list replaces upHelpHospitals, and the user's own hospital is
                // inserted at index 0 so it is listed first.
                case get_help_hosptail_ok:
                    mTvHospitalName.setHint(R.string.please_choose_hospital);
                     upHelpHospitals =(ArrayList<InfoDataBean>) msg.obj;
                    upHelpHospitals.add(0,new InfoDataBean(MyApplication.getInstance().hospitalId,user.getHospital().getName()));
                    break;
                case get_help_hosptail_null:
                    mTvHospitalName.setHint(R.string.please_choose_hospital);
                    // With no help hospitals returned, the user's own hospital is appended to the
                    // existing list, which starts empty, so it becomes the only choice.
                    upHelpHospitals.add( new InfoDataBean(MyApplication.getInstance().hospitalId,user.getHospital().getName()));
                    break;
                case get_help_hosptail_error:
                    mTvHospitalName.setHint(R.string.please_choose_hospital);
                    // The error text is shown only when one came with the message; the hint is
                    // reset either way.
                    if(!TextUtils.isEmpty((String)msg.obj)){
                        Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case add_DOCTOR_ok:
                    Intent intent = new Intent();
                    // A doctor added through the role3 path is returned with role "4", matching
                    // the role sent to addDoctorToTask.
                    mSelectExpert.setRole("4");
                    intent.putExtra("addDoctor", mSelectExpert);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case add_DOCTOR_fail:
                    Toast.makeText(ChoseExpertsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 0x20000:
                     // Shows the message text only when it is non-empty.
                     String  errorMessage=(String)msg.obj;
                    if(!TextUtils.isEmpty(errorMessage)){
                        CommonUtils.showToast(ChoseExpertsActivity.this, errorMessage);
                    }

                    break;
                case CHANGETASK_EXPERT_OK:
                    Intent intent2 = new Intent();
                    intent2.putExtra("addDoctor", mSelectExpert);
                     setResult(RESULT_OK, intent2);
                    finish();
                    break;
                case CHANGETASK_EXPERT_FAIL:
                    Toast.makeText(ChoseExpertsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Catches the timeout message 6 and any unknown code, and marks the expert list as
                // unavailable.
                default:
                    mTvExpertSelected.setHint(R.string.no_expert_data);
                    break;
        }
    }
};

    /**
     * 递归遍历所有节点查找到选择的科室ID所在的整个父节点
     */
    public void findId(List<InfoDataBean> list, String id) {
        InfoDataBean bean = null;
        for (InfoDataBean node : list) {
            bean = node;
            if (node.getItemId().equals(id)) {
                break;
            } else if (node.getChilds() != null && node.getChilds().size() > 0) {
                findId(node.getChilds(), id);
            }
            bean = null;
        }
        if (bean != null) {
            ids.clear();
            while (bean.getParent() != null) {
                ids.add(bean.getParent().getItemId());
                bean = bean.getParent();
            }

            for (int i = ids.size() - 1; i >= 0; i--) {
                Log.e("parentId____zhai", ids.get(i));
            }
        }
    }


    /**
     * Matches by doctor id only. With no addedDoctor list, or an empty one, every doctor counts as
     * new.
     */
    public boolean isContainDotor(DoctorInfo mSelectExpert2) {
        if (addedDoctor!=null&&addedDoctor.size()>0) {
            for (DoctorInfo dotor1 : addedDoctor) {
                if (dotor1.getDoctorid().equals(mSelectExpert2.getDoctorid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker and leaves the screen only on the next press.
        if (pvOptions!=null&&pvOptions.isShowing()){
            pvOptions.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 把医生添加到任务
     */
    private void addExportToTask(final String doctorId) {
        showWeiXinLoading();
        // If no reply arrives within 15000 ms, message 6 reaches the handler's default case, which
        // closes the loading dialog and sets the expert hint.
        mHandler.sendEmptyMessageDelayed(6, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The doctor is added with role "4" and the effect ids from processLogic. The
                // result comes back as add_DOCTOR_ok or add_DOCTOR_fail.
                NetTool.getInstance().addDoctorToTask(MyApplication.getInstance().accountID, taskId, doctorId, "4", expertEffectsIds, mHandler);
            }
        });
    }

    private void searchDoctorsByAggregation() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can set views directly. The subscription is kept so onDestroy can cancel
        // it.
        mAggregationSubscription = RetrofitManager.getInstance().getService().doctorAggregationSearch(MyApplication.getInstance().accountID, selectCityId, selectHosptialId, selectDepartmentId, "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<ArrayList<DoctorInfo>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mTvExpertSelected.setHint(R.string.no_expert_data);
                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<DoctorInfo>> arrayListResponseBase) {
                        // A missing or empty data list sets mDoctors to null and shows the
                        // no-doctors hint, the same as OBTAIN_DOCTOR_LIST_SUCCESS with an empty
                        // reply.
                        if (arrayListResponseBase.getData()==null||arrayListResponseBase.getData().size()==0){
                            mDoctors = null;
                            mTvExpertSelected.setHint(R.string.this_depart_hasno_data);
                        }else{
                            mSearchdoctorList=arrayListResponseBase.getData();
                            if (mSearchdoctorList != null && mSearchdoctorList.size() > 0) {
                                mDoctors = mSearchdoctorList;
                                mTvExpertSelected.setHint(R.string.selct_expert_name);
                            } else {
                                mDoctors = null;
                                mTvExpertSelected.setHint(R.string.this_depart_hasno_data);
                            }
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a late reply from reaching views of a destroyed screen.
        if (mAggregationSubscription != null) {
            mAggregationSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Starts as an empty list so get_help_hosptail_null can append and the hospital click can test
     * its size without a null check.
     */
    private ArrayList<InfoDataBean> upHelpHospitals=new ArrayList<>();
}
