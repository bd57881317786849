/*
 * Activity for searching doctors by typed text and marking them as selected for an expert group,
 * with a search-history list shown whenever the input is empty. A search submitted from the
 * keyboard, a history tap, a pull-to-refresh or a load-more runs one of two requests on
 * ThreadPoolManager. The value of comefrom picks between the hospital doctor list and the
 * friend-doctor list. NetTool posts the outcome to mHandler, which appends each page of ten to
 * mDataList on the main thread. The paging offset index is shared by the listeners, the requests
 * and the handler. Selections are written to the static CreateExpertGroupActivity.selctedDoctors
 * list, so they are kept across searches.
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
import com.gartaro.mingjiaonline_doctor.main.activity.CreateExpertGroupActivity;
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
 * 新建会诊
 * 搜索医生页面,并选择医生部分
 */
public class SearchExpertGroupDoctorActivity extends BaseActivity implements View.OnClickListener, TextWatcher, SynergismDoctorListAdapter.OnAddSuccessListener {
    /**
     * 被选择的医生的accId
     */
    private ArrayList<String> alreadySelectedDoctors;
    /**
     * Set to this in findViewById, before the account lookup there, and used by the database
     * helpers and the background friend search.
     */
    private Context mContext;
    /**
     * 搜索内容输入框
     */
    private EditText mEtInput;
    /**
     * 清除文字
     */
    private ImageView mIvClear;
    /**
     * 取消
     */
    private TextView mTvCancel;
    /**
     * 医生列表
     */
    private ListView mLvDoctor;
    /**
     * Used to hide the soft keyboard when a search is submitted or a history entry is tapped.
     */
    InputMethodManager mImm;
    private SynergismDoctorListAdapter mAdapter;
    /**
     * Backing list of mAdapter that grows by one page per successful response; cleared on a new
     * search, a refresh, or when the input is emptied.
     */
    private List<DoctorInfo> mDataList;
    /**
     * Created on the thread that builds the activity, so result messages posted from worker
     * threads are handled on the main thread. Overriding dispatchMessage means every message,
     * whatever its what value, first dismisses the loading view, stops the refresh spinner and
     * makes the result list visible.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            dissWeiXinLoading();
            if (swipeRefreshView.isRefreshing()) {
                swipeRefreshView.setRefreshing(false);
            }
            swipeRefreshView.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case SEARCH_DOCTOR_FAIL: {
                    //失败
                    String info = (String) msg.obj;
                    showToast(info);
                    // Rolls the offset back one page so the next load-more asks for the same page
                    // again, e.g. 20 becomes 10; the guard keeps a first-page failure at 0 instead
                    // of -10.
                    if (index >= 10) {
                        index = index - 10;
                    }
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                }
                // Messages with what 4117 carry an error text in obj; it is shown only while the
                // activity is alive and the text is non-empty.
                case 4117: {
                    if (isDestroyed()) return;
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg)) {
                        CommonUtils.showToast(SearchExpertGroupDoctorActivity.this, errorMsg);
                    }
                    break;
                }
                // Both codes carry a List of DoctorInfo in obj and are handled identically.
                case search_friend_ok:
                case SEARCH_DOCTOR_SUCCESS: {
                    List<DoctorInfo> doctorInfo = (List<DoctorInfo>) msg.obj;
                    if (doctorInfo != null) {
                        mDataList.addAll(doctorInfo);
                        mAdapter.setKeyword(keyword);
                        //每页10条,满一页时允许继续加载更多
                        if (doctorInfo.size() == 10) {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                    }
                    //如果 selctedDoctors 有数据需要与mDataList中的处于被选中状态下的数据进行匹配
                    if (CreateExpertGroupActivity.selctedDoctors.size() > 0) {
                        // Compares by accid over the whole of mDataList, not only the new page, so
                        // doctors chosen in an earlier search show as selected again; the work is
                        // selected count times loaded count.
                        for (DoctorInfo selectDoctorInfo : CreateExpertGroupActivity.selctedDoctors) {
                            for (DoctorInfo mDataDoctorInfo : mDataList) {
                                if (selectDoctorInfo.getAccid().equals(mDataDoctorInfo.getAccid())) {
                                    mDataDoctorInfo.setIsSelected(1);
                                }
                            }
                        }
                    }
                    // Runs even when obj is null, so selection flags set above still reach the
                    // list.
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // Restarts from offset 0 and always uses the hospital-list request, whatever
                // comefrom holds.
                case REFRESH_COMPLETE: {
                    index = 0;
                    if (mDataList.size() > 0) {
                        mDataList.clear();

                    }
                    Log.e("refresh", ">>>>>>>>>>>>>>>>>");
                    searchDoctorViaPackageId();
                    swipeRefreshView.setRefreshing(false);
                    break;
                }
                // Advances one page, e.g. 10 to 20, before fetching from the hospital list.
                case LOADMORE_COMPLETE: {
                    index = index + 10;
                    searchDoctorViaPackageId();
                    break;
                }
                // Rows are cleared only when the empty answer was for the first page; on a later
                // page the rows already loaded stay and load-more is just switched off.
                case OBTAIN_DOCTOR_LIST_DATA_NULL: {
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
                }


            }
        }
    };
    /**
     * Public code handled by mHandler exactly like SEARCH_DOCTOR_SUCCESS.
     */
    public static final int search_friend_ok = 6;
    private SwipeRefreshLayout swipeRefreshView;
    private final int REFRESH_COMPLETE = 4;
    private final int LOADMORE_COMPLETE = 5;
    /**
     * Local account record for the logged-in user; its hospital id is the fallback when no
     * searchHospitalid extra is given.
     */
    private AccountInfo user;
    private String searchHospitalid;
    private String searchType;
    private boolean isTaskBefore;
    /**
     * Trimmed input at the time of the last request; handed to the adapter on each successful page
     * and read by the friend request on the worker thread.
     */
    private String keyword;
    /**
     * Single toast kept so a new message cancels the one still showing instead of queuing behind
     * it.
     */
    private Toast mToast;
    /**
     * Request code checked in onActivityResult; a RESULT_OK for it passes RESULT_OK back to the
     * caller and closes this screen.
     */
    public static final int SEARCHDOCTOR_TO_IDENTIFY = 1;
    /**
     * 搜索医生失败
     */
    public static final int SEARCH_DOCTOR_FAIL = 2;
    /**
     * When equal to "search" every search uses the friend-doctor request, otherwise the hospital
     * list; it must be non-null once a search runs, since equals is called on it.
     */
    private String comefrom;
    /**
     * Paging offset sent to the server in steps of ten: 0, 10, 20 and so on.
     */
    private int index;
    /**
     * Passed through unchanged to the adapter; mAppel likewise, while mYiyuan is the last argument
     * of the hospital-list request.
     */
    private String mMcomefrom;
    private String mAppel;
    private String mYiyuan;
    private ListView mSearchHistorylistview;


    /**
     * Header and footer are only attached when history existed at creation; the footer then sits
     * at position records.size() + 1.
     */
    private View listHead;
    private View listfoot;
    private SearchHistoryAdapter searchHistoryAdapter;
    private ArrayList<Record> records;
    /**
     * Confirmation that deletes all saved search records from the database and empties the history
     * adapter.
     */
    private ConfirmCancelAlertDialog mConfirmDialog;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Doctors already added, read from the addedDoctor intent extra and exposed through the getter
     * and setter below.
     */
    private List<DoctorInfo> addedDoctor;

    public List<DoctorInfo> getAddedDoctor() {

        return addedDoctor;

    }

    public void setAddedDoctor(List<DoctorInfo> addedDoctor) {
        this.addedDoctor = addedDoctor;

    }

    /**
     * 获取医生列表数据为空
     */
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 4100;

    /**
     * 搜索医生成功
     */
    public static final int SEARCH_DOCTOR_SUCCESS = 4099;

    /**
     * Task id read from the taskId intent extra in processLogic.
     */
    public String mTaskId;

    /**
     * Order matters: the layout and extras come first, views are looked up next, then listeners,
     * and processLogic last creates mDataList and mAdapter, which the listeners need once the user
     * acts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }


    @Override
    protected void loadViewLayout() {

        setContentView(R.layout.activity_synergism_search_doctor);
        setDarkStatusIcon(true);
        comefrom = getIntent().getStringExtra("comefrom");//为"search"时查找好友医生
        mMcomefrom = getIntent().getStringExtra("mcomefrom");
        mAppel = getIntent().getStringExtra("appel");
        mYiyuan = getIntent().getStringExtra("yiyuan");
        searchHospitalid = getIntent().getStringExtra("searchHospitalid");//查找医生所在医院
        searchType = getIntent().getStringExtra("searchType");


        // Defaults to true when the caller passes no isTaskBefore extra.
        isTaskBefore = getIntent().getBooleanExtra("isTaskBefore", true);
        setDarkStatusIcon(true);//设置状态栏

    }

    /**
     * 设置状态栏黑色字体
     */
    public void setDarkStatusIcon(boolean bDark) {
        // The light-status-bar flag exists only from API 23; on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {     // android6.0以后可以对状态栏文字颜色和图标进行修改
            View decorView = getWindow().getDecorView();
            if (null != decorView) {
                // Reads the current flags and toggles only the light-status-bar bit, with OR to
                // set it and AND NOT to clear it, so other visibility flags are kept.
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


    @Override
    protected void findViewById() {
        mContext = this;
        mEtInput = (EditText) findViewById(R.id.et_search_input);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mLvDoctor = (ListView) findViewById(R.id.lv_doctor_list);
        mSearchHistorylistview = (ListView) findViewById(R.id.listview_search);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The account is looked up by the application's userName before any request can read user.
        String accId = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(accId, mContext);
        swipeRefreshView = findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        // Results stay hidden until the first handler message makes them visible, so the history
        // list fills the screen at start.
        swipeRefreshView.setVisibility(View.GONE);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        // Load-more starts enabled; each response then switches it on only for a full page of ten.
        mSwipeRefreshHelper.setLoadMoreEnable(true);


    }

    @Override
    protected void setListener() {
        mEtInput.addTextChangedListener(this);
        mEtInput.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // Handles only the keyboard search action; returning true consumes it, and any other
        // action returns false for default handling.
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH: {
                        Log.d("SearchDoctorActivity", "onEditorAction");
                        // Blank or whitespace-only input shows a hint toast and consumes the
                        // action without searching.
                        if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                            showToast(getString(R.string.intput_phone_or_name));
                            return true;
                        }
                        //清空已有数据
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        // Reset before the request because the background task reads index when it
                        // runs.
                        index = 0;
                        showWeiXinLoading();
                        if (mImm.isActive()) {
                            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏输入法键盘
                        }
                        // Both paths save the raw input text, untrimmed, to the search history.
                        if (!comefrom.equals("search")) {

                            searchDoctorViaPackageId();
                            RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);

                        } else {
                            searchFriendDoctor();
                            RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);
                        }

                        return true;
                    }
                }
                return false;
            }
        });

        // Tapping a result row only logs; adding and removing doctors comes through the adapter's
        // listener callbacks.
        mLvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);
            }
        });

        mSearchHistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);
                // With the header at position 0 and records at 1 to size, the footer is at size +
                // 1; with 3 records a tap at position 4 asks to clear all history.
                if (position == records.size() + 1) {
                    mConfirmDialog.show();
                    mConfirmDialog.setInfoText(R.string.sure_delet_history);
                } else {
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏输入法键盘
                    }
                    // getItem goes through the list's own adapter, which accounts for the header
                    // row, so position maps to the right Record.
                    Record record = (Record) parent.getAdapter().getItem(position);
                    // Setting the text triggers afterTextChanged, which hides the history and
                    // shows the clear button.
                    mEtInput.setText(record.getName());
                    mEtInput.setSelection(mEtInput.getText().length());//让光标在文字的最后

                    mDataList.clear();

                    if (comefrom.equals("search")) {
                        searchFriendDoctor();
                    } else {
                        searchDoctorViaPackageId();
                    }
                }
            }
        });
        // Refresh returns to the first page and disables load-more until the new response decides
        // whether another page exists.
        if (mSwipeRefreshHelper != null) {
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
            // The offset is raised before the fetch; a failure message rolls it back in mHandler.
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

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        // Accids of doctors chosen elsewhere are passed to the adapter through setDisableFilters.
        if (intent.hasExtra("selecteddoctors")) {
            alreadySelectedDoctors = intent.getStringArrayListExtra("selecteddoctors");
        }
        String doctorName = intent.getStringExtra("doctorName");
        if (!TextUtils.isEmpty(doctorName)) {
            mEtInput.setText(doctorName);
        }
        addedDoctor = intent.getParcelableArrayListExtra("addedDoctor");//通过activity传值拿到已经添加过的医生的列表
        mTaskId = getIntent().getStringExtra("taskId");

        mDataList = new ArrayList<>();
        // keyword is still null here; it is set on the adapter after each successful page, and
        // this activity receives the adapter's add and reduce callbacks.
        mAdapter = new SynergismDoctorListAdapter(this, mDataList, keyword, comefrom, mMcomefrom, mAppel, this);
        if (alreadySelectedDoctors != null && alreadySelectedDoctors.size() > 0) {
            mAdapter.setDisableFilters(alreadySelectedDoctors);
        }


        mLvDoctor.setAdapter(mAdapter);

        mConfirmDialog = new ConfirmCancelAlertDialog(SearchExpertGroupDoctorActivity.this) {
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
        // Header and footer are added before setAdapter, as ListView requires on older platform
        // versions.
        if (records != null && records.size() > 0) {
            mSearchHistorylistview.addHeaderView(listHead, null, false);
            mSearchHistorylistview.addFooterView(listfoot);

        }

        mSearchHistorylistview.setAdapter(searchHistoryAdapter);


    }

    @Override
    public void onClick(View v) {
        // Next returns RESULT_OK to the caller, while cancel and back finish without setting a
        // result.
        switch (v.getId()) {
            case R.id.iv_clear:
                mEtInput.setText("");
                break;
            case R.id.tv_cancel:
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_next:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The visibility checks make the swap between results and history happen only when the text
     * changes from empty to non-empty or back. On empty, history is reloaded from the database,
     * and the offset and results are reset.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            if (mIvClear.getVisibility() != View.VISIBLE) {
                mIvClear.setVisibility(View.VISIBLE);//清空搜索框文字按钮可见
                mSearchHistorylistview.setVisibility(View.GONE);

            }
        } else {
            //内容已清空,返回显示搜索历史
            if (mIvClear.getVisibility() != View.GONE) {
                mIvClear.setVisibility(View.GONE);  //不可见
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

    private void showToast(String str) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Only a RESULT_OK for SEARCHDOCTOR_TO_IDENTIFY closes this screen; any other result leaves it
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SEARCHDOCTOR_TO_IDENTIFY) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * keyword is captured on the main thread, while the task reads the input text and index again
     * when it runs on the worker. A missing hospital id falls back to the user's own and is stored
     * in the field, so later pages reuse it. The response is delivered to mHandler.
     */
    private void searchDoctorViaPackageId() {
        keyword = mEtInput.getText().toString().trim();
        //根据搜索内容到服务器搜索
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(searchHospitalid)) {
                    searchHospitalid = user.getHospitalid();
                }
                // searchType falls back to an empty string when the extra was not given.
                NetTool.getInstance().obtainDoctorList("1", "", "", "", searchHospitalid, "", mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler, true, !TextUtils.isEmpty(searchType) ? searchType : "", mYiyuan);
            }
        });
    }

    /**
     * Sends the keyword field and current offset; results arrive at mHandler and are handled like
     * hospital results.
     */
    private void searchFriendDoctor() {
        keyword = mEtInput.getText().toString().trim();
        //根据搜索内容到服务器搜索
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainDoctorFriend(mContext, keyword, index, mHandler);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the stored locale to the base context first, then wraps it for view inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }

    @Override
    public void onAddSuccess(DoctorInfo info, int position) {
        mDataList.get(position).setIsSelected(1);
        CreateExpertGroupActivity.selctedDoctors.add(info);
        mAdapter.refreshData(mDataList);
    }

    @Override
    public void onReduceSuccess(DoctorInfo info, int position) {

        if (CreateExpertGroupActivity.selctedDoctors != null && CreateExpertGroupActivity.selctedDoctors.size() > 0) {
            Iterator<DoctorInfo> iterator = CreateExpertGroupActivity.selctedDoctors.iterator();
            while (iterator.hasNext()) {
                DoctorInfo selctedDoctor = iterator.next();
                if (info.getAccid().equals(selctedDoctor.getAccid())) {
                    iterator.remove();
                }
            }
        }
        mDataList.get(position).setIsSelected(0);
        mAdapter.refreshData(mDataList);
    }
}
