/*
 * Binds a team row in a checkable team list. The contact id is resolved to a cached team for the
 * icon and the display name is shown. The check icon follows the adapter's single mode and the
 * item's need-add flag.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.R;

public class TeamContactForBunissCardHolder extends AbsContactViewHolder<ContactItem> {

	protected HeadImageView head;
	protected ImageView iv_add;
	protected TextView name;
	

    @Override
    public void refresh(ContactDataAdapter adapter, int position, final ContactItem item) {
        final IContact contact = item.getContact();
        // The contact id doubles as the team id for the cache lookup, and whatever the cache
        // returns goes straight to the icon loader.
        Team team = TeamDataCache.getInstance().getTeamById(contact.getContactId());
        head.loadTeamIconByTeam(team);
        name.setText(contact.getDisplayName());
		// Single mode hides the icon. Multi mode restores visibility for recycled rows and shows
		// green checked when isNeedAdd is true, unchecked otherwise.
		if (adapter.isSingle()){
			iv_add.setVisibility(View.GONE);
        }else {
			iv_add.setVisibility(View.VISIBLE);
			if (item.isNeedAdd()) {
				iv_add.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
			} else {
				iv_add.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
			}
		}

    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_team_cards_item, null);
		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		head = (HeadImageView) view.findViewById(R.id.contacts_item_head);
		name = (TextView) view.findViewById(R.id.contacts_item_name);
        return view;
    }

   
}
