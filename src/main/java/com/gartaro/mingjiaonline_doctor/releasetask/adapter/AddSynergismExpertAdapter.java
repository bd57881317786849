/*
 * Binds a paged RecyclerView list of DoctorInfo rows, each showing avatar, name, department and
 * hospital with a selection icon, plus loading, end and error footer rows chosen by each item's
 * type. The constructor wires a scroll listener that asks the host to load more near the bottom,
 * and sets up the avatar loader. Selection state comes from each DoctorInfo, from the static
 * hasSelectDoctor list of RemoteEditDoctorAndExpertListsActivityForFuYou and from
 * disableItemFilter. Taps toggle the icon and report to OnAddSuccessListener. When mComefrom is
 * "28", icons are hidden and a tap opens YuYueHuiZhenActivity2 instead.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivityForFuYou;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.main.activity.YuYueHuiZhenActivity2;

import java.util.List;

public class AddSynergismExpertAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Public, and replaced wholesale by refreshData; it holds expert rows and footer rows alike,
     * told apart only by getItemType.
     */
    public List<DoctorInfo> mDoctors;
    private OnAddSuccessListener listener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Compared against "28" in both binding and clicks; any other value, null included, selects
     * the checkbox mode.
     */
    private String mComefrom;
    /**
     * Used only as the "appel" extra for YuYueHuiZhenActivity2 in "28" mode.
     */
    private String mAppel;
    /**
     * Accids drawn with the grey icon and ignored on tap; null means no item is disabled. The list
     * is held by reference, so later changes to it show only after rows are rebound.
     */
    private List<String> disableItemFilter;

    //======RecyclerView加载更多所需添加变量========
    private LinearLayoutManager manager;
    /**
     * Gates the scroll callback; while true, every downward scroll event near the bottom calls
     * onLoadMore again, so setCanLoadMore(false) is the only way to stop repeated calls.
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
     * AddParticipateDoctorExpertAdapter.OnLoadMoreListener, or the casts below throw
     * ClassCastException. The RecyclerView must already have a LinearLayoutManager; with none set,
     * manager stays null and the first scroll throws NullPointerException.
     */
    public AddSynergismExpertAdapter(OnAddSuccessListener listener, List<DoctorInfo> doctors, RecyclerView recyclerView) {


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
                // Only downward scrolls count (dy > 0). Example: 20 items with last visible
                // position 19 gives 20 <= 19 + 1, so onLoadMore fires; at position 17, 20 <= 18
                // fails.
                if (dy > 0 && canLoadMore && totalItemCount <= (lastVisibleItem + visibLeThreshold)) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // No placeholder is shown while loading; the default avatar replaces empty or failed URLs,
        // and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null) // resource or drawable
                .showImageForEmptyUri(R.drawable.default_avatar) // resource or drawable
                .showImageOnFail(R.drawable.default_avatar) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }

    /**
     * Swaps the list reference and redraws every row; passing null makes getItemCount return 0.
     */
    public void refreshData(List<DoctorInfo> docs) {
        mDoctors = docs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's getItemType must be ITEM, LOADING, END or ERROR, since onCreateViewHolder
        // creates a holder only for these four values.
        return mDoctors.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        switch (viewType) {
            case ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_synergism_experts, parent, false);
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
        // Footer holders carry no data, so only expert rows need binding.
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


            // In "28" mode the selection icon is hidden, because a tap opens YuYueHuiZhenActivity2
            // rather than selecting.
            if(TextUtils.equals("28",mComefrom)){
                mviewHolder.item_img.setVisibility(View.GONE);
            }else{
                mviewHolder.item_img.setVisibility(View.VISIBLE);
            }

            // Precedence: a doctor whose accid is in the static hasSelectDoctor list is grey;
            // otherwise one in disableItemFilter is grey; otherwise the icon follows
            // getIsSelected() == 1. A null or empty static list skips the first check via the else
            // branch.
            if (RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor!=null && RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor.size()>0){
                boolean result = false;
                for (DoctorInfo bean:RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor) {

                    //已选中的专家数据处于灰色
                    if(TextUtils.equals(bean.getAccid(),doctorInfo.getAccid())){
                        result = true;
                        break;
                    }

                }
                if(result){
                    mviewHolder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
                }else{
                    int isSelected = doctorInfo.getIsSelected();
                    boolean disabled = disableItemFilter != null && disableItemFilter.contains(doctorInfo.getAccid());

                    if(disabled){
                        mviewHolder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
                    }else{
                        if(isSelected == 1){
                            mviewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                        }else{
                            mviewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                        }
                    }
                }
            }else{
                int isSelected = doctorInfo.getIsSelected();
                boolean disabled = disableItemFilter != null && disableItemFilter.contains(doctorInfo.getAccid());

                if(disabled){
                    mviewHolder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
                }else{
                    if(isSelected == 1){
                        mviewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                    }else{
                        mviewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                    }
                }
            }


            // A new listener per bind captures this DoctorInfo, the holder and the position as it
            // was at bind time.
            mviewHolder.itemView.setOnClickListener(new myClickListener(doctorInfo, position, mviewHolder));
        }
    }

    public void setComefrom(String comefrom){
        mComefrom = comefrom;
    }
    public void setAppel(String appel){
        mAppel = appel;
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
     * the three footer layouts.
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


    /**
     * Handles taps on one expert row using the DoctorInfo, position and holder captured when it
     * was bound.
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

            // Passes the DoctorInfo as "bean" and mAppel as "appel"; no selection state changes in
            // this mode.
            if(TextUtils.equals("28",mComefrom)){
                //打开预约会诊页面
                Intent intent = new Intent(mContext,YuYueHuiZhenActivity2.class);
                intent.putExtra("bean",mDoctorInfo);
                intent.putExtra("appel",mAppel);
                mContext.startActivity(intent);
            }else{

                // Same grey rules as binding: a doctor in hasSelectDoctor or disableItemFilter
                // returns here without any callback.
                if(RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor !=null && RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor.size()>0){
                    boolean result = false;
                    for (DoctorInfo bean:RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor) {

                        //已选中的专家数据处于灰色disable状态，不可编辑
                        if(TextUtils.equals(bean.getAccid(),mDoctorInfo.getAccid())){
                            result = true;
                            break;
                        }

                    }
                    if(result){
                       return;
                    }else{
                        int isSelected = mDoctorInfo.getIsSelected();
                        boolean disabled = disableItemFilter != null && disableItemFilter.contains(mDoctorInfo.getAccid());

                        if(disabled){
                            return;
                        }else{
                            // The icon flips at once, but the adapter never writes isSelected; the
                            // next bind shows whatever the listener has stored in the DoctorInfo.
                            // Example: isSelected 1 shows un_selected_expert and calls
                            // onReduceSuccess.
                            if(isSelected == 1){
                                mviewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                                listener.onReduceSuccess(mDoctorInfo, pos);
                            }else{
                                mviewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                                listener.onAddSuccess(mDoctorInfo, pos);
                            }
                        }
                    }
                }else{
                    int isSelected = mDoctorInfo.getIsSelected();
                    boolean disabled = disableItemFilter != null && disableItemFilter.contains(mDoctorInfo.getAccid());

                    if(disabled){
                        return;
                    }else{
                        if(isSelected == 1){
                            mviewHolder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                            listener.onReduceSuccess(mDoctorInfo, pos);
                        }else{
                            mviewHolder.item_img.setBackgroundResource(R.drawable.selected_expert);
                            listener.onAddSuccess(mDoctorInfo, pos);
                        }
                    }
                }

            }

        }
    }



    /**
     * Implemented by the host, which the constructor also casts to Context and to the load-more
     * listener; the position argument is the adapter position from bind time.
     */
    public interface OnAddSuccessListener {
        public void onAddSuccess(DoctorInfo doctor, int positon);

        public void onReduceSuccess(DoctorInfo doctor, int position);
    }

}
