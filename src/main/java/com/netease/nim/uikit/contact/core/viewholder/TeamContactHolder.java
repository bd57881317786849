/*
 * Binds a plain team row: inflate finds the icon and name views, and refresh resolves the item's
 * contact id through the team cache to load the team icon and shows the contact's display name. No
 * click or selection handling is attached here.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.R;

public class TeamContactHolder extends AbsContactViewHolder<ContactItem> {

	protected HeadImageView head;
	protected TextView name;
	

    @Override
    public void refresh(ContactDataAdapter adapter, int position, final ContactItem item) {
        final IContact contact = item.getContact();
        // The contact id is used directly as the team id, and the cache result is passed straight
        // to the icon loader.
        Team team = TeamDataCache.getInstance().getTeamById(contact.getContactId());
        head.loadTeamIconByTeam(team);
        name.setText(contact.getDisplayName());

    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_team_item, null);
		head = (HeadImageView) view.findViewById(R.id.contacts_item_head);
		name = (TextView) view.findViewById(R.id.contacts_item_name);
        return view;
    }

   
}
