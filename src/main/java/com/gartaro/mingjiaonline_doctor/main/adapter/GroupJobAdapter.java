/*
 * Renders a paged list of GroupJobBean rows in which the loading and end footers are themselves
 * entries in datas, chosen by each bean's getItemType. getItemViewType returns that type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only real group
 * rows, leaving footer holders as static layouts. Group rows show the avatar through Glide, then
 * the name, the hospital in the language read at construction, the creator, the date, the member
 * count and a review-status badge. A tap on a row reports its adapter position to the
 * OnGroupItemClickListener given to the constructor.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.gartaro.mingjiaonline_doctor.GlideCircleCrop;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupJobBean;
import com.gartaro.mingjiaonline_doctor.my.CusDrawable;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.List;

public class GroupJobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GroupJobBean> datas;
    private Context mContext;
    private RecyclerView recyclerView;
    /**
     * Read once in the constructor, so a language change shows only in a newly built adapter; the
     * value 1 selects the single-text hospital path in onBindViewHolder.
     */
    private int mLanguage;

    // 数据类别
    public static final int ITEM = 0;        //正常情况的item
    public static final int LOADING = 1;     //出现"正在加载中..."的item
    public static final int END = 2;         //出现"已经到达底部"的item

    /**
     * datas is kept by reference, so later edits to the caller's list are what the adapter shows.
     */
    public GroupJobAdapter(List<GroupJobBean> datas, OnGroupItemClickListener onGroupItemClickListener,Context mContext,RecyclerView recyclerView) {
        this.datas = datas;
        this.mContext=mContext;
        mLanguage = LocalManageUtil.getRealdisplayLanguageStr(mContext);
        this.recyclerView=recyclerView;
        this.onGroupItemClickListener=onGroupItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean carries its own row type, which should be ITEM, LOADING or END to match the
        // switch in onCreateViewHolder.
        return datas.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        switch (viewType){
            case ITEM:
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_display, parent, false);
                holder = new GroupJobItemHolder(view);
                break;
            case LOADING:
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_loading_view, parent, false);
                holder = new LoadingViewHolder(view1);
                break;
            case END:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.layout_irecyclerview_load_more_footer_the_end_view, parent, false);
                holder = new EndViewHolder(view2);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupJobItemHolder) {
            GroupJobBean groupJobBean = datas.get(position);
            String avatarurl = groupJobBean.getGroupAvatar();
            // The image is circle-cropped after a centre crop; the placeholder shows while loading
            // and default_avatar on a failed load.
            Glide.with(mContext).load(avatarurl).transform(new CenterCrop(), new GlideCircleCrop())
                    .placeholder(R.drawable.expertgroupheader)
                    .error(R.drawable.default_avatar).into(((GroupJobItemHolder) holder).headImageView);
            // An empty or null name sets an empty text so a recycled row does not keep an earlier
            // group's name.
            if (!TextUtils.isEmpty(groupJobBean.getGroupName())) {
                ((GroupJobItemHolder) holder).groupName.setText((groupJobBean.getGroupName()).trim());
            } else {
                ((GroupJobItemHolder) holder).groupName.setText("");
            }
            String hospital = groupJobBean.getGroupHospital();
            // With mLanguage 1 only getGroupHospital is shown; otherwise a non-empty English name
            // wins and the other name is the fallback, through the varargs setText below.
            if (mLanguage==1){
                setText(((GroupJobItemHolder) holder).hospitalName, hospital);
            }else{
                String hospitalEn = groupJobBean.getGroupHospitalEn();
                setText(((GroupJobItemHolder) holder).hospitalName, hospital, hospitalEn);
            }
            ((GroupJobItemHolder) holder).groupCreator.setText(mContext.getString(R.string.founder) + ":" + groupJobBean.getGroupCreatorName());
            ((GroupJobItemHolder) holder).groupCreateDate.setText(mContext.getString(R.string.creation_time) + ":" + groupJobBean.getGroupCreateDate());
            ((GroupJobItemHolder) holder).groupDoctorNum.setText(groupJobBean.getGroupDoctorNumb() + mContext.getString(R.string.person));
            ((GroupJobItemHolder) holder).shenhezhuangtai.setVisibility(View.VISIBLE);
            ((GroupJobItemHolder) holder).shenhezhuangtai.setText(R.string.creating_audit);
            // The badge was just set visible with the creating text, and each status then
            // overrides it: "1" keeps the creating-audit text, "3" shows the disbandment-audit
            // text, any other status hides it. The background is built only when the view has
            // none, so a recycled holder reuses its drawable.
            if (groupJobBean.getStatus().equals("1")) {
                if (((GroupJobItemHolder) holder).shenhezhuangtai.getBackground() == null) {
                    final Resources res = recyclerView.getContext().getResources();
                    // The first argument is 1dp in pixels rounded to nearest: at density 2.75,
                    // 2.75 + 0.5 = 3.25, which truncates to 3.
                    CusDrawable bgBottom = new CusDrawable((int) (res.getDisplayMetrics().density * 1 + 0.5f), Color.parseColor("#fffa9d3b"));
                    ((GroupJobItemHolder) holder).shenhezhuangtai.setBackground(bgBottom);
                }
                ((GroupJobItemHolder) holder).shenhezhuangtai.setVisibility(View.VISIBLE);
                ((GroupJobItemHolder) holder).shenhezhuangtai.setText(R.string.creating_audit);
            } else if (groupJobBean.getStatus().equals("3")) {
                if (((GroupJobItemHolder) holder).shenhezhuangtai.getBackground() == null) {
                    final Resources res = recyclerView.getContext().getResources();
                    CusDrawable bgBottom = new CusDrawable((int) (res.getDisplayMetrics().density * 1 + 0.5f), Color.parseColor("#fffa9d3b"));
                    ((GroupJobItemHolder) holder).shenhezhuangtai.setBackground(bgBottom);
                }
                ((GroupJobItemHolder) holder).shenhezhuangtai.setVisibility(View.VISIBLE);
                ((GroupJobItemHolder) holder).shenhezhuangtai.setText(R.string.disbandment_audit);
            } else {
                ((GroupJobItemHolder) holder).shenhezhuangtai.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The varargs length picks the mode: with no enText, chText is set, or an empty string when
     * chText is null or empty; with enText, a non-empty enText[0] wins, else it recurses without
     * enText. Example: chText "A" with enText "" ends as "A".
     */
    private void setText(TextView tv, String chText, String... enText) {
        if (enText.length==0){
            if (!TextUtils.isEmpty(chText)) {
                tv.setText(chText);
            } else {
                tv.setText("");
            }
        }else{
            if (!TextUtils.isEmpty(enText[0])) {
                tv.setText(enText[0]);
            } else {
                setText(tv,chText);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Registers itself as the row's click listener in the constructor, so taps anywhere on the row
     * reach onClick.
     */
    class GroupJobItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView headImageView;
        TextView groupName;
        TextView hospitalName;
        TextView groupCreator;
        TextView groupCreateDate;
        TextView groupDoctorNum;
        TextView shenhezhuangtai;

        public GroupJobItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            headImageView = itemView.findViewById(R.id.hiv_group_avatar);
            groupName = itemView.findViewById(R.id.tv_group_name);
            hospitalName=itemView.findViewById(R.id.tv_group_hospital);
            groupCreator = itemView.findViewById(R.id.tv_group_creator);
            groupCreateDate = itemView.findViewById(R.id.tv_group_create_date);
            groupDoctorNum = itemView.findViewById(R.id.tv_group_doctor_num);
            shenhezhuangtai = itemView.findViewById(R.id.tv_shenhezhuangtai);
        }

        @Override
        public void onClick(View v) {
            if(onGroupItemClickListener!=null){
                // getAdapterPosition gives the row's current index in datas, and is NO_POSITION
                // (-1) while the adapter is recomputing its layout.
                onGroupItemClickListener.onGroupItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Stays null if none was passed; onClick checks for that before calling.
     */
    private OnGroupItemClickListener onGroupItemClickListener;
    public interface OnGroupItemClickListener{
        void onGroupItemClick(int position);
    }

    /**
     * Footer holders carry no bindings; onBindViewHolder skips them because they are not
     * GroupJobItemHolder.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EndViewHolder extends RecyclerView.ViewHolder {

        public EndViewHolder(View itemView) {
            super(itemView);
        }
    }

}
