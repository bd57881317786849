/*
 * Merges a consultation's doctor and expert lists into one ordered roster and binds each member
 * into a ListView row with an avatar, a name, a role or duty line, and an action button. The
 * constructor moves the first role-"1" doctor and the first role-"3" expert to the front and
 * removes them from the caller's lists, which getClinicDoctor and getClinicExpert then return. The
 * button shown depends on whether the viewer leads as doctor or as expert, the task type and
 * status, and each member's in-progress flag. It can be a remove icon, a change-expert icon, a
 * spinner or nothing. Taps go to myDocClickListener, which calls back into the hosting
 * EditDoctorAndExpertListsActivity.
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

import com.netease.nim.uikit.session.activity.EditDoctorAndExpertListsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

public class EditDoctorsAdapter extends BaseAdapter {
    private static final String TAG = "EditDoctorsAdapter";
    /**
     * Display order: leading doctor, leading expert, then the remaining doctors and the remaining
     * experts in their original order.
     */
    public List<DoctorInfo> allDoctors;
    /**
     * Both lists are the caller's own objects, and the constructor removes the leaders from them.
     */
    public List<DoctorInfo> clinicExpert;
    public List<DoctorInfo> clinicDoctor;
    private Context mContext;
    private EditDoctorAndExpertListsActivity mActivity;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Checked before isLeadExport in getView, so a viewer flagged as both gets the leading
     * doctor's buttons.
     */
    private boolean isLeadDoctor;
    private boolean isLeadExport;
    private String mTaskstatus;
    private String tasktype;

    public EditDoctorsAdapter(Context context, List<DoctorInfo> clinicExpert, List<DoctorInfo> clinicDoctor, boolean isLeadDoctor, boolean isLeadExport, String taskstatus, String tasktype) {
        this.context = context;
        this.clinicExpert = clinicExpert;
        this.clinicDoctor = clinicDoctor;
        mContext = context;
        allDoctors = new ArrayList<>();
        // Only the first role-"1" doctor moves, and the loop breaks right after the remove so the
        // iterator isn't advanced over the changed list. Example: doctors [A(2), B(1), C(2)] and
        // experts [X(3), Y(4)] give allDoctors [B, X, A, C, Y], leaving doctors [A, C] and experts
        // [Y].
        if(clinicDoctor!=null&&clinicDoctor.size()>0){
            for(DoctorInfo doctor:clinicDoctor){
                if(doctor.getRole().equals("1")){
                    allDoctors.add(doctor);
                    clinicDoctor.remove(doctor);
                    break;
                }
            }
        }


        if(clinicExpert!=null&&clinicExpert.size()>0){
            for(DoctorInfo expert:clinicExpert){
                if(expert.getRole().equals("3")){
                    allDoctors.add(expert);
                    clinicExpert.remove(expert);
                    break;
                }
            }
        }
        allDoctors.addAll(clinicDoctor);
        allDoctors.addAll(clinicExpert);

        // The context must be an EditDoctorAndExpertListsActivity, because the click listener
        // calls its editExport and deletDoctor.
        mActivity = (EditDoctorAndExpertListsActivity) context;
        this.isLeadDoctor = isLeadDoctor;
        this.isLeadExport = isLeadExport;
        this.mTaskstatus = taskstatus;
        this.tasktype = tasktype;
        // ImageLoader is a process-wide singleton; it is initialised here with defaults before any
        // row asks it for an avatar.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_avatar)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_avatar)
                // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 构建完成

    }

    public List<DoctorInfo> getClinicExpert() {
        return clinicExpert;
    }

    public List<DoctorInfo> getClinicDoctor() {
        return clinicDoctor;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final DoctorInfo itemContact = allDoctors.get(position);
        // A recycled TextView carries no ViewHolder tag, so a freshly inflated row replaces it
        // instead of its tag being read.
        if (convertView == null || convertView instanceof TextView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_edit_doctors, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.civ_doctor_avatar);
            holder.doctorDepartment = (TextView) convertView.findViewById(R.id.tv_doctor_department);
            holder.hospital = (TextView) convertView.findViewById(R.id.tv_department);
            holder.remove = (ImageView) convertView.findViewById(R.id.iv_remove_doctor);
            holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(itemContact.getAvatarUrl(), holder.avatar, options);
        // Rows with role "10" show only the name; all other rows show "name-department".
        if (itemContact.getRole().equals("10") ){
            holder.doctorDepartment.setText(itemContact.getTrueName());
        }else {
            holder.doctorDepartment.setText(itemContact.getTrueName() + "-" + itemContact.getDepartmentName());
        }

        // Role "1" gets the leading doctor label. Role "3" gets the leading expert label, or the
        // duty prefix with the fixed participation text when the task type is "35". Role "10" gets
        // a patient label. Anyone else gets a duty list built from their effect ids.
        if (itemContact.getRole().equals("1")){
            holder.hospital.setText(R.string.Leadingdoctor);
        }else if (itemContact.getRole().equals("3")){
            if (tasktype.equals("35")){
                holder.hospital.setText(context.getString(R.string.duty_str)+"参与会诊");
            }else {
                holder.hospital.setText(R.string.Leadingexpert);
            }
        }else if (itemContact.getRole().equals("10")){
            holder.hospital.setText("患者");
        }else {
            List<Integer> effectId = itemContact.getEffect();
            if (effectId!=null&&effectId.size()>0){
                StringBuilder sb = new StringBuilder();
                // Ids 1 to 4 each add their duty string and a "、" separator; id 3 uses variant a
                // for task type "1" and variant b otherwise, and other ids add nothing. Example:
                // effects [1, 3] with task type "2" give duty1、duty3b once the trailing separator
                // is dropped.
                for (Integer id:effectId){
                    switch (id){
                        case 1:
                            sb.append(context.getString(R.string.doctor_duty1));
                            sb.append("、");
                            break;
                        case 2:
                            sb.append(context.getString(R.string.doctor_duty2));
                            sb.append("、");
                            break;
                        case 3:
                            if (tasktype.equals("1")){
                                sb.append(context.getString(R.string.doctor_duty3a));
                            }else {
                                sb.append(context.getString(R.string.doctor_duty3b));
                            }

                            sb.append("、");
                            break;
                        case 4:
                            sb.append(context.getString(R.string.doctor_duty4));
                            sb.append("、");
                            break;
                    }
                }
                // Drops the final "、"; the guard stops a list of only unknown ids from deleting at
                // index -1 in an empty builder.
                if (sb.length()>0) {
                    sb.deleteCharAt(sb.length()-1);
                }
                // For task type "35" the built duty list is ignored, and the fixed participation
                // text is shown instead.
                if (tasktype.equals("35")){
                    holder.hospital.setText(context.getString(R.string.duty_str)+"参与会诊");
                }else {
                    holder.hospital.setText(context.getString(R.string.duty_str)+sb.toString());
                }

            }else {
                // Cleared explicitly so a recycled row doesn't keep another member's duties.
                holder.hospital.setText("");
            }

        }
        // Hidden up front because a recycled row may still show the spinner; the branches below
        // turn it back on for members whose removal is in progress.
        holder.progressbar.setVisibility(View.GONE);
        //判断是组长还是成员--是组长
        if (isLeadDoctor) {
            // For a leading doctor, the doctor's own row gets no button. The expert's row gets the
            // change-expert icon only for task types 2, 7, 8 and 12. Every other member gets the
            // remove icon, or the spinner while their removal runs.
            if (itemContact.getRole().equals("1")) {
                holder.remove.setVisibility(View.GONE);
            } else if (itemContact.getRole().equals("3")){
                //专家选“更换专家”
                if (tasktype.equals("2")||tasktype.equals("7")||tasktype.equals("8")||tasktype.equals("12")){
                    holder.remove.setVisibility(View.VISIBLE);
                    holder.remove.setImageResource(R.drawable.change_expert);
                }else {
                    holder.remove.setVisibility(View.GONE);
                }

            }else {
                holder.remove.setImageResource(R.drawable.remove_doctor);
                if (itemContact.isProgress()) {
                    holder.progressbar.setVisibility(View.VISIBLE);
                    holder.remove.setVisibility(View.GONE);
                } else {
                    holder.progressbar.setVisibility(View.GONE);
                    holder.remove.setVisibility(View.VISIBLE);
                }
            }

        } else if (isLeadExport) {
            //是专家
            if (itemContact.getDoctorid().equals(MyApplication.getInstance().accountID) || itemContact.getRole().equals("1")){
                //是自己或者是组长
                holder.remove.setImageResource(R.color.transparent);
            }else {
                // Only rows other than the viewer's own and the leading doctor's get the remove
                // icon. Those two rows get a transparent image, which leaves the button area
                // visible and tappable but blank.
                holder.remove.setImageResource(R.drawable.remove_doctor);
            }
            if (itemContact.isProgress()) {
                holder.progressbar.setVisibility(View.VISIBLE);
                holder.remove.setVisibility(View.GONE);
            } else {
                holder.progressbar.setVisibility(View.GONE);
                holder.remove.setVisibility(View.VISIBLE);
            }
        } else {
            //是普通医生
            holder.remove.setVisibility(View.GONE);
        }

        // A new listener on each bind captures the member now shown, so a recycled row never acts
        // on the previous member.
        holder.remove.setOnClickListener(new myDocClickListener(itemContact, position, holder));
        // Runs after every role branch, so task status "6" or "35" hides the button whatever those
        // branches chose.
        if (mTaskstatus.equals("6")||mTaskstatus.equals("35")) {
            holder.remove.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView avatar;
        private ImageView remove;
        private ProgressBar progressbar;
        private TextView doctorDepartment;
        private TextView hospital;

    }


    /**
     * A tap on one's own row only shows a toast. The leading doctor tapping an expert opens the
     * expert change. Any other tap, except on the leading doctor's row, starts removing the member.
     */
    class myDocClickListener implements View.OnClickListener {
        private int position;
        private DoctorInfo itemContact;
        private ViewHolder holder;

        public myDocClickListener(DoctorInfo itemContact, int position, ViewHolder holder) {
            this.position = position;
            this.itemContact = itemContact;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The own-row check comes first, so a leading doctor or expert tapping their own row
            // only sees the toast.
            if (itemContact.getDoctorid().equals(MyApplication.getInstance().accountID)) {
                Toast.makeText(mContext, R.string.cannot_delete_self, Toast.LENGTH_SHORT).show();
            } else if (!itemContact.getRole().equals("1")) {
                if (isLeadDoctor&&itemContact.getRole().equals("3")){
                    mActivity.editExport(itemContact);
                }else {
                    // Marking progress and refreshing come first, so the row shows the spinner in
                    // place of the button while deletDoctor runs.
                    itemContact.setProgress(true);
                    notifyDataSetChanged();
                    mActivity.deletDoctor(itemContact);
                }

            }
        }

    }


}
