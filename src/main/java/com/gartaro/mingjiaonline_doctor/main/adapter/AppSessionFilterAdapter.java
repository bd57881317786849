/*
 * Lists app filter entries from the local filter beans, each row showing the app name and a
 * checkmark for checked beans. The language value read in the constructor chooses between the
 * plain and English names. Row views are inflated once and reused through a holder kept in the
 * view's tag.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.FilterAppBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

/**
 * app应用过滤
 */
public class AppSessionFilterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed at construction; 1 shows getAppname, and any other value shows getAppenname when it is
     * not empty.
     */
    private int currentLanguage;
    private List<FilterAppBean> datas;

    public AppSessionFilterAdapter(Context context, List<FilterAppBean> datas) {
        this.context = context;
        this.datas = datas;
        currentLanguage = LocalManageUtil.getRealdisplayLanguageStr(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getView or getItem for a position.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterAppBean bean = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.app_session_filter_item, null);
            holder = new ViewHolder();
            holder.filterName = convertView.findViewById(R.id.filter_name);
            holder.iv_checkmark_icon = convertView.findViewById(R.id.iv_checkmark_icon);
            holder.topLine = convertView.findViewById(R.id.top_divider_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last row shows the bottom divider, which closes the list; every row shows its
        // top divider. Setting both lines in each branch resets recycled rows.
        if (position == getCount() - 1) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        // The plain name is the default, and a non-empty English name overrides it only when the
        // language value is not 1; empty text is written explicitly so a recycled row's name is
        // cleared.
        String appResult = bean.getAppname();
        if (currentLanguage != 1) {
            if (!TextUtils.isEmpty(bean.getAppenname())) {
                appResult = bean.getAppenname();
            }
        }
        if (!TextUtils.isEmpty(appResult)) {
            holder.filterName.setText(appResult);
        } else {
            holder.filterName.setText("");
        }
        // The checkmark mirrors the bean's checked flag on every bind, hiding it again for
        // recycled rows.
        if (bean.isChecked()) {
            holder.iv_checkmark_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_checkmark_icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView filterName;
        private ImageView iv_checkmark_icon;
        private View topLine;
        private View bottomLine;
    }
}
