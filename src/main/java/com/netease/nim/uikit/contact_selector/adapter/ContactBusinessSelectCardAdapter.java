/*
 * Tracks a selection of Data wrappers, each holding a UserInfo or a TeamContact, followed by a
 * null placeholder slot. addContact inserts before that slot, and getSelectedContacts returns
 * everything but the last entry. getView reuses rows through a GalleryBusinessSelectItemViewHolder
 * tag and draws a buddy avatar, a team icon, or the dot placeholder. removeContact matches entries
 * only against wrappers of the same payload type.
 */
package com.netease.nim.uikit.contact_selector.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.adapter.Data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactBusinessSelectCardAdapter extends BaseAdapter {
    private Context context;
    private List<Data> recentContacts;

    public ContactBusinessSelectCardAdapter(Context context) {
        this.context = context;
        this.recentContacts = new ArrayList();
        // Starts with only the placeholder, so getSelectedContacts is empty and one dot slot is
        // shown.
        this.recentContacts.add(null);
    }

    @Override
    public int getCount() {
        return this.recentContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.recentContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        HeadImageView contact_select_area_image;
        if (convertView == null) {
            result = LayoutInflater.from(this.context).inflate(R.layout.nim_contact_select_area_item, (ViewGroup)null);
            contact_select_area_image = (HeadImageView)result.findViewById(R.id.contact_select_area_image);
            GalleryBusinessSelectItemViewHolder viewHolder = new GalleryBusinessSelectItemViewHolder();
            viewHolder.imageView = contact_select_area_image;
            result.setTag(viewHolder);
        } else {
            GalleryBusinessSelectItemViewHolder viewHolder = (GalleryBusinessSelectItemViewHolder)convertView.getTag();
            contact_select_area_image = viewHolder.imageView;
        }

        Data selectItem = this.recentContacts.get(position);
        // Null marks the placeholder. A Data whose payload is neither UserInfo nor TeamContact
        // sets no image.
        if (selectItem == null) {
            //占位符
            contact_select_area_image.setBackgroundResource(R.drawable.nim_contact_select_dot_avatar);
            contact_select_area_image.setImageDrawable((Drawable)null);
        } else if (selectItem.getData() instanceof UserInfo) {
            contact_select_area_image.loadBuddyAvatar(((UserInfo)selectItem.getData()).getAccount());
        } else if (selectItem.getData() instanceof TeamContact) {
            TeamContact teamContact = (TeamContact)selectItem.getData();
            contact_select_area_image.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(teamContact.getContactId()));
        }
        return result;
    }

    /**
     * Moves the placeholder to the end after appending. For example, [X, null] plus Y gives [X, Y,
     * null].
     */
    public void addContact(Data contact) {
        if (this.recentContacts.size() > 0) {
            Data r = this.recentContacts.get(this.recentContacts.size() - 1);
            if (r == null) {
                this.recentContacts.remove(this.recentContacts.size() - 1);
            }
        }

        this.recentContacts.add(contact);
        this.recentContacts.add(null);
    }

    public void removeContact(Data contact) {
        if (contact == null) {
            return;
        }

        Iterator iterator = this.recentContacts.iterator();
        while(iterator.hasNext()) {
            Data recentContact = (Data)iterator.next();
            // The placeholder entry matches nothing and is skipped.
            if (recentContact == null){

            }else if (contact.getData() instanceof UserInfo) {
                if (recentContact.getData() instanceof UserInfo) {
                    if (((UserInfo)recentContact.getData()).getAccount().equals(((UserInfo)contact.getData()).getAccount())){
                        iterator.remove();
                    }
                }
            }else if (contact.getData() instanceof TeamContact){
                if (recentContact.getData() instanceof TeamContact) {
                    if (((TeamContact)recentContact.getData()).getContactId().equals(((TeamContact)contact.getData()).getContactId())){
                        iterator.remove();
                    }
                }
            }

        }
    }

    /**
     * Index-based removal with no placeholder protection.
     */
    public Data remove(int i) {
        return this.recentContacts.remove(i);
    }

    public List<Data> getSelectedContacts() {
        // A view over all but the last entry, so changes to the list show through it.
        return this.recentContacts.subList(0, this.recentContacts.size() - 1);
    }
}
