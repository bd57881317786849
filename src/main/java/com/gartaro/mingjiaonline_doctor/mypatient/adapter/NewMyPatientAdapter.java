/*
 * Binds NewPatientBean items into item_new_my_patient rows through BaseQuickAdapter, filling in
 * the avatar, name, sex badge and age. convert runs for each bound row and sets each view it
 * touches on every call, so recycled rows do not keep an earlier patient's values.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.adapter;

import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.NewPatientBean;

public class NewMyPatientAdapter extends BaseQuickAdapter<NewPatientBean, BaseViewHolder> {
    public NewMyPatientAdapter() {
        super(R.layout.item_new_my_patient);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewPatientBean item) {

        ImageView itemHeadImg = helper.getView(R.id.item_head_img);
        // Outline clipping exists only from API 21, so older devices show square corners. The
        // corner radius is 4dp, e.g. 12px at density 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemHeadImg.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // mContext is the context field inherited from BaseQuickAdapter.
                    float density = mContext.getResources().getDisplayMetrics().density;
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 4 * density);
                }
            });
            itemHeadImg.setClipToOutline(true);
        }

        //加载头像
        Glide.with(mContext)
                .load(item.getUserImg())
                .error(R.drawable.head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(itemHeadImg);

        // F or 女 maps to the female text with the red style, M or 男 to male with blue, and
        // anything else to unknown with gray. A null or empty value also gives unknown.
        String sex = item.getSex();
        TextView itemSex = helper.getView(R.id.item_sex_tv);
        if(!TextUtils.isEmpty(sex)){
            if(sex.equals("F")||sex.equals("女")){
                sex = mContext.getString(R.string.female);
                itemSex.setBackground(mContext.getResources().getDrawable(R.drawable.girl_round));
                itemSex.setTextColor(mContext.getResources().getColor(R.color.girl_red));
            }else if(sex.equals("M")||sex.equals("男")){
                sex = mContext.getString(R.string.male);
                itemSex.setBackground(mContext.getResources().getDrawable(R.drawable.boy_round));
                itemSex.setTextColor(mContext.getResources().getColor(R.color.boy_blue));
            }else{
                sex = mContext.getString(R.string.unknow);
                itemSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                itemSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
            }
            // Text, background and colour are set in every branch so a recycled row always takes
            // the new style.
            itemSex.setText(sex);
        }else {
            sex = mContext.getString(R.string.unknow);
            itemSex.setText(sex);
            itemSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
            itemSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
        }

        // The name is set as given, with no fallback for an empty value.
        helper.setText(R.id.item_name_tv,item.getUserName());
        TextView itemAge = helper.getView(R.id.item_age_tv);
        String age = item.getAge();
        // A null or empty age shows the unknown text. Otherwise the 岁 suffix is appended, e.g.
        // "35" shows "35岁".
        if(TextUtils.isEmpty(age)){
            itemAge.setText(mContext.getString(R.string.unknow));
        }else {
            itemAge.setText(age + "岁");
        }
    }
}
