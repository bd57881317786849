/*
 * Shows one lab test record, fetched by its testId, and lets the user sign for the sample, reject
 * it with a reason, or upload a report as images or as a PDF. getData loads the record into
 * areaCheckDetailBean, and the record's status decides which buttons appear; the later actions
 * read that field for the testId they send. Each upload goes first to file storage through
 * ossManager, and the returned addresses are then sent to uploadSampleReport, numbered in order. A
 * PDF arrives either from PDfActivity through onActivityResult or from the system picker through
 * pickPdfLauncher and handlePdf; both set the shared path field before uploadFile reads it. A
 * successful sign-in or upload posts refresh events to the list fragments and closes the screen.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.oss.app.service.OssManager;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.netease.nim.uikit.session.actions.GlideEngine2;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.AreaCheckRetrofitManager;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.file.FileUtils;
import com.gartaro.mingjiaonline_doctor.http.PdfBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.ListDataAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.ListDataBean;
import com.gartaro.mingjiaonline_doctor.main.fragment.AreaCheckOneFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.AreaCheckTwoFragment;
import com.gartaro.mingjiaonline_doctor.main.pdf.FileSizeUtil;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.util.UriUtils;
import com.gartaro.mingjiaonline_doctor.main.view.AreaCheckSendSourceDialog;
import com.gartaro.mingjiaonline_doctor.main.view.ReBackPopWindow;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.AreaCheckDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Detail screen for a single test record. It is its own click listener, and onClick dispatches on
 * the view id for the back, upload, reject, view-report and receive views wired in setListener.
 */
public class AreaCheckDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvUpLoadReport, tvCheckReport, tvStatus;
    private EditText etSampCount,etSampAppearance;
    private FrameLayout flBtn;
    private LinearLayout llBtn;
    private ConstraintLayout clReceive;
    /**
     * Upload source chooser. initDialog creates it once, and its listener routes to the image
     * picker or to PDF selection.
     */
    private AreaCheckSendSourceDialog dialog;
    /**
     * Registered in loadViewLayout. It is launched from the PDF branch of the upload dialog when
     * MediaStore lists no PDFs, and its callback passes the picked Uri to handlePdf.
     */
    private ActivityResultLauncher<Intent> pickPdfLauncher;
    /**
     * Read from the "testId" extra that goIntent puts. getData sends it to fetch the record.
     */
    private String testId;
    /**
     * Stays null until getData gets a successful response. The view-report click checks it for
     * null, while signForSample and both upload reporters read getTestId from it directly.
     */
    private AreaCheckDetailBean areaCheckDetailBean;
    private NestedScrollView scroll_layout;
    private RecyclerView rvBaseInfo, rvCheckInfo, rvWuLiuInfo;
    /**
     * One adapter per RecyclerView: base info, submission info and logistics info. getData refills
     * each of them with label-value rows.
     */
    private ListDataAdapter listDataAdapter, listDataAdapter2, listDataAdapter3;
    OssManager ossManager;
    /**
     * Local path of the PDF to upload. handlePdf or onActivityResult sets it, and uploadFile reads
     * it, so it must be assigned before uploadFile runs.
     */
    private String path;

    /**
     * Entry point for starting this screen. The testId extra it puts is the only value the
     * activity reads from its intent.
     */
    public static void goIntent(Context context, String testId) {
        Intent intent = new Intent(context, AreaCheckDetailActivity.class);
        intent.putExtra("testId", testId);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_area_check_detail);
        // The callback ignores cancelled results and results with no Intent, so handlePdf only
        // receives what the picker's returned Intent carries.
        pickPdfLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // 处理 Activity 返回结果
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            handlePdf(result.getData().getData());
                        }
                    }
                }
        );
        testId = getIntent().getStringExtra("testId");
        // Both image and PDF uploads go through this one manager instance.
        ossManager = OssManager.getInstance();
    }

    /**
     * Request code used to start PDfActivity. onActivityResult matches it to pick out the
     * chosen-file result.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    /**
     * Resolves the picked Uri to a file path through UriUtils, stores it in path, and uploads only
     * when the file is at most 10 MB. For example, a 12.5 MB file shows the more_tenM toast and
     * nothing is sent. A file of exactly 10.0 MB passes, because the check is strictly greater
     * than.
     */
    private void handlePdf(Uri uri){
        path = UriUtils.getPdfPath(this, uri);
        // 3 表示以 MB 为单位
        double size = FileSizeUtil.getFileOrFilesSize(path , 3);
        if (size > 10) {
            CommonUtils.showToast(this, getResources().getString(R.string.more_tenM));
        } else {
            uploadFile();
        }
    }
    /**
     * @param context 上下文对象
     * @param uri 当前相册照片的Uri
     * @return 解析后的Uri对应的String
     */
    public String getPathFromUri(final Context context, final Uri uri) {

        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (FileUtils.isExternalStorageDocument(uri)) {// 外置存储
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    // For example, the id "primary:Download/a.pdf" becomes the external storage
                    // directory followed by "/Download/a.pdf".
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (FileUtils.isDownloadsDocument(uri)) {// 下载目录
                String id = DocumentsContract.getDocumentId(uri);
                // The download document id must be a plain number for Long.valueOf to parse it. It
                // is appended as the row id to the public downloads Uri.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                filePath = FileUtils.getDataColumn(context, contentUri, null, null);
                return filePath;

            } else if (FileUtils.isMediaDocument(uri)) {// media媒体
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                // Stays null for any media type other than image, video or audio, and that null is
                // passed on to getDataColumn.
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The part after the colon is the row id matched against _id. For example,
                // "image:42" queries the images table with _id=42.
                filePath = FileUtils.getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                return filePath;
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())) {// 以 content开头的，比如 content://media/extenral/images/media/17766
            filePath = FileUtils.getDataColumn(context, uri, null, null);
            return filePath;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {// 以 file:// 开头的
            filePath = uri.getPath();
            return filePath;
        }
        return null;
    }

    @Override
    protected void findViewById() {
        etSampCount = (EditText) findViewById(R.id.etSampCount);
        etSampAppearance = (EditText) findViewById(R.id.etSampAppearance);
        tvUpLoadReport = (TextView) findViewById(R.id.tvUpLoadReport);
        flBtn = (FrameLayout) findViewById(R.id.flBtn);
        llBtn = (LinearLayout) findViewById(R.id.llBtn);
        clReceive = (ConstraintLayout) findViewById(R.id.clReceive);
        tvCheckReport = (TextView) findViewById(R.id.tvCheckReport);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        scroll_layout = (NestedScrollView) findViewById(R.id.scroll_layout);
        rvBaseInfo = (RecyclerView) findViewById(R.id.rvBaseInfo);
        rvBaseInfo.setLayoutManager(new LinearLayoutManager(this));
        listDataAdapter = new ListDataAdapter();
        rvBaseInfo.setAdapter(listDataAdapter);
        rvCheckInfo = (RecyclerView) findViewById(R.id.rvCheckInfo);
        rvCheckInfo.setLayoutManager(new LinearLayoutManager(this));
        listDataAdapter2 = new ListDataAdapter();
        rvCheckInfo.setAdapter(listDataAdapter2);
        rvWuLiuInfo = (RecyclerView) findViewById(R.id.rvWuLiuInfo);
        rvWuLiuInfo.setLayoutManager(new LinearLayoutManager(this));
        listDataAdapter3 = new ListDataAdapter();
        rvWuLiuInfo.setAdapter(listDataAdapter3);
        initDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_left_two:
                finish();
                break;
            case R.id.tvUpLoadReport:
                // Shows the dialog only when it exists and is not already visible, so repeated
                // taps do not stack it.
                if(dialog != null && !dialog.isShowing()){
                    dialog.show();
                }
                break;
            case R.id.tvReBack:
                //拒绝收样，需要填写拒绝原因
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSampCount.getWindowToken(), 0);
                // The keyboard is closed first. The popup then collects the reason that
                // signForSample sends with status -1.
                showReBackWindow();
                break;
            case R.id.tvCheckReport:
                // Does nothing until the record is loaded and has at least one report. Only the
                // first report's path picks the viewer: if it contains "pdf" or "PDF" anywhere,
                // only that first file opens in the web viewer. Otherwise every report path opens
                // as an image gallery starting at index 0.
                if(areaCheckDetailBean != null && areaCheckDetailBean.getTestRptList().size() > 0){
                    if (areaCheckDetailBean.getTestRptList().get(0).getReportPath().contains("pdf") || areaCheckDetailBean.getTestRptList().get(0).getReportPath().contains("PDF")) {
                        String s = areaCheckDetailBean.getTestRptList().get(0).getReportPath();
                        Intent intent = new Intent();
                        intent.putExtra("pdf",true);
                        String pdfView = "";
                        // The viewer host comes from the application instance when it is
                        // non-empty. Otherwise it falls back to the value stored under "pdfView"
                        // in shared preferences.
                        if (!TextUtils.isEmpty(MyApplication.getInstance().pdfView))
                            pdfView = MyApplication.getInstance().pdfView;
                        else
                            pdfView = SharedPreferencesUtil.getShareString("pdfView", mContext);
                        intent.putExtra(WebviewActivity.WEB_TITLE, "检验单报告");
                        intent.putExtra(WebviewActivity.URL_PATH, "https://" + pdfView + "?file=" + areaCheckDetailBean.getTestRptList().get(0).getReportPath());
                        intent.putExtra(WebviewActivity.PDF_URL, areaCheckDetailBean.getTestRptList().get(0).getReportPath());
                        intent.setClass(AreaCheckDetailActivity.this, WebviewActivity.class);
                        startActivity(intent);
                    } else {
                        ArrayList<String> imageUrls = new ArrayList<>();
                        for (AreaCheckDetailBean.InnerBean innerBean : areaCheckDetailBean.getTestRptList())
                            imageUrls.add(innerBean.getReportPath());
                        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                        intent.putStringArrayListExtra("image_urls", imageUrls);
                        intent.putExtra("from", "net");
                        intent.putExtra("image_index", 0);
                        // Started for a result with request code 0, which onActivityResult ignores
                        // because it acts only on REQUEST_CODE_CHOOSE.
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            case R.id.tvReceive:
                //签收样本
                OperateDialog.build(this, "温馨提示", "确认签收？", "确定", confirmed -> signForSample(1, ""));
                break;
            default:
                break;
        }
    }

    /**
     * Reports one uploaded PDF to the server. The body holds the record's testId and a pathList
     * with a single entry whose snapshotSeriesNum is 1. On code 0 it posts refresh events to both
     * list fragments and closes the screen; any other code shows the server message and leaves the
     * screen open. The loading indicator started in uploadFile is hidden on completion or on
     * error.
     */
    private void uploadSamplePDFReport(String reportPath) {
        Map<String, Object> jsonParamsMap = new HashMap<>();
        jsonParamsMap.put("testId", areaCheckDetailBean.getTestId());
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("reportPath", reportPath);
            jsonObject1.put("snapshotSeriesNum", 1);
            jsonArray.put(jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonParamsMap.put("pathList", jsonArray);
        // The JSONArray sits in the map as is, so pathList serialises as a nested array, for
        // example {"testId":…,"pathList":[{"reportPath":url,"snapshotSeriesNum":1}]}.
        JSONObject pathObject = new JSONObject(jsonParamsMap);
        RequestBody pathBody = RequestBody.create(MediaType.parse("application/json"), pathObject.toString());
        // The request runs on the io scheduler and its callbacks come back on the main thread,
        // where the toasts, finish and EventBus posts are issued.
        AreaCheckRetrofitManager.getInstance().getService().uploadSampleReport(pathBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {

                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        ToastUtils.showText(AreaCheckDetailActivity.this, "上传失败");
                    }

                    @Override
                    public void onNext(ResponseBase base) {
                        if (base.getCode() == 0) {
                            ToastUtils.showText(AreaCheckDetailActivity.this, "上传成功");
                            EventBus.getDefault().post(AreaCheckOneFragment.REFRESH_FIRST);
                            EventBus.getDefault().post(AreaCheckTwoFragment.REFRESH_SECOND);
                            finish();
                        } else {
                            ToastUtils.showText(AreaCheckDetailActivity.this, base.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void setListener() {//监听
        // Each id wired here has a matching case in onClick. A view added here without a case
        // would fall to default and do nothing.
        findViewById(R.id.iv_common_left_two).setOnClickListener(this);
        findViewById(R.id.tvUpLoadReport).setOnClickListener(this);
        findViewById(R.id.tvReBack).setOnClickListener(this);
        findViewById(R.id.tvCheckReport).setOnClickListener(this);
        findViewById(R.id.tvReceive).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {//各种业务逻辑的处理都在这里面
        // The loading indicator stays up until getData's subscriber completes or fails.
        showWeiXinLoading();
        getData();
    }

    /**
     * Fetches the record for testId and builds the screen from it. Status 1 shows the upload
     * button only when getUploadReportButton is "display". Status 2 shows the view-report button.
     * Status 0 shows the receive panel only when getSignInButton is "display". The status badge
     * background follows the same numbers, and any other status uses shadow_status1. The three
     * lists then get one row per non-empty field.
     */
    private void getData() {
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("testId", testId);
        JSONObject jsonParamsObject = new JSONObject(jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParamsObject.toString());
        AreaCheckRetrofitManager.getInstance().getService().getTestDocumentRecordInfo(requestBody).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<AreaCheckDetailBean>>() {
            @Override
            public void onCompleted() {
                dissWeiXinLoading();
            }

            @Override
            public void onError(Throwable e) {
                dissWeiXinLoading();
                ToastUtils.showText(AreaCheckDetailActivity.this, "加载失败");
            }

            @Override
            public void onNext(ResponseBase<AreaCheckDetailBean> base) {
                // A non-zero code or missing data shows the server message and keeps the scroll
                // content hidden. The details therefore appear only for a loaded record.
                if (base.getCode() == 0 && base.getData() != null) {
                    areaCheckDetailBean = base.getData();
                    if (base.getData().getTestStatus() == 1) {
                        if(TextUtils.equals(base.getData().getUploadReportButton(), "display")){
                            flBtn.setVisibility(View.VISIBLE);
                            tvUpLoadReport.setVisibility(View.VISIBLE);
                        }
                    } else if (base.getData().getTestStatus() == 2) {
                        flBtn.setVisibility(View.VISIBLE);
                        tvCheckReport.setVisibility(View.VISIBLE);
                    } else if (base.getData().getTestStatus() == 0){
                        if(TextUtils.equals(base.getData().getSignInButton(), "display")){
                            // flBtn is hidden here because the receive actions sit in llBtn and
                            // clReceive instead.
                            flBtn.setVisibility(View.GONE);
                            llBtn.setVisibility(View.VISIBLE);
                            clReceive.setVisibility(View.VISIBLE);
                        }
                    }
                    // The scroll content is shown for every loaded record, whatever its status or
                    // button flags.
                    scroll_layout.setVisibility(View.VISIBLE);
                    tvStatus.setText(base.getData().getTestStatusName());
                    if(base.getData().getTestStatus() == 1){//待上传
                        tvStatus.setBackground(getResources().getDrawable(R.drawable.shadow_status1));
                    } else if(base.getData().getTestStatus() == 2){//已出报告
                        tvStatus.setBackground(getResources().getDrawable(R.drawable.shadow_status2));
                    } else if(base.getData().getTestStatus() == 0){//待签收
                        tvStatus.setBackground(getResources().getDrawable(R.drawable.shadow_status3));
                    } else {
                        tvStatus.setBackground(getResources().getDrawable(R.drawable.shadow_status1));
                    }
                    //基础信息
                    List<ListDataBean> dataBeans = new ArrayList<>();
                    // The patient line is always added, joining name, sex name and age with single
                    // spaces. A null part prints as "null" through string concatenation.
                    dataBeans.add(new ListDataBean("患者信息：", base.getData().getName() + " " + base.getData().getSexName() + " " + base.getData().getAge()));
                    // Visit type is also added unconditionally. Every later row is added only when
                    // its value is non-empty, so the list length varies from record to record.
                    dataBeans.add(new ListDataBean("就诊类别：", base.getData().getOpEmMarkName()));
                    if(!TextUtils.isEmpty(base.getData().getOpEmNo()))
                        dataBeans.add(new ListDataBean("门诊号：", base.getData().getOpEmNo()));
                    if(!TextUtils.isEmpty(base.getData().getAppDptName()))
                        dataBeans.add(new ListDataBean("申请科室：", base.getData().getAppDptName()));
                    if(!TextUtils.isEmpty(base.getData().getAppDocName()))
                        dataBeans.add(new ListDataBean("申请医生:", base.getData().getAppDocName()));
                    if(!TextUtils.isEmpty(base.getData().getClinicalDiagnosis()))
                        dataBeans.add(new ListDataBean("临床诊断:", base.getData().getClinicalDiagnosis()));
                    listDataAdapter.setNewData(dataBeans);
                    //送检信息
                    List<ListDataBean> dataBeans2 = new ArrayList<>();
                    if(!TextUtils.isEmpty(base.getData().getSampCname()))
                        dataBeans2.add(new ListDataBean("样本类型：", base.getData().getSampCname()));
                    if(!TextUtils.isEmpty(base.getData().getRptCatName()))
                        dataBeans2.add(new ListDataBean("检验项目：", base.getData().getRptCatName()));
                    if(!TextUtils.isEmpty(base.getData().getSampCount()))
                        dataBeans2.add(new ListDataBean("样本数量：", base.getData().getSampCount()));
                    if(!TextUtils.isEmpty(base.getData().getSampBarcode()))
                        dataBeans2.add(new ListDataBean("样本条码：", base.getData().getSampBarcode()));
                    if(!TextUtils.isEmpty(base.getData().getAppearance()))
                        dataBeans2.add(new ListDataBean("外观状态：", base.getData().getAppearance()));
                    if(!TextUtils.isEmpty(base.getData().getSampDt()))
                        dataBeans2.add(new ListDataBean("采样时间：", base.getData().getSampDt()));
                    if(!TextUtils.isEmpty(base.getData().getSubmissionDt()))
                        dataBeans2.add(new ListDataBean("送检时间：", base.getData().getSubmissionDt()));
                    if(!TextUtils.isEmpty(base.getData().getTestOrganName()))
                        dataBeans2.add(new ListDataBean("送检医院：", base.getData().getTestOrganName()));
                    if(!TextUtils.isEmpty(base.getData().getAcceptDt()))
                        dataBeans2.add(new ListDataBean("接收时间：", base.getData().getAcceptDt()));
                    if(!TextUtils.isEmpty(base.getData().getReportDt()))
                        dataBeans2.add(new ListDataBean("报告时间：", base.getData().getReportDt()));
                    listDataAdapter2.setNewData(dataBeans2);
                    //物流信息
                    List<ListDataBean> dataBeans3 = new ArrayList<>();
                    if(!TextUtils.isEmpty(base.getData().getLogisticsCompany()))
                        dataBeans3.add(new ListDataBean("物流公司：", base.getData().getLogisticsCompany()));
                    if(!TextUtils.isEmpty(base.getData().getWaybillNumber()))
                        dataBeans3.add(new ListDataBean("运单号码：", base.getData().getWaybillNumber()));
                    // The logistics section cl3 becomes visible only when both company and waybill
                    // number are present. Either row alone still goes into its adapter.
                    if(!TextUtils.isEmpty(base.getData().getLogisticsCompany()) && !TextUtils.isEmpty(base.getData().getWaybillNumber())) {
                        findViewById(R.id.cl3).setVisibility(View.VISIBLE);
                    }
                    listDataAdapter3.setNewData(dataBeans3);

                } else {
                    ToastUtils.showText(AreaCheckDetailActivity.this, base.getMsg());
                }
            }
        });
    }

    /**
     * Sends the sign-in decision together with the record's testId. The receive confirmation
     * passes status 1, and the reject popup passes -1 with the typed reason. The sample appearance
     * and count typed into the two fields are sent in both cases, even when empty. On code 0 it
     * posts only REFRESH_FIRST and closes the screen; otherwise it shows the server message. An
     * error only hides the loading indicator, with no toast.
     */
    private void signForSample(int status, String remark) {
        showWeiXinLoading();
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("acceptSampAppearance", etSampAppearance.getText().toString());
        jsonParams.put("acceptSampCount", etSampCount.getText().toString());
        jsonParams.put("signForStatus", status);
        // Reads the loaded record, so this relies on getData having already set
        // areaCheckDetailBean.
        jsonParams.put("testId", areaCheckDetailBean.getTestId());
        // The remark key is present only for a rejection; an accept body carries no remark at all.
        if(status == -1)
            jsonParams.put("remark", remark);

        JSONObject jsonParamsObject = new JSONObject(jsonParams);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParamsObject.toString());
        AreaCheckRetrofitManager.getInstance().getService().signForSample(requestBody).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {
                dissWeiXinLoading();
            }

            @Override
            public void onError(Throwable e) {
                dissWeiXinLoading();
            }

            @Override
            public void onNext(ResponseBase base) {
                if (base.getCode() == 0) {
                    EventBus.getDefault().post(AreaCheckOneFragment.REFRESH_FIRST);
                    finish();
                } else {
                    ToastUtils.showText(AreaCheckDetailActivity.this, base.getMsg());
                }
            }
        });
    }

    /**
     * Wires the upload dialog's three actions: close, image upload and PDF upload. Both upload
     * branches first check storage read and write permissions. If either is missing, they only
     * show a confirmation dialog whose button requests both permissions with request code 23, and
     * no picker opens on that tap.
     */
    private void initDialog(){
        dialog = new AreaCheckSendSourceDialog(mContext);
        dialog.setmListener(v -> {
            switch (v.getId()) {
                case R.id.close_img://点击取消
                    dialog.dismiss();
                    break;
                case R.id.text_ll:
                    dialog.dismiss();
                    if (ContextCompat.checkSelfPermission(AreaCheckDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(AreaCheckDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        OperateDialog.build(AreaCheckDetailActivity.this, "温馨提示", "请求文件读取权限，用于上传报告", "确定",
                                confirmed -> ActivityCompat.requestPermissions(AreaCheckDetailActivity.this
                                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 23));
                    } else {
                        // Opens the gallery for up to nine images, with the camera tile hidden,
                        // and renders thumbnails through GlideEngine2.
                        PictureSelector.create(AreaCheckDetailActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setMaxSelectNum(9)
                                .isDisplayCamera(false)
                                .setImageEngine(GlideEngine2.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> resultList) {
                                        ArrayList<String> allPhotcoPaths = new ArrayList<>();
                                        if (resultList.size() > 0) {
                                            for (int i = 0; i < resultList.size(); i++) {
                                                // The compressed path is preferred. An item with
                                                // neither path is skipped, so allPhotcoPaths can be
                                                // shorter than resultList.
                                                if (resultList.get(i).getCompressPath() != null) {
                                                    allPhotcoPaths.add(resultList.get(i).getCompressPath());
                                                } else if (resultList.get(i).getPath() != null) {
                                                    allPhotcoPaths.add(resultList.get(i).getPath());
                                                }
                                            }
                                            // The images go to the file server first. Their
                                            // addresses are sent in selection order, which fixes
                                            // their snapshot numbering.
                                            runOnUiThread(AreaCheckDetailActivity.this::showWeiXinLoading);
                                            // All selected files go up in one call, and the
                                            // progress callback is left empty. The success
                                            // callback maps each local path back to its remote
                                            // address through the request's user metadata, using
                                            // the local path as the key.
                                            ossManager.asyncPutImageOrVideo(AreaCheckDetailActivity.this, allPhotcoPaths, (request, currentSize, totalSize) -> {
                                            }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                @Override
                                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                                    ArrayList<String> reportUrls = new ArrayList<>();
                                                    for (String localPath : allPhotcoPaths) {
                                                        // A local path with no entry in the metadata adds
                                                        // null at its position, so the list length always
                                                        // matches allPhotcoPaths.
                                                        reportUrls.add(request.getMetadata().getUserMetadata().get(localPath));
                                                    }
                                                    uploadSampleImageReport(reportUrls);
                                                }

                                                @Override
                                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                                    ToastUtils.showText(AreaCheckDetailActivity.this, "上传失败");
                                                    dissWeiXinLoading();
                                                }
                                            });
                                        } else {
                                            CommonUtils.showToast(AreaCheckDetailActivity.this
                                                    , "没有图片被选择！");
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        CommonUtils.showToast(AreaCheckDetailActivity.this
                                                , "取消选择！");
                                    }
                                });
                    }
                    break;
                // Unlike the image branch, this branch keeps the dialog open while permission is
                // requested. It is dismissed only after one of the PDF routes has started.
                case R.id.write_ll:

                    if (ContextCompat.checkSelfPermission(AreaCheckDetailActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(AreaCheckDetailActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                        OperateDialog.build(AreaCheckDetailActivity.this, "温馨提示", "请求文件读取权限，用于上传报告", "确定",
                                confirmed -> ActivityCompat.requestPermissions(AreaCheckDetailActivity.this
                                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 23));

                    } else {

                        // Initialize the list of PdfBean object.
                        List<PdfBean> pdfFiles = loadPdfFiles();

                        // When MediaStore lists any PDF, the in-app PDfActivity chooser is used.
                        // With none, the system document picker opens, filtered to application/pdf
                        // and openable documents. The loaded list is used only for this count.
                        if(pdfFiles.size() > 0){

                            startActivityForResult(new Intent(mContext, PDfActivity.class),REQUEST_CODE_CHOOSE);

                        } else {

                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.setType("application/pdf");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            pickPdfLauncher.launch(intent);

                        }

                        dialog.dismiss();
                    }
                    break;
            }
        });
    }


    /**
     * Queries the external MediaStore files table for rows whose MIME type is application/pdf, and
     * builds a PdfBean for each from its file name, full path, size and content Uri. The name is
     * the part of the DATA path after the last slash, so /storage/emulated/0/Download/a.pdf gives
     * a.pdf. A null cursor yields an empty list, and the finally block closes the cursor even if
     * reading fails.
     */
    private List<PdfBean> loadPdfFiles() {
        List<PdfBean> pdfList = new ArrayList<>();

        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };

        String selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
        String[] selectionArgs = new String[]{"application/pdf"};

        Cursor cursor = getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                projection,
                selection,
                selectionArgs,
                null);

        if (cursor != null) {
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column
                // instead of returning -1. All four columns come from the projection above.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    long size = cursor.getLong(sizeColumn);
                    String data = cursor.getString(dataColumn);

                    // The content Uri is the files-table Uri with the row id appended, for example
                    // …/files/57 for id 57.
                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Files.getContentUri("external"), id);

                    PdfBean pdfBean = new PdfBean(
                            data.substring(data.lastIndexOf("/")+1),
                            data,
                            size,
                            contentUri);

                    pdfList.add(pdfBean);
                }
            } finally {
                cursor.close();
            }
        }

        return pdfList;
    }

    /**
     * Uploads the file at path. On success it reads the remote address from the user metadata
     * under "result_url" and passes it to uploadSamplePDFReport, which hides the loading indicator
     * when its request ends. On failure the indicator is hidden and the report service is not
     * called. runOnUiThread lets the indicator be shown even when this is called off the main
     * thread.
     */
    private void uploadFile() {
        runOnUiThread(this::showWeiXinLoading);
        ossManager.asyncPutPdf(this, path, (request, currentSize, totalSize) -> {
        }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String pdfUrl = request.getMetadata().getUserMetadata().get("result_url");
                uploadSamplePDFReport(pdfUrl);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                ToastUtils.showText(AreaCheckDetailActivity.this, "上传失败");
                dissWeiXinLoading();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch handles only PDfActivity, started with
        // REQUEST_CODE_CHOOSE, which returns the chosen file in the "path" extra. It applies the
        // same size gate as handlePdf.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            // PDfActivity's chosen path replaces any earlier value of path before the size check.
            path = data.getStringExtra("path");
            double size = FileSizeUtil.getFileOrFilesSize(path , 3);
            if (size > 10) {
                CommonUtils.showToast(this, getResources().getString(R.string.more_tenM));
            } else {
                uploadFile();
            }
        }
    }

    /**
     * Reports uploaded image addresses. Each address becomes a pathList entry numbered from 1 in
     * list order, so [u1, u2, u3] gives snapshotSeriesNum 1, 2 and 3. An entry whose put throws
     * JSONException is left out, but the others keep their index-based numbers. The request and
     * its result handling match uploadSamplePDFReport: refresh both fragments and close on code 0,
     * otherwise show the message.
     */
    final void uploadSampleImageReport(ArrayList<String> reportPathList) {
        for (String currentSlectImageUrl : reportPathList) {
            // Every address is logged at error level under the tag currentSlectImageUrl before the
            // request is built.
            Log.e("currentSlectImageUrl", currentSlectImageUrl);
        }
        Map<String, Object> jsonParamsMap = new HashMap<>();
        jsonParamsMap.put("testId", areaCheckDetailBean.getTestId());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < reportPathList.size(); i++) {
            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("reportPath", reportPathList.get(i));
                jsonObject1.put("snapshotSeriesNum", i + 1);
                jsonArray.put(jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        jsonParamsMap.put("pathList", jsonArray);
        JSONObject pathObject = new JSONObject(jsonParamsMap);
        RequestBody pathBody = RequestBody.create(MediaType.parse("application/json"), pathObject.toString());
        AreaCheckRetrofitManager.getInstance().getService().uploadSampleReport(pathBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {

                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        ToastUtils.showText(AreaCheckDetailActivity.this, "上传失败");
                    }

                    @Override
                    public void onNext(ResponseBase base) {
                        if (base.getCode() == 0) {
                            ToastUtils.showText(AreaCheckDetailActivity.this, "上传成功");
                            EventBus.getDefault().post(AreaCheckOneFragment.REFRESH_FIRST);
                            EventBus.getDefault().post(AreaCheckTwoFragment.REFRESH_SECOND);
                            finish();
                        } else {
                            ToastUtils.showText(AreaCheckDetailActivity.this, base.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds the reject popup, placed at the bottom. The confirm button starts disabled and is
     * enabled and selected only while the reason is non-empty, so this popup never sends an empty
     * reason; whitespace still counts as text. Cancel and close only dismiss the popup.
     */
    private void showReBackWindow(){
        ReBackPopWindow rejectWindow = new ReBackPopWindow(this);
        rejectWindow.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR);
        View popupView = rejectWindow.getContentView();
        EditText etReason = popupView.findViewById(R.id.etReason);
        Button tvSure = popupView.findViewById(R.id.tvSure);
        TextView tvWordNum = popupView.findViewById(R.id.tvWordNum);
        tvSure.setEnabled(false);
        tvSure.setSelected(false);
        etReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0){
                    tvSure.setEnabled(true);
                    tvSure.setSelected(true);
                }else{
                    tvSure.setEnabled(false);
                    tvSure.setSelected(false);
                }
                // The counter shows the current character count out of 100, so 12 typed characters
                // show "12/100". The 100 appears only in the label, and nothing here caps the
                // input length.
                tvWordNum.setText(s.toString().length() + "/100");
            }
        });
        popupView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送拒绝收样信息
                rejectWindow.dismiss();
                // The popup is dismissed first, then the typed reason is sent as the remark with
                // status -1.
                signForSample(-1, etReason.getText().toString());
            }
        });
        rejectWindow.setPopupGravity(Gravity.BOTTOM);
        rejectWindow.showPopupWindow();
    }
}
