/*
 * Edits a doctor's practice scope text. The current value arrives in the "stringdata" extra and
 * fills the EditText. Saving starts from either the title bar action or the keyboard's Go action;
 * empty input is rejected, and otherwise the text is sent through APIService.xiugaidianzi with
 * RxJava. A response code of 0 puts the text into "resultdata" on the launching intent and
 * finishes with RESULT_OK. Any other code toasts the server message and keeps the screen open.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZhiYeFanWeiActivity extends BaseActivity {
    private Intent mIntent;
    private String mStringdata;
    private EditText mEditText;
    private String mString;
    /**
     * Retrofit service created in processLogic; saveData needs it to be set.
     */
    private APIService mService;
    private TitleView mTitleView;
    private String mAccountID;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhiyefanwei);
    }

    @Override
    protected void findViewById() {
        mTitleView = (TitleView) findViewById(R.id.title_view);
        mEditText = (EditText) findViewById(R.id.et_dianzi);
    }

    @Override
    protected void setListener() {
        // The extra is read first because initEt fills the field from mStringdata.
        initIntent();
        initTitleView();
        initEt();
    }

    private void initIntent() {
        mIntent = getIntent();
        mStringdata = mIntent.getStringExtra("stringdata");

    }

    private void initTitleView() {
        mTitleView.setTvTitleName("执业范围");
        // Title bar save action drawn in colour 0xff00cecc; empty text only toasts a prompt.
        mTitleView.setTvGongNeng("保存", 0xff00cecc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = mEditText.getText().toString();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showText(ZhiYeFanWeiActivity.this,"请输入执业范围");
                }else {
                    saveData();
                }

            }
        },true);
    }

    private void initEt() {
        mEditText.setText(mStringdata);
        //光标放在结尾
        if (!TextUtils.isEmpty(mStringdata)) {
            // Moves the cursor to the end of the prefilled text; this is skipped when the text is
            // null or empty.
            mEditText.setSelection(mStringdata.length());
        }

        //回车事件
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isRegist = false;
                // Only IME_ACTION_GO is consumed by returning true; other actions return false so
                // the default handling continues.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    isRegist = true;
                    String trim = mEditText.getText().toString();
                    if (TextUtils.isEmpty(trim)) {
                        ToastUtils.showText(ZhiYeFanWeiActivity.this, "请输入执业范围");
                    } else {
                        saveData();
                    }
                }
                return isRegist;
            }
        });
    }

    private void saveData() {
        showWeiXinLoading();
        mAccountID = MyApplication.getInstance().accountID;
        mString = mEditText.getText().toString();
        // Sends the account id and the untrimmed text as the first and third arguments, with empty
        // strings in the other two. The request runs on io threads and the callbacks run on the
        // main thread.
        mService.xiugaidianzi(mAccountID,"", mString,"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only end loading and print the trace; no toast is shown and the
                        // screen stays open.
                        dissWeiXinLoading();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        // Code 0 means the save succeeded. The toasts use the application context.
                        if (responseBase.getCode() == 0) {
                            ToastUtils.showText(MyApplication.getInstance(), "修改成功");
                            saveSuccess();
                        } else {
                            ToastUtils.showText(MyApplication.getInstance(), responseBase.getMsg());
                        }
                    }
                });
    }

    private void saveSuccess() {
        // Reuses the launching intent as the result data, so its existing extras, including
        // "stringdata", are returned along with "resultdata".
        mIntent.putExtra("resultdata",mEditText.getText().toString());
        setResult(Activity.RESULT_OK,mIntent);
        finish();
    }

    @Override
    protected void processLogic() {
        initJar();
        initData();
    }

    private void initJar() {
        mService = RetrofitManager.getInstance().getService();
    }

    /**
     * Nothing is loaded here; the initial text comes from the intent.
     */
    private void initData() {

    }
}
