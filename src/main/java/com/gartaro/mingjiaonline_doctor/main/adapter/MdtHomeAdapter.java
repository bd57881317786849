/*
 * Binds each MDT work group into an rv_mdt_item row. The row shows the group name, member count,
 * hospital, creator, creation date and a round avatar loaded with Glide. The hospital name
 * switches to its English variant depending on a display-language code read once per adapter.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.GlideCircleCrop;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.MdtGroupBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

public class MdtHomeAdapter extends BaseQuickAdapter<MdtGroupBean ,BaseViewHolder> {
    public MdtHomeAdapter() {
        super(R.layout.rv_mdt_item);
    }

    /**
     * Cached display-language code; -1 means it has not been read yet.
     */
    int lan = -1;

    @Override
    protected void convert(BaseViewHolder helper, MdtGroupBean item) {
        if (lan == -1) {
            // The code is read only on the first bind, so a language change shows up only in a
            // newly created adapter.
            lan = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        }
        /**
         * 工作组名称
         */
        String name = item.getName();
        helper.setText(R.id.tv_gongzuozumingchengrenshu, TextUtils.isEmpty(name) ? "" : name);
        // The member count goes inside full-width parentheses with the localised person string.
        // For example, 5 members gives （5 followed by that string）.
        helper.setText(R.id.tv_renshu, "（" + item.getMemberNumber() + mContext.getString(R.string.person) + "）");
        /**
         * 医院名称
         */
        String hospitalName = item.getHospitalName();
        // With any code other than 1, a non-empty English hospital name replaces the default one.
        // If the English name is empty, the default name stays.
        if (lan != 1) {
            if (!TextUtils.isEmpty(item.getHospitalNameEn())) {
                hospitalName = item.getHospitalNameEn();
            }
        }
        helper.setText(R.id.tv_yiyuanmingcheng, TextUtils.isEmpty(hospitalName) ? "" : hospitalName);
        /**
         * 创建人姓名
         */
        String creatorName = item.getCreatorName();
        helper.setText(R.id.tv_chuangjianrenmingcheng, TextUtils.isEmpty(creatorName) ? "" : creatorName);
        /**
         * 创建日期
         */
        String addTimeDate = item.getAddTimeDate();
        String addTime= !TextUtils.isEmpty(addTimeDate)?addTimeDate:"";
        helper.setText(R.id.tv_chuangjianriqi, addTime);
        /**
         * 头像
         */
        ImageView headImageview = helper.getView(R.id.hiv_group_avatar);
        // CenterCrop fills the square before GlideCircleCrop rounds it. The placeholder shows
        // while the image loads, and default_avatar shows if the load fails.
        Glide.with(mContext).load(item.getHeadImg())
                .transform(new CenterCrop(), new GlideCircleCrop())
                .placeholder(R.drawable.expertgroupheader)
                .error(R.drawable.default_avatar)
                .into(headImageview);
    }
}
