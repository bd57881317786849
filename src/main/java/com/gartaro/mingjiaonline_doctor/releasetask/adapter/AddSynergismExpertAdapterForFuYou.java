/*
 * Shows a paged list of doctors in a RecyclerView, where each row carries a selection mark, and
 * footer rows show loading, end and error states. Each DoctorInfo's own item type picks its row
 * layout. A scroll listener set up in the constructor asks the host for the next page when the
 * user scrolls down near the end, but only while canLoadMore is true. A row is drawn as locked
 * (grey check) if its doctorid is in the activity's static hasSelectDoctor list or its accid is in
 * the disable list; otherwise getIsSelected decides whether it shows as selected. Tapping a row
 * that isn't locked flips its mark and reports an add or a removal to the listener, and tapping
 * the avatar opens the doctor's detail page.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivityForFuYou;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.releasetask.DoctorDescActivity;

import java.util.List;

public class AddSynergismExpertAdapterForFuYou extends RecyclerView.Adapter {
    /**
     * View type codes that onCreateViewHolder compares with DoctorInfo.getItemType(), so any
     * footer entries put in the list must carry LOADING, END or ERROR as their type.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    public static final int END = 2;
    public static final int ERROR = 3;

    private OnAddSuccessListener listener;
    public List<DoctorInfo> mDoctors;
    private Context mContext;
    /**
     * The same object as listener, cast in the constructor, so the host provides both callbacks.
     */
    private AddParticipateDoctorExpertAdapter.OnLoadMoreListener onLoadMoreListener;
    private LinearLayoutManager manager;
    /**
     * totalItemCount and lastVisibleItem are overwritten on every scroll event and are read only
     * by the load-more check.
     */
    private int totalItemCount;
    // 判断是否还有数据,防止数据加载过多的开关
    private boolean canLoadMore = true;

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    /**
     * The host switches this off when no more pages exist, which stops further onLoadMore calls;
     * switching it back on resumes paging.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    // 判断当前最后一条见的位置
    private int lastVisibleItem;
    // 预加载
    private int visibleThreshold = 1;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    private String mComefrom;
    /**
     * Accids whose rows are drawn grey and ignore taps; null means no row is disabled this way.
     */
    private List<String> disableItemFilter;


    private String mAppel;

    /**
     * The listener must also be a Context and an
     * AddParticipateDoctorExpertAdapter.OnLoadMoreListener, and recyclerView must already have a
     * LinearLayoutManager; otherwise the casts below throw ClassCastException.
     */
    public AddSynergismExpertAdapterForFuYou(OnAddSuccessListener listener, List<DoctorInfo> models, RecyclerView recyclerView) {
        this.listener = listener;
        this.mDoctors = models;
        mContext = (Context) listener;
        // 获取分页加载的回调
        onLoadMoreListener = (AddParticipateDoctorExpertAdapter.OnLoadMoreListener) listener;
        manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断当前为最后一条见的位置
                lastVisibleItem = manager
                        .findLastVisibleItemPosition();
                // 获取当前标签下显示的项数
                totalItemCount = manager.getItemCount();
                // 数据加载
                if (dy > 0 && canLoadMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Fires only on downward scrolls once the last visible position reaches the
                    // end. With 20 items and the last visible position at 19, 20 <= 19 + 1 holds
                    // and a page is requested; at 18, 20 <= 19 fails. It fires again on each later
                    // downward scroll event until canLoadMore is cleared or more items arrive.
                    onLoadMoreListener.onLoadMore();
                }

            }
        });
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with a default configuration built from the
        // host context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // Shows nothing while an avatar loads and the default avatar for an empty or failed URL,
        // and caches the images in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(null).
                showImageForEmptyUri(R.drawable.default_avatar).
                showImageOnFail(R.drawable.default_avatar).
                cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<DoctorInfo> models) {
        // Keeps a reference to the given list rather than a copy, so later edits to that list need
        // another notify call to show.
        this.mDoctors = models;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mDoctors.get(position).getItemType();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any view type other than the four constants.
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case ITEM:
                view = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.item_synergism_experts, parent, false);
                viewHolder = new ExpertViewHolder(view);
                break;

            case LOADING:
                view = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.layout_irecyclerview_load_more_footer_loading_view, parent, false);
                viewHolder = new LoadingViewHolder(view);
                break;

            case END:
                view = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.layout_irecyclerview_load_more_footer_the_end_view, parent, false);
                viewHolder = new EndViewHolder(view);
                break;

            case ERROR:
                view = LayoutInflater
                        .from(mContext)
                        .inflate(R.layout.layout_irecyclerview_load_more_footer_error_view, parent, false);
                viewHolder = new ErrorViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExpertViewHolder) {
            ExpertViewHolder viewHolder = (ExpertViewHolder) holder;
            DoctorInfo doctorBean = mDoctors.get(position);
            imageLoader.displayImage(doctorBean.getAvatarUrl(), viewHolder.avatar, options);
            viewHolder.tv_doctor_name.setText(doctorBean.getTrueName());
            viewHolder.doctordepartment.setText(doctorBean.getDepartmentName());
            viewHolder.hospital.setText(doctorBean.getHospitalName());
            // The mark is always visible; only its background changes below.
            viewHolder.item_img.setVisibility(View.VISIBLE);

            // 标记已经选择的专家
            if (RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor != null && RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor.size() > 0) {
                boolean isHas = false;
                for (DoctorInfo doctorInfo : RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor) {
                    if (TextUtils.equals(doctorInfo.getDoctorid(), doctorBean.getDoctorid())) {
                        isHas = true;
                        break;
                    }
                }

                if (isHas) {
                    viewHolder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
                } else {
                    // The order of checks is already chosen, then disabled, then isSelected. For
                    // example, a doctor with isSelected 1 whose accid is in the disable list still
                    // shows the grey check.
                    int isSelected = doctorBean.getIsSelected();
                    boolean isDisable = false;
                    if (disableItemFilter != null) {
                        if (disableItemFilter.contains(doctorBean.getAccid()))
                            isDisable = true;
                    }

                    if (isDisable) {
                        viewHolder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
                    } else {

                        if (isSelected == 1) {
                            viewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                        } else {
                            viewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                        }
                    }
                }


            } else {
                int isSelected = doctorBean.getIsSelected();
                boolean isDisable = false;
                if (disableItemFilter != null) {
                    if (disableItemFilter.contains(doctorBean.getAccid()))
                        isDisable = true;
                }

                if (isDisable) {
                    viewHolder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
                } else {

                    if (isSelected == 1) {
                        viewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                    } else {
                        viewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                    }
                }
            }


            // The listener captures this bind's position and holder, and both are renewed when
            // notifyDataSetChanged rebinds the row.
            viewHolder.itemView.setOnClickListener(new myClickListener(doctorBean, position, viewHolder));
            // The avatar has its own click handler, so a tap on it opens the detail page and does
            // not toggle the selection.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoctorDescActivity.goIntent(mContext, doctorBean);
                }
            });

        }
    }

    public void setComefrom(String from) {
        this.mComefrom = from;
    }


    public void setAppel(String appel) {
        this.mAppel = appel;
    }

    public void setDisableAccids(List<String> disableAccids) {
        this.disableItemFilter = disableAccids;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDoctors == null ? 0 : mDoctors.size();
    }

    class ExpertViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar, item_img;
        TextView tv_doctor_name, doctordepartment, hospital;

        public ExpertViewHolder(View itemView) {
            super(itemView);
            item_img = itemView.findViewById(R.id.item_img);
            tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name);
            avatar = itemView.findViewById(R.id.civ_doctor_avatar);
            doctordepartment = itemView.findViewById(R.id.tv_doctor_department);
            hospital = itemView.findViewById(R.id.tv_hospital);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class EndViewHolder extends RecyclerView.ViewHolder {

        public EndViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class ErrorViewHolder extends RecyclerView.ViewHolder {

        public ErrorViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Applies the same lock rules as onBindViewHolder, so taps on rows shown grey do nothing.
     */
    class myClickListener implements View.OnClickListener {
        private DoctorInfo mDoctorInfo;
        private int pos;
        private ExpertViewHolder mviewHolder;

        public myClickListener(DoctorInfo doctorInfo, int position, ExpertViewHolder viewHolder) {
            mDoctorInfo = doctorInfo;
            this.pos = position;
            this.mviewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            if (RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor != null && RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor.size() > 0) {
                boolean isHas = false;
                for (DoctorInfo doctorInfo : RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor) {
                    if (TextUtils.equals(doctorInfo.getDoctorid(), mDoctorInfo.getDoctorid())) {
                        isHas = true;
                        break;
                    }
                }

                if (isHas) {
                    return;
                } else {
                    int isSelected = mDoctorInfo.getIsSelected();
                    boolean isDisable = false;
                    if (disableItemFilter != null) {
                        if (disableItemFilter.contains(mDoctorInfo.getAccid()))
                            isDisable = true;
                    }

                    if (isDisable) {
                        return;
                    } else {

                        // Only the image is flipped here and the model's isSelected is left
                        // unchanged, so the row's next bind shows whatever state the listener
                        // leaves in the DoctorInfo.
                        if (isSelected == 1) {
                            mviewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                            // 减
                            listener.onReduceSuccess(mDoctorInfo, pos);
                            return;
                        } else {
                            //加
                            mviewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                            listener.onAddSuccess(mDoctorInfo, pos);
                            return;
                        }
                    }
                }
            } else {


                int isSelected = mDoctorInfo.getIsSelected();
                boolean isDisable = false;
                if (disableItemFilter != null) {
                    if (disableItemFilter.contains(mDoctorInfo.getAccid()))
                        isDisable = true;
                }

                if (isDisable) {
                    return;
                } else {

                    if (isSelected == 1) {
                        mviewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                        // 减
                        listener.onReduceSuccess(mDoctorInfo, pos);
                        return;
                    } else {
                        //加
                        mviewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                        listener.onAddSuccess(mDoctorInfo, pos);
                        return;
                    }
                }
            }


        }
    }

    /**
     * Called only for rows that aren't locked, with the tapped doctor and the position captured at
     * bind time.
     */
    public interface OnAddSuccessListener {
        /**
         * 添加成功
         */
        void onAddSuccess(DoctorInfo doctorInfo, int pos);

        /**
         * 取消添加
         */
        void onReduceSuccess(DoctorInfo doctorInfo, int pos);
    }
}
