/*
 * Backs a strip of avatars for picked contacts. The constructor appends a null slot that stays
 * last: getView draws it as a dot placeholder, addContact inserts before it, removeContact skips
 * it, and getSelectedContacts leaves it out. None of the mutators redraw, so callers call
 * notifyDataSetChanged themselves.
 */
package com.netease.nim.uikit.contact_selector.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.model.IContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已选联系人的头像条，末尾是一个空位
 */
public class ContactSelectAvatarAdapter extends BaseAdapter {
    private final Context context;
    /**
     * remove(int) needs an index below getCount() - 1 to keep the trailing null slot.
     */
    private final List<IContact> selectedContactItems = new ArrayList<>();

    public ContactSelectAvatarAdapter(Context context) {
        this.context = context;
        selectedContactItems.add(null);
    }

    @Override
    public int getCount() {
        return selectedContactItems.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedContactItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.nim_contact_select_area_item, parent, false);
        HeadImageView image = result.findViewById(R.id.contact_select_area_image);
        IContact contact = selectedContactItems.get(position);
        // The placeholder also clears any image left on a recycled view. Contact type 2 loads a
        // team icon, and any other type loads a buddy avatar.
        if (contact == null) {
            image.setBackgroundResource(R.drawable.nim_contact_select_dot_avatar);
            image.setImageDrawable((Drawable) null);
        } else if (contact.getContactType() == 2) {
            image.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(contact.getContactId()));
        } else {
            image.loadBuddyAvatar(contact.getContactId());
        }
        return result;
    }

    public void addContact(IContact contact) {
        // E.g. with [A, null], adding B gives [A, B, null].
        selectedContactItems.add(selectedContactItems.size() - 1, contact);
    }

    public void removeContact(IContact contact) {
        if (contact == null) {
            return;
        }
        // Every entry with the same contact id is removed; the null check skips the placeholder
        // slot.
        for (Iterator<IContact> it = selectedContactItems.iterator(); it.hasNext(); ) {
            IContact c = it.next();
            if (c != null && c.getContactId().equals(contact.getContactId())) {
                it.remove();
            }
        }
    }

    public IContact remove(int index) {
        return selectedContactItems.remove(index);
    }

    public List<IContact> getSelectedContacts() {
        // A live view over all but the last slot, not a copy; adding or removing afterwards
        // invalidates it.
        return selectedContactItems.subList(0, selectedContactItems.size() - 1);
    }
}
