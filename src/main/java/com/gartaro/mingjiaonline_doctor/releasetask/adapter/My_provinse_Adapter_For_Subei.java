/*
 * Feeds a ListView with one row per SubeiTaskData.TaskData.CheckType, showing only its name. Rows
 * are recycled through a ViewHolder stored in the view tag. Each bind also hides the start and end
 * markers and clears the flag image.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTaskData;

import java.util.List;

public class My_provinse_Adapter_For_Subei extends BaseAdapter {


	private LayoutInflater mInflater;

	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the caller has to refresh
	 * the list view itself.
	 */
	public void setUserinfos(List<SubeiTaskData.TaskData.CheckType> userinfos) {
		this.userinfos = userinfos;
	}

	public List<SubeiTaskData.TaskData.CheckType> userinfos;

	public My_provinse_Adapter_For_Subei (Context context, List<SubeiTaskData.TaskData.CheckType> userinfos) {
		this.userinfos = userinfos;
		this.mInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows. getItem and getView index into the list directly and
		// expect it to be non-null whenever the count is above zero.
		return userinfos==null?0:userinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		TextView tv_name;
		View view_start;
		View view_end;
		ImageView iv_flag;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		SubeiTaskData.TaskData.CheckType item = userinfos.get(position);
		// Views are looked up only when a row is first inflated; recycled rows take their holder
		// back from the tag.
		if (view == null) {
			holder=new ViewHolder();
			view = mInflater.inflate(R.layout.province_list_item_first, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.view_start = view.findViewById(R.id.view_start);
			holder.view_end = view.findViewById(R.id.view_end);
			holder.iv_flag = (ImageView) view.findViewById(R.id.iv_flag);
			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}

		// These resets run on every bind, so a recycled row never keeps markers or a flag from an
		// earlier position.
		holder.view_start.setVisibility(View.GONE);
		holder.view_end.setVisibility(View.GONE);
		// The flag image is cleared by showing the transparent_background color resource.
		holder.iv_flag.setImageResource(R.color.transparent_background);
		holder.tv_name.setText(item.getName());

		return view;
	}
}
