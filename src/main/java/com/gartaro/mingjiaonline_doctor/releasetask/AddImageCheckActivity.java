/*
 * A screen where the user enters a check number for a task and sends it to the server.
 * processLogic reads the intent extras tasktype, taskid and forTransfer, which later choose the
 * request. A tap on the confirm button runs addCheckNumToServer. It strips spaces, rejects empty
 * input, disables the button and sends one of three requests. A response with code 0 sets
 * needRefresh and leaves through onBackPressed, which turns needRefresh into RESULT_OK for the
 * caller.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 功能：添加检查单号
 */
public class AddImageCheckActivity extends BaseActivity implements View.OnClickListener {


    private TextView right;
    private InputMethodManager mImm;
    private APIService service;
    /**
     * Set to true only after a successful submit. onBackPressed turns it into RESULT_OK; otherwise
     * the Activity's default result is left in place.
     */
    private boolean needRefresh;//是否需要刷新
    private EditText editText;
    private ScreenUtil mUtil;
    /**
     * Read from the intent with a default of false. Together with tasktype it chooses which
     * endpoint addCheckNumToServer calls.
     */
    private boolean forTransfer;
    private String tasktype;
    private String taskId;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.add_image_checknum_activity);
        // Used by createRequestDialog to size the dialog from the screen width.
        mUtil = ScreenUtil.getInStance(this);
    }

    @Override
    protected void findViewById() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("完善资料");
        editText = (EditText) findViewById(R.id.et_input_check_numb);
        // The IME Done action hides the keyboard and is consumed. Any other action returns false
        // so the default editor handling still runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //隐藏键盘
                    hideInputKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void setListener() {
        // The confirm button is kept in a field because addCheckNumToServer turns its clickability
        // off and on around each request.
        right = (TextView) findViewById(R.id.tv_right);
        right.setText(R.string.queding_ok);
        right.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);

    }

    @Override
    protected void processLogic() {
        // hideInputKeyboard checks mImm for null, so it does nothing if called before this
        // assignment.
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tasktype = getIntent().getStringExtra("tasktype");
        taskId = getIntent().getStringExtra("taskid");
        forTransfer = getIntent().getBooleanExtra("forTransfer", false);
        service = RetrofitManager.getInstance().getService();
        // tasktype is compared as the string "36". TextUtils.equals returns false for a missing
        // extra, so a null tasktype keeps the input visible.
        if (TextUtils.equals(this.tasktype, String.valueOf(36))) {
            // 任务类型 36 不需要输入检查单号
            editText.setVisibility(View.GONE);
            findViewById(R.id.tv_right).setVisibility(View.GONE);
            findViewById(R.id.tvTips).setVisibility(View.GONE);
            findViewById(R.id.tvTips2).setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tvTips)).setTextSize(14);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                addCheckNumToServer();
                break;
        }

    }

    /**
     * Only builds the dialog; showing it is up to the caller. It cannot be dismissed by back or an
     * outside touch. Its width is set to 60% of the screen width, so 1080 px gives 648. A null or
     * empty message falls back to the default sending text.
     */
    public Dialog createRequestDialog(Context mContext, String strMsg) {
        Dialog customProgressDialog = new Dialog(mContext, R.style.dialog);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setCancelable(false);
        customProgressDialog.setContentView(R.layout.dialog_layout);
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.width = (int) (mUtil.getWidth() * 0.6);
        TextView textView = (TextView) customProgressDialog.findViewById(R.id.tvLoad);
        if (strMsg == null || strMsg.length() == 0) {
            textView.setText(R.string.sending_request);
        } else {
            textView.setText(strMsg);
        }
        return customProgressDialog;
    }

    public void hideInputKeyboard() {
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the loading indicator on every exit, whether the user presses back or a
        // successful response navigates back.
        dissWeiXinLoading();
        if (needRefresh) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();

    }


    private void addCheckNumToServer() {
        CommonUtils.hideInputMethod(mContext, editText);
        // Removes only space characters. "AB 12 3" becomes "AB123", and input made only of spaces
        // becomes empty and is rejected below.
        String checkNo = editText.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(checkNo)) {
            CommonUtils.showToast(AddImageCheckActivity.this, getString(R.string.check_number_not_be_empty));
            return;
        }
        // Blocks repeat taps while a request is in flight. onCompleted, onError or the offline
        // branch make the button clickable again.
        right.setClickable(false);

        // Without a network connection nothing is sent: a toast is shown and the button is enabled
        // again.
        if (NetworkUtil.getNetworkConnectionStatus(mContext)) {
            showWeiXinLoading();
            // Three routes: addCheckNo when forTransfer is false, a JSON request to a second
            // service when forTransfer is true and tasktype is 36, and addCheckNoForTransfer for
            // any other transfer.
            if (!forTransfer) {//当不是转诊或停转发时
                service.addCheckNo(taskId, MyApplication.getInstance().accountID, checkNo)
                        .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {
                                // Re-enables the button once the stream ends. After a success the
                                // screen has already started going back by this point.
                                right.setClickable(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed call re-enables the button, hides the loading indicator
                                // and shows the exception message only if it has one.
                                right.setClickable(true);
                                dissWeiXinLoading();
                                String errorMessage = e.getMessage();
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    CommonUtils.showToast(mContext, errorMessage);
                                }
                            }

                            @Override
                            public void onNext(ResponseBase o) {
                                dissWeiXinLoading();
                                int code = o.getCode();
                                // Code 0 counts as success: the input is cleared, needRefresh is
                                // set and the screen goes back. Any other code shows the server
                                // message when it is non-empty and leaves the user on the screen
                                // to retry.
                                if (code == 0) {
                                    CommonUtils.showToast(mContext, getString(R.string.add_check_number_success));
                                    editText.setText("");
                                    needRefresh = true;
                                    // The response can arrive after the Activity is destroyed, so
                                    // navigation is skipped in that case.
                                    if (!isDestroyed()) {
                                        onBackPressed();
                                    }
                                } else {
                                    String msg = o.getMsg();
                                    if (!TextUtils.isEmpty(msg)) {
                                        CommonUtils.showToast(mContext, msg);
                                    }
                                }
                            }
                        });
            } else //当是停转发或转发的时候
            {
                if (TextUtils.equals(tasktype, String.valueOf(36))) {
                    // This route sends a JSON object instead of separate arguments: the check
                    // number under checkNo and the task id under transferId. It uses
                    // RetrofitManagerForFuYou's service rather than the service field.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("checkNo", checkNo);
                    map.put("transferId", taskId);
                    JSONObject jsonObject = new JSONObject(map);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json")
                            , jsonObject.toString());
                    RetrofitManagerForFuYou.getInstance().getService().addDicomCheckNo(body)
                            .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                            .subscribe(new Subscriber<ResponseBase>() {
                                // The callbacks repeat the handling of the first route: the button
                                // is re-enabled when the stream ends, errors are shown, and code 0
                                // clears the input, sets needRefresh and goes back.
                                @Override
                                public void onCompleted() {
                                    right.setClickable(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    right.setClickable(true);
                                    dissWeiXinLoading();
                                    String errorMessage = e.getMessage();
                                    if (!TextUtils.isEmpty(errorMessage)) {
                                        CommonUtils.showToast(mContext, errorMessage);
                                    }
                                }

                                @Override
                                public void onNext(ResponseBase o) {
                                    dissWeiXinLoading();
                                    int code = o.getCode();
                                    if (code == 0) {
                                        CommonUtils.showToast(mContext, getString(R.string.add_check_number_success));
                                        editText.setText("");
                                        needRefresh = true;
                                        if (!isDestroyed()) {
                                            onBackPressed();
                                        }
                                    } else {
                                        String msg = o.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            CommonUtils.showToast(mContext, msg);
                                        }
                                    }
                                }
                            });
                } else {
                    // Takes the same arguments as addCheckNo (task id, current account id and
                    // check number) but calls the transfer endpoint.
                    service.addCheckNoForTransfer(taskId, MyApplication.getInstance().accountID, checkNo)
                            .compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
                            .subscribe(new Subscriber<ResponseBase>() {
                                // Same response handling as the other two routes.
                                @Override
                                public void onCompleted() {
                                    right.setClickable(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    right.setClickable(true);
                                    dissWeiXinLoading();
                                    String errorMessage = e.getMessage();
                                    if (!TextUtils.isEmpty(errorMessage)) {
                                        CommonUtils.showToast(mContext, errorMessage);
                                    }
                                }

                                @Override
                                public void onNext(ResponseBase o) {
                                    dissWeiXinLoading();
                                    int code = o.getCode();
                                    if (code == 0) {
                                        CommonUtils.showToast(mContext, getString(R.string.add_check_number_success));
                                        editText.setText("");
                                        needRefresh = true;
                                        if (!isDestroyed()) {
                                            onBackPressed();
                                        }
                                    } else {
                                        String msg = o.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            CommonUtils.showToast(mContext, msg);
                                        }
                                    }
                                }
                            });
                }

            }
        } else {
            CommonUtils.showToast(mContext, getString(R.string.net_is_busy));
            right.setClickable(true);
        }

    }

    @Override
    protected boolean dialogCancelOutSide() {
        return false;
    }
}
