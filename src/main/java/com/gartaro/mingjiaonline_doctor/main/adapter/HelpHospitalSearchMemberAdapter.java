/*
 * Lists doctor search results as checkable person rows in a ListView, built from three parallel
 * lists indexed by the same position: account ids, selection states and doctor beans. The
 * constructor or refreshData supplies them, setContent gives the keyword to mark in names, and
 * getView binds a row by reading each list at its position. Rows are inflated once and reused
 * through a ViewHolder stored in the view's tag.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDoctorForMyOrHelpBean;
import com.gartaro.mingjiaonline_doctor.main.viewholder.SearchMemberContactViewHolder;

import java.util.List;

public class HelpHospitalSearchMemberAdapter extends BaseAdapter {

    private List<String> memberaccid;
    private List<SearchDoctorForMyOrHelpBean> helpHospital;
    /**
     * One state per row: 0 unchecked, 1 green check, 2 grey check; must be as long as memberaccid.
     */
    List<Integer> selectData;

    Activity activity;

    public HelpHospitalSearchMemberAdapter(Activity activity, List<String> member, List<Integer> selectData, List<SearchDoctorForMyOrHelpBean> helpHospital) {
        this.activity = activity;
        this.memberaccid = member;
        this.helpHospital = helpHospital;
        this.selectData = selectData;
    }

    /**
     * Replaces all three lists together and redraws, keeping them aligned by position.
     */
    public void refreshData(List<String> memberaccid, List<Integer> selectData, List<SearchDoctorForMyOrHelpBean> helpHospital) {
        this.memberaccid = memberaccid;
        this.selectData = selectData;
        this.helpHospital = helpHospital;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes from memberaccid alone, so helpHospital and selectData must hold at
        // least as many entries or getView throws on get(position).
        return memberaccid.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever refreshData reorders the lists.
        return position;
    }

    /**
     * Keyword marked in each name by getView; a change takes effect on the next redraw.
     */
    private String content = "";

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        String accid = memberaccid.get(position);

        SearchDoctorForMyOrHelpBean hospitalBean = helpHospital.get(position);

        // Only a fresh view gets its children looked up and the team part hidden; reused views
        // keep that setup, reached through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_send_card_info, null);

            holder.team_ll = (LinearLayout) convertView.findViewById(R.id.team_ll);
            holder.person_ll = (LinearLayout) convertView.findViewById(R.id.person_ll);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.officer_tv = (TextView) convertView.findViewById(R.id.officer_tv);
            holder.hospital_name_tv = (TextView) convertView.findViewById(R.id.hospital_name_tv);
            holder.department_tv = (TextView) convertView.findViewById(R.id.department_tv);
            holder.person_name_tv = (TextView) convertView.findViewById(R.id.person_name_tv);
            holder.person_avatar_img = (HeadImageView) convertView.findViewById(R.id.person_avatar_img);
            holder.team_avatar_img = (HeadImageView) convertView.findViewById(R.id.team_avatar_img);
            holder.team_name_tv = (TextView) convertView.findViewById(R.id.team_name_tv);
            holder.select_people_img = (ImageView) convertView.findViewById(R.id.select_people_img);
            holder.select_team_img = (ImageView) convertView.findViewById(R.id.select_team_img);

            holder.team_ll.setVisibility(View.GONE);
            holder.person_ll.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.person_avatar_img.loadBuddyAvatar(accid);

        // A null bean leaves the texts of a reused row as they were, while the avatar and checkbox
        // still update.
        if (hospitalBean != null) {
            holder.department_tv.setText(hospitalBean.getDepartment_name());
            holder.hospital_name_tv.setText(hospitalBean.getHospitalname());
            holder.officer_tv.setText(hospitalBean.getOfficer());

            String text = hospitalBean.getTruename();
            // Highlight the search keyword (matched literally)
            text = SearchMemberContactViewHolder.highlightEscaped(text, content, "<font color='#2faf98'>");

            holder.person_name_tv.setText(Html.fromHtml(text));
        }

        holder.select_people_img.setVisibility(View.VISIBLE);
        int selectImg = selectData.get(position);
        // A value other than 0, 1 or 2 sets no background, so a reused row keeps its earlier
        // checkbox image.
        if (selectImg == 0) {
            holder.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
        } else if (selectImg == 1) {
            holder.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
        } else if (selectImg == 2) {
            holder.select_people_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
        }
        return convertView;
    }

    public static class ViewHolder {

        LinearLayout team_ll;
        LinearLayout person_ll;

        TextView tv_name;
        TextView officer_tv;
        TextView hospital_name_tv;
        TextView department_tv;
        TextView person_name_tv;
        HeadImageView person_avatar_img;
        HeadImageView team_avatar_img;
        TextView team_name_tv;

        ImageView select_people_img, select_team_img;

    }

}
