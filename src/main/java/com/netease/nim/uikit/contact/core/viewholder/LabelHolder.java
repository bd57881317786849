/*
 * Renders a group header row as one grey TextView built in code. inflate creates and stores the
 * view, and refresh relies on that stored view to set the label, hiding the row when the text is
 * null or empty.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;

/**
 * 分组标题行
 */
public class LabelHolder extends AbsContactViewHolder<LabelItem> {
    private TextView name;

    @Override
    public View inflate(LayoutInflater inflater) {
        name = new TextView(inflater.getContext());
        // 12dp in pixels, with vertical padding a third of it; e.g. at density 2 that is 24px
        // sideways and 8px top and bottom.
        int pad = ScreenUtil.dip2px(12);
        name.setPadding(pad, pad / 3, pad, pad / 3);
        name.setTextSize(13);
        name.setTextColor(Color.GRAY);
        name.setBackgroundColor(Color.parseColor("#F2F2F2"));
        return name;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, LabelItem item) {
        name.setText(item.getText());
        // GONE rather than INVISIBLE, so an empty label takes no height at all.
        name.setVisibility(item.getText() == null || item.getText().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
