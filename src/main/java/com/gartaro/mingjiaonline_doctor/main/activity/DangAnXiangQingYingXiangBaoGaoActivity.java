/*
 * Shows the details of one report. processLogic reads four intent extras, sets up a 3-column image
 * grid and starts the first load. It relies on the views that findViewById has already looked up.
 * Both that first load and pull-to-refresh go through fetchDataFromNet. It sends the four values
 * to getReportDetailV2 and runs the request on an IO thread with the results handled on the main
 * thread. Each non-null response is stored in openReportDetailVoResp and drawn by loadDataToView.
 * Only one request is live at a time: fetchArchiveDetail holds it, and it is cancelled when a new
 * load starts or the activity is destroyed.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.OpenReportDetailVoResp;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//档案详情影像报告
public class DangAnXiangQingYingXiangBaoGaoActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout srl;
    private RecyclerView rv;
    private TextView yiyuan;
    private TextView riqi;
    private TextView leixing;
    private TextView buwei;
    private TextView bianhao;
    private TextView jianchasuojian;
    private TextView jianchajielun;
    private QiTaImageAdapterForDangAn qiTaImageAdapterForDangAn;
    private View yingxiangziliao;
    /**
     * The last non-null response from the server. loadDataToView reads it and is only called after
     * onNext has set it.
     */
    private OpenReportDetailVoResp openReportDetailVoResp;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_danganxiangqingyingxiangbaogao);
    }

    @Override
    protected void findViewById() {
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        srl.setOnRefreshListener(this);
        rv = (RecyclerView) findViewById(R.id.rv);
        ((TextView) findViewById(R.id.tv_title)).setText("档案详情");
        yiyuan = (TextView) findViewById(R.id.yiyuan);
        riqi = (TextView) findViewById(R.id.riqi);
        leixing = (TextView) findViewById(R.id.leixing);
        buwei = (TextView) findViewById(R.id.buwei);
        bianhao = (TextView) findViewById(R.id.bianhao);
        jianchasuojian = (TextView) findViewById(R.id.jianchasuojian);
        jianchajielun = (TextView) findViewById(R.id.jianchajielun);
        yingxiangziliao = findViewById(R.id.yingxiangziliao);

    }


    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
    }


    @Override
    protected void processLogic() {
        apiService = RetrofitManager.getInstance().getService();
        Intent intent = getIntent();
        accId = intent.getStringExtra("accid");
        orderId = intent.getStringExtra("orderid");
        reportId = intent.getStringExtra("reportid");
        reportType = intent.getStringExtra("type");
        // Converts 12dp to pixels, rounding to the nearest pixel. For example, density 3.0 gives
        // 36 + 0.5 = 36.5, which truncates to 36.
        int default_max_spacing = (int) (mContext.getResources().getDisplayMetrics().density * 12 + 0.5f);
        // The first argument, 3, matches the span count given to the GridLayoutManager below, so
        // the spacing lines up with the columns.
        MediaGridInset mediaGridInset = new MediaGridInset(3, default_max_spacing, false);
        rv.addItemDecoration(mediaGridInset);
        rv.setNestedScrollingEnabled(false);
        // Opens the photo viewer on the tapped image. The adapter's data is copied into an
        // ArrayList because putStringArrayListExtra takes that type. The tapped position is passed
        // so the viewer starts on that image.
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                ArrayList<String> urls = new ArrayList<>();
                urls.addAll(adapter.getData());
                intent.putStringArrayListExtra("image_urls", urls);
                intent.putExtra("from", "net");
                intent.putExtra("image_index", position);
                mContext.startActivity(intent);
            }
        });
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts with no data. loadDataToView fills it through setNewData once a
        // response arrives.
        qiTaImageAdapterForDangAn = new QiTaImageAdapterForDangAn(R.layout.round_img_item, null);
        rv.setAdapter(qiTaImageAdapterForDangAn);
        fetchDataFromNet();

    }

    /**
     * Copies each response field into its TextView. TextUtils.isEmpty is true for both null and
     * "", so every view gets "" rather than null. The image section is shown only when getImgList
     * is non-null with at least one entry; otherwise it is hidden, and the adapter keeps whatever
     * it last held.
     */
    private void loadDataToView() {
        String string;
        string = TextUtils.isEmpty(openReportDetailVoResp.getHospital()) ? "" : openReportDetailVoResp.getHospital();
        yiyuan.setText(string);

        string = TextUtils.isEmpty(openReportDetailVoResp.getCheckDate()) ? "" : openReportDetailVoResp.getCheckDate();
        riqi.setText(string);

        string = TextUtils.isEmpty(openReportDetailVoResp.getCheckType()) ? "" : openReportDetailVoResp.getCheckType();
        leixing.setText(string);

        string = TextUtils.isEmpty(openReportDetailVoResp.getCheckProject()) ? "" : openReportDetailVoResp.getCheckProject();
        buwei.setText(string);

        string = TextUtils.isEmpty(openReportDetailVoResp.getCheckId()) ? "" : openReportDetailVoResp.getCheckId();
        bianhao.setText(string);

        string = TextUtils.isEmpty(openReportDetailVoResp.getCheckObservation()) ? "" : openReportDetailVoResp.getCheckObservation();
        jianchasuojian.setText(string);

        string = TextUtils.isEmpty(openReportDetailVoResp.getDiagnosis()) ? "" : openReportDetailVoResp.getDiagnosis();
        jianchajielun.setText(string);

        if (openReportDetailVoResp.getImgList() != null && openReportDetailVoResp.getImgList().size() > 0) {
            yingxiangziliao.setVisibility(View.VISIBLE);
            qiTaImageAdapterForDangAn.setNewData(openReportDetailVoResp.getImgList());
        } else {
            yingxiangziliao.setVisibility(View.GONE);
        }

    }


    /**
     * Read from the intent extras "accid", "orderid", "reportid" and "type". Note that they are
     * passed to getReportDetailV2 in a different order: orderId, accId, reportId, reportType.
     */
    private String accId;
    private String orderId;
    private String reportId;
    private String reportType;

    private APIService apiService;

    /**
     * The in-flight detail request, kept so it can be unsubscribed. That way a late response
     * cannot touch views after a reload or after onDestroy.
     */
    private Subscription fetchArchiveDetail;


    @Override
    protected void onDestroy() {
        if (fetchArchiveDetail != null && !fetchArchiveDetail.isUnsubscribed()) {
            fetchArchiveDetail.unsubscribe();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        fetchDataFromNet();
    }

    /**
     * With no network it shows a toast, stops the spinner and returns without a request. Otherwise
     * it turns the spinner on, unless a pull gesture already did. It then cancels any earlier
     * request so that only the latest response updates the screen.
     */
    private void fetchDataFromNet() {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtils.showText(mContext, getString(R.string.network_is_not_available));
            srl.setRefreshing(false);
            return;
        }
        if (!srl.isRefreshing()) {
            srl.setRefreshing(true);
        }
        if (fetchArchiveDetail != null && !fetchArchiveDetail.isUnsubscribed()) {
            fetchArchiveDetail.unsubscribe();
        }
        // HttpResultFunc maps the raw service result into OpenReportDetailVoResp before the
        // subscriber sees it. The observeOn main thread is needed because every callback touches
        // views.
        fetchArchiveDetail = apiService.getReportDetailV2(orderId, accId, reportId, reportType)
                .map(new HttpResultFunc<OpenReportDetailVoResp>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OpenReportDetailVoResp>() {

                    @Override
                    public void onCompleted() {
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // The spinner is stopped first so it never stays on after a failure. If
                        // the user cancels the error prompt, the exception message is shown, but
                        // only when it is non-empty. Choosing sure does nothing here.
                        srl.setRefreshing(false);
                        HttpExceptionUtil.retrofitException(e, DangAnXiangQingYingXiangBaoGaoActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                String msg = e.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    CommonUtils.showToast(mContext, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(OpenReportDetailVoResp data) {
                        // A null body is ignored, so the screen keeps the previously loaded
                        // content.
                        if (data != null) {
                            openReportDetailVoResp = data;
                            loadDataToView();
                        }
                    }
                });
    }


}
