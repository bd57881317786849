/*
 * Screen for entering a refund reason, typed or dictated with the iFlytek recognizer dialog, and
 * submitting it for the task id and type passed in the intent. Submitting shows a loading dialog
 * and runs the network call on a pool thread with handler. back_ok returns RESULT_OK and finishes;
 * back_fail shows the server text. For dictation, the RECORD_AUDIO permission is checked first,
 * recognizer parameters are reapplied from the "mycloud" preferences, and each recognized piece is
 * appended to the reason box. processLogic must run before any dictation because it creates mIat
 * and iatDialog.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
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

import androidx.annotation.NonNull;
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
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 描述  退款理由
 */
public class ChargebackActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle, tvRight;
    private String taskid;
    /**
     * Read as an int extra with default 0; the value 12 routes the refund to backNanJingTask.
     */
    private int tasktype;
    public static final int TIME_OUT = 99;
    /**
     * Reply codes the refund calls send to handler: 77 means success and 88 means failure with a
     * message in obj.
     */
    public static final int back_ok = 77;

    public static final int back_fail = 88;
    private Intent intent;


    private ImageView mVoice;
    private SpeechRecognizer mIat;
    private RecognizerDialog iatDialog;
    private Toast mToast;
    private SharedPreferences mSharedPreferences;

    private EditText reason_et;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_chargeback);

    }

    @Override
    protected void findViewById() {
        // One Toast is reused by showTip, so quick successive tips replace its text instead of
        // queuing new toasts.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        mVoice = findViewById(R.id.iv_voice);
        mTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        reason_et = findViewById(R.id.reason_et);
        mTitle.setText(R.string.refund_reason);
        tvRight.setText(R.string.submit);

    }

    @Override
    protected void setListener() {
        tvRight.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
        mVoice.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Preferences holding the dictation language, endpoint and punctuation settings that
        // setParam reads.
        mSharedPreferences = getSharedPreferences("mycloud", MODE_PRIVATE);
        // The parameters set here are cleared and re-applied by setParam before every dictation
        // session.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        intent = getIntent();
        // taskid is null if the caller left the extra out; it is passed as is to the request.
        taskid = intent.getStringExtra("taskid");
        tasktype = intent.getIntExtra("tasktype", 0);
    }

    private void chargeBack(String reason) {

        // Shown before the request; the handler dismisses it when any reply message arrives.
        showWeiXinLoading();

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Both endpoints take the same arguments and reply through handler with back_ok or
                // back_fail.
                if (tasktype == 12) {
                    NetTool.getInstance().backNanJingTask(taskid, reason, MyApplication.getInstance().accountID, handler);

                } else {
                    NetTool.getInstance().backTask(taskid, reason, MyApplication.getInstance().accountID, handler);

                }
            }
        });


    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                //消息到了  移除超时消息
                handler.removeMessages(TIME_OUT);
            }
            // Skips dismissing while the activity is finishing, so no dialog is touched on a
            // window that is going away.
            if (!isFinishing()) {
                dissWeiXinLoading();
            }

            switch (msg.what) {


                case back_ok:
                    // RESULT_OK tells the caller the refund went through; the typed reason is not
                    // returned.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case back_fail:
                    CommonUtils.showToast(ChargebackActivity.this, (String) msg.obj);

                    break;


            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();

                break;
            case R.id.iv_voice:
                getVoicePress();

                break;

            case R.id.tv_right:
                String reason = reason_et.getText().toString();
                // TextUtils.isEmpty only rejects a zero-length string, so a reason made only of
                // spaces is still submitted.
                if (TextUtils.isEmpty(reason)) {
                    CommonUtils.showToast(this, getString(R.string.enter_refund_reason));
                } else {


                    chargeBack(reason);
                }


                break;

        }
    }

    /**
     * LinkedHashMap keeps results in arrival order, keyed by each result's sn; a repeated sn
     * replaces the earlier text, and a null sn is a valid key.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            // Called for each partial result; isLast is not checked, so every piece is appended as
            // it arrives.
            printResult(results);
        }

        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }
    };
    /**
     * Request code that onRequestPermissionsResult matches to resume dictation.
     */
    private int VOICE_OK = 998;


    private void recordVoice() {
        mIatResults.clear();//先清空之前的数据
        // 启动听写dialog
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();

    }

    private void getVoicePress() {
        // Runtime permissions exist only above API 22; older devices grant RECORD_AUDIO at install
        // and go straight to recording.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有录音权限，申请权限。
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);

            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a grant resumes; a denial or empty result does nothing. Re-entering getVoicePress
        // re-checks the permission, finds it granted and starts recordVoice.
        if (requestCode == VOICE_OK && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getVoicePress();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mIat is null if processLogic never ran; cancel precedes destroy so any session in
        // progress is stopped first.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If parsing fails, sn stays null and the text is still stored under a null key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // 识别结果追加到已输入的内容之后
        text = reason_et.getText().append(text).toString();
        reason_et.setText(text);
        // Moves the caret to the end so further typing follows the dictated text.
        reason_et.setSelection(reason_et.getText().length());


    }


    private String mEngineType = "cloud";


    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };
    protected static final String TAG = "ChargebackActivity";


    /**
     * 参数设置
     *
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // "en_us" switches to English; any other stored value, including the "mandarin" default,
        // keeps zh_cn and is used as the accent.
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
        // The audio file path is built from external storage, which is only accessible where
        // storage permission allows writing there.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }
}
