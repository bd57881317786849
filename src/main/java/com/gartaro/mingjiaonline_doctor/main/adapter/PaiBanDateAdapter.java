/*
 * Renders the date column of a schedule table: one row per PaibanDate showing its month/day and a
 * weekday label, on alternating grey and white backgrounds. The caller supplies the list through
 * setData, which only stores the reference, so the caller must trigger a refresh afterwards. The
 * first row is labelled 今日 in a highlight colour, and every other row takes its weekday from its
 * epoch-seconds time field.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PaiBanData;

import java.util.ArrayList;
import java.util.Calendar;

public class PaiBanDateAdapter extends RecyclerView.Adapter<PaiBanDateAdapter.PaiBanDateViewHolder> {

    private Context mContext;
    private ArrayList<PaiBanData.PaibanDate> mData;

    @Override
    public PaiBanDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_date, parent, false);
        return new PaiBanDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaiBanDateViewHolder holder, int position) {
        holder.bind(position);

    }


    @Override
    public int getItemCount() {
        // A null list, as before setData is called, yields an empty column.
        return mData == null ? 0 : mData.size();
    }

    public void setData(ArrayList<PaiBanData.PaibanDate> data) {
        mData = data;
    }

    class PaiBanDateViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvDate;
        private final TextView mTvZhou;
        private final View mItemView;

        public PaiBanDateViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mTvDate = itemView.findViewById(R.id.tv_date);
            mTvZhou = itemView.findViewById(R.id.tv_zhou);
        }

        public void bind(int position) {
            // Even positions get light grey and odd ones white, the same two colours PaibanAdapter
            // uses for its shift rows.
            if (position % 2 == 0) {
                mItemView.setBackgroundColor(0xFFF7F7F7);
            } else {
                mItemView.setBackgroundColor(0xFFFFFFFF);
            }

            PaiBanData.PaibanDate data = mData.get(position);
            mTvDate.setText(getRePlaceDate(data.dateTime));
            // Position 0 is labelled as today without looking at its time, so the list is expected
            // to start with the current day.
            if (position == 0) {
                mTvZhou.setText("今日");
                mTvZhou.setTextColor(0xFFFF6633);
            } else {
                mTvZhou.setText(getZhou(data.time));
                mTvZhou.setTextColor(0xFF666666);
            }
        }

        /**
         * Keeps the second and third dash-separated parts, so a yyyy-MM-dd value becomes MM/dd.
         * With fewer than three parts it returns null, which setText shows as empty text.
         */
        private String getRePlaceDate(String dateTime) {
            String[] split = dateTime.split("-");
            if (split.length > 2) {
                return split[1] + "/" + split[2];
            }
            return null;
        }

        /**
         * time is in seconds and is scaled to milliseconds; the weekday is computed in the
         * device's default time zone, and the switch covers all seven Calendar day constants.
         */
        private String getZhou(long time) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(time * 1000);
            String string = "";
            switch (instance.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    string = "周日";
                    break;
                case Calendar.MONDAY:
                    string = "周一";
                    break;
                case Calendar.TUESDAY:
                    string = "周二";

                    break;
                case Calendar.WEDNESDAY:
                    string = "周三";
                    break;
                case Calendar.THURSDAY:
                    string = "周四";
                    break;
                case Calendar.FRIDAY:
                    string = "周五";
                    break;
                case Calendar.SATURDAY:
                    string = "周六";
                    break;
            }
            return string;
        }
    }

}
