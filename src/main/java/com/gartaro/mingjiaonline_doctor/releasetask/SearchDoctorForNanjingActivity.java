/*
 * Runs a doctor search screen: the search box, a history list kept by RecordsDbHelper and a paged
 * result list in a SwipeRefreshLayout. A search (keyboard action, history tap, pull-to-refresh or
 * load-more) sets the shared offset `index` and calls searchDoctorViaPackageId. That method sends
 * an obtainNanJingDoctorList request on a ThreadPoolManager worker and passes mHandler as its
 * reply target. mHandler then updates mDataList, the adapter and the load-more state on the main
 * thread. onCreate must run its four setup steps in order, because listeners and the adapter
 * depend on views found earlier.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.Record;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.RecordsDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.main.adapter.SearchHistoryAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DoctorListAdapterForNanjing;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorForNanjingActivity extends UI implements TextWatcher, View.OnClickListener {

    /**
     * Request code for a child screen; a RESULT_OK reply under this code closes this screen too
     * (see onActivityResult).
     */
    public static final int SEARCHDOCTOR_TO_IDENTIFY = 1;
    public static final int SEARCH_DOCTOR_SUCCESS = 0x1003;//搜索专家成功
    public static final int SEARCH_DOCTOR_FAIL = 0x0002;//搜索专家失败
    /**
     * Handled by the same branch as SEARCH_DOCTOR_SUCCESS, so either code appends a page of
     * results.
     */
    public static final int search_friend_ok = 6;

    /**
     * Built as a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler uses the main looper and its body may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // These steps run before the switch on every message, whatever its code: the loading
            // dialog closes, the refresh spinner stops and the list becomes visible (it starts
            // GONE).
            DissWeiXinLoading();
            if (swipeRefreshView.isRefreshing()) {
                swipeRefreshView.setRefreshing(false);
            }
            swipeRefreshView.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case SEARCH_DOCTOR_FAIL:
                    showToast((String) msg.obj);
                    // Undoes the +10 that loadMore added before this failed request. Example:
                    // after two load-mores index is 20; the failure drops it to 10, so the next
                    // load-more asks for offset 20 again. At 0 it stays 0.
                    if (index >= 10) {
                        index = index - 10;
                    }
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case 4117:
                    // Skips the toast once the activity is gone; an empty or null tip shows
                    // nothing.
                    if (isDestroyed()) {
                        return;
                    }
                    String tip = (String) msg.obj;
                    if (!TextUtils.isEmpty(tip)) {
                        CommonUtils.showToast(SearchDoctorForNanjingActivity.this, tip);
                    }
                    break;
                case REFRESH_COMPLETE:
                    // Restarts from the first page, emptying the list before the new request.
                    index = 0;
                    if (mDataList.size() > 0) {
                        mDataList.clear();
                    }
                    Log.e("refresh", ">>>>>>>>>>>>>>>>>");
                    searchDoctorViaPackageId();
                    swipeRefreshView.setRefreshing(false);
                    break;
                case LOADMORE_COMPLETE:
                    index = index + 10;
                    searchDoctorViaPackageId();
                    break;
                case search_friend_ok:
                case SEARCH_DOCTOR_SUCCESS:
                    // The worker delivers a page of DoctorInfo in msg.obj; a null list leaves the
                    // screen and paging state unchanged.
                    List<DoctorInfo> list = (List<DoctorInfo>) msg.obj;
                    if (list != null) {
                        mDataList.addAll(list);
                        // Passes the keyword of the latest search to the adapter together with the
                        // new rows.
                        mAdapter.setKeyword(keyword);
                        mAdapter.notifyDataSetChanged();
                        // a full page of 10 means more data may follow
                        if (list.size() == 10) {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                    }
                    break;
                // The request succeeded but returned no doctors. The list is emptied only on the
                // first page (index 0); on later pages the rows already loaded stay and only
                // load-more is turned off.
                case OBTAIN_DOCTOR_LIST_DATA_NULL:
                    showToast(getString(R.string.no_doctor_datainfo));
                    if (index == 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mSwipeRefreshHelper != null) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Toast mToast;
    private EditText mEtInput;
    private ImageView mIvClear;
    private TextView mTvCancel;
    private ListView mLvDoctor;
    public String mTaskId;
    private DoctorListAdapterForNanjing mAdapter;
    private List<DoctorInfo> mDataList;
    private boolean isTaskBefore;
    /**
     * Offset sent to the server, in steps of 10, matching the page size checked when results
     * arrive: 0 for a new search, raised by loadMore, lowered again on failure.
     */
    private int index;//搜索起始标志
    /**
     * Filled on the worker thread just before each non-replacement request.
     */
    private String isexpert;//可否预约,0否,1可以
    /**
     * Comes from the intent; when empty, the worker fills it from the logged-in user's hospital on
     * the first request and keeps that value afterwards.
     */
    private String searchHospitalid;//搜索专家所在医院的id
    /**
     * Routes searches: "search" goes to searchFriendDoctor, any other value to
     * searchDoctorViaPackageId. "doctor" also changes the request arguments.
     */
    private String comefrom;//在什么页面进行操作
    /**
     * Last trimmed search text, refreshed at the start of each search.
     */
    private String keyword;
    private ConfirmCancelAlertDialog mConfirmDialog;
    private ListView mSearchHistorylistview;
    private View listHead;
    private View listfoot;
    /**
     * Current history rows; the footer position check in the history click listener depends on
     * their count.
     */
    private ArrayList<Record> records;
    private SearchHistoryAdapter searchHistoryAdapter;
    private Context mContext;
    /**
     * SwipeRefreshHelper
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * 下拉刷新 LoadMore
     */
    private final int REFRESH_COMPLETE = 4;
    private final int LOADMORE_COMPLETE = 5;

    private SwipeRefreshLayout swipeRefreshView;
    /**
     * 搜索专家成功，但查询医生接口无数据
     */
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 0X1004;

    /**
     * Doctors passed in by the caller as a parcelable list; only stored and exposed through the
     * accessors here.
     */
    private List<DoctorInfo> addedDoctor;

    public List<DoctorInfo> getAddedDoctor() {
        return addedDoctor;
    }

    public void setAddedDoctor(List<DoctorInfo> addedDoctor) {
        this.addedDoctor = addedDoctor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * Reads the launch extras before any view work; isTaskBefore is true when the caller does not
     * set it.
     */
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search_doctor);
        setDarkStatusIcon(true);
        comefrom = getIntent().getStringExtra("comefrom");
        searchHospitalid = getIntent().getStringExtra("searchHospitalid");
        searchType = getIntent().getStringExtra("searchType");
        isTaskBefore = getIntent().getBooleanExtra("isTaskBefore", true);
        setDarkStatusIcon(true);//修改状态栏图标为深色
    }

    /**
     * 修改状态栏图标颜色
     *
     * @param dark true:深色
     */
    @TargetApi(23)
    public void setDarkStatusIcon(boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    // OR-ing sets the light-status-bar flag (dark icons) and AND-ing with its
                    // complement clears it; all other visibility bits are kept.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    InputMethodManager mImm;

    /**
     * Besides binding views, this loads the current account from the local database; the worker
     * later uses it for the hospital fallback.
     */
    protected void findViewById() {
        mContext = this;
        mEtInput = (EditText) findViewById(R.id.et_search_input);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mLvDoctor = (ListView) findViewById(R.id.lv_doctor_list);
        mSearchHistorylistview = (ListView) findViewById(R.id.listview_search);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //获取数据库当前登录用户
        String userName = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, this);

        /**
         * SwipeRefreshLayout
         */
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        // Hidden until the first handler message arrives, so the history list is all that shows
        // before a search.
        swipeRefreshView.setVisibility(View.GONE);
        findViewById(R.id.back_img).setOnClickListener(this);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
    }

    protected void setListener() {
        mEtInput.addTextChangedListener(this);
        mEtInput.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // Handles the keyboard's search key. Blank input shows a hint; otherwise the old results
        // are cleared, the offset reset and the keyboard hidden before the request. Returning true
        // consumes the action.
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchDoctorActivity", "onEditorAction");
                    String input = mEtInput.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        showToast(getString(R.string.intput_phone_or_name));
                    } else {

                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();

                        index = 0;
                        showWeiXinLoading();
                        if (mImm.isActive()) {
                            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        if (!comefrom.equals("search")) {
                            searchDoctorViaPackageId();
                            // The untrimmed text is saved to history, while the request itself
                            // uses the trimmed keyword.
                            RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);
                        } else {
                            searchFriendDoctor();
                            RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        mLvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);
            }
        });
        /**
         * hsitory item 点击事件
         */
        mSearchHistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);
                // Header at position 0 (only added when history is non-empty), records at 1..size,
                // footer right after. Example: with 3 records the footer is position 4, and
                // tapping it asks to confirm clearing the history.
                if (position == records.size() + 1) {
                    mConfirmDialog.show();
                    mConfirmDialog.setInfoText(R.string.sure_delet_history);
                } else {
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The ListView's adapter wraps the header and footer, so getItem(position)
                    // maps straight to the tapped Record.
                    Record record = (Record) parent.getAdapter().getItem(position);
                    mEtInput.setText(record.getName());
                    mEtInput.setSelection(mEtInput.getText().length());
                    mDataList.clear();
                    if (comefrom.equals("search")) {
                        searchFriendDoctor();
                    } else {
                        searchDoctorViaPackageId();
                    }
                }
            }
        });
        /**
         * SwipeRefreshLayout的刷新与加载更多
         */
        if (null != mSwipeRefreshHelper) {
            // Pull-to-refresh shows the spinner, turns load-more off until the response decides
            // again, and restarts at offset 0 with an empty list.
            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                @Override
                public void onfresh() {
                    swipeRefreshView.setRefreshing(true);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);

                    index = 0;
                    if (mDataList.size() > 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (comefrom.equals("search")) {
                        searchFriendDoctor();
                    } else {
                        searchDoctorViaPackageId();
                    }
                }
            });

            // Advances the offset before the request; the SEARCH_DOCTOR_FAIL branch takes it back
            // if the call fails.
            mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    index = index + 10;
                    if (comefrom.equals("search")) {
                        searchFriendDoctor();
                    } else {
                        searchDoctorViaPackageId();
                    }
                }
            });
        }
    }


    /**
     * Runs after findViewById, since it uses mEtInput and mContext. The setText below fires
     * afterTextChanged before mDataList exists. That is fine only because the non-empty branch
     * does not touch mDataList.
     */
    protected void processLogic() {
        Intent intent = getIntent();
        String input = intent.getStringExtra("doctorName");
        if (!TextUtils.isEmpty(input)) {
            mEtInput.setText(input);
        }
        addedDoctor = intent
                .getParcelableArrayListExtra("addedDoctor");
        mTaskId = getIntent().getStringExtra("taskId");
        mDataList = new ArrayList<>();
        mAdapter = new DoctorListAdapterForNanjing(mDataList, keyword, comefrom,this);
        mLvDoctor.setAdapter(mAdapter);
        //清除搜索历史

        mConfirmDialog = new ConfirmCancelAlertDialog(this) {
            @Override
            public void clickCallBack() {
                this.dismiss();
                RecordsDbHelper.getInstance().deleteRecordlists(mContext);
                searchHistoryAdapter.clearAllRecords();
            }
        };

        listHead = LayoutInflater.from(mContext).inflate(R.layout.listview_head_search_history, null);
        listfoot = LayoutInflater.from(mContext).inflate(R.layout.listview_foot_search_history, null);

        records = RecordsDbHelper.getInstance().getRecords(mContext);
        searchHistoryAdapter = new SearchHistoryAdapter(mContext, records);
        // Header and footer are added only when history exists, which keeps the position
        // arithmetic in the click listener valid.
        if (records != null && records.size() > 0) {
            mSearchHistorylistview.addHeaderView(listHead, null, false);
            mSearchHistorylistview.addFooterView(listfoot);
        }
        mSearchHistorylistview.setAdapter(searchHistoryAdapter);
    }

    private AccountInfo user;

    public String getTasktype() {
        return tasktype;
    }

    @Override
    public void onClick(View v) {
        // Back and cancel both close the screen. Clear empties the text, which fires
        // afterTextChanged and brings back the history list.
        switch (v.getId()) {
            case R.id.back_img:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                mEtInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void afterTextChanged(final Editable s) {
        // The visibility checks make the swaps happen only when the text moves between empty and
        // non-empty. Reaching empty reloads history from the database, hides the results and
        // resets paging.
        int length = s.length();
        if (length > 0) {
            if (mIvClear.getVisibility() != View.VISIBLE) {
                mIvClear.setVisibility(View.VISIBLE);
                mSearchHistorylistview.setVisibility(View.GONE);
            }
        } else {
            if (mIvClear.getVisibility() != View.GONE) {
                mIvClear.setVisibility(View.GONE);
                swipeRefreshView.setVisibility(View.GONE);
                mSearchHistorylistview.setVisibility(View.VISIBLE);
                records = RecordsDbHelper.getInstance().getRecords(mContext);
                searchHistoryAdapter.setUserinfos(records);
                searchHistoryAdapter.notifyDataSetChanged();

            }
            // Runs on every change to empty text, even when the views were already in their empty
            // state.
            index = 0;
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showToast(String message) {
        // Cancels the previous toast so quick messages replace each other instead of queuing.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the child started under SEARCHDOCTOR_TO_IDENTIFY reports success, that success is
        // passed back to this screen's caller and this screen closes.
        if (Activity.RESULT_OK == resultCode && requestCode == SEARCHDOCTOR_TO_IDENTIFY) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String tasktype = "";
    private String searchGroupId;
    private String searchType;
    /**
     * Works out the task type and group filter on the main thread, then sends the request on a
     * worker. Results reach mHandler, never this method's caller.
     */
    private void searchDoctorViaPackageId() {
        keyword = mEtInput.getText().toString().trim();
        // The static publish task in ConsultActivity takes priority. The intent's int "taskType"
        // is a fallback, and a missing extra gives "-1". Once tasktype is non-empty it is kept for
        // later calls.
        if (null != ConsultActivity.mPublishTask) {
            tasktype = ConsultActivity.mPublishTask.getTasktype();
        }
        if (TextUtils.isEmpty(tasktype)) {
            tasktype = getIntent().getIntExtra("taskType", -1) + "";
        }

        // The group filter is empty for calls from "doctor" and for task type "2". Otherwise it is
        // the publish task's expert level, or empty when there is no publish task.
        searchGroupId = "";
        if(comefrom.equals("doctor")){
            searchGroupId = "" ;
        }else {
            if(tasktype.equals("2")) {
                searchGroupId = "";
            }else if (ConsultActivity.mPublishTask != null) {
                searchGroupId = ConsultActivity.mPublishTask.getExpertlevel();
            }
        }

        // Offset and keyword are frozen into finals here, so later changes to index or the input
        // cannot alter a request already queued.
        final String offset = index + "";
        final String searchKeyword = keyword;
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(searchHospitalid)) {
                    searchHospitalid = user.getHospitalid();
                }
                // With the "genghuanyisheng" extra true, the request carries no isexpert value, no
                // search type and false for the isTaskBefore argument. The hospital id is still
                // sent only for "doctor".
                if (getIntent().hasExtra("genghuanyisheng")
                        && getIntent().getBooleanExtra("genghuanyisheng", false)) {

                    /**
                     * 调用我们服务器接口获取医生列表
                     */
                    NetTool.getInstance().obtainNanJingDoctorList(SearchDoctorForNanjingActivity.this, tasktype, "",
                            searchGroupId, "", comefrom.equals("doctor") ? searchHospitalid : "", "", searchKeyword,
                            offset, MyApplication.getInstance().accountID, false, mHandler, false, "");
                } else {



                    // isexpert: for "doctor", empty with task type 6 or 9 and "0" otherwise; for
                    // any other source, "1".
                    if (comefrom.equals("doctor")) {
                        if (tasktype.equals("6")||tasktype.equals("9")) {
                            isexpert = "";
                        }else{
                            isexpert = "0";
                        }
                    } else {
                        isexpert = "1";
                    }
                    /**
                     * 调用我们服务器接口获取医生列表
                     */
                    NetTool.getInstance().obtainNanJingDoctorList(SearchDoctorForNanjingActivity.this, tasktype, isexpert,
                            searchGroupId, "",
                            comefrom.equals("doctor") ? searchHospitalid : "",
                            "", searchKeyword,
                            offset, MyApplication.getInstance().accountID, false, mHandler, isTaskBefore,
                            !TextUtils.isEmpty(searchType) ? searchType : "");
                }
            }
        });
    }

    /**
     * 搜索好友医生
     */
    private void searchFriendDoctor() {
        // Only refreshes keyword from the input.
        keyword = mEtInput.getText().toString().trim();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies LocalManageUtil.setLocal to the base context, then wraps the result with
        // ViewPump, so this screen's resources and inflated views go through both.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }
}
