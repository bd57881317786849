/*
 * Lists patient entries (name, sex, age, remark, avatar, last order time) and falls back to one
 * placeholder row when there is no data. getItemCount and getItemViewType agree on the empty case:
 * a null or empty list gives one row of type kong, which gets a KongDataViewHolder and is skipped
 * in onBindViewHolder. Otherwise each row binds through WenZhenHuanZheViewHolder, which reads
 * mContext set in onCreateViewHolder. A tap opens one of two SessionHelper sessions depending on
 * mType.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.YiWenZhenHuanZheBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.viewholder.KongDataViewHolder;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WenZhenHuanZheAdapter extends RecyclerView.Adapter {

    /**
     * View type of the placeholder row; it has to differ from the type 0 that
     * super.getItemViewType returns for real rows.
     */
    private int kong = 10001;
    /**
     * Given by the caller: 1000 and 1001 each select a session kind on tap, and any other value
     * makes a tap do nothing after the accId check.
     */
    private int mType;
    /**
     * Taken from the parent in onCreateViewHolder and used by every holder for resources, Glide
     * and sessions.
     */
    private Context mContext;

    private ArrayList<YiWenZhenHuanZheBean.YiWenZhenHuanZheItem> mData;

    public WenZhenHuanZheAdapter(int type) {
        mType = type;
    }

    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.size() == 0) {
            return kong;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView;
        if (viewType == kong) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.kong_data, parent, false);
            return new KongDataViewHolder(inflate);
        }
        itemView = LayoutInflater.from(mContext).inflate(R.layout.item_wenzhenhuanzhe, parent, false);
        return new WenZhenHuanZheViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has nothing to bind, so binding stops here.
        if (!(holder instanceof WenZhenHuanZheViewHolder)) {
            return;
        }
        WenZhenHuanZheViewHolder wenZhenHuanZheViewHolder = (WenZhenHuanZheViewHolder) holder;
        wenZhenHuanZheViewHolder.onbind(position);
    }


    @Override
    public int getItemCount() {
        if (mData == null || mData.size() == 0) {
            return 1;
        }
        return mData.size();
    }

    /**
     * Only the reference is swapped and no notify call is made, so the caller must trigger a
     * refresh before the change shows.
     */
    public void setData(ArrayList<YiWenZhenHuanZheBean.YiWenZhenHuanZheItem> data) {
        mData = data;
    }

    class WenZhenHuanZheViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mHead;
        private final TextView mName;
        private final TextView mSex;
        private final TextView mAge;
        private final TextView mTvBeiZhu;
        private final TextView mLasttime;
        private final View mItemView;
        private final View mViewJianGe;

        public WenZhenHuanZheViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mViewJianGe = itemView.findViewById(R.id.v_jiange);
            mHead = (ImageView) itemView.findViewById(R.id.item_head_img);
            mName = (TextView) itemView.findViewById(R.id.item_name_tv);
            mSex = (TextView) itemView.findViewById(R.id.item_sex_tv);
            mAge = (TextView) itemView.findViewById(R.id.item_age_tv);
            mTvBeiZhu = itemView.findViewById(R.id.tv_beizhu);
            mLasttime = itemView.findViewById(R.id.tv_lasttime);
        }

        public void onbind(int position) {

            // 圆角
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clips the avatar to a rounded rectangle with a 4dp radius; at density 3.0 the
                // radius is 12px.
                mHead.setOutlineProvider(new ViewOutlineProvider() {

                    @Override
                    public void getOutline(View view, Outline outline) {
                        float density = mContext.getResources().getDisplayMetrics().density;
                        float radius = 4 * density;
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                // Without clipToOutline the outline would only shape shadows, not the drawn image.
                mHead.setClipToOutline(true);
            }
            // position indexes mData directly; this holder type is only created while mData is
            // non-empty.
            YiWenZhenHuanZheBean.YiWenZhenHuanZheItem yiWenZhenHuanZheItem = mData.get(position);

            // The listener is replaced on each bind, so a recycled row opens the session for the
            // patient it now shows.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String accId = yiWenZhenHuanZheItem.accId;
                    // A null or empty accId shows a toast and opens no session.
                    if (TextUtils.isEmpty(accId)) {
                        CommonUtils.showToast(MyApplication.getInstance(), "病人accid为空");
                        return;
                    }
                    if (mType == 1000) {
                        SessionHelper.startP2PSessionForJianKangZiXun(mContext, accId, null);
                    } else if (mType == 1001) {
                        SessionHelper.startP2PSessionForProConsultation(mContext, accId, null);
                    }
                }
            });


            String name = yiWenZhenHuanZheItem.name;
            if (TextUtils.isEmpty(name)) {
                mName.setText(mContext.getString(R.string.unknow_user));
            } else {
                mName.setText(name);
            }

            String gender = yiWenZhenHuanZheItem.sex;

            if (TextUtils.isEmpty(gender)) {
                String unknow = mContext.getString(R.string.unknow);
                mSex.setText(unknow);
                mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
            } else {
                String female = mContext.getString(R.string.female);
                String male = mContext.getString(R.string.male);
                String text;
                // Both letter codes and characters are accepted: "F" or "女" gives the female
                // style, "M" or "男" the male style, and any other value the grey unknown style.
                if (gender.equals("F") || gender.equals("女")) {
                    text = female;
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.girl_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.girl_red));
                } else if (gender.equals("M") || gender.equals("男")) {
                    text = male;
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.boy_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.boy_blue));
                } else {
                    text = mContext.getString(R.string.unknow);
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
                }
                mSex.setText(text);
            }

            // Concatenation with "" turns the age into text, so an age of 35 reads "35岁".
            String age = "" + yiWenZhenHuanZheItem.age;

            if (TextUtils.isEmpty(age)) {
                mAge.setText(mContext.getString(R.string.unknow));
            } else {
                mAge.setText(age + "岁");
            }
            // A null or empty comment shows the R.string.nullremarks text instead.
            String remark = yiWenZhenHuanZheItem.comment;
            if (TextUtils.isEmpty(remark)) {
                mTvBeiZhu.setText(R.string.nullremarks);
            } else {
                mTvBeiZhu.setText(remark);
            }

            // A failed load shows R.drawable.head, and DiskCacheStrategy.ALL caches both the
            // source and the transformed image.
            Glide.with(mContext).load(yiWenZhenHuanZheItem.avatar).error(R.drawable.head).diskCacheStrategy(DiskCacheStrategy.ALL).into(mHead);
            // The timestamp is read as milliseconds since the epoch and formatted in the
            // yyyy.MM.dd pattern using the default time zone.
            String formatTime = new SimpleDateFormat("yyyy.MM.dd").format(new Date(yiWenZhenHuanZheItem.lastOrderCreateTimeStamp));
            mLasttime.setText("上次问诊：" + formatTime);

            // Only the last row hides its separator view, so no separator follows the final
            // patient.
            if (mData != null && (position == mData.size() - 1)) {
                mViewJianGe.setVisibility(View.GONE);
            } else {
                mViewJianGe.setVisibility(View.VISIBLE);
            }
        }

    }
}
