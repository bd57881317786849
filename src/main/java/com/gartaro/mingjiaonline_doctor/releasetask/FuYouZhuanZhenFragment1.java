/*
 * Collects a patient's details for a referral, checks them and sends them to the referral service;
 * on success it opens the task's web page and closes the host activity. A lookup by ID card
 * number, started from a button, fills the form and keeps the reply in baseInfoBean. checkInput
 * then uses that reply to decide which case number goes into the create request. Speech
 * recognition appends dictated text to the purpose field. The host must call checkInput only after
 * onCreateView has built the view, since every field is read from views found there.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.BaseInfoBean;
import com.gartaro.mingjiaonline_doctor.http.CreateFuYouZhuanZhenBean;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class FuYouZhuanZhenFragment1 extends BaseFragment {
    private View view;
    /**
     * Request code passed to the microphone permission request in getVoicePress.
     */
    private int VOICE_OK = 998;
    private RecognizerDialog iatDialog;
    /**
     * Form inputs bound in initWidget. checkInput and create read them as plain strings, and
     * getBaseInfo overwrites all of them except the address.
     */
    private EditText etPurpose, mName, mPatientAgeStr, mPatientPhoneStr, mPatientAddressStr, et_card;
    InputMethodManager mImm;
    //性别选择
    private OptionsPickerView pvOptions;
    private TextView mPatientSex;
    private ArrayList<String> mDataList;
    /**
     * Stays null until a lookup succeeds. checkInput uses it to tell "never looked up" from
     * "looked up with this card number".
     */
    private BaseInfoBean baseInfoBean;//根据身份证获取的基础信息
    private String mMedicalnoStr;//查出来的病历号
    private TextView tv_show1;
    /**
     * Holds whichever request checkInput or create started last, so onDestroy can cancel it.
     */
    private Subscription createSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken on every call, because onCreateView can run again on a fragment whose view is
        // kept.
        mContext = requireContext();
        // The inflated view is cached, so a second call returns the same tree without building the
        // listeners and the picker again.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_fuyou_zhuanzhen1, container, false);
            //语音键
            View iv_voice = view.findViewById(R.id.iv_voice);
            iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getVoicePress();
                }
            });
            initWidget();
            mImm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Gender picker: the selected row index is looked up in mDataList. That list is filled
            // by the gender row's click handler before the picker is shown.
            pvOptions = new OptionsPickerView.Builder(requireActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 is an index into mDataList; for example 1 gives the second entry
                    // added there.
                    mPatientSex.setText(mDataList.get(options1));
                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            final TextView tvFinish = v.findViewById(R.id.tv_finish);
                            TextView tvHead = v.findViewById(R.id.tv_title);
                            tvHead.setText(R.string.please_choose_gender);
                            // The custom layout has its own finish button: it hands the current
                            // wheel position to the select listener above, then dismisses the
                            // picker.
                            tvFinish.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pvOptions.returnData();
                                    pvOptions.dismiss();
                                }
                            });
                        }
                    }).setBgColor(0xffd3d5da).setOutSideCancelable(true)
                    .setContentTextSize(20)
                    .build();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // A lookup or create request still pending is dropped, so its answer does not open the
        // next screen from a fragment that has left its activity.
        if (createSubscription != null && !createSubscription.isUnsubscribed()) {
            createSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Finds the form views and wires the lookup button and the gender row. It also builds the hint
     * text with an inline image, so it depends on view already being inflated.
     */
    private void initWidget() {
        //语音组件初始化
        iatDialog = new RecognizerDialog(requireActivity(), null);
        tv_show1 = view.findViewById(R.id.tv_show1);
        etPurpose = view.findViewById(R.id.etPurpose);
        et_card = view.findViewById(R.id.et_card);
        mName = view.findViewById(R.id.et_activity_create_new_task_true_name_display);
        mPatientSex = view.findViewById(R.id.tv_activity_create_new_task_gender_selected);
        mPatientAgeStr = view.findViewById(R.id.tv_activity_create_new_task_birthday_selected);
        mPatientPhoneStr = view.findViewById(R.id.tv_activity_create_new_task_phone_selected);
        mPatientAddressStr = view.findViewById(R.id.tv_activity_create_new_task_address_selected);

        view.findViewById(R.id.tv_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a lookup with whatever card number is typed at that moment.
                getBaseInfo();
            }
        });

        view.findViewById(R.id.rl_activity_create_new_task_gender_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so it does not cover the picker.
                if (mImm.isActive()) {
                    mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The list is rebuilt on each tap, and the picker is reset to its first entry, so
                // it always opens on male.
                mDataList = new ArrayList<>();
                mDataList.add(requireActivity().getString(R.string.male));
                mDataList.add(requireActivity().getString(R.string.female));
                pvOptions.setPicker(mDataList);
                pvOptions.setSelectOptions(0);
                pvOptions.show();
            }
        });
        ImageSpan imageSpan = new ImageSpan(requireContext(), R.drawable.patient_auto_tv);
        String s1 = getString(R.string.show_tv1);
        // The display language code chooses which single character of the hint the image replaces.
        // Code 1 uses index 2 to 3, and any other code uses index 8 to 9.
        int type = LocalManageUtil.getRealdisplayLanguageStr(requireActivity());

        SpannableString spannableString = new SpannableString(s1);
        if (type == 1)
            spannableString.setSpan(imageSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            spannableString.setSpan(imageSpan, 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_show1.setText(spannableString);
    }

    private void getVoicePress() {
        // Runtime permission checks only apply above API 22. Older devices go straight to the
        // recogniser.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Without the microphone permission, an explanation dialog is shown and confirming
                // it only requests the permission. This method does not open the recogniser on
                // that path, so the user taps the voice key again after granting it.
                OperateDialog.build(requireActivity(), "温馨提示", "请求麦克风权限，便于使用语音录制功能", "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isConfirm) {
                        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
                    }
                });
            } else recordVoice();
        } else recordVoice();
    }

    private void recordVoice() {
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * Each recognition result, partial or final, goes to printResult; the isLast flag is not used.
     * Errors are shown as a toast with the SDK's description.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(com.iflytek.cloud.RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        public void onError(com.iflytek.cloud.SpeechError error) {
            ToastUtils.showText(requireActivity(), error.getPlainDescription(true));
        }
    };

    /**
     * Turns one recogniser result into text and appends it to the purpose field. Each piece is
     * added as it arrives, so dictating "chest" and then "pain" in two results leaves both words
     * after any text already typed.
     */
    private void printResult(com.iflytek.cloud.RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // sn identifies the piece within a recognition session. If the JSON cannot be parsed,
            // sn stays null and the text is still recorded under a null key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // The new piece is appended to the current field contents rather than replacing them, so
        // typed text is kept.
        String content = etPurpose.getText().append(text).toString();
        // 设置内容
        etPurpose.setText(content);
        // 设置光标位置
        etPurpose.setSelection(etPurpose.getText().length());
    }

    /**
     * A LinkedHashMap keeps the pieces in arrival order, and a repeated sn overwrites its earlier
     * text.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    /**
     * Entry point called by the host with the chosen destination and referral fields. Fields are
     * checked in screen order and the first empty one stops with a toast, so only one message
     * shows per attempt. After that, the case number is chosen: it is empty if no lookup was done,
     * the stored one if the card number is unchanged, and otherwise the one from a fresh lookup.
     */
    public void checkInput(String direction, String selectHosptialId, String selectDepartmentId,
                           String mSelectedDoctorId, String origin) {
        if (TextUtils.isEmpty(et_card.getText().toString())) {
            ToastUtils.showText(requireContext(), "请输入身份证号");
            return;
        }
        if (TextUtils.isEmpty(mName.getText().toString())) {
            ToastUtils.showText(requireContext(), "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(mPatientSex.getText().toString())) {
            ToastUtils.showText(requireContext(), "请输入性别");
            return;
        }
        if (TextUtils.isEmpty(mPatientAgeStr.getText().toString())) {
            ToastUtils.showText(requireContext(), "请输入年龄");
            return;
        }
        if (TextUtils.isEmpty(mPatientPhoneStr.getText().toString())) {
            ToastUtils.showText(requireContext(), "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mPatientAddressStr.getText().toString())) {
            ToastUtils.showText(requireContext(), "请输入地址");
            return;
        }
        if (TextUtils.isEmpty(etPurpose.getText().toString())) {
            ToastUtils.showText(requireContext(), "请输入转诊目的");
            return;
        }

        if (baseInfoBean != null) {//说明查过了
            // Example: after looking up card A, editing the field to card B makes the comparison
            // fail, so a new lookup for B supplies the case number. baseInfoBean is not replaced
            // there, so it still holds A.
            if (TextUtils.equals(et_card.getText().toString(), baseInfoBean.getPatientIdCard())) {//如果未修改，就用之前的病例号
                create(direction, selectHosptialId, selectDepartmentId, mSelectedDoctorId, origin
                        , TextUtils.isEmpty(baseInfoBean.getCaseNo()) ? "" : baseInfoBean.getCaseNo());
            } else {//重新搜了
                showWeiXinLoading();
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("patientIdCard", et_card.getText().toString());
                // The lookup is scoped to the hospital stored on the application instance.
                hashMap.put("hospitalId", MyApplication.getInstance().hospitalId);
                JSONObject jsonObject = new JSONObject(hashMap);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                createSubscription = RetrofitManagerForFuYou.getInstance().getService()
                        .getBaseInfo(body)
                        .compose(RxSchedulersHelper.applySchedulers())
                        .subscribe(new Subscriber<ResponseBase<BaseInfoBean>>() {
                            @Override
                            public void onCompleted() {
                                DissWeiXinLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed lookup closes the loading view and shows the error.
                                // Nothing is created.
                                DissWeiXinLoading();
                                CommonUtils.showToast(mContext, e.getMessage());
                            }

                            @Override
                            public void onNext(ResponseBase<BaseInfoBean> response) {
                                DissWeiXinLoading();
                                // Only a code of 0 counts as success; any other code shows the
                                // server message and nothing is created.
                                if (response.getCode() == 0) {
                                    create(direction, selectHosptialId, selectDepartmentId, mSelectedDoctorId, origin
                                            , TextUtils.isEmpty(response.getData().getCaseNo()) ? "" : response.getData().getCaseNo());
                                } else {
                                    CommonUtils.showToast(mContext, response.getMsg());
                                }
                            }
                        });
            }
        } else {
            // Without any lookup the task is created with an empty case number.
            create(direction, selectHosptialId, selectDepartmentId, mSelectedDoctorId, origin, "");
        }
    }

    /**
     * Sends the create request built from the current form values and the host's arguments. On
     * success it hands over to the web page for the new task and ends the host activity.
     */
    private void create(String direction, String selectHosptialId, String selectDepartmentId,
                        String mSelectedDoctorId, String origin, String medicalnoStr) {
        // The loading view is closed in onNext as well as in onCompleted and onError, so it closes
        // as soon as a reply arrives.
        showWeiXinLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("age", mPatientAgeStr.getText().toString());//年龄
        map.put("direction", direction);//转诊方向
        // The guardian flag is always sent as 0 here.
        map.put("isGuardian", 0);//是否家属告知
        map.put("medicalno", medicalnoStr);//病例号
        map.put("mobile", TextUtils.isEmpty(mPatientPhoneStr.getText().toString())
                ? "" : mPatientPhoneStr.getText().toString());//     患者手机号
        map.put("name", TextUtils.isEmpty(mName.getText().toString())
                ? "" : mName.getText().toString());//     姓名
        map.put("origin", origin);//转诊来源
        map.put("patientAddress", TextUtils.isEmpty(mPatientAddressStr.getText().toString())
                ? "" : mPatientAddressStr.getText().toString());//     地址
        map.put("patientIdcard", TextUtils.isEmpty(et_card.getText().toString())
                ? "" : et_card.getText().toString());//    身份证
        map.put("rdepartment", selectDepartmentId);//    治疗科室id
        map.put("rdoctor", mSelectedDoctorId);//    医生
        map.put("rhospital", selectHosptialId);//    医院id
        map.put("sex", TextUtils.isEmpty(mPatientSex.getText().toString())
                ? "" : mPatientSex.getText().toString());//     性别
        map.put("purpose", TextUtils.isEmpty(etPurpose.getText().toString())
                ? "" : etPurpose.getText().toString());//转诊目的
        // JSONObject serialises the map, and okhttp sends it as an application/json body.
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        createSubscription = RetrofitManagerForFuYou.getInstance().getService()
                .createTransferTask(body)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<CreateFuYouZhuanZhenBean>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        CommonUtils.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase<CreateFuYouZhuanZhenBean> response) {
                        DissWeiXinLoading();
                        // The order matters: the web page is started and the result is set before
                        // finish, so the caller sees RESULT_OK. The event tells subscribers
                        // listening for "REFRESH_LIST" to reload.
                        if (response.getCode() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebviewActivity.class);
                            intent.putExtra(WebviewActivity.WEB_TITLE, mContext.getString(R.string.task_doc_improve));
                            // The page address and the task id both come from the server reply.
                            // The id is sent as a string, like the fixed task type that follows.
                            intent.putExtra(WebviewActivity.URL_PATH, response.getData().getTransUrl());
                            intent.putExtra(WebviewActivity.TASK_ID, String.valueOf(response.getData().getTransferId()));
                            intent.putExtra(WebviewActivity.TASK_TYPE, String.valueOf(36));
                            startActivity(intent);
                            requireActivity().setResult(Activity.RESULT_OK);
                            EventBus.getDefault().post("REFRESH_LIST");
                            requireActivity().finish();
                        } else {
                            CommonUtils.showToast(mContext, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Looks up the patient by the typed card number and, on code 0, stores the reply and fills the
     * form. It does not keep its subscription, and a failed request only closes the loading view
     * without a message.
     */
    private void getBaseInfo() {
        showWeiXinLoading();
        HashMap<String, Object> map = new HashMap<>();
        map.put("patientIdCard", et_card.getText().toString());
        map.put("hospitalId", MyApplication.getInstance().hospitalId);
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitManagerForFuYou.getInstance().getService()
                .getBaseInfo(body)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<BaseInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<BaseInfoBean> response) {
                        DissWeiXinLoading();
                        if (response.getCode() == 0) {
                            // Stored before the fields are filled, so a later checkInput compares
                            // against the card number returned here.
                            FuYouZhuanZhenFragment1.this.baseInfoBean = response.getData();
                            //回显
                            if (!TextUtils.isEmpty(response.getData().getCaseNo())) {
                                mMedicalnoStr = response.getData().getCaseNo();
                            } else {
                                mMedicalnoStr = "";
                            }
                            // The card field is rewritten with the server's form of the number.
                            // This matters because checkInput later compares against it.
                            if (!TextUtils.isEmpty(response.getData().getPatientIdCard())) {
                                et_card.setText(response.getData().getPatientIdCard());//身份证
                            } else {
                                et_card.setText("");//身份证
                            }
                            if (!TextUtils.isEmpty(response.getData().getName())) {
                                mName.setText(response.getData().getName());//姓名
                            } else {
                                mName.setText("");//姓名
                            }
                            if (!TextUtils.isEmpty(response.getData().getSex())) {
                                mPatientSex.setText(response.getData().getSex());//性别
                            } else {
                                mPatientSex.setText("");//性别
                            }
                            // Age is checked for null rather than emptiness and written as its
                            // string form, so for example 42 becomes "42".
                            if (response.getData().getAge() != null) {
                                mPatientAgeStr.setText(String.valueOf(response.getData().getAge()));//年龄
                            } else {
                                mPatientAgeStr.setText("");//年龄
                            }
                            if (!TextUtils.isEmpty(response.getData().getMobile())) {
                                mPatientPhoneStr.setText(response.getData().getMobile());//手机号
                            } else {
                                mPatientPhoneStr.setText("");//手机号
                            }
                        } else {
                            CommonUtils.showToast(mContext, response.getMsg());
                        }
                    }
                });
    }
}
