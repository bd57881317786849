/*
 * Fills a ListView with a mixed list in which UserInfo entries show a person section, TeamContact
 * entries show a team section, and String entries show neither. getItemViewType sorts each entry
 * by its class, and getView uses that code to choose which section of the shared layout is
 * visible. For a team, the icon and name come from TeamDataCache by contact id rather than from
 * the list entry. refreshData swaps the whole list and redraws.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class SearchCardAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Holds objects of several classes; getItemViewType decides how each one is shown.
     */
    private List<Object> loadedRecents;
    public SearchCardAdapter(Activity activity, List<Object> loadedRecents){
        this.activity = activity;
        this.loadedRecents =loadedRecents ;
    }
    /**
     * Replaces the list reference; the new list must be non-null because getCount calls size() on
     * it.
     */
    public void refreshData( List<Object> userDoctorInfoJinBaoBeanList){
        this.loadedRecents =userDoctorInfoJinBaoBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return loadedRecents.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The codes are 1 for a person, 2 for a team and 0 for a string. Any other class falls
        // through to BaseAdapter, which returns 0, so it is drawn like a string.
        if (loadedRecents.get(position) instanceof UserInfo) {
            return 1;
        } else if (loadedRecents.get(position) instanceof TeamContact) {
            return 2;
        } else if (loadedRecents.get(position) instanceof String) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view==null){
            viewHolder = new ViewHolder();
            // A single layout holds both the person and team sections, so any recycled view fits
            // any type and rows differ only in which section is visible.
            view =View .inflate(activity, R.layout.item_send_card_info,null);
            viewHolder.team_ll =view.findViewById(R.id.team_ll);
            viewHolder.person_ll =view.findViewById(R.id.person_ll);
            viewHolder.tv_name =view.findViewById(R.id.tv_name);
            viewHolder.officer_tv =view.findViewById(R.id.officer_tv);
            viewHolder.hospital_name_tv =view.findViewById(R.id.hospital_name_tv);
            viewHolder.department_tv =view.findViewById(R.id.department_tv);
            viewHolder.person_name_tv =view.findViewById(R.id.person_name_tv);
            viewHolder.person_avatar_img =view.findViewById(R.id.person_avatar_img);
            viewHolder.team_avatar_img =view.findViewById(R.id.team_avatar_img);
            viewHolder.team_name_tv =view.findViewById(R.id.team_name_tv);
            viewHolder.select_people_img =view.findViewById(R.id.select_people_img);
            viewHolder.select_team_img =view.findViewById(R.id.select_team_img);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        int itemViewType = getItemViewType(i);
        switch (itemViewType){
            case 1://点对点
                UserInfo userInfo = (UserInfo) loadedRecents.get(i);
                // Both visibilities are set in every case, because a recycled view may come from a
                // row of the other type.
                viewHolder.team_ll.setVisibility(View.GONE);
                viewHolder.person_ll.setVisibility(View.VISIBLE);
                viewHolder.person_avatar_img.loadAvatar(userInfo.getAvatar());
                viewHolder.person_name_tv.setText(userInfo.getName());
                break;
            case 2://群聊
                TeamContact teamContact = (TeamContact) loadedRecents.get(i);
                // The team's icon and name are looked up in TeamDataCache by the contact id, not
                // taken from the TeamContact entry.
                Team team = TeamDataCache.getInstance().getTeamById(teamContact.getContactId());
                viewHolder.team_avatar_img.loadAvatar(team.getIcon());
                viewHolder.team_name_tv.setText(team.getName());
                viewHolder.person_ll.setVisibility(View.GONE);
                viewHolder.team_ll.setVisibility(View.VISIBLE);
                break;
            case 0://字符串
                viewHolder.person_ll.setVisibility(View.GONE);
                viewHolder.team_ll.setVisibility(View.GONE);
                // Clears avatars that a recycled view may still show from an earlier person or
                // team row.
                viewHolder.person_avatar_img.resetImageView();
                viewHolder.team_avatar_img.resetImageView();
                break;
        }

        return view;
    }
    public static class ViewHolder{
        LinearLayout team_ll,person_ll;
        TextView tv_name,officer_tv,hospital_name_tv,department_tv;
        TextView person_name_tv,team_name_tv;
        HeadImageView person_avatar_img,team_avatar_img;
        ImageView select_people_img,select_team_img;
    }
}
