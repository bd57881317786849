/*
 * Shows the doctors already chosen to take part, one row each with avatar, "name-department" and
 * the doctor's duty codes turned into "、"-joined labels, plus a loading footer for null entries.
 * Tapping a row's remove icon marks that doctor in progress, which swaps the icon for a spinner,
 * and posts a message to a handler one second later. The handler then clears the flag and passes
 * the doctor to the activity's delete callback. It then drops the row and reports an empty list to
 * the activity. A single shared flag lets only one removal be pending at a time, and the list is
 * the caller's own, edited in place.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.releasetask.ParticipateDoctorActivity;

import java.util.List;

public class AddParticipateDoctorExpertAdapter extends RecyclerView.Adapter {

    /**
     * Static, so every instance shares it and each new adapter replaces it with the list it was
     * given; removal and add() change that list directly.
     */
    public static List<DoctorInfo> mDoctors;
    /**
     * The same activity also serves as the empty listener and the delete listener, so it must
     * implement both interfaces.
     */
    private ParticipateDoctorActivity mContext;
    private OnEmptyListener mListener;
    private ParticipatedDoctorExpertAdapter.OnDoctorDeleteListener onDoctorDeleteListener;
    private final int ITEM = 0;
    private final int LOADING = 1;
    /**
     * Only read and written through the accessors below; nothing in this adapter's binding
     * consults it.
     */
    private boolean loading;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public AddParticipateDoctorExpertAdapter(ParticipateDoctorActivity context, List<DoctorInfo> list) {
        this.mListener = context;
        mDoctors = list;
        onDoctorDeleteListener = context;
        this.mContext = context;
        initHandler();

        imageLoader = ImageLoader.getInstance();
        // Both adapters call init on the same ImageLoader singleton; the library keeps the first
        // configuration and ignores later init calls.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // Shows a blank while loading and the default avatar when the URL is empty or fails,
        // caching each image in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * True from a remove tap until the handler finishes, across all rows, so a second tap on any
     * row is ignored meanwhile.
     */
    private boolean isProgress;
    private Handler mHandler;

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that builds the adapter, so
        // handleMessage runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message code is the row index taken at tap time, not a doctor id; tapping
                // the third row posts what=2, and a second later index 2 is removed.
                int position = msg.what;
                DoctorInfo bean = mDoctors.get(position);
                bean.setProgress(false);
                isProgress = false;
                // The activity gets the doctor before it leaves the list.
                onDoctorDeleteListener.onDoctorDelete(bean);
                mDoctors.remove(position);
                notifyDataSetChanged();
                // Fires after the last row goes, e.g. size 1 becomes 0.
                if (mDoctors.size() == 0) {
                    mListener.onEmpty();
                }
            }
        };
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer; any real doctor is a normal row.
        return mDoctors.get(position) != null ? ITEM : LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than ITEM or LOADING, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case ITEM:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_add_participate_doctor_expert, parent, false);
                viewHolder = new MyViewHolder(itemView);
                break;
            case LOADING:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_loading_view, parent, false);
                viewHolder = new LoadingViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading footers have nothing to bind.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            DoctorInfo bean = mDoctors.get(position);
            imageLoader.displayImage(bean.getAvatarUrl(), myViewHolder.avatar, options);
            myViewHolder.doctorDepartment.setText(bean.getTrueName() + "-" + bean.getDepartmentName());
            List<Integer> duties = bean.getEffect();
            // Cleared first so a recycled view does not keep the previous doctor's duties when
            // this one has none.
            myViewHolder.effectContent.setText("");
            if (duties != null && duties.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (Integer duty : duties) {
                    // Codes 1 to 4 map to labels and any other code is skipped; [1, 3] gives
                    // "duty1、duty3a、" before trimming.
                    switch (duty) {
                        case 1:
                            builder.append(mContext.getResources().getString(R.string.doctor_duty1));
                            builder.append("、");
                            break;
                        case 2:
                            builder.append(mContext.getResources().getString(R.string.doctor_duty2));
                            builder.append("、");
                            break;
                        case 3:
                            builder.append(mContext.getResources().getString(R.string.doctor_duty3a));
                            builder.append("、");
                            break;
                        case 4:
                            builder.append(mContext.getResources().getString(R.string.doctor_duty4));
                            builder.append("、");
                            break;
                    }
                }
                // Drops the trailing "、"; the builder stays empty when every code was unknown.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                myViewHolder.effectContent.setText(builder.toString());
            }
            // The divider is hidden only under the last row.
            if (position == mDoctors.size() - 1) {
                myViewHolder.divider.setVisibility(View.GONE);
            } else {
                myViewHolder.divider.setVisibility(View.VISIBLE);
            }
            // A pending removal shows the spinner in place of the remove icon.
            if (bean.isProgress()) {
                myViewHolder.progressBar.setVisibility(View.VISIBLE);
                myViewHolder.remove.setVisibility(View.GONE);
            } else {
                myViewHolder.progressBar.setVisibility(View.GONE);
                myViewHolder.remove.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDoctors == null ? 0 : mDoctors.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatar;
        ImageView remove;
        TextView effectContent;
        TextView doctorDepartment;
        ProgressBar progressBar;

        View divider;

        MyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_doctor_avatar);
            remove = itemView.findViewById(R.id.iv_remove_doctor);
            remove.setOnClickListener(this);
            effectContent = itemView.findViewById(R.id.tv_effect_content);
            doctorDepartment = itemView.findViewById(R.id.tv_doctor_department);
            progressBar = itemView.findViewById(R.id.progressbar);
            divider = itemView.findViewById(R.id.v_divider);
        }

        @Override
        public void onClick(View v) {
            DoctorInfo doctor = mDoctors.get(getAdapterPosition());
            int position = getAdapterPosition();
            // Marks the row, redraws so the spinner appears, then schedules the removal 1000 ms
            // later.
            if (!isProgress) {
                doctor.setProgress(true);
                notifyDataSetChanged();
                isProgress = true;
                mHandler.sendEmptyMessageDelayed(position, 1000);
            }
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * position must lie between 0 and the list size; only the new row is animated in.
     */
    public void add(DoctorInfo bean, int position) {
        mDoctors.add(position, bean);
        notifyItemInserted(position);
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

    /**
     * Implemented by the caller and invoked by AddParticipateExpertAdapter's scroll listener.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
