/*
 * Lists the doctors in a remote consultation, with a third role label for role "10", and lets only
 * the lead doctor remove role "2" and role "10" rows. getView binds avatar, name and department,
 * hospital, role label and remove button for each row. A tap on the button redraws the list and
 * passes the doctor to the owning activity's deletDoctor, so the Context must be that activity.
 */
package com.netease.nim.uikit.session.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivityForFuYou;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

public class RemoteEditDoctorsAdapterForFuYou extends BaseAdapter {
    private static final String TAG = "EditDoctorsAdapter";
    private Context context;
    public List<DoctorInfo> datalist;
    private Context mContext;
    private RemoteEditDoctorAndExpertListsActivityForFuYou mActivity;
    public List<DoctorInfo> allDoctors;
    private boolean isLeadDoctor;
    private boolean isLeadExport;
    private String mTaskstatus;
    private String tasktype;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public RemoteEditDoctorsAdapterForFuYou(Context context, List<DoctorInfo> datalist, boolean isLeadDoctor, boolean isLeadExport, String mTaskstatus, String tasktype) {
        super();
        this.context = context;
        this.datalist = datalist;
        mContext = context;
        allDoctors = new ArrayList<DoctorInfo>();
        // The new ArrayList is discarded at once, so allDoctors and datalist are both the caller's
        // list.
        allDoctors = datalist;
        // Throws ClassCastException if the context is any other activity.
        mActivity = (RemoteEditDoctorAndExpertListsActivityForFuYou) context;
        this.isLeadDoctor = isLeadDoctor;
        this.isLeadExport = isLeadExport;
        this.mTaskstatus = mTaskstatus;
        this.tasktype = tasktype;

        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with defaults on every construction.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(R.drawable.default_remote_doctor_big)
                .showImageOnFail(R.drawable.default_remote_doctor_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }

    @Override
    public int getCount() {
        return allDoctors.size();
    }

    @Override
    public Object getItem(int position) {
        return allDoctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder tag = null;
        final DoctorInfo itemContact = allDoctors.get(position);
        // A TextView convertView is treated like no view, and a fresh row is inflated with its
        // holder.
        if (convertView == null || convertView instanceof TextView) {
            tag = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_remote_edit_doctors, null);
            tag.avatar = convertView.findViewById(R.id.civ_doctor_avatar);
            tag.doctorDepartment = convertView.findViewById(R.id.tv_doctor_department);
            tag.hospital = convertView.findViewById(R.id.tv_department);
            tag.remove = convertView.findViewById(R.id.iv_remove_doctor);
            tag.progressbar = convertView.findViewById(R.id.progressbar);
            tag.tv_second_doctor = convertView.findViewById(R.id.tv_second_doctor);
            tag.tv_main_doctor = convertView.findViewById(R.id.tv_main_doctor);
            tag.tv_third_doctor = convertView.findViewById(R.id.tv_third_doctor);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(itemContact.getAvatarUrl(), tag.avatar, options);
        // Role "10" rows show only the true name; every other role shows true name, "-", then
        // department name.
        if (!TextUtils.equals(itemContact.getRole(), "10")){
            tag.doctorDepartment.setText(itemContact.getTrueName() + "-" + itemContact.getDepartmentName());
        }else {
            tag.doctorDepartment.setText(itemContact.getTrueName());
        }
        tag.hospital.setText(itemContact.getName());

        // Role "1" gets the main label, role "10" the third label, and role "4" and all other
        // roles the second label.
        if (itemContact.getRole().equals("1")) {
            tag.tv_main_doctor.setVisibility(View.VISIBLE);
            tag.tv_second_doctor.setVisibility(View.GONE);
            tag.tv_third_doctor.setVisibility(View.GONE);
        } else if (itemContact.getRole().equals("4")) {
            tag.tv_main_doctor.setVisibility(View.GONE);
            tag.tv_second_doctor.setVisibility(View.VISIBLE);
            tag.tv_third_doctor.setVisibility(View.GONE);
        } else if (itemContact.getRole().equals("10")) {
            tag.tv_main_doctor.setVisibility(View.GONE);
            tag.tv_second_doctor.setVisibility(View.GONE);
            tag.tv_third_doctor.setVisibility(View.VISIBLE);
        } else {
            tag.tv_main_doctor.setVisibility(View.GONE);
            tag.tv_second_doctor.setVisibility(View.VISIBLE);
            tag.tv_third_doctor.setVisibility(View.GONE);

        }
        //初始化设置
        tag.remove.setImageResource(R.drawable.remove_doctor);
        // 是会诊创建人
        if (isLeadDoctor) {
            // 创建人不允许删除
            if (itemContact.getRole().equals("1")) {
                tag.remove.setVisibility(View.GONE);
            } else if (itemContact.getRole().equals("2") || itemContact.getRole().equals("10")) {
                tag.remove.setVisibility(View.VISIBLE);
            } else {
                tag.remove.setVisibility(View.GONE);
            }
        } else {
            // 其他人的情况隐藏删除按钮
            tag.remove.setVisibility(View.GONE);
        }

        // A new listener per bind captures this row's DoctorInfo rather than one from a recycled
        // row.
        tag.remove.setOnClickListener(new myDocClickListener(itemContact, position, tag));

        return convertView;
    }


    class myDocClickListener implements View.OnClickListener {

        private int position;
        private DoctorInfo itemContact;
        private ViewHolder holder;

        public myDocClickListener(DoctorInfo itemContact, int position, ViewHolder holder) {
            super();
            this.position = position;
            this.itemContact = itemContact;
            this.holder = holder;
        }

        @Override
        public void onClick(View arg0) {
            // Removing one's own entry is refused with a toast, and deletDoctor is not called.
            if (itemContact.getDoctorid().equals(MyApplication.getInstance().accountID)) {
                Toast.makeText(mContext, R.string.cannot_delete_self, Toast.LENGTH_SHORT).show();
                return;
            }
            // 更改显示状态
            itemContact.setProgress(false);
            // Redraws after the progress flag is cleared above, then hands the doctor to the
            // activity.
            notifyDataSetChanged();

            mActivity.deletDoctor(itemContact);
        }

    }

    static class ViewHolder {
        public ImageView avatar, remove;
        public TextView doctorDepartment, hospital, tv_second_doctor, tv_main_doctor, tv_third_doctor;
        public ProgressBar progressbar;
    }


}
