/*
 * Shows a task's inspection records as a list grouped under subtype headers, filtered by a subtype
 * picked from a popup and by an optional date range. loadDataFromNet stores the server result in
 * bean. loadDataToView then rebuilds the popup entries and the action buttons, and refreshAdapter
 * regroups the records into dataList. The chosen subtype key (currentSelect) and the applied range
 * (currentStartDate/currentEndDate) are shared state that every path into refreshAdapter reads, so
 * any change to them must be followed by refreshAdapter or update. Network helpers that run on
 * pool threads report back through handler message codes, and edits or doctor changes launched
 * from here come back through onActivityResult.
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
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.CheckSectionAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ReportPopupWindow;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 南京
 * 查房报告预览
 */

public class NewViewSummaryInspectionForNanJingActivity extends BaseActivity implements View.OnClickListener, ReportPopupWindow.OnItemClickListener, ReportPopupWindow.OnToucherListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message codes for handler: 6 and 7 show a toast, and whenever any code other than TIME_OUT
     * arrives, a pending TIME_OUT message is removed.
     */
    public static final int get_data_fail = 6;
    public static final int get_data_null = 7;
    public static final int TIME_OUT = 99;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View llNoData;
    private View llHaveData;
    private View oprationContainer;
    private TextView tvPrimary;
    private TextView tvSecondly;
    private TextView tvRight;
    private LinearLayout changeDoctor;
    private TextView tvChangeDoctor;
    private View bt_back;

    private RecyclerView svHaveData;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private ImageView top_img;
    private LinearLayout top_linear;

    private ReportPopupWindow mPop;
    /**
     * Only drives the direction of the title arrow. The title tap toggles it; a popup item click
     * or a touch callback sets it back to false.
     */
    private boolean isShow = false;
    /**
     * Parallel lists rebuilt in loadDataToView: the name at index i belongs to the subtype id at
     * the same index in subtypeList.
     */
    List<String> subnameList ;
    List<String> subtypeList ;
    private TextView week;
    private TextView month;
    private TextView threeMonth;
    private TextView halfYear;
    private View startDateIndicator;
    private TextView tvStartDateLable;
    private View endDateIndicator;
    private TextView tvEndDateLable;
    /**
     * A single picker edits both ends of the range. Which end is being edited is read from the
     * visibility of startDateIndicator rather than from a separate flag.
     */
    private TimePickerView pvCustomLunar;
    /**
     * True only from a tap on Finish until the next onTimeSelect. It separates a confirmation from
     * the returnData calls fired by tab taps, which only store a draft date.
     */
    private boolean isConfirm;
    /**
     * Draft dates inside the open picker. They are copied into currentStartDate/currentEndDate
     * only when a confirmation passes validation.
     */
    private Date startDateUserChoose;
    private Date endDateUserChoose;
    private TextView textRange;
    /**
     * Applied range start, truncated to local midnight. When either end is null, refreshAdapter
     * applies no date filter.
     */
    private Date currentStartDate;
    /**
     * The highlighted quick-range label, or null when none is highlighted or a custom range is in
     * use.
     */
    private TextView fastChooseDateSelected;
    private Date currentEndDate;
    private CheckSectionAdapter adapter;
    /**
     * The adapter keeps this exact list. refreshAdapter clears and refills it in place and must
     * not replace the reference.
     */
    private List<CheckFilterSection> dataList = new ArrayList<>();
    /**
     * Latest server result. It is null until the first onNext, and refreshAdapter returns early
     * while it is null.
     */
    private InspectionData bean;
    /**
     * Subtype key of the "all" popup entry. currentSelect starts with the same value, so the first
     * view shows every group.
     */
    private String alltype="999";
    private ConfirmCancelAlertDialog mConfirmDialog;

    private String taskId;
    private String taskStatus;
    private String taskType;
    private String hospitalid;
    private String hospitalidName;
    /**
     * Set by a long-press on a record row and read by CancleBack only when the delete dialog is
     * confirmed.
     */
    private String deleteDataid;
    /**
     * IMPROVE_INSPECTION travels as the "intentid" extra. The other two are request codes matched
     * in onActivityResult.
     */
    private final int IMPROVE_INSPECTION = 4;
    private final int TESTTOCHOSEDOCTOR = 257;
    private final int TO_CHECK_NEW_ACTIVITY=16;

    /**
     * Handler codes for the delete request sent from CancleBack. delete_ok triggers a reload;
     * delete_fail shows the message it carries, if that message is not empty.
     */
    public static final int delete_ok = 77;
    public static final int delete_fail = 78;
    private ImageView imageView;
    private APIService service;
    private Subscription loadSubscription;
    private List<Map<String, Object>> popWindowList;
    /**
     * Selected popup subtype key. loadDataToView resets it to alltype when no subtype id matches
     * it.
     */
    private String currentSelect="999";
    /**
     * Both fields are filled by the same call. mLanguage picks the popup labels and language picks
     * the group header labels; when the value is 1, the plain subname is kept.
     */
    private int language;
    private int mLanguage;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        // Reads the language before inflating and captures every task extra; any extra may be
        // null, and later code checks taskStatus and taskType for emptiness.
        mLanguage = LocalManageUtil.getRealdisplayLanguageStr(this);
        setContentView(R.layout.activit_view_summary_inspection_new);
        taskId = getIntent().getStringExtra("taskId");
        taskType = getIntent().getStringExtra("taskType");
        taskStatus = getIntent().getStringExtra("taskStatus");
        hospitalid = getIntent().getStringExtra("hospitalid");
        hospitalidName = getIntent().getStringExtra("hospitalidName");
    }

    @Override
    protected void findViewById() {
        // Binds the views and attaches the adapter over dataList. The title row stays unclickable
        // until loadDataToView has popup entries to show.
        imageView = (ImageView) findViewById(R.id.iv_pick_date_indicator);
        tv_title= (TextView) findViewById(R.id.tv_title);
        week = (TextView) findViewById(R.id.tv_pick1);
        month = (TextView) findViewById(R.id.tv_pick2);
        threeMonth = (TextView) findViewById(R.id.tv_pick3);
        halfYear = (TextView) findViewById(R.id.tv_pick4);
        textRange = (TextView) findViewById(R.id.tv_choosed_date_range);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this,R.color.title_blue));
        swipeRefreshLayout.setOnRefreshListener(this);
        llNoData = findViewById(R.id.ll_nodata);
        llHaveData = findViewById(R.id.ll_have_data);
        oprationContainer = findViewById(R.id.ll_operation_container);
        tvPrimary = (TextView) findViewById(R.id.tv_primary);
        tvSecondly = (TextView) findViewById(R.id.tv_secondary);
        tvRight = (TextView) findViewById(R.id.tv_right);
        // Kept hidden until a loaded bean grants editing; loadDataToView shows it as the Add
        // action.
        tvRight.setVisibility(View.INVISIBLE);
        changeDoctor = (LinearLayout) findViewById(R.id.ll_change_doctor_container);
        tvChangeDoctor = (TextView) findViewById(R.id.tv_change_doctor);
        bt_back = findViewById(R.id.bt_back);
        top_img= (ImageView) findViewById(R.id.top_img);
        top_img.setImageResource(R.drawable.down_arrow_icon);
        rl_title= (RelativeLayout) findViewById(R.id.rl_top);
        top_linear= (LinearLayout) findViewById(R.id.top_linear);
        top_linear.setClickable(false);

        svHaveData = (RecyclerView) findViewById(R.id.report_list);
        popWindowList= new ArrayList<>();
        adapter = new CheckSectionAdapter(R.layout.check_filter_section_item,R.layout.check_label,dataList);
        svHaveData.setLayoutManager(new LinearLayoutManager(this));
        svHaveData.setAdapter(adapter);
        // A long-press starts a delete only when the bean grants editing and the row is a record,
        // not a group header. The record's dataid is stored before the confirm dialog opens.
        svHaveData.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (!editable()) {
                    return;
                }
                CheckFilterSection filterBean = (CheckFilterSection)adapter.getItem(position);
                boolean isEdiet = !filterBean.isHeader;
                if (isEdiet) {
                    deleteDataid = filterBean.t.getDataid();
                    showDialog();
                }
            }
        });
    }

    /**
     * Editing rights come from the loaded bean, so this needs bean to be set.
     */
    private boolean editable() {
        return bean.hasGrant();
    }

    /**
     * Redraws from bean. With data, it rebuilds the popup entries from the subtypes and marks the
     * one matching currentSelect. Example: subtypes with ids "3" and "5" and currentSelect "5"
     * give [all:false, 3:false, 5:true], and the title shows the second name. If no id matches,
     * "all" is marked and currentSelect falls back to alltype.
     */
    private void loadDataToView() {
        if (bean.hasData()) {
            tv_title.setText(getResources().getString(R.string.check_report) + "—" + getResources().getString(R.string.all));
            top_img.setVisibility(View.VISIBLE);
            llHaveData.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            // A new popup is created on every redraw, before popWindowList is refilled below. It
            // receives the same list field.
            mPop = new ReportPopupWindow(this, popWindowList);
            if (bean.hasGrant()) {
                tvRight.setText(R.string.add);
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.INVISIBLE);
            }
            // With no subtypes, the popup list and title clickability are left as they were, and
            // only the record list is refreshed.
            if(bean.getCheck_subtype().size()>0) {
                subnameList = new ArrayList<>();
                subtypeList = new ArrayList<>();
                for (int i = 0; i < bean.getCheck_subtype().size(); i++) {
                    CheckSubtype item = bean.getCheck_subtype().get(i);
                    // When mLanguage is 1 the plain subname is used. Otherwise the English subname
                    // is used, falling back to the plain one when it is empty.
                    if (mLanguage == 1) {
                        subnameList.add(item.getSubname());
                    } else if (!TextUtils.isEmpty(item.getSubname_en())) {
                        subnameList.add(item.getSubname_en());
                    } else {
                        subnameList.add(item.getSubname());
                    }
                    subtypeList.add(item.getId());
                }
                if (subnameList!=null&& subtypeList!=null&&subnameList.size()>0&& subtypeList.size()>0) {
                    // The list is reused across reloads, so it is cleared first to avoid repeating
                    // entries.
                    if (popWindowList.size() > 0) {// 避免数据重复
                        popWindowList.clear();
                    }
                    //查找是否匹配已选中项目
                    boolean hasSelected = false;
                    for (int i = 0; i < subnameList.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("subname", subnameList.get(i));
                        if (subtypeList.get(i).equals(currentSelect)) {
                            map.put("isSelected", true);
                            tv_title.setText(getString(R.string.check_report) + "—" + subnameList.get(i));
                            hasSelected = true;
                        } else {
                            map.put("isSelected", false);
                        }
                        map.put("subtype", subtypeList.get(i));
                        popWindowList.add(map);
                    }
                    //全部（判断是否已选中）
                    Map<String, Object> allMap = new HashMap<>();
                    allMap.put("subname", getResources().getString(R.string.all));
                    allMap.put("subtype", alltype);
                    if (!hasSelected) {
                        allMap.put("isSelected", true);
                        currentSelect=alltype;
                    } else {
                        allMap.put("isSelected", false);
                    }
                    // "All" goes in at index 0, so popup positions are one higher than indexes in
                    // subnameList. setOnItemClick reads popWindowList by those positions.
                    popWindowList.add(0, allMap);
                    top_linear.setClickable(true);
                    mPop.setOnItemClickListener(this);
                    mPop.setOnTouchListener(this);
                }
            }

            refreshAdapter();
        } else {
            // In the no-data branch, tvPrimary and tvSecondly get labels that onClick compares to
            // choose an action. A master doctor with a grant gets Edit and Change doctor. A master
            // doctor without a grant gets Notify and Edit by self, plus the change-doctor row.
            // Anyone else with a grant gets Edit only; without a grant, the operations row is
            // hidden.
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
                    // With tvSecondly hidden, the right margin is zeroed so the single button
                    // lines up alone.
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
        // A taskStatus of "6" overrides every branch above, hiding both the operations row and the
        // Add action.
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // Every clickable view is routed to onClick, which dispatches on the view id.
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

    @Override
    protected void processLogic() {
        // The picker is built and the range cleared before the first load, so the first
        // refreshAdapter run applies no date filter.
        language = LocalManageUtil.getRealdisplayLanguageStr(this);
        initTimePicker();
        resetDate();
        service = RetrofitManager .getInstance().getService();
        loadDataFromNet();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_linear://顶部模块
                // Opens the popup only once entries exist. The arrow flips on each tap, but the
                // popup is shown either way.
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
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.tv_change_doctor:
            case R.id.tv_right:
                // Change doctor and Add share this case and are told apart by id. Add opens the
                // same edit screen as the Edit buttons.
                if (view.getId() == R.id.tv_change_doctor) {
                    changeDoctor();
                } else if (view.getId() == R.id.tv_right) {
                    editData();
                }
                break;
            case R.id.tv_primary:
                // The action follows the label set in loadDataToView, so changing those labels
                // changes which branch runs.
                if (tvPrimary.getText().equals(getString(R.string.edit_doc))) {
                    editData();
                } else if (tvPrimary.getText().equals(getString(R.string.notification))) {
                    // The loading indicator and the disabled button set by
                    // notifyDoctorSupplementData are undone only by handler codes 20, 21 and
                    // 65536.
                    showWeiXinLoading();//初始化微信转圈圈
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
            case R.id.ll_pick_date:
                // Seeds the drafts from the applied range, then opens the picker on the start tab.
                updateDateUserChooseToCurrentDate();
                switchTab(true);
                pvCustomLunar.show();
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
            case R.id.ll_clear_date:
                // With a range applied, this control clears it; otherwise it opens the picker just
                // like the date row.
                if (currentStartDate != null || currentEndDate != null) {//已选择
                    clearDate();
                } else {//未选择
                    updateDateUserChooseToCurrentDate();
                    switchTab(true);
                    pvCustomLunar.show();
                }
                break;
        }
    }

    /**
     * Needs both ends set. If a quick range is highlighted, calling fastChooseDate again with the
     * same id resets the dates and removes the highlight, then refreshes. That path refreshes once
     * more below.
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

    /**
     * Set only after a successful doctor change. onBackPressed then returns RESULT_OK with a
     * "refresh" extra so the caller can reload.
     */
    private boolean refresh;

    @Override
    public void onBackPressed() {
        if (refresh) {
            getIntent().putExtra("refresh", refresh);
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * Opens doctor selection for this task, passing the current master doctor id so the result can
     * be compared. taskType must be numeric text when present, or Integer.valueOf throws.
     */
    private void changeDoctor() {
        Intent intent = new Intent();
        intent.setClass(this, ChoseDoctorForNanjingActivity.class);
        intent.putExtra("taskid", taskId);//任务id
        intent.putExtra("searchHospitalid", hospitalid);
        intent.putExtra("hospitalidName", hospitalidName);
        if (!TextUtils.isEmpty(taskType)) {
            intent.putExtra("taskType", Integer.valueOf(taskType));
        }
        intent.putExtra("comefrom", "test");
        intent.putExtra("intentid", IMPROVE_INSPECTION);
        intent.putExtra("previousId",bean.getZrysid());//当前主任医生id
        List<String> alreadySelected = new ArrayList<String>();
        alreadySelected.add(MyApplication.getInstance().accountID);
        startActivityForResult(intent, TESTTOCHOSEDOCTOR);
    }

    /**
     * Created on the thread that builds the activity and fed by network helpers that run on pool
     * threads. Messages arriving after the activity is destroyed are dropped.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) {
                return;
            }
            // A reply with any other code cancels the pending TIME_OUT message.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                case delete_fail:
                    String object = (String) msg.obj;
                    if (!TextUtils.isEmpty(object)) {
                        CommonUtils.showToast(NewViewSummaryInspectionForNanJingActivity.this, object);
                    }
                    break;
                case get_data_null:
                    Toast.makeText(NewViewSummaryInspectionForNanJingActivity.this, R.string.no_check_data, Toast.LENGTH_SHORT).show();
                    break;
                case get_data_fail:
                    Toast.makeText(NewViewSummaryInspectionForNanJingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case delete_ok:
                    loadDataFromNet();
                    break;
                // Codes 20, 21 and 65536 all end the notify request: each dismisses the loading
                // indicator and makes tvPrimary clickable again.
                case 20://通知成功
                    if (!isDestroyed()) {
                        dissWeiXinLoading();//微信取消转圈圈
                    }
                    tvPrimary.setClickable(true);
                    CommonUtils.showToast(NewViewSummaryInspectionForNanJingActivity.this, getString(R.string.notification_success));

                    break;
                case 21://通知失败
                    if (!isDestroyed()) {
                        dissWeiXinLoading();//微信取消转圈圈
                    }
                    CommonUtils.showToast(NewViewSummaryInspectionForNanJingActivity.this, (String) msg.obj);
                    tvPrimary.setClickable(true);
                    break;
                case 65536://数据解析异常
                    if (!isDestroyed()) {
                        dissWeiXinLoading();//微信取消转圈圈
                    }
                    CommonUtils.showToast(NewViewSummaryInspectionForNanJingActivity.this, getString(R.string.data_parsing_exception));
                    tvPrimary.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    private void notifyDoctorSupplementData() {
        // Disabled to block repeat taps until the handler receives one of the notify result codes.
        tvPrimary.setClickable(false);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                //通知主任医生补充资料：任务id，主任医生userid，handler，type查房
                NetTool.getInstance().NotifyDoctorImproveDocForNanJing(NewViewSummaryInspectionForNanJingActivity.this, taskId, bean.getZrysid(), handler, "inspection");
            }
        });
    }

    /**
     * Opens the edit screen for this task. When it returns RESULT_OK under TO_CHECK_NEW_ACTIVITY,
     * the data is loaded again.
     */
    private void editData() {
        Intent intent = new Intent();
        intent.putExtra("taskid", taskId); // 任务id
        intent.putExtra("type", "check"); // 标识为查房
        intent.setClass(this,CheckNewForNanJingActivity.class); // 跳转到查房
        intent.putExtra("isSummaryEdit", false);
        startActivityForResult(intent,TO_CHECK_NEW_ACTIVITY);
    }


    @Override
    public void setOnItemClick(View view, int postion, String currentSelect) {
        isShow = false;
        this.currentSelect=currentSelect;
        view.findViewById(R.id.item_type).setBackgroundResource(R.drawable.selected_icon);
        top_img.setImageResource(R.drawable.down_arrow_icon);
        tv_title.setText(getString(R.string.check_report) + "—" + popWindowList.get(postion).get("subname"));
        pitchData();
    }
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
        // A changed doctor is applied to bean locally and redrawn without reloading. It is applied
        // only when the id and name are non-empty and the id differs from the current one. Marking
        // the bean not editable and setting refresh tell the caller to reload on back.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TESTTOCHOSEDOCTOR://从修改主治医生页面返回
                    DoctorInfo addDoctor = (DoctorInfo) data.getParcelableExtra("addDoctor");
                    if (addDoctor != null && !TextUtils.isEmpty(addDoctor.getDoctorid()) && !TextUtils.isEmpty(addDoctor.getTrueName())
                            && !addDoctor.getDoctorid().equals(bean.getZrysid())) {
                        this.refresh = true;
                        bean.setZrysid(addDoctor.getDoctorid());
                        bean.setZrysname(addDoctor.getTrueName());
                        bean.setEditable(false);
                        loadDataToView();
                    }
                    break;
                case TO_CHECK_NEW_ACTIVITY: //返回时刷新当前页面
                    loadDataFromNet();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取网络数据
     */
    private void loadDataFromNet() {
        // The request runs on the io scheduler and is delivered on the main thread. onNext
        // replaces bean and redraws, while onError stops the spinner and hands the error to
        // HttpExceptionUtil. The field keeps only the latest subscription, so earlier ones are not
        // unsubscribed in onDestroy.
        swipeRefreshLayout.setRefreshing(true);
        Observable<InspectionData> observable = service.getCheckDataForNanJIng(MyApplication.getInstance().accountID, taskId).map(new HttpResultFunc<InspectionData>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        loadSubscription = observable.subscribe(new Subscriber<InspectionData>() {
            @Override
            public void onError(final Throwable e) {
                swipeRefreshLayout.setRefreshing(false);
                HttpExceptionUtil.retrofitException(e, NewViewSummaryInspectionForNanJingActivity.this, new HttpExceptionUtil.IReconnect() {
                    @Override
                    public void sure() {

                    }

                    @Override
                    public void cancel() {
                        // If the reconnect prompt is cancelled, the raw error message is shown,
                        // but only when it is not empty.
                        String message = e.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(NewViewSummaryInspectionForNanJingActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onNext(InspectionData inspectionData) {
                swipeRefreshLayout.setRefreshing(false);
                bean = inspectionData;
                loadDataToView();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadDataFromNet();
    }

    @Override
    protected void onDestroy() {
        // Stops delivery of a pending load so onNext cannot redraw views after destruction.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Runs the delete on a pool thread for the record in deleteDataid, with type "check". The
     * result arrives through handler as delete_ok or delete_fail.
     */
    private void CancleBack() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().deleteTaskDataForNanJing(taskId, MyApplication.getInstance().accountID, deleteDataid, "check",handler);
            }
        });
    }

    private void showDialog() {
        // The dialog is built once and reused. Its callback reads deleteDataid at confirm time, so
        // the latest long-pressed record is the one deleted.
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog(this) {
                @Override
                public void clickCallBack() {
                    CancleBack();
                }
            };
        }
        mConfirmDialog.show();
        // Texts are set after show, on every call.
        mConfirmDialog.setSureText(getString(R.string.queding_ok));
        mConfirmDialog.setCancelText(getString(com.aries.ui.widget.R.string.cancel));
        mConfirmDialog.setInfoText(R.string.wheather_delete_doc_or_not);
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        LocalManageUtil.getRealdisplayLanguageStr(this);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based: the range runs from 23 January 1900 to 31 December of
        // the current year, and the wheel starts at now.
        Calendar startCal = Calendar.getInstance();
        startCal.set(1900, 0, 23);
        Calendar endCal = Calendar.getInstance();
        endCal.set(endCal.get(Calendar.YEAR), 11, 31);
        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Finish sets isConfirm: the date is stored into the active tab, then both drafts
                // are checked. A missing end or an end earlier than the start shows a toast,
                // resets isConfirm and keeps the picker open. Without isConfirm, a tab tap stores
                // the date for the tab being left and switches to the other tab.
                Button bt = ((Button) v);
                if (isConfirm) {
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {//开始时间
                        updateStartDateUserChoose(date);
                    } else {
                        updateEndDateUserChoose(date);
                    }
                    if (endDateUserChoose == null) {//未选择结束时间
                        isConfirm = false;
                        CommonUtils.showToast(NewViewSummaryInspectionForNanJingActivity.this, getString(R.string.choose_end_date));
                    } else if (endDateUserChoose.compareTo(startDateUserChoose) < 0) {//选择的结束时间早于开始时间
                        isConfirm = false;
                        CommonUtils.showToast(NewViewSummaryInspectionForNanJingActivity.this, getString(R.string.end_date_can_less_than_start_date));
                    } else {//确认选择
                        // A custom range replaces any quick choice. The extra true makes
                        // fastChooseDate only remove the highlight, without resetting the dates.
                        if (fastChooseDateSelected != null) {
                            fastChooseDate(fastChooseDateSelected.getId(), true);
                        }
                        pvCustomLunar.dismiss();

                        // Both ends are truncated to midnight here, so the applied range covers
                        // whole days.
                        updateCurrentStartDate(startDateUserChoose);
                        updateCurrentEndDate(endDateUserChoose);
                        update();
                    }
                } else {
                    if (startDateIndicator.getVisibility() != View.VISIBLE) {//结束时间
                        updateEndDateUserChoose(date);
                        switchTab(true);
                    } else {//开始时间
                        updateStartDateUserChoose(date);
                        switchTab(false);
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                RelativeLayout rlStart = (RelativeLayout) v.findViewById(R.id.rl_start);
                RelativeLayout rlEnd = (RelativeLayout) v.findViewById(R.id.rl_end);
                tvStartDateLable = (TextView) v.findViewById(R.id.tv_start);
                tvEndDateLable = (TextView) v.findViewById(R.id.tv_end);
                startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                endDateIndicator = v.findViewById(R.id.v_end_date_indicator);

                // Tab taps call returnData only when switching, which fires onTimeSelect with
                // isConfirm false to save the current wheel date.
                rlStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isConfirm must be set before returnData, since onTimeSelect reads it
                        // synchronously to decide whether to validate.
                        isConfirm = true;
                        pvCustomLunar.returnData();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomLunar.dismiss();
                    }
                });
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.picker_year),getString(R.string.picker_month),getString(R.string.picker_day),"","","")
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(calendar)
                .setRangDate(startCal, endCal)
                .setDecorView(null)
                .build();

    }

    /**
     * There are three cases. With no quick choice, the picked one is highlighted and the range
     * set. Picking a different one moves the highlight and sets its range. Picking the same one
     * removes the highlight and, unless the flag was passed, clears the range. Example: tapping
     * tv_pick2 sets start to one month before now and end to now, both at midnight.
     */
    private void fastChooseDate(int pick_id, boolean... deriveFromDateUserChoose) {
        Calendar calendar = Calendar.getInstance();//结束时间
        if (fastChooseDateSelected == null) {//未曾选择快速时间
            switch (pick_id) {
                case R.id.tv_pick1://一周内
                    updateFastState(week, true);
                    calendar.add(Calendar.DATE, -7);
                    break;
                case R.id.tv_pick2://一月内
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
        } else if (fastChooseDateSelected.getId() != pick_id) {//曾选择快速时间，且与此次不同，则取消原选择，选此次
            updateFastState(fastChooseDateSelected, false);
            switch (pick_id) {
                case R.id.tv_pick1://一周内
                    updateFastState(week, true);
                    calendar.add(Calendar.DATE, -7);
                    break;
                case R.id.tv_pick2://一月内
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
        } else {//曾选择快速时间，且与此次相同
            // The flag is passed only from a confirmed custom range, which must keep its dates.
            if (deriveFromDateUserChoose.length == 0) {//并非衍生自其他操作
                resetDate();
            }
            updateFastState(fastChooseDateSelected, false);
        }
        update();
    }

    /**
     * Deselecting nulls fastChooseDateSelected whatever view is passed, so callers pass the
     * currently selected view.
     */
    private void updateFastState(TextView textView, boolean select) {
        if (textView == null) return;
        if (select) {
            textView.setTextColor(Color.parseColor("#ff2FAF98"));
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg_select));
            fastChooseDateSelected = textView;
        } else {
            textView.setTextColor(Color.parseColor("#ff242424"));
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg));
            fastChooseDateSelected = null;
        }
    }

    private void updateCurrentStartDate(Date date) {
        // The caller's Date is not changed, and the stored value is moved to 00:00:00.000 local
        // time.
        currentStartDate = (Date) date.clone();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentStartDate);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        currentStartDate = calendar.getTime();
    }

    private void updateCurrentEndDate(Date date) {
        // The end is also truncated to midnight. inDateRange truncates record times the same way,
        // so records from the end day still match.
        currentEndDate = (Date) date.clone();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentEndDate);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        currentEndDate = calendar.getTime();
    }

    private void updateStartDateUserChoose(Date date) {
        startDateUserChoose = (Date) date.clone();
    }

    private void updateEndDateUserChoose(Date date) {
        endDateUserChoose = (Date) date.clone();
    }

    /**
     * Order does not matter here; both steps read only the applied range and currentSelect.
     */
    private void update() {
        updateDateRangeToTextView();
        refreshAdapter();
    }

    private void updateDateRangeToTextView() {
        if (currentStartDate != null && currentEndDate != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // Sizes are given in dp and converted with density. At density 2, the clear icon is 30
            // px square with an 18 px margin; the pick icon uses 13 dp and 11 dp.
            layoutParams.width = (int)(15 * getResources().getDisplayMetrics().density);
            layoutParams.height = layoutParams.width;
            layoutParams.rightMargin = (int)(9 * getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.check_clear_date);
            // Each end is shown as year/month/day, joined with " - ".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            String dateStrRange = dateFormat.format(currentStartDate) + " - " + dateFormat.format(currentEndDate);
            textRange.setText(dateStrRange);
        } else {
            textRange.setText(getString(R.string.choose_start_end_date));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int)(13 * getResources().getDisplayMetrics().density);
            layoutParams.height = layoutParams.width;
            layoutParams.rightMargin = (int)(11 * getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.check_pick_date);
        }
    }

    /**
     * Rebuilds dataList from bean, and does nothing until bean is loaded. Each group adds one header row
     * followed by its items. A group with no matching items adds no header.
     */
    private void refreshAdapter() {
        if (bean == null) {
            return;
        }
        List<CheckGroup> checkGroupList = bean.getCheck();
        // The four branches below differ in two ways: all groups or only the group whose id equals
        // currentSelect, and with or without the date filter. Each header uses the English subname
        // when language is not 1 and that name is not empty.
        List<CheckGroup> data = new ArrayList<>(checkGroupList);
        dataList.clear();
        if (currentSelect.equals(alltype)) {//选择所有
            if (currentStartDate == null || currentEndDate == null) {
                for (CheckGroup checkGroup : data) {
                    List<CheckFilterSection> checkFilterSectionList = new ArrayList<>();
                    List<CheckFilterBean> check = checkGroup.getDataList();
                    for (CheckFilterBean checkFilterBean : check) {
                        checkFilterSectionList.add(new CheckFilterSection(checkFilterBean));
                    }
                    if (checkFilterSectionList.size() > 0) {
                        String type = checkGroup.getSubname();
                        String typeEn = checkGroup.getSubnameEn();
                        if (language != 1 && !TextUtils.isEmpty(typeEn)) {
                            type = typeEn;
                        }
                        dataList.add(new CheckFilterSection(true, type));
                        dataList.addAll(checkFilterSectionList);
                    }
                }
            } else {
                for (CheckGroup checkGroup : data) {
                    // Left null until the first record in range, so a group with nothing in range
                    // adds no header.
                    List<CheckFilterSection> checkFilterSectionList = null;
                    List<CheckFilterBean> check = checkGroup.getDataList();
                    for (CheckFilterBean checkFilterBean : check) {
                        if (inDateRange(checkFilterBean)) {
                            if (checkFilterSectionList == null) {
                                checkFilterSectionList = new ArrayList<>();
                            }
                            checkFilterSectionList.add(new CheckFilterSection(checkFilterBean));
                        }
                    }
                    if (checkFilterSectionList != null) {
                        String type = checkGroup.getSubname();
                        String typeEn = checkGroup.getSubnameEn();
                        if (language != 1 && !TextUtils.isEmpty(typeEn)) {
                            type = typeEn;
                        }
                        dataList.add(new CheckFilterSection(true, type));
                        dataList.addAll(checkFilterSectionList);
                    }
                }
            }
        } else {
            if (currentStartDate == null || currentEndDate == null) {
                for (CheckGroup checkGroup : data) {//查找匹配某一个type
                    if (currentSelect.equals(checkGroup.getId())) {//发现匹配
                        List<CheckFilterSection> checkFilterSectionList = new ArrayList<>();
                        List<CheckFilterBean> check = checkGroup.getDataList();
                        for (CheckFilterBean checkFilterBean : check) {//添加所有具备此type的数据
                            checkFilterSectionList.add(new CheckFilterSection(checkFilterBean));
                        }
                        if (checkFilterSectionList.size() > 0) {
                            String type = checkGroup.getSubname();
                            String typeEn = checkGroup.getSubnameEn();
                            if (language != 1 && !TextUtils.isEmpty(typeEn)) {
                                type = typeEn;
                            }
                            dataList.add(new CheckFilterSection(true, type));
                            dataList.addAll(checkFilterSectionList);
                        }
                    }
                }
            } else {
                for (CheckGroup checkGroup : data) {//查找匹配某一个type
                    if (currentSelect.equals(checkGroup.getId())) {//发现匹配
                        List<CheckFilterSection> checkFilterSectionList = null;
                        List<CheckFilterBean> check = checkGroup.getDataList();
                        for (CheckFilterBean checkFilterBean : check) {//添加所有具备此type在时间段内的数据
                            if (inDateRange(checkFilterBean)) {
                                if (checkFilterSectionList == null) {
                                    checkFilterSectionList = new ArrayList<>();
                                }
                                checkFilterSectionList.add(new CheckFilterSection(checkFilterBean));
                            }
                        }
                        if (checkFilterSectionList != null) {
                            String type = checkGroup.getSubname();
                            String typeEn = checkGroup.getSubnameEn();
                            if (language != 1 && !TextUtils.isEmpty(typeEn)) {
                                type = typeEn;
                            }
                            dataList.add(new CheckFilterSection(true, type));
                            dataList.addAll(checkFilterSectionList);
                        }
                    }
                }
            }
        }
        // The list was refilled in place, so a full notify is needed for the adapter to show it.
        adapter.notifyDataSetChanged();
    }

    private boolean inDateRange(CheckFilterBean checkFilterBean) {
        // checkTime is parsed as whole seconds since the epoch and must be numeric, or parseLong
        // throws. The result is truncated to local midnight and compared inclusively at both ends.
        // Example: "86400" becomes 86,400,000 ms, one day after the epoch. Callers call this only
        // when both range ends are set.
        long editTimeInt = Long.parseLong(checkFilterBean.getCheckTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(editTimeInt * 1000);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().compareTo(currentStartDate) >= 0 && calendar.getTime().compareTo(currentEndDate) <= 0;
    }

    /**
     * Changes neither the quick-range highlight nor the range text; callers call update
     * afterwards.
     */
    private void resetDate() {
        currentStartDate = null;
        currentEndDate = null;
    }

    private void switchTab(boolean afterClickEndDate) {
        // A true argument shows the start tab and false shows the end tab. Every switch resets
        // isConfirm. The wheel shows that tab's draft; the end tab falls back to the applied end
        // when a range is set, or to now.
        isConfirm = false;
        if (afterClickEndDate) {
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
                if (currentStartDate == null || currentEndDate == null) {
                    pvCustomLunar.setDate(Calendar.getInstance());
                } else {
                    updateEndDateUserChoose(currentEndDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endDateUserChoose);
                    pvCustomLunar.setDate(calendar);
                }
            }
        }
    }

    private void updateDateUserChooseToCurrentDate() {
        // The start draft comes from the applied start, or from now when no range is set. The end
        // draft is cleared, so a confirmation needs an end date picked first.
        if (currentStartDate == null || currentEndDate == null) {
            startDateUserChoose = Calendar.getInstance().getTime();
        } else {
            updateStartDateUserChoose(currentStartDate);
        }
        endDateUserChoose = null;
    }
}
