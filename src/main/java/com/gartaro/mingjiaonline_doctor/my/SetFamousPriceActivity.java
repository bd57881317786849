/*
 * Lets a user edit three prices (graphic, voice and video) with a custom on-screen keyboard and
 * submits them together. The base activity's hooks split the work: findViewById wires the fields,
 * the keyboard helper and a decimal filter on each field; processLogic builds the three request
 * beans and fills the fields from Intent extras; setListener routes row clicks to the keyboard.
 * When the keyboard helper calls onDone, the entered strings are validated, stored in the beans,
 * serialized with Gson into typeData, and setPrice posts that JSON with the account ID. A response
 * code of 0 closes the screen; any other code or an error leaves it open with a toast.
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
import com.gartaro.mingjiaonline_doctor.KeyBoardThreeUtil;
import com.gartaro.mingjiaonline_doctor.KeyBoardUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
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
 * Implements the keyboard helper's done listener, so submission is triggered through onDone.
 */
public class SetFamousPriceActivity extends BaseActivity implements View.OnClickListener, KeyBoardThreeUtil.onDoneListener {

    private EditText graphic_et;
    private TextView graphic_unit;
    private EditText video_et;
    private EditText voice_et;
    private LinearLayout graphic_ll;
    private LinearLayout voice_ll;
    private KeyboardView mKeyboard;
    private KeyBoardThreeUtil mKeyBoardDoubleUtil;
    private TextView video_unit;
    private TextView voice_unit;
    /**
     * Request beans whose type and unit are fixed in processLogic; onDone only changes their
     * price, so the same instances are reused on every submit attempt.
     */
    private SubmitPriceBean videoPriceBean;
    private SubmitPriceBean voicePriceBean;
    private SubmitPriceBean picPriceBean;
    private List<SubmitPriceBean> priceBeanList;
    private Gson gson;
    private APIService apiService;
    private String accountID;
    /**
     * JSON array built by onDone and read by setPrice, which takes no arguments, so it must be
     * assigned before setPrice runs.
     */
    private String typeData;
    /**
     * Starting prices and unit labels come from Intent extras, and getStringExtra yields null for
     * a missing key. The unit strings only feed the on-screen labels; the submitted unit is always
     * the fixed value set in processLogic.
     */
    private String picPrice;
    private String videoPrice;
    private String voicePrice;
    private String picunit;
    private String videounit;
    private String voiceunit;
    private Intent intent;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_set_famous_price);
    }

    @Override
    protected void findViewById() {
        video_unit = (TextView) findViewById(R.id.video_unit);
        voice_unit = (TextView) findViewById(R.id.voice_unit);
        graphic_unit = (TextView) findViewById(R.id.graphic_unit);
        graphic_ll = (LinearLayout) findViewById(R.id.graphic_ll);
        voice_ll = (LinearLayout) findViewById(R.id.voice_ll);
        //网络请求工具类获取服务
        apiService = RetrofitManager.getInstance().getService();
        //获取账户id
        accountID = MyApplication.getInstance().accountID;
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.famous_settings));

        graphic_et = (EditText) findViewById(R.id.graphic_et);
        voice_et = (EditText) findViewById(R.id.voice_et);
        video_et = (EditText) findViewById(R.id.video_et);
        mKeyboard = (KeyboardView) findViewById(R.id.ky_keyboard);
        // All three fields share one keyboard helper, which also receives this activity as the
        // done listener.
        mKeyBoardDoubleUtil = new KeyBoardThreeUtil(mKeyboard, graphic_et, voice_et, video_et, this);
        KeyBoardUtil.hiddenSoftInputFromWindow(SetFamousPriceActivity.this, graphic_et); // 隐藏软键盘
        KeyBoardUtil.hiddenSoftInputFromWindow(SetFamousPriceActivity.this, voice_et); // 隐藏软键盘
        KeyBoardUtil.hiddenSoftInputFromWindow(SetFamousPriceActivity.this, video_et); // 隐藏软键盘

        graphic_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Caps the text at two decimal places. For "12.345" the dot is at index 2 and 6 -
                // 1 - 2 = 3 digits follow it, so the text becomes the first 5 characters, "12.34",
                // with the cursor at the end. Calling setText here re-enters this watcher with the
                // shorter text, where this check no longer fires.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        // Reassigning charSequence lets the later checks in this same call see the
                        // truncated text.
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        graphic_et.setText(charSequence);
                        graphic_et.setSelection(charSequence.length());
                    }
                }
                // A lone dot becomes "0." with the cursor after the dot, so the value always has a
                // leading digit.
                if (charSequence.toString().trim().equals(".")) {
                    charSequence = "0" + charSequence;
                    graphic_et.setText(charSequence);
                    graphic_et.setSelection(2);
                }

                // Stops a leading zero from being followed by another digit: "05" or "00" is reset
                // to "0", while "0.5" passes because its second character is the dot.
                if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        graphic_et.setText(charSequence.subSequence(0, 1));
                        graphic_et.setSelection(1);
                        return;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        voice_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same three rules as the graphic watcher, applied to the voice field.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        voice_et.setText(charSequence);
                        voice_et.setSelection(charSequence.length());
                    }
                }
                if (charSequence.toString().trim().equals(".")) {
                    charSequence = "0" + charSequence;
                    voice_et.setText(charSequence);
                    voice_et.setSelection(2);
                }

                if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        voice_et.setText(charSequence.subSequence(0, 1));
                        voice_et.setSelection(1);
                        return;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        video_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same three rules as the graphic watcher, applied to the video field.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        video_et.setText(charSequence);
                        video_et.setSelection(charSequence.length());
                    }
                }
                if (charSequence.toString().trim().equals(".")) {
                    charSequence = "0" + charSequence;
                    video_et.setText(charSequence);
                    video_et.setSelection(2);
                }

                if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        video_et.setText(charSequence.subSequence(0, 1));
                        video_et.setSelection(1);
                        return;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Returning false lets the EditText handle the touch normally (focus and cursor
        // placement); the custom keyboard is shown only if the field already had focus when
        // touched.
        graphic_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (graphic_et.hasFocus()) {
                    mKeyBoardDoubleUtil.showKeyboard();
                }
                return false;
            }
        });
        voice_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (voice_et.hasFocus()) {
                    mKeyBoardDoubleUtil.showKeyboard();
                }
                return false;
            }
        });
        video_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (video_et.hasFocus()) {
                    mKeyBoardDoubleUtil.showKeyboard();
                }
                return false;
            }
        });
        // Shows the custom keyboard as soon as the views are wired, without waiting for a touch.
        mKeyBoardDoubleUtil.showKeyboard();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.video_ll).setOnClickListener(this);
        graphic_ll.setOnClickListener(this);
        graphic_et.setOnClickListener(this);
        voice_ll.setOnClickListener(this);
        voice_et.setOnClickListener(this);
        video_et.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Builds one bean per price field with the type codes PIC, RADIO and VIDEO; the unit is
        // the same fixed pair for all three, whatever the unit extras read below say.
        picPriceBean = new SubmitPriceBean();
        videoPriceBean = new SubmitPriceBean();
        voicePriceBean = new SubmitPriceBean();

        picPriceBean.setType("PIC");
        picPriceBean.setUnit("次");
        picPriceBean.setUnitEn("times");

        voicePriceBean.setType("RADIO");
        voicePriceBean.setUnit("次");
        voicePriceBean.setUnitEn("times");

        videoPriceBean.setType("VIDEO");
        videoPriceBean.setUnit("次");
        videoPriceBean.setUnitEn("times");

        // Reads the starting values from the launching Intent; this method writes to views, so it
        // relies on findViewById having assigned them first.
        intent = getIntent();
        picPrice = intent.getStringExtra("picPrice");
        videoPrice = intent.getStringExtra("videoPrice");
        voicePrice = intent.getStringExtra("voicePrice");
        picunit = intent.getStringExtra("picunit");
        videounit = intent.getStringExtra("videounit");
        voiceunit = intent.getStringExtra("voiceunit");

        graphic_unit.setText("/" + picunit);
        voice_unit.setText("/" + voiceunit);
        video_unit.setText("/" + videounit);

        // Prefills only non-empty prices and puts the cursor at the end. setText runs the field's
        // watcher, so a passed-in "9.999" appears as "9.99".
        if (!TextUtils.isEmpty(picPrice)) {
            graphic_et.setText(picPrice);
            graphic_et.setSelection(graphic_et.getText().length());
        }
        if (!TextUtils.isEmpty(videoPrice)) {
            video_et.setText(videoPrice);
            video_et.setSelection(video_et.getText().length());
        }
        if (!TextUtils.isEmpty(voicePrice)) {
            voice_et.setText(voicePrice);
            voice_et.setSelection(voice_et.getText().length());
        }

    }

    @Override
    public void onClick(View view) {
        // Only the back view and the three row containers have cases; any other clicked view does
        // nothing here.
        switch (view.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.graphic_ll:
                mKeyBoardDoubleUtil.showKeyboard();
                break;
            case R.id.voice_ll:
                mKeyBoardDoubleUtil.showKeyboard();
                break;
            case R.id.video_ll:
                mKeyBoardDoubleUtil.showKeyboard();
                break;
        }
    }

    /**
     * Sends typeData for the current account and shows the loading overlay until a response or
     * error arrives; both callbacks dismiss it before anything else.
     */
    private void setPrice() {
        showWeiXinLoading();
        apiService.setFamousPrice(accountID, typeData)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        // Error handling is delegated to HttpExceptionUtil; in its callback, sure
                        // does nothing and cancel shows the throwable's message.
                        HttpExceptionUtil.retrofitException(e, SetFamousPriceActivity.this, new HttpExceptionUtil.IReconnect() {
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
                        // Code 0 means success: the screen finishes and a success toast is shown.
                        // Otherwise the server message is shown and the fields stay editable.
                        if (responseBase.getCode() == 0) {
                            finish();
                            CommonUtils.showToast(SetFamousPriceActivity.this, "设置成功");
                        } else {
                            CommonUtils.showToast(SetFamousPriceActivity.this, responseBase.getMsg());
                        }

                    }
                });

    }

    @Override
    public void onDone() {

        // Raw field text is kept as strings, and these, not the parsed numbers, become the
        // submitted prices: "5." passes validation as 5.0 but is sent as "5.".
        String graphic = graphic_et.getText().toString();
        String voice = voice_et.getText().toString();
        String video = video_et.getText().toString();

        // All three fields must be non-empty, parse as doubles and be at least zero. Any failure
        // shows the same retry toast and returns without a request.
        if (!TextUtils.isEmpty(graphic)&&!TextUtils.isEmpty(voice)&&!TextUtils.isEmpty(video)) {
            // These locals shadow the voicePrice and videoPrice fields and exist only for
            // validation.
            Double graphicPrice;
            Double voicePrice;
            Double videoPrice;
            try {
                graphicPrice = Double.parseDouble(graphic);
                voicePrice= Double.parseDouble(voice);
                videoPrice = Double.parseDouble(video);
            } catch (NumberFormatException e) {
                CommonUtils.showToast(SetFamousPriceActivity.this, "请重新设置价格");
                return;
            }
            // The negated form also rejects NaN, since every comparison with NaN is false: "NaN"
            // parses but fails here.
            if (!(graphicPrice >= 0 && voicePrice >= 0 && videoPrice >= 0)) {
                CommonUtils.showToast(SetFamousPriceActivity.this, "请重新设置价格");
                return;
            }
        }else {
            CommonUtils.showToast(SetFamousPriceActivity.this, "请重新设置价格");
            return;
        }
        // A fresh list each time, filled in the order graphic, video, voice, so Gson emits a
        // three-element JSON array of the beans.
        priceBeanList = new ArrayList<SubmitPriceBean>();
        picPriceBean.setPrice(graphic);
        videoPriceBean.setPrice(video);
        voicePriceBean.setPrice(voice);
        priceBeanList.add(picPriceBean);
        priceBeanList.add(videoPriceBean);
        priceBeanList.add(voicePriceBean);
        gson = new Gson();
        typeData = gson.toJson(priceBeanList);
        if (!TextUtils.isEmpty(typeData)) {
            setPrice();
        }

    }
}
