/*
 * Base RecyclerView adapter over a caller-owned list that asks for older data when row 0 is bound
 * and prepends what arrives. A subclass must call checkFetchMore with each bound position. The
 * listener then loads and returns data through fetchMoreComplete, which clears the in-flight flag.
 * An empty result stops fetching for the life of the adapter.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 多种条目、滑到顶部时拉取更早数据的列表适配器
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    protected final RecyclerView recyclerView;
    protected final List<T> mData;
    private RequestFetchMoreListener fetchMoreListener;
    /**
     * Stays true from a request until fetchMoreComplete, so binding row 0 again sends no second
     * request.
     */
    private boolean fetching;
    private boolean fetchMoreEnable = true;

    protected BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        fetchMoreListener = listener;
    }

    /** 显示第一条时请求更早的数据 */
    protected void checkFetchMore(int position) {
        if (position == 0 && !fetching && fetchMoreEnable && fetchMoreListener != null) {
            fetching = true;
            // Posting defers the listener until after the current bind and layout pass, where
            // changing adapter data is not allowed.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    fetchMoreListener.onFetchMoreRequested();
                }
            });
        }
    }

    /** 更早的数据加到列表头部；没有更多时停止拉取 */
    public void fetchMoreComplete(List<T> data) {
        fetching = false;
        // A null list throws here. An empty list means there is no older data.
        if (data.isEmpty()) {
            fetchMoreEnable = false;
            return;
        }
        // Prepending and notifying only that range keeps existing holders. For example, 20 older
        // items move the former first row to position 20.
        mData.addAll(0, data);
        notifyItemRangeInserted(0, data.size());
    }
}
