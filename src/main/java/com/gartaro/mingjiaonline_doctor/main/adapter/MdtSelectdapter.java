/*
 * Binds MDT work groups into rv_mdt_item_select rows for picking groups. Like the home list, each
 * row shows name, member count, hospital, creator, date and a round avatar. It also has an add
 * icon that reflects the item's selected value. Taps on that icon go to the base adapter's
 * child-click listener, and hospital names switch to English depending on a display-language code
 * read once per adapter.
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

public class MdtSelectdapter extends BaseQuickAdapter<MdtGroupBean, BaseViewHolder> {


    public MdtSelectdapter() {
        super(R.layout.rv_mdt_item_select);
    }
    /**
     * Cached display-language code; -1 means it has not been read yet. When the code is not 1, a
     * non-empty English hospital name replaces the default one.
     */
    int lan = -1;
    @Override
    protected void convert(BaseViewHolder helper, MdtGroupBean item) {
        if (lan == -1) {
            lan = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        }
        /**
         * 工作组名称
         */
        String name = item.getName();
        name= !TextUtils.isEmpty(name)?name:"";
        // Here the member count uses ASCII parentheses, for example "(5" followed by the person
        // string and ")".
        helper.setText(R.id.itme_numb_tv,"("+item.getMemberNumber()+mContext.getString(R.string.person)+")");
        helper.setText(R.id.tv_gongzuozumingchengrenshu, name);
        /**
         * 医院名称
         */
        String hospitalName = item.getHospitalName();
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
        creatorName= TextUtils.isEmpty(creatorName)?"":creatorName;
        int selected = item.getSelected();
        // A selected value of 0 loads the unselected icon and 1 loads the selected icon. Any other
        // value loads nothing, so the image view keeps whatever it last showed.
        if(selected==0){
            Glide.with(mContext).load(R.drawable.mdt_select_icon).into((ImageView) helper.getView(R.id.item_add_img));
        }else if(selected==1){
            Glide.with(mContext).load(R.drawable.mdt_hasselect_icon).into((ImageView) helper.getView(R.id.item_add_img));
        }
        helper.setText(R.id.tv_chuangjianrenmingcheng,creatorName);
        /**
         * 创建日期
         */
        String addTimeDate = item.getAddTimeDate();
        String addTime= !TextUtils.isEmpty(addTimeDate)?addTimeDate:"";
        // Registering item_add_img sends its taps to the adapter's item-child click listener,
        // separate from taps on the whole row.
        helper.addOnClickListener(R.id.item_add_img);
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
