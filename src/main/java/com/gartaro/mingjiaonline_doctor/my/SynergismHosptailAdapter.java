/*
 * Feeds a list widget with one row per UpAndDownHospitalBean and shows only the bean's name.
 * getView inflates the row layout only when no recycled view is passed in. It caches the row's
 * child views in a ViewHolder kept as the view's tag and rebinds the text on every call. The data
 * can be replaced through setUserinfos or the public field.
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
import com.gartaro.mingjiaonline_doctor.db.bean.UpAndDownHospitalBean;

import java.util.List;

public class SynergismHosptailAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount calls size on it directly. Positions given to getItem and
     * getView must be below that size.
     */
    public List<UpAndDownHospitalBean> userinfos;
    private InfoDataBean myhosptail;
    private LayoutInflater mInflater;
    /**
     * Only swaps the reference. Rows change on screen after the caller invokes
     * notifyDataSetChanged.
     */
    public void setUserinfos(List<UpAndDownHospitalBean> userinfos) {
        this.userinfos = userinfos;
    }

    public SynergismHosptailAdapter(Context context, List<UpAndDownHospitalBean> userinfos,  InfoDataBean myhosptail){
        this.userinfos = userinfos;
        this.myhosptail = myhosptail;
        this.mInflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so an item's id changes when the list order changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // The bean is read before the inflate-or-reuse branch, so an out-of-range position fails
        // here before any view work.
        final UpAndDownHospitalBean targetHosptail  = userinfos.get(position);
        if(convertView==null){
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.synergism_list_item_first,null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.view_start = view.findViewById(R.id.view_start);
            viewHolder.view_end = view.findViewById(R.id.view_end);

            view.setTag(viewHolder);
        }else{//缓存
            // A recycled row carries the holder stored when it was first inflated. A convertView
            // not built by this method would fail this cast.
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Runs on every bind, for new and recycled rows alike, so no row shows view_start.
        viewHolder.view_start.setVisibility(View.GONE);
        viewHolder.tv_name.setText(targetHosptail.getName());

        return view;
    }

    public static class ViewHolder{
        TextView tv_name;
        View view_start;
        View view_end;

    }
}
