/*
 * Lets the user edit a record's text description and a grid of up to 12 images, then submits only
 * the parts that changed. The starting text and images arrive as intent extras and are kept as a
 * baseline. mDataList holds the images currently shown: server URLs first, with newly picked local
 * paths (starting with '/') appended after them. submit() first uploads any local images through
 * CommonUtils.upLoadMultiImages, writes the returned URLs back into mDataList and calls itself
 * again; once no local path remains it fetches a token and posts through NetTool on a thread pool,
 * which reports back to mHandler with message codes. Voice dictation through the iFlytek
 * RecognizerDialog appends recognized text to the description, and storage and audio permission
 * grants are routed back to retry picking or recording.
 */
package com.netease.nim.uikit.session.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImproveInfoActivityForSubei extends BaseActivity implements View.OnClickListener {
    /**
     * Message.what codes handled by the switch in mHandler; the success and fail codes are the
     * ones the submit call answers with.
     */
    public final static int ADDTASKINFOSUCCESS = 15;
    public final static int ADDTASKINFOFAIL = 16;
    private static final String TAG ="ImproveInfoActiForSub" ;
    public static final int TIME_OUT = 99;
    public static final int SOCKETEXCEPTION = 120;
    /**
     * 图片上传成功*
     */
    public static final int UPLOAD_PIC_OK = 100;
    /**
     * 图片上传失败*
     */
    public static final int UPLOAD_FAIL = 11;
    /**
     * 图片上传超时*
     */
    public static final int UPLOAD_PIC_TIME_OUT = 25;
    /**
     * Request code for the Matisse picker result; DELETE_IMAGE is the request code for the photo
     * viewer, which returns the paths the user deleted.
     */
    public static final int REQUEST_IMAGE = 2;
    public static final int DELETE_IMAGE = 13;
    private RecyclerView myGridView;
    private Intent intent;
    private TextView mSure;
    private Handler mHandler;
    private String type;
    private String dataid;
    private TextView mTitle;
    private EditText mCaseDes;
    private View mBack;
    /**
     * Baseline image list from the intent; it is never modified here and is never null after
     * loadViewLayout, so imageChange can read its size and last entry.
     */
    private List<String> pics;
    /**
     * Baseline description text; an empty string when the extra is missing or empty, so textChange
     * can compare it with equals().
     */
    private String textDes;
    /**
     * Live image list shown in the grid; the adapter is built on this same list object, so every
     * add, remove or set here must be followed by a notify call to refresh the grid.
     */
    private ArrayList<String> mDataList;
    private PatientChoosePicsGridAdapter adapter;
    private String mTaskId;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写MainUI
    private RecognizerDialog iatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    // 当前引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * Most recent toast, kept so showToast can cancel it before showing the next one.
     */
    private Toast mToast;
    /**
     * Holds the dictation settings that setParam reads, such as language, silence timeouts and
     * punctuation.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Request code for the storage permission; it differs from VOICE_OK (998), so
     * onRequestPermissionsResult can tell the picker and dictation flows apart.
     */
    private int REQUEST_PERMISSION=99;
    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        // Only logs the init code; a failed init does not stop the dialog from being shown later.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG,"初始化失败，错误码："+code);
            }
        }
    };
    /**
     * Appointment extras; when forYueyue is true, submitToServer sends the check ID and medical
     * number instead of type, task ID and data ID.
     */
    private String yuYueCheckId;
    private String yuYueMedicalNo;
    private boolean forYueyue;


    /**
     * Reads every intent extra, turns a missing text or image list into empty values, and builds
     * the handler that receives the results of the background submit.
     */
    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_improve_info);
        type = getIntent().getStringExtra("type");
        dataid = getIntent().getStringExtra("dataid");
        mTaskId = getIntent().getStringExtra("taskid");
        yuYueCheckId = getIntent().getStringExtra("CHECKID");
        yuYueMedicalNo =getIntent().getStringExtra("MEDICALNO");
        forYueyue =getIntent().getBooleanExtra("FORYUYUE",false);
        intent = getIntent();
        if (intent.hasExtra("text"))
            textDes = intent.getStringExtra("text");
        if (intent.hasExtra("pics"))
            pics = intent.getStringArrayListExtra("pics");
        if (TextUtils.isEmpty(textDes))
            textDes = "";
        // A null or empty list is replaced with a new empty list, so later size() and get() calls
        // never see null.
        if (pics == null || pics.size() == 0 ) {
            pics = new ArrayList<>();
        }
        // The no-argument Handler binds to the Looper of the calling thread, so messages that
        // NetTool sends from the pool thread are handled on the UI thread, where touching views is
        // allowed.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Removes one trailing entry for each URL received and then appends the URLs,
                    // replacing the local paths at the tail. For example, 3 remote entries plus 2
                    // local paths with 2 returned URLs become 3 remote plus 2 new URLs, and the
                    // follow-up submit() then finds no local image.
                    case UPLOAD_PIC_OK:
                        List<String> mUrlList = (List<String>)msg.obj;
                        if (mUrlList.size() > 0) {
                            for (int i = 0; i < mUrlList.size(); i++) {
                                mDataList.remove(mDataList.size() - 1);
                            }
                            mDataList.addAll(mUrlList);
                            submit();
                        }
                        break;
                    // On success the caller receives RESULT_OK and the screen closes; the toast is
                    // skipped if the activity is already destroyed.
                    case ADDTASKINFOSUCCESS:
                        dissWeiXinLoading();
                        if (!isDestroyed())
                            CommonUtils.showToast(ImproveInfoActivityForSubei.this, getString(R.string.submmit_success), true);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    // Hands the message to solveErrmsg, which may refresh the token and resubmit
                    // instead of showing an error.
                    case ADDTASKINFOFAIL:
                        String mErrMsg = (String) msg.obj;
                        solveErrmsg(mErrMsg);
                        break;
                    case UPLOAD_FAIL:
                        // The confirm button was disabled in onClick, so every failure branch must
                        // make it clickable again or the user cannot retry.
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String errmsg = (String) msg.obj;
                        if (!TextUtils.isEmpty(errmsg)) {
                            showToast(errmsg);
                        } else {
                            showToast(getString(R.string.photo_upload_fail));
                        }
                        break;
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;
                    case 65536:
                        //获取接口数据异常
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast(getString(R.string.server_data_parse_exception));
                        break;
                }
            }
        };
    }

    /**
     * If the message equals the token-expiry text, fetches a new token, stores it in DemoCache and
     * runs submit() again. Any other non-empty message re-enables the button and hides the loading
     * view before showing a toast. An empty message only re-enables the button and hides the
     * loading view.
     */
    private void solveErrmsg(String errmsg) {
        // After onDestroy nothing here may touch views, so the method returns at once.
        if (isDestroyed)
            return;
        if (!TextUtils.isEmpty(errmsg)) {
            if (errmsg.equals("token已过期")) {
                CommonUtils.getToken(new CommonUtils.TokenValidate() {
                    @Override
                    public void onTokenSuccess(String token) {
                        // The token callback can arrive after the screen is closed, so it checks
                        // the destroyed flag before storing the token and resubmitting.
                        if (isDestroyed)
                            return;
                        DemoCache.setToken(token);
                        submit();
                    }

                    @Override
                    public void onTokenFail(String msg) {
                        if (isDestroyed)
                            return;
                        if (!TextUtils.isEmpty(msg)) {
                            dissWeiXinLoading();
                            mSure.setClickable(true);
                            CommonUtils.showToast(ImproveInfoActivityForSubei.this, msg);
                        }
                    }
                }, false, true, this, MyApplication.getInstance().accountID, "4.0.30");
            } else {
                mSure.setClickable(true);
                dissWeiXinLoading();
                Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            mSure.setClickable(true);
            dissWeiXinLoading();
        }
    }

    /**
     * The title depends only on whether a "supplement" extra is present, not on its value.
     */
    @Override
    protected void findViewById() {
        myGridView = (RecyclerView) findViewById(R.id.choose_pics_grid);
        mBack = findViewById(R.id.v_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        if (getIntent().hasExtra("supplement"))
            mTitle.setText(R.string.supplement_doc);
        else
            mTitle.setText(R.string.edit_doc);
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
        mSharedPreferences = getSharedPreferences("mycloud",
                Activity.MODE_PRIVATE);
        // Creates the recognizer and its dialog; the language and accent set here are the starting
        // values, and setParam sets them again before each dictation.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");

        iatDialog = new RecognizerDialog(mContext,
                mInitListener);
        mDataList = new ArrayList<String>();


        myGridView.setLayoutManager(new GridLayoutManager(this,4));
        myGridView.addItemDecoration(new GridItemDecoration(this));
        // The adapter is created on mDataList before the intent images are added; because both
        // share the same list, the addAll below still shows up once setAdapter runs.
        adapter = new PatientChoosePicsGridAdapter(mContext,mDataList);

        if (pics != null){
            mDataList.addAll(pics);
        }
        if (!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            // Puts the caret at the end of the prefilled text.
            mCaseDes.setSelection(mCaseDes.getText().length());
        }
        adapter.setOnItemClickListener(new GridOnItemClickListener());
        myGridView.setAdapter(adapter);
    }

    /**
     * 照片选择监听*
     */
    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {

        /**
         * For the add tile, the picker opens only if the storage permission is already granted;
         * otherwise the permission request is made and the picker opens from
         * onRequestPermissionsResult. Any other tile opens the viewer at its position.
         */
        @Override
        public void OnItemClick(View view, int position, boolean isAddButton) {
            if (isAddButton) {
                if (hasReadPermmission())goChoosePicture();
            } else {
                viewImage(position);
            }
        }

    }
    /**
     * Results other than RESULT_OK are ignored. Paths returned by the picker are appended to the
     * end of mDataList, which keeps local paths after the remote URLs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            if (requestCode == REQUEST_IMAGE) {
                List<String> pathList = Matisse.obtainPathResult(data);
                if (pathList != null && pathList.size() > 0 ) {
                    mDataList.addAll(pathList);
                }
                adapter.notifyDataSetChanged();
            }else if (requestCode == DELETE_IMAGE){
                ArrayList<String> mDeletedList = data.getStringArrayListExtra("mDeletedList");
                // If the deleted count equals the list size, the whole list is cleared. Otherwise
                // each deleted path is found with indexOf and removed; for example, with [a,b,c]
                // and deleted [b], index 1 is removed and notifyItemRemoved(1) is sent.
                if (mDeletedList.size() ==mDataList.size() ) {
                    mDataList.clear();
                    adapter.notifyDataSetChanged();
                } else if (mDeletedList.size() != 0 && mDeletedList.size()<mDataList.size()){
                    for (String s:mDeletedList) {
                        int i = mDataList.indexOf(s);
                        mDataList.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the local paths at the tail of mDataList and then writes each result back over its
     * slot. urlList is a subList view of mDataList; set() on the backing list is not a structural
     * change, so the view stays valid.
     */
    protected void uploadingMypics(final List<String> urlList) {
       if (NetworkUtil.getNetworkConnectionStatus(this)) {
               showWeiXinLoading();
              CommonUtils.upLoadMultiImages(urlList, new CommonUtils.MultiPicCallBack() {
                   // The callback returns early if this reference has been cleared.
                   private WeakReference<Context> contextWeakReference = new WeakReference<Context>(ImproveInfoActivityForSubei.this);
                   @Override
                  public void resultCall(Map<Integer, String> resultList) {
                       if (contextWeakReference.get() == null)return;
                       // The offset is the mDataList size minus the urlList size. For example, a
                       // size of 5 with 2 local paths gives offset 3: slot 3 gets result key 0 and
                       // slot 4 gets key 1. The later submit() then sees a remote URL as the last
                       // entry and posts directly.
                       for (int i = mDataList.size() - urlList.size(); i < mDataList.size(); i++) {
                           mDataList.set(i,resultList.get(i-(mDataList.size() - urlList.size())));
                      }
                      submit();
                   }
                   @Override
                   public void resultError(ClientException clientExcepion, ServiceException serviceException){
                       // On failure, the button is re-enabled, the loading view is hidden, and
                       // each exception message that is present is toasted separately.
                       if (contextWeakReference.get() == null)return;
                       mSure.setClickable(true);
                       dissWeiXinLoading();
                       if (clientExcepion != null&&!TextUtils.isEmpty(clientExcepion.getMessage())) {
                           CommonUtils.showToast(ImproveInfoActivityForSubei.this,clientExcepion.getMessage());
                       }
                       if (serviceException != null&&!TextUtils.isEmpty(serviceException.getMessage())) {
                           CommonUtils.showToast(ImproveInfoActivityForSubei.this,serviceException.getMessage());
                       }
                   }
               });
        } else {
            // When offline, the loading view was never shown here, so only the button is restored
            // and the busy message shown.
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }
    }

    /**
     * Requires text or at least one image, then sends only what changed: a null argument means
     * that part is left unchanged. Local images are uploaded first, and that upload calls submit()
     * again. For example, if only the text was edited, submitToServer gets the text and null
     * images. Every branch that starts no async work re-enables the button.
     */
    private void submit() {
        if (editTextEmpty() && imageEmpty()) {
            CommonUtils.showToast(this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);
        } else {
            if (hasAnyChange()) {
                if (hasLocalImage()) {
                    uploadingMypics(getLocalImageList());
                } else {
                    if (textChange() && imageChange())
                        submitToServer(getText(), getImage());
                    else if (textChange() && !imageChange()) {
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

    /**
     * Returns the view from the first '/'-prefixed entry to the end. It is called only when
     * hasLocalImage is true, so the last entry starts with '/' and the loop finds a match at least
     * there.
     */
    private List<String> getLocalImageList() {
        for(int i = 0; i < mDataList.size(); i++) {
            String str = mDataList.get(i);
            if (str.charAt(0) == '/')
                return mDataList.subList(i,mDataList.size());
        }
        return null;
    }

    /**
     * An empty list is sent as an empty string, which lets a submit clear every image; otherwise
     * the value is a subList view over all entries.
     */
    private Object getImage() {
        return mDataList.size() == 0 ? "" :  mDataList.subList(0,mDataList.size());
    }

    private String getText() {
        return editTextEmpty() ? "" : mCaseDes.getText().toString();
    }

    /**
     * Compares the normalized text with the baseline, so a field holding only spaces matches an
     * empty baseline.
     */
    private boolean textChange() {
        String editContent = editTextEmpty() ? "" : mCaseDes.getText().toString();
        return !textDes.equals(editContent);
    }

        private boolean hasAnyChange() {
            return textChange() || imageChange();
        }

        private boolean editTextEmpty() {
            // Only space characters are removed, so text made of newlines or tabs still counts as
            // content.
            return mCaseDes.getText().toString().replaceAll(" ", "").equals("") ;
        }

        private boolean imageEmpty() {
            return mDataList.size() == 0;
        }

        /**
         * A size difference counts as a change. When the sizes match, only the final entries of
         * the two lists are compared; for example, [a,b] against [c,b] returns false.
         */
        private boolean imageChange() {
            if (pics.size() != mDataList.size())
                return true;
            else {
                return pics.size() > 0 ? !pics.get(pics.size()-1).equals(mDataList.get(mDataList.size() - 1)): false;
            }
        }

        private boolean hasLocalImage() {
            // Only the last entry is checked, because picked local paths are always appended after
            // the existing URLs.
            return mDataList.size() > 0 ? mDataList.get(mDataList.size() -1).charAt(0) == '/' : false;
        }

        @Override
        protected boolean dialogCancelOutSide() {
            return false;
        }

        /**
         * Builds a non-cancelable dialog whose width is set to 60% of the screen width, for
         * example 648 px on a 1080 px screen. A null or empty message falls back to the default
         * sending text.
         */
        public Dialog createRequestDialog(Context context, String msg) {

            Dialog dialog = new Dialog(context, R.style.dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_layout);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width=(int) (getResources().getDisplayMetrics().widthPixels * 0.6);
            TextView tvLoad = (TextView) dialog.findViewById(R.id.tvLoad);

            if (msg == null || msg.length() == 0) {
                tvLoad.setText(R.string.sending_request);
            } else {
                tvLoad.setText(msg);
            }
            return dialog;
        }

        /**
         * Cancelling the previous toast makes quick successive messages replace each other instead
         * of queuing.
         */
        private void showToast(String text) {

            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(this,text, Toast.LENGTH_SHORT);
            mToast.show();
        }

        /**
         * Needs a network connection and then a fresh token. The NetTool call runs on a
         * ThreadPoolManager thread and reports through mHandler with ADDTASKINFOSUCCESS or
         * ADDTASKINFOFAIL. A null content or null images argument marks that part as unchanged.
         */
        private void submitToServer(final String content, final Object images) {
            if (NetworkUtil.getNetworkConnectionStatus(this)) {
                showWeiXinLoading();

                CommonUtils.getToken(new CommonUtils.TokenValidate() {
                    @Override
                    public void onTokenSuccess(String token) {
                        // The token can arrive after the screen is closed; in that case nothing is
                        // queued.
                        if (isDestroyed)
                            return;
                        DemoCache.setToken(token);
                        ThreadPoolManager.getInstance()
                                .addTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (forYueyue) {
                                            NetTool
                                                    .getInstance()
                                                    .addSubeiTaskDetailForYuYue(
                                                            ImproveInfoActivityForSubei.this,
                                                            yuYueCheckId,
                                                            yuYueMedicalNo,
                                                            content,
                                                            images,
                                                            mHandler
                                                    );
                                        } else {
                                            NetTool
                                                    .getInstance()
                                                    .addSubeiTaskDetail(
                                                            ImproveInfoActivityForSubei.this,
                                                            type,
                                                            mTaskId,
                                                            content,
                                                            images,
                                                            null,
                                                            dataid,
                                                            mHandler
                                                    );
                                        }

                                    }
                                });
                    }

                    @Override
                    public void onTokenFail(String msg) {
                        if (isDestroyed)
                            return;
                        // With an empty failure message, neither the loading view nor the button
                        // is restored here.
                        if (!TextUtils.isEmpty(msg)) {
                            dissWeiXinLoading();
                            mSure.setClickable(true);
                            CommonUtils.showToast(ImproveInfoActivityForSubei.this, msg);
                        }
                    }
                }, false, false, this, MyApplication.getInstance().accountID, "4.0.30");

            } else {
                dissWeiXinLoading();
                mSure.setClickable(true);
                CommonUtils.showToast(this, getString(R.string.net_is_busy));
            }
        }


        /**
         * Called at the start of every click, so the soft keyboard is closed before dialogs or
         * other screens open.
         */
        protected void hideKeyboard() {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null)
                return;
            imm.hideSoftInputFromWindow(mCaseDes.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        /**
         * Passes the whole list and the tapped index. The viewer's deleted paths return to
         * onActivityResult under DELETE_IMAGE.
         */
        private void viewImage(int position) {
            Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
            intent.putStringArrayListExtra("image_urls", mDataList);
            intent.putExtra("image_index", position);
            startActivityForResult(intent, DELETE_IMAGE);
        }

        /**
         * On API 23 and above, if read access is missing, asks for both read and write storage and
         * returns false. The grant then arrives under REQUEST_PERMISSION and opens the picker.
         */
        private boolean hasReadPermmission() {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                        return false;
                    }
                }
                return true;

        }

    private void goChoosePicture() {
        // The grid holds at most 12 images; maxSelectable below limits a single pick to the
        // remaining room, for example 3 more when 9 are already present.
        if (mDataList.size() >= 12) {
            CommonUtils.showToast(this,getString(R.string.max_tips));
            return;
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .showSingleMediaType(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true,"com.gartaro.mingjiaonline_doctor.fileprovider","test"))
                .addFilter(new GifSizeFilter(320,320,5*1024*1024))
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                .setOnSelectedListener((uriList, pathList) -> {
                    Log.e("onSelected", "onSelected: pathList=" + pathList);
                })
                .setOnCheckedListener(isChecked -> {
                    Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                })
                /*
                 * 设置主题
                 * */
                .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                //最大选择数
                .maxSelectable(12 - (mDataList == null ? 0:mDataList.size()))
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                //自动方向
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                //缩略图尺寸
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(REQUEST_IMAGE);
    }
    /**
     * Disabling the confirm button before submit() blocks double submissions until a result or
     * failure path makes it clickable again.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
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

    /**
     * Clears the fragments of the previous session, applies the current preferences through
     * setParam, then shows the dialog, whose listener receives the results.
     */
    private void recordVoice(){

        // 清空听写结果
        mIatResults.clear();
        // 设置参数
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        // 显示听写对话框
        iatDialog.show();

    }


    /**
     * On API 23 and above, requests RECORD_AUDIO if it is missing. When it is granted,
     * onRequestPermissionsResult calls this method again, and this time it records.
     */
    private void getVoicePress(){
        if (Build.VERSION.SDK_INT > 22){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        VOICE_OK);

            } else {
                recordVoice();
            }
        }else {
            recordVoice();
        }

    }

    private int VOICE_OK=998;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; for the storage request that is
        // READ_EXTERNAL_STORAGE, the permission hasReadPermmission tests.
        if (requestCode == VOICE_OK) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                getVoicePress();

            }
        }else if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goChoosePicture();
            }
        }
    }
    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each partial or final result goes to printResult, so the text grows fragment by fragment
        // while the user speaks.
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
     * Parses this fragment's text and stores it under its "sn" field. If the JSON cannot be
     * parsed, sn stays null, which a LinkedHashMap still accepts as a key. Only the current
     * fragment is appended to the description, so text already typed is kept.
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
     * Sets the flag first, so callbacks still in flight return early; then closes the dialog and
     * cancels and releases the recognizer.
     */
    @Override
    protected void onDestroy() {
        this.isDestroyed = true;
        if (iatDialog != null) {
            iatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }
    /**
     * Set in onDestroy and read by the token callbacks and solveErrmsg before they touch any
     * views.
     */
    private boolean isDestroyed;

    /**
     * Builds a cloud session with JSON results. A stored language of "en_us" selects English; any
     * other value selects Chinese and is used as the accent, defaulting to "mandarin". Silence
     * timeouts default to 4000 ms before speech and 1000 ms after it, and punctuation defaults to
     * "1".
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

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

        // 设置音频格式和保存路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recorded audio is saved as a wav file under the external storage root.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }

}
