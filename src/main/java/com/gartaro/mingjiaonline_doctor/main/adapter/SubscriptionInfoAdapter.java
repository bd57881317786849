/*
 * Lays out subscription records as a vertical timeline. Each row shows the dates, package and
 * doctor, hides its connector lines at the ends of the list, colours its card by whether the end
 * date has passed, and opens a detail screen on tap. The click handler reads resCardNo, info and
 * mobile from the hosting SubscriptionInfoActivity, so the adapter depends on that Activity as its
 * Context.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.activity.DetailSubscriptionInfoActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SubscriptionInfoActivity;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SubscriptionInfoAdapter extends BaseQuickAdapter<FamilyDoctorBean.Inner.DataOne, BaseViewHolder> {
    public SubscriptionInfoAdapter() {
        super(R.layout.item_subscription);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FamilyDoctorBean.Inner.DataOne item) {
        // These are the connector segments above and below the dot; their visibility is set on
        // every bind, so a recycled row never keeps another position's state.
        View topLine = helper.getView(R.id.topLine);
        ImageView imgPoint = helper.getView(R.id.imgPoint);
        View bottomLine = helper.getView(R.id.bottomtLine);
        TextView tvTime = helper.getView(R.id.tvTime);
        tvTime.setTypeface(null,Typeface.BOLD);
        helper.setText(R.id.tvTime,item.getRsBdate() + "签约");
        helper.setText(R.id.tvServiceName,"服务包名称：" + item.getPackName());
        helper.setText(R.id.tvSubscriptionDoctor, "签约医生：" + item.getDoctorName());
        helper.setText(R.id.tvEndDate, "到期日期：" + item.getRsEdate());
        helper.setText(R.id.tvServiceType,"服务包类型：" + item.getPackTypeDesc());

        // A single row hides both lines. Otherwise the first row hides its top line, the last row
        // hides its bottom line, and middle rows show both. For example, with 3 items, position 2
        // shows only its top line.
        if (getData().size() == 1){
            topLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            if (helper.getAdapterPosition() == 0) {
                topLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            } else if (helper.getAdapterPosition() == getData().size() - 1) {
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }
        }

        LinearLayout llContent = helper.getView(R.id.llContent);
        // An empty end date skips the background and dot styling entirely.
        if (!TextUtils.isEmpty(item.getRsEdate())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                Date endDate = sdf.parse(item.getRsEdate());
                Date today = cal.getTime();
                // The parsed end date falls at midnight while today carries the current time, so
                // an end date equal to today compares lower and counts as expired; only later
                // dates get the active style.
                int dateCompare = endDate.compareTo(today);
                if (dateCompare > 0) {
                    llContent.setBackground(mContext.getResources().getDrawable(R.drawable.weiguoqi));
                    Glide.with(mContext).load(R.mipmap.icon_blue_point).into(imgPoint);
                } else {
                    llContent.setBackground(mContext.getResources().getDrawable(R.drawable.guoqi));
                    Glide.with(mContext).load(R.mipmap.icon_gray_point).into(imgPoint);
                }
            } catch (ParseException e) {
                // A date that fails to parse is only logged, and the background and dot are left
                // unchanged for this bind.
                e.printStackTrace();
            }
        }

        helper.getView(R.id.llDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cast requires the hosting Activity to be SubscriptionInfoActivity, whose
                // public fields supply three of the extras.
                SubscriptionInfoActivity context = (SubscriptionInfoActivity) mContext;
                Intent intent = new Intent(mContext, DetailSubscriptionInfoActivity.class);
                intent.putExtra("resId",item.getResId());
                intent.putExtra("resCardNo",context.resCardNo);
                intent.putExtra("info",context.info);
                intent.putExtra("mobile",context.mobile);
                intent.putExtra("packTypeDesc",item.getPackTypeDesc());
                // The whole item goes in as an extra, which requires DataOne to be Serializable or
                // Parcelable.
                intent.putExtra("data",item);
                mContext.startActivity(intent);
            }
        });
    }
}
