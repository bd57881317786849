/*
 * Binds each PatientBeanInfo to one patient row: relation controls, a sex badge whose text,
 * background and colour are chosen together, then name, age, phone and an avatar loaded by Glide.
 * Empty fields fall back to unknown strings so a row reused by the RecyclerView never keeps a
 * previous patient's text. The two action icons are registered as child clicks, which the hosting
 * screen handles.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBeanInfo;

import java.util.List;

public class MyParientAdapterNew extends BaseQuickAdapter<PatientBeanInfo, BaseViewHolder> {

    /**
     * data may be null; the list then starts empty until setNewData or addData supplies rows.
     */
    public MyParientAdapterNew(@LayoutRes int layoutResId, @Nullable List<PatientBeanInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientBeanInfo item) {
        // In this adapter library the setGone flag means visible, so relationship 0 shows
        // relation_ll and any other value hides it; both branches set it because rows are
        // recycled.
        if (item.getDoctorRelationShip() == 0) {
            helper.setGone(R.id.relation_ll, true);
        } else {
            helper.setGone(R.id.relation_ll, false);
        }

        //性别
        String sex = item.getSex();
        if (!TextUtils.isEmpty(sex)) {
            // Both the code letter and the Chinese character are accepted, e.g. "F" and "女" both
            // give the female string with the girl background and red text; the comparison is
            // case-sensitive, so "f" falls to unknown.
            if (sex.equals("F")
                    || sex.equals("女")) {
                sex = mContext.getString(R.string.female);
                helper.setBackgroundRes(R.id.item_sex_tv, R.drawable.girl_round);
                helper.setTextColor(R.id.item_sex_tv, mContext.getResources().getColor(R.color.girl_red));
            } else if (sex.equals("M")
                    || sex.equals("男")) {
                sex = mContext.getString(R.string.male);
                helper.setBackgroundRes(R.id.item_sex_tv, R.drawable.boy_round);
                helper.setTextColor(R.id.item_sex_tv, mContext.getResources().getColor(R.color.boy_blue));
            } else {
                sex = mContext.getString(R.string.unknow);
                helper.setBackgroundRes(R.id.item_sex_tv, R.drawable.unknow_gray_round);
                helper.setTextColor(R.id.item_sex_tv, mContext.getResources().getColor(R.color.unknow_gray));
            }
        } else {
            sex = mContext.getString(R.string.unknow);
            helper.setBackgroundRes(R.id.item_sex_tv, R.drawable.unknow_gray_round);
            helper.setTextColor(R.id.item_sex_tv, mContext.getResources().getColor(R.color.unknow_gray));
        }
        helper.setText(R.id.item_sex_tv, sex);

        //用户名
        String username = item.getUserName();
        if (TextUtils.isEmpty(username)) {
            helper.setText(R.id.item_name_tv, mContext.getString(R.string.unknow_user));
        } else {
            helper.setText(R.id.item_name_tv, username);
        }

        //年龄
        String age = item.getAge();
        if (TextUtils.isEmpty(age)) {
            helper.setText(R.id.item_age_tv, mContext.getString(R.string.unknow));
        } else {
            // Age arrives as text and is shown with the year suffix appended, e.g. "35" becomes
            // "35岁".
            helper.setText(R.id.item_age_tv, age + "岁");
        }

        String mobile = item.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            helper.setText(R.id.item_phone_tv, mobile);
        } else {
            // Blank is set explicitly so a recycled row does not show the previous patient's
            // number.
            helper.setText(R.id.item_phone_tv, "");
        }

        // Taps on these two icons go to the adapter's OnItemChildClickListener instead of the row
        // click; the avatar below falls back to default_avatar when loading fails.
        helper.addOnClickListener(R.id.item_refuse_img);
        helper.addOnClickListener(R.id.item_right_img);

        //用户头像
        Glide.with(mContext)
                .load(item.getUserImg())
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView)helper.getView(R.id.item_head_img));
    }

}
