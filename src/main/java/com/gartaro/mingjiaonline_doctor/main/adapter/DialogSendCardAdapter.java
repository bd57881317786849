/*
 * Draws a grid of head images for chat targets, where each Data may wrap a RecentContact, a
 * TeamContact or a UserInfo. Recent sessions are split by session type, team contacts are resolved
 * through TeamDataCache, and users load their avatar by account. refreshData swaps the list and
 * redraws, and each cell reuses a Holder kept in its tag.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class DialogSendCardAdapter extends BaseAdapter {
    private List<Data> poiList;
    private Activity activity;

    public DialogSendCardAdapter(Activity activity, List<Data> poiList) {
        this.activity = activity;
        this.poiList = poiList;
    }

    public void refreshData(List<Data> poiList) {
        this.poiList = poiList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return poiList.size();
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
        Data searchPoiInfo = poiList.get(position);
        Holder holder = null;
        // A new cell is inflated only when no recycled view is given; otherwise the Holder from
        // the tag is reused, so both paths leave holder set.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_gv_img, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.item_img = (HeadImageView) convertView.findViewById(R.id.item_img);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (searchPoiInfo.getData() instanceof RecentContact) {
            RecentContact recentContact = (RecentContact) searchPoiInfo.getData();

            // P2P and None sessions are both treated as one-to-one and load the avatar by contact
            // id; Team sessions resolve the team from the cache; any other session type sets no
            // image.
            if (recentContact.getSessionType() == SessionTypeEnum.P2P || recentContact.getSessionType() == SessionTypeEnum.None) {
                holder.item_img.loadBuddyAvatar(recentContact.getContactId());
            } else if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                // The team comes from TeamDataCache by contact id and is handed as is to
                // loadTeamIconByTeam.
                Team team = TeamDataCache.getInstance().getTeamById(recentContact.getContactId());
                holder.item_img.loadTeamIconByTeam(team);
            }
        } else if (searchPoiInfo.getData() instanceof TeamContact) {
            TeamContact teamContact = (TeamContact) searchPoiInfo.getData();
            Team team = TeamDataCache.getInstance().getTeamById(teamContact.getContactId());
            holder.item_img.loadTeamIconByTeam(team);
        } else if (searchPoiInfo.getData() instanceof UserInfo) {
            UserInfo userInfo  = (UserInfo) searchPoiInfo.getData();
            holder.item_img.loadBuddyAvatar(userInfo.getAccount());
        }



        return convertView;
    }


    private final class Holder {
        HeadImageView item_img;
    }

}
