/*
 * Edits one document entry of a task, made of a text description, a grid of up to 12 images and a
 * required check type, and sends the changes to the server. Intent extras set a baseline (text,
 * pics, subTypeId). submit compares the EditText, mDataList and the selected type against that
 * baseline to decide whether to send and what to send. Local image paths starting with '/' are
 * uploaded first, swapped for the returned URLs inside mDataList, and then submit runs again. The
 * server reply comes back through mHandler, which finishes the activity on success or passes
 * errors to solveErrmsg, which may refresh the token and resubmit; voice dictation appends
 * recognized text to the description.
 */
package com.netease.nim.uikit.session.activity;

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
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.releasetask.ChooseCheckTypeForSubeiActivity;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.zhihu.matisse.Matisse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class hooks running in order: loadViewLayout stores the intent and baseline,
 * findViewById reads that intent and binds the views, and processLogic uses those views and the
 * baseline to fill the grid and the text field.
 */
public class CheckNewActivityForSubei extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CheckNewActivityForSube";
    /**
     * Request code under which onActivityResult reads Matisse path results and appends them to the
     * image list.
     */
    public static final int REQUEST_IMAGE = 2;
    /**
     * Message codes handled by mHandler; the codes 15 and 16 are what the server call reports to
     * it as success or failure.
     */
    public static final int UPLOAD_PIC_TIME_OUT = 25;
    public static final int TIME_OUT = 99;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    /**
     * Request code for PhotoViewAcitiviy; its result carries the "mDeletedList" of images removed
     * in the viewer.
     */
    public static final int DELETE_IMAGE = 13;

    private String type;
    private String dataid;
    private Handler mHandler;
    private PatientChoosePicsGridAdapter adapter;
    /**
     * Baseline image list from the intent, never null after loadViewLayout; imageChange compares
     * mDataList against it.
     */
    private List<String> pics;
    /**
     * The single list that backs the grid adapter, holding remote URLs and local file paths in
     * order; new picks are appended at the tail, and that is where hasLocalImage and the upload
     * callbacks look for local paths.
     */
    private ArrayList<String> mDataList;
    private View mBack;
    public static final String EXTRAS_CHECKTYPE_ID = "id";
    public static final String EXTRAS_CHECKTYPE_NAME = "name";
    /**
     * Request code for the check type picker, whose result carries the id and name under
     * EXTRAS_CHECKTYPE_ID and EXTRAS_CHECKTYPE_NAME.
     */
    public static final int SELECT_DATATYPE = 55;

    private SpeechRecognizer mIat; // 语音识别对象
    private RecognizerDialog iatDialog;//语音提示对话框
    /**
     * Dictation pieces keyed by their "sn" field; the LinkedHashMap keeps arrival order, and
     * recordVoice clears it before each session.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private SharedPreferences mSharedPreferences;//缓存
    private String mEngineType = "cloud";

    //以下变量用于判断是否有任何改变
    private String textDes;


    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_chck_new);
        // type, taskid and dataid are passed unchanged to the server call in submitToServer.
        type = getIntent().getStringExtra("type");
        mTaskId = getIntent().getStringExtra("taskid");
        if (getIntent().hasExtra("dataid")) {
            dataid = getIntent().getStringExtra("dataid");
        }
        // Kept so a transfer result can return this same intent with its text, pics and subtype
        // fields overwritten.
        intent = getIntent();
        if (intent.hasExtra("text")) {
            textDes = intent.getStringExtra("text");
        }
        if (intent.hasExtra("pics")) {
            pics = intent.getStringArrayListExtra("pics");
        }
        if (intent.hasExtra("subTypeId")) {
            // Baseline and current selection start equal, so checkSubtypeChange stays false until
            // the user picks a different type.
            mSelectDatatypeId = mSubTypeId = intent.getStringExtra("subTypeId");
        }
        if (TextUtils.isEmpty(textDes)) {
            textDes = "";
        }
        // With no subtype extra, both ids become "", so checkTypeSeleted fails until a type is
        // chosen.
        if (TextUtils.isEmpty(mSubTypeId)) {
            mSubTypeId = "";
            mSelectDatatypeId = "";
        }
        if (pics == null) {
            pics = new ArrayList<>();
        }
        // Created in loadViewLayout on the main thread, so handleMessage runs on the UI thread
        // even when NetTool posts from a pool thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;
                    case ADD_CASE_SUCCESS:
                        if (!isDestroyed()) {
                            CommonUtils.showToast(CheckNewActivityForSubei.this, getString(R.string.submmit_success), true);
                        }
                        dissWeiXinLoading();
                        //判断是否是转发需要回调的
                        if (getIntent().getBooleanExtra("forTransfer", false) && getIntent().getBooleanExtra("needResult", false)) {
                            intent.putExtra("text", getText());
                            intent.putStringArrayListExtra("pics", mDataList);
                            intent.putExtra("subTypeId", mSelectDatatypeId);
                            intent.putExtra("subTypeName", mtvSelectDatatype.getText().toString());
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                        break;
                    case ADD_CASE_FAIL:
                        String msg1 = (String) msg.obj;
                        solveErrmsg(msg1);
                        break;
                    case 65536:
                        // 服务器数据解析异常
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast(getString(R.string.server_data_parse_exception));
                        break;
                    case 100:
                        // 多图上传成功
                        List<String> urlList = (List<String>) msg.obj;
                        // Replaces the last urlList.size() entries with the URLs; for example [u1,
                        // /a, /b] with two URLs [x, y] loses two tail items to become [u1] and
                        // then [u1, x, y], so the rerun of submit finds no local image.
                        if (urlList.size() > 0) {
                            //清除本地图片，重新添加
                            for (int i = 0; i < urlList.size(); i++) {
                                mDataList.remove(mDataList.size() - 1);
                            }
                            mDataList.addAll(urlList);
                            submit();
                        }
                        break;
                    case 11:
                        // 多图上传失败
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String msg2 = (String) msg.obj;
                        if (!TextUtils.isEmpty(msg2)) {
                            showToast(msg2);
                        } else {
                            showToast(getString(R.string.photo_upload_fail));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    protected void findViewById() {
        // The confirm button is the title bar's right text view, and its clickable state is the
        // only guard against double submits.
        myGridView = (RecyclerView) findViewById(R.id.choose_pics_grid);
        mBack = findViewById(R.id.v_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.edit_doc);
        mSure = (TextView) findViewById(R.id.tv_right);
        mSure.setText(R.string.queding_ok);
        mtvSelectDatatype = (TextView) findViewById(R.id.tv_select_datatype);
        // The type name is shown only when the caller passes it, as when this screen is opened
        // from a transfer.
        if (intent.hasExtra("subTypeName")) {
            mSubTypeName = intent.getStringExtra("subTypeName");
            mtvSelectDatatype.setText(mSubTypeName);
        }
        mchoose_check_type = (RelativeLayout) findViewById(R.id.rl_choose_check_type);
        mCaseDes = (EditText) findViewById(R.id.et_case_des);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mchoose_check_type.setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // This preferences file supplies the language, silence timeouts and punctuation values
        // read in setParam.
        mSharedPreferences = getSharedPreferences("mycloud", Activity.MODE_PRIVATE);

//      初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // Domain, language and accent set here are defaults; setParam clears the parameters and
        // sets them again before each dictation.
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");

        // 初始化听写Dialog
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        // Must exist before the adapter is built, because the adapter is given this same list
        // instance and later notify calls refresh from it.
        mDataList = new ArrayList<>();
        myGridView.setLayoutManager(new GridLayoutManager(this, 4));
        myGridView.addItemDecoration(new GridItemDecoration(this));
        adapter = new PatientChoosePicsGridAdapter(mContext, mDataList);
        // Copies the baseline entries, so edits to mDataList leave pics as the original for
        // imageChange.
        if (pics != null) {
            mDataList.addAll(pics);
        }

        // Prefills the saved text and moves the caret to its end.
        if (!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            mCaseDes.setSelection(textDes.length());
        }
        adapter.setOnItemClickListener(new GridOnItemClickListener());//接受点击事件
        myGridView.setAdapter(adapter);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; cancelled pickers change nothing, and super still gets the
        // call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    ArrayList<String> mSelectPath = (ArrayList<String>) Matisse.obtainPathResult(data);
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        mDataList.addAll(mSelectPath);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case DELETE_IMAGE:
                    // If every image was deleted the list is cleared in one step; otherwise each
                    // deleted path is removed by its index with a per-item notify, so [a, b, c]
                    // with [b] deleted removes index 1.
                    ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("mDeletedList");
                    if (stringArrayListExtra.size() == mDataList.size()) {
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                    } else if (stringArrayListExtra.size() != 0 && stringArrayListExtra.size() < mDataList.size()) {
                        for (String s : stringArrayListExtra) {
                            int indexOf = mDataList.indexOf(s);
                            mDataList.remove(indexOf);
                            adapter.notifyItemRemoved(indexOf);
                        }
                    }
                    break;
                case SELECT_DATATYPE:
                    // Only the current selection changes; the baseline mSubTypeId stays, so
                    // checkSubtypeChange now compares the two.
                    mSelectDatatypeId = data.getStringExtra(EXTRAS_CHECKTYPE_ID);
                    mtvSelectDatatype.setText(data.getStringExtra(EXTRAS_CHECKTYPE_NAME));
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 上传本地图片
     */
    protected void uploadingMypics(List<String> urlList) {
        // Uploads the tail of local paths; with no connection the button is re-enabled and nothing
        // is sent.
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(urlList, new CommonUtils.MultiPicCallBack() {
                // Callbacks act only while this reference still resolves to the activity.
                private WeakReference<Context> contextWeakReference = new WeakReference<Context>(CheckNewActivityForSubei.this);

                @Override
                public void resultCall(Map<Integer, String> imagesurl) {
                    if (contextWeakReference.get() != null) {
                        // 将本地图片的地址修改为url,然后再提交
                        for (int i = mDataList.size() - urlList.size(); i < mDataList.size(); i++) {
                            mDataList.set(i, imagesurl.get(i - (mDataList.size() - urlList.size())));
                        }
                        // Reruns submit, which now sees URLs at the tail and goes on to send the
                        // text and image changes.
                        submit();
                    }
                }

                @Override
                public void resultError(ClientException clientExcepion, ServiceException serviceException) {
                    if (contextWeakReference.get() != null) {
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            if (!TextUtils.isEmpty(clientExcepion.getMessage())) {
                                CommonUtils.showToast(CheckNewActivityForSubei.this, clientExcepion.getMessage());
                            }
                        }
                        if (serviceException != null) {
                            // 服务异常
                            if (!TextUtils.isEmpty(serviceException.getMessage())) {
                                CommonUtils.showToast(CheckNewActivityForSubei.this, serviceException.getMessage());
                            }
                        }
                    }
                }
            });
        } else {
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    /**
     * 显示转圈圈的dialog
     *
     * @param context
     * @param msg
     * @return
     */
    public Dialog createRequestDialog(Context context, String msg) {
        // A modal loading dialog that neither touch outside nor the back key can dismiss; its
        // width value is 60% of the screen width, e.g. 648 px on a 1080 px screen.
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
        // 转圈圈
        TextView loadingText = (TextView) dialog.findViewById(R.id.tvLoad);
        // A null or empty message falls back to the default sending text.
        if (msg == null || msg.length() == 0) {
            loadingText.setText(R.string.sending_request);
        } else {
            loadingText.setText(msg);
        }
        return dialog;
    }

    private void showToast(String result1) {
        // Cancels the previous toast so quick messages replace each other instead of queueing.
        if (null != mToast) mToast.cancel();
        mToast = Toast.makeText(this, result1, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 处理错误信息
     *
     * @param msg1
     */
    private void solveErrmsg(String msg1) {
        // isDestroyed is set in onDestroy; once it is, errors are dropped without touching views.
        if (isDestroyed) {
            return;
        }
        if (!TextUtils.isEmpty(msg1)) {
            // Only this exact server message triggers a token refresh; on success submit runs
            // again from the start and re-evaluates the type, content and changes.
            if (msg1.equals("token已过期")) {
                CommonUtils.getToken(new CommonUtils.TokenValidate() {
                    @Override
                    public void onTokenSuccess(String token) {
                        if (!isDestroyed) {
                            DemoCache.setToken(token);
                            submit();
                        }
                    }

                    @Override
                    public void onTokenFail(String result) {
                        // An empty failure message still hides the loading dialog and enables the
                        // button, only without a toast.
                        if (!isDestroyed) {
                            dissWeiXinLoading();
                            mSure.setClickable(true);
                            if (!TextUtils.isEmpty(result)) {
                                CommonUtils.showToast(CheckNewActivityForSubei.this, result);
                            }
                        }
                    }
                }, false, true, CheckNewActivityForSubei.this, MyApplication.getInstance().accountID, "4.0.30");
            } else {
                // Any other non-empty message is shown and the screen is reset for another try.
                mSure.setClickable(true);
                dissWeiXinLoading();
                Toast.makeText(CheckNewActivityForSubei.this, msg1, Toast.LENGTH_SHORT).show();
            }
        } else {
            // An empty message only resets the button and the loading dialog.
            mSure.setClickable(true);
            dissWeiXinLoading();
        }
    }


    /**
     * Runs the checks in order: a type must be chosen; text or images must exist; with no text or
     * image change only a type change is sent, as (null, null); otherwise local images are
     * uploaded first, and once none remain only the changed parts are sent, with null standing for
     * an unchanged part.
     */
    private void submit() {
        if (!checkTypeSeleted()) {
            CommonUtils.showToast(this, getString(R.string.not_choose_check_project));
            mSure.setClickable(true);
        } else {
            // 校验输入的文字是否为空
            if (editTextEmpty() && imageEmpty()) {
                CommonUtils.showToast(this, getString(R.string.text_or_photo_at_least_one));
                mSure.setClickable(true);
                return;
            }
            //文字没有改变,图片也没有改变。就不再提交了。
            if (!hasAnyChange()) {
                if (checkSubtypeChange()) {
                    submitToServer(null, null);
                } else {
                    CommonUtils.showToast(this, getString(R.string.doc_no_change));
                    mSure.setClickable(true);
                    return;
                }
            } else {
                //有任何改变需要提交
                // 检测是否有本地图片需要上传
                if (hasLocalImage()) {
                    uploadingMypics(getLocalImageList());
                } else {
                    //这里面再三判断是否需要提交文字和图片。
                    if (textChange() && imageChange()) {
                        submitToServer(getText(), getImage());
                    } else if (textChange()) {
                        submitToServer(getText(), null);
                    } else if (imageChange()) {
                        submitToServer(null, getImage());
                    }
                }
            }
        }
    }

    /**
     * A type counts as selected when its id is non-empty; ids are never null after loadViewLayout.
     */
    private boolean checkTypeSeleted() {
        if (TextUtils.isEmpty(mSelectDatatypeId)) {
            return false;
        }
        return true;
    }

    /**
     * 提交文字和图片地址到服务器
     *
     * @param text
     * @param images
     */
    private void submitToServer(final String text, final Object images) {
        // Fetches a token first, then runs the NetTool request on a pool thread; the request
        // reports back through mHandler, so this method returns before any result arrives.
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            CommonUtils.getToken(new CommonUtils.TokenValidate() {
                @Override
                public void onTokenSuccess(String token) {
                    if (!isDestroyed) {
                        DemoCache.setToken(token);
                        ThreadPoolManager.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                NetTool.getInstance().addSubeiTaskDetail(CheckNewActivityForSubei.this, type,
                                        mTaskId, text, images, mSelectDatatypeId, dataid, mHandler);
                            }
                        });
                    }
                }

                @Override
                public void onTokenFail(String result) {
                    if (!isDestroyed) {
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        if (!TextUtils.isEmpty(result)) {
                            CommonUtils.showToast(CheckNewActivityForSubei.this, result);
                        }
                    }
                }
            }, false, false, CheckNewActivityForSubei.this, MyApplication.getInstance().accountID, "4.0.30");

        } else {
            // Offline path: clears any loading dialog, re-enables the button and shows the busy
            // message.
            dissWeiXinLoading();
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    /**
     * Returns a view of mDataList from the first entry starting with '/' to the end; [u1, /a, /b]
     * gives [/a, /b]. It is called only after hasLocalImage found such an entry at the tail, so
     * the loop always finds one there.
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
     * Text made only of spaces is sent as "".
     */
    private String getText() {

        return (editTextEmpty()) ? "" : mCaseDes.getText().toString();
    }

    //截取所有图片。文件的远程图片。
    private Object getImage() {
        // An empty list is sent as "", otherwise as a view over the whole list, which is why the
        // return type is Object.
        return (mDataList.size() == 0) ? "" : mDataList.subList(0, mDataList.size());
    }

    /**
     * True when the text or the image list differs from the baseline; a type change alone does not
     * count here.
     */
    private boolean hasAnyChange() {
        return (textChange() || imageChange());
    }

    /**
     * 文字有没有改变过
     *
     * @return
     */
    private boolean textChange() {
        // Space-only text compares as "", so typing only spaces over an empty baseline is not a
        // change.
        String str = (editTextEmpty()) ? "" : mCaseDes.getText().toString();
        return !textDes.equals(str);
    }

    /**
     * 检测文字是否为""
     *
     * @return
     */
    private boolean editTextEmpty() {
        // Only the space character is stripped, so tabs or line breaks still count as content.
        String s = mCaseDes.getText().toString();
        //EditText里面全部都是空格时。这样也不行。
        return s.replaceAll(" ", "").equals("");
    }

    /**
     * 检测图片是否为空
     *
     * @return
     */
    private boolean imageEmpty() {
        // The image list counts as empty when mDataList has no entries, whatever the text holds.
        return mDataList.size() == 0;
    }

    /**
     * 检测修改时图片是否有改变
     *
     * @return
     */
    private boolean imageChange() {
        // A different count means a change; with equal counts only the last entries are compared,
        // so baseline [a, b] against [a, c] is a change and two empty lists are not.
        if (pics.size() != mDataList.size()) {
            return true;
        } else {
            //之前的地址与现在的地址，最后一个地址比较。如果一致，说明没变，不一致，说明变了
            if (pics.size() > 0) {
                String str1 = pics.get(pics.size() - 1);
                String str2 = mDataList.get(mDataList.size() - 1);
                return !str1.equals(str2);
            } else {
                return false;
            }
        }

    }

    /**
     * 检测是否有本地图片需要上传
     *
     * @return
     */
    private boolean hasLocalImage() {
        // Only the last entry is checked, because new local picks are always appended to the tail.
        if (mDataList.size() > 0) {
            if (mDataList.get(mDataList.size() - 1).charAt(0) == '/') {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测sub type有没有变化
     *
     * @return
     */
    private boolean checkSubtypeChange() {
        // True when the chosen type id differs from the one the screen was opened with.
        return !mSubTypeId.equals(mSelectDatatypeId);
    }

    /**
     * Routes grid taps: the add cell opens the gallery picker and any other cell opens the viewer
     * at that position.
     */
    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {

        @Override
        public void OnItemClick(View v, int position, boolean isAddButton) {
            if (isAddButton) {
                // The grid holds at most 12 images, and the picker is limited to the remaining
                // slots, so 9 existing images allow 3 more.
                if (mDataList.size() >= 12) {
                    CommonUtils.showToast(CheckNewActivityForSubei.this, getString(R.string.max_tips));
                    return;
                }
                PictureSelector.create(CheckNewActivityForSubei.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine2.createGlideEngine())
                        .setSelectorUIStyle(new PictureSelectorStyle())
                        .isDisplayCamera(true)
                        .setMaxSelectNum(12 - ((mDataList != null) ? mDataList.size() : 0))
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                List<String> imageList = new ArrayList<>();
                                for (LocalMedia media : result) {
                                    // Each picked file's path is appended to the tail, where
                                    // hasLocalImage and getLocalImageList look for paths starting
                                    // with '/'.
                                    String path = media.getRealPath();
                                    imageList.add(path);
                                }
                                if (imageList.size() > 0) {
                                    mDataList.addAll(imageList);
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
     * 查看大图
     *
     * @param index
     */
    private void viewImage(int index) {
        // Passes the whole list and the tapped index; deletions made in the viewer come back under
        // DELETE_IMAGE.
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
        intent.putStringArrayListExtra("image_urls", mDataList);
        intent.putExtra("image_index", index);
        startActivityForResult(intent, DELETE_IMAGE);
    }

    @Override
    protected void onDestroy() {
        // Set before super so pending token and upload callbacks see it and skip their UI work;
        // the recognizer is stopped and released.
        isDestroyed = true;
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard on every click, whichever view was tapped.
        hideKeyboard();
        int id = v.getId();
        if (id == R.id.v_back) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            // Disabled before submitting; the failure paths in submit, uploadingMypics,
            // submitToServer, solveErrmsg and mHandler turn it back on.
            mSure.setClickable(false);
            submit();
        } else if (id == R.id.iv_voice) {
            getVoicePress();
        } else if (id == R.id.rl_choose_check_type) {
            Intent intent = new Intent();
            intent.setClass(mContext, ChooseCheckTypeForSubeiActivity.class);
            startActivityForResult(intent, SELECT_DATATYPE);
        }
    }

    /**
     * 启动语音
     */
    private void recordVoice() {
        // Clears earlier pieces and applies the parameters again so preference changes take effect
        // on each session.
        mIatResults.clear();
        // 设置参数
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * 获取语音
     */
    private void getVoicePress() {
        // Above API 22 the microphone permission is checked at runtime; if missing, an explanation
        // dialog asks first and the request uses VOICE_OK, whose grant re-enters this method.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String permission = android.Manifest.permission.RECORD_AUDIO;
            if ((ContextCompat.checkSelfPermission(this, permission)) != PackageManager.PERMISSION_GRANTED) {
                String msg = "请求麦克风权限，便于正常使用功能";
                OperateDialog.build(this, "温馨提示", msg, "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        ActivityCompat.requestPermissions(CheckNewActivityForSubei.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, VOICE_OK);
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
     * Request code that ties the permission result back to the voice button.
     */
    private int VOICE_OK = 998;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_OK) {
            // A denial or an empty result does nothing; only a grant starts dictation.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getVoicePress();
            }
        }
    }

    /**
     * 语音识别结果监听
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Called for each partial result; every piece is appended, whether or not it is the
            // last.
            printResult(results);
        }

        /**
         * @param error 错误信息
         */
        @Override
        public void onError(SpeechError error) {
            //error描述了错误。
            showToast(error.getPlainDescription(true));
        }
    };

    /**
     * 语音识别结果处理
     *
     * @param results
     */
    private void printResult(RecognizerResult results) {
        // Parses the recognized text and stores it under its "sn"; if the JSON fails to parse, sn
        // stays null and the piece is stored under a null key.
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
        // Appends just this piece to the existing description and moves the caret to the end.
        this.mCaseDes.setText(this.mCaseDes.getText().append(text).toString());
        this.mCaseDes.setSelection(this.mCaseDes.getText().length());
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A code of 0 means the recognizer started; any other code is only logged, and
            // dictation is not blocked.
            if (code != 0) {
                Log.d(TAG, "初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 参数设置
     *
     * @param
     * @return
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // 设置语言
        //设置语言区域
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        // The value "en_us" selects English with no accent; any other value, "mandarin" by
        // default, is used as the accent with Chinese.
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }

        // Silence timeouts and punctuation come from preferences, with defaults 4000, 1000 and "1"
        // when unset.
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recorded audio is written as wav to msc/iat.wav under external storage.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    protected boolean dialogCancelOutSide() {
        // Returns false to the base class hook.
        return false;
    }

    /***************************************************************************
     *                             控件区
     **************************************************************************/
    private Toast mToast;

    /**
     * Uses the description field's window token, so it works whichever field had focus; a missing
     * input manager is skipped.
     */
    protected void hideKeyboard() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mCaseDes.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /***************************************************************************
     *                             变量区
     **************************************************************************/
    private boolean isDestroyed;
    private TextView mTitle;
    private TextView mSure;
    private RecyclerView myGridView;
    private EditText mCaseDes;
    /**
     * Task id from the intent, passed unchanged to the server call.
     */
    private String mTaskId;
    private TextView mtvSelectDatatype;
    /**
     * The launching intent, reused as the result intent for transfers.
     */
    private Intent intent;

    //用于从转发跳转过来后显示的类型名。
    private String mSubTypeName;
    private RelativeLayout mchoose_check_type;
    /**
     * Baseline subtype id from the intent, or "" when none was passed.
     */
    private String mSubTypeId;
    /**
     * 选中的检查类型id
     */
    private String mSelectDatatypeId;
}
