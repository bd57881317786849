/*
 * List adapter that shows each string in userinfos as a row with divider lines and puts a
 * checkmark on rows matching the selection string strs. Row views are recycled through a
 * ViewHolder stored as the row's tag.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class SpinnerList_Company_Adapter extends BaseAdapter {

    private Context context;
    private List<String> userinfos;
    private String strs;

    public String getStrs() {
        return strs;
    }

    public void setStrs(String strs) {
        this.strs = strs;
    }

    /**
     * Removes from the same list object the adapter was given, so the caller's list changes too,
     * then refreshes the bound view.
     */
    public void removeItem(int removePos){
        userinfos.remove(removePos);
        // 通知绑定的适配器数据发生变化
        this.notifyDataSetChanged();
    }
    public List<String> getUserinfos() {
        return userinfos;
    }

    /**
     * Unlike removeItem, this does not notify, so the caller must call notifyDataSetChanged to
     * redraw.
     */
    public void setUserinfos(List<String> userinfos) {
        this.userinfos = userinfos;
    }

    public SpinnerList_Company_Adapter(Context context, List<String> userinfos, String strs) {
        super();
        this.context = context;
        this.userinfos = userinfos;
        this.strs = strs;
    }

    @Override
    public int getCount() {
        return userinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userinfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String user = userinfos.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.login_spinner_item2, null);
            viewHolder = new ViewHolder();
            viewHolder.UserName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.iv_checkmark_icon = (ImageView) convertView.findViewById(R.id.iv_checkmark_icon);

            viewHolder.topLine = convertView.findViewById(R.id.top_divider_line);
            viewHolder.bottomLine = convertView.findViewById(R.id.bottom_divider_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Every row shows its top line, and only the last row also shows a bottom line. Both are
        // set on every call because a recycled view may carry either state.
        if (position == getCount() - 1) {

            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);

        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLine.setVisibility(View.GONE);
        }
        viewHolder.UserName.setText(user);

        // A row is checked when it equals strs or appears anywhere inside it, so strs "A,B" checks
        // both "A" and "B"; strs must not be null.
        if (user.equals(strs) || strs.contains(user)) {
            viewHolder.iv_checkmark_icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_checkmark_icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {

        TextView UserName;
        ImageView iv_checkmark_icon;

        View topLine;
        View bottomLine;

    }

}
