/*
 * Lets the user search for doctors by typed text, showing a stored search history while the box is
 * empty and a paged, pull-to-refresh result list once text is entered. The "comefrom" extra fixes
 * the mode: "search" sends queries to obtainDoctorFriend, and any other value sends them to
 * obtainNanJingDoctorList with a task type, expert flag and group id taken from the current
 * published task. Searches run on ThreadPoolManager and report back only through mHandler
 * messages, which append results, adjust the 10-row paging offset and toggle load-more. Picking a
 * doctor replaces the single entry in NanJingSynergismExpertActivity.selctedDoctors, and after
 * every load that shared list is read again to mark matching rows.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.annotation.SuppressLint;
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

import com.gartaro.mingjiaonline_doctor.BaseActivity;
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
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SynergismNanJingDoctorListAdapter;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own text watcher, as the click listener for the clear, cancel, back and next views,
 * and as the adapter's add callback, so all of those events arrive at this instance.
 */
public class SearchNanJingSynergismDoctorActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SynergismNanJingDoctorListAdapter.OnAddSuccessListener {


    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under this code makes this
     * screen finish with RESULT_OK as well.
     */
    public static final int SEARCHDOCTOR_TO_IDENTIFY = 1;
    /**
     * Message code handled in mHandler: obj carries the String shown as a toast, and the paging
     * offset is stepped back one page.
     */
    public static final int SEARCH_DOCTOR_FAIL = 2;



    private View listHead, listfoot;
    private TextView mTvCancel;
    private EditText mEtInput;
    private ImageView mIvClear;
    private ListView mLvDoctor;
    private Toast mToast;
    private Context mContext;
    private AccountInfo user;

    public String mTaskId;
    private ListView mSearchHistorylistview;

    // 搜索类型
    private String searchType;

    private SwipeRefreshHelper mSwipeRefreshHelper;

    private String searchHospitalid;

    //搜索关键字
    private String keyword;

    // 下拉刷新 上拉加载
    private int index;

    /**
     * This code and search_friend_ok both carry a List of DoctorInfo in obj and share one branch
     * in mHandler.
     */
    public static final int SEARCH_DOCTOR_SUCCESS = 4099;
    /**
     * Sent when a query returns nothing; on the first page (index 0) it empties the list, and in
     * every case it turns load-more off.
     */
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 4100;
    public static final int search_friend_ok = 6;
    private String comefrom;
    /**
     * Backing list of mAdapter, created in processLogic; mHandler appends pages to it, and it is
     * emptied whenever a new search or refresh starts.
     */
    private List<DoctorInfo> mDataList;
    private SynergismNanJingDoctorListAdapter mAdapter;
    /**
     * Filled from the "addedDoctor" parcelable list extra and exposed through the accessors below.
     */
    private List<DoctorInfo> addedDoctor;
    // 清除搜索记录对话框
    private ConfirmCancelAlertDialog mConfirmDialog;
    private ArrayList<Record> records;// 搜索记录信息
    private SearchHistoryAdapter searchHistoryAdapter; // 搜索记录adapter
    private SwipeRefreshLayout swipeRefreshView;

    /**
     * Read from the "isTaskBefore" extra with a default of true; it is passed to
     * obtainNanJingDoctorList only in the branch without "genghuanyisheng".
     */
    private boolean isTaskBefore;
    /**
     * Group id sent with package searches; searchDoctorViaPackageId recomputes it at the start of
     * each call.
     */
    private String searchGroupId;

    /**
     * Returns the list read from the intent, which is null when the caller passed no "addedDoctor"
     * extra.
     */
    public List<DoctorInfo> getAddedDoctor() {
        return addedDoctor;
    }

    public void setAddedDoctor(List<DoctorInfo> addedDoctor) {
        this.addedDoctor = addedDoctor;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in a fixed order: intent extras and layout, then view lookup, then listener
        // registration, then data, adapters and history. The listeners use mDataList and mAdapter,
        // which processLogic creates last.
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_nanjing_search_doctor);
        setDarkStatusIcon(true);
        // Every search path calls comefrom.equals, so this extra must be present before any search
        // starts.
        comefrom = getIntent().getStringExtra("comefrom");
        // May be empty; the worker in searchDoctorViaPackageId then fills it from the logged-in
        // user's hospital id.
        searchHospitalid = getIntent().getStringExtra("searchHospitalid");
        searchType = getIntent().getStringExtra("searchType");
        isTaskBefore = getIntent().getBooleanExtra("isTaskBefore", true);
        setDarkStatusIcon(true);
    }

    public void setDarkStatusIcon(boolean darkStatusIcon) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices keep their default
        // bar. Setting the flag draws dark icons for a light background, and clearing it brings
        // back light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                // Only this one bit of the current flags is changed, so other system UI flags stay
                // as they were.
                int vis = decorView.getSystemUiVisibility();
                if (darkStatusIcon) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    @Override
    protected void findViewById() {
        mContext = this;
        mEtInput = (EditText) findViewById(R.id.et_search_input);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mLvDoctor = (ListView) findViewById(R.id.lv_doctor_list);
        mSearchHistorylistview = findViewById(R.id.listview_search); // 搜索记录列表
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String account = MyApplication.getInstance().userName;
        // Account row found by the login name held in MyApplication; its hospital id is the
        // fallback for searchHospitalid.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(account, mContext); // 通过登录名查询个人信息

        swipeRefreshView = findViewById(R.id.srl); // 加载srl
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        // The results container stays hidden until mHandler gets its first reply; while the box is
        // empty the history list shows instead.
        swipeRefreshView.setVisibility(View.GONE);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        // Load-more starts enabled; after that, mHandler enables it only when a page comes back
        // with exactly 10 rows.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
    }

    /**
     * Hides the soft keyboard before a search started from the IME action or from a history row.
     */
    InputMethodManager mImm;

    @Override
    protected void setListener() {

        mEtInput.addTextChangedListener(this);
        mEtInput.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; for any other action the method
                // returns false and leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchDoctorActivity", "onEditorAction");
                    String text = mEtInput.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        showToast(getString(R.string.intput_phone_or_name));
                    } else {
                        // A new query starts from offset 0 with an empty list, so results from the
                        // previous keyword do not mix in.
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        index = 0;
                        showWeiXinLoading();
                        //隐藏软键盘
                        if (mImm.isActive()) {
                            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        // Either path saves the typed text in the history database. The untrimmed
                        // text is saved, while both search methods send the trimmed text.
                        if (!comefrom.equals("search")){
                            searchDoctorViaPackageId();
                            // 数据库 保存搜索记录数据 comefrom != search
                            RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);
                        }else {
                            searchFriendDoctor();
                            // 数据库 保存搜索记录数据 comefrom.equals==search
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

        // 搜索记录历史item点击事件 历史用户列表点击事件
        mSearchHistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);
                // When history existed at startup, position 0 is the header, records sit at
                // 1..size and the footer sits at size + 1. With 3 records the footer is position
                // 4, and tapping it opens the clear-history dialog instead of searching.
                if (position == records.size() + 1) {
                    mConfirmDialog.show();
                    mConfirmDialog.setInfoText(R.string.sure_delet_history);
                } else {
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // getItem on the list's own adapter takes the header into account, so each
                    // position maps to its Record.
                    Record item = (Record) parent.getAdapter().getItem(position);
                    mEtInput.setText(item.getName());
                    mEtInput.setSelection(mEtInput.getText().length());
                    // The list is emptied before the query; mHandler notifies the adapter when the
                    // reply arrives.
                    mDataList.clear();
                    if (comefrom.equals("search")){
                        searchFriendDoctor();
                    }else {
                        searchDoctorViaPackageId();
                    }
                }

            }
        });

        if (mSwipeRefreshHelper != null) {
            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                @Override
                public void onfresh() {
                    // Load-more is switched off while the first page reloads; mHandler turns it
                    // back on if that page holds 10 rows.
                    swipeRefreshView.setRefreshing(true);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    index = 0;
                    if (mDataList.size() > 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (comefrom.equals("search")){
                        searchFriendDoctor();
                    }else {
                        searchDoctorViaPackageId();
                    }
                }
            });
            mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Offsets step by the page size of 10: the first page asks for index 0, the
                    // next for 10, then 20. A failed page steps the offset back in mHandler.
                    index += 10;
                    if (comefrom.equals("search")){
                        searchFriendDoctor();
                    }else {
                        searchDoctorViaPackageId();
                    }
                }
            });
        }

    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        String doctorName = intent.getStringExtra("doctorName");
        if (!TextUtils.isEmpty(doctorName)) {
            // Setting the text fires afterTextChanged. Its non-empty branch touches only views, so
            // it runs without needing mDataList, which is created below.
            mEtInput.setText(doctorName);
        }
        // Null when the caller did not pass this extra.
        addedDoctor = intent.getParcelableArrayListExtra("addedDoctor");
        mTaskId = getIntent().getStringExtra("taskId");
        mDataList = new ArrayList<>();
        // keyword is still null at this point; mHandler passes the current keyword through
        // setKeyword after each result.
        mAdapter = new SynergismNanJingDoctorListAdapter(SearchNanJingSynergismDoctorActivity.this, mDataList,keyword,comefrom,this);
        mLvDoctor.setAdapter(mAdapter); // 搜索条目匹配数据
        // Confirming the dialog deletes every stored record and empties the history adapter.
        mConfirmDialog = new ConfirmCancelAlertDialog(this) {
            @Override
            public void clickCallBack() {
                dismiss();//隐藏
                // 清空所有数据
                RecordsDbHelper.getInstance().deleteRecordlists(mContext);
                searchHistoryAdapter.clearAllRecords();
            }

        };
        // 获取搜索记录列表数据
        listHead = LayoutInflater.from(mContext).inflate(R.layout.listview_head_search_history, null);
        listfoot = LayoutInflater.from(mContext).inflate(R.layout.listview_foot_search_history, null);
        records = RecordsDbHelper.getInstance().getRecords(mContext);
        searchHistoryAdapter = new SearchHistoryAdapter(mContext, records);
        // 记录列表不为空时显示
        if (records != null && records.size() > 0) {
            mSearchHistorylistview.addHeaderView(listHead, null, false);
            mSearchHistorylistview.addFooterView(listfoot);
        }
        mSearchHistorylistview.setAdapter(searchHistoryAdapter); // 设置搜索历史适配器

    }

    @Override
    public void onClick(View v) {
        // tv_next reports RESULT_OK to the caller; back and cancel finish without setting a
        // result.
        switch (v.getId()) {
            case R.id.iv_clear:
                mEtInput.setText("");
                break;
            case R.id.back_img:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_next:
                setResult(RESULT_OK);
                finish();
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

    //搜索后 展示结果
    @Override
    public void afterTextChanged(Editable s) {
        // Visibility changes only on the switch between empty and non-empty text, tracked through
        // the clear icon's current visibility.
        if (s.length() > 0) {
            if (mIvClear.getVisibility() != View.VISIBLE) {
                mIvClear.setVisibility(View.VISIBLE);
                mSearchHistorylistview.setVisibility(View.GONE); // 搜索记录不显示
            }
        } else {
            if (mIvClear.getVisibility() != View.GONE) {
                mIvClear.setVisibility(View.GONE);
                swipeRefreshView.setVisibility(View.GONE); // 医生数据不显示
                mSearchHistorylistview.setVisibility(View.VISIBLE); // 搜索记录显示
                // History is reloaded from the database so that records saved during this session
                // appear.
                records = RecordsDbHelper.getInstance().getRecords(mContext);
                searchHistoryAdapter.setUserinfos(records);
                searchHistoryAdapter.notifyDataSetChanged();
            }
            // Paging state and results are reset on every edit that leaves the box empty, not only
            // on the switch to empty.
            index = 0;
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showToast(String content) {
        // The previous toast is cancelled so the new message replaces it instead of queueing
        // behind it.
        if (null != mToast) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        mToast.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == SEARCHDOCTOR_TO_IDENTIFY) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 转诊类型
    private String tasktype = "";
    private String isexpert;

    /**
     * Stays "" until searchDoctorViaPackageId sets it.
     */
    public String getTasktype() {
        return tasktype;
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Every reply ends the loading state and the pull refresh and shows the results
            // container, whatever its code.
            dissWeiXinLoading();
            if (swipeRefreshView.isRefreshing()) {
                swipeRefreshView.setRefreshing(false);
            }
            swipeRefreshView.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case search_friend_ok:
                case SEARCH_DOCTOR_SUCCESS:
                    List<DoctorInfo> mListdata = (List<DoctorInfo>)  msg.obj;
                    if (mListdata != null) {
                        mDataList.addAll(mListdata);
                        mAdapter.setKeyword(keyword);
                        // A page of exactly 10 rows means more may follow, so load-more stays on;
                        // a shorter page ends paging. For example, 10 rows at index 0 allows a
                        // load at 10, while 4 rows stops there.
                        if (mListdata.size() == 10) {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }

                    }
                    // Rows whose accid matches a doctor in the shared selection are marked
                    // selected across all loaded pages, so a choice carries over to new searches.
                    // This branch only sets rows to 1 and never clears them.
                    if (NanJingSynergismExpertActivity.selctedDoctors.size()>0){
                        for (DoctorInfo selctedDoctor:NanJingSynergismExpertActivity.selctedDoctors){
                            for (DoctorInfo doctorInfo:mDataList){
                                if (selctedDoctor.getAccid().equals(doctorInfo.getAccid())){
                                    doctorInfo.setIsSelected(1);
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case SEARCH_DOCTOR_FAIL:
                    String result = (String) msg.obj;
                    showToast(result);
                    // Rolls back the offset that loadMore added, so the next pull retries the same
                    // page. For example, index 20 becomes 10, and the next loadMore asks for 20
                    // again; at 0 the offset stays 0.
                    if (index >= 10) {
                        index = index - 10;
                    }
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_NULL: // 查询无数据
                    showToast(getString(R.string.no_doctor_datainfo));

                    if (index == 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mSwipeRefreshHelper != null) { // 获取不到数据时,不执行上拉加载。
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    break;

                // Reloads the first page through the package search, whatever comefrom holds.
                case REFRESH_COMPLETE:
                    index = 0;
                    if (mDataList.size() > 0) {
                        mDataList.clear();
                    }
                    Log.e("refresh", ">>>>>>>>>>>>>>>>>");
                    searchDoctorViaPackageId();
                    swipeRefreshView.setRefreshing(false);

                    break;
                // Moves forward one page and loads it through the package search.
                case LOADMORE_COMPLETE:
                    index += 10;
                    searchDoctorViaPackageId();
                    break;

                // Does nothing once the activity is destroyed; otherwise a non-empty String in obj
                // is shown through CommonUtils.showToast.
                case 4117: {
                    if (isDestroyed()) {
                        return;
                    }
                    String data = (String) msg.obj;
                    if (!TextUtils.isEmpty(data)) {
                        CommonUtils.showToast(SearchNanJingSynergismDoctorActivity.this, data);
                    }
                }
            }
        }
    };


    /**
     * Message codes for refresh and load-more through mHandler; both lead to
     * searchDoctorViaPackageId.
     */
    private final int REFRESH_COMPLETE = 4;
    private final int LOADMORE_COMPLETE = 5;

    /**
     * 根据条件(套餐id 搜索医生)
     */
    private void searchDoctorViaPackageId() {
        // keyword is stored so mHandler can pass it to the adapter; the worker below reads the
        // text field again instead of using this value.
        keyword = mEtInput.getText().toString().trim();
        // The task type comes from ConsultActivity's published task when one exists, and otherwise
        // from the int extra "taskType", where a missing extra gives "-1". Because tasktype is a
        // field, once a value is found it is kept for later calls that have no published task.
        if (ConsultActivity.mPublishTask != null){
            tasktype = ConsultActivity.mPublishTask.getTasktype();
        }
        if (TextUtils.isEmpty(tasktype)) {
            tasktype = String.valueOf(getIntent().getIntExtra("taskType", -1));
        }
        // The group id is empty in "doctor" mode and for task type "2". Otherwise it is the
        // published task's expert level, or stays empty when there is no published task.
        searchGroupId = "";
        if (comefrom.equals("doctor")) {
            searchGroupId = "";
        } else {
            if (tasktype.equals("2")){
                searchGroupId = "";
            }else if (ConsultActivity.mPublishTask != null) {
                searchGroupId = ConsultActivity.mPublishTask.getExpertlevel();
            }

        }
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; user must be non-null here when no hospital id was passed
                // in.
                if (TextUtils.isEmpty(searchHospitalid)) {
                    searchHospitalid = user.getHospitalid();
                }
                // When "genghuanyisheng" is true, the expert flag and search type are sent empty
                // and false goes in the isTaskBefore slot.
                if (getIntent().hasExtra("genghuanyisheng") && getIntent().getBooleanExtra("genghuanyisheng", false)) {
                    NetTool.getInstance().obtainNanJingDoctorList(SearchNanJingSynergismDoctorActivity.this, tasktype, "", searchGroupId, "", comefrom.equals("doctor") ? searchHospitalid : "", "", mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler, false, "");
                } else {
                    // Expert flag: empty for task types "6" and "9"; otherwise "0" in "doctor"
                    // mode and "1" in other modes. For example, comefrom "doctor" with tasktype
                    // "3" gives "0".
                    if (comefrom.equals("doctor")) {
                        if (tasktype.equals("6") || tasktype.equals("9")) {
                            isexpert = "";
                        } else {
                            isexpert = "0";
                        }
                    } else {
                        if (tasktype.equals("6") || tasktype.equals("9")) {
                            isexpert = "";
                        } else {
                            isexpert = "1";
                        }
                    }
                    // The hospital id is sent only in "doctor" mode. index is read when the task
                    // runs, so the request uses its value at that moment.
                    NetTool.getInstance().obtainNanJingDoctorList(SearchNanJingSynergismDoctorActivity.this, tasktype, isexpert, searchGroupId, "", comefrom.equals("doctor") ? searchHospitalid : "", "", mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler, isTaskBefore, !TextUtils.isEmpty(searchType) ? searchType : "");

                }
            }
        });
    }

    /**
     * 根据名称,手机号搜索医生
     */
    private void searchFriendDoctor() {
        // The keyword is read on the main thread, and the worker sends it with the current offset;
        // replies arrive through mHandler, as with the package search.
        keyword = mEtInput.getText().toString().trim();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainDoctorFriend(SearchNanJingSynergismDoctorActivity.this, keyword, index, mHandler);
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale context from LocalManageUtil is wrapped by ViewPump before it is attached, so
        // both the language setting and ViewPump's inflation wrapping apply to this activity.
        Context context = LocalManageUtil.setLocal(newBase);
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    public void onAddSuccess(DoctorInfo doctor,int position) {
        // Single selection: only the row at position is flagged, and every other loaded row is
        // cleared.
        for (int i=0;i<mDataList.size();i++){
            if (position==i){
                mDataList.get(i).setIsSelected(1);
            }else {
                mDataList.get(i).setIsSelected(0);
            }
        }
        // The shared list is emptied before the add so it holds only this doctor; it must be
        // non-null, because add runs in every case.
        if (NanJingSynergismExpertActivity.selctedDoctors != null && NanJingSynergismExpertActivity.selctedDoctors.size() > 0) {
            //每次添加前都将上个专家清空
            NanJingSynergismExpertActivity.selctedDoctors.clear();
        }

        // 每次只能添加一个专家，且覆盖上一个
        NanJingSynergismExpertActivity.selctedDoctors.add(doctor);

        // The adapter redraws from mDataList using the new flags.
        mAdapter.refreshData(mDataList);
    }

    /**
     * Left empty, so a removal from the adapter changes neither the mDataList flags nor the shared
     * selection here.
     */
    @Override
    public void onReduceSuccess(DoctorInfo doctor,int position) {
    }
}
