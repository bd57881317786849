package com.gartaro.mingjiaonline_doctor.main.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

public class SearchWorkRoomContactViewHolder extends AbsContactViewHolder<ContactItem> {



    private TextView item_include_name;
    private TextView item_work_name;

    private HeadImageView headImageView;



    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, ContactItem item) {
        headImageView.loadAvatar(item.getAvatar());
        // For example, a room named Ward with 12 members shows as Ward(12). A query on the count
        // is highlighted as well.
        String nameCount = item.getTrueName() + "(" + item.getMemberCount() + ")";
        String query = contactAdapter.getQuery() == null ? null : contactAdapter.getQuery().text;

        String memberName = item.getMemberName();
        if (TextUtils.isEmpty(query)) {
            item_include_name.setText(memberName);
            item_work_name.setText(nameCount);
        } else {
            // highlight the search text literally, without treating it as a regex
            String encodedQuery = TextUtils.htmlEncode(query);
            // Both the name and the query are HTML-encoded before matching. Markup inside a name
            // is therefore shown as text, and a query such as a&b still matches its encoded form
            // a&amp;b. String.replace is literal and case-sensitive, and it wraps every
            // occurrence.
            String result = TextUtils.htmlEncode(memberName).replace(encodedQuery, "<font color='#2faf98'>" + encodedQuery + "</font>");
            String result2 = TextUtils.htmlEncode(nameCount).replace(encodedQuery, "<font color='#2faf98'>" + encodedQuery + "</font>");
            item_include_name.setText(Html.fromHtml(result));
            item_work_name.setText(Html.fromHtml(result2));
        }

    }

    @Override
    public View inflate(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.item_search_workroom_friends, null);
         item_work_name = v.findViewById(R.id.item_work_name);
         item_include_name = v.findViewById(R.id.item_include_name);
        headImageView = v.findViewById(R.id.civ_avatar);
        return v;
    }



}
