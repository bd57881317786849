/*
 * Shows one task's inspection report records and lets the user filter them by report subtype and
 * by date range. loadDataFromNet fetches an InspectionData into the shared field bean.
 * loadDataToView then builds the subtype popup list, or, when there are no records, shows the
 * edit, notify or change-doctor actions. refreshAdapter rebuilds the sectioned RecyclerView list
 * from bean, using currentSelect and the currentStartDate/currentEndDate range. The quick-range
 * chips, the custom date picker and the popup all change those filter fields and then call
 * refreshAdapter, usually through update(). Delete, notify, edit and change-doctor actions run as
 * background tasks or child activities, and their results come back through the handler or
 * onActivityResult, which reload or redraw the list.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.text.SimpleDateFormat;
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
 * 查看检查报告的界面
 */
public class NewViewSummaryInspectionActivityForYuanChengMenZhen extends BaseActivity implements View.OnClickListener, ReportPopupWindow.OnItemClickListener, ReportPopupWindow.OnToucherListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Tracks whether the subtype popup is open, so the title arrow can show up or down; onClick,
     * setOnItemClick and setOnTouch flip it.
     */
    private boolean isShow = false;
    private RelativeLayout rl_title;
    private ImageView top_img;
    private TextView tv_title, tvPrimary, tvSecondly;
    private LinearLayout top_linear;
    /**
     * Backing list for ReportPopupWindow. Each map has "subname", "subtype" and "isSelected" keys.
     * Index 0 is always the synthetic "all" entry, so popup positions map straight onto this list.
     */
    private List<Map<String, Object>> popWindowList;
    private ReportPopupWindow mPop;
    private View bt_back;
    private RecyclerView svHaveData;
    private View llNoData, llHaveData;
    private TextView tvChangeDoctor, tvRight;
    private LinearLayout changeDoctor;
    private View oprationContainer;
    private String taskId;

    /**
     * Display names and ids of the subtypes, kept as parallel lists in the same order as
     * bean.getCheck_subtype().
     */
    List<String> subnameList;
    List<String> subtypeList;
    private String taskType;
    private String taskStatus;
    private String hospitalid;
    private String hospitalidName;
    /**
     * Set once a different responsible doctor has been chosen; onBackPressed uses it to return
     * RESULT_OK with a "refresh" extra.
     */
    private boolean refresh;
    /**
     * Data id of the row that was last long-pressed; CancleBack reads it when the delete is
     * confirmed, so it always deletes the most recent long-pressed row.
     */
    private String deleteDataid;

    /**
     * Message codes the handler reacts to: delete_ok reloads the list and delete_fail shows the
     * error text carried in msg.obj.
     */
    public static final int delete_ok = 77;
    public static final int delete_fail = 78;
    /**
     * Language code used by refreshAdapter for group header names; loadDataToView uses mLanguage
     * instead, and both come from the same LocalManageUtil call.
     */
    private int language;
    private CheckSectionAdapter adapter;
    private InspectionData bean;
    private ConfirmCancelAlertDialog mConfirmDialog;
    /**
     * Request codes for startActivityForResult; onActivityResult matches TESTTOCHOSEDOCTOR and
     * TO_CHECK_NEW_ACTIVITY.
     */
    private final int IMPROVE_INSPECTION = 4;
    private final int TESTTOCHOSEDOCTOR = 257;
    private final int TO_CHECK_NEW_ACTIVITY = 16;
    private APIService service;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView imageView;
    private TextView textRange;
    private TextView week;
    private TextView month;
    private TextView threeMonth;
    private TextView halfYear;
    private TextView tvStartDateLable;
    private TextView tvEndDateLable;
    private View startDateIndicator;
    private View endDateIndicator;
    /**
     * Date picker built once in initTimePicker; onClick and switchTab use it, so initTimePicker
     * has to run before any date control is tapped.
     */
    private TimePickerView pvCustomLunar;
    /**
     * True only between a tap on the picker's finish button and the onTimeSelect callback it
     * triggers. It tells a confirm apart from a start/end tab switch, which fetch the wheel date
     * in the same way.
     */
    private boolean isConfirm;
    /**
     * The quick-range chip that is currently highlighted, or null when none is. updateFastState
     * keeps it in sync with the chip colours.
     */
    private TextView fastChooseDateSelected;
    /**
     * Active filter range, both truncated to local midnight; both null means there is no date
     * filter. Only update paths set them in pairs.
     */
    private Date currentStartDate;
    private Date currentEndDate;
    /**
     * Draft dates the user has picked in the picker but not confirmed yet; they become
     * currentStartDate/currentEndDate only after a valid confirm.
     */
    private Date startDateUserChoose;
    private Date endDateUserChoose;
    /**
     * Same list instance the adapter was built with, so refreshAdapter must clear and refill it in
     * place rather than replace it.
     */
    private List<CheckFilterSection> dataList = new ArrayList<>();
    //999为全部的编号
    private String alltype = "999";
    private int mLanguage;
    /**
     * Subtype id whose records are listed; alltype means every group. It is kept across reloads so
     * loadDataToView can reselect it.
     */
    private String currentSelect = alltype;

    public static final int get_data_success = 5, get_data_fail = 6, get_data_null = 7;
    public static final int TIME_OUT = 99;

    /**
     * Receives results posted by the NetTool calls made from background tasks, and applies them on
     * the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is destroyed are dropped, so no toast or
            // view update touches a dead activity.
            if (isDestroyed()) return;
            // Any message other than TIME_OUT cancels a pending TIME_OUT message.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                case delete_ok:
                    loadDataFromNet();
                    break;

                case delete_fail:
                    String errResult = (String) msg.obj;
                    if (!TextUtils.isEmpty(errResult))
                        CommonUtils.showToast(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, errResult);
                    break;
                case get_data_fail:
                    Toast.makeText(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case get_data_null:
                    Toast.makeText(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, R.string.no_check_data, Toast.LENGTH_SHORT).show();
                    break;
                // Cases 20, 21 and 65536 each hide the loading overlay and re-enable tvPrimary,
                // which notifyDoctorSupplementData disabled before its request.
                case 20:
                    if (!isDestroyed()) {
                        dissWeiXinLoading();
                    }
                    tvPrimary.setClickable(true);
                    CommonUtils.showToast(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, getString(R.string.notification_success));
                    break;
                case 21:
                    if (!isDestroyed()) {
                        dissWeiXinLoading();
                    }
                    CommonUtils.showToast(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, (String) msg.obj);
                    tvPrimary.setClickable(true);
                    break;
                case 65536:
                    if (!isDestroyed()) {
                        dissWeiXinLoading();
                    }
                    CommonUtils.showToast(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, getString(R.string.data_parsing_exception));
                    tvPrimary.setClickable(true);
                    break;
            }
        }
    };

    /**
     * Applies a freshly loaded or locally changed bean to the screen. The has-data branch rebuilds
     * the popup list and refreshes the records. The no-data branch picks the action buttons from
     * isMasterDoctor and hasGrant. The taskStatus check at the end hides every action whatever the
     * branch did.
     */
    private void loadDataToView() {
        if (bean.hasData()) {
            // Default title; the subtype loop below replaces it when currentSelect matches a
            // subtype.
            tv_title.setText(getResources().getString(R.string.check_report) + "—" + getResources().getString(R.string.all));
            top_img.setVisibility(View.VISIBLE);
            llHaveData.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            // A new popup is created on every load, so the listeners are set again below for each
            // new instance.
            mPop = new ReportPopupWindow(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, popWindowList);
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
                    CheckSubtype subtypeInfo = bean.getCheck_subtype().get(i);
                    // mLanguage 1 always uses the primary subname; any other language prefers the
                    // English name and falls back to the primary one when that is empty.
                    if (mLanguage == 1) {
                        subnameList.add(subtypeInfo.getSubname());
                    } else {
                        if (!TextUtils.isEmpty(subtypeInfo.getSubname_en())) {
                            subnameList.add(subtypeInfo.getSubname_en());
                        } else {
                            subnameList.add(subtypeInfo.getSubname());
                        }
                    }
                    subtypeList.add(subtypeInfo.getId());
                }
                if (subnameList != null && subtypeList != null && subnameList.size() > 0 && subtypeList.size() > 0) {
                    // The list is cleared in place because the new popup was just built over this
                    // same list object.
                    if (popWindowList.size() > 0) {
                        popWindowList.clear();
                    }
                    boolean isSelected = false;
                    // Example: subtype ids "3" and "5" with currentSelect "5" give [all(false),
                    // name3(false), name5(true)], and the title ends with name5. If currentSelect
                    // no longer matches any id, the "all" entry is selected instead.
                    for (int i = 0; i < subnameList.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("subname", subnameList.get(i));
                        if (subtypeList.get(i).equals(currentSelect)) {
                            map.put("isSelected", true);
                            tv_title.setText(getString(R.string.check_report) + "—" + subnameList.get(i));
                            isSelected = true;
                        } else {
                            map.put("isSelected", false);
                        }
                        map.put("subtype", subtypeList.get(i));
                        popWindowList.add(map);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("subname", getResources().getString(R.string.all));
                    map.put("subtype", alltype);
                    if (!isSelected) {
                        map.put("isSelected", true);
                        // Falls back to "all" when the previous subtype has disappeared, so
                        // refreshAdapter does not filter on an id that has no group.
                        currentSelect = alltype;
                    } else {
                        map.put("isSelected", false);
                    }
                    // Inserted last but at index 0, so "all" heads the list even though its
                    // isSelected value depends on the loop above.
                    popWindowList.add(0, map);
                    top_linear.setClickable(true);
                    mPop.setOnItemClickListener(NewViewSummaryInspectionActivityForYuanChengMenZhen.this);
                    mPop.setOnTouchListener(NewViewSummaryInspectionActivityForYuanChengMenZhen.this);
                }

            }
            refreshAdapter();
        } else {
            tv_title.setText(R.string.check_report);
            llNoData.setVisibility(View.VISIBLE);
            llHaveData.setVisibility(View.GONE);
            top_img.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            // With no records: a master doctor with a grant gets edit and change-doctor; without a
            // grant they get notify and edit-by-self, plus the change-doctor link.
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
                // A non-master doctor sees only the edit button, and only with a grant. Its right
                // margin is zeroed because the secondary button beside it is hidden.
                if (bean.hasGrant()) {
                    oprationContainer.setVisibility(View.VISIBLE);
                    tvPrimary.setText(R.string.edit_doc);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvPrimary.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    tvPrimary.setLayoutParams(layoutParams);
                    tvSecondly.setVisibility(View.GONE);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    oprationContainer.setVisibility(View.GONE);
                }
            }
        }
        // Status "6" overrides every branch above and hides both the operation buttons and the add
        // button.
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_linear:
                if (popWindowList != null && popWindowList.size() > 0) {
                    // Only the arrow state flips here; the popup itself is shown on every tap, and
                    // setOnTouch or setOnItemClick resets the arrow.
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
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.tv_change_doctor:
                changeDoctor();
                break;
            // The action depends on the label that loadDataToView set, compared with the same
            // string resources, so these labels and the ones set there must stay in step.
            case R.id.tv_primary:
                if (tvPrimary.getText().equals(getString(R.string.edit_doc))){
                    editData();
                }else if (tvPrimary.getText().equals(getString(R.string.notification))){
                    // The loading overlay and the disabled button are undone only by the handler
                    // cases 20, 21 and 65536.
                    showWeiXinLoading();
                    notifyDoctorSupplementData();
                }
                break;
            case R.id.tv_right:
                editData();
                break;
            case R.id.tv_secondary:
                if (tvSecondly.getText().equals(getString(R.string.change_doctor))) {
                    changeDoctor();
                } else if (tvSecondly.getText().equals(getString(R.string.edit_by_self))) {
                    editData();
                }
                break;
            // Picking always starts on the start tab, with a draft seeded from the current range
            // or from today.
            case R.id.ll_pick_date:
                updateDateUserChooseToCurrentDate();
                switchTab(true);
                pvCustomLunar.show();
                break;
            case R.id.ll_clear_date:
                // With no active range this control acts as the date picker; with a range it
                // clears the range.
                if (currentStartDate == null && currentEndDate == null) {
                    updateDateUserChooseToCurrentDate();
                    switchTab(true);
                    pvCustomLunar.show();
                } else {
                    clearDate();
                }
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
            default:
                break;
        }
    }

    /**
     * Clears the active range. When a chip is selected, calling fastChooseDate with that chip's
     * own id takes its same-chip branch, which resets the dates and unselects the chip; otherwise
     * the dates are reset directly.
     */
    private void clearDate() {
        if (currentStartDate != null && currentEndDate != null) {
            if (fastChooseDateSelected != null) {
                fastChooseDate(fastChooseDateSelected.getId());
            } else {
                resetDate();
            }
            update();
        }
    }

    @Override
    public void onBackPressed() {
        // The caller is told to refresh only after the responsible doctor was changed here;
        // otherwise the result stays at its default.
        if (refresh) {
            getIntent().putExtra("refresh", refresh);
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * Opens the doctor chooser for this task; the chosen DoctorInfo returns under "addDoctor" to
     * onActivityResult with TESTTOCHOSEDOCTOR. previousId passes the current responsible doctor.
     */
    private void changeDoctor() {
        Intent intent = new Intent();
        intent.setClass(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, ChoseDoctorActivity.class);
        intent.putExtra("taskid", taskId);
        intent.putExtra("searchHospitalid", hospitalid);
        intent.putExtra("hospitalidName", hospitalidName);
        if (!TextUtils.isEmpty(taskType)) {
            // taskType must be a decimal integer whenever it is non-empty, or Integer.valueOf
            // throws NumberFormatException.
            intent.putExtra("taskType", Integer.valueOf(taskType));
        }
        intent.putExtra("comefrom", "test");
        intent.putExtra("intentid", 4);
        intent.putExtra("previousId", bean.getZrysid());
        ArrayList<String> list = new ArrayList<String>();
        list.add(MyApplication.getInstance().accountID);
        startActivityForResult(intent, TESTTOCHOSEDOCTOR);
    }

    /**
     * Runs the notify request on the shared thread pool and hands it the handler, so the result
     * returns to the main thread. The primary button stays disabled until a handler case turns it
     * back on, which blocks repeat taps.
     */
    private void notifyDoctorSupplementData() {
        tvPrimary.setClickable(false);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().NotifyDoctorImproveDoc(taskId, bean.getZrysid(), handler, "inspection");
            }
        });
    }

    /**
     * Opens the record editor for this task; a RESULT_OK return reloads the list through
     * onActivityResult.
     */
    private void editData() {
        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.putExtra("type", "check");
        intent.setClass(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, CheckNewActivityForYuanChengMenZhen.class);
        intent.putExtra("isSummaryEdit", false);
        startActivityForResult(intent, TO_CHECK_NEW_ACTIVITY);
    }

    /**
     * Reads the task extras this screen depends on: taskId for every request, taskType and
     * hospital fields for the doctor chooser, and taskStatus for hiding actions.
     */
    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        mLanguage = LocalManageUtil.getRealdisplayLanguageStr(this);
        setContentView(R.layout.activit_view_summary_inspection_new);
        taskId = getIntent().getStringExtra("taskId");
        taskType = getIntent().getStringExtra("taskType");
        taskStatus = getIntent().getStringExtra("taskStatus");
        hospitalid = getIntent().getStringExtra("hospitalid");
        hospitalidName = getIntent().getStringExtra("hospitalidName");
    }

    /**
     * Binds the views and sets up the list. The adapter wraps the dataList field, which
     * refreshAdapter refills in place. top_linear stays unclickable until loadDataToView has built
     * a subtype list.
     */
    @Override
    protected void findViewById() {
        imageView = findViewById(R.id.iv_pick_date_indicator);
        tv_title = (TextView) findViewById(R.id.tv_title);
        week = findViewById(R.id.tv_pick1);
        month = findViewById(R.id.tv_pick2);
        threeMonth = findViewById(R.id.tv_pick3);
        halfYear = findViewById(R.id.tv_pick4);
        textRange = findViewById(R.id.tv_choosed_date_range);
        swipeRefreshLayout = findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        swipeRefreshLayout.setOnRefreshListener(this);
        llNoData = findViewById(R.id.ll_nodata);
        llHaveData = findViewById(R.id.ll_have_data);
        oprationContainer = findViewById(R.id.ll_operation_container);
        tvPrimary = findViewById(R.id.tv_primary);
        tvSecondly = findViewById(R.id.tv_secondary);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setVisibility(View.INVISIBLE);
        changeDoctor = (LinearLayout) findViewById(R.id.ll_change_doctor_container);
        tvChangeDoctor = (TextView) findViewById(R.id.tv_change_doctor);
        bt_back = findViewById(R.id.bt_back);
        top_img = (ImageView) findViewById(R.id.top_img);
        top_img.setImageResource(R.drawable.down_arrow_icon);
        rl_title = (RelativeLayout) findViewById(R.id.rl_top);
        top_linear = (LinearLayout) findViewById(R.id.top_linear);
        top_linear.setClickable(false);
        svHaveData = findViewById(R.id.report_list);
        popWindowList = new ArrayList<>();
        adapter = new CheckSectionAdapter(R.layout.check_filter_section_item, R.layout.check_label, dataList);
        svHaveData.setLayoutManager(new LinearLayoutManager(this));
        svHaveData.setAdapter(adapter);
        // Long-press delete applies only to record rows, never to headers, and only when bean
        // grants edit rights. Rows exist only after bean has loaded, because refreshAdapter
        // returns early while bean is null.
        svHaveData.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (editable()) {
                    CheckFilterSection section = (CheckFilterSection) baseQuickAdapter.getItem(position);
                    if (!section.isHeader) {
                        deleteDataid = section.t.getDataid();
                        showDialog();
                    }
                }
            }
        });
    }

    /**
     * Whether records may be changed, taken from the grant flag of the last loaded bean.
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
        findViewById(R.id.ll_pick_date).setOnClickListener(this);
        findViewById(R.id.ll_clear_date).setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        threeMonth.setOnClickListener(this);
        halfYear.setOnClickListener(this);
    }

    /**
     * Needs swipeRefreshLayout and the other views bound in findViewById. The picker is built
     * first so its label and indicator fields are set before any date tap, and the dates are reset
     * so the first load has no date filter.
     */
    @Override
    protected void processLogic() {
        language = LocalManageUtil.getRealdisplayLanguageStr(this);
        initTimePicker();
        resetDate();
        service = RetrofitManager.getInstance().getService();
        loadDataFromNet();
    }

    /**
     * Shows the refresh spinner, fetches the task's inspection data on the IO scheduler and
     * handles the result on the main thread. Every outcome stops the spinner. Success replaces
     * bean and redraws through loadDataToView, which keeps currentSelect when it still exists.
     */
    private void loadDataFromNet() {
        swipeRefreshLayout.setRefreshing(true);
        // HttpResultFunc maps the raw HTTP result to an InspectionData before it reaches the
        // subscriber.
        service.getCheckData(MyApplication.getInstance().accountID, taskId).map(new HttpResultFunc<InspectionData>()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InspectionData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Errors with an empty message stop the spinner without any toast.
                        String err = e.getMessage();
                        if (!TextUtils.isEmpty(err)) {
                            Toast.makeText(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, err, Toast.LENGTH_SHORT).show();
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
    public void setOnItemClick(View view, int position, String result) {
        isShow = false;
        currentSelect = result;
        view.findViewById(R.id.item_type).setBackgroundResource(R.drawable.selected_icon);
        top_img.setImageResource(R.drawable.down_arrow_icon);
        tv_title.setText(getString(R.string.check_report) + "—" + popWindowList.get(position).get("subname"));
        pitchData();
    }

    /***
     * 选择数据 筛选数据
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

        // Results other than RESULT_OK are ignored, so a cancelled editor or chooser changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_CHECK_NEW_ACTIVITY:
                    loadDataFromNet();
                    break;

                case TESTTOCHOSEDOCTOR://更改医生
                    // Expects the chooser to return a data Intent with RESULT_OK. The change
                    // applies only when the doctor has both an id and a name and differs from the
                    // current one. bean is then patched locally without a reload, so the no-data
                    // branch of loadDataToView redraws its buttons from the new values.
                    DoctorInfo info = data.getParcelableExtra("addDoctor");
                    if (info != null && !TextUtils.isEmpty(info.getDoctorid()) && !TextUtils.isEmpty(info.getTrueName()) && !info.getDoctorid().equals(bean.getZrysid())) {
                        refresh = true;
                        bean.setZrysid(info.getDoctorid());
                        bean.setZrysname(info.getTrueName());
                        bean.setEditable(false);
                        loadDataToView();
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pull-to-refresh always refetches from the server; the subtype and date filters are kept.
     */
    @Override
    public void onRefresh() {
        loadDataFromNet();
    }

    /**
     * Deletes the record whose id is in deleteDataid on the thread pool; the result arrives as
     * delete_ok, which reloads, or delete_fail, which shows an error.
     */
    private void CancleBack() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().deleteTaskData(taskId, MyApplication.getInstance().accountID, deleteDataid, "check", handler);
            }
        });
    }

    private void showDialog() {
        // The dialog is created once and reused. Its callback reads deleteDataid only when it
        // runs, so later long presses delete the right row.
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog(NewViewSummaryInspectionActivityForYuanChengMenZhen.this) {
                @Override
                public void clickCallBack() {
                    CancleBack();
                }
            };
        }
        // The texts are set after show() on every call.
        mConfirmDialog.show();
        mConfirmDialog.setSureText(getString(R.string.queding_ok));
        mConfirmDialog.setCancelText(getString(com.aries.ui.widget.R.string.cancel));
        mConfirmDialog.setInfoText(R.string.wheather_delete_doc_or_not);
    }

    /**
     * 初始化日期选择器
     */
    private void initTimePicker() {
        LocalManageUtil.getRealdisplayLanguageStr(this);
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January and month 11 below is December;
        // the upper bound is the last day of the current year.
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Button btn = (Button) v;
                // On confirm the wheel date is saved into whichever tab is active. The draft range
                // is then checked: a missing end or an end before the start shows a toast and
                // keeps the picker open, with isConfirm cleared.
                if (isConfirm) {
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                    } else {
                        updateEndDateUserChoose(date);
                    }
                    if (endDateUserChoose == null) {
                        isConfirm = false;
                        CommonUtils.showToast(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, getString(R.string.choose_end_date));

                    } else if (endDateUserChoose.compareTo(startDateUserChoose) < 0) {
                        isConfirm = false;
                        CommonUtils.showToast(NewViewSummaryInspectionActivityForYuanChengMenZhen.this, getString(R.string.end_date_can_less_than_start_date));

                    } else {
                        // A custom range unselects the highlighted chip. The extra argument stops
                        // fastChooseDate from resetting the dates in its same-chip branch.
                        if (fastChooseDateSelected != null) {
                            fastChooseDate(fastChooseDateSelected.getId(), true);
                        }
                        pvCustomLunar.dismiss();
                        // The drafts are copied into the active range and truncated to midnight,
                        // so the confirmed range covers whole days.
                        updateCurrentStartDate(startDateUserChoose);
                        updateCurrentEndDate(endDateUserChoose);
                        update();
                    }
                } else {
                    // A tab switch saves the wheel date into the tab being left and moves to the
                    // other one. For example, tapping the start tab while the end tab is open
                    // saves the date as the end and shows the start.
                    if (startDateIndicator.getVisibility() != View.VISIBLE) {
                        updateEndDateUserChoose(date);
                        switchTab(true);
                    } else {
                        updateStartDateUserChoose(date);
                        switchTab(false);
                    }
                }

            }
        }).setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                RelativeLayout rlStart = (RelativeLayout) v.findViewById(R.id.rl_start);
                RelativeLayout rlEnd = (RelativeLayout) v.findViewById(R.id.rl_end);
                tvStartDateLable = (TextView) v.findViewById(R.id.tv_start);
                tvEndDateLable = (TextView) v.findViewById(R.id.tv_end);
                startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                endDateIndicator = v.findViewById(R.id.v_end_date_indicator);
                rlStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when the tapped tab is not already active, so tapping the
                        // active tab does nothing.
                        if (startDateIndicator.getVisibility() != View.VISIBLE) {
                            pvCustomLunar.returnData();
                        }
                    }
                });
                rlEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (endDateIndicator.getVisibility() != View.VISIBLE) {
                            pvCustomLunar.returnData();
                        }
                    }
                });
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the returnData below as a confirm, not a tab switch.
                        isConfirm = true;
                        pvCustomLunar.returnData();
                    }
                });

                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomLunar.dismiss();
                    }
                });

            }
        }).setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                //年月日时分秒 的显示与否，true则显示，false则隐藏
                .setLabel(getString(R.string.picker_year), getString(R.string.picker_month), getString(R.string.picker_day), "", "", "")
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2.0f).setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();
    }

    /**
     * Applies a quick range ending today. A first tap selects the chip, a tap on another chip
     * moves the selection, and a tap on the selected chip unselects it and clears the range.
     * isSpecifiedDate acts only as a flag: only its length is checked, so passing any value keeps
     * the dates. Example: tv_pick2 sets the start to one month ago and the end to today, both at
     * midnight; Calendar clamps a month step from the 31st to the last day of the shorter month.
     */
    private void fastChooseDate(int id, boolean... isSpecifiedDate) {
        Calendar calendar = Calendar.getInstance();
        if (fastChooseDateSelected == null) {
            switch (id) {
                case R.id.tv_pick1:
                    updateFastState(week, true);
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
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
            }
            updateCurrentStartDate(calendar.getTime());
            updateCurrentEndDate(Calendar.getInstance().getTime());

        } else if (fastChooseDateSelected.getId() != id) {
            updateFastState(fastChooseDateSelected, false);
            switch (id) {
                case R.id.tv_pick1:
                    updateFastState(week, true);
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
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
            }
            updateCurrentStartDate(calendar.getTime());
            updateCurrentEndDate(Calendar.getInstance().getTime());
        } else {
            // A call with no extra argument, from a second chip tap or from clearDate, clears the
            // range. The confirm path passes an argument so its own range survives.
            if (isSpecifiedDate.length == 0) {
                resetDate();
            }
            updateFastState(fastChooseDateSelected, false);
        }
        update();
    }

    /**
     * Highlights or plain-styles the chip and keeps fastChooseDateSelected in sync. Unselecting
     * sets it to null whichever chip is passed.
     */
    private void updateFastState(TextView tvPick, boolean isSelect) {
        if (tvPick != null) {
            if (isSelect) {
                tvPick.setTextColor(Color.parseColor("#ff2FAF98"));
                tvPick.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg_select));
                fastChooseDateSelected = tvPick;
            } else {
                tvPick.setTextColor(Color.parseColor("#ff242424"));
                tvPick.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg));
                fastChooseDateSelected = null;
            }
        }
    }

    /**
     * Copies the date and truncates it to local midnight, so inDateRange compares whole days.
     */
    private void updateCurrentStartDate(Date time) {
        currentStartDate = (Date) time.clone();
        Calendar instance = Calendar.getInstance();
        instance.setTime(currentStartDate);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        currentStartDate = instance.getTime();
    }

    /**
     * Truncated to midnight like the start date; because inDateRange also truncates each record,
     * the end day is inclusive.
     */
    private void updateCurrentEndDate(Date time) {
        currentEndDate = (Date) time.clone();
        Calendar instance = Calendar.getInstance();
        instance.setTime(currentEndDate);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        currentEndDate = instance.getTime();
    }

    /**
     * Stores a copy, so later changes to the Date passed in do not change the draft.
     */
    private void updateStartDateUserChoose(Date time) {
        startDateUserChoose = (Date) time.clone();
    }

    private void updateEndDateUserChoose(Date time) {
        endDateUserChoose = (Date) time.clone();
    }

    /**
     * Redraws the range label and refilters the list; every change to the active range or subtype
     * ends here or in refreshAdapter.
     */
    private void update() {
        updateDateRangeToTextView();
        refreshAdapter();
    }

    /**
     * Shows the formatted range with a clear icon when a range is active, or a prompt with a pick
     * icon when it is not. Sizes are given in dp and converted with the display density: at
     * density 3, 15dp gives 45px and the 9dp margin gives 27px.
     */
    private void updateDateRangeToTextView() {
        if (currentStartDate != null && currentEndDate != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (15 * getResources().getDisplayMetrics().density);
            layoutParams.height = layoutParams.width;
            layoutParams.rightMargin = (int) (9 * getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.check_clear_date);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String s = sdf.format(currentStartDate) + " - " + sdf.format(currentEndDate);
            textRange.setText(s);

        } else {
            textRange.setText(getString(R.string.choose_start_end_date));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (13 * getResources().getDisplayMetrics().density);
            layoutParams.height = layoutParams.width;
            layoutParams.rightMargin = (int) (11 * getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.check_pick_date);
        }
    }

    /**
     * Rebuilds dataList from bean in four cases: all subtypes or one subtype, each with or without
     * a date range. Every group that keeps at least one record adds a header row followed by its
     * records; a group left empty adds nothing. Inside the loops the local dataList and bean
     * shadow the fields, which is why the field is written as this.dataList.
     */
    private void refreshAdapter() {
        if (bean == null) {
            return;
        }
        // Copying the group list means bean.getCheck() must not be null once bean is set.
        List<CheckGroup> check = bean.getCheck();
        List<CheckGroup> groupList = new ArrayList<>(check);
        //清空数据源
        dataList.clear();
        if (currentSelect.equals(alltype)) {
            if (currentStartDate != null && currentEndDate != null) {
                for (CheckGroup group : groupList) {
                    List<CheckFilterSection> result = null;
                    List<CheckFilterBean> dataList = group.getDataList();
                    for (CheckFilterBean bean : dataList) {
                        if (inDateRange(bean)) {
                            if (result == null) {
                                result = new ArrayList<>();
                            }
                            result.add(new CheckFilterSection(bean));
                        }
                    }
                    if (result != null) {
                        String subname = group.getSubname();
                        String subnameEn = group.getSubnameEn();
                        // Any language other than 1 uses the English group name, falling back to
                        // the primary name when it is empty.
                        if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                            subname = subnameEn;
                        }
                        this.dataList.add(new CheckFilterSection(true, subname));
                        this.dataList.addAll(result);
                    }
                }
            } else {

                for (CheckGroup group : groupList) {
                    List<CheckFilterSection> result = new ArrayList<>();
                    List<CheckFilterBean> dataList = group.getDataList();
                    for (CheckFilterBean bean : dataList) {
                        result.add(new CheckFilterSection(bean));
                    }
                    if (result.size() > 0) {
                        String subname = group.getSubname();
                        String subnameEn = group.getSubnameEn();
                        if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                            subname = subnameEn;
                        }
                        this.dataList.add(new CheckFilterSection(true, subname));
                        this.dataList.addAll(result);
                    }
                }
            }
        } else {
            // A single subtype matches groups by id; if no group has that id the list ends up
            // empty.
            if (currentStartDate != null && currentEndDate != null) {
                for (CheckGroup group : groupList) {
                    if (currentSelect.equals(group.getId())) {
                        List<CheckFilterSection> result = null;
                        List<CheckFilterBean> dataList = group.getDataList();
                        for (CheckFilterBean bean : dataList) {
                            if (inDateRange(bean)) {
                                if (result == null) {
                                    result = new ArrayList<>();
                                }
                                result.add(new CheckFilterSection(bean));
                            }
                        }
                        if (result != null) {
                            String subname = group.getSubname();
                            String subnameEn = group.getSubnameEn();
                            if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                                subname = subnameEn;
                            }
                            this.dataList.add(new CheckFilterSection(true, subname));
                            this.dataList.addAll(result);
                        }
                    }
                }
            } else {
                for (CheckGroup group : groupList) {
                    if (currentSelect.equals(group.getId())) {
                        List<CheckFilterSection> result = new ArrayList<>();
                        List<CheckFilterBean> dataList = group.getDataList();
                        for (CheckFilterBean bean : dataList) {
                            result.add(new CheckFilterSection(bean));
                        }
                        if (result.size() > 0) {
                            String subname = group.getSubname();
                            String subnameEn = group.getSubnameEn();
                            if (language != 1 && !TextUtils.isEmpty(subnameEn)) {
                                subname = subnameEn;
                            }
                            this.dataList.add(new CheckFilterSection(true, subname));
                            this.dataList.addAll(result);
                        }
                    }
                }
            }
        }
        // The adapter wraps this same list, so a change notification is all it needs.
        adapter.notifyDataSetChanged();
    }

    /**
     * checkTime must be a decimal count of seconds, or Long.parseLong throws. The record time is
     * truncated to local midnight and compared inclusively with both ends. For example, a record
     * in the afternoon of the end day becomes that day's midnight, equals currentEndDate, and is
     * kept. Callers only call it when both range dates are set.
     */
    private boolean inDateRange(CheckFilterBean bean) {
        String checkTime = bean.getCheckTime();
        long seconds = Long.parseLong(checkTime);
        //毫秒
        long milliSeconds = seconds * 1000;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(milliSeconds);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTime().compareTo(currentStartDate) >= 0
                && instance.getTime().compareTo(currentEndDate) <= 0;

    }

    /**
     * Null range dates mean no date filter for refreshAdapter and the prompt text in
     * updateDateRangeToTextView.
     */
    private void resetDate() {
        currentStartDate = null;
        currentEndDate = null;
    }

    /**
     * Activates one picker tab and moves the wheel to that tab's draft, or to today when there is
     * none. isConfirm is cleared so a later callback from a tab switch is not taken as a confirm.
     */
    private void switchTab(boolean isStartTab) {
        isConfirm = false;
        if (isStartTab) {
            tvStartDateLable.setTextColor(Color.parseColor("#ff242424"));
            startDateIndicator.setVisibility(View.VISIBLE);
            tvEndDateLable.setTextColor(Color.parseColor("#ff999999"));
            endDateIndicator.setVisibility(View.GONE);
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
            if (endDateUserChoose != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDateUserChoose);
                pvCustomLunar.setDate(calendar);
            } else {
                // With no end draft but an active range, the end draft is seeded from the current
                // end so the wheel opens on it.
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

    /**
     * Seeds the start draft from the active range, or from now, and always drops the end draft.
     * Confirming without choosing an end therefore shows the choose-end-date toast.
     */
    private void updateDateUserChooseToCurrentDate() {
        if (currentStartDate != null && currentEndDate != null) {
            updateStartDateUserChoose(currentStartDate);
        } else {
            startDateUserChoose = Calendar.getInstance().getTime();
        }
        endDateUserChoose = null;
    }

}
