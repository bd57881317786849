/*
 * Binds one row of a member search list: refresh sets the officer, hospital and department text
 * and the avatar, resets the selection icon, and shows the real name with the query text
 * highlighted. highlightEscaped is the shared helper that the other search holders call to build
 * that highlighted HTML.
 */
package com.gartaro.mingjiaonline_doctor.main.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

/**
 * 搜索展示列表
 * <p/>
 */
public class SearchMemberContactViewHolder extends AbsContactViewHolder<ContactItem> {

    private TextView true_name_tv;
    private TextView officer_tv;
    private TextView item_hospital_name;
    private TextView item_department_name;
    private HeadImageView headImageView;
    private ImageView select_img;

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_search_member, null);
        true_name_tv = (TextView) view.findViewById(R.id.true_name_tv);
        select_img = (ImageView) view.findViewById(R.id.select_img);
        item_hospital_name = (TextView) view.findViewById(R.id.item_hospital_name);
        item_department_name = (TextView) view.findViewById(R.id.item_department_name);
        headImageView = (HeadImageView) view.findViewById(R.id.civ_avatar);
        officer_tv = (TextView) view.findViewById(R.id.officer_tv);
        return view;
    }

    @Override
    public void refresh(final ContactDataAdapter adapter, final int position, final ContactItem item) {
        officer_tv.setText(item.getOfficer());
        item_hospital_name.setText(item.getHospital());
        item_department_name.setText(item.getDepartment());
        headImageView.loadBuddyAvatar(item.getContact().getContactId());
        final TextQuery query = adapter.getQuery();
        // The icon is reset to unchecked on every refresh, so a recycled row never shows a
        // previous row's selection.
        select_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        if (query != null) {
            String text = query.text;
            String displayName = item.getTrueName();
            String highLightColor = "<font color='#2faf98'>";
            // literal match, so search text with regex characters is highlighted as typed
            displayName = highlightEscaped(displayName, text, highLightColor);
            true_name_tv.setText(Html.fromHtml(displayName));
        } else {
            true_name_tv.setText(item.getTrueName());
        }

    }

    /** The name, HTML-escaped, with every literal occurrence of text wrapped in open ... </font>. */
    public static String highlightEscaped(String name, String text, String open) {
        // An empty query would match at every index without advancing from, so the loop below
        // would never end; the whole name is escaped instead.
        if (text.isEmpty()) {
            return TextUtils.htmlEncode(name);
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int idx;
        // Matches are exact, case-sensitive and non-overlapping: name "aaa" with text "aa" matches
        // at 0 only and leaves "a" as plain text.
        while ((idx = name.indexOf(text, from)) >= 0) {
            // Text around and inside each match is escaped separately, so name "A<B" with text "<"
            // gives "A", the open tag, "&lt;", "</font>", then "B".
            sb.append(TextUtils.htmlEncode(name.substring(from, idx)))
                    .append(open).append(TextUtils.htmlEncode(text)).append("</font>");
            from = idx + text.length();
        }
        // Appends the tail after the last match, or the whole escaped name when nothing matched.
        sb.append(TextUtils.htmlEncode(name.substring(from)));
        return sb.toString();
    }

}
