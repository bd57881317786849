/*
 * Lists suggested experts to add, with paged loading driven by scrolling. Each DoctorInfo gives
 * its own view type, so footer states (loading, end, error) are entries in the same list as the
 * expert rows. A scroll listener on the given RecyclerView asks the caller for the next page when
 * the user scrolls down near the end while canLoadMore is true. Tapping an expert row's clickable
 * area hands that doctor to the caller unless it is marked in progress. The one listener object
 * must also be a Context and an OnLoadMoreListener.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.List;

public class AddParticipateExpertAdapter extends RecyclerView.Adapter {

    public List<DoctorInfo> mDoctors;
    private Context mContext;
    private LinearLayoutManager manager;
    private OnAddSuccessListener listener;
    private AddParticipateDoctorExpertAdapter.OnLoadMoreListener onLoadMoreListener;
    /**
     * Codes that DoctorInfo.getItemType() must return; any other value makes onCreateViewHolder
     * return null.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    public static final int END = 2;
    public static final int ERROR = 3;

    /**
     * Checked by the scroll listener before every load-more call; the caller turns it off and on.
     */
    private boolean canLoadMore = true;
    private int visibleThreshold = 1; //提前1条加载
    private int lastVisibleItem;
    private int totalItemCount;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * The listener is cast to Context and OnLoadMoreListener, so one that lacks either fails here;
     * the RecyclerView must already hold a LinearLayoutManager.
     */
    public AddParticipateExpertAdapter(OnAddSuccessListener listener, List<DoctorInfo> list, RecyclerView recyclerView) {
        this.listener = listener;
        mDoctors = list;
        this.mContext = (Context) listener;
        this.onLoadMoreListener = (AddParticipateDoctorExpertAdapter.OnLoadMoreListener) listener;
        manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = manager.findLastVisibleItemPosition();
                totalItemCount = manager.getItemCount();
                // Only downward scrolls can trigger loading; upward scrolls and dy of 0 do not.
                if (dy > 0) {
                    // With 20 items, last visible index 19 gives 20 <= 20 and loads; index 18
                    // gives 20 <= 19 and does not. Each qualifying scroll event calls onLoadMore
                    // again while canLoadMore stays true.
                    if (canLoadMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
        imageLoader = ImageLoader.getInstance();
        // Same singleton init as the other adapter; only the first configuration takes effect.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // Same avatar behaviour as the participant list: blank while loading, default avatar on
        // empty or failed URL.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        // Footer rows are DoctorInfo entries too, so the type comes from the data rather than the
        // position.
        return mDoctors.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_suggestion_experts, parent, false);
                viewHolder = new ExpertViewHolder(itemView);
                break;
            case LOADING:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_loading_view, parent, false);
                viewHolder = new LoadingViewHolder(itemView);
                break;
            case END:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_the_end_view, parent, false);
                viewHolder = new EndViewHolder(itemView);
                break;
            case ERROR:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_error_view, parent, false);
                viewHolder = new ErrorViewHolder(itemView);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading, end and error footers have no data to bind.
        if (holder instanceof ExpertViewHolder) {
            ExpertViewHolder expertViewHolder = (ExpertViewHolder) holder;
            DoctorInfo bean = mDoctors.get(position);
            imageLoader.displayImage(bean.getAvatarUrl(), expertViewHolder.avatar, options);
            // Name and department are joined by a space here, unlike the hyphen in the participant
            // list.
            expertViewHolder.doctordepartment.setText(bean.getTrueName() + " " + bean.getDepartmentName());
            expertViewHolder.hospital.setText(bean.getHospitalName());
            expertViewHolder.begoodat.setText(bean.getDesc());
            // A doctor in progress shows a spinner instead of the add icon.
            if (bean.isProgress()) {
                expertViewHolder.progressBar.setVisibility(View.VISIBLE);
                expertViewHolder.add.setVisibility(View.GONE);
            } else {
                expertViewHolder.progressBar.setVisibility(View.GONE);
                expertViewHolder.add.setVisibility(View.VISIBLE);
            }

            // Reset on every bind so a recycled row reports its current doctor; taps are ignored
            // while that doctor is in progress.
            expertViewHolder.end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bean.isProgress()) {
                        listener.onAddSuccess(bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDoctors == null ? 0 : mDoctors.size();
    }

    /**
     * The click handler is set on the "end" view, not on the add icon.
     */
    class ExpertViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView doctordepartment;
        TextView hospital;
        TextView begoodat;
        ImageView add;
        ProgressBar progressBar;
        View end;

        public ExpertViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_doctor_avatar);
            doctordepartment = itemView.findViewById(R.id.tv_doctor_department);
            hospital = itemView.findViewById(R.id.tv_hospital);
            begoodat = itemView.findViewById(R.id.tv_be_goot_at);
            end = itemView.findViewById(R.id.end);
            progressBar = itemView.findViewById(R.id.progressbar);
            add = itemView.findViewById(R.id.iv_add_doctor);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EndViewHolder extends RecyclerView.ViewHolder {

        public EndViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {

        public ErrorViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called with the tapped doctor; the caller decides what adding means.
     */
    public interface OnAddSuccessListener {
        void onAddSuccess(DoctorInfo doctor);
    }
}
