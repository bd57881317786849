/*
 * Edits or adds to a task's case record: a text description, which can be typed or dictated by
 * voice, plus either up to 12 images or a single Word/PDF attachment. The base-class hooks read
 * the launch extras and build the views. `mDataList` holds the shown images, and `textDes`/`pics`
 * hold the starting values that change detection compares against. On confirm, `submit()` uploads
 * any local images first and replaces their paths with the returned URLs. It then calls itself
 * again to post text and images through `NetTool`, whose outcome arrives on `mHandler`. An
 * attachment instead goes through the OSS upload and then a Retrofit call. `mSure` is made
 * unclickable while a request is in flight, and the failure branches re-enable it.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.oss.app.service.OssManager;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.ImageFileProvider;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.file.UriUtils;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Activity that is also its own click listener for the back, confirm, voice and delete-attachment
 * views. It starts child activities for results and finishes with `RESULT_OK` plus extras once the
 * server accepts a change.
 */
public class ImproveInfoActivity2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ImproveInfoActivity2";

    private RecyclerView myGridView;
    private PatientChoosePicsGridAdapter adapter;
    /**
     * Current image list shown in the grid. Entries starting with '/' are local files that still
     * need uploading; any other entry is taken as already uploaded. Local paths are expected at
     * the tail, after the uploaded ones.
     */
    private ArrayList<String> mDataList;
    private View mBack;
    private TextView mTitle;
    private TextView mSure;
    /**
     * Shares the value 5 with `REQUEST_FILE_GET`, so the document picker's result is handled by
     * this case in `onActivityResult`.
     */
    private final static int REQUEST_CODE = 5;
    public static final int TIME_OUT = 99;
    // AsyncTask线程上传图片时的超时判断
    public static final int UPLOAD_PIC_TIME_OUT = 25;
    public static final int SOCKETEXCEPTION = 120;
    //删除回传的请求码
    public static final int DELETE_IMAGE = 13;
    //自己的相册
    public static final int REQUEST_IMAGE = 2;
    public static final int REQUEST_IMAGE_CAPTURE = 3;
    //添加病历成功和失败的标示
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    /**
     * Description the screen started with. It is never null after `loadViewLayout`, because
     * `textChange()` calls `equals` on it.
     */
    private String textDes;
    private EditText mCaseDes;
    /**
     * Images the screen started with. `imageChange()` compares against this list, so it is kept
     * apart from the mutable `mDataList`.
     */
    private List<String> pics;
    /**
     * The launch intent, reused as the result intent, so extras returned to the caller sit
     * alongside the original launch extras.
     */
    private Intent intent;
    private String dataid;
    private String tasktype;
    private String type;
    private String mTaskId;
    /**
     * Grid position of the tapped add tile. The file-picker option reads it to decide whether an
     * attachment may replace images.
     */
    private int mPosition;
    private Dialog mDialog;
    private View mRlWenjian;
    private TextView mTvWenjianName;
    /**
     * Absolute path of the chosen Word/PDF file, set when the document picker returns and read by
     * the OSS upload.
     */
    private String mChooseFilePath;
    private View mIvDeleteWenjian;
    /**
     * Request code for the document picker. It has the same value as `REQUEST_CODE`, which is
     * where its result is handled.
     */
    private static final int REQUEST_FILE_GET = 5;
    private String mFileName;
    /**
     * Selects the transfer-task endpoint in `submitToServer` and the shorter success result in the
     * handler.
     */
    private boolean forTransfer;

    /**
     * Camera request code. Its result triggers compression of the file at `currentPhotoPath`.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Set by `createImageFile()` before the camera starts, and read by `yasuotupian()` after the
     * camera returns.
     */
    String currentPhotoPath;

    private String mPicturesDirPath;
    private Toast mToast;

    private View mIvwenjian;
    private RecognizerDialog iatDialog;// 识别Dialog
    private SpeechRecognizer mIat;
    /**
     * Dictation segments keyed by the "sn" field of each result. Insertion order is kept, so
     * iterating yields the segments in arrival order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();// 存储结果的集合
    private SharedPreferences mSharedPreferences;// 共享参数
    private String mEngineType = "cloud";// 引擎类型

    private ScreenUtil mUtil;

    /**
     * First setup hook. It reads the task identifiers and initial content from the intent and
     * installs the UI-thread handler that receives submission outcomes.
     */
    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();

        setContentView(R.layout.activity_improve_info2);
        tasktype = getIntent().getStringExtra("tasktype");
        type = getIntent().getStringExtra("type");
        dataid = getIntent().getStringExtra("dataid");
        mTaskId = getIntent().getStringExtra("taskid");

        mUtil = ScreenUtil.getInStance(this);

        // The intent is kept in a field because the success branches put their result extras into
        // it before `setResult`.
        intent = getIntent();
        forTransfer = intent.getBooleanExtra("forTransfer", false);
        if (intent.hasExtra("text")) {
            textDes = intent.getStringExtra("text");

        }
        if (intent.hasExtra("pics")) {
            pics = intent.getStringArrayListExtra("pics");
        }

        // Missing or empty text becomes "", so that comparing it with the edit box works without
        // null checks.
        if (TextUtils.isEmpty(textDes)) {

            textDes = "";
        }
        // A missing extra leaves `pics` null, so it is replaced with an empty list;
        // `imageChange()` calls `size()` on it.
        if (pics == null || pics.size() == 0) {

            pics = new ArrayList<>();
        }

        // The handler is created here on the main thread, so the messages posted from worker
        // threads are handled on the UI thread. That lets these cases touch views and finish the
        // activity.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Upload failure with an optional message. An empty payload falls back to the
                    // generic photo-upload-failed text.
                    case 11:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String data = (String) msg.obj;
                        if (!TextUtils.isEmpty(data)) {
                            showToast(data);
                        } else {
                            showToast(getString(R.string.photo_upload_fail));
                        }

                        break;
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;

                    // Server accepted the change. The toast is skipped if the activity is already
                    // destroyed, and the screen finishes in either mode after setting its result.
                    case ADD_CASE_SUCCESS:
                        dissWeiXinLoading();
                        if (!isDestroyed()) {
                            CommonUtils.showToast(ImproveInfoActivity2.this, getString(R.string.submmit_success), true);
                        }
                        // Transfer mode returns the edited text, the images and the new data id
                        // only when the caller asked for a result with "needResult"; otherwise it
                        // returns a bare `RESULT_OK`.
                        if (forTransfer) {
                            if (getIntent().getBooleanExtra("needResult", false)) {
                                Bundle data1 = msg.getData();
                                String dataidback = data1.getString("dataidback");
                                intent.putExtra("text", getText());
                                intent.putStringArrayListExtra("pics", mDataList);
                                intent.putExtra("dataId", dataidback);
                                setResult(RESULT_OK, intent);
                            } else {
                                setResult(RESULT_OK);
                            }
                        } else {
                            // Normal mode returns the server's `SupplementBean`, the new data id
                            // from `msg.obj`, the raw add time and the text/image change flags,
                            // together with the current text and images.
                            Bundle data1 = msg.getData();
                            SupplementBean addResult = data1.getParcelable("SupplementBean");
                            String dataidback = (String) msg.obj;
                            intent.putExtra("addtimeraw", data1.getString("addtimeraw"));
                            intent.putExtra("text", getText());
                            intent.putExtra("textChange", data1.getBoolean("textChange"));
                            intent.putExtra("picChange", data1.getBoolean("imageChange"));
                            intent.putExtra("dataidback", dataidback);
                            intent.putExtra("addbean", addResult);
                            intent.putStringArrayListExtra("pics", mDataList);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                        break;
                    // Rejected submission. `msg.obj` is expected to be the message to show, and
                    // the confirm button is enabled again for a retry.
                    case ADD_CASE_FAIL:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast((String) msg.obj);
                        break;
                    // The payload is a list of uploaded URLs. As many trailing entries as the list
                    // holds are dropped, and the URLs are appended in their place. For example,
                    // with [u1, /a, /b] and payload [u2, u3], the list becomes [u1, u2, u3]; the
                    // resubmit then finds no local image and posts.
                    case 100:
                        // 用上传后的地址替换列表末尾的本地图片，再提交
                        List<String> deleteList = (List<String>) msg.obj;
                        // An empty payload changes nothing and does not resubmit, so the button
                        // stays unclickable on that path.
                        if (deleteList.size() > 0) {
                            for (int i = 0; i < deleteList.size(); i++) {
                                mDataList.remove(mDataList.size() - 1);
                            }
                            mDataList.addAll(deleteList);
                            submit();
                        }
                        break;

                    // Response could not be parsed; the loading dialog is closed and the button is
                    // enabled again.
                    case 65536:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast(getString(R.string.server_data_parse_exception));
                        break;
                }
            }
        };
    }


    /**
     * The title depends only on whether a "supplement" extra is present, not on its value.
     */
    @Override
    protected void findViewById() {
        myGridView = (RecyclerView) findViewById(R.id.choose_pics_grid);
        mBack = findViewById(R.id.v_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        if (getIntent().hasExtra("supplement")) {
            mTitle.setText(R.string.supplement_doc);
        } else {
            mTitle.setText(R.string.edit_doc);
        }

        // The title-bar right text acts as the confirm button. Its clickable flag is the guard
        // against submitting twice.
        mSure = (TextView) findViewById(R.id.tv_right);
        mSure.setText(R.string.queding_ok);
        mCaseDes = (EditText) findViewById(R.id.et_case_des);
        mRlWenjian = findViewById(R.id.rl_wenjian);
        mTvWenjianName = (TextView) findViewById(R.id.tv_wenjianname);
        mIvDeleteWenjian = findViewById(R.id.iv_deletewenjian);
    }

    /**
     * The delete-attachment view uses a method reference to the same `onClick`, so every click is
     * dispatched through the id switch there.
     */
    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
        mIvDeleteWenjian.setOnClickListener(this::onClick);
    }

    @Override
    protected void processLogic() {
        // Dictation preferences are read from this private store in `setParam()` each time
        // recording starts.
        mSharedPreferences = getSharedPreferences("mycloud", MODE_PRIVATE);

        //1.创建 SpeechRecognizer 对象，第二个参数: 本地听写时传 InitListener
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        //2.设置听写参数
        mIat.setParameter("domain", "iat");
        //设置语言
        mIat.setParameter("language", "zh_cn");
        //设置语言区域
        mIat.setParameter("accent", "mandarin ");

        //初始化听写Dialog
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        // A new list is filled from `pics` rather than reusing it, so edits in the grid leave the
        // baseline for `imageChange()` untouched.
        mDataList = new ArrayList<>();
        myGridView.setLayoutManager(new GridLayoutManager(this, 4));
        myGridView.addItemDecoration(new GridItemDecoration(this));
        adapter = new PatientChoosePicsGridAdapter(mContext, mDataList);


        // `pics` is never null after `loadViewLayout`, so this check always passes.
        if (pics != null)
            mDataList.addAll(pics);

        mCaseDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // Longer text is cut to 30000 characters with a toast. For example, pasting
                    // 30005 characters leaves 30000 with the cursor at the end. The `setText` call
                    // fires this watcher again, but the text is then within the limit, so the
                    // recursion stops.
                    int maxLength = 30000;
                    if (s.length() > maxLength) {
                        com.gartaro.mingjiaonline_doctor.main.util.ToastUtils.showText(getApplication(), "您的描述内容过长，请保持在" + maxLength + "个汉字内");
                        String str = s.toString().substring(0, maxLength);
                        mCaseDes.setText(str);
                        mCaseDes.setSelection(str.length());


                    }
                }
            }
        });


        // The initial text is set after the watcher is registered, so an over-long starting
        // description is also truncated.
        if (!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            mCaseDes.setSelection(mCaseDes.getText().length());
        }
        adapter.setOnItemClickListener(new GridOnItemClickListener());
        myGridView.setAdapter(adapter);


    }

    /**
     * Dispatches the result by request code. Cancelled or failed results return early, so `data`
     * is only read after `RESULT_OK`.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // The photo viewer returns the entries the user deleted. All of them deleted clears
            // the grid; otherwise each is removed by its index, with a per-item notification.
            case DELETE_IMAGE:
                ArrayList<String> mDeletedList = data.getStringArrayListExtra("mDeletedList");
                // A deleted count larger than the list matches neither branch and leaves the grid
                // unchanged.
                if (mDeletedList.size() == mDataList.size()) {
                    mDataList.clear();
                    adapter.notifyDataSetChanged();
                } else if (mDeletedList.size() != 0 && mDeletedList.size() < mDataList.size()) {
                    // `indexOf` is looked up again after each removal because removals shift later
                    // indices.
                    for (String picUrl : mDeletedList) {
                        int indexOf = mDataList.indexOf(picUrl);
                        mDataList.remove(indexOf);
                        adapter.notifyItemRemoved(indexOf);
                    }
                }
                break;
            // Document picker result: the URI is resolved to a file path, and the file is accepted
            // only if it exists and is under 20,000,000 bytes.
            case REQUEST_CODE:

                Uri uri = data.getData();
                mChooseFilePath = UriUtils.getFileAbsolutePath(this, uri);
                File file = new File(mChooseFilePath);
                if (file.exists()) { //文件存在
                    try (FileInputStream fis = new FileInputStream(file)) {
                        long available = fis.available();
                        // Files at or above the limit return before the attachment row is shown,
                        // so the previous state remains.
                        if (available >= 20000000L) {
                            com.gartaro.mingjiaonline_doctor.main.util.ToastUtils.showText(getApplication(), "文件已超出上传限制");
                            return;
                        }
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Showing the attachment row hides the image grid. The confirm click then
                    // takes the file-upload path instead of `submit()`.
                    showRlWenJian(true);
                    mFileName = file.getName();
                    mTvWenjianName.setText(file.getName());
                } else {
                    Log.e("获取文件大小", "文件不存在!");
                }

                break;
            // Gallery picker result: the returned paths are appended to the grid.
            case REQUEST_IMAGE:
                ArrayList<String> selectedList = (ArrayList<String>) Matisse.obtainPathResult(data);
                if (selectedList != null && selectedList.size() > 0) {
                    mDataList.addAll(selectedList);
                }
                adapter.notifyDataSetChanged();
                break;


            // Camera result: the photo written to `currentPhotoPath` is compressed, and the
            // compressed file is added to the grid asynchronously.
            case REQUEST_TAKE_PHOTO:

                //加载压缩图片

                yasuotupian();
                break;

        }
    }


    /**
     * Uploads the trailing local images. On success it writes the returned URLs into those same
     * positions and calls `submit()` again. On error it closes the loading dialog, re-enables the
     * button and shows the client and service messages.
     */
    protected void uploadingMypics(final List<String> newlist) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            // 请求开始前显示加载框
            showWeiXinLoading();
            // The callback keeps only a weak reference to the activity, and its handlers return
            // silently once the activity has been collected.
            CommonUtils.upLoadMultiImages(newlist, new CommonUtils.MultiPicCallBack() {
                private WeakReference<Context> contextWeakReference = new WeakReference<>
                        (ImproveInfoActivity2.this);

                @Override
                public void resultCall(Map<Integer, String> map) {
                    if (contextWeakReference.get() != null) {
                        // `n` is the index of the first local image, because `newlist` covers the
                        // tail of `mDataList`. For example, with size 5 and 2 local images, n is
                        // 3, and positions 3 and 4 receive `map.get(0)` and `map.get(1)`.
                        int n = mDataList.size() - newlist.size();
                        for (int i = n; i < mDataList.size(); i++) {
                            mDataList.set(i, map.get(i - n));
                        }

                        // After the replacement the last entry is a URL, so `hasLocalImage()` is
                        // false and this second `submit()` goes straight to the server.
                        submit();

                    }
                }

                @Override
                public void resultError(ClientException e, ServiceException e1) {
                    if (contextWeakReference.get() != null) {
                        mSure.setClickable(true);
                        dissWeiXinLoading();

                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            CommonUtils.showToast(ImproveInfoActivity2.this, e.getMessage());
                        }
                        if (e1 != null && !TextUtils.isEmpty(e1.getMessage())) {
                            CommonUtils.showToast(ImproveInfoActivity2.this, e1.getMessage());
                        }

                    }
                }
            });
        } else {
            // With no connection nothing is uploaded; the button is freed and a network-broken
            // toast is shown.
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_broken));
        }

    }

    /**
     * Validates and routes a submission. If both text and images are empty, or nothing changed, it
     * shows a toast and frees the button. Local images are uploaded first. Otherwise only the
     * changed parts are sent, and the unchanged part is passed as null.
     */
    private void submit() {
        // Text made only of spaces counts as empty here, so it cannot be the only content.
        if (editTextEmpty() && imageEmpty()) {
            CommonUtils.showToast(this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);

        } else {

            // Change detection compares against `textDes` and `pics` from the launch intent.
            if (hasAnyChange()) {
                // Only the last entry is checked, which relies on local paths sitting at the tail
                // of the list.
                if (hasLocalImage()) {

                    uploadingMypics(getLocalImageList());
                } else {
                    // When only images changed the text argument is null, and when only text
                    // changed the image argument is null.
                    if (textChange() && imageChange()) {

                        submitToServer(getText(), getImage());
                    } else if (textChange()) { //图片没变化 只提交文本
                        submitToServer(getText(), null);
                    } else {                // 一定是ImageChange
                        submitToServer(null, getImage());
                    }

                }

            } else {
                CommonUtils.showToast(this, getString(R.string.doc_no_change));
                mSure.setClickable(true);

            }
        }
    }

    /**
     * Returns the sub-list from the first local path to the end. This is a view backed by
     * `mDataList`, not a copy. It returns null when no entry starts with '/'.
     */
    private List<String> getLocalImageList() {
        for (int i = 0; i < this.mDataList.size(); i++) {
            if (this.mDataList.get(i).charAt(0) == '/') {
                return mDataList.subList(i, this.mDataList.size());
            }

        }
        return null;
    }

    /**
     * Returns "" for no images, otherwise a view over the whole list. Callers check `instanceof
     * List` to tell the two cases apart.
     */
    private Object getImage() {
        Object json;
        if (this.mDataList.size() == 0) {
            json = "";
        } else {
            List<String> newlist = mDataList.subList(0, this.mDataList.size());
            json = newlist;
        }
        return json;
    }

    /**
     * Space-only input is reported as "", matching how `textChange()` normalises it.
     */
    private String getText() {
        return editTextEmpty() ? "" : mCaseDes.getText().toString();

    }

    /**
     * Compares the current text with the starting text after the same space-only-to-empty rule.
     * For example, a start of "" and the input "  " count as unchanged.
     */
    private boolean textChange() {
        String newString = editTextEmpty() ? "" : mCaseDes.getText().toString();
        return !textDes.equals(newString);
    }

    private boolean hasAnyChange() {
        return textChange() || imageChange();

    }

    /**
     * Only space characters are stripped, so tabs or line breaks alone still count as content.
     */
    private boolean editTextEmpty() {
        return mCaseDes.getText().toString().replaceAll(" ", "").equals("");
    }

    private boolean imageEmpty() {
        return mDataList.size() == 0;
    }

    /**
     * A different count means changed. With equal counts only the last entries are compared, so
     * two equal-length lists with the same last entry report no change. Two empty lists report no
     * change.
     */
    private boolean imageChange() {
        if (pics.size() == mDataList.size()) {

            if (pics.size() > 0) {
                return !pics.get(pics.size() - 1).equals(mDataList.get(mDataList.size() - 1));
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * A list ending in a path that starts with '/' is treated as having local images waiting for
     * upload.
     */
    private boolean hasLocalImage() {

        if (mDataList.size() > 0) {
            return (mDataList.get(mDataList.size() - 1).charAt(0) == '/');
        } else {
            return false;
        }
    }


    /**
     * 得到自定义的progressDialog
     *
     * @param context
     * @param msg
     * @return
     */
    public Dialog createRequestDialog(Context context,
                                      String msg) {

        // Builds a non-cancellable loading dialog from the custom style and layout. Touching
        // outside and the back key do not close it.
        Dialog loadingDialog = new Dialog(context, R.style.dialog);// 创建自定义样式dialog

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_layout);// 设置布局
        // The dialog width is set to 60% of the screen width reported by `ScreenUtil`.
        int width = (int) (mUtil.getWidth() * 0.60);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = width;
        TextView loadText = (TextView) loadingDialog
                .findViewById(R.id.tvLoad);

        // A null or empty message shows the default "sending request" text.
        if (msg == null || msg.length() == 0) {
            loadText.setText(R.string.sending_request);
        } else {
            loadText.setText(msg);
        }

        return loadingDialog;
    }

    /**
     * Cancels the previous toast before showing a new one, so rapid messages replace each other
     * instead of queueing.
     */
    private void showToast(String contxt) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, contxt, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Created in `loadViewLayout` and handed to the `NetTool` calls. Its cases handle the success,
     * failure, timeout and parse-error codes.
     */
    private Handler mHandler;


    /**
     * Checks the network on the UI thread, then runs the request on the thread pool. Transfer
     * tasks, task type "35" and all other tasks each use a different endpoint.
     */
    private void submitToServer(final String des, final Object path) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            // The network call runs off the main thread; its outcome is handled by the handler's
            // cases or by the Rx subscriber.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // Transfer tasks pass an empty string in the third value position, along with
                    // the same description, path and data id.
                    if (forTransfer) {
                        NetTool.getInstance().addTransferTaskData(ImproveInfoActivity2.this,
                                mTaskId, type, "", des, path, dataid, mHandler);
                    } else {
                        // Task type "35" posts a JSON body through `addTaskOtherDetail`. It always
                        // sends the current text from `getText()`, even when `des` is null because
                        // the text is unchanged.
                        if (TextUtils.equals(tasktype, "35")) {

                            // The image argument is joined into one string when it is a list; the
                            // "" returned by `getImage()` for no images becomes "".
                            String images = path instanceof List ? CommonUtils.listToString((List) path) : "";
                            addTaskOtherDetail("", images, getText(),
                                    mTaskId);
                        } else {
                            // The remaining string parameters are sent empty; only the type, task
                            // id, description, images and data id carry values.
                            NetTool.getInstance().doctorAddDetailToTask(ImproveInfoActivity2.this, "", type, mTaskId, des, path,
                                    dataid, "", "", "", "", "", "", "",
                                    "", "", mHandler);
                        }
                    }
                }
            });

        } else {
            // No network: the loading dialog is closed and the button is freed, with a
            // network-busy toast.
            dissWeiXinLoading();
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }

    }

    /**
     * Hides the soft keyboard using the description field's window token; it does nothing when the
     * input service is unavailable.
     */
    protected void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) return;
        im.hideSoftInputFromWindow(mCaseDes.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Grid tap handler. The add tile opens the source chooser unless 12 images are present; any
     * other tile opens the viewer.
     */
    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {
        @Override
        public void OnItemClick(View view, int position, boolean isAdd) {
            if (isAdd) {
                // The cap is 12. The gallery picker enforces the same limit through its maximum
                // selection count.
                if (mDataList.size() >= 12) {
                    CommonUtils.showToast(ImproveInfoActivity2.this, getString(R.string.max_tips));
                } else {
                    showFileSelectDialog(position);
                }
            } else {
                viewImage(position);
            }
        }
    }

    /**
     * Opens the full-screen viewer with the whole list and the tapped index. Deletions made there
     * come back under `DELETE_IMAGE`.
     */
    private void viewImage(int position) {
        Intent it = new Intent(mContext, PhotoViewAcitiviy.class);

        it.putStringArrayListExtra("image_urls", mDataList);
        it.putExtra("image_index", position);
        startActivityForResult(it, DELETE_IMAGE);
    }


    /**
     * Stores the tapped position and shows the bottom sheet offering file, camera, gallery and
     * cancel. The sheet is built on first use and later shown again if it is not already visible.
     */
    private void showFileSelectDialog(int i) {
        this.mPosition = i;
        // When the existing dialog is still showing, the else branch builds and shows a new one,
        // which replaces the reference in `mDialog`.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        } else {
            //初始化Dialog
            mDialog = new Dialog(this);
            //初始化Dialog布局
            final View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_fileselect, null);

            dialogContentView.findViewById(R.id.tv_wenjian).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A nonzero add position with the attachment row hidden blocks the document
                    // picker with a one-type-only toast; otherwise storage permission is checked
                    // first.
                    if (mPosition > 0 && mRlWenjian.getVisibility() == View.GONE) {
                        com.gartaro.mingjiaonline_doctor.main.util.ToastUtils.showText(getApplication(), "仅支持同一类型附件上传");
                    } else {
                        requestPromisson2();
                    }
                    mDialog.dismiss();
                }
            });
            dialogContentView.findViewById(R.id.tv_paizhao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    requestPermession();
                    mDialog.dismiss();
                }
            });

            dialogContentView.findViewById(R.id.tv_xiangce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    paizhaoxiangce();
                    mDialog.dismiss();

                }
            });
            dialogContentView.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mDialog.dismiss();
                }
            });

            mDialog.setContentView(dialogContentView);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            mDialog.getWindow().setAttributes(layoutParams);
            mDialog.show();
        }
    }

    /**
     * Opens the document picker once read and write storage are granted. When either is missing,
     * both are requested together.
     */
    private void requestPromisson2() {
        //申请权限没成功(读写权限)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {


            RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
            // `requestEachCombined` emits one combined result for both permissions. Granted opens
            // the picker; a plain denial shows a toast; a denial with do-not-ask-again shows a
            // dialog that opens the app settings page.
            rxPermissions.requestEachCombined(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Permission permission) {
                            if (permission.granted) {
                                // All permissions are granted !
                                selectFile();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // At least one denied permission without ask never again
                                Toast.makeText(ImproveInfoActivity2.this, "需要授权才能使用", Toast.LENGTH_SHORT).show();
                            } else {
                                // At least one denied permission with ask never again
                                // Need to go to the settings
                                UIAlertDialog build = new UIAlertDialog.DividerIOSBuilder(ImproveInfoActivity2.this)
                                        .setMinHeight(com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(150.0f))
                                        .setMessage("您已禁用权限~请手动设置授权")
                                        .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                startActivity(intent);
                                            }
                                        })
                                        .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                                        .setCanceledOnTouchOutside(false)
                                        .create().setDimAmount(0.6f);
                                build.show();

                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            selectFile();
        }


    }

    /*显示一个相机权限申请对话框*/
    private void requestPermession() {
        // Camera, write and read storage are requested together under code 5.
        // `onRequestPermissionsResult` starts the camera only if all three are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    5);

        } else {
            //处理权限申请成功的逻辑
            dispatchTakePictureIntent();
        }

    }


    /**
     * 压缩图片
     */
    private void yasuotupian() {
        // Compresses the captured photo into the app's external pictures directory. Files under
        // 100 KB are not compressed, and GIFs and empty paths are filtered out. Failures are
        // ignored, so nothing is added then.
        Luban.with(this)
                .load(currentPhotoPath)
                .ignoreBy(100)
                .setTargetDir(getpath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returning false for a path makes the compressor leave that file
                        // uncompressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        String path = file.getAbsolutePath();
                        // The compressed file's absolute path starts with '/', so it is treated as
                        // a local image and uploaded on submit.
                        mDataList.add(path);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();    //启动压缩
    }


    /**
     * 图库
     *
     * 从相册获取图片
     */
    private void paizhaoxiangce() {

        //权限申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            // Requests the same three permissions as the camera path but under `REQUEST_IMAGE`, so
            // the permission result opens the gallery instead.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_IMAGE);

        } else {
            sendImageAfterSelfImagePicker();
        }

    }

    /** 从相册选择图片 */
    private void sendImageAfterSelfImagePicker() {

        // Opens the gallery picker, which also offers a camera tile. It is limited to 12 minus the
        // current count; for example, 9 existing images allow 3 more.
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine2.createGlideEngine())
                /**使用默认UI */
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isDisplayCamera(true);
        // 最多可选数量为 12 减去已有数量
        pictureSelectionModel.setMaxSelectNum(12 - (mDataList == null ? 0 : mDataList.size()))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Each selection contributes its real file-system path, which starts with
                        // '/' and is later treated as a local upload.
                        List<String> paths = new ArrayList<>();
                        for (LocalMedia media : result) {
                            paths.add(media.getRealPath());
                        }
                        if (paths.size() > 0) {
                            mDataList.addAll(paths);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Also stores the directory in `mPicturesDirPath`. It is the same external pictures directory
     * that `createImageFile()` writes into.
     */
    private String getpath() {
        mPicturesDirPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        return mPicturesDirPath;
    }

    /**
     * Continues the flow that was waiting for permission. A request is honoured only when every
     * permission it asked for is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                // `requestPermession()` requests under code 5 and `paizhaoxiangce()` under
                // `REQUEST_IMAGE`, both with three permissions in the same order. All three must be
                // granted. A full grant opens the camera or the gallery picker respectively.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                ) {

                    dispatchTakePictureIntent();

                }
                break;
            case REQUEST_IMAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                ) {

                    sendImageAfterSelfImagePicker();

                }
                break;
            // `VOICE_OK` is the microphone request made in `getVoicePress()`.
            case VOICE_OK:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getVoicePress();
                }
                break;
        }
    }

    /**
     * Starts the camera only if some activity can handle the capture intent and the output file
     * could be created; otherwise nothing happens.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File tempFile = null;
            try {
                // Creating the file also records its path in `currentPhotoPath`, which the camera
                // result later reads.
                tempFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (tempFile != null) {
                // 在Android N及以上，系统已经不允许访问file://类型的URI了，
                // 因此调用系统或者第三方组件需要跨进程访问APP文件时，
                // 都需要通过FileProvider来对APP文件进行有选择的文件路径共享
                Uri uri = ImageFileProvider.getUriForFile(this, "com.gartaro.mingjiaonline_doctor.imagefileprovider", tempFile);
                // The camera app writes the full-size photo into the provider-backed file; no
                // bitmap is returned in the result data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }


    /**
     * Creates a uniquely named empty .jpg in the app's external pictures directory, named with a
     * prefix and a timestamp down to seconds.
     */
    private File createImageFile() throws IOException {
        // Create an image file name

        // 时间
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";


        // `createTempFile` adds a unique suffix to the name, so two captures in the same second do
        // not clash.
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }




    /* 选择文件 */
    private void selectFile() {

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // 限制只显示可以被”打开“的文档
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 限制显示文档类型（通过 MIME 类型）
        intent.setType("*/*");
        String[] mimeTypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/pdf",
        };
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // Starts the picker only if an activity resolves, so devices without one do nothing
        // silently.
        if (null != intent.resolveActivity(getPackageManager())) {
            startActivityForResult(intent, REQUEST_FILE_GET);
        }
    }


    /**
     * The keyboard is hidden before any click is dispatched.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The button is disabled before either upload path starts; the success or failure
                // handlers re-enable it.
                mSure.setClickable(false);
                // A visible attachment row means a file was chosen, so the file is uploaded
                // instead of the text and images.
                if (mRlWenjian.getVisibility() == View.VISIBLE) {
                    submitWenJian();
                } else {
                    submit();
                }
                break;
            case R.id.iv_deletewenjian:
                showRlWenJian(false);
                break;
            case R.id.iv_voice:
                getVoicePress();
                break;
        }
    }

    /**
     * The attachment path uploads only the file; the description text is sent afterwards with the
     * file URL.
     */
    private void submitWenJian() {
        //上传文件到oss
        uploadOssFile();
    }

    /**
     * Uploads the chosen file to OSS with the loading dialog shown, ignoring progress. Success
     * hands the stored file's URL to `uploadFile`; failure frees the button with a toast.
     */
    private void uploadOssFile() {
        showWeiXinLoading();
        OssManager.getInstance().asyncPutPdf(ImproveInfoActivity2.this, mChooseFilePath, (currentMode, cTotalSize, totalSize) -> {
        }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL of the uploaded file is read from the "result_url" user metadata on the
                // request.
                String resultUrl = request.getMetadata().getUserMetadata().get("result_url");
                uploadFile(resultUrl);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                dissWeiXinLoading();
                com.gartaro.mingjiaonline_doctor.main.util.ToastUtils.showText(getApplication(), "上传失败");
                mSure.setClickable(true);
            }

        });

    }

    /**
     * Registers the uploaded file with the task. Task type "35" goes through the JSON endpoint;
     * any other type uses the Retrofit form call with the current account id.
     */
    private void uploadFile(String resultUrl) {
        if (TextUtils.equals(tasktype, "35")) {
            addTaskOtherDetail(mFileName, resultUrl, getText(), mTaskId);

        } else {
            // The request runs on the IO scheduler and its callbacks on the main thread, so views
            // and `finish()` can be used directly.
            RetrofitManager.getInstance().getService().addTaskOtherDetail(mTaskId,
                    MyApplication.getInstance().accountID,
                    getText(), resultUrl, mFileName).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                    subscribe(new Subscriber<ResponseBase<SupplementBean>>() {
                        @Override
                        public void onCompleted() {
                            dissWeiXinLoading();
                            mSure.setClickable(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dissWeiXinLoading();
                            mSure.setClickable(true);

                        }

                        @Override
                        public void onNext(ResponseBase<SupplementBean> responseBase) {
                            dissWeiXinLoading();
                            mSure.setClickable(true);
                            // Code 0 means success. The returned bean gets its supplement doctor
                            // set from `truename` and is returned as "addbean". Any other code
                            // shows the server message and keeps the screen open.
                            if (responseBase.getCode() == 0) {
                                SupplementBean data = responseBase.getData();
                                data.setSupplementDoctor(data.getTruename());
                                intent.putExtra("addbean", data);
                                setResult(RESULT_OK, intent);

                                finish();


                            } else {
                                com.gartaro.mingjiaonline_doctor.main.util.ToastUtils.showText(getApplication(), responseBase.getMsg());

                            }
                        }
                    });

        }
    }

    /**
     * Posts the file name, task id, image value and text as a JSON object, then handles the
     * response the same way as `uploadFile`. The `trim` parameter carries the description text.
     */
    private void addTaskOtherDetail(String mFileName, String resultUrl, String trim, String mTaskId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fileName", mFileName);
        map.put("taskId", mTaskId);
        map.put("image", resultUrl);
        map.put("text", trim);
        JSONObject jsonObject = new JSONObject(map);
        // The map is turned into a JSON object and sent as an `application/json` body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitManagerForFuYou.getInstance().getService()
                .addTaskFuYou(requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<SupplementBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                    }

                    @Override
                    public void onNext(ResponseBase<SupplementBean> responseBase) {
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        // Success returns the bean as "addbean" and closes the screen; a nonzero
                        // code only shows the message.
                        if (responseBase.getCode() == 0) {
                            SupplementBean data = responseBase.getData();
                            data.setSupplementDoctor(data.getTruename());
                            intent.putExtra("addbean", data);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            com.gartaro.mingjiaonline_doctor.main.util.ToastUtils.showText(getApplication(), responseBase.getMsg());

                        }
                    }
                });
    }

    /**
     * The attachment row and the image grid are shown one at a time, which enforces one kind of
     * content per submission.
     */
    private void showRlWenJian(boolean isShow) {
        if (isShow) {
            mRlWenjian.setVisibility(View.VISIBLE);
            myGridView.setVisibility(View.GONE);
        } else {
            mRlWenjian.setVisibility(View.GONE);
            myGridView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Tells the base class that its dialogs should not close on an outside touch.
     */
    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

    /**
     * Request code for the microphone permission; `onRequestPermissionsResult` matches it to
     * continue dictation.
     */
    private static final int VOICE_OK = 998;

    /**  This method is used to get the permession of microphone */

    private void getVoicePress() {
        // Runtime permission exists from API 23, so only newer devices check and request
        // `RECORD_AUDIO`; older ones start recording at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //权限申请
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);

            } else {
                recordVoice();
            }
        } else
            recordVoice();


    }

    /**
     * Clears the earlier segments, reapplies the recognizer settings and shows the dictation
     * dialog. Results are appended to the description.
     */
    private void recordVoice() {
        mIatResults.clear();
        // 设置参数
        setParam();
        // 显示听写对话框
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // "en_us" switches the language to English; any other stored value is used as the accent
        // for Chinese, with "mandarin" as the default.
        String lang = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (lang.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lang);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString(
                "iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString(
                "iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString(
                "iat_punc_preference", "1"));

        // 设置音频保存路径和格式
        mIat.setParameter("audio_format", "wav");
        // The recording is saved as a WAV file under "msc" on the shared external storage.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()
                + "/msc/iat.wav");
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        // A nonzero init code is only logged, and dictation is still offered.
        @Override
        public void onInit(int i) {

            Log.d(TAG, "SpeechRecognizer init() code = " + i);
            if (i != 0) {
                Log.d(TAG, "初始化失败，错误码：" + i);
            }
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each partial and final result goes to `printResult`; `isLast` is not used.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Recognition errors are shown as a toast with the SDK's plain description.
            showToast(error.getPlainDescription(true));
        }

    };

    /**
     * 听写结果处理
     */
    private void printResult(RecognizerResult results) {
        // Extracts the recognised text, then reads the segment number "sn" from the same JSON.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON cannot be parsed, `sn` stays null and the segment is stored under a null
            // key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated `sn` overwrites the earlier segment in the map.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Only the current segment is appended to the existing text. Each segment arrives once, so
        // the dictated text accumulates after what was already there.
        // 将下次录入的语音文字添加到已经录入的文字之后
        mCaseDes.setText(mCaseDes.getText().append(text).toString());
        mCaseDes.setSelection(mCaseDes.getText().length());
    }

    /**
     * Closes the dialog and cancels and destroys the recognizer before the base teardown, so no
     * dictation continues after the activity is gone.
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
