/*
 * Lists pending patient applications in a RecyclerView, using the same row content as the patient
 * request list: avatar, name, sex, age, phone, and refuse and accept buttons. A null list yields
 * one placeholder row, inflated from kong_data under its own view type. Accept and refuse send a
 * request for the bound item's userNo off the main thread. A code 0 reply removes the item from
 * the shared list, animates the row out and sets the public mChangeFlag so the owner can tell that
 * something changed. setData only swaps the list reference, so the caller must notify the adapter.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean.MyPatientListItem;
import com.gartaro.mingjiaonline_doctor.mypatient.viewholder.KongDataViewHolder;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShenQingAdapter extends RecyclerView.Adapter {

    /**
     * View type for the placeholder row. It differs from the type 0 that super.getItemViewType
     * returns for every real row.
     */
    private static int kong = 10000;
    /**
     * The caller's own list; removals after successful replies change the caller's list as well.
     */
    private ArrayList<MyPatientListItem> mData;
    private Context mContext;
    /**
     * Set to true after each successful accept or refuse whose item was still in the list. Nothing
     * in this class resets it, so whoever reads it decides when to clear it.
     */
    public boolean mChangeFlag;

    @Override
    public int getItemViewType(int position) {
        // When the list is null or empty, every position uses the placeholder type.
        if (mData == null || mData.size() < 1) return kong;
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The Context is captured here, before any bind. Both layouts are inflated with it, and
        // row binding uses it for strings, colours and Glide.
        mContext = parent.getContext();
        if (viewType == kong) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.kong_data, parent, false);
            return new KongDataViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shenqing, parent, false);

        return new ShenQingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders are not bound and show their layout as inflated.
        if (holder instanceof ShenQingViewHolder) {
            ((ShenQingViewHolder) holder).onbind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list still reports one row, which getItemViewType maps to the placeholder.
        if (mData == null)
            return 1;
        return mData.size();
    }

    public void setData(ArrayList<MyPatientListItem> data) {
        mData = data;
    }

    /**
     * Holds one application row's views and its own API service from the RetrofitManager
     * singleton. onbind resets every view and listener, so a recycled holder carries nothing over
     * from an earlier item.
     */
    class ShenQingViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mLlShouJiHao;
        private final ImageView mHead;
        private final TextView mName;
        private final TextView mSex;
        private final TextView mAge;
        private final TextView mPhone;
        private final ImageView mRefuse;
        private final ImageView mAccept;
        private final APIService mService;

        public ShenQingViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mLlShouJiHao = itemView.findViewById(R.id.ll_shoujihao);
            this.mHead = itemView.findViewById(R.id.item_head_img);
            this.mName = itemView.findViewById(R.id.item_name_tv);
            this.mSex = itemView.findViewById(R.id.item_sex_tv);
            this.mAge = itemView.findViewById(R.id.item_age_tv);
            this.mPhone = itemView.findViewById(R.id.item_phone_tv);
            this.mRefuse = itemView.findViewById(R.id.item_refuse_img);
            this.mAccept = itemView.findViewById(R.id.item_right_img);
            mService = RetrofitManager.getInstance().getService();
        }

        public void onbind(int position) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mHead.setOutlineProvider(new ViewOutlineProvider() {
                    public void getOutline(View view, Outline outline) {
                        float density = mContext.getResources().getDisplayMetrics().density;
                        // Converts 4 dp to pixels for the corner radius; for example, a density of
                        // 2.0 gives 8 px. This needs API 21, so older devices keep square avatars.
                        float cornerRadius = 4 * density;
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                });
                mHead.setClipToOutline(true);
            }

            if (position == 0) {
                mLlShouJiHao.setVisibility(View.VISIBLE);
            } else {
                mLlShouJiHao.setVisibility(View.GONE);
            }

            // The position is always within mData here: a null list produces only the placeholder
            // row, and otherwise the row count equals the list size.
            final MyPatientListItem myPatientListItem = mData.get(position);

            final String userName = myPatientListItem.userName;
            // Unauthenticated applicants show the unknown-user text with the phone row visible and
            // sex and age hidden. Authenticated applicants show their name with the phone row
            // hidden and sex and age shown.
            if (!myPatientListItem.authenticated) {
                mName.setText(mContext.getString(R.string.unknow_user));
                mLlShouJiHao.setVisibility(View.VISIBLE);
                mSex.setVisibility(View.GONE);
                mAge.setVisibility(View.GONE);

            } else {
                mName.setText(userName);
                mLlShouJiHao.setVisibility(View.GONE);
                mSex.setVisibility(View.VISIBLE);
                mAge.setVisibility(View.VISIBLE);
            }

            String gender = myPatientListItem.sex;
            // "F" or "女" gets the female text and red style, and "M" or "男" gets the male text and
            // blue style. Any other value, including null or empty, gets the grey unknown style.
            if (!TextUtils.isEmpty(gender)) {
                String sex = "";
                if (gender.equals("F") || gender.equals("女")) {
                    sex = mContext.getString(R.string.female);
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.girl_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.girl_red));
                } else if (gender.equals("M") || gender.equals("男")) {
                    sex = mContext.getString(R.string.male);
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.boy_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.boy_blue));
                } else {
                    sex = mContext.getString(R.string.unknow);
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
                }
                mSex.setText(sex);
            } else {
                String sex = mContext.getString(R.string.unknow);
                mSex.setText(sex);
                mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
            }

            String age = myPatientListItem.age;
            // An age of "8" is shown as "8岁", while a null or empty age shows the unknown text.
            if (TextUtils.isEmpty(age)) {
                mAge.setText(mContext.getString(R.string.unknow));
            } else {
                mAge.setText(age + "岁");
            }
            String phone = myPatientListItem.mobile;
            if (!TextUtils.isEmpty(phone)) {
                mPhone.setText(phone);
            } else {
                // Cleared so that a recycled row does not keep another applicant's number.
                mPhone.setText("");
            }
            // The listener holds the item bound at this moment, and the request uses its userNo.
            // The row to remove is found by looking that item up in the list when the reply comes back.
            mRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request runs on the io scheduler and the reply is handled on the main
                    // thread, where the list and the adapter may be changed.
                    mService.deleteRelationShip(MyApplication.getInstance().accountID, myPatientListItem.userNo)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBase>() {
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showText(mContext, "拒绝失败");
                        }

                        public void onNext(ResponseBase responseBase) {
                            // Only code 0 changes the list. Other codes leave the row in place,
                            // and errors show a short message.
                            if (responseBase.getCode() == 0) {
                                int pos = mData.indexOf(myPatientListItem);
                                // If the item has already gone, for example when the reply to a
                                // second tap arrives after the first removed it, the handler stops
                                // here, before the toast and the flag.
                                if (pos < 0) return;
                                mData.remove(pos);
                                notifyItemRemoved(pos);
                                ToastUtils.showText(mContext, "已拒绝");
                                // When the first row is removed, every row is rebound as well, so
                                // the rows that moved up are redrawn at their new positions.
                                if (pos == 0) {
                                    notifyDataSetChanged();
                                }
                                mChangeFlag = true;
                            }
                        }

                        public void onCompleted() {
                        }
                    });
                }
            });
            mAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // subscribeOn still puts the request on the io scheduler despite coming after
                    // observeOn, and the reply is delivered on the main thread.
                    mService.bindRelationShip(MyApplication.getInstance().accountID, myPatientListItem.userNo)
                            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase>() {
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showText(mContext, "同意失败");
                        }

                        public void onNext(ResponseBase responseBase) {
                            // Follows the same rules as the refuse reply: only code 0 with the
                            // item still present removes it, shows the toast and sets the flag.
                            if (responseBase.getCode() == 0) {
                                int pos = mData.indexOf(myPatientListItem);
                                if (pos < 0) return;
                                mData.remove(pos);
                                notifyItemRemoved(pos);
                                ToastUtils.showText(mContext, "已同意");
                                if (pos == 0) {
                                    notifyDataSetChanged();

                                }
                                mChangeFlag = true;
                            }
                        }

                        public void onCompleted() {
                        }
                    });
                }
            });
            // Glide loads the avatar, shows the default head drawable on failure, and caches both
            // the source image and the resized image on disk.
            Glide.with(mContext).load(myPatientListItem.userImg).error(R.drawable.head).diskCacheStrategy(DiskCacheStrategy.ALL).into(mHead);
        }
    }
}
