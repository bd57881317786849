/*
 * Combines a SwipeRefreshLayout's pull-to-refresh with load-more for the first ListView found
 * inside it. The constructor adds a hidden loading footer and a scroll listener. When scrolling
 * stops at the last row, loadMore is requested, and loading stays true until loadMoreComplete
 * clears it. Load-more starts disabled, so both setLoadMoreEnable(true) and setOnLoadMoreListener
 * are needed before it fires.
 */
package com.gartaro.mingjiaonline_doctor.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新 + 列表滑到底部自动加载更多（SwipeRefreshLayout中的ListView）
 */
public class SwipeRefreshHelper {

    public interface OnSwipeRefreshListener {
        void onfresh();
    }

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private TextView mFooter;
    /**
     * False by default, and turned off again by loadMoreComplete(false).
     */
    private boolean loadMoreEnable;
    /**
     * Blocks a second loadMore while one is still pending.
     */
    private boolean loading;
    private OnLoadMoreListener mOnLoadMoreListener;

    public SwipeRefreshHelper(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
        // The ListView must already be inside the layout when this helper is built; if none is
        // found, only pull-to-refresh is handled and the footer stays null.
        mListView = findListView(swipeRefreshLayout);
        if (mListView == null) return;
        int pad = (int) (12 * swipeRefreshLayout.getResources().getDisplayMetrics().density);
        mFooter = new TextView(swipeRefreshLayout.getContext());
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setText("加载中...");
        mFooter.setVisibility(View.GONE);
        // Added as a non-selectable footer with no data object.
        mListView.addFooterView(mFooter, null, false);
        final OnScrollBottomListener bottomListener = new OnScrollBottomListener() {
            @Override
            public void onScorllBootom() {
                // Skipped while a pull-to-refresh is running, so this path never starts a load
                // during a refresh.
                if (loadMoreEnable && !loading && mOnLoadMoreListener != null && !mSwipeRefreshLayout.isRefreshing()) {
                    loading = true;
                    mFooter.setVisibility(View.VISIBLE);
                    mOnLoadMoreListener.loadMore();
                }
            }
        };
        // A ListView holds a single scroll listener, so one set on it later replaces this one and
        // load-more stops.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer row: with 20 rows it is 21, so loading starts only
                // once position 20 or beyond is laid out and scrolling has come to rest.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    bottomListener.onScorllBootom();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private static ListView findListView(View view) {
        // Depth-first search that returns the first ListView it meets, including the view passed
        // in.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView listView = findListView(((ViewGroup) view).getChildAt(i));
                if (listView != null) return listView;
            }
        }
        return null;
    }

    public void setOnSwipeRefreshListener(final OnSwipeRefreshListener listener) {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onfresh();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    //本次加载结束；hasMore为false或已关闭加载更多时不再显示底部
    public void loadMoreComplete(boolean hasMore) {
        // Clears loading even without a footer, so the next bottom scroll can request again.
        loading = false;
        if (mFooter != null) mFooter.setVisibility(View.GONE);
        if (!hasMore) loadMoreEnable = false;
    }
}
