/*
 * Fills a ListView with DoctorInfoBean search results. Each row shows the avatar through Glide,
 * the name with the keyword highlighted, the officer, the hospital and department on one line, and
 * the description. refreshData swaps both the list and the keyword, then redraws. isContainDotor
 * checks an account id against the list of added doctors that the host activity provides.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.DoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.main.activity.SearchFriendsActivity;
import com.gartaro.mingjiaonline_doctor.main.viewholder.SearchMemberContactViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsAdapter extends BaseAdapter {
	private List<DoctorInfoBean> doctorInfoBeens;
	private SearchFriendsActivity mContext;
	/**
	 * Stays null until refreshData runs, and getView passes it to highlightEscaped as it is.
	 */
	private String keyword;

	public SearchFriendsAdapter(SearchFriendsActivity mContext,
			List<DoctorInfoBean> doctorInfoBeens) {
		super();
		this.mContext = mContext;
		this.doctorInfoBeens = doctorInfoBeens;

	}

	@Override
	public int getCount() {
		Log.e("size", "----" + doctorInfoBeens.size());
		return doctorInfoBeens.size();
	}

	public void refreshData(List<DoctorInfoBean> doctorInfoBeens, String keyword) {
		// Replaces the list reference rather than copying into the old list.
		this.doctorInfoBeens = doctorInfoBeens;
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return doctorInfoBeens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DoctorInfoBean sessionBean = doctorInfoBeens.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_searchfriends, null);
			viewHolder = new ViewHolder();
			viewHolder.officer_tv_item = (TextView) convertView
					.findViewById(R.id.officer_tv_item);
			viewHolder.civ_doctor_avatar = (CircleImageView) convertView
					.findViewById(R.id.civ_doctor_avatar);
			viewHolder.tv_doctor_name_department = (TextView) convertView
					.findViewById(R.id.tv_doctor_name_department);
			viewHolder.tv_hospital = (TextView) convertView
					.findViewById(R.id.tv_hospital);
			viewHolder.addButtom = (ImageView) convertView
					.findViewById(R.id.iv_add_doctor);
			viewHolder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Loaded again on each bind, so a recycled row's old avatar is replaced; the request
		// follows the activity's lifecycle.
		Glide.with(mContext).load(sessionBean.getHeadimg())
				.into(viewHolder.civ_doctor_avatar);
		viewHolder.tv_description.setText(sessionBean.getDesc());

		String s = SearchMemberContactViewHolder.highlightEscaped(sessionBean.getTruename(), keyword, "<font color='#2faf98'>");

		viewHolder.officer_tv_item.setText(sessionBean.getOfficer());
		viewHolder.tv_doctor_name_department.setText(Html.fromHtml(s));
		// Joins the two names with two spaces; both getHospital() and getDepartment() must be
		// non-null for the row to draw.
		viewHolder.tv_hospital.setText(sessionBean.getHospital().getName()
				+ "  " + sessionBean.getDepartment().getName());
		return convertView;
	}

	static class ViewHolder {

		CircleImageView civ_doctor_avatar;
		TextView tv_doctor_name_department;
		TextView officer_tv_item;
		TextView tv_hospital;
		TextView tv_description;
		ImageView addButtom;
	}

	// 判断是否是自己好友
	public boolean isContainDotor(String ID) {
		// Returns false when the host's list is null or empty; otherwise it scans in order and
		// stops at the first equal entry. For example, with entries "a" and "b", the id "b"
		// returns true on the second check, and "c" returns false after both.
		ArrayList<String> accidlist = mContext.getAddedDoctorAccId();
		if (accidlist != null && accidlist.size() > 0) {
			for (int i = 0; i < accidlist.size(); i++) {
				if (accidlist.get(i).equals(ID)) {
					return true;
				}
			}
		}
		return false;
	}

}
