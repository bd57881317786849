/*
 * Shows one paged list of pathology records, requested with testStatus -100, inside a
 * pull-to-refresh layout. onCreateView registers for EventBus events and builds the views and
 * listeners through initViewUI. It then starts an automatic refresh, which loads page 1. The
 * refresh listener and a REFRESH_FIRST event both clear listBeans, reset currentIndex to 1 and
 * call getData. getData appends each returned page and advances currentIndex only while the server
 * reports another page. Load-more fetches only when the last response said another page exists,
 * and tapping an item's detail view opens that record's detail screen.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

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
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.PathologyRecordDetailActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.PathologyRecordAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.PathologyRecord;
import com.gartaro.mingjiaonline_doctor.main.bean.PathologyRecordInnerBean;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;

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

public class PathologyRecordOneFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * EventBus message that makes this fragment reload from page 1; Event compares each incoming
     * string against it, so a poster must send exactly this value.
     */
    public static String REFRESH_FIRST = "REFRESH_FIRST";

    private View view;
    private RecyclerView rvData;
    private SmartRefreshLayout mRefreshLayout;
    private int pageSize = 20;
    /**
     * Next page to request, counting from 1; it is reset to 1 on refresh and advanced in getData
     * only when the response reports a further page.
     */
    private int currentIndex = 1;
    /**
     * Holds every page loaded since the last reset; the adapter is handed this list, and detail
     * clicks index into it by position.
     */
    private List<PathologyRecordInnerBean> listBeans = new ArrayList<>();
    private PathologyRecordAdapter pathologyRecordAdapter;
    private View emptyView;
    /**
     * Body of the last successful response, or null before any arrives; load-more reads its
     * hasNextPage flag to decide whether to fetch.
     */
    private PathologyRecord pathologyRecord;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The isRegistered guard matters because onCreateView can run again on the same instance
        // when its view is rebuilt, and EventBus throws if one subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_area_check_one, null);
        initViewUI();
        // autoRefresh fires the refresh listener that initViewUI installs, so initViewUI must run
        // first; that listener performs the first load of page 1.
        mRefreshLayout.autoRefresh();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so that events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    private void getData() {
        Map<String, Object> paramsMap2 = new HashMap<>();
        paramsMap2.put("testStatus", -100);
        paramsMap2.put("pageSize", pageSize);
        paramsMap2.put("pageIndex", currentIndex);
        JSONObject jsonObject2 = new JSONObject(paramsMap2);
        RequestBody body2 = RequestBody.create(MediaType.parse("application/json"), jsonObject2.toString());
        // The request runs on the io scheduler and its callbacks run on the main thread, which the
        // adapter and refresh layout calls in onNext need.
        AreaCheckRetrofitManager.getInstance().getService().getPathologyRecordPageApp(body2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<PathologyRecord>>() {

                    @Override
                    public void onCompleted() {
                        // Both animations are ended here and in onError because the same call
                        // serves refresh and load-more, and which one started it is not tracked.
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
                        if (responseBase.getCode() == 0) {
                            pathologyRecord = responseBase.getData();
                            if (responseBase.getData() != null) {
                                // Appends rather than replaces: after page 1 with 20 rows and page
                                // 2 with 5 rows, listBeans holds 25 entries and setNewData shows
                                // them all.
                                listBeans.addAll(responseBase.getData().getList());
                                pathologyRecordAdapter.setNewData(listBeans);
                                // Example: page 1 reports hasNextPage true, so currentIndex
                                // becomes 2; page 2 reports false, so currentIndex stays 2 and
                                // load-more stops fetching.
                                boolean s = responseBase.getData().getHasNextPage();
                                if (s) {
                                    currentIndex += 1;
                                }
                            }
                        } else {
                            ToastUtils.showText(mContext, responseBase.getMsg());
                        }
                        // The empty view is set only after a response leaves the accumulated list
                        // empty, including a non-zero code; onError does not set it.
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
        pathologyRecordAdapter.setOnItemChildClickListener(this);
        pathologyRecordAdapter.setShowSee(false);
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
                // With no response yet or no further page, the load-more animation is ended at
                // once because no request will end it; otherwise getData's callbacks end it.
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
            // position indexes listBeans because getData gave the adapter that same list.
            PathologyRecordDetailActivity.goIntent(mContext, listBeans.get(position).getExamId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Strings other than REFRESH_FIRST are ignored; a match reloads from page 1 without
        // showing the refresh animation.
        if (TextUtils.equals(event, REFRESH_FIRST)) {
            listBeans.clear();
            currentIndex = 1;
            getData();
        }
    }


}
