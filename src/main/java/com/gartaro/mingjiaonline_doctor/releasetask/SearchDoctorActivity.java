/*
 * Implements a doctor search screen in which a typed keyword is sent to one of two searches and
 * the results are shown ten at a time in a list with pull-to-refresh and load-more. The comefrom
 * extra picks the search: "search" calls searchFriendDoctor; any other value calls
 * searchDoctorViaPackageId, which uses a Retrofit aggregation query when the "from" extra is 0 and
 * otherwise a NetTool list request shaped by task type and hospital. onCreate runs layout, view
 * lookup, listener setup and then processLogic; the listeners rely on mDataList, mAdapter and
 * comefrom, which exist only once onCreate returns. Thread-pool requests report through mHandler,
 * whose message codes update the list, the shared paging offset index and the load-more state.
 * Past keywords are stored with RecordsDbHelper and listed whenever the input is empty.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.Record;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.RecordsDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.main.adapter.SearchHistoryAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DoctorListAdapter;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 医生搜索
 */
public class SearchDoctorActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    public static final int SEARCH_DOCTOR_SUCCESS = 0x1003; //医生列表成功获取
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 0x1004; //加载数据为空 从网络获取数据返回的信息
    /**
     * Message code whose obj is the error text to toast; the handler also steps index back one
     * page.
     */
    public static final int SEARCH_DOCTOR_FAIL = 2;
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under it closes this screen with
     * RESULT_OK as well.
     */
    public static final int SEARCHDOCTOR_TO_IDENTIFY = 1;

    private EditText mEtInput;
    private ImageView mIvClear;
    private TextView mTvCancel;
    private ListView mLvDoctor;
    private Context mContext;

    private List<DoctorInfo> mDataList;
    /**
     * Doctors passed in through the "addedDoctor" parcelable extra and exposed through the getter
     * and setter below; this class does not read the list itself.
     */
    private List<DoctorInfo> addedDoctor;
    private Toast mToast;
    private int index; //0， 10，20...
    private String keyword;

    private SwipeRefreshHelper mSwipeRefreshHelper;

    /**
     * Task id read from the "taskId" extra in processLogic.
     */
    public String mTaskId;

    private DoctorListAdapter mAdapter;

    public List<DoctorInfo> getAddedDoctor() {
        return addedDoctor;
    }

    public void setAddedDoctor(List<DoctorInfo> addedDoctor) {
        this.addedDoctor = addedDoctor;
    }

    private ListView mSearchHistorylistview;
    private SwipeRefreshLayout swipeRefreshView;
    /**
     * Group filter for the NetTool list request, rebuilt on every call of
     * searchDoctorViaPackageId.
     */
    private String searchGroupId;  //分组
    /**
     * Account record of the current user, loaded in findViewById; its hospital id is the fallback
     * when no searchHospitalid extra was given.
     */
    private AccountInfo user;
    private String comefrom;

    private SearchHistoryAdapter searchHistoryAdapter;
    private ArrayList<Record> records;
    private String searchHospitalid;

    /**
     * Expert flag for the list request: "" for task types 6 and 9, otherwise "0" when comefrom is
     * "doctor" and "1" for other sources.
     */
    private String isexpert;

    InputMethodManager mImm;
    private String searchType;

    private String mYiyuan;
    private ConfirmCancelAlertDialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected void loadViewLayout() {
        setContentView(R.layout.activity_search_doctor);
        setDarkStatusIcon(true);

        // With no "from" extra this defaults to 100, so only an explicit 0 selects the aggregation
        // search.
        mFrom = getIntent().getIntExtra("from",100);
        comefrom = getIntent().getStringExtra("comefrom");
        searchHospitalid = getIntent().getStringExtra("searchHospitalid");
        searchType = getIntent().getStringExtra("searchType");
        isTaskBefore = getIntent().getBooleanExtra("isTaskBefore", true);
        setDarkStatusIcon(true);
    }

    /**
     * On API 23 and up, setting SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark status bar icons and
     * clearing it restores light ones; other flags are kept because only that bit is changed.
     * Older versions ignore the call.
     */
    public void setDarkStatusIcon(boolean darkIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (darkIcon) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    private View listHead;
    private View listfoot;

    protected void findViewById() {
        mContext = this;
        mEtInput = (EditText) findViewById(R.id.et_search_input);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mLvDoctor = (ListView) findViewById(R.id.lv_doctor_list);
        mSearchHistorylistview = (ListView) findViewById(R.id.listview_search);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String accountId = MyApplication.getInstance().userName;
        // Looked up by the application's userName; searchDoctorViaPackageId later calls
        // getHospitalid on this object.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(accountId,mContext);

        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        // The result area stays hidden until a search result or error comes back, and
        // afterTextChanged hides it again when the input is cleared.
        swipeRefreshView.setVisibility(View.GONE);
        findViewById(R.id.back_img).setOnClickListener(this);

        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        // Load-more starts on; the result handlers turn it off whenever a page holds fewer than
        // ten doctors.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
    }

    protected void setListener() {
        mEtInput.addTextChangedListener(this);
        mEtInput.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning true consumes it, and
                // other actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d(TAG, "onEditorAction");
                    // Blank or whitespace-only input only shows a hint and starts no request.
                    if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                        showToast(getString(R.string.intput_phone_or_name));
                    } else {
                        // A new search starts from offset 0 with an empty list, so results from
                        // the previous keyword are not appended to.
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        index=0;

                        /**
                         * 显示加载loading
                         */
                        showWeiXinLoading();

                        if (mImm.isActive()) {
                            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                        if(!comefrom.equals("search")){
                            searchDoctorViaPackageId();
                            // The keyword is saved untrimmed and after the request is queued, in
                            // both branches.
                            RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);
                        }else {
                            searchFriendDoctor();
                            RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(), mContext);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        //医生列表 点击事件
        mLvDoctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, "position=" + position);
            }
        });

        //搜索历史记录 列表 点击事件
        mSearchHistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "position=" + position);
                // When history exists, the non-selectable header takes position 0 and the records
                // take 1 to size, so size+1 is the footer; with 3 records the footer is at
                // position 4 and opens the confirm dialog for clearing history.
                if(position==records.size()+1){
                    mConfirmDialog.show();
                    mConfirmDialog.setInfoText(R.string.sure_delet_history);
                }else {
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // parent.getAdapter() is the header-wrapping adapter ListView installs when
                    // headers are added, so its getItem already accounts for the header offset.
                    Record r = (Record) parent.getAdapter().getItem(position);
                    mEtInput.setText(r.getName());
                    mEtInput.setSelection(mEtInput.getText().length());
                    // The list is cleared but index is not reset here, so the new search uses the
                    // offset current at the time of the click.
                    mDataList.clear();
                    if(comefrom.equals("search")){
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
                    swipeRefreshView.setRefreshing(true);
                    // Load-more is paused during a refresh; a full page of results switches it
                    // back on.
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    index = 0;
                    if(mDataList.size()>0){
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

            mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                        // When mFrom is 0 the aggregation search advances index itself by the
                        // number of rows received, so the fixed step of 10 is added only for the
                        // other searches. For example index 10 becomes 20 before the request is
                        // sent.
                        if(mFrom!=0){
                            index += 10;
                        }

                        if (comefrom.equals("search")) {
                            searchFriendDoctor();
                        } else {
                            searchDoctorViaPackageId();
                        }

                }
            });
        }
    }

    private boolean isTaskBefore;

    protected void processLogic() {
        Intent intent = getIntent();
        String name = intent.getStringExtra("doctorName");
        if (!TextUtils.isEmpty(name)) {
            mEtInput.setText(name);
        }
        // Null when the launching intent carries no "addedDoctor" extra.
        addedDoctor = intent.getParcelableArrayListExtra("addedDoctor");
        mTaskId = getIntent().getStringExtra("taskId");
        mDataList = new ArrayList<>();
        // keyword is still null at this point; each result handler passes the current keyword to
        // the adapter before refreshing it.
        mAdapter = new DoctorListAdapter(mDataList, keyword, comefrom, this);
        mLvDoctor.setAdapter(mAdapter);

        // Confirming deletes every stored search record and empties the history adapter.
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

        // The header and footer are added only when history exists, and before setAdapter, which
        // older Android versions require for header views. The header is added as not selectable,
        // so taps on it reach no item logic.
        if(records!=null&&records.size()>0){
            mSearchHistorylistview.addHeaderView(listHead,null, false);
            mSearchHistorylistview.addFooterView(listfoot);
        }
        mSearchHistorylistview.setAdapter(searchHistoryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            // Emptying the text also fires afterTextChanged, which resets the results and shows
            // the history again.
            case R.id.iv_clear:
                mEtInput.setText("");
                break;
            case R.id.tv_cancel:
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

    @Override
    public void afterTextChanged(Editable s) {
        // The visibility checks make the view switching run only when the input changes between
        // empty and non-empty, not on every keystroke.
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
                // History is re-read from the database so keywords saved during this session
                // appear.
                records = RecordsDbHelper.getInstance().getRecords(mContext);
                searchHistoryAdapter.setUserinfos(records);
                searchHistoryAdapter.notifyDataSetChanged();
            }
            // Clearing the input always drops results and resets paging, even if the clear icon
            // was already hidden.
            index=0;
            mDataList.clear();
            mAdapter.notifyDataSetChanged();


        }
    }

    private void showToast(String msg) {
        // The previous toast is cancelled so quick successive messages replace each other instead
        // of queuing.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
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

    private static final String TAG = "SearchDoctorActivity";

    public String getTasktype() {
        return tasktype;
    }

    private int mFrom;

    /**
     * Task type from the static ConsultActivity.mPublishTask, or from the "taskType" extra, where
     * -1 becomes "-1" when the extra is absent; set in searchDoctorViaPackageId and returned by
     * getTasktype.
     */
    private String tasktype="";
    public static final int search_friend_ok = 6;
    /**
     * Private message codes that re-run the package search from offset 0 or from the next page.
     */
    private final int REFRESH_COMPLETE = 4;
    private final int LOADMORE_COMPLETE = 5;

    private Handler mHandler = new Handler(){

        @Override
        public void dispatchMessage(Message msg) {

            DissWeiXinLoading();
            if(swipeRefreshView.isRefreshing()){
                swipeRefreshView.setRefreshing(false);
            }
            swipeRefreshView.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case SEARCH_DOCTOR_FAIL:
                    showToast((String) msg.obj);
                    // A failed page is taken back out of the offset, for example 20 becomes 10, so
                    // the next load-more asks for the same page; index is never taken below 0.
                    if (index >= 10) {
                        index = index - 10;
                    }
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;

                case search_friend_ok:
                    List<DoctorInfo> datas = (List<DoctorInfo>) msg.obj;
                    if(datas!=null){
                        mDataList.addAll(datas);
                        mAdapter.setKeyword(keyword);
                        mAdapter.notifyDataSetChanged();
                        // A page of exactly ten is treated as a sign that more may follow; fewer
                        // turns load-more off, since the pages are ten rows long.
                        if(datas.size()== 10){
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }

                    }

                    break;
                case OBTAIN_DOCTOR_LIST_DATA_NULL :
                    //获取医生列表没有数据
                    showToast(getString(R.string.no_doctor_datainfo));
                    // An empty reply at offset 0 means the whole search found nothing, so old rows
                    // are removed; at later offsets the rows already loaded stay.
                    if(index==0){
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if(mSwipeRefreshHelper!=null){
                        //没数据了
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }

                    break;

                case SEARCH_DOCTOR_SUCCESS:
                    List<DoctorInfo> doctorlist = (List<DoctorInfo>) msg.obj;
                    if (doctorlist != null) {
                        mDataList.addAll(doctorlist);

                        mAdapter.setKeyword(keyword);
                        mAdapter.notifyDataSetChanged();
                        if(doctorlist.size()== 10){
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                    }
                    break;

                    case REFRESH_COMPLETE:
                        // Resets to the first page and runs the package search again; the result
                        // arrives later through the handler or subscriber.
                        index=0;
                        if(mDataList.size()>0){
                            mDataList.clear();
                        }

                        Log.e("refresh",">>>>>>>>>>>>>>>>>");
                        searchDoctorViaPackageId();

                        swipeRefreshView.setRefreshing(false);
                    break;

                case LOADMORE_COMPLETE:
                    // Moves to the next ten rows before asking for them, the same step loadMore
                    // uses.
                    index += 10;
                    searchDoctorViaPackageId();
                    break;

                // Code 4117 carries a message string in obj; it is ignored once the activity is
                // destroyed, and an empty string shows nothing.
                case 4117: //请求返回的错误信息
                    if (isDestroyed()) return;
                    String errorMsg = (String) msg.obj;

                    if (!TextUtils.isEmpty(errorMsg)) {
                        CommonUtils.showToast(SearchDoctorActivity.this, errorMsg);
                    }

                    break;
            }

        }


    };

    private void searchDoctorViaPackageId() {
        // The trimmed input is stored so the adapter can be given the same keyword when results
        // arrive.
        keyword = mEtInput.getText().toString().trim();

        if (mFrom == 0) {
            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // the subscriber can touch views directly; the empty strings fill the other filter
            // arguments.
            RetrofitManager.getInstance().getService()
                    .doctorAggregationSearch(MyApplication.getInstance().accountID,"","","",keyword,String.valueOf(index))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBase<ArrayList<DoctorInfo>>>() {
                        @Override
                        public void onCompleted() {
                            DissWeiXinLoading();
                            if(swipeRefreshView.isRefreshing()){
                                swipeRefreshView.setRefreshing(false);
                            }
                            swipeRefreshView.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onError(Throwable e) {
                            DissWeiXinLoading();
                            Log.e(TAG, "doctorAggregationSearch error", e);
                            // An exception with no message closes the loading dialog and stops
                            // load-more without showing a toast.
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                showToast(e.getMessage());
                            }
                            if (mSwipeRefreshHelper != null) {
                                mSwipeRefreshHelper.loadMoreComplete(true);
                            }
                            if(swipeRefreshView.isRefreshing()){
                                swipeRefreshView.setRefreshing(false);
                            }
                            swipeRefreshView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(ResponseBase<ArrayList<DoctorInfo>> arrayListResponseBase) {
                            DissWeiXinLoading();
                            if(swipeRefreshView.isRefreshing()){
                                swipeRefreshView.setRefreshing(false);
                            }
                            swipeRefreshView.setVisibility(View.VISIBLE);

                            // An empty page with a non-zero code shows the server message and
                            // stops load-more; an empty page with code 0 changes nothing, so
                            // load-more stays in its previous state.
                            if(arrayListResponseBase.getData()==null||arrayListResponseBase.getData().size()==0){
                                if(arrayListResponseBase.getCode()!=0){
                                    ToastUtils.showText(MyApplication.getInstance(),arrayListResponseBase.getMsg());
                                    if(mSwipeRefreshHelper!=null){
                                        //没数据了
                                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                                        mSwipeRefreshHelper.loadMoreComplete(true);
                                    }
                                }
                            }else {

                                List<DoctorInfo> datas = arrayListResponseBase.getData();
                                if(datas!=null){
                                    mDataList.addAll(datas);
                                    mAdapter.setKeyword(keyword);
                                    mAdapter.notifyDataSetChanged();
                                    // Here the offset grows by the rows actually received, for
                                    // example 10 rows make index 10 and 7 more make 17, and only a
                                    // full page of 10 keeps load-more on.
                                    index+=datas.size();
                                    if(datas.size()== 10){
                                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                                        mSwipeRefreshHelper.loadMoreComplete(true);
                                    }else {
                                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                                        mSwipeRefreshHelper.loadMoreComplete(true);
                                    }

                                }

                            }


                        }
                    });
        } else {
            if (ConsultActivity.mPublishTask != null) {
                tasktype = ConsultActivity.mPublishTask.getTasktype();

            }
            // An empty task type from the publish task also falls back to the intent extra.
            if (TextUtils.isEmpty(tasktype)) {
                tasktype = String.valueOf(getIntent().getIntExtra("taskType", -1));
            }

            searchGroupId="";
            // The group filter stays empty when searching from "doctor" or for task type "2"; only
            // then is the expert level of the current publish task used.
            if (comefrom.equals("doctor")) {
                searchGroupId = "";

            } else if (tasktype.equals("2")) {
                searchGroupId = "";
            } else if (ConsultActivity.mPublishTask != null) {
                searchGroupId = ConsultActivity.mPublishTask.getExpertlevel();
            }

            ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                // Filled once from the user's own hospital and kept for later pages; it is only
                // sent when comefrom is "doctor".
                if (TextUtils.isEmpty(searchHospitalid)) {
                            searchHospitalid = user.getHospitalid();
                        }
                        /**
                         * 代表更换预约医生
                         */
                        if(getIntent().hasExtra("genghuanyisheng")){
                            boolean  genghuanyisheng  = getIntent().getBooleanExtra("genghuanyisheng", false);
                            if(genghuanyisheng){//更换医生过来的
                                NetTool.getInstance().obtainDoctorList(tasktype, "",
                                        searchGroupId, "", (comefrom.equals("doctor")? searchHospitalid : ""), "", mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler,
                                        false, "" , mYiyuan);
                                return;
                            }
                        }

                        if(comefrom.equals("doctor")){
                            if(tasktype.equals("6")||tasktype.equals("9")){
                                isexpert="";
                            }else{
                                isexpert="0";
                            }
                        }else{
                            if(tasktype.equals("6")||tasktype.equals("9")){
                                isexpert="";
                            }else{
                                isexpert="1";
                            }
                        }
                        // The input text is read again on the worker thread, so the keyword sent
                        // is the one present when the task runs.
                        NetTool.getInstance().obtainDoctorList(tasktype, isexpert, searchGroupId, "", (comefrom.equals("doctor") ? searchHospitalid : ""), "", mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler,
                                isTaskBefore, (TextUtils.isEmpty(searchType) ? "" : searchType), mYiyuan);

            }
            });
        }

    }

    private void searchFriendDoctor() {
        keyword = mEtInput.getText().toString().trim();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The friend search is given the activity, the stored keyword, the current offset
                // and mHandler, through which its result is reported.
                NetTool.getInstance().obtainDoctorFriend(SearchDoctorActivity.this, keyword, index, mHandler);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale context from LocalManageUtil is wrapped for ViewPump, so resources and
        // inflated views follow the app language setting.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }

    private UIProgressDialog mUIProgressDialog;


    public void showWeiXinLoading() {
        // The dialog is built on first use and reused; a dim amount of 0 leaves the screen behind
        // it undarkened.
        if (mUIProgressDialog == null) {

            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(mContext)
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0);
        }
        mUIProgressDialog.show();

    }

    public void DissWeiXinLoading() {
        // Safe to call repeatedly, because the success, error and completion callbacks and the
        // handler may all try to close the same dialog.
        if (mUIProgressDialog != null && mUIProgressDialog.isShowing()) {
            mUIProgressDialog.dismiss();
        }
    }

}
