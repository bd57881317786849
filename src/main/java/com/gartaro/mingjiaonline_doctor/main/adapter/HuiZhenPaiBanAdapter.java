/*
 * Shows a vertical list of shift sections, each with a title from shiftName and a nested
 * two-column grid of that shift's schedulingVOList entries. setData stores the outer list, and
 * each holder's bind builds a fresh inner ShangXiaWuHuiZhenPaiBanAdapter for its shift.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.YuYueData;

import java.util.ArrayList;

public class HuiZhenPaiBanAdapter extends RecyclerView.Adapter<HuiZhenPaiBanAdapter.HuiZhenPaiBanViewHolder> {
    private Context mContext;
    private ArrayList<YuYueData.YUYueShangAndXia> mData;

    @NonNull
    @Override
    public HuiZhenPaiBanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured so that bind can build the inner GridLayoutManager; a holder is always created
        // before it is bound, so the field is set in time.
        mContext=parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_huizhenpaiban, parent, false);
        return new HuiZhenPaiBanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HuiZhenPaiBanViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    /**
     * Stores the reference only; the list is not redrawn until the caller notifies the adapter.
     */
    public void setData(ArrayList<YuYueData.YUYueShangAndXia> data) {
        mData = data;
    }

    class HuiZhenPaiBanViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTv;
        private final RecyclerView mRvShangXiaWu;

        public HuiZhenPaiBanViewHolder(@NonNull View itemView) {
            super(itemView);
            mTv = itemView.findViewById(R.id.tv_title);
            mRvShangXiaWu = itemView.findViewById(R.id.rv_shangxiawu);
        }

        public void bind(int position) {
            YuYueData.YUYueShangAndXia yuYueShangAndXia = mData.get(position);
            mTv.setText(yuYueShangAndXia.shiftName);
            // A new layout manager and adapter on every bind replace whatever a recycled holder
            // showed, so the grid holds only the current shift's entries.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            mRvShangXiaWu.setLayoutManager(layoutManager);
            ShangXiaWuHuiZhenPaiBanAdapter huiZhenPaiBanAdapter = new ShangXiaWuHuiZhenPaiBanAdapter();
            huiZhenPaiBanAdapter.setData(yuYueShangAndXia.schedulingVOList);
            mRvShangXiaWu.setAdapter(huiZhenPaiBanAdapter);
        }
    }
}
