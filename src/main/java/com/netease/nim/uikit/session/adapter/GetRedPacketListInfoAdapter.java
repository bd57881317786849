/*
 * Shows the grab records of a red packet from a fastjson array: getView turns each JSON object
 * into a row with grab time, name, amount in 元, avatar and a best-luck badge. The static helpers
 * turn the grab time, a string of seconds, into text, using the default time zone to decide
 * whether it falls on the current local day. The row count is read once in the constructor, so the
 * array must not grow or shrink while the adapter is in use.
 */
package com.netease.nim.uikit.session.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GetRedPacketListInfoAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    private JSONArray logArray;
    private String redPackType;
    private int size;

    public GetRedPacketListInfoAdapter(Context context, JSONArray dataList, String redPackType) {
        mInflater = LayoutInflater.from(context);
        logArray = dataList;
        this.redPackType = redPackType;
        // Captured once, so getCount keeps returning this value even if the array changes later.
        size = dataList.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return logArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        private HeadImageView mImageView;
        private TextView time, name, price;
        private TextView best_luck;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row root's layout parameters are not applied by
            // the inflater.
            view = mInflater.inflate(R.layout.adapter_getredpacket_info_list, null);
            holder.mImageView = (HeadImageView) view.findViewById(R.id.avatar_img);
            holder.time = (TextView) view.findViewById(R.id.time_view);
            holder.best_luck = (TextView) view.findViewById(R.id.best_luck);
            holder.name = (TextView) view.findViewById(R.id.name_view);
            holder.price = (TextView) view.findViewById(R.id.price_view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // A null entry skips all binding, so a recycled row would keep the previous row's
        // contents.
        JSONObject mItem = logArray.getJSONObject(position);
        if (mItem != null) {
            holder.time.setText(getDateFromSeconds(mItem.getString("grabtime")));
            holder.name.setText(mItem.getString("truename"));
            holder.price.setText(mItem.getString("price") + "元");
            if (!TextUtils.isEmpty(mItem.getString("accid"))) {
                holder.mImageView.loadBuddyAvatar(mItem.getString("accid"));
            } else {
                holder.mImageView.resetImageView();
            }
            // Type "0" always hides the badge and type "1" follows the item's "best" flag. Any
            // other type leaves whatever visibility the recycled view already had.
            if (redPackType.equals("0")) {
                holder.best_luck.setVisibility(View.GONE);
            } else if (redPackType.equals("1")) {
                if (mItem.getString("best").equals("0")) {
                    holder.best_luck.setVisibility(View.GONE);
                } else if (mItem.getString("best").equals("1")) {
                    holder.best_luck.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }


    public static final long MILLIS_IN_DAY = 1000L * 60 * 60 * 24;
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;

    /**
     * 判断是否同一天
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        // Instants a full day or more apart are rejected before the day numbers are compared.
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    private static long toDay(long ms) {
        // Shifts UTC millis by the local offset at that instant, then divides by one day to get a
        // local day index; with an offset of +3,600,000 ms, 82,800,000 ms becomes 86,400,000,
        // which is day 1 instead of day 0.
        return (ms + TimeZone.getDefault().getOffset(ms)) / (MILLIS_IN_DAY);
    }

    /**
     * 若是同一天显示如：2017-09-07 11:00:11  否则显示11:00:11
     *
     * @param s 以秒为单位的时间戳
     */
    public static String getDateFromSeconds(String s) {
        Long now = System.currentTimeMillis();
        // A missing timestamp yields a single space, as does a non-numeric one below.
        if (s == null) {
            return " ";
        } else {
            Date date = new Date();
            try {
                // Seconds to millis: "90" becomes 90,000 ms.
                date.setTime(Long.parseLong(s) * 1000);
            } catch (NumberFormatException e) {
                return " ";
            }
            // This second parse cannot throw, because the same string parsed above. The same local
            // day gives date and time; any other day gives only the time.
            if (isSameDayOfMillis(now, Long.parseLong(s) * 1000)) {
                // A new formatter is built on each call and formats in the default time zone.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            } else {
                return new SimpleDateFormat("HH:mm:ss").format(date);
            }
        }
    }
}
