/*
 * Binds one row of a hospital contact list: inflate looks up the row's views once and keeps them
 * in fields, and refresh fills them from a ContactItem each time the adapter shows or reuses the
 * row. A language value read when the holder is built picks between the plain officer, hospital
 * and department fields and their _en forms. The row's call icon opens the phone dialer with the
 * contact's number.
 */
package com.gartaro.mingjiaonline_doctor.main.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

/**
 * 互帮互助 联系人列表项
 * <p/>
 */
public class HelpHospitalContactViewHolder extends AbsContactViewHolder<ContactItem> {

    private TextView true_name_tv;
    private TextView officer_tv;
    private TextView item_hospital_name;
    private TextView item_deparment_name;
    private HeadImageView headImageView;
    private ImageView call_img;
    /**
     * Read once when the holder is constructed, so later refreshes keep that value; only 1 selects
     * the plain fields.
     */
    private int setLanguageLocaleStr = LocalManageUtil
            .getRealdisplayLanguageStr(DemoCache.getContext());

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_myhospital_friends, null);
        true_name_tv = (TextView) view.findViewById(R.id.true_name_tv);
        call_img = (ImageView) view.findViewById(R.id.call_img);
        item_deparment_name = (TextView) view.findViewById(R.id.item_deparment_name);
        item_hospital_name = (TextView) view.findViewById(R.id.item_hospital_name);
        headImageView = (HeadImageView) view.findViewById(R.id.civ_avatar);
        officer_tv = (TextView) view.findViewById(R.id.officer_tv);
        return view;
    }

    @Override
    public void refresh(final ContactDataAdapter adapter, final int position, final ContactItem item) {
        if (setLanguageLocaleStr == 1) {
            officer_tv.setText(item.getOfficer());
            item_hospital_name.setText(item.getHospital());
            item_deparment_name.setText(item.getDepartment());
        } else {
            // For any other value, each field prefers its _en form and falls back to the plain one
            // when that is null or empty: officer_en "" with officer "Chief" shows "Chief".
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
            item_deparment_name.setText(item_deparment_names);
        }
        true_name_tv.setText(item.getTrueName());
        // The avatar is looked up by the wrapped contact's id, so getContact() must return
        // non-null for every item shown here.
        headImageView.loadBuddyAvatar(item.getContact().getContactId());
        // A fresh listener replaces the previous contact's one on every refresh, so a recycled row
        // dials the number of the item it now shows.
        call_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhoneNumb()));
                // NEW_TASK lets the dialer start even when the view's context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    v.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device can open the dialer, so there is nothing to show.
                }
            }
        });
    }
}
