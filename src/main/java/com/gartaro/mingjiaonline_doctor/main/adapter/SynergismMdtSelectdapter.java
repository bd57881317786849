/*
 * Binds group entries into a selection list, showing each entry's name, member count, hospital,
 * creator, creation date, avatar and a selected or unselected icon. A value from LocalManageUtil
 * is fetched once and cached in lan, and it decides between the hospital name and its English
 * variant. Taps on item_card are registered as child clicks, so the hosting screen handles
 * selection through BaseQuickAdapter's child-click listener.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.MdtGroupBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

public class SynergismMdtSelectdapter extends BaseQuickAdapter<MdtGroupBean, BaseViewHolder> {

    /**
     * -1 means the value has not been fetched yet; the first convert fills it in and later binds
     * reuse it for as long as the adapter lives.
     */
    int lan =-1;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * An empty or failing avatar URI shows default_avatar, and loaded images are cached in memory
     * and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(null)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true).build();

    public SynergismMdtSelectdapter() {
        super(R.layout.rv_mdt_item_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MdtGroupBean item) {
        if (lan == -1){
            lan = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        }
        String mzu = item.getName();
        mzu = TextUtils.isEmpty(mzu) ? "" : mzu;
        // With memberNumber 4 this gives "(4" followed by the person string and ")".
        String dr = "(" + item.getMemberNumber() + mContext.getString(R.string.person) + ")";

        helper.setText(R.id.itme_numb_tv, dr);
        helper.setText(R.id.tv_gongzuozumingchengrenshu, mzu);
        String hospitalName = item.getHospitalName();
        // Any value other than 1 prefers the English hospital name when that name is non-empty,
        // and otherwise keeps the default name.
        if (lan != 1){
            if (!TextUtils.isEmpty(item.getHospitalNameEn())){
                hospitalName = item.getHospitalNameEn();
            }
        }
        hospitalName = TextUtils.isEmpty(hospitalName) ? "" : hospitalName;
        helper.setText(R.id.tv_yiyuanmingcheng, hospitalName);
        String creatorName = item.getCreatorName();
        creatorName = TextUtils.isEmpty(creatorName) ? "" : creatorName;

        int selected = item.getSelected();
        // Only 0 and 1 load an icon; any other value leaves whatever image the view already holds.
        switch (selected){
            case 0:
                Glide.with(mContext).load(R.drawable.un_selected_expert).into((ImageView)helper.getView(R.id.item_add_img));
                break;
            case 1:
                Glide.with(mContext).load(R.drawable.selected_expert).into((ImageView)helper.getView(R.id.item_add_img));
                break;
        }

        helper.setText(R.id.tv_chuangjianrenmingcheng, creatorName);
        String addTimeDate = item.getAddTimeDate();
        addTimeDate = !TextUtils.isEmpty(addTimeDate) ? addTimeDate : "";
        // This hands item_card to BaseQuickAdapter's child-click handling instead of attaching a
        // listener here.
        helper.addOnClickListener(R.id.item_card);
        helper.setText(R.id.tv_chuangjianriqi, addTimeDate);
        mImageLoader.displayImage(item.getHeadImg(), (ImageView) helper.getView(R.id.hiv_group_avatar),options);
    }

}
