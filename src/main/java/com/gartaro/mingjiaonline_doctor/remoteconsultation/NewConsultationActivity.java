/*
 * Lets a doctor fill in and submit a new remote consultation order: a start time picked from a
 * date picker, three text fields (the third can be filled by cloud speech dictation), and a set of
 * consulting doctors or a team chosen in other screens. Those screens leave their choice in the
 * static list ConsultActivity.selctedDoctors, which onActivityResult turns into the adapter list
 * mAddDoctorItemList. At start-up a hospital setting is fetched into proposalType, and on submit
 * gotype branches on it into one of three dialog paths. Each path ends in requestNet, which posts
 * the order and then opens either the team chat or the payment screen. mHospitalFenLeiBeans is
 * built by sout and is needed by requestNet when proposalType is 2, so sout must run first on that
 * path.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.aries.ui.view.title.TitleBarView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.session.activity.SublimePickerFragment;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NoDoubleClickUtils;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.interalhospial.AppConstants;
import com.gartaro.mingjiaonline_doctor.interalhospial.activity.RemotePayActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseSynergismExpertsActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.PayActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SelectSynergismMdtGroupActivity3;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewConsultationActivity extends BaseActivity {
    private static final String TAG = "NewConsultationActivity";
    private TitleBarView titleBar;
    protected int type = 0;
    private Button btSubmitCases;
    private LinearLayout llDate;
    private TextView tvDate;
    private EditText edMain, edMain2, edMain3;
    private TextView tvMdtName, tvMdtNum;
    private RecyclerView rv_list;
    /**
     * Static, so it outlives this screen; it is cleared here when team picking starts and when the
     * activity is destroyed.
     */
    public static Set<Integer> mdtGroupID = new HashSet<>();
    private AddDoctorListAdapter mAdapter;
    private RelativeLayout rlSelectDoctor;
    private int showType = 1;
    /**
     * Adapter data for rv_list, rebuilt from ConsultActivity.selctedDoctors in onActivityResult;
     * submitting needs at least one entry, and requestNet reads it when the opinion mode is 0 or
     * 1.
     */
    private List<DeptDoctorListBean> mAddDoctorItemList = new ArrayList<>();
    /**
     * Also decides which picker the modify link (tv_modification) reopens.
     */
    private int selectType = 0;//0选择医生 1选择团队
    private DoctorMdtBean mdtBean = new DoctorMdtBean();
    /**
     * Set false once onActivityResult finds a selection, so taps on the select area are ignored
     * until the selection is empty again.
     */
    private boolean canSelect = true;//是否可以选择列表
    private LinearLayout llAddDoctor;
    private TextView tv_modification;//修改会诊医生
    private TextView mTvauto;
    /**
     * Stays 0 until getSelectTypeData succeeds, so a failed settings request leaves the flow on
     * the direct pay-dialog path.
     */
    int proposalType = 0;//后台拿到的 会诊意见类型 0不需要 1为意见上传 2书写意见
    /**
     * Rebuilt by toShowPayDialog from the doctors the consultation-doctor dialog returns.
     */
    private ArrayList<WriteProposalDoctorListBean> writeProposalDoctorListBeanArrayList = new ArrayList<WriteProposalDoctorListBean>();

    private ImageView iv_voice;
    /**
     * Request code for the audio permission request; onRequestPermissionsResult matches on it.
     */
    private int VOICE_OK = 998;
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog iatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private SharedPreferences mSharedPreferences;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private Toast mToast;
    /**
     * Sent with the order and passed on to the chat or payment screen; read from the intent with
     * 29 as default.
     */
    private int mTasktype;
    private ArrayList<String> mStrings;

    /**
     * Starts this screen with task type 29 and prefills the name and card fields, which
     * findViewById copies into edMain2 and edMain when they are not empty.
     */
    public static void goIntent(Context context, String name, String card) {
        Intent intent = new Intent(context, NewConsultationActivity.class);
        intent.putExtra("tasktype", 29);
        intent.putExtra("name", name);
        intent.putExtra("card", card);
        context.startActivity(intent);
    }

    /**
     * Any proposalType other than 0, 1 or 2 makes the submit button do nothing. Modes 0 and 1 both
     * end in requestNet with the adapter list, mode 2 with the department grouping built by sout.
     */
    private void gotype() {
        if (proposalType == 1) {
            //不需要跳转 直接平台拉人
            toShowPayDialog();
        } else if (proposalType == 2) {
            //需要填写意见 到dialog
            getWriteProposalDeptListData(ConsultActivity.selctedDoctors, "");
        } else if (proposalType == 0) {
            //不要写意见 直接拉人
            new SelectPayDialog.Builder(NewConsultationActivity.this).setListener(new SelectPayDialog.OnPayListener() {
                @Override
                public void onFree() {
                    requestNet(proposalType, 0);
                }

                @Override
                public void onPay() {
                    requestNet(proposalType, 1);
                }
            }).show();
        }
    }
    //填写会诊意见dialog
    private void getWriteProposalDeptListData(ArrayList<DoctorInfo> consDoctorListBeans, String id) {
        // An empty or null selection shows no dialog, so nothing is submitted on this path.
        if (consDoctorListBeans != null && consDoctorListBeans.size() > 0) {
            ArrayList<HospitalFenLeiBean> hospitalFenLei = sout(consDoctorListBeans);
            // Cleared before the dialog opens so entries left from an earlier run are not carried
            // into this one.
            AppConstants.consDoctorItemDtoMap.clear();

            // When the department dialog confirms, the pay dialog follows; its free and paid
            // choices map to ispay 0 and 1.
            new SelectDetDoctorDialog.Builder(NewConsultationActivity.this).setData(hospitalFenLei).setListener(() -> {
                //不需要跳转 直接平台拉人
                new SelectPayDialog.Builder(NewConsultationActivity.this).setListener(new SelectPayDialog.OnPayListener() {
                    @Override
                    public void onFree() {
                        requestNet(proposalType, 0);
                    }

                    @Override
                    public void onPay() {
                        requestNet(proposalType, 1);
                    }
                }).show();
            }).show();
        }
    }

    /**
     * Written by sout and read by requestNet when the opinion mode is 2; holds hospitals, each
     * with its departments and their doctors.
     */
    private ArrayList<HospitalFenLeiBean> mHospitalFenLeiBeans;

    /**
     * Groups doctors by hospital id and then by department id, keeping first-seen order. Example:
     * doctors A (hospital H, dept D1), B (H, D2), C (H, D1) give one hospital H with D1 holding A
     * and C and D2 holding B. Ids are compared with TextUtils.equals, so two null ids count as
     * equal.
     */
    private ArrayList<HospitalFenLeiBean> sout(ArrayList<DoctorInfo> consDoctorListBean) {
        // A shallow clone, so the loop walks a list that stays unchanged even if the source list
        // is changed meanwhile; the DoctorInfo objects themselves are shared.
        ArrayList<DoctorInfo> consDoctorListBeans = (ArrayList<DoctorInfo>) consDoctorListBean.clone();
        mHospitalFenLeiBeans = new ArrayList<HospitalFenLeiBean>();

        for (DoctorInfo consDoctorListBean2 : consDoctorListBeans) {
            boolean flag = false;
            for (HospitalFenLeiBean hb : mHospitalFenLeiBeans) {
                // At most one entry per hospital id exists, so a doctor only reaches this branch
                // once.
                if (TextUtils.equals(hb.hospitalId, consDoctorListBean2.getHospitalId())) {
                    boolean flagDept = false;
                    for (HospitalFenLeiBean.KeShiFenLeiBean kb : hb.keshimen) {
                        if (TextUtils.equals(kb.departmentid, consDoctorListBean2.getDepartmentId())) {
                            kb.yishengmen.add(consDoctorListBean2);
                            flagDept = true;
                        }
                    }
                    // No department of this hospital matched, so a new department is created
                    // holding just this doctor.
                    if (!flagDept) {
                        //如果科室列表中 不存在当前医生所在的科室 添加一个大的科室
                        HospitalFenLeiBean.KeShiFenLeiBean keshi = new HospitalFenLeiBean.KeShiFenLeiBean();
                        keshi.departmentid = consDoctorListBean2.getDepartmentId();
                        keshi.department_name = consDoctorListBean2.getDepartmentName();
                        keshi.yishengmen.add(consDoctorListBean2);//把当前医生加入该科室
                        hb.keshimen.add(keshi);
                    }
                    flag = true;
                }
            }
            // First doctor of a hospital not yet seen: a new hospital entry is created with one
            // department containing that doctor.
            if (!flag) {
                //如果大的列表中 不存在当前医院的id 将该大的列表加入大的列表
                HospitalFenLeiBean.KeShiFenLeiBean keshi = new HospitalFenLeiBean.KeShiFenLeiBean();
                keshi.departmentid = consDoctorListBean2.getDepartmentId();
                keshi.department_name = consDoctorListBean2.getDepartmentName();
                keshi.yishengmen.add(consDoctorListBean2);

                HospitalFenLeiBean hospitalFenLei = new HospitalFenLeiBean();
                hospitalFenLei.hospitalname = consDoctorListBean2.getHospitalName();
                hospitalFenLei.hospitalId = consDoctorListBean2.getHospitalId();

                hospitalFenLei.keshimen.add(keshi);//把本医院的科室加入进去
                mHospitalFenLeiBeans.add(hospitalFenLei);
            }
        }
        return mHospitalFenLeiBeans;
    }


    /**
     * Only recolours the submit text as a hint; the click handler repeats the checks itself and is
     * what actually blocks an incomplete submit.
     */
    private void checkButton() {
        // The date text must be longer than 8 characters, which a picked "yyyy-MM-dd HH:mm" value
        // is.
        if (!TextUtils.isEmpty(tvDate.getText().toString())
                && tvDate.getText().toString().length() > 8
                && !TextUtils.isEmpty(edMain3.getText().toString().trim())
                && !TextUtils.isEmpty(edMain.getText().toString().trim())
                && (!TextUtils.isEmpty(edMain2.getText().toString().trim()))
                && mAddDoctorItemList != null
                && mAddDoctorItemList.size() > 0) {
            btSubmitCases.setTextColor(getResources().getColor(R.color.white));
        } else {
            btSubmitCases.setTextColor(getResources().getColor(R.color.white50));
        }
    }

    /**
     * Mode 1 path: shows the selected doctors in a dialog, copies the returned ones into
     * writeProposalDoctorListBeanArrayList, then asks free or paid. A null map from the dialog
     * ends the flow without a request.
     */
    private void toShowPayDialog() {
        new SelectConsultationDoctorDialog.Builder(NewConsultationActivity.this)
                .setData(mAddDoctorItemList).setListener(dataMap -> {
            if (dataMap != null) {
                writeProposalDoctorListBeanArrayList.clear();
                for (String key : dataMap.keySet()) {
                    DeptDoctorListBean doc = dataMap.get(key);
                    WriteProposalDoctorListBean writeProposalDoctorListBean = new WriteProposalDoctorListBean();
                    // String concatenation turns each value, null included, into text, so a null
                    // field is stored as the text "null".
                    writeProposalDoctorListBean.setHospitalId("" + doc.getHospitalId());
                    writeProposalDoctorListBean.setHospitalName("" + doc.getHospitalName());
                    writeProposalDoctorListBean.setDoctorId("" + doc.getId());
                    writeProposalDoctorListBean.setSecondaryDeptName("" + doc.getSecondaryDeptName());
                    writeProposalDoctorListBean.setTitlesDictName("" + doc.getTitlesDictName());
                    writeProposalDoctorListBeanArrayList.add(writeProposalDoctorListBean);
                }

                new SelectPayDialog.Builder(NewConsultationActivity.this).setListener(new SelectPayDialog. OnPayListener() {
                    @Override
                    public void onFree() {
                        // Guards against a second tap sending a duplicate order request.
                        if (NoDoubleClickUtils.isDoubleClick()) {
                            return;
                        }
                        requestNet(proposalType, 0);
                    }

                    @Override
                    public void onPay() {
                        if (NoDoubleClickUtils.isDoubleClick()) {
                            return;
                        }
                        requestNet(proposalType, 1);
                    }
                }).show();
            }
        }).show();
    }

    /**
     * Builds the doctor list as JSON text, posts the order with the form fields, and on success
     * leaves this screen. propose is the opinion mode (0, 1 or 2); ispay 0 means free, 1 means
     * paid.
     */
    final void requestNet(int propose, int ispay) {

        String jjinke = "";
        // Modes 0 and 1 use the adapter list; each doctor carries opinion 1 when marked as
        // selected, else 0. Any mode outside 0 to 2 sends an empty string.
        if (propose == 0 || propose == 1) {
            ArrayList<JSONObject> phonelist = new ArrayList<JSONObject>();
            for (DeptDoctorListBean doc : mAddDoctorItemList) {
                JSONObject object = new JSONObject();
                try {
                    object.put("doctorid", doc.getId());
                    if (doc.isSelectDoctor()) {
                        object.put("opinion", 1);
                    } else {
                        object.put("opinion", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                phonelist.add(object);
            }
            // ArrayList.toString joins the JSONObject texts in brackets with commas, giving a JSON
            // array such as [{"doctorid":..,"opinion":1}, ...]; an empty list gives "[]".
            jjinke = phonelist.toString();
        } else if (propose == 2) {
            // Mode 2 takes the opinion flag from the department's select flag, so every doctor of
            // a selected department gets opinion 1. It needs mHospitalFenLeiBeans from sout.
            ArrayList<JSONObject> phonelist = new ArrayList<JSONObject>();

            for (HospitalFenLeiBean hos : mHospitalFenLeiBeans) {
                for (HospitalFenLeiBean.KeShiFenLeiBean data : hos.keshimen) {
                    for (DoctorInfo doctor : data.yishengmen) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("doctorid", doctor.getDoctorid());
                            if (data.select) {
                                object.put("opinion", 1);
                            } else {
                                object.put("opinion", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        phonelist.add(object);
                    }
                }
            }
            jjinke = phonelist.toString();

        }

        // The loading view is hidden again in each of onNext, onError and onCompleted.
        showWeiXinLoading();
        String main1 = edMain.getText().toString();
        String main2 = edMain2.getText().toString();
        String main3 = edMain3.getText().toString();
        String date = tvDate.getText().toString();
        // subscribeOn makes the request run on the io scheduler wherever it sits in the chain, and
        // observeOn delivers the callbacks on the main thread, so they may touch views.
        RetrofitManager.getInstance().getService().requestNewConsultationOrder(date, MyApplication.getInstance().accountID, mTasktype,
                main1, main2, main3, propose, jjinke, ispay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<TaskIdBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<TaskIdBean> responseBase) {
                        dissWeiXinLoading();
                        // A response without data counts as failure: the server message is shown
                        // and the screen stays open.
                        TaskIdBean taskIdBean = responseBase.getData();
                        if (taskIdBean == null) {
                            ToastUtils.showText(MyApplication.getInstance(), responseBase.getMsg());
                            return;
                        }
                        // Free orders go straight into the team chat for the new task; paid orders
                        // open the payment screen with the task id.
                        if (ispay == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("taskid", taskIdBean.taskid + "");
                            bundle.putString("comefrom", "appmsg");
                            bundle.putString("tasktype", mTasktype + "");
                            TeamMessageActivity.startWithBundle3(NewConsultationActivity.this, taskIdBean.tid, bundle, SessionHelper.getRemoteTeamCustomization(), null, null, 4);
                        } else {
                            Task task = new Task();
                            task.setTaskid(taskIdBean.taskid + "");
                            Intent intent = new Intent();
                            intent.putExtra(PayActivity.TASK_BEAN, task);
                            intent.putExtra("tasktype", mTasktype);
                            intent.setClass(mContext, RemotePayActivity.class);
                            startActivityForResult(intent, 1);
                        }
                        // Runs on both branches, so this screen closes once an order exists.
                        finish();
                    }
                });
    }

    /**
     * From API 23 on, recording needs the runtime audio permission; below that, permissions are
     * granted at install time and dictation starts at once.
     */
    private void getVoicePress() {
        if (Build.VERSION.SDK_INT > 22) {
            //先判断是否有权限。
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                //申请权限，第二个参数是一个字符串数组，里面是你需要申请的权限 可以设置申请多个权限 最后一个参数是标志你这次申请的权限，该常量在onRequestPermissionsResult中使用到
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);

            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }
    }

    /*
      * 权限申请返回的结果都在这个方法里。
      * @parm 你申请的权限标志，你自己传入
      * @parm 参数二是系统级校验了一下你申请的权限并将结果分别对应permissions中的个权限
      * @parm 对应permission的授权结果
      * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the audio request is handled here.
        if (requestCode == VOICE_OK) {
            //判断返回了是否有权限数组是否拥有该权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calls back into getVoicePress, whose permission check now passes, so dictation
                // starts. A denial does nothing.
                getVoicePress();
            }
        }


    }

    /**
     * Needs mIat and iatDialog, which processLogic creates. Earlier dictation segments are dropped
     * before each session.
     */
    private void recordVoice() {
        mIatResults.clear();
        //设置参数
        setParam();
        // 显示听写对话框
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }


    /**
     * Cancels the previous toast first so quick successive messages replace one another.
     */
    private void showToast(String msg) {
        if (null != mToast) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }


    /**
     * Extracts the recognised text from one result chunk and appends it to edMain3, after any text
     * already typed.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // sn stays null if the result text is not valid JSON; the map still accepts a null
            // key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Only the new chunk is appended; changing edMain3 fires its TextWatcher, so checkButton
        // runs.
        String result = edMain3.getText().append(text).toString();
        edMain3.setText(result);
        // Moves the cursor to the end so further typing follows the dictated text.
        edMain3.setSelection(edMain3.getText().length());
    }

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            printResult(recognizerResult);

        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            // The recognizer's error description is shown to the user through the replacing toast.
            showToast(error.getPlainDescription(true));
        }

    };
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A failed init is only logged; the dialog is still shown later and reports errors
            // through the listener.
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {

        //清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // Reads the stored language choice from the "mycloud" preferences, defaulting to mandarin.
        // "en_us" selects English; any other value selects Chinese with that value as the accent.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Each session's audio is written to the same file on external storage, replacing the
        // previous recording.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }


    @Override
    protected void processLogic() {
        // Sets up the preferences, the recognizer and its dialog, then fetches the hospital
        // setting that drives gotype.
        mSharedPreferences = this.getSharedPreferences("mycloud", MODE_PRIVATE);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");

        // Shares mInitListener with the recognizer, so both inits are logged the same way.
        iatDialog = new RecognizerDialog(mContext, mInitListener);


        // Runs in the background; a submit tapped before it returns uses proposalType 0.
        getSelectTypeData();
    }

    /**
     * Loads the hospital's opinion mode into proposalType. Errors are ignored, and a non-zero code
     * leaves the value unchanged.
     */
    private void getSelectTypeData() {
        showWeiXinLoading();
        RetrofitManager.getInstance().getService()
                .getHospitalSet(MyApplication.getInstance().accountID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<HospitalSetBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<HospitalSetBean> responseBase) {
                        dissWeiXinLoading();
                        // Only code 0 is taken as success.
                        if (responseBase.getCode() == 0) {
                            HospitalSetBean data = responseBase.getData();
                            proposalType = data.opinionMode;
                        }
                    }
                });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        // Defaults to 29, the type goIntent passes and the pickers are started with.
        mTasktype = getIntent().getIntExtra("tasktype", 29);

        // The selection list is static, so this clears any doctors left by an earlier screen
        // before this form starts.
        ConsultActivity.selctedDoctors.clear();

        setTitleBar();

        btSubmitCases = findViewById(R.id.bt_submit_cases);
        llDate = findViewById(R.id.llDate);
        tvDate = findViewById(R.id.tvDate);
        edMain = findViewById(R.id.ed_main);
        edMain2 = findViewById(R.id.ed_main2);
        edMain3 = findViewById(R.id.ed_main3);
        mTvauto = findViewById(R.id.tv_auto);
        tv_modification = findViewById(R.id.tv_modification);

        iv_voice = findViewById(R.id.iv_voice);
        // Dictation starts through the permission check every time.
        iv_voice.setOnClickListener(v -> getVoicePress());

        llDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the options half of the pair is used; the picker reports back through
                // mFragmentCallback.
                Pair<Boolean, SublimeOptions> optionsPair = getOptions();
                SublimePickerFragment pickerFrag = new SublimePickerFragment();
                pickerFrag.setCallback(mFragmentCallback);

                // 选项参数

                Bundle bundle = new Bundle();
                bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
                pickerFrag.setArguments(bundle);
                pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
                // 显示
                pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");

            }
        });

        rv_list = findViewById(R.id.rv_list);
        ((DefaultItemAnimator) rv_list.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off just above, so notifyDataSetChanged refreshes rows
        // without a cross-fade.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rv_list.setLayoutManager(mLayoutManager);
        mAdapter = new AddDoctorListAdapter(mAddDoctorItemList);

        // Stable ids let the RecyclerView keep rows across the full refresh done in
        // onActivityResult.
        mAdapter.setHasStableIds(true);
        rv_list.setAdapter(mAdapter);

        rlSelectDoctor = findViewById(R.id.rl_select_doctor);
        tvMdtNum = findViewById(R.id.tv_mdt_num);
        tvMdtName = findViewById(R.id.tv_mdt_name);
        llAddDoctor = findViewById(R.id.ll_add_doctor);

        tv_modification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Reopens whichever picker made the current selection. The doctor picker gets the
                // full selection; the team picker gets the chat account ids of the selected
                // doctors.
                if (selectType == 0) {
                    Intent intent = new Intent();
                    intent.setClass(NewConsultationActivity.this, ChoseSynergismExpertsActivity.class);
                    intent.putExtra("tasktype", String.valueOf(29));
                    intent.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
                    intent.putExtra("comefrom", "29");
                    startActivityForResult(intent, 4097);
                } else {
                    ArrayList<String> deptDoctorListBeans = new ArrayList<>();
                    if (ConsultActivity.selctedDoctors.size() > 0) {
                        for (DoctorInfo ss : ConsultActivity.selctedDoctors) {
                            deptDoctorListBeans.add(ss.getAccid());
                        }
                    }
                    Intent intent = new Intent();
                    intent.setClass(NewConsultationActivity.this, SelectSynergismMdtGroupActivity3.class);
                    intent.putExtra("selecteddoctors", deptDoctorListBeans);
                    intent.putExtra("selectedIds", deptDoctorListBeans);
                    intent.putExtra("hospitalid", MyApplication.getInstance().hospitalId);
                    intent.putExtra("from", "newconsul");

                    startActivityForResult(intent, 4097);
                }
            }
        });
        rlSelectDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Once a selection exists this area is hidden and also ignores taps; the modify
                // link is used instead.
                if (!canSelect) {
                    return;
                }
                new SelectDoctorDialog.Builder(NewConsultationActivity.this)
                        .setListener(new SelectDoctorDialog.OnListener() {
                            @Override
                            public void onDoctor() {
                                selectType = 0;
                                Intent intent = new Intent();
                                intent.setClass(NewConsultationActivity.this, ChoseSynergismExpertsActivity.class);
                                intent.putExtra("tasktype", String.valueOf(29));
                                intent.putExtra("selecteddoctors", ConsultActivity.selctedDoctors);
                                intent.putExtra("comefrom", "29");
                                startActivityForResult(intent, 4097);
                            }

                            @Override
                            public void onTeam() {
                                selectType = 1;
                                // Starts team picking with no group marked.
                                mdtGroupID.clear();

                                Intent intent = new Intent();
                                intent.setClass(NewConsultationActivity.this, SelectSynergismMdtGroupActivity3.class);
                                intent.putExtra("hospitalid", MyApplication.getInstance().hospitalId);
                                intent.putExtra("from", "newconsul");

                                startActivityForResult(intent, 4097);
                            }
                        }).show();
            }
        });

        btSubmitCases.setOnClickListener(v -> {
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            // Same conditions as checkButton, so an incomplete form leaves the tap silently
            // ignored whatever the button colour.
            if (TextUtils.isEmpty(edMain3.getText().toString().trim())) {
                return;
            }
            if (TextUtils.isEmpty(edMain.getText().toString().trim())) {
                return;
            }
            if (TextUtils.isEmpty(edMain2.getText().toString().trim())) {
                return;
            }
            if (mAddDoctorItemList == null || mAddDoctorItemList.size() == 0) {
                return;
            }
            // Rejects a date text shorter than 8 characters; a picked date always passes.
            if (tvDate.getText().toString().length() < 8) {
                return;
            }


            // Continues on one of the opinion-mode paths.
            gotype();
        });
        edMain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each of the three text fields re-evaluates the submit colour after every edit.
                checkButton();
            }
        });
        edMain2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButton();
            }
        });
        edMain3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButton();
            }
        });


        mTvauto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up a patient by the number typed in edMain and, on code 0 with data, puts
                // the returned name into edMain2; any other code shows the server message.
                String json = edMain.getText().toString();

                if (TextUtils.isEmpty(json)) {
                    ToastUtils.showText(MyApplication.getInstance(), "请输入就诊号");
                    return;
                }

                showWeiXinLoading();

                RetrofitManager.getInstance()
                        .getService()
                        .getPatientInfo(json, MyApplication.getInstance().accountID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResponseBase<PatientBean2>>() {
                            @Override
                            public void onCompleted() {
                                dissWeiXinLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dissWeiXinLoading();
                                HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void sure() {

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase<PatientBean2> responseBase) {
                                dissWeiXinLoading();
                                if (responseBase.getCode() == 0) {
                                    PatientBean2 data = responseBase.getData();
                                    if (data != null) {
                                        // Setting the name fires edMain2's TextWatcher, so the
                                        // button colour updates too.
                                        edMain2.setText(data.name);
                                    }
                                } else {
                                    ToastUtils.showText(MyApplication.getInstance(), responseBase.getMsg());
                                }
                            }
                        });

            }
        });

        // The watchers are attached above, so prefilling these fields also updates the button
        // colour.
        String name = getIntent().getStringExtra("name");
        String card = getIntent().getStringExtra("card");
        if (!TextUtils.isEmpty(name)) {
            edMain2.setText(name);
        }
        if (!TextUtils.isEmpty(card)) {
            edMain.setText(card);
        }
    }

    /**
     * Last values reported by the date-time picker; the recurrence fields are kept but never read
     * elsewhere.
     */
    int mHour, mMinute;
    String mRecurrenceOption;
    String mRecurrenceRule;
    SelectedDate mSelectedDate;
    SublimePickerFragment.Callback mFragmentCallback = new SublimePickerFragment.Callback() {
        @Override
        public void onCancelled() {

        }

        @Override
        public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {

            // The picker reports a date range; only its start date and the chosen hour and minute
            // are used.
            mSelectedDate = selectedDate; //选择的年月日
            mHour = hourOfDay;
            mMinute = minute;
            mRecurrenceOption = (recurrenceOption != null) ?
                    recurrenceOption.name() :
                    "n/a";
            mRecurrenceRule = (recurrenceRule != null) ? recurrenceRule : "n/a";
            // Takes the second line of the selected date's text form; that line holds the date
            // with localized year, month and day markers, which the mode-1 branch swaps for
            // separators.
            String date = mSelectedDate.toString().split("\n")[1];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Mode 1 rebuilds the date from that text, mode 2 from the calendar fields. Any other
            // mode changes nothing, so the date stays as before.
            if (setLanguageLocaleStr == 1) {
                date = date.replace(NewConsultationActivity.this.getString(R.string.year), "-");
                date = date.replace(NewConsultationActivity.this.getString(R.string.month), "-");
                date = date.replace(NewConsultationActivity.this.getString(R.string.day), " ");
                // Hour and minute are appended unpadded, e.g. 9 and 5 give "9:5"; parsing with
                // HH:mm reads that as 09:05, and formatting back yields the padded "09:05".
                date = date + mHour + ":" + mMinute;
                try {
                    SelectDateReturn = sdf.parse(date);
                    String sd = sdf.format(SelectDateReturn);
                    updateInfoView(SelectDateReturn, sd);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (setLanguageLocaleStr == 2) {
                int y = mSelectedDate.getStartDate().get(Calendar.YEAR);
                // Calendar months count from 0, so 1 is added to get the calendar month number.
                int mo = mSelectedDate.getStartDate().get(Calendar.MONTH) + 1;
                int d = mSelectedDate.getStartDate().get(Calendar.DAY_OF_MONTH);

                date = y + "-" + mo + "-" + d + " " + mHour + ":" + mMinute;
                try {
                    SelectDateReturn = sdf.parse(date);
                    String sd = sdf.format(SelectDateReturn);
                    updateInfoView(SelectDateReturn, sd);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Last valid start time parsed from the picker.
     */
    private Date SelectDateReturn;
    /**
     * Configures the picker to open on the date view and to allow a date range; the Boolean in the
     * pair is not read by the click handler.
     */
    Pair<Boolean, SublimeOptions> getOptions() {

        SublimeOptions options = new SublimeOptions();

        // 显示范围
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

        // 日期与时间选择器
        options.setDisplayOptions(3);

        // 设置日期区间
        options.setCanPickDateRange(true);

        return new Pair<>(true, options);
    }

    private String beginTime;
    /**
     * Set from LocalManageUtil in findViewById; the date callback branches on values 1 and 2.
     */
    private int setLanguageLocaleStr;

    /**
     * Accepts the picked time only if it is later than now and passes calucateTime; otherwise
     * shows a toast, clears beginTime and shows the unset text. Every path rechecks the button.
     */
    private void updateInfoView(Date date, String selectDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Date curTime = new Date(System.currentTimeMillis());

        // Both strings use the same zero-padded fixed-width format, so comparing them as text
        // orders them like times.
        String cur = sdf.format(curTime);
        //选择的时间大于当前时间
        if (selectDate.compareTo(cur) > 0) {
            // A time later than now but too close to it is rejected here.
            if (calucateTime(date, curTime)) {
                beginTime = selectDate;
                tvDate.setText(beginTime);
                checkButton();
            } else {
                CommonUtils.showToast(NewConsultationActivity.this, getString(R.string.re_select_start_time));
                beginTime = "";
                tvDate.setText(R.string.unset);
                checkButton();
            }

        } else {
            CommonUtils.showToast(NewConsultationActivity.this, getString(R.string.re_select_start_time));
            beginTime = "";
            tvDate.setText(R.string.unset);
            checkButton();
        }
    }

    /**
     * 检查 两个时间的间隔，如果大于半个小时则返回true
     */

    private boolean calucateTime(Date date, Date curTime) {
        // Splits the gap into whole days, hours and leftover minutes. Example: 45 minutes gives 0
        // days, 0 hours, 45 minutes, and 45 > 29 returns true; 20 minutes returns false; exactly 1
        // hour gives hours 1, minutes 0 and returns true. Any whole day or hour returns true.
        try {
            long diff = date.getTime() - curTime.getTime();//这样得到的差值是毫秒级别
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            if ((hours > 0 && minutes > 0) || days > 0 || (hours > 0 && minutes == 0) || minutes > 29) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        // Reached only if the calculation throws, in which case the time is accepted.
        return true;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_newconsultation);
    }

    protected void setTitleBar() {

        titleBar = findViewById(R.id.titleBar);
        if (titleBar == null) {
            return;
        }
        // A mode of 0 or below gets a translucent status bar, alpha 60.
        type = titleBar.getStatusBarModeType();
        if (type <= 0) {
            titleBar.setStatusAlpha(60);
        }
        titleBar.setTitleMainText(getTitle());
        titleBar.setOnLeftTextClickListener(v -> {
            onBackPressed();
        });

        setTitleLine(isShowLine());

        // Replaces the activity title set earlier with a fixed title.
        titleBar.setTitleMainText("新建会诊");
    }

    protected boolean isShowLine() {
        return true;
    }

    public void setTitleLine(boolean isShow) {
        titleBar.setDividerVisible(isShow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result, including a cancelled picker, and rebuilds the
        // form's doctor list from the static selection list.
        super.onActivityResult(requestCode, resultCode, data);
        // Both lists are cleared first, so a picker returning a new selection replaces the old one
        // instead of adding to it.
        mAddDoctorItemList.clear();
        consDoctorItemDtoListBeanArrayList.clear();
        if (ConsultActivity.selctedDoctors.size() > 0) {
            // A non-empty selection locks the add area and shows the list with the modify link.
            canSelect = false;
            chooseDoctors();
            for (DoctorInfo ss : ConsultActivity.selctedDoctors) {
                DeptDoctorListBean mDeptDoctorListBean = new DeptDoctorListBean();
                mDeptDoctorListBean.setName(ss.getTrueName());
                mDeptDoctorListBean.setTitlesDictName(ss.getOfficer());
                mDeptDoctorListBean.setSecondaryDeptName(ss.getDepartmentName());
                mDeptDoctorListBean.setId(ss.getDoctorid());
                mDeptDoctorListBean.setHospitalId(ss.getHospitalId());
                mDeptDoctorListBean.setHospitalName(ss.getHospitalName());
                mDeptDoctorListBean.setSecondaryDeptName(ss.getDepartmentName());
                mAddDoctorItemList.add(mDeptDoctorListBean);

                ConsDoctorItemDtoListBean consDoctorItemDtoListBean = new ConsDoctorItemDtoListBean();
                consDoctorItemDtoListBean.setDoctorId(ss.getDoctorid());
                consDoctorItemDtoListBean.setDoctorName(ss.getTrueName());
                consDoctorItemDtoListBean.setYxAccid(ss.getAccid());
                consDoctorItemDtoListBeanArrayList.add(consDoctorItemDtoListBean);
            }
            // The field now refers to the same static list object, not a copy, so later changes to
            // the static list show through it.
            consDoctorListBeanArrayList = ConsultActivity.selctedDoctors;
        } else {
            // An empty selection unlocks the add area and hides the list again.
            canSelect = true;
            chooseDoctors0();
        }

        checkButton();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Layout state used while at least one doctor is selected.
     */
    private void chooseDoctors() {
        tv_modification.setVisibility(View.VISIBLE);
        llAddDoctor.setVisibility(View.GONE);
        rv_list.setVisibility(View.VISIBLE);
        rlSelectDoctor.setVisibility(View.GONE);
    }

    /**
     * Layout state used while no doctor is selected.
     */
    private void chooseDoctors0() {
        tv_modification.setVisibility(View.GONE);
        llAddDoctor.setVisibility(View.VISIBLE);
        rv_list.setVisibility(View.GONE);
        rlSelectDoctor.setVisibility(View.VISIBLE);
    }

    /**
     * Points at the static selection once onActivityResult has found doctors.
     */
    private ArrayList<DoctorInfo> consDoctorListBeanArrayList = new ArrayList<>();
    private ArrayList<ConsDoctorItemDtoListBean> consDoctorItemDtoListBeanArrayList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static group set is cleared so the next screen starts with no groups marked; the
        // recognizer is cancelled before it is destroyed so any dictation in progress stops.
        mdtGroupID.clear();
        if (iatDialog != null) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }
}
