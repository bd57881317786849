/*
 * Lets a user edit one check record of a task and send it to the server. The record holds a
 * description, typed or dictated through iFlytek speech recognition, up to 12 pictures, a data
 * type and a date and time that is not in the future. Extras from the launching intent supply the
 * original text, pictures and subtype, and submit compares the form against them to decide what to
 * send. Pictures still held as local paths sit at the end of mDataList; they are uploaded first,
 * their entries are replaced by the returned URLs, and submit runs again before the Retrofit
 * request. A successful answer is routed through mHandler, which sets the activity result and
 * finishes.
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
import android.view.Window;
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

/**
 * Flow of a submit: onClick disables the confirm button, submit validates the form and picks
 * uploadingMypics or submitToServer2, and the button is made clickable again on every failure
 * path.
 */
public class CheckNewActivity2 extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "CheckNewActivity2";
    public static final int REQUEST_IMAGE = 2;

    /**
     * Original description from the "text" extra, or "" when absent; textChange compares the edit
     * field against it.
     */
    private String textDes;
    /**
     * Original picture list from the "pics" extra, never null after loadViewLayout; imageChange
     * compares mDataList against it.
     */
    private List<String> pics;
    public static final int DELETE_IMAGE = 13;
    private RecyclerView myGridView;
    private PatientChoosePicsGridAdapter adapter;
    private View mBack;
    private TextView mTitle;
    private TextView mSure;
    private TextView mtvSelectDatatype;
    private RelativeLayout mchoose_check_type;
    private Toast mToast;
    private ScreenUtil mUtil;
    private EditText mCaseDes;
    /**
     * Receives result codes as Message.what values; on success it finishes the activity, and on
     * the failure codes it dismisses the loading view and re-enables the confirm button.
     */
    private Handler mHandler;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    private localDatas mLocalDatas;
    private String type;
    private String mTaskId;
    private String dataid;
    public static final int TIME_OUT = 99;
    public static final int UPLOAD_PIC_TIME_OUT = 25;
    /**
     * Data type currently chosen, starting equal to mSubTypeId and replaced by the SELECT_DATATYPE
     * result; it is sent to the server as an integer.
     */
    private String mSelectDatatypeId;
    /**
     * Subtype the record started with, "" when none was passed; checkSubtypeChange tests whether
     * mSelectDatatypeId differs from it.
     */
    private String mSubTypeId;
    private Intent intent;
    private boolean forTransfer;
    /**
     * Pictures shown in the grid and the same list object the adapter renders. Server URLs come
     * first and newly picked local paths (starting with '/') are appended at the end;
     * hasLocalImage and the upload code rely on that order.
     */
    private ArrayList<String> mDataList;
    public static final int SELECT_DATATYPE = 55;
    private String mSubTypeName;
    private TextView mTvTime;
    /**
     * Chosen record time; null until the picker accepts a date, and submit refuses to continue
     * while it is null.
     */
    private Date mDate;
    private RelativeLayout mRlTime;

    // 语音
    private SpeechRecognizer mIat;// 语音听写对象
    private SharedPreferences mSharedPreferences;// 缓存
    private RecognizerDialog iatDialog;
    /**
     * Dictation segments keyed by the "sn" field of each result; the LinkedHashMap keeps them in
     * arrival order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果
    private String mEngineType = SpeechConstant.TYPE_CLOUD;// 引擎类型
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = code -> {
        Log.d(TAG, "SpeechRecognizer init() code = " + code);
        if (code != ErrorCode.SUCCESS) {
            Log.d(TAG, "初始化失败，错误码：" + code);
        }
    };

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_chck_new2);
        // All extras are optional; missing text, subtype and pictures are normalised just below to
        // "", "" and an empty list, so later equals and size calls don't have to handle null.
        type = getIntent().getStringExtra("type");
        mTaskId = getIntent().getStringExtra("taskid");
        if (getIntent().hasExtra("dataid")) {
            dataid = getIntent().getStringExtra("dataid");
        }
        forTransfer = getIntent().getBooleanExtra("forTransfer", false);
        mUtil=ScreenUtil.getInStance(this);

        intent = getIntent();
        if (intent.hasExtra("text")) {
            textDes = intent.getStringExtra("text");
        }
        if (intent.hasExtra("pics")) {
            pics = intent.getStringArrayListExtra("pics");
        }
        if (intent.hasExtra("subTypeId")) {
            mSubTypeId = intent.getStringExtra("subTypeId");
            // The same value seeds both fields: mSubTypeId stays fixed while mSelectDatatypeId
            // follows the user's choice, so an unchanged pick is not treated as an edit.
            mSelectDatatypeId =mSubTypeId ;
        }
        if (TextUtils.isEmpty(textDes)) {
            textDes = "";
        }
        if (TextUtils.isEmpty(mSubTypeId)) {
            mSubTypeId = "";
            mSelectDatatypeId="";
        }
        if (pics == null) {
            pics = new ArrayList<>();
        }
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case ADD_CASE_SUCCESS:
                        if(!isDestroyed()){
                            CommonUtils.showToast(CheckNewActivity2.this, getString(R.string.submmit_success), true);
                        }
                        dissWeiXinLoading();
                        // Both extras must be true for the edited values to be returned; in every
                        // other case the caller gets RESULT_OK with no data.
                        if (getIntent().getBooleanExtra("forTransfer", false) &&
                                getIntent().getBooleanExtra("needResult", false)) {
                            // intent is the launching intent, so the caller receives it back with
                            // its extras overwritten. By this point mDataList holds the uploaded
                            // URLs rather than local paths.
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
                        showToast((String) message.obj);
                        break;
                    // Uses the message text when one is attached, otherwise falls back to the
                    // generic photo-upload failure text.
                    case 11:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String errorMessage = (String) message.obj;
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(errorMessage);
                        } else {
                            showToast(getString(R.string.photo_upload_fail));
                        }
                        break;
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;
                    case 100:
                        //上传图片成功
                        List<String> list = (List<String>) message.obj;
                        // obj is a list of uploaded URLs in the order of the local paths. That
                        // many entries are dropped from the tail of mDataList, where local paths
                        // are kept, and the URLs are appended before submit runs again. Example:
                        // [u1, /a, /b] with [u2, u3] becomes [u1, u2, u3]. An empty list does
                        // nothing.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                //去掉本地图片路径
                                mDataList.remove(mDataList.size() - 1);
                            }
                            mDataList.addAll(list);
                            submit();
                        }
                        break;
                    // Shows the parse-error text and re-enables the confirm button.
                    case 65536:
                        // json解析
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast(getString(R.string.server_data_parse_exception));
                        break;
                }
            }
        };
    }

    /**
     * find layout views.
     */
    protected void findViewById() {
        myGridView = (RecyclerView) findViewById(R.id.choose_pics_grid);
        mBack = findViewById(R.id.v_back);
        mTitle= (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.edit_doc);
        mSure = (TextView) findViewById(R.id.tv_right);
        mSure.setText(R.string.queding_ok);
        mtvSelectDatatype = (TextView) findViewById(R.id.tv_select_datatype);
        // The subtype name is only shown here; the matching id was stored in loadViewLayout.
        if(intent.hasExtra("subTypeName")){
            mSubTypeName=intent.getStringExtra("subTypeName");
            mtvSelectDatatype.setText(mSubTypeName);
        }
        mchoose_check_type = (RelativeLayout) findViewById(R.id.rl_choose_check_type);
        mCaseDes = (EditText) findViewById(R.id.et_case_des);
        mRlTime = (RelativeLayout) findViewById(R.id.rl_time);
        mTvTime= (TextView) findViewById(R.id.tv_time);


    }

    /**
     * setup views listener.
     */
    protected void setListener() {
        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mchoose_check_type.setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
        mRlTime.setOnClickListener(this::onClick);

    }

    @Override
    protected boolean dialogCancelOutSide() {
        // Tells the base class that its dialogs should not close on an outside touch.
        return false;
    }

    /**
     * setup views date.
     */
    protected void processLogic() {
        // 初始化缓存对象.
        mSharedPreferences = getSharedPreferences("mycloud",
                Activity.MODE_PRIVATE);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        // These initial recognizer values are followed by setParam, which clears and sets the
        // parameters again before each dictation dialog is shown.
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
        //初始化dialog
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        // The adapter receives this list object before the starting pictures are added, so the
        // grid and mDataList share one list and later edits only need a notify call.
        mDataList = new ArrayList<>();
        myGridView.setLayoutManager(new GridLayoutManager(this, 4));
        myGridView.addItemDecoration(new GridItemDecoration(this));
        adapter = new PatientChoosePicsGridAdapter(mContext, mDataList);
        if (pics != null) {
            mDataList.addAll(pics);
        }
        if (!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            mCaseDes.setSelection(textDes.length());
        }
        //设置item点击
        adapter.setOnItemClickListener(new GridOnItemClickListener());
        myGridView.setAdapter(adapter);
        // 开启一个线程用于操作数据库，这里是为了在数据库中读取到最新的数据
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mLocalDatas = CommonUtils.getLocalDatas(mContext, "");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // Selected paths are appended at the end, keeping local paths after the server
                // URLs.
                List<String> mSelectPath = Matisse.obtainPathResult(intent);
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    mDataList.addAll(mSelectPath);
                }
                adapter.notifyDataSetChanged();
            }else if(requestCode == DELETE_IMAGE){
                // The viewer returns the pictures the user deleted. When every picture was deleted
                // the list is cleared in one step; otherwise each one is removed by its index, and
                // a grid notification is sent for that position.
                ArrayList<String> tempDeleteList = intent.getStringArrayListExtra("mDeletedList");

                // 要判断已删数量和总数 当已删数量等于总数 清空列表
                if (tempDeleteList.size()==mDataList.size()) {
                    mDataList.clear();
                    adapter.notifyDataSetChanged();
                } else if (tempDeleteList.size()!=0 && tempDeleteList.size() < mDataList.size()) {
                    for (String imgUrl : tempDeleteList) {
                        int index = mDataList.indexOf(imgUrl);
                        mDataList.remove(index);
                        adapter.notifyItemRemoved(index);

                    }
                }
            }else if (requestCode == SELECT_DATATYPE) {
                // The picker returns an InfoDataBean; both the shown name and the id used on
                // submit are replaced.
                InfoDataBean mDataBean = intent.getParcelableExtra("cickDatatype");
                mtvSelectDatatype.setText(mDataBean.getItemName());
                mSelectDatatypeId = mDataBean.getItemId();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 上传图片
     */
    protected void uploadingMypics(List<String> list) {
        // With no connection nothing is uploaded, and the button is re-enabled so the user can try
        // again.
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(list, new CommonUtils.MultiPicCallBack() {
                private WeakReference<Context> contextWeakReference = new WeakReference<Context>(CheckNewActivity2.this);

                @Override
                public void resultCall(Map<Integer, String> objectObjectMap) {
                    if (contextWeakReference.get() != null) {
                        // Rewrites the tail of mDataList in place; the map is read with keys 0 to
                        // n-1 in the order of list. Example: mDataList [u1, /a, /b] and a list of
                        // 2 give an offset of 1, so index 1 takes key 0 and index 2 takes key 1.
                        // submit then finds no local path at the end and goes on to the server
                        // request.
                        for (int i = mDataList.size() - list.size(); i < mDataList.size(); i++) {
                            mDataList.set(i, objectObjectMap.get(i - (mDataList.size() - list.size())));
                        }
                        submit();
                    }
                }

                @Override
                public void resultError(ClientException clientExcepion, ServiceException serviceException) {
                    // Each exception that carries a message shows its own toast, so both can
                    // appear.
                    if (contextWeakReference.get() != null) {
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        if (clientExcepion != null && !TextUtils.isEmpty(clientExcepion.getMessage())) {
                            CommonUtils.showToast(CheckNewActivity2.this, clientExcepion.getMessage());
                        }
                        if (serviceException != null && !TextUtils.isEmpty(serviceException.getMessage())) {
                            CommonUtils.showToast(CheckNewActivity2.this, serviceException.getMessage());
                        }
                    }
                }
            });
        } else {
            mSure.setClickable(true);
            CommonUtils.showToast(CheckNewActivity2.this, getString(R.string.net_is_busy));
        }
    }

    /**
     * 创建一个dialog
     */
    public Dialog createRequestDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is 60% of the screen width from ScreenUtil; for example 1080 px gives 648.
        attributes.width= (int) (mUtil.getWidth() * 0.6);
        TextView tv = (TextView) dialog.findViewById(R.id.tvLoad); // 加载时提示的文字
        if (msg == null || msg.length() == 0) {
            tv.setText(R.string.sending_request);
        } else {
            tv.setText(msg);
        }
        return dialog;
    }

    private void showToast(String str) {
        // Cancelling the previous toast makes a new message replace it instead of queueing behind
        // it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Runs twice when pictures need uploading: first to upload them, and again from the upload
     * callback once URLs have replaced the local paths. Each early return re-enables the confirm
     * button that onClick disabled.
     */
    private void submit() {
        if (!checkTypeSeleted()) {
            CommonUtils.showToast(CheckNewActivity2.this, getString(R.string.not_choose_check_project));
            mSure.setClickable(true);
            return;
        }
        // At least one of description or pictures is required; a description made of spaces counts
        // as empty.
        if (editTextEmpty() && imageEmpty()) {
            CommonUtils.showToast(CheckNewActivity2.this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);
            return;
        }
        if(mDate==null){
            CommonUtils.showToast(CheckNewActivity2.this, "请选择时间");
            mSure.setClickable(true);
            return;
        }
        // Pictures with unsent local paths are uploaded first; otherwise only the parts that
        // changed are sent and the unchanged part goes as null.
        if (hasAnyChange()) {
            if (hasLocalImage()) { //有未上传的图片。
                uploadingMypics(getLocalImageList());
            } else {
                if (textChange() && imageChange()) {
                    submitToServer2(getText(), getImage());
                } else if (textChange()) {
                    submitToServer2(getText(), null);
                } else if (imageChange()) {
                    submitToServer2(null, getImage());
                }
            }
        } else {
            // With text and pictures unchanged, a new data type alone still triggers a request in
            // which both text and pictures are null.
            if (checkSubtypeChange()) {
                submitToServer2(null, null);
            } else {
                CommonUtils.showToast(CheckNewActivity2.this, getString(R.string.doc_no_change));
                mSure.setClickable(true);
            }
        }
    }

    private boolean checkTypeSeleted() {
        return !TextUtils.isEmpty(mSelectDatatypeId);
    }

    /**
     * images is either a List of picture URLs or the empty string from getImage; anything that is
     * not a List is sent as null.
     */
    private void submitToServer2(String text, Object images) {
        showWeiXinLoading();
        APIService service = RetrofitManager.getInstance().getService();
        String pics= CommonUtils.listToString(images instanceof List ? (List<String>) images : null);

        // mSelectDatatypeId must be numeric text here: checkTypeSeleted only rules out empty, and
        // parseInt throws on anything else. mDate is not null because submit checks it first.
        service.addTaskCheckDetail(mTaskId,MyApplication.getInstance().accountID,Integer.parseInt(mSelectDatatypeId),text,
                pics,getTimew2(mDate))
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
                        // Code 0 means success and is passed to mHandler, which finishes the
                        // activity; any other code shows the server's msg and keeps the form open.
                        if(responseBase.getCode()==0){
                            mHandler.sendEmptyMessage(ADD_CASE_SUCCESS);
                        }else{
                            ToastUtils.showText(getApplication(),responseBase.getMsg());
                        }
                    }
                });
    }

    /**
     * Runs the NetTool request on a pool thread and hands it mHandler. forTransfer chooses between
     * the transfer call and the check-detail call.
     */
    private void submitToServer(final String text, Object images) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if (forTransfer) {
                        NetTool.getInstance().addTransferTaskData(CheckNewActivity2.this, mTaskId, type, mSelectDatatypeId, text, images, dataid, mHandler);
                    } else {
                        NetTool.getInstance().doctorAddDetailToTaskForCheck(CheckNewActivity2.this, type, mSelectDatatypeId, mTaskId, text, images, dataid, "", "", "", "", "", "", "",
                                "", mHandler);
                    }
                }
            });
        } else {
            dissWeiXinLoading();
            mSure.setClickable(true);
            CommonUtils.showToast(CheckNewActivity2.this, getString(R.string.net_is_busy));
        }
    }

    /**
     * Returns a subList view from the first entry that starts with '/' up to the end, relying on
     * local paths being last, or null when there is none. Writes through mDataList are visible in
     * the view.
     */
    private List<String> getLocalImageList() {
        for (int i = 0; i < mDataList.size(); i++) {
            char c = mDataList.get(i).charAt(0);
            if (c == '/') {
                return mDataList.subList(i, mDataList.size());//return the local pics list
            }
        }
        return null;
    }

    /**
     * Keeps the typed text, spaces included, unless it is nothing but spaces, in which case "" is
     * sent.
     */
    private String getText() {
        return editTextEmpty() ? "" : mCaseDes.getText().toString();
    }

    /**
     * Returns "" rather than an empty list when there are no pictures; submitToServer2 turns that
     * into null.
     */
    private Object getImage() {
        return mDataList.size() == 0 ? "" : mDataList.subList(0, mDataList.size());
    }

    private boolean hasAnyChange() {
        return textChange() || imageChange();
    }

    /**
     * Spaces-only text is compared as "", so clearing the field counts as a change only when
     * textDes was not "".
     */
    private boolean textChange() {
        String currentText = editTextEmpty() ? "" : mCaseDes.getText().toString();
        return !textDes.equals(currentText);
    }

    private boolean editTextEmpty() {
        // Only the space character is stripped: "   " counts as empty, while a tab or newline
        // counts as text.
        return mCaseDes.getText().toString().replaceAll(" ", "").equals("");
    }

    private boolean imageEmpty() {
        return mDataList.size() == 0;
    }

    /**
     * Compares only the list size and the last entry. Example: pics [a, b] and mDataList [a, b]
     * give false; [a, c] or [a, b, c] give true.
     */
    private boolean imageChange() {
        if (pics.size() == mDataList.size()) {
            if (pics.size() > 0) {
                return !pics.get(pics.size()-1).equals(mDataList.get(mDataList.size()-1));
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private boolean hasLocalImage() {
        //ensure just add some local pics at the end of the list.and do not change the origin order;
        if (mDataList.size() > 0) {
            char c = mDataList.get(mDataList.size()-1).charAt(0);
            return c == '/';//if the first char is '/',it means current image is a local image.
        } else {
            return false;
        }
    }

    /**
     * Both ids are non-null after loadViewLayout, so equals is safe to call here.
     */
    private boolean checkSubtypeChange() {
        return !mSubTypeId.equals(mSelectDatatypeId);
    }

    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {

        @Override
        public void OnItemClick(View view, int position, boolean isAddButton) {
            if (isAddButton) {//add item
                // The grid holds at most 12 pictures, and the picker is limited to the remaining
                // slots; for example 9 pictures allow 3 more.
                if (mDataList.size() >= 12) {
                    CommonUtils.showToast(CheckNewActivity2.this, getString(R.string.max_tips));
                    return;
                }
                PictureSelector.create(CheckNewActivity2.this)
                .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine2.createGlideEngine())
                        .setSelectorUIStyle(new PictureSelectorStyle())
                        .isDisplayCamera(true)
                        .setMaxSelectNum(12 - (mDataList != null ? mDataList.size() : 0))
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                List<String> mSelectPath = new ArrayList<>();
                                for (LocalMedia item :result) {
                                    // Real paths of the picked files, which start with '/', are
                                    // appended at the end so hasLocalImage and the upload path can
                                    // find them.
                                    mSelectPath.add(item.getRealPath());
                                }
                                if (mSelectPath != null && mSelectPath.size() > 0) {
                                    mDataList.addAll(mSelectPath);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancel() {
                                Log.d("PictureSelector", "User cancelled");
                            }
                        });
            } else {
                // Opens the viewer on the tapped picture with the whole list; deletions made there
                // come back through DELETE_IMAGE.
                viewImage(position);
            }
        }
    }
    /**
     * Called at the start of onClick, so the keyboard is closed before any action or picker opens.
     */
    protected void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (manager == null)
            return;
        manager.hideSoftInputFromWindow(mCaseDes.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void viewImage(int position) {
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
        intent.putStringArrayListExtra("image_urls",mDataList );
        intent.putExtra("image_index", position);
        startActivityForResult(intent, DELETE_IMAGE);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        localDatas mLocalDatas1;
        switch (v.getId()) {
            case R.id.tv_right://提交
                // Disabled here so repeated taps cannot start a second submit. The validation
                // branches of submit, the handler's failure cases and the answer to
                // submitToServer2 re-enable it.
                mSure.setClickable(false);
                submit();
                break;
            case R.id.rl_choose_check_type://选择分类

                // mLocalDatas is written by a pool thread, so it is read once into a local and the
                // tap is ignored while it is still null.
                mLocalDatas1 = mLocalDatas;
                if (mLocalDatas1 == null) {
                    return;
                }
                ArrayList<InfoDataBean> mDatatypes = mLocalDatas1.getDatatypes();
                Intent mIntent = new Intent();
                mIntent.putExtra("type", "datatype");
                // The current id is passed only when one is set, letting the picker mark the
                // existing choice.
                if (!TextUtils.isEmpty(mSelectDatatypeId)) {
                    mIntent.putExtra("datatypeId", mSelectDatatypeId);
                }
                mIntent.putParcelableArrayListExtra("datatypes", mDatatypes);
                mIntent.setClass(mContext, ProvinceActivity.class);
                startActivityForResult(mIntent, SELECT_DATATYPE);
                break;
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.iv_voice:
                getVoicePress();
                break;
            case R.id.rl_time://选择日期
                showTimePicker();
                break;
        }
    }
    /**
     * Offers dates from 1 January 2013 (Calendar months start at 0) up to the current time, with
     * the picker starting on now.
     */
    private void showTimePicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2013,0,1);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar nowDate=Calendar.getInstance();
                // A time later than now is rejected with a toast, and mDate and the label keep
                // their previous values.
                if (date.getTime()>nowDate.getTimeInMillis()) {//添加大于选择
                    ToastUtils.showText(getApplication(),"只能选择之前时间");
                }else{
                    mTvTime.setText(getTime(date));
                    mDate = date;
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
        .setDate(endDate)
                .setRangDate(startDate, endDate)
                .build();
        pvTime.show();
    }

    /**
     * Minute precision for the on-screen label.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
    /**
     * Formats the value sent to the server, with seconds added.
     */
    private String getTimew2(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    /**
     * Clears earlier segments and reapplies the preference-based parameters before the dialog is
     * shown.
     */
    private void recordVoice() {
        mIatResults.clear();
        // 设置参数
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }
    /**
     * Request code for the microphone permission, matched in onRequestPermissionsResult.
     */
    private int VOICE_OK = 998;

    private void getVoicePress() {
        // From API 23 on, RECORD_AUDIO must be granted at run time; without it a request is made
        // and dictation waits for the answer.
        if (Build.VERSION.SDK_INT > 22) {
            // 检查该权限是否已经获取
            int i = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            // 权限是否已经 授权 GRANTED---授权 DENIED---拒绝
            if (i != PackageManager.PERMISSION_GRANTED) {
                //请求
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
                return;
            }
            recordVoice();
        } else {
            recordVoice();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant getVoicePress runs again, now passes the check and opens the dialog; a denial
        // does nothing.
        if (requestCode == VOICE_OK && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getVoicePress();
        }
    }

    /**
     * 听写监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        // Every partial or final result is appended to the description as it arrives.
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            printResult(recognizerResult);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Recognition errors are shown through the shared toast, replacing any visible
            // message.
            showToast(error.getPlainDescription(true));
        }

    };

    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives "" when "sn" is missing, and sn stays null if the JSON fails to
            // parse.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Only this segment's text is appended to the current content, and the cursor is moved to
        // the end.
        mCaseDes.setText(mCaseDes.getText().append(text).toString());
        mCaseDes.setSelection(mCaseDes.getText().length());
    }

    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // Language comes from the "mycloud" preferences: "en_us" selects English, and any other
        // value selects Chinese with that value as the accent, "mandarin" by default.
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
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recorded audio of each dictation is written as a wav file under the external storage
        // directory.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    protected void onDestroy() {
        // Cancels any running dictation and releases the recognizer before the activity goes away.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

}
