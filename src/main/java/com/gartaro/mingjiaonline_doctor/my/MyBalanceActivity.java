/*
 * Shows the doctor's account balance and links to withdrawal, the payment-account screen and the
 * trade log. processLogic gets the Retrofit service and requests the account for the application's
 * accountID. A code of 0 puts the balance into the shared application field and the label, then
 * broadcasts "refresh_balance_info"; any other code toasts the server message. Withdrawal is
 * started for a result, and a RESULT_OK return with the matching request code fetches the balance
 * again.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.util.Map;

import rx.Subscriber;

public class MyBalanceActivity extends BaseActivity {
    private RelativeLayout rl_take_out_balance;
    private RelativeLayout rl_balance;
    private RelativeLayout rl_my_task;
    private Context mContext;
    /**
     * Request code used when opening the withdrawal screen and matched again in onActivityResult.
     */
    public static final int take_carsh_code = 0x000d;
    private TextView tv_balance;
    /**
     * Assigned in processLogic; getuserBalance dereferences it, so it must run after that
     * assignment.
     */
    private APIService service;
    private View bt_back;

    /**
     * Layout, view lookup and listener setup run in this order, because the listeners attach to
     * views that findViewById assigns.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteSystemUIVisibility();
        loadViewLayout();
        findViewById();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setContentView(R.layout.activity_mybalance);
    }

    @Override
    protected void findViewById() {
        bt_back = findViewById(R.id.v_back);
        bt_back.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.back_white));
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.balance);
        tv_title.setTextColor(ContextCompat.getColor(this,R.color.white));
        rl_take_out_balance = (RelativeLayout) findViewById(R.id.rl_take_out_balance);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
        // Placeholder text that stays until a successful balance response replaces it.
        tv_balance.setText("￥" + getString(R.string.refreshing) + "...");
        rl_my_task = (RelativeLayout) findViewById(R.id.rl_my_task);
    }

    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        rl_take_out_balance.setOnClickListener(mOnClickListener);
        rl_balance.setOnClickListener(mOnClickListener);
        rl_my_task.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void processLogic() {
        //初始化 Retrofit
        service = RetrofitManager.getInstance().getService();
        getuserBalance();
    }

    private void getuserBalance() {
        // onNext updates views directly, so the composed schedulers must deliver results on the
        // main thread.
        service.getDoctorAccount(MyApplication.getInstance().accountID).compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to the shared HTTP error helper; both reconnect callbacks are
                        // empty, so confirming or cancelling does not retry the request.
                        HttpExceptionUtil.retrofitException(e, MyBalanceActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNext(ResponseBase response) {
                        if (response != null) {
                            try {
                                int code = response.getCode();
                                if (code == 0) {
                                    //成功
                                    Map<String,Double> datas = (Map<String,Double>) response.getData();
                                    double balance = datas.get("balance");
                                    //设置余额
                                    MyApplication.getInstance().balance = String.valueOf(balance);
                                    tv_balance.setText(String.valueOf(balance));
                                    sendBroadcast(new Intent("refresh_balance_info"));
                                }else {
                                    //失败
                                    String msg = response.getMsg();
                                    // A failure with an empty message shows nothing at all.
                                    if (!TextUtils.isEmpty(msg)){
                                        CommonUtils.showToast(MyBalanceActivity.this,msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back: {
                    finish();
                }
                break;
                case R.id.rl_take_out_balance: {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WithdrawActivity.class);
                    startActivityForResult(intent, take_carsh_code);
                }
                break;
                case R.id.rl_my_task: {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MyPayAccountActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.rl_balance: {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MyTradeLogActivity.class);
                    startActivity(intent);
                }
                break;
            }
        }
    };

    //提现后刷新余额
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only a RESULT_OK return from withdrawal refreshes; any other result leaves the shown
            // balance as it was.
            case take_carsh_code:
                if (resultCode == RESULT_OK) {
                    getuserBalance();
                }
                break;
        }
    }
}
