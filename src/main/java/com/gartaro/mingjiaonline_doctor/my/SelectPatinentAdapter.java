/*
 * Binds one patient row for a BaseQuickAdapter list. It shows the selection state, a sex badge
 * with matching background and text color, name, age and phone with fallback text, and an avatar
 * loaded through Glide. Clicks on two child views are registered so that the adapter's child-click
 * listener receives them.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.NewPatientBean;

import java.util.List;

public class SelectPatinentAdapter extends BaseQuickAdapter<NewPatientBean, BaseViewHolder> {
    public SelectPatinentAdapter(int layoutResId, List<NewPatientBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewPatientBean item) {
        // Drives the selected drawable state of the selection icon from the bean, so toggling
        // isSelect and rebinding updates the icon.
        helper.getView(R.id.imgSelect).setSelected(item.isSelect());
        String sex = item.getSex();
        if (!TextUtils.isEmpty(sex)) {
            // Both letter codes and Chinese characters are accepted. Any other non-empty value
            // gets the unknown style. Every branch sets text, background and color, so a recycled
            // row never keeps the previous patient's badge.
            if (sex.equals("F") || sex.equals("女")) {
                sex = mContext.getString(R.string.female);
                helper.setBackgroundRes(R.id.item_sex_tv, R.drawable.girl_round);
                helper.setTextColor(R.id.item_sex_tv, mContext.getResources().getColor(R.color.girl_red));
            } else if (sex.equals("M") || sex.equals("男")) {
                sex = mContext.getString(R.string.male);
                helper.setBackgroundRes(R.id.item_sex_tv, R.drawable.boy_round);
                helper.setTextColor(R.id.item_sex_tv, mContext.getResources().getColor(R.color.boy_blue));

            } else {
                sex = mContext.getString(R.string.unknow);
                helper.setBackgroundRes(R.id.item_sex_tv, R.drawable.unknow_gray_round);
                helper.setTextColor(R.id.item_sex_tv, mContext.getResources().getColor(R.color.unknow_gray));
            }
            helper.setText(R.id.item_sex_tv, sex);
        } else {
            helper.setText(R.id.item_sex_tv, mContext.getString(R.string.unknow));
            helper.setBackgroundRes(R.id.item_sex_tv, R.drawable.unknow_gray_round);
            helper.setTextColor(R.id.item_sex_tv, mContext.getResources().getColor(R.color.unknow_gray));
        }
        String username = item.getUserName();
        if (TextUtils.isEmpty(username)) {
            helper.setText(R.id.item_name_tv, mContext.getString(R.string.unknow_user));
        } else {
            helper.setText(R.id.item_name_tv, username);
        }
        String age = item.getAge();
        if (TextUtils.isEmpty(age)) {
            helper.setText(R.id.item_age_tv, mContext.getString(R.string.unknow));
        } else {
            // The age value is shown with the suffix appended directly. An empty age shows the
            // unknown string instead.
            helper.setText(R.id.item_age_tv, age + "岁");
        }
        String mobile = item.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            helper.setText(R.id.item_phone_tv, mobile);
        } else {
            // The text is reset explicitly so a recycled row does not show another patient's
            // number.
            helper.setText(R.id.item_phone_tv, "");
        }
        // These views only trigger the adapter's item-child click callback, which the host must
        // handle.
        helper.addOnClickListener(R.id.item_refuse_img);
        helper.addOnClickListener(R.id.item_right_img);
        // Falls back to the default avatar when loading fails, and caches images on disk with
        // DiskCacheStrategy.ALL.
        Glide.with(mContext)
                .load(item.getUserImg())
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) helper.getView(R.id.item_head_img));

    }

}
