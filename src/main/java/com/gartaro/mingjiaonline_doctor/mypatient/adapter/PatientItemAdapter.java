/*
 * Shows each patient in a RecyclerView row with avatar, name, sex, age, remarks and tag chips, and
 * colours the parts of the name that match the current search word. The caller hands in the list
 * with setData and the search text with setWord; each bind then reads the item at its position. A
 * tap passes the patient's accId to the hosting MyPatientActivty3. A long press opens a small
 * popup above the row with two actions: moving the patient to another group, or opening the
 * patient info page through PageRouter.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.ManagerGroupActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.MyPatientActivty3;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.tools.PageRouter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的患者列表适配器
 */

public class PatientItemAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, shared with the caller by reference. setData does not notify the RecyclerView,
     * so new data shows only after the caller sends a notify call.
     */
    private ArrayList<MyPatientBean.MyPatientListItem> mData;
    /**
     * Set in onCreateViewHolder from the parent view, so onbind, matcherSearchText and
     * createPopWindow depend on a holder having been created first.
     */
    private Context mContext;
    private android.view.LayoutInflater mInflater;
    /**
     * Search keyword that gets highlighted in names. It starts as "" and must stay non-null,
     * because matcherSearchText lowercases it.
     */
    private String mWord = "";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stores both the context and the inflater; the tag adapter built in onbind inflates its
        // chips with mInflater.
        mInflater = LayoutInflater.from(mContext = parent.getContext());

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_patient2, parent, false);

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
        // Null data is treated as an empty list.
        return mData == null ? 0 : mData.size();
    }

    public void setData(ArrayList<MyPatientBean.MyPatientListItem> result) {
        this.mData = result;
    }

    public void setWord(String mWord) {
        this.mWord = mWord;
    }

    class PatientItem2ViewHolder extends RecyclerView.ViewHolder{

        private final View mItemView;
        private final ImageView mHead;
        private final TextView mName;
        private final TextView mSex;
        private final TextView mAge;
        private final View mViewJianGe;
        private final TextView mTvBeiZhu;
        private TagFlowLayout mFlowlayout;

        public PatientItem2ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mFlowlayout = itemView.findViewById(R.id.id_flowlayout);
            mViewJianGe = itemView.findViewById(R.id.v_jiange);
            mHead   = itemView.findViewById(R.id.item_head_img);
            mName   = itemView.findViewById(R.id.item_name_tv);
            mSex    = itemView.findViewById(R.id.item_sex_tv);
            mAge    = itemView.findViewById(R.id.item_age_tv);
            mTvBeiZhu    = itemView.findViewById(R.id.tv_beizhu);


        }

        /**
         * Rebuilds every part of the row on each bind, because holders are recycled and views from
         * an earlier patient would otherwise stay visible.
         */
        public void onbind(int position) {

            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
                // Clips the avatar to a rounded rectangle with a 4 dp radius; at density 3 the
                // radius is 12 px.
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
            // The click and long-press listeners below capture this item, so each bind replaces
            // the listeners from the previous use of the holder.
            MyPatientBean.MyPatientListItem myPatientListItem = mData.get(position);
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String accId = myPatientListItem.accId;
                    // Nothing can be looked up without an accId, so the tap stops here with a
                    // toast.
                    if(TextUtils.isEmpty(accId)){
                        CommonUtils.showToast(MyApplication.getInstance(),"病人accid为空");
                        return;
                    }

                    // Only a MyPatientActivty3 host handles the tap; under any other context the
                    // tap does nothing after the accId check.
                    if(mContext instanceof MyPatientActivty3){
                        MyPatientActivty3 myPatientActivty2 = (MyPatientActivty3) mContext;
                        myPatientActivty2.getDoctorAndPatientStatus(accId);
                    }

                }
            });

            mItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    createPopWindow(v,myPatientListItem);

                    // Returning true consumes the long press so the normal click does not also
                    // fire.
                    return true;
                }
            });
            String userName = myPatientListItem.userName;
            if (TextUtils.isEmpty(userName)) {
                mName.setText(mContext.getString(R.string.unknow_user));

            }  else {
                // Matches are coloured 0xff00cecc on top of the plain name; with an empty keyword
                // the plain name is shown.
                SpannableString spannableString = matcherSearchText(0xff00cecc, userName, mWord);//接着显示名称
                mName.setText(spannableString);
            }
            String sex = myPatientListItem.sex;

            if (!TextUtils.isEmpty(sex)) {
                String sexStr = "";
                // "F"/"女" map to female styling and "M"/"男" to male. Any other non-empty value,
                // like an empty or missing one, gets the grey unknown label, background and
                // colour.
                if (sex.equals("F")||sex.equals("女")) {
                    sexStr = mContext.getString(R.string.female);

                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.girl_round));

                    mSex.setTextColor(mContext.getResources().getColor(R.color.girl_red));

                } else if (sex.equals("M")||sex.equals("男")) {
                    sexStr = mContext.getString(R.string.male);

                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.boy_round));

                    mSex.setTextColor(mContext.getResources().getColor(R.color.boy_blue));

                } else {
                    sexStr = mContext.getString(R.string.unknow);

                    mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));

                    mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));

                }

                mSex.setText(sexStr);

            } else {
                String sexStr = mContext.getString(R.string.unknow);
                mSex.setText(sexStr);

                mSex.setBackground(mContext.getResources().getDrawable(R.drawable.unknow_gray_round));

                mSex.setTextColor(mContext.getResources().getColor(R.color.unknow_gray));
            }
            String age = myPatientListItem.age;

            if (TextUtils.isEmpty(age)) {
                mAge.setText(mContext.getString(R.string.unknow));
            } else {
                // A non-empty age is shown with the suffix 岁 appended, so "35" becomes "35岁".
                mAge.setText(age + "岁");
            }

            if(TextUtils.isEmpty(myPatientListItem.remarks)){

                mTvBeiZhu.setText(R.string.nullremarks);
            }else{
                mTvBeiZhu.setText(myPatientListItem.remarks);
            }


            //渲染头像
            Glide.with(mContext)
                    .load(myPatientListItem.userImg)
                    .error(R.drawable.head)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mHead);

            // Collects the tag names for the chips. tagList must be non-null because the loop
            // iterates it directly.
            ArrayList<String> vals = new ArrayList<>();

            List<MyPatientBean.Tag> tagList = myPatientListItem.tagList;
            for (MyPatientBean.Tag tag : tagList) {
                vals.add(tag.tagName);
            }

            // An empty tag list collapses the flow layout with GONE so it takes up no space.
            if(vals.size() > 0){
                mFlowlayout.setVisibility(View.VISIBLE);
                mFlowlayout.setAdapter(new TagAdapter<String>(vals) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView textView = (TextView)
                                mInflater.inflate(R.layout.tv2, mFlowlayout, false);

                        textView.setText(s);
                        return textView;
                    }
                });

            }else{
                mFlowlayout.setVisibility(View.GONE);
            }
            // The divider below the row is hidden on the last item only.
            if(mData !=null && position == mData.size()-1){
                mViewJianGe.setVisibility(View.GONE);
            } else {
                mViewJianGe.setVisibility(View.VISIBLE);
            }

        }

    }
    /**
     * Returns the text with a foreground colour span on every case-insensitive occurrence of
     * keyword. Pattern.quote makes characters such as "." or "*" in the search word match
     * literally.
     */
    private SpannableString matcherSearchText(int color, String text, String keyword) {
        SpannableString ss = new SpannableString(text);
        //这里调用Pattern.compile静态编译正则表达式，Matcher类调用find()方法进行查找
        Pattern pattern = Pattern.compile(Pattern.quote(keyword.toLowerCase()));
        // The search runs on the lowercased name and the spans go on the original text at the same
        // offsets; the keyword is lowercased too. E.g. "Zhang" with "an" colours offsets 2
        // to 4.
        Matcher matcher = pattern.matcher(new SpannableString(text.toLowerCase()));
        // Each find() continues after the previous match, so occurrences are coloured without
        // overlapping.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 创建长按popupwindow
     */
    private void createPopWindow(View view, MyPatientBean.MyPatientListItem myPatientListItem) {
        // Inflated with no parent, so layout params come from the popup size set further down.
        View localView = LayoutInflater.from(mContext).inflate(R.layout.pop_fenzhu,
                null, false);

        final PopupWindow popupWindow = new PopupWindow(mContext);
        //----------点击移动分组 --------------------------------------//
        TextView tv_yizhifenzhu = localView.findViewById(R.id.tv_yizhifenzhu);
        tv_yizhifenzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Opens the group manager in move mode for this patient's id.
                Intent intent = new Intent(mContext, ManagerGroupActivity.class);
                intent.putExtra("isYiDongFenZu", true);
                intent.putExtra("patientId",myPatientListItem.id);
                mContext.startActivity(intent);



            }
        });

        //----------点击查看患者资料 --------------------------------------//
        TextView tv_huanzheziliao = localView.findViewById(R.id.tv_huanzheziliao);
        tv_huanzheziliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Builds the route arguments for the patient info page. With the literal "product"
                // as shown, only the fourth branch matches, so env is always ReleaseEnv.
                Map<String, String> args = new HashMap();
                args.put("type", "Android");

                if (TextUtils.equals("product", "develop")){
                    args.put("env", "DevelopmentEnv");
                } else  if (TextUtils.equals("product", "test")){
                    args.put("env", "TestEnv");
                } else  if (TextUtils.equals("product", "preview")){
                    args.put("env", "PreviewEnv");
                } else  if (TextUtils.equals("product", "product")){
                    args.put("env", "ReleaseEnv");
                }
                args.put("doctorId", MyApplication.getInstance().accountID);
                args.put("accId", myPatientListItem.accId);
                args.put("mobile",  "mobile");
                PageRouter.openPageByUrl(mContext, "PatientInfoPage", args);


            }
        });

        //绘制部分
        int mPopupWidth = localView.getWidth();
        int mPopupHeight = localView.getHeight();


        // The size is fixed in dp (160 × 70) and not measured from the content.
        popupWindow.setContentView(localView);
        float v = mContext.getResources().getDisplayMetrics().density;
        LogUtil.d("chicun", "density:" + v);
        int height = (int) (70 * v);
        popupWindow.setHeight(height);
        float width2 = v * 160;
        popupWindow.setWidth((int) width2);
        // A background drawable is set so that setOutsideTouchable can dismiss the popup on
        // outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //显示的高度
        int showHeight = view.getHeight() + height;

        //显示的宽度
        int showWindowWidth = view.getWidth() / 2;
        // Offsets are relative to the row's bottom-left corner. Example: density 2 gives a 320×140
        // px popup; for a 1080×200 px row, x = 540 − 160 = 380 and y = −(200 + 140) = −340, which
        // puts the popup centred horizontally and directly above the row.
        int showWidth = showWindowWidth - (int) (width2 / 2);

        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view, showWidth, -showHeight);

    }


}
