/*
 * Shows one examination or lab-test report from a patient archive, fetched from the server using
 * the order, account, report id and report type passed in the launching Intent. processLogic reads
 * those extras, sets up the three-column image grid and starts fetchDataFromNet. The
 * pull-to-refresh gesture calls the same method again. Each fetch cancels the previous
 * subscription held in fetchArchiveDetail, stores a non-null response in openReportDetailVoResp
 * and draws it with loadDataToView. onDestroy cancels any request still pending.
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

/**
 * 档案详情->检查检验
 */

public class DangAnXiangQingJianChaJianYanActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Account id from the "accid" extra, sent as the second argument of getReportDetailV2 on every
     * load.
     */
    private String accId;
    private RecyclerView rv;
    /**
     * Adapter of image URL strings for the grid; it is created empty and filled by loadDataToView.
     */
    QiTaImageAdapterForDangAn qiTaImageAdapterForDangAn;
    private SwipeRefreshLayout srl;
    /**
     * Label view whose text processLogic switches to inspection wording when the report type is
     * INSPECTION_REPORT.
     */
    private TextView jianchaleixing;
    private TextView jianchamingcheng;
    private TextView yiyuan;
    private TextView riqi;
    private TextView leixing;
    private TextView mingcheng;
    private TextView linchuangzhenduan;
    /**
     * Latest non-null response. loadDataToView reads every field from it, so it must be set before
     * that call.
     */
    private OpenReportDetailVoResp openReportDetailVoResp;
    /**
     * Pending request, kept so that a new fetch or onDestroy can cancel it.
     */
    private Subscription fetchArchiveDetail;
    private APIService apiService;
    private String orderId;
    private String reportId;
    /**
     * Report type from the "type" extra; it is sent with the request and also selects the label
     * wording.
     */
    private String reportType;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_danganxiangqingjianchajianyan);
    }

    @Override
    protected void findViewById() {
        srl = findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        srl.setOnRefreshListener(this);
        rv = findViewById(R.id.rv);
        TextView tv_title=findViewById(R.id.tv_title);
        tv_title.setText("档案详情");
        jianchaleixing = findViewById(R.id.jianchaleixing);
        jianchamingcheng = findViewById(R.id.jianchamingcheng);
        yiyuan = findViewById(R.id.yiyuan);
        riqi = findViewById(R.id.riqi);
        leixing = findViewById(R.id.leixing);
        mingcheng = findViewById(R.id.mingcheng);
        linchuangzhenduan = findViewById(R.id.linchuangzhenduanxinxi);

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
        // Only the exact value INSPECTION_REPORT changes the two labels; any other type keeps the
        // layout's own label text.
        if (reportType.equals("INSPECTION_REPORT")) {
            jianchaleixing.setText("检验类型：");
            jianchamingcheng.setText("检验名称：");
        }
        // The request starts before the adapter below exists, and loadDataToView needs that
        // adapter. This works because the response is delivered later through the main-thread
        // scheduler, after this method has returned.
        fetchDataFromNet();
        // Converts 12 dp to pixels, rounded to the nearest pixel: density 2.0 gives 24.5,
        // truncated to 24; density 2.75 gives 33.5, truncated to 33.
        int spacing = (int) (12.0f * mContext.getResources().getDisplayMetrics().density + 0.5f);
        // The 3 is the column count and has to match the GridLayoutManager span set below.
        MediaGridInset mediaGridInset = new MediaGridInset(3, spacing, false);
        rv.addItemDecoration(mediaGridInset);//设置item之间的距离
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                final Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                ArrayList<String> images = new ArrayList<>();
                // Copies the adapter's URL list into an ArrayList because putStringArrayListExtra
                // takes only that type. The tapped position becomes the viewer's starting index.
                images.addAll(adapter.getData());
                intent.putStringArrayListExtra("image_urls", images);
                intent.putExtra("from", "net");
                intent.putExtra("image_index", position);
                mContext.startActivity(intent);
            }
        });
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        // Turns off the grid's own nested scrolling so the images scroll with the surrounding
        // page.
        rv.setNestedScrollingEnabled(false);

        qiTaImageAdapterForDangAn = new QiTaImageAdapterForDangAn(R.layout.round_img_item, null);
        rv.setAdapter(qiTaImageAdapterForDangAn);
    }

    /**
     * Copies the stored response into the views. Null or empty text fields become "", so a refresh
     * also clears values the server no longer sends.
     */
    private void loadDataToView() {
        String hospital = "";
        if (!TextUtils.isEmpty(openReportDetailVoResp.getHospital())) {
            hospital = openReportDetailVoResp.getHospital();
        }
        yiyuan.setText(hospital);

        String checkDate = "";
        if (!TextUtils.isEmpty(openReportDetailVoResp.getCheckDate())) {
            checkDate = openReportDetailVoResp.getCheckDate();
        }
        riqi.setText(checkDate);
        String checkType = "";
        if (!TextUtils.isEmpty(openReportDetailVoResp.getCheckType())) {
            checkType = openReportDetailVoResp.getCheckType();
        }
        leixing.setText(checkType);
        String checkProject = "";
        if (!TextUtils.isEmpty(openReportDetailVoResp.getCheckProject())) {
            checkProject = openReportDetailVoResp.getCheckProject();
        }
        mingcheng.setText(checkProject);
        String diagnosis = "";
        if (!TextUtils.isEmpty(openReportDetailVoResp.getDiagnosis())) {
            diagnosis = openReportDetailVoResp.getDiagnosis();
        }
        linchuangzhenduan.setText(diagnosis);
        // A null or empty image list hides the grid. The adapter keeps the images it last held;
        // they are only out of view.
        if (openReportDetailVoResp.getImgList() != null && openReportDetailVoResp.getImgList().size() > 0) {
            rv.setVisibility(View.VISIBLE);
            qiTaImageAdapterForDangAn.setNewData(openReportDetailVoResp.getImgList());
        } else {
            rv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels an unfinished request so its callbacks cannot update views or open dialogs after
        // the screen is gone.
        if (fetchArchiveDetail != null && !fetchArchiveDetail.isUnsubscribed()) {
            fetchArchiveDetail.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // setListener registers only the back view with this listener.
        switch (v.getId()) {
            case R.id.v_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Called by the pull gesture, so the spinner is already showing when fetchDataFromNet
        // checks it.
        fetchDataFromNet();
    }

    private void fetchDataFromNet() {
        // Without a network no request is made. A toast is shown and the spinner is stopped,
        // including one started by the pull gesture.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtils.showText(mContext, getString(R.string.network_is_not_available));
            srl.setRefreshing(false);
            return;
        }
        // On the first load the spinner is turned on here; on pull-to-refresh it is already on.
        if (!srl.isRefreshing()) {
            srl.setRefreshing(true);
        }

        // Drops any earlier request still running, so only the newest response reaches onNext.
        if (fetchArchiveDetail != null && !fetchArchiveDetail.isUnsubscribed()) {
            fetchArchiveDetail.unsubscribe();
        }
        // The call runs on the io scheduler and results arrive on the main thread, where the views
        // may be touched. HttpResultFunc first maps the reply to OpenReportDetailVoResp.
        fetchArchiveDetail =apiService.getReportDetailV2(orderId,accId,reportId,reportType)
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
                        // The stream ends with either onError or onCompleted, so both stop the
                        // spinner.
                        srl.setRefreshing(false);
                        // sure() is empty, so this path makes no retry; the user can pull to
                        // refresh instead.
                        HttpExceptionUtil.retrofitException(e, DangAnXiangQingJianChaJianYanActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                // A null or empty exception message shows no toast.
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(mContext, message);
                                }
                            }
                        });

                    }

                    @Override
                    public void onNext(OpenReportDetailVoResp openReportDetailVoResp) {
                        // A null result is skipped and the earlier data stays on screen.
                        if (openReportDetailVoResp != null) {
                            DangAnXiangQingJianChaJianYanActivity.this.openReportDetailVoResp = openReportDetailVoResp;
                            loadDataToView();
                        }
                    }
                });
    }
}
