/*
 * Binds each patient to a row showing name, remarks, group, sex badge, age, phone, a rounded
 * avatar and a check icon, each with a fallback when the value is missing. It keeps its own
 * dataList reference apart from the displayed data; getGroupName and isItemHeader read it to
 * compare the initials of neighbouring entries. Patients whose group name equals the name given at
 * construction are drawn with a disabled check icon and made non-clickable.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupPatientBean;

import java.util.List;

public class AddPatientAdapter extends BaseQuickAdapter<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean, BaseViewHolder> {

    /**
     * Set only by the constructor and setDataList; setNewData does not touch it. It therefore
     * keeps the full list even while filtered results are on screen.
     */
    private List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> dataList;
    /**
     * Read in convert, so a change shows once rows are rebound.
     */
    private boolean showDivider = false;
    private String mGroupname;

    public AddPatientAdapter(int layoutResId, List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> data,String groupname) {
        super(layoutResId, data);
        dataList = data;
        this.mGroupname = groupname;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setDataList(List<GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPatientBean.MyPatientsBean.MyPatientVoRespListBean item) {
        helper.setText(R.id.tvPatientName, item.getUserName() == null ? "未实名患者" : item.getUserName());
        helper.setText(R.id.tvNotes, item.getRemarks() == null ? "该患者暂无备注" : item.getRemarks());
        helper.setText(R.id.tvGroup, item.getGroupName() == null ? "" : "所在分组：" + item.getGroupName());
        helper.setVisible(R.id.divider, showDivider);

        ImageView imageView = helper.getView(R.id.imgIcon);
        // Outline clipping exists from API 21. The corner radius is 4dp converted to pixels, e.g.
        // density 3 gives 12px; older versions show square avatars.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            imageView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(android.view.View view, Outline outline) {
                    float offset = 4;
                    float radius = mContext.getResources().getDisplayMetrics().density * offset;
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            radius);
                }
            });
            imageView.setClipToOutline(true);
        }
        Glide.with(mContext)
                .load(item.getUserImg() == null ? (Object) R.drawable.head : (Object) item.getUserImg())
                .into(imageView);

        String sex = item.getSex();
        if (!TextUtils.isEmpty(sex)) {
            String mSexString;
            // "F" or "女" gives the female badge, and "M" or "男" the male badge. Any other
            // non-empty value, as well as null or empty, gets the gray unknown badge.
            if (sex.equals("F") || sex.equals("女")) {
                mSexString = mContext.getString(R.string.female);
                helper.setBackgroundRes(R.id.tvSex, R.drawable.girl_round);
                helper.setTextColor(R.id.tvSex, mContext.getResources().getColor(R.color.girl_red));
            } else if (sex.equals("M") || sex.equals("男")) {
                mSexString = mContext.getString(R.string.male);
                helper.setBackgroundRes(R.id.tvSex, R.drawable.boy_round);
                helper.setTextColor(R.id.tvSex, mContext.getResources().getColor(R.color.boy_blue));
            } else {
                mSexString = mContext.getString(R.string.unknow);
                helper.setBackgroundRes(R.id.tvSex, R.drawable.unknow_gray_round);
                helper.setTextColor(R.id.tvSex, mContext.getResources().getColor(R.color.unknow_gray));
            }
            helper.setText(R.id.tvSex, mSexString);
        } else {
            helper.setText(R.id.tvSex, mContext.getString(R.string.unknow));
            helper.setBackgroundRes(R.id.tvSex, R.drawable.unknow_gray_round);
            helper.setTextColor(R.id.tvSex, mContext.getResources().getColor(R.color.unknow_gray));
        }


        if (item.getAge() != null) {
            helper.setText(R.id.tvAge, item.getAge() + "岁");
        } else {
            helper.setText(R.id.tvAge, "未知");
        }

        helper.setText(R.id.item_phone_tv, item.getMobile());

        // 当前分组已有的成员，不能重复添加，故设为不可选
        if (TextUtils.equals(mGroupname, item.getGroupName())) {
            helper.itemView.setClickable(false);
            helper.setBackgroundRes(R.id.imgSelect, R.mipmap.button_check_dis);
        }

        // Both branches set clickability and the icon explicitly because recycled row views keep
        // whatever state the previous item left.
        if (!TextUtils.equals(mGroupname, item.getGroupName())) {
            helper.itemView.setClickable(true);
            helper.setBackgroundRes(R.id.imgSelect, item.isSelect() ? R.drawable.button_check_pre : R.drawable.button_check_nor);
        }

    }

    /**
     * Position 1 always returns true. For larger positions it compares the initials of dataList
     * entries position-1 and position-2; for example, position 3 is a header when entries 2 and 1
     * have different initials.
     */
    public boolean isItemHeader(int position) {
        return position - 1 == 0 || !getGroupName(position - 1).equals(getGroupName(position - 1 - 1));
    }

    public String getGroupName(int position) {
        // Missing initials are treated as "未", so all such patients compare as one group.
        return dataList.get(position).getInitials() == null ? "未" : dataList.get(position).getInitials();
    }
}
