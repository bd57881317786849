/*
 * Lists app filter entries, each row showing the app's name and a checkmark when its bean is
 * checked. The display language value, read once in the constructor, decides whether a non-empty
 * English name replaces the plain one. Rows are inflated once and reused through a holder kept in
 * the view's tag.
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
import com.gartaro.mingjiaonline_doctor.http.db.AppInfoFilterBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

/**
 * app应用过滤适配器
 */
public class AppInfoFilterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read once; 1 keeps the plain app name, and any other value prefers the English name when it
     * is not empty.
     */
    private int currentLanguage;
    private List<AppInfoFilterBean> datas;

    public AppInfoFilterAdapter(Context context, List<AppInfoFilterBean> datas) {
        this.context = context;
        this.datas = datas;
        currentLanguage = LocalManageUtil.getRealdisplayLanguageStr(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getView is not reached.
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
        AppInfoFilterBean bean = datas.get(position);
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

        // Every row shows its top divider and only the last adds a bottom one; with three rows,
        // lines sit above rows 0, 1 and 2 and below row 2. Both branches set both lines, so
        // recycled views are reset.
        if (position == getCount() - 1) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        // With a language value other than 1 and an empty English name, the plain name stays; if
        // that is empty too, the text is cleared so no recycled name remains.
        String appResult = bean.getAppName();
        if (currentLanguage != 1) {
            if (!TextUtils.isEmpty(bean.getAppEnName())) {
                appResult = bean.getAppEnName();
            }
        }
        if (!TextUtils.isEmpty(appResult)) {
            holder.filterName.setText(appResult);
        } else {
            holder.filterName.setText("");
        }
        // Set in both branches so a recycled row never keeps the previous entry's checkmark.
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
