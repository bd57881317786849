/*
 * Shows a paged list of videos for the task named in the intent, with pull-to-refresh and
 * load-more paging. processLogic reads taskid and tasktype and, only when both are non-empty,
 * builds the adapter and starts a first refresh after 500 ms; otherwise the adapter stays null and
 * onRefresh just stops the spinner. refresh requests the first page at offset 0 with load-more
 * switched off, while loadMore uses the number of rows already shown as its offset. Both pick the
 * endpoint by tasktype and hand each page to arriveEnd and then setData, which replace or append
 * rows and tell the adapter whether more pages remain.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.VideoInfoItem;
import com.gartaro.mingjiaonline_doctor.db.bean.VideoListBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.ChaoShengVideoAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.net.SocketTimeoutException;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ViedeoListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout srl;
    private ChaoShengVideoAdapter adapter;
    /**
     * Number of rows asked for per request; since loadMore offsets by the row count, pages step by
     * this size.
     */
    private final int PAGESIZE = 10;
    private String taskId;
    private APIService apiService;
    /**
     * A value of "7" sends requests to getVideoList, any other value to getRemoteEndoscopyVideo.
     */
    private String tasktype;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_video_list);
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.video_list);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
    }

    @Override
    protected void setListener() {
        srl.setOnRefreshListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        taskId = getIntent().getStringExtra("taskid");
        tasktype = getIntent().getStringExtra("tasktype");
        // Without both extras nothing is loaded and the adapter is never created, which onRefresh
        // checks for.
        if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(tasktype)) {
            apiService = RetrofitManager.getInstance().getService();
            adapter = new ChaoShengVideoAdapter();
            // Binds the adapter's loading, failed and end footer states to views in
            // quick_view_load_more.
            adapter.setLoadMoreView(new LoadMoreView() {
                @Override
                public int getLayoutId() {
                    return R.layout.quick_view_load_more;
                }

                @Override
                protected int getLoadingViewId() {
                    return R.id.load_more_loading_view;
                }

                @Override
                protected int getLoadFailViewId() {
                    return R.id.load_more_load_fail_view;
                }

                @Override
                protected int getLoadEndViewId() {
                    return R.id.load_more_load_end_view;
                }
            });
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The instanceof test also skips positions whose item is null.
                    if (adapter.getItem(position) instanceof VideoInfoItem) {
                        VideoInfoItem viedoItem = (VideoInfoItem) adapter.getItem(position);
                        // The flag is compared as a string: "1" opens the player, "0" shows a
                        // cannot-play toast, and any other value does nothing.
                        if (viedoItem.getPlayable().equals("1")) {
                            String videoName = "";
                            // When this returns 1 only getName is used; otherwise getName_en is
                            // preferred with getName as fallback, and an empty name is sent if
                            // neither is set.
                            if (LocalManageUtil.getRealdisplayLanguageStr(mContext) == 1) {
                                if (!TextUtils.isEmpty(viedoItem.getName()))
                                    videoName = viedoItem.getName();
                            } else {
                                if (!TextUtils.isEmpty(viedoItem.getName_en()))
                                    videoName = viedoItem.getName_en();
                                else if (!TextUtils.isEmpty(viedoItem.getName()))
                                    videoName = viedoItem.getName();
                            }

                            Intent intent = new Intent();
                            intent.putExtra("videoName", videoName);
                            intent.putExtra("videoUrl", viedoItem.getUrl());
                            intent.setClass(ViedeoListActivity.this, SimplePlayer.class);
                            startActivity(intent);
                        } else if (viedoItem.getPlayable().equals("0")) {
                            CommonUtils.showToast(ViedeoListActivity.this, getString(R.string.video_in_solving_cannot_play));
                        }
                    }
                }
            });
            // Registering against the RecyclerView lets the adapter call onLoadMoreRequested when
            // the footer scrolls into view.
            adapter.setOnLoadMoreListener(this, recyclerView);
            recyclerView.setAdapter(adapter);
            // setRefreshing(true) does not fire onRefresh, so the spinner is shown here and
            // refresh is called directly.
            srl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    srl.setRefreshing(true);
                    refresh();
                }
            }, 500);
        }

    }

    @Override
    public void onRefresh() {
        // Null only when the intent lacked taskid or tasktype, so there is nothing to reload.
        if (adapter == null) {
            srl.setRefreshing(false);
            return;
        }
        // A pull is refused while a page load is running, so the two requests cannot work from
        // different row counts.
        if (!adapter.isLoading())
            refresh();
        else {
            srl.setRefreshing(false);
            CommonUtils.showToast(this, getString(R.string.loading));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_back)
            onBackPressed();
    }

    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    private void loadMore() {
        // Offset equals rows already shown, e.g. with 20 rows present this asks for rows 20 to 29.
        int offset = adapter.getData() == null ? 0 :
                adapter.getData().size();

        (tasktype.equals("7") ? apiService.getVideoList(taskId, tasktype, offset, PAGESIZE)
                : apiService.getRemoteEndoscopyVideo(taskId, offset, PAGESIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpResultFunc<VideoListBean>())
                .subscribe(new Subscriber<VideoListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDestroyed())
                            return;
                        // Switches the footer to its failed state before the error is handled.
                        adapter.loadMoreFail();
                        HttpExceptionUtil.retrofitException(e, ViedeoListActivity.this,
                                new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {
                                        String msg = e.getMessage();
                                        if (!TextUtils.isEmpty(msg))
                                            CommonUtils.showToast(ViedeoListActivity.this, msg);
                                    }

                                    @Override
                                    public void sure() {

                                    }
                                });
                    }

                    @Override
                    public void onNext(final VideoListBean videoListBean) {
                        // The page is applied 200 ms later, and setData runs after arriveEnd so
                        // the adapter count there still excludes the new rows.
                        srl.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                srl.setRefreshing(false);
                                if (videoListBean != null) {
                                    List<VideoInfoItem> rvList = videoListBean.getVideolist();
                                    boolean arriveEnd = arriveEnd(false, rvList, videoListBean.getTotalcount());
                                    setData(false, rvList, arriveEnd);
                                }
                            }
                        }, 200);


                    }
                });


    }

    private void refresh() {
        // Load-more stays off during a reload so no page request races it; it is turned back on
        // after an error, after the offline toast and after a non-null result.
        adapter.setEnableLoadMore(false);
        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            (tasktype.equals("7") ? apiService.getVideoList(taskId, tasktype, 0, PAGESIZE)
                    : apiService.getRemoteEndoscopyVideo(taskId, 0, PAGESIZE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new HttpResultFunc<VideoListBean>())
                    .subscribe(new Subscriber<VideoListBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(final Throwable e) {
                            // A timeout is replaced by a localized message; other errors use their
                            // own message, and an empty one shows no toast.
                            final String errMsg = e instanceof SocketTimeoutException ? getString(R.string.connect_time_out)
                                    : e.getMessage();
                            srl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed())
                                        return;
                                    srl.setRefreshing(false);
                                    if (!TextUtils.isEmpty(errMsg))
                                        CommonUtils.showToast(ViedeoListActivity.this, errMsg);
                                    adapter.setEnableLoadMore(true);
                                }
                            }, 200);
                        }

                        @Override
                        public void onNext(final VideoListBean videoList) {
                            srl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    srl.setRefreshing(false);
                                    if (videoList != null) {
                                        final List<VideoInfoItem> rvList = videoList.getVideolist();
                                        boolean arriveEnd = arriveEnd(true, rvList, videoList.getTotalcount());
                                        setData(true, rvList, arriveEnd);
                                        adapter.setEnableLoadMore(true);
                                    }
                                }
                            }, 200);
                        }
                    });
        } else {
            // With no connection the spinner is kept for one second before the toast, then
            // load-more is restored.
            srl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(ViedeoListActivity.this, getString(R.string.net_is_busy));
                    srl.setRefreshing(false);
                    adapter.setEnableLoadMore(true);
                }
            }, 1000);
        }
    }

    /**
     * 判断是否到底了
     */
    private boolean arriveEnd(boolean isRefresh, List<VideoInfoItem> data, int totalCount) {
        // Reached the end when the rows held equal the server total. With a total of 25, a first
        // page of 10 is not the end; a later page of 5 on top of 20 shown gives 25 and is.
        int loadedCount = data == null ? 0 : data.size();
        int adapterCount = adapter.getData() == null ? 0 :
                adapter.getData().size();
        if (isRefresh)
            return loadedCount == totalCount;
        else
            return totalCount == adapterCount + loadedCount;
    }

    /**
     * On refresh an empty page installs the empty view and clears the list, otherwise replaces it;
     * on load-more an empty page adds nothing. The footer then becomes the end marker or is reset
     * for the next load.
     */
    private void setData(boolean isRefresh, List<VideoInfoItem> data, boolean isLoadEnd) {
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            if (size == 0) {
                adapter.setEmptyView(R.layout.videolist_empty);
                adapter.setNewData(null);
            } else
                adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
        if (isLoadEnd)
            adapter.loadMoreEnd();
        else
            adapter.loadMoreComplete();
    }

}
