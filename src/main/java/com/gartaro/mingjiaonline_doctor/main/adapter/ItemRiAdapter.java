/*
 * Renders a fixed grid of 35 day cells for one month and lets the user toggle which days from
 * today onward are picked. Before the list is laid out, the caller supplies the day list, the
 * month to show and a shared counter through the three setters. onCreateViewHolder works out
 * today's midnight once, and each holder's bind compares the day's time against it. Days outside
 * the month are hidden and past days are grey and inert, while taps on other days flip the day's
 * check flag and keep the counter in step, up to 30 picks.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.IntegerData;
import com.gartaro.mingjiaonline_doctor.db.bean.SimpleRiQiData;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ItemRiAdapter extends RecyclerView.Adapter<ItemRiAdapter.ItemRiViewHolder> {

    private ArrayList<SimpleRiQiData> mRiqiList;
    private Context mContext;
    /**
     * Today's midnight in milliseconds. Zero means it has not been computed yet or parsing failed,
     * and then bind shows the day numbers with no colouring or click handling.
     */
    private long mCurrentDay00;
    private int mMonth;
    /**
     * Counter shared with the caller; click handlers change mInt in place, so the caller always
     * sees the current number of checked days.
     */
    private IntegerData mSum;

    @Override
    public ItemRiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mCurrentDay00 == 0) {
            getCurrentLong();
        }
        mContext = parent.getContext();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_ri, parent, false);
        return new ItemRiViewHolder(inflate);
    }

    /**
     * Truncates the current time to midnight by formatting it as yyyy-MM-dd in the default time
     * zone and parsing that back. On a ParseException, mCurrentDay00 stays zero.
     */
    private void getCurrentLong() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDay = simpleDateFormat.format(System.currentTimeMillis());
        Date date = null;
        try {
            date = simpleDateFormat.parse(currentDay);
            // 当天零点的毫秒值
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            mCurrentDay00 = c.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRiViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Returns 35 whenever a list has been set, so the list given to setData must hold at least 35
     * entries.
     */
    @Override
    public int getItemCount() {
        // 总是35天
        return mRiqiList == null ? 0 : 35;
    }

    public void setData(ArrayList<SimpleRiQiData> dateList) {
        mRiqiList = dateList;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public void setSum(IntegerData sum) {
        mSum = sum;
    }

    class ItemRiViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvRiqi;

        public ItemRiViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvRiqi = itemView.findViewById(R.id.tv_riqi);
        }

        public void bind(int position) {
            SimpleRiQiData simpleRiQiData = mRiqiList.get(position);
            // getYue is parsed as an integer and compared with mMonth. Cells from neighbouring
            // months are made INVISIBLE rather than GONE, so they still hold their place in the
            // grid.
            if (Integer.valueOf(simpleRiQiData.getYue()) == mMonth) {
                mTvRiqi.setVisibility(View.VISIBLE);
                mTvRiqi.setText(simpleRiQiData.getDateOfMonth());
            } else{
                mTvRiqi.setVisibility(View.INVISIBLE);
                return;
            }
            if (mCurrentDay00 == 0) return;

            // A day is selectable when its time is at or after today's midnight, so today itself
            // qualifies. For example, with midnight at 1000, a day at 1000 passes and a day at 999
            // does not.
            if (simpleRiQiData.time >= mCurrentDay00) {
                // 可选
                if (simpleRiQiData.check) {
                    mTvRiqi.setTextColor(Color.WHITE);
                    mTvRiqi.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lan_yuan4));
                } else {
                    mTvRiqi.setTextColor(0xff242424);
                    mTvRiqi.setBackground(null);
                }
                mTvRiqi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At 30 or more checked days, only unchecking works: tapping an unchecked
                        // day shows a toast and changes nothing. Below 30, the flag flips and the
                        // count moves with it. So going from 29 to 30 is allowed, but a 31st pick
                        // is refused.
                        if (mSum.mInt >= 30) {
                            if (!simpleRiQiData.check) {
                                ToastUtils.showText(MyApplication.getInstance(), "选择天数不能超过30天");
                                return;
                            } else {
                                // 取消选中
                                simpleRiQiData.check = !simpleRiQiData.check;
                                mTvRiqi.setTextColor(0xff242424);
                                mTvRiqi.setBackground(null);
                                mSum.mInt--;
                            }
                        } else {
                            simpleRiQiData.check = !simpleRiQiData.check;
                            if (simpleRiQiData.check) {
                                // 选中
                                mTvRiqi.setTextColor(Color.WHITE);
                                mTvRiqi.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lan_yuan4));
                                mSum.mInt++;
                            } else {
                                // 取消选中
                                mTvRiqi.setTextColor(0xff242424);
                                mTvRiqi.setBackground(null);
                                mSum.mInt--;
                            }
                        }
                    }
                });
            } else {
                // 不可选
                mTvRiqi.setTextColor(0xffcccccc);
                mTvRiqi.setBackground(null);
                // Clearing the listener matters because views are recycled; without it, a past day
                // could keep the click handler of an earlier, selectable day.
                mTvRiqi.setOnClickListener(null);
            }
        }
    }
}
