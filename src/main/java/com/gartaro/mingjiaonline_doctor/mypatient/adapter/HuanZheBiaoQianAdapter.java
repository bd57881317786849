/*
 * Shows tags (TagItem) in a RecyclerView, one row per tag with its name, patient count and a
 * 、-joined list of patient names, or a single placeholder row when there are no tags.
 * onCreateViewHolder captures the Context and the API service that the holders later use, so both
 * are set before any row can be clicked. Tapping a tag opens BianJiBiaoQianActivity with that tag,
 * and tapping the placeholder opens it with no tag. A long press shows a small popup whose tap
 * deletes the tag on the server and, on success, removes it from the shared list.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.mypatient.BianJiBiaoQianActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * setData does not notify the view, so callers must call notifyDataSetChanged themselves after
 * replacing the list.
 */
public class HuanZheBiaoQianAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference from the caller, and the delete callback removes entries from
     * this same list.
     */
    private ArrayList<MyPatientBean.TagItem> mData;
    private Context mContext;
    /**
     * Set in onCreateViewHolder and used by the delete request in createPop.
     */
    private APIService mService;


    @Override
    public int getItemViewType(int position) {
        // With a null or empty list the single row uses the placeholder type from BiaoQianAdapter.
        // Otherwise super returns the default type 0 for every row.
        if(mData==null||mData.size()==0){
            return BiaoQianAdapter.kong;
        }
        return super.getItemViewType(position);
    }

    public void setData(ArrayList<MyPatientBean.TagItem> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The Context comes from the parent so holders can inflate views, start activities and
        // read the display density.
        this.mContext = parent.getContext();
        mService = RetrofitManager.getInstance().getService();
        if(viewType==BiaoQianAdapter.kong){
            View view = LayoutInflater.from(mContext).inflate(R.layout.kong_biaoqian, parent, false);
            return new KongHuanZheBiaoQianViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_biaoqian, parent, false);
            return new HuanZheBiaoQianViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HuanZheBiaoQianViewHolder) {
            ((HuanZheBiaoQianViewHolder) holder).onbind(position);
        }
        if (holder instanceof KongHuanZheBiaoQianViewHolder) {
            ((KongHuanZheBiaoQianViewHolder) holder).onbind(position);
        }
    }


    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder row is shown. For example, 3 tags
        // give 3 rows and 0 tags give 1.
        return (mData == null || mData.size() == 0) ? 1 : mData.size();
    }

    class HuanZheBiaoQianViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvTitle;
        private final TextView mTvPatient;
        private final LinearLayout mLlBiaoQian;
        private final View mItemView;

        public HuanZheBiaoQianViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvPatient = itemView.findViewById(R.id.tv_patient);
            mLlBiaoQian = itemView.findViewById(R.id.ll_biaoqian);
            this.mItemView=itemView;
        }

        public void onbind(int position) {
            MyPatientBean.TagItem tagItem = mData.get(position);
            int ren = 0;
            String names = "";
            // Builds the count and the names string, adding the separator after every name but the
            // last. For example, patients A and B give ren 2 and names "A、B". A null or empty list
            // leaves 0 and an empty string.
            if (tagItem.myPatientList != null && tagItem.myPatientList.size() != 0) {
                ren = tagItem.myPatientList.size();

                for (int i = 0; i < tagItem.myPatientList.size(); i++) {
                    MyPatientBean.MyPatientListItem myPatientListItem = tagItem.myPatientList.get(i);
                    if (i == tagItem.myPatientList.size() - 1) {
                        names += myPatientListItem.userName;
                    } else {
                        names += (myPatientListItem.userName + "、");
                    }
                }
            }
            // The title reads the tag name plus its count, e.g. "tag (2)".
            mTvTitle.setText(tagItem.tagName + " (" + ren + ")");
            mTvPatient.setText(names);
            // Listeners are reattached on every bind so a recycled holder acts on its current tag,
            // not the one it showed before.
            mLlBiaoQian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(mContext, BianJiBiaoQianActivity.class);
                    // The whole tag, with its patients, is passed under the key "data".
                    intent.putExtra("data",tagItem);
                    mContext.startActivity(intent);
                }
            });

            mItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    createPop(mItemView,tagItem,position);
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });

        }

        /**
         * Builds a popup 80dp wide and 70dp high, centred horizontally on the item. Row 0 inflates
         * pop_delete2 and drops below the item. Other rows inflate pop_delete and are lifted so
         * the popup sits just above the item.
         */
        private void createPop(View view, MyPatientBean.TagItem tagItem,int position) {
            PopupWindow popupWindow = new PopupWindow(mContext);
            View inflate = null;
            if(position==0){
                inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_delete2, null);
            }else {
                inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_delete, null);
            }

            // Any tap on the popup content dismisses it and sends the delete request.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popupWindow!=null){
                        if(popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                    }

                    // The request runs on the io scheduler and delivers on the main thread, which
                    // the list change and notify calls below need. Failures are only printed, and
                    // the list is left unchanged.
                    mService.tagDelete(tagItem.id, MyApplication.getInstance().accountID).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribeOn(Schedulers.io()).
                            subscribe(new Subscriber<ResponseBase>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(ResponseBase responseBase) {
                                    // Only code 200 counts as success.
                                    if(responseBase.getCode()==200){
                                        // The index is looked up again instead of using position,
                                        // because the list may have shifted between opening the
                                        // popup and the reply arriving. A result of -1 means the
                                        // tag is already gone.
                                        int index = mData == null ? -1 : mData.indexOf(tagItem);
                                        if (index >= 0) {
                                            mData.remove(index);
                                            notifyItemRemoved(index);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                }
            });
            popupWindow.setContentView(inflate);
            // A background drawable is set, transparent here, so that setOutsideTouchable lets a
            // touch outside dismiss the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            float density = mContext.getResources().getDisplayMetrics().density;
            popupWindow.setWidth((int) (80 * density));
            popupWindow.setHeight((int) (70 * density));
            // The x offset centres the popup. For example, at density 2 an item 600px wide gives
            // 300 - 80 = 220px.
            int i = (int) (view.getWidth() / 2 - (80 * density / 2));
            int k=0;

            if(position==0){
                k=0;
            }else {
                // showAsDropDown places the popup under the anchor, so a negative offset of item
                // height plus popup height moves it above. For example, a 100px item at density 2
                // gives -(100 + 140) = -240px.
                k=(int) (view.getHeight() + (70*density));
            }
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(mItemView, i, -k);
        }
    }

    /**
     * Placeholder row used when there are no tags.
     */
    class KongHuanZheBiaoQianViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTextView;

        public KongHuanZheBiaoQianViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv_xinjianbiaoqian);
        }

        public void onbind(int position) {
            // Opens BianJiBiaoQianActivity with no "data" extra, unlike a tag row.
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, BianJiBiaoQianActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
