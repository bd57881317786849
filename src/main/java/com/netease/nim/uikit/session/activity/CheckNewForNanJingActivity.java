/*
 * Lets the user edit one record of a task: a subtype picked from a list, a free-text description
 * that can be typed or dictated through the speech recognizer, and up to 12 images. The starting
 * values come from the launching intent and are kept as a snapshot (textDes, pics, mSubTypeId),
 * which submit() compares against the current screen state to decide what to send. Tapping the
 * confirm button disables it and calls submit(). If local images are present they are uploaded
 * first and their paths replaced by the returned URLs, and submit() then runs again. The server
 * call runs on a pool thread and reports back through mHandler, which either re-enables the button
 * or finishes with a result. mDataList is shared by the grid adapter, the upload callback, the
 * handler and the change checks.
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
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.ProvinceActivity;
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
 * 上传检査/化验单  南京定制
 */
public class CheckNewForNanJingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the speech recognizer's initialization log lines.
     */
    private static final String TAG = "CheckNewActivity";
    private View mBack;//返回
    private TextView mTitle;//title
    private TextView mSure;//发布
    private TextView mtvSelectDatatype;//资料子类型
    private RelativeLayout mchoose_check_type;//选择资料子类型

    private RecyclerView myGridView;//大布局
    private EditText mCaseDes;//文字手输


    private Toast mToast;
    /**
     * Images on screen, in display order. Entries that start with '/' are treated as local file
     * paths and all others as already uploaded. The adapter holds this same list instance, so
     * every change to it is followed by a notify call.
     */
    private ArrayList<String> mDataList;//添加照片的集合
    private PatientChoosePicsGridAdapter adapter;//适配器

    /**
     * UPLOAD_PIC_TIME_OUT, ADD_CASE_SUCCESS and ADD_CASE_FAIL are message codes handled by
     * mHandler. REQUEST_IMAGE, DELETE_IMAGE and SELECT_DATATYPE are request codes matched in
     * onActivityResult.
     */
    public static final int UPLOAD_PIC_TIME_OUT = 25;//图片上传超时
    public static final int SELECT_DATATYPE = 55;//选择资料类型
    public static final int REQUEST_IMAGE = 2;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    public static final int DELETE_IMAGE = 13;
    public static final int TIME_OUT = 99;

    private String mTaskId;//任务ID
    private String type;//类型
    private Handler mHandler;

    private String dataid;
    /**
     * Chooses which NetTool call submitToServer makes, and together with the needResult extra
     * decides whether the edited values are put on the result intent.
     */
    private boolean forTransfer = false;//转诊过来单独处理
    /**
     * Snapshot of the images passed in. It is not changed after loading, and imageChange compares
     * the current list against it.
     */
    private List<String> pics;
    /**
     * Snapshot of the starting text, set to "" when missing so that textChange can call equals on
     * it without a null check.
     */
    private String textDes;

    /**
     * Currently selected subtype id. It starts equal to mSubTypeId, and checkSubtypeChange reports
     * a change once the two differ.
     */
    private String mSelectDatatypeId;//选择的资料子类型id
    private localDatas mLocalDatas;//保存的资料数据
    /**
     * The launching intent, kept so findViewById can read subTypeName and so the success branch
     * can reuse it as the result intent.
     */
    private Intent intent;
    private ScreenUtil mUtil;

    /**
     * Reads every extra and builds the handler. findViewById reads the intent field, so this
     * method has to run before it.
     */
    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_chck_new);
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
            // Original and current subtype start out the same, so an untouched subtype never
            // counts as a change.
            mSubTypeId = mSelectDatatypeId = intent.getStringExtra("subTypeId");
        }
        if (TextUtils.isEmpty(textDes)) {
            textDes = "";
        }
        // Sets both ids to "" when missing, so checkSubtypeChange compares two non-null strings.
        if (TextUtils.isEmpty(mSubTypeId)) {
            mSubTypeId = "";
            mSelectDatatypeId = "";
        }
        if (pics == null) {
            pics = new ArrayList<>();
        }
        // Handler with no explicit looper, bound to the thread that runs this method. NetTool and
        // the upload code post here from worker threads, so the UI is only touched from this
        // thread.
        mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Server rejected the submit: hide the loader, allow another tap and show the
                    // server's message.
                    case ADD_CASE_FAIL:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        String resultMsg = (String) msg.obj;
                        showToast(resultMsg);
                        break;
                    // The toast is skipped if the activity is already destroyed, but the result is
                    // still set and the activity finishes.
                    case ADD_CASE_SUCCESS:
                        if (!isDestroyed()) {
                            CommonUtils.showToast(CheckNewForNanJingActivity.this, getString(R.string.submmit_success), true);
                        }
                        dissWeiXinLoading();
                        // Only when both forTransfer and needResult are true does the caller get
                        // the edited text, image list, subtype id and subtype name back on the
                        // same intent it started with.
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
                    // Parse-failure code: re-enables the button and shows the generic parse error.
                    case 65536:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        CheckNewForNanJingActivity.this.showToast(getString(R.string.server_data_parse_exception));
                        break;
                    // Carries uploaded URLs. Removes as many trailing entries as URLs arrived,
                    // then appends the URLs and submits again. Example: [r1, /a, /b] with URLs
                    // [u1, u2] becomes [r1, u1, u2], and the next submit finds no local image.
                    case 100:
                        List urls = (List) msg.obj;
                        if (urls.size() > 0) {
                            for (int i = 0; i < urls.size(); i++) {
                                mDataList.remove(mDataList.size() - 1);
                            }
                            mDataList.addAll(urls);
                            submit();
                        }
                        break;
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;
                    // Photo upload failure: shows the server's message when it has one, otherwise
                    // a generic upload-failed text.
                    case 11:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String errorMsg = (String) msg.obj;
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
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
        myGridView = (RecyclerView) findViewById(R.id.choose_pics_grid);
        mBack = findViewById(R.id.v_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.edit_doc);
        mSure = (TextView) findViewById(R.id.tv_right);
        mSure.setText(R.string.queding_ok);
        mtvSelectDatatype = ((TextView) this.findViewById(R.id.tv_select_datatype));

        // Shows the subtype name passed in. The id for it was already copied in loadViewLayout.
        if (intent.hasExtra("subTypeName")) {
            mSubTypeName = intent.getStringExtra("subTypeName");
            mtvSelectDatatype.setText(mSubTypeName);
        }

        mchoose_check_type = (RelativeLayout) this.findViewById(R.id.rl_choose_check_type);
        mCaseDes = ((EditText) this.findViewById(R.id.et_case_des));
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
        // Preferences read by setParam for recognizer language, endpoint timeouts and punctuation.
        mSharedPreferences = getSharedPreferences("mycloud", MODE_PRIVATE);
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // Default recognizer settings. setParam overwrites them before every dictation.
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");

        // 初始化听写Dialog
        iatDialog = new RecognizerDialog(mContext, mInitListener);

        // The list is created here and handed to the adapter, so later code must mutate this
        // instance rather than replace it.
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
        adapter.setOnItemClickListener(new GridOnItemClickListener());
        myGridView.setAdapter(adapter);
        // Loads the subtype list off the main thread. mLocalDatas stays null until this finishes,
        // and the subtype chooser ignores taps until then.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                //加载资料 资料子类型数据
                mLocalDatas = CommonUtils.getLocalDatas(mContext, "");
            }
        });

    }


    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops any running dictation and releases the recognizer before the activity goes away.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode,
                                    final Intent data) {
        // Cancelled pickers and viewers return without changing anything.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // Newly picked files are local paths appended at the end, which keeps local
                    // entries after remote ones, as getLocalImageList and hasLocalImage expect.
                    List<String> pathList = Matisse.obtainPathResult(data);
                    if (pathList != null && pathList.size() > 0) {
                        mDataList.addAll(pathList);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case DELETE_IMAGE: // 删除图片
                    // The viewer returns the deleted image strings themselves. If the count
                    // matches the list size, the whole list is cleared. Otherwise each string is
                    // located with indexOf and removed, with a per-item notify so the grid
                    // animates.
                    ArrayList<String> SelectedItemsPositions = data.getStringArrayListExtra("mDeletedList");
                    if (SelectedItemsPositions.size() == mDataList.size()) {
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        if (SelectedItemsPositions.size() == 0)
                            break;
                        if (SelectedItemsPositions.size() < mDataList.size()) {
                            for (String str : SelectedItemsPositions) {
                                int index = mDataList.indexOf(str);
                                mDataList.remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                            break;
                        }
                    }
                    break;
                case SELECT_DATATYPE:
                    // The chooser returns the picked item under "cickDatatype". Its name is shown
                    // and its id becomes the current selection.
                    InfoDataBean datatypeBean = (InfoDataBean) data
                            .getParcelableExtra("cickDatatype");
                    mtvSelectDatatype.setText(datatypeBean.getItemName());
                    mSelectDatatypeId = datatypeBean.getItemId();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the local tail of mDataList, then swaps the returned URLs into place and calls
     * submit() again. When offline, it only re-enables the button.
     */
    protected void uploadingMypics(final List<String> imageUrls) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(imageUrls, new CommonUtils.MultiPicCallBack() {

                // Lets both callbacks return early once the activity is no longer reachable, so a
                // finished screen is not updated.
                private WeakReference<Context> contextWeakReference = new WeakReference<Context>(CheckNewForNanJingActivity.this);

                @Override
                public void resultCall(Map<Integer, String> fileResults) {
                    if (contextWeakReference.get() == null) {
                        return;
                    }
                    //此处并没有对服务器返回的结果进行校验
                    for (int index = (mDataList.size() - imageUrls.size()); index < mDataList.size(); index++) {
                        mDataList.set(index, fileResults.get(index - (mDataList.size() - imageUrls.size())));
                    }
                    submit();
                }

                @Override
                public void resultError(ClientException clientException, ServiceException serviceException) {
                    if (contextWeakReference.get() == null) {
                        return;
                    }
                    mSure.setClickable(true);
                    dissWeiXinLoading();
                    if (clientException != null && !TextUtils.isEmpty(clientException.getMessage())) {
                        CommonUtils.showToast(CheckNewForNanJingActivity.this, clientException.getMessage());
                    }
                    if (serviceException != null && !TextUtils.isEmpty(serviceException.getMessage())) {
                        CommonUtils.showToast(CheckNewForNanJingActivity.this, serviceException.getMessage());
                    }
                }
            });

        } else {
            mSure.setClickable(true);
            CommonUtils.showToast(this, getString(R.string.net_is_busy));
        }

    }


    /**
     * Builds a non-cancellable loading dialog that is 60% of the screen width, with a default text
     * when msg is null or empty.
     */
    public Dialog createRequestDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.getWindow().getAttributes().width = (int) (mUtil.getWidth() * 0.6);
        TextView tvLoad = (TextView) dialog.findViewById(R.id.tvLoad);
        if (msg == null || msg.length() == 0) {
            tvLoad.setText(R.string.sending_request);
        } else {
            tvLoad.setText(msg);
        }
        return dialog;
    }

    /**
     * Cancels the previous toast, so quick successive messages replace each other instead of
     * queueing.
     */
    private void showToast(String string) {
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
        mToast.show();

    }

    /**
     * Validates and dispatches the submit. A missing subtype, or empty text plus no images, is
     * refused. Unchanged content with an unchanged subtype is refused too. Every refusal
     * re-enables the button, and every other path starts async work whose outcome re-enables it or
     * finishes the activity.
     */
    private void submit() {
        if (!checkTypeSeleted()) {//未选择资料子类型
            CommonUtils.showToast(this, getString(R.string.not_choose_check_project));
            mSure.setClickable(true);
        } else if (editTextEmpty() && imageEmpty()) {//资料文字和图片为空
            CommonUtils.showToast(this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);
        } else {
            // A null argument to submitToServer means that part is unchanged. When hasAnyChange is
            // true, at least one of the three branches below always runs.
            if (hasAnyChange()) {
                if (hasLocalImage()) {//添加了本地图片
                    uploadingMypics(getLocalImageList());
                } else {//没有添加新的图片
                    //查看文本是否有改变
                    if (textChange() && imageChange()) {
                        submitToServer(getText(), getImage());
                    } else if (textChange()) {
                        submitToServer(getText(), null);
                    } else if (imageChange()) {
                        submitToServer(null, getImage());
                    }
                }
            } else {
                // Only the subtype changed, so both text and images are sent as null.
                if (checkSubtypeChange()) {//资料内容正文和图片都没改变，检查资料类型是否更改了
                    submitToServer(null, null);
                } else {
                    CommonUtils.showToast(this, getString(R.string.doc_no_change));
                    mSure.setClickable(true);
                }
            }
        }

    }


    /**
     * Original subtype id and name from the intent, kept for comparison and display.
     */
    private String mSubTypeId;
    private String mSubTypeName;

    private boolean checkTypeSeleted() {
        return !TextUtils.isEmpty(mSelectDatatypeId);
    }

    /**
     * images is "" when the list is empty, otherwise a list view, or null when unchanged. The
     * request runs on a pool thread and reports only through mHandler.
     */
    private void submitToServer(final String text, final Object images) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            ThreadPoolManager.getInstance().addTask(new Runnable() {

                @Override
                public void run() {
                    if (forTransfer) {
                        NetTool.getInstance().addTransferTaskData(CheckNewForNanJingActivity.this, mTaskId, type, mSelectDatatypeId, text, images, dataid, mHandler);
                    } else {
                        NetTool.getInstance().doctorAddDetailToTaskForCheckForNanJing(CheckNewForNanJingActivity.this, type, mSelectDatatypeId, mTaskId, text, images, dataid, "", "", "", "", "", "", "", "", mHandler);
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
     * Returns a live subList view from the first local entry to the end. It is only called after
     * hasLocalImage confirmed that the last entry is local, so the loop finds an entry.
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
     * Text that is blank apart from spaces is sent as "".
     */
    private String getText() {
        String text = "";
        if (editTextEmpty()) {
        } else {
            text = mCaseDes.getText().toString();
        }
        return text;
    }

    /**
     * Sends "" for no images, otherwise a view over the whole list.
     */
    private Object getImage() {
        if (mDataList.size() == 0) {
            return "";
        }
        return mDataList.subList(0, mDataList.size());
    }

    private boolean hasAnyChange() {
        return textChange() || imageChange();
    }

    /**
     * Blank input counts as "", so if the original was "" and the user typed only spaces, no
     * change is reported.
     */
    private boolean textChange() {
        String text = "";
        if (editTextEmpty()) {
        } else {
            text = mCaseDes.getText().toString();
        }
        if (!textDes.equals(text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only space characters are stripped, so tabs or line breaks count as content.
     */
    private boolean editTextEmpty() {
        return mCaseDes.getText().toString().replaceAll(" ", "").equals("");
    }

    private boolean imageEmpty() {
        return mDataList.size() == 0;
    }

    /**
     * A size difference always counts as a change. With equal sizes only the last entries are
     * compared: pics [a, b] against [a, c] is a change, while [c, b] is not.
     */
    private boolean imageChange() {
        if (pics.size() != mDataList.size()) {
            return true;
        } else {
            if (pics.size() > 0) {
                if (!pics.get(pics.size() - 1).equals(mDataList.get(mDataList.size() - 1))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Decides by the last entry alone, because local paths are always appended after remote
     * entries.
     */
    private boolean hasLocalImage() {
        if ((mDataList.size() > 0)
                && (mDataList.get(mDataList.size() - 1).charAt(0) == '/'))
            return true;
        return false;
    }

    /**
     * 资料子类型是否更改了
     *
     * @return true 更改了
     * false 没更改
     */
    private boolean checkSubtypeChange() {
        // Both ids are non-null strings because loadViewLayout sets them to "" when missing.
        if (mSubTypeId.equals(mSelectDatatypeId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns quietly if the input service is unavailable.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mCaseDes.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Opens the full list at the tapped position. The DELETE_IMAGE request code routes any
     * deletions back to onActivityResult.
     */
    private void viewImage(int position) {
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
        intent.putStringArrayListExtra("image_urls", mDataList);
        intent.putExtra("image_index", position);
        startActivityForResult(intent, DELETE_IMAGE);
    }

    /**
     * Grid clicks: the add cell opens the Matisse picker and any other cell opens the viewer.
     */
    private class GridOnItemClickListener implements PatientChoosePicsGridAdapter.OnItemClickListener {
        @Override
        public void OnItemClick(View view, int position, boolean isAddButton) {
            if (isAddButton) {
                // The cap is 12 images in total, and the picker allows only the remaining slots.
                // Example: with 5 images, at most 7 can be picked.
                if (mDataList.size() >= 12) {
                    CommonUtils.showToast(CheckNewForNanJingActivity.this, getString(R.string.max_tips));
                    return;
                }
                //用户点击了图片添加按钮
                Matisse.from(CheckNewForNanJingActivity.this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(false)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.gartaro.mingjiaonline_doctor.fileprovider", "test"))
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K)).gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                        .setOnSelectedListener((uriList, pathList) -> {
                            // The picker's selection and check callbacks only log.
                            Log.e("onSelected", "onSelected: pathList=" + pathList);
                        })
                        .setOnCheckedListener(isChecked -> {
                            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                        })
                        .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                        .maxSelectable(12 - (mDataList == null ? 0 : mDataList.size()))
                        .gridExpectedSize(
                                getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showPreview(false)
                        .forResult(REQUEST_IMAGE);

            } else {
                //用户点击了查看图片
                viewImage(position);
            }
        }
    }

    /**
     * Hides the keyboard on every click before dispatching.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId())
        {
            //点击到了语音输入按钮
            case R.id.iv_voice:
                getVoicePress();

                break;
            case R.id.rl_choose_check_type://选择检查项目
                // The subtype list is still loading, so the tap is ignored.
                if (mLocalDatas == null) {
                    return;
                }

                ArrayList<InfoDataBean> datatypeData = mLocalDatas.getDatatypes();
                Intent datatypeIntent = new Intent();
                datatypeIntent.putExtra("type", "datatype");
                // Passes the current selection so the chooser can mark it.
                if (!TextUtils.isEmpty(mSelectDatatypeId)) {
                    datatypeIntent.putExtra("datatypeId", mSelectDatatypeId);
                }
                datatypeIntent.putParcelableArrayListExtra("datatypes", datatypeData);
                datatypeIntent.setClass(mContext, ProvinceActivity.class);
                startActivityForResult(datatypeIntent, SELECT_DATATYPE);
                break;
            //点击了右上角的发布按钮
            case R.id.tv_right:
                // Disabled before submitting to block double submits. Each failure path in submit,
                // the upload code and the handler turns it back on.
                mSure.setClickable(false);

                submit();
                break;
            //点击了左上角的返回按钮
            case R.id.v_back:
                onBackPressed();
                break;
        }

    }



    /**
     * Dictation dialog; its listener is attached each time in recordVoice.
     */
    private RecognizerDialog iatDialog;
    /**
     * 用HashMap存储听写结果
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 引擎类型
    private String mEngineType = "cloud";
    // 语音听写对象
    private SpeechRecognizer mIat;
    /**
     * Opened in processLogic. setParam uses it, so it must be set before any dictation starts.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {
        // Logs the init code and also logs when it is not SUCCESS. No other handling.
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

    /**
     * Clears the stored fragments, reapplies parameters and shows the dialog for a new dictation.
     */
    private void recordVoice() {
        mIatResults.clear();
        // 设置参数
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    private void getVoicePress() {
        // Runtime permissions exist from API 23, so older versions record straight away.
        if (Build.VERSION.SDK_INT > 22) {

            int hasWriteSDPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (hasWriteSDPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
                return;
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
        if (requestCode == VOICE_OK) {


            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getVoicePress();

            return;
        }

    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Runs once per recognized fragment, and each one goes through printResult whether or not
        // isLast is set.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);

        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Shows the recognizer's error text.
            showToast(error.getPlainDescription(true));
        }

    };


    /**
     * Parses the text of one fragment and stores it under the "sn" value from the JSON. If parsing
     * fails, sn stays null and is used as the key.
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

        // 将本次识别结果追加到已输入的文字后
        // Only the current fragment is appended to the field, so fragments accumulate in the text
        // as they arrive.
        mCaseDes.setText(mCaseDes.getText().append(text).toString());
        // Puts the cursor at the end so the next typed or dictated text follows the inserted
        // fragment.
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

        // Language comes from the preferences, defaulting to "mandarin". "en_us" selects English,
        // and any other value selects Chinese with that value as the accent.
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

        // 设置音频保存路径和格式
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Recorded audio is saved as WAV under the msc folder of external storage.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }


}
