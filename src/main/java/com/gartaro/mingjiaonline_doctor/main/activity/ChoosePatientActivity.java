/*
 * Shows a paged, searchable list of signed residents from the server and lets the doctor pick one,
 * or open related screens for a row. Typing in the search box or pulling to refresh sets page back
 * to 1 and calls getData, which cancels any list request still running, adds each returned batch
 * to dataList and advances page. Load-more asks for the next page only while the search box is
 * empty and the loaded count differs from the server's total. Choosing a row first verifies the
 * resident by card number and name; only a zero response code posts the row as a ChooseEvent on
 * EventBus and closes the screen, otherwise the server message appears in a dialog.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.activity.UI;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.FamilyPatientAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyPatientBean;
import com.gartaro.mingjiaonline_doctor.main.bean.PatientBean;
import com.gartaro.mingjiaonline_doctor.main.helper.ChooseEvent;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;

public class ChoosePatientActivity extends UI implements TextWatcher {

    private RecyclerView rvData;
    private FamilyPatientAdapter familyPatientAdapter;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Next 1-based page to request; getData increments it after each response that carries a list,
     * so after two such loads it is 3.
     */
    private int page = 1;
    /**
     * Batch size sent with every list request; together with bean's total it decides how many
     * load-more rounds happen.
     */
    private int pageSize = 20;

    /**
     * Last list response, kept for its total; null until the first response arrives, and load-more
     * then only stops its spinner.
     */
    private FamilyPatientBean bean;
    private List<FamilyPatientBean.Data> dataList = new ArrayList<>();
    private List<FamilyPatientBean.Data> searchList = new ArrayList<>();
    private EditText dtSearch;
    private View notDataView;
    private TextView tvTips;
    /**
     * Card number from the launching intent, passed unchanged to every list request.
     */
    private String cardNo;
    private Dialog endDialog;
    /**
     * Kept so a newer page request can cancel the older one, and so both requests can be cancelled
     * in onDestroy.
     */
    private Subscription dataSubscription;
    private Subscription verifySubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_patient);
        // Read before initViewUI, because initViewUI ends with getData, which sends this value.
        cardNo = getIntent().getStringExtra("cardNo");
        initViewUI();
    }

    private void initViewUI() {
        rvData = findViewById(R.id.rvData);
        dtSearch = findViewById(R.id.et_shuru);
        // The activity is its own watcher, so every edit, clearing included, starts a fresh
        // first-page request.
        dtSearch.addTextChangedListener(this);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        rvData.setLayoutManager(new LinearLayoutManager(ChoosePatientActivity.this));
        familyPatientAdapter = new FamilyPatientAdapter(true);
        rvData.setAdapter(familyPatientAdapter);

        familyPatientAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is dataList after setNewData, so the position indexes the
                // same rows the list shows.
                FamilyPatientBean.Data mData = (FamilyPatientBean.Data) adapter.getData().get(position);
                if (view.getId() == R.id.tvSubscriptionTeam) {
                    startActivity(new Intent(ChoosePatientActivity.this, TeamActivity.class).putExtra("cardNo", mData.getResCardno()));
                } else if (view.getId() == R.id.tvSubscriptionInfo) {//就诊信息
                    // The header text joins name, sex and age with two spaces and a trailing "岁",
                    // e.g. name, sex and 30 become "name  sex  30岁".
                    SubscriptionInfoActivity.goIntent(ChoosePatientActivity.this,
                            mData.getResCardno(),
                            mData.getResName() + "  " + mData.getResSexDesc() + "  " + mData.getResAge() + "岁",
                            mData.getResMobile());
                } else if (view.getId() == R.id.tvService) {
                    startActivity(new Intent(ChoosePatientActivity.this, ProjectActivity.class).putExtra("cardNo", mData.getResCardno()));
                } else if (view.getId() == R.id.tvSubscribe) {
                    // This branch opens the same screen as the one above, but with no extras.
                    startActivity(new Intent(ChoosePatientActivity.this, SubscriptionInfoActivity.class));
                } else if (view.getId() == R.id.tvChoose) {
                    // Selection is not immediate: the resident must pass the server check before
                    // the row is handed back.
                    getPatientByIdCardName(mData.getResCardno(), mData.getResName(), mData.getRsOrganname(), mData);
                }
            }
        });

        initRefreshLayout();

        // Inflated with the list's parent for layout params but not attached; the adapter shows it
        // only after a list response.
        notDataView = getLayoutInflater().inflate(R.layout.my_empty_view2,
                (ViewGroup) rvData.getParent(), false);
        tvTips = notDataView.findViewById(R.id.tvTips);

        findViewById(R.id.iv_common_left_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initial first-page load; page is still 1 here.
        getData();
    }

    //验证通过选择该就诊人
    private void getPatientByIdCardName(String idCardField, String fullNameField, String organName, FamilyPatientBean.Data mData) {
        // The loading dialog is dismissed in onCompleted, onError and onNext alike, so it closes
        // whatever the outcome.
        showWeiXinLoading();
        verifySubscription = RetrofitManager.getInstance().getService().getPatientByIdCardName(idCardField, fullNameField)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<PatientBean>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also stops both refresh spinners, so a failed check never leaves the
                        // list stuck in a loading state.
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        DissWeiXinLoading();
                        String msg = e.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            CommonUtils.showToast(ChoosePatientActivity.this, msg);
                        }
                    }

                    @Override
                    public void onNext(ResponseBase<PatientBean> mResponseBase) {
                        DissWeiXinLoading();
                        // Only code 0 counts as a passed check; any other code shows the server's
                        // message and the screen stays open.
                        if (mResponseBase.getCode() == 0) {
                            if (mResponseBase != null) {
                                EventBus.getDefault().post(new ChooseEvent(mData));
                                finish();
                            } else {
                                showTips(mResponseBase.getMsg());
                            }
                        } else {
                            showTips(mResponseBase.getMsg());
                        }
                    }
                });
    }

    /**
     * Builds a new dialog on every call and puts the tip text into it; the only way to close it is
     * the confirm button.
     */
    public void showTips(String tips) {
        endDialog = new Dialog(ChoosePatientActivity.this, R.style.dialog);
        endDialog.setContentView(R.layout.zixun_relative_dialog2);
        endDialog.setCanceledOnTouchOutside(false);
        Window window = endDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 86.13% of screen width, truncated: on a 1080-pixel screen, 1080 × 0.8613 =
        // 930.2, so 930.
        lp.width = (int) (ScreenUtil.getInStance(ChoosePatientActivity.this).getWidth() * 0.8613);
        TextView tvSure = endDialog.findViewById(R.id.tvSure);
        TextView textView18 = endDialog.findViewById(R.id.textView18);
        textView18.setText(tips);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDialog.dismiss();
            }
        });
        endDialog.show();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including clearing the box, which reloads the unfiltered first page.
        refresh();
    }

    private void initRefreshLayout() {

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads only while the search box is empty; during a search it
                // just stops the spinners.
                if (dtSearch.getText().length() == 0) {
                    refresh();
                } else {
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                }
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // bean is null until the first response, and its data can be null when the server
                // sends only a message.
                if (bean != null
                        && bean.getData() != null
                ) {
                    if (dtSearch.getText().length() == 0) {
                        // Paging stops only when the counts are equal. Example: total 45 with
                        // pageSize 20 loads 20, 40, then 45 rows, and the next pull stops.
                        if (dataList.size() == bean.getData().getTotal()) {
                            swipeRefreshLayout.finishRefresh();
                            swipeRefreshLayout.finishLoadMore();
                        } else {
                            getData();
                        }
                    } else {
                        swipeRefreshLayout.finishRefresh();
                        swipeRefreshLayout.finishLoadMore();
                    }
                } else {
                    swipeRefreshLayout.finishLoadMore();
                }
            }
        });

    }

    /**
     * Resets paging so getData clears the list before it asks again.
     */
    private void refresh() {
        page = 1;
        getData();
    }

    private void getData() {
        // A first-page load empties dataList and disables the adapter's own load-more, leaving
        // paging to the refresh layout.
        if (page == 1) {
            dataList.clear();
            familyPatientAdapter.notifyDataSetChanged();
            familyPatientAdapter.setEnableLoadMore(false);
        }
        // Cancels the previous request so its late page cannot land in a list that was just
        // cleared.
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }
        // Sends the current search text, the logged-in account id, cardNo, page and pageSize.
        dataSubscription = RetrofitManager.getInstance().getService().doctorSignResidentPage(dtSearch.getText().toString(),
                MyApplication.getInstance().accountID, cardNo, page, pageSize)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<FamilyPatientBean>() {
                    @Override
                    public void onCompleted() {
                        // The empty view is set here and in onNext, so it shows whenever the
                        // finished list has no rows.
                        familyPatientAdapter.setEmptyView(notDataView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onNext(FamilyPatientBean mFamilyPatientBean) {
                        familyPatientAdapter.setEmptyView(notDataView);
                        // Stored even when its data is null, which stops load-more from reading a
                        // stale total.
                        bean = mFamilyPatientBean;
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        // page advances only when a list came back; otherwise the server message,
                        // if any, is shown as a toast.
                        if (mFamilyPatientBean.getData() != null && mFamilyPatientBean.getData().getList() != null) {
                            page++;
                            dataList.addAll(mFamilyPatientBean.getData().getList());
                            // Always passes the same dataList instance, which now holds every page
                            // loaded so far.
                            familyPatientAdapter.setNewData(dataList);
                        } else {
                            String msg = mFamilyPatientBean.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                CommonUtils.showToast(ChoosePatientActivity.this, msg);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels both requests, so their callbacks do not touch views after the activity is gone.
        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }
        if (verifySubscription != null) {
            verifySubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
