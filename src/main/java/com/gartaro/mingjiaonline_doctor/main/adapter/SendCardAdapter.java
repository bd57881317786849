/*
 * Shows recent chat sessions as rows for sending a card. P2P and None sessions get the person
 * block, Team sessions get the team block, and each row can show a checkbox. A person's
 * department, hospital and officer come from the cached user's extension map, picking default or
 * _en keys by a locale value read once in the constructor. refreshData swaps the list, mode flag
 * and selection list and then redraws. refreshDataforSendCard does the same after dropping P2P
 * sessions whose contact FriendService does not report as a friend.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendCardAdapter extends BaseAdapter {
	/**
	 * Value 1 makes getView use the default extension keys; any other value tries the _en keys
	 * first.
	 */
	private int setLanguageLocaleStr;
	private List<RecentContact> loadedRecents;
	/**
	 * When true, rows hide both checkboxes and selectData is never read. When false, selectData
	 * needs an entry for every position.
	 */
	private boolean type;
	Activity activity;
	List<Integer> selectData ;
	public SendCardAdapter(Activity activity, List<RecentContact> loadedRecents,boolean type,List<Integer> selectData) {
		this.activity = activity;
		this.loadedRecents =loadedRecents;
		this.selectData =selectData;
		this.type =type;
		this.setLanguageLocaleStr =LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
	}
	/**
	 * Filters the list the caller passed in, which is also the list the adapter now holds, so the
	 * caller sees the removals too.
	 */
	public void refreshDataforSendCard(List<RecentContact> loadedRecents, boolean type, List<Integer> selectData){
		this.loadedRecents =loadedRecents;
		this.type =type;
		this.selectData =selectData;
		// Iterating over a copy keeps the loop index steady while elements are removed from
		// loadedRecents. Looping over loadedRecents itself would skip the element after each
		// removal.
		List<RecentContact> tempUsers =  new ArrayList<>();
		tempUsers.addAll(loadedRecents);
		for (int i =0;i<tempUsers.size();i++){
			RecentContact tempUser =tempUsers.get(i);
			// Only P2P sessions are checked; Team and None sessions stay. For example, [P2P
			// friend, P2P stranger, Team] becomes [P2P friend, Team].
			if (tempUser.getSessionType()==SessionTypeEnum.P2P){
				boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(tempUser.getContactId());
				if (!isMyFriend){
					// remove(Object) drops the first element equal to tempUser.
					loadedRecents.remove(tempUser);
				}
			}
		}
		notifyDataSetChanged();
	}
	public void refreshData( List<RecentContact> loadedRecents,boolean type,List<Integer> selectData){
		this.loadedRecents =loadedRecents;
		this.type =type;
		this.selectData =selectData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count comes from loadedRecents alone.
		return loadedRecents.size();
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
		ViewHolder vh = null;
		 RecentContact recent  = loadedRecents.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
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
			// The layout type is chosen when a row is inflated and set again each time a row is
			// bound, so recycled rows match their session type.
			if (recent.getSessionType() ==SessionTypeEnum.P2P ||(recent.getSessionType() ==SessionTypeEnum.None)){

				vh.team_ll.setVisibility(View.GONE);
				vh.person_ll.setVisibility(View.VISIBLE);
			}else if (recent.getSessionType() ==SessionTypeEnum.Team){
				vh.team_ll.setVisibility(View.VISIBLE);
				vh.person_ll.setVisibility(View.GONE);
			}

			v.setTag(vh);
		}else{
			v = convertView;
			vh = (ViewHolder) v.getTag();
		}

		// None sessions are drawn as persons, with the contact id used as the account for the
		// avatar and name.
		if (recent.getSessionType() ==SessionTypeEnum.P2P || recent.getSessionType() ==SessionTypeEnum.None){
			vh.team_ll.setVisibility(View.GONE);
			vh.person_ll.setVisibility(View.VISIBLE);
			vh.person_avatar_img.loadBuddyAvatar(recent.getContactId());
			vh.person_name_tv.setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
			// The cache may have no entry for the contact. Then user and usersmap are null, and
			// the three fields are cleared below so a recycled row does not keep another person's
			// text.
			NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(recent.getContactId());
			Map<String,Object> usersmap = user == null ? null : user.getExtensionMap();
			if(usersmap!=null){

				if(setLanguageLocaleStr==1){

					// A missing or null map value leaves the field blank.
					vh.department_tv.setText(StringUtils.checkEmpty(usersmap.get("departmentname")));
					vh.hospital_name_tv.setText(StringUtils.checkEmpty(usersmap.get("hospitalname")));
					vh.officer_tv.setText(StringUtils.checkEmpty(usersmap.get("officer")));
				}else{
					// The English value is used only when the key exists and its text is
					// non-empty. A key holding null falls back to the default value.
					if (usersmap.containsKey("departmentname_en")){
						String endepartmentname =StringUtils.checkEmpty(usersmap.get("departmentname_en"));
						if (!TextUtils.isEmpty(endepartmentname)){
							vh.department_tv.setText(endepartmentname);
						}else{
							vh.department_tv.setText(StringUtils.checkEmpty(usersmap.get("departmentname")));
						}
					}else{
						vh.department_tv.setText(StringUtils.checkEmpty(usersmap.get("departmentname")));
					}
					if (usersmap.containsKey("hospitalname_en")){
						String enhospitalname =StringUtils.checkEmpty(usersmap.get("hospitalname_en"));
						if (!TextUtils.isEmpty(enhospitalname)){
							vh.hospital_name_tv.setText(enhospitalname);
						}else{
							vh.hospital_name_tv.setText(StringUtils.checkEmpty(usersmap.get("hospitalname")));
						}
					}else{
						vh.hospital_name_tv.setText(StringUtils.checkEmpty(usersmap.get("hospitalname")));
					}
					if (usersmap.containsKey("officer_en")){
						String officer_en =StringUtils.checkEmpty(usersmap.get("officer_en"));
						if (!TextUtils.isEmpty(officer_en)){
							vh.officer_tv.setText(officer_en);
						}else{
							vh.officer_tv.setText(StringUtils.checkEmpty(usersmap.get("officer")));
						}
					}else{
						vh.officer_tv.setText(StringUtils.checkEmpty(usersmap.get("officer")));
					}
				}
			}else{
				vh.department_tv.setText("");
				vh.hospital_name_tv.setText("");
				vh.officer_tv.setText("");
			}
		}else if (recent.getSessionType() ==SessionTypeEnum.Team){
			vh.team_ll.setVisibility(View.VISIBLE);
			vh.person_ll.setVisibility(View.GONE);
			Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
			vh.team_avatar_img.loadTeamIconByTeam(team);
			vh.team_name_tv.setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));

		}

		// Both checkboxes always get the same visibility and state, whichever block is shown.
		if (type){
			vh.select_people_img.setVisibility(View.GONE);
			vh.select_team_img.setVisibility(View.GONE);
		}else{
			vh.select_people_img.setVisibility(View.VISIBLE);
			vh.select_team_img.setVisibility(View.VISIBLE);
			int selectdata =selectData.get(position);
			// 0 shows an unchecked box and 1 a green check. Any other value sets no background, so
			// a recycled row keeps its earlier image.
			if (selectdata==0){
				vh.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
				vh.select_team_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
			}else if (selectdata==1){
				vh.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
				vh.select_team_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
			}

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
