/*
 * Shows time-range slots as TextViews that the user toggles on and off in place, keeping each
 * choice in the item's check flag. setData supplies the list. bind derives each slot's look from
 * isAdd and check, and the click handler flips check on that same item object. No callback leaves
 * the adapter, so the caller reads the selection back from the list it passed in.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.YuYueData;

import java.util.ArrayList;

public class ShangXiaWuHuiZhenPaiBanAdapter extends RecyclerView.Adapter<ShangXiaWuHuiZhenPaiBanAdapter.ShangXiaWuAdapterHuiZhenPaiBanViewHolder> {
    private Context mContext;
    /**
     * Shared with the caller by reference, so toggles write check straight into the caller's
     * items; null yields zero rows.
     */
    private ArrayList<YuYueData.YuYueDataItem> mSchedulingVOList;


    @Override
    public ShangXiaWuAdapterHuiZhenPaiBanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the resource lookups that every holder makes during bind and clicks.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shangxiawu, parent, false);
        return new ShangXiaWuAdapterHuiZhenPaiBanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShangXiaWuAdapterHuiZhenPaiBanViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (mSchedulingVOList == null) {
            return 0;
        }
        return mSchedulingVOList.size();
    }

    public void setData(ArrayList<YuYueData.YuYueDataItem> schedulingVOList) {
        mSchedulingVOList = schedulingVOList;
    }


    class ShangXiaWuAdapterHuiZhenPaiBanViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTv;

        public ShangXiaWuAdapterHuiZhenPaiBanViewHolder(View itemView) {
            super(itemView);
            mTv = (TextView) itemView;
        }

        public void bind(int position) {
            YuYueData.YuYueDataItem yuYueDataItem = mSchedulingVOList.get(position);
            // Styling here depends on isAdd and, for toggleable slots, on the check state.
            if (yuYueDataItem.isAdd == 0) {
                // isAdd 0 is drawn greyed out and ignores clicks. isAdd 1 with check set is drawn
                // blue, and any other case, including isAdd values besides 0 and 1, falls through
                // to the final default style.
                mTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_kuang_gray_yuan4));
                mTv.setTextColor(mContext.getResources().getColor(R.color.color_EBEBEB));
            } else if (yuYueDataItem.isAdd == 1 && yuYueDataItem.check) {
                mTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lan_yuan4));
                mTv.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                mTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_hui_yuan4));
                mTv.setTextColor(mContext.getResources().getColor(R.color.textcolor));
            }
            mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only isAdd 1 toggles. check is flipped first and the view is then restyled
                    // from the new value, so the row matches the item without a rebind: false
                    // becomes true, and the row turns blue with white text.
                    if (yuYueDataItem.isAdd == 1) {
                            yuYueDataItem.check = !yuYueDataItem.check;
                            if (yuYueDataItem.check) {
                                mTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lan_yuan4));
                                mTv.setTextColor(mContext.getResources().getColor(R.color.white));
                                yuYueDataItem.check = true;
                            } else {
                                mTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_hui_yuan4));
                                mTv.setTextColor(mContext.getResources().getColor(R.color.textcolor));
                                yuYueDataItem.check = false;
                            }
                    }
                }
            });
            // The label joins the start and end time with a hyphen.
            mTv.setText(yuYueDataItem.startTime + "-" + yuYueDataItem.endTime);
        }
    }


}
