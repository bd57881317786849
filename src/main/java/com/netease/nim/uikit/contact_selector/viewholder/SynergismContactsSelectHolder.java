/*
 * Renders one row of a selectable contact list. inflate() finds the avatar, name, two text lines
 * and selection marker and keeps them in fields, so it must run before refresh(). refresh() reads
 * the row's selected and enabled state from the adapter and picks a marker drawable. It then fills
 * the row by contact type. Types 1 and 3 show department and hospital, plus a name that is
 * highlighted when the adapter has a query. Type 2 shows the team icon and clears the text.
 */
package com.netease.nim.uikit.contact_selector.viewholder;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.main.viewholder.SearchMemberContactViewHolder;

public class SynergismContactsSelectHolder extends AbsContactViewHolder<ContactItem> {
    private TextView nickname; // 昵称

    private HeadImageView image;
    private ImageView select;

    private TextView offer;
    private TextView desc;
    //语言的种类
    private int setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
    private Drawable defaultBackground;//头布局的背景

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        boolean isSelectAdapter = adapter instanceof ContactSelectAdapter;
        // Only ContactSelectAdapter tracks selection, so rows under any other adapter are always
        // drawn unselected.
        boolean isSelected = isSelectAdapter ? ((ContactSelectAdapter) adapter).isSelected(position) : false;
        boolean isDisabled = !adapter.isEnabled(position);

        select.setVisibility(View.VISIBLE);
        if(isSelectAdapter){
            // The marker is hidden only when a select adapter's mComefrom equals "28"; every other
            // case shows it.
            if(TextUtils.equals("28",((ContactSelectAdapter) adapter).mComefrom)){
                select.setVisibility(View.GONE);
            } else {
                select.setVisibility(View.VISIBLE);
            }
        }

        // Disabled is checked first, so a row that is both disabled and selected shows the grey
        // marker; each branch resets the background captured in inflate().
        if (isDisabled) {
            setBackground(getView(), defaultBackground);
            select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
        } else if (isSelected) {
            setBackground(getView(), defaultBackground);
            select.setBackgroundResource(R.drawable.selected_expert);
        } else {
            setBackground(getView(), defaultBackground);
            select.setBackgroundResource(R.drawable.un_selected_expert);
        }

        IContact contact = item.getContact();
        // Clears drawables a recycled row view may still carry from an earlier binding.
        nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (contact.getContactType() == 1 || contact.getContactType() == 3) {
                String offerStr = "";
                String descStr = "";
                if (setLanguageLocaleStr != 1) {//国际化的数据
                    if (TextUtils.isEmpty(contact.getOfficer_en())) {
                        offerStr = contact.getOfficer();
                    }
                    // English hospital first, then the default one, then "" if both are empty, so
                    // desc never receives null here.
                    descStr = !TextUtils.isEmpty(contact.getHospital_en()) ? contact.getHospital_en() : contact.getHospital();
                    if (TextUtils.isEmpty(descStr)) {
                        descStr = "";
                    }
                    // English department is preferred over the default; the result replaces
                    // whatever offerStr held, so the offer line shows the department.
                    String departmentstr = "";
                    if (TextUtils.isEmpty(contact.getDepartment_en())) {
                        departmentstr = contact.getDepartment();
                    } else {
                        departmentstr = contact.getDepartment_en();
                    }
                    offerStr = departmentstr;
                } else {
                    offerStr = contact.getDepartment();
                    descStr = !TextUtils.isEmpty(contact.getHospital()) ? contact.getHospital() : "";
                }

                offer.setText(offerStr);
                desc.setText(descStr);
            image.loadBuddyAvatar(contact.getContactId());

            TextQuery query = adapter.getQuery();
            if (query != null) {
                String key = query.text;
                String trueName = item.getTrueName();
                // Empty names and names containing "yunxin_" are shown as the
                // unauthenticated-users string, e.g. "yunxin_123" is replaced before highlighting.
                if (TextUtils.isEmpty(trueName)|| trueName.contains("yunxin_")) {
                    trueName = context.getResources().getString(R.string.unauthencation_users);
                }
                // highlight the search key as literal text
                trueName = SearchMemberContactViewHolder.highlightEscaped(trueName, key, "<font color='#2faf98'>");
                // Html.fromHtml renders the font tag added above as coloured text.
                nickname.setText(Html.fromHtml(trueName));
            } else {
                String name = contact.getDisplayName();
                if (TextUtils.isEmpty(name)|| name.contains("yunxin_")) {
                    name = context.getResources().getString(R.string.unauthencation_users);
                }
                nickname.setText(name);
            }

        } else if (contact.getContactType() == 2) {
            // The team is looked up by the contact id through the team provider.
            image.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
            nickname.setText("");
            offer.setText("");
            desc.setText("");
        }
        // Runs for every type; other types keep the texts from the view's previous binding.
        image.setVisibility(View.VISIBLE);

    }
    private void setBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.synergism_contacts_select_item, null);
        // Kept so every refresh() can restore the layout's own background on recycled views.
        defaultBackground = view.getBackground();
        image = view.findViewById(R.id.img_head);
        nickname = view.findViewById(R.id.tv_nickname);
        offer = view.findViewById(R.id.contacts_item_offer);
        desc = view.findViewById(R.id.contacts_item_desc);
        select = view.findViewById(R.id.imgSelect);
        return view;
    }

}
