/*
 * Holds selected contact ids as strings, followed by a null placeholder, for an avatar strip.
 * addContact appends before the placeholder, removeContact drops every equal id, and clearAll
 * resets the list to just the placeholder. getView draws a buddy avatar for each id and a dot for
 * the placeholder, reusing rows through a GalleryLongRangeItemViewHolder tag. getSelectedContacts
 * returns the ids before the last slot.
 */
package com.netease.nim.uikit.contact_selector.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactLongRangeSelectAvatarAdapter extends BaseAdapter {
    private Context context;
    private List<String> selectedContactItems;

    public ContactLongRangeSelectAvatarAdapter(Context context) {
        this.context = context;
        this.selectedContactItems = new ArrayList();
        // Initial placeholder slot that getSelectedContacts excludes.
        this.selectedContactItems.add(null);
    }

    @Override
    public int getCount() {
        return this.selectedContactItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.selectedContactItems.get(position);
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
            GalleryLongRangeItemViewHolder viewHolder = new GalleryLongRangeItemViewHolder();
            viewHolder.imageView = contact_select_area_image;
            result.setTag(viewHolder);
        } else {
            GalleryLongRangeItemViewHolder viewHolder = (GalleryLongRangeItemViewHolder)convertView.getTag();
            contact_select_area_image = viewHolder.imageView;
        }

        // Any exception while binding is printed and the row is still returned, possibly without
        // an image set.
        try {
            String contactId = this.selectedContactItems.get(position);
            if (contactId == null) {
                //占位符
                contact_select_area_image.setBackgroundResource(R.drawable.nim_contact_select_dot_avatar);
                contact_select_area_image.setImageDrawable((Drawable)null);
            } else {
                contact_select_area_image.loadBuddyAvatar(contactId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Drops the trailing null, appends the id, then re-adds null. For example, ["a", null] plus
     * "b" gives ["a", "b", null].
     */
    public void addContact(String contact) {
        if (this.selectedContactItems.size() > 0) {
            String r = this.selectedContactItems.get(this.selectedContactItems.size() - 1);
            if (r == null) {
                this.selectedContactItems.remove(this.selectedContactItems.size() - 1);
            }
        }

        this.selectedContactItems.add(contact);
        this.selectedContactItems.add(null);
    }

    /**
     * Uses equals, so every copy of the same id is removed and the null placeholder is skipped.
     */
    public void removeContact(String contact) {
        if (contact == null) {
            return;
        }

        Iterator iterator = this.selectedContactItems.iterator();

        while(iterator.hasNext()) {
            String contactId = (String)iterator.next();
            if (contactId != null && contactId.equals(contact)) {
                iterator.remove();
            }
        }
    }

    /**
     * Empties the list and restores the placeholder. For example, ["a", "b", null] becomes [null].
     */
    public void clearAll() {
        if (this.selectedContactItems != null && this.selectedContactItems.size() > 0) {
            this.selectedContactItems.clear();
        }

        this.selectedContactItems.add(null);
    }

    /**
     * Removes by index and can also remove the placeholder.
     */
    public String remove(int i) {
        return this.selectedContactItems.remove(i);
    }

    public List<String> getSelectedContacts() {
        // A subList view of indices 0 to size−1 that requires a non-empty list.
        return this.selectedContactItems.subList(0, this.selectedContactItems.size() - 1);
    }
}
