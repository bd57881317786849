/*
 * Lists the doctors and experts in a remote consultation and lets permitted users remove one.
 * getView labels each doctor by role, then decides whether the remove button, a spinner or neither
 * shows. That choice depends on the viewer flags (lead doctor, lead expert), the task type and
 * status, and the row's role. A tap on remove marks the row as in progress, redraws, and hands the
 * doctor to the owning activity's deletDoctor, so the Context passed in must be that activity.
 */
package com.netease.nim.uikit.session.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

public class RemoteEditDoctorsAdapter extends BaseAdapter {
    private static final String TAG = "EditDoctorsAdapter";
    private Context context;
    /**
     * Holds the same list object as allDoctors; both fields are public, so outside changes show up
     * on the next notify.
     */
    public List<DoctorInfo> datalist;
    private Context mContext;
    private RemoteEditDoctorAndExpertListsActivity mActivity;
    public List<DoctorInfo> allDoctors;
    private boolean isLeadDoctor;
    private boolean isLeadExport;
    private String mTaskstatus;
    private String tasktype;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public RemoteEditDoctorsAdapter(Context context, List<DoctorInfo> datalist, boolean isLeadDoctor, boolean isLeadExport, String mTaskstatus, String tasktype) {
        super();
        this.context = context;
        this.datalist = datalist;
        mContext = context;
        allDoctors = new ArrayList<DoctorInfo>();
        // The new ArrayList is replaced at once, so the adapter reads the caller's list directly.
        allDoctors = datalist;
        // Throws ClassCastException if the context is any other activity.
        mActivity = (RemoteEditDoctorAndExpertListsActivity) context;
        this.isLeadDoctor = isLeadDoctor;
        this.isLeadExport = isLeadExport;
        this.mTaskstatus = mTaskstatus;
        this.tasktype = tasktype;

        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with the default configuration each time an
        // adapter is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // No loading image is set. An empty URI or a failed load shows the default doctor picture,
        // and results are cached in memory and on disk.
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
        // A TextView arriving as convertView is treated like no view, and a fresh row is inflated
        // with its holder.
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
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(itemContact.getAvatarUrl(), tag.avatar, options);
        tag.doctorDepartment.setText(itemContact.getTrueName() + "-" + itemContact.getDepartmentname());
        tag.hospital.setText(itemContact.getName());

        // Role "1" shows the main-doctor label and role "4" the second-doctor label; every other
        // role shows neither.
        if (itemContact.getRole().equals("1")) {
            tag.tv_main_doctor.setVisibility(View.VISIBLE);
            tag.tv_second_doctor.setVisibility(View.GONE);
        } else if (itemContact.getRole().equals("4")) {
            tag.tv_main_doctor.setVisibility(View.GONE);
            tag.tv_second_doctor.setVisibility(View.VISIBLE);
        } else {
            tag.tv_main_doctor.setVisibility(View.GONE);
            tag.tv_second_doctor.setVisibility(View.GONE);
        }

        // Reset on each bind so a recycled row does not keep an old spinner; the branches below
        // may show it again.
        tag.progressbar.setVisibility(View.GONE);
        // 是会诊创建人
        if (isLeadDoctor) {
            // 创建人不允许删除
            if (itemContact.getRole().equals("1")) {
                tag.remove.setVisibility(View.GONE);
            } else if (itemContact.getRole().equals("3")) {
                // For a role "3" row, the lead doctor gets the change-expert icon only for task
                // types "2", "7", "8" and "12".
                if (tasktype.equals("2") || tasktype.equals("7") || tasktype.equals("8") || tasktype.equals("12")) {
                    tag.remove.setVisibility(View.VISIBLE);
                    tag.remove.setImageResource(R.drawable.change_expert);//设置更换专家的图片
                } else {
                    tag.remove.setVisibility(View.GONE);
                }
            } else {
                tag.remove.setImageResource(R.drawable.remove_doctor);
                // Once the row's progress flag is set, for example by a remove tap, the spinner
                // takes the button's place.
                if (itemContact.isProgress()) {
                    tag.progressbar.setVisibility(View.VISIBLE);
                    tag.remove.setVisibility(View.GONE);
                } else {
                    tag.progressbar.setVisibility(View.GONE);
                    tag.remove.setVisibility(View.VISIBLE);
                }
            }
        } else if (isLeadExport) {
            // 主持医师的情况
            if (itemContact.getDoctorid().equals(MyApplication.getInstance().accountID)
                    || itemContact.getRole().equals("1")) {
                // 本人或是创建人隐藏删除按钮
                tag.remove.setImageResource(R.color.transparent);
            } else {
                tag.remove.setImageResource(R.drawable.remove_doctor);
            }
            if (itemContact.isProgress()) {
                tag.progressbar.setVisibility(View.VISIBLE);
                tag.remove.setVisibility(View.GONE);
            } else {
                tag.progressbar.setVisibility(View.GONE);
                tag.remove.setVisibility(View.VISIBLE);
            }
        } else {
            // 其他人的情况隐藏删除按钮
            tag.remove.setVisibility(View.GONE);
        }

        // A new listener per bind captures this row's DoctorInfo rather than one from a recycled
        // row.
        tag.remove.setOnClickListener(new myDocClickListener(itemContact, position, tag));

        // 任务状态为6时隐藏删除按钮
        if (mTaskstatus.equals("6")) {
            tag.remove.setVisibility(View.GONE);
        }

        // 仅角色为2的成员显示删除按钮
        if (!itemContact.getRole().equals("2")) {
            tag.remove.setVisibility(View.GONE);
        }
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
            // Removing one's own entry is refused with a toast, and no delete request is made.
            if (itemContact.getDoctorid().equals(MyApplication.getInstance().accountID)) {
                Toast.makeText(mContext, R.string.cannot_delete_self, Toast.LENGTH_SHORT).show();
                return;
            }
            // 更改显示状态
            itemContact.setProgress(true);
            // Redraws after the progress flag is set, so getView shows this row's spinner before
            // deletDoctor is called.
            notifyDataSetChanged();

            mActivity.deletDoctor(itemContact);
        }

    }

    static class ViewHolder {
        public ImageView avatar, remove;
        public TextView doctorDepartment, hospital, tv_second_doctor, tv_main_doctor;
        public ProgressBar progressbar;
    }


}
