/*
 * Drives a RecyclerView of doctors that can be picked, plus footer rows (loading, end, error)
 * chosen by each DoctorInfo's item type. The listener passed in is also cast to Context and to
 * AddParticipateDoctorExpertAdapter.OnLoadMoreListener, so one object must fill all three roles. A
 * scroll listener calls onLoadMore when the user scrolls down near the last row while canLoadMore
 * is true. Tapping an unselected expert row switches its marker to the selected image and reports
 * the doctor and position through onAddSuccess.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.List;

public class NanJingSynergismExpertAdapter extends RecyclerView.Adapter {
    private OnAddSuccessListener listener;
    private AddParticipateDoctorExpertAdapter.OnLoadMoreListener onLoadMoreListener;
    public List<DoctorInfo> mDoctors;
    private Context mContext;
    private LinearLayoutManager manager;
    /**
     * Refreshed on every scroll event from the layout manager and used only for the load-more
     * test.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * 是否可以加载更多
     */
    private boolean canLoadMore = true;
    /**
     * With a threshold of 1 and 20 items, load-more fires once the last visible position reaches
     * 19, since 20 <= 19 + 1.
     */
    private int visibleThreshold = 1;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public boolean isCanLoadMore() {
        return canLoadMore;
    }


    /**
     * The RecyclerView must already have a LinearLayoutManager set, because the manager is cast
     * and stored here. A listener that is not also a Context and an OnLoadMoreListener throws
     * ClassCastException in this constructor.
     */
    public NanJingSynergismExpertAdapter(OnAddSuccessListener listener, List<DoctorInfo> mDoctors, RecyclerView recyclerView) {
        this.listener = listener;
        this.mDoctors = mDoctors;
        mContext = (Context) listener;
        onLoadMoreListener = (AddParticipateDoctorExpertAdapter.OnLoadMoreListener) listener;
        manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = manager.findLastVisibleItemPosition();
                totalItemCount = manager.getItemCount();

                // Only downward scrolls (dy > 0) are checked. onLoadMore fires on each such event
                // while the condition holds, until setCanLoadMore(false) turns it off.
                if (dy > 0) {
                    //上滑
                    if (canLoadMore && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Turns the scroll-triggered onLoadMore calls on or off.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void refreshData(List<DoctorInfo> mDoctors) {
        this.mDoctors = mDoctors;
        notifyDataSetChanged();
    }

    /**
     * View type codes that must match the values returned by DoctorInfo.getItemType.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    public static final int END = 2;
    public static final int ERROR = 3;

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the data item itself, so footer rows live in mDoctors as
        // DoctorInfo entries alongside the doctors.
        return mDoctors.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        // Each type inflates its own layout: expert rows use item_synergism_experts, and the other
        // three use the load-more footer layouts.
        switch (viewType) {
            case ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_synergism_experts, parent, false);
                holder = new ExpertViewHolder(view);
                break;
            case LOADING:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_loading_view, parent, false);
                holder = new LoadingViewHolder(view);
                break;
            case END:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_the_end_view, parent, false);
                holder = new EndViewHolder(view);
                break;
            case ERROR:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_error_view, parent, false);
                holder = new ErrorViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * 上拉加载更多的view
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {
        public ErrorViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EndViewHolder extends RecyclerView.ViewHolder {
        public EndViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the views of an expert row so onBindViewHolder does not look them up again.
     */
    class ExpertViewHolder extends RecyclerView.ViewHolder {
        ImageView item_img;
        TextView tv_doctor_name;
        ImageView avatar;
        TextView doctordepartment;
        TextView hospital;

        public ExpertViewHolder(View itemView) {
            super(itemView);
            item_img = itemView.findViewById(R.id.item_img);
            tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name);
            avatar = itemView.findViewById(R.id.civ_doctor_avatar);
            doctordepartment = itemView.findViewById(R.id.tv_doctor_department);
            hospital = itemView.findViewById(R.id.tv_hospital);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only expert rows take data; the loading, end and error footers show their layouts
        // unchanged.
        if (holder instanceof ExpertViewHolder) {
            ExpertViewHolder mviewHolder = (ExpertViewHolder) holder;
            DoctorInfo doctorInfo = mDoctors.get(position);
            imageLoader.displayImage(doctorInfo.getAvatarUrl(), mviewHolder.avatar, options);
            mviewHolder.tv_doctor_name.setText(doctorInfo.getTrueName());
            mviewHolder.doctordepartment.setText(doctorInfo.getDepartmentName());
            mviewHolder.hospital.setText(doctorInfo.getHospitalName());

            // An isSelected value of 1 shows the selected marker, and any other value shows the
            // unselected one.
            if (doctorInfo.getIsSelected() == 1) {
                mviewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
            } else {
                mviewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
            }

            // A new listener is attached on each bind, holding this bind's item, position and
            // holder.
            mviewHolder.itemView.setOnClickListener(new myClickListener(doctorInfo, position, mviewHolder));
        }
    }


    /**
     * Keeps the item, adapter position and holder that were current when the row was bound.
     */
    class myClickListener implements View.OnClickListener {
        private DoctorInfo mDoctorInfo;
        private int pos;
        private ExpertViewHolder mviewHolder;

        public myClickListener(DoctorInfo mDoctorInfo, int pos, ExpertViewHolder mviewHolder) {
            this.mDoctorInfo = mDoctorInfo;
            this.pos = pos;
            this.mviewHolder = mviewHolder;
        }

        @Override
        public void onClick(View v) {
            // Already-selected doctors are ignored. The item's isSelected flag is left unchanged
            // here: the image switches at once and the listener is told. A later rebind redraws
            // the marker from getIsSelected.
            if (mDoctorInfo.getIsSelected() != 1) {
                mviewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                listener.onAddSuccess(mDoctorInfo, pos);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return mDoctors == null ? 0 : mDoctors.size();
    }

    public interface OnAddSuccessListener {
        void onAddSuccess(DoctorInfo doctor, int position);

        void onReduceSuccess(DoctorInfo doctor, int position);
    }
}
