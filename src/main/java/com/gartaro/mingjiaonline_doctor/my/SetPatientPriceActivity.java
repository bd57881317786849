/*
 * Lets a user edit a single-time price and a monthly price with a custom two-field keyboard and
 * submits both as one JSON array. processLogic reads two PatientItmePriceBean extras, shows their
 * prices and units, and copies each one's type and units into a SubmitPriceBean. onDone, fired by
 * the keyboard helper, validates the text, sets the bean prices, serializes them into typeData and
 * calls setPrice. setPrice posts typeData with the account ID and finishes the screen when the
 * response code is 0.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.KeyBoardDoubleUtil;
import com.gartaro.mingjiaonline_doctor.KeyBoardUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientItmePriceBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SubmitPriceBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 患者端自定义价格
 */
public class SetPatientPriceActivity extends BaseActivity implements View.OnClickListener, KeyBoardDoubleUtil.onDoneListener {

    private EditText single_et;
    private EditText month_et;
    /**
     * Incoming price beans from the Intent; they supply the initial text, the unit labels, and the
     * type and units copied into the request beans.
     */
    private PatientItmePriceBean mSingleTime;
    private PatientItmePriceBean mMonthly;
    private LinearLayout single_ll;
    private LinearLayout month_ll;
    private KeyboardView mKeyboard;
    private String singlePrice;
    private String monthlyPrice;
    private KeyBoardDoubleUtil mKeyBoardDoubleUtil;
    private Intent intent;
    private TextView mSingleUnit;
    private TextView mMonthlyUnit;
    /**
     * Request bean created in processLogic; onDone only sets its price, so it must exist before
     * the first onDone.
     */
    private SubmitPriceBean singleTimePriceBean;
    private List<SubmitPriceBean> priceBeanList;
    private Gson gson;
    private SubmitPriceBean monthlyPriceBean;
    private APIService apiService;
    private String accountID;
    /**
     * JSON built by onDone and read by setPrice, which takes no arguments, so it must be assigned
     * first.
     */
    private String typeData;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_set_patient_price);
    }

    @Override
    protected void findViewById() {
        single_ll = (LinearLayout) findViewById(R.id.single_ll);
        month_ll = (LinearLayout) findViewById(R.id.month_ll);
        //网络请求工具类获取服务
        apiService = RetrofitManager.getInstance().getService();
        //获取账户id
        accountID = MyApplication.getInstance().accountID;
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.patient_settings));

        single_et = (EditText) findViewById(R.id.single_et);
        month_et = (EditText) findViewById(R.id.month_et);
        mSingleUnit = (TextView) findViewById(R.id.single_unit);
        mMonthlyUnit = (TextView) findViewById(R.id.monthly_unit);
        mKeyboard = (KeyboardView) findViewById(R.id.ky_keyboard);
        // One keyboard helper drives both fields and reports completion to this activity's onDone.
        mKeyBoardDoubleUtil = new KeyBoardDoubleUtil(mKeyboard, single_et, month_et, this);
        KeyBoardUtil.hiddenSoftInputFromWindow(SetPatientPriceActivity.this, single_et); // 隐藏软键盘
        KeyBoardUtil.hiddenSoftInputFromWindow(SetPatientPriceActivity.this, month_et); // 隐藏软键盘

        single_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Limits the text to two decimals. "3.141" has the dot at index 1 and 5 - 1 - 1 =
                // 3 digits after it, so it becomes "3.14" with the cursor at the end. The setText
                // re-enters this watcher, which then leaves the text alone.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        single_et.setText(charSequence);
                        single_et.setSelection(charSequence.length());
                    }
                }
                // A lone dot becomes "0." with the cursor after the dot.
                if (charSequence.toString().trim().equals(".")) {
                    charSequence = "0" + charSequence;
                    single_et.setText(charSequence);
                    single_et.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so "07" collapses back to "0"
                // while "0.7" is kept.
                if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        single_et.setText(charSequence.subSequence(0, 1));
                        single_et.setSelection(1);
                        return;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        month_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rules as the single-time watcher, applied to the monthly field.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        month_et.setText(charSequence);
                        month_et.setSelection(charSequence.length());
                    }
                }
                if (charSequence.toString().trim().equals(".")) {
                    charSequence = "0" + charSequence;
                    month_et.setText(charSequence);
                    month_et.setSelection(2);
                }

                if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        month_et.setText(charSequence.subSequence(0, 1));
                        month_et.setSelection(1);
                        return;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Returning false keeps the normal EditText touch handling; the custom keyboard appears
        // only when the field already had focus.
        single_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (single_et.hasFocus()) {
                    mKeyBoardDoubleUtil.showKeyboard();
                }
                return false;
            }
        });
        month_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (month_et.hasFocus()) {
                    mKeyBoardDoubleUtil.showKeyboard();
                }
                return false;
            }
        });
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        single_ll.setOnClickListener(this);
        single_et.setOnClickListener(this);
        month_ll.setOnClickListener(this);
        month_et.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // If either extra is absent, its first dereference throws, the catch logs the stack trace,
        // and everything after that point is skipped, leaving the later labels and request beans
        // unset.
        try {
            intent = getIntent();
            mSingleTime = (PatientItmePriceBean) intent.getSerializableExtra("singleTime");
            mMonthly = (PatientItmePriceBean) intent.getSerializableExtra("monthly");
            singlePrice = mSingleTime.getPrice();
            monthlyPrice = mMonthly.getPrice();
            // Text is set even when a price is empty. The watcher trims any extra decimals, and
            // the cursor is moved to the end only for non-empty prices.
            single_et.setText(singlePrice);
            month_et.setText(monthlyPrice);
            mSingleUnit.setText("/" + mSingleTime.getUnit());
            mMonthlyUnit.setText("/" + mMonthly.getUnit());

            if (!TextUtils.isEmpty(singlePrice)) {
                single_et.setSelection(single_et.getText().length());
            }
            if (!TextUtils.isEmpty(monthlyPrice)) {
                month_et.setSelection(month_et.getText().length());
            }

            singleTimePriceBean = new SubmitPriceBean();
            monthlyPriceBean = new SubmitPriceBean();

            // Type and both unit strings come from the incoming beans, so the request carries
            // whatever the caller passed.
            singleTimePriceBean.setType(mSingleTime.getType());
            singleTimePriceBean.setUnit(mSingleTime.getUnit());
            singleTimePriceBean.setUnitEn(mSingleTime.getUnitEn());

            monthlyPriceBean.setType(mMonthly.getType());
            monthlyPriceBean.setUnit(mMonthly.getUnit());
            monthlyPriceBean.setUnitEn(mMonthly.getUnitEn());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only back and the two row containers are handled; other views fall through.
        switch (view.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.single_ll:
                mKeyBoardDoubleUtil.showKeyboard();
                break;
            case R.id.month_ll:
                mKeyBoardDoubleUtil.showKeyboard();
                break;
        }
    }

    private void setPrice() {
        showWeiXinLoading();
        // Shows the loading overlay and posts typeData for the account; both callbacks dismiss the
        // overlay first.
        apiService.setDoctorPatientPrice(accountID, typeData)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        // HttpExceptionUtil handles the error; in its callback, cancel shows the
                        // throwable's message and sure does nothing.
                        HttpExceptionUtil.retrofitException(e, SetPatientPriceActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());
                                return;
                            }
                        });

                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        // Code 0 closes the screen without a toast; other codes show the server
                        // message and keep the entered values.
                        if (responseBase.getCode() == 0) {
                            finish();
                        }else{
                            CommonUtils.showToast(SetPatientPriceActivity.this, responseBase.getMsg());
                        }

                    }
                });

    }

    @Override
    public void onDone() {
        // The raw strings are what get submitted, and parsing only validates them: "8." is
        // accepted as 8.0 and sent as "8.".
        String singleNum = single_et.getText().toString();
        String monthNum = month_et.getText().toString();

        // Both fields must be non-empty, numeric and at least zero, and the negated check also
        // rejects NaN. Any failure shows one retry toast and sends nothing.
        if (!TextUtils.isEmpty(singleNum)&&!TextUtils.isEmpty(monthNum)) {
            // The singlePrice local shadows the field of the same name; both locals exist only for
            // validation.
            Double singlePrice;
            Double monthPrice;
            try {
                singlePrice = Double.parseDouble(singleNum);
                monthPrice= Double.parseDouble(monthNum);
            } catch (NumberFormatException e) {
                CommonUtils.showToast(SetPatientPriceActivity.this, "请重新设置价格");
                return;
            }
            if (!(singlePrice >= 0 && monthPrice >= 0)) {
                CommonUtils.showToast(SetPatientPriceActivity.this, "请重新设置价格");
                return;
            }
        }else{
            CommonUtils.showToast(SetPatientPriceActivity.this, "请重新设置价格");
            return;
        }
        // The list is rebuilt in the order single-time, monthly, and Gson turns it into a
        // two-element JSON array stored in typeData for setPrice.
        priceBeanList = new ArrayList<SubmitPriceBean>();
        singleTimePriceBean.setPrice(singleNum);
        monthlyPriceBean.setPrice(monthNum);
        priceBeanList.add(singleTimePriceBean);
        priceBeanList.add(monthlyPriceBean);
        gson = new Gson();
        typeData = gson.toJson(priceBeanList);
        if (!TextUtils.isEmpty(typeData)) {
            setPrice();
        }

    }
}
