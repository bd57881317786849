/*
 * Binds a WorkRoomContactItem into one search-result row. inflate() looks up the name, member and
 * avatar views once and keeps them in fields, so it must run before refresh(), which fills those
 * views for each item. refresh() builds a label from the item's name and member count and colours
 * every match of the adapter's current query text in it. It then chooses a member-name string
 * based on the display language, colours matches there too, and loads the head image with Glide.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.WorkRoomContactItem;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

public class WorkRoomHolder extends AbsContactViewHolder<WorkRoomContactItem> {
    private TextView name;
    private TextView members;
    private ImageView head;

    public WorkRoomHolder() {
    }

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.search_workroom, (ViewGroup)null);
        this.name = (TextView)view.findViewById(R.id.tv_name);
        this.members = (TextView)view.findViewById(R.id.tv_members);
        this.head = (ImageView) view.findViewById(R.id.hiv_group_avatar);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, WorkRoomContactItem item) {

        // If the adapter has no query, text stays empty, and the empty-key check in both loops
        // skips all highlighting.
        CharSequence text = "";
        TextQuery query = adapter.getQuery();
        if (query != null) {
            text = query.text;
        }
        // The count is part of the searchable label, so a query can also match the digits. For
        // example, name "Cardio" and count 12 give "Cardio(12)", and the query "12" colours the
        // "12".
        String GroupName =item.getName()+"("+item.getMembercount()+")";

        SpannableString nickname = null;
        CharSequence itemContent = GroupName;
        if (itemContent != null) {
            int start = 0;
            int index;

            // highlight every occurrence of the query text
            for (String key = text.toString(); !key.isEmpty() && start < itemContent.length(); start = index + key.length()) {
                // Each search starts at start, and start then moves past the match, so matches
                // never overlap. For example, key "aa" in "aaaa" colours 0–2 and 2–4. An empty key
                // would never advance, so the loop condition excludes it.
                index = itemContent.toString().indexOf(key, start);
                if (index < 0) {
                    break;
                }

                // The SpannableString is created only on the first match, so rows with no match
                // get the plain CharSequence below.
                if (nickname == null) {
                    nickname = new SpannableString(itemContent);
                }

                nickname.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.getView().getContext(), R.color.title_blue)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        this.name.setText(nickname != null ? nickname : itemContent);
        String memberName;
        // When the language value is 1, only getMembername is used. Otherwise getMembername_en is
        // preferred and getMembername is the fallback. The members view is hidden whenever the
        // chosen string is empty.
        if (LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext())==1){
            if (!TextUtils.isEmpty(item.getMembername())){
                members.setVisibility(View.VISIBLE);
                memberName = item.getMembername();
            }else{
                members.setVisibility(View.GONE);
                memberName = null;
            }
        }else {
            if (!TextUtils.isEmpty(item.getMembername_en())){
                members.setVisibility(View.VISIBLE);
                memberName = item.getMembername_en();
            }else{
                if (!TextUtils.isEmpty(item.getMembername())) {
                    members.setVisibility(View.VISIBLE);
                    memberName = item.getMembername();
                }else {
                    members.setVisibility(View.GONE);
                    memberName = null;
                }
            }
        }
        SpannableString memberSpan = null;
        CharSequence members_name = memberName;
        // When no member name was chosen, setText is skipped and the view is already GONE.
        if (members_name != null) {
            int start = 0;
            int index;
            // Same non-overlapping match scan as for the name label, applied to the member names.
            for (String key = text.toString(); !key.isEmpty() && start < members_name.length(); start = index + key.length()) {
                index = members_name.toString().indexOf(key, start);
                if (index < 0) {
                    break;
                }

                if (memberSpan== null) {
                    memberSpan = new SpannableString(members_name);
                }

                memberSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.getView().getContext(), R.color.title_blue)), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            members.setText(memberSpan != null ? memberSpan : members_name);
        }
        // Glide takes its context from the name view and loads getHeadimg into the avatar.
        Glide.with(name.getContext()).load(item.getHeadimg()).into(head);
    }

}
