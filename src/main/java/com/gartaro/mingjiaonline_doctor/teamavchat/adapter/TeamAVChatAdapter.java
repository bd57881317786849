/*
 * Shows one cell per call member in a grid: each cell is built in code as a dark-grey FrameLayout
 * holding a video renderer, a centred state label, a name at the bottom start and a volume bar at
 * the bottom end. The adapter reads the list it was given directly, so changes made through add
 * and remove send the matching notify, while other changes to the list or to item fields need a
 * rebind or updateVolumeBar. getViewHolderSurfaceView and updateVolumeBar map an item back to its
 * holder through the RecyclerView passed in, so they reach only cells that currently have a view
 * holder.
 */
package com.gartaro.mingjiaonline_doctor.teamavchat.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.teamavchat.module.TeamAVChatItem;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.List;

/**
 * 多人通话的成员画面格子：画面、名字、状态、音量
 */
public class TeamAVChatAdapter extends RecyclerView.Adapter<TeamAVChatAdapter.ItemHolder> {

    /**
     * Views are created in code, not inflated, and are added in drawing order: the renderer first,
     * so the labels and volume bar are drawn over the video.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final AVChatTextureViewRenderer surface;
        final TextView nameText, stateText;
        final ProgressBar volumeBar;

        ItemHolder(FrameLayout root) {
            super(root);
            surface = new AVChatTextureViewRenderer(root.getContext());
            root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            stateText = text(root, Gravity.CENTER);
            nameText = text(root, Gravity.BOTTOM | Gravity.START);
            volumeBar = new ProgressBar(root.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // The volume scale is 0 to 10, so item.volume is read on that scale; ProgressBar
            // clamps anything outside it, so a volume of 15 shows as a full bar.
            volumeBar.setMax(10);
            root.addView(volumeBar, new FrameLayout.LayoutParams(ScreenUtil.dip2px(40), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }

        /**
         * Creates a white, wrap-content label, adds it to the cell with the given gravity and
         * returns it.
         */
        private static TextView text(FrameLayout root, int gravity) {
            TextView tv = new TextView(root.getContext());
            tv.setTextColor(Color.WHITE);
            root.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            return tv;
        }
    }

    /**
     * Used only to find the holder on screen for an item, so the adapter updates a single cell
     * without rebinding it.
     */
    private final RecyclerView recyclerView;
    /**
     * Shared with the caller, which can read or change it outside add and remove.
     */
    private final List<TeamAVChatItem> data;

    public TeamAVChatAdapter(RecyclerView recyclerView, List<TeamAVChatItem> data) {
        this.recyclerView = recyclerView;
        this.data = data;
    }

    public TeamAVChatItem getItem(int position) {
        return data.get(position);
    }

    /**
     * Inserting through here keeps the list and RecyclerView in step; position must be in 0..size,
     * or List.add throws.
     */
    public void add(int position, TeamAVChatItem item) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes by index and notifies at that same index, so the rows after it shift up by one.
     */
    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setBackgroundColor(Color.DKGRAY);
        // Every cell is the full width and 160dp high, converted to pixels for the screen density.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(160)));
        return new ItemHolder(root);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        TeamAVChatItem item = data.get(position);
        holder.nameText.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(item.teamId, item.account));
        // State 0 shows the waiting text and state 2 the not-connected text; any other state (1 in
        // practice) shows nothing when video is live and the camera-off text when it is not.
        holder.stateText.setText(item.state == 0 ? "等待接听…" : item.state == 2 ? "未接通" : item.videoLive ? "" : "摄像头已关闭");
        // The renderer is shown only while connected with live video; INVISIBLE keeps its size in
        // the layout so the labels do not move.
        holder.surface.setVisibility(item.state == 1 && item.videoLive ? View.VISIBLE : View.INVISIBLE);
        holder.volumeBar.setProgress(item.volume);
    }

    /**
     * 成员格子的画面；格子还没有显示出来时为 null
     */
    public IVideoRender getViewHolderSurfaceView(TeamAVChatItem item) {
        // indexOf compares with equals, which TeamAVChatItem does not override, so only the same
        // item object is found; an off-screen cell has no holder and the method returns null.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(data.indexOf(item));
        return holder instanceof ItemHolder ? ((ItemHolder) holder).surface : null;
    }

    public void updateVolumeBar(TeamAVChatItem item) {
        // Sets only the bar of the cell on screen; an off-screen cell picks up item.volume the
        // next time it is bound.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(data.indexOf(item));
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).volumeBar.setProgress(item.volume);
        }
    }
}
