/*
 * Binds trade log entries to rows of cash_log_list_item. Each row converts its PayLog into a Gson
 * JSON tree and reads fields by name, showing missing fields as empty strings. addData and
 * clearDatas change the held list in place and refresh, while setUserinfos only replaces the
 * reference.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PayLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.List;

/**
 * Trade log rows in cash_log_list_item: balance, time (PayLog holds milliseconds), purpose and the signed amount (type "1" is
 * income). PayLog has setters only, so a row reads its fields through Gson.
 */
public class PayLog_Adapter extends BaseAdapter {

    public List<PayLog> lists;
    private Context mContext;
    private LayoutInflater mInflater;
    private Gson gson = new Gson();

    public PayLog_Adapter(Context context, List<PayLog> lists) {
        this.mContext = context;
        this.lists = lists;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * This only swaps the reference. The list redraws only after notifyDataSetChanged is called.
     */
    public void setUserinfos(List<PayLog> lists) {
        this.lists = lists;
    }

    public void addData(List<PayLog> data) {
        // Appends to the list object the adapter holds, which is the caller's own list if that is
        // what was passed in.
        lists.addAll(data);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        lists.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cash_log_list_item, null);
        }
        // Converting per row lets fields be read by their JSON names. Gson leaves null fields out
        // of the tree, so they read as missing.
        JsonObject log = gson.toJsonTree(lists.get(position)).getAsJsonObject();
        ((TextView) convertView.findViewById(R.id.tv_balance)).setText(mContext.getString(R.string.balance_str) + text(log, "balance"));
        ((TextView) convertView.findViewById(R.id.tv_add_time)).setText(TimeUtil.getFavoriteCollectTime(log.get("addtime").getAsLong()));
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(text(log, "purpose"));
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(("1".equals(text(log, "type")) ? "+" : "-") + text(log, "price"));
        return convertView;
    }

    private static String text(JsonObject log, String key) {
        // A missing key gives "" rather than null. Type "1" with price "20" shows "+20"; any other
        // type, including a missing one, shows a minus sign.
        return log.has(key) ? log.get(key).getAsString() : "";
    }
}
