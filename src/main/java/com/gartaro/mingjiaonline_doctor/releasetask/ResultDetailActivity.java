/*
 * Displays the details of one medical report. The report is identified by intent extras: account,
 * order, report id and report type. findViewById reads these extras and relabels or hides rows for
 * each report type: CHECK_REPORT, INSPECTION_REPORT, IMAGE_REPORT and SELF_BUILT_REPORT.
 * processLogic then fetches the detail with those extras, so it depends on findViewById having run
 * first. On success, initViewUI fills the fields for the same type and fills a three-column image
 * grid whose tiles open a full-screen viewer at the tapped position. The request's Subscription is
 * cancelled in onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ReportDetailBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.ResultDetailAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 查看结果详情
 */

public class ResultDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Made visible only once report detail has arrived, so a failed request leaves it in its
     * layout state.
     */
    private CardView info_card;
    private TextView type_tv;//检查类型
    private LinearLayout middle_ll;
    private TextView diagnosis_tv;//诊断结果
    private TextView data_tv;//报告日期
    private TextView numbering_tv;//检查编号
    private LinearLayout bottom_ll;
    private TextView check_tv;//检查部位
    private TextView image_data_tv;
    private TextView hospital_name_tv;//就诊医院
    private TextView date_tv;//报告日期
    private TextView type_name_tv;//检查类型
    private TextView numb_detail_tv;//检查编号
    private TextView check_name_tv;//检查名称
    private TextView info_detail_tv;//诊断结果
    private TextView check_result_tv;
    private TextView see_tv;
    private RecyclerView myGridView;
    /**
     * Image URLs from the response. The same list feeds the grid adapter and is handed to the
     * photo viewer.
     */
    private ArrayList<String> mDataList;
    /**
     * Read from the intent extras "accid", "orderid", "reportid" and "type". reportType controls
     * both the row layout and which response fields get displayed.
     */
    private String accId, orderId, reportId, reportType;
    /**
     * Created only when the response contains at least one image.
     */
    private ResultDetailAdapter adapter; // 报告图片的Adapter

    private Intent intent;
    private APIService apiService;
    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    private Subscription reportSubscription;
    /**
     * Spacing decoration for the three-column image grid, created lazily in findViewById.
     */
    RecyclerView.ItemDecoration itemDecoration;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_result_detail);
    }

    @Override
    protected void findViewById() {
        info_card = findViewById(R.id.info_card);
        type_tv = findViewById(R.id.type_tv);
        middle_ll = findViewById(R.id.middle_ll);
        diagnosis_tv = findViewById(R.id.diagnosis_tv);
        data_tv = findViewById(R.id.data_tv);
        numbering_tv = findViewById(R.id.numbering_tv);
        bottom_ll = findViewById(R.id.bottom_ll);
        check_tv = findViewById(R.id.check_tv);
        image_data_tv = findViewById(R.id.image_data_tv);
        hospital_name_tv = findViewById(R.id.hospital_name_tv);
        date_tv = findViewById(R.id.date_tv);
        type_name_tv = findViewById(R.id.type_name_tv);
        numb_detail_tv = findViewById(R.id.numb_detail_tv);
        check_name_tv = findViewById(R.id.check_name_tv);
        info_detail_tv = findViewById(R.id.info_detail_tv);
        see_tv = findViewById(R.id.see_tv);
        check_result_tv = findViewById(R.id.check_result_tv);

        if (itemDecoration == null) {
            // Converts 12dp to pixels, rounded to the nearest pixel. At density 2.75: 12 × 2.75 =
            // 33, plus 0.5 is 33.5, truncated to 33px. MediaGridInset gets 3 columns and false for
            // edge spacing.
            int px = (int) (mContext.getResources().getDisplayMetrics().density * 12 + 0.5f);
            itemDecoration = new MediaGridInset(3, px, false);
        }
        myGridView = findViewById(R.id.choose_pics_grid);
        myGridView.setLayoutManager(new GridLayoutManager(this, 3));
        myGridView.addItemDecoration(itemDecoration);

        intent = getIntent();
        accId = intent.getStringExtra("accid");
        orderId = intent.getStringExtra("orderid");
        reportId = intent.getStringExtra("reportid");
        reportType = intent.getStringExtra("type");
        // With a missing or empty type the layout defaults stay as they are. processLogic still
        // sends the request with that type.
        if (TextUtils.isEmpty(reportType)) {
            return;
        }
        // Check reports have no number row and no bottom block.
        if (reportType.equals("CHECK_REPORT")) { //检查报告
            numbering_tv.setVisibility(View.GONE);
            numb_detail_tv.setVisibility(View.GONE);
            bottom_ll.setVisibility(View.GONE);
        } else if (reportType.equals("INSPECTION_REPORT")) {//检验报告
            data_tv.setText(R.string.inspection_date_two);
            numbering_tv.setVisibility(View.GONE);
            numb_detail_tv.setVisibility(View.GONE);
            bottom_ll.setVisibility(View.GONE);
            type_tv.setText(R.string.jianyanleixing);
            check_tv.setText(R.string.jianyanmingcheng);
        } else if (reportType.equals("IMAGE_REPORT")) {//影像报告
            numbering_tv.setVisibility(View.VISIBLE);
            numb_detail_tv.setVisibility(View.VISIBLE);
            check_tv.setText(R.string.jianchabuwei);
            image_data_tv.setText(R.string.yingxiangziliao);
            image_data_tv.setVisibility(View.VISIBLE);
            info_detail_tv.setVisibility(View.GONE);
            diagnosis_tv.setVisibility(View.GONE);
            bottom_ll.setVisibility(View.VISIBLE);
        } else if (reportType.equals("SELF_BUILT_REPORT")) {//自建报告
            data_tv.setText(R.string.visit_date);
            type_tv.setVisibility(View.GONE);
            type_name_tv.setVisibility(View.GONE);
            check_tv.setVisibility(View.GONE);
            check_name_tv.setVisibility(View.GONE);
            diagnosis_tv.setText(R.string.condition_description);
            image_data_tv.setText(R.string.yingxiangziliao);
            image_data_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        apiService = RetrofitManager.getInstance().getService();
        // The response is mapped by HttpResultFunc to a ReportDetailBean. The request and the
        // unsubscribe run on io, and the callbacks run on the main thread.
        reportSubscription = apiService.getReportDetail(orderId, accId, reportId, reportType)
                .map(new HttpResultFunc<ReportDetailBean>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ReportDetailBean>() {
                    @Override
                    public void onCompleted() {
                        Log.e("reportDetailBean", "reportDetailBean----------");
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // On failure the cancel callback toasts and logs the message. The sure
                        // callback does nothing.
                        HttpExceptionUtil.retrofitException(e, ResultDetailActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(ResultDetailActivity.this, e.getMessage());
                                Log.e("reportDetailBean", "reportDetailBean=" + e.getMessage());
                            }

                            @Override
                            public void sure() {
                            }
                        });
                    }

                    @Override
                    public void onNext(ReportDetailBean reportDetailBean) {
                        Log.e("reportDetailBean", "reportDetailBean=" + reportDetailBean);
                        // The card is revealed before the fields are filled. Both steps run on the
                        // main thread, so they appear together.
                        info_card.setVisibility(View.VISIBLE);
                        initViewUI(reportDetailBean);
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * 查看图像
     *
     * @param mPosition
     */
    private void viewImage(int mPosition) {
        // The viewer receives the full URL list and the tapped index, so it can page through every
        // image starting at that position.
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
        intent.putExtra("from", "net");
        intent.putStringArrayListExtra("image_urls", mDataList);
        intent.putExtra("image_index", mPosition);
        startActivity(intent);
    }

    private void initViewUI(ReportDetailBean reportDetailBean) {
        hospital_name_tv.setText(reportDetailBean.getHospital());
        date_tv.setText(reportDetailBean.getCheckDate());
        mDataList = reportDetailBean.getImgList();
        // Check and inspection reports fill the same three rows. An unrecognised type gets only
        // hospital, date and images.
        if ("CHECK_REPORT".equals(reportType) || "INSPECTION_REPORT".equals(reportType)) {
            type_name_tv.setText(reportDetailBean.getCheckType());
            check_name_tv.setText(reportDetailBean.getCheckProject());
            info_detail_tv.setText(reportDetailBean.getDiagnosis());
        } else if ("IMAGE_REPORT".equals(reportType)) {
            type_name_tv.setText(reportDetailBean.getCheckType());
            check_name_tv.setText(reportDetailBean.getCheckProject());
            numb_detail_tv.setText(reportDetailBean.getCheckId());
            see_tv.setText(reportDetailBean.getCheckObservation());
            check_result_tv.setText(reportDetailBean.getDiagnosis());
        } else if ("SELF_BUILT_REPORT".equals(reportType)) {//自建报告
            String description = reportDetailBean.getCheckObservation();
            info_detail_tv.setText(description);
        }
        // With a null or empty image list the grid is given no adapter and stays empty.
        if (mDataList != null && mDataList.size() > 0) {
            adapter = new ResultDetailAdapter(mContext, mDataList);
            adapter.setOnItemClickListener(new ResultDetailAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int position, boolean isMask) {
                    viewImage(position);
                }
            });
            myGridView.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onNext from touching views after the activity has been destroyed.
        if (reportSubscription != null) {
            reportSubscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
        }
    }
}
