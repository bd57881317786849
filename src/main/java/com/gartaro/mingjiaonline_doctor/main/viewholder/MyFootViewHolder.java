/*
 * Binds the footer row of a friend list: inflate keeps the single TextView of item_my_footview1,
 * and refresh writes the display name of the item's contact into it, so the footer text comes from
 * whatever contact item the adapter places at that position.
 */
package com.gartaro.mingjiaonline_doctor.main.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

/**
 * 我的好友 底部
 */
public class MyFootViewHolder extends AbsContactViewHolder<ContactItem> {

    private TextView displaytv;

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_my_footview1, null);
        displaytv = (TextView) view.findViewById(R.id.displaytv);
        return view;
    }

    @Override
    public void refresh(final ContactDataAdapter adapter, final int position, final ContactItem item) {
        displaytv.setText(item.getContact().getDisplayName());
    }


}
