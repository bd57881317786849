/*
 * Shows a list of departments in which each row shows the department name, selection markers and a
 * state icon. A selected department shows start/end markers and a success icon; otherwise an arrow
 * appears only when the department has children. The data list and display language are fixed when
 * the adapter is built, and getView reads each bean directly.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class DepartmentNetAdapter extends BaseAdapter {
   
    private LayoutInflater mInflater;
    private List<DepartmentBeanRetrofit> datas;
    /**
     * Read once from LocalManageUtil at construction, then used for every row to pick the name
     * field.
     */
    private int language;

    public DepartmentNetAdapter(Context context,
            List<DepartmentBeanRetrofit> datas) {
        mInflater = LayoutInflater.from(context);
        this.datas = datas;
        language = LocalManageUtil.getRealdisplayLanguageStr(context) ;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DepartmentBeanRetrofit areaBean = datas.get(position);
        View localView;
        ViewHolder holder = null;
        // The holder caches all four child views, so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            localView = mInflater.inflate(R.layout.province_list_item_first,
                    null);

            holder.tv_name = (TextView) localView.findViewById(R.id.tv_name);
            holder.view_start = localView.findViewById(R.id.view_start);
            holder.view_end = localView.findViewById(R.id.view_end);
            holder.iv_flag = (ImageView) localView.findViewById(R.id.iv_flag);
            localView.setTag(holder);

        } else {
            localView = convertView;
            holder = (ViewHolder) localView.getTag();
        }
        // The selected state takes priority over the children check. A selected department with
        // children still shows the success icon, not the arrow.
        if (areaBean.isSelect()) {
            holder.view_start.setVisibility(View.VISIBLE);
            holder.view_end.setVisibility(View.VISIBLE);
            holder.iv_flag.setImageResource(R.drawable.pay_success);
        } else {
            holder.view_start.setVisibility(View.GONE);
            holder.view_end.setVisibility(View.GONE);

            if (areaBean.getChildList() != null
                    && areaBean.getChildList().size() > 0) {
                holder.iv_flag.setImageResource(R.drawable.provinse_arrow);
            } else {
                // A transparent colour is used as the image so that a leaf row with nothing to
                // show doesn't keep a recycled arrow.
                holder.iv_flag.setImageResource(R.color.transparent_background);
            }
        }
        String name = "";
        // Language 1 uses getName. Otherwise getName_en is used, falling back to getName when the
        // English name is empty.
        if (language==1) {
        	name = areaBean.getName();
        }else{
        	if (TextUtils.isEmpty(areaBean.getName_en())) {
        		name = areaBean.getName();
			}else{
				name = areaBean.getName_en();
			}
        }
        // Guarantees setText never receives null, even when both name fields are missing.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        holder.tv_name.setText(name);
        return localView;
    }

    public static class ViewHolder {
        TextView tv_name;
        View view_start;
        View view_end;
        ImageView iv_flag;
    }

}
