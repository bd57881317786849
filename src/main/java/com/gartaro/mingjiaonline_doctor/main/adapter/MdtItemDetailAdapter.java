/*
 * Binds each member of an MDT group into a row, using the layout and list given to the
 * constructor. Each row shows name, title, department, hospital and a round Glide avatar. Title,
 * department and hospital switch to English variants depending on a display-language code read
 * once per adapter.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.GlideCircleCrop;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.MdtGroupBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class MdtItemDetailAdapter extends BaseQuickAdapter<MdtGroupBean.MemberListBean, BaseViewHolder> {
    public MdtItemDetailAdapter(@LayoutRes int layoutResId, @Nullable List<MdtGroupBean.MemberListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Cached display-language code; -1 means it has not been read yet. It is read on the first
     * bind and kept for this adapter's lifetime.
     */
    int lan = -1;

    @Override
    protected void convert(BaseViewHolder helper, MdtGroupBean.MemberListBean item) {
        if (lan == -1) {
            lan = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        }
        /**
         * 姓名
         */
        String truename = item.getTruename();
        helper.setText(R.id.tv_xingming, TextUtils.isEmpty(truename) ? "" : truename);
        /**
         * 职称
         */
        String officer = item.getOfficer();
        // Title, department and hospital all follow one rule: when the code is not 1 and the
        // English field is non-empty, the English field replaces the default one. For example,
        // code 2 with an empty officerEn still shows officer.
        if (lan != 1) {
            if (!TextUtils.isEmpty(item.getOfficerEn())) {
                officer = item.getOfficerEn();
            }
        }
        // The final fallback to an empty string overwrites a recycled row's text even when both
        // variants are missing.
        helper.setText(R.id.tv_zhicheng, TextUtils.isEmpty(officer) ? "" : officer);
        /**
         * 科室
         */
        String departmentName = item.getDepartmentName();
        if (lan != 1) {
            if (!TextUtils.isEmpty(item.getDepartmentNameEn())) {
                departmentName = item.getDepartmentNameEn();
            }
        }
        helper.setText(R.id.tv_keshi, TextUtils.isEmpty(departmentName) ? "" : departmentName);
        /**
         * 所属医院
         */
        String hospitalName = item.getHospitalName();
        if (lan != 1) {
            if (!TextUtils.isEmpty(item.getHospitalNameEn())) {
                hospitalName = item.getHospitalNameEn();
            }
        }
        helper.setText(R.id.tv_yiyuan, TextUtils.isEmpty(hospitalName) ? "" : hospitalName);
        /**
         * 头像
         */
        ImageView hiv = helper.getView(R.id.hiv);
        // CenterCrop fills the square before GlideCircleCrop rounds it. The placeholder shows
        // while the image loads, and default_avatar shows if the load fails.
        Glide.with(mContext).load(item.getHeadimg())
                .transform(new CenterCrop(), new GlideCircleCrop())
                .placeholder(R.drawable.expertgroupheader)
                .error(R.drawable.default_avatar)
                .into(hiv);
    }
}
