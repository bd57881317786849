/*
 * Lets a doctor edit one document of a task, meaning its description text, its grid of up to 12
 * images and its check type, with voice dictation into the text box, and then submit it.
 * loadViewLayout reads the original values from the launching intent and builds mHandler.
 * processLogic fills the grid and loads the check-type data on a pool thread. Tapping the confirm
 * button runs submit(), which compares the current values with the originals. If local image paths
 * are present, it uploads them first and then re-enters submit(). Otherwise submitToServer sends
 * the data through either a JSON request or NetTool, and success returns RESULT_OK and finishes.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bigkoo.pickerview.TimePickerView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.ProvinceActivity;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.zhihu.matisse.Matisse;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Acts as its own click listener, so onClick dispatches by view id for the back, confirm,
 * check-type and voice views.
 */
public class CheckNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult, where the returned paths are read with
     * Matisse.obtainPathResult and appended to the grid.
     */
    public static final int REQUEST_IMAGE = 2;

    private RecyclerView myGridView;

    private View mBack;
    private TextView mTitle;
    private TextView mSure;
    private EditText mCaseDes;
    private RelativeLayout mRlTime;
    private TextView mTvTime;

    private TextView mtvSelectDatatype;
    private RelativeLayout mchoose_check_type;

    private PatientChoosePicsGridAdapter adapter;

    private Handler mHandler;

    /**
     * Ordered image entries shown in the grid and shared by reference with the adapter, so every
     * change is made in place and followed by a notify call; an entry beginning with '/' is
     * treated as a local file still to be uploaded.
     */
    private ArrayList<String> mDataList;

    private ScreenUtil mUtil;

    /**
     * Copied from the launching intent: tasktype "36" selects the JSON request in submitToServer,
     * and for any other value forTransfer chooses between the two NetTool calls.
     */
    private String type;
    private String tasktype;
    private String mTaskId;
    private String dataid;
    private boolean forTransfer;

    /**
     * Original text and images, kept as the baseline for textChange and imageChange; mDataList
     * gets its own copy through addAll, so grid edits leave pics untouched.
     */
    private String textDes;
    private List<String> pics;

    /**
     * The launching intent, reused as the result intent on success, so the result carries its
     * original extras plus the updated text, pics and sub type.
     */
    private Intent intent;

    /**
     * mSubTypeId is the original check type and mSelectDatatypeId the current one;
     * checkSubtypeChange compares them, and mLocalDatas stays null until the pool task in
     * processLogic assigns it.
     */
    private String mSubTypeId;
    private String mSelectDatatypeId;
    private String mSubTypeName;
    private localDatas mLocalDatas;

    /**
     * Last toast shown, kept so showToast can cancel it before showing the next one.
     */
    private Toast mToast;
    private Date mDate;


    private static final String TAG = "CheckNewActivity";
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog iatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Read by setParam for the dictation language, the silence timeouts and punctuation, using
     * defaults when a key is absent.
     */
    private SharedPreferences mSharedPreferences;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;

    /**
     * Request code for the check-type picker; its result carries the chosen InfoDataBean under
     * "cickDatatype".
     */
    public static final int SELECT_DATATYPE = 55;
    /**
     * Request code for the photo viewer, whose result lists the deleted entries under
     * "mDeletedList".
     */
    public static final int DELETE_IMAGE = 13;
    /**
     * Message codes handled by mHandler; ADD_CASE_FAIL carries the error text in msg.obj.
     */
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    public static final int TIME_OUT = 99;
    public static final int UPLOAD_PIC_TIME_OUT = 25;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_chck_new);
        // type, taskid and tasktype are read without a presence check, so each is null when the
        // extra is missing.
        type = getIntent().getStringExtra("type");
        mTaskId = getIntent().getStringExtra("taskid");
        tasktype = getIntent().getStringExtra("tasktype");
        // dataid is only read when present and otherwise stays null, which submitToServer passes
        // on as is.
        if (getIntent().hasExtra("dataid")) {
            dataid = getIntent().getStringExtra("dataid");
        }
        forTransfer = getIntent().getBooleanExtra("forTransfer", false);
        mUtil = ScreenUtil.getInStance(this);
        intent = getIntent();
        if (intent.hasExtra("text")) {
            textDes = intent.getStringExtra("text");
        }
        if (intent.hasExtra("pics")) {
            pics = intent.getStringArrayListExtra("pics");
        }
        // The incoming sub type is both the baseline and the current selection, so
        // checkSubtypeChange stays false until the user picks another type.
        if (intent.hasExtra("subTypeId")) {
            mSubTypeId = intent.getStringExtra("subTypeId");
            mSelectDatatypeId = mSubTypeId;
        }
        // Missing values become "" or an empty list, so textDes.equals, mSubTypeId.equals and
        // pics.size() in the change checks never run on null.
        if (TextUtils.isEmpty(textDes)) {
            textDes = "";
        }
        if (TextUtils.isEmpty(mSubTypeId)) {
            mSubTypeId = "";
            mSelectDatatypeId = mSubTypeId;
        }
        if (pics == null) {
            pics = new ArrayList<>();
        }
        // A Handler built without a Looper binds to the creating thread's looper, so handleMessage
        // runs there and can touch the views; worker code that is given mHandler posts its results
        // through it.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 图片上传失败
                    case 11:
                        // onClick made the confirm button unclickable before submitting, so every
                        // failure branch here makes it clickable again.
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        // The failure text travels in msg.obj; when it is null or empty the
                        // generic upload-failure string is shown instead.
                        String des = (String) msg.obj;
                        if (!TextUtils.isEmpty(des)) {
                            showToast(des);
                        } else {
                            showToast(getString(R.string.photo_upload_fail));
                        }
                        break;

                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;

                    case ADD_CASE_SUCCESS:
                        // The success toast is skipped once the activity is destroyed, but the
                        // result is still set and finish is still called.
                        if (!isDestroyed()) {
                            CommonUtils.showToast(CheckNewActivity.this, getString(R.string.submmit_success), true);
                        }
                        dissWeiXinLoading();
                        // Data is returned only when both forTransfer and needResult are true;
                        // otherwise the caller gets RESULT_OK with no data.
                        if (getIntent().getBooleanExtra("forTransfer", false) && getIntent().getBooleanExtra("needResult", false)) {
                            intent.putExtra("text", getText());
                            intent.putStringArrayListExtra("pics", mDataList);
                            intent.putExtra("subTypeId", mSelectDatatypeId);
                            intent.putExtra("subTypeName", mtvSelectDatatype.getText().toString());
                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(RESULT_OK);
                        }
                        finish();
                        break;

                    case ADD_CASE_FAIL:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast((String) msg.obj);
                        break;
                    // 服务器数据解析异常
                    case 65536:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast(getString(R.string.server_data_parse_exception));
                        break;
                    // 图片上传成功，替换本地路径
                    case 100:
                        List<String> dataList = (List<String>) msg.obj;
                        if (dataList.size() > 0) {
                            int size = dataList.size();
                            for (int i = 0; i < size; i++) {
                                mDataList.remove(mDataList.size() - 1);
                            }
                            mDataList.addAll(dataList);
                            // 最后再真正上传检查信息
                            submit();
                        }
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
        mTitle.setText(R.string.edit_doc);
        mSure = (TextView) findViewById(R.id.tv_right);
        mSure.setText(R.string.queding_ok);

        mtvSelectDatatype = (TextView) findViewById(R.id.tv_select_datatype);
        // Reads the intent field assigned in loadViewLayout, so that method has to run before this
        // one.
        if (intent.hasExtra("subTypeName")) {
            mSubTypeName = intent.getStringExtra("subTypeName");
            mtvSelectDatatype.setText(mSubTypeName);
        }

        mchoose_check_type = (RelativeLayout) findViewById(R.id.rl_choose_check_type);
        mCaseDes = (EditText) findViewById(R.id.et_case_des);

        mRlTime = (RelativeLayout) findViewById(R.id.rl_time);
        mTvTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mchoose_check_type.setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
        mRlTime.setOnClickListener(this::onClick);
    }

    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

    @Override
    protected void processLogic() {
        //语音识别
        mSharedPreferences = getSharedPreferences("mycloud",
                Activity.MODE_PRIVATE);
        // Created with mInitListener, which only logs the init code; setParam clears and resets
        // the parameters before each dictation, so the values set here are replaced then.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");

        // Shares the init listener; the result listener is attached in recordVoice just before the
        // dialog is shown.
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        // The list is created here, after loadViewLayout, and handed to the adapter by reference.
        mDataList = new ArrayList<String>();
        myGridView.setLayoutManager(new GridLayoutManager(this, 4));
        myGridView.addItemDecoration(new GridItemDecoration(this));
        adapter = new PatientChoosePicsGridAdapter(mContext, mDataList);
        // pics is never null here because loadViewLayout replaced null with an empty list; copying
        // it makes the current list equal the baseline, so imageChange starts out false.
        if (pics != null) {
            mDataList.addAll(pics);
        }
        if (!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            // Puts the cursor after the prefilled text so dictated text and typing continue at the
            // end.
            mCaseDes.setSelection(textDes.length());
        }
        adapter.setOnItemClickListener(new GridOnItemClickListener());
        myGridView.setAdapter(adapter);

        // Loads the check-type data off the main thread; until mLocalDatas is assigned, taps on
        // the check-type row do nothing.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mLocalDatas = CommonUtils.getLocalDatas(mContext, "");


            }
        });

    }


    @Override
    protected void onDestroy() {
        if (mIat != null) {
            // Stops any running recognition before releasing the recognizer, ahead of the base
            // class teardown.
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; super.onActivityResult runs in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // New local paths are appended after the existing entries, which keeps local
                    // files at the tail where hasLocalImage and the upload code expect them.
                    ArrayList<String> selectedPaths = (ArrayList<String>) Matisse.obtainPathResult(data);

                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        mDataList.addAll(selectedPaths);
                    }
                    adapter.notifyDataSetChanged();

                    break;
                case DELETE_IMAGE:
                    // If the deleted count equals the current size, the whole list is cleared; if
                    // it is non-zero and smaller, each entry is removed at its first matching
                    // index with a per-item notify; any other count leaves the list unchanged.
                    ArrayList<String> deletedList = data.getStringArrayListExtra("mDeletedList");
                    if (deletedList.size() == mDataList.size()) {
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                    } else if (deletedList.size() != 0 && deletedList.size() < mDataList.size()) {
                        for (String deletedImg : deletedList) {
                            int index = mDataList.indexOf(deletedImg);
                            mDataList.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                    break;
                case SELECT_DATATYPE:
                    // The chosen item's id becomes the current selection, which checkSubtypeChange
                    // compares with the original.
                    InfoDataBean info = data.getParcelableExtra("cickDatatype");
                    mtvSelectDatatype.setText(info.getItemName());
                    mSelectDatatypeId = info.getItemId();

                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives grid taps: isAdd marks the add tile, and any other tile opens the viewer at its
     * position.
     */
    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {
        @Override
        public void OnItemClick(View view, int position, boolean isAdd) {
            if (isAdd) {
                // Caps the grid at 12 images and limits the picker to the remaining slots, so with
                // 9 entries at most 3 more can be chosen.
                if (mDataList.size() >= 12) {
                    CommonUtils.showToast(CheckNewActivity.this, getString(R.string.max_tips));
                } else {
                    PictureSelector.create(CheckNewActivity.this).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideEngine2.createGlideEngine()).setSelectorUIStyle(new PictureSelectorStyle()).isDisplayCamera(true).setMaxSelectNum(12 - (mDataList != null ? mDataList.size() : 0)).forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            List<String> mySelected = new ArrayList<>();
                            for (LocalMedia media : result) {
                                // The real path of each pick is stored, so it starts with '/' and
                                // counts as local until uploaded.
                                mySelected.add(media.getRealPath());
                            }

                            if (mySelected != null && mySelected.size() > 0) {
                                mDataList.addAll(mySelected);
                            }
                            adapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onCancel() {
                            Log.d("PictureSelector", "User cancelled");
                        }
                    });

                }
            } else {
                viewImage(position);
            }


        }
    }


    /**
     * Receives the trailing local paths from getLocalImageList. It checks the network first, shows
     * the loading view and uploads. The callback holds only a weak reference, so it returns early
     * once the activity is gone.
     */
    protected void uploadingMypics(final List<String> list) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(list, new CommonUtils.MultiPicCallBack() {
                private WeakReference<Context> contextWeakReference = new WeakReference<Context>(CheckNewActivity.this);

                @Override
                public void resultCall(Map<Integer, String> resultMap) {
                    if (contextWeakReference.get() == null) {
                        return;
                    }

                    // Maps the last list.size() positions of mDataList onto resultMap keys 0..n-1:
                    // with 5 entries and 2 uploads, i runs 3 and 4 and reads keys 0 and 1. list is
                    // a view over mDataList, and set does not change the size, so the view stays
                    // valid.
                    for (int i = mDataList.size() - list.size();
                         i < mDataList.size(); i++) {
                        mDataList.set(i, resultMap
                                .get(i
                                        - (mDataList.size() - list
                                        .size())));
                    }
                    // Re-enters submit so the checks run again with the uploaded values in place
                    // of the local paths.
                    submit();

                }


                @Override
                public void resultError(ClientException clientExcepion, ServiceException serviceException) {
                    if (contextWeakReference.get() == null) {
                        return;
                    }
                    // Re-enables the confirm button and shows each non-empty exception message
                    // separately.
                    mSure.setClickable(true);
                    dissWeiXinLoading();
                    if (clientExcepion != null && !TextUtils.isEmpty(clientExcepion.getMessage())) {
                        CommonUtils.showToast(CheckNewActivity.this, clientExcepion.getMessage());

                    }
                    if (serviceException != null && !TextUtils.isEmpty(serviceException.getMessage())) {
                        CommonUtils.showToast(CheckNewActivity.this, serviceException.getMessage());
                    }
                }

            });
        } else {
            // Without a connection nothing is uploaded and the confirm button becomes clickable
            // again.
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }

    }

    /**
     * Builds a non-cancelable dialog sized to 60% of the screen width, so a 1080-pixel-wide screen
     * gives 648, and shows the default sending text when msg is null or empty.
     */
    public Dialog createRequestDialog(Context context, String msg) {

        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (mUtil.getWidth() * 0.6);

        TextView tvLoad = (TextView) dialog
                .findViewById(R.id.tvLoad);
        if (msg == null || msg.length() == 0) {
            tvLoad.setText(R.string.sending_request);
        } else {
            tvLoad.setText(msg);
        }
        return dialog;

    }

    /**
     * Cancels the previous toast so quick successive messages replace each other instead of
     * queueing.
     */
    private void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();

    }

    /**
     * Checks run in order: a check type must be chosen, then text or images must be non-empty,
     * then something must have changed. Each rejection shows a toast and re-enables the confirm
     * button.
     */
    private void submit() {
        if (!checkTypeSeleted()) {
            CommonUtils.showToast(this, getString(R.string.not_choose_check_project));
            mSure.setClickable(true);
            return;
        }
        if (editTextEmpty() && imageEmpty()) {
            CommonUtils.showToast(this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);
            return;
        }

        if (hasAnyChange()) {
            // 先判断有没有本地图片
            if (hasLocalImage()) {
                List<String> list = getLocalImageList();
                uploadingMypics(list);
            } else {
                // Only the changed parts are sent, and an unchanged part is passed as null: text
                // only gives (text, null), images only gives (null, images).
                if (textChange() && imageChange()) {//图片、文字均修改
                    submitToServer(getText(), getImage());
                } else if (textChange()) { // 文字修改
                    submitToServer(getText(), null);
                } else if (imageChange()) { // 图片修改
                    submitToServer(null, getImage());
                }
            }
        } else if (checkSubtypeChange()) {
            submitToServer(null, null);
        } else {
            CommonUtils.showToast(this, getString(R.string.doc_no_change));
            mSure.setClickable(true);
        }
    }

    private boolean checkTypeSeleted() {
        return !TextUtils.isEmpty(mSelectDatatypeId) ? true : false;
    }

    /**
     * tasktype "36" posts a JSON body through the service from RetrofitManagerForFuYou and handles
     * the reply here; every other tasktype calls NetTool on a pool thread, which reports back
     * through mHandler.
     */
    private void submitToServer(String text, Object image) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            if (TextUtils.equals(tasktype, String.valueOf(36))) {
                HashMap<String, String> params = new HashMap<>();
                /**
                 * subtype:子类型 type:类型 transferid:任务id text:内容 dataid:详情id image:图片集合
                 * doctorid:用户id
                 */
                params.put("subtype", mSelectDatatypeId);
                params.put("type", type);
                params.put("transferid", mTaskId);
                params.put("text", TextUtils.isEmpty(text) ? "" : text);
                // A dataid of "0" is sent as an empty string.
                params.put("dataid", TextUtils.equals(dataid, "0") ? "" : dataid);
                params.put("doctorid", MyApplication.getInstance().accountID);
                // A List image is joined by CommonUtils.listToString; the "" from getImage or a
                // null image is sent as "".
                if (image instanceof List) {
                    List<String> list = (List<String>) image;
                    params.put("image", CommonUtils.listToString(list));
                } else {
                    params.put("image", "");
                }
                JSONObject jso = new JSONObject(params);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), jso.toString());
                RetrofitManagerForFuYou.getInstance()
                        .getService()
                        .addTransferTaskData(body)
                        .compose(RxSchedulersHelper.applySchedulers())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            // Transport errors only re-enable the button and hide the loading
                            // view, with no toast.
                            @Override
                            public void onError(Throwable throwable) {
                                mSure.setClickable(true);
                                dissWeiXinLoading();
                            }

                            @Override
                            public void onNext(ResponseBase responseBase) {
                                dissWeiXinLoading();
                                // Code 0 means success and follows the same result rules as
                                // ADD_CASE_SUCCESS in mHandler; any other code shows the server
                                // message.
                                if (responseBase.getCode() == 0) {
                                    if (!isDestroyed()) {
                                        CommonUtils.showToast(CheckNewActivity.this, getString(R.string.submmit_success), true);
                                    }
                                    if (getIntent().getBooleanExtra("forTransfer", false) && getIntent().getBooleanExtra("needResult", false)) {
                                        intent.putExtra("text", getText());
                                        intent.putStringArrayListExtra("pics", mDataList);
                                        intent.putExtra("subTypeId", mSelectDatatypeId);
                                        intent.putExtra("subTypeName", mtvSelectDatatype.getText().toString());
                                        setResult(RESULT_OK, intent);
                                    } else {
                                        setResult(RESULT_OK);
                                    }
                                    finish();
                                } else {
                                    dissWeiXinLoading();
                                    mSure.setClickable(true);
                                    showToast(responseBase.getMsg());
                                }
                            }
                        });
            } else {
                // Copies text into a local the runnable can capture, since method parameters
                // captured by the lambda-like inner class must be effectively final.
                String content = text;
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        if (forTransfer) {
                            NetTool.getInstance().addTransferTaskData(CheckNewActivity.this, mTaskId, type, mSelectDatatypeId, content, image, dataid,
                                    mHandler);
                        } else {
                            NetTool.getInstance().doctorAddDetailToTaskForCheck(CheckNewActivity.this, type, mSelectDatatypeId, mTaskId, content, image,
                                    dataid, "", "", "", "", "", "", "", "", mHandler);
                        }
                    }
                });
            }
        } else {
            dissWeiXinLoading();
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    /**
     * Returns a view from the first entry that starts with '/' to the end: [u1, /a, /b] gives [/a,
     * /b]. Callers reach it only after hasLocalImage found a '/' at the tail, so a match exists.
     */
    private List<String> getLocalImageList() {
        List<String> list = null;
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            if (mDataList.get(i).charAt(0) == '/') {
                list = mDataList.subList(i, mDataList.size());
                break;
            }
        }
        return list;
    }

    /**
     * Text made only of spaces counts as empty and is returned as "".
     */
    private String getText() {
        return editTextEmpty() ? "" : mCaseDes.getText().toString();
    }

    /**
     * Returns "" for an empty grid, otherwise a view over the whole list; submitToServer sends any
     * non-List value as "".
     */
    private Object getImage() {
        return mDataList.size() == 0 ? "" : mDataList.subList(0, mDataList.size());
    }

    private boolean hasAnyChange() {
        return textChange() || imageChange();
    }

    /**
     * Normalizes space-only text to "" before comparing with textDes, so clearing spaces out of an
     * empty box is not a change.
     */
    private boolean textChange() {
        String currentText = editTextEmpty() ? "" : mCaseDes.getText().toString();
        return textDes.equals(currentText) ? false : true;
    }

    /**
     * Removes only space characters, so tabs or line breaks alone still count as content.
     */
    private boolean editTextEmpty() {
        return mCaseDes.getText().toString().replaceAll(" ", "").equals("");
    }

    private boolean imageEmpty() {
        return mDataList.size() == 0;
    }

    /**
     * Different sizes count as changed; equal sizes compare only the last entries, and two empty
     * lists count as unchanged.
     */
    private boolean imageChange() {
        // 比较长度
        if (pics.size() == mDataList.size()) {
            // 长度相同则比较最后一张
            if (pics.size() > 0) {
                String last = pics.get(pics.size() - 1);
                String newLastone = mDataList.get(mDataList.size() - 1);
                if (last.equals(newLastone)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                // 数据默认相同
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Checks only the last entry, since newly picked local paths are always appended at the tail.
     */
    private boolean hasLocalImage() {
        if (mDataList.size() > 0) {
            if (mDataList.get(mDataList.size() - 1).charAt(0) == '/') {
                return true;
            }
        }
        return false;
    }

    /**
     * mSubTypeId is never null after loadViewLayout, so equals is safe to call even if the
     * selection id is null.
     */
    private boolean checkSubtypeChange() {
        return mSubTypeId.equals(mSelectDatatypeId) ? false : true;
    }


    /**
     * Called at the start of every onClick, so the keyboard closes before any navigation or
     * submit.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
            return;
        inputMethodManager.hideSoftInputFromWindow(mCaseDes
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Passes the whole list and the tapped index; the viewer's deletions come back under
     * DELETE_IMAGE.
     */
    private void viewImage(int changBtnPosition) {
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
        intent.putStringArrayListExtra("image_urls", mDataList);
        intent.putExtra("image_index", changBtnPosition);

        startActivityForResult(intent, DELETE_IMAGE);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            case R.id.v_back:// 返回
                onBackPressed();
                break;
            case R.id.tv_right:// 提交
                // Disabled before submitting to block repeat taps; each path that does not finish
                // the activity makes it clickable again.
                mSure.setClickable(false);
                submit();
                break;
            case R.id.rl_choose_check_type:// 选择检查项目
                // Ignores the tap until the pool task in processLogic has loaded the check-type
                // data.
                if (mLocalDatas == null) {
                    return;
                }
                ArrayList<InfoDataBean> datatypes = mLocalDatas.getDatatypes();
                Intent intent = new Intent();
                intent.putExtra(WebviewActivity.TASK_TYPE, tasktype);
                intent.putExtra("type", "datatype");// 数据类型
                // The current id is passed only when one is set, so the picker can start from the
                // selected type.
                if (!TextUtils.isEmpty(mSelectDatatypeId)) {
                    intent.putExtra("datatypeId", mSelectDatatypeId);
                }
                intent.putParcelableArrayListExtra("datatypes", datatypes);
                intent.setClass(mContext, ProvinceActivity.class);
                startActivityForResult(intent, SELECT_DATATYPE);
                break;
            case R.id.iv_voice:
                getVoicePress();
                break;
        }
    }


    private void showTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2013, 0, 1);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                if (date.getTime() > calendar.getTimeInMillis()) {
                    ToastUtils.showText(getApplication(), "只能选择现在之前时间");
                } else {
                    mTvTime.setText(getTime(date));
                    mDate = date;
                }

            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDate(selectedDate)
                .setRangDate(startDate, endDate).build();
        pvTime.show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    private String getTimew2( Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }



    /**
     * 语音识别
     *
     */
    private void recordVoice() {
        // Clears the results of the previous dictation, reapplies the parameters and shows the
        // dialog with the result listener attached.
        mIatResults.clear();
        // 设置参数
        setParam();

        // 显示听写对话框
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * Request code for the microphone permission, matched in onRequestPermissionsResult.
     */
    private int VOICE_OK = 998;

    private void getVoicePress() {
        // 判断权限
        // 6.0 以下 有权限
        // 6.0 以上 没有权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { // 6.0以上
            // 检查录音权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                recordVoice();
            } else {
                // An explanation dialog is shown first, and the system permission request is made
                // only when the user confirms.
                OperateDialog.build(this, "温馨提示", "请求麦克风权限，便于使用语音录制功能", "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isButtonConfirmRes) {
                        ActivityCompat.requestPermissions(CheckNewActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
                    }
                });
            }
        } else {// 小于6.0 有权限
            recordVoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant, getVoicePress runs again, now finds the permission and starts recording; a
        // denial does nothing.
        if (requestCode == VOICE_OK) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getVoicePress();
            }
        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Only logs the init code, so a failed init shows up in the log and not to the user.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };


    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each result chunk, partial or last, is passed to printResult, which appends it to the
        // text box.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Recognition errors are shown as a short toast using the SDK's plain description.
            showToast(error.getPlainDescription(true));
        }

    };

    private void printResult(RecognizerResult results) {
        // Extracts the dictated words from the JSON result; the sn field read next serves as the
        // key in mIatResults.
        String text = JsonParser.parseIatResult(results.getResultString());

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
        // Appends only this chunk's text to what is already in the box, then moves the cursor to
        // the end.
        mCaseDes.setText(mCaseDes.getText().append(text).toString());
        mCaseDes.setSelection(mCaseDes.getText().length());
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // Defaults to "mandarin": "en_us" switches the language to English, and any other value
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

        // 设置音频保存路径，保存音频格式支持pcm、wav
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The dictated audio is saved as wav under the external storage directory at msc/iat.wav.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }
}
