/*
 * Lists the patients of one tag, each row with an avatar, name, sex badge, age, remark and a flow
 * of all that patient's tags. With no patients, a single placeholder row offers to add patients.
 * setData stores the tag and, as mData, the tag's own patient list object, so rows removed here
 * are also removed from that tag's list. showDelete toggles the per-row checkbox; neither setter
 * notifies. Tapping a checkbox sends a delete-member request on an IO thread. On the main thread,
 * a 200 response removes the row and posts a BiaoQianUpData event, and any other response shows a
 * toast.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.TianJiaHuanZheActivty;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.message.BiaoQianUpData;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BiaoQianHuanZheAdapter extends RecyclerView.Adapter {
    /**
     * Placeholder view type; it differs from the 0 that the base adapter returns for normal rows.
     */
    private static int kong = 10000;
    private ArrayList<MyPatientBean.MyPatientListItem> mData;
    private MyPatientBean.TagItem mData0;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean mShowDelete;
    private APIService mService;

    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.size() == 0) {
            return kong;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Context, inflater and service are refreshed on every create and shared by all holders; a
        // holder is always created before it is bound, so they are set by then.
        mContext = viewGroup.getContext();
        mInflater = LayoutInflater.from(mContext);
        mService = RetrofitManager.getInstance().getService();
        if (viewType == kong) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.kong_huanzhe, viewGroup, false);
            return new KongHuanZheViewHolder(inflate);
        }
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_patient_biaoqian, viewGroup, false);
        return new BiaoQianHuanZheViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof KongHuanZheViewHolder) {
            KongHuanZheViewHolder viewHolder = (KongHuanZheViewHolder) holder;
            viewHolder.onbind(position);
        }
        if (holder instanceof BiaoQianHuanZheViewHolder) {
            BiaoQianHuanZheViewHolder viewHolder = (BiaoQianHuanZheViewHolder) holder;
            viewHolder.onbind(position);
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null || mData.size() == 0) {
            return 1;
        }
        return mData.size();
    }

    /**
     * Only stores the flag; rows already on screen keep their checkbox visibility until they are
     * bound again.
     */
    public void showDelete(boolean showDelete) {
        mShowDelete = showDelete;
    }

    public void setData(MyPatientBean.TagItem data) {
        mData0 = data;
        // Dereferences data, so a null tag throws here.
        mData = data.myPatientList;
    }

    class BiaoQianHuanZheViewHolder extends RecyclerView.ViewHolder {

        private final TagFlowLayout mFlowlayout;
        private final CheckBox mCkBox;
        private final TextView mName;
        private final TextView mSex;
        private final TextView mAge;
        private final ImageView mHead;
        private final TextView mTvBeiZhu;
        private final View mViewJianGe;

        public BiaoQianHuanZheViewHolder(View itemView) {
            super(itemView);
            mCkBox = (CheckBox) itemView.findViewById(R.id.ckbox);
            mFlowlayout = (TagFlowLayout) itemView.findViewById(R.id.id_flowlayout);
            mViewJianGe = itemView.findViewById(R.id.v_jiange);


            mHead = (ImageView) itemView.findViewById(R.id.item_head_img);
            mName = (TextView) itemView.findViewById(R.id.item_name_tv);
            mSex = (TextView) itemView.findViewById(R.id.item_sex_tv);
            mAge = (TextView) itemView.findViewById(R.id.item_age_tv);
            mTvBeiZhu = (TextView) itemView.findViewById(R.id.tv_beizhu);

        }

        public void onbind(int position) {
            // Final so the click listener and the response handler can capture this patient.
            final MyPatientBean.MyPatientListItem myPatientListItem = mData.get(position);
            if (mShowDelete) {
                mCkBox.setVisibility(View.VISIBLE);
            } else {
                mCkBox.setVisibility(View.GONE);
            }
            // The click itself starts the delete request; the checkbox's checked state is never
            // read.
            mCkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        // Sends the account id, the tag id and the patient id converted to a
                        // string.
                        mService.deleteBianQianMember(MyApplication.getInstance().accountID, mData0.id, "" + myPatientListItem.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ResponseBase>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        // Error handling is passed to HttpExceptionUtil; its
                                        // cancel branch toasts the exception message, and sure
                                        // does nothing here.
                                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                            @Override
                                            public void cancel() {
                                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                                            }

                                            @Override
                                            public void sure() {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNext(ResponseBase response) {
                                        if (response.getCode() == 200) {
                                            // The row is found by its patient when the response
                                            // arrives: earlier rows may have been removed and this
                                            // holder recycled meanwhile, and a second tap's
                                            // response finds the patient already gone.
                                            int index = mData.indexOf(myPatientListItem);
                                            if (index >= 0) {
                                                mData.remove(index);
                                                notifyItemRemoved(index);
                                            }
                                            // Announces the change over the default EventBus on
                                            // every successful delete, including when the row was
                                            // already gone.
                                            EventBus.getDefault().post(new BiaoQianUpData(0, "标签变更"));
                                        } else {
                                            // Any code other than 200 leaves the list unchanged
                                            // and shows a failure toast.
                                            ToastUtils.showText(MyApplication.getInstance(), "删除失败");
                                        }
                                    }
                                });
                    }
                }
            });
            // Outline clipping needs API 21 or later; on older versions the avatar is drawn
            // without rounded corners.
            if (Build.VERSION.SDK_INT >= 21) {
                mHead.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Converts 4 dp to pixels; for example, density 2.0 gives an 8 px corner
                        // radius.
                        float scale = mContext.getResources().getDisplayMetrics().density;
                        float cornerRadius = scale * 4f;
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    }
                });
                mHead.setClipToOutline(true);
            }
            String name = myPatientListItem.userName;
            if (TextUtils.isEmpty(name)) {
                mName.setText(mContext.getString(R.string.unknow_user));
            } else {
                mName.setText(name);
            }


            String sex = myPatientListItem.sex;
            String showSex;
            if (!TextUtils.isEmpty(sex)) {
                // Both letter codes and Chinese characters are accepted. Any other non-empty
                // value, such as "X", falls to the gray unknown style.
                if (sex.equals("F") || sex.equals("女")) {
                    showSex = mContext.getString(R.string.female);
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.girl_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.girl_red));
                } else if (sex.equals("M") || sex.equals("男")) {
                    showSex = mContext.getString(R.string.male);
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.boy_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.boy_blue));
                } else {
                    showSex = mContext.getString(R.string.unknow);
                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                    mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
                }
                mSex.setText(showSex);
            } else {
                // A null or empty sex gets the same gray unknown text and styling as an
                // unrecognised value.
                showSex = mContext.getString(R.string.unknow);
                mSex.setText(showSex);
                mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));
                mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
            }

            String age = myPatientListItem.age;
            // A null or empty age shows the unknown string; otherwise the age gets a suffix, so
            // "30" becomes "30岁".
            if (TextUtils.isEmpty(age)) {
                mAge.setText(mContext.getString(R.string.unknow));
            } else {
                mAge.setText(age + "岁");
            }
            // An empty remark falls back to a fixed resource string instead of leaving the line
            // blank.
            if (TextUtils.isEmpty(myPatientListItem.remarks)) {
                mTvBeiZhu.setText(R.string.nullremarks);
            } else {
                mTvBeiZhu.setText(myPatientListItem.remarks);
            }
            // If the avatar fails to load, the error drawable is shown; DiskCacheStrategy.ALL
            // keeps the loaded image in the disk cache.
            Glide.with(mContext)
                    .load(myPatientListItem.userImg)
                    .error(R.drawable.head)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mHead);
            ArrayList<String> arrayList = new ArrayList<>();
            // tagList must not be null, because iterating it would throw. A new TagAdapter is
            // built on every bind, so the flow always matches the bound patient.
            for (MyPatientBean.Tag tag : myPatientListItem.tagList) {
                arrayList.add(tag.tagName);
            }
            mFlowlayout.setAdapter(new TagAdapter<String>(arrayList) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    // Each tag chip is inflated with the flow layout as its parent but not
                    // attached, so the layout params match while TagFlowLayout adds the view
                    // itself.
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv2, mFlowlayout, false);
                    tv.setText(o);
                    return tv;
                }
            });
            // The separator is hidden below the last patient row.
            if (mData != null && position == mData.size() - 1) {
                mViewJianGe.setVisibility(View.GONE);
            }
        }
    }

    class KongHuanZheViewHolder extends RecyclerView.ViewHolder {

        private final View mTvTianJiaHuanZhe;

        public KongHuanZheViewHolder(View itemView) {
            super(itemView);
            mTvTianJiaHuanZhe = itemView.findViewById(R.id.tv_tianjiahuazhe);
        }

        public void onbind(int position) {
            mTvTianJiaHuanZhe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mData0 is null only when setData was never called; in that case a toast asks
                    // for a name and a tag to be created first.
                    if (mData0 == null) {
                        ToastUtils.showText(MyApplication.getInstance(), "请先输入名称及创建标签");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TianJiaHuanZheActivty.class);
                        // The add-patient screen receives only the tag id, under the "id" extra.
                        intent.putExtra("id", mData0.id);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

}
