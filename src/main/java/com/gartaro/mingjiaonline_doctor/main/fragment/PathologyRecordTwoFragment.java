/*
 * Shows a paged pathology record list requested with testStatus 2, and lets the user open either a
 * record's details or its report. onCreateView registers for EventBus, builds views through
 * initViewUI and calls getData directly for page 1. Refresh and a REFRESH_SECOND event both reset
 * listBeans and currentIndex before reloading. Load-more fetches only when the last response
 * reported another page. A report tap calls getDocument, which fetches the exam's report files and
 * opens either an image viewer over all of them or a web view for the first one when its path
 * names a PDF.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.gartaro.mingjiaonline_doctor.main.activity.PathologyRecordDetailActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.PathologyRecordAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.PathologyRecord;
import com.gartaro.mingjiaonline_doctor.main.bean.PathologyRecordInnerBean;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.DocumentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PathologyRecordTwoFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * EventBus message that reloads this list from page 1 when posted as exactly this string.
     */
    public static String REFRESH_SECOND = "REFRESH_SECOND";

    private View view;
    private RecyclerView rvData;
    private SmartRefreshLayout mRefreshLayout;
    private int pageSize = 20;
    /**
     * Index of the next page to request, counting from 1; getData advances it only when the
     * response says more pages exist.
     */
    private int currentIndex = 1;
    /**
     * Pages appended since the last reset; the list is passed to the adapter and indexed by detail
     * clicks.
     */
    private List<PathologyRecordInnerBean> listBeans = new ArrayList<>();
    private PathologyRecordAdapter pathologyRecordAdapter;
    private View emptyView;
    private PathologyRecord pathologyRecord;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView can run again for the same instance, and EventBus rejects a
        // second registration of one subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_area_check_two, null);
        initViewUI();

        // Loads page 1 directly rather than through autoRefresh, so no refresh animation shows
        // during the first load.
        getData();
        return view;
    }

    private void getData() {
        Map<String, Object> paramsMap2 = new HashMap<>();
        paramsMap2.put("testStatus", 2);
        paramsMap2.put("pageSize", pageSize);
        paramsMap2.put("pageIndex", currentIndex);
        JSONObject jsonObject2 = new JSONObject(paramsMap2);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/json"), jsonObject2.toString());
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // adapter and refresh layout are updated.
        AreaCheckRetrofitManager.getInstance().getService().getPathologyRecordPageApp(body2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<PathologyRecord>>() {

                    @Override
                    public void onCompleted() {
                        // Both finish calls run whichever gesture started the request, refresh or
                        // load-more.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(ResponseBase<PathologyRecord> responseBase) {
                        // A non-zero code shows no message here; the list is left as it was and
                        // only the empty-view check below runs.
                        if (responseBase.getCode() == 0) {
                            pathologyRecord = responseBase.getData();
                            if (responseBase.getData() != null) {
                                // Each page is appended, so listBeans grows by that page's rows
                                // and setNewData shows the whole accumulated list.
                                listBeans.addAll(responseBase.getData().getList());
                                pathologyRecordAdapter.setNewData(listBeans);
                                boolean s = responseBase.getData().getHasNextPage();
                                // Once hasNextPage is false, currentIndex stays on the last page
                                // and load-more no longer requests.
                                if (s) {
                                    currentIndex += 1;
                                }
                            }
                        }
                        // The empty view appears only when nothing has accumulated after a
                        // response; onError leaves the list unchanged.
                        if (listBeans.size() == 0) {
                            pathologyRecordAdapter.setEmptyView(emptyView);
                        }

                    }
                });
    }

    private void initViewUI() {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item2, null);
        TextView zanwuwhat = emptyView.findViewById(R.id.zanwuwhat);
        zanwuwhat.setText("暂无数据");

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        rvData = view.findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(requireContext()));
        pathologyRecordAdapter = new PathologyRecordAdapter();
        pathologyRecordAdapter.setShowSee(true);
        pathologyRecordAdapter.setOnItemChildClickListener(this);
        rvData.setAdapter(pathologyRecordAdapter);

        initRefreshlayout();
    }

    private void initRefreshlayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                listBeans.clear();
                currentIndex = 1;
                getData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no response yet or no further page, the load-more animation is ended now
                // because no request will end it; otherwise getData's callbacks end it.
                if (pathologyRecord == null || !pathologyRecord.getHasNextPage()) {
                    mRefreshLayout.finishLoadMore();
                }
                if (pathologyRecord != null && pathologyRecord.getHasNextPage()) {
                    getData();
                }
            }
        });

    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (view.getId() == R.id.tvDetail) {
            // Detail clicks index listBeans while report clicks read the adapter's own data; both
            // hold the same rows as long as the adapter was last given listBeans.
            PathologyRecordDetailActivity.goIntent(mContext, listBeans.get(position).getExamId());
        } else if (view.getId() == R.id.tvReport) {
            getDocument(((PathologyRecordInnerBean) adapter.getData().get(position)).getExamId());
        }
    }

    /**
     * Posts examId as a JSON body and uses the first returned file path to decide how to show the
     * report; onError does nothing, so a failed request shows no message.
     */
    private void getDocument(String examID) {
        Map<String, Object> paramsMap2 = new HashMap<>();
        paramsMap2.put("examId", examID);
        JSONObject jsonObject2 = new JSONObject(paramsMap2);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/json"), jsonObject2.toString());
        AreaCheckRetrofitManager.getInstance().getService().getPathologyDocumentReport(body2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ArrayList<DocumentBean>>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<DocumentBean>> responseBase) {
                        // A non-zero code, null data or an empty list falls through to a toast
                        // with the server message.
                        if (responseBase.getCode() == 0 && responseBase.getData() != null && responseBase.getData().size() > 0) {
                            // Only the first path is checked, and only for a lowercase or
                            // uppercase pdf substring; when neither is present, every returned
                            // path is treated as an image.
                            if (!responseBase.getData().get(0).getReportPath().contains("pdf") && !responseBase.getData().get(0).getReportPath().contains("PDF")) {
                                //图片
                                ArrayList<String> list = new ArrayList<>();
                                for (DocumentBean documentBean : responseBase.getData()) {
                                    list.add(documentBean.getReportPath());
                                }
                                // The viewer receives all paths as image_urls, starts at index 0
                                // and has from set to net.
                                Intent intent3 = new Intent(mContext, PhotoViewAcitiviy.class);
                                intent3.putStringArrayListExtra("image_urls", list);
                                intent3.putExtra("from", "net");
                                intent3.putExtra("image_index", 0);
                                startActivityForResult(intent3, 0);
                            } else {
                                //pdf
                                Intent intent = new Intent();
                                intent.putExtra("pdf",true);
                                final String host;
                                // The viewer host comes from the in-memory MyApplication value,
                                // falling back to the pdfView entry in shared preferences when
                                // that value is empty.
                                if (!TextUtils.isEmpty(MyApplication.getInstance().pdfView)) {
                                    host = MyApplication.getInstance().pdfView;
                                } else {
                                    host = SharedPreferencesUtil.getShareString("pdfView", mContext);
                                }
                                String endHost = "https://" + host + "?file=" + responseBase.getData().get(0).getReportPath();
                                intent.putExtra(WebviewActivity.URL_PATH, endHost);
                                intent.putExtra(WebviewActivity.PDF_URL, responseBase.getData().get(0).getReportPath());
                                intent.putExtra(WebviewActivity.WEB_TITLE, "病理单报告");
                                intent.setClass(requireContext(), WebviewActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtils.showText(requireContext(), responseBase.getMsg());
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Other strings are ignored; a match clears the list and reloads page 1 without the
        // refresh animation.
        if (TextUtils.equals(event, REFRESH_SECOND)) {
            listBeans.clear();
            currentIndex = 1;
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView so that no events arrive after destruction.
        EventBus.getDefault().unregister(this);
    }

}
