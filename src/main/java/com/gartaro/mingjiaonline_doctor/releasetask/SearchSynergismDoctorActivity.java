/*
 * Lets the user search for doctors by keyword, page through the results ten at a time, mark one or
 * several of them, and then return to the caller with RESULT_OK. Intent extras fix the mode. When
 * "from" is 1, only one doctor may be marked, tracked by accid in singleDoctor. Otherwise marks go
 * into the static ConsultActivity.selctedDoctors list, which is shared with that screen. A
 * "comefrom" of "search" sends searches to obtainDoctorFriend, and any other value sends them to
 * obtainDoctorList; both run on ThreadPoolManager and post to mHandler, which appends rows to
 * mDataList, reapplies marks and refreshes the adapter. Past keywords are stored through
 * RecordsDbHelper and shown in a history list while the input is empty.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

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
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SynergismDoctorListAdapter;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the text watcher for the search box, the click handler for the buttons, and the
 * listener for the add and remove events raised by SynergismDoctorListAdapter rows.
 */
public class SearchSynergismDoctorActivity extends UI implements TextWatcher,
        View.OnClickListener, SynergismDoctorListAdapter.OnAddSuccessListener {
    /**
     * Message codes handled by mHandler. SEARCH_DOCTOR_SUCCESS and search_friend_ok share one
     * branch. OBTAIN_DOCTOR_LIST_DATA_NULL clears the list only when the empty answer is for the
     * first page.
     */
    public static final int SEARCH_DOCTOR_SUCCESS = 4099;
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 4100;
    /**
     * Codes handled only by mHandler: REFRESH_COMPLETE restarts the search at offset 0, and
     * LOADMORE_COMPLETE raises the offset by 10 and searches again.
     */
    private final int REFRESH_COMPLETE = 4;
    private final int LOADMORE_COMPLETE = 5;
    private EditText mEtInput;
    private ImageView mIvClear;
    private TextView mTvCancel;
    private ListView mLvDoctor;

    private SynergismDoctorListAdapter mAdapter;
    /**
     * Every doctor fetched for the current keyword, page after page. The adapter is built on this
     * list, so it is cleared rather than replaced.
     */
    private List<DoctorInfo> mDataList;
    private Toast mToast;

    public String mTaskId;
    private ConfirmCancelAlertDialog mConfirmDialog;
    private ListView mSearchHistorylistview;
    private ArrayList<Record> records;
    private SearchHistoryAdapter searchHistoryAdapter;
    private View listHead;
    private View listfoot;
    InputMethodManager mImm;
    private String keyword;

    /**
     * Offset of the page being requested, a multiple of 10. It is reset to 0 for a new search or
     * refresh, raised by 10 for load more, and lowered by 10 when a page fails.
     */
    private int index;
    private String searchGroupId;
    public static final int search_friend_ok = 0X006;
    private Context mContext;
    private AccountInfo user;
    private SwipeRefreshLayout swipeRefreshView;
    private Intent intent;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private String searchHospitalid;
    private boolean isTaskBefore;
    private String singleDoctor;//  单选的医生时用
    private List<DoctorInfo> addedDoctor;

    private int from;
    private String comefrom;
    private String mMcomefrom;

    private String mAppel;
    private String tasktype="";
    private String mYiyuan;
    private String searchType;
    private String isexpert;
    /**
     * Accids passed in by the caller; they are handed to the adapter as disable filters when the
     * list is non-empty.
     */
    private ArrayList<String> alreadySelectedDoctors;
    public static final int SEARCHDOCTOR_TO_IDENTIFY = 1;
    public static final int SEARCH_DOCTOR_FAIL = 2;

    /**
     * Holds the list read from the "addedDoctor" extra in processLogic.
     */
    public List<DoctorInfo> getAddedDoctor() {
        return addedDoctor;
    }

    public void setAddedDoctor(List<DoctorInfo> addedDoctor) {
        this.addedDoctor = addedDoctor;
    }

    /**
     * Overrides dispatchMessage, so every message posted here, whatever its code, first ends the
     * loading view and the refresh spinner and makes the result list visible before the switch
     * runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            DissWeiXinLoading();
            if (swipeRefreshView.isRefreshing()) {
                swipeRefreshView.setRefreshing(false);
            }
            swipeRefreshView.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case SEARCH_DOCTOR_SUCCESS:
                case search_friend_ok:
                    List<DoctorInfo> list = (List<DoctorInfo>) msg.obj;
                    if (list != null) {
                        mDataList.addAll(list);
                        mAdapter.setKeyword(keyword);
                        // A full page of 10 means more rows may follow; a shorter page ends
                        // paging. For example, offset 0 returns 10 rows, so load more is enabled.
                        // The next swipe asks for offset 10 and gets 4 rows, so load more is
                        // turned off.
                        if (list.size() == 10) {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);//允许加载更多
                            mSwipeRefreshHelper.loadMoreComplete(true);//加载完成
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);//禁止加载更多
                            mSwipeRefreshHelper.loadMoreComplete(true);//加载完成
                        }
                    }
                    // Marks are reapplied over the whole accumulated list after each page, because
                    // newly fetched DoctorInfo objects arrive unmarked. The single mode matches on
                    // the accid in singleDoctor; the other mode matches accids against
                    // ConsultActivity.selctedDoctors.
                    if (from == 1) {
                        if (!TextUtils.isEmpty(singleDoctor)) {
                            for (DoctorInfo doctorInfo : mDataList) {
                                if (singleDoctor.equals(doctorInfo.getAccid())) {
                                    doctorInfo.setIsSelected(1);
                                }
                            }
                        }
                    } else {
                        if (ConsultActivity.selctedDoctors.size() > 0) {
                            for (DoctorInfo doctorInfo : ConsultActivity.selctedDoctors) {
                                for (DoctorInfo info : mDataList) {
                                    if (doctorInfo.getAccid().equals(info.getAccid())) {
                                        info.setIsSelected(1);
                                    }
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_NULL:
                    showToast(getString(R.string.no_doctor_datainfo));
                    // An empty answer for a later page keeps the rows already shown; only an empty
                    // first page wipes them.
                    if (index == 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mSwipeRefreshHelper != null) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);//禁止加载更多
                        mSwipeRefreshHelper.loadMoreComplete(true);//加载完成
                    }
                    break;
                case REFRESH_COMPLETE:
                    index = 0;
                    if (mDataList.size() > 0) {
                        mDataList.clear();
                    }
                    //处理加载后数据
                    Log.e("refresh", ">>>>>>>>>>>>>>>>>");
                    searchDoctorViaPackageId();
                    swipeRefreshView.setRefreshing(false);
                    break;
                case LOADMORE_COMPLETE:
                    index += 10;
                    searchDoctorViaPackageId();
                    break;
                case SEARCH_DOCTOR_FAIL:
                    showToast((String) msg.obj);
                    // Rolls the offset back so the failed page is requested again by the next load
                    // more. For example, a failure at offset 20 leaves index at 10, and the next
                    // load more asks for 20 again.
                    if (index >= 10) {
                        index = index - 10;
                    }
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case 4117:
                    // Skips the toast once the activity is destroyed, since this message may be
                    // handled after the screen has closed.
                    if (SearchSynergismDoctorActivity.this.isDestroyed()) {
                        return;
                    }
                    String resultInfo = (String) msg.obj;
                    if (!TextUtils.isEmpty(resultInfo)) {
                        CommonUtils.showToast(SearchSynergismDoctorActivity.this, resultInfo);
                    }
                    break;
            }
        }
    };

    /**
     * The four steps must run in this order. Extras are read before anything uses them, and views
     * must exist before listeners attach. mDataList and mAdapter come last; the listeners touch
     * them only when events arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * Reads the extras that choose the mode. When from is 1, only singleDoctor is read. Otherwise
     * it reads the already selected accids, searchType, and isTaskBefore, which defaults to true
     * when absent.
     */
    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_search_doctor);
        setDarkStatusIcon(true);
        intent = getIntent();
        from = intent.getIntExtra("from", 0);
        mMcomefrom = intent.getStringExtra("mcomefrom");
        mAppel = intent.getStringExtra("appel");
        mYiyuan = intent.getStringExtra("yiyuan");
        searchHospitalid = intent.getStringExtra("searchHospitalid");
        comefrom = intent.getStringExtra("comefrom");

        if (from == 1) {
            singleDoctor = intent.getStringExtra("singleDoctor");
        } else {
            alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
            searchType = intent.getStringExtra("searchType");
            isTaskBefore = intent.getBooleanExtra("isTaskBefore", true);
        }

        setDarkStatusIcon(true);
    }

    /**
     * On API 23 and later, true sets the light status bar flag so status icons draw dark, and
     * false clears it. Other visibility bits are kept by or-ing into, or masking, the current
     * value. Older versions are left unchanged.
     */
    public void setDarkStatusIcon(boolean bDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //android6.0以后可以对状态栏文字颜色和图标进行修改
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * Takes tasktype from ConsultActivity.mPublishTask when that static task is set, and from the
     * string extra "tasktype" otherwise. Loads the logged-in account from the local database for
     * its hospital id, and keeps the result list hidden until the first response reaches mHandler.
     */
    protected void findViewById() {
        if (ConsultActivity.mPublishTask != null) {
            tasktype = ConsultActivity.mPublishTask.getTasktype();
        } else
            tasktype= getIntent().getStringExtra("tasktype");

        mContext = this;
        mEtInput = (EditText) findViewById(R.id.et_search_input);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mLvDoctor = (ListView) findViewById(R.id.lv_doctor_list);
        mSearchHistorylistview = (ListView) findViewById(R.id.listview_search);
        mImm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        String mUserName = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(mUserName, mContext);
        swipeRefreshView = findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        swipeRefreshView.setVisibility(View.GONE);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        mSwipeRefreshHelper.setLoadMoreEnable(true);//允许加载更多
    }

    /**
     * Wires the search box, the clear and cancel controls, list clicks, and the swipe helper's
     * refresh and load-more callbacks. Every search path is picked the same way, by whether
     * comefrom equals "search".
     */
    protected void setListener() {
        mEtInput.addTextChangedListener(this);
        mEtInput.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, and a blank query is consumed
                // with a hint toast and no request. Otherwise the old rows and the offset are
                // reset before the loading view shows, and the untrimmed text is saved as a
                // history record.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchDoctorActivity", "onEditorAction");
                    if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                        showToast(getString(R.string.intput_phone_or_name));
                        return true;
                    }
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                    index = 0;
                    showWeiXinLoading();
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);            //强制隐藏键盘
                    }
                    if (!TextUtils.equals("search", comefrom)) {
                        searchDoctorViaPackageId();
                        RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);
                    } else {
                        searchFriendDoctor();
                        RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);
                    }
                    return true;
                }
                return false;
            }
        });

        mLvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);
            }
        });

        mSearchHistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);
                // The history list has a header at position 0 and a footer only when records
                // existed at creation. With 3 records, the rows sit at positions 1 to 3 and
                // position 4 is the footer, which asks to delete the whole history. Items are read
                // through the list's own adapter, which accounts for the header offset.
                if (position == records.size() + 1) {
                    mConfirmDialog.show();
                    mConfirmDialog.setInfoText(R.string.sure_delet_history);
                } else {
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);            //强制隐藏键盘
                    }
                    Record record = (Record) parent.getAdapter().getItem(position);
                    mEtInput.setText(record.getName());
                    mEtInput.setSelection(mEtInput.getText().length());
                    // Clears earlier results, then searches with the chosen record as the keyword.
                    mDataList.clear();
                    if (TextUtils.equals("search", comefrom)) {
                        searchFriendDoctor();
                    } else {
                        searchDoctorViaPackageId();
                    }
                }

            }
        });
        if (mSwipeRefreshHelper != null) {
            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                // Pull to refresh restarts from offset 0 with load more turned off; mHandler turns
                // it back on when a full page of 10 arrives.
                public void onfresh() {
                    //处理刷新
                    swipeRefreshView.setRefreshing(true);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);//禁止加载更多
                    index = 0;
                    if (mDataList.size() > 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (TextUtils.equals("search", comefrom)) {
                        searchFriendDoctor();
                    } else {
                        searchDoctorViaPackageId();
                    }
                }


            });
        }

        if (mSwipeRefreshHelper != null) {
            mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
                // Requests the next page of 10 with the same keyword; mHandler appends the new
                // rows to mDataList.
                public void loadMore() {
                    //处理加载更多
                    index += 10;
                    if (TextUtils.equals("search", comefrom)) {
                        searchFriendDoctor();
                    } else {
                        searchDoctorViaPackageId();
                    }
                }
            });
        }
    }

    /**
     * Builds the data list and adapter, the confirm dialog for clearing history, and the history
     * list. A "doctorName" extra prefills the search box, which runs afterTextChanged but starts
     * no search.
     */
    protected void processLogic() {
        Intent intent = getIntent();
        String doctorName = intent.getStringExtra("doctorName");
        if (!TextUtils.isEmpty(doctorName)) {
            mEtInput.setText(doctorName);
        }

        addedDoctor = intent.getParcelableArrayListExtra("addedDoctor");
        mTaskId = getIntent().getStringExtra("taskId");
        mDataList = new ArrayList<DoctorInfo>();
        // keyword is still null here; mHandler passes the current keyword through setKeyword once
        // results arrive.
        mAdapter = new SynergismDoctorListAdapter(SearchSynergismDoctorActivity.this, mDataList, keyword, comefrom, mMcomefrom, mAppel, this);
        if (alreadySelectedDoctors!=null&&alreadySelectedDoctors.size()>0){
            mAdapter.setDisableFilters(alreadySelectedDoctors);
        }

        mLvDoctor.setAdapter(mAdapter);

        // Confirming deletes every stored record and empties the history adapter in one step.
        mConfirmDialog = new ConfirmCancelAlertDialog(this) {
            @Override
            public void clickCallBack() {
                dismiss();
                RecordsDbHelper.getInstance().deleteRecordlists(mContext);
                searchHistoryAdapter.clearAllRecords();
            }
        };
        listHead = LayoutInflater.from(mContext).inflate(R.layout.listview_head_search_history, null);
        listfoot = LayoutInflater.from(mContext).inflate(R.layout.listview_foot_search_history, null);
        records = RecordsDbHelper.getInstance().getRecords(mContext);
        searchHistoryAdapter = new SearchHistoryAdapter(mContext, records);
        // Header and footer are added only when history exists, and the footer position test in
        // the history click listener relies on this layout.
        if (records != null && records.size() > 0) {
            mSearchHistorylistview.addHeaderView(listHead, null, false);
            mSearchHistorylistview.addFooterView(listfoot);
        }
        mSearchHistorylistview.setAdapter(searchHistoryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                mEtInput.setText("");
                break;
            case R.id.back_img:
            case R.id.tv_cancel:
                // In the single mode, the marked row, if any, is copied to the static
                // ChoseSynergismExpertsActivity.singleDoctorInfo so the caller can read it after
                // this screen finishes; no data Intent is returned.
                if (from == 1) {
                    if (mDataList != null && mDataList.size() > 0) {
                        for (DoctorInfo doctorInfo : mDataList) {
                            if (doctorInfo.getIsSelected() == 1) {
                                ChoseSynergismExpertsActivity.singleDoctorInfo = doctorInfo;
                            }
                        }
                    }
                    setResult(RESULT_OK, null);
                }
                finish();
                break;

            // Next finishes only when something is chosen. In the single mode, the static
            // singleDoctorInfo must be non-null, which also holds if it was set before this screen
            // opened. In the other mode, at least one row in the current results must be marked.
            case R.id.tv_next:
                int checkCount = 0;
                if (from == 1) {
                    if (mDataList != null && mDataList.size() > 0) {
                        for (DoctorInfo doctorInfo : mDataList) {
                            if (doctorInfo.getIsSelected() == 1) {
                                ChoseSynergismExpertsActivity.singleDoctorInfo = doctorInfo;
                            }
                        }
                    }
                    if (ChoseSynergismExpertsActivity.singleDoctorInfo != null) {
                        setResult(RESULT_OK, null);
                        finish();
                    } else {
                        CommonUtils.showToast(SearchSynergismDoctorActivity.this, getString(R.string.please_add_doctor));
                    }
                } else {
                    for (DoctorInfo info : mDataList) {
                        if (info.getIsSelected() == 1) {
                            checkCount += 1;
                        }
                    }
                    if (checkCount > 0) {
                        setResult(RESULT_OK, null);
                        finish();
                    } else CommonUtils.showToast(SearchSynergismDoctorActivity.this, getString(R.string.please_add_doctor));
                }
                break;
        }
    }

    /**
     * Back always reports RESULT_OK with no data, so the result code alone does not tell a back
     * press apart from Next.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, null);
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The visibility checks make the view swaps, and the history reload from the database, happen
     * once per change between empty and non-empty text. Emptying the text still resets the offset
     * and clears the results every time.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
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
            index = 0;
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels the previous toast so rapid messages replace each other instead of queuing.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * When a screen started with SEARCHDOCTOR_TO_IDENTIFY returns RESULT_OK, this screen also
     * finishes with RESULT_OK, passing the result up the stack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == SEARCHDOCTOR_TO_IDENTIFY) {
            setResult(RESULT_OK, null);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String getTasktype() {
        return tasktype;
    }

    /**
     * Captures the trimmed query as keyword, then sends the request on the thread pool; the
     * response comes back through mHandler. If tasktype is still empty, it falls back to the int
     * extra "taskType", which gives "-1" when that extra is absent.
     */
    private void searchDoctorViaPackageId() {
        keyword = mEtInput.getText().toString().trim();
        if (TextUtils.isEmpty(tasktype)){
            tasktype = String.valueOf(getIntent().getIntExtra("taskType",-1));
        }
        searchGroupId = "";
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Without a hospital id from the intent, the account's own hospital id is used. It
                // is sent only when comefrom is "doctor", and an empty string is sent otherwise.
                if (TextUtils.isEmpty(searchHospitalid)) {
                    searchHospitalid = user.getHospitalid();
                }
                boolean isFinish = false;
                if (getIntent().hasExtra("genghuanyisheng")) {
                    isFinish = getIntent().getBooleanExtra("genghuanyisheng", false);
                }
                // When the "genghuanyisheng" extra is true, the request goes out with an empty
                // isexpert, isTaskBefore false and no searchType.
                if (isFinish) {
                    NetTool.getInstance().obtainDoctorList(tasktype, "", searchGroupId, "", TextUtils.equals("doctor", comefrom) ? searchHospitalid : "", "", mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler, false, "", mYiyuan);
                } else{
                  // isexpert is empty for tasktype "6" or "9". Otherwise it is "0" when comefrom
                  // is "doctor" and "1" for any other comefrom; for example, tasktype "3" from
                  // "doctor" sends "0".
                  if (TextUtils.equals("doctor", comefrom)) {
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
                  NetTool.getInstance().obtainDoctorList(tasktype, isexpert, searchGroupId, "", TextUtils.equals("doctor", comefrom) ? searchHospitalid : "", "", mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler, isTaskBefore, !TextUtils.isEmpty(searchType) ? searchType : "", mYiyuan);
                }

            }
        });
    }

    /**
     * Searches through obtainDoctorFriend with the same keyword and offset, and results reach
     * mHandler just as for the other search.
     */
    private void searchFriendDoctor() {
        keyword = mEtInput.getText().toString().trim();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainDoctorFriend(SearchSynergismDoctorActivity.this, keyword, index, mHandler);
            }
        });
    }

    /**
     * Wraps the base context twice before the superclass sees it: LocalManageUtil.setLocal applies
     * the locale, then ViewPump wraps the result so view inflation passes through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //最后调用父类的attachBaseContext
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }

    /**
     * Called by the adapter when a row is added. In the single mode, every row is unmarked first
     * so only one stays marked, and its accid is kept in singleDoctor so mHandler can re-mark it
     * on later pages. In the other mode, the row is marked and the doctor is appended to the
     * shared ConsultActivity.selctedDoctors list.
     */
    @Override
    public void onAddSuccess(DoctorInfo doctorInfo, int currentItem) {
        if (from == 1) {
            for (DoctorInfo info : mDataList) {
                info.setIsSelected(0);
            }
            mDataList.get(currentItem).setIsSelected(1);
            singleDoctor = mDataList.get(currentItem).getAccid();
        } else {
            mDataList.get(currentItem).setIsSelected(1);
            ConsultActivity.selctedDoctors.add(doctorInfo);
        }
        mAdapter.refreshData(mDataList);
    }

    /**
     * Reverses onAddSuccess. In the other mode, the iterator's remove drops every entry with the
     * same accid from the shared list without a concurrent modification error. In the single mode,
     * both the static singleDoctorInfo and singleDoctor are cleared, so Next refuses until another
     * doctor is added.
     */
    @Override
    public void onReduceSuccess(DoctorInfo doctorInfo, int currentItem) {
        if (from == 1) {
            ChoseSynergismExpertsActivity.singleDoctorInfo = null;
            singleDoctor = null;
            mDataList.get(currentItem).setIsSelected(0);
        } else {
            if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
                for (Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator(); iterator.hasNext(); ) {
                    DoctorInfo selectDoctorInfo = iterator.next();
                    if (doctorInfo.getAccid().equals(selectDoctorInfo.getAccid())) {
                        iterator.remove();
                    }
                }
            }
            mDataList.get(currentItem).setIsSelected(0);
        }
        mAdapter.refreshData(mDataList);
    }
}
