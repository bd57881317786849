/*
 * A RecyclerView adapter that shows expert work groups with multi-select checkboxes. The selection
 * lives in the hosting ExpertGroupActivity2's mSelectList, so the adapter's context must be that
 * activity, because bind casts it on every row. Each row shows a circle-cropped Glide avatar, the
 * group name, the hospital in the display language, the creator, the creation date and the member
 * count. Tapping a row or its checkbox adds the bean to the shared selection list or removes it.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.gartaro.mingjiaonline_doctor.GlideCircleCrop;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.main.activity.ExpertGroupActivity2;
import com.gartaro.mingjiaonline_doctor.main.bean.ExpertWorkGroupBean;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;

public class ExpertGroupAdapter extends RecyclerView.Adapter<ExpertGroupAdapter.ExpertGroupViewHolder> {


    private ArrayList<ExpertWorkGroupBean> mData;
    private Context mContext;
    /**
     * A value of 1 selects hospitalname; any other value selects hospitalname_en.
     */
    private int mLanguage;

    @NonNull
    @Override
    public ExpertGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context and language are captured when a holder is created and reused by every later
        // bind.
        mContext = parent.getContext();
        mLanguage = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        return new ExpertGroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_display2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExpertGroupViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Only the reference is replaced and nothing is notified; the caller has to refresh the
     * adapter afterwards.
     */
    public void setData(ArrayList<ExpertWorkGroupBean> data) {
        mData = data;
    }

    class ExpertGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView headImageView;
        TextView groupName;
        TextView hospitalName;
        TextView groupCreator;
        TextView groupCreateDate;
        TextView groupDoctorNum;
        TextView shenhezhuangtai;
        CheckBox mCkBox;
        private final View mItemView;

        public ExpertGroupViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            headImageView = itemView.findViewById(R.id.hiv_group_avatar);
            groupName = itemView.findViewById(R.id.tv_group_name);
            hospitalName = itemView.findViewById(R.id.tv_group_hospital);
            groupCreator = itemView.findViewById(R.id.tv_group_creator);
            groupCreateDate = itemView.findViewById(R.id.tv_group_create_date);
            groupDoctorNum = itemView.findViewById(R.id.tv_group_doctor_num);
            shenhezhuangtai = itemView.findViewById(R.id.tv_shenhezhuangtai);
            mCkBox = itemView.findViewById(R.id.ckbox);
        }


        public void bind(int position) {
            final ExpertWorkGroupBean bean = mData.get(position);
            Glide.with(mContext)
                    .load(bean.headimg)
                    .transform(new CenterCrop(), new GlideCircleCrop())
                    .placeholder(R.drawable.expertgroupheader)
                    .error(R.drawable.default_avatar)
                    .into(headImageView);
            // A null or empty name shows blank text; other names are trimmed.
            if (!TextUtils.isEmpty(bean.name)) {
                groupName.setText(bean.name.trim());
            } else {
                groupName.setText("");
            }
            if (mLanguage == 1) {
                hospitalName.setText(bean.creator_doctor_info.hospitalname);
            } else {
                hospitalName.setText(bean.creator_doctor_info.hospitalname_en);
            }
            groupCreator.setText(mContext.getString(R.string.founder)+":" + bean.creatorname);
            // addtime is in seconds; multiplying by 1000L gives milliseconds as a long, so
            // 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
            String time = StringUtil.getInstance().getListTimeStringByMyfromat(bean.addtime * 1000L);
            groupCreateDate.setText(mContext.getString(R.string.creation_time)+":" + time);

            // When members is null, the count text keeps whatever a recycled row last showed.
            if (bean.members != null) {
                groupDoctorNum.setText(bean.members.size()+mContext.getString(R.string.person));
            }

            // Clearing the listener first stops the recycled listener, which belongs to another
            // bean, from firing when the checked state is restored.
            mCkBox.setOnCheckedChangeListener(null);
            // The checked state comes from mSelectList.contains, which uses the bean's equals.
            mCkBox.setChecked(((ExpertGroupActivity2) mContext).mSelectList.contains(bean));
            mCkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The contains checks keep each bean in the selection list at most once.
                    if (isChecked) {
                        if (!((ExpertGroupActivity2) mContext).mSelectList.contains(bean)) {
                            ((ExpertGroupActivity2) mContext).mSelectList.add(bean);
                        }
                    } else {
                        if (((ExpertGroupActivity2) mContext).mSelectList.contains(bean)) {
                            ((ExpertGroupActivity2) mContext).mSelectList.remove(bean);
                        }
                    }
                }
            });
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row flips the checkbox, which updates the selection
                    // through the listener above.
                    mCkBox.setChecked(!mCkBox.isChecked());
                }
            });
        }
    }
}
