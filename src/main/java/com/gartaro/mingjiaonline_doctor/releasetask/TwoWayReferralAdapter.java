/*
 * Binds a list of Task objects to item_my_task_list rows for two-way referral, deciding from each
 * task's status, type and creator which parts of the row are shown. Rows with status 3 or higher
 * show an appointment. Rows with an expert name show the expert. The status badge is coloured by
 * status. A Referral button appears only on status-6 tasks of type 5 or 36 that the current
 * account created. Each bind attaches new myClickListener instances that capture that row's Task.
 * A badge click records the task as operationBean and, for types 5 and 36, asks the owning
 * BaseFragment to open the detail page. A Referral click is passed to the OnItemSelectListener.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 双向转诊
 */
public class TwoWayReferralAdapter extends BaseAdapter {
    /**
     * Must be set through setOnItemSelectListener before a Referral button can be clicked, because
     * onClick calls it without a check.
     */
    private OnItemSelectListener mListener;
    /**
     * The list passed to the constructor or to setContactList is stored as is, so clearDatas and
     * addListDatas change the caller's own list.
     */
    public List<Task> lists = new ArrayList<>();// 声明一个集合，在以后的使用过程中最好判断一下是否为NULL
    private Context context;// 运行上下文
    private LayoutInflater inflater;// 视图容器
    private BaseFragment taskFragment;
    /**
     * Holds the task whose status badge was clicked last. It is set on every badge click, even
     * when the task type opens no page.
     */
    private Task operationBean;

    private static final String pay_agreement_url = NetConstant.base_file_root_url + "/public/licence/payLicence.html";
    private int setLanguageLocaleStr;

    public TwoWayReferralAdapter(List<Task> itemContact, BaseFragment taskFragment, Context context) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.lists = itemContact != null ? itemContact : new ArrayList<>();
        this.taskFragment = taskFragment;
        this.inflater = LayoutInflater.from(this.context);
        init();
    }


    public List<Task> getLists() {
        return lists;
    }

    public void clearDatas() {
        this.lists.clear();
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mListener = listener;

    }

    /**
     * Unlike the constructor, this stores null as is, and it does not call notifyDataSetChanged,
     * so the caller must do both the null check and the refresh.
     */
    public void setContactList(List<Task> lists) {
        this.lists = lists;
    }

    public void addListDatas(List<Task> lists) {
        // Appends without removing duplicates and without notifying the ListView; the caller must
        // call notifyDataSetChanged.
        this.lists.addAll(lists);
    }

    public Task getOperationBean() {
        return operationBean;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a task when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Task userInfo = lists.get(position);
        ViewHolder holder = null;
        // Standard holder pattern: views are looked up once per inflated row and cached in the
        // tag, and recycled rows reuse them.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_task_list, null);
            holder = new ViewHolder();
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvYuYueTime = (TextView) convertView.findViewById(R.id.tvYuYueTime);
            holder.iv_qrcode = (ImageView) convertView.findViewById(R.id.iv_qrcode);
            holder.rlYuYue = (LinearLayout) convertView.findViewById(R.id.rlYuYue);
            holder.iv_export = (ImageView) convertView.findViewById(R.id.iv_export);
            holder.tv_order_number = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.tv_patient_info = (TextView) convertView.findViewById(R.id.tv_patient_info);
            holder.tv_caseinfo = (TextView) convertView.findViewById(R.id.tv_caseinfo);
            holder.tv_darpartname_creator = (TextView) convertView.findViewById(R.id.tv_darpartname_creator);
            holder.tv_creat_doctorname = (TextView) convertView.findViewById(R.id.tv_creat_doctorname);
            holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            holder.tv_creattime = (TextView) convertView.findViewById(R.id.tv_creattime);
            holder.rela_export = (RelativeLayout) convertView.findViewById(R.id.rela_export);
            holder.rl_appoint = (RelativeLayout) convertView.findViewById(R.id.rl_appoint);
            holder.rl_qrcode = (RelativeLayout) convertView.findViewById(R.id.rl_qrcode);
            holder.tv_exprot_name = (TextView) convertView.findViewById(R.id.tv_exprot_name);
            holder.tv_appoint_ime = (TextView) convertView.findViewById(R.id.tv_appoint_ime);
            holder.tv_casestr = (TextView) convertView.findViewById(R.id.tv_casestr);
            holder.tv_task_status = (TextView) convertView.findViewById(R.id.tv_task_status);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_qrcode = (TextView) convertView.findViewById(R.id.tv_qrcode);
            holder.iv_1a = (TextView) convertView.findViewById(R.id.iv_1a);//科室
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int tasktype = userInfo.getTasktype();

        //创建医生 创建科室
        holder.iv_1a.setText(R.string.my_task_dep_str);
        holder.tv_darpartname_creator.setText(userInfo.getCreatDepartmentName());
        holder.tv_creat_doctorname.setText(userInfo.getCreatDoctorname());

        holder.tv_order_number.setText(userInfo.getOrderid());

        holder.tv_patient_info.setText(userInfo.getPatient_info());

        holder.tv_hospital_name.setText(userInfo.getHospitalname());
        holder.tv_creattime.setText(userInfo.getAddtime());


        holder.tv_casestr.setText(R.string.case_str);

        // The case label is hidden when there is no case id. The text is also cleared so a
        // recycled row does not show the previous task's id.
        if (!TextUtils.isEmpty(userInfo.getPatientCaseid())) {
            holder.tv_caseinfo.setText(userInfo.getPatientCaseid());
            holder.tv_casestr.setVisibility(View.VISIBLE);
        } else {
            holder.tv_caseinfo.setText("");
            holder.tv_casestr.setVisibility(View.GONE);
        }


        // The appointment row appears from status 3 upward and falls back in order. For example,
        // status 4 with an empty getAppointment but a set getAppointmentDate shows the date. If
        // both are empty, it shows the unappointment string.
        if (userInfo.getStatus() >= 3) {
            holder.rl_appoint.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(userInfo.getAppointment())) {
                holder.tv_appoint_ime.setText(userInfo.getAppointment());
            } else if (!TextUtils.isEmpty(userInfo.getAppointmentDate())) {
                holder.tv_appoint_ime.setText(userInfo.getAppointmentDate());
            } else {
                holder.tv_appoint_ime.setText(R.string.unappointment);
            }

        } else {
            holder.rl_appoint.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userInfo.getLeadingExpertName())) {
            holder.rela_export.setVisibility(View.VISIBLE);

            // The expert's hospital is appended after a single space, for example "Name Hospital".
            holder.tv_exprot_name.setText(userInfo.getLeadingExpertName() + " " + userInfo.getLeadingExperthospitalname());

        } else {
            holder.rela_export.setVisibility(View.GONE);
        }


        int status = userInfo.getStatus();

        String tr_status_name = userInfo.getTr_status_name();
        holder.tv_task_status.setText(tr_status_name);
        // Badge background by status: 3, 4 or 5 use the _org drawable, 7 uses yellow, and every
        // other value, including the completed status 6, uses blue.
        if (status == 3 || status == 4 || status == 5) {
            holder.tv_task_status.setBackgroundResource(R.drawable.btn_style_task_list_org);
        } else if (status == 7) {
            holder.tv_task_status.setBackgroundResource(R.drawable.btn_style_task_list_yellow);
        } else {
            holder.tv_task_status.setBackgroundResource(R.drawable.btn_style_task_list_blue);
        }
        holder.tv_task_status.setTextColor(context.getResources().getColor(R.color.white));
        int backstatus = userInfo.getBackstatus();


        // 已完成的转诊任务，创建医生本人可再次转诊
        if (status == 6) {

            // Referral is offered only when all three hold: status 6, task type 5 or 36, and the
            // logged-in accountID equal to the task's creator id. Every other row hides the
            // button, which also clears a recycled row's visibility.
            if ((tasktype == 5 || tasktype == 36) && MyApplication.getInstance().accountID.equals(userInfo.getCreatDoctorId())) {
                holder.tv_status.setBackgroundResource(R.drawable.trancer_round);
                holder.tv_status.setText(R.string.Referral);
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.ui_background));
                holder.tv_status.setVisibility(View.VISIBLE);
            } else {
                holder.tv_status.setVisibility(View.GONE);
            }

        } else {
            holder.tv_status.setVisibility(View.GONE);
        }

        // The check view and the QR-code row are hidden on every row.
        holder.tv_check.setVisibility(View.GONE);


        // A new listener is attached on every bind, so a recycled view always acts on the task now
        // shown. This constructor receives backstatus and status, the latter stored as taskStatus.
        holder.tv_status.setOnClickListener(new myClickListener(userInfo, position, backstatus, status));
        holder.tv_task_status.setOnClickListener(
                new myClickListener(userInfo, position, status, holder));

        holder.rl_qrcode.setVisibility(View.GONE);

        return convertView;
    }


    static class ViewHolder {
        TextView iv_1a;
        TextView tv_darpartname_creator;
        TextView tv_creat_doctorname;
        TextView tv_check;
        TextView tvStatus;
        TextView tvYuYueTime;
        ImageView iv_qrcode;
        ImageView iv_export;
        LinearLayout rlYuYue;
        RelativeLayout rela_export;
        RelativeLayout rl_appoint;
        RelativeLayout rl_qrcode;
        TextView tv_order_number;
        TextView tv_patient_info;
        TextView tv_caseinfo;
        TextView tv_hospital_name;
        TextView tv_creattime;
        TextView tv_exprot_name;
        TextView tv_appoint_ime;
        TextView tv_casestr;
        TextView tv_task_status;
        TextView tv_status;
        TextView tv_qrcode;
    }


    private void init() {

    }


    /**
     * Serves both buttons, telling them apart by view id. Each constructor fills only the fields
     * its button uses.
     */
    class myClickListener implements View.OnClickListener {

        private Task itemContact;
        private int position;
        private int status;
        private int taskStatus;
        private int backstatus;
        private int tasktype;
        private ViewHolder holder;

        /**
         * Used for the status badge. It stores status and holder, leaving backstatus and
         * taskStatus at 0.
         */
        public myClickListener(Task itemContact, int position, int status,
                               ViewHolder holder) {
            this.position = position;
            this.itemContact = itemContact;
            this.status = status;
            this.holder = holder;
        }


        /**
         * Used for the Referral button. It stores backstatus and taskStatus, leaving status at 0
         * and holder null.
         */
        public myClickListener(Task itemContact, int position, int backstatus,
                               int taskStatus) {
            this.position = position;
            this.itemContact = itemContact;
            this.backstatus = backstatus;
            this.taskStatus = taskStatus;
        }


        @Override
        public void onClick(View view) {
            int id = view.getId();
            //查看任务详情
            if (id == R.id.tv_task_status) {
                // operationBean is set before the type check, so it changes even when no detail
                // page opens.
                operationBean = itemContact;
                tasktype = itemContact.getTasktype();
                if (tasktype == 5 || tasktype == 36) {
                    taskFragment.goH5Activity(itemContact);
                }
            }
            //进行转诊
            else if (id == R.id.tv_status) {
                tasktype = itemContact.getTasktype();
                // Passes the row position so the listener can fetch the task with
                // getLists().get(position), together with the task's back status and status.
                mListener.onItemSelect(position, backstatus, taskStatus);

            }

        }

    }

    /**
     * Implemented by the owner of the list to start a referral for the chosen row.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position, int backstatus, int taskStatus);
    }


}
