package com.gartaro.mingjiaonline_doctor.my;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.quaberia.jsbridge.library.BridgeWebView;
import com.quaberia.jsbridge.library.JSFunction;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.EditDoctorAndExpertListsActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoActivityForSubei;
import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivityForFuYou;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contentprovider.InternalStorageContentProvider;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBaseInfo;
import com.gartaro.mingjiaonline_doctor.main.activity.KeyboardHeightObserver;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.view.ImprovePopup;
import com.gartaro.mingjiaonline_doctor.session.activity.MessageHistoryActivity;
import com.zhihu.matisse.Matisse;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen hosting a BridgeWebView. The page calls methods such as getTextByVoice and getSysLanguage
 * and receives answers through the JSFunction callbacks passed in. Those callbacks are kept in
 * fields until the matching activity or permission result arrives.
 */
public class WebviewActivity extends FragmentActivity implements View.OnClickListener, ManagerNavigationBar, ImprovePopup.OnItemClickListener, KeyboardHeightObserver {
    private Intent intent;
    private TextView mTitle , tvRight;
    private Context mContext;
    private File mFileTemp;
    private Map<String,String> map;
    private BridgeWebView mWebView;
    private String taskId;
    private String tid;
    private JSFunction success , error;
    private JSFunction voiceSuccess , voiceFailure;
    private int VOICE_OK;
    private int CAMERA_OK;
    private JSFunction shareSuccessCallback;
    private boolean fromPdf;
    private boolean refreshing;
    private String summaryDataId,summaryAddTime,summaryText,summaryDoctorName;
    private ArrayList<String> summaryPics;
    private JSFunction scanFunction;

    @Override
    public void getTextByVoice(JSFunction success, JSFunction error) {
        this.voiceSuccess = success;
        this.voiceFailure = error;
        getVoicePress();
    }

    private void getVoicePress() {
        // Runtime permissions exist only from API 23. Older devices go straight to recording.
        if (android.os.Build.VERSION.SDK_INT > 22){
            if (ContextCompat.checkSelfPermission(WebviewActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Microphone permission has not been granted. Explain and request it.
                OperateDialog.build(this, "温馨提示", "请求麦克风权限，便于使用语音录制功能", "确定", isConfirm -> ActivityCompat.requestPermissions(
                        WebviewActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        1));

            } else {
                recordVoice();
            }
        }else {
            recordVoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so length is checked before
        // indexing.
        if (requestCode == VOICE_OK){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getVoicePress();
            }
        }else if (requestCode == 110){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goCamera();
            } else {
                UIAlertDialog dialog = new UIAlertDialog.DividerIOSBuilder(this)
                        .setTitle("权限申请")
                        .setTitleTextSize(16)
                        .setMessageTextSize(18)
                        .setMinHeight(ScreenUtil.dip2px(200))
                        .setMessage("在应用设置-权限中开启拍照权限，以正常使用")
                        .setPositiveButton(R.string.settings, (dialog1, which) -> {
                            // Opens this app's system details page so the user can grant the
                            // camera permission by hand after denying it.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            WebviewActivity.this.startActivity(intent);
                        }).setPositiveButtonTextColorResource(R.color.blue_redpacket)
                        .setCanceledOnTouchOutside(false).create();
                dialog.setDimAmount(0.6f);
                dialog.show();
            }
        }else if (requestCode == 1110){
            // The picture download only starts if every requested permission was granted.
            if (!CommonUtils.verifyPermissions(grantResults)) {
                CommonUtils.showToast(this, "没有权限无法保存图片哦", true);
            } else {
                 startDownload();
            }
        }else if (requestCode == 11110){
            if (!CommonUtils.verifyPermissions(grantResults)) {
                CommonUtils.showToast(this, "没有权限无法保存图片哦", true);
            } else {
                savePic();
            }
        }else if (requestCode == CAMERA_OK){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getPress();
            }else {
                // An empty string is sent on denial so the page's scan callback still gets an
                // answer.
                scanFunction.execute("");
            }
        }
    }

    private RecognizerDialog iatDialog; // 听写Dialog
    // 听写结果
    private HashMap<String, String> mIatResults;
    private SharedPreferences mSharedPreferences;
    private SpeechRecognizer mIat;

    private String mEngineType;

    private RecognizerDialogListener mRecognizerDialogListener;

    private void recordVoice() {
        // Results from the previous dictation are dropped so a new session does not append to
        // them.
        mIatResults.clear();
        // 设置参数
        setParam();

        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        this.mIat.setParameter("params", null);
        // 设置识别引擎
        this.mIat.setParameter("engine_type", mEngineType);

        this.mIat.setParameter("result_type", "json");
        // When the preference is missing, "mandarin" is used. Any value other than "en_us" is
        // passed on as the Chinese accent.
        String lag = this.mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            this.mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            this.mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            this.mIat.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        this.mIat.setParameter("vad_bos", this.mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        this.mIat.setParameter("vad_eos", this.mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        this.mIat.setParameter("asr_ptt", "0");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        this.mIat.setParameter("audio_format", "wav");
        // The recording goes to shared external storage, which needs storage access as the comment
        // above notes.
        this.mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    public void getSysLanguage(JSFunction callback) {
        // Only the value 1 maps to "zh". Every other value, including unknown ones, reports "en".
        int displayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        if (displayLanguageStr == 1){
            callback.execute("zh");
        }else {
            callback.execute("en");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, except for the scanner. A cancelled scan (code 7)
        // still answers the page, with no argument.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 2:
                    // Result of the Matisse picker. Nothing is uploaded if no paths are returned.
                    ArrayList<String> paths = (ArrayList<String>) Matisse.obtainPathResult(data);
                    if (paths != null && paths.size() > 0){
                        upLoadImages(paths);
                    }
                    break;

                case 777:
                    // Passes the share result back to this activity's caller, then tells the page.
                    setResult(RESULT_OK, data);
                    if (shareSuccessCallback != null){
                        shareSuccessCallback.execute();
                    }
                    break;

                case 1011:
                    finish();
                    break;

                // 10000 comes back from goSupplementDocForYuYue. Both codes make the page reload
                // its data through its own refresh().
                case 10000:
                case 26214:
                    mWebView.loadUrl("javascript:refresh()");
                    break;

                // Hides the right button and adds the pre-draw listener before the cache-clearing
                // reload starts.
                case 10004:
                    tvRight.setVisibility(View.GONE);
                    getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                    change = true;
                    mWebView.clearCache(true);
                    mWebView.reload();
                    break;

                case 7:
                    String result = data.getStringExtra("result");
                    scanFunction.execute(result);
                    break;

                case 8:
                    fromPdf = true;
                    createEndDialog("温馨提示", "文章已提交后台审核，您可以在「我的文章」查看审核结果",
                            getString(R.string.i_know2), getString(R.string.go_and_look), this);
                    break;
            }

            // On any successful result while the improve-task page is shown, the parsed snapshot
            // is dropped so the next tap re-reads the page instead of using stale data.
            if (mTitle.getText().equals(getString(R.string.task_doc_improve))){
                refreshing = true;
                patientBaseInfo = null;
                summaryPics = null;
                summaryText = null;
                summaryDataId = null;
                mWebView.loadUrl("javascript:refresh()");
            }
        }else if (requestCode == 7){
            scanFunction.execute();
        }
        // super runs last, after this activity has handled the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs a network connection. Without one, only a toast is shown and the page callbacks are
     * never called.
     */
    private void upLoadImages(ArrayList<String> filesBeUpload) {
        if (NetworkUtil.getNetworkConnectionStatus(this)){
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(filesBeUpload, new CommonUtils.MultiPicCallBack() {
                // The upload may finish after the activity has gone away
                WeakReference<Context> contextWeakReference = new WeakReference<>(WebviewActivity.this);

                @Override
                public void resultCall(Map<Integer, String> urls) {
                    // Skips the work if the activity has already been collected.
                    if (contextWeakReference.get() != null){
                        JSONArray array = new JSONArray();
                        // The result map is keyed by the file's position, so array element i
                        // belongs to filesBeUpload element i. Example: three files with urls {0:a,
                        // 1:b, 2:c} give ["a","b","c"]. A position with no url becomes a null
                        // element.
                        for (int i = 0; i < filesBeUpload.size(); i++) {
                            array.put(urls.get(i));
                        }
                        WebviewActivity.this.DissWeiXinLoading();
                        if (WebviewActivity.this.success != null){
                            WebviewActivity.this.success.execute(array.toString());
                        }
                    }
                }

                @Override
                public void resultError(ClientException clientException, ServiceException serviceException) {
                    if (contextWeakReference.get() != null){
                        WebviewActivity.this.DissWeiXinLoading();
                        // Client and service errors are reported separately, so error can fire
                        // twice for one failed upload.
                        if (clientException != null && !TextUtils.isEmpty(clientException.getMessage()) && WebviewActivity.this.error != null){
                            WebviewActivity.this.error.execute(clientException.getMessage());
                        }
                        if (serviceException != null && !TextUtils.isEmpty(serviceException.getMessage()) && WebviewActivity.this.error != null){
                            WebviewActivity.this.error.execute(serviceException.getMessage());
                        }
                    }
                }
            });
        }else {
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    /**
     * The explanation dialog appears only when Android says a rationale is due, usually after an
     * earlier denial. Cancel does not request anything.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(WebviewActivity.this, new String[]{permission}, requestCode))
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        }else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void goCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            OperateDialog.build(this, "温馨提示", "请求相机权限，便于使用摄像头功能", "确定",
                    isConfirm -> requestPermission(Manifest.permission.CAMERA,
                            getString(R.string.mis_permission_rationale_camera), 110));
        }else {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            try {
                Uri output;
                if ("mounted".equals(Environment.getExternalStorageState())){
                    if (Build.VERSION.SDK_INT >= 24){
                        output = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".mis.fileprovider", mFileTemp);
                    }else {
                        output = Uri.fromFile(mFileTemp);
                    }
                }else {
                    // Without mounted external storage, the photo is written through the app's
                    // internal content provider instead.
                    output = InternalStorageContentProvider.CONTENT_URI;
                }
                intent.putExtra("output", output);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 136);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private String initalData;
    private PatientBaseInfo patientBaseInfo;
    private boolean displaySupplementDoc;
    private String tasktype;
    private String pdfUrl;
    private String checkId, medicalNo;
    private boolean change;
    private ImprovePopup popWindow;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right:
                // The supplement screen opens first. The title check below still runs afterwards.
                if (displaySupplementDoc){
                    goSupplementDocForYuYue();
                }

                if (mTitle.getText().equals(getString(R.string.task_doc_improve))){
                    // evaluateJavascript is asynchronous. The value is the page's return value
                    // encoded as JSON text, delivered on the UI thread.
                    mWebView.evaluateJavascript("getdata()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            initalData = value;
                            if (dataIsValid()){
                                try {
                                    // Task type "36" sends the page data to parseJson2. All other
                                    // types use parseJson.
                                    if (TextUtils.equals(tasktype,String.valueOf(36))){
                                        parseJson2();
                                    }else {
                                        parseJson();
                                    }
                                    popWindow.showAsDropDown((View) mTitle.getParent());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }else {
                    // The button is disabled before the permission check so repeated taps do not
                    // start several downloads.
                    if (!TextUtils.isEmpty(pdfUrl)){
                        tvRight.setClickable(false);
                        checkPermission();

                    }
                }

                break;

            case R.id.iv_history:
                Bundle extras = new Bundle();
                extras.putString("taskid", taskId);
                if (!TextUtils.isEmpty(tasktype)){
                    extras.putString("tasktype", tasktype);
                }
                extras.putBoolean("history",true);
                extras.putInt("taskStatus",6);
                MessageHistoryActivity.start(this, tid, SessionTypeEnum.Team);
                break;

            case R.id.iv_member:
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(tasktype)){
                    intent.putExtra("tasktype", tasktype);
                }
                // Task type "35" opens the FuYou member editor with isCheck set. Every other type
                // uses the common editor.
                if (TextUtils.equals("35", tasktype)){
                    intent.putExtra("isCheck", true);
                    intent.setClass(mContext, RemoteEditDoctorAndExpertListsActivityForFuYou.class);
                }else {
                    intent.setClass(mContext, EditDoctorAndExpertListsActivity.class);
                }

                intent.putExtra("taskid", taskId);
                startActivity(intent);
        }
    }

    private void goSupplementDocForYuYue() {
        Intent intent = new Intent();
        intent.setClass(this, ImproveInfoActivityForSubei.class);
        intent.putExtra("MEDICALNO", medicalNo);
        intent.putExtra("CHECKID", checkId);
        intent.putExtra("FORYUYUE", true);

        startActivityForResult(intent,10000);
    }

    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;

    /**
     * Builds patientBaseInfo and the summary fields from the page data in initalData. "baseinfo"
     * must be present or a JSONException is thrown. A field that is absent, empty, or the text
     * "null" is left unset. getString turns a JSON null into the text "null", which is why that
     * text is checked.
     */
    private void parseJson() throws JSONException {
        JSONObject jsonObject = new JSONObject(initalData);
        JSONObject baseinfo = jsonObject.getJSONObject("baseinfo");
        patientBaseInfo = new PatientBaseInfo();
        if (baseinfo.has("medicalno")){
            String medicalno = baseinfo.getString("medicalno");
            if (!TextUtils.isEmpty(medicalno) && !medicalno.equals("null")){
                patientBaseInfo.setMedicalno(baseinfo.getString("medicalno"));
            }
        }
        if (baseinfo.has("name")){
            String name = baseinfo.getString("name");
            if (!TextUtils.isEmpty(name) && !name.equals("null")){
                patientBaseInfo.setName(name);
            }
        }
        if (baseinfo.has("sex")){
            String sex = baseinfo.getString("sex");
            if (!TextUtils.isEmpty(sex) && !sex.equals("null")){
                patientBaseInfo.setSex(sex);
            }
        }
        if (baseinfo.has("age")){
            String age = baseinfo.getString("age");
            if (!TextUtils.isEmpty(age) && !age.equals("null")){
                patientBaseInfo.setAge(age);
            }
        }
        if (baseinfo.has("shospital")){
            String shospital = baseinfo.getString("shospital");
            if (!TextUtils.isEmpty(shospital) && !shospital.equals("null")){
                patientBaseInfo.setHospitalid(shospital);
            }
        }
        if (baseinfo.has("origin")){
            String origin = baseinfo.getString("origin");
            if (!TextUtils.isEmpty("origin") && !origin.equals("null")){
                patientBaseInfo.setOrigin(origin);
            }else {
                patientBaseInfo.setOrigin(baseinfo.getInt("origin") + "");
            }
        }

        // The summary fields are cleared before the search so an earlier match cannot survive when
        // this data has none.
        if (jsonObject.has("medical")){
            JSONArray jsonArray = jsonObject.getJSONArray("medical");
            summaryDataId = null;
            summaryText = null;
            summaryAddTime =null;
            summaryDoctorName = null;
            summaryPics = null;

            if (jsonArray.length() > 0){

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // obj1, obj2 and hospitalid hold the same values that are compared inline
                    // below.
                    String hospitalid =  MyApplication.getInstance().hospitalId;
                    String obj1 = object.optString("hospitalid");
                    String obj2 = String.valueOf(object.optInt("hospitalid"));

                    boolean isMatchHospitalId = false;
                    boolean isMatchTaskId = false;

                    // The id may be sent as text or as a number, so both forms are compared.
                    // Example: optInt gives 12 for "12", and 0 when the key is absent.
                    if (object.optString("hospitalid").equals(MyApplication.getInstance().hospitalId) || String.valueOf(object.optInt("hospitalid"))
                            .equals(MyApplication.getInstance().hospitalId)){
                        isMatchHospitalId = true;
                    }

                    // Same text-or-number comparison for the task id. getString throws if
                    // oldtaskid is absent.
                    if (object.getString("oldtaskid").equals(taskId) || String.valueOf(object.optInt("oldtaskid")).equals(taskId)){
                        isMatchTaskId = true;
                    }

                    // When origin is "1", the task id is ignored: hospital and doctor alone pick
                    // the entry. The first match wins.
                    if (patientBaseInfo.getOrigin().equals("1") && isMatchHospitalId
                            && object.optString("doctorid").equals(MyApplication.getInstance().accountID)){
                        // dataid is read as text. getInt is tried only when that text is empty.
                        summaryDataId = TextUtils.isEmpty(object.getString("dataid")) ? (object.getInt("dataid") + "") : object.getString("dataid");
                        summaryText = object.getString("text");
                        summaryAddTime = object.getString("addtime");
                        summaryDoctorName = object.getString("doctorname");
                        JSONArray images = object.getJSONArray("images");
                        summaryPics = new ArrayList<>();

                        for (int i1 = 0; i1 < images.length(); i1++) {
                            summaryPics.add(images.getString(i1));
                        }
                        break;
                    }

                    // For other origins, the entry must match task, hospital and the logged-in
                    // doctor. The loop stops at the first such entry.
                    if (isMatchTaskId && isMatchHospitalId && object.optString("doctorid").equals(MyApplication.getInstance().accountID)){
                        summaryDataId = TextUtils.isEmpty(object.getString("dataid")) ? (object.getInt("dataid") + "") : object.getString("dataid");
                        summaryText = object.getString("text");
                        summaryDoctorName = object.getString("doctorname");
                        summaryAddTime = object.getString("addtime");
                        JSONArray images = object.getJSONArray("images");
                        summaryPics = new ArrayList<>();

                        for (int i1 = 0; i1 < images.length(); i1++) {
                            summaryPics.add(images.getString(i1));
                        }
                        break;
                    }
                }

            }
        }
    }
    }
