/*
 * Shows the doctor's signed residents as a paged list that the search box can filter, and lets
 * each row open the team, archive, service-item or task-creation screens. onCreateView builds the
 * views, wires the adapter and the refresh layout, then requests the first page. Every search-box
 * edit, and every pull-to-refresh while the box is empty, goes through refresh. refresh resets
 * page to 1, so getData cancels any pending request, empties dataList and fetches again; load-more
 * calls getData with the current page. page, dataList, bean and dataSubscription are shared across
 * these callbacks, and page advances only after a response that carries a list.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.activity.CreateTaskActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ProjectActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SubscriptionInfoActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.TeamActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.FamilyPatientAdapter;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyPatientBean;
import com.gartaro.mingjiaonline_doctor.main.bean.PatientBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class FamilyPatientFragment extends BaseFragment implements TextWatcher{
    private View view;
    private RecyclerView rvData;
    private EditText dtSearch;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Next 1-based page to request; getData increments it after each response that has a list, so
     * after pages 1 and 2 load it holds 3.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Holds every page loaded since the last reset, in order, and is what getData hands to the
     * adapter.
     */
    private List<FamilyPatientBean.Data> dataList = new ArrayList<>();
    private List<FamilyPatientBean.Data> searchList = new ArrayList<>();
    private FamilyPatientAdapter familyPatientAdapter;
    /**
     * Last list response, kept so load-more can compare dataList.size() with the server's total;
     * it stays null until the first response arrives.
     */
    private FamilyPatientBean bean;
    private View notDataView;
    private Dialog endDialog;
    private TextView tvTips;
    /**
     * Pending list request, held so that a reset to page 1 can unsubscribe it before a new request
     * starts.
     */
    private Subscription dataSubscription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_family_patient, null);
        initViewUI();
        setValueORListener();
        // Loads page 1 using whatever the search box holds at this point.
        getData();

        return view;
    }

    private void initViewUI() {
        rvData = view.findViewById(R.id.rvData);
        dtSearch = view.findViewById(R.id.et_shuru);
        // With the watcher attached, any edit, including clearing the box, triggers refresh and a
        // new page-1 request.
        dtSearch.addTextChangedListener(this);

        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        familyPatientAdapter = new FamilyPatientAdapter(false);
        rvData.setAdapter(familyPatientAdapter);
        familyPatientAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's data, which getData fills from dataList, so
                // position indexes the list the user sees.
                FamilyPatientBean.Data data = (FamilyPatientBean.Data) adapter.getData().get(position);
                if (view.getId() == R.id.tvSubscriptionTeam) {
                    //订阅团队
                    Intent intent = new Intent(getActivity(), TeamActivity.class);
                    intent.putExtra("cardNo", data.getResCardno());
                    startActivity(intent);

                } else if (view.getId() == R.id.tvSubscriptionInfo) {
                    //订阅档案
                    SubscriptionInfoActivity.goIntent(getActivity(),
                            data.getResCardno(),
                            data.getResName() + "  " + data.getResSexDesc() + "  " + data.getResAge() + "岁"
                            ,data.getResMobile());

                } else if (view.getId() == R.id.tvService) {
                    //服务项目
                    Intent intent = new Intent(getActivity(), ProjectActivity.class);
                    intent.putExtra("cardNo", data.getResCardno());
                    startActivity(intent);

                }else if (view.getId() == R.id.tvSubscribe){
                    // Before task creation opens, the resident is looked up by ID card and name;
                    // the organisation name from this row is passed along unchanged.
                    getPatientByIdCardName(data.getResCardno(),data.getResName(),data.getRsOrganname());
                }
            }
        });

        initRefreshLayout();
        // Inflated against the list's parent without attaching it, so it gets matching layout
        // parameters; it becomes the adapter's empty view once a request completes.
        notDataView = getLayoutInflater().inflate(R.layout.my_empty_view2, (ViewGroup) rvData.getParent(), false);
        tvTips = notDataView.findViewById(R.id.tvTips);
    }

    private void setValueORListener() {

    }



    /**
     * Fetches the resident record for the given ID card and name. Code 0 opens CreateTaskActivity
     * pre-filled from the record, while other codes show the response message through showTips. An
     * error stops the refresh indicators and toasts its message if there is one.
     */
    private void  getPatientByIdCardName(String idCard,String name,String organname){
        RetrofitManager.getInstance().getService().getPatientByIdCardName(idCard,name)
                .compose(RxSchedulersHelper.<ResponseBase<PatientBean>>applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<PatientBean>>() {
                    @Override
                    public void onCompleted() {
                        familyPatientAdapter.setEmptyView(notDataView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        String msg = e.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            CommonUtils.showToast(mContext, msg);
                        }

                    }

                    @Override
                    public void onNext(ResponseBase<PatientBean> bean) {
                        // Only code 0 leads to the task screen; any other code shows the response
                        // message in a dialog.
                        if (bean.getCode() == 0) {
                            if (bean != null) {
                                //存在患者就跳转
                                Intent intent = new Intent(getActivity(), CreateTaskActivity.class);
                                intent.putExtra("name",bean.getData().getName());
                                intent.putExtra("mobile",bean.getData().getMobile());
                                intent.putExtra("sex",bean.getData().getSex());
                                intent.putExtra("carNo",bean.getData().getCardid());
                                intent.putExtra("age",bean.getData().getAge());
                                // organname comes from the clicked row, not from the lookup
                                // response.
                                intent.putExtra("organname",organname);

                                startActivity(intent);
                            } else {
                                showTips(bean.getMsg());
                            }

                        }else {
                            showTips(bean.getMsg());
                        }


                    }
                });

    }

    /**
     * Builds a new dialog on every call and stores it in endDialog; touching outside does not
     * close it, only the tvSure button does.
     */
    public void showTips(String msg) {
        endDialog = new Dialog(getActivity(), R.style.dialog);
        endDialog.setContentView(R.layout.zixun_relative_dialog2);
        endDialog.setCanceledOnTouchOutside(false);

        // The width is a fixed fraction of the screen width, truncated to int: on a
        // 1080-pixel-wide screen, 1080 × 0.8613 = 930.2 becomes 930.
        endDialog.getWindow().getAttributes().width = (int) (ScreenUtil.getInStance(getActivity()).getWidth() * 0.8613);
        TextView tvComplie = endDialog.findViewById(R.id.tvSure);

        TextView tvDod = (TextView) endDialog.findViewById(R.id.textView18);
        tvDod.setText(msg);

        tvComplie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDialog.dismiss();
            }
        });
        endDialog.show();

    }


    private void initRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // While the box has text, pull-to-refresh only stops the indicators; new searches
                // start from text changes instead.
                if (dtSearch.getText().length() != 0) {
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                } else {
                    refresh();
                }
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Before any response there is no total to compare with, so load-more just ends.
                if (bean == null || bean.getData() == null) {
                    swipeRefreshLayout.finishLoadMore();
                    return;
                }
                // A search shows only its first page, because load-more is ignored while the box
                // has text.
                if (dtSearch.getText().length() != 0) {
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();
                } else {
                    // Paging stops once the loaded count equals the server total; with pageSize 20
                    // and total 45, loads bring dataList to 20, 40 and 45, and the next pull ends
                    // here.
                    if (dataList.size() == bean.getData().getTotal()) {
                        swipeRefreshLayout.finishRefresh();
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        getData();

                    }

                }
            }
        });
    }

    /**
     * Resetting page to 1 makes getData cancel the pending request and clear the list before it
     * fetches.
     */
    private void refresh() {
        page = 1;
        getData();
    }

    private void getData() {
        // Page 1 means a fresh load, so old rows and any request still in flight are dropped;
        // without the unsubscribe, a slower reply for an older keyword could append to the new
        // list.
        if (page == 1) {
            if (dataSubscription != null) {
                dataSubscription.unsubscribe();
            }
            dataList.clear();
            familyPatientAdapter.notifyDataSetChanged();
            // Turns off the adapter's own load-more, because the refresh layout drives paging
            // here.
            familyPatientAdapter.setEnableLoadMore(false);
        }
        // The request sends the current search text, the account ID, the idNumber kept in shared
        // preferences, the page number and pageSize.
        dataSubscription = RetrofitManager.getInstance().getService()
                .doctorSignResidentPage(dtSearch.getText().toString(), MyApplication.getInstance().accountID, SharedPreferencesUtil.getShareString("idNumber", mContext), page, pageSize)
                .compose(RxSchedulersHelper.<FamilyPatientBean>applySchedulersImmediately())
                .subscribe(new Subscriber<FamilyPatientBean>() {
                    @Override
                    public void onCompleted() {
                        familyPatientAdapter.setEmptyView(notDataView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure page is not advanced, so the next load-more requests the same
                        // page again.
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();


                    }

                    @Override
                    public void onNext(FamilyPatientBean bean) {
                        familyPatientAdapter.setEmptyView(notDataView);
                        // Saved to the field, which the parameter shadows, so that onLoadMore can
                        // read the total.
                        FamilyPatientFragment.this.bean = bean;
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        if (bean.getData() != null && bean.getData().getList() != null) {
                            // page advances only when a list arrives, and the whole accumulated
                            // dataList, not only the new page, goes to the adapter.
                            page++;
                            dataList.addAll(bean.getData().getList());
                            familyPatientAdapter.setNewData(dataList);

                        } else {
                            // A response without a list leaves page and dataList unchanged and
                            // shows the server message if there is one.
                            String msg = bean.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                CommonUtils.showToast(mContext, msg);
                            }

                        }
                    }
                });

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit restarts from page 1 with the new text, cancelling any request still running
        // for the previous text.
        refresh();
    }
}
