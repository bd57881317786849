/*
 * Collects a case summary and the consultation purpose and requirements for the task whose id
 * arrives in the "taskid" extra, then submits both. Each field can be typed or dictated: the two
 * microphone buttons set from to pick the target field, getVoicePress obtains RECORD_AUDIO when
 * needed, and the RecognizerDialog feeds printResult, which appends recognized text to that field.
 * Submitting shows a spinner, schedules a 15-second TIME_OUT message, fetches a token and runs
 * NetTool's request on a pool thread with mHandler. An ADD_CASE_SUCCESS message opens the team
 * chat session and finishes with RESULT_OK.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会诊申请（填写会诊内容）
 */
public class InternetConsultActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "ConsultActivity";
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private EditText ed_consult;
    private EditText sq_et;
    private ImageView sq_voice;
    private SpeechRecognizer mIat;// 语音听写对象
    private RecognizerDialog iatDialog;// 语音听写UI
    private Toast mToast;
    private SharedPreferences mSharedPreferences; // 缓存
    private TextView tv_right;   //提交按钮
    /**
     * Message codes on mHandler: TIME_OUT is the delayed message scheduled by sumitConclusion, and
     * ADD_CASE_SUCCESS is the one the handler acts on, reading the team id from "tid" in the
     * message data.
     */
    public static final int TIME_OUT = 6;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    private ImageView mVoice;//语音按钮
    private TextView mTitle;
    private String taskid;//参会项目的id
    private String appeal;//申请会诊目的和要求
    private String summary;//病历摘要
    private int from;//0为病历摘要，1为申诉

    /**
     * Created with the activity, so it handles messages on the main thread. Any message other than
     * TIME_OUT removes the pending timeout so it cannot fire later; every message, the timeout
     * included, hides the spinner unless the activity is finishing. Codes other than
     * ADD_CASE_SUCCESS do nothing more.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            if (!isFinishing()) {
                dissWeiXinLoading();
            }
            switch (msg.what) {

                case ADD_CASE_SUCCESS:

                    String tid = msg.getData().getString("tid");
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", taskid);
                    bundle.putString("comefrom", "list");
                    bundle.putBoolean("isSubei", true);
                    TeamMessageActivity.startWithBundle3(InternetConsultActivity.this, tid, bundle,
                            SessionHelper.getsubeiCustomization(), null, null, 4);
                    // The result is set before finish so the screen that started this one receives
                    // RESULT_OK once the session has been opened.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

            }
        }

    };
    private int PUSH_RESULT = 1007;


    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A failed init is only logged; the voice buttons stay available regardless.
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Request code for the RECORD_AUDIO permission request, matched in onRequestPermissionsResult.
     */
    private int VOICE_OK = 998;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.acitivity_internet_consult);
    }

    @Override
    protected void findViewById() {
        sq_et = findViewById(R.id.sq_et);
        sq_voice = findViewById(R.id.sq_voice);
        mTitle = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        mVoice = findViewById(R.id.iv_voice);
        ed_consult = findViewById(R.id.ed_consult);
        findViewById(R.id.bt_back).setOnClickListener(this);
        mTitle.setText("会诊诉求");
        // One Toast is created here and reused by showTip, which only swaps its text before
        // showing it again.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);


    }

    @Override
    protected void setListener() {
        mVoice.setOnClickListener(this);
        sq_voice.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        taskid = getIntent().getStringExtra("taskid");
        //缓存中获取数据
        mSharedPreferences = getSharedPreferences("mycloud", Activity.MODE_PRIVATE);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");

        // 使用UI听写功能
        iatDialog = new RecognizerDialog(mContext, mInitListener);
        // setParam has to run after mSharedPreferences and mIat are assigned above, since it reads
        // the one and writes to the other; it sets LANGUAGE again, so its value replaces the one
        // set above.
        setParam();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.iv_voice://语音摘要
                // from is kept in a field because printResult reads it only when results arrive
                // later; it also survives a permission request, so a grant continues into the same
                // field.
                from = 0;
                getVoicePress();
                break;
            case R.id.sq_voice://语音申请
                from = 1;
                getVoicePress();
                break;
            case R.id.tv_right:
                // The summary is checked before the request text, so with both empty only the
                // summary toast appears; neither check trims, so whitespace-only input passes and
                // is submitted.
                summary = ed_consult.getText().toString();
                if (TextUtils.isEmpty(summary)) {
                    CommonUtils.showToast(this, "请填写病历摘要");
                    return;
                }
                appeal = sq_et.getText().toString();
                if (TextUtils.isEmpty(appeal)) {
                    CommonUtils.showToast(this, "请输入申请会诊目的和要求");
                    return;
                }
                sumitConclusion();
                break;
        }
    }

    /**
     * 提交会诊诉求
     */
    private void sumitConclusion() {
        showWeiXinLoading();
        // The TIME_OUT message fires 15 * 1000 = 15000 ms later; if no other message reaches
        // mHandler first, it hides the spinner.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15 * 1000);
        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String Token) {
                //存储最新的token
                DemoCache.setToken(Token);
                // The request runs on a pool thread, off the main thread; NetTool gets mHandler,
                // and messages sent through it are handled on the main thread by handleMessage.
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 新增申诉与申报
                         */
                        NetTool.getInstance().addSubeiAppealData(InternetConsultActivity.this, taskid, appeal, summary, mHandler);
                    }
                });
            }


            // The pending timeout is cancelled, the spinner is hidden and an error is shown.
            @Override
            public void onTokenFail(String Token) {
                // Posting to mHandler runs this UI work on the main thread, whatever thread
                // delivers the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeMessages(TIME_OUT);
                        if (!isFinishing()) {
                            dissWeiXinLoading();
                        }
                        showTip("提交失败，请重试");
                    }
                });
            }
        }, false, false, mContext, MyApplication.getInstance().accountID, "4.0.30");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a successful result for PUSH_RESULT up to this screen's caller and closes it;
        // other request codes or results get only the base class handling.
        if (resultCode == RESULT_OK && requestCode == PUSH_RESULT) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so it is not left attached to the window of the destroyed
        // activity.
        if (iatDialog != null && iatDialog.isShowing()) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            // cancel stops a dictation that may still be running before destroy frees the
            // recognizer.
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    private void getVoicePress() {

        // Runtime permission checks apply from API 23, hence SDK_INT > 22; on older systems the
        // install-time grant is enough and recording starts directly.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_OK) {
            // On a grant getVoicePress runs again, now finds the permission and starts recording
            // into the field chosen before the request; a denial or an empty result array does
            // nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getVoicePress();
            }
        }
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Called for each recognized chunk; isLast is not checked, so every chunk, the final one
        // included, is appended at once.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);

        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

    };
    private String mEngineType = SpeechConstant.TYPE_CLOUD;

    /**
     * 开始语音录音
     */
    private void recordVoice() {
        mIatResults.clear();
        // 显示听写对话框
        iatDialog.setListener(mRecognizerDialogListener);
        // The listener is attached before show so the first results of this session reach
        // printResult.
        iatDialog.show();

    }


    private void showTip(String data) {
        mToast.setText(data);
        mToast.show();
    }

    /**
     * 语音录制完成后调用
     * @param results
     */
    private void printResult(RecognizerResult results) {
        // text holds only this chunk; it is appended to the field on its own rather than rebuilt
        // from mIatResults.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If "sn" is absent optString returns its default; if the JSON does not parse, sn
            // stays null and the chunk is stored under the null key, which a LinkedHashMap allows.
            // A repeated sn replaces the earlier entry.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {//遍历容器
            resultBuffer.append(mIatResults.get(key));
        }//语音输入内容拼接在输入框的最后
        String string;
        // Example: the summary field holds "abc", the chunk is "def" and from is 0, so the
        // Editable becomes "abcdef", is set back, and the cursor moves to 6, the end. Any from
        // other than 0 or 1 drops the chunk.
        if (from == 0) {
            string = ed_consult.getText().append(text).toString();
            ed_consult.setText(string);
            ed_consult.setSelection(ed_consult.getText().length());
        } else if (from == 1) {
            string = sq_et.getText().append(text).toString();
            sq_et.setText(string);
            sq_et.setSelection(sq_et.getText().length());
        }

    }

    /**
     * 初始化参数
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // With no stored preferences lag is "mandarin", so the recognizer gets zh_cn with accent
        // mandarin, front and back silence limits "4000" and "1000", and punctuation "1"; only the
        // exact value "en_us" switches to English and leaves ACCENT unset here.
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
        mIat.setParameter(SpeechConstant.VAD_BOS,
                mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS,
                mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT,
                mSharedPreferences.getString("iat_punc_preference", "1"));
        // 设置音频保存路径，保存音频格式为wav
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }
}
