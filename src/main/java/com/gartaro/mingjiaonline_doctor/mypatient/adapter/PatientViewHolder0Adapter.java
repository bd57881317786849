/*
 * Shows a list of patient requests as RecyclerView rows. Each row has an avatar, name, sex, age
 * and phone, plus refuse and accept buttons. The owner hands in a list with setData and must
 * notify the adapter itself, because setData only swaps the reference. onCreateViewHolder records
 * the Context that bind later uses for strings, colours and Glide. Each button sends a request for
 * the bound item's userNo on an io thread. A code 0 reply, handled on the main thread, removes the
 * item from the shared list, animates the row out and posts an EventBus update.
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
import com.gartaro.mingjiaonline_doctor.mypatient.message.MyPatientUpdata;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PatientViewHolder0Adapter extends RecyclerView.Adapter {

    /**
     * This is the caller's own list, not a copy, so rows removed after a successful reply also
     * disappear from the caller's list.
     */
    private ArrayList<MyPatientListItem> mData;

    /**
     * Taken from the parent in onCreateViewHolder, which runs before any holder is bound, so bind
     * can rely on it being set.
     */
    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_patient0_0, parent, false);

        return new PatientViewHolder0AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PatientViewHolder0AdapterViewHolder) {
            ((PatientViewHolder0AdapterViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bind is never asked to read from a missing list.
        if (mData != null)
            return mData.size();
        return 0;
    }

    public void setData(ArrayList<MyPatientListItem> data) {
        mData = data;
    }

    /**
     * Holds one row's views and an API service. bind rewrites every view and both click listeners
     * each time, so a recycled holder keeps nothing from an earlier item.
     */
    class PatientViewHolder0AdapterViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mHead;
        private final TextView mName;
        private final TextView mSex;
        private final TextView mAge;
        private final TextView mPhone;
        private final ImageView mRefuse;
        private final ImageView mAccept;
        private final View mItemView;
        private final APIService mService;
        private final LinearLayout mLLPhone;

        public PatientViewHolder0AdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mItemView = itemView;
            this.mHead = itemView.findViewById(R.id.item_head_img);
            this.mName = itemView.findViewById(R.id.item_name_tv);
            this.mSex = itemView.findViewById(R.id.item_sex_tv);
            this.mAge = itemView.findViewById(R.id.item_age_tv);
            this.mPhone = itemView.findViewById(R.id.item_phone_tv);
            this.mRefuse = itemView.findViewById(R.id.item_refuse_img);
            this.mAccept = itemView.findViewById(R.id.item_right_img);
            this.mLLPhone = itemView.findViewById(R.id.ll_phone);
            // Each holder asks the RetrofitManager singleton for the service once, at creation,
            // and reuses it for all its clicks.
            mService = RetrofitManager.getInstance().getService();
        }

        public void bind(int position) {
            // Outline clipping needs API 21, so older devices show the avatar with square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mHead.setOutlineProvider(new ViewOutlineProvider() {
                    public void getOutline(View view, Outline outline) {
                        float density = mContext.getResources().getDisplayMetrics().density;
                        // Converts 4 dp to pixels for the corner radius; for example, a density of
                        // 3.0 gives 12 px.
                        float cornerRadius = 4 * density;
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                });
                mHead.setClipToOutline(true);
            }

            final MyPatientListItem myPatientListItem = mData.get(position);
            final String userName = myPatientListItem.userName;
            // Unauthenticated patients show the generic unknown-user text instead of their name,
            // with the phone row visible and sex and age hidden. Authenticated patients get the
            // reverse.
            if (!myPatientListItem.authenticated) {
                mName.setText(mContext.getString(R.string.unknow_user));
                mLLPhone.setVisibility(View.VISIBLE);
                mSex.setVisibility(View.GONE);
                mAge.setVisibility(View.GONE);
            } else {
                mName.setText(userName);
                mLLPhone.setVisibility(View.GONE);
                mSex.setVisibility(View.VISIBLE);
                mAge.setVisibility(View.VISIBLE);
            }

            String gender = myPatientListItem.sex;
            // Both letter codes and characters are accepted. "F" or "女" gets the female text and
            // red style, "M" or "男" gets the male text and blue style, and any other non-empty
            // value, such as "X", gets the grey unknown style.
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
                // A null or empty sex gets the same grey unknown style as an unrecognised value.
                String sex = mContext.getString(R.string.unknow);
                mSex.setText(sex);
                mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
            }

            String age = myPatientListItem.age;
            // Age is shown as received with the 岁 suffix appended, so "35" becomes "35岁". A null
            // or empty age shows the unknown text.
            if (TextUtils.isEmpty(age)) {
                mAge.setText(mContext.getString(R.string.unknow));
            } else {
                mAge.setText(age + "岁");
            }
            String phone = myPatientListItem.mobile;
            if (!TextUtils.isEmpty(phone)) {
                mPhone.setText(phone);
            } else {
                // Cleared explicitly so that a recycled row does not keep the previous patient's
                // number.
                mPhone.setText("");
            }
            // The listener holds the item bound at this moment, and the server call uses that
            // item's userNo. The row to remove is looked up from that same item when the reply
            // arrives.
            mRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request runs on the io scheduler and the reply is observed on the main
                    // thread, so the list and the adapter are only touched on the UI thread.
                    mService.deleteRelationShip(MyApplication.getInstance().accountID, myPatientListItem.userNo)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBase>() {
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showText(mContext, "拒绝失败");
                        }

                        public void onNext(ResponseBase responseBase) {
                            // Only code 0 changes anything. Other codes leave the row in place,
                            // and errors show a short message.
                            if (responseBase.getCode() == 0) {
                                int pos = mData.indexOf(myPatientListItem);
                                // indexOf returns -1 when the item is no longer in the list, for
                                // example after an earlier reply already removed it. In that case
                                // the list is left alone, but the toast and the event below still
                                // go out.
                                if (pos >= 0) {
                                    mData.remove(pos);
                                    notifyItemRemoved(pos);
                                }
                                ToastUtils.showText(mContext, "已拒绝");
                                // Posted so that EventBus subscribers elsewhere can reload the
                                // patient groups; this adapter does not subscribe to it.
                                EventBus.getDefault().post(new MyPatientUpdata(0, "患者群组更新"));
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
                    // The request still runs on the io scheduler even though subscribeOn comes
                    // after observeOn, because subscribeOn acts on the subscription. Replies still
                    // arrive on the main thread, as in the refuse case.
                    mService.bindRelationShip(MyApplication.getInstance().accountID, myPatientListItem.userNo)
                            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase>() {
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showText(mContext, "同意失败");
                        }

                        public void onNext(ResponseBase responseBase) {
                            // Follows the same rules as the refuse reply. Only code 0 changes the
                            // list, and a missing item skips the removal but not the toast or the
                            // event.
                            if (responseBase.getCode() == 0) {
                                int pos = mData.indexOf(myPatientListItem);
                                if (pos >= 0) {
                                    mData.remove(pos);
                                    notifyItemRemoved(pos);
                                }
                                ToastUtils.showText(mContext, "已同意");
                                EventBus.getDefault().post(new MyPatientUpdata(0, "患者群组更新"));
                            }
                        }

                        public void onCompleted() {
                        }
                    });
                }
            });
            // Glide loads the avatar and falls back to the default head drawable if loading fails.
            // DiskCacheStrategy.ALL keeps both the source image and the resized image on disk.
            Glide.with(mContext).load(myPatientListItem.userImg).error(R.drawable.head).diskCacheStrategy(DiskCacheStrategy.ALL).into(mHead);
        }
    }
}
