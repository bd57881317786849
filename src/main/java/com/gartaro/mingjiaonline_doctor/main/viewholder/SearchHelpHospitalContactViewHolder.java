/*
 * Binds one search-result row for a hospital contact list: refresh fills the officer, hospital and
 * department text using a language value read once per holder, loads the avatar, and wires the
 * info icon to open the contact's profile. When the adapter holds a query, the real name is
 * HTML-escaped with each literal match of the query text wrapped in a font tag through
 * SearchMemberContactViewHolder.highlightEscaped, then rendered by Html.fromHtml.
 */
package com.gartaro.mingjiaonline_doctor.main.viewholder;

import android.content.Intent;
import android.net.Uri;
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
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

/**
 * 搜索展示列表
 * <p/>
 */
public class SearchHelpHospitalContactViewHolder extends AbsContactViewHolder<ContactItem> {

    private TextView true_name_tv;
    private TextView officer_tv;
    private TextView item_hospital_name;
    private TextView item_department_name;
    private HeadImageView headImageView;
    private ImageView callImg;
    private ImageView info_img;

    /**
     * Fixed when the holder is built; only 1 shows the plain fields, other values prefer the _en
     * fields.
     */
    private int setLanguageLocaleStr = LocalManageUtil
            .getRealdisplayLanguageStr(DemoCache.getContext());

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_search_myhospital_friends, null);
        true_name_tv = (TextView) view.findViewById(R.id.true_name_tv);
        item_hospital_name = (TextView) view.findViewById(R.id.item_hospital_name);
        item_department_name = (TextView) view.findViewById(R.id.item_department_name);
        callImg = (ImageView) view.findViewById(R.id.call_img);
        info_img = (ImageView) view.findViewById(R.id.info_img);

        headImageView = (HeadImageView) view.findViewById(R.id.civ_avatar);
        officer_tv = (TextView) view.findViewById(R.id.officer_tv);
        return view;
    }

    @Override
    public void refresh(final ContactDataAdapter adapter, final int position, final ContactItem item) {

        if (setLanguageLocaleStr == 1) {
            officer_tv.setText(item.getOfficer());
            item_hospital_name.setText(item.getHospital());
            item_department_name.setText(item.getDepartment());
        } else {
            // Each _en value that is null or empty falls back to the plain field, e.g.
            // department_en null with department "ICU" shows "ICU".
            String officer_en= item.getOfficer_en();
            String officer_tvs="";
            if(TextUtils.isEmpty(officer_en)){
                officer_tvs=item.getOfficer();
            }else{
                officer_tvs=officer_en;
            }

            String hospital_en= item.getHospital_en();
            String item_hospital_names="";
            if(TextUtils.isEmpty(hospital_en)){
                item_hospital_names=item.getHospital();
            }else{
                item_hospital_names=hospital_en;
            }
            String department_en= item.getDepartment_en();
            String item_deparment_names="";
            if(TextUtils.isEmpty(department_en)){
                item_deparment_names=item.getDepartment();
            }else{
                item_deparment_names=department_en;
            }
            officer_tv.setText(officer_tvs);
            item_hospital_name.setText(item_hospital_names);
            item_department_name.setText(item_deparment_names);
        }
        headImageView.loadBuddyAvatar(item.getContact().getContactId());
        // The call icon is hidden on every refresh; its listener below is still set on each row.
        callImg.setVisibility(View.GONE);
        callImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the inherited context field rather than the clicked view's context;
                // NEW_TASK lets it start the dialer when that context is not an Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhoneNumb()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        info_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UserProfileActivity for the contact id captured from this refresh's item.
                UserProfileActivity.start(context, item.getContact().getContactId());
            }
        });

        // The query is read from the adapter on each refresh, so highlighting follows the current
        // search text.
        final TextQuery query = adapter.getQuery();
        if (query != null) {
            String text = query.text;
            String displayName = item.getTrueName();
            String highLightColor = "<font color='#2faf98'>";
            // literal match, so search text with regex characters is highlighted as typed
            displayName = SearchMemberContactViewHolder.highlightEscaped(displayName, text, highLightColor);
            // fromHtml turns the font tags into coloured spans and the escaped entities back into
            // their characters, so a name like "A<B" shows as typed.
            true_name_tv.setText(Html.fromHtml(displayName));
        } else {
            // Without a query the name is set as plain text, with no escaping or markup.
            true_name_tv.setText(item.getTrueName());
        }

    }
}
