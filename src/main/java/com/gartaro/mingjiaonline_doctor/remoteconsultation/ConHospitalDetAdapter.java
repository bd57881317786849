/*
 * Renders each hospital as a row that holds its own nested department list. Each bind builds a new
 * ConDoctorsDetAdapter over the hospital's keshimen list. Tapping a department flips its select
 * flag, adds or removes its doctors in the shared AppConstants.consDoctorItemDtoMap, redraws the
 * nested list and then calls the listener's onSelect.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.AppConstants;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;

import java.util.ArrayList;

//远程会诊
public class ConHospitalDetAdapter extends BaseQuickAdapter<HospitalFenLeiBean, BaseViewHolder> {
    /**
     * Must be non-null, because every department tap calls onSelect on it.
     */
    SelectDetDoctorDialog.OnButtonListener onButtonListener;

    public ConHospitalDetAdapter(SelectDetDoctorDialog.OnButtonListener onButtonListener, ArrayList<HospitalFenLeiBean> data) {
        super(R.layout.item_con_hospital, data);
        this.onButtonListener = onButtonListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalFenLeiBean item) {
        //医院名称
        helper.setText(R.id.tv_hospital, StringUtils.checkEmpty(item.hospitalname));
        // This is the same list object the nested adapter shows, so flipping select on an entry
        // here changes what that adapter draws.
        ArrayList<HospitalFenLeiBean.KeShiFenLeiBean> keshiDatas = item.keshimen;
        //科室列表
        RecyclerView recyclerView = helper.getView(R.id.rv_list);
        ConDoctorsDetAdapter conTopAdapter = new ConDoctorsDetAdapter(item.keshimen);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layout = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layout);

        conTopAdapter.setOnItemClickListener((adapter, view, position) -> {
            //点选科室选择状态 记录选中的科室   position 选中科室坐标  helper.getPosition() 医院坐标
            HospitalFenLeiBean.KeShiFenLeiBean keShi = keshiDatas.get(position);
            if (keShi.select) {
                keShi.select = false;
                // Keys take the form "hospitalPosition_departmentPosition"; for example, the first
                // department of the third hospital is "2_0". Because keys are positions,
                // reordering either list makes an old key point at a different department.
                AppConstants.consDoctorItemDtoMap.remove(helper.getPosition()+"_"+position);
            } else {
                keShi.select = true;
                // Stores the department's doctor list itself, so later edits to yishengmen show in
                // the map entry.
                AppConstants.consDoctorItemDtoMap.put(helper.getPosition()+"_"+position, keShi.yishengmen);
            }

            //更新适配器
            conTopAdapter.notifyDataSetChanged();
            // Called after the flag and the map have changed, so the listener sees the updated
            // selection.
            onButtonListener.onSelect();
        });


        //使用稳定ID
        conTopAdapter.setHasStableIds(true);
        //添加参检科室列表
        recyclerView.setAdapter(conTopAdapter);

        //刷新数据
        conTopAdapter.notifyDataSetChanged();

    }
}
