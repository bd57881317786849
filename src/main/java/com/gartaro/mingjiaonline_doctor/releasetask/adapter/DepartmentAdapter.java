/*
 * Lists department names in a plain ListView-style adapter and, when colour marking is enabled,
 * highlights one selected row. The data is supplied later through refreshData, and changeSelect
 * moves the highlight. Each row chooses the Chinese or English name field from the display
 * language read at construction.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter {

	private Activity context;
	private List<DepartmentBeanRetrofit> dataList;

	private OnItemSelectListener mListener;
	/**
	 * Starts at 0, so with colour marking on, the first row is highlighted before changeSelect is
	 * ever called.
	 */
	private int mSelect;
	private int language;

	public DepartmentAdapter(Activity context,boolean changeColor) {
		// Read once here. A language change after construction doesn't affect rows until a new
		// adapter is built.
		language = LocalManageUtil.getRealdisplayLanguageStr(context) ;
		 this.context = context ;
		 this.changeColor=changeColor;
	}
	public void setOnItemSelectListener(OnItemSelectListener mListener) {
		this.mListener = mListener;
	}
	public void refreshData(List<DepartmentBeanRetrofit> list) {
		this.dataList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Returns 0 before refreshData supplies a list, so no rows are requested until then.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int pos) {
		return dataList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public void changeSelect(int pos) {
		// Selecting the row that is already selected skips the full redraw.
		if (pos != mSelect) {
			mSelect = pos;
			notifyDataSetChanged();
		}
	}
	private boolean changeColor;
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		Holder holder = null;
		DepartmentBeanRetrofit item = dataList.get(pos);
		// The holder keeps the TextView lookup so that recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_department, null);
			holder = new Holder();
			holder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// A language value of 1 uses getName; any other value uses getName_en, with no fallback
		// when it is empty.
		if (language==1) {
			holder.item_tv.setText(item.getName());
		}else{
			holder.item_tv.setText(item.getName_en());

		}
		// Both colour and enabled state are set in each branch, so a recycled row never keeps the
		// previous row's highlight.
		if (changeColor) {
			if (mSelect == pos) {
				holder.item_tv.setEnabled(true);
				holder.item_tv.setBackgroundResource(R.color.bg_gray);
			} else {
				holder.item_tv.setBackgroundResource(R.color.white);
				holder.item_tv.setEnabled(false);
			}
		}
		return convertView;
	}

	private final class Holder {
		TextView item_tv;
	}

    public interface OnItemSelectListener {
    	public void onItemClick(View v, int pos);
    }
}
