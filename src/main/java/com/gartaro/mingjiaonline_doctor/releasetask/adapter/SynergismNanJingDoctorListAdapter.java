/*
 * Shows doctors as rows with an avatar, a name with the keyword tinted, the hospital, the
 * department and a selection icon that depends only on each item's isSelected flag. A row tap can
 * only add: tapping an unselected row switches its icon to selected and calls onAddSuccess, and
 * tapping a selected row does nothing. There is no disabled list or shared selection state here,
 * so the caller owns the data and pushes changes through refreshData.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SynergismNanJingDoctorListAdapter extends BaseAdapter {

    /**
     * Held by reference. If it is null, getCount returns 0, but getItem and getView assume a
     * non-null list.
     */
    private List<DoctorInfo> mDataList;
    private OnAddSuccessListener listener;
    private Activity activity;
    private String keyword;
    private String comefrom;

    private DoctorInfo itembean;
    private List<Integer> effectsIds = new ArrayList<>();
    private ImageLoader il;
    private DisplayImageOptions options;

    public void refreshData(List<DoctorInfo> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * The keyword is tinted in names. comefrom is stored but not read anywhere in this class's
     * shown methods.
     */
    public SynergismNanJingDoctorListAdapter(OnAddSuccessListener listener, List<DoctorInfo> dataList, String keyword, String comefrom, Activity activity) {
        this.listener = listener;
        this.mDataList = dataList;
        this.activity = activity;
        this.keyword = keyword;
        this.comefrom = comefrom;

        // Initializes the shared image loader singleton from the activity and sets up a
        // placeholder avatar with memory and disk caching for getView.
        il = ImageLoader.getInstance();
        il.init(ImageLoaderConfiguration.createDefault(this.activity));
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).build();
        effectsIds.add(3);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DoctorInfo item = mDataList.get(position);

        final ViewHolder holder;
        // New rows inflate and cache their child views. Recycled rows reuse the holder stored in
        // the tag, so each field below is reset on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_synergism_experts, null);
            holder = new ViewHolder();
            holder.ivAvatar = convertView.findViewById(R.id.civ_doctor_avatar);
            holder.tv_doctor_name = convertView.findViewById(R.id.tv_doctor_name);
            holder.hosptail = convertView.findViewById(R.id.tv_hospital);
            holder.tv_department = convertView.findViewById(R.id.tv_doctor_department);
            holder.item_img = convertView.findViewById(R.id.item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        il.displayImage(item.getAvatarUrl(), holder.ivAvatar, options);

        String trueName = item.getTrueName();
        SpannableStringBuilder builder = new SpannableStringBuilder(trueName);
        if (!TextUtils.isEmpty(keyword)) {
            // Case-sensitive, and only the first match is tinted. For example, "Wang Fang" with
            // keyword "Fang" gives i = 5 and a span over characters 5 to 9.
            int i = trueName.indexOf(keyword);
            if (i != -1) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.title_blue));
                builder.setSpan(redSpan, i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        holder.tv_doctor_name.setText(builder);
        holder.hosptail.setText(item.getHospitalName());
        holder.tv_department.setText(item.getDepartmentName());


        // Read once at bind time. The click handler below sees this value until the row is bound
        // again.
        int isSelect = item.getIsSelected();
        if (isSelect == 1) {
            holder.item_img.setBackgroundResource(R.drawable.selected_expert);
        } else {
            holder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
        }

        // The handler is set on every bind so it captures this row's item, position and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only unselected rows react. The icon is changed locally and updating the item is
                // left to the listener, so a second tap before a rebind calls onAddSuccess again.
                if (isSelect != 1) {
                    holder.item_img.setBackgroundResource(R.drawable.selected_expert);
                    listener.onAddSuccess(item, position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        CircleImageView ivAvatar;
        TextView tv_doctor_name;
        TextView hosptail;
        TextView tv_department;
        ImageView item_img;
    }


    /**
     * This adapter only ever calls onAddSuccess; onReduceSuccess is never invoked from this class.
     */
    public interface OnAddSuccessListener {
        void onAddSuccess(DoctorInfo doctorInfo, int position);

        void onReduceSuccess(DoctorInfo doctorInfo, int position);
    }
}
