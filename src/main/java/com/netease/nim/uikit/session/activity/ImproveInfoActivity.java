/*
 * Lets a user edit or add a record made of a free-text description and up to 12 images, with
 * optional voice dictation into the text box, then submits it and returns the result to the
 * caller. loadViewLayout reads the starting text and image list from the Intent, and processLogic
 * copies them into the editable state. On confirm, submit checks that the record is non-empty and
 * has changed. It then uploads any local image files first, swaps their paths for the upload
 * results and calls submit again. Submission goes either through a Retrofit JSON request or
 * through NetTool, whose replies come back as messages to mHandler.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.zhihu.matisse.Matisse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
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
 * Implements OnClickListener itself, so one onClick handles the back button, the confirm button
 * and the voice button by view id.
 */
public class ImproveInfoActivity extends BaseActivity implements View.OnClickListener {


    public static final int SOCKETEXCEPTION = 120;

    /**
     * Request code under which onActivityResult reads a Matisse picker result; the gallery button
     * itself opens PictureSelector with a callback instead.
     */
    public static final int REQUEST_IMAGE = 2;
    /**
     * Request code for the preview screen started by viewImage; its result carries the paths the
     * user deleted there.
     */
    public static final int DELETE_IMAGE = 13; //删除图片
    /**
     * Message code that mHandler answers by re-enabling the confirm button and showing an
     * upload-timeout toast.
     */
    public static final int UPLOAD_PIC_TIME_OUT = 25;
    /**
     * Message code for a successful save; mHandler then sets the activity result and finishes.
     */
    public static final int ADD_CASE_SUCCESS = 15;
    /**
     * Message code for a failed save; msg.obj carries the error text shown to the user.
     */
    public static final int ADD_CASE_FAIL = 16;
    public static final int TIME_OUT = 99;
    private static final String TAG = "ImproveInfoActivity";
    private PatientChoosePicsGridAdapter adapter;
    private RecyclerView myGridView;
    /**
     * Current image entries in display order, shared with the grid adapter. Entries from the
     * Intent come first and newly picked local paths (starting with '/') are appended after them,
     * so local files always form a tail of the list.
     */
    private ArrayList<String> mDataList;
    private String type;
    private TextView mTitle;
    private View mBack;
    private TextView mSure;
    private Handler mHandler;
    private ScreenUtil mUtil;
    private EditText mCaseDes;
    /**
     * Id of the record being edited; submitToServer sends "0" as an empty string on the transfer
     * path.
     */
    private String dataid;
    private String textDes;
    /**
     * Snapshot of the images passed in, never modified afterwards; imageChange compares mDataList
     * against it.
     */
    private List<String> pics;
    private Intent intent;
    private String tasktype;
    private String mTaskId;
    /**
     * Chooses between the transfer-task call and the add-detail call in the NetTool branch, and
     * shapes the result Intent on success.
     */
    private boolean forTransfer;

    // 语音转文字
    private SpeechRecognizer mIat;
    private RecognizerDialog iatDialog;
    /**
     * LinkedHashMap, so dictation fragments stored under their "sn" key keep the order in which
     * they arrived.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Holds the dictation settings read by setParam; opened in processLogic under the name
     * "mycloud".
     */
    private SharedPreferences mSharedPreferences;
    private String mEngineType = "cloud";
    private Toast mToast;

    /**
     * Reads every Intent extra this screen needs and builds mHandler. processLogic later reads
     * textDes and pics, so this must have run before it.
     */
    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();

        setContentView(R.layout.activity_improve_info);
        type = getIntent().getStringExtra("type");
        dataid = getIntent().getStringExtra("dataid");
        mTaskId = getIntent().getStringExtra("taskid");
        mUtil = ScreenUtil.getInStance(this);


        intent = getIntent();
        tasktype = getIntent().getStringExtra("tasktype");
        forTransfer = intent.getBooleanExtra("forTransfer", false);

        if(intent.hasExtra("text")) {
            textDes = intent.getStringExtra("text");
        }

        if(intent.hasExtra("pics")) {
            pics = intent.getStringArrayListExtra("pics");
        }

        // Normalises a missing text extra to "", so textChange can call textDes.equals without a
        // null check.
        if(TextUtils.isEmpty(textDes)) {
            textDes = "";
        }

        // A missing or empty "pics" extra becomes a fresh empty list, so imageChange can always
        // call pics.size().
        if(pics == null || pics.size() == 0) {
            pics = new ArrayList<String>();
        }


        // Receives results from the NetTool calls made in submitToServer, which get this handler
        // as their last argument. Every failure case re-enables mSure, because onClick disabled it
        // before submitting.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Code 11 re-enables the button and shows the text in msg.obj, falling back to
                    // a generic photo-upload-failed string when that text is empty.
                    case 11:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String msgTxt = (String) msg.obj;
                        if(!TextUtils.isEmpty(msgTxt)) {
                            showToast(msgTxt);
                        }else {
                            showToast(getString(R.string.photo_upload_fail));
                        }
                        break;
                    case ADD_CASE_SUCCESS:
                        // On success the result Intent depends on how the screen was opened.
                        // Without forTransfer it carries the full edit data from the message
                        // bundle; with forTransfer and "needResult" it carries only the text,
                        // images and returned data id; otherwise it carries no data.
                        dissWeiXinLoading();
                        //更新成功
                        if (!isDestroyed()) {
                            CommonUtils.showToast(ImproveInfoActivity
                                    .this, getString(R.string.submmit_success), true);
                        }

                        // 如果当前界面启动 说明是编辑界面 需要回传给上级
                        if (!forTransfer) { // 不是从流转数据保存过来的  不是流转任务
                            Bundle data = msg.getData();
                            SupplementBean supplementBean = data.getParcelable("SupplementBean");
                            String obj = (String) msg.obj;
                            intent.putExtra("addtimeraw", data.getString("addtimeraw"));
                            intent.putExtra("text", getText());
                            intent.putExtra("textChange", data.getBoolean("textChange"));
                            intent.putExtra("picChange", data.getBoolean("imageChange"));
                            intent.putExtra("dataidback", obj);
                            intent.putExtra("addbean", supplementBean);
                            intent.putStringArrayListExtra("pics", mDataList);
                            setResult(RESULT_OK, intent);
                        } else if (getIntent().getBooleanExtra("needResult", false)) { // 流转数据编辑 有回传
                            Bundle data = msg.getData();
                            String backDataId = data.getString("dataidback");
                            intent.putExtra("text", getText());
                            intent.putStringArrayListExtra("pics", mDataList);
                            intent.putExtra("dataId", backDataId);
                            setResult(RESULT_OK, intent);
                        } else {  // 流转数据编辑 无回传
                            setResult(RESULT_OK);
                        }
                        finish();
                        break;
                    case ADD_CASE_FAIL:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String errorMsg = (String) msg.obj;
                        showToast(errorMsg);
                        break;
                    // Code 65536 re-enables the button and reports that the server reply could not
                    // be parsed.
                    case 65536:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.server_data_parse_exception));
                        break;
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;
                    // Code 100 carries a list of strings in msg.obj. It drops that many entries
                    // from the end of mDataList, appends the list in their place and runs submit
                    // again. For example, with five entries and two in msg.obj, the last two are
                    // replaced and the count stays at five.
                    case 100:
                        List<String> uriList = (List<String>) msg.obj;
                        if(uriList.size() > 0) {
                            for(int i = 0; i < uriList.size(); i++) {
                                mDataList.remove(mDataList.size() - 1);
                            }
                            // 如果图片有remove 那么需要填充回去
                            mDataList.addAll(uriList);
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
        // The title depends only on whether a "supplement" extra is present, not on its value.
        if(getIntent().hasExtra("supplement")) {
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

    /**
     * Sets up the dictation recognizer and its dialog, then fills the image grid and the text box
     * from the Intent values. The adapter is given mDataList itself, so any later change to that
     * list needs a notify call to show on screen.
     */
    @Override
    protected void processLogic() {
        mSharedPreferences = getSharedPreferences("mycloud",
                MODE_PRIVATE);

        // 识别对象
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // 识别参数,设置
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn"); // 语言：中文
        mIat.setParameter("accent", "mandarin "); // 方言：普通话
        // 出现的UI界面
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        mDataList = new ArrayList<>();

        // Four images per grid row.
        myGridView.setLayoutManager(new GridLayoutManager(this, 4));
        myGridView.addItemDecoration(new GridItemDecoration(this));
        adapter = new PatientChoosePicsGridAdapter(mContext, mDataList);

        // The images are added after the adapter is built, but before setAdapter at the end of
        // this method, so the first layout already shows them.
        if(pics != null) {
            mDataList.addAll(pics);
        }

        mCaseDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {



            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the description at 30000 characters. A paste that makes it 30010 long is
                // cut back to the first 30000, and the cursor moves to the end. The setText call
                // fires this watcher again, but the length is then exactly 30000, so it does not
                // loop.
                if(!TextUtils.isEmpty(s) && s.length() > 30000) {
                    ToastUtils.showText(getApplication() , "您的描述内容过长，请保持在30000个汉字内");
                    String substring = s.toString().substring(0, 30000);
                    mCaseDes.setText(substring);
                    mCaseDes.setSelection(substring.length());
                }

            }
        });

        // The starting text is set after the watcher is attached, so text longer than the cap is
        // also cut.
        if(!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            mCaseDes.setSelection(mCaseDes.getText().length());
        }

        adapter.setOnItemClickListener(new GridOnItemClickListener());
        myGridView.setAdapter(adapter);
    }



    /**
     * Handles results from the Matisse picker and the preview screen; nothing happens unless
     * resultCode is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:  // 相册选择会进来
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths != null && paths.size() > 0) {
                        mDataList.addAll(paths);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case DELETE_IMAGE:
                    // 预览界面会进来
                    ArrayList<String> deletedList = data
                            .getStringArrayListExtra("mDeletedList");
                    // When the deleted count equals the list size, everything is cleared at once.
                    // A smaller non-zero count removes each path by its current index and animates
                    // each removal. For example, deleting 2 of 5 images calls notifyItemRemoved
                    // twice. A count of zero leaves the list unchanged.
                    if (deletedList.size() == mDataList.size()) {
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                    } else if (deletedList.size() != 0 && deletedList.size() < mDataList.size()) { // 选择了部分图片删除 而不是全部
                        for (String path : deletedList) {
                            int index = mDataList.indexOf(path);
                            mDataList.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 提交前上传图片
     * @param mPaths
     */
    protected void uploadingMypics(List<String> mPaths) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();

            // The callback keeps only a weak reference to the activity, and both result methods do
            // nothing once it has been cleared.
            CommonUtils.upLoadMultiImages(mPaths , new CommonUtils.MultiPicCallBack() {
                private WeakReference<Context> contextWeakReference = new WeakReference<Context>(ImproveInfoActivity.this);

                @Override
                public void resultCall(Map<Integer, String> map) {
                    if (contextWeakReference.get() != null) {
                        int index = 0;
                        // Result keys are read in order, from 0 up to mPaths.size() - 1. With 6
                        // entries and 2 uploaded, positions 4 and 5 receive map.get(0) and
                        // map.get(1).
                        for(int i = mDataList.size() - mPaths.size(); i < mDataList.size(); i++) {
                            mDataList.set(i ,  map.get(index++));
                        }
                        // After the swap, the last entry no longer starts with '/', so this second
                        // submit skips uploading and goes on to submitToServer.
                        submit();
                    }
                }

                @Override
                public void resultError(ClientException e, ServiceException e1) {
                    // Both exception arguments may be set, so up to two toasts can be shown.
                    if (contextWeakReference.get() != null) {
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            CommonUtils.showToast(ImproveInfoActivity.this, e.getMessage());
                        }
                        if (e1 != null && !TextUtils.isEmpty(e1.getMessage())) {
                            CommonUtils.showToast(ImproveInfoActivity.this, e1.getMessage());
                        }
                    }
                }
            });
        } else {
            // With no network, only the button is re-enabled, because no loading dialog was shown
            // on this path.
            mSure.setClickable(true);
            CommonUtils.showToast(ImproveInfoActivity.this, getString(R.string.net_broken));
        }
    }


    /**
     * Runs the checks in order: at least one of text and images must be present, something must
     * have changed, and local images must be uploaded before anything is sent. Every early exit
     * re-enables mSure, which onClick disabled.
     */
    private void submit() {
        //有任何一个为空就提示什么都没填写
        //加入只能一组图片提交
        if(editTextEmpty() && imageEmpty()) {
            CommonUtils.showToast(ImproveInfoActivity.this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);

        }else if(!hasAnyChange()) { //理论上来说 如果没变化应该不会进来提交
            CommonUtils.showToast(ImproveInfoActivity.this, getString(R.string.doc_no_change));
            mSure.setClickable(true);

        }else {
            //有变化 也就是说 只有改过 才提交
            if(hasLocalImage()) {
                List<String> imageList = getLocalImageList();
                uploadingMypics(imageList);
            }else {
                // Unchanged parts are sent as null. For example, editing only the text calls
                // submitToServer(text, null).
                if (textChange() && imageChange()) {
                    submitToServer(getText(), getImage());
                }else if(textChange()) {
                    submitToServer(getText(), null);
                }else {
                    submitToServer(null, getImage());
                    LogUtil.e("Li Ming li.ming@mail.example", "图片有变化");

                }
            }
        }
    }

    /**
     * Returns the list from the first entry starting with '/' to the end of mDataList. That is the
     * local tail, given that picked paths are only ever appended. It returns a subList view rather
     * than a copy. It is called only after hasLocalImage is true, so a local entry exists and the
     * result is not null.
     */
    private List<String> getLocalImageList() {
        List<String> strings = null;
        for(int i = 0 ; i < mDataList.size(); i++) {
            if(mDataList.get(i).charAt(0) == '/') {
                strings = mDataList.subList(i , mDataList.size());
                break;
            }
        }
        return strings;
    }

    /**
     * Returns "" for an empty list and a List otherwise; submitToServer uses instanceof List to
     * tell the two apart.
     */
    private Object getImage() {
        if(mDataList.size() == 0) {
            return "";
        }
        return mDataList.subList(0, mDataList.size());
    }


    private String getText() {
        String editText = "";
        if(!editTextEmpty()) {
            editText = mCaseDes.getText().toString();
        }
        return editText;
    }

    /**
     * Text made only of spaces counts as "", so turning an empty original into "   " is not a
     * change.
     */
    private boolean textChange() {
        String editText = "";
        if(!editTextEmpty()) {
            editText = mCaseDes.getText().toString();
        }

        return !textDes.equals(editText);
    }


    private boolean hasAnyChange() {
        return textChange() || imageChange();
    }


    private boolean editTextEmpty() {
        // Only the ordinary space character is removed before the emptiness check.
        return mCaseDes.getText().toString().replaceAll(" ", "").equals("");
    }


    private boolean imageEmpty() {
        return mDataList.size() == 0;
    }

    /**
     *  若两个集合内容大小不同  表明有变化
     *  若两个个集合内容最新的一张不同  表明有变化
     * @return
     */
    private boolean imageChange() {
        boolean imageChange;
        if(pics.size() != mDataList.size()){
            imageChange = true;
        }else {
            if(pics.size() > 0) {
                imageChange = !pics.get(pics.size() - 1).equals(mDataList.get(mDataList.size() - 1));
            }else {
                imageChange = false;
            }
        }
        return imageChange;
    }

    /**
     * Looks only at the last entry, since local picks are always appended after the earlier
     * entries.
     */
    private boolean hasLocalImage() {
        if(mDataList.size() > 0) {
            return mDataList.get(mDataList.size() - 1).charAt(0) == '/';
        }
        return false;
    }

    /**
     * Builds a modal loading dialog that cannot be dismissed by touching outside it or by pressing
     * back. The width is 60% of the screen width, so 1080 pixels gives 648. An empty or null
     * message falls back to a default string.
     */
    public Dialog createRequestDialog(Context context, String msg) {

        Dialog loadingDialog = new Dialog(context, R.style.dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_layout);
        WindowManager.LayoutParams params =
                loadingDialog.getWindow().getAttributes();
        params.width = (int) (0.6 * mUtil.getWidth());

        TextView tvLoad = (TextView) loadingDialog.findViewById(R.id.tvLoad);
        // 提示信息
        if (msg == null || msg.length() == 0) {
            tvLoad.setText(R.string.sending_request);
        } else {
            tvLoad.setText(msg);
        }
        return loadingDialog;
    }



    /**
     * Cancels the previous toast first, so repeated messages replace each other instead of
     * queuing.
     */
    private void showToast(String s) {
        if(mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this , s , Toast.LENGTH_SHORT);
        mToast.show();
    }


    /**
     * 提交到自己的服务器
     * @param resultText
     * @param resultImages
     */
    private void submitToServer(String resultText, Object resultImages) {
        if (!NetworkUtil.getNetworkConnectionStatus(this)) {
            dissWeiXinLoading();
            mSure.setClickable(true);
            CommonUtils.showToast(ImproveInfoActivity.this, getString(R.string.net_is_busy));
        } else {
            showWeiXinLoading();
            if(TextUtils.equals(tasktype, String.valueOf(36))){ // 从流转数据过来的
                Map<String, Object> map = new HashMap<>();
                map.put("subtype", "");
                map.put("type", type);
                map.put("transferid", mTaskId);
                map.put("text", TextUtils.isEmpty(resultText) ? "" : resultText);
                // Missing text becomes "", and a dataid of "0" is sent as an empty string.
                map.put("dataid", TextUtils.equals(dataid, "0") ? "" : dataid);
                map.put("doctorid", MyApplication.getInstance().accountID);

                // A List of images is flattened with CommonUtils.listToString; the "" sent for an
                // empty image list, or a null, becomes an empty field.
                if(resultImages instanceof List) {
                    map.put("image", CommonUtils.listToString((List<String>) resultImages));
                }else {
                    map.put("image", "");
                }
                JSONObject jsonObject = new JSONObject(map);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                RetrofitManagerForFuYou.getInstance()
                        .getService()
                        .addTransferTaskData(requestBody)
                        .compose(RxSchedulersHelper.applySchedulers())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                mSure.setClickable(true);
                                dissWeiXinLoading();
                                showToast(getString(R.string.net_is_busy));
                            }

                            @Override
                            public void onNext(ResponseBase base) {
                                dissWeiXinLoading();
                                // A code of 0 means success. Any other code turns the submit button
                                // back on and shows the server message, if there is one.
                                if(base.getCode() == 0) {
                                    dissWeiXinLoading();
                                    //更新成功
                                    if (!isDestroyed()) {
                                        CommonUtils.showToast(ImproveInfoActivity
                                                .this, getString(R.string.submmit_success), true);
                                    }

                                    // Result extras follow the same three cases as the handler's
                                    // success branch, but hold only the text and images.
                                    if (!forTransfer) { // 不是从流转数据保存过来的 不是流转任务
                                        intent.putExtra("text", getText());
                                        intent.putStringArrayListExtra("pics", mDataList);
                                        setResult(RESULT_OK, intent);
                                    } else if (getIntent().getBooleanExtra("needResult", false)){ // 如果是从流转数据编辑界面启动的 并且需要回传
                                        intent.putExtra("text", getText());
                                        intent.putStringArrayListExtra("pics", mDataList);
                                        setResult(RESULT_OK, intent);
                                    } else {
                                        setResult(RESULT_OK);
                                    }
                                    finish();
                                }else {
                                    mSure.setClickable(true);
                                    String message = base.getMsg();
                                    if(!TextUtils.isEmpty(message)) {
                                        CommonUtils.showToast(mContext, message);
                                    }
                                }


                            }
                        });
            }else {
                // Copied into final locals so the anonymous Runnable can capture them.
                final String fResultText = resultText;
                final Object fResultImages = resultImages;

                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread. Both NetTool calls receive mHandler, so their
                        // outcome is handled in handleMessage.
                        if (forTransfer) { // 流转数据保存过来 的流转任务
                            NetTool.getInstance().addTransferTaskData(ImproveInfoActivity.this, mTaskId, type, "", fResultText, fResultImages, dataid, mHandler);
                            LogUtil.e("Li Ming li.ming@mail.example", "addTransferTaskData");
                        } else {
                            NetTool.getInstance().doctorAddDetailToTask(ImproveInfoActivity.this, "", type, mTaskId, fResultText, fResultImages, dataid, "", "", "", "", "", "", "", "", "", mHandler);
                            LogUtil.e("Li Ming li.ming@mail.example", "doctorAddDetailToTask");
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns quietly when no input method service is available.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mCaseDes.getWindowToken(), InputMethodManager
                .HIDE_NOT_ALWAYS);
    }
    // 预览界面 index是当前需要预览的图片的下标
    private void viewImage(int index) {
        Intent intent = new Intent(mContext , PhotoViewAcitiviy.class);
        intent.putStringArrayListExtra("image_urls" , mDataList);
        intent.putExtra("image_index" , index);
        startActivityForResult(intent , DELETE_IMAGE);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Disabling the button stops double submission. Each path in submit, upload and
                // the result handlers turns it back on when it ends without finishing the screen.
                mSure.setClickable(false);
                submit();  //点击提交一次  触发一次
                break;
            case R.id.iv_voice: // 语音点击事件
                getVoicePress();
                break;

        }
    }


    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

    /**
     * select image partial
     */
    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {
        @Override
        public void OnItemClick(View v, int position, boolean isAdd) {
            if (isAdd) {
                // The limit is 12 images in total. With 9 already listed, the picker allows at
                // most 3 more.
                if (mDataList.size() >= 12) {
                    //最多添加12张照片
                    CommonUtils.showToast(ImproveInfoActivity.this, getString(R.string.max_tips));
                } else {
                    PictureSelector.create(ImproveInfoActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine2.createGlideEngine())
                            .setSelectorUIStyle(new PictureSelectorStyle())
                            .isDisplayCamera(true)
                            .setMaxSelectNum(12 - (mDataList != null ? mDataList.size() : 0))
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    List<String> paths = new ArrayList<>();
                                    for (LocalMedia media : result) {
                                        // Real file paths start with '/', which is how
                                        // hasLocalImage and getLocalImageList later recognise
                                        // images still to be uploaded.
                                        paths.add(media.getRealPath());
                                    }
                                    if (paths.size() > 0) {
                                        mDataList.addAll(paths);
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {
                                    Log.d("PictureSelector", "User cancelled");
                                }
                            });
                }
            } else { // 点击选中图片进入预览界面
                viewImage(position);
            }

        }
    }




    /**
     * Shared by the recognizer and its dialog; a non-zero init code is only logged, and
     * recognition is still attempted later.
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
     * Request code for the microphone permission, matched in onRequestPermissionsResult.
     */
    private int VOICE_OK = 998;

    /**
     * Clears earlier fragments and reapplies the settings before each dictation session, so
     * preference changes take effect on the next use.
     */
    private void recordVoice(){
        mIatResults.clear();
        // 设置参数
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }


    private void getVoicePress(){
        // Above API 22 the microphone permission is checked at runtime. Without it, a request is
        // made and recording starts only once the grant callback calls this method again.
        if(Build.VERSION.SDK_INT > 22){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
            } else {
                recordVoice();
            }
        }else{
            recordVoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial, or an empty result array, simply ends the attempt without a message.
        if(requestCode == VOICE_OK && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            getVoicePress();
        }
    }

    /**
     * 听写监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            showToast(error.getPlainDescription(true));
        }
    };

    /**
     * Stores the parsed fragment under its "sn" value and appends it to the current text, moving
     * the cursor to the end. If the JSON cannot be parsed, sn stays null and the fragment is
     * stored under a null key. The buffer built from the map is not used by the text box.
     */
    private void printResult(RecognizerResult results) {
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

        mCaseDes.setText(mCaseDes.getText().append(text).toString());
        mCaseDes.setSelection(mCaseDes.getText().length());
    }


    /**
     * Applies the dictation settings from mSharedPreferences, with defaults of 4000 ms initial
     * silence, 1000 ms trailing silence and punctuation on. A language preference of "en_us"
     * selects English; any other value selects Chinese and is used as the accent, with "mandarin"
     * as the default.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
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
        mIat.setParameter("audio_format", "wav");
        // Each session's audio is written as a WAV file to the same path on external storage.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }

    /**
     * Dismisses the dialog and releases the recognizer before the base class tears the activity
     * down.
     */
    @Override
    protected void onDestroy() {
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
