/*
 * Binds a simpler patient row that shows only the avatar, a fixed unknown-user name and the mobile
 * number; the sex and age views are hidden. setData supplies the list, and each bind reads the
 * item at its position. A tap passes the patient's accId to the hosting MyPatientActivty3. This
 * adapter has no long-press menu, search highlighting or tags.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.adapter;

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
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.MyPatientActivty3;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;

import java.util.ArrayList;

/**
 * 我的患者列表适配器
 */

public class PatientItemAdapter0 extends RecyclerView.Adapter {

    /**
     * Held by reference from setData with no notify call, so the caller must refresh the
     * RecyclerView itself.
     */
    private ArrayList<MyPatientBean.MyPatientListItem> mData;
    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Captured here and used later by onbind, the outline provider and Glide, so binding
        // depends on a holder having been created first.
        mContext = parent.getContext();

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_patient1, parent, false);

        return new PatientItem2ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PatientItem2ViewHolder){
            ((PatientItem2ViewHolder) holder).onbind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public void setData(ArrayList<MyPatientBean.MyPatientListItem> result) {
        this.mData = result;
    }

    class PatientItem2ViewHolder extends RecyclerView.ViewHolder{

        private final View mItemView;
        private final ImageView mHead;
        private final TextView mName;
        private final TextView mSex;
        private final TextView mAge;
        private final TextView mPhone;
        private final View mViewJianGe;

        public PatientItem2ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mViewJianGe = itemView.findViewById(R.id.v_jiange);
            mHead   = itemView.findViewById(R.id.item_head_img);
            mName   = itemView.findViewById(R.id.item_name_tv);
            mSex    = itemView.findViewById(R.id.item_sex_tv);
            mAge    = itemView.findViewById(R.id.item_age_tv);
            mPhone  = itemView.findViewById(R.id.item_phone_tv);

        }

        /**
         * Resets every view on each bind, since recycled holders keep the previous patient's text
         * and visibility.
         */
        public void onbind(int position) {
            MyPatientBean.MyPatientListItem myPatientListItem = mData.get(position);
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
                // Rounds the avatar corners to 4 dp once the view is clipped to its outline, which
                // only API 21+ supports.
                mHead.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        float density = mContext.getResources().getDisplayMetrics().density;
                        float cornerRadius = 4 * density;
                        outline.setRoundRect(0, 0,
                                view.getWidth(),
                                view.getHeight(),
                                cornerRadius);
                    }
                });

                mHead.setClipToOutline(true);
            }
            //设置圆角


            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String accId = myPatientListItem.accId;
                    // A missing accId ends the tap with a toast; after that, only a
                    // MyPatientActivty3 host acts on it.
                    if(TextUtils.isEmpty(accId)){
                        CommonUtils.showToast(MyApplication.getInstance(),"病人accid为空");
                        return;
                    }

                    if(mContext instanceof MyPatientActivty3){
                        MyPatientActivty3 myPatientActivty2 = (MyPatientActivty3) mContext;
                        myPatientActivty2.getDoctorAndPatientStatus(accId);
                    }

                }
            });


            // The name is always the generic unknown-user string, whatever the item holds.
            mName.setText(mContext.getString(R.string.unknow_user));

            mSex.setVisibility(View.GONE);

            mAge.setVisibility(View.GONE);

            String mob = myPatientListItem.mobile;
            if(!TextUtils.isEmpty(mob)){
                mPhone.setText(mob);
            }else{
                // Clears the phone text when there is no number, so a recycled row does not show
                // the previous number.
                mPhone.setText("");
            }

            //渲染头像
            Glide.with(mContext)
                    .load(myPatientListItem.userImg)
                    .error(R.drawable.head)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mHead);

            // Hides the divider under the final row only.
            if(mData !=null && position == mData.size()-1){
                mViewJianGe.setVisibility(View.GONE);
            } else {
                mViewJianGe.setVisibility(View.VISIBLE);
            }
        }
    }
}
