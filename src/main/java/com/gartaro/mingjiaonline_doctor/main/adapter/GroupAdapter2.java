/*
 * Shows a list of NIM Team objects in a RecyclerView, one row per team with its icon and name.
 * setData hands in the list, getItemCount sizes the list from it, and each view holder's bind
 * reads the team at its position from the same shared mTeams field.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class GroupAdapter2 extends RecyclerView.Adapter<GroupAdapter2.GroupAdapter2ViewHolder> {

    /**
     * Set only through setData; getItemCount treats null as an empty list.
     */
    private List<Team> mTeams;

    private Context mContext;

    @NonNull
    @Override
    public GroupAdapter2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group2, parent, false);
        return new GroupAdapter2ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupAdapter2ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (mTeams == null) {
            return 0;
        } else {
            return mTeams.size();
        }
    }

    /**
     * Only swaps the reference; the RecyclerView redraws existing rows only after the caller
     * issues a notify call.
     */
    public void setData(List<Team> teams) {
        mTeams = teams;
    }

    class GroupAdapter2ViewHolder extends RecyclerView.ViewHolder {
        protected HeadImageView head;

        protected TextView name;

        public GroupAdapter2ViewHolder(@NonNull View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.contacts_item_head);
            name = itemView.findViewById(R.id.contacts_item_name);
        }

        /**
         * Reads the outer adapter's mTeams, so position must lie within the list last given to
         * setData.
         */
        public void bind(int position) {
            Team team = mTeams.get(position);
            head.loadTeamIconByTeam(team);
            name.setText(team.getName());
        }
    }
}
