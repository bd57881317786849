/*
 * Adapts a list of DataList.DataBean records into RecyclerView rows showing the patient name, a
 * head image loaded by Glide, a short time label, a description and a bracketed source label
 * picked from fromtype. Row clicks pass the adapter position to the listener set through
 * setOnItemClickListener. The static showDate turns a second- or millisecond-timestamp string into
 * "M月 d日", "昨天" or "HH:mm" according to how long ago it was.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DataList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyRecclerViewTab extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with the caller's list reference, so changes the caller makes
     * show up after a notify call.
     */
    private List<DataList.DataBean> data_tab = new ArrayList<>();

    private LayoutInflater layoutInflater;//布局加载器

    private MyRecclerViewTab.OnItemClickListener onItemClickListener;//接口

    private Context context;

    public MyRecclerViewTab(List<DataList.DataBean> datas, Context context) {
        this.data_tab = datas;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

    }

    public void setOnItemClickListener(MyRecclerViewTab.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and ViewHolder1, whatever the position.
        View itemView = layoutInflater.inflate(R.layout.returnvisit_his_item, parent, false);
        return new ViewHolder1(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyRecclerViewTab.ViewHolder1 viewHolder1 = (MyRecclerViewTab.ViewHolder1) holder;
        viewHolder1.tv_patient_name.setText(data_tab.get(position).getUser_name());
        Glide.with(context).load(data_tab.get(position).getHeadUrl()).into(viewHolder1.iv_head_phone);
        // The pattern must keep year, month, day, hour and minute at the character offsets
        // showDate slices from.
        viewHolder1.tv_time.setText(showDate(data_tab.get(position).getTime(), "yyyy/MM/dd HH:mm"));
        viewHolder1.tv_des.setText(data_tab.get(position).getDescribe());
        String fromtype = data_tab.get(position).getFromtype();
        // Any fromtype other than "0", "1" or "2" leaves tv_type as it was.
        if ("0".equals(fromtype)) {
            viewHolder1.tv_type.setText("[附近咨询]");
        } else if ("1".equals(fromtype)) {
            viewHolder1.tv_type.setText("[二维码咨询]");
        } else if ("2".equals(fromtype)) {
            viewHolder1.tv_type.setText("[会诊咨询]");
        }
    }


    @Override
    public int getItemCount() {
        return data_tab.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_patient_name,tv_patient, tv_time, tv_des, tv_unread, tv_type;
        private final HeadImageView iv_head_phone;

        public ViewHolder1(View view) {
            super(view);
            tv_patient_name = view.findViewById(R.id.tv_patient_name);
            tv_patient = view.findViewById(R.id.tv_patient);
            tv_time = view.findViewById(R.id.tv_time);
            tv_des = view.findViewById(R.id.tv_des);
            iv_head_phone = view.findViewById(R.id.iv_head_phone);
            tv_unread = view.findViewById(R.id.tv_unread);
            tv_type = view.findViewById(R.id.tv_type);
            // The whole row is clickable, and onClick calls the listener without a null check, so
            // setOnItemClickListener must be called before rows can be tapped.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the item's current index in data_tab.
            onItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


    /**
     * Formats with the default locale and time zone, matching the SimpleDateFormat in showDate so
     * the two strings line up by offset.
     */
    public static String format(Date date, String f) {
        SimpleDateFormat df = new SimpleDateFormat(f);
        return df.format(date);
    }


    public static String showDate(String date, String format) {
        // A null timestamp yields an empty label; a non-numeric string throws
        // NumberFormatException from parseLong.
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date dt;
        // Strings of up to 10 characters are taken as seconds and scaled by 1000; longer ones,
        // such as 13-digit values, are taken as milliseconds.
        if (date.length() < 11) {
            dt = new Date(Long.parseLong(date) * 1000);
        } else {
            dt = new Date(Long.parseLong(date));
        }
        String time = sdf.format(dt);
        // These fixed offsets expect the "yyyy/MM/dd HH:mm" layout: year at 0–4, month at 5–7, day
        // at 8–10, hour at 11–13 and minute at 14–16.
        String yearend = time.substring(0, 4);
        Long year = Long.parseLong(yearend);
        String subStr = time.substring(5, 7);//截取需要的时间
        int month = Integer.parseInt(subStr);
        String subStr1 = time.substring(8, 10);//截取需要的时间
        int day = Integer.parseInt(subStr1);
        String hour = time.substring(11, 13);//24小时制
        String min = time.substring(14, 16);
        long timeMillis = dt.getTime();
        long nowMillis = System.currentTimeMillis();
        // The current time is formatted with the same pattern, so offsets 8–10 give today's day of
        // the month.
        String ts = format(new Date(nowMillis), format);
        String subStr3 = ts.substring(8, 10);//截取需要的时间
        int nowday = Integer.parseInt(subStr3);

        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        // Integer division gives whole elapsed units. Example: 30 hours ago gives days 1 and hours
        // 6, so the label is "M月 d日"; 3 hours ago, but before midnight, gives days 0 with a
        // different day and so "昨天".
        long days = (nowMillis - timeMillis) / (1000 * 60 * 60 * 24);
        long hours = (nowMillis - timeMillis) / (1000 * 60 * 60) - (nowMillis - timeMillis) / (1000 * 60 * 60 * 24) * 24;
        long minute = (nowMillis - timeMillis) / (1000 * 60) - (nowMillis - timeMillis) / (1000 * 60 * 60 * 24) * 24 * 60 - ((nowMillis - timeMillis) / (1000 * 60 * 60) - (nowMillis - timeMillis) / (1000 * 60 * 60 * 24) * 24) * 60;
        long second = (nowMillis - timeMillis) / (1000) - (nowMillis - timeMillis) / (1000 * 60 * 60 * 24) * 24 * 60 * 60 - ((nowMillis - timeMillis) / (1000 * 60 * 60) - (nowMillis - timeMillis) / (1000 * 60 * 60 * 24) * 24) * 60 * 60 - ((nowMillis - timeMillis) / (1000 * 60) - (nowMillis - timeMillis) / (1000 * 60 * 60 * 24) * 24 * 60 - ((nowMillis - timeMillis) / (1000 * 60 * 60) - (nowMillis - timeMillis) / (1000 * 60 * 60 * 24) * 24) * 60) * 60;
        // One full day or more shows "M月 d日". Under 24 hours on another calendar day shows
        // "昨天". Anything else shows HH:mm, so minute and second never change the result.
        if (days > 0) {
            return month + "月 " + day + "日";
        } else if (hours >= 0) {
            if (day != nowday) {
                return "昨天";
            } else {
                return sdf1.format(dt);
            }
        } else if (minute > 0) {
            return sdf1.format(dt);
        } else {
            return sdf1.format(dt);
        }
    }


}
