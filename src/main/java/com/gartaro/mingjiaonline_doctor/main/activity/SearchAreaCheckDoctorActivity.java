/*
 * Lets the user search doctors by the text in the input box, page through the results ten at a
 * time, and pick one to return to CreateCheckActivity. A search runs NetTool.obtainDoctorList on
 * the ThreadPoolManager pool, and the reply arrives as a Message on mHandler, which appends rows
 * to mDataList and decides whether more pages can be loaded. The paging offset index is shared by
 * the search triggers (keyboard search, history tap, pull to refresh, load more) and the handler,
 * which rolls it back when a page fails. Past keywords are stored through RecordsDbHelper and
 * shown in a history list whenever the input is empty. Picking a doctor stores it in the static
 * ChooseDoctorForAreaCheckActivity.selectDoctor.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SynergismDoctorListAdapter;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：搜索医生界面
 */
public class SearchAreaCheckDoctorActivity extends BaseActivity implements View.OnClickListener, SynergismDoctorListAdapter.OnAddSuccessListener ,TextWatcher {

    /**
     * Message codes matched against msg.what in mHandler: 4100 is handled as an empty result, and
     * 4099 carries a list of DoctorInfo in msg.obj.
     */
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 4100;
    public static final int SEARCH_DOCTOR_SUCCESS=4099;
    //初始化
    private EditText mEtInput;
    private ImageView mIvClear;
    private TextView mTvCancel;
    private ListView mLvDoctor;
    private ListView mSearchHistorylistview;
    private SwipeRefreshLayout swipeRefreshView;
    /**
     * History rows from RecordsDbHelper; the history item click uses this list's size to find the
     * footer, so it is reloaded together with the adapter, as afterTextChanged does.
     */
    private ArrayList<Record> records;
    private SearchHistoryAdapter searchHistoryAdapter;
    private ConfirmCancelAlertDialog mConfirmDialog;
    private  View listHead;
    private   View listfoot;

    private Context mContext;
    private SynergismDoctorListAdapter mAdapter;//适配器
    private List<DoctorInfo> mDataList;
    private String searchType,searchHospitalid;
    private String keyword;
    InputMethodManager mImm;
    private Toast mToast;
    /**
     * Moves in steps of 10: reset to 0 for a new search or refresh, raised by 10 on load more,
     * lowered by 10 when a page request fails.
     */
    private int index;//分页偏移量
    private String singleDoctor;
    public static final int SEARCHDOCTOR_TO_IDENTIFY=1;
    public static final int SEARCH_DOCTOR_FAIL=2;
    public static final int search_friend_ok=6;
    private AccountInfo user;
    private boolean isTaskBefore;
    public String mTaskId;


    //加载controller布局
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search_area_check_doctor);

    }

    //初始化控件
    @Override
    protected void findViewById() {
        mContext = this;
        mEtInput = (EditText) findViewById(R.id.et_search_input);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mLvDoctor = (ListView) findViewById(R.id.lv_doctor_list);
        mSearchHistorylistview = (ListView) findViewById(R.id.listview_search);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The logged-in account is read from the local account table by the user name held in
        // MyApplication; searchDoctorViaPackageId takes its hospital id when none is set.
        String accId = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(accId, mContext);
        swipeRefreshView =  (SwipeRefreshLayout)findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        // Results stay hidden until the first reply reaches mHandler, which makes this layout
        // visible.
        swipeRefreshView.setVisibility(View.GONE);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        // The refresh and load-more callbacks in setListener are registered only if this helper
        // already exists.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
    }

    //初始化监听
    @Override
    protected void setListener() {
        mEtInput.addTextChangedListener(this);
        mEtInput.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; any other action
                // returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchDoctorActivity", "onEditorAction");
                    if (TextUtils.isEmpty(mEtInput.getText().toString().trim())){
                        showToast(getString(R.string.intput_phone_or_name));
                    }else {
                        // A new search clears the old rows and resets the offset, so the first
                        // page is requested.
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        index = 0;
                        showWeiXinLoading();
                        if (mImm.isActive()) {
                            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
                        }
                        searchDoctorViaPackageId();
                        // The untrimmed text is saved as a history record after the request is
                        // queued.
                        RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);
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

        mSearchHistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);
                // The header takes position 0 and records take 1 to size, so the footer sits at
                // size + 1; for example, 3 records put the footer at 4, and tapping it opens the
                // delete-all dialog instead of searching.
                if (position == records.size() + 1) {
                    mConfirmDialog.show();
                    mConfirmDialog.setInfoText(R.string.sure_delet_history);
                } else {
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
                    }
                    // Once a header is added, parent.getAdapter() is the ListView's header-aware
                    // wrapper, so getItem maps the position to the right Record.
                    Record record = (Record) parent.getAdapter().getItem(position);
                    mEtInput.setText(record.getName());
                    mEtInput.setSelection(mEtInput.getText().length());
                    mDataList.clear();
                    searchDoctorViaPackageId();
                }
            }
        });
        if(mSwipeRefreshHelper != null) {
            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                @Override
                public void onfresh() {
                    // Pull to refresh turns load more off until the first page comes back; the
                    // handler turns it on again only if that page holds ten rows.
                    swipeRefreshView.setRefreshing(true);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    index = 0;
                    if (mDataList.size() > 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    searchDoctorViaPackageId();
                }
            });

            mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Advances the offset by one page before the request; for example, after two
                    // pages index goes from 10 to 20.
                    index = index + 10;
                    searchDoctorViaPackageId();
                }
            });
        }

    }
    /**
     * Message codes 4 and 5; the handler's switch matches 4 as a literal and 5 through
     * LOADMORE_COMPLETE.
     */
    private final int REFRESH_COMPLETE=4,LOADMORE_COMPLETE=5;
    private SwipeRefreshHelper mSwipeRefreshHelper;//刷新
    /**
     * 功能：数据重要处理逻辑
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Every reply, whatever its code, ends the loading dialog and the refresh spinner and
            // shows the result list, so each reply ends the waiting state.
            dissWeiXinLoading();
            if(swipeRefreshView.isRefreshing()) {
                swipeRefreshView.setRefreshing(false);
            }
            swipeRefreshView.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case SEARCH_DOCTOR_FAIL:
                    showToast((String) msg.obj);
                    // Undoes the load-more step so the next load more asks for the same page: a
                    // failure at offset 20 leaves index at 10, and the next load more requests 20
                    // again. A failure on the first page leaves index at 0.
                    if (index >= 10) {
                        index = index - 10;
                    }
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                // Restarts the search from the first page with an empty list.
                case 4:
                    index = 0;
                    if(mDataList.size() > 0) {
                        mDataList.clear();
                    }
                    Log.e("refresh",">>>>>>>>>>>>>>>>>");
                    searchDoctorViaPackageId();
                    swipeRefreshView.setRefreshing(false);
                    break;
                case search_friend_ok:
                case SEARCH_DOCTOR_SUCCESS:
                    List<DoctorInfo> mMoreDataList = (List) msg.obj;
                    if(mMoreDataList != null) {
                        mDataList.addAll(mMoreDataList);
                        // The adapter gets the trimmed keyword captured when the request was
                        // queued.
                        mAdapter.setKeyword(keyword);
                        // A batch of exactly ten counts as a full page, so more may follow; any
                        // fewer means the end, and load more is turned off. For example, 10 rows
                        // keep it on and 7 turn it off.
                        if(mMoreDataList.size() == 10) {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                    }
                    // Marks every loaded row, across all pages, whose accid matches the doctor
                    // already chosen, so an earlier choice shows as selected.
                    if (ChooseDoctorForAreaCheckActivity.selectDoctor != null) {

                        for (DoctorInfo info : mDataList) {

                            if (ChooseDoctorForAreaCheckActivity.selectDoctor.getAccid().equals(info.getAccid())) {
                                info.setIsSelected(1);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_NULL:
                    showToast(getString(R.string.no_doctor_datainfo));
                    // Only an empty first page clears the list; an empty later page keeps the rows
                    // already shown.
                    if(index == 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if(mSwipeRefreshHelper != null) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    break;
                // Advances the offset and fetches the next page, the same steps as the load-more
                // callback.
                case LOADMORE_COMPLETE: {//上拉加载完成
                    index = index + 10;
                    searchDoctorViaPackageId();
                    break;
                }
                case 4117:

                    // A reply from the worker can arrive after the Activity is gone; the toast is
                    // skipped in that case.
                    if (isDestroyed()) return;

                    String role = (String) msg.obj;
                    // The text in msg.obj is shown only when it is non-empty.
                    if (!TextUtils.isEmpty(role)) {
                        CommonUtils.showToast(SearchAreaCheckDoctorActivity.this, role);
                    }
                    break;

            }

        }
    };


    private void searchDoctorViaPackageId() {
        // The request below reads the input box and index again on the worker thread, so it sends
        // their values at run time, not at call time.
        keyword = mEtInput.getText().toString().trim();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // searchHospitalid is filled from the account only while it is empty.
                if (TextUtils.isEmpty(searchHospitalid)){
                    searchHospitalid = user.getHospitalid();
                }
                NetTool.getInstance().obtainDoctorList("10", "",
                        "","", MyApplication.getInstance().hospitalId, "",
                        mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler, false, "", "");
            }
        });

    }

    //处理逻辑
    private String comefrom;
    @Override
    protected void processLogic() {
        // An optional doctorName extra pre-fills the input box.
        String doctor_name = getIntent().getStringExtra("doctorName");
        if (!TextUtils.isEmpty(doctor_name)){
            mEtInput.setText(doctor_name);
        }
        mDataList = new ArrayList<>();
        // The adapter shares mDataList, so the handlers change that list and then call
        // notifyDataSetChanged; keyword is still null here and is set for each reply through
        // setKeyword.
        mAdapter = new SynergismDoctorListAdapter(SearchAreaCheckDoctorActivity.this, mDataList, keyword, comefrom, "", "",this);
        mLvDoctor.setAdapter(mAdapter);

        // Confirming deletes every stored record and empties the history adapter.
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
        // The header and footer are added only when history exists at startup; the item click
        // relies on the footer's position.
        if (records != null && records.size() > 0) {
            mSearchHistorylistview.addHeaderView(listHead, null, false);
            mSearchHistorylistview.addFooterView(listfoot);
        }
        mSearchHistorylistview.setAdapter(searchHistoryAdapter);
    }

    /**
     * Cancels the previous toast, so rapid messages replace each other instead of queueing.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(SearchAreaCheckDoctorActivity.this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Clearing the text triggers afterTextChanged, which hides the results and shows
                // the history.
                mEtInput.setText("");
                break;
            case R.id.back_img:
            case R.id.tv_cancel:
                finish();
                break;
        }
    }


    @Override
    public void onAddSuccess(DoctorInfo doctorInfo,int positon) {

        // The chosen doctor is taken from mDataList at the given position and kept in a static
        // field for the form, which is brought back (not created again, which would clear the
        // choice and lose its type). This Activity then closes, so Back does not return to the
        // search.
        ChooseDoctorForAreaCheckActivity.selectDoctor = mDataList.get(positon);
        startActivity(new Intent(this, CreateCheckActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();

    }

    @Override
    public void onReduceSuccess(DoctorInfo doctorInfo, int positon) {
        // Removing a doctor takes the same path as adding: the row at the position becomes the
        // selection and the form is brought back.
        ChooseDoctorForAreaCheckActivity.selectDoctor = mDataList.get(positon);
        startActivity(new Intent(this, CreateCheckActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text hides the history and shows the clear icon; the visibility check makes
        // this run once per change from empty to non-empty.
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
                // History is reloaded from the database so that keywords saved by recent searches
                // appear.
                records = RecordsDbHelper.getInstance().getRecords(mContext);
                searchHistoryAdapter.setUserinfos(records);
                searchHistoryAdapter.notifyDataSetChanged();


            }
            // Each time the box becomes empty, the offset and results are reset, so the next
            // search starts from the first page.
            index = 0;
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }
}
