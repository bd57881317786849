/*
 * Shows patient tags in a RecyclerView, each row giving the tag name with its patient count and
 * the patients' names joined by "、". Any part of the title that matches the current search word is
 * coloured. When the data list is null or empty, the adapter reports one row of a separate view
 * type, so a placeholder holder is shown instead. setData and setWord only store references and do
 * not notify, so refreshing the list is up to the caller. Tapping a row opens
 * BianJiBiaoQianActivity with the tag passed as the "data" extra.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.mypatient.BianJiBiaoQianActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.viewholder.KongViewHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BiaoQianAdapter extends RecyclerView.Adapter {
    /**
     * View type of the placeholder row; it differs from the 0 that the base adapter returns for
     * every position, so the two kinds of row can be told apart.
     */
    public static int kong = 10000;
    private ArrayList<MyPatientBean.TagItem> mData;
    private Context mContext;
    /**
     * Must stay non-null, because matcherSearchText lower-cases it on every bind; starting as ""
     * lets rows bind before setWord is called.
     */
    private String mWord = "";

    @Override
    public int getItemViewType(int position) {
        // Pairs with getItemCount returning 1 for the same condition, so the single placeholder
        // position gets the placeholder type.
        if (mData == null || mData.size() == 0) {
            return kong;
        }
        return super.getItemViewType(position);
    }

    public void setWord(String word) {
        mWord = word;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context is taken from the parent on each create and later used by click listeners to
        // start activities.
        mContext = viewGroup.getContext();
        if (viewType == kong) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.kong, viewGroup, false);
            return new KongViewHolder(inflate);
        }
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_biaoqian, viewGroup, false);
        return new BiaoQianViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BiaoQianViewHolder) {
            BiaoQianViewHolder viewHolder = (BiaoQianViewHolder) holder;
            viewHolder.onbind(position);
        }
        if (holder instanceof KongViewHolder) {
            KongViewHolder viewHolder = (KongViewHolder) holder;
            // The placeholder receives the search word and a fixed label, so it can describe an
            // empty result for this kind of list.
            viewHolder.onbind(position, mWord, "标签");
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row rather than zero so the placeholder appears when there is no data.
        if (mData == null || mData.size() == 0) {
            return 1;
        }
        return mData.size();
    }

    public void setData(ArrayList<MyPatientBean.TagItem> data) {
        mData = data;
    }

    class BiaoQianViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvTitle;
        private final TextView mTvPatient;
        private final LinearLayout mLlBiaoQian;

        public BiaoQianViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvPatient = (TextView) itemView.findViewById(R.id.tv_patient);
            mLlBiaoQian = (LinearLayout) itemView.findViewById(R.id.ll_biaoqian);
        }

        public void onbind(int position) {
            // Indexes mData directly; this holder exists only for the normal view type, which is
            // used only when mData is non-empty.
            MyPatientBean.TagItem tagItem = mData.get(position);
            String userNames = "";
            int userSize = 0;
            // Example: patients A, B and C give userSize 3, patient text "A、B、C" and title
            // "tagName (3)".
            if (tagItem.myPatientList != null && tagItem.myPatientList.size() != 0) {
                mTvPatient.setVisibility(View.VISIBLE);
                userSize = tagItem.myPatientList.size();
                for (int i = 0; i < tagItem.myPatientList.size(); i++) {
                    MyPatientBean.MyPatientListItem myPatientListItem = tagItem.myPatientList.get(i);
                    if (i == tagItem.myPatientList.size() - 1) {
                        userNames = userNames + myPatientListItem.userName;
                    } else {
                        userNames = userNames + myPatientListItem.userName + "、";
                    }
                }
            } else {
                // With no patients, the patient line is hidden and the title shows "(0)".
                mTvPatient.setVisibility(View.GONE);
            }
            // The highlight runs over the whole title, including the count, so a search word such
            // as "3" can colour the number.
            SpannableString biaoqian = matcherSearchText(0xff00cecc, tagItem.tagName + " (" + userSize + ")", mWord);
            mTvTitle.setText(biaoqian);
            mTvPatient.setText(userNames);
            // The listener is set again on every bind, so a recycled holder opens the tag it now
            // shows. putExtra accepts this object only because TagItem is Serializable or
            // Parcelable.
            mLlBiaoQian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BianJiBiaoQianActivity.class);
                    intent.putExtra("data", tagItem);
                    mContext.startActivity(intent);
                }
            });
        }

        private SpannableString matcherSearchText(int color, String text, String keyword) {
            SpannableString spannableString = new SpannableString(text);
            // The search word is matched literally
            Pattern pattern = Pattern.compile(Pattern.quote(keyword.toLowerCase()));
            // Matching runs on a lower-cased copy, so it ignores case; the offsets found there are
            // applied to the original text.
            Matcher matcher = pattern.matcher(new SpannableString(text.toLowerCase()));
            // Each non-overlapping occurrence gets its own span. For example, "ab" in "Abcab (0)"
            // colours offsets 0–2 and 3–5.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
    }

}
