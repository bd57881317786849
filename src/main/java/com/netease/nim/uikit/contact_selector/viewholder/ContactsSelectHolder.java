/*
 * Extends the plain contact row with a check box on its left. inflate puts the box and then the
 * parent's row view into a horizontal layout. refresh lets the parent fill the row before setting
 * the box from the adapter's selection and enabled state.
 */
package com.netease.nim.uikit.contact_selector.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.viewholder.ContactHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;

/**
 * 可勾选的联系人行
 */
public class ContactsSelectHolder extends ContactHolder {
    private CheckBox select;

    @Override
    public View inflate(LayoutInflater inflater) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        select = new CheckBox(inflater.getContext());
        // Neither clickable nor focusable, so taps reach the ListView's item click handler, which
        // toggles selection.
        select.setClickable(false);
        select.setFocusable(false);
        row.setPadding(ScreenUtil.dip2px(8), 0, 0, 0);
        row.addView(select);
        row.addView(super.inflate(inflater), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        super.refresh(adapter, position, item);
        select.setChecked(adapter instanceof ContactSelectAdapter && ((ContactSelectAdapter) adapter).isSelected(position));
        // Greys the box for rows the adapter disables through its disable filter.
        select.setEnabled(adapter.isEnabled(position));
    }
}
