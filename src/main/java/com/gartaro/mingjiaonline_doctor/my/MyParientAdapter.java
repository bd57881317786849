/*
 * Binds patients to rows showing avatar, name, sex badge, age and phone, with a relation panel
 * visible only when getDoctorRelationShip is 0. Three click targets forward the row position to
 * the registered OnItemListener: the refuse image, the right image and the whole row. refreshData
 * swaps in a new list reference and redraws.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBeanInfo;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class MyParientAdapter extends BaseAdapter {

    private Activity activity;
    private List<PatientBeanInfo> patientBeanInfos;
    private OnItemListener listener;
    private int setLanguageLocaleStr;

    /**
     * Each callback receives the adapter position. The click handlers call the listener without a
     * null check, so it must be set before any row can be clicked.
     */
    public interface OnItemListener {
        void onItemDeleteClick(int position);

        void onItemNextClick(int position);

        void onItemRightClick(int position);
    }

    public void setOnItemSelectListener(OnItemListener listener) {
        this.listener = listener;
    }

    public MyParientAdapter(Activity activity, List<PatientBeanInfo> patientBeanInfos) {
        this.activity = activity;
        this.patientBeanInfos = patientBeanInfos;
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(activity);
    }

    @Override
    public int getCount() {
        return patientBeanInfos.size();
    }

    public void refreshData(List<PatientBeanInfo> patientBeanInfos) {
        this.patientBeanInfos = patientBeanInfos;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Always null; listeners receive a position and look the patient up in their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        final PatientBeanInfo patientBeanInfo = patientBeanInfos.get(position);
        // A Holder with every child view is created only for freshly inflated rows; recycled rows
        // read it back from the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_my_patient, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.item_head_img = (HeadImageView) convertView.findViewById(R.id.item_head_img);
            holder.item_name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
            holder.item_sex_tv = (TextView) convertView.findViewById(R.id.item_sex_tv);
            holder.item_age_tv = (TextView) convertView.findViewById(R.id.item_age_tv);
            holder.item_phone_tv = (TextView) convertView.findViewById(R.id.item_phone_tv);
            holder.item_refuse_img = (ImageView) convertView.findViewById(R.id.item_refuse_img);
            holder.item_right_img = (ImageView) convertView.findViewById(R.id.item_right_img);
            holder.relation_ll = (LinearLayout) convertView.findViewById(R.id.relation_ll);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Visibility is set on every bind in both branches, so a recycled row never keeps the
        // previous patient's panel state.
        if (patientBeanInfo.getDoctorRelationShip() == 0) {
            holder.relation_ll.setVisibility(View.VISIBLE);
        } else {
            holder.relation_ll.setVisibility(View.GONE);
        }
        //性别(M:男,F:女)
        String sex = patientBeanInfo.getSex();
        // Sex accepts both letter codes and Chinese characters: "F" or "女" give the female label
        // with the red badge. Any other non-empty value, and an empty one, render the gray unknown
        // badge.
        if (!TextUtils.isEmpty(sex)) {
            String sexshow = null;
            if (sex.equals("F") || sex.equals("女")) {
                sexshow = activity.getString(R.string.female);
                holder.item_sex_tv.setBackgroundResource(R.drawable.girl_round);
                holder.item_sex_tv.setTextColor(activity.getResources().getColor(R.color.girl_red));
            } else if (sex.equals("M") || sex.equals("男")) {
                sexshow = activity.getString(R.string.male);
                holder.item_sex_tv.setBackgroundResource(R.drawable.boy_round);
                holder.item_sex_tv.setTextColor(activity.getResources().getColor(R.color.boy_blue));
            } else {
                sexshow = activity.getString(R.string.unknow);
                holder.item_sex_tv.setBackgroundResource(R.drawable.unknow_gray_round);
                holder.item_sex_tv.setTextColor(activity.getResources().getColor(R.color.unknow_gray));
            }
            holder.item_sex_tv.setText(sexshow);
        } else {
            String sex2 = activity.getString(R.string.unknow);
            holder.item_sex_tv.setText(sex2);
            holder.item_sex_tv.setBackgroundResource(R.drawable.unknow_gray_round);
            holder.item_sex_tv.setTextColor(activity.getResources().getColor(R.color.unknow_gray));
        }
        String userName = patientBeanInfo.getUserName();
        if (TextUtils.isEmpty(userName)) {
            holder.item_name_tv.setText(activity.getString(R.string.unknow_user));
        } else {
            holder.item_name_tv.setText(userName);
        }
        String age = patientBeanInfo.getAge();
        // A non-empty age gets the 岁 suffix, so "35" becomes "35岁"; an empty age shows the unknown
        // string.
        if (TextUtils.isEmpty(age)) {
            holder.item_age_tv.setText(activity.getString(R.string.unknow));
        } else {
            holder.item_age_tv.setText(age + "岁");
        }
        String mobile = patientBeanInfo.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            holder.item_phone_tv.setText(mobile);
        } else {
            // Cleared explicitly so that a recycled row doesn't keep another patient's number.
            holder.item_phone_tv.setText("");
        }
        // Listeners are reattached on every bind, so the captured position always matches the row
        // now shown after recycling.
        holder.item_refuse_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDeleteClick(position);
            }
        });

        holder.item_right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemRightClick(position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemNextClick(position);
            }
        });
        // Glide loads the avatar into the head view, caches all variants on disk and shows the
        // default avatar if loading fails.
        Glide.with(activity).load(patientBeanInfo.getUserImg()).error(R.drawable
                .default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.item_head_img);

        return convertView;
    }

    private final class Holder {
        HeadImageView item_head_img;
        TextView item_name_tv;
        TextView item_sex_tv;
        TextView item_age_tv;
        TextView item_phone_tv;
        ImageView item_refuse_img;
        ImageView item_right_img;
        LinearLayout relation_ll;
    }

}
