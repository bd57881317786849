/*
 * Lets a user edit or add to a record's notes and pictures, and sends the changes to the server.
 * The launching intent supplies the starting text and picture list, which are kept as the
 * baseline; the user edits text by typing or by iFlytek dictation, picks images with Matisse, and
 * removes them from a full-screen viewer. On confirm, submit() checks that something changed,
 * uploads any local image files first, swaps their paths for the returned URLs, and then posts the
 * text and images from a thread-pool task. The network layer reports back through mHandler, which
 * re-enables the confirm button on failure or sets the activity result and finishes on success.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.GifSizeFilter;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.adapter.GridItemDecoration;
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

/**
 * 补充资料
 */

public class ImproveInfoActivityForYuanChengMenZhen extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ImproveInfoActivity";
    private View mBack;
    private TextView mTitle, mSure;
    public static final int SOCKETEXCEPTION = 120;
    public static final int TIME_OUT = 99;
    public static final int UPLOAD_PIC_TIME_OUT = 25;
    public static final int REQUEST_IMAGE = 2;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    public static final int DELETE_IMAGE = 0x000D;
    /**
     * Receives result messages from NetTool and the upload helper on the main thread, so the
     * network code never touches views directly.
     */
    private Handler mHandler;
    /**
     * Working picture list shared with the grid adapter. Remote URLs and local file paths are
     * mixed here; an entry whose first character is '/' counts as a local file that still needs
     * uploading, and new picks are always appended at the tail.
     */
    private ArrayList<String> mDataList;
    private EditText mCaseDes;
    private String taskid;
    private RecyclerView myGridView;
    private PatientChoosePicsGridAdapter adapter;
    private ScreenUtil mUtil;
    private Toast mToast;
    private boolean forTransfer;
    private Intent intent;
    private String textDes;
    /**
     * Baseline list from the caller; imageChange() compares mDataList against it, so it is never
     * changed after loadViewLayout.
     */
    private List<String> pics;//传过来的图片

    private String type;
    private String dataid;


    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog iatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Preferences file "mycloud", read by setParam() for the dictation language, silence timeouts
     * and punctuation.
     */
    private SharedPreferences mSharedPreferences;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = code -> {
        // Only logs the init code; a failed init is not shown to the user and does not block the
        // dictation button.
        Log.d(TAG, "SpeechRecognizer init() code = " + code);
        if (code != ErrorCode.SUCCESS) {

            Log.d(TAG, "初始化失败，错误码：" + code);
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_improve_info);
        // type, dataid and taskid are passed unchanged to the server call in submitToServer().
        type = getIntent().getStringExtra("type");
        dataid = getIntent().getStringExtra("dataid");
        taskid = getIntent().getStringExtra("taskid");
        mUtil = ScreenUtil.getInStance(this);
        forTransfer = getIntent().getBooleanExtra("forTransfer", false);
        intent = getIntent();
        if (intent.hasExtra("text")) {
            textDes = intent.getStringExtra("text");
        }
        if (intent.hasExtra("pics")) {
            pics = intent.getStringArrayListExtra("pics");
        }
        // textDes and pics are normalised to "" and an empty list so textChange() and
        // imageChange() can call equals() and size() without null checks.
        if (TextUtils.isEmpty(textDes)) {
            textDes = "";
        }
        if (pics == null || pics.size() == 0) {
            pics = new ArrayList<>();
        }
        // The Handler is bound to the main looper because it is built during layout loading on the
        // UI thread. Every failure case re-enables mSure, which onClick disables to block double
        // submits.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 11:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String msg2 = (String) msg.obj;
                        if (!TextUtils.isEmpty(msg2)) {
                            showToast(msg2);
                        } else {
                            showToast(getString(R.string.photo_upload_fail));
                        }
                        break;
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;
                    // Upload result: the last mm.size() entries (the local paths at the tail) are
                    // removed and replaced by the returned URLs. For example, with [u1, /a, /b]
                    // and mm = [u2, u3], two removals leave [u1], giving [u1, u2, u3]. submit()
                    // then runs again; it posts to the server only if the new tail entry no longer
                    // starts with '/'.
                    case 100:
                        List<String> mm = (List<String>) msg.obj;
                        if (mm.size() > 0) {
                            for (int i = 0; i < mm.size(); i++) {
                                mDataList.remove(mDataList.size() - 1);
                            }
                            mDataList.addAll(mm);
                            submit();
                        }
                        break;
                    // 65536 signals a server response that could not be parsed.
                    case 65536:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast(getString(R.string.server_data_parse_exception));
                        break;
                    case ADD_CASE_SUCCESS:
                        dissWeiXinLoading();
                        if (!ImproveInfoActivityForYuanChengMenZhen.this.isDestroyed()) {
                            CommonUtils.showToast(ImproveInfoActivityForYuanChengMenZhen.this, getString(R.string.submmit_success), true);
                        }
                        // For the ordinary flow the caller receives the change flags, timestamp
                        // and bean from the message's Bundle, plus the final text and picture
                        // list. The original launch intent is reused as the result intent, so its
                        // starting extras are overwritten by these keys.
                        if (!forTransfer) {
                            Bundle result = msg.getData();
                            SupplementBean bean = result.getParcelable("SupplementBean");
                            String dataIdBack = (String) msg.obj;
                            intent.putExtra("addtimeraw", result.getString("addtimeraw"));
                            intent.putExtra("text", getText());
                            intent.putExtra("textChange", result.getBoolean("textChange"));
                            intent.putExtra("picChange", result.getBoolean("imageChange"));
                            intent.putExtra("dataidback", dataIdBack);
                            intent.putExtra("addbean", bean);
                            intent.putStringArrayListExtra(
                                    "pics", mDataList);

                            setResult(RESULT_OK, intent);
                        } else {
                            // In transfer mode data is returned only if the caller asked for it
                            // with "needResult"; otherwise a bare RESULT_OK is sent.
                            if (getIntent().getBooleanExtra("needResult", false)) {
                                Bundle data = msg.getData();
                                String dataId = data.getString("dataidback");
                                intent.putExtra("text", getText());
                                intent.putStringArrayListExtra("pics", mDataList);
                                intent.putExtra("dataId", dataId);
                                setResult(RESULT_OK, intent);
                            } else {
                                setResult(RESULT_OK);
                            }

                        }
                        // finish() runs on every success path, so the screen closes once the
                        // server accepts the data.
                        finish();
                        break;
                    case ADD_CASE_FAIL:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast((String) msg.obj);
                        break;
                }
            }
        };

    }

    @Override
    protected void findViewById() {
        myGridView = findViewById(R.id.choose_pics_grid);
        mBack = findViewById(R.id.v_back);
        mTitle = findViewById(R.id.tv_title);
        // The "supplement" extra only chooses between the two titles; whatever its value, the same
        // submit path is used.
        if (getIntent().hasExtra("supplement")) {
            mTitle.setText(R.string.supplement_doc);
        } else {
            mTitle.setText(R.string.edit_doc);
        }
        mSure = findViewById(R.id.tv_right);
        mSure.setText(R.string.queding_ok);
        mCaseDes = findViewById(R.id.et_case_des);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
        findViewById(R.id.iv_voice).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        mSharedPreferences = getSharedPreferences("mycloud", Activity.MODE_PRIVATE);

        // The recognizer gets default domain and language here; setParam() clears and resets its
        // parameters before each dictation session.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        mDataList = new ArrayList<>();
        // Four-column grid. The adapter is built on mDataList itself, so later edits to the list
        // only need a notify call.
        myGridView.setLayoutManager(new GridLayoutManager(this, 4));
        GridItemDecoration itemDecoration = new GridItemDecoration(this);
        myGridView.addItemDecoration(itemDecoration);
        adapter = new PatientChoosePicsGridAdapter(mContext, mDataList);
        // The baseline pictures are copied into mDataList, not shared, so edits do not change pics
        // and imageChange() can detect them.
        if (pics != null) {
            mDataList.addAll(pics);
        }
        if (!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            // Places the cursor after the preset text so typing or dictation continues at the end.
            mCaseDes.setSelection(mCaseDes.getText().length());
        }
        ImproveInfoActivityForYuanChengMenZhen.GridOnItemClickListener itemClickListener = new GridOnItemClickListener();
        adapter.setOnItemClickListener(itemClickListener);
        myGridView.setAdapter(adapter);
    }

    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the recognizer cancelled and destroyed before
        // super.onDestroy(), so no dictation callback reaches the finished activity.
        if (iatDialog != null && iatDialog.isShowing()) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles grid taps: the add cell opens the picker, and any other cell opens the viewer at
     * that position.
     */
    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {
        @Override
        public void OnItemClick(View view, int position, boolean addbutton) {
            //添加图片
            if (addbutton) {
                // Twelve pictures is the limit. At 12 the picker is not opened, and below that
                // maxSelectable caps a pick at the remaining room (for example, 9 existing
                // pictures allow 3 more).
                if (mDataList.size() >= 12) {
                    CommonUtils.showToast(ImproveInfoActivityForYuanChengMenZhen.this, getString(R.string.max_tips));
                } else {
                    Matisse.from(ImproveInfoActivityForYuanChengMenZhen.this)
                            .choose(MimeType.ofImage())
                            .countable(false)
                            .capture(true)
                            .showSingleMediaType(true)
                            .captureStrategy(new CaptureStrategy(true, "com.gartaro.mingjiaonline_doctor.fileprovider", "test"))
                            .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                            .setOnSelectedListener((uriList, pathList) -> {
                                Log.e("onSelected", "onSelected: pathList=" + pathList);
                            })
                            .setOnCheckedListener(isChecked -> {
                                Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                            })
                            .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                            .maxSelectable(12 - (mDataList == null ? 0 : mDataList.size()))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .showPreview(false)
                            .forResult(REQUEST_IMAGE);
                }

            } else {
                //查看大图
                viewImage(position);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the list is left unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // Selected file paths are appended, which keeps local files at the tail of
                    // mDataList as getLocalImageList() and hasLocalImage() require.
                    ArrayList<String> mSelectPath = (ArrayList<String>) Matisse.obtainPathResult(data);
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        mDataList.addAll(mSelectPath);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // The viewer returns the paths the user deleted. If every picture was deleted the
                // list is cleared in one step; otherwise each one is found by value and removed
                // with a per-item notify. For example, deleting [b] from [a, b, c] removes index
                // 1. An empty deleted list changes nothing.
                case DELETE_IMAGE:

                    ArrayList<String> mDeletedList = data.getStringArrayListExtra("mDeletedList");
                    if (mDeletedList.size() == mDataList.size()) {
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                    } else if (mDeletedList.size() != 0 && mDeletedList.size() < mDataList.size()) {
                        int index;
                        for (String s : mDeletedList) {
                            index = mDataList.indexOf(s);
                            mDataList.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * 从服务器返回图片地址数据，填入adapter,并提交到服务器
     *
     * @param fileUrl
     */
    protected void uploadingMypics(final List<String> fileUrl) {
        // Without a connection nothing is uploaded, and the button is re-enabled so the user can
        // try again.
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(fileUrl, new CommonUtils.MultiPicCallBack() {
                // The callback holds the activity weakly and ignores results once the activity is
                // gone.
                private WeakReference<Context> contextWeakReference = new WeakReference<Context>(ImproveInfoActivityForYuanChengMenZhen.this);

                @Override
                public void resultCall(Map<Integer, String> pics) {
                    if (contextWeakReference.get() != null) {
                        for (int i = 0; i < fileUrl.size(); i++) {
                            // Overwrites the tail slots in place with the uploaded URLs, in order.
                            // For a list of 5 with 2 local files, slots 3 and 4 get pics.get(0)
                            // and pics.get(1). submit() then re-runs its checks on the updated
                            // list.
                            mDataList.set(mDataList.size() - fileUrl.size() + i, pics.get(i));
                        }
                        submit();
                    }
                }

                @Override
                public void resultError(ClientException t, ServiceException e) {
                    if (contextWeakReference.get() != null) {
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        // Client and service errors are each shown if present, so both toasts can
                        // appear one after the other.
                        if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                            CommonUtils.showToast(ImproveInfoActivityForYuanChengMenZhen.this, t.getMessage());
                        }
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            CommonUtils.showToast(ImproveInfoActivityForYuanChengMenZhen.this, e.getMessage());
                        }
                    }
                }
            });
        } else {
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_broken));
        }
    }

    /**
     * Confirm flow: reject when both text and pictures are empty, reject when nothing changed,
     * upload local files first if the last picture is local, and otherwise post. Only the changed
     * part is sent, with null for the other; when both changed, both are sent.
     */
    private void submit() {
        if (editTextEmpty() && imageEmpty()) {//文字和图片都为空
            CommonUtils.showToast(this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);
        } else {//有一项不为空
            if (hasAnyChange()) {//有修改
                if (hasLocalImage()) {//有本地图片
                    uploadingMypics(getLocalImageList());
                } else {//上传网络图片和文字
                    if (textChange() && imageChange()) {
                        submitToServer(getText(), getImage());
                    } else {
                        if (textChange()) {
                            submitToServer(getText(), null);
                        } else {
                            submitToServer(null, getImage());
                        }
                    }

                }
            } else {
                CommonUtils.showToast(this, getString(R.string.doc_no_change));
                mSure.setClickable(true);
            }
        }
    }

    /**
     * Returns a view of mDataList from the first local path to the end. For example, [u1, /a, /b]
     * gives [/a, /b]. This relies on local files sitting only at the tail. submit() calls it only
     * after hasLocalImage() is true, so the null return is not reached from there.
     */
    private List<String> getLocalImageList() {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).charAt(0) == '/') {
                return mDataList.subList(i, mDataList.size());
            }
        }
        return null;
    }

    private Object getImage() {
        // Sends "" when there are no pictures, so an emptied list can be submitted; otherwise it
        // sends a subList view of the whole current list.
        return (mDataList.size() == 0) ? "" : mDataList.subList(0, mDataList.size());
    }

    private String getText() {
        // Whitespace-only input (spaces only) is sent as "".
        return editTextEmpty() ? "" : mCaseDes.getText().toString();
    }

    /*判断文字有没有改动*/
    private boolean textChange() {
        // Text made only of spaces counts as "", so clearing the box back to spaces matches an
        // empty baseline. Any other difference from textDes, including surrounding spaces, counts
        // as a change.
        String texNow = editTextEmpty() ? "" : mCaseDes.getText().toString();
        return !textDes.equals(texNow);
    }

    /*根据文字,图片判断有没有改动*/
    private boolean hasAnyChange() {
        return textChange() || imageChange();
    }

    /*判断文本有没有内容*/
    private boolean editTextEmpty() {
        // Only the space character is stripped, so text made only of tabs or newlines is not
        // treated as empty.
        return mCaseDes.getText().toString().replaceAll(" ", "").equals("");
    }

    /*判断图片有没有内容*/
    private boolean imageEmpty() {
        return mDataList.size() == 0;
    }

    /**
     * A change is detected when the counts differ, or, with equal counts, when the last entries
     * differ. For example, baseline [a, b] and current [a, c] is a change, while two empty lists
     * are not.
     */
    private boolean imageChange() {
        if (pics.size() == mDataList.size()) {
            if (pics.size() > 0) {
                return !pics.get(pics.size() - 1).equals(mDataList.get(mDataList.size() - 1));
            } else {
                return false;//双方都没图片
            }
        } else {
            return true;//添加或者删除图片
        }
    }

    /*判断列表中有没有本地图片*/
    private boolean hasLocalImage() {
        // Only the last entry is checked, because new local picks are always appended after
        // existing pictures.
        return mDataList.size() > 0 && mDataList.get(mDataList.size() - 1).charAt(0) == '/';
    }

    /**
     * 得到自定义的progressDialog
     */
    public Dialog createRequestDialog(Context context, String msg) {
        Dialog customProgressDialog = new Dialog(context, R.style.dialog);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(false);
        customProgressDialog.setContentView(R.layout.dialog_layout);
        WindowManager.LayoutParams layoutParams = customProgressDialog.getWindow().getAttributes();
        // The dialog is 60% of the screen width, for example 648 px on a 1080 px screen. It cannot
        // be dismissed by the user, and an empty or null message falls back to the default
        // "sending" text.
        layoutParams.width = (int) (mUtil.getWidth() * 0.6);
        TextView tv = customProgressDialog.findViewById(R.id.tvLoad);
        if (msg == null || msg.length() == 0) {
            tv.setText(R.string.sending_request);
        } else {
            tv.setText(msg);
        }
        return customProgressDialog;
    }

    private void showToast(String msg) {
        // Cancelling the previous toast means quick repeated messages replace each other instead
        // of queueing.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(ImproveInfoActivityForYuanChengMenZhen.this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /*提交数据到服务器*/
    private void submitToServer(String notes, Object pics) {
        // The request runs on the shared thread pool, and NetTool reports through mHandler.
        // Transfer mode uses a different endpoint but receives the same notes, pics, type, taskid
        // and dataid.
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if (forTransfer) {
                        NetTool.getInstance().addTransferTaskData(ImproveInfoActivityForYuanChengMenZhen.this, taskid, type, "", notes, pics, ImproveInfoActivityForYuanChengMenZhen.this.dataid, mHandler);
                    } else {
                        NetTool.getInstance().doctorAddDetailToTaskForYuanChengMenZhen(ImproveInfoActivityForYuanChengMenZhen.this,
                                "", type, taskid, notes, pics, dataid, "", "", "",
                                "", "", "", "",
                                "", "",
                                mHandler);
                    }
                }
            });
        } else {
            // Without a connection the loading indicator is cleared and the button re-enabled,
            // because no handler message will arrive to do it.
            dissWeiXinLoading();
            mSure.setClickable(true);
            CommonUtils.showToast(ImproveInfoActivityForYuanChengMenZhen.this, getString(R.string.net_is_busy));
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Uses the edit box's window token, which is valid while the activity's window is
        // attached.
        imm.hideSoftInputFromWindow(mCaseDes.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void viewImage(int index) {
        // The viewer gets the live list and the tapped index, and is started with DELETE_IMAGE so
        // its deletions return through onActivityResult.
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
        intent.putStringArrayListExtra("image_urls", mDataList);
        intent.putExtra("image_index", index);
        startActivityForResult(intent, DELETE_IMAGE);
    }


    /**
     * 录音权限请求码
     */
    private int VOICE_OK = 998;


    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any button action, so it does not cover the dictation
        // dialog or the loading indicator.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Disabled until a failure path or finish(), so a second tap cannot start a second
                // submit.
                mSure.setClickable(false);
                //添加医生处理病例，病历等相关信息
                submit();
                break;
            case R.id.iv_voice:
                getVoicePress();
                break;
        }

    }

    private void recordVoice() {// 清空参数
        // Earlier fragments are cleared so a new session does not mix with old keys; recognized
        // text is appended to the edit box rather than replacing it.
        mIatResults.clear();
        // 设置参数
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    private void getVoicePress() {
        // Runtime permission checks apply from API 23. Below that, recording starts directly.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(ImproveInfoActivityForYuanChengMenZhen.this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ImproveInfoActivityForYuanChengMenZhen.this, new String[]{Manifest.permission.RECORD_AUDIO},
                        VOICE_OK);
            } else {
                recordVoice();
            }
        } else {
            recordVoice();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission is granted, getVoicePress() runs again, now passes the check, and
        // opens the dialog. A denial does nothing.
        if (requestCode == VOICE_OK && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getVoicePress();
        }
    }

    /**
     * 听写监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each partial and final result is handled the same way, so text appears as it is
        // recognized, and isLast is not used.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // The error text goes through the shared toast, so it replaces any earlier message.
            showToast(error.getPlainDescription(true));
        }

    };

    private void printResult(RecognizerResult results) {
        // The JSON is read twice: once by JsonParser for the words and once here for the sequence
        // number. If the second parse fails, sn stays null and the fragment is stored under a null
        // key.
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

        // Only the new fragment is appended to what is already in the box, and the cursor is moved
        // to the end so the next fragment follows it.
        mCaseDes.setText(mCaseDes.getText().append(text).toString());
        mCaseDes.setSelection(mCaseDes.getText().length());
    }

    /**
     * Passing null for PARAMS resets the recognizer's parameters before each session, so settings
     * from earlier runs do not carry over.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // "en_us" selects English. Any other stored value is used as the Mandarin accent, with
        // "mandarin" as the default when none is stored.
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
        // The recording is written as a WAV file under the msc folder of external storage.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

}
