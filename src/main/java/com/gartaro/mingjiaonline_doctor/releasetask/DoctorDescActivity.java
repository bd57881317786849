/*
 * Shows a doctor's profile: avatar, name, department and hospital, title, and two rich-text
 * sections. Most of this comes from a network request made as soon as the views are bound. The
 * DoctorInfo passed in the Intent supplies the doctor id for that request and the displayed name.
 * The request's Subscription is kept so onDestroy can cancel it. base64ToBitmap turns an inline
 * avatar string into a Bitmap when the server sends one.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.http.RemoteDoctorBean;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.tools.ClickUtils;
import com.zzhoujay.richtext.RichText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

/**
 * 专家、护士介绍
 */
public class DoctorDescActivity extends BaseActivity {


    /**
     * Read from the Intent in findViewById. If the screen is started without the "doctorInfo"
     * extra, this is null and prefetchDataFromNet fails when it reads the doctor id.
     */
    private DoctorInfo doctorInfo;
    /**
     * Kept only so onDestroy can unsubscribe from a request that is still running.
     */
    private Subscription doctorInfoSubscription;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_doctor_desc);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
    }

    private CircleImageView avatar;
    private TextView tvDoctorType;
    private TextView tvContent;
    private TextView tvInfo;
    private TextView tvName;
    private TextView tvInfo2;

    /**
     * Stores the doctor as a Parcelable extra under the key that findViewById reads back.
     */
    public static void goIntent(Context context, DoctorInfo doctorInfo) {
        Intent intent = new Intent(context, DoctorDescActivity.class);
        intent.putExtra("doctorInfo", doctorInfo);
        context.startActivity(intent);
    }

    @Override
    protected void findViewById() {
        // Must run before prefetchDataFromNet, which needs the doctor id.
        doctorInfo = getIntent().getParcelableExtra("doctorInfo");
        avatar = (CircleImageView) findViewById(R.id.avatar);
        tvDoctorType = (TextView) findViewById(R.id.tvDoctorType);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvName = (TextView) findViewById(R.id.tvName);
        tvInfo2 = (TextView) findViewById(R.id.tvInfo2);
        ClickUtils.setGlobalClickListener(findViewById(R.id.imgBack), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The fetch starts from view binding, so every view the response fills is already
        // assigned.
        prefetchDataFromNet();

    }

    /**
     * 从网络获取医生信息
     */
    private void prefetchDataFromNet() {
        showWeiXinLoading();
        // The request body is the JSON object {"doctorId": <id>} sent as application/json.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("doctorId", doctorInfo.getDoctorid());
        JSONObject jsonObject = new JSONObject(hashMap);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Scheduling comes from RxSchedulersHelper.applySchedulers, and the callbacks below update
        // views directly.
        doctorInfoSubscription = RetrofitManagerForFuYou.getInstance().getService().getDoctorInfo(requestBody).compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<RemoteDoctorBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the loading dialog is closed on failure. The user gets no message,
                        // and the views keep their layout defaults.
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<RemoteDoctorBean> remoteDoctorBeanResponseBase) {
                        if (remoteDoctorBeanResponseBase.getCode() == 0) {

                            // A non-empty Base64 image takes priority. If it is missing, the
                            // avatar is loaded from the headImg value instead.
                            if (!TextUtils.isEmpty(remoteDoctorBeanResponseBase.getData().getHeadImgBase64())) {

                                Glide.with(DoctorDescActivity.this)
                                        .load(base64ToBitmap(remoteDoctorBeanResponseBase.getData().getHeadImgBase64()))
                                        .into(avatar);
                            } else {
                                Glide.with(DoctorDescActivity.this)
                                        .load(remoteDoctorBeanResponseBase.getData().getHeadImg())
                                        .into(avatar);
                            }

                            // The name comes from the DoctorInfo passed in the Intent, not from
                            // the response. Every other field comes from the server data.
                            tvName.setText(doctorInfo.getTrueName());
                            // Joins department and hospital with a middle dot, for example
                            // "Cardiology · City Hospital".
                            tvContent.setText(remoteDoctorBeanResponseBase.getData().getDepartmentName()+" · "+remoteDoctorBeanResponseBase.getData().getHospitalName());
                            tvDoctorType.setText(remoteDoctorBeanResponseBase.getData().getOfficer());
                            //  显示富文本内容
                            RichText.from(remoteDoctorBeanResponseBase.getData().getSpecialty()).showBorder(false).into(tvInfo);
                            // Specialty and introduction are both rendered with RichText, so
                            // markup in them is formatted rather than shown as raw text.
                            RichText.from(remoteDoctorBeanResponseBase.getData().getIntroduce()).showBorder(false).into(tvInfo2);

                        } else {
                            CommonUtils.showToast(mContext, remoteDoctorBeanResponseBase.getMsg());

                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the callbacks from touching views and Glide after the activity is
        // gone.
        if (doctorInfoSubscription != null && !doctorInfoSubscription.isUnsubscribed()) {
            doctorInfoSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Returns null when decoding fails. Any exception, such as malformed Base64, is caught and
     * printed. BitmapFactory itself also returns null for bytes that are not an image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        try {
            // 去掉 data URI 前缀
            if (base64Data.contains(",")) {
                // Keeps the text between the first and second commas. For
                // "data:image/png;base64,AAAA" that is "AAAA", which removes a data URI header.
                base64Data = base64Data.split(",")[1];
            }
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
