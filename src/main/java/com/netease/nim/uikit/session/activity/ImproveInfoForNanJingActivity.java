/*
 * Lets the user edit a text description and a grid of up to twelve pictures, then send only the
 * changed parts to the server. Pictures and text arrive as intent extras and are kept as the
 * baseline (textDes, pics) that submit compares against the working list mDataList and the edit
 * box. Local file paths in mDataList are uploaded first, and their returned URLs replace those
 * entries in place before submit runs again. Network calls post their outcome to mHandler, which
 * re-enables the confirm button on failure or sets the activity result and finishes on success. A
 * speech recognizer can append dictated text to the description after the microphone permission is
 * checked.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.GifSizeFilter;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImproveInfoForNanJingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ImproveInfoActivity";
    public static final int TIME_OUT = 99;
    public static final int REQUEST_IMAGE = 2;//选择图片

    private View mBack;
    private TextView mTitle;
    private TextView mSure;
    private RecyclerView myGridView;
    private PatientChoosePicsGridAdapter adapter;
    /**
     * Working picture list, shared by reference with the grid adapter, so every change here must
     * be followed by an adapter notify call; remote URLs come first, and local picks starting with
     * '/' are appended after them.
     */
    private ArrayList<String> mDataList;// 图片list
    private EditText mCaseDes;
    private Handler mHandler;
    public static final int UPLOAD_PIC_TIME_OUT = 25;
    public static final int SOCKETEXCEPTION = 120;
    private ScreenUtil mUtil;
    private String textDes;
    /**
     * Baseline pictures from the launching intent, never null after loadViewLayout; imageChange
     * compares mDataList against it.
     */
    private List<String> pics;
    private String type, dataid, mTaskId;
    /**
     * Selects the server call in submitToServer and the shape of the result intent in the
     * ADD_CASE_SUCCESS branch.
     */
    private boolean forTransfer;
    /**
     * The launching intent, kept and reused as the result intent, so the extras it came with are
     * returned together with the new ones.
     */
    private Intent intent;
    public static final int DELETE_IMAGE = 13;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    private Toast mToast;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_improve_info);
        type = getIntent().getStringExtra("type");
        dataid = getIntent().getStringExtra("dataid");
        mTaskId = getIntent().getStringExtra("taskid");
        mUtil = ScreenUtil.getInStance(this);
        intent = getIntent();
        forTransfer = intent.getBooleanExtra("forTransfer", false);
        if (intent.hasExtra("text")) {
            textDes = intent.getStringExtra("text");
        }
        if (intent.hasExtra("pics")) {
            pics = intent.getStringArrayListExtra("pics");
        }
        // Normalising to "" lets textChange call textDes.equals without a null check and treats a
        // missing description as empty.
        if (TextUtils.isEmpty(textDes)) {
            textDes = "";
        }
        // An empty list, not null, keeps imageChange and processLogic free of null checks.
        if (pics == null || pics.size() == 0) {
            pics = new ArrayList<>();
        }
        // Handler() with no looper binds to the looper of the thread running loadViewLayout;
        // NetTool and the upload callback report back through it so UI work happens there.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message code 11 is a failure: the button is re-enabled and the server's text
                    // is shown, or a generic upload-failed string when it is empty.
                    case 11:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String mess = (String) msg.obj;
                        if (!TextUtils.isEmpty(mess)) {
                            showToast(mess);
                        } else {
                            showToast(getString(R.string.photo_upload_fail));
                        }
                        break;
                    case 100:
                        // Replaces the last n entries of mDataList with the n returned values and
                        // submits again; e.g. [u1, /a, /b] with [r1, r2] gives [u1, r1, r2].
                        List<String> mlist = (List<String>) msg.obj;
                        if (mlist.size() > 0) {
                            for (int i = 0; i < mlist.size(); i++) {
                                mDataList.remove(mDataList.size() - 1);
                            }
                            mDataList.addAll(mlist);
                            submit();
                        }
                        break;
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;

                    // Message code 65536 gets a parse-error toast; like the other failure cases it
                    // restores the button that onClick disabled.
                    case 65536:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.server_data_parse_exception));
                        break;

                    // The only branch that finishes the activity; every other branch leaves the
                    // user on the screen with the button clickable again.
                    case ADD_CASE_SUCCESS:
                        dissWeiXinLoading();
                        if(!isDestroyed()){
                            CommonUtils.showToast(ImproveInfoForNanJingActivity.this,getString(R.string.submmit_success),true);
                        }
                        // Non-transfer results carry the bean, raw time and change flags from the
                        // message bundle; note that the bundle key imageChange is returned as
                        // picChange.
                        if(!forTransfer){
                            Bundle bundle=msg.getData();
                            SupplementBean bean=bundle.getParcelable("SupplementBean");
                            String dataidback=(String)msg.obj;
                            intent.putExtra("addtimeraw",bundle.getString("addtimeraw"));
                            intent.putExtra("text",getText());
                            intent.putExtra("textChange",bundle.getBoolean("textChange"));
                            intent.putExtra("picChange",bundle.getBoolean("imageChange"));
                            intent.putExtra("dataidback",dataidback);
                            intent.putExtra("addbean",bean);
                            intent.putStringArrayListExtra("pics",mDataList);
                            setResult(RESULT_OK,intent);
                        }else {
                            // For transfers a full result intent is built only when the caller
                            // asked with needResult; here the returned data id comes from the
                            // bundle, not from msg.obj.
                            if (getIntent().getBooleanExtra("needResult",false)){
                               String dataId = msg.getData().getString("dataidback");
                                intent.putExtra("text",getText());
                                intent.putStringArrayListExtra("pics",mDataList);
                                intent.putExtra("dataId", dataId);
                                setResult(RESULT_OK,intent);
                            }else {//不需要结果
                                setResult(RESULT_OK);
                            }
                        }
                        finish();
                        break;
                    case ADD_CASE_FAIL:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast((String) msg.obj);
                        break;

                    default:
                        break;
                }
            }

        };
    }

    @Override
    protected void findViewById() {
        myGridView = (RecyclerView) findViewById(R.id.choose_pics_grid);
        mBack = findViewById(R.id.v_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        // The title depends only on whether the supplement extra is present, not on its value.
        if(getIntent().hasExtra("supplement")){
            mTitle.setText(R.string.supplement_doc);
        }else {
            mTitle.setText(R.string.edit_doc);
        }
        mSure = (TextView) findViewById(R.id.tv_right);
        mSure.setText(R.string.queding_ok);
        mCaseDes = (EditText) findViewById(R.id.et_case_des);

    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Shared preferences read by setParam to pick language, timeouts and punctuation for each
        // dictation session.
        mSharedPreferences = getSharedPreferences("mycloud", Context.MODE_PRIVATE);

        // The recognizer and its dialog use the same init listener, which only logs a non-zero
        // init code.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");
        //初始化dialog
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        // Created here rather than in loadViewLayout, so the handler and callbacks must not touch
        // mDataList before processLogic has run.
        mDataList = new ArrayList<String>();
        myGridView.setLayoutManager(new GridLayoutManager(this, 4));
        myGridView.addItemDecoration(new GridItemDecoration(this));
        adapter = new PatientChoosePicsGridAdapter(mContext, mDataList);

        // Seeds the working list with the baseline pictures so that an unedited screen reports no
        // change in imageChange.
        if (pics != null) {
            mDataList.addAll(pics);
        }
        if (!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            mCaseDes.setSelection(mCaseDes.getText().length());
        }
        adapter.setOnItemClickListener(new GridOnItemClickListener());
        myGridView.setAdapter(adapter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // New picks from the Matisse picker are local paths appended to the end, which
                // keeps remote URLs ahead of them as getLocalImageList expects.
                ArrayList<String> mSelected = (ArrayList) Matisse.obtainPathResult(data);
                if (mSelected != null && mSelected.size() > 0) {
                    mDataList.addAll(mSelected);
                }
                adapter.notifyDataSetChanged();
            } else if (requestCode == DELETE_IMAGE) {
                // The viewer returns the paths the user deleted; removing all of them clears the
                // list in one step.
                ArrayList<String> mDeletedList=data.getStringArrayListExtra("mDeletedList");
                if(mDeletedList.size()==mDataList.size()){
                    mDataList.clear();
                    adapter.notifyDataSetChanged();
                }else if(mDeletedList.size()!=0 && mDeletedList.size()<mDataList.size()){
                    // Each path is removed by its current index, so indices of later items shift
                    // correctly between removals and notifyItemRemoved gets the live position.
                    for (String url:mDeletedList){
                        int index=mDataList.indexOf(url);
                        mDataList.remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 上传本地图片列表
     */
    protected void uploadingMypics(final List<String> datas) {

        // Without a network the loading dialog is never shown, so only the button needs to be
        // restored.
        if (NetworkUtil.getNetworkConnectionStatus(ImproveInfoForNanJingActivity.this)) {
            // 有网

            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(datas, new CommonUtils.MultiPicCallBack() {
                private WeakReference<Context> contextWeakReference = new WeakReference<Context>(ImproveInfoForNanJingActivity.this);

                @Override
                public void resultCall(Map<Integer, String> result) {
                    if (contextWeakReference.get() != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (contextWeakReference.get() != null) {
                                    // datas is the local tail of mDataList, so the first local
                                    // entry sits at size minus datas.size(); e.g. size 5 with 2
                                    // local paths gives startIndex 3, and result keys 0 and 1 fill
                                    // indices 3 and 4.
                                    int startIndex = mDataList.size()-datas.size();
                                    for (int i = startIndex; i < mDataList.size(); i++) {
                                        mDataList.set(i, result.get(i-startIndex));
                                    }
                                    // After replacement the last entry is a URL, so submit now
                                    // skips upload and goes to submitToServer.
                                    submit();
                                }
                            }
                        });
                    }
                }

                @Override
                public void resultError(ClientException e, ServiceException serviceException) {
                    // On upload error the button and loading dialog are restored, and each
                    // non-empty message, client or service, gets its own toast.
                    if (contextWeakReference.get() != null) {
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        /**
                         * 发生异常
                         */
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            CommonUtils.showToast(ImproveInfoForNanJingActivity.this, e.getMessage());
                        }
                        if (serviceException != null && !TextUtils.isEmpty(serviceException.getMessage())) {
                            CommonUtils.showToast(ImproveInfoForNanJingActivity.this,
                                    serviceException.getMessage());
                        }
                    }
                }

            });
        } else {
            mSure.setClickable(true);
            CommonUtils.showToast(ImproveInfoForNanJingActivity.this, getString(R.string.net_is_busy));
        }

    }

    /**
     * Decision order: require text or at least one picture, then require a change, then upload
     * local pictures before any server call, and finally send only the changed fields, with null
     * for an unchanged one.
     */
    private void submit() {
        if (editTextEmpty() && imageEmpty()) {
            CommonUtils.showToast(this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);
        } else {
            if (hasAnyChange()) {
                // Only the last entry is checked, relying on local picks always being at the tail
                // of mDataList.
                if (hasLocalImage()) {
                    uploadingMypics(getLocalImageList());
                } else {
                    // With only a picture change the text is sent as null, and with only a text
                    // change the pictures are sent as null.
                    if (textChange() && imageChange()) {
                        submitToServer(getText(), getImage());
                    } else if (textChange()) {
                        submitToServer(getText(), null);
                    } else {
                        submitToServer(null, getImage());
                    }
                }
            } else {
                CommonUtils.showToast(this, getString(R.string.doc_no_change));
                mSure.setClickable(true);
            }
        }
    }

    private List<String> getLocalImageList() {
        for (int i = 0; i < mDataList.size(); i++) {
            // The first entry starting with '/' marks where local paths begin; the returned
            // subList is a view, so later set calls on mDataList show through it.
            if (mDataList.get(i).charAt(0) == '/') {
                return mDataList.subList(i, mDataList.size());
            }
        }
        // Null is returned when no entry starts with '/'; submit calls this only after
        // hasLocalImage found a local last entry.
        return null;
    }

    private Object getImage() {
        // An empty list is sent as the empty string, otherwise as a subList view over the whole
        // list, hence the Object return type.
        return mDataList.size() == 0 ? "" : mDataList.subList(0, mDataList.size());
    }

    private String getText() {
        return editTextEmpty() ? "" : mCaseDes.getText().toString();
    }

    private boolean textChange() {
        String newText = editTextEmpty() ? "" : mCaseDes.getText().toString();
        // A description made only of spaces counts as "", so changing the original text to blanks
        // is a change, while blanks added to an empty description are not.
        return !textDes.equals(newText);
    }

    private boolean hasAnyChange() {
        return textChange() || imageChange();
    }

    private boolean editTextEmpty() {
        // Only plain spaces are stripped; tabs or line breaks make the text count as non-empty.
        return ("").equals(mCaseDes.getText().toString().replaceAll(" ", ""));
    }

    private boolean imageEmpty() {
        return mDataList.size() == 0;
    }

    private boolean imageChange() {
        if (pics.size() != mDataList.size()) {
            return true;
        }
        // Only the size and the last entry are compared; e.g. baseline [u1, u2] against [u1, u3]
        // gives true, and two empty lists give false.
        return pics.size() > 0 ? !pics.get(pics.size() - 1).equals(mDataList.get(mDataList.size() - 1)) : false;
    }

    private boolean hasLocalImage() {
        // True when the final picture is a file path rather than an uploaded URL; an empty list
        // gives false.
        return mDataList.size() > 0 ? mDataList.get(mDataList.size() - 1).charAt(0) == '/' : false;
    }

    public Dialog createRequestDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        // The dialog width is 60 percent of the screen width, e.g. 648 pixels on a 1080-pixel-wide
        // screen.
        int width = (int) (mUtil.getWidth() * 0.6);
        dialog.getWindow().getAttributes().width = width;

        TextView tvLoad = (TextView) dialog.findViewById(R.id.tvLoad);
        if (msg != null && msg.length() != 0) {
            tvLoad.setText(msg);
        } else {
            tvLoad.setText(R.string.sending_request);
        }
        return dialog;
    }

    /**
     * Cancelling the previous toast lets a new message replace it at once instead of queueing
     * behind it.
     */
    private void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void submitToServer(String text, Object image) {
        if (NetworkUtil.getNetworkConnectionStatus(ImproveInfoForNanJingActivity.this)) {
            showWeiXinLoading();
            // The request runs on a pool thread and reports back through mHandler; text or image
            // may be null, meaning that field is unchanged.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // Transfers and ordinary additions use different NetTool calls with the same
                    // task id, type, data id and handler.
                    if (forTransfer) {
                        NetTool.getInstance().addTransferTaskData(ImproveInfoForNanJingActivity.this,
                                mTaskId, type, "", text, image, dataid, mHandler);
                    } else {
                        NetTool.getInstance().doctorAddDetailToTaskForNanJing(ImproveInfoForNanJingActivity.this, "", type, mTaskId, text, image, dataid,"","","","","","","","","",mHandler);
                    }
                }
            });
        } else {
            dissWeiXinLoading();
            mSure.setClickable(true);
            CommonUtils.showToast(ImproveInfoForNanJingActivity.this, getString(R.string.net_is_busy));
        }
    }

    /**
     * The input method service may be absent, in which case nothing is done.
     */
    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(mCaseDes.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {

        @Override
        public void OnItemClick(View view, int position, boolean isAdd) {
            if (isAdd) {
                // The grid holds at most twelve pictures; the add cell stops at twelve before
                // opening the picker.
                if (mDataList.size() >= 12) {
                    CommonUtils.showToast(ImproveInfoForNanJingActivity.this, getString(R.string.max_tips));
                    return;
                }
                Matisse.from(ImproveInfoForNanJingActivity.this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(false)
                        .capture(true)
                        .captureStrategy(
                              new CaptureStrategy(true, "com.gartaro.mingjiaonline_doctor.fileprovider", "test"))
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(
                                getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                        .setOnSelectedListener((uriList, pathList) -> {
                            Log.e("onSelected", "onSelected: pathList=" + pathList);
                        })
                        .setOnCheckedListener(isChecked -> {
                            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                        })
                        .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                        .maxSelectable( 12 - (mDataList == null ? 0 : mDataList.size()))
                        .gridExpectedSize(
                                getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showPreview(false)
                        .forResult(REQUEST_IMAGE);
            } else {
                viewImage(position);
            }
        }
    }

    private void viewImage(int position) {
        Intent intent=new Intent(mContext,PhotoViewAcitiviy.class);
        intent.putStringArrayListExtra("image_urls",mDataList);
        intent.putExtra("image_index",position);
        // The viewer gets the full list and tapped index; deletions come back through
        // onActivityResult under DELETE_IMAGE.
        startActivityForResult(intent,DELETE_IMAGE);
    }

    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first so it does not stay over the picker, viewer or speech
        // dialog.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The button stays disabled until a handler failure case or submit re-enables it,
                // which blocks a second submission while one is in flight.
                mSure.setClickable(false);
                submit();
                break;
            case R.id.iv_voice:
                getVoicePress();
                break;
            default:
                break;
        }
    }

    //----语言识别
    // 语音识别对象
    private SpeechRecognizer mIat;
    private RecognizerDialog iatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Read only by setParam; assigned in processLogic, so dictation must not start before that.
     */
    private SharedPreferences mSharedPreferences;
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
    /**
     * Request code that links the permission request in getVoicePress to
     * onRequestPermissionsResult.
     */
    private int VOICE_OK = 998;
    private void recordVoice() {
        // Results are cleared per session so sentence numbers from an earlier dictation cannot
        // collide with new ones.
        mIatResults.clear();
        // 设置参数
        setParam();
        // 显示听写对话框
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * 检查录音权限后开始语音听写
     */
    private void getVoicePress() {
        // Before Android 6.0 permissions are granted at install, so recording starts directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // An explanation dialog comes first; only its confirm button triggers the system
                // permission request.
                OperateDialog.build(this, "温馨提示", "请求麦克风权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isChecked) {
                        ActivityCompat.requestPermissions(ImproveInfoForNanJingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                                VOICE_OK);
                    }
                });
            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_OK) {
            // 所需的权限均正常授权
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calling getVoicePress again finds the permission granted and opens the dictation
                // dialog.
                getVoicePress();
            }
        }
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);

        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Recognition errors are shown with the SDK's plain description through the replacing
            // toast.
            showToast(error.getPlainDescription(true));
        }

    };

    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        // If the result is not valid JSON, sn stays null and the chunk is stored under the null
        // key, which LinkedHashMap accepts.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Only this chunk's text is appended to whatever is already in the edit box, so dictation
        // adds to a typed description rather than replacing it.
        mCaseDes.setText(mCaseDes.getText().append(text).toString());
        mCaseDes.setSelection(mCaseDes.getText().length());
    }

    /**
     * Runs before every dictation session; clearing params first drops values left from the
     * previous session before the engine, format and language are set again.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        // Any stored preference other than en_us is used as the accent for Chinese, with mandarin
        // as the default.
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

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        // The recording is written as a WAV file under msc on the external storage root.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the recognizer cancelled and destroyed before
        // super.onDestroy, so no session outlives the activity.
        if (iatDialog != null) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

}
