/*
 * Loads one pathology exam record by its examId and lets the doctor sign for the sample, reject it
 * with a reason, view the finished report, or upload a report as one PDF or as up to nine images.
 * processLogic starts getData. Its response is stored in pathologyDetailBean, fills three
 * key/value lists, sets the status badge and picks which action buttons show, based on testStatus
 * and the server's display flags. Signing and rejecting both go through signForSample. PDF uploads
 * run picker, then handlePdf or onActivityResult, then uploadFile and uploadSamplePDFReport, while
 * image uploads run gallery, OSS and uploadSampleImageReport. Each of these later requests reads
 * examId from pathologyDetailBean, so they rely on getData having stored it first.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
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
import com.gartaro.mingjiaonline_doctor.http.PathologyDetailBean;
import com.gartaro.mingjiaonline_doctor.http.PathologyDetailInnerBean;
import com.gartaro.mingjiaonline_doctor.http.PdfBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.ListDataAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.ListDataBean;
import com.gartaro.mingjiaonline_doctor.main.fragment.PathologyRecordOneFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.PathologyRecordTwoFragment;
import com.gartaro.mingjiaonline_doctor.main.pdf.FileSizeUtil;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.util.UriUtils;
import com.gartaro.mingjiaonline_doctor.main.view.AreaCheckSendSourceDialog;
import com.gartaro.mingjiaonline_doctor.main.view.ReBackPopWindow;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * BaseActivity's hooks loadViewLayout, findViewById, setListener and processLogic are overridden
 * below. Clicks on the header and action buttons come back to this activity's own onClick through
 * the View.OnClickListener it implements.
 */
public class PathologyRecordDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read from the launching intent and used only by getData. Every later request sends the
     * examId held in pathologyDetailBean instead.
     */
    private String examId;
    /**
     * Shown for testStatus 1, only when the upload flag is set, and for testStatus 2. It is hidden
     * for testStatus 0 when the sign-in flag is set, where llBtn and clReceive are shown instead.
     */
    private FrameLayout flBtn;
    private LinearLayout llBtn;
    private ConstraintLayout clReceive;
    private TextView tvUpLoadReport;
    private TextView tvStatus;
    /**
     * Each of the three lists gets its own ListDataAdapter: patient data, exam data and shipping
     * data, in that order. All three are filled in getData's onNext.
     */
    private RecyclerView rvBaseInfo;
    private RecyclerView rvCheckInfo;
    private RecyclerView rvWuLiuInfo;

    private NestedScrollView scroll_layout;

    /**
     * Built once in initDialog. It offers the PDF branch (write_ll) and the image branch (text_ll)
     * for uploading a report.
     */
    private AreaCheckSendSourceDialog dialog;
    private TextView tvCheckReport;

    /**
     * Stays null until getData gets code 0 with non-null data. The report viewer, signForSample
     * and both upload methods read it.
     */
    private PathologyDetailBean pathologyDetailBean;

    private ListDataAdapter listDataAdapter;

    private ListDataAdapter listDataAdapter2;
    private ListDataAdapter listDataAdapter3;

    /**
     * Starts this screen for one exam. The extra key "examId" must match the key loadViewLayout
     * reads back.
     */
    public static void goIntent(Context context, String id) {
        Intent intent = new Intent(context, PathologyRecordDetailActivity.class);
        intent.putExtra("examId", id);
        context.startActivity(intent);
    }

    /**
     * Both fields are sent with every sign or reject request as acceptSampCount and
     * acceptSampAppearance, even when they are empty.
     */
    private EditText etSampCount;
    private EditText etSampAppearance;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pathology_record_detail);
        examId = getIntent().getStringExtra("examId");
        // The launcher is registered during creation because AndroidX requires
        // registerForActivityResult before the activity is started. Its callback hands the chosen
        // document to handlePdf.
        pickPdfLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled pick, or a result with no Intent, is ignored and nothing is
                    // uploaded.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Intent data = result.getData();
                        Uri uri = data.getData();
                        handlePdf(uri);
                    }
                });
        // One OssManager instance serves both the PDF upload and the image upload.
        ossManager = OssManager.getInstance();
    }

    @Override
    protected void findViewById() {
        etSampCount = findViewById(R.id.etSampCount);
        etSampAppearance = findViewById(R.id.etSampAppearance);
        tvUpLoadReport = findViewById(R.id.tvUpLoadReport);
        flBtn = findViewById(R.id.flBtn);
        llBtn = findViewById(R.id.llBtn);
        clReceive = findViewById(R.id.clReceive);
        tvCheckReport = findViewById(R.id.tvCheckReport);
        tvStatus = findViewById(R.id.tvStatus);
        scroll_layout = findViewById(R.id.scroll_layout);
        rvBaseInfo = findViewById(R.id.rvBaseInfo);
        // Each RecyclerView gets a vertical LinearLayoutManager and an empty adapter here. getData
        // replaces the data later with setNewData.
        rvBaseInfo.setLayoutManager(new LinearLayoutManager(this));
        listDataAdapter = new ListDataAdapter();
        rvBaseInfo.setAdapter(listDataAdapter);
        rvCheckInfo = findViewById(R.id.rvCheckInfo);
        rvCheckInfo.setLayoutManager(new LinearLayoutManager(this));
        listDataAdapter2 = new ListDataAdapter();
        rvCheckInfo.setAdapter(listDataAdapter2);
        rvWuLiuInfo = findViewById(R.id.rvWuLiuInfo);
        rvWuLiuInfo.setLayoutManager(new LinearLayoutManager(this));
        listDataAdapter3 = new ListDataAdapter();
        rvWuLiuInfo.setAdapter(listDataAdapter3);
        // The upload dialog is created up front, so tvUpLoadReport clicks only have to show it.
        initDialog();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_common_left_two).setOnClickListener(this);
        findViewById(R.id.tvUpLoadReport).setOnClickListener(this);
        findViewById(R.id.tvReBack).setOnClickListener(this);
        findViewById(R.id.tvCheckReport).setOnClickListener(this);
        findViewById(R.id.tvReceive).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The loading indicator is dismissed by getData's onCompleted or onError, whichever ends
        // the request.
        showWeiXinLoading();
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_left_two:
                finish();
                break;
            case R.id.tvReBack:
                // The soft keyboard is hidden, using etSampCount's window token, before the
                // rejection popup opens.
                InputMethodManager imm1 = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
                imm1.hideSoftInputFromWindow(etSampCount.getWindowToken(), 0);
                showReBackWindow();
                break;
            case R.id.tvCheckReport:

                // Only the first report's path decides the viewer. If it contains "pdf" or "PDF",
                // the report opens as a PDF web page. Any other path, including one spelled "Pdf",
                // sends every report path to the image viewer. Nothing happens when the bean is
                // null or the report list is empty.
                if (pathologyDetailBean != null && pathologyDetailBean.getPathologyRptList().size() > 0) {
                    if (pathologyDetailBean.getPathologyRptList().get(0).getReportPath().contains("pdf") || pathologyDetailBean.getPathologyRptList().get(0).getReportPath().contains("PDF")) {
                        String reportPath = pathologyDetailBean.getPathologyRptList().get(0).getReportPath();
                        Intent intent = new Intent();
                        intent.putExtra("pdf", true);
                        String domainStr = "";
                        // The viewer domain comes from MyApplication's in-memory pdfView when it
                        // is non-empty. Otherwise it comes from the "pdfView" value in
                        // SharedPreferences.
                        if (!TextUtils.isEmpty(MyApplication.getInstance().pdfView)) {
                            domainStr = MyApplication.getInstance().pdfView;
                        } else {
                            domainStr = SharedPreferencesUtil.getShareString("pdfView", mContext);
                        }
                        intent.putExtra(WebviewActivity.WEB_TITLE, "病理单报告");
                        intent.putExtra(WebviewActivity.URL_PATH, "https://" + domainStr + "?file=" + pathologyDetailBean.getPathologyRptList().get(0).getReportPath());
                        intent.putExtra(WebviewActivity.PDF_URL, pathologyDetailBean.getPathologyRptList().get(0).getReportPath());
                        intent.setClass(PathologyRecordDetailActivity.this, WebviewActivity.class);
                        startActivity(intent);
                        return;
                    } else {
                        // Every report's path is collected in list order, and the viewer opens at
                        // index 0. The request code 0 is not handled in onActivityResult, so any
                        // result from the viewer is ignored.
                        ArrayList<String> urls = new ArrayList<>();
                        for (PathologyDetailInnerBean pathologyDetailInnerBean : pathologyDetailBean.getPathologyRptList()) {
                            urls.add(pathologyDetailInnerBean.getReportPath());
                        }
                        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                        intent.putStringArrayListExtra("image_urls", urls);
                        intent.putExtra("from", "net");
                        intent.putExtra("image_index", 0);
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            case R.id.tvReceive:
                // After confirmation the sample is signed with status 1. The empty remark is not
                // sent, because signForSample adds remark only for status -1.
                OperateDialog.build(this, "温馨提示", "确认签收？", "确定", b -> {
                    signForSample(1, "");
                });
                break;
            case R.id.tvUpLoadReport:
                // show is skipped when the dialog is already on screen, so repeated taps do not
                // stack it.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }

                break;
        }
    }

    /**
     * Posts the JSON body {"examId": examId} to fetch the record, then drives all view state from
     * the reply.
     */
    private void getData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("examId", examId);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // subscribeOn(io) runs the request off the main thread. observeOn(mainThread) delivers the
        // callbacks on the UI thread, where they change views.
        AreaCheckRetrofitManager.getInstance().getService().getPathologyDocumentRecordInfo(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<PathologyDetailBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        ToastUtils.showText(PathologyRecordDetailActivity.this, "加载失败");
                    }

                    @Override
                    public void onNext(ResponseBase<PathologyDetailBean> pathologyDetailBeanResponseBase) {
                        // The screen fills only when code is 0 and data is present. Otherwise the
                        // server's msg is shown as a toast and the scroll layout stays as laid
                        // out.
                        if (pathologyDetailBeanResponseBase.getCode() == 0 && pathologyDetailBeanResponseBase.getData() != null) {
                            pathologyDetailBean = pathologyDetailBeanResponseBase.getData();
                            int testStatus = pathologyDetailBeanResponseBase.getData().getTestStatus();
                            // testStatus 1 shows the upload button only if uploadReportButton
                            // equals "display". testStatus 2 always shows the check-report button.
                            // testStatus 0 shows the sign/reject area only if signInButton equals
                            // "display". For example, status 0 without that flag changes no button
                            // at all.
                            if (testStatus == 1) {
                                if (TextUtils.equals(pathologyDetailBeanResponseBase.getData().getUploadReportButton(), "display")) {
                                    flBtn.setVisibility(View.VISIBLE);
                                    tvUpLoadReport.setVisibility(View.VISIBLE);
                                }
                            } else if (testStatus == 2) {
                                flBtn.setVisibility(View.VISIBLE);
                                tvCheckReport.setVisibility(View.VISIBLE);
                            } else if (testStatus == 0 && TextUtils.equals(pathologyDetailBeanResponseBase.getData().getSignInButton(), "display")) {
                                flBtn.setVisibility(View.GONE);
                                llBtn.setVisibility(View.VISIBLE);
                                clReceive.setVisibility(View.VISIBLE);
                            }
                            // Revealed only on a successful load, so a failed load never shows an
                            // empty form.
                            scroll_layout.setVisibility(View.VISIBLE);
                            tvStatus.setText(pathologyDetailBeanResponseBase.getData().getTestStatusName());
                            // Badge mapping: 1 maps to shadow_status1, 2 to shadow_status2 and 0
                            // to shadow_status3. Every other status value also falls back to
                            // shadow_status1.
                            if (pathologyDetailBeanResponseBase.getData().getTestStatus() == 1) {
                                tvStatus.setBackground(getResources().getDrawable(R.drawable.shadow_status1));
                            } else if (pathologyDetailBeanResponseBase.getData().getTestStatus() == 2) {
                                tvStatus.setBackground(getResources().getDrawable(R.drawable.shadow_status2));
                            } else if (pathologyDetailBeanResponseBase.getData().getTestStatus() == 0) {
                                tvStatus.setBackground(getResources().getDrawable(R.drawable.shadow_status3));
                            } else {
                                tvStatus.setBackground(getResources().getDrawable(R.drawable.shadow_status1));
                            }

                            // The patient row joins name, sex name and age with single spaces. It
                            // is always added, as is the visit-category row. The later rows appear
                            // only when their value is non-empty.
                            List<ListDataBean> list1 = new ArrayList<>();
                            list1.add(new ListDataBean("患者信息：", pathologyDetailBeanResponseBase.getData().getName() + " "
                                    + pathologyDetailBeanResponseBase.getData().getSexName() + " " + pathologyDetailBeanResponseBase.getData().getAge()));
                            list1.add(new ListDataBean("就诊类别：", pathologyDetailBeanResponseBase.getData().getOpEmMarkName()));
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getOpEmNo())) {
                                list1.add(new ListDataBean("门诊号：", pathologyDetailBeanResponseBase.getData().getOpEmNo()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getAppDptName())) {
                                list1.add(new ListDataBean("申请科室：", pathologyDetailBeanResponseBase.getData().getAppDptName()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getAppDocName())) {
                                list1.add(new ListDataBean("申请医生:", pathologyDetailBeanResponseBase.getData().getAppDocName()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getClinicalDiagnosis())) {
                                list1.add(new ListDataBean("临床诊断:", pathologyDetailBeanResponseBase.getData().getClinicalDiagnosis()));
                            }
                            listDataAdapter.setNewData(list1);

                            // Exam rows follow a fixed order, and each appears only when its value
                            // is non-empty. If every value is empty, the adapter gets an empty
                            // list.
                            List<ListDataBean> list2 = new ArrayList<>();
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getPathologyInspectName())) {
                                list2.add(new ListDataBean("类型：", pathologyDetailBeanResponseBase.getData().getPathologyInspectName()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getPathologicalTissue())) {
                                list2.add(new ListDataBean("病理组织", pathologyDetailBeanResponseBase.getData().getPathologicalTissue()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getSampCount())) {
                                list2.add(new ListDataBean("数量：", pathologyDetailBeanResponseBase.getData().getSampCount()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getPathologyBarcode())) {
                                list2.add(new ListDataBean("病理号：", pathologyDetailBeanResponseBase.getData().getPathologyBarcode()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getAppearance())) {
                                list2.add(new ListDataBean("外观状态：", pathologyDetailBeanResponseBase.getData().getAppearance()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getSampDt())) {
                                list2.add(new ListDataBean("采样时间：", pathologyDetailBeanResponseBase.getData().getSampDt()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getSubmissionDt())) {
                                list2.add(new ListDataBean("送检时间：", pathologyDetailBeanResponseBase.getData().getSubmissionDt()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getTestOrganName())) {
                                list2.add(new ListDataBean("送检医院：", pathologyDetailBeanResponseBase.getData().getTestOrganName()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getAcceptDt())) {
                                list2.add(new ListDataBean("接收时间：", pathologyDetailBeanResponseBase.getData().getAcceptDt()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getReportDt())) {
                                list2.add(new ListDataBean("报告时间：", pathologyDetailBeanResponseBase.getData().getReportDt()));
                            }
                            listDataAdapter2.setNewData(list2);

                            // Shipping rows follow the same rule. The cl3 section is made visible
                            // only when both company and waybill are non-empty. With just one
                            // present, its row goes to the adapter but cl3 keeps its laid-out
                            // visibility.
                            List<ListDataBean> list3 = new ArrayList<>();
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getLogisticsCompany())) {
                                list3.add(new ListDataBean("物流公司：", pathologyDetailBeanResponseBase.getData().getLogisticsCompany()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getWaybillNumber())) {
                                list3.add(new ListDataBean("运单号码：", pathologyDetailBeanResponseBase.getData().getWaybillNumber()));
                            }
                            if (!TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getLogisticsCompany()) && !TextUtils.isEmpty(pathologyDetailBeanResponseBase.getData().getWaybillNumber())) {
                                findViewById(R.id.cl3).setVisibility(View.VISIBLE);
                            }

                            listDataAdapter3.setNewData(list3);
                        } else {
                            ToastUtils.showText(PathologyRecordDetailActivity.this, pathologyDetailBeanResponseBase.getMsg());
                        }
                    }
                });
    }

    /**
     * signForStatus is 1 for accepting the sample (from tvReceive) and -1 for rejecting it (from
     * the rejection popup). It throws if pathologyDetailBean is still null, because examId is read
     * from it.
     */
    private void signForSample(int signForStatus, String remark) {
        showWeiXinLoading();
        HashMap<String, Object> params = new HashMap<>();
        // Whatever is in the count and appearance fields is sent for both accept and reject, as
        // plain strings.
        params.put("acceptSampAppearance", etSampAppearance.getText().toString());
        params.put("acceptSampCount", etSampCount.getText().toString());
        params.put("signForStatus", signForStatus);
        params.put("examId", pathologyDetailBean.getExamId());
        // remark is only put into the body for a rejection, so an accept body never has that key.
        if (signForStatus == -1) {
            params.put("remark", remark);
        }
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        AreaCheckRetrofitManager.getInstance().getService().signPathologyDocumentForSample(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        // On code 0, posts REFRESH_FIRST so that listener can reload, then closes
                        // this screen. A network error only dismisses the loader, with no toast.
                        if (responseBase.getCode() == 0) {
                            EventBus.getDefault().post(PathologyRecordOneFragment.REFRESH_FIRST);
                            finish();
                        } else {
                            ToastUtils.showText(PathologyRecordDetailActivity.this, responseBase.getMsg());
                        }
                    }
                });
    }


    /**
     * The dialog listener switches on the id of the view the dialog reports. close_img just
     * dismisses, write_ll starts the PDF path, and text_ll starts the image path.
     */
    private void initDialog() {
        dialog = new AreaCheckSendSourceDialog(mContext);
        dialog.setmListener(iD -> {
            switch (iD.getId()) {
                case R.id.close_img:
                    dialog.dismiss();
                    break;
                case R.id.write_ll:
                    // Both storage permissions must be granted. If either is missing, an
                    // explanation dialog asks for both under REQUEST_CODE_CHOOSE, and the branch
                    // returns with the upload dialog still open, so the user taps again after
                    // granting.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        OperateDialog.build(this, "温馨提示", "请求文件读取权限，用于上传报告", "确定", b -> {
                            // 调用请求权限
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_CHOOSE);
                        });
                        return;
                    }
                    // The MediaStore scan is used only for its count. With at least one PDF found,
                    // PDfActivity opens, and its chosen path comes back through onActivityResult.
                    // With none, the system document picker opens and its Uri comes back to
                    // handlePdf.
                    List<PdfBean> pdfFiles = loadPdfFiles();
                    if (pdfFiles.size() > 0) {
                        Intent intent = new Intent(mContext, PDfActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CHOOSE);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("application/pdf");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        pickPdfLauncher.launch(intent);
                    }
                    // Reached only when permissions were granted, after one of the two pickers has
                    // been launched.
                    dialog.dismiss();
                    break;
                case R.id.text_ll:
                    // Unlike the PDF branch, the dialog is dismissed before the permission check,
                    // so a missing permission also closes it.
                    dialog.dismiss();
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // 权限被拒绝，显示提示信息或请求权限
                        OperateDialog.build(this, "温馨提示", "请求文件读取权限权限，用于上传报告", "确定", b -> {
                            // 调用请求权限 打开相册或拍照需要的权限
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_CHOOSE);
                        });
                        return;
                    }
                    // Opens the gallery for images only, with at most 9 selections, no camera
                    // entry, and Glide loading the thumbnails.
                    PictureSelector.create(this)
                            .openGallery(SelectMimeType.ofImage())
                            .setMaxSelectNum(9)
                            .isDisplayCamera(false)
                            .setImageEngine(GlideEngine2.createGlideEngine())
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // Null entries are skipped, and each remaining item's real
                                    // file path is collected in selection order for the OSS
                                    // upload.
                                    ArrayList<String> currentSlectImageUrl = new ArrayList<>();
                                    for (int i = 0; i < result.size(); i++) {
                                        LocalMedia localMedia = result.get(i);
                                        if (localMedia == null) {
                                            continue;
                                        }
                                        currentSlectImageUrl.add(localMedia.getRealPath());
                                    }
                                    // runOnUiThread makes sure the loader is shown on the UI
                                    // thread, whichever thread delivers the picker result.
                                    runOnUiThread(PathologyRecordDetailActivity.this::showWeiXinLoading);
                                    // The progress callback is left empty. In onSuccess, every
                                    // value in the request's user metadata is taken as an uploaded
                                    // image path. Their order follows the metadata key set and
                                    // becomes each image's snapshotSeriesNum.
                                    ossManager.asyncPutImageOrVideo(PathologyRecordDetailActivity.this, currentSlectImageUrl, (map, currentSize, totalSize) -> {

                                            },
                                            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                                @Override
                                                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                                                    ArrayList<String> imagepaths = new ArrayList<>();
                                                    for (String key : putObjectRequest.getMetadata().getUserMetadata().keySet()) {
                                                        imagepaths.add(putObjectRequest.getMetadata().getUserMetadata().get(key));
                                                    }
                                                    uploadSampleImageReport(imagepaths);
                                                }

                                                @Override
                                                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                                                    // An OSS failure shows an upload-failed toast and
                                                    // clears the loader. No report request is sent.
                                                    ToastUtils.showText(PathologyRecordDetailActivity.this, "上传失败");
                                                    dissWeiXinLoading();
                                                }
                                            });
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
            }
        });
    }

    /**
     * Shared by both permission requests and the PDfActivity launch. onActivityResult reacts only
     * to this code, and only with RESULT_OK.
     */
    private final static int REQUEST_CODE_CHOOSE = 23;

    /**
     * Queries the external MediaStore Files table for rows whose MIME type equals application/pdf.
     * Each row becomes a PdfBean with its file name, full path, size and content Uri. A null
     * cursor or no matching rows give an empty list.
     */
    private List<PdfBean> loadPdfFiles() {
        List<PdfBean> pdfFiles = new ArrayList<>();
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
        String[] selectionArgs = {"application/pdf"};

        Uri contentUri = MediaStore.Files.getContentUri("external");
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, projection, selection, selectionArgs, null);

        if (cursor != null) {
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is
                // absent, rather than returning -1.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    long size = cursor.getLong(sizeColumn);
                    String data = cursor.getString(dataColumn);
                    // The file name is the text after the last '/' of the DATA path, so
                    // "/storage/emulated/0/Download/a.pdf" gives "a.pdf". The Uri is the external
                    // Files content Uri with this row's _ID appended.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
                    PdfBean pdfFile = new PdfBean(data.substring(data.lastIndexOf("/") + 1), data, size, uri);
                    pdfFiles.add(pdfFile);
                }
            } finally {
                // Closing in finally releases the cursor even if a column lookup or row read
                // throws.
                cursor.close();
            }
        }
        return pdfFiles;
    }

    /**
     * Set in loadViewLayout and used by both upload flows.
     */
    OssManager ossManager;

    /**
     * Registered in loadViewLayout and launched from the PDF branch when MediaStore finds no PDF.
     */
    private ActivityResultLauncher<Intent> pickPdfLauncher;

    /**
     * Holds the local PDF to upload. handlePdf and onActivityResult set it, and uploadFile reads
     * it, so it must be set before uploadFile is called.
     */
    private String path;

    /**
     * Resolves the picked document Uri to a file path via the DATA column and stores it in the
     * shared path field that uploadFile reads. If no path is available that way, UriUtils gives the
     * document's own path or a copy in the cache directory, as for the regional check report.
     */
    private void handlePdf(Uri uri) {
        // Cleared first, so a path left from an earlier pick cannot be reused when both lookups
        // below fail.
        path = null;
        // Images.Media.DATA names the same _data column that other MediaStore tables use, so it
        // also works for a document Uri whose provider exposes that column.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the provider lacks the column, and reading with
                // -1 would throw.
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(path)) {
            path = UriUtils.getPdfPath(this, uri);
        }
        // When neither lookup produced a path, an upload-failed toast is shown and nothing is
        // sent.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showText(PathologyRecordDetailActivity.this, "上传失败");
            return;
        }
        // Files whose measured size is above 10 show the more_tenM message and are not uploaded.
        // The same check is repeated in onActivityResult.
        double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(path, 3);
        if (fileOrFilesSize > 10) {
            CommonUtils.showToast(PathologyRecordDetailActivity.this, getResources().getString(R.string.more_tenM));
            return;
        }
        uploadFile();
    }

    /**
     * Shows the loader and puts the PDF at path through OssManager. The loader stays up until
     * uploadSamplePDFReport's request finishes, or until OSS reports a failure.
     */
    private void uploadFile() {
        runOnUiThread(PathologyRecordDetailActivity.this::showWeiXinLoading);
        ossManager.asyncPutPdf(PathologyRecordDetailActivity.this, path, (request, currentSize, totalSize) -> {

                },
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                        // The stored file's address is read from the request's user metadata under
                        // "result_url" and registered as the exam's single report.
                        String result_url = putObjectRequest.getMetadata().getUserMetadata().get("result_url");
                        uploadSamplePDFReport(result_url);
                    }

                    @Override
                    public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                        ToastUtils.showText(PathologyRecordDetailActivity.this, "上传失败");
                        dissWeiXinLoading();
                    }
                });
    }


    /**
     * Sends {"examId": ..., "pathList": [{"reportPath": url, "snapshotSeriesNum": 1}]} to the same
     * endpoint the image upload uses.
     */
    private void uploadSamplePDFReport(String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("examId", pathologyDetailBean.getExamId());
        JSONArray rptList = new JSONArray();
        JSONObject info = new JSONObject();
        try {
            info.put("reportPath", url);
            info.put("snapshotSeriesNum", 1);
            rptList.put(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map holds a JSONArray. new JSONObject(map) keeps it as a nested array, so toString
        // writes real JSON rather than a quoted string.
        params.put("pathList", rptList);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        AreaCheckRetrofitManager.getInstance().getService().uploadPathologyReport(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        ToastUtils.showText(PathologyRecordDetailActivity.this, "上传失败");
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        // On code 0, both REFRESH_FIRST and REFRESH_SECOND are posted so listeners
                        // for either event can reload, then the screen closes. Other codes show
                        // the server's msg and keep the screen open.
                        if (responseBase.getCode() == 0) {
                            ToastUtils.showText(PathologyRecordDetailActivity.this, "上传成功");
                            EventBus.getDefault().post(PathologyRecordOneFragment.REFRESH_FIRST);
                            EventBus.getDefault().post(PathologyRecordTwoFragment.REFRESH_SECOND);
                            finish();
                        } else {
                            ToastUtils.showText(PathologyRecordDetailActivity.this, responseBase.getMsg());
                        }
                    }
                });
    }

    /**
     * Only handles RESULT_OK for REQUEST_CODE_CHOOSE, which is the PDfActivity pick. It reads the
     * chosen file from the "path" extra, applies the same size limit as handlePdf, then uploads
     * through uploadFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    path = data.getStringExtra("path");
                    double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(path, 3);
                    if (fileOrFilesSize > 10) {
                        CommonUtils.showToast(PathologyRecordDetailActivity.this, getResources().getString(R.string.more_tenM));
                        return;
                    }
                    uploadFile();
                    break;
            }
        }
    }

    /**
     * Registers all uploaded image URLs as the exam's report in one request. snapshotSeriesNum is
     * 1-based in list order, so [a, b, c] becomes a→1, b→2, c→3.
     */
    final void uploadSampleImageReport(ArrayList<String> urls) {
        for (String s : urls) {
            // Each URL is written to the log under the tag currentSlectImageUrl before the request
            // is built.
            Log.e("currentSlectImageUrl", s);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("examId", pathologyDetailBean.getExamId());
        JSONArray rptList = new JSONArray();
        for (int i = 0; i < urls.size(); i++) {
            try {
                JSONObject info = new JSONObject();
                info.put("reportPath", urls.get(i));
                info.put("snapshotSeriesNum", i + 1);
                rptList.put(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("pathList", rptList);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Same endpoint, threading and result handling as uploadSamplePDFReport. Only the pathList
        // contents differ.
        AreaCheckRetrofitManager.getInstance().getService().uploadPathologyReport(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        ToastUtils.showText(PathologyRecordDetailActivity.this, "上传失败");
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (responseBase.getCode() == 0) {
                            ToastUtils.showText(PathologyRecordDetailActivity.this, "上传成功");
                            EventBus.getDefault().post(PathologyRecordOneFragment.REFRESH_FIRST);
                            EventBus.getDefault().post(PathologyRecordTwoFragment.REFRESH_SECOND);
                            finish();
                        } else {
                            ToastUtils.showText(PathologyRecordDetailActivity.this, responseBase.getMsg());
                        }
                    }
                });
    }

    /**
     * Shows a bottom popup for rejecting the sample. Its confirm button becomes usable once a
     * reason is typed, and confirming sends signForSample(-1, reason).
     */
    private void showReBackWindow() {
        ReBackPopWindow rejectWindow = new ReBackPopWindow(this);
        rejectWindow.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR);
        View view = rejectWindow.getContentView();

        final EditText reason = view.findViewById(R.id.etReason);
        final Button tvSure = view.findViewById(R.id.tvSure);
        final TextView tvWordNum = view.findViewById(R.id.tvWordNum);
        // Starting disabled means an empty reason cannot be submitted. The selected state is kept
        // in step with the enabled state throughout.
        tvSure.setEnabled(false);
        tvSure.setSelected(false);

        reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables confirm, and clearing the text disables it again.
                if (s.length() > 0) {
                    tvSure.setEnabled(true);
                    tvSure.setSelected(true);
                } else {
                    tvSure.setEnabled(false);
                    tvSure.setSelected(false);
                }
                // The counter shows the current length over 100. For example, 12 characters
                // display "12/100".
                tvWordNum.setText(s.toString().length() + "/100");
            }

        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectWindow.dismiss();
            }
        });

        view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectWindow.dismiss();
            }
        });

        // This is the same view as tvSure. Because of the listener above, its click only fires
        // once the reason is non-empty.
        view.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectWindow.dismiss();
                // The popup is dismissed before the request, so the loader from signForSample is
                // not shown under it.
                signForSample(-1, reason.getText().toString());
            }
        });

        // Bottom gravity is set last, after the anchor-relative gravity modes configured earlier.
        rejectWindow.setPopupGravity(Gravity.BOTTOM);
        rejectWindow.showPopupWindow();

    }
}
