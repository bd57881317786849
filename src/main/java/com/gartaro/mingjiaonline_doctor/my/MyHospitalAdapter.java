/*
 * Binds hospital beans to single-text rows. Each row shows the name or the English name, chosen by
 * a language value read once when the adapter is created.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.MyHpspitalBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class MyHospitalAdapter extends BaseAdapter {

    private Activity activity;
    private List<MyHpspitalBean> beanList;
    /**
     * Read once in the constructor; a value of 1 shows getName, and any other value shows
     * getName_en, falling back to getName. A later language change needs a new adapter.
     */
    private int setLanguageLocaleStr;

    public MyHospitalAdapter(Activity activity, List<MyHpspitalBean> beanList) {
        this.activity = activity;
        this.beanList = beanList;
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(activity);
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    /**
     * Swaps in the given list reference and redraws every row.
     */
    public void refreshData(List<MyHpspitalBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read the bean from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        final MyHpspitalBean myHpspitalBean = beanList.get(position);
        // Only newly inflated rows create a Holder and look up the TextView; recycled rows reuse
        // the one stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_myhospital, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if(setLanguageLocaleStr == 1){
            holder.item_text.setText(myHpspitalBean.getName());
        }else{
            String name = myHpspitalBean.getName_en();
            // An empty English name falls back to the primary name, so for example a bean with
            // only getName set still shows that name.
            if(TextUtils.isEmpty(name)){
                name=myHpspitalBean.getName();
            }
            holder.item_text.setText(name);
        }
        return convertView;
    }

    private final class Holder {
        TextView item_text;
    }
}
