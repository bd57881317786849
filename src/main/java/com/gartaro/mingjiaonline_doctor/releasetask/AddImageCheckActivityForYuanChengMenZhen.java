/*
 * Lets the user enter a check number for the task named by the "taskid" intent extra and send it
 * to one of two endpoints. The "forTransfer" extra, read in processLogic, decides the endpoint:
 * addCheckNoForYuanChengMenZhen when it is false, addCheckNoForTransfer when it is true. Both
 * calls take the task id, the account ID from MyApplication and the number with its spaces
 * removed. A response code of 0 sets needRefresh and leaves the screen, so onBackPressed reports
 * RESULT_OK. The confirm button stays unclickable while a request is in flight.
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
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import rx.Subscriber;

public class AddImageCheckActivityForYuanChengMenZhen extends BaseActivity implements View.OnClickListener {


    private EditText editText;

    private InputMethodManager mImm;
    /**
     * Obtained in loadViewLayout and used only to size the request dialog.
     */
    private ScreenUtil mUtil;

    private TextView right;

    private boolean needRefresh;

    private String taskId;

    private APIService service;
    /**
     * False unless the caller passes "forTransfer" as true; it selects which endpoint
     * addCheckNumToServer calls.
     */
    private boolean forTransfer;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.add_image_checknum_activity);
        mUtil = ScreenUtil.getInStance(this);
    }

    @Override
    protected void findViewById() {

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.add_check_number);

        editText = (EditText) findViewById(R.id.et_input_check_numb);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the Done action by hiding the keyboard; returning false for other
                // actions lets the editor handle them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputKeyboard();
                    return true;
                }
                return false;
            }
        });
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
        taskId = intent.getStringExtra("taskid");
        // A missing extra defaults to false, so the non-transfer endpoint is the default.
        forTransfer = intent.getBooleanExtra("forTransfer", false);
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

    public Dialog createRequestDialog(Context context, String requestInfo) {
        Dialog dialog = new Dialog(context, R.style.dialog);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_layout);
        LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is 60% of the width ScreenUtil reports, e.g. 720 px gives (int)(720 * 0.6) = 432
        // px; the dialog cannot be dismissed by touch or back.
        layoutParams.width = (int) (mUtil.getWidth() * 0.6);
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

    public void hideInputKeyboard() {
        // mImm is set in processLogic; the check keeps an earlier call from failing.
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        dissWeiXinLoading();
        // RESULT_OK is set only once a submission has succeeded; otherwise the caller gets the
        // default result.
        if (needRefresh) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }


    private void addCheckNumToServer() {
        CommonUtils.hideInputMethod(mContext, editText);
        String string = editText.getText().toString();
        // Despite its name, nickName holds the check number with every plain space removed, e.g.
        // "CT 001" becomes "CT001"; an empty result stops here with a toast.
        final String nickName = string.replaceAll(" ", "");
        if (TextUtils.isEmpty(nickName)) {
            CommonUtils.showToast(AddImageCheckActivityForYuanChengMenZhen.this, getString(R.string.check_number_not_be_empty));
            return;
        }
        // Locks the confirm button to block duplicate submissions; onCompleted, onError and the
        // offline branch unlock it.
        right.setClickable(false);
        if (NetworkUtil.getNetworkConnectionStatus(mContext)) {
            showWeiXinLoading();
            // When forTransfer is false, the number goes to addCheckNoForYuanChengMenZhen with the
            // task id and the current account ID.
            if (!forTransfer) {
                service.addCheckNoForYuanChengMenZhen(taskId, MyApplication.getInstance().accountID, nickName)
                        .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {
                                // Unlocks the button after a normal finish, so the user can try
                                // again after a non-zero response code.
                                right.setClickable(true);
                            }

                            @Override
                            public void onError(final Throwable e) {
                                right.setClickable(true);
                                dissWeiXinLoading();

                                // The error goes to HttpExceptionUtil.retrofitException together
                                // with this activity; the cancel callback shows the exception
                                // message when it is non-empty, and sure does nothing on this
                                // screen.
                                HttpExceptionUtil.retrofitException(e, AddImageCheckActivityForYuanChengMenZhen.this, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {
                                        String errorMsg = e.getMessage();
                                        if (!TextUtils.isEmpty(errorMsg)) {
                                            CommonUtils.showToast(mContext, errorMsg);
                                        }
                                    }

                                    @Override
                                    public void sure() {

                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase responseBase) {
                                dissWeiXinLoading();
                                // Code 0 clears the field, marks needRefresh and leaves the
                                // screen; any other code shows the server's message and keeps the
                                // input for correction.
                                if (responseBase.getCode() == 0) {
                                    CommonUtils.showToast(mContext, getString(R.string.add_check_number_success));
                                    editText.setText("");
                                    needRefresh = true;
                                    // Uses the framework's Activity.isDestroyed() so the screen is
                                    // left only while it is still alive.
                                    if (!AddImageCheckActivityForYuanChengMenZhen.this.isDestroyed()) {
                                        onBackPressed();
                                    }
                                } else {
                                    String msg = responseBase.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        CommonUtils.showToast(mContext, msg);
                                    }
                                }
                            }
                        });
            } else {
                // Transfer branch: same success handling, but errors show the exception message
                // directly as a toast, with no HttpExceptionUtil step.
                service.addCheckNoForTransfer(taskId, MyApplication.getInstance().accountID, nickName)
                        .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {
                                right.setClickable(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                right.setClickable(true);
                                dissWeiXinLoading();
                                String errorMsg = e.getMessage();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    CommonUtils.showToast(mContext, errorMsg);
                                }
                            }

                            @Override
                            public void onNext(ResponseBase responseBase) {
                                dissWeiXinLoading();
                                if (responseBase.getCode() == 0) {
                                    CommonUtils.showToast(mContext, getString(R.string.add_check_number_success));
                                    editText.setText("");
                                    needRefresh = true;
                                    if (!AddImageCheckActivityForYuanChengMenZhen.this.isDestroyed()) {
                                        onBackPressed();
                                    }
                                } else {
                                    String msg = responseBase.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        CommonUtils.showToast(mContext, msg);
                                    }
                                }
                            }
                        });
            }

        } else {
            // Offline: nothing is sent, a busy-network toast is shown and the button is unlocked
            // at once.
            CommonUtils.showToast(mContext, getString(R.string.net_is_busy));
            right.setClickable(true);
        }
    }
}
