/*
 * Shows the check records of one task, fetched from the server, as rows grouped under subtype
 * headers in a RecyclerView, and lets the user narrow them by subtype, by a date range or by a
 * remark keyword. loadDataFromNet stores the server result in bean, and loadDataToView then sets
 * the title, the subtype popup entries and the action buttons from bean's data and grant flags.
 * refreshAdapter and refreshAdapter2 rebuild the shared dataList from bean and the filter state
 * held in currentSelect, currentStartDate and currentEndDate. Deletes and doctor notifications run
 * on pool threads and report back through handler. Screens started for a result come back through
 * onActivityResult, which either reloads or patches bean locally.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckFilterBean;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckFilterSection;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckGroup;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckSubtype;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InspectionData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.CheckSectionAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ReportPopupWindow;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorActivity;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance is the listener for its own clicks, for the popup's item and touch callbacks and
 * for pull-to-refresh, so each of these callbacks ends up in this class.
 */
public class NewViewSummaryInspectionActivity2 extends BaseActivity implements View.OnClickListener,
        ReportPopupWindow.OnItemClickListener, ReportPopupWindow.OnToucherListener, SwipeRefreshLayout.OnRefreshListener {
    private View bt_back;
    private TextView tv_title;
    private TextView week;
    private TextView month;
    private TextView threeMonth;
    private TextView halfYear;
    private TextView textRange;
    private View llHaveData, llNoData;
    private View oprationContainer;
    private TextView tvPrimary;
    private TextView tvSecondly;
    private TextView tvRight;
    private LinearLayout changeDoctor;
    private TextView tvChangeDoctor;
    private ImageView top_img;
    private LinearLayout top_linear;
    private RelativeLayout rl_title;
    private RecyclerView svHaveData;
    /**
     * These values come from the launching Intent and may be null. A taskStatus of "6" hides the
     * editing controls at the end of loadDataToView.
     */
    private String taskId, taskType, taskStatus;
    private String hospitalid;
    private String hospitalidName;
    private APIService service;
    /**
     * Holds the latest server result and stays null until the first successful fetch. The refresh
     * methods return early while it is null, but editable, changeDoctor and the notify and result
     * paths read it directly.
     */
    private InspectionData bean;
    private ReportPopupWindow mPop;
    /**
     * Only picks the arrow icon on the title. A title tap flips it, and a popup item click or
     * touch clears it. The popup itself is shown on every tap whatever this value is.
     */
    private boolean isShow = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This same list instance is handed to the adapter, so every refresh clears and refills it in
     * place and then notifies the adapter instead of replacing it.
     */
    private List<CheckFilterSection> dataList = new ArrayList();
    private CheckSectionAdapter adapter;
    /**
     * Sentinel subtype id meaning "no subtype filter". It is the default of currentSelect and also
     * the subtype of the "all" entry that loadDataToView puts at index 0 of the popup list.
     */
    private String alltype = "999";
    List<String> subnameList, subtypeList;
    /**
     * One map per popup row with the keys subname, subtype and isSelected. ReportPopupWindow is
     * built with this same list object, so rebuilding it in place changes what the popup shows.
     */
    private List<Map<String, Object>> popWindowList;
    private final int IMPROVE_INSPECTION = 4;
    /**
     * Request codes for startActivityForResult. They must stay distinct because onActivityResult
     * uses them to tell which screen returned.
     */
    private final int TESTTOCHOSEDOCTOR = 0x0101;
    /**
     * Set by the long-press handler and read later by CancleBack, once the confirm dialog is
     * accepted.
     */
    private String deleteDataid;
    //用于删除检验的提示框
    private ConfirmCancelAlertDialog mConfirmDialog;
    /**
     * Becomes true after the responsible doctor changes. onBackPressed then returns RESULT_OK with
     * a "refresh" extra so the calling screen knows to update.
     */
    private boolean refresh;
    /**
     * Both this and mLanguage come from LocalManageUtil. The value 1 selects the plain subname,
     * and any other value prefers the English subname when it is non-empty.
     */
    private int language;
    private int mLanguage;
    private final int TO_CHECK_NEW_ACTIVITY = 0x10;
    /**
     * The subtype id the list is filtered to. The value alltype means every subtype is shown, and
     * loadDataToView falls back to it when the stored id no longer appears in the server's subtype
     * list.
     */
    private String currentSelect = "999";

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        mLanguage = LocalManageUtil.getRealdisplayLanguageStr(this);
        setContentView(R.layout.activit_view_summary_inspection_new2);
        taskId = getIntent().getStringExtra("taskId");
        taskType = getIntent().getStringExtra("taskType");
        taskStatus = getIntent().getStringExtra("taskStatus");
        hospitalid = getIntent().getStringExtra("hospitalid");
        hospitalidName = getIntent().getStringExtra("hospitalidName");
    }

    @Override
    protected void findViewById() {
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvShaiXuan = (TextView) findViewById(R.id.tv_shaixuan);
        tv_title = (TextView) findViewById(R.id.tv_title);
        week = (TextView) findViewById(R.id.tv_pick1);
        month = (TextView) findViewById(R.id.tv_pick2);
        threeMonth = (TextView) findViewById(R.id.tv_pick3);
        halfYear = (TextView) findViewById(R.id.tv_pick4);
        textRange = (TextView) findViewById(R.id.tv_choosed_date_range);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.title_blue));
        swipeRefreshLayout.setOnRefreshListener(this);
        llNoData = findViewById(R.id.ll_nodata);
        llHaveData = findViewById(R.id.ll_have_data);
        oprationContainer = findViewById(R.id.ll_operation_container);
        tvPrimary = (TextView) findViewById(R.id.tv_primary);
        tvSecondly = (TextView) findViewById(R.id.tv_secondary);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.INVISIBLE);
        changeDoctor = (LinearLayout) findViewById(R.id.ll_change_doctor_container);
        tvChangeDoctor = (TextView) findViewById(R.id.tv_change_doctor);
        bt_back = findViewById(R.id.bt_back);
        top_img = (ImageView) findViewById(R.id.top_img);
        top_img.setImageResource(R.drawable.down_arrow_icon);
        rl_title = (RelativeLayout) findViewById(R.id.rl_top);
        top_linear = (LinearLayout) findViewById(R.id.top_linear);
        top_linear.setClickable(false);
        svHaveData = (RecyclerView) findViewById(R.id.report_list);
        popWindowList = new ArrayList<>();
        //此处是把数据所有的数据显示出来，之后在点击每一个tab标签的时候将数据进行筛选
        adapter = new CheckSectionAdapter(R.layout.check_filter_section_item, R.layout.check_label, dataList);
        svHaveData.setLayoutManager(new LinearLayoutManager(this));
        svHaveData.setAdapter(adapter);
        // A long press asks to delete a record only when bean grants editing. Header rows carry no
        // record, so they are ignored. The record's data id is kept for the dialog, because
        // deletion happens later, on confirm.
        svHaveData.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int i) {
                if (editable()) {
                    CheckFilterSection checkFilterSection = (CheckFilterSection) adapter.getItem(i);
                    if (!checkFilterSection.isHeader) {
                        deleteDataid = checkFilterSection.t.getDataid();
                        showDialog();
                    }
                }
            }
        });
        // Both helpers attach listeners to mEtContent and mTvShaiXuan, so they must run after
        // those two views are looked up above.
        initEt();
        initShaixuan();
    }

    private EditText mEtContent;
    private TextView mTvShaiXuan;

    /**
     * Tapping the filter label hides the keyboard and seeds the picker's start choice from the
     * applied range, or from today. It also clears the end choice, opens the picker on the start
     * tab and shows it. pvCustomLunar and the tab views are only created in initTimePicker, which
     * processLogic runs.
     */
    private void initShaixuan() {
        mTvShaiXuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideInputMethod(mContext, mEtContent);
                updateDateUserChooseToCurrentDate();
                switchTab(true);
                pvCustomLunar.show();
            }
        });
    }

    /**
     * Only the keyboard's search action filters. Returning false leaves the event unconsumed, so
     * the system's default handling of the action still applies.
     */
    private void initEt() {
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is applied only through refreshAdapter2. The subtype and date
                    // paths rebuild the list through refreshAdapter, which does not look at the
                    // keyword.
                    keyword = mEtContent.getText().toString();
                    update2(keyword);
                }
                return false;
            }
        });
    }

    private String keyword;

    private void update2(String keyword) {
        refreshAdapter2(keyword);
    }

    /**
     * True when the loaded bean grants editing rights. It needs bean to be loaded.
     */
    private boolean editable() {
        return bean.hasGrant();
    }

    @Override
    protected void setListener() {
        top_linear.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvPrimary.setOnClickListener(this);
        tvSecondly.setOnClickListener(this);
        tvChangeDoctor.setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        threeMonth.setOnClickListener(this);
        halfYear.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        language = LocalManageUtil.getRealdisplayLanguageStr(this);
        initTimePicker();
        resetDate();
        service = RetrofitManager.getInstance().getService();
        loadDataFromNet();
    }

    /**
     * Shows the refresh spinner, runs the request on the io scheduler and delivers the result on
     * the main thread. onNext replaces bean and rebuilds the views. Because currentSelect and the
     * date range are kept, the reload reapplies the active filters. onError only stops the spinner
     * and shows the message if it has one.
     */
    private void loadDataFromNet() {
        swipeRefreshLayout.setRefreshing(true);
        service.getCheckData(MyApplication.getInstance().accountID, taskId)
                .map(new HttpResultFunc<InspectionData>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InspectionData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                        String errMsg = e.getMessage();
                        if (!TextUtils.isEmpty(errMsg)) {
                            Toast.makeText(NewViewSummaryInspectionActivity2.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(InspectionData inspectionData) {
                        swipeRefreshLayout.setRefreshing(false);
                        bean = inspectionData;
                        loadDataToView();
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.top_linear:
                // popWindowList is filled, and mPop created, only in loadDataToView's data branch.
                // This check stops a tap before the data loads from reaching a null mPop.
                if (popWindowList != null && popWindowList.size() > 0) {
                    if (isShow) {
                        isShow = false;
                        top_img.setImageResource(R.drawable.down_arrow_icon);
                    } else {
                        isShow = true;
                        top_img.setImageResource(R.drawable.up_arrow_icon);
                    }
                    mPop.showAtLocation(rl_title, Gravity.TOP, 0, 0);
                }
                break;
            case R.id.tv_primary:
                // The labels loadDataToView assigns double as mode flags. The same text can mean
                // "edit" on one button and something else on the other, so label changes there
                // must match these comparisons.
                if (tvPrimary.getText().equals(getString(R.string.edit_doc))) {
                    editData();
                } else if (tvPrimary.getText().equals(getString(R.string.notification))) {
                    // The loading indicator and the disabled tvPrimary stay until handler receives
                    // case 20, 21 or 65536, which dismiss the indicator and make the button
                    // clickable again.
                    showWeiXinLoading();
                    notifyDoctorSupplementData();
                }

                break;
            case R.id.tv_secondary:
                if (tvSecondly.getText().equals(getString(R.string.change_doctor))) {
                    changeDoctor();
                } else if (tvSecondly.getText().equals(getString(R.string.edit_by_self))) {
                    editData();
                }
                break;
            case R.id.tv_right:
                editData();
                break;
            case R.id.tv_change_doctor:
                changeDoctor();
                break;
            case R.id.tv_pick1:
                fastChooseDate(R.id.tv_pick1);
                break;
            case R.id.tv_pick2:
                fastChooseDate(R.id.tv_pick2);
                break;
            case R.id.tv_pick3:
                fastChooseDate(R.id.tv_pick3);
                break;
            case R.id.tv_pick4:
                fastChooseDate(R.id.tv_pick4);
                break;
        }
    }

    /**
     * Does nothing when no range is applied. If a quick tab is highlighted, calling fastChooseDate
     * with its own id takes the "same tab" branch, which clears the range and removes the
     * highlight. Otherwise the range is just cleared.
     */
    private void clearDate() {
        if (currentStartDate == null || currentEndDate == null) {
            return;
        }
        if (fastChooseDateSelected != null) {
            fastChooseDate(fastChooseDateSelected.getId());
        } else {
            resetDate();
        }
        update();
    }

    @Override
    public void onBackPressed() {
        if (refresh) {
            getIntent().putExtra("refresh", refresh);
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * 更改医生
     */
    private void changeDoctor() {
        // Opens the doctor chooser for this task and hospital, passing the current responsible
        // doctor as previousId. taskType goes through Integer.valueOf only when non-empty, so a
        // non-numeric value would throw. The choice comes back under TESTTOCHOSEDOCTOR.
        Intent i = new Intent();
        i.setClass(NewViewSummaryInspectionActivity2.this, ChoseDoctorActivity.class);
        i.putExtra("taskid", taskId);
        i.putExtra("searchHospitalid", hospitalid);
        i.putExtra("hospitalidName", hospitalidName);
        if (!TextUtils.isEmpty(taskType))
            i.putExtra("taskType", Integer.valueOf(taskType));
        i.putExtra("comefrom", "test");
        i.putExtra("intentid", 4);
        i.putExtra("previousId", bean.getZrysid());
        List<String> list = new ArrayList<>();
        list.add(MyApplication.getInstance().accountID);
        startActivityForResult(i, TESTTOCHOSEDOCTOR);
    }

    /**
     * 通知可改资料医生，去完善用户上传资料去了
     */
    private void notifyDoctorSupplementData() {
        // Clicks are blocked before the request is queued so that only one notification is sent at
        // a time. NetTool runs on a pool thread and posts its outcome to handler.
        tvPrimary.setClickable(false);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().NotifyDoctorImproveDoc(taskId, bean.getZrysid(), handler, "inspection");
            }
        });
    }

    private void editData() {
        // Opens the edit screen for this task's check data. Returning with RESULT_OK under
        // TO_CHECK_NEW_ACTIVITY triggers a full reload.
        Intent i = new Intent();
        i.putExtra("taskid", taskId);
        i.putExtra("type", "check");
        i.setClass(this, CheckNewActivity22.class);
        i.putExtra("isSummaryEdit", false);
        startActivityForResult(i, TO_CHECK_NEW_ACTIVITY);
    }


    @Override
    public void setOnItemClick(View view, int position, String currentSelect) {
        isShow = false;
        this.currentSelect = currentSelect;
        view.findViewById(R.id.item_type).setBackgroundResource(R.drawable.selected_icon);
        top_img.setImageResource(R.drawable.down_arrow_icon);
        tv_title.setText(getString(R.string.check_report) + "—" + popWindowList.get(position).get("subname"));
        //加载对应的tab数据
        pitchData();
    }

    /**
     * 筛选操作记录数据
     */
    private void pitchData() {
        refreshAdapter();
    }

    @Override
    public void setOnTouch() {
        isShow = false;
        top_img.setImageResource(R.drawable.down_arrow_icon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_CHECK_NEW_ACTIVITY:
                    loadDataFromNet();//更新界面
                    break;
                case TESTTOCHOSEDOCTOR:
                    DoctorInfo addDoctor = data.getParcelableExtra("addDoctor");
                    if (null != addDoctor
                            && !TextUtils.isEmpty(addDoctor.getDoctorid())
                            && !TextUtils.isEmpty(addDoctor.getTrueName())
                            && !addDoctor.getDoctorid().equals(bean.getZrysid())) {
                        refresh = true;
                        bean.setZrysid(addDoctor.getDoctorid());
                        bean.setZrysname(addDoctor.getTrueName());
                        bean.setEditable(false);
                        loadDataToView();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        loadDataFromNet();
    }

    /**
     * The applied date range, always set or cleared as a pair and truncated to local midnight.
     * When both are null, no date filter applies.
     */
    private Date currentStartDate;
    private Date currentEndDate;

    /**
     * Deletes the record whose id was kept at long-press time, on a pool thread. handler then gets
     * delete_ok, which reloads, or delete_fail, which shows the error.
     */
    private void CancleBack() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().deleteTaskData(taskId, MyApplication.getInstance().accountID, deleteDataid, "check", handler);
            }
        });
    }

    /**
     * Message codes that handler switches on. Its cases 6 and 7 are written as literals that equal
     * get_data_fail and get_data_null.
     */
    public static final int get_data_success = 5;//获取赋值成功
    public static final int get_data_fail = 6;//获取服务端异常
    public static final int get_data_null = 7;//结果返回空
    public static final int delete_ok = 77, delete_fail = 78;
    public static final int TIME_OUT = 99;

    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread. So NetTool callbacks posted from pool threads are handled where views can be
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Pool-thread work can finish after the activity is gone, so late messages are dropped
            // instead of touching dead views.
            if (NewViewSummaryInspectionActivity2.this.isDestroyed()) {
                return;
            }
            // Any real result cancels a pending TIME_OUT message. TIME_OUT itself is left alone so
            // it does not remove itself.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                // Shows the parsing-exception toast and makes tvPrimary clickable again, ending
                // the wait started by the notify button.
                case 65536:
                    if (!NewViewSummaryInspectionActivity2.this.isDestroyed()) {
                        dissWeiXinLoading();
                    }
                    CommonUtils.showToast(NewViewSummaryInspectionActivity2.this, getString(R.string.data_parsing_exception));
                    tvPrimary.setClickable(true);
                    break;
                case 6:
                    // msg.obj is cast to String, so senders of this code must put the text there.
                    Toast.makeText(NewViewSummaryInspectionActivity2.this
                            , (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(NewViewSummaryInspectionActivity2.this
                            , R.string.no_check_data, Toast.LENGTH_SHORT).show();
                    break;
                case delete_ok:
                    // A fresh fetch is how the deleted record leaves the list. There is no local
                    // removal.
                    loadDataFromNet();
                    break;
                case delete_fail:
                    String errMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errMsg)) {
                        CommonUtils.showToast(NewViewSummaryInspectionActivity2.this, errMsg);
                    }
                    break;
                // Success of the doctor notification. It closes the loading indicator and makes
                // the button clickable again.
                case 20:
                    if (!NewViewSummaryInspectionActivity2.this.isDestroyed()) {
                        dissWeiXinLoading();
                    }
                    tvPrimary.setClickable(true);
                    CommonUtils.showToast(NewViewSummaryInspectionActivity2.this, getString(R.string.notification_success));
                    break;
                case 21:
                    // Failure of the notification. The server's message is expected as a String in
                    // msg.obj.
                    if (!NewViewSummaryInspectionActivity2.this.isDestroyed()) {
                        dissWeiXinLoading();
                    }
                    CommonUtils.showToast(NewViewSummaryInspectionActivity2.this, (String) msg.obj);
                    tvPrimary.setClickable(true);
                    break;
            }
        }
    };

    private void showDialog() {
        // The dialog is built once and reused. Its callback reads deleteDataid when the user
        // confirms, so it always deletes the most recently long-pressed record. The texts are set
        // after show().
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog(this) {
                @Override
                public void clickCallBack() {
                    CancleBack();
                }
            };
        }
        mConfirmDialog.show();
        mConfirmDialog.setSureText(getString(R.string.queding_ok));
        mConfirmDialog.setCancelText(getString(com.aries.ui.widget.R.string.cancel));
        mConfirmDialog.setInfoText(R.string.wheather_delete_doc_or_not);
    }

    /**
     * Tells CommonUtils-free returnData calls apart: true means the finish button asked for
     * validation and applying, false means a tab switch only stores the wheel date. switchTab and
     * failed validations reset it to false.
     */
    private boolean isConfirm;
    private TimePickerView pvCustomLunar;

    private TextView tvStartDateLable;
    private TextView tvEndDateLable;

    private View endDateIndicator;
    private View startDateIndicator;

    /**
     * The quick-range tab currently highlighted, or null. updateFastState is the only place it
     * changes.
     */
    private TextView fastChooseDateSelected;

    /**
     * The start and end dates chosen in the picker. They are kept apart from the applied range
     * until finish passes validation.
     */
    private Date startDateUserChoose;
    private Date endDateUserChoose;

    private void initTimePicker() {
        // The picker covers 1900-01-23 to December 31 of the current year. Calendar months are
        // 0-based, so 00 is January and 11 is December.
        LocalManageUtil.getRealdisplayLanguageStr(this);
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 00, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        pvCustomLunar = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Button tvSubmit = (Button) v;
                        // On finish, the wheel's date is first stored into whichever tab is
                        // active, so the value shown but not yet switched away from still counts.
                        if (isConfirm) {
                            if (startDateIndicator.getVisibility() == View.VISIBLE) {//在选开始日期
                                updateStartDateUserChoose(date);
                            } else {
                                updateEndDateUserChoose(date);
                            }
                            // For example, if the user sets only a start date and taps finish, the
                            // end choice is still null. A toast asks for an end date and the
                            // picker stays open.
                            if (endDateUserChoose == null) {//弹出提示
                                isConfirm = false;
                                CommonUtils.showToast(NewViewSummaryInspectionActivity2.this, getString(R.string.choose_end_date));
                                return;
                            }
                            //结束时间不能小于开始时间
                            if (endDateUserChoose.compareTo(startDateUserChoose) < 0) {
                                isConfirm = false;
                                CommonUtils.showToast(NewViewSummaryInspectionActivity2.this, getString(R.string.end_date_can_less_than_start_date));
                                return;
                            }
                            // A custom range removes any quick-tab highlight. The extra argument
                            // makes fastChooseDate skip its resetDate, since the new range is
                            // applied right after.
                            if (fastChooseDateSelected != null) {
                                fastChooseDate(fastChooseDateSelected.getId(), true);
                            }
                            pvCustomLunar.dismiss();
                            updateCurrentStartDate(startDateUserChoose);
                            updateCurrentEndDate(endDateUserChoose);
                            update();
                        } else {
                            // A non-finish call comes from tapping the other tab. The wheel's date
                            // is saved into the tab being left, and then the tabs switch. A hidden
                            // start indicator means the end tab was active.
                            if (startDateIndicator.getVisibility() != View.VISIBLE) {//切到开始
                                updateEndDateUserChoose(date);
                                switchTab(true);
                            } else {//切到结束
                                updateStartDateUserChoose(date);
                                switchTab(false);
                            }
                        }
                    }
                }).setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                final RelativeLayout startDateRl = (RelativeLayout) v.findViewById(R.id.rl_start);
                final RelativeLayout endDateRl = (RelativeLayout) v.findViewById(R.id.rl_end);
                tvStartDateLable = (TextView) v.findViewById(R.id.tv_start);
                tvEndDateLable = (TextView) v.findViewById(R.id.tv_end);
                startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                endDateIndicator = v.findViewById(R.id.v_end_date_indicator);
                startDateRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already active does nothing. Otherwise
                        // returnData fires onTimeSelect, which with isConfirm false stores the
                        // date and switches tabs.
                        if (startDateIndicator.getVisibility() != View.VISIBLE) {
                            pvCustomLunar.returnData();
                        }
                    }
                });

                endDateRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (endDateIndicator.getVisibility() != View.VISIBLE) {
                            pvCustomLunar.returnData();
                        }
                    }
                });

                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isConfirm must be set before returnData, because onTimeSelect reads it
                        // synchronously to choose the validate-and-apply path.
                        isConfirm = true;
                        pvCustomLunar.returnData();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the picker without touching the applied range. The pending
                        // choices are overwritten the next time it opens.
                        pvCustomLunar.dismiss();
                    }
                });
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.picker_year), getString(R.string.picker_month),
                        getString(R.string.picker_day), "", "", "")
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2f)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Has three cases. With no tab active, or a different tab active, it highlights the tapped tab
     * and sets the range from today minus the period to today. Tapping the active tab again
     * removes its highlight. For example, on March 31 the month tab gives a start of February 28
     * or 29, since Calendar.add clamps the day, and an end of March 31, both at midnight.
     */
    private void fastChooseDate(int id, boolean... excutePVAction) {
        Calendar calendar = Calendar.getInstance();
        if (fastChooseDateSelected == null) {
            switch (id) {
                case R.id.tv_pick1:
                    updateFastState(week, true);
                    calendar.add(Calendar.DATE, -7);
                    break;
                case R.id.tv_pick2:
                    updateFastState(month, true);
                    calendar.add(Calendar.MONTH, -1);
                    break;
                case R.id.tv_pick3:
                    updateFastState(threeMonth, true);
                    calendar.add(Calendar.MONTH, -3);
                    break;
                case R.id.tv_pick4:
                    updateFastState(halfYear, true);
                    calendar.add(Calendar.MONTH, -6);
                    break;
                // An unknown id leaves calendar at now, so the range becomes just today with no
                // tab highlighted.
                default:
                    break;
            }
            updateCurrentStartDate(calendar.getTime());
            updateCurrentEndDate(Calendar.getInstance().getTime());
        } else if (fastChooseDateSelected.getId() != id) {
            updateFastState(fastChooseDateSelected, false);
            switch (id) {
                case R.id.tv_pick1:
                    updateFastState(week, true);
                    calendar.add(Calendar.DATE, -7);
                    break;
                case R.id.tv_pick2:
                    updateFastState(month, true);
                    calendar.add(Calendar.MONTH, -1);
                    break;
                case R.id.tv_pick3:
                    updateFastState(threeMonth, true);
                    calendar.add(Calendar.MONTH, -3);
                    break;
                case R.id.tv_pick4:
                    updateFastState(halfYear, true);
                    calendar.add(Calendar.MONTH, -6);
                    break;
                default:
                    break;
            }
            updateCurrentStartDate(calendar.getTime());
            updateCurrentEndDate(Calendar.getInstance().getTime());
        } else {
            // A plain repeat tap (no vararg) clears the range. The picker passes an argument so
            // the range is kept for the caller to overwrite.
            if (excutePVAction.length == 0) {
                resetDate();
            }
            updateFastState(fastChooseDateSelected, false);
        }
        // Refreshes in every case, so the list always matches the new tab and range state.
        update();
    }

    /**
     * Sets the tab's colour and background and keeps fastChooseDateSelected in step. Deselecting
     * sets it to null whichever view is passed, so callers only deselect the current tab.
     */
    private void updateFastState(TextView tv, boolean selected) {
        if (tv == null) {
            return;
        }
        if (selected) {
            tv.setTextColor(Color.parseColor("#ff2FAF98"));
            tv.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg_select));
            fastChooseDateSelected = tv;
        } else {
            tv.setTextColor(Color.parseColor("#ff242424"));
            tv.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg));
            fastChooseDateSelected = null;
        }
    }

    private void updateCurrentStartDate(Date date) {
        // The Date is cloned so the caller's object is not changed, then truncated to local
        // midnight. For example, 15:42 becomes 00:00 on the same day, which lets inDateRange
        // compare whole days.
        currentStartDate = (Date) date.clone();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentStartDate);
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);
        currentStartDate = calendar.getTime();
    }

    private void updateCurrentEndDate(Date date) {
        // The end is also set to midnight. Since inDateRange compares a record's midnight with it
        // using <=, records from any hour of the end day are still included.
        currentEndDate = (Date) date.clone();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentEndDate);
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);
        currentEndDate = calendar.getTime();
    }

    private void updateStartDateUserChoose(Date date) {
        // The clone keeps later changes to the caller's Date, such as the applied range's, out of
        // the stored choice.
        startDateUserChoose = (Date) date.clone();
    }

    private void updateEndDateUserChoose(Date date) {
        endDateUserChoose = (Date) date.clone();
    }

    private void update() {
        // All subtype and date changes go through refreshAdapter, which leaves the search keyword
        // out.
        refreshAdapter();
    }

    private void refreshAdapter() {
        // Rebuilds dataList for four cases: all subtypes or one subtype, each with or without a
        // date range. A header row is added only for a group that keeps at least one record. The
        // English subname is used when language is not 1 and the English name is non-empty.
        // Returns without change until bean is loaded.
        if (bean == null) {
            return;
        }
        List<CheckGroup> list = bean.getCheck();
        List<CheckGroup> temList = new ArrayList<>(list);
        dataList.clear();
        // For example, with currentSelect "999" and a one-week range, every group is scanned. A
        // group with no record in that week adds neither a header nor rows.
        if (currentSelect.equals(alltype)) {
            if (currentStartDate != null && currentEndDate != null) {
                for (CheckGroup checkGroup : temList) {
                    List<CheckFilterSection> group = null;
                    for (CheckFilterBean checkFilterBean : checkGroup.getDataList()) {
                        if (inDateRange(checkFilterBean)) {
                            // The group list is created lazily, so null means no record matched
                            // and the header is skipped.
                            if (group == null) {
                                group = new ArrayList<>();
                            }
                            group.add(new CheckFilterSection(checkFilterBean));
                        }
                    }
                    if (group != null) {
                        String subname = checkGroup.getSubname();
                        String subnameEn = checkGroup.getSubnameEn();
                        if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                            subname = subnameEn;
                        }
                        dataList.add(new CheckFilterSection(true, subname));
                        dataList.addAll(group);
                    }
                }
            } else {
                // Without a range, every record is kept. A group whose data list is empty is still
                // skipped by the size check.
                for (CheckGroup checkGroup : temList) {
                    List<CheckFilterSection> group = new ArrayList<>();
                    for (CheckFilterBean checkFilterBean : checkGroup.getDataList()) {
                        group.add(new CheckFilterSection(checkFilterBean));
                    }
                    if (group.size() > 0) {
                        String subname = checkGroup.getSubname();
                        String subnameEn = checkGroup.getSubnameEn();
                        if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                            subname = subnameEn;
                        }
                        dataList.add(new CheckFilterSection(true, subname));
                        dataList.addAll(group);
                    }
                }
            }
        } else {
            if (currentStartDate == null || currentEndDate == null) {
                for (CheckGroup checkGroup : temList) {
                    // Only groups whose id equals the selected subtype are kept. If several groups
                    // share that id, each gets its own header.
                    if (currentSelect.equals(checkGroup.getId())) {
                        List<CheckFilterSection> group = new ArrayList<>();
                        for (CheckFilterBean checkFilterBean : checkGroup.getDataList()) {
                            group.add(new CheckFilterSection(checkFilterBean));
                        }
                        if (group.size() > 0) {
                            String subname = checkGroup.getSubname();
                            String subnameEn = checkGroup.getSubnameEn();
                            if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                                subname = subnameEn;
                            }
                            dataList.add(new CheckFilterSection(true, subname));
                            dataList.addAll(group);
                        }
                    }
                }
            } else {
                for (CheckGroup checkGroup : temList) {
                    if (currentSelect.equals(checkGroup.getId())) {
                        List<CheckFilterSection> group = null;
                        for (CheckFilterBean checkFilterBean : checkGroup.getDataList()) {
                            if (inDateRange(checkFilterBean)) {
                                if (group == null) {
                                    group = new ArrayList<>();
                                }
                                group.add(new CheckFilterSection(checkFilterBean));
                            }
                        }
                        if (group != null) {
                            String subname = checkGroup.getSubname();
                            String subnameEn = checkGroup.getSubnameEn();
                            if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                                subname = subnameEn;
                            }
                            dataList.add(new CheckFilterSection(true, subname));
                            dataList.addAll(group);
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshAdapter2(String keyword) {
        // Filters by search keyword instead of date and ignores any applied range. String.contains
        // makes the match a case-sensitive substring match on the remark. An empty keyword keeps
        // every record, and records with an empty remark never match a non-empty keyword.
        if (bean == null) {
            return;
        }
        List<CheckGroup> list = bean.getCheck();
        List<CheckGroup> temList = new ArrayList<>(list);
        dataList.clear();
        if (currentSelect.equals(alltype)) {
            for (CheckGroup checkGroup : temList) {
                List<CheckFilterSection> group = new ArrayList<>();
                for (CheckFilterBean checkFilterBean : checkGroup.getDataList()) {
                    if (!TextUtils.isEmpty(keyword)) {
                        if (!TextUtils.isEmpty(checkFilterBean.getRemark())) {
                            if (checkFilterBean.getRemark().contains(keyword)) {
                                group.add(new CheckFilterSection(checkFilterBean));
                            }
                        }
                    } else {
                        group.add(new CheckFilterSection(checkFilterBean));
                    }
                }
                if (group.size() > 0) {
                    String subname = checkGroup.getSubname();
                    String subnameEn = checkGroup.getSubnameEn();
                    if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                        subname = subnameEn;
                    }
                    dataList.add(new CheckFilterSection(true, subname));
                    dataList.addAll(group);
                }
            }
        } else {
            for (CheckGroup checkGroup : temList) {
                if (currentSelect.equals(checkGroup.getId())) {
                    List<CheckFilterSection> group = new ArrayList<>();
                    for (CheckFilterBean checkFilterBean : checkGroup.getDataList()) {
                        if (!TextUtils.isEmpty(keyword)) {
                            if (!TextUtils.isEmpty(checkFilterBean.getRemark())) {
                                if (checkFilterBean.getRemark().contains(keyword)) {
                                    group.add(new CheckFilterSection(checkFilterBean));
                                }
                            }
                        } else {
                            group.add(new CheckFilterSection(checkFilterBean));
                        }
                    }
                    if (group.size() > 0) {
                        String subname = checkGroup.getSubname();
                        String subnameEn = checkGroup.getSubnameEn();
                        if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                            subname = subnameEn;
                        }
                        dataList.add(new CheckFilterSection(true, subname));
                        dataList.addAll(group);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    private boolean inDateRange(CheckFilterBean checkFilterBean) {
        // checkTime is taken as seconds and multiplied by 1000 into milliseconds; Long.parseLong
        // throws on a null or non-numeric value. For example, "1700000000" gives 1700000000000 ms
        // before truncation to local midnight.
        long stamp = Long.parseLong(checkFilterBean.getCheckTime()) * 1000;
        Calendar rightnow = Calendar.getInstance();
        rightnow.setTimeInMillis(stamp);
        rightnow.set(Calendar.HOUR_OF_DAY, 00);
        rightnow.set(Calendar.MINUTE, 00);
        rightnow.set(Calendar.SECOND, 00);
        rightnow.set(Calendar.MILLISECOND, 0);
        Date reportTime = rightnow.getTime();
        // Both ends are inclusive. currentStartDate and currentEndDate must be non-null here,
        // which every caller checks first.
        return reportTime.compareTo(currentStartDate) >= 0
                && reportTime.compareTo(currentEndDate) <= 0;
    }

    private void resetDate() {
        // Clearing both ends is what turns the date filter off in refreshAdapter.
        currentStartDate = null;
        currentEndDate = null;
    }

    private void switchTab(boolean started) {
        // Switching tabs always cancels a pending confirm, so the next returnData from a tab tap
        // only stores a date.
        isConfirm = false;
        if (started) {
            tvStartDateLable.setTextColor(Color.parseColor("#ff242424"));
            startDateIndicator.setVisibility(View.VISIBLE);
            tvEndDateLable.setTextColor(Color.parseColor("#ff999999"));
            endDateIndicator.setVisibility(View.GONE);
            // The start wheel shows the stored start choice, or today if there is none.
            if (startDateUserChoose != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDateUserChoose);
                pvCustomLunar.setDate(calendar);
            } else {
                pvCustomLunar.setDate(Calendar.getInstance());
            }

        } else {
            tvEndDateLable.setTextColor(Color.parseColor("#ff242424"));
            endDateIndicator.setVisibility(View.VISIBLE);
            tvStartDateLable.setTextColor(Color.parseColor("#ff999999"));
            startDateIndicator.setVisibility(View.GONE);
            // The end wheel shows the end choice. If there is none but a range is applied, the
            // applied end is copied into the end choice first, so finishing right after visiting
            // this tab accepts it. Otherwise it shows today.
            if (endDateUserChoose != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDateUserChoose);
                pvCustomLunar.setDate(calendar);
            } else {
                if (currentStartDate != null && currentEndDate != null) {
                    updateEndDateUserChoose(currentEndDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endDateUserChoose);
                    pvCustomLunar.setDate(calendar);
                } else {
                    pvCustomLunar.setDate(Calendar.getInstance());
                }
            }
        }
    }

    private void updateDateUserChooseToCurrentDate() {
        // Seeds the start choice from the applied start, or from now. The end choice is cleared,
        // so finishing without opening the end tab hits the "choose end date" toast, even when a
        // range is already applied.
        if (currentStartDate != null && currentEndDate != null) {
            updateStartDateUserChoose(currentStartDate);
        } else {
            startDateUserChoose = Calendar.getInstance().getTime();
        }
        endDateUserChoose = null;
    }

    private void loadDataToView() {
        // With data, each load creates a new popup over the shared list and shows "add" only with
        // editing rights. It builds display names per subtype from mLanguage and rebuilds the
        // popup rows, keeping the previous subtype selected if it still exists. Then it refills
        // the list.
        if (bean.hasData()) {
            tv_title.setText(getResources().getString(R.string.check_report) + "—" + getResources().getString(R.string.all));
            top_img.setVisibility(View.VISIBLE);
            llHaveData.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            mPop = new ReportPopupWindow(this, popWindowList);
            if (bean.hasGrant()) {
                tvRight.setText(R.string.add);
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.INVISIBLE);
            }
            if (bean.getCheck_subtype().size() > 0) {
                subnameList = new ArrayList<>();
                subtypeList = new ArrayList<>();
                for (int i = 0; i < bean.getCheck_subtype().size(); i++) {
                    CheckSubtype checkSubtype = bean.getCheck_subtype().get(i);
                    //中文逻辑
                    if (mLanguage == 1) {
                        subnameList.add(checkSubtype.getSubname());
                    } else {
                        //英文逻辑
                        if (!TextUtils.isEmpty(checkSubtype.getSubname_en())) {
                            subnameList.add(checkSubtype.getSubname_en());
                        } else {
                            subnameList.add(checkSubtype.getSubname());
                        }
                    }
                    subtypeList.add(checkSubtype.getId());
                }

                // Both lists are filled together in the loop above, so they have the same length,
                // and index i of one matches index i of the other.
                if (subnameList != null && subtypeList != null && subnameList.size() > 0 && subtypeList.size() > 0) {
                    if (popWindowList.size() > 0) {
                        popWindowList.clear();
                    }
                    boolean containCurrent = false;
                    for (int i = 0; i < subnameList.size(); i++) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("subname", subnameList.get(i));
                        if (subtypeList.get(i).equals(currentSelect)) {
                            containCurrent = true;
                            item.put("isSelected", true);
                            // If the kept subtype is found, the title is overwritten with its
                            // name, replacing the "all" title set above.
                            tv_title.setText(getString(R.string.check_report) + "—" + subnameList.get(i));
                        } else {
                            item.put("isSelected", false);
                        }
                        item.put("subtype", subtypeList.get(i));
                        popWindowList.add(item);
                    }
                    Map<String, Object> item = new HashMap<>();
                    item.put("subname", getResources().getString(R.string.all));
                    item.put("subtype", alltype);
                    // If the previous selection is no longer among the subtypes, the filter falls
                    // back to all, so refreshAdapter never filters by a missing id.
                    if (!containCurrent) {
                        item.put("isSelected", true);
                        currentSelect = alltype;
                    } else {
                        item.put("isSelected", false);
                    }
                    // Inserting "all" at index 0 shifts every subtype row down by one.
                    // setOnItemClick depends on this order when it reads popWindowList by
                    // position.
                    popWindowList.add(0, item);
                    top_linear.setClickable(true);
                    mPop.setOnItemClickListener(this);
                    mPop.setOnTouchListener(this);
                }
            }
            refreshAdapter();
        } else {
            // With no data, the buttons depend on role. A master doctor with rights gets edit and
            // change-doctor. A master doctor without rights gets notify and edit-by-self plus the
            // separate change-doctor link. Anyone else with rights gets edit only, and everyone
            // else gets nothing.
            tv_title.setText(R.string.check_report);
            llNoData.setVisibility(View.VISIBLE);
            llHaveData.setVisibility(View.GONE);
            top_img.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            if (bean.isMasterDoctor()) {
                oprationContainer.setVisibility(View.VISIBLE);
                if (bean.hasGrant()) {
                    tvPrimary.setText(R.string.edit_doc);
                    tvSecondly.setText(R.string.change_doctor);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    tvPrimary.setText(R.string.notification);
                    tvSecondly.setText(R.string.edit_by_self);
                    changeDoctor.setVisibility(View.VISIBLE);
                }
            } else {
                if (bean.hasGrant()) {
                    oprationContainer.setVisibility(View.VISIBLE);
                    tvPrimary.setText(R.string.edit_doc);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvPrimary.getLayoutParams();
                    // The secondary button is hidden here, so the primary button's right margin is
                    // removed.
                    params.rightMargin = 0;
                    tvPrimary.setLayoutParams(params);
                    tvSecondly.setVisibility(View.GONE);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    oprationContainer.setVisibility(View.GONE);
                }
            }
        }
        // Status "6" hides the operation buttons and the add button after either branch has run,
        // overriding whatever was set above.
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);

        }
    }
}
