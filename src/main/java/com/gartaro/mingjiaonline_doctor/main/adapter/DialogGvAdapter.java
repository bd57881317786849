/*
 * Fills a grid with head images for a list of contacts, choosing a personal avatar or a team icon
 * by each contact's type code. refreshData swaps in a new list and asks for a redraw. Each cell
 * keeps a Holder in its tag, so a recycled view skips the lookup of its image view.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class DialogGvAdapter extends BaseAdapter {
    private List<IContact> poiList;
    private Activity activity;

    public DialogGvAdapter(Activity activity, List<IContact> poiList) {
        this.activity = activity;
        this.poiList = poiList;
    }

    public void refreshData(List<IContact> poiList) {
        this.poiList = poiList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The list must be non-null, since neither the constructor nor refreshData checks it.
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
        IContact searchPoiInfo = poiList.get(position);
        Holder holder = null;
        if (convertView == null) {
            // Inflating without a parent lets the grid assign its own layout parameters to the
            // cell.
            convertView = View.inflate(activity, R.layout.item_gv_img, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.item_img = (HeadImageView) convertView.findViewById(R.id.item_img);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Type 1 loads the avatar by contact id, and type 2 looks the team up through
        // TeamDataCache; any other type leaves a recycled cell's previous image in place.
        if (searchPoiInfo.getContactType() == 1) {
            holder.item_img.loadBuddyAvatar(searchPoiInfo.getContactId());
        } else if (searchPoiInfo.getContactType() == 2) {
            Team team = TeamDataCache.getInstance().getTeamById(searchPoiInfo.getContactId());
            holder.item_img.loadTeamIconByTeam(team);
        }



        return convertView;
    }


    private final class Holder {
        HeadImageView item_img;
    }

}
