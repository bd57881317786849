/*
 * Shows the signed-in doctor's patients as a paged, searchable list. Every load goes through
 * prefetchDataFromNet, which keeps one request in flight, sends the page number, page size and
 * optional search text, and hands the result to setData, which replaces or appends rows and
 * advances mNextRequestPage. Pull-to-refresh, the search button, the keyboard Enter key and
 * leaving search mode all restart from page 1, while scrolling to the end asks for the next page.
 * Row icons bind or delete the doctor-patient relation, and a row tap checks the relation with the
 * server before opening a chat session.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBeanInfo;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class MyPatientActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    private TextView biaoti;
    private EditText etshuru;
    private RecyclerView patient_list;
    private SwipeRefreshLayout swipeRefreshView;
    private LinearLayout sousuotupian;
    private LinearLayout sousuowenzi;
    private LinearLayout sousuoshuru;

    private MyParientAdapterNew adapter;
    private List<PatientBeanInfo> allpatientBeanInfos;

    private String accountID;
    private APIService apiService;

    /**
     * Holds the current patient-list request so a newer load or onDestroy can cancel it.
     */
    private Subscription netSubscription;

    /**
     * Rows per page; a response shorter than this marks the last page.
     */
    private int pageSize = 20;
    /**
     * Page to request next, starting at 1; refreshes reset it to 1 and setData increments it after
     * each successful response.
     */
    private int mNextRequestPage = 1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mypatient);
    }

    @Override
    protected void findViewById() {
        // Read once here and sent as the doctor id with every request on this screen.
        accountID = MyApplication.getInstance().accountID;
        apiService = RetrofitManager.getInstance().getService();

        biaoti = (TextView) findViewById(R.id.tv_biaoti);
        etshuru = (EditText) findViewById(R.id.et_shuru);
        sousuotupian = (LinearLayout) findViewById(R.id.ll_sousuotupian);
        sousuowenzi = (LinearLayout) findViewById(R.id.ll_sousuowenzi);
        sousuoshuru = (LinearLayout) findViewById(R.id.ll_sousuoshuru);
        patient_list = (RecyclerView) findViewById(R.id.patient_list);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        swipeRefreshView.setOnRefreshListener(this);

        allpatientBeanInfos = new ArrayList<>();

        patient_list.setLayoutManager(new LinearLayoutManager(this));
        // Created with null data; rows come only from setData and the relation callbacks.
        adapter = new MyParientAdapterNew(R.layout.item_my_patient, null);
        adapter.bindToRecyclerView(patient_list);
        // Custom footer; the three ids must exist in quick_view_load_more for the loading, failed
        // and end states.
        adapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.quick_view_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
        // Scrolling near the end calls onLoadMoreRequested, which fetches the next page.
        adapter.setOnLoadMoreListener(this, patient_list);
        patient_list.setAdapter(adapter);

        // The spinner is shown up front for the first fetch started in processLogic; the list
        // callbacks switch it off.
        swipeRefreshView.setRefreshing(true);
    }

    @Override
    protected void setListener() {

        findViewById(R.id.back_img).setOnClickListener(this);

        sousuotupian.setOnClickListener(this);
        sousuowenzi.setOnClickListener(this);

        adapter.setOnItemChildClickListener(this);

        patient_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The patient is read from the adapter's data at the tapped position; an empty
                // account id stops before any network call.
                String accId = ((PatientBeanInfo) adapter.getData().get(position)).getAccId();
                if (TextUtils.isEmpty(accId)) {
                    CommonUtils.showToast(MyPatientActivity.this, "病人accid为空");
                    return;
                }
                getDoctorAndPatientStatus(accId);
            }
        });

        etshuru.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of an unmodified Enter or Search key runs the search, so one
                // press starts one request rather than two; returning false still lets the
                // EditText handle the key.
                if(event.getAction() == KeyEvent.ACTION_UP && event.hasNoModifiers() && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etshuru.getWindowToken(), 0);
                    showWeiXinLoading();
                    prefetchDataFromNet(true);
                }
                return false;
            }
        });

    }

    @Override
    protected void processLogic() {
        prefetchDataFromNet(true);
    }

    @Override
    public void onBackPressed() {
        // While search mode is open, back leaves search mode instead of closing the screen.
        if(sousuoshuru.getVisibility() == View.VISIBLE) {
            // The text is cleared before the fetch because prefetchDataFromNet reads the search
            // box, so this reload returns the full list.
            etshuru.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etshuru.getWindowToken(), 0);
            prefetchDataFromNet(true);
            biaoti.setVisibility(View.VISIBLE);
            sousuoshuru.setVisibility(View.GONE);
            sousuowenzi.setVisibility(View.GONE);
            sousuotupian.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.ll_sousuotupian:
                // Opens search mode: focuses the box, raises the keyboard and swaps the title and
                // search icon for the input and the search text button.
                etshuru.setFocusable(true);
                etshuru.setFocusableInTouchMode(true);
                etshuru.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etshuru, 0);
                biaoti.setVisibility(View.GONE);
                sousuotupian.setVisibility(View.GONE);
                sousuowenzi.setVisibility(View.VISIBLE);
                sousuoshuru.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_sousuowenzi:
                // The pull spinner is turned off so only the loading dialog shows during the
                // search.
                if (swipeRefreshView.isRefreshing()) {
                    swipeRefreshView.setRefreshing(false);
                }
                showWeiXinLoading();
                prefetchDataFromNet(true);
                break;
        }
    }

    /**
     * Asks the server to bind the patient by user number. On code 0 the relation is set to 1
     * locally and the list redrawn so convert updates relation_ll without a reload. Any other code
     * shows the server message, and transport errors go to HttpExceptionUtil, whose cancel path
     * toasts the error text.
     */
    private void bindRelationShip(final PatientBeanInfo patientBeanInfo) {
        showWeiXinLoading();
        apiService.bindRelationShip(accountID, patientBeanInfo.getUserNo())
                .compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, MyPatientActivity.this, new HttpExceptionUtil.IReconnect() {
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
                    public void onNext(ResponseBase baseResponse) {
                        dissWeiXinLoading();
                        if (baseResponse.getCode() == 0) {
                            patientBeanInfo.setDoctorRelationShip(1);
                            adapter.notifyDataSetChanged();
                        } else {
                            CommonUtils.showToast(MyPatientActivity.this, baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * Deletes the doctor-patient relation. On code 0 that same object is removed from the
     * adapter's list; if no rows remain, the empty view is set and setNewData(null) resets the
     * adapter, otherwise the list is just redrawn.
     */
    private void refreshRelationShip(final PatientBeanInfo patientBeanInfo) {
        showWeiXinLoading();
        apiService.deleteRelationShip(accountID, patientBeanInfo.getUserNo())
                .compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, MyPatientActivity.this, new HttpExceptionUtil.IReconnect() {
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
                    public void onNext(ResponseBase baseResponse) {
                        dissWeiXinLoading();
                        if (baseResponse.getCode() != 0) {
                            CommonUtils.showToast(MyPatientActivity.this, baseResponse.getMsg());
                            return;
                        }
                        adapter.getData().remove(patientBeanInfo);
                        if (adapter.getData().size() == 0) {
                            adapter.setEmptyView(R.layout.zanwuhuanzhe_item);
                            adapter.setNewData(null);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Checks the doctor-patient status for this account id; only code 0 opens the peer-to-peer
     * chat through SessionHelper, and any other code toasts the server message.
     */
    private void getDoctorAndPatientStatus(final String patientAccId) {
        showWeiXinLoading();
        apiService.deterMineInfo(accountID, patientAccId)
                .compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, MyPatientActivity.this, new HttpExceptionUtil.IReconnect() {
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
                    public void onNext(ResponseBase baseResponse) {
                        dissWeiXinLoading();
                        if (baseResponse.getCode() == 0) {
                            SessionHelper.startP2PSession(MyPatientActivity.this, patientAccId);
                        } else {
                            CommonUtils.showToast(MyPatientActivity.this, baseResponse.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        prefetchDataFromNet(true);
    }

    /**
     * isRefresh true restarts at page 1 and replaces the rows; false requests mNextRequestPage and
     * appends.
     */
    private void prefetchDataFromNet(final boolean isRefresh) {
        // Cancelling the previous request means only the latest one's result reaches setData, so a
        // slow older page cannot overwrite or duplicate a newer one.
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }
        if (isRefresh) {
            mNextRequestPage = 1;
            // Load-more is off during a refresh so scrolling cannot request page 2 before page 1
            // arrives.
            adapter.setEnableLoadMore(false);
        }
        String searchContent = etshuru.getText().toString().trim();
        // An empty or spaces-only query is sent as null rather than an empty string.
        if (TextUtils.isEmpty(searchContent)){
            searchContent=null;
        }
        // The response is mapped through HttpResultFunc to the bare patient list before onNext
        // sees it.
        netSubscription = apiService.getPatientList(accountID, mNextRequestPage, pageSize, searchContent)
                .compose(RxSchedulersHelper.<ResponseBase<List<PatientBeanInfo>>>applySchedulersImmediately())
                .map(new HttpResultFunc<List<PatientBeanInfo>>())
                .subscribe(new Subscriber<List<PatientBeanInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        if (swipeRefreshView.isRefreshing()) {
                            swipeRefreshView.setRefreshing(false);
                        }
                        dissWeiXinLoading();
                        // Only a failed append marks the footer as failed so it can be retried; a
                        // failed refresh only stops the indicators.
                        if (!isRefresh) {
                            adapter.loadMoreFail();
                        }

                        HttpExceptionUtil.retrofitException(e, MyPatientActivity.this, new HttpExceptionUtil.IReconnect() {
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
                    public void onNext(List<PatientBeanInfo> list) {
                        if (swipeRefreshView.isRefreshing()) {
                            swipeRefreshView.setRefreshing(false);
                        }

                        dissWeiXinLoading();

                        boolean isLastPage = false;

                        // A page shorter than pageSize is the last one: with pageSize 20, 20 rows
                        // keeps load-more on while 7 or 0 rows end it. A null list is not treated
                        // as the last page here.
                        if (list != null && list.size() < pageSize) {
                            isLastPage = true;
                        }

                        setData(isRefresh, list, isLastPage);
                    }
                });
    }

    /**
     * The page counter advances on every successful response, even an empty one. For example, a
     * refresh gets 20 rows and the counter goes from 1 to 2; the next load-more asks for page 2,
     * gets 7 rows, the counter becomes 3 and loading ends.
     */
    private void setData(final boolean isRefresh, List<PatientBeanInfo> data, boolean isLastPage) {
        mNextRequestPage++;
        boolean isEmpty = false;
        int size = 0;
        if (data == null || data.size() == 0) {
            isEmpty = true;
        }
        if (data != null){
            size = data.size();
        }

        if (isRefresh) {
            if (isEmpty) {
                // With an empty search box the plain no-patients view is used; otherwise a search
                // view that quotes the query text.
                if(TextUtils.isEmpty(etshuru.getText())) {
                    adapter.setEmptyView(R.layout.zanwuhuanzhe_item);
                } else {
                    View view = LayoutInflater.from(this).inflate(R.layout.zanwuhuanzhesousuo_item, null);
                    TextView tv = (TextView) view.findViewById(R.id.tips);
                    tv.setText("未找到\"" + etshuru.getText() + "\"患者");
                    adapter.setEmptyView(view);
                }
                // setNewData(null) clears the rows so the chosen empty view shows.
                adapter.setNewData(null);
            } else {
                adapter.setNewData(data);
            }
        } else {
            // On append an empty page adds nothing and only the footer state changes.
            if (size > 0) {
                adapter.addData(data);
            }
        }

        // loadMoreEnd(true) hides the end footer instead of showing a no-more-data row.
        if (isLastPage) {
            //数据全部加载完毕
            adapter.loadMoreEnd(true);
        } else {
            //成功获取更多数据
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter calls this when the footer scrolls into view; it appends the page held in
        // mNextRequestPage.
        prefetchDataFromNet(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops a late list response from touching the views of a
        // destroyed activity.
        if (netSubscription != null && !netSubscription.isUnsubscribed()) {
            netSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // These ids are the two registered with addOnClickListener in the adapter: the refuse icon
        // deletes the relation and the right icon binds it.
        PatientBeanInfo info = (PatientBeanInfo) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.item_refuse_img:
                refreshRelationShip(info);
                break;

            case R.id.item_right_img:
                bindRelationShip(info);
                break;
        }
    }
}
