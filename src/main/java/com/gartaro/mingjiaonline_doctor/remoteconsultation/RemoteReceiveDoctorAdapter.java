/*
 * Binds each receiving doctor to an item_receive_doctor row. FuYouRemoteDetailActivity fills it
 * with the filtered doctor list.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.TaskDetail;

public class RemoteReceiveDoctorAdapter extends BaseQuickAdapter<TaskDetail.DoctorItem, BaseViewHolder> {

    public RemoteReceiveDoctorAdapter() {
        super(R.layout.item_receive_doctor);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail.DoctorItem item) {
        // The tv_to_hospital view receives the department name, and the chained setText calls both
        // return the same holder.
        helper.setText(R.id.tv_to_doctor_name, item.getTrueName()).setText(R.id.tv_to_hospital, item.getDepartmentName());
    }
}
