/*
 * Lists tasks in a ListView. Each row shows the medical number, order id, patient info and
 * creation time. It also shows the "leader" doctor as creator, with name, department and hospital,
 * and the "expert" doctor with name and hospital. Further fields are a transfer-or-consultation
 * label and an action button. The button text is the task's btnName, except for finished tasks.
 * Tapping the button reports the view and position through OnItemSelectListener. setContactList
 * replaces the public list and addListDatas extends it, but neither notifies. The view updates
 * only after notifyDataSetChanged, whereas clearDatas empties the list in place and redraws.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTask;

import java.util.List;

public class SuBeiTaskListAdapter extends BaseAdapter {

    public List<SubeiTask> lists;
    private Context context;
    private OnItemSelectListener mListener;
    private SubeiTask operationBean;

    /**
     * Clears the list object itself, so any other holder of the same reference also sees it empty.
     */
    public void clearDatas() {
        lists.clear();
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(SuBeiTaskListAdapter.OnItemSelectListener  mListener) {
        this.mListener = mListener;
    }


    public SuBeiTaskListAdapter(List<SubeiTask> lists, Context context) {
        this.context = context;
        this.lists = lists;
        init();
    }

    public void setContactList(List<SubeiTask> contactList) {
        this.lists = contactList;
    }

    /**
     * Appends in place, so the current list must be mutable.
     */
    public void addListDatas(List<SubeiTask> contactList){
        this.lists.addAll(contactList);
    }

    public SubeiTask getOperationBean() {
        return operationBean;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the task itself, unlike the position-only ids from getItemId.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        SubeiTask bean = lists.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subei_task_list, null);
            holder = new ViewHolder();
            holder.iv_export=(ImageView) convertView.findViewById(R.id.iv_export);
            holder.tv_order_number=(TextView)convertView.findViewById(R.id.tv_order_number);
            holder.tv_patient_info=(TextView)convertView.findViewById(R.id.tv_patient_info);
            holder.tv_caseinfo = (TextView)convertView.findViewById(R.id.tv_caseinfo);
            holder.tv_darpartname_creator = (TextView)convertView.findViewById(R.id.tv_darpartname_creator);
            holder.tv_creat_doctorname=(TextView)convertView.findViewById(R.id.tv_creat_doctorname);
            holder.tv_hospital_name=(TextView)convertView.findViewById(R.id.tv_hospital_name);
            holder.tv_creattime = (TextView)convertView.findViewById(R.id.tv_creattime);
            holder.rela_export = (RelativeLayout) convertView.findViewById(R.id.rela_export);
            holder.tv_exprot_name=(TextView)convertView.findViewById(R.id.tv_exprot_name);
            holder.tv_appoint_ime=(TextView)convertView.findViewById(R.id.tv_appoint_ime);
            holder.tv_casestr=(TextView)convertView.findViewById(R.id.tv_casestr);
            holder.tv_task_status=(TextView)convertView.findViewById(R.id.tv_task_status);
            holder.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_transfer = (TextView) convertView.findViewById(R.id.tv_transfer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_caseinfo.setText(bean.getMedicalNo());
        holder.tv_order_number.setText(bean.getOrderId());
        holder.tv_patient_info.setText(bean.getPatientInfo());

        // This local list of doctors shadows the adapter's field. The loop keeps the last "leader"
        // and the last "expert" and ignores other roles. For example, roles [leader A, expert B,
        // expert C] show A as creator and C as expert.
        List<SubeiTask.DoctorsBean> lists = bean.getDoctors();
        SubeiTask.DoctorsBean bean1 = null;
        SubeiTask.DoctorsBean bean2=null;
        for (int i =0; i<lists.size();i++){
            if (lists.get(i).getRole().equals("leader")){
                bean1 = lists.get(i);
            } else if (lists.get(i).getRole().equals("expert")){
                bean2 = lists.get(i);
            }
        }
        // With no leader, the three creator fields are cleared.
        if (bean1 !=null) {
            holder.tv_creat_doctorname.setText(bean1.getName());
            holder.tv_darpartname_creator.setText(bean1.getDeptName());
            holder.tv_hospital_name.setText(bean1.getHospitalName());
        } else {
            holder.tv_creat_doctorname.setText("");
            holder.tv_darpartname_creator.setText("");
            holder.tv_hospital_name.setText("");
        }

        String btnName=bean.getBtnName();
        // A "finish" state always shows 查看结论 and ignores btnName. Every other state shows btnName
        // as given.
        if (bean.getTaskState().equals("finish")) {
            holder.tv_task_status.setText("查看结论");
        } else {
            holder.tv_task_status.setText(btnName);
        }

        holder.tv_creattime.setText(bean.getAddTime());
        // With no expert, the expert field is cleared.
        if (bean2!=null){
            // Name and hospital are joined with a single space.
            holder.tv_exprot_name.setText(bean2.getName() + " " + bean2.getHospitalName());
        } else {
            holder.tv_exprot_name.setText("");
        }

        // Only the button is clickable. The view passed on is the status TextView, along with the
        // position captured at this bind.
        holder.tv_task_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mListener.onItemSelect(view,position);
            }
        });

        //是否转诊   true是转诊
        String isTransfer=bean.getTransfer();
        //默认会诊
        holder.tv_transfer.setText(isTransfer.equals("true")?"转诊":"会诊");
        return convertView;
    }

    private void init() {

    }

    /**
     * Holds the row's views in the convertView tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView iv_export;
        TextView tv_order_number;
        TextView tv_patient_info;
        TextView tv_caseinfo;
        TextView tv_darpartname_creator;
        TextView tv_hospital_name;
        TextView tv_creat_doctorname;
        TextView tv_creattime;
        TextView tv_exprot_name;
        RelativeLayout rela_export;
        TextView tv_appoint_ime;
        TextView tv_status;
        TextView tv_casestr;
        TextView tv_task_status;
        TextView tv_transfer;
    }

    public interface OnItemSelectListener{
        void onItemSelect(View v ,int pos);
    }
}
