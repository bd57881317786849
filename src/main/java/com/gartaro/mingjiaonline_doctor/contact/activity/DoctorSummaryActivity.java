/*
 * Shows and edits the summary for one order. findViewById reads the order id and two mode flags
 * from the launching intent, builds the three picture grids and the dictation objects, and
 * processLogic then loads the summary from the server through requestSummaryInfo. While the
 * summary is editable, requestDraftInfo overlays any saved draft. Picture taps flow through
 * initPermission, uploadPic, a background upload loop and addPicData, and dictation results are
 * appended to whichever text box voiceType names. The back key saves a draft through submitDraft,
 * and the submit button confirms in a dialog before submitSummary sends both texts and the
 * comma-joined picture URLs. In the medical-records mode the signature and seal images are loaded
 * and the record can be downloaded as a PDF.
 */
package com.gartaro.mingjiaonline_doctor.contact.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.oss.app.service.OssManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.liulishuo.okdownload.DownloadTask;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.adapter.YiZhuAdapter;
import com.gartaro.mingjiaonline_doctor.contact.adapter.ZhenDuanAdapter;
import com.gartaro.mingjiaonline_doctor.contact.adapter.ZhuSuAdapter;
import com.gartaro.mingjiaonline_doctor.db.bean.DownPdfBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.DraftInfoBean;
import com.gartaro.mingjiaonline_doctor.http.db.GraphAndHospitalSealBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.SummaryInfoBean;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.PDFNotificationSampleListener;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shared state ties the flows together: voiceType picks the target box or list for both dictation
 * and uploads. The two editable picture lists end with the literal entry "upload" while editing,
 * and canEdit may be changed by the server response after the views are set up.
 */
public class DoctorSummaryActivity extends BaseActivity implements TextWatcher {


    /**
     * tvDoctorNo is filled with the order id and, together with tvName, supplies the PDF file name
     * in download.
     */
    private TextView tvName, tvSubmit, tvSex, tvAge, tvBirthDay, tvStyle, tvDepartment, tvDoctorNo, tvDate, tvDoctorName,
            tvZhuSuInfo;
    private RelativeLayout rlZhuSu, rlZhenDuan;
    private EditText edZhusu,edZhenDuan;
    private RecyclerView rvZhuSuPic, rvZhenDuanPic, rvYiZhu;
    /**
     * Each URL list backs one grid. zhuSuList and zhenDuanList carry a trailing "upload" entry
     * while editable, and addPicData, submitSummary and submitDraft expect it to be the last
     * element.
     */
    private ArrayList<String> zhuSuList, zhenDuanList, yizhuList;
    private ZhuSuAdapter zhuSuAdapter;
    private ZhenDuanAdapter zhenDuanAdapter;
    private YiZhuAdapter yiZhuAdapter;
    private View emptyView;
    private ImageView imgZhuSu, imgZhenDuan,imgLeft,imgRight;
    private APIService apiService;
    /**
     * Identifies the order in every server call made from this screen.
     */
    private String orderId;
    private SummaryInfoBean summaryInfoBean;
    /**
     * canEdit starts from the intent but is overwritten in requestSummaryInfo from the server's
     * submitted flag. isMedicalRecords stays as passed.
     */
    private boolean canEdit,isMedicalRecords;
    private CardView cvBottom;
    private TitleView mTitleView;
    /**
     * Kept in fields so onDestroy can release the end runnable that download attaches to the
     * listener.
     */
    private DownloadTask task;
    private PDFNotificationSampleListener listener;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_doctor_summary);
    }

    /**
     * Writes the three extras under the keys findViewById reads back; a missing boolean extra is
     * read as false there.
     */
    public static void start(Context context,String orderId,boolean canEdit,boolean isMedicalRecords){
        Intent intent = new Intent(context,DoctorSummaryActivity.class);
        intent.putExtra("orderId",orderId);
        intent.putExtra("canEdit",canEdit);
        intent.putExtra("isMedicalRecords",isMedicalRecords);
        context.startActivity(intent);
    }


    @Override
    protected void findViewById() {
        // The lists must exist before initRv, because the adapters are constructed over these same
        // instances.
        zhuSuList = new ArrayList<>();
        zhenDuanList = new ArrayList<>();
        yizhuList = new ArrayList<>();
        orderId = getIntent().getStringExtra("orderId");
        isMedicalRecords = getIntent().getBooleanExtra("isMedicalRecords",false);
        canEdit = getIntent().getBooleanExtra("canEdit",false);
        // Used by both upload loops (uploadPic and onActivityResult) to turn a local path into a
        // URL.
        mOssManager = OssManager.getInstance();
        apiService = RetrofitManager.getInstance().getService();
        // Inflated without a parent and handed to the third grid's adapter as its empty view in
        // initRv, so this must run before initRv.
        emptyView = LayoutInflater.from(this).inflate(R.layout.yizhu_empty, null);
        mTitleView = findViewById(R.id.title_view);
        // This title action opens a second instance of this screen for the same order, read-only
        // and in medical-records mode.
        mTitleView.setTvGongNeng("电子病历", Color.parseColor("#00CECC"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示电子病历
                start(mContext,orderId,false,true);
            }
        }, true);
        // Sets the default title. The medical-records title set further down must come after this
        // call or it would be overwritten.
        initTitleView();
        tvName = findViewById(R.id.tvName);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvSex = findViewById(R.id.tvSex);
        tvAge = findViewById(R.id.tvAge);
        tvBirthDay = findViewById(R.id.tvBirthDay);
        tvStyle = findViewById(R.id.tvStyle);
        tvDepartment = findViewById(R.id.tvDepartment);
        tvDoctorNo = findViewById(R.id.tvDoctorNo);
        tvDate = findViewById(R.id.tvDate);
        tvDoctorName = findViewById(R.id.tvDoctorName);
        tvZhuSuInfo = findViewById(R.id.tvZhuSuInfo);
        rlZhuSu = findViewById(R.id.rlZhuSu);
        edZhusu = findViewById(R.id.ed_zhusu);
        imgZhuSu = findViewById(R.id.imgZhuSu);
        rvZhuSuPic = findViewById(R.id.rvZhuSuPic);
        rlZhenDuan = findViewById(R.id.rlZhenDuan);
        edZhenDuan = findViewById(R.id.ed_zhenDuan);
        imgZhenDuan = findViewById(R.id.imgZhenDuan);
        rvZhenDuanPic = findViewById(R.id.rvZhenDuanPic);
        rvYiZhu = findViewById(R.id.rvYiZhu);
        cvBottom = findViewById(R.id.cvBottom);
        imgLeft = findViewById(R.id.imgLeft);
        imgRight = findViewById(R.id.imgRight);
        // Needs the three RecyclerViews found above and emptyView already inflated.
        initRv();
        // A single Toast reused by showTip, so each new tip replaces the text of the previous one.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Read by setParam for the dictation language, endpoint timeouts and punctuation setting.
        mSharedPreferences = getSharedPreferences("mycloud", Activity.MODE_PRIVATE);
        // The recognizer is configured here and again on every session by setParam, which first
        // clears its parameters.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        // 设置听写领域
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");

        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // The dialog that recordVoice shows; its results arrive in mRecognizerDialogListener.
        iatDialog = new RecognizerDialog(mContext, mInitListener);
        if (isMedicalRecords){
            mTitleView.setTvTitleName("电子病历");
        }
        if (isMedicalRecords) {
            // In medical-records mode the title action is set again with a handler that starts the
            // PDF download.
            mTitleView.setTvGongNeng("下载", Color.parseColor("#00CECC"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //下载电子病历
                    download();
                }
            }, true);
        }
        // This mode offers no submission; instead cvBottom is made visible.
        if (isMedicalRecords) {
            tvSubmit.setVisibility(View.GONE);
            cvBottom.setVisibility(View.VISIBLE);
        }
        // When editable, the right-hand title action is removed through setRightGone.
        if (canEdit) {
            mTitleView.setRightGone();
        }
        // Read-only styling based on the intent flag. The same block runs again in
        // requestSummaryInfo, because the server can turn canEdit off after this point.
        if (!canEdit) {
            imgZhenDuan.setVisibility(View.GONE);
            imgZhuSu.setVisibility(View.GONE);
            rlZhenDuan.setBackground(getResources().getDrawable(R.drawable.shape_zhusu_noedit));
            rlZhuSu.setBackground(getResources().getDrawable(R.drawable.shape_zhusu_noedit));
            edZhenDuan.setEnabled(false);
            edZhusu.setEnabled(false);
            tvSubmit.setVisibility(View.GONE);
            edZhenDuan.setMinHeight(10);
            edZhenDuan.setMinimumHeight(10);
            edZhusu.setMinHeight(10);
            edZhusu.setMinimumHeight(10);
            findViewById(R.id.divider4).setVisibility(View.VISIBLE);
            findViewById(R.id.divider3).setVisibility(View.VISIBLE);
            findViewById(R.id.divider5).setVisibility(View.GONE);
            findViewById(R.id.divider6).setVisibility(View.GONE);
            edZhusu.setPadding(0,20,0,20);
            edZhenDuan.setPadding(0,20,0,20);
        }

    }

    /**
     * Lays out all three lists as three-column grids and wires the item child clicks. Only the
     * first two adapters take this activity and receive setCanEdit later; the third grid is
     * view-only.
     */
    private void initRv() {
        rvZhuSuPic.setLayoutManager(new GridLayoutManager(this, 3));
        rvYiZhu.setLayoutManager(new GridLayoutManager(this, 3));
        rvZhenDuanPic.setLayoutManager(new GridLayoutManager(this, 3));
        zhuSuAdapter = new ZhuSuAdapter(R.layout.item_zhusu, zhuSuList, this);
        zhenDuanAdapter = new ZhenDuanAdapter(R.layout.item_zhusu, zhenDuanList, this);
        yiZhuAdapter = new YiZhuAdapter(R.layout.item_yizhu, yizhuList);
        rvZhuSuPic.setAdapter(zhuSuAdapter);
        rvYiZhu.setAdapter(yiZhuAdapter);
        rvZhenDuanPic.setAdapter(zhenDuanAdapter);
        yiZhuAdapter.setEmptyView(emptyView);
        zhuSuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Upload and delete react only while editable. voiceType is set before
                // initPermission so that addPicData later appends the uploaded URLs to this list.
                if (canEdit) {
                    switch (view.getId()) {
                        case R.id.tvUpLoadPic:
                            voiceType = 1;
                            initPermission(position);
                            break;
                        case R.id.tvDelete:
                            // Removes by adapter position and refreshes with the same list
                            // instance. The placeholder sits at the end, so the positions of real
                            // pictures match the list indexes.
                            if (zhuSuList != null && zhuSuList.size() > 0) {
                                zhuSuList.remove(position);
                                zhuSuAdapter.setNewData(zhuSuList);
                            }
                            break;
                    }
                }
                // Viewing a picture works whether or not the summary is editable.
                switch (view.getId()) {

                    case R.id.imgPic:
                        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                        // Drops the last element when a placeholder is present, assuming it is
                        // last. For example ["a","b","upload"] gives temp ["a","b"], and the
                        // tapped position still indexes the same picture.
                        if (zhuSuList.contains("upload")) {
                            ArrayList<String> temp = new ArrayList<>();
                            for (int i = 0; i < zhuSuList.size() - 1; i++) {
                                temp.add(zhuSuList.get(i));
                            }
                            intent.putStringArrayListExtra("image_urls", temp);
                        } else {
                            intent.putStringArrayListExtra("image_urls", zhuSuList);
                        }
                        intent.putExtra("image_index", position);
                        intent.putExtra("from", "net");
                        // Opens the viewer with the URL list and start index, under request code
                        // DELETE_IMAGE.
                        startActivityForResult(intent, DELETE_IMAGE);
                        break;
                }
            }
        });

        // Same handling as the first grid, but writes voiceType 2 so uploads land in zhenDuanList.
        zhenDuanAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (canEdit) {
                    switch (view.getId()) {
                        case R.id.tvUpLoadPic:
                            voiceType = 2;
                            initPermission(position);
                            break;
                        case R.id.tvDelete:
                            if (zhenDuanList != null && zhenDuanList.size() > 0) {
                                zhenDuanList.remove(position);
                                zhenDuanAdapter.setNewData(zhenDuanList);
                            }
                            break;

                    }

                }
                switch (view.getId()) {
                    case R.id.imgPic:
                        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                        if (zhenDuanList.contains("upload")) {
                            ArrayList<String> temp = new ArrayList<>();
                            for (int i = 0; i < zhenDuanList.size() - 1; i++) {
                                temp.add(zhenDuanList.get(i));
                            }
                            intent.putStringArrayListExtra("image_urls", temp);
                        } else {
                            intent.putStringArrayListExtra("image_urls", zhenDuanList);
                        }
                        intent.putExtra("image_index", position);
                        intent.putExtra("from", "net");
                        startActivityForResult(intent, DELETE_IMAGE);
                        break;
                }
            }
        });

        // The third grid only opens the viewer; it has no upload or delete branch.
        yiZhuAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.imgPic:
                    Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                    if (yizhuList.contains("upload")) {
                        ArrayList<String> temp = new ArrayList<>();
                        for (int i = 0; i < yizhuList.size() - 1; i++) {
                            temp.add(yizhuList.get(i));
                        }
                        intent.putStringArrayListExtra("image_urls", temp);
                    } else {
                        intent.putStringArrayListExtra("image_urls", yizhuList);
                    }
                    intent.putExtra("image_index", position);
                    intent.putExtra("from", "net");
                    startActivityForResult(intent, DELETE_IMAGE);
                    break;
            }
        });


    }

    /**
     * Opens the gallery for the list chosen by voiceType (1 or 2), uploads the picks on a pool
     * thread and hands the resulting URLs to addPicData; the position argument is not used. The
     * cap is computed from the list size, which includes the placeholder: with three pictures plus
     * "upload" the size is 4, so up to 996 more can be picked.
     */
    private void uploadPic(int position) {
        if (voiceType == 1){//处理主诉问题
            if (zhuSuList.size()<maxSelectPic) {
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine2.createGlideEngine())
                        .setSelectorUIStyle(new PictureSelectorStyle())
                        .isDisplayCamera(true)
                        .setMaxSelectNum(maxSelectPic-zhuSuList.size())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Collects the real file paths of the picked media; an empty
                                // selection skips the upload entirely.
                                ArrayList<String> selectedList = new ArrayList<>();
                                for (LocalMedia media : result) {
                                    selectedList.add(media.getRealPath());
                                }
                                if (selectedList.size()>0) {
                                    final ArrayList<String> temp = new ArrayList<>();
                                    // The loading indicator is shown on the UI thread before the
                                    // upload work is queued on ThreadPoolManager.
                                    showWeiXinLoading();
                                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean isResult = true;

                                            // Uploads run one after another with syncUpload, which
                                            // blocks the pool thread. An empty URL clears isResult
                                            // but the loop continues. An exception only hides the
                                            // loading indicator and skips that path; isResult
                                            // stays true.
                                            for (String path : selectedList) {
                                                try {
                                                    String url = mOssManager.syncUpload(mContext, path);
                                                    if (!TextUtils.isEmpty(url)) {
                                                        temp.add(url);
                                                    } else {
                                                        isResult = false;
                                                    }
                                                } catch (Exception e) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dissWeiXinLoading();
                                                        }
                                                    });
                                                }
                                            }
                                            // Hides the indicator once all paths have been tried,
                                            // whatever their outcome.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dissWeiXinLoading();
                                                }
                                            });
                                            // The failure toast appears once per batch, and only
                                            // when some upload returned an empty URL.
                                            if (!isResult) {
                                                ToastUtils.showText(DoctorSummaryActivity.this, "上传图片失败!");
                                            }
                                            // Only the URLs that succeeded are passed on.
                                            // addPicData routes them by the value voiceType holds
                                            // at this moment.
                                            addPicData(temp);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the picker only logs; no list changes.
                                Log.d("PictureSelector", "User cancelled");
                            }
                        });

            }else {
                // Reached when the list, including the placeholder, already holds maxSelectPic
                // entries.
                CommonUtils.showToast(this,getString(R.string.max_tips));
            }
            }else if (voiceType == 2) {//处理诊断意见
            // Mirror of the branch above for zhenDuanList, with the same cap arithmetic and upload
            // loop.
            if (zhenDuanList.size()<maxSelectPic) {

                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine2.createGlideEngine())
                        .setSelectorUIStyle(new PictureSelectorStyle())
                        .isDisplayCamera(true)
                        .setMaxSelectNum(maxSelectPic-zhenDuanList.size())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                ArrayList<String> selectedList = new ArrayList<>();
                                for (LocalMedia media : result) {
                                    selectedList.add(media.getRealPath());
                                }
                                if (selectedList.size()>0) {
                                    final ArrayList<String> temp = new ArrayList<>();
                                    showWeiXinLoading();
                                    ThreadPoolManager.getInstance().addTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean isResult = true;

                                            for (String path : selectedList) {
                                                try {
                                                    String url = mOssManager.syncUpload(mContext, path);
                                                    if (!TextUtils.isEmpty(url)) {
                                                        temp.add(url);
                                                    } else {
                                                        isResult = false;
                                                    }
                                                } catch (Exception e) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dissWeiXinLoading();
                                                        }
                                                    });
                                                }
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dissWeiXinLoading();
                                                }
                                            });
                                            if (!isResult) {
                                                ToastUtils.showText(DoctorSummaryActivity.this, "上传图片失败!");
                                            }
                                            addPicData(temp);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.d("PictureSelector", "User cancelled");
                            }
                        });
            }else {
                CommonUtils.showToast(this,getString(R.string.max_tips));
            }
        }

    }

    /**
     * The back icon goes through onBackPressed, so leaving from the title bar also saves a draft
     * while editable.
     */
    private void initTitleView() {
        mTitleView.setTvTitleName("就医小结");
        mTitleView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void setListener() {
        // The voice buttons set voiceType before getVoicePress; printResult uses it to choose the
        // box that receives the text.
        imgZhuSu.setOnClickListener(view -> {
            voiceType = 1;
            getVoicePress();
        });

        imgZhenDuan.setOnClickListener(view -> {
            voiceType = 2;
            getVoicePress();
        });

        tvSubmit.setOnClickListener(view -> {
            // Both text boxes must be non-empty to submit; pictures are optional. The button state
            // itself is kept in sync by afterTextChanged.
            if (edZhenDuan.getText().length() == 0 || edZhusu.getText().length() == 0) {
                ToastUtils.showText(DoctorSummaryActivity.this, "请填写完整信息再提交!");
            } else {
                showDialog();
            }
        });
        // This activity is the TextWatcher for both boxes, so any edit re-evaluates tvSubmit in
        // afterTextChanged.
        edZhusu.addTextChangedListener(this);
        edZhenDuan.addTextChangedListener(this);
    }

    @Override
    protected void processLogic() {
        // Seeds the placeholders before loading. If the server sends file lists,
        // requestSummaryInfo replaces these lists, and requestDraftInfo re-adds a placeholder
        // while editable.
        zhuSuList.add("upload");
        zhenDuanList.add("upload");
        requestSummaryInfo();
    }

    @Override
    public void onBackPressed() {
        // Calls super first, then saves the draft only when the summary is still editable.
        super.onBackPressed();
        if(canEdit){
            submitDraft();
        }
    }


    /**
     * Dictation segments keyed by their sn value, in arrival order. It is cleared at the start of
     * each session in recordVoice, and a repeated sn overwrites its earlier entry.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    /**
     * Request code for the microphone permission requested in getVoicePress.
     */
    private int VOICE_OK = 999;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private Toast mToast;
    /**
     * Upper bound on list size in uploadPic; the count includes the "upload" placeholder.
     */
    private final int maxSelectPic = 1000;
    /**
     * Reset to -1 after the last result of a dictation session, so a later result without a new tap
     * goes to neither field.
     */
    private int voiceType = -1;//1主诉问题 2诊断意见
    /**
     * The only request code onActivityResult acts on; any other result goes just to super.
     */
    private static final int IMAGE_REQUEST_CODE = 13;
    /**
     * Request code used when opening the picture viewer from any grid.
     */
    private int DELETE_IMAGE = 14;
    private SpeechRecognizer mIat; // 语音听写对象
    private SharedPreferences mSharedPreferences;
    private RecognizerDialog iatDialog;

    /**
     * 初始化听写语音
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };
    private OssManager mOssManager;

    /**
     * On API 23 and above the microphone permission is checked at runtime. When it is missing, an
     * explanation dialog requests it and the method returns without starting dictation, so the
     * user has to tap again. Older versions start dictation directly.
     */
    private void getVoicePress() {

        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                OperateDialog.build(DoctorSummaryActivity.this,
                        "温馨提示", "请求麦克风权限，便于使用语音录制功能", "确定", new OperateDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(boolean getOk) {
                                ActivityCompat.requestPermissions(DoctorSummaryActivity.this,
                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                        VOICE_OK);
                            }
                        });

                return;
            }
            recordVoice();
        } else
            recordVoice();
    }

    /**
     * Clears the previous session's segments and applies the parameters before the dialog is
     * shown, so each session starts from the current preferences.
     */
    private void recordVoice() {
        mIatResults.clear();
        // 设置参数
        setParam();
        // 显示dialog，接收语音输入
        iatDialog.setListener(mRecognizerDialogListener);

        iatDialog.show();
    }

    /**
     * Clearing PARAMS first removes any values left from an earlier session. The language
     * preference defaults to "mandarin". The value "en_us" selects English; any other value
     * selects Chinese and is also used as the accent.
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
        // 设置音频保存格式和路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Each session records to the same fixed path under external storage.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * 听写语音监听结果
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            printResult(result, isLast);
        }

    };

    /**
     * Appends each recognized segment to the box selected by voiceType and moves the cursor to the
     * end. For example, box text "abc" plus segment "de" becomes "abcde" with the selection at 5.
     * When voiceType is -1, no box is touched.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());

        // If the result is not valid JSON, sn stays null and the segment is stored under a null
        // key, which LinkedHashMap accepts.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // The text is appended to the current content instead of replacing it, so dictation adds
        // to whatever was typed or loaded from a draft.
        if (voiceType == 1) {
            edZhusu.setText(edZhusu.getText().append(text).toString());
            // 调整光标
            edZhusu.setSelection(edZhusu.getText().length());
        } else if (voiceType == 2) {
            edZhenDuan.setText(edZhenDuan.getText().append(text).toString());
            // 调整光标
            edZhenDuan.setSelection(edZhenDuan.getText().length());
        }

        // The reset waits for the session's last result, so every segment of the dictation reaches
        // the field.
        if (isLast) {
            voiceType = -1;
        }
    }

    /**
     * Called from the recognizer listener to show error text in the shared Toast.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * Handles picker results under IMAGE_REQUEST_CODE with the same upload loop as uploadPic; the
     * target list again comes from voiceType through addPicData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {//图片上传回调
            // The path list is cast to ArrayList; a null or empty result uploads nothing.
            ArrayList<String> selectedList = (ArrayList<String>) Matisse.obtainPathResult(data);
            if (selectedList != null && selectedList.size() > 0) {
                final ArrayList<String> temp = new ArrayList<>();
                showWeiXinLoading();
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        boolean isResult = true;

                        for (String path : selectedList) {
                            try {
                                String url = mOssManager.syncUpload(mContext, path);
                                if (!TextUtils.isEmpty(url)) {
                                    temp.add(url);
                                } else {
                                    isResult = false;
                                }
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dissWeiXinLoading();
                                    }
                                });
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dissWeiXinLoading();
                            }
                        });
                        if (!isResult) {
                            ToastUtils.showText(DoctorSummaryActivity.this, "上传图片失败!");
                        }
                        addPicData(temp);
                    }
                });
            }
        }
    }


    /**
     * Runs on the upload pool thread. It changes the list on that thread and refreshes the adapter
     * on the UI thread. The last element (the placeholder) is removed, the URLs are appended and
     * the placeholder is added back: ["a","upload"] plus ["b","c"] becomes ["a","b","c","upload"].
     * An empty batch leaves the content as it was.
     */
    private void addPicData(ArrayList<String> temp) {
        if (voiceType == 1) {
            if (zhuSuList != null && zhuSuList.size() > 0) {
                int count = zhuSuList.size();
                zhuSuList.remove(count - 1);
                zhuSuList.addAll(temp);
                zhuSuList.add("upload");
                // Hides the loading indicator again and rebinds the adapter to the updated list on
                // the UI thread.
                runOnUiThread(()->{
                    dissWeiXinLoading();
                    zhuSuAdapter.setNewData(zhuSuList);
                });

            }

        } else if (voiceType == 2) {
            if (zhenDuanList != null && zhenDuanList.size() > 0) {
                int count = zhenDuanList.size();
                zhenDuanList.remove(count - 1);
                zhenDuanList.addAll(temp);
                zhenDuanList.add("upload");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissWeiXinLoading();
                        zhenDuanAdapter.setNewData(zhenDuanList);
                    }
                });

            }
        }

    }


//******************WEB*********************//

    /**
     * 查询订单详情
     */
    private void requestSummaryInfo() {
        // The call runs on the io scheduler and is observed on the main thread, so onNext can
        // touch views directly. The loading indicator is hidden by onCompleted or onError.
        showWeiXinLoading();
        apiService.info(orderId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<SummaryInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        // Failures are passed to HttpExceptionUtil with a cancel callback that
                        // toasts the error message; the sure callback does nothing here.
                        HttpExceptionUtil.retrofitException(e,mContext,new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(),e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<SummaryInfoBean> responseBase) {
                        // Only code 200 fills the screen; any other code leaves the initial views
                        // and lists as they are.
                        if (responseBase.getCode() == 200) {
                            summaryInfoBean = responseBase.getData();
                            if (summaryInfoBean != null) {
                                // The server's submitted flag decides editability and overrides
                                // the canEdit extra: a submitted summary becomes read-only.
                                canEdit = !summaryInfoBean.isIsSummarySubmit();
                                if (summaryInfoBean.getChiefComplaintFiles() != null) {
                                    // Replaces the field with a new list object. The adapters
                                    // still hold the old instance, which is why both branches
                                    // below end in setNewData.
                                    zhuSuList = summaryInfoBean.getChiefComplaintFiles();
                                }
                                if (summaryInfoBean.getDisposalOpinionsFiles() != null) {
                                    zhenDuanList = summaryInfoBean.getDisposalOpinionsFiles();
                                }
                                if (summaryInfoBean.getMedicalOrdersFiles() != null) {
                                    yizhuList = summaryInfoBean.getMedicalOrdersFiles();
                                }
                                edZhusu.setText(summaryInfoBean.getChiefComplaintDesc());
                                edZhenDuan.setText(summaryInfoBean.getDisposalOpinionsDesc());
                                tvName.setText(summaryInfoBean.getUserName());
                                tvSex.setText(summaryInfoBean.getSex());
                                // The %d conversion needs an integral value from getAge.
                                tvAge.setText(String.format("%d岁", summaryInfoBean.getAge()));
                                tvBirthDay.setText(summaryInfoBean.getBirthDate());
                                tvStyle.setText(summaryInfoBean.getGoodsName());
                                tvDepartment.setText(summaryInfoBean.getDepartmentName());
                                tvDoctorNo.setText(summaryInfoBean.getOrderId());
                                // Turns the ISO separator into a space and keeps the first 20
                                // characters. A value shorter than 20 characters makes substring
                                // throw StringIndexOutOfBoundsException, and the catch then shows
                                // the whole string.
                                String rceiveTime = summaryInfoBean.getReceiveTime().replace("T", " ");
                                try {
                                    tvDate.setText(rceiveTime.substring(0, 20));
                                } catch (Exception e) {
                                    tvDate.setText(rceiveTime);
                                }
                                tvDoctorName.setText(summaryInfoBean.getDoctorName());

                                // Repeats the read-only styling from findViewById, because canEdit
                                // may only now have become false.
                                if (!canEdit) {
                                    imgZhenDuan.setVisibility(View.GONE);
                                    imgZhuSu.setVisibility(View.GONE);
                                    rlZhenDuan.setBackground(getResources().getDrawable(R.drawable.shape_zhusu_noedit));
                                    rlZhuSu.setBackground(getResources().getDrawable(R.drawable.shape_zhusu_noedit));
                                    edZhenDuan.setEnabled(false);
                                    edZhusu.setEnabled(false);
                                    tvSubmit.setVisibility(View.GONE);
                                    edZhenDuan.setMinHeight(10);
                                    edZhenDuan.setMinimumHeight(10);
                                    edZhusu.setMinHeight(10);
                                    edZhusu.setMinimumHeight(10);
                                    findViewById(R.id.divider4).setVisibility(View.VISIBLE);
                                    findViewById(R.id.divider3).setVisibility(View.VISIBLE);
                                    findViewById(R.id.divider5).setVisibility(View.GONE);
                                    findViewById(R.id.divider6).setVisibility(View.GONE);
                                    edZhusu.setPadding(0,20,0,20);
                                    edZhenDuan.setPadding(0,20,0,20);
                                }
                                zhuSuAdapter.setCanEdit(canEdit);
                                zhenDuanAdapter.setCanEdit(canEdit);
                                // When editable, the draft request decides the lists and text
                                // (including the placeholders). Otherwise the server lists are
                                // shown as they are, and the signature images are fetched in
                                // medical-records mode.
                                if (canEdit) {
                                    requestDraftInfo();
                                } else {
                                    zhuSuAdapter.setNewData(zhuSuList);
                                    zhenDuanAdapter.setNewData(zhenDuanList);
                                    yiZhuAdapter.setNewData(yizhuList);
                                    if(isMedicalRecords){
                                        requestDianZiBingLi();
                                    }
                                }

                            }
                        }
                    }
                });
    }

    /**
     * 请求电子病历
     */
    private void requestDianZiBingLi() {
        // Fetches signature and seal image URLs for the logged-in account and hospital from
        // MyApplication. onNext does not check the response code; it loads each non-null URL with
        // Glide, the signature into imgLeft and the seal into imgRight. onCompleted hides the
        // loading indicator left from the summary request.
        apiService.getDoctorAutographAndHospitalSeal(MyApplication.getInstance().accountID,MyApplication.getInstance().hospitalId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<GraphAndHospitalSealBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e,mContext,new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(),e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<GraphAndHospitalSealBean> responseBase) {
                        GraphAndHospitalSealBean result = responseBase.getData();
                        if (result != null) {
                            if (result.getDoctorAutograph() != null) {
                                Glide.with(DoctorSummaryActivity.this).load(result.getDoctorAutograph()).into(imgLeft);
                            }
                            if (result.getHospitalSeal() != null) {
                                Glide.with(DoctorSummaryActivity.this).load(result.getHospitalSeal()).into(imgRight);
                            }
                        }
                    }
                });
    }

    /**
     * 下载电子病历
     */
    private void download() {
        // The loading indicator stays up until the download's end runnable, a non-zero code or an
        // error; onCompleted does nothing.
        showWeiXinLoading();
        apiService.getElectronicMedical(MyApplication.getInstance().accountID,MyApplication.getInstance().hospitalId,orderId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<DownPdfBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e,mContext,new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(),e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(DownPdfBean downPdfBean) {
                        // This endpoint signals success with code 0, not the 200 used by the other
                        // calls.
                        if (downPdfBean.getCode() == 0){
                            // Cuts the URL out of the pdf field, from the first "http" through the
                            // first "pdf". For a value "xxhttpAAApdfyy" the result is
                            // "httpAAApdf".
                            String downpath = downPdfBean.getData().getPdf().substring(downPdfBean.getData().getPdf().indexOf("http"),downPdfBean.getData().getPdf().indexOf("pdf")+3);
                            // Built from the displayed name and order id, so it depends on
                            // requestSummaryInfo having filled those views.
                            final String filename = tvName.getText().toString()+"-"+tvDoctorNo.getText().toString()+".pdf";
                            listener = new PDFNotificationSampleListener(DoctorSummaryActivity.this);
                            // When the task ends, the indicator is hidden and the media scanner is
                            // asked to index the saved file as application/pdf, so it shows up in
                            // other apps.
                            listener.attachTaskEndRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    dissWeiXinLoading();
                                    //通知图库更新
                                    String filepath = "" + Environment.getExternalStorageDirectory();
                                    try {
                                        File f = new File(filepath, filename);
                                        String path = f.toString();
                                        String str[] = new String[]{path};
                                        String type[] = new String[]{"application/pdf"};
                                        MediaScannerConnection.scanFile(DoctorSummaryActivity.this, str, type, null);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Saves into the external storage root under filename.
                            // setPassIfAlreadyCompleted(false) downloads again even if the same
                            // file finished before. Progress callbacks are spaced at least 1200 ms
                            // apart and are not moved to the UI thread automatically.
                            task = new DownloadTask.Builder(downpath,
                                    new File("" + Environment.getExternalStorageDirectory()))
                                    .setFilename(filename)
                                    .setPassIfAlreadyCompleted(false)
                                    .setMinIntervalMillisCallbackProcess(1200)
                                    .setAutoCallbackToUIThread(false)
                                    .build();

                            // Starts asynchronously; completion reaches the runnable attached to
                            // listener above.
                            task.enqueue(listener);

                        }else {
                            dissWeiXinLoading();
                            ToastUtils.showText(DoctorSummaryActivity.this,downPdfBean.getMsg());
                        }


                    }
                });
    }


    /**
     * 提交就医小结
     */
    private void submitSummary() {
        // Strips the trailing placeholder from both lists before joining, so "upload" is not sent
        // as a URL. This changes the field lists themselves.
        showWeiXinLoading();
        if (zhuSuList.size()>0) {
            if (zhuSuList.get(zhuSuList.size() - 1).equals("upload")) {
                zhuSuList.remove(zhuSuList.size() - 1);
            }
        }
        if (zhenDuanList.size()>0) {
            if (zhenDuanList.get(zhenDuanList.size() - 1).equals("upload")) {
                zhenDuanList.remove(zhenDuanList.size() - 1);
            }
        }
        // Sends both texts and three comma-joined URL strings, built by pingjie, for this order.
        apiService.submit(orderId, edZhusu.getText().toString(), edZhenDuan.getText().toString(),
                pingjie(zhuSuList),
                pingjie(zhenDuanList), pingjie(yizhuList)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(),e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase baseResult) {
                        // On 200 the screen closes after a success toast; any other code only
                        // shows a failure toast.
                        if (baseResult.getCode() == 200) {
                            ToastUtils.showText(mContext, "提交成功!");
                            finish();
                        } else {
                            ToastUtils.showText(mContext, "提交失败!");
                        }
                    }
                });


    }

    /**
     * Joins the entries with commas and drops the final comma: ["a","b"] builds "a,b," and returns
     * "a,b". An empty list returns "" unchanged.
     */
    private String pingjie(List<String> list) {
        String result = "";
        for (int index = 0; index < list.size(); index++) {
            result += list.get(index) + ",";
        }
        if (result.length() > 0)
            return result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * 提交草稿
     */
    private void submitDraft() {
        // Same preparation as submitSummary, then sends to the draft endpoint. It is invoked from
        // onBackPressed while editable.
        showWeiXinLoading();
        if (zhuSuList.size()>0) {
            if (zhuSuList.get(zhuSuList.size() - 1).equals("upload")) {
                zhuSuList.remove(zhuSuList.size() - 1);
            }
        }
        if (zhenDuanList.size()>0) {
            if (zhenDuanList.get(zhenDuanList.size() - 1).equals("upload")) {
                zhenDuanList.remove(zhenDuanList.size() - 1);
            }
        }
        apiService.submitDraftInfo(orderId, edZhusu.getText().toString(), edZhenDuan.getText().toString(),
                pingjie(zhuSuList),
                pingjie(zhenDuanList), pingjie(yizhuList)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(),e.getMessage());
                            }

                            @Override
                            public void sure() {
                                // Unlike the other requests, the sure branch here also reports
                                // that saving failed.
                                ToastUtils.showText(mContext, "保存失败!");
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase baseResult) {
                        // On 200 the activity is finished; other codes show the save-failed toast.
                        if (baseResult.getCode() == 200) {
                            finish();
                        } else {
                            ToastUtils.showText(mContext, "保存失败!");
                        }
                    }
                });


    }

    /**
     * 请求草稿
     */
    private void requestDraftInfo() {
        // Overlays the draft on the data from requestSummaryInfo: non-null draft lists replace the
        // fields, while null ones keep the server lists.
        showWeiXinLoading();
        apiService.draftInfo(orderId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<DraftInfoBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e,mContext,new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(),e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<DraftInfoBean> draftInfoBean) {
                        if (draftInfoBean.getCode() == 200) {
                            DraftInfoBean result = draftInfoBean.getData();
                            if (result != null) {
                                if (result.getChiefComplaintFiles() != null) {
                                    zhuSuList = result.getChiefComplaintFiles();
                                }
                                if (result.getDisposalOpinionsFiles() != null) {
                                    zhenDuanList = result.getDisposalOpinionsFiles();
                                }
                                if (result.getMedicalOrdersFiles() != null) {
                                    yizhuList = result.getMedicalOrdersFiles();
                                }
                                // The draft lists may arrive without the placeholder. It is
                                // appended only when absent, because a second one would appear as
                                // an extra upload tile and break the last-element assumption.
                                if (canEdit) {
                                    if (!zhuSuList.contains("upload")) {
                                        zhuSuList.add("upload");
                                    }
                                    if (!zhenDuanList.contains("upload")) {
                                        zhenDuanList.add("upload");
                                    }
                                }
                                // Draft text replaces the text set from the summary response.
                                edZhusu.setText(result.getChiefComplaintDesc());
                                edZhenDuan.setText(result.getDisposalOpinionsDesc());
                                // The adapters must be rebound, because the fields may now point
                                // to new list objects.
                                zhuSuAdapter.setNewData(zhuSuList);
                                zhuSuAdapter.setCanEdit(canEdit);
                                zhenDuanAdapter.setNewData(zhenDuanList);
                                zhenDuanAdapter.setCanEdit(canEdit);
                                yiZhuAdapter.setNewData(yizhuList);
                            }

                        }
                    }
                });
    }

//******************WEB********************//
//******************VIEW********************//

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The button is enabled only when both boxes have text; the disabled state keeps white
        // text with alpha 0x80 instead of fully opaque.
        boolean isAble = edZhenDuan.getText().length()>0&&edZhusu.getText().length()>0;
        if (isAble) {
            tvSubmit.setEnabled(true);
            tvSubmit.setTextColor(Color.parseColor("#ffffffff"));
        } else {
            tvSubmit.setEnabled(false);
            tvSubmit.setTextColor(Color.parseColor("#80ffffff"));
        }
    }

    @Override
    protected void onDestroy() {
        // The recognizer is cancelled and destroyed before super.onDestroy.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
        // Detaches the end runnable that download registered on the listener, only if a download
        // was started.
        if (listener!=null)
        listener.releaseTaskEndRunnable();
    }

    /**
     * Confirmation dialog for submission: cancel only dismisses it, while sure dismisses it and
     * then calls submitSummary.
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.commit_dialog, null);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvSure = view.findViewById(R.id.tvSure);
        Dialog dialog = new Dialog(this, R.style.Theme_Dialog_From_Bottom);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Integer division runs before the multiplication: a 1080-pixel screen gives 1080/12=90,
        // so 900; a 1000-pixel screen gives 83, so 830.
        lp.width = metrics.widthPixels / 12 * 10;//宽度为屏幕宽度10/12
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自动
        lp.gravity = Gravity.CENTER;//居中
        window.setAttributes(lp);
        // Touching outside the dialog closes it without submitting.
        dialog.setCanceledOnTouchOutside(true);//触摸window外边界后dialog消失
        dialog.show();

        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tvSure.setOnClickListener(v -> {
            dialog.dismiss();
            submitSummary();
        });
    }


//******************VIEW********************//

    //******************权限********************//
    private void initPermission(int position) {
        // Camera, read and write storage must all be granted before the picker opens.
        boolean ok1 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean ok2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean ok3 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // position is passed on to uploadPic only on the granted path.
        if (ok1 && ok2 && ok3) {
            uploadPic(position);
        } else {
            // Otherwise an explanation dialog requests the three permissions under request code 1,
            // and this tap does not open the picker.
            OperateDialog.build(this, "温馨提示", "请求相机权限、文件读取权限和手机状态读取权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean getOk) {
                    ActivityCompat.requestPermissions(DoctorSummaryActivity.this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1);
                }
            });
        }

    }




}
