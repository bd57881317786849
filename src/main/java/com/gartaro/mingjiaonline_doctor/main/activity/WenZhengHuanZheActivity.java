/*
 * Lists consulted patients in pages of ten, with pull-to-refresh and load-more. The consultation
 * kind comes from the int extra set by start and becomes a consulType filter on each request. A
 * refresh resets the page counter and clears mData, the list the adapter shows directly; load-more
 * fetches the next page and appends it. processLogic begins with autoRefresh, so the first page
 * also loads through the refresh listener, and the title shows the server total after page one.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.YiWenZhenHuanZheBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.WenZhenHuanZheAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 已问诊的患者
 */
public class WenZhengHuanZheActivity extends BaseActivity {

    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private WenZhenHuanZheAdapter mWenZhenHuanZheAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, so an
     * empty page is asked for again on the next load-more.
     */
    private int num = 1;
    /**
     * Passed to the adapter by reference through setData. It is changed in place with the adapter
     * notified, never replaced.
     */
    private ArrayList<YiWenZhenHuanZheBean.YiWenZhenHuanZheItem> mData = new ArrayList<>();
    private APIService mService;
    private static final String TYPE = "type";
    /**
     * Consultation kind from the intent; -1 when the extra is missing.
     */
    private int mType;

    /**
     * The int is passed unchanged; initData maps only 1000 and 1001 to a filter.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, WenZhengHuanZheActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_wenzhenhuanzhe);
    }

    @Override
    protected void findViewById() {
        mTitleView = findViewById(R.id.title_view);
        mRecyclerView = findViewById(R.id.rv);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mType = getIntent().getIntExtra(TYPE, -1);
    }

    @Override
    protected void setListener() {
        initTitleView();
        initRv();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initRvData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mWenZhenHuanZheAdapter = new WenZhenHuanZheAdapter(mType);
        mWenZhenHuanZheAdapter.setData(mData);
        mRecyclerView.setAdapter(mWenZhenHuanZheAdapter);
    }

    private void initTitleView() {
        mTitleView.setIvBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView.setTvTitleName("已问诊患者");
    }

    @Override
    protected void processLogic() {
        mService = RetrofitManager.getInstance().getService();
        mRefreshLayout.autoRefresh();
    }

    /**
     * Returns to page 1 and empties the list before loading, notifying the adapter at once so old
     * rows vanish while the request runs.
     */
    private void initRvData() {
        num = 1;
        mData.clear();
        mWenZhenHuanZheAdapter.notifyDataSetChanged();
        initData();
    }

    private void initData() {
        // 1000 maps to FAMOUS_CONSULTATION and 1001 to PRE_CONSULTATION; -1 or any other value
        // leaves the empty string.
        String consulType = "";
        if (mType != -1) {
            switch (mType) {
                case 1000:
                    consulType = "FAMOUS_CONSULTATION";
                    break;
                case 1001:
                    consulType = "PRE_CONSULTATION";
                    break;
            }
        }
        // Requests page num with a page size of 10; the callbacks run on the main thread.
        mService.getWenZhenHuanZhe(num, 10, MyApplication.getInstance().accountID, consulType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBase<YiWenZhenHuanZheBean>>() {
                    @Override
                    public void onCompleted() {
                        refreshlayoutFinish();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        refreshlayoutFinish();
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<YiWenZhenHuanZheBean> responseBase) {
                        // Only code 200 is handled. Any other code just stops the indicators, with
                        // no message.
                        if (responseBase.getCode() == 200) {
                            YiWenZhenHuanZheBean data = responseBase.getData();
                            ArrayList<YiWenZhenHuanZheBean.YiWenZhenHuanZheItem> list = data.data;
                            if (list != null && list.size() > 0) {
                                // Page one fills the empty list with a full notify and sets the
                                // title; for example, a total of 37 gives 已问诊患者 (37). Later pages
                                // notify only the inserted range, so 10 rows plus 10 new ones
                                // gives notifyItemRangeInserted(10, 10).
                                if (num == 1) {
                                    mData.addAll(list);
                                    mWenZhenHuanZheAdapter.notifyDataSetChanged();
                                    mTitleView.setTvTitleName("已问诊患者 (" + data.total + ")");
                                    num++;
                                } else {
                                    int startPos = mData.size();
                                    mData.addAll(list);
                                    mWenZhenHuanZheAdapter.notifyItemRangeInserted(startPos, list.size());
                                    num++;
                                }
                            }
                        }
                        refreshlayoutFinish();
                    }
                });
    }

    /**
     * Ends whichever indicator is active; checking state first lets onNext, onCompleted and
     * onError all call it without harm.
     */
    private void refreshlayoutFinish() {
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

}
