/*
 * Collects the purpose and the precautions for an examination request, each typed or dictated
 * through a speech-recognition dialog, and submits them with the "info" and "select" values from
 * the launching intent. The commit button's text colour tracks whether both fields hold non-blank
 * text, and the click handler checks this again before any request is sent. On a success code it
 * opens a web page for the returned inspection id and posts a CheckFinish event. That event
 * reaches every registered subscriber, this screen included, which finishes itself. Dictation
 * needs the microphone permission, which is requested at runtime when it is missing.
 */
package com.gartaro.mingjiaonline_doctor.check;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.CheckShenQingDan;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen for the last step of a check request; the request itself is sent from the commit button's
 * listener.
 */
public class CheckListStart3Activity extends BaseActivity {


    protected static final String TAG = "CheckListStart3Activity";

    private EditText mEtPurpose;
    private EditText mEtNote;
    private ImageView mIvYuYin1;
    private ImageView mIvYuYin2;
    private TextView mTvCommit;

    /**
     * Taken unchanged from the intent extra "info" and passed as-is to the request; it must be
     * non-empty or the submit stops with a toast.
     */
    private String mInfo;
    /**
     * Taken from the intent extra "select"; the same non-empty rule as mInfo applies.
     */
    private String mSelect;

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Assigned in processLogic and only read inside the commit click, so it must be set before the
     * user can tap commit.
     */
    private APIService mService;

    /**
     * Account id read from the application object, sent with the request and placed in the page
     * address opened on success.
     */
    private String mAccountID;
    private TitleView mTitleView;

    // 语音听写UI
    private RecognizerDialog iatDialog;
    // 语音听写对象
    private SpeechRecognizer mIat;

    /**
     * Tells printResult which field gets dictated text: 1 is the purpose field, and any other
     * value, including the 2 set by the second mic icon, is the note field.
     */
    private int mNum;

    private TextView mTvMude;
    private TextView mTvShiXiang;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_check3);
    }

    @Override
    protected void findViewById() {
        mTitleView = findViewById(R.id.title_view);

        mEtPurpose = findViewById(R.id.et_mude);
        mEtNote = findViewById(R.id.et_shixiang);
        mIvYuYin1 = findViewById(R.id.iv_yuyin1);
        mIvYuYin2 = findViewById(R.id.iv_yuyin2);
        mTvCommit = findViewById(R.id.tv_commit);

        mTvMude = findViewById(R.id.tv_mude);
        mTvShiXiang = findViewById(R.id.tv_shixiang);

    }

    @Override
    protected void setListener() {
        // initIntent only stores extras, so it can run after initCommit; the click handler reads
        // mInfo and mSelect only when tapped.
        initTitleView();
        initYUyin();
        initEt();
        initIntent();
        initCommit();
        initFont();
    }

    private void initFont() {
        mTvMude.getPaint().setFakeBoldText(true);
        mTvShiXiang.getPaint().setFakeBoldText(true);
    }

    private void initIntent() {
        mInfo = getIntent().getStringExtra("info");
        mSelect = getIntent().getStringExtra("select");
    }

    private void initCommit() {
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String purpose = mEtPurpose.getText().toString().trim();
                String note = mEtNote.getText().toString().trim();
                // Both values are trimmed first, so a field holding only spaces counts as empty
                // and blocks the submit.
                if (TextUtils.isEmpty(purpose) || TextUtils.isEmpty(note)) {
                    ToastUtils.showText(MyApplication.getInstance(), "请输入检查目的与注意事项");
                    return;
                }
                if (!TextUtils.isEmpty(mInfo) && !TextUtils.isEmpty(mSelect)) {

                    // The loading indicator is dismissed on each outcome: in onNext, onCompleted
                    // and onError.
                    showWeiXinLoading();

                    // The call runs on an IO thread and its results come back on the main thread,
                    // so the callbacks below may touch views and start activities.
                    mService.requestJiuZhenHao(mAccountID, 1, mInfo, mSelect, purpose, note)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ResponseBase<CheckShenQingDan>>() {
                                @Override
                                public void onCompleted() {
                                    dissWeiXinLoading();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dissWeiXinLoading();
                                    ToastUtils.showText(MyApplication.getInstance(), "提交失败，请稍后重试");
                                }

                                @Override
                                public void onNext(ResponseBase<CheckShenQingDan> responseBase) {
                                    dissWeiXinLoading();
                                    // Only code 0 counts as success; any other code shows the
                                    // server's message and keeps this screen open so the user can
                                    // retry.
                                    if (responseBase.getCode() == 0) {
                                        // On a success code the data payload is read without a
                                        // null check, so the response must carry it.
                                        int inspectionId = responseBase.getData().inspectionId;
                                        Intent intent = new Intent(mContext, WebviewActivity.class);
                                        // The account id and inspection id become query
                                        // parameters; for inspectionId 57 the address ends with
                                        // "&inspectionId=57".
                                        String urlPath = "https://prescription.example/?fromPage=applyOrder&doctorid="
                                                + mAccountID + "&inspectionId="
                                                + inspectionId;
                                        intent.putExtra(WebviewActivity.URL_PATH, urlPath);
                                        startActivity(intent);

                                        // Posted after starting the web page, so this screen's own
                                        // Event handler finishes it and the user does not return
                                        // here with Back.
                                        EventBus.getDefault().post(new CheckFinish(0, "finish"));

                                    } else {
                                        ToastUtils.showText(MyApplication.getInstance(), responseBase.getMsg());
                                    }
                                }
                            });

                } else {
                    ToastUtils.showText(MyApplication.getInstance(), "就诊信息为空");
                }

            }
        });

    }

    private void initEt() {
        mEtPurpose.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeCommitColor();
            }
        });

        mEtNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeCommitColor();
            }
        });
    }

    /**
     * Called after every edit of either field, including the setText calls made by dictation, so
     * the colour always matches the current text.
     */
    private void changeCommitColor() {
        String purpose = mEtPurpose.getText().toString().trim();
        String note = mEtNote.getText().toString().trim();

        if (TextUtils.isEmpty(purpose) || TextUtils.isEmpty(note)) {
            // 0x99 alpha dims the white text to about 60% opacity as a visual hint only; the
            // button stays clickable and the click handler does the real check.
            mTvCommit.setTextColor(0x99ffffff);
        } else {
            mTvCommit.setTextColor(0xffffffff);
        }
    }

    private void initYUyin() {
        // A single Toast instance is reused by showTip, so a new error replaces the shown text
        // instead of queueing another toast.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mSharedPreferences = getSharedPreferences("mycloud", Activity.MODE_PRIVATE);
        // The same init listener is shared with the dialog, so failures from either are only
        // logged, never shown.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");

        // 初始化听写Dialog，如果只使用有UI听写功能，无需创建SpeechRecognizer
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        // Reset to 0 until a mic icon is tapped; each icon sets its target field before the
        // permission and recording steps.
        mNum = 0;
        mIvYuYin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNum = 1;
                getVoicePress();
            }
        });

        mIvYuYin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNum = 2;
                getVoicePress();
            }
        });
    }

    /**
     * 声音权限步骤
     */
    private void getVoicePress() {
        // The runtime check runs only above API 22; on older versions recording starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(CheckListStart3Activity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                OperateDialog.build(CheckListStart3Activity.this, "温馨提示",
                        "请求麦克风权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(boolean isConfirm) {
                                // The answer comes back in onRequestPermissionsResult under
                                // VOICE_OK, which calls getVoicePress again.
                                ActivityCompat.requestPermissions(CheckListStart3Activity.this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
                            }
                        });
            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }
    }

    /**
     * Request code that links the permission request to its result callback.
     */
    private int VOICE_OK = 998;

    private void recordVoice() {
        // Clears chunks from the previous session so that sn keys from earlier dictation do not
        // mix with new ones.
        mIatResults.clear();
        // 设置参数
        setParam();
        // 显示听写对话框
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Called for each result chunk; isLast is ignored, so every chunk is appended to the field
        // as soon as it arrives.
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
    private Toast mToast;
    private SharedPreferences mSharedPreferences;
    // 引擎类型
    private String mEngineType = "cloud";
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };

    private void showTip(String error) {
        mToast.setText(error);
        mToast.show();
    }

    private void printResult(RecognizerResult results) {
        // Text of this chunk only; the field receives just this text, not the text of the whole
        // session.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            // If the result is not valid JSON, sn stays null; a LinkedHashMap accepts a null key,
            // so the put below still works.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // LinkedHashMap keeps insertion order, so iterating its keys yields chunks in the order
        // they arrived.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }


        // 把识别出的文字追加到当前选中的输入框
        if (mNum == 1) {
            // Appends to the existing text and moves the cursor to the end: a field with "头痛" plus
            // the chunk "，持续三天" becomes "头痛，持续三天" with the cursor at 7.
            Editable editable = mEtPurpose.getText();
            String s = editable.append(text).toString();
            mEtPurpose.setText(s);
            mEtPurpose.setSelection(mEtPurpose.getText().length());
        } else {
            Editable editable = mEtNote.getText();
            String s = editable.append(text).toString();
            mEtNote.setText(s);
            mEtNote.setSelection(mEtNote.getText().length());
        }

    }


    /**
     * Called before each dialog show; it first clears all parameters, so only the values set below
     * apply to that session.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // Preferences come from the "mycloud" file opened in initYUyin; with no stored value the
        // language is zh_cn with accent "mandarin".
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // Only the exact value "en_us" switches to English; any other stored value is used as the
        // accent under Chinese.
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format","wav");
        // The audio file path is built from the external storage root, with the msc/iat.wav path
        // joined on.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request can return an empty results array, so its length is
        // checked before reading index 0.
        if (requestCode == VOICE_OK && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calls getVoicePress again rather than recordVoice directly; mNum still holds the
                // field chosen before the prompt.
                getVoicePress();
            }
        }
    }

    private void initTitleView() {
        mTitleView.setIvBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleView.setTvTitleName("检查信息补充");

        mTitleView.setRightGone();

        mTitleView.setBackgroundColor(0xffffffff);

    }

    @Override
    protected void processLogic() {
        // Paired with the unregister in onDestroy; while registered, any CheckFinish post closes
        // this screen.
        EventBus.getDefault().register(this);
        mService = RetrofitManager.getInstance().getService();
        mAccountID = MyApplication.getInstance().accountID;

    }


    /**
     * Runs on the main thread because it calls finish; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CheckFinish event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog and cancelling then destroying the recognizer releases the speech
        // resources when the screen closes.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (iatDialog != null) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }
}
