/*
 * Shows the logged-in doctor's QR-code card, built from the AccountInfo record looked up by the
 * current user name. The QR image, avatar, name, hospital and department/office text are each
 * filled into two copies of the views, and an "unset" string is used when a value is empty or
 * there is no record. The forward view opens a bottom share dialog that is created once and
 * reused. Its WeChat-friend row renders the llCode layout to a bitmap and shares it as an image
 * through ShareSDK's Wechat platform. The stored text-scale multiple shrinks some of the card's
 * text at scales 1.2 and 1.4.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.ShareBottomDialogAnother;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 *我的二维码
 */
public  class MyCodeActivity extends UI  implements View.OnClickListener {

    private ImageView my_qrcode_img,back_img,my_qrcode_img_below;
    private LinearLayout llCode;
    private ShareBottomDialogAnother shareBottomDialogAnother;
    private  IWXAPI api ;
    private HeadImageView doctor_img;
    private HeadImageView doctor_img_below;
    private TextView hospital_tv;
    private TextView hospital_tv_below;
    private TextView doctor_name,bottom_tv;
    private TextView doctor_name_below;
    private TextView doctor_post;
    private TextView doctor_post_below;
    private View zhuanfa;
    Handler mh;
    private AccountInfo info;
    private String departmentName;
    private String office;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API object is created and registered before the layout is set. Later it is
        // used only to check whether WeChat is installed.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        setContentView(R.layout.activity_mycode);
        mh = new Handler();
        CommonUtils.setLightStatusIcon(this);
    initView();
    }

    private void initView() {
        String account = MyApplication.getInstance().userName;
        // The record may be null when none is stored for this account, so each use below is
        // guarded.
        info=AccountInfoDbHelper.getInstance().getAccountInfo(account,this);
        llCode = (LinearLayout) findViewById(R.id.code);
        zhuanfa=findViewById(R.id.ll_zhuanfa);
        back_img=  (ImageView) findViewById(R.id.back_img);
        bottom_tv=   (TextView) findViewById(R.id.bottom_tv);
        doctor_img = (HeadImageView) findViewById(R.id.doctor_img);
        doctor_img_below = (HeadImageView) findView(R.id.doctor_img_below);
        hospital_tv =  (TextView) findViewById(R.id.hospital_tv);
        hospital_tv_below =  (TextView) findViewById(R.id.hospital_tv_below);
        doctor_name = (TextView) findViewById(R.id.doctor_name);
        doctor_name_below = (TextView) findViewById(R.id.doctor_name_below);
        doctor_post = (TextView) findViewById(R.id.doctor_post);
        doctor_post_below = (TextView) findViewById(R.id.doctor_post_below);
        my_qrcode_img = (ImageView) findViewById(R.id.my_qrcode_img);
        my_qrcode_img_below = (ImageView) findViewById(R.id.my_qrcode_img_below);
        back_img.setOnClickListener(this);
        zhuanfa.setOnClickListener(this);
        my_qrcode_img.setOnClickListener(this);
        if(info!=null){
            // Both image pairs get the same URLs, so the two copies of the card show the same QR
            // code and avatar.
            Glide.with(this).load(info.getQrcodeimg()).into(my_qrcode_img);
            Glide.with(this).load(info.getQrcodeimg()).into(my_qrcode_img_below);
            Glide.with(this).load(info.getHeadimg()).into(doctor_img);
            Glide.with(this).load(info.getHeadimg()).into(doctor_img_below);
        }
        if(info!=null){
            if (TextUtils.isEmpty(info.getTruename())) {
                doctor_name.setText(R.string.unset);
                doctor_name_below.setText(R.string.unset);
            } else {
                doctor_name.setText(info.getTruename());
                doctor_name_below.setText(info.getTruename());
            }
            if (TextUtils.isEmpty(info.getHospital().getName())) {
                hospital_tv.setText(R.string.unset);
                hospital_tv_below.setText(R.string.unset);
            } else {
                hospital_tv.setText(info.getHospital().getName());
                hospital_tv_below.setText(info.getHospital().getName());
            }
            // departmentName and office are assigned here, or after this block when there is no
            // record. Empty values show the
            // "unset" string.
            departmentName = info.getDepartmentname();
            if (TextUtils.isEmpty(departmentName)) {
                departmentName = getResources().getString(R.string.unset);
            }
            office = info.getOfficer();
            if (TextUtils.isEmpty(office)) {
                office = getResources().getString(R.string.unset);
            }
        } else {
            departmentName = getResources().getString(R.string.unset);
            office = departmentName;
        }
        // Department and office are joined by two spaces. With no record, both sides show the
        // "unset" string.
        doctor_post.setText(departmentName+"  "+office);
        doctor_post_below.setText(departmentName+"  "+office);
        Log.e("info","info="+info);
        // At 1.2 the name is set to 14 sp and the rest to 12 sp; at 1.4 they are set to 12 sp and
        // 10 sp. Any other value keeps the layout's sizes. Only the upper copy of the card is
        // resized.
        Float multiple = SharedPreferencesUtil.getShareFloat("multiple", this);
        if (multiple == 1.2f) {
            doctor_name.setTextSize(14);
            doctor_post.setTextSize(12);
            hospital_tv.setTextSize(12);
            bottom_tv.setTextSize(12);
        } else if (multiple == 1.4f) {
            doctor_name.setTextSize(12);
            doctor_post.setTextSize(10);
            hospital_tv.setTextSize(10);
            bottom_tv.setTextSize(10);
        }
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.back_img:
                 onBackPressed();
                 break;
             case R.id.ll_zhuanfa:
                 // The dialog's WeChat-friend row reports to this same onClick, which is what
                 // reaches the ll_weixinhaoyou case.
                 if (shareBottomDialogAnother == null) {
                     shareBottomDialogAnother = new ShareBottomDialogAnother(this);
                     View weixinhaoyou = shareBottomDialogAnother.findViewById(R.id.ll_weixinhaoyou);
                     weixinhaoyou.setOnClickListener(this);
                 }
                 if (!shareBottomDialogAnother.isShowing()) {
                     shareBottomDialogAnother.show();
                 }
                 break;
             case R.id.ll_weixinhaoyou:
                 sendBitmapToWeiXinHaoYou();
                 break;
         }
    }

    /**
     * The dialog is dismissed at once, and again after 200 ms if it is still showing.
     */
    private void sendBitmapToWeiXinHaoYou() {
        /*
          延迟关闭分享弹窗
         */
        llCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shareBottomDialogAnother != null && shareBottomDialogAnother.isShowing()){
                    shareBottomDialogAnother.dismiss();
                }
            }
        }, 200);
        shareBottomDialogAnother.dismiss();
        // The toast only informs the user; the share below runs either way.
        if (!api.isWXAppInstalled()){
            Toast.makeText(this,"没有安装微信",Toast.LENGTH_SHORT).show();
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        // The image data is a snapshot of the llCode layout as currently drawn, so it includes the
        // QR code and text set in initView.
        sp.setImageData(getBitmapFromView(llCode));
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.share(sp);
    }
    /**
     * view --->图片
     */
    public static Bitmap getBitmapFromView(View view) {
        // The bitmap matches the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw. The background, or plain white when there is
        // none, is painted first so that transparent areas are not transparent in the shared
        // image.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }
}
