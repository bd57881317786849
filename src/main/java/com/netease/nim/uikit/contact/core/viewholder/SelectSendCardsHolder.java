/*
 * Binds a contact row in a checkable contact list, filling the avatar, name, title, department and
 * hospital from the item's contact. refresh writes into the views that inflate looked up, so
 * inflate must run first. In single mode the adapter hides the check icon; otherwise the item's
 * need-add flag chooses a checked or an unchecked drawable.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

public class SelectSendCardsHolder extends AbsContactViewHolder<ContactItem> {

    protected RelativeLayout headLayout;
	protected HeadImageView head;
	protected TextView name;
	protected ImageView plus;
	protected TextView offer;
	protected TextView desc;
	protected TextView department_tv;
	// 设置语言
	private int setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());

	@Override
    public void refresh(ContactDataAdapter adapter, int position, final ContactItem item) {

        final IContact contact = item.getContact();
        // 类型1为好友，其余按群处理
        if (contact.getContactType() == 1) {
    		head.loadBuddyAvatar(contact.getContactId());
        } else {
        	// Any type other than 1 is looked up as a team in the team cache, using the contact id
        	// as the team id.
        	Team team = TeamDataCache.getInstance().getTeamById(contact.getContactId());
        	head.loadTeamIconByTeam(team);
        }
		if (setLanguageLocaleStr == 1) {
			offer.setText(contact.getOfficer());
			department_tv.setText(contact.getDepartment());
			desc.setText(TextUtils.isEmpty(contact.getHospital()) ? "" : contact.getHospital());
		} else {
			// Each English field falls back to its base field when empty. If hospital_en and
			// hospital are both empty, the description is set to an empty string rather than the
			// raw value.
			String officer = contact.getOfficer_en();
			String hospital = contact.getHospital_en();
			String department_en = contact.getDepartment_en();
			hospital = TextUtils.isEmpty(hospital)? contact.getHospital() : hospital;
			officer = TextUtils.isEmpty(officer) ? contact.getOfficer() : officer;
			department_en = TextUtils.isEmpty(department_en) ? contact.getDepartment(): department_en;
			department_tv.setText(department_en);
			offer.setText(officer);
			desc.setText(!TextUtils.isEmpty(hospital)?hospital:"");
		}
		String displayName = contact.getDisplayName();

		// Missing names, and names containing the account prefix checked here, show the localized
		// unauthenticated-user text instead.
		if(TextUtils.isEmpty(displayName)|| displayName.contains("yunxin_")){
			displayName=context.getResources().getString(R.string.unauthencation_users);
		}
		name.setText(displayName);


		// Single mode hides the icon. Otherwise the icon is made visible again, which a recycled
		// row hidden earlier needs, and isNeedAdd picks the green checked or the unchecked
		// drawable.
		if (adapter.isSingle()){
			plus.setVisibility(View.GONE);
        }else {
        	plus.setVisibility(View.VISIBLE);
			if (item.isNeedAdd()) {
				Log.e("need", "true----------");
				plus.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
			} else {
				Log.e("need", "false----------");
				plus.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
			}
		}

    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_item_send_cards, null);
        headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
		department_tv = (TextView) view.findViewById(R.id.department_tv);
		head = (HeadImageView) view.findViewById(R.id.contacts_item_head);
		name = (TextView) view.findViewById(R.id.contacts_item_name);
		offer = (TextView) view.findViewById(R.id.contacts_item_offer);
		desc = (TextView) view.findViewById(R.id.contacts_item_desc);
		plus=(ImageView) view.findViewById(R.id.iv_add);
        return view;
    }


}
