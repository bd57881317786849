/*
 * Binds a paged RecyclerView list of DoctorInfo rows with avatar, name, department, hospital and a
 * selection icon, plus loading, end and error footer rows picked by each item's type. A scroll
 * listener set up in the constructor asks the host to load more when the last row comes into view
 * while scrolling down. The icon is grey for accids in disableItemFilter and otherwise follows
 * getIsSelected(). Every tap on an expert row, whatever its state, goes to
 * OnAddSuccessListener.onAddSuccess, and the adapter changes no icon or flag on tap.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.List;

public class AddSynergismExpertAdapter2 extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Public, and replaced by refreshData; it holds expert and footer rows, told apart by
     * getItemType.
     */
    public List<DoctorInfo> mDoctors;
    private OnAddSuccessListener listener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Accids shown with the grey icon; null means none. Held by reference, so changes show only
     * after rebinding.
     */
    private List<String> disableItemFilter;

    //======RecyclerView加载更多所需添加变量========
    private LinearLayoutManager manager;
    /**
     * While true, each downward scroll event near the bottom calls onLoadMore again;
     * setCanLoadMore(false) stops further calls.
     */
    private boolean canLoadMore = true;
    private int lastVisibleItem, totalItemCount;
    private int visibLeThreshold = 1;//当剩下一行时，自动加载更多
    private AddParticipateDoctorExpertAdapter.OnLoadMoreListener onLoadMoreListener;
    public boolean isCanLoadMore() {
        return canLoadMore;
    }
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * The listener must be a Context that also implements
     * AddParticipateDoctorExpertAdapter.OnLoadMoreListener, and the RecyclerView must already have
     * a LinearLayoutManager, or the casts or the first scroll fail.
     */
    public AddSynergismExpertAdapter2(OnAddSuccessListener listener, List<DoctorInfo> doctors, RecyclerView recyclerView) {


        this.listener = listener;
        mDoctors = doctors;
        mContext = (Context) listener;

        onLoadMoreListener = (AddParticipateDoctorExpertAdapter.OnLoadMoreListener) listener;
        manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //此处添加加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = manager.findLastVisibleItemPosition();
                totalItemCount = manager.getItemCount();
                // Example: 10 items with last visible position 9 gives 10 <= 9 + 1, so onLoadMore
                // fires on a downward scroll; upward scrolls (dy <= 0) never trigger it.
                if (dy > 0 && canLoadMore && totalItemCount <= (lastVisibleItem + visibLeThreshold)) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // No loading placeholder; the default avatar covers empty or failed URLs, with memory and
        // disk caching.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null) // resource or drawable
                .showImageForEmptyUri(R.drawable.default_avatar) // resource or drawable
                .showImageOnFail(R.drawable.default_avatar) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }

    /**
     * Swaps the list reference and redraws all rows; null makes getItemCount return 0.
     */
    public void refreshData(List<DoctorInfo> docs) {
        mDoctors = docs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's getItemType must be one of ITEM, LOADING, END or ERROR, since only those
        // values create a holder.
        return mDoctors.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_synergism_experts2, parent, false);
                holder = new ExpertViewHolder(itemView);
                break;
            case LOADING:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_loading_view, parent, false);
                holder = new LoadingViewHolder(itemView);
                break;
            case END:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_the_end_view, parent, false);
                holder = new EndViewHolder(itemView);
                break;
            case ERROR:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_error_view, parent, false);
                holder = new ErrorViewHolder(itemView);
                break;

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders carry no data, so only expert rows are bound.
        if (holder instanceof ExpertViewHolder) {
            final ExpertViewHolder mviewHolder =
                    (ExpertViewHolder) holder;
            DoctorInfo doctorInfo = mDoctors.get(position);
            imageLoader.displayImage(doctorInfo.getAvatarUrl(),mviewHolder.avatar, options);
            String name = doctorInfo.getTrueName();
            String doctordepart = doctorInfo.getDepartmentName();
            mviewHolder.tv_doctor_name.setText(name);
            mviewHolder.doctordepartment.setText(doctordepart);
            mviewHolder.hospital.setText(doctorInfo.getHospitalName());

            int isSelected = doctorInfo.getIsSelected();
            boolean disabled = disableItemFilter != null && disableItemFilter.contains(doctorInfo.getAccid());

            // The disable list wins over the selection flag: a disabled doctor shows grey even
            // when isSelected is 1.
            if(disabled){
                mviewHolder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
            }else{
                if(isSelected == 1){
                    mviewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                }else{
                    mviewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                }
            }


            // A new listener per bind captures this DoctorInfo, the holder and the position at
            // bind time.
            mviewHolder.itemView.setOnClickListener(new myClickListener(doctorInfo, position, mviewHolder));
        }
    }

    public void setDisableAccids(List<String> accids) {
        this.disableItemFilter = accids;
    }



    class ExpertViewHolder extends RecyclerView.ViewHolder {

        ImageView item_img;
        TextView tv_doctor_name;
        ImageView avatar;
        TextView doctordepartment;
        TextView hospital;


        public ExpertViewHolder(View itemView) {
            super(itemView);

            item_img = (ImageView) itemView.findViewById(R.id.item_img);
            tv_doctor_name = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            avatar = (ImageView) itemView.findViewById(R.id.civ_doctor_avatar);
            doctordepartment = (TextView) itemView.findViewById(R.id.tv_doctor_department);
            hospital = (TextView) itemView.findViewById(R.id.tv_hospital);

        }
    }

//======================加载更多===========================================================


    public static final int ITEM = 0;
    /**
     * ITEM to ERROR (0 to 3) are the values getItemType must return; LOADING, END and ERROR pick
     * the footer layouts.
     */
    public static final int LOADING = 1;
    public static final int END = 2;
    public static final int ERROR = 3;

    //显示加载时予以提示
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    //加载结束
    class EndViewHolder extends RecyclerView.ViewHolder {

        public EndViewHolder(View itemView) {
            super(itemView);
        }
    }

    //加载错误
    class ErrorViewHolder extends RecyclerView.ViewHolder {

        public ErrorViewHolder(View itemView) {
            super(itemView);
        }

    }





    @Override
    public int getItemCount() {
        // Counts footer rows as well as doctors; a null list shows nothing.
        return mDoctors == null ? 0 : mDoctors.size();
    }


    /**不在adapter里面处理点击逻辑
     *
     */
    class myClickListener implements View.OnClickListener {

        private DoctorInfo mDoctorInfo;
        private int pos;
        private ExpertViewHolder mviewHolder;

        public myClickListener(DoctorInfo doctorInfo, int pos, ExpertViewHolder mviewHolder) {
            mDoctorInfo = doctorInfo;
            this.pos = pos;
            this.mviewHolder = mviewHolder;
        }

        @Override
        public void onClick(View v) {

            int isSelected = mDoctorInfo.getIsSelected();
            boolean disabled = disableItemFilter != null && disableItemFilter.contains(mDoctorInfo.getAccid());

            // Called for disabled and selected rows alike, with no icon change here, so any
            // toggling or refusal happens in the listener.
            listener.onAddSuccess(mDoctorInfo, pos);
        }
    }



    /**
     * Implemented by the host, which the constructor also casts to Context and to the load-more
     * listener; this adapter calls only onAddSuccess.
     */
    public interface OnAddSuccessListener {
        public void onAddSuccess(DoctorInfo doctor, int positon);

        public void onReduceSuccess(DoctorInfo doctor, int position);
    }

}
