/*
 * Shows the payment result screen. Both buttons and the system back key end it through
 * onBackPressed, which always returns RESULT_OK, so the caller gets the same result however the
 * user leaves.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;

public class PaySuccessActivity extends BaseActivity {
    private Button mBack;
    private Button btn_pay;
    private TextView tv_titile;

    @Override
    protected void loadViewLayout() {
        // mContext is set before the layout is inflated, so later steps can use it.
        mContext=this;
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void findViewById() {
        mBack = (Button) findViewById(R.id.bt_back);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_titile = (TextView)findViewById(R.id.tv_title);
        tv_titile.setText(R.string.pay_result);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(mOnClickListener);
        btn_pay.setOnClickListener(mOnClickListener);

    }

    @Override
    protected void processLogic() {
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_back:
                    onBackPressed();
                    break;
                case R.id.btn_pay:
                    // The pay button does the same as back: it finishes with RESULT_OK.
                    onBackPressed();
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The result is set before finish so that the caller receives it.
        setResult(RESULT_OK);
        finish();
    }
}
