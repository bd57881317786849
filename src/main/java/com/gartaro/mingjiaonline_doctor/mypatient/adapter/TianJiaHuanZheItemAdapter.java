/*
 * Shows patients in a RecyclerView for choosing who gets the current tag; each row has a checkbox,
 * an avatar, name, sex, age, remarks and tag chips. Callers hand in the rows with setData, the tag
 * being applied with setTagId, and a shared list plus its TagAdapter with setTabAdapterStrings.
 * Patients who already carry the current tag get a disabled checkbox. Checking a row sets the
 * patient's tagAddFlag, adds the patient to the shared list and refreshes that TagAdapter;
 * unchecking reverses this. setData does not notify the RecyclerView, so the caller must refresh
 * it.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TagAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class TianJiaHuanZheItemAdapter extends RecyclerView.Adapter {
    
    /**
     * Created in onCreateViewHolder; onbind uses it to inflate tag chips, so no row can bind
     * before the first holder exists.
     */
    private LayoutInflater mInflater;
    /**
     * Taken from the parent view when a holder is created; onbind relies on it for strings,
     * resources, the outline radius and Glide.
     */
    private Context mContext;
    
    /**
     * Row source, stored by reference; null or empty makes getItemCount return 0.
     */
    private ArrayList<MyPatientBean.MyPatientListItem> mData;
    /**
     * Refreshed with notifyDataChanged after every checkbox change so it shows the updated
     * mListItems.
     */
    private TagAdapter mTagAdapter;
    /**
     * Compared with each patient's Tag.id; it stays 0 until setTagId is called.
     */
    private int mTagId; // 选中(当前)的标签id
    /**
     * Shared list of checked patients; entries are added and removed by instance, because
     * MyPatientListItem keeps Object equality.
     */
    private ArrayList<MyPatientBean.MyPatientListItem> mListItems;
    
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mInflater = LayoutInflater.from(mContext);
    
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so layout params resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_patient_biaoqian, parent, false);
        return new TianJiaHuanZheItemViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder this adapter creates is of this type, so the check always passes here.
        if (holder instanceof TianJiaHuanZheItemViewHolder) {
            ((TianJiaHuanZheItemViewHolder) holder).onbind(position);
        }
    }
    
    @Override
    public int getItemCount() {
        if (mData != null && mData.size() != 0) {
            return mData.size();
        }
        return 0;
    }
    
    class TianJiaHuanZheItemViewHolder extends RecyclerView.ViewHolder {
        
        private final CheckBox mCheckBox;
        private final TagFlowLayout mFlowlayout;
        private final View mViewJianGe;
        private final ImageView mHead;
        private final TextView mName;
        private final TextView mSex;
        private final TextView mAge;
        private final TextView mTvBeiZhu;
        
        public TianJiaHuanZheItemViewHolder(View view) {
            super(view);
            mCheckBox = view.findViewById(R.id.ckbox);
            mFlowlayout = view.findViewById(R.id.id_flowlayout);
            mViewJianGe = view.findViewById(R.id.v_jiange);
            mHead = view.findViewById(R.id.item_head_img);
            mName = view.findViewById(R.id.item_name_tv);
            mSex = view.findViewById(R.id.item_sex_tv);
            mAge = view.findViewById(R.id.item_age_tv);
            mTvBeiZhu = view.findViewById(R.id.tv_beizhu);
        }
        
        /**
         * Fills the cached views from mData at the given position. The whole body runs inside a
         * try: an exception is printed and the rest of the steps are skipped, so the row keeps
         * whatever the previous bind left.
         */
        public void onbind(final int position) {
            try {
                final MyPatientBean.MyPatientListItem myPatientListItem = mData.get(position);
                ArrayList<MyPatientBean.Tag> tagList = myPatientListItem.tagList;
                // Drawable and clickability are reset on every bind because holders are reused and
                // may still show the disabled state of an earlier row.
                mCheckBox.setButtonDrawable(R.drawable.selector_ck_huanzhe);
                mCheckBox.setClickable(true);
                // 已带有当前标签的患者不可再勾选
                if (tagList != null) {
                    // Example: with mTagId 5 and tag ids [2, 5], the match on 5 disables the
                    // checkbox and stops the loop.
                    for (MyPatientBean.Tag t : tagList) {
                        if (t.id == mTagId) {
                            mCheckBox.setButtonDrawable(R.drawable.button_check_dis2);
                            mCheckBox.setClickable(false);
                            break;
                        }
                    }
                }
                
                // 复用的 holder 上仍挂着上一条数据的监听，先移除再设置勾选状态
                mCheckBox.setOnCheckedChangeListener(null);
                // Restores the patient's own selection flag, so a checked row stays checked after
                // it scrolls off screen and back.
                mCheckBox.setChecked(myPatientListItem.tagAddFlag);
                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Writes the choice back to the model; this is what setChecked reads on
                        // the next bind.
                        myPatientListItem.tagAddFlag = b;
                        if (b) {
                            if (mListItems != null) {
                                mListItems.add(myPatientListItem);
                                mTagAdapter.notifyDataChanged();
                            }
                        } else {
                            mListItems.remove(myPatientListItem);
                            mTagAdapter.notifyDataChanged();
                        }
                    }
                });
                
                // Rounded clipping needs API 21 outlines; on older devices the avatar is drawn
                // unclipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mHead.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            // Corner radius is 4dp converted to pixels; at density 3.0 that is
                            // 12px.
                            float density = mContext.getResources().getDisplayMetrics().density;
                            float densityDP = 4.0f * density;
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), densityDP);
                        }
                    });
                    mHead.setClipToOutline(true);
                }
                
                String userName = myPatientListItem.userName;
                if (TextUtils.isEmpty(userName)) {
                    mName.setText(mContext.getString(R.string.unknow_user));
                } else {
                    mName.setText(userName);
                }
                String sex = myPatientListItem.sex;
                if (!TextUtils.isEmpty(sex)) {
                    String sexString;
                    // Both the letter code and the Chinese character are accepted; any other
                    // non-empty value gets the unknown text and gray style.
                    if (sex.equals("F") || sex.equals("女")) {
                        sexString = mContext.getString(R.string.female);
                        mSex.setBackground(mContext.getResources().getDrawable(R.drawable.girl_round));
                        mSex.setTextColor(mContext.getResources().getColor(R.color.girl_red));
                        
                    } else if (sex.equals("M") || sex.equals("男")) {
                        sexString = mContext.getString(R.string.male);
                        mSex.setBackground(mContext.getResources().getDrawable(R.drawable.boy_round));
                        mSex.setTextColor(mContext.getResources().getColor(R.color.boy_blue));
                    } else {
                        sexString = mContext.getString(R.string.unknow);
                        mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                        mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
                    }
                    mSex.setText(sexString);
                } else {
                    String unknow = mContext.getString(R.string.unknow);
                    mSex.setText(unknow);
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
                }
                String age = myPatientListItem.age;
                if (TextUtils.isEmpty(age)) {
                    mAge.setText(mContext.getString(R.string.unknow));
                } else {
                    // Adds the unit suffix to the raw string, for example "35" becomes "35岁".
                    mAge.setText(age + "岁");
                }
                String remarks = myPatientListItem.remarks;
                if (TextUtils.isEmpty(remarks)) {
                    mTvBeiZhu.setText(R.string.nullremarks);
                } else {
                    mTvBeiZhu.setText(remarks);
                }
                // The error drawable replaces the avatar when loading fails; DiskCacheStrategy.ALL
                // caches both the source and the resized image.
                Glide.with(mContext)
                        .load(myPatientListItem.userImg)
                        .error(R.drawable.head)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存策略
                        .into(mHead);
                
                
                // Tag names keep the order of tagList; a null tagList gives no chips.
                ArrayList<String> list = new ArrayList<>();
                if (tagList != null) {
                    for (MyPatientBean.Tag tag : tagList) {
                        String tagName = tag.tagName;
                        list.add(tagName);
                    }
                }
                // A new adapter is set on every bind so reused rows do not keep chips from another
                // patient; each chip is inflated from tv2 without being attached.
                mFlowlayout.setAdapter(new com.zhy.view.flowlayout.TagAdapter<String>(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.tv2, mFlowlayout, false);
                        tv.setText(s);
                        return tv;
                    }
                });
                
                // 最后一项不显示间隔
                if (mData != null && position == mData.size() - 1) {
                    mViewJianGe.setVisibility(View.GONE);
                } else {
                    mViewJianGe.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Stores the shared selection list and the TagAdapter that the checkbox listener updates; call
     * this before the user can check rows.
     */
    public void setTabAdapterStrings(TagAdapter mtab, ArrayList<MyPatientBean.MyPatientListItem> listItems) {
        this.mTagAdapter = mtab;
        this.mListItems = listItems;
    }
    
    /**
     * Keeps the caller's list itself, not a copy, and does not notify; the caller must call
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<MyPatientBean.MyPatientListItem> data) {
        this.mData = data;
    }
    
    /**
     * Affects only rows bound afterwards; rows already on screen keep their checkbox state until
     * they are rebound.
     */
    public void setTagId(int tagId) {
        this.mTagId = tagId;
    }
}
