/*
 * Collects a patient's ID card number and name, checks them locally, then asks the server for a
 * client login tied to the app's hospital. On success it opens the patient's record page in
 * WebviewActivity, passing the name, card number, client id, area and token in the query string.
 * Only the title bar's action button starts this work; processLogic and setListener do nothing.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.LoginClientBean;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YunJianYanActivity extends BaseActivity {
    private TitleView mTitleView;
    private EditText mEditText;
    private EditText mEditText1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yunjianyan);
    }

    @Override
    protected void findViewById() {
        mTitleView = (TitleView) findViewById(R.id.title_view);
        initTitleView();
        mEditText = findViewById(R.id.et_0);
        mEditText1 = findViewById(R.id.et_1);
    }

    private void initTitleView() {
        mTitleView.setTvTitleName("患者信息");
        // The title bar's action handler. It validates both fields, then makes the login request
        // and opens the record page.
        mTitleView.setTvGongNeng("查询", 0xff00cecc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = mEditText.getText().toString();
                // The card number must be non-empty and at least 18 characters. Longer input is
                // accepted, and both failures show the same toast.
                if (TextUtils.isEmpty(id)) {
                    ToastUtils.showText(MyApplication.getInstance(), "请输入正确的身份证号码");
                    return;
                }
                if (id.length() < 18) {
                    ToastUtils.showText(MyApplication.getInstance(), "请输入正确的身份证号码");
                    return;
                }
                String s = mEditText1.getText().toString();
                // The name is only checked for being non-empty.
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showText(MyApplication.getInstance(), "请输入姓名");
                    return;
                }
                showWeiXinLoading();
                // Only the card number and hospitalId are sent. The name is used solely in the
                // page URL built on success.
                RetrofitManager.getInstance().getService().loginOpenClient(id, MyApplication.getInstance().hospitalId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<ResponseBase<LoginClientBean>>() {
                            // The loading indicator is dismissed in onError and onNext, not here.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                dissWeiXinLoading();
                                ToastUtils.showText(MyApplication.getInstance(), "查询失败，请稍后重试");
                            }

                            @Override
                            public void onNext(ResponseBase<LoginClientBean> data) {
                                dissWeiXinLoading();
                                // Without data (an unknown patient) the server's message is shown.
                                if (data.getData() == null) {
                                    ToastUtils.showText(MyApplication.getInstance(), data.getMsg());
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, WebviewActivity.class);
                                    // Both text fields are read again when the reply arrives, so
                                    // edits made while waiting go into the URL. The token
                                    // parameter joins the token type and access token with a
                                    // space.
                                    String url = "https://records.example/patientRecords?name="+mEditText1.getText().toString()+"&clientId="+data.getData().getClientId()+"&isDoctor=1&city="+data.getData().getArea()+"&cardNo="+mEditText.getText().toString()+"&token="+data.getData().getToken_type()+" "+data.getData().getAccess_token();
                                    intent.putExtra(WebviewActivity.URL_PATH, url);
                                    // Display flags read by WebviewActivity.
                                    intent.putExtra("needadjustsize", true);
                                    intent.putExtra("hidenav",true);
                                    intent.putExtra("NEEDHIDE", true);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
            }
        }, true);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }
}
