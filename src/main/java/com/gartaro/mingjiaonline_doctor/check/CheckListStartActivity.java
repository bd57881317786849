/*
 * Collects a patient's visit code, phone, ID number and name, verifies them with the server and
 * then offers a bottom sheet that opens CheckListStart2Activity in one of two modes. The layout is
 * set in loadViewLayout, views are bound in findViewById, and listeners and the initial dimmed
 * submit color are set in setListener, which needs the views found first. processLogic registers
 * with EventBus and fetches the API service and account ID used by both network calls. The
 * auto-fill button looks up a patient by visit code and fills the other fields. The submit button
 * sends all four values to checkId, whose success stores the JSON in mString for the sheet's
 * buttons; a CheckFinish event closes this screen.
 */
package com.gartaro.mingjiaonline_doctor.check;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.CheckPatientData;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 检查检验开始：填写并核验患者信息
 */

public class CheckListStartActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtMedicalNo;
    private TextView mTvAuto;
    private APIService mService;
    private String mAccountID;
    private EditText mEtPhone;
    private EditText mEtIdNo;
    private EditText mEtPatientName;
    private TextView mTvShenQing;
    private TextView mTvShow1;
    private View mView;
    /**
     * JSON of the verified patient record, written by checkId on success and passed as the "info"
     * extra by both bottom-sheet buttons; it stays null until a verification succeeds.
     */
    private String mString;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_patient_info_check);
    }

    @Override
    protected void findViewById() {
        mEtMedicalNo = findViewById(R.id.et_mMedicalno);
        mTvAuto = findViewById(R.id.tv_auto);
        mEtPhone = findViewById(R.id.et_phone);
        mEtIdNo = findViewById(R.id.et_idno);
        mEtPatientName = findViewById(R.id.et_patientname);
        mTvShenQing = findViewById(R.id.tv_shenqing);
        mTvShow1 = findViewById(R.id.tv_show1);
        mView = findViewById(R.id.bt_back);
        initViewData();
    }

    /**
     * Called after every edit of any of the four fields. The submit text turns fully opaque white
     * only when all four trimmed values are non-empty. Otherwise it is white at alpha 0x99 (153 of
     * 255, about 60%), so a field holding only spaces counts as empty here.
     */
    private void changeCommitColor() {
        String mMedicalNo = mEtMedicalNo.getText().toString().trim();
        String mPhone = mEtPhone.getText().toString().trim();
        String mIdNo = mEtIdNo.getText().toString().trim();
        String mPatientName = mEtPatientName.getText().toString().trim();
        if (!TextUtils.isEmpty(mMedicalNo) && !TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mIdNo) && !TextUtils.isEmpty(mPatientName)) {
            mTvShenQing.setTextColor(0xffffffff);
        } else {
            mTvShenQing.setTextColor(0x99ffffff);
        }
    }

    private void initViewData() {
        // Puts an icon in place of a single character of the show_tv1 text. Which character it
        // replaces depends on the display language value: for 1 the span covers index 2 to 3 (the
        // third character), and for any other value index 8 to 9 (the ninth). The exclusive flags
        // keep the span from growing when text is inserted at its edges.
        ImageSpan imageSpan = new ImageSpan(this, R.drawable.icon_download2);
        String string = getString(R.string.show_tv1);
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        SpannableString spannableString = new SpannableString(string);
        if (realdisplayLanguageStr == 1) {
            spannableString.setSpan(imageSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(imageSpan, 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvShow1.setText(spannableString);
    }

    /**
     * EventBus delivers CheckFinish on the main thread and this screen closes. It receives the
     * event only between the register call in processLogic and the unregister call in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CheckFinish check) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in processLogic so the bus stops holding a reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setListener() {
        mTvAuto.setOnClickListener(this);
        mTvShenQing.setOnClickListener(this);
        // Starts dimmed to match the empty fields. changeCommitColor takes over once the user
        // types.
        mTvShenQing.setTextColor(0x99ffffff);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The four watchers are identical. Each one re-evaluates the submit color after any
        // change, including text set by the auto-fill response.
        mEtMedicalNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeCommitColor();
            }
        });
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeCommitColor();
            }
        });
        mEtIdNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeCommitColor();
            }
        });
        mEtPatientName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeCommitColor();
            }
        });
    }

    @Override
    protected void processLogic() {
        EventBus.getDefault().register(this);
        mService = RetrofitManager.getInstance().getService();
        // Account ID sent with both server calls. It is read once here, so a later change on the
        // application object is not seen by this screen.
        mAccountID = MyApplication.getInstance().accountID;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_auto:
                // Auto-fill needs only the visit code. An empty code shows a toast and sends no
                // request.
                String mMedicalNo = mEtMedicalNo.getText().toString();
                if (TextUtils.isEmpty(mMedicalNo)) {
                    ToastUtils.showText(this, "请输入就诊码");
                    return;
                }
                showWeiXinLoading();
                // The request runs on the IO scheduler and results arrive on the main thread. Each
                // of the three callbacks hides the loading indicator. onError does nothing else,
                // so a failed lookup leaves the fields as they were and shows no message.
                mService.getPaitentInfo(mAccountID, mMedicalNo)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<ResponseBase<CheckPatientData>>() {
                            @Override
                            public void onCompleted() {
                                dissWeiXinLoading();

                            }

                            @Override
                            public void onError(Throwable e) {
                                dissWeiXinLoading();

                            }

                            @Override
                            public void onNext(ResponseBase<CheckPatientData> basepatientData) {
                                dissWeiXinLoading();
                                // A missing payload or an empty card number is treated as "no
                                // record found". A toast asks for manual entry and none of the
                                // fields change.
                                if (basepatientData.getData() == null) {
                                    ToastUtils.showText(MyApplication.getInstance(), "暂无相关信息，请手动输入");
                                    return;
                                }
                                if (TextUtils.isEmpty(basepatientData.getData().cardNumber)) {
                                    ToastUtils.showText(MyApplication.getInstance(), "暂无相关信息，请手动输入");
                                    return;
                                }
                                CheckPatientData data = basepatientData.getData();

                                // setText fires the field watchers, so filling name, phone and ID
                                // can switch the submit text to opaque if the visit code is
                                // already present. The visit code field itself is never
                                // overwritten.
                                mEtPatientName.setText(data.name);
                                mEtPhone.setText(data.patientMobile);
                                mEtIdNo.setText(data.cardNumber);
                            }
                        });
                break;
            case R.id.tv_shenqing:
                String mMedicalNo1 = mEtMedicalNo.getText().toString();
                String mPhone = mEtPhone.getText().toString();
                String mIdNo = mEtIdNo.getText().toString();
                String mPatientName = mEtPatientName.getText().toString();
                // Submit sends nothing unless all four raw values are non-empty; otherwise a toast
                // asks for complete information.
                if (TextUtils.isEmpty(mMedicalNo1) || TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mIdNo) || TextUtils.isEmpty(mPatientName)) {
                    ToastUtils.showText(MyApplication.getInstance(), "请输入完整信息");
                    return;
                }
                checkId(mMedicalNo1, mPhone, mIdNo, mPatientName);

                break;
            default:
                break;
        }
    }

    /**
     * Sends the four values to the server for verification, running on the IO scheduler and
     * reporting on the main thread. A response code of 0 means success: the returned record gets
     * the typed visit code as visitNo, is serialized to JSON into mString and the choice sheet is
     * shown. Any other code shows the server's message. A transport error shows a generic network
     * toast.
     */
    private void checkId(String mMedicalNo1, String mPhone, String mIdNo, String mPatientName) {
        showWeiXinLoading();
        mService.checkId(mAccountID, mMedicalNo1, mIdNo, mPatientName, mPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<CheckPatientData>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        ToastUtils.showText(MyApplication.getInstance(), "网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(ResponseBase<CheckPatientData> basepatientData) {
                        dissWeiXinLoading();
                        int code = basepatientData.getCode();
                        if (code == 0) {
                            CheckPatientData data = basepatientData.getData();
                            data.visitNo = mMedicalNo1;
                            Gson gson = new Gson();
                            mString = gson.toJson(data);
                            showCheckDialog();
                        } else {
                            ToastUtils.showText(MyApplication.getInstance(), basepatientData.getMsg());
                        }

                    }
                });
    }

    /**
     * Builds the bottom choice sheet. The close icon only dismisses it. The two options open
     * CheckListStart2Activity with "type" 1 or 2 and the stored JSON as "info". Neither option
     * dismisses the sheet or finishes this screen; closing the screen is left to the CheckFinish
     * event.
     */
    private void showCheckDialog() {
        final Dialog bottomDialog = new Dialog(this);
        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.check_bottom_dialog, null, false);
        TextView mTvCheck = dialogview.findViewById(R.id.tv_jiancha);
        TextView mTvcheck = dialogview.findViewById(R.id.tv_jianyan);
        View mViewClose = dialogview.findViewById(R.id.iv_close);
        mViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
        });
        mTvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckListStartActivity.this, CheckListStart2Activity.class);
                intent.putExtra("type", 1);
                intent.putExtra("info", mString);
                startActivity(intent);
            }
        });
        mTvcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckListStartActivity.this, CheckListStart2Activity.class);
                intent.putExtra("type", 2);
                intent.putExtra("info", mString);
                startActivity(intent);
            }
        });
        bottomDialog.setContentView(dialogview);
        // The window setup anchors the sheet to the bottom edge, removes the default decor
        // background and padding, and forces full width so the sheet spans the screen edge to
        // edge.
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        //背景全透明
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0;
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }
}
