/*
 * Shows search results as a grid of head images, where each Data wraps either a UserInfo or a
 * TeamContact. The runtime type of the wrapped object decides the image: an avatar loaded by
 * account, or a team icon for the team found through TeamDataCache by contact id. refreshData
 * replaces the list and redraws, and cells cache their image view in a Holder stored as the view
 * tag.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class DialogSearchGvAdapter extends BaseAdapter {
    private List<Data> poiList;
    private Activity activity;

    public DialogSearchGvAdapter(Activity activity, List<Data> poiList) {
        this.activity = activity;
        this.poiList = poiList;
    }

    public void refreshData(List<Data> poiList) {
        this.poiList = poiList;
        // The list is kept by reference, so later changes the caller makes to it show up here
        // after a notify.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The list must be non-null, because its size is read without a check.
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
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_gv_img, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.item_img = (HeadImageView) convertView.findViewById(R.id.item_img);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A wrapped object of any other type sets no image, so a recycled cell keeps its previous
        // picture.
        if (searchPoiInfo.getData() instanceof UserInfo) {
            UserInfo searchPoiInfo1 = (UserInfo) searchPoiInfo.getData();
            holder.item_img.loadBuddyAvatar(searchPoiInfo1.getAccount());
        } else if (searchPoiInfo.getData() instanceof TeamContact) {
            TeamContact teamContact = (TeamContact) searchPoiInfo.getData();
            Team team = TeamDataCache.getInstance().getTeamById(teamContact.getContactId());
            holder.item_img.loadTeamIconByTeam(team);
        }



        return convertView;
    }


    private final class Holder {
        HeadImageView item_img;
    }

}
