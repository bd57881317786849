/*
 * An Android screen where a doctor adds a check-report entry to a task by choosing a data type,
 * typing or dictating a description, attaching up to 12 images, picking a past report time and
 * adding a remark. Intent extras seed the form with earlier text, image list and subtype, and
 * submit compares the current form against that seed to decide what to send. Entries starting with
 * '/' are uploaded first through CommonUtils. Their slots in mDataList are then overwritten and
 * submit runs again to post everything through addTaskCheckDetail22 on RxJava. mHandler turns
 * outcomes into toasts, a result Intent and finish(). mSure is disabled while a submission is in
 * flight and re-enabled on each failure path. iFlytek speech dictation appends recognized text to
 * the description.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.ProvinceActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckNewActivity22 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CheckNewActivity22";
    private View mBack;
    private TextView mTitle;
    private TextView mSure;
    private TextView mtvSelectDatatype;
    private RelativeLayout mchoose_check_type;
    private EditText mCaseDes;
    private RelativeLayout mRlTime;
    private TextView mTvTime;
    private EditText mEtBeiZhu;
    /**
     * Request code for PhotoViewAcitiviy; its result carries "mDeletedList", whose entries are
     * removed from mDataList in onActivityResult.
     */
    public static final int DELETE_IMAGE = 13;

    /**
     * Request code whose result is read with Matisse.obtainPathResult and appended to mDataList.
     */
    public static final int REQUEST_IMAGE = 2;
    private PatientChoosePicsGridAdapter adapter;
    private RecyclerView myGridView;

    /**
     * Ordered image list shown in the grid: seeded values from "pics" first, with newly picked
     * file paths appended at the end. The adapter holds this same list instance, so every change
     * here needs a notify call on the adapter.
     */
    private ArrayList<String> mDataList;

    /**
     * Message codes handled by mHandler; the numeric cases 100, 11 and 65536 in handleMessage are
     * handled there as well.
     */
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    public static final int UPLOAD_PIC_TIME_OUT = 25;
    /**
     * Request code for ProvinceActivity; the chosen InfoDataBean replaces the current data type.
     */
    public static final int SELECT_DATATYPE = 55;
    private Handler mHandler;
    public static final int TIME_OUT = 99;
    /**
     * Loaded on a pool thread in processLogic; while it is still null, tapping the type chooser
     * does nothing.
     */
    private localDatas mLocalDatas;
    /**
     * Original description from the "text" extra. It is normalised to "" so textChange can call
     * equals on it without a null check.
     */
    private String textDes;
    /**
     * Original image list from the "pics" extra, never null after loadViewLayout; imageChange
     * measures changes against it.
     */
    private List<String> pics;
    /**
     * mSubTypeId keeps the seeded subtype as a baseline, while mSelectDatatypeId follows the
     * user's current choice; checkSubtypeChange compares the two.
     */
    private String mSelectDatatypeId, mSubTypeId, mSubTypeName;
    private Intent intent;
    private ScreenUtil mUtil;
    // 预诊流程独有信息记录
    private String dataid;
    private String mTaskId;
    /**
     * Chooses between the two NetTool requests in submitToServer.
     */
    private boolean forTransfer;
    private String type;
    /**
     * Report time picked by the user; it stays null until the picker sets it or submit defaults it
     * to the current time.
     */
    private Date mDate;
    private String mBeiZhu;


    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_chck_new22);
        // Reads every launch extra before the views exist; findViewById later depends on the
        // intent field assigned here.
        type = getIntent().getStringExtra("type");
        mTaskId = getIntent().getStringExtra("taskid");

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
        if (intent.hasExtra("subTypeId")) {
            // Both ids start equal, so checkSubtypeChange reports no change until the user picks a
            // different type.
            mSelectDatatypeId = mSubTypeId = intent.getStringExtra("subTypeId");
        }
        if (TextUtils.isEmpty(textDes)) {
            textDes = "";
        }
        // Turning a missing subtype into "" keeps mSubTypeId non-null, which the equals call in
        // checkSubtypeChange requires.
        if (TextUtils.isEmpty(mSubTypeId)) {
            mSubTypeId = "";
            mSelectDatatypeId = "";
        }
        if (pics == null) {
            pics = new ArrayList<String>();
        }

        // The no-argument Handler binds to the looper of the creating thread, so the messages sent
        // by network callbacks are handled there.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // msg.obj is the list of uploaded URLs. One trailing entry is dropped per URL,
                    // then the URLs are appended. Example: [a, /x, /y] with urls [u1, u2] becomes
                    // [a], then [a, u1, u2], and submit runs again with no local paths left.
                    case 100:
                        List<String> urls = (List<String>) msg.obj;
                        if (urls.size() > 0) {
                            // 后台返回的图片不为空的情况下
                            for (int i = 0; i < urls.size(); i++) {
                                // 先移除之前占位的
                                mDataList.remove(mDataList.size() - 1);
                            }
                            mDataList.addAll(urls);
                            submit();
                        }
                        break;
                    case ADD_CASE_SUCCESS:
                        if (!isDestroyed()) {
                            CommonUtils.showToast(CheckNewActivity22.this, getString(R.string.submmit_success), true);
                        }
                        dissWeiXinLoading();
                        // 判断是不是来自于转诊流程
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
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);

                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;
                    // Upload failure: shows msg.obj when it is non-empty, otherwise the generic
                    // photo-upload failure text.
                    case 11:
                        mSure.setClickable(true);
                        dissWeiXinLoading();

                        String text = (String) msg.obj;
                        if (!TextUtils.isEmpty(text)) {
                            showToast(text);
                        } else {
                            showToast(getString(R.string.photo_upload_fail));
                        }
                        break;
                    case ADD_CASE_FAIL:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast((String) msg.obj);
                        break;
                    // Server data parse error; the button is re-enabled so the user can retry.
                    case 65536:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast(getString(R.string.server_data_parse_exception));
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
        mTitle.setText("检查报告");
        mSure = (TextView) findViewById(R.id.tv_right);
        mSure.setText(R.string.queding_ok);
        mtvSelectDatatype = (TextView) findViewById(R.id.tv_select_datatype);
        // Relies on loadViewLayout having run first, because intent is assigned there.
        if (intent.hasExtra("subTypeName")) {
            mSubTypeName = intent.getStringExtra("subTypeName");
            mtvSelectDatatype.setText(mSubTypeName);
        }
        mchoose_check_type = (RelativeLayout) findViewById(R.id.rl_choose_check_type);
        mCaseDes = (EditText) findViewById(R.id.et_case_des);
        mRlTime = (RelativeLayout) findViewById(R.id.rl_time);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mEtBeiZhu = (EditText) findViewById(R.id.et_beizhu);
    }

    @Override
    protected void setListener() {
        // All clicks go to onClick, which dispatches on the view id.
        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mchoose_check_type.setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
        mRlTime.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // These preferences are read later by setParam for language, endpoint timeouts and
        // punctuation.
        mSharedPreferences = getSharedPreferences("mycloud", Activity.MODE_PRIVATE);
        // The recognizer and its dialog share mInitListener, which only logs the init code.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
        iatDialog = new RecognizerDialog(mContext, mInitListener);
        mDataList = new ArrayList<String>();

        // Four images per row.
        myGridView.setLayoutManager(new GridLayoutManager(this, 4));

        myGridView.addItemDecoration(new GridItemDecoration(this));
        // The adapter is built around the same mDataList instance, so the seeded pics added just
        // below become visible once the adapter is set.
        adapter = new PatientChoosePicsGridAdapter(mContext, mDataList);

        if (pics != null) {
            mDataList.addAll(pics);
        }
        if (!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            mCaseDes.setSelection(textDes.length());
        }

        adapter.setOnItemClickListener(new CheckNewActivity22.GridOnItemClickListener());

        myGridView.setAdapter(adapter);

        // mLocalDatas is written on a pool thread and read in onClick when the type chooser is
        // tapped.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mLocalDatas = CommonUtils.getLocalDatas(mContext, "");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled picker or viewer leaves the
        // list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    List<String> select = Matisse.obtainPathResult(data);
                    if (select != null && select.size() > 0) {
                        mDataList.addAll(select);
                    }


                    adapter.notifyDataSetChanged();
                    break;
                case DELETE_IMAGE:
                    ArrayList<String> deletedList = data.getStringArrayListExtra("mDeletedList");
                    // When every entry was deleted, the list is cleared in one step and the whole
                    // grid is refreshed.
                    if (deletedList.size() == mDataList.size()) {
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        if (deletedList.size() == 0) {
                            break;
                        }
                        // Each deleted value is located by indexOf and removed at that position.
                        // Example: with [a, b, c] and deleted [b], position 1 is removed and
                        // notifyItemRemoved(1) is sent.
                        if (deletedList.size() < mDataList.size()) {
                            for (String s : deletedList) {
                                int pos = mDataList.indexOf(s);
                                mDataList.remove(pos);
                                adapter.notifyItemRemoved(pos);
                            }
                        }
                    }

                    break;
                case SELECT_DATATYPE:
                    // Only mSelectDatatypeId changes here; mSubTypeId stays as the baseline, which
                    // is how checkSubtypeChange detects a new type.
                    InfoDataBean dataBean = data.getParcelableExtra("cickDatatype");
                    mtvSelectDatatype.setText(dataBean.getItemName());
                    mSelectDatatypeId = dataBean.getItemId();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片
     */
    protected void uploadingMypics(final List<String> urlList) {
        // 先检查有网没网
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            // The loading dialog stays up until resultCall reaches submit's server request or
            // resultError dismisses it.
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(urlList, new CommonUtils.MultiPicCallBack() {
                // The weak reference lets both callbacks skip their work once the activity is no
                // longer reachable.
                private WeakReference<Context> contextWeakReference = new WeakReference<Context>(CheckNewActivity22.this);

                @Override
                public void resultCall(Map<Integer, String> map) {
                    if (contextWeakReference.get() != null) {
                        // The uploaded items are assumed to be the last urlList.size() entries of
                        // mDataList, and map keys start at 0 for the first of them. Example: size
                        // 5 with 2 local items sets index 3 to map.get(0) and index 4 to
                        // map.get(1).
                        for (int i = mDataList.size() - urlList.size(); i < mDataList.size(); i++) {
                            String val = map.get(i - (mDataList.size() - urlList.size()));
                            mDataList.set(i, val);
                        }
                        // Calling submit again sends the request, provided the returned values no
                        // longer start with '/'.
                        submit();
                    }
                }

                @Override
                public void resultError(ClientException clientException, ServiceException serviceException) {
                    if (contextWeakReference.get() != null) {
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        if (clientException != null) {
                            if (!TextUtils.isEmpty(clientException.getMessage())) {
                                CommonUtils.showToast(CheckNewActivity22.this, clientException.getMessage());

                            }
                        }

                        if (serviceException != null) {
                            if (!TextUtils.isEmpty(serviceException.getMessage())) {
                                CommonUtils.showToast(CheckNewActivity22.this, serviceException.getMessage());
                            }
                        }
                    }
                }
            });
        } else {
            // With no network the upload is skipped and the button re-enabled so the user can
            // retry.
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_is_busy));

        }
    }

    /**
     * Builds a non-cancelable dialog 60% of the screen width; a null or empty message falls back
     * to the sending_request text.
     */
    public Dialog createRequestDialog(Context context, String message) {
        Dialog requestDialog = null;
        requestDialog = new Dialog(context, R.style.dialog);
        requestDialog.setCanceledOnTouchOutside(false);
        requestDialog.setCancelable(false);
        requestDialog.setContentView(R.layout.dialog_layout);
        requestDialog.getWindow().getAttributes().width = (int) (mUtil.getWidth() * 0.6);
        TextView msgTextView = (TextView) requestDialog.findViewById(R.id.tvLoad);
        if (message == null || message.length() == 0) {
            msgTextView.setText(R.string.sending_request);
        } else {
            msgTextView.setText(message);
        }
        return requestDialog;
    }

    private Toast mToast;

    /**
     * Cancels the previous toast so rapid messages replace each other instead of queueing.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Runs validation gates in order, then either uploads local images first or posts directly.
     * Every early return re-enables mSure, because onClick disabled it before calling here.
     */
    private void submit() {
        // step1:先检查选了没有
        final boolean isTypeSeleted = checkTypeSeleted();
        if (!isTypeSeleted) {
            CommonUtils.showToast(this, getString(R.string.not_choose_check_project));
            mSure.setClickable(true);

            return;
        }

        // step2::提交前先检查文本和图片都为空
        final boolean isTextImgEmpty = editTextEmpty() && imageEmpty();
        if (isTextImgEmpty) {
            CommonUtils.showToast(this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);

            return;
        }

        // step3:检查时间默认赋值是当前时间
        if (mDate == null) {
            mDate = new Date();
        }
        // step3:检查备注
        mBeiZhu = mEtBeiZhu.getText().toString();
        if (TextUtils.isEmpty(mBeiZhu)) {
            mBeiZhu = "";
        }

        // When text or images changed, local images are uploaded first; otherwise the changed
        // parts are posted. When neither changed but the type did, text and images are sent as
        // null, and when nothing changed the user is told so.
        final boolean hasAnyChange = hasAnyChange();
        if (hasAnyChange) {
            // Only the last entry is tested; newly picked paths are always appended at the end of
            // mDataList.
            if (hasLocalImage()) {
                uploadingMypics(getLocalImageList());
            } else {
                if (textChange() && imageChange()) {
                    submitToServer22(getText(), getImage());
                } else if (textChange()) {
                    // 没有图片
                    submitToServer22(getText(), null);
                } else if (imageChange()) {
                    submitToServer22(null, getImage());
                }
            }
        } else {
            if (checkSubtypeChange()) {
                submitToServer22(null, null);
            } else {
                CommonUtils.showToast(this, getString(R.string.doc_no_change));
                mSure.setClickable(true);

            }

        }


    }

    /**
     * Any non-empty id counts as selected, including a seeded "subTypeId" the user never changed.
     */
    private boolean checkTypeSeleted() {
        return !TextUtils.isEmpty(mSelectDatatypeId);
    }

    /**
     * Posts the entry with the remark and the report time formatted with seconds. A non-List
     * image, including the "" from getImage, is passed to listToString as null.
     */
    private void submitToServer22(String text, Object image) {
        showWeiXinLoading();

        APIService api = RetrofitManager.getInstance().getService();
        String img = CommonUtils.listToString(image instanceof List ? (List<String>) image : null);
        api.addTaskCheckDetail22(mTaskId, MyApplication.getInstance().accountID, mSelectDatatypeId, text, img
                , mBeiZhu, getTimew2(mDate))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        // Error handling is delegated to HttpExceptionUtil, with reconnect
                        // callbacks that do nothing.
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
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        // Code 0 hands off to mHandler, which toasts, sets the result and
                        // finishes; any other code shows the server's message and keeps the screen
                        // open with the button re-enabled.
                        if (responseBase.getCode() == 0) {
                            mHandler.sendEmptyMessage(ADD_CASE_SUCCESS);
                        } else {
                            ToastUtils.showText(getApplication(), responseBase.getMsg());
                        }

                    }
                });

    }

    /**
     * 等待服务器返回时，转圈提示
     */
    private void submitToServer(final String text, final Object image) {
        // Runs the request on a pool thread, and NetTool receives mHandler so it can report back
        // through it. forTransfer picks the request type.
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if (forTransfer) {
                        NetTool.getInstance().addTransferTaskData(CheckNewActivity22.this, mTaskId, type, mSelectDatatypeId, text, image, dataid, mHandler);
                    } else {
                        NetTool.getInstance().doctorAddDetailToTaskForCheck(CheckNewActivity22.this, type, mSelectDatatypeId, mTaskId, text, image, dataid, "", "", "", "", "", "", "", "", mHandler);
                    }
                }
            });

        } else {
            dissWeiXinLoading();
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    /**
     * Returns a view of mDataList from the first entry starting with '/' to the end, or null when
     * there is none. Entries in this view are the same storage as mDataList, so setting one
     * changes the other.
     */
    private List<String> getLocalImageList() {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).charAt(0) == '/') {
                return mDataList.subList(i, mDataList.size());
            }
        }

        return null;
    }

    /**
     * Whitespace-only text is sent as "" rather than as the raw spaces.
     */
    private String getText() {
        return editTextEmpty() ? "" : mCaseDes.getText().toString();
    }

    /**
     * A view over the whole list, or "" when it is empty, which submitToServer22 then treats as no
     * images.
     */
    private Object getImage() {
        return mDataList.size() == 0 ? "" : mDataList.subList(0, mDataList.size());
    }

    /**
     * 检查文本和图片是否有变化
     */
    private boolean hasAnyChange() {
        return textChange() || imageChange();
    }

    /**
     * 判断文本是否有变化
     */
    private boolean textChange() {
        // Normalised the same way as textDes. Example: textDes "" with a field of "   " gives text
        // "" and no change.
        String text = editTextEmpty() ? "" : mCaseDes.getText().toString();
        return !textDes.equals(text);
    }

    private boolean editTextEmpty() {
        // Only space characters are removed, so tabs or newlines still count as content. Example:
        // "a b" is not empty.
        return mCaseDes.getText().toString().replaceAll(" ", "").equals("");
    }

    /**
     * 图片集合是否是空的
     */
    private boolean imageEmpty() {
        return mDataList.size() == 0;
    }

    /**
     * 判断图片是否有变化
     */
    private boolean imageChange() {
        // A different count is always a change; with equal counts, only the last entries are
        // compared.
        boolean b = pics.size() != mDataList.size();
        if (b) {
            return true;
        }
        boolean a = false;
        if (pics.size() > 0) {
            // 处理图片，有新增或者删除图片的情况
            String oldS = pics.get(pics.size() - 1);
            // Safe to index, because equal sizes and a non-empty pics list mean mDataList is
            // non-empty too.
            String newS = mDataList.get(mDataList.size() - 1);
            a = !oldS.equals(newS);
        }

        return a;
    }

    private boolean hasLocalImage() {
        // A trailing entry starting with '/' is treated as a local file that still needs
        // uploading.
        if (mDataList.size() > 0 && mDataList.get(mDataList.size() - 1).charAt(0) == '/') {
            return true;
        }
        return false;
    }

    private boolean checkSubtypeChange() {
        // mSubTypeId is never null after loadViewLayout, so this equals call cannot throw.
        return !(mSubTypeId).equals(mSelectDatatypeId);
    }

    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

    /**
     * Uses the description field's window token; onClick calls this before handling any tap.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mCaseDes.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Routes grid taps: the add cell opens the picker, and any other cell opens the viewer for
     * that image.
     */
    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {

        @Override
        public void OnItemClick(View v, int position, boolean isAdd) {
            if (isAdd) {
                // Enforces the limit of 12 images before the picker opens.
                if (mDataList.size() >= 12) {
                    CommonUtils.showToast(CheckNewActivity22.this, getString(R.string.max_tips));
                    return;
                }
                PictureSelector.create(CheckNewActivity22.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine2.createGlideEngine())
                        .setSelectorUIStyle(new PictureSelectorStyle())
                        .isDisplayCamera(true)
                        .setMaxSelectNum(12 - (mDataList != null ? mDataList.size() : 0))
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                List<String> imgList = new ArrayList<>();
                                for (LocalMedia localMedia : result) {
                                    // Real paths are added as they are; paths starting with '/'
                                    // are what hasLocalImage and getLocalImageList treat as not
                                    // yet uploaded.
                                    imgList.add(localMedia.getRealPath());
                                }
                                if (imgList.size() > 0) {
                                    mDataList.addAll(imgList);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancel() {
                                Log.d("PictureSelector", "User cancelled");
                            }
                        });
            } else {
                viewImage(position);
            }
        }
    }


    /**
     * Passes the whole list and the tapped index; deletions made in the viewer come back under
     * DELETE_IMAGE.
     */
    private void viewImage(int index) {
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);

        intent.putStringArrayListExtra("image_urls", mDataList);
        intent.putExtra("image_index", index);
        startActivityForResult(intent, DELETE_IMAGE);
    }

    // ----------------------------------------------时间选择器相关的-----------------------//
    @Override
    public void onClick(View v) {
        this.hideKeyboard();
        switch (v.getId()) {
            case R.id.rl_time:
                showTimePicker();
                break;
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The button is disabled before submit so a second tap cannot send twice. The
                // validation failures in submit, the upload failures and the server's answer make
                // it clickable again.
                mSure.setClickable(false);

                submit();
                break;
            case R.id.rl_choose_check_type:
                // Does nothing until the background load in processLogic has produced mLocalDatas.
                if (mLocalDatas == null) {
                    return;
                }
                ArrayList<InfoDataBean> datatypes = mLocalDatas.getDatatypes();
                Intent intent = new Intent();
                intent.putExtra("type", "datatype");
                // Passes the current selection so the chooser can mark it.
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

    /**
     * Limits the range to 1 January 2013 (month 0 is January) through the current moment, and
     * shows year, month, day, hour and minute but no seconds.
     */
    private void showTimePicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2013, 0, 1);
        TimePickerView timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                long nowTime = calendar.getTimeInMillis();
                // A time later than now is rejected with a toast. Only an accepted time updates
                // both the label and mDate.
                if (date.getTime() > nowTime) {
                    ToastUtils.showText(getApplication(), "只能选择之前时间");
                } else {
                    mTvTime.setText(getTime(date));
                    mDate = date;
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setDate(endDate).setRangDate(startDate, endDate).build();
        timePickerView.show();

    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Minute precision for display; the default locale and time zone apply.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    private String getTimew2(Date date) {//可根据需要自行截取数据显示
        // Adds seconds for the server format; the default locale and time zone apply.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    // -------------------------------------------语音录制---------------------------------
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private SpeechRecognizer mIat;// 语音听写对象
    private RecognizerDialog iatDialog;// 语音听写UI
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private SharedPreferences mSharedPreferences;
    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Request code for the microphone permission, matched in onRequestPermissionsResult.
     */
    private int VOICE_OK = 998;

    private void recordVoice() {
        // Clears earlier chunks and reapplies parameters before each dialog is shown.
        mIatResults.clear();
        // 设置参数
        setParam();

        // 显示听写对话框
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    private void getVoicePress() {
        // Runtime permissions apply above API 22. Without the permission, an explanation dialog is
        // shown first and the request is made from its confirm callback.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                OperateDialog.build(this, "温馨提示", "请求麦克风权限，便于使用语音录制功能", "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isConfirm) {
                        ActivityCompat.requestPermissions(CheckNewActivity22.this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_OK) {
            // On grant, getVoicePress runs again; it now finds the permission and starts
            // recording. A denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getVoicePress();
            }
        }

    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Runs for every result chunk, whether or not isLast is set, so each chunk is appended as
        // it arrives.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(true));
        }

    };

    /**
     * 处理听写结果，追加到输入框。
     */
    private void printResult(RecognizerResult results) {
        // Extracts the text of this chunk; the "sn" field below is read separately from the raw
        // JSON.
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

        StringBuffer sb = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            sb.append(mIatResults.get(key));
        }
        // Appends only this chunk's text to the existing description and moves the cursor to the
        // end.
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

        // "en_us" selects English. Any other value selects Chinese and is used as the accent,
        // defaulting to "mandarin".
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

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recording is written under the external storage root as msc/iat.wav.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    protected void onDestroy() {
        // Cancels any running session before destroying the recognizer, then lets the base class
        // finish teardown.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

}
