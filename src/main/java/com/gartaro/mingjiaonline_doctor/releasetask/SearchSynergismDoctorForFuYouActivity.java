/*
 * Lets the user search doctors by keyword, keeping only those whose hospital is in the
 * "hospitalList" intent extra, and pick them for a task the adapter handles as type "35". While
 * the input is empty, a search history read from RecordsDbHelper is shown; typing hides it. The
 * IME search key or a tapped history entry runs getDoctor, which posts a JSON query and fills
 * mDataList through SynergismDoctorListAdapter. Choices are kept in the static
 * ConsultActivity.selctedDoctors list, shared with that activity, and the adapter reports adds and
 * removals through onAddSuccess and onReduceSuccess. The next button returns RESULT_OK when any
 * listed doctor is selected.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorPageData;
import com.gartaro.mingjiaonline_doctor.db.bean.Record;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.RecordsDbHelper;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.SearchHistoryAdapterFuYou;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SynergismDoctorListAdapter;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 多转单
 * 医生会诊搜索
 */
public class SearchSynergismDoctorForFuYouActivity extends UI implements TextWatcher, View.OnClickListener, SynergismDoctorListAdapter.OnAddSuccessListener {

    private Context mContext;
    private View listHead, listfoot;
    private EditText mEtInput;
    private ImageView mIvClear;
    private TextView mTvCancel;
    private ListView mLvDoctor;
    private Toast mToast;
    InputMethodManager mImm;
    /**
     * Results on screen; the same list instance is given to mAdapter, and getDoctor appends to it,
     * so every new search must clear it first.
     */
    private List<DoctorInfo> mDataList;
    private int index = 1; //页码
    /**
     * Trimmed input of the last search, captured in searchDoctorViaPackageId and handed to the
     * adapter once results arrive; it is still null when the adapter is first built.
     */
    private String keyword;
    private String singleDoctor;
    private SynergismDoctorListAdapter mAdapter;
    private RecyclerView mSearchHistorylistview;
    /**
     * Latest history rows read from RecordsDbHelper; re-read after each deletion and whenever the
     * input is emptied, so it mirrors the database rather than being edited in place.
     */
    private ArrayList<Record> records;
    private SearchHistoryAdapterFuYou searchHistoryAdapter;
    private ConfirmCancelAlertDialog mConfirmDialog;

    private ArrayList<String> hospitalList; //多转单选择的医院
    private AccountInfo user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before views are looked up, and setListener
        // registers callbacks that use mDataList and mAdapter, which processLogic creates
        // afterwards; those callbacks only run on later user input.
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected void loadViewLayout() {
        setContentView(R.layout.activity_synergism_search_doctor1);

        setDarkStatusIcon(true); //需要白底黑字状态栏
        setDarkStatusIcon(true); //白底黑字

        //搜索的是某几家医院的医生
        hospitalList = getIntent().getStringArrayListExtra("hospitalList");

    }

    /**
     * 设置亮色或者暗色状态栏
     *
     * @param darkStatusBarText 暗色文字
     */
    public void setDarkStatusIcon(boolean darkStatusBarText) {
        // The light status bar flag exists from API 23 on; on older releases this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0
            View decor = getWindow().getDecorView();
            if (decor != null) {
                // Read-modify-write, so only the light-status-bar bit changes and other flags stay
                // as they were; e.g. vis 0x400 with darkStatusBarText true becomes 0x2400, and
                // false turns 0x2400 back into 0x400.
                int vis = decor.getSystemUiVisibility();
                if (darkStatusBarText) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //设置状态栏深色图标
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //设置状态栏浅色图标
                }
                decor.setSystemUiVisibility(vis);
            }
        }
    }

    protected void findViewById() {
        // mContext must be set here because the account lookup below and later database calls use
        // it.
        mContext = this;
        mEtInput = (EditText) this.findViewById(R.id.et_search_input);
        mIvClear = (ImageView) this.findViewById(R.id.iv_clear);
        mTvCancel = (TextView) this.findViewById(R.id.tv_cancel);
        mLvDoctor = (ListView) this.findViewById(R.id.lv_doctor_list);
        mSearchHistorylistview = (RecyclerView) findViewById(R.id.listview_search);
        mSearchHistorylistview.setLayoutManager(new LinearLayoutManager(this));

        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        String account = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(account, mContext);

        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    protected void setListener() {
        mEtInput.addTextChangedListener(this);
        mEtInput.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        mEtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning true consumes it, while
                // other actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchDoctorActivity", "onEditorAction");
                    if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                        showToast(getString(R.string.intput_phone_or_name));
                    } else {
                        // Old results are cleared and the page reset to 1 before the request,
                        // because getDoctor appends to mDataList rather than replacing it.
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        index = 1;
                        showWeiXinLoading();
                        if (mImm.isActive()) {
                            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        searchDoctorViaPackageId();
                        // History stores the raw, untrimmed text, whereas the query itself uses
                        // the trimmed text.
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
                // Row taps here only log the position.
                Log.d("SearchDoctorActivity", "position=" + position);

            }


        });

    }

    protected void processLogic() {
        mDataList = new ArrayList<DoctorInfo>();
        // The adapter receives the same list instance as mDataList plus the still-null keyword;
        // the keyword is set after each response.
        mAdapter = new SynergismDoctorListAdapter(this, mDataList, keyword, "", "", "", this);
        mAdapter.setTaskType("35"); //特殊：多转单
        mLvDoctor.setAdapter(mAdapter);

        // Confirm dialog for wiping all history; its callback deletes every record, re-reads the
        // table and rebuilds the header and footer the same way as the other refresh paths.
        mConfirmDialog = new ConfirmCancelAlertDialog(this) {
            @Override
            public void clickCallBack() {
                dismiss();
                RecordsDbHelper.getInstance().deleteRecordlists(mContext);
                records = RecordsDbHelper.getInstance().getRecords(mContext);
                if (records != null && records.size() > 0) {
                    searchHistoryAdapter.removeAllFooterView();
                    searchHistoryAdapter.removeAllHeaderView();
                    searchHistoryAdapter.addHeaderView(listHead);
                    searchHistoryAdapter.addFooterView(listfoot);
                } else {
                    searchHistoryAdapter.removeAllFooterView();
                    searchHistoryAdapter.removeAllHeaderView();
                }
                searchHistoryAdapter.setNewData(records);
                Log.d("DBG", "数据库查到记录数：" + records.size());
            }
        };
        // Header and footer are inflated once and re-added on each refresh; every refresh removes
        // them first so they are not attached twice.
        listHead = LayoutInflater.from(mContext).inflate(R.layout.listview_head_search_history, null);
        listfoot = LayoutInflater.from(mContext).inflate(R.layout.listview_foot_search_history, null);
        records = RecordsDbHelper.getInstance().getRecords(mContext);
        searchHistoryAdapter = new SearchHistoryAdapterFuYou();
        if (records != null && records.size() > 0) {
            searchHistoryAdapter.addHeaderView(listHead);
            searchHistoryAdapter.addFooterView(listfoot);
        }

        searchHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the delete icon removes that one record by id, then the list is rebuilt
                // from the database; once the last record is gone the header and footer are
                // dropped too.
                if (view.getId() == R.id.iv_delete_icon) {
                    RecordsDbHelper.getInstance().deleteRecord(searchHistoryAdapter.getData().get(position).getId(), SearchSynergismDoctorForFuYouActivity.this);
                    records = RecordsDbHelper.getInstance().getRecords(mContext);
                    if (records != null && records.size() > 0) {
                        searchHistoryAdapter.removeAllFooterView();
                        searchHistoryAdapter.removeAllHeaderView();
                        searchHistoryAdapter.addHeaderView(listHead);
                        searchHistoryAdapter.addFooterView(listfoot);
                    } else {
                        searchHistoryAdapter.removeAllFooterView();
                        searchHistoryAdapter.removeAllHeaderView();
                    }
                    searchHistoryAdapter.setNewData(records);
                    Log.d("DBG", "数据库查到记录数：" + records.size());
                }
            }
        });
        mSearchHistorylistview.setAdapter(searchHistoryAdapter);

        // Records are read again after the adapter is attached; this block keeps the rule that the
        // header and footer appear only when at least one record exists.
        records = RecordsDbHelper.getInstance().getRecords(mContext);
        if (records != null && records.size() > 0) {
            searchHistoryAdapter.removeAllFooterView();
            searchHistoryAdapter.removeAllHeaderView();
            searchHistoryAdapter.addHeaderView(listHead);
            searchHistoryAdapter.addFooterView(listfoot);
        } else {
            searchHistoryAdapter.removeAllFooterView();
            searchHistoryAdapter.removeAllHeaderView();
        }
        searchHistoryAdapter.setNewData(records);
        Log.d("DBG", "数据库查到记录数：" + records.size());
        // The footer acts as the clear-all control: tapping it asks for confirmation before
        // anything is deleted.
        listfoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.show();
                mConfirmDialog.setInfoText(R.string.sure_delet_history);
            }
        });
        searchHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("SearchDoctorActivity", "position=" + position);
                // Footer taps that reach this listener lead to the same confirmation; anything
                // else is treated as a history entry.
                if (adapter.getFooterLayout() != null && view == adapter.getFooterLayout()) {
                    mConfirmDialog.show();
                    mConfirmDialog.setInfoText(R.string.sure_delet_history);
                    return;
                } else {
                    if (mImm.isActive()) {
                        mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    Record record = searchHistoryAdapter.getData().get(position);
                    // Setting the text fires afterTextChanged, which, if the clear icon was
                    // hidden, shows it and hides the history list before the search runs.
                    mEtInput.setText(record.getName());

                    // The cursor is moved to the end so further typing extends the chosen term.
                    mEtInput.setSelection(mEtInput.getText().length());

                    // Results are cleared because getDoctor appends; index is not reset on this
                    // path.
                    mDataList.clear();
                    searchDoctorViaPackageId();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search_input: {
                break;
            }
            case R.id.iv_clear: {
                mEtInput.setText("");
                break;
            }
            case R.id.tv_cancel: {
                finish();

                break;
            }
            case R.id.tv_next: {
                // Counts selections only among doctors in the current result list, not the shared
                // selection. Example: two doctors picked in an earlier search, and a new search
                // shows neither, gives selectNum 0 and the toast.
                int selectNum = 0;
                for (DoctorInfo ds : mDataList) {
                    if (ds.getIsSelected() == 1) {
                        selectNum++;
                    }
                }
                if (selectNum > 0) {
                    // Only a result code is returned; the chosen doctors travel back through
                    // ConsultActivity.selctedDoctors.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    CommonUtils.showToast(SearchSynergismDoctorForFuYouActivity.this, getString(R.string.please_add_doctor));
                }
                break;
            }
            case R.id.back_img:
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

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon's visibility doubles as a state flag, so the history panel is toggled
        // only when the text crosses between empty and non-empty, not on every keystroke.
        if (s.length() > 0) {
            if (mIvClear.getVisibility() != View.VISIBLE) {
                mIvClear.setVisibility(View.VISIBLE);
                mSearchHistorylistview.setVisibility(View.GONE);
            }
        } else {
            if (mIvClear.getVisibility() != View.GONE) {
                mIvClear.setVisibility(View.GONE);
                mSearchHistorylistview.setVisibility(View.VISIBLE);
                // When the field is emptied, history is reloaded from the database so newly added
                // or deleted records show, and the empty-results notice is hidden.
                records = RecordsDbHelper.getInstance().getRecords(mContext);
                if (records != null && records.size() > 0) {
                    searchHistoryAdapter.removeAllFooterView();
                    searchHistoryAdapter.removeAllHeaderView();
                    searchHistoryAdapter.addHeaderView(listHead);
                    searchHistoryAdapter.addFooterView(listfoot);
                } else {
                    searchHistoryAdapter.removeAllFooterView();
                    searchHistoryAdapter.removeAllHeaderView();
                }
                searchHistoryAdapter.setNewData(records);
                Log.d("DBG", "数据库查到记录数：" + records.size());
                findViewById(R.id.tvEmptyView).setVisibility(View.GONE);
            }
            // Whenever the text is empty, results are wiped and paging reset, even if the icon was
            // already hidden.
            index = 1;
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showToast(String text) {
        // Cancelling the previous toast makes a new message replace it at once instead of waiting
        // behind it.
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }


    private void searchDoctorViaPackageId() {
        // The keyword is captured here for the adapter; getDoctor reads the field again on its own
        // for the query.
        keyword = mEtInput.getText().toString().trim();

        getDoctor();

    }

    /**
     * 获取医生列表
     */
    private void getDoctor() {
        // Shows the loading indicator; onNext, onCompleted and onError each dismiss it, so a
        // successful call dismisses it twice.
        showWeiXinLoading();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("authType", 1); //权限0所有医生1专业组医生2挂牌医生
        hashMap.put("needSelf", 0); //会诊：不需要本人发起人信息
        hashMap.put("pageIndex", index);
        // One page of up to 200 doctors is requested; no path here increments index, so each
        // search loads the first page.
        hashMap.put("pageSize", 200);
        hashMap.put("keyword", this.mEtInput.getText().toString().trim());

        // The map is serialized into a JSON object and sent as an application/json body, shaped
        // like {"authType":1,"needSelf":0,"pageIndex":1,"pageSize":200,"keyword":"li"}.
        JSONObject jsonObject = new JSONObject(hashMap);//json
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());//body

        RetrofitManagerForFuYou.getInstance().getService().getTaskSearchDoctor(requestBody)
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Subscriber<ResponseBase<DoctorPageData>>() {
                    @Override
                    public void onCompleted() {
                        DissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DissWeiXinLoading();
                        CommonUtils.showToast(SearchSynergismDoctorForFuYouActivity.this.mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBase<DoctorPageData> value) {
                        DissWeiXinLoading();

                        // Code 0 means success; any other code shows the server's message and the
                        // empty notice.
                        if (value.getCode() == 0) { //调用成功
                            if (value.getData() != null) {
                                ArrayList<DoctorInfo> doctorInfos = new ArrayList<>();
                                List<DoctorPageData.DoctorInfo> userList = value.getData().getList();
                                if (userList != null && userList.size() > 0) {
                                    // The outer loop runs over the chosen hospitals and the inner
                                    // one over the returned doctors, so results are grouped in the
                                    // order the hospitals were chosen, keep server order within
                                    // each group, and drop doctors from other hospitals. Example:
                                    // hospitalList ["7","3"] with doctors at hospitals 3, 7, 3
                                    // gives the hospital-7 doctor first, then both hospital-3
                                    // doctors.
                                    for (String hospitalId : hospitalList) { //重点：按所选择的医院顺序排序
                                        for (int i = 0; i < userList.size(); i++) {
                                            // A DoctorInfo is built for every doctor and hospital
                                            // pair and kept only when the ids match below; ids are
                                            // compared as strings, so numeric ids from the
                                            // response go through String.valueOf.
                                            DoctorInfo doctorInfo = new DoctorInfo();
                                            DoctorPageData.DoctorInfo userInfo = userList.get(i);
                                            doctorInfo.setDoctorid(userInfo.getDoctorId());
                                            doctorInfo.setSpecialty(userInfo.getSpecialty());
                                            //医院地区：医院科室
                                            doctorInfo.setAreaId(String.valueOf(userInfo.getAreaId()));
                                            doctorInfo.setHospitalId(String.valueOf(userInfo.getHospitalId()));
                                            doctorInfo.setDepartmentId(String.valueOf(userInfo.getDepartmentId()));

                                            doctorInfo.setDesc(userInfo.getIntroduce());
                                            doctorInfo.setTrueName(userInfo.getName());
                                            doctorInfo.setAvatarUrl(userInfo.getHeadImg());
                                            doctorInfo.setAccid(userInfo.getAccId());
                                            doctorInfo.setOfficer(userInfo.getOfficer());

                                            doctorInfo.setHospitalName(userInfo.getHospitalName());
                                            doctorInfo.setDepartmentName(userInfo.getDepartmentName());

                                            if (TextUtils.equals(hospitalId, String.valueOf(userInfo.getHospitalId()))) {
                                                doctorInfos.add(doctorInfo);
                                            }
                                        }
                                    }
                                }
                                // Appended, not replaced: callers clear mDataList before each
                                // search.
                                mDataList.addAll(doctorInfos);
                                mAdapter.setKeyword(keyword);
                                //判断之前是不是选择过
                                if (ConsultActivity.selctedDoctors.size() > 0) {
                                    for (DoctorInfo s : ConsultActivity.selctedDoctors) {
                                        for (DoctorInfo doctorInfo : mDataList) {
                                            if (s.getAccid().equals(doctorInfo.getAccid())) {
                                                doctorInfo.setIsSelected(1);
                                            }
                                        }
                                    }
                                }
                                mAdapter.refreshData(mDataList);
                                // The empty notice follows the final list size, which can be 0
                                // even when the server returned doctors, if none belong to the
                                // chosen hospitals.
                                if (mDataList.size() == 0) {
                                    findViewById(R.id.tvEmptyView).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.tvEmptyView).setVisibility(View.GONE);
                                }
                            } else {
                                // A success with no data payload is shown as "no data" together
                                // with the empty notice.
                                CommonUtils.showToast(SearchSynergismDoctorForFuYouActivity.this.mContext, "暂无数据");
                                findViewById(R.id.tvEmptyView).setVisibility(View.VISIBLE);
                            }
                        } else {
                            CommonUtils.showToast(SearchSynergismDoctorForFuYouActivity.this.mContext, value.getMsg());
                            findViewById(R.id.tvEmptyView).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale from LocalManageUtil is applied to the base context first, then ViewPump
        // wraps it so view inflation goes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }

    @Override
    public void onAddSuccess(DoctorInfo info, int position) {
        // The row at the adapter's position is marked and the doctor appended to the shared
        // selection; no duplicate check is made here.
        mDataList.get(position).setIsSelected(1);
        ConsultActivity.selctedDoctors.add(info);
        mAdapter.refreshData(mDataList);
    }

    @Override
    public void onReduceSuccess(DoctorInfo info, int position) {
        if (ConsultActivity.selctedDoctors != null && ConsultActivity.selctedDoctors.size() > 0) {
            // The iterator's remove lets entries be deleted while walking the list; every entry
            // with the same accid is removed, not only the first.
            Iterator<DoctorInfo> iterator = ConsultActivity.selctedDoctors.iterator();
            while (iterator.hasNext()) {
                DoctorInfo s1 = iterator.next();
                if (info.getAccid().equals(s1.getAccid())) {
                    iterator.remove();
                }
            }
        }
        // The row is unmarked even when the shared selection was null or empty.
        mDataList.get(position).setIsSelected(0);
        mAdapter.refreshData(mDataList);
    }
}
