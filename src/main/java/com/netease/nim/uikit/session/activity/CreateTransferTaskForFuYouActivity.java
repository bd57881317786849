/*
 * Lets a doctor build a referral by choosing, in order, a direction, a partner hospital, a
 * department and a doctor. It then either hands those choices to a patient-info screen when origin
 * is 1, or posts them straight to the transfer-creation service for the given task id. Partner
 * hospitals arrive from a worker thread through NetTool and mHandler, hospital and department
 * picks come back through onNewIntent, and doctors come from a Retrofit search. Each choice clears
 * every choice after it, so the four text views and their ids stay in step. Success in either path
 * sets RESULT_OK and finishes.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorPageData;
import com.gartaro.mingjiaonline_doctor.db.bean.HelpHospital;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.MyDoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.CreateFuYouZhuanZhenBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.my.HosptailActivity;
import com.gartaro.mingjiaonline_doctor.my.ProvinceFromNetActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.FuYouZhuanZhenPatientInfoActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * The text views double as the record of what has been chosen, since the click checks and
 * validation test their text rather than the ids.
 */
public class CreateTransferTaskForFuYouActivity extends BaseActivity {

    /**
     * Task the transfer is created for; filled from the intent only when origin isn't 1, and sent
     * as-is by createTransferTask.
     */
    private String taskid = "";
    private Intent intent;
    /**
     * Decides how submission works: 1 hands off to the patient-info screen, any other value
     * submits directly; defaults to 1 when the extra is absent.
     */
    private int origin;
    private AccountInfo user;
    private Context mContext;// 上下文
    private Button bt_back;
    private InfoDataBean selectBean;
    private TextView tv_right;

    private TextView mTvDepartmentSelected;
    private TextView mTvHospitalName;
    private TextView mTvDoctorSelected;
    private ArrayList<MyDoctorInfo> mDoctors = new ArrayList<>();
    private ArrayList<MyDoctorInfo> mSearchdoctorList;
    private OptionsPickerView doctorsPvOptions;
    /**
     * Last row picked in the doctor picker, passed to setSelectOptions so the picker reopens on
     * that row.
     */
    private int defailSelectPos;
    private String mSelectedDoctorId;

    /**
     * Ids behind the hospital and department texts; reset to empty strings whenever an earlier
     * choice changes.
     */
    private String selectDepartmentId, selectHosptialId;

    private ArrayList<InfoDataBean> mDepartments;
    private localDatas mLocalDatas;

    /**
     * Picker labels built from whichever partner-hospital lists are non-empty; null until the
     * help-hospital message arrives.
     */
    private ArrayList<String> directions;
    private OptionsPickerView directionsPvOptions;
    private TextView mTvdirection;

    /**
     * Partner hospitals for referring up and down, as unpacked from the handler's bundle.
     */
    private ArrayList<HelpHospital> uphos, downhos;
    /**
     * 0 until a direction is picked, then 1 for up or 2 for down; the hospital row uses it to
     * choose which list to open.
     */
    private int direction;
    private boolean isFuYou = false;

    /**
     * Message codes handled by mHandler; TIME_OUT is queued by getHelpHospital and cancelled by
     * any other message.
     */
    public static final int OBTAIN_helpHospital_LIST_SUCCESS = 4118;//获取上级医院合作医院列表

    public static final int OBTAIN_DOCTOR_LIST_SUCCESS = 4099;//获取专家列表成功
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 4100;//专家列表为空


    public static final int TIME_OUT = 6;// 超时
    public static final int push_ok = 12;// 发布成功
    public static final int push_fail = 13;// 发布失败
    /**
     * Value passed as comefrom_status when handing the choices to the patient-info screen.
     */
    public static final String DUAL_FU_YOU = "dualReferralfuyou";

    /**
     * Starts the screen with no result callback and no task id extra.
     */
    public static void goIntent(Context context, int origin, boolean isFuYou) {
        Intent intent = new Intent(context, CreateTransferTaskForFuYouActivity.class);
        intent.putExtra("origin", origin);
        intent.putExtra("isFuYou", isFuYou);
        context.startActivity(intent);
    }
    /**
     * For callers that need RESULT_OK back after the transfer is created or handed on; taskid is
     * read only when origin isn't 1.
     */
    public static void goIntentForResult(Activity activity, int origin, boolean isFuYou,String taskid,int requestCode) {
        Intent intent = new Intent(activity, CreateTransferTaskForFuYouActivity.class);
        intent.putExtra("origin", origin);
        intent.putExtra("isFuYou", isFuYou);
        intent.putExtra("taskid", taskid);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.acitivity_createtransfer_task);
    }

    @Override
    protected void findViewById() {
        // Extras are read before the views are wired because origin decides the right button's
        // label below.
        intent = getIntent();
        origin = intent.getIntExtra("origin", 1);
        isFuYou = intent.getBooleanExtra("isFuYou", false);

        bt_back = (Button) findViewById(R.id.bt_back);
        tv_right = (TextView) findViewById(R.id.tv_right);

        // Origin 1 labels the submit button as the next step; any other origin takes the task id
        // from the extra for a direct submit.
        if (origin != 1) {
           taskid= intent.getStringExtra("taskid");
        }else {
            tv_right.setText(R.string.next_step);
        }
        mTvdirection = (TextView) findViewById(R.id.tv_direction);
        mTvHospitalName = (TextView) findViewById(R.id.tv_hospital);
        mTvDepartmentSelected = (TextView) findViewById(R.id.tv_department);
        mTvDoctorSelected = (TextView) findViewById(R.id.tv_doctor);

        // Maps the pick by label rather than index because directions holds only the non-empty
        // directions: with no up hospitals and three down ones, directions is [down], index 0
        // yields the down label and direction becomes 2.
        directionsPvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String direction_str = directions.get(options1);
                //切换方向的时候，置空所有
                mTvdirection.setText(direction_str);
                if (direction_str.equals(getString(R.string.referral_up))) {
                    direction = 1;
                } else {
                    direction = 2;
                }
                // Every later choice depends on direction, so hospital, department, doctor and
                // their ids are cleared along with the loaded doctors.
                mTvHospitalName.setText("");
                mTvDepartmentSelected.setText("");
                mTvDoctorSelected.setText("");

                selectDepartmentId = "";
                selectHosptialId = "";
                mSelectedDoctorId = "";
                if (mDoctors != null && mDoctors.size() > 0) {
                    mDoctors.clear();
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout's finish button commits the highlighted row through
                // returnData, which feeds the select listener above, then closes the picker.
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        directionsPvOptions.returnData();
                        directionsPvOptions.dismiss();
                    }
                });
            }
        })
                .setBgColor(0xFFD3D5DA)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build();

        // The chosen row's name fills the doctor text and its id becomes mSelectedDoctorId, both
        // read from mDoctors at the index the picker was built from.
        doctorsPvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                defailSelectPos = options1;
                mTvDoctorSelected.setText(mDoctors.get(options1).getTruename());
                mSelectedDoctorId = mDoctors.get(options1).getDoctorid();
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doctorsPvOptions.returnData();
                        doctorsPvOptions.dismiss();
                    }
                });
            }
        })
                .setBgColor(0xFFD3D5DA)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build();
    }

    /**
     * One listener for the back button and the four selection rows; each row checks that the
     * earlier choices exist, and otherwise shows a toast and returns.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_back:
                    finish();
                    break;
                case R.id.tv_direction:
                    try {
                        // directions stays null until the partner-hospital message arrives; the
                        // catch absorbs a null-pointer failure from a tap made before then.
                        directionsPvOptions.setPicker(directions);
                        directionsPvOptions.show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_hospital:
                    // direction 0 means no direction has been picked yet.
                    if (direction == 0) {
                        CommonUtils.showToast(mContext, getString(R.string.select_Referral_direction));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, HosptailActivity.class);
                    intent.putExtra("from", "CreateTransferTaskForFuYouActivity");
                    // The list matching the direction goes to the hospital screen under Hosptail;
                    // an empty or missing list stops here with a toast.
                    if (direction == 1) {
                        if (uphos != null && uphos.size() > 0) {
                            intent.putParcelableArrayListExtra("Hosptail", uphos);
                        } else {
                            CommonUtils.showToast(mContext, getString(R.string.no_up_data));
                            return;
                        }
                    } else {
                        if (downhos != null && downhos.size() > 0) {
                            intent.putParcelableArrayListExtra("Hosptail", downhos);
                        } else {
                            CommonUtils.showToast(mContext, getString(R.string.no_down_help_data));
                            return;
                        }
                    }

                    // onNewIntent handles the hosptail_chose action that carries a picked hospital
                    // back to this screen.
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                    break;
                case R.id.tv_department:
                    // Gated on the hospital text, not its id; the department screen gets the
                    // hospital id and current department id, and a department pick is handled in
                    // onNewIntent as deparement_chose.
                    if (TextUtils.isEmpty(mTvHospitalName.getText().toString())) {
                        CommonUtils.showToast(mContext, getString(R.string.select_referral_hopstial));
                        return;
                    }
                    intent = new Intent();
                    intent.putExtra("from", "CreateTransferTaskForFuYouActivity");
                    intent.putExtra("needdepartmentall", true);
                    intent.putExtra("hospitalid", selectHosptialId);
                    intent.putExtra("DepartmentId", selectDepartmentId);
                    intent.setClass(mContext, ProvinceFromNetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_doctor:
                    if (TextUtils.isEmpty(mTvdirection.getText().toString())) {
                        CommonUtils.showToast(mContext, getString(R.string.select_Referral_direction));
                        return;
                    }
                    if (TextUtils.isEmpty(mTvHospitalName.getText().toString())) {
                        CommonUtils.showToast(mContext, getString(R.string.select_referral_hopstial));
                        return;
                    }
                    if (TextUtils.isEmpty(mTvDepartmentSelected.getText().toString())) {
                        CommonUtils.showToast(mContext, getString(R.string.select_referral_deparment));
                        return;
                    }

                    // mDoctors can be null after an empty doctor-list message, hence the null
                    // test; it is filled by searchTransferDoctor once a department is chosen.
                    if (mDoctors != null && mDoctors.size() > 0) {
                        doctorsPvOptions.setPicker(mDoctors);
                        doctorsPvOptions.show();
                        doctorsPvOptions.setSelectOptions(defailSelectPos);
                    } else {
                        CommonUtils.showToast(mContext, getString(R.string.no_expert_data));
                    }


                    break;
            }
        }
    };


    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        mTvdirection.setOnClickListener(mOnClickListener);
        mTvHospitalName.setOnClickListener(mOnClickListener);
        mTvDepartmentSelected.setOnClickListener(mOnClickListener);
        mTvDoctorSelected.setOnClickListener(mOnClickListener);

        // throttleFirst lets the first tap through and drops further taps for three seconds, so a
        // quick double tap cannot send two create requests or open the next screen twice.
        RxView.clicks(tv_right)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submitTransfertTask();
                    }
                });

    }

    /**
     * Checks the four choices in screen order and stops at the first empty one with its own toast,
     * so a missing department is reported before a missing doctor.
     */
    private void submitTransfertTask() {

        if (TextUtils.isEmpty(mTvdirection.getText().toString())) {
            CommonUtils.showToast(mContext, getString(R.string.select_Referral_direction));
            return;
        }
        if (TextUtils.isEmpty(mTvHospitalName.getText().toString())) {
            CommonUtils.showToast(mContext, getString(R.string.select_referral_hopstial));
            return;
        }
        if (TextUtils.isEmpty(mTvDepartmentSelected.getText().toString())) {
            CommonUtils.showToast(mContext, getString(R.string.select_referral_deparment));
            return;
        }
        if (TextUtils.isEmpty(mTvDoctorSelected.getText().toString())) {
            CommonUtils.showToast(mContext, getString(R.string.select_referral_doctor));
            return;
        }

        // Origin 1 defers creation: the choices go to the patient-info screen as extras, with
        // direction and origin turned into strings such as "1", plus the user's own hospital id
        // from MyApplication.
        if (origin == 1) {
            Intent intent = new Intent();
            intent.setClass(mContext, FuYouZhuanZhenPatientInfoActivity.class);
            intent.putExtra("comefrom_status", DUAL_FU_YOU);
            intent.putExtra("direction", "" + direction);
            intent.putExtra("selectHosptialId", selectHosptialId);
            intent.putExtra("selectDepartmentId", selectDepartmentId);
            intent.putExtra("mSelectedDoctorId", mSelectedDoctorId);
            intent.putExtra("hospitalid", MyApplication.getInstance().hospitalId);
            intent.putExtra("origin", "" + origin);
            // A RESULT_OK under PATIENT_RESULT closes this screen too, in onActivityResult.
            startActivityForResult(intent, PATIENT_RESULT);
        } else {
            createTransferTask();
        }

    }


    @Override
    protected void processLogic() {
        // Partner hospitals load first under a loading dialog and timeout; the account lookup runs
        // on this thread and the local-data load on the pool.
        getHelpHospital();
        String username = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(username, mContext);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // user is assigned by the synchronous lookup above before this task is queued;
                // mDepartments is filled in the background with no callback to the screen.
                mLocalDatas = CommonUtils.getLocalDatas(mContext, user.getDepartmentid());
                mDepartments = mLocalDatas.getDepartments();
            }
        });
    }

    /**
     * Any message other than TIME_OUT cancels the pending timeout, and every message closes the
     * loading dialog before its own case runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            dissWeiXinLoading();
            Bundle data;
            switch (msg.what) {
                case OBTAIN_helpHospital_LIST_SUCCESS:
                    data = msg.getData();
                    uphos = data.getParcelableArrayList("uphos");
                    downhos = data.getParcelableArrayList("downhos");
                    // directions is rebuilt from scratch, holding up then down, and only for lists
                    // that have entries.
                    directions = new ArrayList<>();
                    if (uphos != null && uphos.size() > 0) {
                        directions.add(getString(R.string.referral_up));
                    }
                    if (downhos != null && downhos.size() > 0) {
                        directions.add(getString(R.string.referral_down));
                    }
                    // Only when both lists arrived and both are empty does the row show the
                    // cannot-referral hint and stop taking clicks; a missing list leaves it
                    // clickable.
                    if (uphos != null && uphos.size() == 0 && downhos != null && downhos.size() == 0) {
                        mTvdirection.setHint(R.string.cannot_Referral);
                        mTvdirection.setClickable(false);
                    }

                    break;
                case TIME_OUT:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // Arrives 15 seconds after getHelpHospital unless another message cancelled it
                    // first.
                    CommonUtils.showToast(CreateTransferTaskForFuYouActivity.this, CreateTransferTaskForFuYouActivity.this.getResources().getString(R.string.net_is_busy));
                    break;
                case push_ok:// 发布任务成功
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    // msg.obj is cast to a Task; after 1.2 seconds its transfer url and task id
                    // open the web page, then RESULT_OK is set and the screen closes.
                    final Task mTask = (Task) msg.obj;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebviewActivity.class);
                            intent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
                            intent.putExtra(WebviewActivity.URL_PATH, mTask.getTrans_url());
                            intent.putExtra(WebviewActivity.TASK_ID, mTask.getTaskid());
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 1200);
                    break;
                case push_fail:
                    if (!isFinishing()) {
                        dissWeiXinLoading();
                    }
                    String errorMsg = (String) msg.obj;
                    CommonUtils.showToast(CreateTransferTaskForFuYouActivity.this, errorMsg);
                    break;
                case OBTAIN_DOCTOR_LIST_SUCCESS:
                    // Same rule as the Retrofit search: a non-empty list becomes mDoctors,
                    // otherwise mDoctors is set to null and the hint reports no doctors.
                    mSearchdoctorList = (ArrayList<MyDoctorInfo>) msg.obj;
                    if (mSearchdoctorList != null && mSearchdoctorList.size() > 0) {
                        mDoctors = mSearchdoctorList;
                        mTvDoctorSelected.setHint(R.string.select_referral_doctor);
                    } else {
                        mDoctors = null;
                        mTvDoctorSelected.setHint(R.string.this_depart_hasno_data);
                    }

                    break;
                case OBTAIN_DOCTOR_LIST_DATA_NULL:// 所选科室的医生数据为空
                    mTvDoctorSelected.setHint(R.string.this_depart_hasno_data);
                    break;
            }

        }
    };

    private void getHelpHospital() {
        showWeiXinLoading();
        // The timeout is queued before the request starts, so a reply that never comes still
        // closes the dialog after 15 seconds.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);// 设置超时间
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // mHandler is passed in so the partner-hospital results come back as handler
                // messages.
                NetTool.getInstance().getHelpHospital(MyApplication
                        .getInstance().hospitalId, MyApplication.getInstance().accountID, mContext, mHandler);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first; only with both pickers closed does it leave the
        // screen.
        if (directionsPvOptions != null && directionsPvOptions.isShowing()) {
            directionsPvOptions.dismiss();
        } else if (doctorsPvOptions != null && doctorsPvOptions.isShowing()) {
            doctorsPvOptions.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // selectBean is read for every new intent but used only by the two actions below.
        selectBean = intent.getParcelableExtra("cickProvince");
        String action = intent.getAction();
        // A new hospital invalidates department and doctor, so both texts, both ids and the loaded
        // doctor list are cleared.
        if (!TextUtils.isEmpty(action) && action.equals("hosptail_chose")) {
            mTvHospitalName.setText(selectBean.getItemName());
            selectHosptialId = selectBean.getItemId();
            mTvDepartmentSelected.setText("");
            selectDepartmentId = "";
            mTvDoctorSelected.setText("");
            mSelectedDoctorId = "";
            if (mDoctors != null && mDoctors.size() > 0) {
                mDoctors.clear();
            }
        }
        // A new department clears the doctor and starts a fresh doctor search, showing the
        // requesting hint until it answers.
        if (!TextUtils.isEmpty(action) && action.equals("deparement_chose")) {
            mTvDepartmentSelected.setText(selectBean.getItemName());
            selectDepartmentId = selectBean.getItemId();
            mTvDoctorSelected.setText("");
            mSelectedDoctorId = "";
            if (mDoctors != null && mDoctors.size() > 0) {
                mDoctors.clear();
            }
            mTvDoctorSelected.setHint(R.string.questing);

            searchTransferDoctor();
        }
    }

    private void searchTransferDoctor() {
        // Asks for the first page of up to 100 doctors in the chosen hospital and department; the
        // other fields are sent as fixed values.
        HashMap<String, Object> map = new HashMap<>();
        map.put("authType", 2);
        map.put("departmentId", selectDepartmentId);
        map.put("hospitalId", selectHosptialId);
        map.put("needSelf", 0);
        map.put("pageIndex", 1);
        map.put("pageSize", 100);
        JSONObject jsonObject = new JSONObject(map);
        RequestBody requestBodyJson = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitManagerForFuYou.getInstance().getService().getTaskSearchDoctor(requestBodyJson)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<DoctorPageData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the exception's message and leaves the doctor
                        // hint unchanged.
                        CommonUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase<DoctorPageData> responseBase) {
                        // Code 0 with data counts as success; each server DoctorInfo is copied
                        // into a MyDoctorInfo carrying only id and name, the two fields the doctor
                        // picker reads.
                        if (responseBase.getCode() == 0 && responseBase.getData() != null) {
                            ArrayList<MyDoctorInfo> searchdoctorList = new ArrayList<>();
                            if (responseBase.getData().getList() != null && responseBase.getData().getList().size() > 0) {
                                for (DoctorPageData.DoctorInfo doctorInfo : responseBase.getData().getList()) {
                                    MyDoctorInfo info = new MyDoctorInfo();
                                    info.setDoctorid(doctorInfo.getDoctorId());
                                    info.setTruename(doctorInfo.getName());
                                    searchdoctorList.add(info);
                                }
                                mSearchdoctorList = searchdoctorList;
                                if (mSearchdoctorList != null && mSearchdoctorList.size() > 0) {
                                    mDoctors = mSearchdoctorList;
                                    mTvDoctorSelected.setHint(R.string.select_referral_doctor);
                                } else {
                                    mDoctors = null;
                                    mTvDoctorSelected.setHint(R.string.this_depart_hasno_data);
                                }
                            } else {
                                // An empty or missing list only switches the hint to the no-doctor
                                // text.
                                mTvDoctorSelected.setHint(R.string.this_depart_hasno_data);
                            }
                        } else {
                            CommonUtils.showToast(mContext, responseBase.getMsg());
                        }
                    }
                });

    }


    /**
     * Request code for the patient-info screen, checked in onActivityResult.
     */
    private int PATIENT_RESULT = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful patient-info step closes this screen, passing RESULT_OK on to whoever
        // started it.
        if (resultCode== Activity.RESULT_OK&&requestCode==PATIENT_RESULT){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Sends the four choices with origin and taskid as a JSON body; the loading dialog stays up
     * until an error or a non-zero code closes it, or the screen finishes on success.
     */
    public void createTransferTask() {
        showWeiXinLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("direction", direction);
        map.put("origin", origin);
        map.put("rdepartment", selectDepartmentId);
        map.put("rdoctor", mSelectedDoctorId);
        map.put("rhospital", selectHosptialId);
        map.put("taskid", taskid);
        JSONObject jsonObject = new JSONObject(map);
        RequestBody requestBodyJson = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitManagerForFuYou.getInstance().getService().createTransferTask(requestBodyJson)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<CreateFuYouZhuanZhenBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        CommonUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase<CreateFuYouZhuanZhenBean> responseBase) {
                        // Code 0 opens the web page for the new transfer, passing its url, its
                        // transfer id as a string and task type 36, then returns RESULT_OK and
                        // closes.
                        if (responseBase.getCode() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebviewActivity.class);
                            intent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
                            intent.putExtra(WebviewActivity.URL_PATH, responseBase.getData().getTransUrl());
                            intent.putExtra(WebviewActivity.TASK_ID,String.valueOf(responseBase.getData().getTransferId()));
                            intent.putExtra(WebviewActivity.TASK_TYPE, 36);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Any other code shows the server's message and leaves the choices in
                            // place for another try.
                            dissWeiXinLoading();
                            CommonUtils.showToast(mContext, responseBase.getMsg());
                        }
                    }
                });
    }
}
