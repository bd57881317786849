/*
 * Shows the logged-in doctor's QR-code card and lets the doctor copy a share link. initData calls
 * getData, which looks up the username stored in SharedPreferences, loads that account from the
 * local account database, and fills the QR image, round avatar, name, title, department and
 * hospital. Tapping the share button copies a fixed invitation line plus shareUrl to the clipboard
 * with a toast.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lijiankun24.shadowlayout.ShadowLayout;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseActivity;
import com.gartaro.mingjiaonline_doctor.interalhospial.manager.GlideManager;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.ToolUtil;

public class MyCodeActivity extends BaseActivity {
    private ImageView iv_doctor_qr_code;
    private TextView tv_name, tv_hospital, tv_department_my_code, tv_doctor_title_my_code, tv_to_share;
    private ShadowLayout sl_oval_code;
    private ImageView iv_head, work_iv_white;
    private String shareUrl = "";

    @Override
    protected void setTitleBar() {
        titleBar.setTitleMainText("我的二维码");
        titleBar.setDividerVisible(false);
        // The title bar and the status bar set in initView share the cl_00CECC colour; the right
        // text uses the same colour, so it blends into the bar.
        titleBar.setBgColor(mContext.getResources().getColor(R.color.cl_00CECC));
        titleBar.setTextColor(mContext.getResources().getColor(R.color.white));
        titleBar.setLeftTextDrawableTint(ContextCompat.getColor(mContext, R.color.white));
        titleBar.setRightTextColor(mContext.getResources().getColor(R.color.cl_00CECC));


    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.cl_00CECC)
                .navigationBarColor(R.color.white)
                .init();

        iv_head = findViewById(R.id.iv_head);
        sl_oval_code = findViewById(R.id.sl_oval_code);
        work_iv_white = findViewById(R.id.work_iv_white);
        iv_doctor_qr_code = findViewById(R.id.iv_doctor_qr_code);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_department_my_code = findViewById(R.id.tv_department_my_code);
        tv_doctor_title_my_code = findViewById(R.id.tv_doctor_title_my_code);
        tv_to_share = findViewById(R.id.tv_to_share);
        tv_name = findViewById(R.id.tv_name);
        // shareUrl is read when the tap happens, so the copied link is whatever getData stored
        // last.
        tv_to_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolUtil.copyToClipboardAndToast("点击链接，添加私人专属医生\n" + shareUrl, "分享链接已复制");
            }

        });

    }

    /**
     * Writes into the views found in initView, so it relies on initView having run first. A record
     * must exist for the stored username and must carry a hospital, because both are dereferenced
     * without a check. The QR code loads through Glide, and the avatar goes through GlideManager's
     * circle loader.
     */
    private void getData() {
        shareUrl = MyApplication.getInstance().doctorUrl;
        String username = SharedPreferencesUtil.getShareString("username", mContext);
        AccountInfo accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(username, mContext);
        Glide.with(this).load(accountInfo.getQrcodeimg()).into(iv_doctor_qr_code);
        GlideManager.loadCircleImg(accountInfo.getHeadimg(), iv_head);
        tv_name.setText(accountInfo.getTruename());
        tv_doctor_title_my_code.setText(accountInfo.getOfficer());
        tv_department_my_code.setText(accountInfo.getDepartmentname());
        tv_hospital.setText(accountInfo.getHospital().getName());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_code;
    }
}
