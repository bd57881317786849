/*
 * Shows a list of time-range slots as styled TextViews and passes taps on selectable slots back to
 * the hosting screen. setData supplies the list and setShiftId picks the slot to highlight. Each
 * bind chooses a style from isReducible, lets the highlight override it, and then attaches the
 * click handler. The Context captured in onCreateViewHolder is shared by every holder for resource
 * lookups and for the callback.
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
import com.gartaro.mingjiaonline_doctor.main.activity.YuYueHuiZhenActivity2;

import java.util.ArrayList;

public class ShangXiaWuAdapter extends RecyclerView.Adapter<ShangXiaWuAdapter.ShangXiaWuViewHolder> {
    private Context mContext;
    /**
     * Held by reference as given to setData; while it is null, getItemCount reports 0 rows.
     */
    private ArrayList<YuYueData.YuYueDataItem> mSchedulingVOList;

    public int getShiftId() {
        return mShiftId;
    }

    public void setShiftId(int shiftId) {
        mShiftId = shiftId;
    }

    /**
     * Shift to draw as selected; 0 never matches a slot, so the default highlights nothing.
     */
    private int mShiftId;

    @Override
    public ShangXiaWuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shared by all holders for resources and the click callback, so it must be set before any
        // bind runs.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shangxiawu, parent, false);
        return new ShangXiaWuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShangXiaWuViewHolder holder, int position) {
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


    class ShangXiaWuViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTv;

        public ShangXiaWuViewHolder(View itemView) {
            super(itemView);
            // The inflated row root must itself be a TextView, or this cast throws.
            mTv = (TextView) itemView;
        }

        public void bind(int position) {
            YuYueData.YuYueDataItem yuYueDataItem = mSchedulingVOList.get(position);
            if (yuYueDataItem.isReducible == 0) {
                mTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_kuang_gray_yuan4));
                mTv.setTextColor(mContext.getResources().getColor(R.color.color_EBEBEB));
            } else {
                mTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_hui_yuan4));
                mTv.setTextColor(mContext.getResources().getColor(R.color.textcolor));
            }
            // Runs after the isReducible styling, so it overrides it: with mShiftId 5 and a slot
            // whose shiftId is 5, the slot turns blue with white text even when isReducible is 0.
            if (mShiftId == yuYueDataItem.shiftId&&mShiftId != 0){
                mTv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lan_yuan4));
                mTv.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only isReducible 1 reacts, and the shift is passed on only when the Context
                    // is a YuYueHuiZhenActivity2; any other host ignores the tap.
                    if (yuYueDataItem.isReducible == 1) {
                        if (mContext instanceof YuYueHuiZhenActivity2) {
                            ((YuYueHuiZhenActivity2) mContext).choostBanCi(yuYueDataItem.shiftId);
                        }
                    }
                }
            });
            mTv.setText(yuYueDataItem.startTime + "-" + yuYueDataItem.endTime);

        }
    }
}
