/*
 * Edits one patient tag. When no tag is passed in, the screen creates a new tag; once a tag
 * exists, it can rename it, list its patients, add patients through another screen and delete it.
 * mData is the shared state: processLogic reads it from the "data" extra, and initData renders
 * only when mData is non-null, refreshing the name, patient count, adapter, delete button and
 * minus button together. Server calls run on an io thread and deliver results on the main thread.
 * Each successful create, rename or delete posts a BiaoQianUpData event, and because this activity
 * is itself subscribed, any such post makes eventUpData reload the tag's members and redraw.
 */
package com.gartaro.mingjiaonline_doctor.mypatient;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.adapter.BiaoQianHuanZheAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.message.BiaoQianUpData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BianJiBiaoQianActivity extends BaseActivity {

    private View mBackView;
    private RecyclerView mRv;
    private LinearLayout mLlJiaJian;
    private ImageView mJian;
    private ImageView mJia;
    private TextView mTvWanCheng;
    private TextView mTvDelete;
    private APIService mService;
    /**
     * The tag being edited. Null means create mode; it is set from the intent or from the server's
     * reply after a successful creation.
     */
    private MyPatientBean.TagItem mData;
    private EditText mEditText;
    private TextView mTvEtName;
    private TextView mHuanZhe;
    /**
     * Created in initRv; the delete-mode toggles and initRvData all drive this one instance.
     */
    private BiaoQianHuanZheAdapter mAdapter;
    /**
     * Request code for the add-patient screen started from the plus button.
     */
    private static int requestPatient = 10;
    /**
     * Confirmation dialog, built lazily by showAlertDialog and reused afterwards.
     */
    private Dialog shenqingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy must stay paired, since EventBus holds
        // a reference to every registered subscriber and delivers events to eventUpData only while
        // registered.
        EventBus.getDefault().register(BianJiBiaoQianActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(BianJiBiaoQianActivity.this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_biaojibiaoqian);
    }

    @Override
    protected void findViewById() {
        mBackView = findViewById(R.id.iv_back);
        mRv = findViewById(R.id.rv);
        mLlJiaJian = findViewById(R.id.ll_jiajian);
        mJian = findViewById(R.id.iv_jian);
        mJia = findViewById(R.id.iv_jia);
        mTvWanCheng = findViewById(R.id.tv_wancheng);
        mTvDelete = findViewById(R.id.tv_delete);
        mEditText = findViewById(R.id.et_name);
        mTvEtName = findViewById(R.id.tv_et_sum);
        mHuanZhe = findViewById(R.id.tv_huanzhe);

    }

    @Override
    protected void setListener() {
        initIvBack();
        initRv();
        initWanCheng();
        initJian();
        initJia();
        initEtName();
    }

    private void initIvBack() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEtName() {

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden and focus cleared for every editor action, before the
                // action type is checked.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                mEditText.clearFocus();
                // Only the Send action saves and is consumed; other actions return false and fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    mEditText.getParent().clearChildFocus(mEditText);
                    // mData decides the request: null creates a new tag through newTag, otherwise
                    // the existing tag is renamed through bianjiBiaoqian.
                    if (mData == null) {
                        // In create mode an empty name stops here with a toast and no request is
                        // sent.
                        if (TextUtils.isEmpty(mEditText.getText().toString())) {
                            ToastUtils.showText(MyApplication.getInstance(), getString(R.string.The_name_cannot_be_empty));
                            return true;
                        }
                        mService.newTag(MyApplication.getInstance().accountID, mEditText.getText().toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Subscriber<ResponseBase<MyPatientBean.TagItem>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(final Throwable e) {
                                        dissWeiXinLoading();
                                        e.printStackTrace();
                                        // HttpExceptionUtil handles the failure; its cancel
                                        // callback shows the exception message, and sure does
                                        // nothing here.
                                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                            @Override
                                            public void cancel() {
                                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                                            }

                                            @Override
                                            public void sure() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onNext(ResponseBase<MyPatientBean.TagItem> responseBase) {
                                        dissWeiXinLoading();
                                        // Success needs code 200 and a non-null tag. The returned
                                        // tag becomes mData, which switches the screen to edit
                                        // mode, and initData then redraws everything from it.
                                        if (responseBase.getCode() == 200) {
                                            MyPatientBean.TagItem data = responseBase.getData();
                                            if (data != null) {
                                                mData = data;
                                                ToastUtils.showText(mContext,"标签创建成功");
                                                initData();
                                                // Other screens are notified, and so is this one,
                                                // which triggers eventUpData to load the new tag's
                                                // members.
                                                EventBus.getDefault().post(new BiaoQianUpData(0,"标签变更"));
                                            } else {
                                                ToastUtils.showText(mContext, responseBase.getMessage());
                                            }
                                        } else {
                                            ToastUtils.showText(mContext, responseBase.getMessage());
                                        }
                                    }
                                });
                    } else {
                        // The rename sends the tag id, the account id, the new name and an empty
                        // fourth argument.
                        mService.bianjiBiaoqian(mData.id, MyApplication.getInstance().accountID, mEditText.getText().toString(), "")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Subscriber<ResponseBase<MyPatientBean.TagItem>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(final Throwable e) {
                                        e.printStackTrace();
                                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                            @Override
                                            public void cancel() {
                                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                                            }

                                            @Override
                                            public void sure() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onNext(ResponseBase<MyPatientBean.TagItem> responseBase) {
                                        if (responseBase.getCode() == 200) {
                                            // The local name is updated only after the server
                                            // confirms, so mData matches what was saved.
                                            mData.tagName = mEditText.getText().toString();
                                            EventBus.getDefault().post(new BiaoQianUpData(0,"标签变更"));
                                            ToastUtils.showText(MyApplication.getInstance(), "修改成功");
                                        }else {
                                            ToastUtils.showText(MyApplication.getInstance(), "修改失败");
                                        }

                                    }
                                });
                    }
                    return true;
                }

                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current character count against 12, e.g. five typed characters display
                // "5/12". It only reports the count and does not block further input.
                String text = String.valueOf(mEditText.getText().toString().length());
                mTvEtName.setText(text + "/12");
            }
        });
    }

    private void initDelete() {
        // The delete button appears only when a tag exists. Because initData calls this again on
        // each refresh, setOnClickListener replaces the previous listener instead of stacking a
        // new one.
        if (mData == null) {
            mTvDelete.setVisibility(View.GONE);
        } else {
            mTvDelete.setVisibility(View.VISIBLE);
        }
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's own click handler dismisses it before running these Runnables, so
                // the isShowing checks below act only as guards. The left action just closes the
                // dialog.
                showAlertDialog("确定删除该标签", "", "取消", "确定", new Runnable() {
                    @Override
                    public void run() {
                        if (shenqingDialog != null && shenqingDialog.isShowing()) {

                            shenqingDialog.dismiss();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (shenqingDialog != null && shenqingDialog.isShowing()) {
                            shenqingDialog.dismiss();
                        }
                        // The request runs on io and the results on the main thread, as in the
                        // other calls; in RxJava the position of subscribeOn in the chain does not
                        // change which thread subscribes.
                        mService.tagDelete(mData.id, MyApplication.getInstance().accountID)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ResponseBase>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(final Throwable e) {
                                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                            @Override
                                            public void cancel() {
                                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                                            }

                                            @Override
                                            public void sure() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onNext(ResponseBase responseBase) {
                                        // On code 200 the screen closes and the change is
                                        // broadcast; any other code ends without a message.
                                        if (responseBase.getCode() == 200) {
                                            ToastUtils.showText(MyApplication.getInstance(), getString(R.string.shanchuchenggong));
                                            finish();
                                            EventBus.getDefault().post(new BiaoQianUpData(0,"标签变更"));
                                        }
                                    }
                                });
                    }
                });

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpData(BiaoQianUpData data) {

        // In create mode there is no tag id to query, so the event is ignored.
        if (mData == null) {
            return;
        }
        mService.findTagMembers(MyApplication.getInstance().accountID, mData.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ArrayList<MyPatientBean.MyPatientListItem>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<MyPatientBean.MyPatientListItem>> responseBase) {
                        if (responseBase.getCode() == 200) {
                            if (responseBase.getData() != null) {
                                // The member list is replaced only when data is returned, and
                                // initData then refreshes the count, the list and the minus
                                // button. A null payload leaves the previous list in place.
                                mData.myPatientList = responseBase.getData();
                                initData();
                            }
                        }

                    }
                });
    }

    private void initJia() {
        mJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding patients needs a tag id, so the tag must be created first.
                if (mData == null) {
                    ToastUtils.showText(MyApplication.getInstance(), "请先输入名称及创建标签");
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(mContext, TianJiaHuanZheActivty.class);
                intent.putExtra("id", mData.id);
                // The tag id is passed so the next screen knows which tag to add patients to;
                // requestPatient identifies this request.
                startActivityForResult(intent, requestPatient);
            }
        });
    }

    private void initJian() {
        // The minus button enters delete mode: the adapter redraws with delete controls, Done
        // appears and the plus/minus row hides. initWanCheng reverses all three steps.
        mJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示删除按钮
                mAdapter.showDelete(true);
                mAdapter.notifyDataSetChanged();
                mTvWanCheng.setVisibility(View.VISIBLE);
                mLlJiaJian.setVisibility(View.GONE);
            }
        });
    }

    private void initWanCheng() {
        mTvWanCheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏删除按钮
                mAdapter.showDelete(false);
                mAdapter.notifyDataSetChanged();
                mLlJiaJian.setVisibility(View.VISIBLE);

                mTvWanCheng.setVisibility(View.GONE);
            }
        });
    }

    private void initRv() {
        // A vertical, non-reversed list of the tag's patients.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(manager);
        mAdapter = new BiaoQianHuanZheAdapter();
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected void processLogic() {
        // The service must exist before anything else uses it, and initIntent must run before
        // initData because initData renders from mData.
        mService = RetrofitManager.getInstance().getService();
        initIntent();
        initData();
    }

    private void initData() {
        // In create mode nothing is filled in and the views keep their layout defaults.
        if (mData == null) {
            return;
        }
        // Setting the text also fires the TextWatcher, so the counter updates to the loaded name's
        // length.
        mEditText.setText(mData.tagName);
        //患者列表
        initHuanZhe();

        //List列表
        initRvData();

        //删除
        initDelete();

        //加减按钮
        initJian2();
    }

    private void initJian2() {
        // The minus button is shown only when the tag has at least one patient. INVISIBLE, unlike
        // GONE, keeps the view's space in the layout.
        if (mData != null && mData.myPatientList != null && mData.myPatientList.size() > 0) {
            //左减按钮
            mJian.setVisibility(View.VISIBLE);
        } else {
            mJian.setVisibility(View.INVISIBLE);
        }
    }

    private void initRvData() {
        // The whole tag is handed to the adapter, followed by a full redraw rather than item-level
        // updates.
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
    }

    private void initHuanZhe() {
        // A null list counts as zero, e.g. three patients display "患者 (3)".
        int size = mData.myPatientList == null ? 0 : mData.myPatientList.size();
        mHuanZhe.setText("患者" + " (" +size + ")");
    }

    private void initIntent() {
        try {
            Intent intent = getIntent();
            // A missing extra yields null, which means create mode; any exception during the read
            // or the cast is caught and also leaves mData null.
            mData = (MyPatientBean.TagItem) intent.getSerializableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 确认弹窗，只在首次调用时创建并设置内容
     *
     * @param title         弹窗标题
     * @param tipTxID       弹窗提示文字
     * @param cancelTxID    左边文字
     * @param sureTxID      右边文字
     * @param leftAction    左边文字的点击回调
     * @param rightFunction 右边文字的点击回调
     */
    private void showAlertDialog(String title, String tipTxID, String cancelTxID, String sureTxID, final Runnable leftAction, final Runnable rightFunction) {
        // Because the dialog's content is set only here, the texts and both Runnables captured on
        // the first call stay in effect for every later call.
        if (shenqingDialog == null) {
            shenqingDialog = new Dialog(this, R.style.dialog);
            View.OnClickListener dialogClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button dismisses the dialog first and then runs its own callback.
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            shenqingDialog.dismiss();
                            leftAction.run();
                            break;
                        case R.id.tv_queding:
                            shenqingDialog.dismiss();
                            rightFunction.run();
                            break;
                    }
                }
            };
            shenqingDialog.setContentView(R.layout.zixun_relative_dialog);
            // Touching outside does not close the dialog; only the two buttons do.
            shenqingDialog.setCanceledOnTouchOutside(false);
            // The dialog width is a fraction of the width reported by ScreenUtil, e.g. a
            // 1080-pixel screen gives (int) 930.2 = 930.
            shenqingDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
            ((TextView) shenqingDialog.findViewById(R.id.tv_title)).setText(title);
            TextView tvZixunTipContent = (TextView) shenqingDialog.findViewById(R.id.tv_zixun_tip_content);
            // An empty tip hides the tip line entirely instead of showing a blank row.
            if (TextUtils.isEmpty(tipTxID)) {
                tvZixunTipContent.setVisibility(View.GONE);
            } else {
                tvZixunTipContent.setText(tipTxID);
            }

            TextView mCancelView = (TextView) shenqingDialog.findViewById(R.id.tv_cancel);
            mCancelView.setOnClickListener(dialogClick);
            mCancelView.setText(cancelTxID);
            TextView mSureView = (TextView) shenqingDialog.findViewById(R.id.tv_queding);
            mSureView.setText(sureTxID);
            mSureView.setOnClickListener(dialogClick);
        }
        // Repeated taps while the dialog is open do not call show again.
        if (!shenqingDialog.isShowing()) {
            shenqingDialog.show();
        }
    }

}
