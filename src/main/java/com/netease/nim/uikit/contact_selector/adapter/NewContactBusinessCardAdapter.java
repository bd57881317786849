/*
 * Manages a selected-avatar strip of Data wrappers whose payload may be a UserInfo, TeamContact or
 * RecentContact, with a null placeholder at the end. addContact inserts before the placeholder,
 * and getSelectedContacts returns all but the last slot. getView reuses rows through a
 * NewGalleryBusinessItemViewHolder tag and chooses a buddy avatar or team icon per payload type.
 * removeContact reduces each payload to one id string and compares ids across all three types.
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
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.adapter.Data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewContactBusinessCardAdapter extends BaseAdapter {
    private Context context;
    private List<Data> recentContacts;

    public NewContactBusinessCardAdapter(Context context) {
        this.context = context;
        this.recentContacts = new ArrayList();
        // Placeholder slot that keeps one dot visible and that getSelectedContacts drops.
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
            NewGalleryBusinessItemViewHolder viewHolder = new NewGalleryBusinessItemViewHolder();
            viewHolder.imageView = contact_select_area_image;
            result.setTag(viewHolder);
        } else {
            NewGalleryBusinessItemViewHolder viewHolder = (NewGalleryBusinessItemViewHolder)convertView.getTag();
            contact_select_area_image = viewHolder.imageView;
        }

        // Null is the placeholder; a payload of any other type leaves the image untouched.
        Data selectItem = this.recentContacts.get(position);
        if (selectItem == null) {
            //占位符
            contact_select_area_image.setBackgroundResource(R.drawable.nim_contact_select_dot_avatar);
            contact_select_area_image.setImageDrawable((Drawable)null);
        } else if (selectItem.getData() instanceof UserInfo) {
            contact_select_area_image.loadBuddyAvatar(((UserInfo)selectItem.getData()).getAccount());
        } else if (selectItem.getData() instanceof TeamContact) {
            TeamContact teamContact = (TeamContact)selectItem.getData();
            contact_select_area_image.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(teamContact.getContactId()));
        } else if (selectItem.getData() instanceof RecentContact){
            RecentContact recentContact = (RecentContact)selectItem.getData();
            if (recentContact.getSessionType() != SessionTypeEnum.P2P && recentContact.getSessionType() != SessionTypeEnum.None) {
                if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                    contact_select_area_image.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(recentContact.getContactId()));
                }
            } else {
                contact_select_area_image.loadBuddyAvatar(recentContact.getContactId());
            }
        }

        return result;
    }

    /**
     * The trailing null is replaced after the new entry. For example, [A, null] plus B gives [A,
     * B, null]. Nothing prevents duplicates.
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

    /**
     * A null argument returns immediately without scanning.
     */
    public void removeContact(Data contact) {
        if (contact == null) {
            return;
        }

        Iterator iterator = this.recentContacts.iterator();
        while(iterator.hasNext()) {
            Data recentContact = (Data)iterator.next();
            if (recentContact == null){

            }else {
                // Both ids start as empty strings, so payloads of unlisted types compare as "".
                // Such a target therefore removes every other unlisted-type entry.
                String t1 = "";
                String t2 = "";
                // The target's id is an account for UserInfo and a contact id for TeamContact and
                // RecentContact.
                if (contact.getData() instanceof UserInfo){
                    t1 = ((UserInfo) contact.getData()).getAccount();
                }else if (contact.getData() instanceof TeamContact){
                    t1 = ((TeamContact) contact.getData()).getContactId();
                }else if (contact.getData() instanceof RecentContact){
                    t1 = ((RecentContact) contact.getData()).getContactId();
                }

                if (recentContact.getData() instanceof UserInfo){
                    t2 = ((UserInfo) recentContact.getData()).getAccount();
                }else if (recentContact.getData() instanceof TeamContact){
                    t2 = ((TeamContact) recentContact.getData()).getContactId();
                }else if (recentContact.getData() instanceof RecentContact){
                    t2 = ((RecentContact) recentContact.getData()).getContactId();
                }

                // Matching is by id string alone, across types. A UserInfo account equal to a
                // TeamContact id removes that TeamContact entry too.
                if (t1.equals(t2)){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Raw index removal that may also take out the placeholder.
     */
    public Data remove(int i) {
        return this.recentContacts.remove(i);
    }

    public List<Data> getSelectedContacts() {
        // Returns a live subList of indices 0 to size−1; the list must not be empty.
        return this.recentContacts.subList(0, this.recentContacts.size() - 1);
    }
}
