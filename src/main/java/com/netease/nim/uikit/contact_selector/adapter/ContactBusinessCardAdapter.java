/*
 * Backs a strip of selected RecentContact avatars whose list keeps a null placeholder as its last
 * entry after construction and after each addContact. getView draws that null as a dot avatar and
 * draws real entries as a buddy avatar or team icon, chosen by session type. Rows are reused
 * through a GalleryBusinessItemViewHolder stored in the view tag. getSelectedContacts returns
 * every entry except the last slot, so it depends on that trailing placeholder.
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
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactBusinessCardAdapter extends BaseAdapter {
    private Context context;
    private List<RecentContact> recentContacts;

    public ContactBusinessCardAdapter(Context context) {
        this.context = context;
        this.recentContacts = new ArrayList();
        // Seeds the trailing placeholder so an empty selection still shows one slot and
        // getSelectedContacts returns an empty range.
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
        // New rows are inflated and tagged with a holder; recycled rows read the image view back
        // from the tag instead of calling findViewById again.
        if (convertView == null) {
            result = LayoutInflater.from(this.context).inflate(R.layout.nim_contact_select_area_item, (ViewGroup)null);
            contact_select_area_image = (HeadImageView)result.findViewById(R.id.contact_select_area_image);
            GalleryBusinessItemViewHolder viewHolder = new GalleryBusinessItemViewHolder();
            viewHolder.imageView = contact_select_area_image;
            result.setTag(viewHolder);
        } else {
            GalleryBusinessItemViewHolder viewHolder = (GalleryBusinessItemViewHolder)convertView.getTag();
            contact_select_area_image = viewHolder.imageView;
        }

        RecentContact selectItem = this.recentContacts.get(position);
        if (selectItem == null) {
            //占位符
            contact_select_area_image.setBackgroundResource(R.drawable.nim_contact_select_dot_avatar);
            contact_select_area_image.setImageDrawable((Drawable)null);
        } else if (selectItem.getSessionType() != SessionTypeEnum.P2P && selectItem.getSessionType() != SessionTypeEnum.None) {
            if (selectItem.getSessionType() == SessionTypeEnum.Team) {
                contact_select_area_image.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(selectItem.getContactId()));
            }
        } else {
            // P2P and None sessions treat the contact id as a buddy account.
            contact_select_area_image.loadBuddyAvatar(selectItem.getContactId());
        }
        return result;
    }

    public void addContact(RecentContact contact) {
        // The trailing null is removed, the contact is appended, and a new null is added. For
        // example, [A, null] plus B gives [A, B, null]. Duplicates are not checked.
        if (this.recentContacts.size() > 0) {
            RecentContact r = this.recentContacts.get(this.recentContacts.size() - 1);
            if (r == null) {
                this.recentContacts.remove(this.recentContacts.size() - 1);
            }
        }

        this.recentContacts.add(contact);
        this.recentContacts.add(null);
    }

    public void removeContact(RecentContact contact) {
        if (contact == null) {
            return;
        }

        // Removes every entry whose contact id equals the given one; the null check skips the
        // placeholder.
        Iterator iterator = this.recentContacts.iterator();
        while(iterator.hasNext()) {
            RecentContact recentContact = (RecentContact)iterator.next();
            if (recentContact != null && recentContact.getContactId().equals(contact.getContactId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes by raw index, which can include the placeholder slot.
     */
    public RecentContact remove(int i) {
        return this.recentContacts.remove(i);
    }

    public List<RecentContact> getSelectedContacts() {
        // Returns a subList view backed by the live list, covering indices 0 to size−1. For
        // example, [A, B, null] gives [A, B]. The list must hold at least one element.
        return this.recentContacts.subList(0, this.recentContacts.size() - 1);
    }
}
