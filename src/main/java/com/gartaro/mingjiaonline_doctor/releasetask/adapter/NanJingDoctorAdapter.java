/*
 * Fills a ListView with doctor rows from a list handed to refreshData, showing name, avatar,
 * hospital, department with title, and a description. Avatars load through the shared Universal
 * Image Loader singleton using the options built in the constructor. The language value read once
 * at construction picks the plain or the En-suffixed fields for hospital and department.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.NanJingDoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NanJingDoctorAdapter extends BaseAdapter {
    private Activity activity;
    private List<NanJingDoctorInfoBean.DoctorListBean> data;

    private OnItemSelectListener mListener;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Read once in the constructor, so a language change only takes effect in a new adapter. A
     * value of 1 selects the plain fields; any other value selects the En fields.
     */
    private int setLanguageLocaleStr;

    public NanJingDoctorAdapter(Activity activity) {
        this.activity = activity;
        this.setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(activity);
        imageLoader = ImageLoader.getInstance();
        // init is called on the shared ImageLoader singleton each time an adapter is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // No placeholder is shown while loading. default_avatar appears for an empty URI or a
        // failed load, and loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.mListener =listener;
    }

    /**
     * A callback that carries the row position of a selected doctor.
     */
    public interface OnItemSelectListener{
        void onSelectClick(int position);
    }

    /**
     * Keeps the given list by reference and redraws. Passing null leaves the list empty, because
     * getCount then returns 0.
     */
    public void refreshData(List<NanJingDoctorInfoBean.DoctorListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data must come from the list passed to
        // refreshData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NanJingDoctorInfoBean.DoctorListBean content = data.get(position);

        Holder holder;
        // The holder is created only when the row is inflated and is then reused from the tag on
        // recycled views.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_nanjing_doctor, null);
            holder = new Holder();

            holder.tv_doctor_name = convertView.findViewById(R.id.tv_doctor_name);
            holder.item_doctor_avatar = convertView.findViewById(R.id.item_doctor_avatar);
            holder.tv_doctor_department = convertView.findViewById(R.id.tv_doctor_department);
            holder.tv_hospital = convertView.findViewById(R.id.tv_hospital);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_doctor_name.setText(content.getTruename());
        // The avatar loads asynchronously into the circular image view, with the fallbacks set in
        // options.
        imageLoader.displayImage(content.getHeadimg(), holder.item_doctor_avatar, options);
        if(setLanguageLocaleStr==1){
            holder.tv_hospital.setText(content.getHospitalName());
            // The department and the title are joined with a single space, so department "A" and
            // title "B" show as "A B".
            holder.tv_doctor_department.setText(content.getDepartmentName()+" "+content.getOfficer());
        }else {
            holder.tv_hospital.setText(content.getHospitalNameEn());
            holder.tv_doctor_department.setText(content.getDepartmentNameEn()+" "+content.getOfficerEn());
        }

        holder.tv_desc.setText(content.getDesc());

        return convertView;
    }

    private final class Holder {
        TextView tv_doctor_name;
        CircleImageView item_doctor_avatar;
        TextView tv_doctor_department;
        TextView tv_hospital;
        TextView tv_desc;
    }

}
