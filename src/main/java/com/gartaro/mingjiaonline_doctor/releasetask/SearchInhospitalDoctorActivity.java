/*
 * Screen for searching doctors by keyword and marking them as selected for a task. Typing or
 * tapping a saved history entry starts a search on a thread-pool worker. That search goes to the
 * friend list when comefrom is "search", and otherwise to NetTool.obtainDoctorList with filters
 * taken from the intent and ConsultActivity.mPublishTask. Results come back as messages on
 * mHandler and are appended to mDataList, ten rows per page, with index as the offset. Selections
 * are kept in the static ConsultationSpecialistActivity.selctedDoctors list, which is shared with
 * other screens. When the input is empty, the saved search history is shown in place of the
 * results.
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
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SynergismDoctorListAdapter;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @desc 医生搜索页面
 */
public class SearchInhospitalDoctorActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SynergismDoctorListAdapter.OnAddSuccessListener {
    /**
     * Message codes that mHandler switches on; the network calls post them back with the result
     * list or an error text in msg.obj.
     */
    public static final int SEARCH_DOCTOR_SUCCESS  = 0x1003;
    public static final int OBTAIN_DOCTOR_LIST_DATA_NULL = 0x1004;
    public static final int SEARCH_DOCTOR_FAIL = 0x02;
    /**
     * Request code; a RESULT_OK reply for it is passed straight on to this screen's caller in
     * onActivityResult.
     */
    public static final int SEARCHDOCTOR_TO_IDENTIFY = 0X01;

    private InputMethodManager mImm;
    private EditText mEtInput;
    private ImageView mIvClear;
    private ListView mLvDoctor,mSearchHistorylistview;
    private TextView mTvCancel;

    private Context mContext;
    /**
     * Trimmed query of the latest search, captured before the request is queued and then handed to
     * the adapter with the results.
     */
    private String keyword;

    /**
     * History rows loaded from RecordsDbHelper; its size also locates the footer row of the
     * history list.
     */
    private ArrayList<Record> records;
    private ConfirmCancelAlertDialog mConfirmDialog;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Paging offset sent to the server. It is reset to 0 for a new query or refresh, raised by 10
     * for each load-more, and lowered by 10 again when a request fails.
     */
    private int index;

    private View listHead;
    private View listfoot;
    private Toast mToast;
    private AccountInfo user;
    private String comefrom,mMcomefrom,mYiyuan;
    private String mAppel,searchHospitalid,searchType;
    private SynergismDoctorListAdapter mAdapter;
    private List<DoctorInfo> mDataList;
    private SwipeRefreshLayout swipeRefreshView;
    public static final int search_friend_ok = 0x06;
    private static final int REFRESH_COMPLETE = 0X04;
    private static final int LOADMORE_COMPLETE = 0X05;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private boolean isTaskBefore;
    private String tasktype = "";
    private String searchGroupId;
    public String mTaskId;
    /**
     * Doctors passed in through the "addedDoctor" extra in processLogic; read and replaced only
     * through the accessors.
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
        // The four setup steps must run in this order: views are looked up before listeners
        // attach, and processLogic creates mDataList and mAdapter, which the listener callbacks
        // use only when they later fire.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_search_doctor);
        setDarkStatusIcon(true);
        comefrom = getIntent().getStringExtra("comefrom");
        mMcomefrom = getIntent().getStringExtra("mcomefrom");
        mYiyuan = getIntent().getStringExtra("yiyuan");
        mAppel = getIntent().getStringExtra("appel");
        searchHospitalid = getIntent().getStringExtra("searchHospitalid");
        searchType = getIntent().getStringExtra("searchType");
        // isTaskBefore defaults to true when the caller sends no extra.
        isTaskBefore = getIntent().getBooleanExtra("isTaskBefore",true);
        //设置状态栏图标为深色
        setDarkStatusIcon(true);
    }

    /**
     * On API 23 and above, sets or clears the light-status-bar flag while keeping the other
     * visibility bits, so the status bar icons are drawn dark or light; on older versions it does
     * nothing.
     */
    public void setDarkStatusIcon(boolean dark) {
        //android Api>=23 实现原生态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                int ui = decor.getSystemUiVisibility();
                if (dark) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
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
        String userName = MyApplication.getInstance().userName;
        // Account of the logged-in user; its hospital id is the fallback when no searchHospitalid
        // extra was given.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName,mContext);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.ui_background);
        // The results area stays hidden until the first handler message arrives.
        swipeRefreshView.setVisibility(View.GONE);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
    }

    @Override
    protected void setListener() {
        mEtInput.addTextChangedListener(this);
        mEtInput.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so that default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchDoctorActivity", "onEditorAction");
                    // A blank or all-space query shows a hint and sends no request.
                    if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                        showToast(getString(R.string.intput_phone_or_name));
                    } else {
                        // Old results are cleared and the offset reset before the new query, so
                        // the reply is not appended to the previous result list.
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        index = 0;
                        showWeiXinLoading();
                        if (mImm.isActive()) {
                            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        if (comefrom.equals("search")) {
                            searchFriendDoctor();
                            // The raw, untrimmed input text is what gets stored in the history.
                            RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(),mContext);
                        }else {
                            searchDoctorViaPackageId();
                            RecordsDbHelper.getInstance().addRecord(mEtInput.getText().toString(),mContext);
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
        mSearchHistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("SearchDoctorActivity", "position=" + position);
                // The header takes position 0, so records fill positions 1 to records.size() and
                // the footer sits one past them; with 3 records the footer is position 4, which
                // opens the clear-history dialog.
                if (position == records.size() + 1) {
                    // 点击列表底部：清空历史记录
                    mConfirmDialog.show();
                    mConfirmDialog.setInfoText(R.string.sure_delet_history);
                } else {
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The item is taken from the adapter the ListView wraps, which takes the
                    // header offset into account.
                    Record r = (Record) parent.getAdapter().getItem(position);
                    mEtInput.setText(r.getName());
                    mEtInput.setSelection(mEtInput.getText().length());//将光标移至文字末尾
                    mDataList.clear();
                    if (comefrom.equals("search")) {
                        searchFriendDoctor();
                    }else {
                        searchDoctorViaPackageId();
                    }
                }
            }
        });
        if (mSwipeRefreshHelper != null){
            mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
                @Override
                public void onfresh() {
                    // Load-more is turned off while a refresh runs; the handler turns it back on
                    // only if the reply is a full page.
                    swipeRefreshView.setRefreshing(true);
                    mSwipeRefreshHelper.setLoadMoreEnable(false);
                    index = 0;
                    if (mDataList.size()>0){
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (comefrom.equals("search")) {
                        searchFriendDoctor();
                    }else {
                        searchDoctorViaPackageId();
                    }
                }
            });
            mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // Moves the offset to the next page of ten; for example 0 becomes 10, and the
                    // reply is appended after the existing rows.
                    index += 10;
                    if (comefrom.equals("search")) {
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
        Intent it = getIntent();
        String doctorName = it.getStringExtra("doctorName");
        if (!TextUtils.isEmpty(doctorName)) {
            // Setting the text here fires afterTextChanged before mDataList exists, but a
            // non-empty text only takes the branch that leaves the result list alone.
            mEtInput.setText(doctorName);
        }
        addedDoctor = it.getParcelableArrayListExtra("addedDoctor");
        mTaskId = getIntent().getStringExtra("taskId");
        mDataList = new ArrayList<>();
        mAdapter = new SynergismDoctorListAdapter(this, mDataList,keyword,comefrom,mMcomefrom,mAppel,this);
        mLvDoctor.setAdapter(mAdapter);
        // Confirming deletes every history record from the database and empties the history
        // adapter.
        mConfirmDialog = new ConfirmCancelAlertDialog(this) {
            @Override
            public void clickCallBack() {
                this.dismiss();
                RecordsDbHelper.getInstance().deleteRecordlists(mContext);
                searchHistoryAdapter.clearAllRecords();
            }
        };
        listHead = LayoutInflater.from(mContext).inflate(R.layout.listview_head_search_history,null);
        listfoot = LayoutInflater.from(mContext).inflate(R.layout.listview_foot_search_history,null);
        records = RecordsDbHelper.getInstance().getRecords(mContext);
        searchHistoryAdapter = new SearchHistoryAdapter(mContext, records);
        // 有历史记录时添加头部和底部
        if (records != null && records.size()>0){
            mSearchHistorylistview.addHeaderView(listHead,null,false);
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
                finish();
                break;
            case R.id.tv_next:
                int selectedSum = 0;
                // Counts only the rows in the current result list, not the shared selected list,
                // so Next needs at least one selected doctor visible here.
                for (DoctorInfo d : mDataList) {
                    if (d.getIsSelected() == 1) {
                        selectedSum ++;
                    }
                }
                if (selectedSum > 0){
                    setResult(RESULT_OK);
                    finish();
                }else {
                    CommonUtils.showToast(this,getString(R.string.please_add_doctor));
                }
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
        // Visibility is switched only on the change between empty and non-empty, detected through
        // the clear icon, so the history is not reloaded on every keystroke.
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
                // The history is read again from the database so that queries saved since start-up
                // appear.
                records = RecordsDbHelper.getInstance().getRecords(mContext);
                searchHistoryAdapter.setUserinfos(records);
                searchHistoryAdapter.notifyDataSetChanged();
            }
            // Emptying the input always drops the current results and resets paging, even if the
            // clear icon was already hidden.
            index = 0;
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            dissWeiXinLoading();
            if (swipeRefreshView.isRefreshing()){
                swipeRefreshView.setRefreshing(false);
            }
            swipeRefreshView.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case SEARCH_DOCTOR_FAIL:
                    String failInfo = (String) msg.obj;
                    showToast(failInfo);
                    // Undoes the offset step of the load-more that failed; for example a failed
                    // load at 20 goes back to 10, so the next load-more asks for 20 again.
                    if (index >= 10) {
                        index = index - 10;
                    }
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    break;
                case SEARCH_DOCTOR_SUCCESS:
                case search_friend_ok:
                    List<DoctorInfo> infos = (List<DoctorInfo>) msg.obj;
                    if (infos != null) {
                        mDataList.addAll(infos);
                        mAdapter.setKeyword(keyword);
                        // A full page of ten means more may follow, so load-more stays on; a
                        // shorter page turns it off.
                        if (infos.size() == 10){
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }else{
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }
                    }
                    // Rows whose accid matches a doctor already in the shared selected list are
                    // marked selected, so choices made earlier or on other screens show up. This
                    // also runs when the reply list is null.
                    if (ConsultationSpecialistActivity.selctedDoctors.size()>0){
                        for (DoctorInfo doctorInfo : ConsultationSpecialistActivity.selctedDoctors){
                            for (DoctorInfo doc : mDataList){
                                if (doctorInfo.getAccid().equals(doc.getAccid())){
                                    doc.setIsSelected(1);
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case OBTAIN_DOCTOR_LIST_DATA_NULL:
                    showToast(getString(R.string.no_doctor_datainfo));
                    // An empty reply clears the list only for the first page; on a later page the
                    // rows already loaded stay.
                    if (index == 0){
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mSwipeRefreshHelper != null) {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    break;
                case REFRESH_COMPLETE:
                    index = 0;
                    if (mDataList.size()>0){
                        mDataList.clear();
                    }
                    Log.e("refresh",">>>>>>>>>>>>>>>>>");
                    // Reloads from offset 0 through the package search path, whatever comefrom is.
                    searchDoctorViaPackageId();
                    swipeRefreshView.setRefreshing(false);
                    break;
                case LOADMORE_COMPLETE:
                    index += 10;
                    searchDoctorViaPackageId();
                    break;
                case 4117:
                    // Skips the toast once the activity is destroyed, since a message may arrive
                    // after the screen has closed.
                    if (isDestroyed()) return;
                    String tip = (String) msg.obj;
                    if (!TextUtils.isEmpty(tip)) {
                        CommonUtils.showToast(SearchInhospitalDoctorActivity.this, tip);
                    }
                    break;
            }
        }

    };

    private void showToast(String message) {
        // Cancels the previous toast so a new message replaces it and does not wait in a queue
        // behind it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode == RESULT_OK && requestCode == SEARCHDOCTOR_TO_IDENTIFY) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public String getTasktype() {
        return tasktype;
    }

    private void searchDoctorViaPackageId() {
        // The keyword is captured here on the UI thread; the request itself reads the input text
        // again on the worker thread.
        keyword = mEtInput.getText().toString().trim();
        if (ConsultActivity.mPublishTask!=null) {
            // tasktype comes from the published task if there is one, and otherwise from the int
            // "taskType" extra; a missing extra gives "-1". Once set, the field keeps its value
            // for later calls.
            tasktype = ConsultActivity.mPublishTask.getTasktype();
        }
        if (TextUtils.isEmpty(tasktype)){
            tasktype = String.valueOf(getIntent().getIntExtra("taskType",-1));
        }
        searchGroupId = "";
        // The group filter stays empty when searching by doctor or for task type "2", and
        // otherwise comes from the published task's expert level.
        if (comefrom.equals("doctor")) {
            searchGroupId = "";
        } else {
            if (tasktype.equals("2")) {
                searchGroupId = "";
            }else if (ConsultActivity.mPublishTask != null) {
                searchGroupId = ConsultActivity.mPublishTask.getExpertlevel();
            }
        }

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Falls back to the user's own hospital and stores it in the field, so later pages
                // use the same id.
                if (TextUtils.isEmpty(searchHospitalid)){
                    searchHospitalid = user.getHospitalid();
                }
                String isexpert;
                // When the "genghuanyisheng" extra is true, the expert flag is left empty and
                // isTaskBefore is sent as false with an empty search type.
                if(getIntent().hasExtra("genghuanyisheng") && getIntent().getBooleanExtra("genghuanyisheng",false)){
                    NetTool.getInstance().obtainDoctorList(tasktype,"", searchGroupId, "", comefrom.equals("doctor") ? searchHospitalid : "","", mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler,false,"",mYiyuan);
                }else {
                    if (comefrom.equals("doctor")) {
                        // Task types "6" and "9" send no expert flag; otherwise "doctor" origin
                        // sends "0" and any other origin sends "1".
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
                    // The hospital id is sent only when comefrom is "doctor"; the reply is posted
                    // to mHandler.
                    NetTool.getInstance().obtainDoctorList(tasktype, isexpert, searchGroupId, "", comefrom.equals("doctor") ? searchHospitalid : "","", mEtInput.getText().toString().trim(), String.valueOf(index), MyApplication.getInstance().accountID, false, mHandler,isTaskBefore,!TextUtils.isEmpty(searchType)?searchType:"",mYiyuan);
                }
            }
        });
    }

    /**
     * 搜索朋友列表
     */

    private void searchFriendDoctor() {
        // Friend search sends only the keyword and offset; its reply arrives as search_friend_ok,
        // or as an error code, on mHandler.
        keyword = mEtInput.getText().toString().trim();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainDoctorFriend(SearchInhospitalDoctorActivity.this,keyword,index,mHandler);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs LocalManageUtil.setLocal on the base context first, then wraps the result with
        // ViewPumpContextWrapper so ViewPump can intercept the views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }

    @Override
    public void onAddSuccess(DoctorInfo doctorInfo, int position) {
        // The position must index mDataList; the doctor is also added to the shared list so that
        // other screens see the selection.
        mDataList.get(position).setIsSelected(1);
        ConsultationSpecialistActivity.selctedDoctors.add(doctorInfo);
        mAdapter.refreshData(mDataList);
    }

    @Override
    public void onReduceSuccess(DoctorInfo doctorInfo, int position) {
        if (ConsultationSpecialistActivity.selctedDoctors!=null&&ConsultationSpecialistActivity.selctedDoctors.size()>0){
            // Uses the iterator's remove so that entries can be dropped during the loop; every
            // entry with the same accid is removed, duplicates included.
            Iterator<DoctorInfo> temp = ConsultationSpecialistActivity.selctedDoctors.iterator();
            while (temp.hasNext()){
                DoctorInfo d = temp.next();
                if (doctorInfo.getAccid().equals(d.getAccid())){
                    temp.remove();
                }
            }
        }
        mDataList.get(position).setIsSelected(0);
        mAdapter.refreshData(mDataList);
    }
}
