/*
 * Shows a list of comments, each with an avatar, name, comment text, score and a relative time, or
 * a single placeholder row when there is no data. getItemCount and getItemViewType agree on this:
 * a null or empty list gives one item of view type 100. onCreateViewHolder turns that type into a
 * placeholder holder that binds nothing. setData only stores the list, so the caller must notify
 * the adapter afterwards.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.DianPingBean;
import com.gartaro.mingjiaonline_doctor.tools.DataUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DianPingAdapter extends RecyclerView.Adapter {

    private ArrayList<DianPingBean.DianPingItem> mData;
    private Context mContext;

    @Override
    public int getItemViewType(int position) {
        // Type 100 marks the placeholder and differs from the default 0 that real rows get from
        // the superclass.
        if (mData == null || mData.size() == 0) {
            return 100;
        }

        return super.getItemViewType(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is captured from the parent here and used later by bind, which relies on a
        // holder having been created first.
        mContext = parent.getContext();

        if (viewType == 100) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dianping_wu, parent, false);
            return new DianPingWuViewHolder(view);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dianping, parent, false);
        return new DianPingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders fail this check and stay exactly as inflated.
        if (holder instanceof DianPingViewHolder) {
            ((DianPingViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null || mData.size() == 0 ? 1 : mData.size();
    }

    public void setData(ArrayList<DianPingBean.DianPingItem> data) {
        // No notify call is made here; the list reference is stored as given.
        mData = data;
    }


    class DianPingViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView mhead;
        private final TextView mName, mContent;
        private final TextView mTime, mXing;

        public DianPingViewHolder(@NonNull View itemView) {
            super(itemView);

            mhead = itemView.findViewById(R.id.iv_head);
            mName = itemView.findViewById(R.id.tv_name);
            mContent = itemView.findViewById(R.id.tv_content);
            mTime = itemView.findViewById(R.id.tv_time);
            mXing = itemView.findViewById(R.id.tv_xing);
        }

        public void bind(int position) {

            DianPingBean.DianPingItem item = mData.get(position);

            Glide.with(mContext).load(item.doctorHeadImg).into(mhead);

            mName.setText(item.name);
            mContent.setText(item.meetingComment);
            mXing.setText(item.score);

            // addtime is in seconds; multiplying by the long literal 1000L gives milliseconds
            // without int overflow, so 86400 becomes 86400000, one day after the epoch.
            @SuppressLint("SimpleDateFormat") String year = new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.addtime * 1000L));

            @SuppressLint("SimpleDateFormat") String time = new SimpleDateFormat("HH:mm").format(new Date(item.addtime * 1000L));

            // Entries from today show only HH:mm, yesterday's show 昨天 followed by HH:mm, and older
            // ones show only the yyyy-MM-dd date.
            if (DateUtils.isToday(item.addtime * 1000L)) {
                mTime.setText(time);
            } else {
                try {
                    if (DataUtils.IsYesterday(year)) {
                        mTime.setText("昨天 " + time);
                    } else {
                        mTime.setText(year);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    class DianPingWuViewHolder extends RecyclerView.ViewHolder {

        public DianPingWuViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
