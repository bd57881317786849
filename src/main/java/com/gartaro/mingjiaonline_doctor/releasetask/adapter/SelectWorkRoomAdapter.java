/*
 * Feeds a RecyclerView of work groups and pages in more as the user scrolls. Each GroupJobBean's
 * own item type picks the row kind: a group row, a loading footer or an end footer. Footers
 * therefore appear only where entries of those types sit in the list. The constructor attaches a
 * scroll listener to the given RecyclerView. When a downward scroll brings the last item within
 * visibleThreshold while canLoadMore is true, the listener calls onLoadMore. Group rows show an
 * avatar loaded with Glide, the name with member count, creator details and an added or add state.
 * Clicks report the clicked view and adapter position through OnGroupItemClickListener.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;

import java.util.List;

public class SelectWorkRoomAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Refreshed on every scroll event and read only in the load-more check.
     */
    private int lastVisibleItem;

    private int totalItemCount;
    /**
     * With a threshold of 1, loading fires once the last item is visible. For example, with 20
     * items and last visible position 19, 20 <= 19 + 1 holds.
     */
    private int visibleThreshold = 1;

    private RecyclerView recyclerView;

    List<GroupJobBean> datas;
    private Context mContext;
    private OnGroupItemClickListener onGroupItemClickListener;

    /**
     * These view types must match the values that GroupJobBean.getItemType returns, since
     * getItemViewType passes them straight through.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    public static final int END = 2;
    //是否允许加载更多
    private boolean canLoadMore;

    public SelectWorkRoomAdapter(Context context, List<GroupJobBean>  datas, final OnLoadMoreListener onLoadMoreListener, RecyclerView recyclerView) {
        this.datas = datas;
        this.mContext = context;

        this.recyclerView = recyclerView;
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built,
        // because it is cast and captured once here.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                totalItemCount = linearLayoutManager.getItemCount();
                // Requiring dy > 0 limits loading to forward scrolling. Layout passes that report
                // dy 0 do not trigger it.
                if (dy > 0 //向下滚动
                        && canLoadMore
                        && totalItemCount <= (lastVisibleItem + visibleThreshold)
                        ) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case END:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_the_end_view, parent, false);
                viewHolder = new EndViewHolder(view);
                break;
            case LOADING:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_loading_view, parent, false);
                viewHolder = new LoadingViewHolder(view);
                break;
            case ITEM:
                view= LayoutInflater.from(mContext).inflate(R.layout.item_select_workroom, parent, false);
                viewHolder= new ExpertViewHolder(view);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only group rows are bound. The loading and end footers are static layouts with nothing
        // to fill.
        if (holder instanceof  ExpertViewHolder){
            GroupJobBean groupJob =  datas.get(position);
            Glide.with(mContext)
                    .load(groupJob.getGroupAvatar())
                    .into(((ExpertViewHolder) holder).avatar);
            // A non-empty name gets the member count and the person string appended, so "G" with 3
            // members shows "G  (3" plus that string and ")". An empty name clears the text and
            // leaves the members unread.
            if (!TextUtils.isEmpty(groupJob.getGroupName())){
                ((ExpertViewHolder) holder).tv_workroom_name.setText(groupJob.getGroupName()+"  ("+groupJob.getMembers().size()+mContext.getString(R.string.person)+")");
            }else {
                ((ExpertViewHolder) holder).tv_workroom_name.setText("");
            }

           ((ExpertViewHolder) holder).hospital.setText(groupJob.getGroupHospital());
            ((ExpertViewHolder) holder).tv_creater.setText(groupJob.getGroupCreatorName());
            ((ExpertViewHolder) holder).tv_time.setText(groupJob.getGroupCreateDate());
            ((ExpertViewHolder) holder).tv_keshi.setText(groupJob.getCreatorDoctorInfo().getOfficer());
            ((ExpertViewHolder) holder).tv_zhiwu.setText(groupJob.getCreatorDoctorInfo().getDepartmentName());
            // Both branches set the label and the icon visibility, so a recycled row never keeps
            // the previous group's add state.
            if (groupJob.isAdd()){
                ((ExpertViewHolder) holder).tv_add_str.setText(R.string.added);
                ((ExpertViewHolder) holder).add.setVisibility(View.GONE);
            }else {
                ((ExpertViewHolder) holder).tv_add_str.setText(R.string.add);
                ((ExpertViewHolder) holder).add.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnGroupItemClickListener(OnGroupItemClickListener onGroupItemClickListener) {
        this.onGroupItemClickListener = onGroupItemClickListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The whole item and the inner rel_work_room share one click handler. The listener receives
     * the clicked view and can tell the two apart.
     */
    class ExpertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_keshi;
        TextView tv_zhiwu;
        TextView tv_add_str;
        RelativeLayout rel_work_room;
        ImageView avatar;
        TextView tv_workroom_name;
        TextView hospital;
        TextView tv_time;
        TextView tv_creater;
        View end;
        ProgressBar progressBar;
        ImageView add;
        public ExpertViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_keshi =  itemView.findViewById(R.id.tv_keshi);
            tv_zhiwu =  itemView.findViewById(R.id.tv_zhiwu);
            tv_add_str =  itemView.findViewById(R.id.tv_add_str);
            rel_work_room = (RelativeLayout) itemView.findViewById(R.id.rel_work_room);
            avatar= itemView.findViewById(R.id.civ_doctor_avatar);
            tv_workroom_name = itemView.findViewById(R.id.tv_workroom_name);
            hospital = itemView.findViewById(R.id.tv_hospital);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_creater = itemView.findViewById(R.id.tv_creater);
            end= itemView.findViewById(R.id.end);
            progressBar= itemView.findViewById(R.id.progressbar);
            add= itemView.findViewById(R.id.iv_add_work_room);
            rel_work_room.setOnClickListener(this);
        }

        /**
         * getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item is clicked while
         * its position is pending a layout update.
         */
        @Override
        public void onClick(View v) {
            onGroupItemClickListener.onGroupItemClick(v,getAdapterPosition());
        }
    }
    /**
     * 结束的ViewHolder
     */
    class EndViewHolder extends RecyclerView.ViewHolder {

        public EndViewHolder(final View itemView) {
            super(itemView);

        }
    }

    /**
     * 加载ViewHolder
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(final View itemView) {
            super(itemView);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnGroupItemClickListener {
        void onGroupItemClick(View v,int position);
    }

}
