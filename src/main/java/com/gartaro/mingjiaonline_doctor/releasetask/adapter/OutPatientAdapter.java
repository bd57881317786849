/*
 * Shows a paged list of doctors in a RecyclerView, with one layout per DoctorInfo item type: a
 * doctor row, or a loading, end or error footer. The constructor hooks a scroll listener onto the
 * list's LinearLayoutManager that asks the host for the next page. The host swaps in new data
 * through refreshData. Tapping a doctor row reports the doctor and its bind-time position back to
 * the host through OnAddSuccessListener, choosing the add or reduce callback from the row's
 * selection flag.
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

public class OutPatientAdapter extends RecyclerView.Adapter {
	/**
	 * Row view types; getItemViewType returns DoctorInfo.getItemType() directly, so each item's
	 * type must equal one of these four constants.
	 */
	public static final int ITEM = 0;
	public static final int LOADING = 1;
	public static final int END = 2;
	public static final int ERROR = 3;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LinearLayoutManager manager;
	private Context mContext;
	private AddParticipateDoctorExpertAdapter.OnLoadMoreListener onLoadMoreListener;
	private  OnAddSuccessListener listener;
	// 是否允许上拉加载更多
	private boolean canLoadMore = true;
	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	/**
	 * Passing false stops the scroll listener from calling onLoadMore until it is set true again.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}
	/**
	 * Backing list read by every adapter callback; a null list counts as zero rows.
	 */
	public List<DoctorInfo> mDoctors;
	
	private int lastVisibleItem; // 最后展现的item
	private int totalItemCount; // 总的数目
	private int visibleThreshold = 1; // 距离末尾还剩多少个item时触发加载

	/**
	 * The listener is cast to Context and to AddParticipateDoctorExpertAdapter.OnLoadMoreListener,
	 * so it must implement both. The RecyclerView must already have a LinearLayoutManager, or the
	 * cast on its layout manager fails here.
	 */
	public OutPatientAdapter(OnAddSuccessListener listener, List<DoctorInfo> doctors, RecyclerView recyclerView) {
		this.listener = listener;
		mDoctors = doctors;
		mContext = (Context) listener;
		onLoadMoreListener = (AddParticipateDoctorExpertAdapter.OnLoadMoreListener) listener;
		manager = (LinearLayoutManager) recyclerView.getLayoutManager();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Runs on every scroll event, so onLoadMore can be called repeatedly while the
				// condition holds. Example with 20 items and threshold 1: last visible position 19
				// gives 20 <= 20 and triggers; position 18 gives 20 <= 19 and does not. Only
				// downward scrolls (dy > 0) count.
				lastVisibleItem = manager.findLastVisibleItemPosition();
				totalItemCount = manager.getItemCount();
				// 上拉加载
				if (dy > 0 && canLoadMore && totalItemCount <= lastVisibleItem + visibleThreshold) {
					onLoadMoreListener.onLoadMore();
				}
			}
		});

		// Initialises the shared ImageLoader singleton with a default configuration. Empty or
		// failed avatar URLs fall back to default_avatar, and images are cached in memory and on
		// disk.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)          // 加载中显示图片
				.showImageForEmptyUri(R.drawable.default_avatar) // 链接为空显示图片
				.showImageOnFail(R.drawable.default_avatar)      // 加载错误显示图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	
	/**
	 * Keeps the passed list reference rather than a copy, then redraws every row.
	 */
	public void refreshData(List<DoctorInfo> doctors){
		mDoctors =doctors;
		notifyDataSetChanged();
	}
	

	@Override
	public int getItemViewType(int position) {
		return mDoctors.get(position).getItemType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view;
		// Any type other than the four constants leaves holder null.
		switch (viewType) {
			case ITEM:
				view = LayoutInflater.from(mContext).inflate(R.layout.item_outpatient_doctor, parent, false);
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
		}
		
		return holder;
	}

	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer rows use static layouts, so only doctor rows need binding.
		if (holder instanceof ExpertViewHolder) {
			
			ExpertViewHolder mviewHolder = (ExpertViewHolder) holder;
			DoctorInfo doctorInfo = mDoctors.get(position);
	
			imageLoader.displayImage(doctorInfo.getAvatarUrl(), mviewHolder.avatar, options);
			mviewHolder.tv_doctor_name.setText(doctorInfo.getTrueName());
			mviewHolder.doctordepartment.setText(doctorInfo.getOutpatient());
			mviewHolder.tv_status.setText(doctorInfo.getStatusData());
			
			// An isSelected value of 1 shows the selected icon; any other value shows the
			// unselected one.
			if (doctorInfo.getIsSelected() == 1) {
				mviewHolder.item_img.setBackgroundResource(R.drawable.mdt_hasselect_icon);
			} else {
				mviewHolder.item_img.setBackgroundResource(R.drawable.mdt_select_icon);
			}
			// getStatus() must not be null here, since equals is called on it.
			if(doctorInfo.getStatus().equals("2")){//2：繁忙；1：空闲；如果医生繁忙，则状态箭头隐藏，不准点击
				mviewHolder.item_img.setVisibility(View.GONE);
				mviewHolder.tv_status.setBackgroundResource(R.drawable.busy_icon);
			}else {
				mviewHolder.item_img.setVisibility(View.VISIBLE);
				mviewHolder.tv_status.setBackgroundResource(R.drawable.free_icon);
			}
			// A new listener is made on each bind and captures the row's position at that moment.
			mviewHolder.itemView.setOnClickListener(new myClickListener( doctorInfo, position,   mviewHolder));
		}
	}
	
	
	/**
	 * Holds the doctor, the bind-time position and the holder, so a tap can update the row icon
	 * and notify the host.
	 */
	class myClickListener implements View.OnClickListener {
		  private   DoctorInfo mDoctorInfo ;
		  private int pos ;
		  private   ExpertViewHolder mviewHolder;
		  public   myClickListener(DoctorInfo doctorInfo, int position, ExpertViewHolder holder){
			  this.mDoctorInfo =doctorInfo;
			  this.pos = position ;
			  this.mviewHolder= holder;

		  }


		@Override
		public void onClick(View v) {
			// The branch follows the flag's current value. A selected doctor (1) keeps the
			// selected icon and goes to onReduceSuccess; otherwise the unselected icon is set and
			// onAddSuccess is called. The flag itself is not changed here.
			if (mDoctorInfo.getIsSelected() == 1) {
				mviewHolder.item_img.setBackgroundResource(R.drawable.mdt_hasselect_icon);
				listener.onReduceSuccess(mDoctorInfo,pos);

			} else {
				mviewHolder.item_img.setBackgroundResource(R.drawable.mdt_select_icon);
				listener.onAddSuccess(mDoctorInfo,pos);
			}
		}
	}
	
	
	@Override
	public int getItemCount() {
		return mDoctors == null ? 0 : mDoctors.size();
	}
	
	
	/**
	 * Views of a doctor row; item_img is the selection icon that busy doctors hide.
	 */
	class ExpertViewHolder extends RecyclerView.ViewHolder{
		ImageView avatar;
		ImageView item_img;
		
		TextView tv_doctor_name,tv_status, doctordepartment;
		public ExpertViewHolder(View itemView) {
			super(itemView);
			item_img = itemView.findViewById(R.id.item_img);
			tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name);
			avatar = itemView.findViewById(R.id.civ_doctor_avatar);
			doctordepartment = itemView.findViewById(R.id.tv_doctor_department);
			tv_status= itemView.findViewById(R.id.tv_status);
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
	 * Implemented by the host passed to the constructor. Both callbacks receive the tapped doctor
	 * and its bind-time position.
	 */
	public interface OnAddSuccessListener {

		void onAddSuccess(DoctorInfo doctorInfo, int selectedPosition);
		void onReduceSuccess(DoctorInfo doctorInfo, int selectedPosition) ;

	}
}
