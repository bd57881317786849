/*
 * Screen where the doctor manages a BJCA signing certificate through BJCASDK: download, update,
 * PIN reset, certificate details, drawing a personal stamp and clearing the local copy. onResume
 * resolves the current account, asks the SDK whether a certificate exists and fills the status
 * label, the validity dates, the stamp image and a remaining-time text. Each row click is handled
 * in onClick, which starts an SDK call; its asynchronous callback parses a JSON result with
 * "status" and "message" and reports through one shared Toast. The isCertDownload flag is shared
 * by these paths and decides whether download, PIN reset and clearing may run. Back navigation
 * depends on the "backClass" extra read in processLogic.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.ca_sign.TimeUtils;
import com.gartaro.mingjiaonline_doctor.ca_sign.bean.UserBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.fragment.SettingFragment;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on all six action rows itself, so every row click arrives in the single
 * onClick switch.
 */
public class CaSignActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mTitleView;
    private LinearLayout llClearCeart;
    private LinearLayout llResetPwd;
    private LinearLayout llDownCert;
    private LinearLayout llCheckCert;
    private LinearLayout llUpdateCert;
    private LinearLayout llSetStamp;
    private TextView tvtijiaoshijian;
    private TextView tvyouxiaoshijian;
    private TextView tvName;
    private ImageView imgIcon;
    private Toast mToast;
    /**
     * Account row loaded on every resume; its mobile number is passed to certificate download and
     * its real name fills tvName.
     */
    private AccountInfo user;
    /**
     * Holds the SDK's existsCert answer from the last onResume. The download callback sets it to
     * true and the clear dialog sets it to false, but neither reloads the dates or stamp; that
     * only happens on the next onResume.
     */
    private boolean isCertDownload = false;
    /**
     * Read from the "backClass" intent extra. Only the value "SignSettingActivity" changes where
     * back navigation goes.
     */
    private String backClass;
    private TextView tvDownload;
    private TextView tvCertDate;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_casing);
    }

    @Override
    protected void findViewById() {
        // These lookups need the layout already set by loadViewLayout, or each would return null.
        mTitleView = findViewById(R.id.title_view);

        tvDownload = findViewById(R.id.tvDownload);
        tvCertDate = findViewById(R.id.tvCertDate);
        llClearCeart = findViewById(R.id.llClearCeart);
        llResetPwd = findViewById(R.id.llResetPwd);
        llCheckCert = findViewById(R.id.llCheckCert);
        llUpdateCert = findViewById(R.id.llUpdateCert);
        llDownCert = findViewById(R.id.llDownCert);
        llSetStamp = findViewById(R.id.llSetStamp);
        tvtijiaoshijian = findViewById(R.id.tvtijiaoshijian);
        tvyouxiaoshijian = findViewById(R.id.tvyouxiaoshijian);
        tvName = findViewById(R.id.tvName);
        imgIcon = findViewById(R.id.imgIcon);
    }

    @Override
    protected void setListener() {
        // Title setup is done here so that the back icon is wired together with the row listeners.
        initTitleView();

        llClearCeart.setOnClickListener(this);
        llResetPwd.setOnClickListener(this);
        llCheckCert.setOnClickListener(this);
        llUpdateCert.setOnClickListener(this);
        llSetStamp.setOnClickListener(this);
        llDownCert.setOnClickListener(this);
    }

    private void initTitleView() {
        mTitleView.setTvTitleName("CA签名设置");
        // The title bar's back icon goes through onBackPressed, so it follows the same backClass
        // routing as the hardware back key.
        mTitleView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. The later branches only add the finish and the choice of
        // next screen.
        super.onBackPressed();
        if (backClass == null) {
            finish();
        } else {
            // Coming from the sign settings flow, the next screen depends on whether a certificate
            // now exists. With one, SignSettingActivity is reopened with the sign URL held in
            // SettingFragment.signUrl; without one, the user goes to MainActivity.
            if (backClass.equals("SignSettingActivity")) {
                finish();
                if (BJCASDK.getInstance().existsCert(CaSignActivity.this)) {
                    Intent intent = new Intent(CaSignActivity.this, SignSettingActivity.class);
                    intent.putExtra("signurl",SettingFragment.signUrl);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(CaSignActivity.this, MainActivity.class));
                }
            }
        }
    }

    @Override
    protected void processLogic() {
        // Only stores the extra; it is used later in onBackPressed.
        backClass = getIntent().getStringExtra("backClass");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The in-memory user name from the application is tried first. If it is empty, the value
        // saved under the "username" preference key is used instead.
        String userName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(userName))
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        tvName.setText(user.getTruename());


        // Checked again on every resume, so returning from an SDK screen such as download or clear
        // shows the current state.
        isCertDownload = BJCASDK.getInstance().existsCert(CaSignActivity.this);
        if (isCertDownload) {
            tvDownload.setText("已下载");
            // The user info arrives asynchronously as JSON and is mapped onto UserBean with Gson.
            // Status "0" is treated as success, the same rule the click callbacks use.
            BJCASDK.getInstance().getUserInfo(CaSignActivity.this, "YOUR_BJCA_CLIENT_ID", new YWXListener() {
                @Override
                public void callback(String s) {
                    try {
                        UserBean userBean = new Gson().fromJson(s, UserBean.class);
                        if (userBean != null && userBean.getStatus().equals("0")) {
                            // Only the part before the first space is kept, so a "yyyy-MM-dd
                            // HH:mm:ss" value shows just its date. A value with no space makes
                            // substring throw, and the catch below ends the callback silently.
                            tvyouxiaoshijian.setText("有效时间:" + userBean.getEndTime().substring(0, userBean.getEndTime().indexOf(" ")));
                            tvtijiaoshijian.setText("提交时间:" + userBean.getStartTime().substring(0, userBean.getStartTime().indexOf(" ")));

                            // The stamp image, the white background and the remaining-time text
                            // are shown only when the SDK reports a stamp. Without one, tvCertDate
                            // keeps its previous text.
                            boolean existsStamp = userBean.isExistsStamp();
                            if (existsStamp) {
                                // The picture comes from a separate SDK call, not from the
                                // UserBean. It is Base64 text, decoded to bytes and then to a
                                // Bitmap for Glide.
                                String stampPic = BJCASDK.getInstance().getStampPic(CaSignActivity.this);
                                byte[] data = Base64.decode(stampPic, Base64.DEFAULT);
                                //生成bitmap
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                imgIcon.setBackground(getResources().getDrawable(R.drawable.cliconwhite));
                                Glide.with(CaSignActivity.this).load(bitmap).centerInside().into(imgIcon);

                                // The gap runs from now to the certificate end time. getTimeMillis
                                // returns 0 when the end time can't be parsed.
                                String distanceTime = TimeUtils.getDistanceTime(System.currentTimeMillis(), getTimeMillis(userBean.getEndTime()));
                                distanceTime = "还剩"+distanceTime;
                                SpannableStringBuilder builder = new SpannableStringBuilder(distanceTime);

                                // 剩余时间的数字部分标红
                                int start = distanceTime.indexOf("剩")+1;
                                int end = -1;
                                if(distanceTime.contains("天"))
                                    end = distanceTime.indexOf("天");
                                else if(distanceTime.contains("小时"))
                                    end = distanceTime.indexOf("小");
                                else if(distanceTime.contains("分钟"))
                                    end = distanceTime.indexOf("分");

                                Log.e("aaaaaa",start+"---"+end);
                                // If no unit is found, end stays -1 and the text is shown without
                                // colouring, which avoids an invalid span range.
                                if(end != -1)
                                    builder.setSpan(new ForegroundColorSpan(Color.RED),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                                tvCertDate.setText(builder);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else
            tvDownload.setText("未下载");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's view id. Each SDK call returns at once and its result
        // comes later through the YWXListener callback.
        switch (v.getId()) {
            case R.id.llDownCert: {//证书下载
                // Download runs only when no certificate is present and is keyed to the account's
                // mobile number. A second tap after success does nothing because the callback sets
                // the flag.
                if (!isCertDownload) {
                    BJCASDK.getInstance().certDown(CaSignActivity.this, "YOUR_BJCA_CLIENT_ID", user.getMobile(), new YWXListener() {
                        @Override
                        public void callback(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status =jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                // On success only the flag and a toast change; the labels stay
                                // stale until the next resume. On failure the SDK's own message is
                                // shown.
                                if (TextUtils.equals(status, "0")) {
                                    showMessage("证书下载成功");
                                    isCertDownload = true;
                                } else {
                                    showMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            }
            case R.id.llUpdateCert: {//证书更新
                // Update is not gated by isCertDownload, so the SDK alone decides what happens
                // without a certificate.
                BJCASDK.getInstance().certUpdate(CaSignActivity.this, "YOUR_BJCA_CLIENT_ID", new YWXListener() {
                    @Override
                    public void callback(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status =jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (TextUtils.equals(status, "0")) {
                                showMessage("证书更新成功");
                            } else {
                                showMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            case R.id.llResetPwd: {//重置口令
                // PIN reset needs a local certificate; otherwise the user is asked to download one
                // first.
                if (isCertDownload) {
                    BJCASDK.getInstance().certResetPin(CaSignActivity.this, "YOUR_BJCA_CLIENT_ID", new YWXListener() {
                        @Override
                        public void callback(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status =jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                if (TextUtils.equals(status, "0")) {
                                    showMessage("重置成功");
                                } else {
                                    showMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else
                    showMessage("请先下载证书");

                break;
            }
            case R.id.llCheckCert: {//	证书详情
                // The SDK's action bar styling is replaced before its certificate details screen
                // opens. The setters repeat values already given to the constructor.
                ActionbarBean actionbarBean = new ActionbarBean("#176632",
                        "#f26632", R.mipmap.back, "证书详情", "#4256F2");
                actionbarBean.setActionBarColor("#176632");//	设置actionbar背景色
                actionbarBean.setBackIcon(R.mipmap.back);
                actionbarBean.setStatusBarColor("#76f964");
                BJCASDK.getInstance().changeActionBar(actionbarBean);//	传人actionbar实体类:ActionbarBean

                BJCASDK.getInstance().showCertActivity(CaSignActivity.this, "YOUR_BJCA_CLIENT_ID", new YWXListener() {
                    @Override
                    public void callback(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status =jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // On success the SDK screen itself is the result, so a toast appears
                            // only for a non-zero status.
                            if (!TextUtils.equals(status, "0")) {
                                showMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });//展示证书详情
                break;
            }
            case R.id.llSetStamp: {//设置个人签章
                // After the user draws a stamp, a successful result carries the new image as
                // Base64 in "stampPic", which is shown at once.
                BJCASDK.getInstance().drawStamp(CaSignActivity.this, "YOUR_BJCA_CLIENT_ID", new YWXListener() {
                    @Override
                    public void callback(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status =jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            if (TextUtils.equals(status, "0")) {
                                String stampPic = jsonObject.getString("stampPic");//返回base64位格式的印章图片
                                showStampPic(stampPic);
                            } else {
                                showMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            case R.id.llClearCeart: {//清除本地证书
                // Clearing is offered only when a certificate is known to be present; otherwise
                // the user gets a failure message without the dialog.
                if(isCertDownload)
                clearCert();
                else
                    showMessage("暂无本地证书,清除失败！");
                break;
            }
        }
    }

    /**
     * Clearing is destructive, so it is confirmed in a dialog first. The SDK call runs only on the
     * positive button.
     */
    private void clearCert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告")
                .setMessage("清除本地证书后将无法签名，需要重新下载证书才能正常使用。确定清除本地证书吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty or null string from clearCert is taken as "nothing was cleared". Any
                // other value counts as success.
                if (TextUtils.isEmpty(BJCASDK.getInstance().clearCert(CaSignActivity.this))) {
                    showMessage("清除本地证书操作失败，当前没有本地证书！");
                } else {
                    showMessage("清除本地证书操作成功");
                    // Success resets the flag, empties every certificate label and puts back the
                    // default icon and background. This mirrors what onResume shows when no
                    // certificate exists.
                    isCertDownload = false;
                    tvtijiaoshijian.setText("");
                    tvyouxiaoshijian.setText("");
                    tvCertDate.setText("");
                    tvDownload.setText("未下载");
                    imgIcon.setBackground(getResources().getDrawable(R.drawable.climageicon));
                    Glide.with(CaSignActivity.this).load(R.drawable.moren).centerInside().into(imgIcon);
                }
                // Both buttons dismiss the dialog explicitly after handling.
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * One Toast is created lazily and reused, so a new message replaces the text on screen instead
     * of queuing another toast. The method is synchronized around that lazy creation.
     */
    protected synchronized void showMessage(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(CaSignActivity.this, message, Toast.LENGTH_LONG);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.setText(message);
        mToast.show();
    }

    /**
     * 把String  转换成long
     *
     * @param timeString
     * @return
     */
    private long getTimeMillis(String timeString) {
        // 格式：年-月-日 小时：分钟：秒
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays 0 when parsing fails, so the caller then measures the remaining time against the
        // epoch.
        long timeMillis = 0;
        try {
            // The input must match "yyyy-MM-dd HH:mm:ss", the same shape onResume trims to its
            // date part.
            Date date = format.parse(timeString);
            timeMillis = date.getTime();
            Log.e("aaaaaa",timeMillis+"----"+System.currentTimeMillis());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * Used for a freshly drawn stamp. An empty value shows a "not set" toast instead of decoding.
     */
    private void showStampPic(String stampPic) {
        if (TextUtils.isEmpty(stampPic))
            showMessage("用户个人签章图片未设置～");
        else {
            byte[] data = Base64.decode(stampPic, Base64.DEFAULT);
            //生成bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Unlike the onResume path, this does not change the image background and loads only
            // the new bitmap.
            Glide.with(this).load(bitmap).centerInside().into(imgIcon);
        }
    }

}
