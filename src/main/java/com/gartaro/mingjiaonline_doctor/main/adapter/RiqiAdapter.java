/*
 * Shows one cell per date, marks as selectable each date whose string matches a schedulingTime in
 * the selectable list, and keeps a single selected date string in mStrTime. The caller fills the
 * adapter with setData and setKeXuanData and then asks it to redraw. While cells bind, the first
 * selectable date that bind reaches becomes the selection, and a YuYueHuiZhenActivity2 host is
 * told through upDataShangWuXiaWu. Tapping another selectable cell moves the selection, tells the
 * host again and redraws every cell. The host reads the result back through getStrTime.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SimpleRiQiData;
import com.gartaro.mingjiaonline_doctor.db.bean.YuYueData;
import com.gartaro.mingjiaonline_doctor.main.activity.YuYueHuiZhenActivity2;

import java.util.ArrayList;

public class RiqiAdapter extends RecyclerView.Adapter<RiqiAdapter.RiqiViewHolder> {

    private Context mContext;
    private ArrayList<SimpleRiQiData> mSimpleRiQiDataArrayList;
    /**
     * Selected date string, matched against each cell's getStrTime(). It stays null until a
     * selectable cell has been bound or tapped.
     */
    private String mStrTime;
    private ArrayList<YuYueData> mKeXuanData;
    /**
     * Set to true once the initial selection exists and never cleared in this class, so a later
     * setKeXuanData does not choose a new default date.
     */
    private boolean mFirstKeyi;
    private long mCurrentTimeMillis;
    private long mDealFirstTime;

    /**
     * Returns null while no selectable cell has been bound yet, for example when the selectable
     * list is null or has no matching dates.
     */
    public String getStrTime() {
        return mStrTime;
    }

    @Override
    public RiqiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here so bind can reach resources and the host activity; a holder always exists
        // before bind runs, so the field is set by then.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_riqi, parent, false);
        return new RiqiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RiqiViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setFirstTime(long dealFirstTime) {
        mDealFirstTime = dealFirstTime;
    }

    /**
     * Only stores the reference and does not notify, so the caller must trigger a redraw itself.
     */
    public void setData(ArrayList<SimpleRiQiData> simpleRiQiDataArrayList) {
        mSimpleRiQiDataArrayList = simpleRiQiDataArrayList;
    }

    /**
     * A null list makes checkKeXuan return false for every cell, which greys out all of them.
     */
    public void setKeXuanData(ArrayList<YuYueData> keXuanDataArrayList) {
        mKeXuanData = keXuanDataArrayList;
    }

    @Override
    public int getItemCount() {
        // One cell per entry that setData supplied, since bind reads the list by position.
        return mSimpleRiQiDataArrayList == null ? 0 : mSimpleRiQiDataArrayList.size();
    }

    class RiqiViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvDate;
        private final TextView mTvKongXian;
        private final LinearLayout mLLData;

        public RiqiViewHolder(View view) {
            super(view);
            mTvDate = view.findViewById(R.id.tv_date);
            mTvKongXian = view.findViewById(R.id.tv_kongxian);
            mLLData = view.findViewById(R.id.ll_date);

        }

        public void bind(int position) {
            SimpleRiQiData simpleRiQiData = mSimpleRiQiDataArrayList.get(position);
            mTvDate.setText(simpleRiQiData.getDateOfMonth());

            // Must run before the comparison below, because it may set mStrTime itself. When the
            // first selectable cell binds, mStrTime becomes that cell's string and the cell is
            // drawn as selected in the same pass.
            boolean keXuan = checkKeXuan(simpleRiQiData);

            if (keXuan) {
                if (TextUtils.equals(simpleRiQiData.getStrTime(), mStrTime)) {
                    mLLData.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lan_yuan4));
                    mTvDate.setTextColor(Color.WHITE);
                    mTvKongXian.setVisibility(View.VISIBLE);
                    mTvKongXian.setTextColor(Color.WHITE);
                } else {
                    // Clears the background that a recycled holder may still carry from a selected
                    // cell.
                    mLLData.setBackground(null);
                    mTvDate.setTextColor(0xFF242424);
                    mTvKongXian.setVisibility(View.VISIBLE);
                    mTvKongXian.setTextColor(0xFFFE7F40);

                }

            } else {
                mLLData.setBackground(null);
                mTvDate.setTextColor(Color.LTGRAY);
                // INVISIBLE rather than GONE keeps the label's space, so greyed cells stay the
                // same size as the others.
                mTvKongXian.setVisibility(View.INVISIBLE);
            }
            mLLData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks again at tap time, because the selectable list may have changed since
                    // this cell was bound; taps on cells that cannot be chosen do nothing.
                    boolean keXuan = checkKeXuan(simpleRiQiData);

                    if (keXuan) {
                        mStrTime = simpleRiQiData.getStrTime();
                        if (mContext instanceof YuYueHuiZhenActivity2) {
                            ((YuYueHuiZhenActivity2) mContext).upDataShangWuXiaWu();
                        }
                        // Rebinds every cell so that the old selection loses its highlight and the
                        // new one gains it.
                        notifyDataSetChanged();

                    }

                }
            });

        }

        /**
         * Linear scan that returns true at the first schedulingTime equal to the cell's string,
         * using TextUtils.equals, which also treats two nulls as equal. For example, if the list
         * holds entries for cells B and D and cells A to E bind in order, A is false, B is true
         * and becomes the selection, and D is only true.
         */
        private boolean checkKeXuan(SimpleRiQiData simpleRiQiData) {
            if (mKeXuanData == null) {
                return false;
            }
            for (YuYueData yuYueData : mKeXuanData) {
                if (TextUtils.equals(yuYueData.schedulingTime, simpleRiQiData.getStrTime())) {
                    // The first selectable date becomes the initial selection
                    if (!mFirstKeyi) {
                        mStrTime = simpleRiQiData.getStrTime();
                        if (mContext instanceof YuYueHuiZhenActivity2) {
                            ((YuYueHuiZhenActivity2) mContext).upDataShangWuXiaWu();
                        }
                        mFirstKeyi = true;
                    }
                    return true;
                }

            }
            return false;
        }
    }
}
