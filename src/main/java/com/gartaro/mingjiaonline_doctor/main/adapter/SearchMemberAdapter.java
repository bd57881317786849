/*
 * Binds doctor search results into selectable list rows. Each position pairs an account id from
 * one list with a doctor bean and a selection state from two parallel lists, and getView fills an
 * inflated or recycled row from them. refreshData swaps all three lists and redraws. setContent
 * sets the text that is highlighted in each name. The locale value is read once in the
 * constructor, so a later language change shows only in a new adapter.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.LongRangeHospitalDoctorBean;
import com.gartaro.mingjiaonline_doctor.main.viewholder.SearchMemberContactViewHolder;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class SearchMemberAdapter extends BaseAdapter {
	/**
	 * Read once from LocalManageUtil. Value 1 makes getView use the default fields; any other
	 * value uses the _en fields with fallback.
	 */
	private int setLanguageLocaleStr;
	private List<String> memberaccid;
	Activity activity;
	List<Integer> selectData ;
	List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> searchSelectMembers ;
	public SearchMemberAdapter(Activity activity, List<String> memberaccid,List<Integer> selectData,List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> searchSelectMembers) {
		this.activity = activity;
		this.memberaccid =memberaccid;
		this.selectData =selectData;
		this.searchSelectMembers =searchSelectMembers;
		this.setLanguageLocaleStr =LocalManageUtil.getRealdisplayLanguageStr(activity);
	}
	/**
	 * The new lists replace the old ones by reference. They must keep the same order and length,
	 * because getView reads all three at one position.
	 */
	public void refreshData( List<String> memberaccid,List<Integer> selectData,List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> searchSelectMembers){
		this.memberaccid =memberaccid;
		this.selectData =selectData;
		this.searchSelectMembers =searchSelectMembers;
		notifyDataSetChanged();
	}
	/**
	 * Empty until setContent is called. setContent does not call notifyDataSetChanged, so new text
	 * shows only on rows bound afterwards.
	 */
	private String content ="";
	public void setContent(String content){
		this.content =content;
	}
	@Override
	public int getCount() {
		// Only the account list sets the count, so selectData and searchSelectMembers need at
		// least this many entries or getView throws IndexOutOfBoundsException.
		return memberaccid.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; callers index their own lists by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		SearchMemberAdapter.ViewHolder vh = null;
		 String accid  = memberaccid.get(position);
		LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean searchSelectMember = searchSelectMembers.get(position);
		Log.e("bean","bean="+searchSelectMember.toString());
		if (convertView == null) {
			vh = new SearchMemberAdapter.ViewHolder();
			// 实例化item的布局文件
			v = View.inflate(activity, R.layout.item_send_card_info, null);
			vh.team_ll = v.findViewById(R.id.team_ll);
			vh.person_ll = v.findViewById(R.id.person_ll);
			vh.tv_name = v.findViewById(R.id.tv_name);
			vh.officer_tv = v.findViewById(R.id.officer_tv);
			vh.hospital_name_tv = v.findViewById(R.id.hospital_name_tv);
			vh.department_tv = v.findViewById(R.id.department_tv);
			vh.person_name_tv = v.findViewById(R.id.person_name_tv);
			vh.person_avatar_img = v.findViewById(R.id.person_avatar_img);
			vh.team_avatar_img = v.findViewById(R.id.team_avatar_img);
			vh.team_name_tv = v.findViewById(R.id.team_name_tv);
			vh.select_people_img = v.findViewById(R.id.select_people_img);
			vh.select_team_img = v.findViewById(R.id.select_team_img);
			// Every row here uses the person block, so its visibility is set once per inflated
			// view and kept when the view is reused.
			vh.team_ll.setVisibility(View.GONE);
			vh.person_ll.setVisibility(View.VISIBLE);
			v.setTag(vh);
		}else{
			v = convertView;
			vh = (SearchMemberAdapter.ViewHolder) v.getTag();
		}
		vh.person_avatar_img.loadBuddyAvatar(accid);
		String departmentname = null;
		String officer = null;
		String hospitalname = null;
		// getHospital() is dereferenced in both branches, so each doctor bean needs a hospital.
		if(setLanguageLocaleStr==1){
			departmentname =searchSelectMember.getDepartment_name();
			officer =searchSelectMember.getOfficer();
			hospitalname =searchSelectMember.getHospital().getName();
		}else{
			departmentname =searchSelectMember.getDepartment_name_en();
			officer =searchSelectMember.getOfficer_en();
			hospitalname =searchSelectMember.getHospital().getName_en();
			// Each English field falls back on its own. For example, an empty department_name_en
			// with a set officer_en shows the default department beside the English officer.
			if (TextUtils.isEmpty(departmentname)){
				departmentname =searchSelectMember.getDepartment_name();
			}
			if (TextUtils.isEmpty(officer)){
				officer =searchSelectMember.getOfficer();;
			}
			if (TextUtils.isEmpty(hospitalname)){
				hospitalname =searchSelectMember.getHospital().getName();;
			}
		}
		vh.department_tv.setText(departmentname);
		vh.hospital_name_tv.setText(hospitalname);
		vh.officer_tv.setText(officer);
		vh.select_people_img.setVisibility(View.VISIBLE);

		// highlight the search text in the name; the search text is matched literally
		String replace = SearchMemberContactViewHolder.highlightEscaped(searchSelectMember.getTruename(), content, "<font color='#2faf98'>");
		// Html.fromHtml renders the inserted font tag; the name itself is escaped. With empty
		// content, the name is shown with no highlight.
		vh.person_name_tv.setText(Html.fromHtml(replace));
		// 0 shows an unchecked box, 1 a green check and 2 a grey check. Any other value sets no
		// background, so a recycled row keeps the image from its earlier position.
		int selectdata =selectData.get(position);
		if (selectdata==0){
			vh.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
		}else if (selectdata==1){
			vh.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
		}else if (selectdata==2){
			vh.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
		}
		return v;
	}

	public static class ViewHolder{
		LinearLayout team_ll,person_ll;
		TextView tv_name,department_tv,hospital_name_tv,officer_tv,team_name_tv,person_name_tv;
		HeadImageView person_avatar_img,team_avatar_img;
		ImageView select_people_img,select_team_img;
	}
}
