/*
 * Loads one task's inspection records from the server and shows them in a sectioned list, with a
 * popup filter for record subtype and a date-range filter set from a calendar picker or from four
 * quick-range buttons. bean holds the last loaded InspectionData, and refreshAdapter rebuilds
 * dataList from bean, currentSelect and currentStartDate/currentEndDate each time any of them
 * changes. When the task has no records, loadDataToView sets up the bottom buttons for edit,
 * notify or change doctor from isMasterDoctor and hasGrant. Delete and notify calls run on a
 * thread pool and report back through handler message codes. processLogic builds the picker before
 * any date handling, because the picker's label and indicator views are only assigned in its
 * layout callback.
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

public class NewViewSummaryInspectionActivity extends BaseActivity implements View.OnClickListener, ReportPopupWindow.OnItemClickListener, ReportPopupWindow.OnToucherListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Message code for a timeout; handleMessage drops any pending message of this code whenever a
     * message with a different code arrives.
     */
    public static final int TIME_OUT = 0x63;
    private String hospitalid;
    /**
     * Last InspectionData from the server; it stays null until the first successful load, and
     * refreshAdapter does nothing until then.
     */
    private InspectionData bean ;
    private View bt_back;
    /**
     * Tracks whether the subtype popup is showing, so the title arrow can be flipped between the
     * up and down icons.
     */
    private boolean isShow = false ;
    private View llHaveData;
    private TextView tv_title;
    private RecyclerView svHaveData;
    private ImageView imageView ;
    private CheckSectionAdapter adapter ;
    private View llNoData;
    private LinearLayout top_linear;
    private ImageView top_img; // top向下的箭头
    /**
     * Rows of the subtype popup; each map holds the keys "subname", "subtype" and "isSelected",
     * and index 0 is always the "all" row.
     */
    private List<Map<String, Object>> popWindowList;
    private ReportPopupWindow mPop;
    private RelativeLayout rl_title;
    /**
     * Display language code; 1 selects getSubname, and any other value prefers getSubname_en when
     * it is non-empty.
     */
    private int mLanguage;
    /**
     * Shared with the adapter by reference, so refreshAdapter clears and refills it in place
     * instead of replacing it.
     */
    private List<CheckFilterSection> dataList = new ArrayList<>() ;
    private String taskId;
    private String taskType;
    /**
     * Subtype id of the synthetic "all" popup row; currentSelect starts out equal to it.
     */
    private String alltype = "999";
    /**
     * Handler codes; get_data_success is accepted but does nothing.
     */
    public static final int get_data_success = 0x05;
    public static final int get_data_fail = 0x06;
    public static final int get_data_null = 0x07;
    private final int IMPROVE_INSPECTION = 4;
    private final int TESTTOCHOSEDOCTOR = 0x101;
    private View oprationContainer;
    private LinearLayout changeDoctor;
    private TextView tvPrimary;
    private TextView tvSecondly;
    private TextView tvRight;
    private TextView tvChangeDoctor;
    /**
     * Task status from the intent; the value "6" hides every edit control in loadDataToView.
     */
    private String taskStatus;
    private String hospitalidName;

    private ConfirmCancelAlertDialog mConfirmDialog;
    /**
     * Record id captured on long click and read later by the CancleBack worker thread.
     */
    private String deleteDataid;
    public static final int delete_ok = 0x4d;
    public static final int delete_fail = 0x4e;


    private TextView textRange;
    /**
     * Applied date filter; both null means no filter, and both are set to local midnight whenever
     * they are set.
     */
    private Date currentStartDate ;
    private Date currentEndDate ;
    private final int TO_CHECK_NEW_ACTIVITY = 0x10; // 改进检查
    /**
     * Pending picker values that are only copied into currentStartDate/currentEndDate after a
     * confirm passes validation.
     */
    private Date startDateUserChoose;
    private Date endDateUserChoose;
    /**
     * Quick-range button currently highlighted, or null when the range is custom or cleared.
     */
    private TextView fastChooseDateSelected;

    private String currentSelect = "999";
    private TextView week;
    private TextView month;
    private TextView threeMonth;
    private TextView halfYear;
    private TimePickerView pvCustomLunar;
    /**
     * Set only by the picker's finish button, so onTimeSelect can tell a confirm apart from a tab
     * switch, since both go through returnData.
     */
    private boolean isConfirm;
    private TextView tvStartDateLable;
    private TextView tvEndDateLable;
    private View startDateIndicator;
    private View endDateIndicator;
    /**
     * Parallel lists built in loadDataToView: the display name and the id of each subtype, in
     * matching order.
     */
    List<String> subnameList;
    List<String> subtypeList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private APIService service;
    private int language;
    /**
     * Becomes true after the responsible doctor is changed; onBackPressed then returns it to the
     * caller with RESULT_OK.
     */
    private boolean refresh;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages from worker threads can arrive after the activity is destroyed; they are
            // dropped so that no toast or view touches a dead activity.
            if (isDestroyed()) {
                return;
            }
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            switch (msg.what) {
                case get_data_success:
                    break;
                case get_data_fail:
                    String data = (String) msg.obj;
                    Toast.makeText(NewViewSummaryInspectionActivity.this, data, Toast.LENGTH_SHORT).show();
                    break;
                case get_data_null:
                    Toast.makeText(NewViewSummaryInspectionActivity.this, R.string.no_check_data, Toast.LENGTH_SHORT).show();
                    break;
                case delete_ok:
                    loadDataFromNet();
                    break;
                case delete_fail:
                    String deleterespo = (String) msg.obj;
                    if (!TextUtils.isEmpty(deleterespo)) {
                        CommonUtils.showToast(NewViewSummaryInspectionActivity.this, deleterespo);
                    }
                    break;
                // Codes 65536, 21 and 20 answer notifyDoctorSupplementData; each one hides the
                // loading view shown by onClick and re-enables tvPrimary, which was disabled for
                // the duration of the call.
                case 65536: // 数据解析异常
                    if (!isDestroyed()) {
                        dissWeiXinLoading();
                    }
                    CommonUtils.showToast(NewViewSummaryInspectionActivity.this, getString(R.string.data_parsing_exception));
                    tvPrimary.setClickable(true);
                    break;
                case 21: // 通知失败，显示返回信息
                    if (!isDestroyed()) {
                        dissWeiXinLoading();
                    }
                    String string = (String) msg.obj;
                    CommonUtils.showToast(NewViewSummaryInspectionActivity.this, string);
                    tvPrimary.setClickable(true);
                    break;
                case 20: // 通知成功
                    if (!isDestroyed()) {
                        dissWeiXinLoading();
                    }
                    tvPrimary.setClickable(true);
                    CommonUtils.showToast(NewViewSummaryInspectionActivity.this, getString(R.string.notification_success));
                    break;


                default:
                    break;
            }

        }

        ;
    };

    /**
     * Must only run once bean is non-null. It redraws the title, the popup rows, the list and the
     * bottom buttons from bean.
     */
    private void loadDataToView() {
        if (bean.hasData()) {
            tv_title.setText(getResources().getString(R.string.check_report)+"—"+getResources().getString(R.string.all));
            top_img.setVisibility(View.VISIBLE);
            llHaveData.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);

            // A new popup is built on each call over the same popWindowList reference, and that
            // list is then cleared and refilled below.
            mPop = new ReportPopupWindow(NewViewSummaryInspectionActivity.this, popWindowList);
            if (bean.hasGrant()) {
                tvRight.setText(R.string.add);
                tvRight.setVisibility(View.VISIBLE);
            } else {
                tvRight.setVisibility(View.INVISIBLE);
            }
            if (bean.getCheck_subtype().size() > 0) {
                subnameList = new ArrayList<String>();
                subtypeList = new ArrayList<String>();
                for (int i = 0; i < bean.getCheck_subtype().size(); i++) {
                    CheckSubtype checksubtype = bean.getCheck_subtype().get(i);
                    if (mLanguage == 1) {
                        subnameList.add(checksubtype.getSubname());
                    } else {
                        if (!TextUtils.isEmpty(checksubtype.getSubname_en())) {
                            subnameList.add(checksubtype.getSubname_en());
                        } else {
                            subnameList.add(checksubtype.getSubname());
                        }
                    }
                    subtypeList.add(checksubtype.getId());
                }
                if (subnameList != null && subtypeList != null && subnameList.size() > 0
                        && subtypeList.size() > 0) {
                    if (popWindowList.size() > 0) {
                        popWindowList.clear();
                    }
                    // Records whether the previous currentSelect still exists among the new
                    // subtypes. For example, if currentSelect was "12" and the reload no longer
                    // has subtype "12", the "all" row is marked and currentSelect falls back to
                    // alltype.
                    boolean containid = false;

                    for (int i = 0; i < subnameList.size(); i++) {
                        Map<String, Object> items = new HashMap<String, Object>();
                        items.put("subname", subnameList.get(i));
                        if (subtypeList.get(i).equals(currentSelect)) {
                            items.put("isSelected", true);
                            tv_title.setText(getString(R.string.check_report)+"—"+subnameList.get(i));
                            containid = true;
                        } else {
                            items.put("isSelected", false);
                        }
                        items.put("subtype", subtypeList.get(i));
                        popWindowList.add(items);
                    }
                    Map<String, Object> itemss = new HashMap<String, Object>();
                    itemss.put("subname",
                            getResources().getString(R.string.all));
                    itemss.put("subtype", alltype);
                    if (!containid) {
                        itemss.put("isSelected", true);
                        currentSelect = alltype;
                    } else {
                        itemss.put("isSelected", false);
                    }
                    // Inserting at index 0 shifts every subtype row down by one; setOnItemClick
                    // indexes this same list, so positions still match.
                    popWindowList.add(0, itemss);
                    // The title area stays unclickable until at least one subtype row exists.
                    top_linear.setClickable(true);

                    mPop.setOnItemClickListener(NewViewSummaryInspectionActivity.this);
                    mPop.setOnTouchListener(NewViewSummaryInspectionActivity.this);
                }
            }
            // Runs after currentSelect may have been reset, so the list always matches the popup's
            // selected row.
            refreshAdapter();
        } else {
            // No records: the bottom buttons depend on role. A master with grant gets edit and
            // change doctor; a master without grant gets notify, edit by self and the
            // change-doctor row; a non-master with grant gets edit alone; anyone else gets no
            // buttons.
            tv_title.setText(R.string.check_report);
            llNoData.setVisibility(View.VISIBLE);
            llHaveData.setVisibility(View.GONE);
            top_img.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            if (bean.isMasterDoctor()) { // 当前登录用户是主管代表
                oprationContainer.setVisibility(View.VISIBLE);
                if (bean.hasGrant()) { // 主管为自己，有权限编辑
                    tvPrimary.setText(R.string.edit_doc);
                    tvSecondly.setText(R.string.change_doctor);
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    tvPrimary.setText(R.string.notification);
                    tvSecondly.setText(R.string.edit_by_self);
                    changeDoctor.setVisibility(View.VISIBLE);
                }
            } else {    //不是主管
                if (bean.hasGrant()) { // 有权限编辑
                    oprationContainer.setVisibility(View.VISIBLE);
                    tvPrimary.setText(R.string.edit_doc); // 编辑
                    // With the secondary button gone, the primary loses its right margin and sits
                    // flush with the edge.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvPrimary.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    tvPrimary.setLayoutParams(layoutParams);
                    tvSecondly.setVisibility(View.GONE); //隐藏我来改
                    changeDoctor.setVisibility(View.GONE);
                } else {
                    oprationContainer.setVisibility(View.GONE); // 不显示底部操作按钮
                }
            }
        }
        // Status "6" overrides every branch above and hides all edit controls.
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_back:
                onBackPressed();
                break;

            case R.id.tv_right:
                editData(); // 和底部编辑做同样处理
                break;
            case R.id.top_linear:
                // The popup exists only after loadDataToView has filled popWindowList, so an empty
                // list means there is nothing to show.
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
                // The same button takes different roles set by loadDataToView, so the action is
                // chosen by comparing its current text with the string resources.
                if (tvPrimary.getText().equals(getString(R.string.edit_doc))) { //编辑
                    editData();
                } else if (tvPrimary.getText().equals(getString(R.string.notification))) {//通知
                    showWeiXinLoading();
                    notifyDoctorSupplementData();
                }
                break;
            case R.id.tv_secondary:
                if (tvSecondly.getText().equals(getString(R.string.change_doctor))) {//更换医生
                    changeDoctor();
                } else if (tvSecondly.getText().equals(getString(R.string.edit_by_self))) {//主管自己改
                    editData();
                }
                break;
            case R.id.tv_change_doctor:
                changeDoctor();
                break;
            // Seeds the pending dates from the applied range, or from today, and opens the picker
            // on the start tab.
            case R.id.ll_pick_date:
                updateDateUserChooseToCurrentDate();
                switchTab(true);
                pvCustomLunar.show();
                break;
            // The same view clears an applied range, but opens the picker when no range is set.
            case R.id.ll_clear_date:
                if (currentStartDate == null && currentEndDate == null) {
                    updateDateUserChooseToCurrentDate();
                    switchTab(true);
                    pvCustomLunar.show();
                } else {
                    clearDate();
                }
                break;
            case R.id.tv_pick1:
                fastChooseDate(v.getId());
                break;
            case R.id.tv_pick2:
                fastChooseDate(v.getId());
                break;
            case R.id.tv_pick3:
                fastChooseDate(v.getId());
                break;
            case R.id.tv_pick4:
                fastChooseDate(v.getId());
                break;
        }
    }

    /**
     * When a quick button is selected, calling fastChooseDate with its own id takes the
     * same-button path, which deselects it and resets the range.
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
        // The refresh flag is returned only when it is true; otherwise the caller sees the default
        // back result.
        if (refresh) {
            getIntent().putExtra("refresh", refresh);
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * Opens doctor selection for this task; its result returns in onActivityResult under
     * TESTTOCHOSEDOCTOR together with an "addDoctor" extra.
     */
    private void changeDoctor() {
        Intent intent = new Intent();
        intent.setClass(NewViewSummaryInspectionActivity.this, ChoseDoctorActivity.class);
        intent.putExtra("taskid", taskId);
        intent.putExtra("searchHospitalid", hospitalid);
        intent.putExtra("hospitalidName", hospitalidName);
        // taskType travels as a string in this activity but is sent as an int, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(taskType)) {
            int tasktpe = Integer.valueOf(taskType);
            intent.putExtra("taskType", tasktpe);
        }
        intent.putExtra("comefrom", "test");
        intent.putExtra("intentid", 4);
        intent.putExtra("previousId", bean.getZrysid());
        List<String> list1 = new ArrayList<>();
        list1.add(MyApplication.getInstance().accountID);
        startActivityForResult(intent, TESTTOCHOSEDOCTOR);
    }

    private void notifyDoctorSupplementData() {
        // Blocks repeat taps until handler code 20, 21 or 65536 re-enables the button.
        tvPrimary.setClickable(false);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().NotifyDoctorImproveDoc(taskId, bean.getZrysid(), handler, "inspection");
            }
        });
    }

    // 跳转编辑
    private void editData() {
        // A RESULT_OK from the edit screen triggers a full reload in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("taskid", taskId);
        intent.putExtra("type", "check");
        intent.setClass(this, CheckNewActivity2.class);
        boolean back = false;
        intent.putExtra("isSummaryEdit", back);
        startActivityForResult(intent, TO_CHECK_NEW_ACTIVITY);
    }

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        // The same language lookup is stored again as language in processLogic; loadDataToView
        // reads mLanguage, and refreshAdapter reads language.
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
        imageView = (ImageView) findViewById(R.id.iv_pick_date_indicator);
        tv_title = (TextView) findViewById(R.id.tv_title);
        week = (TextView) findViewById(R.id.tv_pick1);
        month = (TextView) findViewById(R.id.tv_pick2);
        threeMonth = (TextView) findViewById(R.id.tv_pick3);
        halfYear = (TextView) findViewById(R.id.tv_pick4);
        textRange = (TextView) findViewById(R.id.tv_choosed_date_range);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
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
        // Kept unclickable until loadDataToView finds subtypes to filter on.
        top_linear.setClickable(false);
        svHaveData = (RecyclerView) findViewById(R.id.report_list);
        popWindowList = new ArrayList<Map<String, Object>>();
        // The adapter receives dataList itself, which is why refreshAdapter only mutates that
        // list.
        adapter = new CheckSectionAdapter(R.layout.check_filter_section_item, R.layout.check_label, dataList);
        svHaveData.setLayoutManager(new LinearLayoutManager(this));
        svHaveData.setAdapter(adapter);

        svHaveData.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only users with grant can delete, and only item rows, never group headers. A
                // long click before bean has loaded reaches editable() while bean is still null.
                if (editable()) {
                    CheckFilterSection checkFilterSection = (CheckFilterSection) adapter.getItem(position);
                    if (!checkFilterSection.isHeader) {
                        deleteDataid = checkFilterSection.t.getDataid();
                        showDialog();
                    }
                }
            }
        });

        // Task type "29" hides the secondary button, independent of what loadDataToView later
        // writes into it.
        if ("29".equals(taskType)) {
            tvSecondly.setVisibility(View.GONE);
        }
    }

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

    @Override
    protected void processLogic() {
        language = LocalManageUtil.getRealdisplayLanguageStr(this);
        // Must precede any switchTab or onTimeSelect, which read the label and indicator views
        // assigned in the picker's customLayout callback.
        initTimePicker();
        // Opens with no date filter, so the first load shows every record.
        resetDate();

        service = RetrofitManager.getInstance().getService();
        loadDataFromNet();
    }

    /**
     * Shows the refresh spinner and fetches on the io scheduler; HttpResultFunc unwraps the
     * response, and the result is delivered on the main thread. onNext replaces bean and redraws;
     * onError toasts the message when it has one. It is called from processLogic, onRefresh,
     * delete_ok and the edit result.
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
                        String msg = e.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(NewViewSummaryInspectionActivity.this, msg, Toast.LENGTH_SHORT).show();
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

    /**
     * position indexes popWindowList, including the "all" row at 0. The title takes the row's
     * name, and the list is re-filtered with the new currentSelect.
     */
    @Override
    public void setOnItemClick(View view, int position, String subType) {
        isShow = false;
        currentSelect = subType;
        View iv = view.findViewById(R.id.item_type);
        iv.setBackgroundResource(R.drawable.selected_icon);
        top_img.setImageResource(R.drawable.down_arrow_icon);
        Object subname = popWindowList.get(position).get("subname");
        tv_title.setText(getString(R.string.check_report)+"—"+subname);
        pitchData();
    }

    // 筛选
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
                case TO_CHECK_NEW_ACTIVITY: // 改进检查&&编辑
                    loadDataFromNet();
                    break;

                case TESTTOCHOSEDOCTOR: // 更换医生
                    DoctorInfo addDoctor = (DoctorInfo) data.getParcelableExtra("addDoctor");
                    if (addDoctor != null && !TextUtils.isEmpty(addDoctor.getDoctorid()) && !TextUtils.isEmpty(addDoctor.getTrueName())) {
                        // Picking the doctor who is already responsible changes nothing. Otherwise
                        // bean is updated locally without a reload, editable is cleared, and the
                        // buttons are redrawn.
                        if (!addDoctor.getDoctorid().equals(bean.getZrysid())) {
                            refresh = true;
                            bean.setZrysid(addDoctor.getDoctorid());
                            bean.setZrysname(addDoctor.getTrueName());
                            bean.setEditable(false);
                            loadDataToView();
                        }
                    }
                    break;
                default:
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
     * Deletes by record dataid with type "check". NetTool answers with delete_ok, which triggers a
     * reload, or with delete_fail, which shows the message.
     */
    private void CancleBack() {
        ThreadPoolManager.getInstance().addTask(new Runnable() { // 这里删除的直接是dataid
            @Override
            public void run() {
                NetTool.getInstance().deleteTaskData(taskId, MyApplication.getInstance().accountID, deleteDataid, "check", handler);
            }
        });
    }

    private void showDialog() {
        // The dialog is built once and reused; its texts are set after show on each call.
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
     * Year/month/day picker. Calendar months are zero-based, so the range runs from day 23 of
     * January 1900 to December 31 of the current year, and it opens on today.
     */
    private void initTimePicker() {

        LocalManageUtil.getRealdisplayLanguageStr(this);
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);

        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Button btn = (Button) v;
                // Confirm path: the wheel date is stored into whichever tab is active, and then
                // the pair is validated. An end that is one day before the start fails compareTo,
                // shows a toast and leaves the picker open.
                if (isConfirm) {
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                    } else {
                        updateEndDateUserChoose(date);
                    }

                    // End is null when the user confirms without ever opening the end tab, because
                    // opening the picker always clears it.
                    if (endDateUserChoose == null) {
                        isConfirm = false;
                        CommonUtils.showToast(NewViewSummaryInspectionActivity.this, getString(R.string.choose_end_date));
                    } else if (endDateUserChoose.compareTo(startDateUserChoose) < 0) {
                        isConfirm = false;
                        CommonUtils.showToast(NewViewSummaryInspectionActivity.this, getString(R.string.end_date_can_less_than_start_date));
                    } else {
                        // A custom range replaces any quick range; passing true deselects the
                        // button without resetting the dates.
                        if (fastChooseDateSelected != null) {
                            fastChooseDate(fastChooseDateSelected.getId(), true);
                        }
                        pvCustomLunar.dismiss();
                        updateCurrentStartDate(startDateUserChoose);
                        updateCurrentEndDate(endDateUserChoose);
                        update();
                    }
                } else {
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
                final TextView finishView = (TextView) v.findViewById(R.id.tv_finish);
                final TextView cancelView = (TextView) v.findViewById(R.id.tv_cancel);
                final RelativeLayout rlStart = (RelativeLayout) v.findViewById(R.id.rl_start);
                final RelativeLayout rlEnd = (RelativeLayout) v.findViewById(R.id.rl_end);
                tvStartDateLable = (TextView) v.findViewById(R.id.tv_start);
                tvEndDateLable = (TextView) v.findViewById(R.id.tv_end);
                startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                endDateIndicator = v.findViewById(R.id.v_end_date_indicator);

                // Each tab reacts only when it is not already active, so tapping the current tab
                // does not overwrite its value.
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
                finishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isConfirm = true;
                        pvCustomLunar.returnData();
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomLunar.dismiss();
                    }
                });
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.picker_year), getString(R.string.picker_month), getString(R.string.picker_day), "", "", "")
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();


    }

    /**
     * Toggles quick ranges. With none selected, the clicked one is selected; a different one
     * replaces the old; clicking the same one deselects it and, unless reSet is passed, clears the
     * range. For example, tv_pick2 sets a start one month back and an end of today, both at
     * midnight.
     */
    private void fastChooseDate(int clickViewId, boolean... reSet) {
        Calendar calendar = Calendar.getInstance();
        if (fastChooseDateSelected == null) {
            switch (clickViewId) {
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
                default:
                    break;
            }
            updateCurrentStartDate(calendar.getTime());
            updateCurrentEndDate(Calendar.getInstance().getTime());
        } else {
            if (fastChooseDateSelected.getId() != clickViewId) {
                // The deselect must come first, because updateFastState(false) sets
                // fastChooseDateSelected to null, which would wipe the new selection if it ran
                // second.
                updateFastState(fastChooseDateSelected, false);
                switch (clickViewId) {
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
                    default:
                        break;
                }
                updateCurrentStartDate(calendar.getTime());
                updateCurrentEndDate(Calendar.getInstance().getTime());
            } else {
                if (reSet.length == 0) {
                    resetDate();
                }
                updateFastState(fastChooseDateSelected, false);
            }
        }
        update();
    }

    /**
     * Also maintains fastChooseDateSelected: selecting stores the view, and deselecting clears the
     * field whichever view is passed.
     */
    private void updateFastState(TextView choose, boolean isSelected) { // 更新选中的状态
        if (choose != null) {
            if (isSelected) {
                choose.setTextColor(Color.parseColor("#ff2FAF98"));//设置字体的颜色
                choose.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg_select));
                fastChooseDateSelected = choose;
            } else {
                choose.setTextColor(Color.parseColor("#ff242424"));//设置字体的颜色
                choose.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg));
                fastChooseDateSelected = null;
            }
        }
    }

    /**
     * Clones the input and truncates it to local midnight, so 15:42 becomes 00:00 of the same day,
     * and the comparisons in inDateRange are by day.
     */
    private void updateCurrentStartDate(Date date) {
        currentStartDate = (Date) date.clone();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentStartDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        currentStartDate = cal.getTime();
    }

    private void updateCurrentEndDate(Date date) {
        currentEndDate = (Date) date.clone();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentEndDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        currentEndDate = cal.getTime();
    }

    /**
     * Cloned so that later changes to the caller's Date cannot alter the pending value.
     */
    private void updateStartDateUserChoose(Date startDateUserChoose) {
        this.startDateUserChoose = (Date) startDateUserChoose.clone();
    }

    private void updateEndDateUserChoose(Date endDateUserChoose) {
        this.endDateUserChoose = (Date) endDateUserChoose.clone();

    }

    /**
     * Called after every change to the applied range, so the label and the list stay in step.
     */
    private void update() {
        updateDateRangeToTextView();
        refreshAdapter();

    }

    /**
     * dp values are scaled by density. The pick icon is 13dp with an 11dp margin, and the clear
     * icon is 15dp with a 9dp margin; both sum to 24dp, so the text does not shift. At density 3
     * that is 39px plus 33px.
     */
    private void updateDateRangeToTextView() {
        if (currentStartDate == null || currentEndDate == null) {
            textRange.setText(getString(R.string.choose_start_end_date));
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            mlp.width = (int) (13 * getResources().getDisplayMetrics().density);
            mlp.height = mlp.width;
            mlp.rightMargin = (int) (11 * getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(mlp);
            imageView.setImageResource(R.drawable.check_pick_date);
        } else {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            mlp.width = (int) (15 * getResources().getDisplayMetrics().density);
            mlp.height = mlp.width;
            mlp.rightMargin = (int) (9 * getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(mlp);
            imageView.setImageResource(R.drawable.check_clear_date);
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            String text = df.format(currentStartDate) + " - " + df.format(currentEndDate);
            textRange.setText(text);
        }
    }

    /**
     * Rebuilds the visible rows from bean with two filters: the subtype in currentSelect, where
     * alltype means every group, and inDateRange when both range dates are set. A group header is
     * added only when at least one of its items survives, so empty groups vanish entirely. Does
     * nothing until bean is loaded.
     */
    private void refreshAdapter() {
        if (bean == null) {
            return;
        }
        //过滤数据
        List<CheckGroup> dataList1 = bean.getCheck();
        // Filtering works on a copy of bean's group list, so bean's own list is never changed.
        List<CheckGroup> currentDataGroupList = new ArrayList<>(dataList1);
        this.dataList.clear();

        if (currentSelect.equals(alltype)) { //选择的全部
            if (currentStartDate != null && currentEndDate != null) { // 开始时间和结束时间都有值
                for (CheckGroup currentCheckGroup : currentDataGroupList) {
                    List<CheckFilterSection> sectionList = null;
                    for (CheckFilterBean currentCheckFilterBean : currentCheckGroup.getDataList()) {
                        if (inDateRange(currentCheckFilterBean)) {
                            if (sectionList == null) {
                                sectionList = new ArrayList<>();
                            }
                            sectionList.add(new CheckFilterSection(currentCheckFilterBean));
                        }
                    }
                    if (sectionList != null) {
                        String subName = currentCheckGroup.getSubname();
                        String subNameEn = currentCheckGroup.getSubnameEn();
                        // Any language other than 1 uses the English group name when it is
                        // non-empty, and falls back to the default name otherwise.
                        subName = language != 1 && !TextUtils.isEmpty(subNameEn) ? subNameEn : subName;
                        dataList.add(new CheckFilterSection(true, subName));
                        dataList.addAll(sectionList);
                    }
                }
            } else {
                // With no date filter every item is kept, but groups with no items still get no
                // header.
                for (CheckGroup currentCheckGroup : currentDataGroupList) {
                    List<CheckFilterSection> sectionList = new ArrayList<>();
                    for (CheckFilterBean currentCheckFilterBean : currentCheckGroup.getDataList()) {
                        sectionList.add(new CheckFilterSection(currentCheckFilterBean));
                    }
                    if (sectionList.size() > 0) {
                        String subName = currentCheckGroup.getSubname();
                        String subNameEn = currentCheckGroup.getSubnameEn();
                        subName = language != 1 && !TextUtils.isEmpty(subNameEn) ? subNameEn : subName;
                        dataList.add(new CheckFilterSection(true, subName));
                        dataList.addAll(sectionList);
                    }
                }
            }
        } else { //选择某个分类
            if (currentStartDate != null && currentEndDate != null) {
                for (CheckGroup currentCheckGroup : currentDataGroupList) {
                    if (currentSelect.equals(currentCheckGroup.getId())) {
                        List<CheckFilterSection> sectionList = null;
                        for (CheckFilterBean currentCheckFilterBean : currentCheckGroup.getDataList()) {
                            if (inDateRange(currentCheckFilterBean)) {
                                if (sectionList == null) {
                                    sectionList = new ArrayList<>();
                                }
                                sectionList.add(new CheckFilterSection(currentCheckFilterBean));
                            }
                        }
                        if (sectionList != null) {
                            String subName = currentCheckGroup.getSubname();
                            String subNameEn = currentCheckGroup.getSubnameEn();
                            subName = language != 1 && !TextUtils.isEmpty(subNameEn) ? subNameEn : subName;
                            dataList.add(new CheckFilterSection(true, subName));
                            dataList.addAll(sectionList);
                        }
                    }
                }
            } else {
                // A single subtype with no date filter shows only the groups whose id equals
                // currentSelect.
                for (CheckGroup currentCheckGroup : currentDataGroupList) {
                    if (currentSelect.equals(currentCheckGroup.getId())) {
                        List<CheckFilterSection> sectionList = new ArrayList<>();
                        for (CheckFilterBean currentCheckFilterBean : currentCheckGroup.getDataList()) {
                            sectionList.add(new CheckFilterSection(currentCheckFilterBean));
                        }
                        if (sectionList.size() > 0) {
                            String subName = currentCheckGroup.getSubname();
                            String subNameEn = currentCheckGroup.getSubnameEn();
                            subName = language != 1 && !TextUtils.isEmpty(subNameEn) ? subNameEn : subName;
                            dataList.add(new CheckFilterSection(true, subName));
                            dataList.addAll(sectionList);
                        }
                    }
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    private boolean inDateRange(CheckFilterBean currentCheckFilterBean) { // 是否在选择的时间范围内
        // checkTime is a string of Unix seconds, multiplied by 1000 for milliseconds and truncated
        // to midnight. Both ends are inclusive, so a record at 18:00 today passes an end date of
        // today.
        long time = Long.parseLong(currentCheckFilterBean.getCheckTime());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time * 1000);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().compareTo(currentStartDate) >= 0 && cal.getTime().compareTo(currentEndDate) <= 0;
    }

    private void resetDate() {
        currentStartDate = null;
        currentEndDate = null;
    }

    /**
     * Always clears isConfirm, so only the finish button can confirm. The wheel jumps to the tab's
     * pending date; the end tab falls back to the applied end, and then to today.
     */
    private void switchTab(boolean isStartDate) {
        isConfirm = false;
        if (isStartDate) {
            tvStartDateLable.setTextColor(Color.parseColor("#ff242424"));
            startDateIndicator.setVisibility(View.VISIBLE);
            tvEndDateLable.setTextColor(Color.parseColor("#ff999999"));
            endDateIndicator.setVisibility(View.GONE);
            if (startDateUserChoose != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(startDateUserChoose);
                pvCustomLunar.setDate(cal);
            } else {
                pvCustomLunar.setDate(Calendar.getInstance());
            }
        } else {
            tvEndDateLable.setTextColor(Color.parseColor("#ff242424"));
            endDateIndicator.setVisibility(View.VISIBLE);
            tvStartDateLable.setTextColor(Color.parseColor("#ff999999"));
            startDateIndicator.setVisibility(View.GONE);
            if (endDateUserChoose != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(endDateUserChoose);
                pvCustomLunar.setDate(cal);
            } else {
                if (currentStartDate != null && currentEndDate != null) {
                    updateEndDateUserChoose(currentEndDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(endDateUserChoose);
                    pvCustomLunar.setDate(cal);
                } else {
                    pvCustomLunar.setDate(Calendar.getInstance());
                }
            }
        }
    }

    /**
     * The end is cleared on purpose, so a confirm is rejected until the user has picked an end
     * date in this session.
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
