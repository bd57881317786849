/*
 * Shows a pull-to-refresh, load-more list of check records requested with testStatus 2. Each
 * record has a tvDetail child that opens its detail screen and a tvReport child that fetches and
 * opens its report documents. onCreateView builds the views and calls getData directly for page 1;
 * the refresh listener and the REFRESH_SECOND EventBus event both clear listBeans, reset
 * currentIndex to 1 and fetch again. getData appends each page and advances currentIndex only
 * while hasNextPage is true, and the load-more listener consults the last response in
 * areaCheckBean. getDocument requests the documents for one testId and picks a photo viewer or a
 * PDF web view from the first document's path.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.AreaCheckRetrofitManager;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.AreaCheckDetailActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.AreaCheckAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.AreaCheckBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.DocumentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// Paged list of check records with testStatus 2; reports can be opened from here
public class AreaCheckTwoFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private View view;
    /**
     * Last page response; it is null before the first reply with code 0 or when such a reply has
     * no data, and load-more then stops instead of fetching.
     */
    private AreaCheckBean areaCheckBean;
    private View emptyView;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rvData;
    private AreaCheckAdapter areaCheckAdapter;
    private int pageSize = 20;
    /**
     * One-based pageIndex. It advances only when the reply reports a next page, so load-more never
     * asks beyond the last page.
     */
    private int currentIndex = 1;

    /**
     * Event string that Event compares with TextUtils.equals to reload from page 1.
     */
    public static String REFRESH_SECOND = "REFRESH_SECOND";


    /**
     * Holds all pages loaded since the last reset; tvDetail clicks index into it by adapter
     * position.
     */
    private List<AreaCheckBean.ListBean> listBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The guard avoids a second registration when the view is re-created, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_area_check_two, null);
        initViewUI();
        // Called directly rather than through autoRefresh, so the first page loads without the
        // refresh header being pulled; initViewUI must run first because onNext uses the adapter.
        getData();
        return view;
    }


    private void getData() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("testStatus", 2);
        params.put("pageSize", pageSize);
        params.put("pageIndex", currentIndex);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        // The request runs on an io thread and callbacks arrive on the main thread, so the
        // callbacks may update views directly.
        AreaCheckRetrofitManager.getInstance().getService()
                .getTestRecordPageApp(requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<AreaCheckBean>>() {
                    @Override
                    public void onCompleted() {
                        // Closes whichever indicator started the request; onError does the same,
                        // so neither stays spinning after a failure.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(ResponseBase<AreaCheckBean> loginSmsResponseArea) {
                        // Only code 0 counts as success. Any other code toasts the server message
                        // and keeps the current list.
                        if (loginSmsResponseArea.getCode() == 0) {
                            areaCheckBean = loginSmsResponseArea.getData();
                            if (loginSmsResponseArea.getData() != null) {

                                listBeans.addAll(loginSmsResponseArea.getData().getList());
                                areaCheckAdapter.setNewData(listBeans);

                                // Example: after page 1 with hasNextPage true, currentIndex is 2
                                // and the next load-more asks for page 2. After the last page it
                                // stays put, and areaCheckBean stops further requests.
                                if (loginSmsResponseArea.getData().isHasNextPage()) {
                                    currentIndex = currentIndex + 1;
                                }

                            }
                        } else {
                            ToastUtils.showText(mContext, loginSmsResponseArea.getMsg());

                        }

                        // The empty view appears only when no record has been loaded since the
                        // last reset.
                        if (listBeans.size() == 0) {
                            areaCheckAdapter.setEmptyView(emptyView);

                        }

                    }
                });

    }


    private void initViewUI() {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item2, null);
        TextView tvHint = emptyView.findViewById(R.id.zanwuwhat);
        tvHint.setText("暂无数据");
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        rvData = view.findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(requireContext()));
        areaCheckAdapter = new AreaCheckAdapter();

        areaCheckAdapter.setShowSee(true);

        areaCheckAdapter.setOnItemChildClickListener(this);

        rvData.setAdapter(areaCheckAdapter);
        initRefreshlayout();
    }

    private void initRefreshlayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                listBeans.clear();
                areaCheckAdapter.notifyDataSetChanged();
                currentIndex = 1;
                getData();
            }
        });


        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The two tests are complementary. Without a next page the load-more indicator is
                // closed immediately; otherwise getData closes it in onCompleted or onError.
                if (areaCheckBean == null || !areaCheckBean.isHasNextPage()) {
                    mRefreshLayout.finishLoadMore();
                }
                if (areaCheckBean != null && areaCheckBean.isHasNextPage()) {
                    getData();
                }

            }
        });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (view.getId() == R.id.tvDetail) {
            // tvDetail reads the record from listBeans while tvReport reads the adapter's data;
            // both use the same position i.
            AreaCheckDetailActivity.goIntent(mContext, listBeans.get(i).getTestId());
        } else if (view.getId() == R.id.tvReport) {
            getDocument(((AreaCheckBean.ListBean) baseQuickAdapter.getData().get(i)).getTestId());
        }
    }

    /**
     * Requests the report documents for one testId. Only a code-0 reply with at least one document
     * opens a viewer; any other reply shows its message as a toast.
     */
    private void getDocument(String testId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("testId", testId);
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        AreaCheckRetrofitManager.getInstance().getService()
                .getTestDocumentReport(requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ArrayList<DocumentBean>>>() {
                    // No refresh indicator is involved in this request, so completion needs no
                    // cleanup, and a failure leaves the screen unchanged with no message.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<DocumentBean>> loginSmsResponseArea) {
                        if (loginSmsResponseArea.getCode() == 0 && loginSmsResponseArea.getData() != null && loginSmsResponseArea.getData().size() > 0) {
                            // Image reports open in the photo viewer, PDF reports in the web view
                            if (!loginSmsResponseArea.getData().get(0).getReportPath().contains("pdf") &&
                                    !loginSmsResponseArea.getData().get(0).getReportPath().contains("PDF")) {
                                // The format is decided by the first document alone: its path must
                                // contain neither "pdf" nor "PDF", so a path with "Pdf" also takes
                                // this branch. Every document's path, in reply order, is then
                                // passed to the photo viewer, starting at index 0.
                                ArrayList<String> photoisr = new ArrayList<>();

                                for (DocumentBean documentBean : loginSmsResponseArea.getData()) {
                                    photoisr.add(documentBean.getReportPath());

                                }
                                Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                                intent.putStringArrayListExtra("image_urls", photoisr);
                                intent.putExtra("from", "net");
                                intent.putExtra("image_index", 0);
                                startActivityForResult(intent, 0);

                            } else {
                                // In the PDF case only the first document is shown, even when the
                                // reply lists several.
                                Intent intent = new Intent();
                                intent.putExtra("pdf", true);

                                String url;
                                // The viewer host comes from the in-memory MyApplication value
                                // when it is non-empty, otherwise from the pdfView entry in shared
                                // preferences.
                                if (!TextUtils.isEmpty(MyApplication.getInstance().pdfView)) {
                                    url = MyApplication.getInstance().pdfView;
                                } else {
                                    url = SharedPreferencesUtil.getShareString("pdfView", mContext);
                                }
                                intent.putExtra(WebviewActivity.URL_PATH, "https://" + url
                                        + "?file=" + loginSmsResponseArea.getData().get(0).getReportPath());
                                intent.putExtra(WebviewActivity.PDF_URL, loginSmsResponseArea.getData().get(0).getReportPath());

                                intent.putExtra(WebviewActivity.WEB_TITLE, "检验单报告");
                                intent.setClass(requireContext(), WebviewActivity.class);
                                startActivity(intent);
                            }


                        } else {
                            // Reached for a non-zero code and also for a code-0 reply whose data
                            // is null or empty; in both cases the toast shows whatever message the
                            // server sent.
                            ToastUtils.showText(requireContext(), loginSmsResponseArea.getMsg());

                        }

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Same reset as the refresh listener: clear the records, go back to page 1 and fetch.
        if (TextUtils.equals(event, REFRESH_SECOND)) {
            listBeans.clear();
            areaCheckAdapter.notifyDataSetChanged();
            currentIndex = 1;
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the bus keeps no reference to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
