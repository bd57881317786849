/*
 * Searches a paged list of doctors filtered by keyword, title and department, and opens a detail
 * screen for the chosen doctor. processLogic loads the account, creates the API service, asks for
 * the first doctor page and the department tree, and builds the title list on a pool thread. Each
 * filter change stores its value in a field and calls refreshDoctorData, which empties the
 * accumulated list, resets the offset and calls getDoctor. Load-more advances the offset by 10
 * before calling getDoctor. When the detail screen, opened with request code 88, returns
 * RESULT_OK, this screen also finishes with RESULT_OK.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.NanJingDoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.NanJingOfficerAdapter;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DepartmentAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.NanJingDoctorAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NanJingExpertTeamActivity extends BaseActivity implements View.OnClickListener {

    private TextView office_tv;
    private ListView office_list;
    private ListView first_list;
    private ListView doctor_list;
    private ListView second_list;
    /**
     * Offset of the next page sent to the server; it moves in steps of 10 and goes back to 0 on
     * every refresh.
     */
    private int index = 0;
    private APIService apiService;
    private TextView department_tv;
    /**
     * keyword, officerId and departmentId are sent as they are on every request; an empty string
     * means no filter on that criterion.
     */
    private String keyword = "";
    private String officerId = "";
    private String departmentId = "";
    private AccountInfo user;
    private localDatas mLocalDatas;
    private LinearLayout all_department_ll;
    private NanJingDoctorAdapter doctorAdapter;
    /**
     * Extra key that is forwarded to the detail screen only when this screen was itself started
     * with it.
     */
    public static String FROM_ACTIVITY = "from";
    public static String FROM_TASKID = "taskid";
    /**
     * Holds every page loaded since the last refresh; list click positions index into it, so it
     * must match what the doctor adapter shows.
     */
    List<NanJingDoctorInfoBean.DoctorListBean> alldoctorListBeanList =
            new ArrayList<NanJingDoctorInfoBean.DoctorListBean>();
    private NanJingOfficerAdapter officerAdapter;
    /**
     * Title choices; processLogic puts the all_titles entry first, followed by the account's local
     * title list.
     */
    private ArrayList<InfoDataBean> Offers = new ArrayList<>();
    /**
     * Top-level departments; index 0 is the synthetic all-departments entry added in
     * getDepartment.
     */
    private List<DepartmentBeanRetrofit> departmentBeanRetrofitList =
            new ArrayList<>();
    private DepartmentAdapter departmentAdapter;
    private SwipeRefreshLayout swipeRefreshView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * When it is 1, department names come from getName; otherwise they come from getName_en.
     */
    private int setLanguageLocaleStr;
    /**
     * Children of the currently highlighted top-level department; second_list click positions
     * index into it.
     */
    private ArrayList<DepartmentBeanRetrofit> childData;
    private DepartmentAdapter secondDepartmentAdapter;
    /**
     * Name of the highlighted top-level department, written back to department_tv whenever the
     * department panel is toggled.
     */
    private String selectDepartName;
    private EditText et_content;
    /**
     * The pending doctor request, kept so that getDoctor can cancel it before starting another.
     */
    private Subscription doctorSubscription;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_nanjing_experts_team);
    }

    @Override
    protected void findViewById() {
        office_tv = (TextView) this.findViewById(R.id.office_tv);
        office_list = (ListView) this.findViewById(R.id.office_list);
        all_department_ll = (LinearLayout) this.findViewById(R.id.all_department_ll);
        et_content = (EditText) this.findViewById(R.id.et_content);
        first_list = (ListView) this.findViewById(R.id.first_list);
        doctor_list = (ListView) this.findViewById(R.id.doctor_list);
        second_list = (ListView) this.findViewById(R.id.second_list);
        department_tv = (TextView) this.findViewById(R.id.department_tv);
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
        departmentAdapter = new DepartmentAdapter(this, true);
        first_list.setAdapter(departmentAdapter);
        secondDepartmentAdapter = new DepartmentAdapter(this, false);
        second_list.setAdapter(secondDepartmentAdapter);
        doctorAdapter = new NanJingDoctorAdapter(this);
        doctor_list.setAdapter(doctorAdapter);
        swipeRefreshView = (SwipeRefreshLayout) this.findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        // Load-more starts enabled; refreshes turn it off until a page arrives.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a top-level department only highlights it and swaps the second list;
                // departmentId stays unchanged until a child is picked.
                departmentAdapter.changeSelect(position);
                DepartmentBeanRetrofit departmentBeanRetrofit = departmentBeanRetrofitList.get(position);
                childData = departmentBeanRetrofit.getChildList();
                if (setLanguageLocaleStr == 1) {
                    selectDepartName = departmentBeanRetrofit.getName();
                    department_tv.setText(departmentBeanRetrofit.getName());
                } else {
                    selectDepartName = departmentBeanRetrofit.getName_en();
                    department_tv.setText(departmentBeanRetrofit.getName_en());
                }
                // The second list shows the chosen department's children, or no rows when it has
                // none, so it always matches childData.
                if (childData != null && childData.size() > 0) {
                    secondDepartmentAdapter.refreshData(childData);
                } else {
                    secondDepartmentAdapter.refreshData(new ArrayList<DepartmentBeanRetrofit>());
                }
            }
        });
        second_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Safe indexing relies on childData and the second adapter always being updated
                // together. A picked child sets the filter (empty for the synthetic "all" child),
                // closes the panel and reloads the list from offset 0.
                DepartmentBeanRetrofit departmentBeanRetrofit = childData.get(position);
                departmentId = departmentBeanRetrofit.getDepartmentid();
                all_department_ll.setVisibility(View.GONE);
                refreshDoctorData();

            }
        });
        doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                NanJingDoctorInfoBean.DoctorListBean doctorListBean = alldoctorListBeanList.get(position);

                Intent intent = new Intent(NanJingExpertTeamActivity.this, NanJingDoctorDetailActivity.class);
                // doctorId and the from/taskid extras are passed on only when this screen received
                // FROM_ACTIVITY; the other extras are always sent.
                if (NanJingExpertTeamActivity.this.getIntent().hasExtra(NanJingExpertTeamActivity.FROM_ACTIVITY)) {
                    intent.putExtra("doctorId", doctorListBean.getDoctorid());
                    intent.putExtra(NanJingExpertTeamActivity.FROM_ACTIVITY, NanJingExpertTeamActivity.this.getIntent().getStringExtra(NanJingExpertTeamActivity.FROM_ACTIVITY));
                    intent.putExtra(NanJingExpertTeamActivity.FROM_TASKID, NanJingExpertTeamActivity.this.getIntent().getStringExtra(FROM_TASKID));
                }
                intent.putExtra(NanJingDoctorDetailActivity.URL_PATH, "file:///android_asset/expertInfo/index.html");
                intent.putExtra("doctorInfo", doctorListBean);
                intent.putExtra("expertId", doctorListBean.getAccid());
                // Request code 88 is matched in onActivityResult.
                startActivityForResult(intent, 88);
            }
        });
    }

    private void setValueORListener() {

        // Pull-to-refresh repeats refreshDoctorData step by step, so the two should be changed
        // together.
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                swipeRefreshView.setRefreshing(true);
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                if (alldoctorListBeanList != null && alldoctorListBeanList.size() > 0) {
                    alldoctorListBeanList.clear();
                    doctorAdapter.notifyDataSetChanged();
                }
                index = 0;
                getDoctor();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is advanced before the request, and onError rolls it back. For
                // example, 20 becomes 30, and a failure sets it back to 20.
                index = index + 10;
                getDoctor();
            }
        });
    }


    private void getDoctor() {
        // "0" and the page size 10 are fixed arguments. Change the page size here and the step in
        // loadMore together. A request still pending is dropped, so its late page is not added to
        // the list of a newer filter or refresh.
        if (doctorSubscription != null && !doctorSubscription.isUnsubscribed()) {
            doctorSubscription.unsubscribe();
            // An unsubscribed Rx request delivers no further callbacks, so the load-more
            // completion is signalled here in its place.
            mSwipeRefreshHelper.loadMoreComplete(true);
        }
        // The filter fields and index are read when the call is built, so changes made after this
        // point only affect the next request.
        doctorSubscription = apiService.getNanJingDoctorInfo(MyApplication.getInstance().accountID, "0", keyword, officerId, departmentId, index, 10)
                .map(new HttpResultFunc<NanJingDoctorInfoBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NanJingDoctorInfoBean>() {

                    @Override
                    public void onCompleted() {
                        // The spinner is cleared in onCompleted, onError and onNext, so it stops
                        // whichever way the request ends.
                        if (swipeRefreshView != null) {
                            swipeRefreshView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        if (swipeRefreshView != null) {
                            swipeRefreshView.setRefreshing(false);
                        }
                        // A failed next page is asked for again at the same offset on the next
                        // load-more.
                        if (index > 0) {
                            index = index - 10;
                        }
                        // Marks the load-more attempt finished even on failure, so that another
                        // load-more can be started.
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        HttpExceptionUtil.retrofitException(e, NanJingExpertTeamActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                String errorDetail = e.getMessage();
                                if (!TextUtils.isEmpty(errorDetail)) {
                                    CommonUtils.showToast(NanJingExpertTeamActivity.this, errorDetail);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(NanJingDoctorInfoBean nanJingDoctorInfoBean) {
                        if (swipeRefreshView != null) {
                            swipeRefreshView.setRefreshing(false);
                        }
                        List<NanJingDoctorInfoBean.DoctorListBean> doctorListBeanList = nanJingDoctorInfoBean.getDoctorList();
                        // A null or empty page leaves the list, the adapter and the load-more
                        // state as they are.
                        if (doctorListBeanList != null && doctorListBeanList.size() > 0) {
                            alldoctorListBeanList.addAll(doctorListBeanList);
                            doctorAdapter.refreshData(alldoctorListBeanList);
                            // Load-more is turned off once the accumulated count equals the server
                            // total. For example, with a total of 23, pages of 10, 10 and 3 reach
                            // 23 and stop further loads. An exact equality check is used.
                            if (alldoctorListBeanList.size() == nanJingDoctorInfoBean.getTotal()) {
                                mSwipeRefreshHelper.setLoadMoreEnable(false);
                            } else {
                                mSwipeRefreshHelper.setLoadMoreEnable(true);
                            }
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                        Log.e("nanJingDoctorInfoBean", "nanJingDoctorInfoBean=" + (doctorListBeanList == null ? 0 : doctorListBeanList.size()));
                    }
                });
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.department_ll).setOnClickListener(this);
        findViewById(R.id.office_ll).setOnClickListener(this);
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // keyword is stored before the empty check. So searching with an empty box
                // triggers no reload now, but the next refresh or filter change searches without a
                // keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = et_content.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        refreshDoctorData();
                    } else {
                        CommonUtils.showToast(NanJingExpertTeamActivity.this, "请输入搜索内容");
                    }
                }
                // Returning false lets the keyboard's default handling of the action go on.
                return false;
            }
        });
        setValueORListener();
        office_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is recognised by its display text. The all_titles entry clears the
                // filter, and any other entry sends its item name as officerId.
                if (Offers.get(position).getItemName().equals(getString(R.string.all_titles))) {
                    officerId = "";
                } else {
                    officerId = Offers.get(position).getItemName();
                }
                office_tv.setText(Offers.get(position).getItemName());
                // The title panel closes on choice before the reload starts.
                office_list.setVisibility(View.GONE);
                refreshDoctorData();
            }
        });
    }

    /**
     * Shows the spinner and turns off load-more until onNext decides again. It also empties the
     * list and notifies the adapter so old rows disappear at once, then asks for the page at
     * offset 0.
     */
    private void refreshDoctorData() {
        swipeRefreshView.setRefreshing(true);
        mSwipeRefreshHelper.setLoadMoreEnable(false);
        if (alldoctorListBeanList != null && alldoctorListBeanList.size() > 0) {
            alldoctorListBeanList.clear();
            doctorAdapter.notifyDataSetChanged();
        }
        index = 0;
        getDoctor();
    }

    @Override
    protected void processLogic() {
        // Falls back to the saved username when the in-memory one is empty; the account found this
        // way decides whether a title list is built.
        String userName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        }
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        apiService = RetrofitManager.getInstance().getService();
        // The first page is requested with all filters empty, before any department or title has
        // been chosen.
        getDoctor();
        getDepartment();
        // The local data is read off the UI thread. When no account is found, Offers and
        // office_list stay empty.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    mLocalDatas = CommonUtils.getLocalDatasWithOUtAllDepartment(mContext, user.getDepartmentid());
                    InfoDataBean allInfoDataBean = new InfoDataBean();
                    allInfoDataBean.setItemName(getString(R.string.all_titles));
                    Offers.add(allInfoDataBean);
                    Offers.addAll(mLocalDatas.getOffers());
                    officerAdapter = new NanJingOfficerAdapter(NanJingExpertTeamActivity.this, Offers);
                    // The adapter must be attached on the UI thread, hence the hop back from the
                    // pool thread.
                    runOnUiThread(() -> office_list.setAdapter(officerAdapter));
                }
            }
        });
    }

    private void getDepartment() {
        apiService.getNanJingInfoDepartment()
                .map(new HttpResultFunc<List<DepartmentBeanRetrofit>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DepartmentBeanRetrofit>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        HttpExceptionUtil.retrofitException(e, NanJingExpertTeamActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String errorDetail = e.getMessage();
                                if (!TextUtils.isEmpty(errorDetail)) {
                                    CommonUtils.showToast(NanJingExpertTeamActivity.this, errorDetail);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(List<DepartmentBeanRetrofit> departmentBeanRetrofits) {
                        // A null or empty response leaves both department lists empty and
                        // childData unchanged.
                        if (departmentBeanRetrofits != null && departmentBeanRetrofits.size() > 0) {
                            // Prepend an "all departments" entry whose single child clears the department filter
                            DepartmentBeanRetrofit allItemDepartment = new DepartmentBeanRetrofit();
                            allItemDepartment.setName("全部科室");
                            allItemDepartment.setName_en("All departments");
                            ArrayList<DepartmentBeanRetrofit> childList = new ArrayList<>();
                            DepartmentBeanRetrofit departmentBeanRetrofit = new DepartmentBeanRetrofit();
                            // The empty id makes this child clear the department filter when it is
                            // picked in second_list.
                            departmentBeanRetrofit.setDepartmentid("");
                            departmentBeanRetrofit.setName_en("All departments");
                            departmentBeanRetrofit.setName("全部科室");
                            childList.add(departmentBeanRetrofit);
                            allItemDepartment.setChildList(childList);
                            // The synthetic entry is added before the server list, so it is always
                            // at index 0.
                            departmentBeanRetrofitList.add(allItemDepartment);
                            departmentBeanRetrofitList.addAll(departmentBeanRetrofits);
                            // Entry 0 is the synthetic one built just above, so childData holds
                            // its single child and the following branch always runs, highlighting
                            // entry 0.
                            childData = departmentBeanRetrofitList.get(0).getChildList();
                            if (childData != null && childData.size() > 0) {
                                departmentAdapter.changeSelect(0);
                                if (setLanguageLocaleStr == 1) {
                                    selectDepartName = departmentBeanRetrofitList.get(0).getName();
                                } else {
                                    selectDepartName = departmentBeanRetrofitList.get(0).getName_en();
                                }
                                secondDepartmentAdapter.refreshData(childData);
                            }
                            // The top-level list is filled last, after the selection and the
                            // second list are already set.
                            departmentAdapter.refreshData(departmentBeanRetrofitList);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.department_ll:
                // Restores the highlighted top-level name each time the panel is toggled.
                department_tv.setText(selectDepartName);
                // Opening either panel hides the other, so at most one of them is visible at a
                // time.
                if (all_department_ll.getVisibility() == View.VISIBLE) {
                    all_department_ll.setVisibility(View.GONE);
                } else {
                    all_department_ll.setVisibility(View.VISIBLE);
                    office_list.setVisibility(View.GONE);
                }
                break;
            case R.id.office_ll:
                if (office_list.getVisibility() == View.VISIBLE) {
                    office_list.setVisibility(View.GONE);
                } else {
                    office_list.setVisibility(View.VISIBLE);
                    all_department_ll.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen closes this screen and passes the result on; any
        // other result leaves the list open.
        if (resultCode == RESULT_OK && requestCode == 88) {
            this.setResult(RESULT_OK);
            finish();
        }
    }
}
