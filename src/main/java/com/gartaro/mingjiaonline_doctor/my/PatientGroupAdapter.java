/*
 * Binds a group's patients into rows through BaseQuickAdapter. Each row shows a name and a rounded
 * avatar loaded with Glide. A row whose name is exactly "未实名患者" shows a phone line instead of the
 * sex, age, notes and tag flow. showDelete switches the delete icon on or off for every row at
 * once and redraws the list. Clicks on that icon go through addOnClickListener to the adapter's
 * child-click listener, so the owner handles deletion.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupPatientBean;
import com.gartaro.mingjiaonline_doctor.db.bean.InnerTagBean;

import java.util.List;

public class PatientGroupAdapter extends BaseQuickAdapter<GroupPatientBean.GroupListBean.MyPatientListBeanX, BaseViewHolder> {
    private Context mContext;
    /**
     * False at start, so delete icons stay hidden until setShowDelete(true) is called.
     */
    private boolean showDelete = false;

    public PatientGroupAdapter(Context context, int layoutResId, List<GroupPatientBean.GroupListBean.MyPatientListBeanX> data) {
        super(layoutResId, data);
        this.mContext = context;

    }

    /**
     * Triggers a full rebind because every row reads this flag in convert.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged(); // 通知适配器数据已更改
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPatientBean.GroupListBean.MyPatientListBeanX item) {
        // 根据 showDelete 控制删除按钮的可见性
        helper.setGone(R.id.imgDelete, showDelete);
        String userName = item.getUserName();
        // A null or empty name falls back to the unknow_user string.
        if (TextUtils.isEmpty(userName)) {
            helper.setText(R.id.tvPatientName, mContext.getString(R.string.unknow_user));
        } else {
            helper.setText(R.id.tvPatientName, userName);

        }

        ImageView imgIcon = helper.getView(R.id.imgIcon);

        // Rounded clipping needs API 21 outlines; older devices show square avatars.
        if (Build.VERSION.SDK_INT >= 21) {
            imgIcon.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Resources resources = mContext.getResources();
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    float dp = 4;
                    // Example: at density 3 the corner radius is 4 × 3 = 12 px.
                    float fpixels = metrics.density * dp;
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), fpixels);
                }
            });
            imgIcon.setClipToOutline(true);
        }

        Glide.with(mContext)
                .load(item.getUserImg() == null ? R.drawable.head : item.getUserImg())
                .into(imgIcon);


        // A null name fails the match too, so it takes the full-detail branch. setVisible(false)
        // makes views INVISIBLE, so they still keep their space.
        if (!"未实名患者".equals(item.getUserName())) {
            helper.setVisible(R.id.tvSex, true);
            helper.setVisible(R.id.tvAge, true);
            helper.setVisible(R.id.tvNotes, true);
            helper.setVisible(R.id.flow_layout, true);
            // Hides the phone line; the else branch shows it again, and both are needed because
            // rows are recycled.
            helper.setGone(R.id.llPhone, false);
            String sex = item.getSex();
            if (!TextUtils.isEmpty(sex)) {
                String sexy = "男";
                // "F" or "女" gets female styling and "M" or "男" gets male styling; any other
                // non-empty value shows "未知" in gray.
                boolean female = sex.equals("F");
                if (female || sex.equals("女")) {
                    sexy = "女";
                    helper.setBackgroundRes(R.id.tvSex, R.drawable.girl_round).setTextColor(R.id.tvSex, mContext.getResources().getColor(R.color.girl_red));
                } else if (sex.equals("M") || sex.equals("男")) {
                    sexy = "男";
                    helper.setBackgroundRes(R.id.tvSex, R.drawable.boy_round).setTextColor(R.id.tvSex, mContext.getResources().getColor(R.color.boy_blue));
                } else {
                    sexy = "未知";
                    helper.setBackgroundRes(R.id.tvSex, R.drawable.unknow_gray_round).setTextColor(R.id.tvSex, mContext.getResources().getColor(R.color.unknow_gray));

                }
                helper.setText(R.id.tvSex, sexy);
            } else {
                // An empty or null sex shows the unknow string with gray styling.
                helper.setText(R.id.tvSex, mContext.getString(R.string.unknow)).setBackgroundRes(R.id.tvSex, R.drawable.unknow_gray_round).setTextColor(R.id.tvSex, mContext.getResources().getColor(R.color.unknow_gray));

            }
            String age = item.getAge();
            if (TextUtils.isEmpty(age)) {
                helper.setText(R.id.tvAge, mContext.getString(R.string.unknow));
            } else {
                // Example: age "30" displays as "30岁".
                helper.setText(R.id.tvAge, age + "岁");

            }
            // Only null gets the default note text; an empty string is shown as it is.
            helper.setText(R.id.tvNotes, item.getRemarks() == null ? "该患者暂无备注" : item.getRemarks());
            List<InnerTagBean> notesList = item.getTagList();
            AutoFlowLayout flow_layout = helper.getView(R.id.flow_layout);
            // Tags are limited to one line, and a new FlowAdapter is attached on each bind so a
            // recycled row shows this patient's tags.
            flow_layout.setMaxLines(1);
            flow_layout.setAdapter(new FlowAdapter(notesList) {
                @Override
                public View getView(int position) {
                    // A fresh tag view is inflated for each tag on each bind, with nothing
                    // recycled.
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_notes, null);
                    TextView tvName = inflate.findViewById(R.id.tvName);
                    tvName.setText(notesList.get(position).getTagName());
                    return inflate;
                }
            });
        } else {
            helper.setVisible(R.id.tvSex, false);
            helper.setVisible(R.id.tvAge, false);
            helper.setVisible(R.id.tvNotes, false);
            helper.setVisible(R.id.flow_layout, false);
            helper.setVisible(R.id.llPhone, true);
            // A null mobile number shows as empty text rather than the previous row's value.
            helper.setText(R.id.item_phone_tv, item.getMobile() == null ? "" : item.getMobile());
        }
        // Registered on every bind so child clicks reach the owner's listener; the icon only
        // receives taps while it is visible.
        helper.addOnClickListener(R.id.imgDelete);

    }
}
