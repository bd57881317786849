/*
 * Fills a ListView with doctor search results. Each row shows the name with the search text
 * highlighted, an officer, hospital and department in the display language, an avatar, a call
 * button and a profile button. The list, the type and the display language are fixed when the
 * adapter is built. refreshData only changes the highlight text and redraws.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDoctorForMyOrHelpBean;
import com.gartaro.mingjiaonline_doctor.main.viewholder.SearchMemberContactViewHolder;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class SearchAllAdapter extends BaseAdapter {
    private Activity activity;
    private List<SearchDoctorForMyOrHelpBean> beanData;
    /**
     * Read once in the constructor. A value of 1 selects the default fields, and any other value
     * selects the English fields with a fallback, so a language change made later is not picked
     * up.
     */
    private int setLanguageLocaleStr;
    /**
     * Compared with "5" in getView through equals, so it must be non-null.
     */
    private String type;
    private String content;


    public SearchAllAdapter(Activity activity, List<SearchDoctorForMyOrHelpBean> friends,String type) {
        this.activity = activity;
        // Keeps the caller's list reference, so the caller's later edits show up after a redraw.
        beanData = friends;
        this.type =type;
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(activity);
    }

    /**
     * Replaces only the highlight text; the rows stay the same.
     */
    public void refreshData(String content){
        this.content = content;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return beanData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchDoctorForMyOrHelpBean bean = beanData.get(position);
        Holder holder;
        // Inflates and caches the views only for new rows; recycled rows reuse the Holder stored
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_myhospital_friends, parent, false);
            holder = new Holder();
            holder.true_name_tv = (TextView) convertView.findViewById(R.id.true_name_tv);
            holder.callImg = (ImageView) convertView.findViewById(R.id.call_img);
            holder.info_img = (ImageView) convertView.findViewById(R.id.info_img);
            holder.headImageView = (HeadImageView) convertView.findViewById(R.id.civ_avatar);
            holder.officer_tv = (TextView) convertView.findViewById(R.id.officer_tv);
            holder.item_hospital_name = (TextView) convertView.findViewById(R.id.item_hospital_name);
            holder.item_department_name = (TextView) convertView.findViewById(R.id.item_department_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // content must be non-null here, because the highlight throws on null, so refreshData has
        // to run before the list is drawn. The name is escaped before it goes through Html.fromHtml.
        String s = SearchMemberContactViewHolder.highlightEscaped(bean.getTruename(), content, "<font color='#2faf98'>");
        holder.true_name_tv.setText(Html.fromHtml(s));
        String officer ;
        String hospitalname ;
        String department_name ;
        // Each field falls back on its own. For example, with a non-1 language value, an empty
        // hospitalname_en but a filled officer_en, the row shows the English officer next to the
        // default hospital name.
        if (setLanguageLocaleStr ==1){
            officer = bean.getOfficer();
            hospitalname = bean.getHospitalname();
            department_name = bean.getDepartment_name();
        }else {
            officer =bean.getOfficer_en();
            hospitalname =bean.getHospitalname_en();
            department_name =bean.getDepartment_name_en();

            if(TextUtils.isEmpty(officer)) {
                officer = bean.getOfficer();
            }
            if(TextUtils.isEmpty(hospitalname)) {
                hospitalname = bean.getHospitalname();
            }
            if(TextUtils.isEmpty(department_name)) {
                department_name = bean.getDepartment_name();
            }
        }

        holder.officer_tv.setText(officer);
        holder.item_hospital_name.setText(hospitalname);
        holder.item_department_name.setText(department_name);

        holder.headImageView.loadBuddyAvatar(bean.getAccid());

        // Never set back to VISIBLE, which is consistent because type does not change after
        // construction, so every row gets the same result.
        if (type.equals("5")){
            holder.callImg.setVisibility(View.GONE);
        }
        // Set again on every bind so the button dials the mobile number of the row currently
        // shown. ACTION_DIAL only opens the dialer with the number filled in and does not place
        // the call.
        holder.callImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bean.getMobile()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device can open the dialer, so there is nothing to show.
                }
            }
        });

        holder.info_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profile of the account shown in this row, using the bean captured
                // above.
                UserProfileActivity.start(activity,bean.getAccid());
            }
        });
        return convertView;
    }



    private final class Holder {
        TextView true_name_tv;
        ImageView callImg;
        ImageView info_img;
        HeadImageView headImageView;
        TextView officer_tv;
        TextView item_hospital_name;
        TextView item_department_name;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
