/*
 * Lets the user edit one specialty text that arrives in the "stringdata" extra, saves it to the
 * server and returns the saved text to the caller. setListener reads the extra, sets up the title
 * bar with a save action and fills the EditText, while processLogic fetches the APIService that
 * saveData depends on. The keyboard Go action and the title-bar save button both reject empty
 * input and otherwise call saveData. On a successful save, saveSuccess returns the text as
 * "resultdata" with RESULT_OK and closes the screen.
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

public class ZhuanChangActivity extends BaseActivity {
    private TitleView mTitleView;
    private EditText mEditText;
    /**
     * Initial text supplied by the caller; null when the extra is absent.
     */
    private String mStringdata;
    /**
     * Kept so saveSuccess can send the launching intent back as the result.
     */
    private Intent mIntent;

    private String mAccountID;
    private APIService mService;
    private String mString;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_zhiyefanwei2);
    }

    @Override
    protected void findViewById() {
        mTitleView = findViewById(R.id.title_view);
        mEditText = findViewById(R.id.et_dianzi);

    }

    @Override
    protected void setListener() {
        initIntent();
        initTitleView();
        initEt();

    }

    private void initIntent() {
        mIntent = getIntent();
        mStringdata = mIntent.getStringExtra("stringdata");

    }

    private void initEt() {
        mEditText.setText(mStringdata);
        // The cursor is moved to the end only for non-empty text, because length() would throw on
        // a null extra.
        if (!TextUtils.isEmpty(mStringdata)) {
            mEditText.setSelection(mStringdata.length());
        }
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action is consumed (true); any other action returns false so the
                // framework handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (TextUtils.isEmpty(mEditText.getText().toString())) {
                        ToastUtils.showText(ZhuanChangActivity.this, "请输入专长");
                    } else {
                        saveData();
                    }
                    return true;
                }

                return false;
            }
        });

    }

    private void saveData() {
        showWeiXinLoading();
        mAccountID = MyApplication.getInstance().accountID;
        mString = mEditText.getText().toString();
        // The account id, two empty strings and the edited text are sent. The request runs on an
        // io thread and the callbacks run on the main thread, so they may touch views and show
        // toasts.
        mService.xiugaidianzi(mAccountID, "", "", mString)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        // Code 0 counts as success; any other code shows the server message and
                        // keeps the screen open for another try.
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
        // The result reuses the caller's own intent, so the caller gets back the extras it sent
        // plus "resultdata".
        mIntent.putExtra("resultdata", mEditText.getText().toString());
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    private void initTitleView() {
        mTitleView.setTvTitleName("专长");
        mTitleView.setTvGongNeng("保存", -16724276, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEditText.getText().toString())) {
                    ToastUtils.showText(ZhuanChangActivity.this, "请输入专长");
                } else {
                    saveData();
                }

            }
        }, true);

    }

    @Override
    protected void processLogic() {
        initJar();
        initData();

    }

    /**
     * mService must be assigned here before the user can trigger a save, because saveData calls it
     * without a null check.
     */
    private void initJar() {
        mService = RetrofitManager.getInstance().getService();
    }

    private void initData() {
    }
}
