/*
 * Lets the user type a check number and submit it to the server for the task named by the "taskid"
 * intent extra. Pressing the confirm button runs addCheckNumToServer, which strips spaces, rejects
 * empty input, locks the button, checks the network and fetches a token through
 * CommonUtils.getToken. When the token arrives it is cached in DemoCache and
 * addCheckNumberNetworkRequest posts the number with addDicomInfoForSubei. A response code of 0
 * sets needRefresh and leaves the screen, so the caller receives RESULT_OK. The isDestroyed flag,
 * set in onDestroy, keeps late callbacks from touching views after teardown.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import rx.Subscriber;

public class AddImageCheckActivityForSubei extends BaseActivity implements View.OnClickListener {


    private EditText editText;

    private InputMethodManager mImm;

    private TextView right;

    /**
     * Becomes true only after a successful submission; onBackPressed turns it into RESULT_OK so
     * the caller knows the list needs reloading.
     */
    private boolean needRefresh;

    private String taskId;

    private APIService service;
    /**
     * Own flag, separate from Activity.isDestroyed(); every token and network callback checks it
     * before using views, because those callbacks can arrive after the screen is gone.
     */
    private boolean isDestroyed;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.add_image_checknum_activity);
    }

    @Override
    protected void findViewById() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.add_check_number);

        editText = (EditText) findViewById(R.id.et_input_check_numb);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed, by hiding the keyboard and returning true; any
                // other action returns false so the editor handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * mImm is assigned in processLogic, so the null check covers a call made before that hook has
     * run.
     */
    public void hideInputKeyboard() {
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void setListener() {
        right = (TextView) findViewById(R.id.tv_right);
        right.setText(R.string.queding_ok);
        right.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        // taskId is passed unchanged to the request; if the extra is absent it stays null.
        taskId = intent.getStringExtra("taskid");
        service = RetrofitManager.getInstance().getService();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_right:
                addCheckNumToServer();
                break;
            case R.id.v_back:
                onBackPressed();
                break;
            default:

        }
    }

    /**
     * Builds a dialog that cannot be cancelled by touch or back, 60% of the screen width wide,
     * e.g. a 1080 px wide display gives (int)(1080 * 0.6) = 648 px; a null or empty requestInfo
     * falls back to the sending_request text.
     */
    public Dialog createRequestDialog(Context context, String requestInfo) {
        Dialog dialog = new Dialog(context, R.style.dialog);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);

        TextView result = (TextView) dialog.findViewById(R.id.tvLoad);
        if (requestInfo == null || requestInfo.length() == 0) {
            result.setText(R.string.sending_request);
        } else {
            result.setText(requestInfo);
        }
        return dialog;
    }

    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The loading indicator is dismissed first so it does not outlive the screen; without a
        // successful submission the result is left at its default.
        dissWeiXinLoading();
        if (needRefresh) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void addCheckNumberNetworkRequest(String currentText) {

        service.addDicomInfoForSubei(taskId, currentText)
                .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        // Re-enables the confirm button after a normal finish, which covers the
                        // path where a non-zero code was shown and the user may try again.
                        if (!isDestroyed) right.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure unlocks the button, hides the loading view and shows the
                        // exception message only when it is non-empty.
                        if (!isDestroyed) {
                            right.setClickable(true);
                            dissWeiXinLoading();
                            String errorMsg = e.getMessage();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                CommonUtils.showToast(mContext, errorMsg);
                            }
                        }

                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (!isDestroyed) {
                            dissWeiXinLoading();
                            // Code 0 means the number was stored; any other code shows the
                            // server's message and keeps the typed text so the user can correct
                            // it.
                            if (responseBase.getCode() == 0) {
                                CommonUtils.showToast(mContext, getString(R.string.add_check_number_success));
                                editText.setText("");
                                needRefresh = true;
                                // This calls the framework's Activity.isDestroyed(), not the
                                // field, before leaving the screen.
                                if (!AddImageCheckActivityForSubei.this.isDestroyed()) {
                                    onBackPressed();
                                }
                            } else {
                                String msg = responseBase.getMsg();
                                if (!TextUtils.isEmpty(msg)) {
                                    CommonUtils.showToast(mContext, msg);
                                }
                            }
                        }
                    }
                });

    }


    private void addCheckNumToServer() {
        CommonUtils.hideInputMethod(mContext, editText);
        final String string = editText.getText().toString();
        // Removes every plain space, including inner ones, e.g. "AB 12 3" becomes "AB123"; other
        // whitespace such as tabs is kept.
        final String currentText = string.replaceAll(" ", "");
        if (TextUtils.isEmpty(currentText)) {
            CommonUtils.showToast(AddImageCheckActivityForSubei.this, getString(R.string.check_number_not_be_empty));
            return;
        }
        // Locked against repeated taps while the request is in flight; each failure path below
        // unlocks it again.
        right.setClickable(false);
        if (!TextUtils.isEmpty(currentText)) {
            if (NetworkUtil.getNetworkConnectionStatus(mContext)) {
                showWeiXinLoading();
                // The token is fetched before the request, and a successful token is stored in
                // DemoCache before addCheckNumberNetworkRequest runs.
                CommonUtils.getToken(new CommonUtils.TokenValidate() {
                    @Override
                    public void onTokenSuccess(String nimToken) {
                        if (!isDestroyed) {
                            DemoCache.setToken(nimToken);
                            addCheckNumberNetworkRequest(currentText);
                        }
                    }

                    @Override
                    public void onTokenFail(String errorMsg) {
                        if (!isDestroyed) {
                            right.setClickable(true);
                            dissWeiXinLoading();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                CommonUtils.showToast(AddImageCheckActivityForSubei.this, errorMsg);
                            }
                        }

                    }
                }, false, false, AddImageCheckActivityForSubei.this, MyApplication.getInstance().accountID, "4.0.30");

            } else {
                // With no connection, nothing is sent and the button is unlocked at once.
                CommonUtils.showToast(mContext, getString(R.string.net_is_busy));
                right.setClickable(true);
            }
        } else {
            CommonUtils.showToast(AddImageCheckActivityForSubei.this, getString(R.string.check_number_not_be_empty));
            right.setClickable(true);
        }

    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that any callback still pending sees the flag and skips
        // its view work.
        isDestroyed = true;
        super.onDestroy();
    }
}
