/*
 * Shows the doctor's patients as a paged, searchable list and opens a chat with a tapped patient.
 * Page 1 is reloaded on resume, on every search-text change, on pull-to-refresh and on
 * MyPatientUpdata or BiaoQianUpData events; a load-more gesture fetches the next page only while
 * fewer rows are held than the server's total. initPatientList and the load-more listener share
 * page, dataList and bean: a successful response advances page, stores the response in bean, and
 * replaces or extends dataList before handing it to the adapter. Tapping a row first calls
 * deterMineInfo and opens the session only when that call returns code 0.
 */
package com.gartaro.mingjiaonline_doctor.mypatient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.my.ManagerGroupActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.adapter.NewMyPatientAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.NewPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.NewPatientListBean;
import com.gartaro.mingjiaonline_doctor.mypatient.message.BiaoQianUpData;
import com.gartaro.mingjiaonline_doctor.mypatient.message.MyPatientUpdata;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class MyPatientActivty2 extends BaseActivity {

    private RecyclerView mRv;
    private TextView mFenZhuGuanLi;
    private EditText mEt_shuru;
    private List searchList;
    private View mIvDelete;
    // 数据源
    private List<NewPatientBean> dataList = new ArrayList<>();
    private NewMyPatientAdapter newMyPatientAdapter;
    private View emptyView;
    /**
     * The last successful page response; its total is compared with dataList's size to decide
     * whether more pages remain.
     */
    private NewPatientListBean bean;
    private String mDoctorId;
    private APIService mAPIService;

    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Rows requested per page.
     */
    private int pageSize = 20;
    /**
     * One-based number of the next page to request; it moves forward only after a successful
     * response.
     */
    private int page = 1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_patient2);
    }

    @Override
    protected void findViewById() {
        // Inflated once with no parent and reused each time a load returns no rows.
        emptyView = LayoutInflater.from(this).inflate(R.layout.patient_emptyview, null, false);
        searchList = new ArrayList<>();
        mRv = (RecyclerView) findViewById(R.id.rv);
        mEt_shuru = (EditText) findViewById(R.id.et_shuru);
        swipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeLayout);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvDelete = findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which reloads page 1 with an empty
                // keyword.
                mEt_shuru.setText("");
            }
        });
        mFenZhuGuanLi = (TextView) findViewById(R.id.tv_fenzhuguanli);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();

            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Before any successful load bean is null, and the gesture does nothing.
                if (bean == null || bean.getList() == null) {
                    return;
                }
                // With total 45 and pageSize 20, three loads bring dataList to 45 rows, so a
                // further gesture only stops the indicators and sends no request.
                if (dataList.size() == bean.getTotal()) {
                    swipeRefreshLayout.finishRefresh();
                    swipeRefreshLayout.finishLoadMore();

                } else {
                    initPatientList();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        initEt();
        initRv();
        initFenZhuGuanLi();
    }

    /**
     * Only the page counter is reset; the old rows stay visible until the page-1 response replaces
     * dataList.
     */
    private void refresh() {
        page = 1;
        initPatientList();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("life", "creat");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        LogUtil.d("life", "start");
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtil.d("life", "resume");
        super.onResume();
        // Reloads from page 1 on every resume.
        refresh();
    }

    @Override
    protected void onPause() {
        LogUtil.d("life", "pause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtil.d("life", "stop");
        super.onStop();
    }

    private void initFenZhuGuanLi() {
        mFenZhuGuanLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ManagerGroupActivity.class));
            }
        });
    }

    private void initRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        newMyPatientAdapter = new NewMyPatientAdapter();

        mRv.setAdapter(newMyPatientAdapter);
        newMyPatientAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dataList, the same list last passed to the adapter through
                // setNewData.
                NewPatientBean myPatientBean = dataList.get(position);
                String patientAccId = myPatientBean.getAccId();
                if (TextUtils.isEmpty(patientAccId)) {
                    CommonUtils.showToast(MyApplication.getInstance(), "病人accid为空");
                    return;
                }

                // Passes the chat account ID and the numeric patient id, which the session screen
                // receives if the status call succeeds.
                getDoctorAndPatientStatus(patientAccId, myPatientBean.getId());
            }
        });
    }

    private void initEt() {
        mEt_shuru.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, keystrokes included, so every change sends a page-1
                // request with the current text as the keyword.
                refresh();
            }
        });
    }

    @Override
    protected void processLogic() {
        mDoctorId = MyApplication.getInstance().accountID;
        mAPIService = RetrofitManager.getInstance().getService();
        // Registered here and unregistered in onDestroy; both event handlers below only call
        // refresh.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("life", "destory");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyPatientUpdata myPatientUpdata) {
        refresh();
    }

    /**
     * A tag change reloads the patient list from page 1 as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BiaoQianUpData upData) {
        refresh();
    }

    private void initPatientList() {
        // Paging here is driven by SmartRefreshLayout, so the adapter's own load-more is switched
        // off when loading page 1.
        if (page == 1) {
            newMyPatientAdapter.setEnableLoadMore(false);
        }
        // The page number is captured at request time, so the response is handled as the page it
        // asked for even if page changes meanwhile, e.g. a refresh resets it to 1.
        final int requestPage = page;
        // The keyword is read from the search box each time, so refresh and load-more both keep
        // the current filter.
        mAPIService.getMyPatientListPage(mDoctorId, requestPage, pageSize, mEt_shuru.getText().toString())
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<NewPatientListBean>>() {
                    @Override
                    public void onCompleted() {
                        // Both indicators are stopped in every terminal callback, since either a
                        // refresh or a load-more may have started this request.
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<NewPatientListBean> patientListBeanResponseBase) {
                        swipeRefreshLayout.finishLoadMore();
                        swipeRefreshLayout.finishRefresh();
                        // This endpoint treats code 0 as success; any other code shows the message
                        // and leaves page, bean and dataList unchanged.
                        if (patientListBeanResponseBase.getCode() == 0) {
                            // After page 2 succeeds, page becomes 3, so the next load-more asks
                            // for page 3.
                            page = requestPage + 1;
                            bean = patientListBeanResponseBase.getData();
                            List<NewPatientBean> list = patientListBeanResponseBase.getData().getList();
                            // Page 1 starts a new list; later pages are appended in arrival order.
                            if (requestPage == 1) {
                                // Page 1 starts a new list, so rows from an earlier search or an
                                // earlier load are dropped rather than mixed in.
                                dataList = new ArrayList<>();
                            }
                            // With pageSize 20, page 1 followed by page 2 gives 40 rows in server
                            // order.
                            dataList.addAll(list);
                            initMypatientBean(dataList);
                        } else {
                            CommonUtils.showToast(mContext.getApplicationContext(), patientListBeanResponseBase.getMessage());
                        }
                    }

                });
    }


    /**
     * The parameter shadows the field; the list is stored back into the field and shown, and an
     * empty list clears the adapter and shows the empty view.
     */
    private void initMypatientBean(List<NewPatientBean> dataList) {
        if (dataList == null) {
            return;
        }
        this.dataList = dataList;
        if (dataList.size() == 0) {
            newMyPatientAdapter.setNewData(null);
            newMyPatientAdapter.setEmptyView(emptyView);
        } else {
            newMyPatientAdapter.setNewData(dataList);
        }
    }

    public void setRadioBoxNum2(ArrayList<MyPatientBean.TagItem> tagList) {
    }

    public void setRadioBoxNum(ArrayList<MyPatientBean.GroupListItem> grouplist) {
        if (grouplist == null) {
            return;
        }
        for (MyPatientBean.GroupListItem item : grouplist) {
            if (item.myPatientList != null) {
                item.myPatientList.size();
            }
        }
    }

    /**
     * A loading indicator is shown and hidden again in onNext or onError; the patient's own id is
     * not sent, only the doctor ID and null.
     */
    public void getDoctorAndPatientStatus(final String patientAccId, final int id) {
        showWeiXinLoading();
        mAPIService.deterMineInfo(mDoctorId, null)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, MyPatientActivty2.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        if (responseBase.getCode() == 0) {
                            // These static fields are set before startP2PSession, so the chat
                            // screen can read them once it opens.
                            P2PMessageActivity2.isFromPatient = true;
                            P2PMessageActivity2.userId = id;
                            SessionHelper.startP2PSession(mContext, patientAccId);
                        } else {
                            // A non-zero code shows the server message and opens no session.
                            CommonUtils.showToast(MyApplication.getInstance(), responseBase.getMsg());
                        }
                    }
                });
    }


}
