/*
 * Binds each PerformanceBean into an item_perormance row with its date, project name, content and
 * doctor name.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.bean.PerformanceBean;

/**
 * 功能：绩效信息
 */
public class PerformanceInfoAdapter extends BaseQuickAdapter<PerformanceBean, BaseViewHolder> {

public PerformanceInfoAdapter() {
        super(R.layout.item_perormance);
        }

@Override
protected void convert(BaseViewHolder helper, PerformanceBean item) {
        // Dashes in the date become dots, so a-b-c shows as a.b.c; a date without a dash is shown
        // unchanged, and getPsDate must not be null.
        helper.setText(R.id.tvDate,item.getPsDate().contains("-")?item.getPsDate().replace("-","."):item.getPsDate())
        .setText(R.id.tvProjectName,item.getSiName())
        .setText(R.id.tvContent,item.getSiContent())
        .setText(R.id.tvDoctorName,item.getDoctorName())
        ;
        }
        }
