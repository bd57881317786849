/*
 * Fills a filter-style list from maps keyed by title, issearch, content and hint. A row whose
 * issearch is 1 shows an editable field holding content, and any other row shows read-only text;
 * hint fills whichever widget is shown. Every row shows a top divider, and only the last row also
 * shows a bottom one. refreshData swaps in a new list and redraws, and views are recycled through
 * a Holder kept in each row's tag.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;
import java.util.Map;

public class RemoteRoundsTypeAdapter extends BaseAdapter {

	private Activity context;
	private List<Map<String, String>> poiList;
	private OnItemSelectListener mListener;

	public RemoteRoundsTypeAdapter(Activity context, List<Map<String, String>> poiList) {
		this.context = context;
		this.poiList = poiList;
	}

	/**
	 * The reference is replaced, so later changes to the passed list show up on the next redraw.
	 */
	public void refreshData(List<Map<String, String>> poiList) {
		this.poiList = poiList;
		notifyDataSetChanged();
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		Map<String, String> filterBean;
		filterBean = poiList.get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.app_type_filter_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			holder.filterName = (TextView) convertView
					.findViewById(R.id.filter_name);
			holder.iv_checkmark_icon=  convertView.findViewById(R.id.iv_checkmark_icon);
			holder.topLine=  convertView.findViewById(R.id.top_divider_line);
			holder.bottomLine=  convertView.findViewById(R.id.bottom_divider_line);
			holder.hint_et=(EditText)convertView.findViewById(R.id.hint_et);
			holder.hint_tv=(TextView)convertView.findViewById(R.id.hint_tv);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Example: with 4 rows only position 3 gets the bottom divider, which closes off the list,
		// while the other rows are separated by the next row's top divider.
		if (position == getCount() - 1) {
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		}else{
			holder.topLine.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
		}

		holder.filterName.setText(filterBean.get("title"));
		String issearch=filterBean.get("issearch");
		String content=filterBean.get("content");
		// issearch must be present in every map, since equals is called on it. Both widgets have
		// their visibility set on each bind because a recycled row may have shown the other one.
		if(issearch.equals("1")){
			holder.hint_et.setHint(filterBean.get("hint"));
			holder.hint_et.setText(content);
			holder.hint_et.setVisibility(View.VISIBLE);
			holder.hint_tv.setVisibility(View.GONE);
		}else{
			holder.hint_tv.setText(content);
			holder.hint_tv.setHint(filterBean.get("hint"));
			holder.hint_et.setVisibility(View.GONE);
			holder.hint_tv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private final class Holder {
		TextView filterName;
		ImageView iv_checkmark_icon;
		View topLine;
		View bottomLine;
		EditText hint_et ;
		TextView hint_tv;
	}

	public interface OnItemSelectListener {
		void onItemSelect(int position);
	}
}
