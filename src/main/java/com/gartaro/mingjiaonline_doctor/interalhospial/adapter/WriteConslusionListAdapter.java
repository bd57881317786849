/*
 * Binds one row per consulting doctor, showing either that doctor's written opinion or a
 * not-yet-written layout. The remind control is hidden for task type "35". Taps on the remind and
 * copy controls go to the adapter's child-click listener.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.StringUtils;

public class WriteConslusionListAdapter extends BaseQuickAdapter<DoctorInfo, BaseViewHolder> {
    /**
     * Read on every bind, so set it before the list data is bound or refreshed. A null value is
     * treated like any type other than "35".
     */
    private String mTaskType;

    public WriteConslusionListAdapter() {
        super(R.layout.item_write_conslusion);
    }

    public String getmTaskType() {
        return mTaskType;
    }

    public void setmTaskType(String mTaskType) {
        this.mTaskType = mTaskType;
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorInfo item) {
        View writeLayout = helper.getView(R.id.ll_write);
        helper.addOnClickListener(R.id.tv_remind);
        helper.addOnClickListener(R.id.iv_copy);
        if (TextUtils.equals(mTaskType,"35")){
            // setVisible(false) makes the remind control invisible but keeps its space in the row.
            helper.setVisible(R.id.tv_remind,false);
        }else {
            helper.setVisible(R.id.tv_remind,true);
        }
        View noWriteLayout = helper.getView(R.id.ll_no_write);
        // An empty or absent opinion switches to the not-written layout. Each branch sets both
        // layouts because rows are reused. The doctor's name goes into tv_name1 or tv_name,
        // depending on which layout shows.
        if (!TextUtils.isEmpty(item.getExpertOpinion())) {
            writeLayout.setVisibility(View.VISIBLE);
            noWriteLayout.setVisibility(View.GONE);
            //意见
            helper.setText(R.id.tv_consultation_opinion, StringUtils.checkEmpty(item.getExpertOpinion()));
            helper.setText(R.id.tv_name1, item.getTruename() + " 会诊意见");
        } else {
            writeLayout.setVisibility(View.GONE);
            noWriteLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_name, item.getTruename() + " 会诊意见");
        }
    }
}
