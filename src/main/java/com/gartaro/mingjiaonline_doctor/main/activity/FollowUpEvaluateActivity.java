/*
 * Read-only view of the evaluation left for a follow-up order, whose number arrives in the
 * "orderNo" intent extra. onCreate binds the views, disables the rating bar and text field, and
 * fetches the evaluation once. Every callback of the request calls DissWeiXinLoading. A response
 * with data fills the doctor's name, avatar, comment and star rating; one without data shows the
 * server message if there is one.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.bean.EvaluationBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.view.ratingbar.BaseRatingBar;

import rx.Subscriber;

public class FollowUpEvaluateActivity extends UI {
    private String orderNo;
    private BaseRatingBar ratingbar;
    private TextView tvDescWordsNum;
    private TextView tvName, tvEvaluate, tips;
    private RoundedImageView imgAvatar;
    private EditText etEvaluate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_evaluate);
        // Makes the status bar white and makes the layout fit the system windows.
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).init();

        orderNo = getIntent().getStringExtra("orderNo");
        ratingbar = findViewById(R.id.ratingbar);
        tvDescWordsNum = findViewById(R.id.tvDescWordsNum);
        tvName = findViewById(R.id.tvName);
        tips = findViewById(R.id.tips);
        imgAvatar = findViewById(R.id.imgAvatar);
        tvEvaluate = findViewById(R.id.tvEvaluate);
        etEvaluate = findViewById(R.id.etEvaluate);

        // Turns off clearing, clicks and editing so the stored rating and comment can only be
        // viewed.
        ratingbar.setClearRatingEnabled(false);
        ratingbar.setEnabled(false);
        ratingbar.setClickable(false);
        etEvaluate.setEnabled(false);

        tvEvaluate.setTypeface(null, Typeface.BOLD);
        tips.setTypeface(null, Typeface.BOLD);



        // Fetches the evaluation after the views are bound, because onNext writes into them.
        getData();

        findViewById(R.id.iv_common_left_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ratingbar2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void getData() {
        RetrofitManager.getInstance().getService().getFollowEvaluationDoctor(orderNo)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<EvaluationBean>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<EvaluationBean> response) {
                        DissWeiXinLoading();
                        // The scroll container becomes visible once any response arrives, even
                        // when the data is null.
                        findViewById(R.id.sc).setVisibility(View.VISIBLE);
                        if (response.getData() != null) {
                            tvName.setText(response.getData().getDoctorName());
                            etEvaluate.setText(response.getData().getServiceEvaluation());
                            // The default avatar is shown while the image loads.
                            Glide.with(FollowUpEvaluateActivity.this).load(response.getData().getDoctorHeadImg())
                                    .placeholder(R.mipmap.icon_default_avatar).into(imgAvatar);
                            try {
                                // Satisfaction arrives as a string; if it cannot be parsed (for
                                // example, null or "abc"), the exception is printed and the rating
                                // is left as it was.
                                float rating = Float.parseFloat(response.getData().getSatisfaction());
                                ratingbar.setRating(rating);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            // Only a non-empty message is shown; a null or empty one leaves the
                            // screen without a toast.
                            String message = response.getMsg();
                            if (!TextUtils.isEmpty(message)) {
                                CommonUtils.showToast(FollowUpEvaluateActivity.this, message);
                            }
                        }
                    }
                });

    }
}
