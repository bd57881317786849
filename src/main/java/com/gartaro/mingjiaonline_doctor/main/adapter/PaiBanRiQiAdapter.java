/*
 * Feeds a month-by-month calendar list from SimpleYueData, in which month i occupies positions 2i
 * and 2i+1. setData and setSum only store references, so both should be set before the list is
 * refreshed. The sum object is passed unchanged to each month's nested day adapter. Each content
 * bind builds a fresh seven-column grid for that month, and the holders rely on mContext, which is
 * captured in onCreateViewHolder.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.IntegerData;
import com.gartaro.mingjiaonline_doctor.db.bean.SimpleYueData;
import com.gartaro.mingjiaonline_doctor.tools.pinnedheader.PinnedHeaderAdapter;

import java.util.ArrayList;

/**
 * 按月展示的排班日历：偶数位置为月份标题（吸顶），奇数位置为该月的日期网格
 */
public class PaiBanRiQiAdapter extends PinnedHeaderAdapter {

    /**
     * View-type ids that getItemViewType returns and onCreateViewHolder compares against; only
     * their being different from each other matters here.
     */
    public int titleType = 10;
    public int contentType = 11;

    private Context mContext;
    private ArrayList<SimpleYueData> mSimpleYueDataList;
    private IntegerData mSum;

    @Override
    public int getItemViewType(int position) {
        // Position parity decides the type; for example, position 4 is the title of month index 2
        // and position 5 is its grid.
        if (position % 2 == 0) {
            return titleType;
        } else {
            return contentType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the nested grid's GridLayoutManager in ContentRiQiRiViewHolder
        // needs a context when binding.
        mContext = parent.getContext();
        if (viewType == titleType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_riqiyue, parent, false);
            return new TitleRiQiYueViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_riqiri, parent, false);
            return new ContentRiQiRiViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleRiQiYueViewHolder) {
            TitleRiQiYueViewHolder holder2 = (TitleRiQiYueViewHolder) holder;
            holder2.bind(position);
        } else if (holder instanceof ContentRiQiRiViewHolder) {
            ContentRiQiRiViewHolder holder2 = (ContentRiQiRiViewHolder) holder;
            holder2.bind(position);
        }
    }


    @Override
    public int getItemCount() {
        // Two positions per month: three months give six positions.
        return mSimpleYueDataList == null ? 0 : mSimpleYueDataList.size() * 2;
    }

    class TitleRiQiYueViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvYue;

        public TitleRiQiYueViewHolder(View view) {
            super(view);
            mTvYue = (TextView) view.findViewById(R.id.tv_yue);
        }

        public void bind(int position) {
            // Integer halving maps both rows of a month to the same entry; for example, positions
            // 6 and 7 both map to index 3.
            int position2 = position / 2;
            SimpleYueData data = mSimpleYueDataList.get(position2);
            mTvYue.setText(data.yearandyue);
        }
    }

    class ContentRiQiRiViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView mRecyclerView;

        public ContentRiQiRiViewHolder(View view) {
            super(view);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_item_ri);

        }

        public void bind(int position) {
            position = position / 2;
            SimpleYueData data = mSimpleYueDataList.get(position);

            initRv(data);
        }

        private void initRv(SimpleYueData data) {
            // When riqiList is null the grid is cleared and nothing else is built.
            if (data.riqiList == null) {
                mRecyclerView.setAdapter(null);
                return;
            }

            // A new layout manager and adapter on every bind mean a recycled grid never keeps the
            // previous month's days.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
            mRecyclerView.setLayoutManager(gridLayoutManager);

            ItemRiAdapter adapter = new ItemRiAdapter();
            adapter.setSum(mSum);
            adapter.setData(data.riqiList);
            adapter.setMonth(data.month);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean isPinnedPosition(int position) {
        return position % 2 == 0;
    }

    public void setData(ArrayList<SimpleYueData> data) {
        mSimpleYueDataList = data;
    }

    public void setSum(IntegerData sum) {
        mSum = sum;
    }
}
