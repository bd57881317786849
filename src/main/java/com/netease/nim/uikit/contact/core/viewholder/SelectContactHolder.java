/*
 * Binds one selectable contact row, where inflate looks up the avatar, name, title, department,
 * hospital and state-icon views and refresh fills them from the item's contact. The adapter
 * supplies three things: selection state, the query used for highlighting, and whether adding is
 * allowed. A language flag read at construction chooses between the base text fields and their _en
 * variants, which fall back field by field. Tapping the avatar area is reported to the global
 * contact event listener only for contact type 1.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.main.viewholder.SearchMemberContactViewHolder;

public class SelectContactHolder extends AbsContactViewHolder<ContactItem> {

	// 设置语言
	private int setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
	protected TextView department_tv;
    protected RelativeLayout headLayout;
	protected HeadImageView head;
	protected TextView name;
	protected ImageView plus;
	protected TextView offer;
	protected TextView desc;

    @Override
    public void refresh(ContactDataAdapter adapter, int position, final ContactItem item) {
        boolean isSelected = false;
        // Only ContactSelectAdapter tracks selection, so rows under any other adapter are always
        // treated as unselected.
        if (adapter instanceof ContactSelectAdapter) {
             isSelected = ((ContactSelectAdapter)adapter).isSelected(position);
        }
        final IContact contact = item.getContact();
        // 类型1为好友，其余按群处理
        if (contact.getContactType() == 1) {
    		head.loadBuddyAvatar(contact.getContactId());
        } else {
        	Team team = TeamDataCache.getInstance().getTeamById(contact.getContactId());
        	head.loadTeamIconByTeam(team);
        }
        String displayName = contact.getDisplayName();
        // Empty names, and names containing the account prefix checked here, are replaced by the
        // localized unauthenticated-user string.
        if(TextUtils.isEmpty(displayName)|| displayName.contains("yunxin_")){
            displayName=context.getResources().getString(R.string.unauthencation_users);
        }
        TextQuery query = adapter.getQuery();
        if (query != null) {
            String text = query.text;
            // With a query the name goes through the shared highlight helper with a green font tag
            // and is rendered via Html.fromHtml; without one the plain name is shown.
            String icon = SearchMemberContactViewHolder.highlightEscaped(displayName, text, "<font color='#2faf98'>");
            name.setText(Html.fromHtml(icon));
        } else {
            name.setText(displayName);
        }
		// The listener is replaced on every refresh, so a recycled row reports the contact it
		// currently shows.
		headLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contact.getContactType() == 1) {
					if (NimUIKit.getContactEventListener() != null) {
						NimUIKit.getContactEventListener().onAvatarClick(context, item.getContact().getContactId());
					}
				}
			}
		});
		//判断是否能选择此联系人
		if(adapter.isNeedAdd()&&item.isNeedAdd()){
			// The unselected-expert icon appears only when both the adapter and the item allow
			// adding. Otherwise the icon follows selection: with adding allowed by the adapter but
			// not by the item, a selected row shows the selected icon.
			plus.setBackgroundResource(R.drawable.un_selected_expert);
		}else {
			//判断是否是已选联系人
			if(isSelected){
				plus.setBackgroundResource(R.drawable.selected_expert);
			}else {
				plus.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
			}
		}
		if (setLanguageLocaleStr == 1) {
			offer.setText(contact.getOfficer());
			department_tv.setText(contact.getDepartment());
			desc.setText(TextUtils.isEmpty(contact.getHospital()) ? "" : contact.getHospital());
		} else {
			// Each English field falls back to its base field when empty, e.g. an empty officer_en
			// shows officer.
			String officer = contact.getOfficer_en();
			String officerString = TextUtils.isEmpty(officer) ? contact.getOfficer(): officer;
			offer.setText(officerString);
			String department_en = contact.getDepartment_en();
			String department_en2 = TextUtils.isEmpty(department_en) ? contact.getDepartment(): department_en;
			department_tv.setText(department_en2);
			String hospital = contact.getHospital_en();
			String hospital_en = TextUtils.isEmpty(hospital) ? contact.getHospital() : hospital;
			desc.setText(hospital_en);
		}
    }


    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_item_add, null);
		department_tv = (TextView) view.findViewById(R.id.department_tv);
        headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
		head = (HeadImageView) view.findViewById(R.id.contacts_item_head);
		name = (TextView) view.findViewById(R.id.contacts_item_name);
		offer = (TextView) view.findViewById(R.id.contacts_item_offer);
		desc = (TextView) view.findViewById(R.id.contacts_item_desc);
		plus=(ImageView) view.findViewById(R.id.iv_add);
        return view;
    }


}
