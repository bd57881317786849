/*
 * Binds each hospital's name into a ListView row inflated from synergism_list_item_first, reusing
 * the ViewHolder type of SynergismHosptailAdapter. The view_start marker is decided at bind time
 * from the search flag, the position, and identity with the current hospital. Callers swap the
 * list with setUserinfos and flip the flag with setSearch, then call notifyDataSetChanged.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;

import java.util.List;

/**
 * Hospital list rows show each item's name. Outside a search the current hospital comes first and
 * is marked with view_start.
 */
public class HosptailAdapter extends BaseAdapter {

    public List<InfoDataBean> userinfos;
    /**
     * Compared by reference, not equals, so the marker appears only when the first item is this
     * exact object.
     */
    private InfoDataBean myhosptail;
    private LayoutInflater mInflater;
    /**
     * Defaults to false, so a new adapter shows the marker.
     */
    private boolean isSearch;

    public HosptailAdapter(Context context, List<InfoDataBean> userinfos, InfoDataBean myhosptail) {
        this.userinfos = userinfos;
        this.myhosptail = myhosptail;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * This only swaps the reference. The list redraws only after notifyDataSetChanged is called.
     */
    public void setUserinfos(List<InfoDataBean> userinfos) {
        this.userinfos = userinfos;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    @Override
    public int getCount() {
        return userinfos.size();
    }

    @Override
    public Object getItem(int i) {
        return userinfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SynergismHosptailAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SynergismHosptailAdapter.ViewHolder();
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.synergism_list_item_first, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.view_start = convertView.findViewById(R.id.view_start);
            viewHolder.view_end = convertView.findViewById(R.id.view_end);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SynergismHosptailAdapter.ViewHolder) convertView.getTag();
        }
        InfoDataBean bean = userinfos.get(position);
        // Shown only outside a search, on row 0, and when row 0 is the current hospital instance.
        // Every other case sets GONE, so a recycled row never keeps an old marker.
        viewHolder.view_start.setVisibility(!isSearch && position == 0 && bean == myhosptail ? View.VISIBLE : View.GONE);
        viewHolder.tv_name.setText(bean.getItemName());
        return convertView;
    }
}
