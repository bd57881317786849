/*
 * Row holder showing a contact's avatar and display name; teams (contact type 2) load the team
 * icon, and all other contacts load the user avatar by account.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;

/**
 * 联系人行：头像与名字（群显示群头像）
 */
public class ContactHolder extends AbsContactViewHolder<ContactItem> {
    protected HeadImageView head;
    protected TextView name;

    @Override
    public View inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the ListView supplies the layout params when it adds the
        // row.
        View view = inflater.inflate(R.layout.nim_contacts_team_item, null);
        head = view.findViewById(R.id.contacts_item_head);
        name = view.findViewById(R.id.contacts_item_name);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        IContact contact = item.getContact();
        // A team id is looked up in the team cache; other types use the contact id as the user
        // account for the avatar.
        if (contact.getContactType() == 2) {
            head.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(contact.getContactId()));
        } else {
            head.loadBuddyAvatar(contact.getContactId());
        }
        name.setText(contact.getDisplayName());
    }
}
