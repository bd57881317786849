/*
 * Shows chat-room members, given as RangeChatRoomInfo.MembersBean records, in an AdapterView using
 * the nim_contacts_item row layout: the avatar is loaded with Glide, followed by name, title,
 * department and hospital. The language is read once in the constructor. With 1 the base fields
 * are shown; otherwise each _en field is shown, with a fallback to its base field. In delete mode
 * every row shows its delete area, drawn from the member's own deleteStatus flag. In any mode a
 * tap on a row goes to the listener with its position, and the adapter never changes that flag
 * itself. setDeleteStatus only stores the mode, so refreshData or notifyDataSetChanged is needed
 * to show it.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.RangeChatRoomInfo;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;

public class MettingEditAdapter extends BaseAdapter {
    Activity activity;
    private OnItemEditSelectListener mListener;
    private ArrayList<RangeChatRoomInfo.MembersBean> dataList;
    private int setLanguageLocaleStr;
    /**
     * While true, every row shows the delete area; no account is exempt.
     */
    private boolean isDeleteStatus;

    public void setDeleteStatus(boolean deleteStatus) {
        isDeleteStatus = deleteStatus;
    }

    public MettingEditAdapter(Activity activity, ArrayList<RangeChatRoomInfo.MembersBean> datas) {
        super();
        this.activity = activity;
        this.dataList = datas;
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(activity);
    }
    public void refreshData(ArrayList<RangeChatRoomInfo.MembersBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


    public void setOnItemEditSelectListener(OnItemEditSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // Needs a non-null list, since size() is called directly.
        return dataList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View tmpView = null;
        RangeChatRoomInfo.MembersBean membersBean = dataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            tmpView = View.inflate(activity, R.layout.nim_contacts_item, null);
            holder.headImageView = (HeadImageView) tmpView.findViewById(R.id.contacts_item_head);
           holder.department_tv=   tmpView.findViewById(R.id.department_tv);
            holder.doctorName = (TextView) tmpView.findViewById(R.id.contacts_item_name);
            holder.doctorOfficer = (TextView) tmpView.findViewById(R.id.contacts_item_offer);
            holder.doctorHospitalDepartment = (TextView) tmpView.findViewById(R.id.contacts_item_desc);
            holder.deleteDoctor = tmpView.findViewById(R.id.iv_remove);
            holder.deleteContainer = tmpView.findViewById(R.id.delete_container);
            tmpView.setTag(holder);
        } else {


            holder = (ViewHolder) convertView.getTag();
            tmpView = convertView;
        }
        // The activity serves as Glide's context, and the image comes from the member's headimg
        // URL.
        Glide.with(activity).load(membersBean.getHeadimg()).into(holder.headImageView);
        holder.doctorName.setText(membersBean.getTruename());
        if (setLanguageLocaleStr == 1) {
            holder.doctorOfficer.setText(membersBean.getOfficer());
            holder.department_tv.setText(membersBean.getDepartment_name());
            holder.doctorHospitalDepartment.setText(membersBean.getHospitalname());
        } else {
            String offer_en = membersBean.getOfficer_en();
            String department_name_en = membersBean.getDepartment_name_en();
            String hospitalname = membersBean.getHospitalname_en();
            // Each _en value that is null or empty is replaced by its base counterpart, one field
            // at a time.
            if (TextUtils.isEmpty(offer_en)) {
                offer_en = membersBean.getOfficer();
            }
            if (TextUtils.isEmpty(department_name_en)) {
                department_name_en = membersBean.getDepartment_name();
            }
            if (TextUtils.isEmpty(hospitalname)) {
                hospitalname = membersBean.getHospitalname();
            }
            holder.doctorOfficer.setText(offer_en);
            holder.department_tv.setText(department_name_en);
            holder.doctorHospitalDepartment.setText(hospitalname);
        }
        // Visibility is set in both branches so a recycled row never keeps the previous row's
        // delete state.
        if (isDeleteStatus) {
            holder.deleteContainer.setVisibility(View.VISIBLE);
            // The member's own flag picks the drawable. Since nothing here flips it, whoever
            // handles the listener must update it and refresh.
            if (membersBean.isDeleteStatus()){
                holder.deleteDoctor.setBackground(ContextCompat
                        .getDrawable(activity, R.drawable.members_delete_selected));
            }else {
                holder.deleteDoctor.setBackground(ContextCompat
                        .getDrawable(activity, R.drawable.member_delete_unselected));
            }
                   } else {
            holder.deleteContainer.setVisibility(View.GONE);
        }

        // A fresh listener on each getView keeps the captured position in step with recycled
        // views. The whole row is the click target, so the listener decides what a tap means in
        // each mode.
        tmpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemEditSelect(v, position);
            }
        });
        return tmpView;
    }


    /**
     * Holds the row's views as the inflated view's tag, so recycled rows skip the lookups.
     */
    public static class ViewHolder {
        TextView doctorName, doctorOfficer, doctorHospitalDepartment,department_tv;
        HeadImageView headImageView;
        View deleteDoctor;
        View deleteContainer;
    }

    public interface OnItemEditSelectListener {
        public void onItemEditSelect(View v, int position);
    }

}
