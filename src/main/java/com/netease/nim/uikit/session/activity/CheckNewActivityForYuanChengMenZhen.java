/*
 * Lets the user edit a document entry (a text description, up to 12 images and a chosen data type)
 * and submit only what changed, for a remote-consultation task or, with "forTransfer", as transfer
 * task data. On confirm, submit() validates the input and compares it with the values passed in
 * the launching intent. Locally picked images, stored as paths starting with '/', are uploaded
 * first; their returned URLs replace those paths and submit() runs again. The network call runs on
 * a thread pool and reports back through mHandler, which finishes the screen or re-enables the
 * confirm button. A speech recognizer can append dictated text to the description.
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
import com.gartaro.dialog.OperateDialog;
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

public class CheckNewActivityForYuanChengMenZhen extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CheckNewActivity";
    /**
     * Request code for the image picker; its result appends the picked local paths to the end of
     * mDataList.
     */
    public static final int REQUEST_IMAGE = 2;
    /**
     * Request code for ProvinceActivity, which returns the chosen data type as an InfoDataBean.
     */
    public static final int SELECT_DATATYPE = 55;
    private View mBack;
    private RecyclerView myGridView;
    private TextView mTitle;
    private TextView mSure;
    private EditText mCaseDes;
    /**
     * Current image list shown in the grid: remote URLs first, then local paths (starting with
     * '/') appended by the picker; uploading swaps the trailing local paths for URLs.
     */
    private ArrayList<String> mDataList;
    private PatientChoosePicsGridAdapter adapter;
    /**
     * Task type from the launching intent, passed unchanged to both server calls.
     */
    private String type;
    private Intent intent;
    private String textDes;
    /**
     * Images the entry had when opened; imageChange() compares mDataList against it, and it is
     * never null after loadViewLayout.
     */
    private List<String> pics;
    /**
     * Data type id the entry had when opened ("" if none), compared with mSelectDatatypeId to
     * detect a type-only change.
     */
    private String mSubTypeId;
    private String mSubTypeName;
    private ScreenUtil mUtil;
    private RelativeLayout mchoose_check_type;
    private TextView mtvSelectDatatype;
    private String mTaskId;
    private Handler mHandler;

    /**
     * Handler message codes; ADD_CASE_FAIL carries its error text in msg.obj. DELETE_IMAGE is
     * instead a request code for the photo viewer.
     */
    public static final int ADD_CASE_SUCCESS = 0xF;
    public static final int ADD_CASE_FAIL = 0x10;
    public static final int TIME_OUT = 0x63;
    public static final int UPLOAD_PIC_TIME_OUT = 0x19;
    public static final int DELETE_IMAGE = 0xD;
    /**
     * Chooses the endpoint in submitToServer: transfer task data when true, task detail otherwise.
     */
    private boolean forTransfer;
    private String dataid;
    /**
     * Currently selected data type id; starts equal to mSubTypeId and changes when a type is
     * picked. submit() refuses to proceed while it is empty.
     */
    private String mSelectDatatypeId;
    /**
     * Filled on a background thread in processLogic; until then, tapping the type row does
     * nothing.
     */
    private localDatas mLocalDatas;

    @Override
    protected void loadViewLayout() {
        // Reads every launch extra here; findViewById() later reads "subTypeName" from the intent
        // field assigned below, so this must run first.
        setSystemUIVisibility();
        setContentView(R.layout.activity_chck_new);
        type = getIntent().getStringExtra("type");
        mTaskId = getIntent().getStringExtra("taskid");
        if(getIntent().hasExtra("dataid")){
            dataid=getIntent().getStringExtra("dataid");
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
            mSubTypeId = intent.getStringExtra("subTypeId");
            mSelectDatatypeId=mSubTypeId;
        }

        // Normalises missing extras to "" and an empty list, so the equals() comparisons in
        // textChange() and checkSubtypeChange() never see null.
        if(TextUtils.isEmpty(textDes)){
            textDes="";
        }
        if(TextUtils.isEmpty(mSubTypeId)){
            mSubTypeId="";
            mSelectDatatypeId="";
        }
        if (pics == null) {
            pics = new ArrayList<>();
        }
        // Receives result codes from the NetTool calls, which are given this handler. Each failure
        // path re-enables mSure, because onClick disables it to block a second submission.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case ADD_CASE_SUCCESS:
                        //添加到任务
                        if(!isDestroyed()){
                            CommonUtils.showToast(CheckNewActivityForYuanChengMenZhen.this, getString(R.string.submmit_success),true);
                        }
                        dissWeiXinLoading();
                        // Only when the launcher asked for both transfer mode and a result does it
                        // send back the edited text, the final image list (now URLs), the type id
                        // and the type name. Otherwise only RESULT_OK is returned.
                        if(getIntent().getBooleanExtra("forTransfer",false)&&getIntent().getBooleanExtra("needResult",false)){
                            intent.putExtra("text",getText());
                            intent.putStringArrayListExtra("pics",mDataList);
                            intent.putExtra("subTypeId",mSelectDatatypeId);
                            intent.putExtra("subTypeName",mtvSelectDatatype.getText().toString());
                            setResult(RESULT_OK,intent);
                        }else{
                            setResult(RESULT_OK);
                        }
                        finish();
                        break;
                    case ADD_CASE_FAIL:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast((String) msg.obj);
                        break;
                    // Server data could not be parsed.
                    case 0x10000:
                        dissWeiXinLoading();
                        mSure.setClickable(true);
                        showToast(getString(R.string.server_data_parse_exception));
                        break;
                    case UPLOAD_PIC_TIME_OUT:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        showToast(getString(R.string.upload_photo_time_out_upload_again));
                        break;
                    // Upload failure; shows the message in msg.obj, or a generic photo-upload
                    // failure text if it is empty.
                    case 11:
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        String errorMsg = (String) msg.obj;
                        if(!TextUtils.isEmpty(errorMsg)){
                            showToast(errorMsg);
                        }else{
                            showToast(getString(R.string.photo_upload_fail));
                        }
                        break;
                    // Replaces the last N entries of mDataList with the N returned paths and
                    // resubmits. For example, with 5 entries and 2 paths returned, entries 3 and 4
                    // are removed and the two paths appended. An empty list does nothing.
                    case 100:
                        List<String> filepaths=(List<String>) msg.obj;
                        if(filepaths.size()>0){
                            for(int i=0;i<filepaths.size();i++){
                                mDataList.remove(mDataList.size()-1);
                            }
                            mDataList.addAll(filepaths);
                            submit();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void findViewById() {
        // Uses the intent field set in loadViewLayout to show the initial data type name.
        myGridView = ((RecyclerView) findViewById(R.id.choose_pics_grid));
        mBack = findViewById(R.id.v_back);
        mTitle = ((TextView) findViewById(R.id.tv_title));
        mTitle.setText(R.string.edit_doc);
        mSure = ((TextView) findViewById(R.id.tv_right));
        mSure.setText(R.string.queding_ok);
        mtvSelectDatatype = ((TextView) findViewById(R.id.tv_select_datatype));
        if (intent.hasExtra("subTypeName")) {
            mSubTypeName = intent.getStringExtra("subTypeName");
            mtvSelectDatatype.setText(mSubTypeName);
        }
        mchoose_check_type = ((RelativeLayout) findViewById(R.id.rl_choose_check_type));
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
        // Preferences read by setParam() for the recognizer language, endpoint timeouts and
        // punctuation.
        mSharedPreferences = getSharedPreferences("mycloud", Activity.MODE_PRIVATE);
        // The same listener logs initialisation results for both the recognizer and its dialog.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
         //设置听写参数
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
        iatDialog = new RecognizerDialog(mContext, mInitListener);
        // mDataList is created here, not in loadViewLayout, so the handler and all image checks
        // depend on this method having run.
        mDataList = new ArrayList<>();
        myGridView.setLayoutManager(new GridLayoutManager(this,4));
        myGridView.addItemDecoration(new GridItemDecoration(this));
        adapter = new PatientChoosePicsGridAdapter(mContext, mDataList);
        // Copies rather than shares pics, so pics keeps the original state for imageChange().
        if (pics != null) {
            mDataList.addAll(pics);
        }
        if (!TextUtils.isEmpty(textDes)) {
            mCaseDes.setText(textDes);
            mCaseDes.setSelection(textDes.length());
        }
        adapter.setOnItemClickListener(new GridOnItemClickListener());
        myGridView.setAdapter(adapter);
        // Loads the local data type list off the main thread; onClick checks for null before using
        // it.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mLocalDatas=CommonUtils.getLocalDatas(mContext,"");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // Picked paths are appended after the existing entries, which keeps local
                    // paths at the tail where hasLocalImage() and getLocalImageList() look for
                    // them.
                    List<String> imageList = Matisse.obtainPathResult(data);
                   if(imageList!=null&&imageList.size()>0){
                       mDataList.addAll(imageList);
                   }
                   adapter.notifyDataSetChanged();
                    break;
                case SELECT_DATATYPE:
                    InfoDataBean cickDatatype = data.getParcelableExtra("cickDatatype");
                    mtvSelectDatatype.setText(cickDatatype.getItemName());
                    mSelectDatatypeId=cickDatatype.getItemId();
                    break;
                case DELETE_IMAGE:
                    ArrayList<String> mDeletedList = data.getStringArrayListExtra("mDeletedList");
                    // If every image was deleted, the list is cleared in one step. Otherwise each
                    // deleted URL is removed by its current index with a per-item notify. Example:
                    // [a,b,c] with [b] deleted removes index 1. An empty deletion list, or one
                    // larger than mDataList, changes nothing.
                    if (mDeletedList.size() == mDataList.size()) {
                        mDataList.clear();
                        adapter.notifyDataSetChanged();
                    } else if (mDeletedList.size() != 0 && mDeletedList.size() < mDataList.size()) {
                        for (String delurl : mDeletedList) {
                            int removePos = mDataList.indexOf(delurl);
                            mDataList.remove(removePos);
                            adapter.notifyItemRemoved(removePos);
                        }
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * urlList must be the trailing local-path part of mDataList. Its uploaded URLs are written
     * back into those same positions, and then submit() runs again.
     */
    protected void uploadingMypics(final  List<String>  urlList) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            CommonUtils.upLoadMultiImages(urlList, new CommonUtils.MultiPicCallBack() {
                // The callback acts only while the weak reference to the activity is still set.
                private WeakReference<Context> contextWeakReference=new WeakReference<>(CheckNewActivityForYuanChengMenZhen.this);
                @Override
                public void resultCall(Map<Integer, String> map) {
                    if(contextWeakReference.get()!=null){
                        // Maps upload results back by offset. For example, with mDataList [u1, /a,
                        // /b] and urlList of size 2, the start index is 3-2=1, so position 1 gets
                        // map.get(0) and position 2 gets map.get(1). Once no local path remains,
                        // submit() goes straight to the server call.
                        for(int i=mDataList.size()-urlList.size();i<mDataList.size();i++){
                            mDataList.set(i,map.get(i-(mDataList.size()-urlList.size())));
                        }
                        submit();
                    }
                }

                @Override
                public void resultError(ClientException clientException, ServiceException serviceException) {
                    if(contextWeakReference.get()!=null){
                        mSure.setClickable(true);
                        dissWeiXinLoading();
                        // Client and service errors are shown separately, and each only if it has
                        // a non-empty message.
                        if (clientException != null) {
                            if(!TextUtils.isEmpty(clientException.getMessage())){
                                CommonUtils.showToast(CheckNewActivityForYuanChengMenZhen.this,clientException.getMessage());
                            }
                        }
                        if (serviceException != null) {
                            if(!TextUtils.isEmpty(serviceException.getMessage())){
                                CommonUtils.showToast(CheckNewActivityForYuanChengMenZhen.this,serviceException.getMessage());
                            }
                        }
                    }
                }
            });
        } else {
            // With no network, only the button is re-enabled; the loading dialog was not shown
            // yet.
            mSure.setClickable(true);
            CommonUtils.showToast(this,getString(R.string.net_is_busy));
        }
    }
    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

    /**
     * Grid taps: the add cell opens the picker, and any other cell opens the viewer for that
     * image.
     */
    private class GridOnItemClickListener implements  PatientChoosePicsGridAdapter.OnItemClickListener{
        @Override
        public void OnItemClick(View view, int position, boolean isAddPic) {
            if (isAddPic) {
                // Caps the list at 12 images. The picker limit below is the remaining room, e.g. 9
                // existing images allow 3 more.
                if (mDataList.size() >= 12) {
                    CommonUtils.showToast(CheckNewActivityForYuanChengMenZhen.this, getString(R.string.max_tips));
                    return;
                }
                Matisse.from(CheckNewActivityForYuanChengMenZhen.this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(false)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.gartaro.mingjiaonline_doctor.fileprovider", "test"))
                        .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                        .setOnSelectedListener((uriList, pathList) -> {
                            // Picker selection and check callbacks only log; the chosen paths come
                            // back through onActivityResult with REQUEST_IMAGE.
                            Log.e("onSelected", "onSelected: pathList=" + pathList);
                        })
                        .setOnCheckedListener(isChecked -> {
                            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                        })
                        .theme(com.zhihu.matisse.R.style.Matisse_Dracula)
                        .maxSelectable(12-(mDataList == null ? 0 : mDataList.size()))   //图片选择的最多数量
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size)) //列表中显示图片的大小
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)  //显示方向
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showPreview(false)
                        .forResult(REQUEST_IMAGE);
            } else {
                viewImage(position);
            }
        }
    }

    /**
     * Builds a non-cancellable loading dialog 60% of the screen width wide (e.g. 648 px on a 1080
     * px screen), falling back to a default text when msg is null or empty.
     */
    public Dialog createRequestDialog(Context context, String msg) {
        Dialog loadingDialog = new Dialog(context, R.style.dialog);//创建自定义样式dialog
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.dialog_layout);// 设置布局
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        params.width = (int) (mUtil.getWidth() * 0.6);
        TextView tip = ((TextView) loadingDialog.findViewById(R.id.tvLoad));
        if (msg == null || "".equals(msg)) {
            tip.setText(R.string.sending_request);
        }else{
            tip.setText(msg);
        }
        return loadingDialog;
    }
    private Toast mToast;
    /**
     * Cancels the previous toast first so repeated messages replace each other instead of
     * queueing.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text , Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Decides what to send. The type must be set and at least text or an image present. With no
     * text or image change, it submits only a type change (both fields null). Local images are
     * uploaded first, and the upload callback calls back in here. Otherwise only the changed parts
     * are sent, with null for the unchanged ones.
     */
    private  void submit(){
        if (!checkTypeSeleted()) {
            CommonUtils.showToast(CheckNewActivityForYuanChengMenZhen.this, getString(R.string.not_choose_check_project));
            mSure.setClickable(true);
            return;
        }
        if (editTextEmpty()&&imageEmpty()) {
            CommonUtils.showToast(this, getString(R.string.text_or_photo_at_least_one));
            mSure.setClickable(true);
            return;
        }
        if(!hasAnyChange()){
            if(checkSubtypeChange()){
                submitToServer(null,null);
            }else{
                CommonUtils.showToast(CheckNewActivityForYuanChengMenZhen.this, getString(R.string.doc_no_change));
                mSure.setClickable(true);
                return;
            }
            // Stops here after a type-only submit so the text and image branches below are not
            // reached.
            return;
        }
        if(hasLocalImage()){
            uploadingMypics(getLocalImageList());
            return;
        }
        if (textChange()&&imageChange()){
           submitToServer(getText(),getImage());
        }else if(textChange()){
            submitToServer(getText(),null);
        }else if(imageChange()){
            submitToServer(null,getImage());
        }
    }

    private boolean checkTypeSeleted() {
       return !TextUtils.isEmpty(mSelectDatatypeId);
    }

    /**
     * Runs the request on the thread pool; the outcome arrives later as a message on mHandler. A
     * null caseDes or image argument stands for a part not being sent.
     */
    private void submitToServer(String caseDes, Object mDataList) {
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            showWeiXinLoading();
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    if(forTransfer){
                        NetTool.getInstance().addTransferTaskData(CheckNewActivityForYuanChengMenZhen.this,mTaskId,type,mSelectDatatypeId,caseDes,mDataList,dataid,mHandler);
                    }else{
                        NetTool.getInstance().doctorAddDetailToTaskForCheckForYuanChengMenZhen(CheckNewActivityForYuanChengMenZhen.this, type,mSelectDatatypeId, mTaskId, caseDes,mDataList,dataid,
                                "","","","","","","",
                                "",mHandler);
                    }
                }
            });

        }else{
            dissWeiXinLoading();
            mSure.setClickable(true);
            CommonUtils.showToast(CheckNewActivityForYuanChengMenZhen.this,getString(R.string.net_is_busy));
        }
    }

    /**
     * Returns a view of mDataList from the first local path to the end, or null if there is none.
     * It is only called after hasLocalImage() has found a local path at the tail.
     */
    private List<String> getLocalImageList() {
        for(int i=0;i<mDataList.size();i++){
            if(mDataList.get(i).charAt(0)=='/'){
               return mDataList.subList(i,mDataList.size());
            }
        }
        return null;
    }

    private String getText() {
        return editTextEmpty()?"":mCaseDes.getText().toString();
    }

    private Object getImage() {
        // Returns "" for an empty list and otherwise a view over the whole list, which is why the
        // type is Object.
        return mDataList.size()==0?"":mDataList.subList(0,mDataList.size());
    }

    private boolean hasAnyChange() {
          return textChange()||imageChange();
    }

    private boolean textChange() {
        // Text is normalised the same way as getText(), so whitespace-only input equals an
        // original "".
        String newTextDes=editTextEmpty()?"":mCaseDes.getText().toString();
        return  !textDes.equals(newTextDes);

    }
    private boolean editTextEmpty(){
      // Only space characters are stripped, so text made only of spaces counts as empty, but tabs
      // or newlines do not.
      return mCaseDes.getText().toString().replaceAll(" ","").equals("");
    }
    private boolean imageEmpty(){
        return mDataList.size()==0;
    }
    private boolean imageChange() {
        // Compares the count and then only the last entry. For example, pics [a,b] against [a,c]
        // is a change, and a different count is always a change.
        if(pics.size()==mDataList.size()){
            if(pics.size()>0){
               return  !pics.get(pics.size()-1).equals(mDataList.get(mDataList.size()-1));
            }else{
              return false;
            }
        }else{
            return true;
        }
    }
    private boolean hasLocalImage(){
        if(mDataList.size()>0){
            // Checks only the last entry, relying on local paths being appended after remote URLs.
            if(mDataList.get(mDataList.size()-1).charAt(0)=='/'){
                return true;
            }
        }
        return false;
    }

    private boolean checkSubtypeChange() {
        return !mSubTypeId.equals(mSelectDatatypeId);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Called at the start of every click so the keyboard does not cover the next screen or
        // dialog.
        imm.hideSoftInputFromWindow(mCaseDes.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * 查看图片
     */
    private void viewImage(int position) {
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
        // The viewer gets the full list and returns the removed URLs under "mDeletedList" with
        // request code DELETE_IMAGE.
        intent.putStringArrayListExtra("image_urls", mDataList);
        intent.putExtra("image_index", position);
       startActivityForResult(intent, DELETE_IMAGE);
    }


@Override
public void onClick(View view) {
    hideKeyboard();
    switch (view.getId()){
        case R.id.v_back:
            onBackPressed();
            break;
        case R.id.tv_right:
            // Disabled before submitting; each failure or early exit in the submit path makes it
            // clickable again.
            mSure.setClickable(false);
            submit();
            break;
        case R.id.rl_choose_check_type:
            // The data type list is not loaded yet, so the tap is ignored.
            if(mLocalDatas==null){
                return;
            }
            ArrayList<InfoDataBean> dataTypes = mLocalDatas.getDatatypes();
            Intent datatypedIntent = new Intent();
            datatypedIntent.putExtra("type","datatype");
            // Passes the current selection so the list screen can mark it; it is left out when
            // nothing is selected.
            if(!TextUtils.isEmpty(mSelectDatatypeId)){
                datatypedIntent.putExtra("datatypeId", mSelectDatatypeId);
            }
            datatypedIntent.putParcelableArrayListExtra("datatypes", dataTypes);
            datatypedIntent.setClass(mContext, ProvinceActivity.class);
            startActivityForResult(datatypedIntent, SELECT_DATATYPE);
            break;
        case R.id.iv_voice:
            getVoicePress();
            break;
            default:
                break;
    }
}
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog iatDialog;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private SharedPreferences mSharedPreferences;


    /**
     * 初始化监听器。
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
    /**
     * Clears earlier results and reapplies the parameters from preferences before every dialog
     * session.
     */
    private void recordVoice(){
        mIatResults.clear();
        setParam();
        iatDialog.setListener(mRecognizerDialogListener);
        iatDialog.show();
    }

    /**
     * On API levels above 22 the microphone permission is checked at runtime, after an explanatory
     * dialog. Older versions record directly.
     */
    private void getVoicePress() {
        //判断当前系统是不是Android6.0
        if (Build.VERSION.SDK_INT > 22) {
            //检查权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                OperateDialog.build(this, "温馨提示", "请求麦克风权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean flag) {
                        ActivityCompat.requestPermissions(CheckNewActivityForYuanChengMenZhen.this, new String[]{Manifest.permission.RECORD_AUDIO}, VOICE_OK);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, re-enters getVoicePress(), which now finds the permission and starts
        // recording.
        if (requestCode == VOICE_OK) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getVoicePress();
            }
        }
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Called for each partial result of a session; every piece is appended to the description.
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
     * If the JSON cannot be parsed, sn stays null and the text is stored under a null key, which
     * LinkedHashMap accepts.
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

        // Appends this result's text to whatever is already typed and moves the cursor to the end,
        // so dictation never overwrites existing text.
        mCaseDes.setText(mCaseDes.getText().append(text).toString());
        mCaseDes.setSelection(mCaseDes.getText().length());
    }
    public  void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        //设置语言
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // Only "en_us" switches to English. Any other stored value, including the default
        // "mandarin", is used as the Chinese accent.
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
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        // Recordings are written to a fixed file under external storage, so each session
        // overwrites the previous one.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    protected void onDestroy() {
        // Cancels any running session before destroying the recognizer, since it was created in
        // processLogic and lives as long as the activity.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

}
